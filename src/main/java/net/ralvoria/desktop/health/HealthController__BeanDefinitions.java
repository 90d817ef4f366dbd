package net.ralvoria.desktop.health;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link HealthController}.
 */
@Generated
public class HealthController__BeanDefinitions {
  /**
   * Get the bean definition for 'healthController'.
   */
  public static BeanDefinition getHealthControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(HealthController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(HealthController::new);
    return beanDefinition;
  }
}
