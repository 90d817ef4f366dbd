package net.ralvoria;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ConfigurationClassUtils;

/**
 * Bean definitions for {@link RalvoRiaClientDtoApplication}.
 */
@Generated
public class RalvoRiaClientDtoApplication__BeanDefinitions {
  /**
   * Get the bean definition for 'ralvoRiaClientDtoApplication'.
   */
  public static BeanDefinition getRalvoRiaClientDtoApplicationBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(RalvoRiaClientDtoApplication.class);
    beanDefinition.setTargetType(RalvoRiaClientDtoApplication.class);
    beanDefinition.setLazyInit(true);
    ConfigurationClassUtils.initializeConfigurationClass(RalvoRiaClientDtoApplication.class);
    beanDefinition.setInstanceSupplier(RalvoRiaClientDtoApplication$$SpringCGLIB$$0::new);
    return beanDefinition;
  }
}
