package net.ralvoria.remote.orchestrator;

import net.ralvoria.service.EnvironmentService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.web.client.RestClient;

/**
 * Bean definitions for {@link GeneBeamOrchestratorJobClient}.
 */
@Generated
public class GeneBeamOrchestratorJobClient__BeanDefinitions {

	/**
	 * Get the bean instance supplier for 'geneBeamOrchestratorJobClient'.
	 */
	private static BeanInstanceSupplier<GeneBeamOrchestratorJobClient> getGeneBeamOrchestratorJobClientInstanceSupplier(
			) {
		return BeanInstanceSupplier.<GeneBeamOrchestratorJobClient>forConstructor(RestClient.class, EnvironmentService.class)
				.withGenerator((registeredBean, args) -> new GeneBeamOrchestratorJobClient(args.get(0), args.get(1)));
	}

	/**
	 * Get the bean definition for 'geneBeamOrchestratorJobClient'.
	 */
	public static BeanDefinition getGeneBeamOrchestratorJobClientBeanDefinition() {
		RootBeanDefinition beanDefinition = new RootBeanDefinition(GeneBeamOrchestratorJobClient.class);
		beanDefinition.setLazyInit(true);
		beanDefinition.setInstanceSupplier(getGeneBeamOrchestratorJobClientInstanceSupplier());
		return beanDefinition;
	}
}
