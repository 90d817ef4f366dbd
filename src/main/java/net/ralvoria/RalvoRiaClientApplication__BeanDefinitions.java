package net.ralvoria;

import am.ralvoria.mapper.BasicMapper;

import net.ralvoria.cli.RalvoRiaCommand;
import net.ralvoria.cli.helper.OutputModeContext;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ConfigurationClassUtils;
import org.springframework.core.env.Environment;

import picocli.CommandLine;

/**
 * Bean definitions for {@link RalvoRiaClientApplication}.
 */
@Generated
public class RalvoRiaClientApplication__BeanDefinitions {
  /**
   * Get the bean definition for 'ralvoRiaClientApplication'.
   */
  public static BeanDefinition getRalvoRiaClientApplicationBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(RalvoRiaClientApplication.class);
    beanDefinition.setTargetType(RalvoRiaClientApplication.class);
    beanDefinition.setLazyInit(true);
    ConfigurationClassUtils.initializeConfigurationClass(RalvoRiaClientApplication.class);
    beanDefinition.setInstanceSupplier(getRalvoRiaClientApplicationInstanceSupplier());
    return beanDefinition;
  }

  private static BeanInstanceSupplier<RalvoRiaClientApplication> getRalvoRiaClientApplicationInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<RalvoRiaClientApplication>forConstructor(CommandLine.IFactory.class, RalvoRiaCommand.class, Environment.class, OutputModeContext.class)
            .withGenerator((registeredBean, args) -> new RalvoRiaClientApplication$$SpringCGLIB$$0(args.get(0), args.get(1), args.get(2), args.get(3)));
  }

  /**
   * Get the bean instance supplier for 'basicMapper'.
   */
  private static BeanInstanceSupplier<BasicMapper> getBasicMapperInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<BasicMapper>forFactoryMethod(RalvoRiaClientApplication$$SpringCGLIB$$0.class, "basicMapper")
            .withGenerator((registeredBean) -> registeredBean.getBeanFactory().getBean("ralvoRiaClientApplication", RalvoRiaClientApplication.class).basicMapper());
  }

  /**
   * Get the bean definition for 'basicMapper'.
   */
  public static BeanDefinition getBasicMapperBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(BasicMapper.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setFactoryBeanName("ralvoRiaClientApplication");
    beanDefinition.setInstanceSupplier(getBasicMapperInstanceSupplier());
    return beanDefinition;
  }
}
