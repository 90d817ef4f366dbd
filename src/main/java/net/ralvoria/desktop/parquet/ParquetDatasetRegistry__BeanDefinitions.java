package net.ralvoria.desktop.parquet;

import net.ralvoria.desktop.sample.LocalSampleRegistry;
import net.ralvoria.desktop.table.LocalDatasetRegistry;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link ParquetDatasetRegistry}.
 */
@Generated
public class ParquetDatasetRegistry__BeanDefinitions {
  /**
   * Get the bean definition for 'parquetDatasetRegistry'.
   */
  public static BeanDefinition getParquetDatasetRegistryBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(ParquetDatasetRegistry.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getParquetDatasetRegistryInstanceSupplier());
    return beanDefinition;
  }

  private static BeanInstanceSupplier<ParquetDatasetRegistry> getParquetDatasetRegistryInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<ParquetDatasetRegistry>forConstructor(LocalDatasetRegistry.class, LocalSampleRegistry.class)
            .withGenerator((registeredBean, args) -> new ParquetDatasetRegistry(args.get(0), args.get(1)));
  }
}
