package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.AutowiredArguments;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RegisteredBean;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.util.function.ThrowingBiFunction;

/**
 * Bean definitions for {@link TestService}.
 */
@Generated
public class TestService__BeanDefinitions {
  /**
   * Get the bean instance supplier for {@link TestService}.
   */
  private static BeanInstanceSupplier<TestService> getTestServiceInstanceSupplier() {
    return BeanInstanceSupplier.<TestService>forConstructor(ProgressCounter.class, DuckDbHelper.class, ApiConverter.class)
            .withGenerator((ThrowingBiFunction<RegisteredBean, AutowiredArguments, TestService>) (registeredBean, args) ->
                new TestService(args.get(0), args.get(1), args.get(2)));
  }

  /**
   * Get the bean definition for {@link TestService}.
   */
  public static BeanDefinition getTestServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(TestService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getTestServiceInstanceSupplier());
    return beanDefinition;
  }
}
