package net.ralvoria.annotate;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ConfigurationClassUtils;

/**
 * Bean definitions for {@link TableWriterLibraryApplication}.
 */
@Generated
public class TableWriterLibraryApplication__BeanDefinitions {
  /**
   * Get the bean definition for 'tableWriterLibraryApplication'.
   */
  public static BeanDefinition getTableWriterLibraryApplicationBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(TableWriterLibraryApplication.class);
    beanDefinition.setTargetType(TableWriterLibraryApplication.class);
    beanDefinition.setLazyInit(true);
    ConfigurationClassUtils.initializeConfigurationClass(TableWriterLibraryApplication.class);
    beanDefinition.setInstanceSupplier(TableWriterLibraryApplication$$SpringCGLIB$$0::new);
    return beanDefinition;
  }
}
