package net.ralvoria.desktop.config;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.AutowiredArguments;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RegisteredBean;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.util.function.ThrowingBiFunction;

/**
 * Bean definitions for {@link DesktopTokenFilter}.
 */
@Generated
public class DesktopTokenFilter__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'desktopTokenFilter'.
   */
  private static BeanInstanceSupplier<DesktopTokenFilter> getDesktopTokenFilterInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<DesktopTokenFilter>forConstructor(boolean.class, String.class)
            .withGenerator((ThrowingBiFunction<RegisteredBean, AutowiredArguments, DesktopTokenFilter>) (registeredBean, args) -> new DesktopTokenFilter(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'desktopTokenFilter'.
   */
  public static BeanDefinition getDesktopTokenFilterBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopTokenFilter.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getDesktopTokenFilterInstanceSupplier());
    return beanDefinition;
  }
}
