package net.ralvoria.desktop.annotate;

import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.RemoteAnnotationService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link RemoteBaseLayerProducer}.
 */
@Generated
public class RemoteBaseLayerProducer__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'net.ralvoria.desktop.annotate.RemoteBaseLayerProducer'.
   */
  private static BeanInstanceSupplier<RemoteBaseLayerProducer> getRemoteBaseLayerProducerInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<RemoteBaseLayerProducer>forConstructor(RemoteAnnotationService.class, EnvironmentService.class)
            .withGenerator((registeredBean, args) -> new RemoteBaseLayerProducer(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'remoteBaseLayerProducer'.
   */
  public static BeanDefinition getRemoteBaseLayerProducerBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(RemoteBaseLayerProducer.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getRemoteBaseLayerProducerInstanceSupplier());
    return beanDefinition;
  }
}
