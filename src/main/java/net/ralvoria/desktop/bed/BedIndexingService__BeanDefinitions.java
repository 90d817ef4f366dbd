package net.ralvoria.desktop.bed;

import net.ralvoria.config.RalvoRiaPathsProperties;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link BedIndexingService}.
 */
@Generated
public class BedIndexingService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'BedIndexingService'.
   */
  private static BeanInstanceSupplier<BedIndexingService> getBedIndexingServiceInstanceSupplier() {
    return BeanInstanceSupplier.<BedIndexingService>forConstructor(RalvoRiaPathsProperties.class)
            .withGenerator((registeredBean, args) -> new BedIndexingService(args.get(0)));
  }

  /**
   * Get the bean definition for 'bedIndexingService'.
   */
  public static BeanDefinition getBedIndexingServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(BedIndexingService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setDestroyMethodNames("shutdown");
    beanDefinition.setInstanceSupplier(getBedIndexingServiceInstanceSupplier());
    return beanDefinition;
  }
}
