package net.ralvoria.desktop.localfiles;

import net.ralvoria.desktop.history.RecentEntryService;
import net.ralvoria.desktop.vcf.ImportedDatasetRegistry;
import net.ralvoria.desktop.vcf.VcfImportService;
import net.ralvoria.desktop.vcf.VcfIndexedRegionService;
import net.ralvoria.desktop.vcf.VcfIndexingService;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link LocalFileImportController}
 */
@Generated
public class LocalFileImportController__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'localFileImportController'.
   */
  private static BeanInstanceSupplier<LocalFileImportController> getLocalFileImportControllerInstanceSupplier() {
    return BeanInstanceSupplier.<LocalFileImportController>forConstructor(LocalBedController.class, LocalParquetController.class, VcfImportService.class, VcfMaterializationService.class, ImportedDatasetRegistry.class, VcfIndexedRegionService.class, VcfIndexingService.class, RecentEntryService.class, FolderImportService.class)
            .withGenerator((registeredBean, args) -> new LocalFileImportController(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4), args.get(5), args.get(6), args.get(7), args.get(8)));
  }

  /**
   * Get the bean definition for 'localFileImportController'.
   */
  public static BeanDefinition getLocalFileImportControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(LocalFileImportController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getLocalFileImportControllerInstanceSupplier());
    return beanDefinition;
  }
}
