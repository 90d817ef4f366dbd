package net.ralvoria.desktop.auth;

import net.ralvoria.service.EnvironmentService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopAuthenticationController}.
 */
@Generated
public class DesktopAuthenticationController__BeanDefinitions {
  /**
   * Get the bean instance supplier for {@link DesktopAuthenticationController}.
   */
  private static BeanInstanceSupplier<DesktopAuthenticationController> getDesktopAuthenticationControllerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<DesktopAuthenticationController>forConstructor(EnvironmentService.class)
            .withGenerator((registeredBean, args) -> new DesktopAuthenticationController(args.get(0)));
  }

  /**
   * Get the bean definition for {@link DesktopAuthenticationController}.
   */
  public static BeanDefinition getDesktopAuthenticationControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopAuthenticationController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getDesktopAuthenticationControllerInstanceSupplier());
    return beanDefinition;
  }
}
