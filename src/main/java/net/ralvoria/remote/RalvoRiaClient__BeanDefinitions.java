package net.ralvoria.remote;

import net.ralvoria.service.ApiConverter;
import net.ralvoria.service.EnvironmentService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.web.client.RestClient;

@Generated
public class RalvoRiaClient__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'ralvoRiaClient'.
   */
  private static BeanInstanceSupplier<RalvoRiaClient> getRalvoRiaClientInstanceSupplier() {
    return BeanInstanceSupplier.<RalvoRiaClient>forConstructor(RestClient.class, VariantsAnnotationServiceRemote.class, ApiConverter.class, EnvironmentService.class)
            .withGenerator((registeredBean, args) -> new RalvoRiaClient(args.get(0), args.get(1), args.get(2), args.get(3)));
  }

  /**
   * Get the bean definition for 'ralvoRiaClient'.
   */
  public static BeanDefinition getRalvoRiaClientBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(RalvoRiaClient.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getRalvoRiaClientInstanceSupplier());
    return beanDefinition;
  }
}
