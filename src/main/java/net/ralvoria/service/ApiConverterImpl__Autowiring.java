package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.AutowiredFieldValueResolver;
import org.springframework.beans.factory.support.RegisteredBean;

/**
 * Autowiring for {@link ApiConverterImpl}.
 */
@Generated
public class ApiConverterImpl__Autowiring {
  /**
   * Apply the autowiring.
   */
  public static ApiConverterImpl apply(RegisteredBean registeredBean,
      ApiConverterImpl instance) {
    AutowiredFieldValueResolver.forRequiredField("basicMapper").resolveAndSet(registeredBean, instance);
    return instance;
  }
}
