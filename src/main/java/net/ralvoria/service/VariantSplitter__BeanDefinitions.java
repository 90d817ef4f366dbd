package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VariantSplitter}.
 */
@Generated
public class VariantSplitter__BeanDefinitions {
  /**
   * Get the bean definition for {@link VariantSplitter}.
   */
  public static BeanDefinition getVariantSplitterBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VariantSplitter.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(VariantSplitter::new);
    return beanDefinition;
  }
}
