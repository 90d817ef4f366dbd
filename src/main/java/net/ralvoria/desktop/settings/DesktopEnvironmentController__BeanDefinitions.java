package net.ralvoria.desktop.settings;

import net.ralvoria.service.EnvironmentService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopEnvironmentController}.
 */
@Generated
public class DesktopEnvironmentController__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'desktopEnvironmentController'.
   */
  private static BeanInstanceSupplier<DesktopEnvironmentController> getDesktopEnvironmentControllerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<DesktopEnvironmentController>forConstructor(EnvironmentService.class)
            .withGenerator((registeredBean, args) -> new DesktopEnvironmentController(args.get(0)));
  }

  /**
   * Get the bean definition for 'desktopEnvironmentController'.
   */
  public static BeanDefinition getDesktopEnvironmentControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopEnvironmentController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getDesktopEnvironmentControllerInstanceSupplier());
    return beanDefinition;
  }
}
