package net.ralvoria.desktop.vcf;

import net.ralvoria.service.VariantSplitter;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;
import net.ralvoria.service.vcfbrowser.VcfRowMapper;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VcfIndexedRegionService}
 */
@Generated
public class VcfIndexedRegionService__BeanDefinitions {
  /**
   * Get the bean instance supplier for {@link VcfIndexedRegionService}.
   */
  private static BeanInstanceSupplier<VcfIndexedRegionService> getVcfIndexedRegionServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<VcfIndexedRegionService>forConstructor(VcfRowMapper.class, VariantSplitter.class, VcfMaterializationService.class, ImportedDatasetRegistry.class, VcfIndexingService.class)
            .withGenerator((registeredBean, args) -> new VcfIndexedRegionService(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4)));
  }

  /**
   * Get the bean definition for {@link VcfIndexedRegionService}.
   */
  public static BeanDefinition getVcfIndexedRegionServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfIndexedRegionService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getVcfIndexedRegionServiceInstanceSupplier());
    return beanDefinition;
  }
}
