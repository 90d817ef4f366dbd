package net.ralvoria.desktop.cache;

import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.desktop.bed.BedDatasetRegistry;
import net.ralvoria.desktop.parquet.ParquetDatasetRegistry;
import net.ralvoria.desktop.sample.LocalSampleRegistry;
import net.ralvoria.desktop.table.LocalDatasetRegistry;
import net.ralvoria.desktop.vcf.ImportedDatasetRegistry;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.AutowiredArguments;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RegisteredBean;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.util.function.ThrowingBiFunction;

/**
 * Bean definitions for {@link DesktopCacheService}.
 */
@Generated
public class DesktopCacheService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'desktopCacheService'.
   */
  private static BeanInstanceSupplier<DesktopCacheService> getDesktopCacheServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<DesktopCacheService>forConstructor(RalvoRiaPathsProperties.class, ImportedDatasetRegistry.class, BedDatasetRegistry.class, ParquetDatasetRegistry.class, LocalDatasetRegistry.class, LocalSampleRegistry.class)
            .withGenerator((ThrowingBiFunction<RegisteredBean, AutowiredArguments, DesktopCacheService>) (registeredBean, args) -> new DesktopCacheService(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4), args.get(5)));
  }

  /**
   * Get the bean definition for 'desktopCacheService'.
   */
  public static BeanDefinition getDesktopCacheServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopCacheService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getDesktopCacheServiceInstanceSupplier());
    return beanDefinition;
  }
}
