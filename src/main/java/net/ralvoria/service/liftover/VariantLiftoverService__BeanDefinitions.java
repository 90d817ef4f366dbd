package net.ralvoria.service.liftover;

import java.util.Map;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VariantLiftoverService}.
 */
@Generated
public class VariantLiftoverService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'variantLiftoverService'.
   */
  private static BeanInstanceSupplier<VariantLiftoverService> getVariantLiftoverServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<VariantLiftoverService>forConstructor(ChainFileCache.class, ReferenceSequenceCache.class, Map.class)
            .withGenerator((registeredBean, args) -> new VariantLiftoverService(args.get(0), args.get(1), args.get(2)));
  }

  /**
   * Get the bean definition for 'variantLiftoverService'.
   */
  public static BeanDefinition getVariantLiftoverServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VariantLiftoverService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getVariantLiftoverServiceInstanceSupplier());
    return beanDefinition;
  }
}
