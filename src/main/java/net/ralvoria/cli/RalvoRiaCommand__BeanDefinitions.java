package net.ralvoria.cli;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link RalvoRiaCommand}.
 */
@Generated
public class RalvoRiaCommand__BeanDefinitions {
  /**
   * Get the bean definition for 'ralvoRiaCommand'.
   */
  public static BeanDefinition getRalvoRiaCommandBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(RalvoRiaCommand.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(RalvoRiaCommand::new);
    return beanDefinition;
  }
}
