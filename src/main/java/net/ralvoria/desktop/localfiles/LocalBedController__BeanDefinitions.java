package net.ralvoria.desktop.localfiles;

import net.ralvoria.desktop.bed.BedDatasetRegistry;
import net.ralvoria.desktop.bed.BedImportService;
import net.ralvoria.desktop.bed.BedIndexedRegionService;
import net.ralvoria.desktop.bed.BedIndexingService;
import net.ralvoria.desktop.bed.BedMaterializationService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link LocalBedController}
 */
@Generated
public class LocalBedController__BeanDefinitions {
  /**
   * Get the bean definition for 'localBedController'
   */
  public static BeanDefinition getLocalBedControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(LocalBedController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getLocalBedControllerInstanceSupplier());
    return beanDefinition;
  }

  /**
   * Get the bean instance supplier for 'localBedController'.
   */
  private static BeanInstanceSupplier<LocalBedController> getLocalBedControllerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<LocalBedController>forConstructor(BedImportService.class, BedDatasetRegistry.class, BedIndexingService.class, BedMaterializationService.class, BedIndexedRegionService.class)
            .withGenerator((registeredBean, args) -> new LocalBedController(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4)));
  }
}
