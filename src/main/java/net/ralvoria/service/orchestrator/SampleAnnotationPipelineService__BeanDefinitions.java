package net.ralvoria.service.orchestrator;

import net.ralvoria.remote.orchestrator.GeneBeamOrchestratorJobClient;
import net.ralvoria.remote.sample.GeneBeamSampleClient;
import net.ralvoria.service.FileInputHandler;
import net.ralvoria.service.sample.SampleUploadService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link SampleAnnotationPipelineService}
 */
@Generated
public class SampleAnnotationPipelineService__BeanDefinitions {
  /**
   * Get the bean definition for 'sampleAnnotationPipelineService'
   */
  public static BeanDefinition getSampleAnnotationPipelineServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(SampleAnnotationPipelineService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getSampleAnnotationPipelineServiceInstanceSupplier());
    return beanDefinition;
  }

  private static BeanInstanceSupplier<SampleAnnotationPipelineService> getSampleAnnotationPipelineServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<SampleAnnotationPipelineService>forConstructor(GeneBeamSampleClient.class, GeneBeamOrchestratorJobClient.class, SampleUploadService.class, FileInputHandler.class)
            .withGenerator((registeredBean, args) -> new SampleAnnotationPipelineService(args.get(0), args.get(1), args.get(2), args.get(3)));
  }
}
