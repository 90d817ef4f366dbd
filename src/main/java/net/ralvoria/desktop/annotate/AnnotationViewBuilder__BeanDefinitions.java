package net.ralvoria.desktop.annotate;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link AnnotationViewBuilder}.
 */
@Generated
public class AnnotationViewBuilder__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'net.ralvoria.desktop.annotate.AnnotationViewBuilder'.
   */
  private static BeanInstanceSupplier<AnnotationViewBuilder> getAnnotationViewBuilderInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<AnnotationViewBuilder>forConstructor(AnnotationLayerStore.class)
            .withGenerator((registeredBean, args) -> new AnnotationViewBuilder(args.get(0)));
  }

  /**
   * Get the bean definition for 'annotationViewBuilder'.
   */
  public static BeanDefinition getAnnotationViewBuilderBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationViewBuilder.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getAnnotationViewBuilderInstanceSupplier());
    return beanDefinition;
  }
}
