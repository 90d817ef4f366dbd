package net.ralvoria.desktop.history;

import net.ralvoria.service.EnvironmentService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link RecentEntryStore}.
 */
@Generated
public class RecentEntryStore__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'recentEntryStore'.
   */
  private static BeanInstanceSupplier<RecentEntryStore> getRecentEntryStoreInstanceSupplier() {
    return BeanInstanceSupplier.<RecentEntryStore>forConstructor(EnvironmentService.class)
            .withGenerator((registeredBean, args) -> new RecentEntryStore(args.get(0)));
  }

  /**
   * Get the bean definition for 'recentEntryStore'.
   */
  public static BeanDefinition getRecentEntryStoreBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(RecentEntryStore.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getRecentEntryStoreInstanceSupplier());
    return beanDefinition;
  }
}
