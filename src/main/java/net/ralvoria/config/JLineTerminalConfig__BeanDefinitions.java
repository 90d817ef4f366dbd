package net.ralvoria.config;

import net.ralvoria.service.ProgressCounter;

import org.jline.terminal.Terminal;
import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ConfigurationClassUtils;

/**
 * Bean definitions for {@link JLineTerminalConfig}.
 */
@Generated
public class JLineTerminalConfig__BeanDefinitions {
    /**
     * Get the bean definition for {@link JLineTerminalConfig}.
     */
    public static BeanDefinition getJLineTerminalConfigBeanDefinition() {
        RootBeanDefinition beanDefinition = new RootBeanDefinition(JLineTerminalConfig.class);
        beanDefinition.setTargetType(JLineTerminalConfig.class);
        beanDefinition.setLazyInit(true);
        ConfigurationClassUtils.initializeConfigurationClass(JLineTerminalConfig.class);
        beanDefinition.setInstanceSupplier(JLineTerminalConfig$$SpringCGLIB$$0::new);
        return beanDefinition;
    }

    /**
     * Get the instance supplier for 'terminal'.
     * @return the instance supplier
     */
    private static BeanInstanceSupplier<Terminal> getTerminalInstanceSupplier() {
        return BeanInstanceSupplier.<Terminal>forFactoryMethod(JLineTerminalConfig$$SpringCGLIB$$0.class, "terminal")
                .withGenerator((registeredBean) -> registeredBean.getBeanFactory().getBean("JLineTerminalConfig", JLineTerminalConfig.class).terminal());
    }

    /**
     * Get the bean definition for 'terminal'.
     */
    public static BeanDefinition getTerminalBeanDefinition() {
        RootBeanDefinition beanDefinition = new RootBeanDefinition(Terminal.class);
        beanDefinition.setLazyInit(true);
        beanDefinition.setDestroyMethodNames("close");
        beanDefinition.setFactoryBeanName("JLineTerminalConfig");
        beanDefinition.setInstanceSupplier(JLineTerminalConfig__BeanDefinitions.getTerminalInstanceSupplier());
        return beanDefinition;
    }

    /**
     * Get the instance supplier for 'progressCounter'.
     * @return the instance supplier
     */
    private static BeanInstanceSupplier<ProgressCounter> getProgressCounterInstanceSupplier() {
        return BeanInstanceSupplier.<ProgressCounter>forFactoryMethod(JLineTerminalConfig$$SpringCGLIB$$0.class, "progressCounter", Terminal.class)
                .withGenerator((registeredBean, args) -> registeredBean.getBeanFactory().getBean("JLineTerminalConfig", JLineTerminalConfig.class).progressCounter(args.get(0)));
    }

    /**
     * Get the bean definition for 'progressCounter'.
     */
    public static BeanDefinition getProgressCounterBeanDefinition() {
        RootBeanDefinition beanDefinition = new RootBeanDefinition(ProgressCounter.class);
        beanDefinition.setLazyInit(true);
        beanDefinition.setFactoryBeanName("JLineTerminalConfig");
        beanDefinition.setInstanceSupplier(JLineTerminalConfig__BeanDefinitions.getProgressCounterInstanceSupplier());
        return beanDefinition;
    }
}
