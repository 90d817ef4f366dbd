package net.ralvoria.cli;

import net.ralvoria.service.VersionService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link RalvoRiaVersionProvider}.
 */
@Generated
public class RalvoRiaVersionProvider__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'ralvoRiaVersionProvider'.
   */
  private static BeanInstanceSupplier<RalvoRiaVersionProvider> getRalvoRiaVersionProviderInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<RalvoRiaVersionProvider>forConstructor(VersionService.class)
            .withGenerator((registeredBean, args) -> new RalvoRiaVersionProvider(args.get(0)));
  }

  /**
   * Get the bean definition for 'ralvoRiaVersionProvider'.
   */
  public static BeanDefinition getRalvoRiaVersionProviderBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(RalvoRiaVersionProvider.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getRalvoRiaVersionProviderInstanceSupplier());
    return beanDefinition;
  }
}
