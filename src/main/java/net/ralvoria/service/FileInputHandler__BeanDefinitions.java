package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link FileInputHandler}.
 */
@Generated
public class FileInputHandler__BeanDefinitions {
  /**
   * Get the bean definition for 'fileInputHandler'.
   */
  public static BeanDefinition getFileInputHandlerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(FileInputHandler.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(FileInputHandler::new);
    return beanDefinition;
  }
}
