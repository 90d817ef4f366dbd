package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link AnnotationCreatorService}.
 */
@Generated
public class AnnotationCreatorService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'annotationCreatorService'.
   */
  private static BeanInstanceSupplier<AnnotationCreatorService> getAnnotationCreatorServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<AnnotationCreatorService>forConstructor(ApiConverter.class, DuckDbHelper.class, AnnotationService.class)
            .withGenerator((registeredBean, args) -> new AnnotationCreatorService(args.get(0), args.get(1), args.get(2)));
  }

  /**
   * Get the bean definition for 'annotationCreatorService'.
   */
  public static BeanDefinition getAnnotationCreatorServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCreatorService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getAnnotationCreatorServiceInstanceSupplier());
    return beanDefinition;
  }
}
