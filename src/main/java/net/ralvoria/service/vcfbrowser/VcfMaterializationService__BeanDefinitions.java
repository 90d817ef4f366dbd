package net.ralvoria.service.vcfbrowser;

import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.service.DuckDbHelper;
import net.ralvoria.service.VariantSplitter;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VcfMaterializationService}.
 */
@Generated
public class VcfMaterializationService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'vcfMaterializationService'.
   */
  private static BeanInstanceSupplier<VcfMaterializationService> getVcfMaterializationServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<VcfMaterializationService>forConstructor(String.class, int.class, RalvoRiaPathsProperties.class, VcfRowMapper.class, VariantSplitter.class, DuckDbHelper.class)
            .withGenerator((registeredBean, args) -> new VcfMaterializationService(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4), args.get(5)));
  }

  /**
   * Get the bean definition for 'vcfMaterializationService'.
   */
  public static BeanDefinition getVcfMaterializationServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfMaterializationService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setDestroyMethodNames("shutdown");
    beanDefinition.setInstanceSupplier(getVcfMaterializationServiceInstanceSupplier());
    return beanDefinition;
  }
}
