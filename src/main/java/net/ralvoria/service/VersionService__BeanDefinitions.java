package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VersionService}.
 */
@Generated
public class VersionService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'versionService'.
   */
  private static BeanInstanceSupplier<VersionService> getVersionServiceInstanceSupplier() {
    return BeanInstanceSupplier.<VersionService>forConstructor(GitHubVersionCheckService.class)
            .withGenerator((registeredBean, args) -> new VersionService(args.get(0)));
  }

  /**
   * Get the bean definition for 'versionService'.
   */
  public static BeanDefinition getVersionServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VersionService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getVersionServiceInstanceSupplier().andThen(VersionService__Autowiring::apply));
    return beanDefinition;
  }
}
