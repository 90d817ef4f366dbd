package net.ralvoria.config;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ConfigurationClassUtils;
import org.springframework.web.client.RestClient;

/**
 * Bean definitions for {@link RestClientConfig}.
 */
@Generated
public class RestClientConfig__BeanDefinitions {
  /**
   * Get the bean definition for 'restClientConfig'.
   */
  public static BeanDefinition getRestClientConfigBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(RestClientConfig.class);
    beanDefinition.setTargetType(RestClientConfig.class);
    beanDefinition.setLazyInit(true);
    ConfigurationClassUtils.initializeConfigurationClass(RestClientConfig.class);
    beanDefinition.setInstanceSupplier(RestClientConfig$$SpringCGLIB$$0::new);
    return beanDefinition;
  }

  private static BeanInstanceSupplier<RestClient> getRestClientInstanceSupplier() {
    return BeanInstanceSupplier.forFactoryMethod(RestClientConfig$$SpringCGLIB$$0.class, "restClient", String.class)
              .withGenerator((registeredBean, args) -> registeredBean.getBeanFactory().getBean("restClientConfig",RestClientConfig.class).restClient(args.get(0)));
  }

  /**
   * Get the bean definition for 'restClient'.
   */
  public static BeanDefinition getRestClientBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(RestClient.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setFactoryBeanName("restClientConfig");
    beanDefinition.setInstanceSupplier(getRestClientInstanceSupplier());
    return beanDefinition;
  }
}
