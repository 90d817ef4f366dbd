package net.ralvoria.service;

import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.remote.sample.GeneBeamSampleClient;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link TargetFileService}.
 */
@Generated
public class TargetFileService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'targetFileService'.
   */
  private static BeanInstanceSupplier<TargetFileService> getTargetFileServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<TargetFileService>forConstructor(RalvoRiaClient.class, GeneBeamSampleClient.class)
            .withGenerator((registeredBean, args) -> new TargetFileService(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'targetFileService'.
   */
  public static BeanDefinition getTargetFileServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(TargetFileService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getTargetFileServiceInstanceSupplier());
    return beanDefinition;
  }
}
