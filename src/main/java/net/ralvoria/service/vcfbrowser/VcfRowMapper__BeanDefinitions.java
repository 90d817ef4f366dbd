package net.ralvoria.service.vcfbrowser;

import net.ralvoria.service.ApiConverter;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.AutowiredArguments;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RegisteredBean;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.util.function.ThrowingBiFunction;

/**
 * Bean definitions for {@link VcfRowMapper}.
 */
@Generated
public class VcfRowMapper__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'vcfRowMapper'.
   */
  private static BeanInstanceSupplier<VcfRowMapper> getVcfRowMapperInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<VcfRowMapper>forConstructor(
            ApiConverter.class)
          .withGenerator((ThrowingBiFunction<RegisteredBean, AutowiredArguments, VcfRowMapper>)
              (registeredBean, args) -> new VcfRowMapper((ApiConverter) args.get(0)));
  }

  /**
   * Get the bean definition for 'vcfRowMapper'.
   */
  public static BeanDefinition getVcfRowMapperBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfRowMapper.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getVcfRowMapperInstanceSupplier());
    return beanDefinition;
  }
}
