package net.ralvoria.cli.helper;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link ObjectMapperProvider}.
 */
@Generated
public class ObjectMapperProvider__BeanDefinitions {
  /**
   * Get the bean definition for 'objectMapperProvider'.
   */
  public static BeanDefinition getObjectMapperProviderBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(ObjectMapperProvider.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(ObjectMapperProvider::new);
    return beanDefinition;
  }
}
