package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link GitHubVersionCheckService}.
 */
@Generated
public class GitHubVersionCheckService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'gitHubVersionCheckService'.
   */
  private static BeanInstanceSupplier<GitHubVersionCheckService> getGitHubVersionCheckServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<GitHubVersionCheckService>forConstructor(String.class, String.class, String.class)
            .withGenerator((registeredBean, args) -> new GitHubVersionCheckService(args.get(0), args.get(1), args.get(2)));
  }

  /**
   * Get the bean definition for 'gitHubVersionCheckService'.
   */
  public static BeanDefinition getGitHubVersionCheckServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(GitHubVersionCheckService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getGitHubVersionCheckServiceInstanceSupplier());
    return beanDefinition;
  }
}
