package net.ralvoria.desktop.vcf;

import net.ralvoria.config.LiftoverProperties;
import net.ralvoria.desktop.annotate.AnnotationLayerStore;
import net.ralvoria.service.GuessReferenceService;
import net.ralvoria.service.VariantSplitter;
import net.ralvoria.service.liftover.VcfLiftoverTransformer;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;
import net.ralvoria.service.vcfbrowser.VcfRowMapper;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VcfImportService}
 */
@Generated
public class VcfImportService__BeanDefinitions {
  /**
   * Get the bean instance supplier for {@link VcfImportService}.
   */
  private static BeanInstanceSupplier<VcfImportService> getVcfImportServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<VcfImportService>forConstructor(int.class, long.class, int.class, VcfRowMapper.class, VcfMaterializationService.class, VcfFileProbeService.class, VariantSplitter.class, GuessReferenceService.class, AnnotationLayerStore.class, LiftoverProperties.class, VcfLiftoverTransformer.class)
            .withGenerator((registeredBean, args) -> new VcfImportService(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4), args.get(5), args.get(6), args.get(7), args.get(8), args.get(9), args.get(10)));
  }

  /**
   * Get the bean definition for {@link VcfImportService}.
   */
  public static BeanDefinition getVcfImportServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfImportService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getVcfImportServiceInstanceSupplier());
    return beanDefinition;
  }
}
