package net.ralvoria.desktop.config;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopCorsFilter}.
 */
@Generated
public class DesktopCorsFilter__BeanDefinitions {
  /**
   * Get the bean definition for 'desktopCorsFilter'.
   */
  public static BeanDefinition getDesktopCorsFilterBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopCorsFilter.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(DesktopCorsFilter::new);
    return beanDefinition;
  }
}
