package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link S3Uploader}.
 */
@Generated
public class S3Uploader__BeanDefinitions {
  /**
   * Get the bean instance supplier for 's3Uploader'.
   */
  private static BeanInstanceSupplier<S3Uploader> getSUploaderInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<S3Uploader>forConstructor(EnvironmentService.class)
            .withGenerator((registeredBean, args) -> new S3Uploader(args.get(0)));
  }

  /**
   * Get the bean definition for 's3Uploader'.
   */
  public static BeanDefinition getSUploaderBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(S3Uploader.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getSUploaderInstanceSupplier());
    return beanDefinition;
  }
}
