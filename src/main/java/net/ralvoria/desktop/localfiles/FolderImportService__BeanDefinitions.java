package net.ralvoria.desktop.localfiles;

import net.ralvoria.desktop.sample.LocalSampleRegistry;
import net.ralvoria.desktop.vcf.ImportedDatasetRegistry;
import net.ralvoria.desktop.vcf.VcfImportService;
import net.ralvoria.desktop.vcf.VcfIndexingService;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link FolderImportService}
 */
@Generated
public class FolderImportService__BeanDefinitions {
  /**
   * Get the bean definition for 'folderImportService'
   */
  public static BeanDefinition getFolderImportServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(FolderImportService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getFolderImportServiceInstanceSupplier());
    return beanDefinition;
  }

  /**
   * Get the bean instance supplier for 'folderImportService'.
   */
  private static BeanInstanceSupplier<FolderImportService> getFolderImportServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<FolderImportService>forConstructor(VcfImportService.class, VcfIndexingService.class, VcfMaterializationService.class, ImportedDatasetRegistry.class, LocalBedController.class, LocalParquetController.class, LocalSampleRegistry.class)
            .withGenerator((registeredBean, args) -> new FolderImportService(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4), args.get(5), args.get(6)));
  }
}
