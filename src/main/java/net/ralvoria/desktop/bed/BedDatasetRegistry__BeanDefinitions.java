package net.ralvoria.desktop.bed;

import net.ralvoria.desktop.sample.LocalSampleRegistry;
import net.ralvoria.desktop.table.LocalDatasetRegistry;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link BedDatasetRegistry}.
 */
@Generated
public class BedDatasetRegistry__BeanDefinitions {
  /**
   * Get the bean instance supplier for {@link BedDatasetRegistry}.
   */
  private static BeanInstanceSupplier<BedDatasetRegistry> getBedDatasetRegistryInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<BedDatasetRegistry>forConstructor(LocalDatasetRegistry.class, LocalSampleRegistry.class)
            .withGenerator((registeredBean, args) -> new BedDatasetRegistry(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for {@link BedDatasetRegistry}.
   */
  public static BeanDefinition getBedDatasetRegistryBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(BedDatasetRegistry.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getBedDatasetRegistryInstanceSupplier());
    return beanDefinition;
  }
}
