package net.ralvoria.desktop.auth;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopAccountConnectController}.
 */
@Generated
public class DesktopAccountConnectController__BeanDefinitions {
  /**
   * Get the bean instance supplier for {@link DesktopAccountConnectController}.
   */
  private static BeanInstanceSupplier<DesktopAccountConnectController> getDesktopAccountConnectControllerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<DesktopAccountConnectController>forConstructor(DesktopAccountConnectService.class)
            .withGenerator((registeredBean, args) -> new DesktopAccountConnectController(args.get(0)));
  }

  /**
   * Get the bean definition for {@link DesktopAccountConnectController}.
   */
  public static BeanDefinition getDesktopAccountConnectControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopAccountConnectController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getDesktopAccountConnectControllerInstanceSupplier());
    return beanDefinition;
  }
}
