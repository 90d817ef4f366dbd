package net.ralvoria.desktop.sample;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link LocalSampleRegistry}.
 */
@Generated
public class LocalSampleRegistry__BeanDefinitions {
  /**
   * Get the bean definition for 'localSampleRegistry'.
   */
  public static BeanDefinition getLocalSampleRegistryBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(LocalSampleRegistry.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(LocalSampleRegistry::new);
    return beanDefinition;
  }
}
