package net.ralvoria.desktop.proxy;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link CloudProxyController}.
 */
@Generated
public class CloudProxyController__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'cloudProxyController'.
   */
  private static BeanInstanceSupplier<CloudProxyController> getCloudProxyControllerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<CloudProxyController>forConstructor(String.class)
            .withGenerator((registeredBean, args) -> new CloudProxyController(args.get(0)));
  }

  /**
   * Get the bean definition for 'cloudProxyController'.
   */
  public static BeanDefinition getCloudProxyControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(CloudProxyController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getCloudProxyControllerInstanceSupplier());
    return beanDefinition;
  }
}
