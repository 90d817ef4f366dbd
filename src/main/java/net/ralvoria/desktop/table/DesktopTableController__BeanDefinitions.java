package net.ralvoria.desktop.table;

import net.ralvoria.desktop.table.core.VariantTableQueryEngine;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopTableController}.
 */
@Generated
public class DesktopTableController__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'desktopTableController'.
   */
  private static BeanInstanceSupplier<DesktopTableController> getDesktopTableControllerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<DesktopTableController>forConstructor(LocalDatasetRegistry.class, VariantTableQueryEngine.class)
            .withGenerator((registeredBean, args) -> new DesktopTableController(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'desktopTableController'.
   */
  public static BeanDefinition getDesktopTableControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopTableController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getDesktopTableControllerInstanceSupplier());
    return beanDefinition;
  }
}
