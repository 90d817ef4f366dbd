package picocli.spring.boot.autoconfigure;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ApplicationContext;

import picocli.CommandLine;
import picocli.spring.PicocliSpringFactory;

/**
 * Bean definitions for {@link PicocliAutoConfiguration}.
 */
@Generated
public class PicocliAutoConfiguration__BeanDefinitions {
  /**
   * Get the bean definition for 'picocli.spring.boot.autoconfigure.PicocliAutoConfiguration'.
   */
  public static BeanDefinition getPicocliAutoConfigurationBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(PicocliAutoConfiguration.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(PicocliAutoConfiguration::new);
    return beanDefinition;
  }

  private static BeanInstanceSupplier<CommandLine.IFactory> getPicocliSpringFactoryInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<CommandLine.IFactory>forFactoryMethod(PicocliAutoConfiguration.class, "picocliSpringFactory", ApplicationContext.class)
            .withGenerator((registeredBean, args) -> registeredBean.getBeanFactory().getBean("picocli.spring.boot.autoconfigure.PicocliAutoConfiguration", PicocliAutoConfiguration.class).picocliSpringFactory(args.get(0)));
  }

  /**
   * Get the bean definition for 'picocliSpringFactory'.
   */
  public static BeanDefinition getPicocliSpringFactoryBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(CommandLine.IFactory.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setPrimary(true);
    beanDefinition.setFactoryBeanName("picocli.spring.boot.autoconfigure.PicocliAutoConfiguration");
    beanDefinition.setInstanceSupplier(getPicocliSpringFactoryInstanceSupplier());
    return beanDefinition;
  }

  private static BeanInstanceSupplier<PicocliSpringFactory> getPicocliSpringFactoryImplInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<PicocliSpringFactory>forFactoryMethod(PicocliAutoConfiguration.class, "picocliSpringFactoryImpl", ApplicationContext.class)
            .withGenerator((registeredBean, args) -> registeredBean.getBeanFactory().getBean("picocli.spring.boot.autoconfigure.PicocliAutoConfiguration", PicocliAutoConfiguration.class).picocliSpringFactoryImpl(args.get(0)));
  }

  /**
   * Get the bean definition for 'picocliSpringFactoryImpl'.
   */
  public static BeanDefinition getPicocliSpringFactoryImplBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(PicocliSpringFactory.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setFactoryBeanName("picocli.spring.boot.autoconfigure.PicocliAutoConfiguration");
    beanDefinition.setInstanceSupplier(getPicocliSpringFactoryImplInstanceSupplier());
    return beanDefinition;
  }
}
