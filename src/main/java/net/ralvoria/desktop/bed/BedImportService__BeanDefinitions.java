package net.ralvoria.desktop.bed;

import net.ralvoria.service.vcfbrowser.VcfMaterializationService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link BedImportService}.
 */
@Generated
public class BedImportService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'bedImportService'.
   */
  private static BeanInstanceSupplier<BedImportService> getBedImportServiceInstanceSupplier() {
    return BeanInstanceSupplier.<BedImportService>forConstructor(BedParsingService.class, VcfMaterializationService.class, long.class, long.class, long.class)
            .withGenerator((registeredBean, args) -> new BedImportService(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4)));
  }

  /**
   * Get the bean definition for 'bedImportService'.
   */
  public static BeanDefinition getBedImportServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(BedImportService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getBedImportServiceInstanceSupplier());
    return beanDefinition;
  }
}
