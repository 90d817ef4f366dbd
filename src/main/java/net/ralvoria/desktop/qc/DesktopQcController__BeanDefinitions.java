package net.ralvoria.desktop.qc;

import net.ralvoria.desktop.sample.LocalSampleRegistry;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopQcController}.
 */
@Generated
public class DesktopQcController__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'desktopQcController'.
   */
  private static BeanInstanceSupplier<DesktopQcController> getDesktopQcControllerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<DesktopQcController>forConstructor(LocalSampleRegistry.class, DesktopQcService.class)
            .withGenerator((registeredBean, args) -> new DesktopQcController(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'desktopQcController'.
   */
  public static BeanDefinition getDesktopQcControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopQcController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getDesktopQcControllerInstanceSupplier());
    return beanDefinition;
  }
}
