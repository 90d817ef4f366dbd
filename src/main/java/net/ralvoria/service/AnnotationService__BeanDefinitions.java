package net.ralvoria.service;

import net.ralvoria.remote.RalvoRiaClient;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link AnnotationService}.
 */
@Generated
public class AnnotationService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'annotationService'.
   */
  private static BeanInstanceSupplier<AnnotationService> getAnnotationServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<AnnotationService>forConstructor(DuckDbHelper.class, ApiConverter.class, EnvironmentService.class, HashingService.class, ProgressCounter.class, RalvoRiaClient.class)
            .withGenerator((registeredBean, args) -> new AnnotationService(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4), args.get(5)));
  }

  /**
   * Get the bean definition for 'annotationService'.
   */
  public static BeanDefinition getAnnotationServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getAnnotationServiceInstanceSupplier());
    return beanDefinition;
  }
}
