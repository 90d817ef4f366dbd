package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.AutowiredArguments;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RegisteredBean;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.util.function.ThrowingBiFunction;

/** Bean definitions for {@link VcfTableInitService}. */
@Generated
public class VcfTableInitService__BeanDefinitions {
  /** Get the bean definition for 'vcfTableInitService'. */
  public static BeanDefinition getVcfTableInitServiceBeanDefinition() {
    RootBeanDefinition beanDefinition =
        new RootBeanDefinition(VcfTableInitService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getVcfTableInitServiceInstanceSupplier());
    return beanDefinition;
  }

  private static BeanInstanceSupplier<VcfTableInitService> getVcfTableInitServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<VcfTableInitService>forConstructor(DuckDbHelper.class, GuessReferenceService.class, VariantSplitter.class, ApiConverter.class, ProgressCounter.class)
            .withGenerator((ThrowingBiFunction<RegisteredBean, AutowiredArguments, VcfTableInitService>) (registeredBean, args) -> new VcfTableInitService(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4)));
  }
}
