package net.ralvoria.service;

import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.config.RalvoRiaProperties;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link EnvironmentService}.
 */
@Generated
public class EnvironmentService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'environmentService'.
   */
  private static BeanInstanceSupplier<EnvironmentService> getEnvironmentServiceInstanceSupplier() {
    return BeanInstanceSupplier.<EnvironmentService>forConstructor(RalvoRiaProperties.class, RalvoRiaPathsProperties.class)
            .withGenerator((registeredBean, args) -> new EnvironmentService(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'environmentService'.
   */
  public static BeanDefinition getEnvironmentServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(EnvironmentService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getEnvironmentServiceInstanceSupplier());
    return beanDefinition;
  }
}
