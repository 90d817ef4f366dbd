package net.ralvoria.cli.helper;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link AnnotationDatabaseOptionsParser}.
 */
@Generated
public class AnnotationDatabaseOptionsParser__BeanDefinitions {
  /**
   * Get the bean definition for 'annotationDatabaseOptionsParser'.
   */
  public static BeanDefinition getAnnotationDatabaseOptionsParserBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationDatabaseOptionsParser.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(AnnotationDatabaseOptionsParser::new);
    return beanDefinition;
  }
}
