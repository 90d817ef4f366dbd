package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link LegacyColumnRenamer}.
 */
@Generated
public class LegacyColumnRenamer__BeanDefinitions {
  /**
   * Get the bean definition for 'legacyColumnRenamer'.
   */
  public static BeanDefinition getLegacyColumnRenamerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(LegacyColumnRenamer.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(LegacyColumnRenamer::new);
    return beanDefinition;
  }
}
