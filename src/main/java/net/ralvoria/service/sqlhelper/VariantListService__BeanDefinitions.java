package net.ralvoria.service.sqlhelper;

import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.DuckDbHelper;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VariantListService}.
 */
@Generated
public class VariantListService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'variantListService'.
   */
  private static BeanInstanceSupplier<VariantListService> getVariantListServiceInstanceSupplier() {
    return BeanInstanceSupplier.<VariantListService>forConstructor(RalvoRiaClient.class, DuckDbHelper.class)
            .withGenerator((registeredBean, args) -> new VariantListService(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'variantListService'.
   */
  public static BeanDefinition getVariantListServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VariantListService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getVariantListServiceInstanceSupplier());
    return beanDefinition;
  }
}
