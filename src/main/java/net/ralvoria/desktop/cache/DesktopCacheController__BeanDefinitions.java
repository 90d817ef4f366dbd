package net.ralvoria.desktop.cache;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.AutowiredArguments;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RegisteredBean;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.util.function.ThrowingBiFunction;

/**
 * Bean definitions for {@link DesktopCacheController}.
 */
@Generated
public class DesktopCacheController__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'desktopCacheController'.
   */
  private static BeanInstanceSupplier<DesktopCacheController> getDesktopCacheControllerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<DesktopCacheController>forConstructor(DesktopCacheService.class)
            .withGenerator((ThrowingBiFunction<RegisteredBean, AutowiredArguments, DesktopCacheController>) (registeredBean, args) -> new DesktopCacheController(args.get(0)));
  }

  /**
   * Get the bean definition for 'desktopCacheController'.
   */
  public static BeanDefinition getDesktopCacheControllerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopCacheController.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getDesktopCacheControllerInstanceSupplier());
    return beanDefinition;
  }
}
