package net.ralvoria.cli;

import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.remote.sample.GeneBeamSampleClient;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.TargetFileService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link TargetFileCommand}.
 */
@Generated
public class TargetFileCommand__BeanDefinitions {
  /**
   * Get the bean definition for 'targetFileCommand'.
   */
  public static BeanDefinition getTargetFileCommandBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(TargetFileCommand.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(TargetFileCommand::new);
    return beanDefinition;
  }

  /**
   * Bean definitions for {@link TargetFileCommand.ListTargetFiles}.
   */
  @Generated
  public static class ListTargetFiles {
    /**
     * Get the bean instance supplier for 'listTargetFiles'.
     */
    private static BeanInstanceSupplier<TargetFileCommand.ListTargetFiles> getListTargetFilesInstanceSupplier(
        ) {
      return BeanInstanceSupplier.<TargetFileCommand.ListTargetFiles>forConstructor(TargetFileService.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new TargetFileCommand.ListTargetFiles(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for 'listTargetFiles'.
     */
    public static BeanDefinition getListTargetFilesBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(TargetFileCommand.ListTargetFiles.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getListTargetFilesInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link TargetFileCommand.Add}.
   */
  @Generated
  public static class Add {
    /**
     * Get the bean instance supplier for 'add'.
     */
    private static BeanInstanceSupplier<TargetFileCommand.Add> getAddInstanceSupplier() {
      return BeanInstanceSupplier.<TargetFileCommand.Add>forConstructor(GeneBeamSampleClient.class, TargetFileService.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new TargetFileCommand.Add(args.get(0), args.get(1), args.get(2), args.get(3)));
    }

    /**
     * Get the bean definition for 'add'.
     */
    public static BeanDefinition getAddBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(TargetFileCommand.Add.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getAddInstanceSupplier());
      return beanDefinition;
    }
  }
}
