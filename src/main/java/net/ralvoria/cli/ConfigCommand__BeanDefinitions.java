package net.ralvoria.cli;

import net.ralvoria.cli.helper.ObjectMapperProvider;
import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.service.EnvironmentService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link ConfigCommand}.
 */
@Generated
public class ConfigCommand__BeanDefinitions {
  /**
   * Get the bean definition for 'configCommand'.
   */
  public static BeanDefinition getConfigCommandBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(ConfigCommand.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(ConfigCommand::new);
    return beanDefinition;
  }

  /**
   * Bean definitions for {@link ConfigCommand.ListCmd}.
   */
  @Generated
  public static class ListCmd {
    /**
     * Get the bean instance supplier for 'listCmd'.
     */
    private static BeanInstanceSupplier<ConfigCommand.ListCmd> getListCmdInstanceSupplier() {
      return BeanInstanceSupplier.<ConfigCommand.ListCmd>forConstructor(EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new ConfigCommand.ListCmd(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for 'listCmd'.
     */
    public static BeanDefinition getListCmdBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(ConfigCommand.ListCmd.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getListCmdInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link ConfigCommand.Dir}.
   */
  @Generated
  public static class Dir {
    /**
     * Get the bean instance supplier for 'dir'.
     */
    private static BeanInstanceSupplier<ConfigCommand.Dir> getDirInstanceSupplier() {
      return BeanInstanceSupplier.<ConfigCommand.Dir>forConstructor(EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new ConfigCommand.Dir(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for 'dir'.
     */
    public static BeanDefinition getDirBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(ConfigCommand.Dir.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getDirInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link ConfigCommand.Save}.
   */
  @Generated
  public static class Save {
    /**
     * Get the bean instance supplier for 'save'.
     */
    private static BeanInstanceSupplier<ConfigCommand.Save> getSaveInstanceSupplier() {
      return BeanInstanceSupplier.<ConfigCommand.Save>forConstructor(EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new ConfigCommand.Save(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for 'save'.
     */
    public static BeanDefinition getSaveBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(ConfigCommand.Save.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getSaveInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link ConfigCommand.Show}.
   */
  @Generated
  public static class Show {
    /**
     * Get the bean instance supplier for 'show'.
     */
    private static BeanInstanceSupplier<ConfigCommand.Show> getShowInstanceSupplier() {
      return BeanInstanceSupplier.<ConfigCommand.Show>forConstructor(EnvironmentService.class, ObjectMapperProvider.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new ConfigCommand.Show(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for 'show'.
     */
    public static BeanDefinition getShowBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(ConfigCommand.Show.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getShowInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link ConfigCommand.Remove}.
   */
  @Generated
  public static class Remove {
    /**
     * Get the bean instance supplier for 'remove'.
     */
    private static BeanInstanceSupplier<ConfigCommand.Remove> getRemoveInstanceSupplier() {
      return BeanInstanceSupplier.<ConfigCommand.Remove>forConstructor(EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new ConfigCommand.Remove(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for 'remove'.
     */
    public static BeanDefinition getRemoveBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(ConfigCommand.Remove.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getRemoveInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link ConfigCommand.Load}.
   */
  @Generated
  public static class Load {
    /**
     * Get the bean instance supplier for 'load'.
     */
    private static BeanInstanceSupplier<ConfigCommand.Load> getLoadInstanceSupplier() {
      return BeanInstanceSupplier.<ConfigCommand.Load>forConstructor(EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new ConfigCommand.Load(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for 'load'.
     */
    public static BeanDefinition getLoadBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(ConfigCommand.Load.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getLoadInstanceSupplier());
      return beanDefinition;
    }
  }
}
