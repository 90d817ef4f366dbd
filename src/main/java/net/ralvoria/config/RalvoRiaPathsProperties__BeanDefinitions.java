package net.ralvoria.config;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link RalvoRiaPathsProperties}.
 */
@Generated
public class RalvoRiaPathsProperties__BeanDefinitions {
    /**
     * Get the bean definition for {@link RalvoRiaPathsProperties}.
     */
    public static BeanDefinition getRalvoRiaPathsPropertiesBeanDefinition() {
        RootBeanDefinition beanDefinition = new RootBeanDefinition(RalvoRiaPathsProperties.class);
        beanDefinition.setLazyInit(true);
        beanDefinition.setInstanceSupplier(RalvoRiaPathsProperties::new);
        return beanDefinition;
    }
}
