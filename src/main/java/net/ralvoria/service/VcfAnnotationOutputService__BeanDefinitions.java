package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.AutowiredArguments;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RegisteredBean;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.util.function.ThrowingBiFunction;

/**
 * Bean definitions for {@link VcfAnnotationOutputService}.
 */
@Generated
public class VcfAnnotationOutputService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'vcfAnnotationOutputService'.
   */
  private static BeanInstanceSupplier<VcfAnnotationOutputService> getVcfAnnotationOutputServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<VcfAnnotationOutputService>forConstructor(ColumnDescriptionsGenerator.class, LegacyColumnRenamer.class, VersionService.class, ApiConverter.class)
            .withGenerator((ThrowingBiFunction<RegisteredBean, AutowiredArguments, VcfAnnotationOutputService>) (registeredBean, args) -> createVcfAnnotationOutputService(registeredBean, args));
  }

  /**
   * Get the bean definition for 'vcfAnnotationOutputService'.
   */
  public static BeanDefinition getVcfAnnotationOutputServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfAnnotationOutputService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getVcfAnnotationOutputServiceInstanceSupplier());
    return beanDefinition;
  }

  private static VcfAnnotationOutputService createVcfAnnotationOutputService(
      RegisteredBean registeredBean, AutowiredArguments args) throws Exception {
    return new VcfAnnotationOutputService(args.get(0), args.get(1), args.get(2), args.get(3));
  }
}
