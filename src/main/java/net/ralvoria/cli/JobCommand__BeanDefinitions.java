package net.ralvoria.cli;

import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.remote.orchestrator.GeneBeamOrchestratorJobClient;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.orchestrator.SampleAnnotationPipelineService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link JobCommand}.
 */
@Generated
public class JobCommand__BeanDefinitions {
  /**
   * Get the bean definition for 'jobCommand'.
   */
  public static BeanDefinition getJobCommandBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(JobCommand.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(JobCommand::new);
    return beanDefinition;
  }

  /**
   * Bean definitions for {@link JobCommand.Status}.
   */
  @Generated
  public static class Status {
    private static BeanInstanceSupplier<JobCommand.Status> getStatusInstanceSupplier() {
      return BeanInstanceSupplier.<JobCommand.Status>forConstructor(SampleAnnotationPipelineService.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new JobCommand.Status(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for 'status'.
     */
    public static BeanDefinition getStatusBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(JobCommand.Status.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getStatusInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link JobCommand.Cancel}.
   */
  @Generated
  public static class Cancel {
    private static BeanInstanceSupplier<JobCommand.Cancel> getCancelInstanceSupplier() {
      return BeanInstanceSupplier.<JobCommand.Cancel>forConstructor(GeneBeamOrchestratorJobClient.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new JobCommand.Cancel(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for 'cancel'.
     */
    public static BeanDefinition getCancelBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(JobCommand.Cancel.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getCancelInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link JobCommand.Download}.
   */
  @Generated
  public static class Download {
    private static BeanInstanceSupplier<JobCommand.Download> getDownloadInstanceSupplier() {
      return BeanInstanceSupplier.<JobCommand.Download>forConstructor(SampleAnnotationPipelineService.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new JobCommand.Download(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for 'download'.
     */
    public static BeanDefinition getDownloadBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(JobCommand.Download.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getDownloadInstanceSupplier());
      return beanDefinition;
    }
  }
}
