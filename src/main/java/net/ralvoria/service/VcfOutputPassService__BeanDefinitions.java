package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VcfOutputPassService}.
 */
@Generated
public class VcfOutputPassService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'vcfOutputPassService'.
   */
  private static BeanInstanceSupplier<VcfOutputPassService> getVcfOutputPassServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<VcfOutputPassService>forConstructor(VcfAnnotationOutputService.class, DuckDbHelper.class, VariantSplitter.class, ProgressCounter.class)
            .withGenerator((registeredBean, args) -> new VcfOutputPassService(args.get(0), args.get(1), args.get(2), args.get(3)));
  }

  /**
   * Get the bean definition for 'vcfOutputPassService'.
   */
  public static BeanDefinition getVcfOutputPassServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfOutputPassService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getVcfOutputPassServiceInstanceSupplier());
    return beanDefinition;
  }
}
