package net.ralvoria.service.sample;

import net.ralvoria.remote.sample.GeneBeamSampleClient;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link SampleUploadService}
 */
@Generated
public class SampleUploadService__BeanDefinitions {
  /**
   * Get the bean definition for 'sampleUploadService'
   */
  public static BeanDefinition getSampleUploadServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(SampleUploadService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setDestroyMethodNames("shutdown");
    beanDefinition.setInstanceSupplier(getSampleUploadServiceInstanceSupplier());
    return beanDefinition;
  }

  private static BeanInstanceSupplier<SampleUploadService> getSampleUploadServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<SampleUploadService>forConstructor(GeneBeamSampleClient.class)
            .withGenerator((registeredBean, args) -> new SampleUploadService(args.get(0)));
  }
}
