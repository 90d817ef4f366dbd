package net.ralvoria.config;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link RalvoRiaProperties}.
 */
@Generated
public class RalvoRiaProperties__BeanDefinitions {
    /**
     * Get the bean definition for {@link RalvoRiaProperties}.
     */
    public static BeanDefinition getRalvoRiaPropertiesBeanDefinition() {
        RootBeanDefinition beanDefinition = new RootBeanDefinition(RalvoRiaProperties.class);
        beanDefinition.setLazyInit(true);
        beanDefinition.setInstanceSupplier(RalvoRiaProperties::new);
        return beanDefinition;
    }
}
