package net.ralvoria.cli;

import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.service.VersionService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VersionCommand}.
 */
@Generated
public class VersionCommand__BeanDefinitions {
  /**
   * Get the bean instance supplier for {@link VersionCommand}.
   */
  private static BeanInstanceSupplier<VersionCommand> getVersionCommandInstanceSupplier() {
    return BeanInstanceSupplier.<VersionCommand>forConstructor(VersionService.class, OutputRenderer.class)
            .withGenerator((registeredBean, args) -> new VersionCommand(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for {@link VersionCommand}.
   */
  public static BeanDefinition getVersionCommandBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VersionCommand.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getVersionCommandInstanceSupplier());
    return beanDefinition;
  }

  /**
   * Bean definitions for {@link VersionCommand.CheckForUpdate}.
   */
  @Generated
  public static class CheckForUpdate {
    /**
     * Get the bean instance supplier for {@link VersionCommand.CheckForUpdate}.
     */
    private static BeanInstanceSupplier<VersionCommand.CheckForUpdate> getCheckForUpdateInstanceSupplier() {
      return BeanInstanceSupplier.<VersionCommand.CheckForUpdate>forConstructor(VersionService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new VersionCommand.CheckForUpdate(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for {@link VersionCommand.CheckForUpdate}.
     */
    public static BeanDefinition getCheckForUpdateBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(VersionCommand.CheckForUpdate.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getCheckForUpdateInstanceSupplier());
      return beanDefinition;
    }
  }
}
