package net.ralvoria.desktop.history;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link RecentEntryService}.
 */
@Generated
public class RecentEntryService__BeanDefinitions {
  /**
   * Get the bean definition for 'recentEntryService'.
   */
  public static BeanDefinition getRecentEntryServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(RecentEntryService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getRecentEntryServiceInstanceSupplier());
    return beanDefinition;
  }

  private static BeanInstanceSupplier<RecentEntryService> getRecentEntryServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<RecentEntryService>forConstructor(RecentEntryStore.class)
            .withGenerator((registeredBean, args) -> new RecentEntryService(args.get(0)));
  }
}
