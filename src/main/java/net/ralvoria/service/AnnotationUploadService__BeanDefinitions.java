package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.web.client.RestClient;

/**
 * Bean definitions for {@link AnnotationUploadService}.
 */
@Generated
public class AnnotationUploadService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'annotationUploadService'.
   */
  private static BeanInstanceSupplier<AnnotationUploadService> getAnnotationUploadServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<AnnotationUploadService>forConstructor(RestClient.class, EnvironmentService.class, AnnotationService.class, S3Uploader.class)
            .withGenerator((registeredBean, args) -> new AnnotationUploadService(args.get(0), args.get(1), args.get(2), args.get(3)));
  }

  /**
   * Get the bean definition for 'annotationUploadService'.
   */
  public static BeanDefinition getAnnotationUploadServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationUploadService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getAnnotationUploadServiceInstanceSupplier());
    return beanDefinition;
  }
}
