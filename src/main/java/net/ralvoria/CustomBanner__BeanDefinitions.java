package net.ralvoria;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link CustomBanner}.
 */
@Generated
public class CustomBanner__BeanDefinitions {
  /**
   * Get the bean definition for 'customBanner'.
   */
  public static BeanDefinition getCustomBannerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(CustomBanner.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(CustomBanner::new);
    return beanDefinition;
  }
}
