package net.ralvoria.desktop.table;

import net.ralvoria.desktop.table.core.VariantTableQueryEngine;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ConfigurationClassUtils;

/**
 * Bean definitions for {@link VariantTableEngineConfiguration}.
 */
@Generated
public class VariantTableEngineConfiguration__BeanDefinitions {
  /**
   * Get the bean definition for 'variantTableEngineConfiguration'.
   */
  public static BeanDefinition getVariantTableEngineConfigurationBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VariantTableEngineConfiguration.class);
    beanDefinition.setTargetType(VariantTableEngineConfiguration.class);
    beanDefinition.setLazyInit(true);
    ConfigurationClassUtils.initializeConfigurationClass(VariantTableEngineConfiguration.class);
    beanDefinition.setInstanceSupplier(VariantTableEngineConfiguration$$SpringCGLIB$$0::new);
    return beanDefinition;
  }

  private static BeanInstanceSupplier<VariantTableQueryEngine> getVariantTableQueryEngineInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<VariantTableQueryEngine>forFactoryMethod(VariantTableEngineConfiguration$$SpringCGLIB$$0.class, "variantTableQueryEngine", int.class)
            .withGenerator((registeredBean, args) -> ((VariantTableEngineConfiguration) registeredBean.getBeanFactory().getBean("variantTableEngineConfiguration", VariantTableEngineConfiguration.class)).variantTableQueryEngine(args.get(0)));
  }

  /**
   * Get the bean definition for 'variantTableQueryEngine'.
   */
  public static BeanDefinition getVariantTableQueryEngineBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VariantTableQueryEngine.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setFactoryBeanName("variantTableEngineConfiguration");
    beanDefinition.setInstanceSupplier(getVariantTableQueryEngineInstanceSupplier());
    return beanDefinition;
  }
}
