package net.ralvoria.desktop.bed;

import net.ralvoria.service.vcfbrowser.VcfMaterializationService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link BedMaterializationService}.
 */
@Generated
public class BedMaterializationService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'BedMaterializationService'.
   */
  private static BeanInstanceSupplier<BedMaterializationService> getBedMaterializationServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<BedMaterializationService>forConstructor(BedParsingService.class, VcfMaterializationService.class)
            .withGenerator((registeredBean, args) -> new BedMaterializationService(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'bedMaterializationService'.
   */
  public static BeanDefinition getBedMaterializationServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(BedMaterializationService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setDestroyMethodNames("shutdown");
    beanDefinition.setInstanceSupplier(getBedMaterializationServiceInstanceSupplier());
    return beanDefinition;
  }
}
