package net.ralvoria.remote;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.AutowiredFieldValueResolver;
import org.springframework.beans.factory.support.RegisteredBean;

/**
 * Autowiring for {@link VariantsAnnotationServiceRemote}.
 */
@Generated
public class VariantsAnnotationServiceRemote__Autowiring {

	public static VariantsAnnotationServiceRemote apply(RegisteredBean registeredBean,
			VariantsAnnotationServiceRemote instance) {
		AutowiredFieldValueResolver.forRequiredField("retryDelays").resolveAndSet(registeredBean, instance);
		return instance;
	}
}
