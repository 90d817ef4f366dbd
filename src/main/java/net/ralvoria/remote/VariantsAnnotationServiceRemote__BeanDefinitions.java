package net.ralvoria.remote;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.InstanceSupplier;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VariantsAnnotationServiceRemote}.
 */
@Generated
public class VariantsAnnotationServiceRemote__BeanDefinitions {

	/**
	 * Get the bean definition for 'variantsAnnotationServiceRemote'.
	 */
	public static BeanDefinition getVariantsAnnotationServiceRemoteBeanDefinition() {
		RootBeanDefinition beanDefinition = new RootBeanDefinition(VariantsAnnotationServiceRemote.class);
		beanDefinition.setLazyInit(true);
		beanDefinition.setInstanceSupplier(InstanceSupplier.using(VariantsAnnotationServiceRemote::new)
				.andThen(VariantsAnnotationServiceRemote__Autowiring::apply));
		return beanDefinition;
	}
}
