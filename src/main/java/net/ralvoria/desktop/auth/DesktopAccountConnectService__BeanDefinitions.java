package net.ralvoria.desktop.auth;

import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.EnvironmentService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopAccountConnectService}.
 */
@Generated
public class DesktopAccountConnectService__BeanDefinitions {
  /**
   * Get the bean instance supplier for {@link DesktopAccountConnectService}.
   */
  private static BeanInstanceSupplier<DesktopAccountConnectService> getDesktopAccountConnectServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<DesktopAccountConnectService>forConstructor(RalvoRiaClient.class, EnvironmentService.class)
            .withGenerator((registeredBean, args) -> new DesktopAccountConnectService(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for {@link DesktopAccountConnectService}.
   */
  public static BeanDefinition getDesktopAccountConnectServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopAccountConnectService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getDesktopAccountConnectServiceInstanceSupplier());
    return beanDefinition;
  }
}
