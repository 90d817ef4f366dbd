package net.ralvoria.desktop.table;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link LocalDatasetRegistry}.
 */
@Generated
public class LocalDatasetRegistry__BeanDefinitions {
  /**
   * Get the bean definition for 'localDatasetRegistry'.
   */
  public static BeanDefinition getLocalDatasetRegistryBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(LocalDatasetRegistry.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(LocalDatasetRegistry::new);
    return beanDefinition;
  }
}
