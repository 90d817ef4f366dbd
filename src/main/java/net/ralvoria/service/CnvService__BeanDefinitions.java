package net.ralvoria.service;

import net.ralvoria.remote.RalvoRiaClient;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link CnvService}.
 */
@Generated
public class CnvService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'cnvService'.
   */
  private static BeanInstanceSupplier<CnvService> getCnvServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<CnvService>forConstructor(RalvoRiaClient.class, VersionService.class, ProgressCounter.class, EnvironmentService.class)
            .withGenerator((registeredBean, args) -> new CnvService(args.get(0), args.get(1), args.get(2), args.get(3)));
  }

  /**
   * Get the bean definition for 'cnvService'.
   */
  public static BeanDefinition getCnvServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(CnvService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getCnvServiceInstanceSupplier());
    return beanDefinition;
  }
}
