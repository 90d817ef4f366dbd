package net.ralvoria.desktop.bed;

import net.ralvoria.service.vcfbrowser.VcfMaterializationService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link BedIndexedRegionService}.
 */
@Generated
public class BedIndexedRegionService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'bedIndexedRegionService'.
   */
  private static BeanInstanceSupplier<BedIndexedRegionService> getBedIndexedRegionServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<BedIndexedRegionService>forConstructor(BedParsingService.class, VcfMaterializationService.class, BedDatasetRegistry.class, BedIndexingService.class)
            .withGenerator((registeredBean, args) -> new BedIndexedRegionService(args.get(0), args.get(1), args.get(2), args.get(3)));
  }

  /**
   * Get the bean definition for 'bedIndexedRegionService'.
   */
  public static BeanDefinition getBedIndexedRegionServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(BedIndexedRegionService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getBedIndexedRegionServiceInstanceSupplier());
    return beanDefinition;
  }
}
