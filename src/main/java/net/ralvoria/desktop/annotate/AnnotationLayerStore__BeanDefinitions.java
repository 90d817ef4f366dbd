package net.ralvoria.desktop.annotate;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link AnnotationLayerStore}.
 */
@Generated
public class AnnotationLayerStore__BeanDefinitions {
  /**
   * Get the bean definition for 'annotationLayerStore'.
   */
  public static BeanDefinition getAnnotationLayerStoreBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationLayerStore.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(AnnotationLayerStore::new);
    return beanDefinition;
  }
}
