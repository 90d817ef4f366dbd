package net.ralvoria.service.liftover;

import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.config.LiftoverProperties;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link ReferenceSequenceCache}.
 */
@Generated
public class ReferenceSequenceCache__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'referenceSequenceCache'.
   */
  private static BeanInstanceSupplier<ReferenceSequenceCache> getReferenceSequenceCacheInstanceSupplier() {
    return BeanInstanceSupplier.<ReferenceSequenceCache>forConstructor(LiftoverProperties.class, RalvoRiaPathsProperties.class)
            .withGenerator((registeredBean, args) -> new ReferenceSequenceCache(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'referenceSequenceCache'.
   */
  public static BeanDefinition getReferenceSequenceCacheBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(ReferenceSequenceCache.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getReferenceSequenceCacheInstanceSupplier());
    return beanDefinition;
  }
}
