package net.ralvoria.desktop.annotate;

import net.ralvoria.desktop.vcf.ImportedDatasetRegistry;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopAnnotationController}.
 */
@Generated
public class DesktopAnnotationController__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'net.ralvoria.desktop.annotate.DesktopAnnotationController'.
   */
  private static BeanInstanceSupplier<DesktopAnnotationController> getDesktopAnnotationControllerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<DesktopAnnotationController>forConstructor(AnnotationCatalogService.class, AnnotationJobService.class, AnnotationLayerStore.class, ImportedDatasetRegistry.class)
            .withGenerator((registeredBean, args) -> new DesktopAnnotationController(args.get(0), args.get(1), args.get(2), args.get(3)));
  }

  /**
   * Get the bean definition for 'desktopAnnotationController'.
   */
  public static BeanDefinition getDesktopAnnotationControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopAnnotationController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getDesktopAnnotationControllerInstanceSupplier());
    return beanDefinition;
  }
}
