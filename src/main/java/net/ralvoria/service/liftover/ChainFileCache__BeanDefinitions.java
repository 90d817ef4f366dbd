package net.ralvoria.service.liftover;

import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.config.LiftoverProperties;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link ChainFileCache}.
 */
@Generated
public class ChainFileCache__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'chainFileCache'.
   */
  private static BeanInstanceSupplier<ChainFileCache> getChainFileCacheInstanceSupplier() {
    return BeanInstanceSupplier.<ChainFileCache>forConstructor(LiftoverProperties.class, RalvoRiaPathsProperties.class)
            .withGenerator((registeredBean, args) -> new ChainFileCache(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'chainFileCache'.
   */
  public static BeanDefinition getChainFileCacheBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(ChainFileCache.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getChainFileCacheInstanceSupplier());
    return beanDefinition;
  }
}
