package net.ralvoria.cli.helper;

import org.jline.terminal.Terminal;
import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link OutputRenderer}.
 */
@Generated
public class OutputRenderer__BeanDefinitions {
  /**
   * Bean instance Supplier for Constructor injection.
   */
  private static BeanInstanceSupplier<OutputRenderer> getOutputRendererInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<OutputRenderer>forConstructor(OutputModeContext.class, ObjectMapperProvider.class, Terminal.class)
            .withGenerator((registeredBean, args) -> new OutputRenderer(args.get(0), args.get(1), args.get(2)));
  }

  /**
   * Get the bean definition for 'outputRenderer'.
   */
  public static BeanDefinition getOutputRendererBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(OutputRenderer.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getOutputRendererInstanceSupplier());
    return beanDefinition;
  }
}
