package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.InstanceSupplier;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link ApiConverterImpl}.
 */
@Generated
public class ApiConverterImpl__BeanDefinitions {
  /**
   * Get the bean definition for 'apiConverterImpl'.
   */
  public static BeanDefinition getApiConverterImplBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(ApiConverterImpl.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(InstanceSupplier.using(ApiConverterImpl::new)
            .andThen(ApiConverterImpl__Autowiring::apply));
    return beanDefinition;
  }
}
