package net.ralvoria.desktop.error;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopExceptionHandler}.
 */
@Generated
public class DesktopExceptionHandler__BeanDefinitions {
  /**
   * Get the bean definition for 'desktopExceptionHandler'.
   */
  public static BeanDefinition getDesktopExceptionHandlerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopExceptionHandler.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(DesktopExceptionHandler::new);
    return beanDefinition;
  }
}
