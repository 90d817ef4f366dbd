package net.ralvoria.desktop.table;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link ColumnTemplateController}.
 */
@Generated
public class ColumnTemplateController__BeanDefinitions {
  /**
   * Get the bean definition for 'columnTemplateController'.
   */
  public static BeanDefinition getColumnTemplateControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(ColumnTemplateController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(ColumnTemplateController::new);
    return beanDefinition;
  }
}
