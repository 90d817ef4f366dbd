package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link TarService}.
 */
@Generated
public class TarService__BeanDefinitions {
  /**
   * Get the bean definition for 'tarService'.
   */
  public static BeanDefinition getTarServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(TarService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(TarService::new);
    return beanDefinition;
  }
}
