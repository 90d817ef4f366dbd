package net.ralvoria.cli.helper;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link OutputModeContext}.
 */
@Generated
public class OutputModeContext__BeanDefinitions {
  /**
   * Get the bean definition for 'outputModeContext'.
   */
  public static BeanDefinition getOutputModeContextBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(OutputModeContext.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(OutputModeContext::new);
    return beanDefinition;
  }
}
