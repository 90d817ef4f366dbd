package net.ralvoria.cli;

import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.remote.sample.GeneBeamSampleClient;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.TargetFileService;
import net.ralvoria.service.orchestrator.SampleAnnotationPipelineService;
import net.ralvoria.service.sample.SampleUploadService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link SampleCommand}.
 */
@Generated
public class SampleCommand__BeanDefinitions {
  /**
   * Get the bean definition for 'sampleCommand'.
   */
  public static BeanDefinition getSampleCommandBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(SampleCommand.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(SampleCommand::new);
    return beanDefinition;
  }

  /**
   * Bean definitions for {@link SampleCommand.ListFiles}.
   */
  @Generated
  public static class ListFiles {
    /**
     * Get the bean instance supplier for 'listFiles'.
     */
    private static BeanInstanceSupplier<SampleCommand.ListFiles> getListFilesInstanceSupplier() {
      return BeanInstanceSupplier.<SampleCommand.ListFiles>forConstructor(GeneBeamSampleClient.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new SampleCommand.ListFiles(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for 'listFiles'.
     */
    public static BeanDefinition getListFilesBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(SampleCommand.ListFiles.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getListFilesInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link SampleCommand.AnnotateVcf}.
   */
  @Generated
  public static class AnnotateVcf {
    /**
     * Get the bean instance supplier for 'annotateVcf'.
     */
    private static BeanInstanceSupplier<SampleCommand.AnnotateVcf> getAnnotateVcfInstanceSupplier() {
      return BeanInstanceSupplier.<SampleCommand.AnnotateVcf>forConstructor(SampleAnnotationPipelineService.class, TargetFileService.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new SampleCommand.AnnotateVcf(args.get(0), args.get(1), args.get(2), args.get(3)));
    }

    /**
     * Get the bean definition for 'annotateVcf'.
     */
    public static BeanDefinition getAnnotateVcfBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(SampleCommand.AnnotateVcf.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getAnnotateVcfInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link SampleCommand.Create}.
   */
  @Generated
  public static class Create {
    /**
     * Get the bean instance supplier for 'create'.
     */
    private static BeanInstanceSupplier<SampleCommand.Create> getCreateInstanceSupplier() {
      return BeanInstanceSupplier.<SampleCommand.Create>forConstructor(GeneBeamSampleClient.class, SampleUploadService.class, TargetFileService.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new SampleCommand.Create(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4)));
    }

    /**
     * Get the bean definition for 'create'.
     */
    public static BeanDefinition getCreateBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(SampleCommand.Create.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getCreateInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link SampleCommand.UploadFile}.
   */
  @Generated
  public static class UploadFile {
    /**
     * Get the bean instance supplier for 'uploadFile'.
     */
    private static BeanInstanceSupplier<SampleCommand.UploadFile> getUploadFileInstanceSupplier() {
      return BeanInstanceSupplier.<SampleCommand.UploadFile>forConstructor(SampleUploadService.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new SampleCommand.UploadFile(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for 'uploadFile'.
     */
    public static BeanDefinition getUploadFileBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(SampleCommand.UploadFile.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getUploadFileInstanceSupplier());
      return beanDefinition;
    }
  }
}
