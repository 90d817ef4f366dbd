package net.ralvoria.desktop.parquet;

import net.ralvoria.service.vcfbrowser.VcfMaterializationService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link ParquetImportService}.
 */
@Generated
public class ParquetImportService__BeanDefinitions {
  /**
   * Get the bean definition for 'parquetImportService'.
   */
  public static BeanDefinition getParquetImportServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(ParquetImportService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getParquetImportServiceInstanceSupplier());
    return beanDefinition;
  }

  private static BeanInstanceSupplier<ParquetImportService> getParquetImportServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<ParquetImportService>forConstructor(VcfMaterializationService.class, long.class)
            .withGenerator((registeredBean, args) -> new ParquetImportService(args.get(0), (Long) args.get(1)));
  }
}
