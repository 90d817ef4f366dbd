package net.ralvoria.config;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link ReferenceProperties}.
 */
@Generated
public class ReferenceProperties__BeanDefinitions {
    /**
     * Get the bean definition for {@link ReferenceProperties}.
     */
    public static BeanDefinition getReferencePropertiesBeanDefinition() {
        RootBeanDefinition beanDefinition = new RootBeanDefinition(ReferenceProperties.class);
        beanDefinition.setLazyInit(true);
        beanDefinition.setInstanceSupplier(ReferenceProperties::new);
        return beanDefinition;
    }
}
