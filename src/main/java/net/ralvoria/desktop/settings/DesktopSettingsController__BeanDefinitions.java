package net.ralvoria.desktop.settings;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopSettingsController}.
 */
@Generated
public class DesktopSettingsController__BeanDefinitions {
  /**
   * Get the bean definition for 'desktopSettingsController'.
   */
  public static BeanDefinition getDesktopSettingsControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopSettingsController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(DesktopSettingsController::new);
    return beanDefinition;
  }
}
