package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.AutowiredFieldValueResolver;
import org.springframework.beans.factory.support.RegisteredBean;

/**
 * Autowiring for {@link VersionService}.
 */
@Generated
public class VersionService__Autowiring {
  /**
   * Apply the autowiring.
   */
  public static VersionService apply(RegisteredBean registeredBean, VersionService instance) {
    AutowiredFieldValueResolver.forRequiredField("currentVersion").resolveAndSet(registeredBean, instance);
    return instance;
  }
}
