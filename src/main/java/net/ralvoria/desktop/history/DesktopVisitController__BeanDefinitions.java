package net.ralvoria.desktop.history;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopVisitController}.
 */
@Generated
public class DesktopVisitController__BeanDefinitions {
  /**
   * Get the bean definition for 'desktopVisitController'.
   */
  public static BeanDefinition getDesktopVisitControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopVisitController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getDesktopVisitControllerInstanceSupplier());
    return beanDefinition;
  }

  private static BeanInstanceSupplier<DesktopVisitController> getDesktopVisitControllerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<DesktopVisitController>forConstructor(RecentEntryService.class)
            .withGenerator((registeredBean, args) -> new DesktopVisitController(args.get(0)));
  }
}
