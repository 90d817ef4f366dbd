package net.ralvoria.desktop.localfiles;

import net.ralvoria.desktop.sample.LocalSampleRegistry;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link LocalFileContentController}
 */
@Generated
public class LocalFileContentController__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'localFileContentController'.
   */
  private static BeanInstanceSupplier<LocalFileContentController> getLocalFileContentControllerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<LocalFileContentController>forConstructor(LocalSampleRegistry.class)
            .withGenerator((registeredBean, args) -> new LocalFileContentController(args.get(0)));
  }

  /**
   * Get the bean definition for 'localFileContentController'.
   */
  public static BeanDefinition getLocalFileContentControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(LocalFileContentController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getLocalFileContentControllerInstanceSupplier());
    return beanDefinition;
  }
}
