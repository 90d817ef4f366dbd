package net.ralvoria.service;

import net.ralvoria.config.RalvoRiaPathsProperties;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DuckDbHelper}.
 */
@Generated
public class DuckDbHelper__BeanDefinitions {
  /**
   * Get the bean definition for 'duckDbHelper'.
   */
  public static BeanDefinition getDuckDbHelperBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DuckDbHelper.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getDuckDbHelperInstanceSupplier());
    return beanDefinition;
  }

  private static BeanInstanceSupplier<DuckDbHelper> getDuckDbHelperInstanceSupplier() {
    return BeanInstanceSupplier.<DuckDbHelper>forConstructor(ApiConverter.class, ProgressCounter.class, RalvoRiaPathsProperties.class)
            .withGenerator((registeredBean, args) -> new DuckDbHelper(args.get(0), args.get(1), args.get(2)));
  }

}
