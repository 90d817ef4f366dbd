package net.ralvoria.desktop.bed;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link BedParsingService}.
 */
@Generated
public class BedParsingService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'bedParsingService'.
   */
  private static BeanInstanceSupplier<BedParsingService> getBedParsingServiceInstanceSupplier() {
    return BeanInstanceSupplier.<BedParsingService>forConstructor(int.class, long.class)
            .withGenerator((registeredBean, args) -> new BedParsingService(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'bedParsingService'.
   */
  public static BeanDefinition getBedParsingServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(BedParsingService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getBedParsingServiceInstanceSupplier());
    return beanDefinition;
  }
}
