package net.ralvoria.service;

import net.ralvoria.remote.RalvoRiaClient;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link RemoteAnnotationService}.
 */
@Generated
public class RemoteAnnotationService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'remoteAnnotationService'.
   */
  private static BeanInstanceSupplier<RemoteAnnotationService> getRemoteAnnotationServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<RemoteAnnotationService>forConstructor(RalvoRiaClient.class, DuckDbHelper.class)
            .withGenerator((registeredBean, args) -> new RemoteAnnotationService(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'remoteAnnotationService'.
   */
  public static BeanDefinition getRemoteAnnotationServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(RemoteAnnotationService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getRemoteAnnotationServiceInstanceSupplier());
    return beanDefinition;
  }
}
