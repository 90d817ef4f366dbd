package net.ralvoria.service.liftover;

import net.ralvoria.service.GuessReferenceService;
import net.ralvoria.service.VariantSplitter;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VcfLiftoverTransformer}.
 */
@Generated
public class VcfLiftoverTransformer__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'vcfLiftoverTransformer'.
   */
  private static BeanInstanceSupplier<VcfLiftoverTransformer> getVcfLiftoverTransformerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<VcfLiftoverTransformer>forConstructor(GuessReferenceService.class, VariantSplitter.class, VariantLiftoverService.class)
            .withGenerator((registeredBean, args) -> new VcfLiftoverTransformer(args.get(0), args.get(1), args.get(2)));
  }

  /**
   * Get the bean definition for 'vcfLiftoverTransformer'.
   */
  public static BeanDefinition getVcfLiftoverTransformerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfLiftoverTransformer.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getVcfLiftoverTransformerInstanceSupplier());
    return beanDefinition;
  }
}
