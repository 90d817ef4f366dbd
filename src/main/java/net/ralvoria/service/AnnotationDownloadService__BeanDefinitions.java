package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.web.client.RestClient;

/**
 * Bean definitions for {@link AnnotationDownloadService}.
 */
@Generated
public class AnnotationDownloadService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'annotationDownloadService'.
   */
  private static BeanInstanceSupplier<AnnotationDownloadService> getAnnotationDownloadServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<AnnotationDownloadService>forConstructor(RestClient.class, EnvironmentService.class, AnnotationService.class)
            .withGenerator((registeredBean, args) -> new AnnotationDownloadService(args.get(0), args.get(1), args.get(2)));
  }

  /**
   * Get the bean definition for 'annotationDownloadService'.
   */
  public static BeanDefinition getAnnotationDownloadServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationDownloadService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getAnnotationDownloadServiceInstanceSupplier());
    return beanDefinition;
  }
}
