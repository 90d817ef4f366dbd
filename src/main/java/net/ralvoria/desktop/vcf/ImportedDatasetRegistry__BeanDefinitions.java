package net.ralvoria.desktop.vcf;

import net.ralvoria.desktop.sample.LocalSampleRegistry;
import net.ralvoria.desktop.table.LocalDatasetRegistry;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link ImportedDatasetRegistry}.
 */
@Generated
public class ImportedDatasetRegistry__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'importedDatasetRegistry'.
   */
  private static BeanInstanceSupplier<ImportedDatasetRegistry> getImportedDatasetRegistryInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<ImportedDatasetRegistry>forConstructor(LocalDatasetRegistry.class, LocalSampleRegistry.class)
            .withGenerator((registeredBean, args) -> new ImportedDatasetRegistry(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'importedDatasetRegistry'.
   */
  public static BeanDefinition getImportedDatasetRegistryBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(ImportedDatasetRegistry.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getImportedDatasetRegistryInstanceSupplier());
    return beanDefinition;
  }
}
