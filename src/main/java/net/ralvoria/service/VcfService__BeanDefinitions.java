package net.ralvoria.service;

import net.ralvoria.config.LiftoverProperties;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.liftover.VcfLiftoverTransformer;
import net.ralvoria.service.sqlhelper.VariantListService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.AutowiredArguments;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RegisteredBean;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.util.function.ThrowingBiFunction;

@Generated
public class VcfService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'net.ralvoria.service.VcfService'.
   */
  private static BeanInstanceSupplier<VcfService> getVcfServiceInstanceSupplier() {
    return BeanInstanceSupplier.<VcfService>forConstructor(RalvoRiaClient.class, GuessReferenceService.class, ColumnDescriptionsGenerator.class, DuckDbHelper.class, VariantListService.class, VcfTableInitService.class, RemoteAnnotationService.class, AnnotationDatabasePlanner.class, VcfOutputPassService.class, VcfLiftoverTransformer.class, LiftoverProperties.class)
            .withGenerator((ThrowingBiFunction<RegisteredBean, AutowiredArguments, VcfService>) (registeredBean, args) -> new VcfService(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4), args.get(5), args.get(6), args.get(7), args.get(8), args.get(9), args.get(10)));
  }

  /**
   * Get the bean definition for 'vcfService'.
   */
  public static BeanDefinition getVcfServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getVcfServiceInstanceSupplier());
    return beanDefinition;
  }
}
