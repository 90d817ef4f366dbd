package net.ralvoria.service;

import java.util.Map;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link GuessReferenceService}.
 */
@Generated
public class GuessReferenceService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'guessReferenceService'.
   */
  private static BeanInstanceSupplier<GuessReferenceService> getGuessReferenceServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<GuessReferenceService>forConstructor(Map.class)
            .withGenerator((registeredBean, args) -> new GuessReferenceService(args.get(0)));
  }

  /**
   * Get the bean definition for 'guessReferenceService'.
   */
  public static BeanDefinition getGuessReferenceServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(GuessReferenceService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getGuessReferenceServiceInstanceSupplier());
    return beanDefinition;
  }
}
