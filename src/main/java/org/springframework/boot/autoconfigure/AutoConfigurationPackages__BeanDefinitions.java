package org.springframework.boot.autoconfigure;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link AutoConfigurationPackages}.
 */
@Generated
public class AutoConfigurationPackages__BeanDefinitions {
  /**
   * Bean definitions for {@link AutoConfigurationPackages.BasePackages}.
   */
  @Generated
  public static class BasePackages {
    private static BeanInstanceSupplier<AutoConfigurationPackages.BasePackages> getAutoConfigurationPackagesInstanceSupplier(
        ) {
      return BeanInstanceSupplier.<AutoConfigurationPackages.BasePackages>forConstructor(String[].class)
              .withGenerator((registeredBean, args) -> new AutoConfigurationPackages.BasePackages(args.get(0)));
    }

    /**
     * Get the bean definition for 'autoConfigurationPackages'.
     */
    public static BeanDefinition getAutoConfigurationPackagesBeanDefinition() {
      Class<?> beanType = AutoConfigurationPackages.BasePackages.class;
      RootBeanDefinition beanDefinition = new RootBeanDefinition(beanType);
      beanDefinition.setRole(2);
      beanDefinition.getConstructorArgumentValues().addIndexedArgumentValue(0, new String[] {"net.ralvoria.annotate", "net.ralvoria"});
      beanDefinition.setInstanceSupplier(getAutoConfigurationPackagesInstanceSupplier());
      return beanDefinition;
    }
  }
}
