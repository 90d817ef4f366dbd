package net.ralvoria.desktop.annotate;

import java.util.List;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.AutowiredArguments;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RegisteredBean;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.util.function.ThrowingBiFunction;

/**
 * Bean definitions for {@link AnnotationJobService}.
 */
@Generated
public class AnnotationJobService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'annotationJobService'.
   */
  private static BeanInstanceSupplier<AnnotationJobService> getAnnotationJobServiceInstanceSupplier() {
    return BeanInstanceSupplier.<AnnotationJobService>forConstructor(List.class, AnnotationLayerStore.class)
            .withGenerator((ThrowingBiFunction<RegisteredBean, AutowiredArguments, AnnotationJobService>)
                    (registeredBean, args) -> new AnnotationJobService(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'annotationJobService'.
   */
  public static BeanDefinition getAnnotationJobServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationJobService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setDestroyMethodNames(new String[] {"shutdown"});
    beanDefinition.setInstanceSupplier(getAnnotationJobServiceInstanceSupplier());
    return beanDefinition;
  }
}
