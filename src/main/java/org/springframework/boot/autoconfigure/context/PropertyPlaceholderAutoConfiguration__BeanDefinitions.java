package org.springframework.boot.autoconfigure.context;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;

/**
 * Bean definitions for {@link PropertyPlaceholderAutoConfiguration}.
 */
@Generated
public class PropertyPlaceholderAutoConfiguration__BeanDefinitions {
  /**
   * Get the bean definition for 'propertyPlaceholderAutoConfiguration'.
   */
  public static BeanDefinition getPropertyPlaceholderAutoConfigurationBeanDefinition() {
    Class<?> beanType = PropertyPlaceholderAutoConfiguration.class;
    RootBeanDefinition beanDefinition = new RootBeanDefinition(beanType);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(PropertyPlaceholderAutoConfiguration::new);
    return beanDefinition;
  }

  /**
   * Get the bean instance supplier for 'propertySourcesPlaceholderConfigurer'.
   */
  private static BeanInstanceSupplier<PropertySourcesPlaceholderConfigurer> getPropertySourcesPlaceholderConfigurerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<PropertySourcesPlaceholderConfigurer>forFactoryMethod(PropertyPlaceholderAutoConfiguration.class, "propertySourcesPlaceholderConfigurer")
            .withGenerator((registeredBean) -> PropertyPlaceholderAutoConfiguration.propertySourcesPlaceholderConfigurer());
  }

  /**
   * Get the bean definition for 'propertySourcesPlaceholderConfigurer'.
   */
  public static BeanDefinition getPropertySourcesPlaceholderConfigurerBeanDefinition() {
    Class<?> beanType = PropertyPlaceholderAutoConfiguration.class;
    RootBeanDefinition beanDefinition = new RootBeanDefinition(beanType);
    beanDefinition.setTargetType(PropertySourcesPlaceholderConfigurer.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getPropertySourcesPlaceholderConfigurerInstanceSupplier());
    return beanDefinition;
  }
}
