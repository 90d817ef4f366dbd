package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link AnnotationDatabasePlanner}.
 */
@Generated
public class AnnotationDatabasePlanner__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'annotationDatabasePlanner'.
   */
  private static BeanInstanceSupplier<AnnotationDatabasePlanner> getAnnotationDatabasePlannerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<AnnotationDatabasePlanner>forConstructor(ParquetAnnotationService.class)
            .withGenerator((registeredBean, args) -> new AnnotationDatabasePlanner(args.get(0)));
  }

  /**
   * Get the bean definition for 'annotationDatabasePlanner'.
   */
  public static BeanDefinition getAnnotationDatabasePlannerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationDatabasePlanner.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getAnnotationDatabasePlannerInstanceSupplier());
    return beanDefinition;
  }
}
