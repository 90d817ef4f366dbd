package net.ralvoria.remote.sample;

import net.ralvoria.service.EnvironmentService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.web.client.RestClient;

/**
 * Bean definitions for {@link GeneBeamSampleClient}.
 */
@Generated
public class GeneBeamSampleClient__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'geneBeamSampleClient'.
   * @return the bean instance supplier
   */
  private static BeanInstanceSupplier<GeneBeamSampleClient> getGeneBeamSampleClientInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<GeneBeamSampleClient>forConstructor(RestClient.class,EnvironmentService.class)
            .withGenerator((registeredBean, args) -> new GeneBeamSampleClient(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'geneBeamSampleClient'.
   * @return the bean definition
   */
  public static BeanDefinition getGeneBeamSampleClientBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(GeneBeamSampleClient.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getGeneBeamSampleClientInstanceSupplier());
    return beanDefinition;
  }
}
