package net.ralvoria.desktop.localfiles;

import net.ralvoria.desktop.parquet.ParquetDatasetRegistry;
import net.ralvoria.desktop.parquet.ParquetImportService;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link LocalParquetController}.
 */
@Generated
public class LocalParquetController__BeanDefinitions {
  /**
   * Get the bean definition for 'localParquetController'.
   */
  public static BeanDefinition getLocalParquetControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(LocalParquetController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getLocalParquetControllerInstanceSupplier());
    return beanDefinition;
  }

  private static BeanInstanceSupplier<LocalParquetController> getLocalParquetControllerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<LocalParquetController>forConstructor(ParquetImportService.class, ParquetDatasetRegistry.class, VcfMaterializationService.class)
            .withGenerator((registeredBean, args) -> new LocalParquetController(args.get(0), args.get(1), args.get(2)));
  }
}
