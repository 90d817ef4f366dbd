package net.ralvoria.desktop.qc;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopQcService}.
 */
@Generated
public class DesktopQcService__BeanDefinitions {
  /**
   * Get the bean definition for 'desktopQcService'.
   */
  public static BeanDefinition getDesktopQcServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopQcService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(DesktopQcService::new);
    return beanDefinition;
  }
}
