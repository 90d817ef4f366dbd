package net.ralvoria.desktop.annotate;

import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.EnvironmentService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link AnnotationCatalogService}.
 */
@Generated
public class AnnotationCatalogService__BeanDefinitions {
  private static BeanInstanceSupplier<AnnotationCatalogService> getAnnotationCatalogServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<AnnotationCatalogService>forConstructor(RalvoRiaClient.class, EnvironmentService.class)
              .withGenerator((registeredBean, args) -> new AnnotationCatalogService(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'annotationCatalogService'.
   */
  public static BeanDefinition getAnnotationCatalogServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCatalogService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getAnnotationCatalogServiceInstanceSupplier());
    return beanDefinition;
  }
}
