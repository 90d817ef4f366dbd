package net.ralvoria.config;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link LiftoverProperties}.
 */
@Generated
public class LiftoverProperties__BeanDefinitions {
    /**
     * Get the bean definition for {@link LiftoverProperties}.
     */
    public static BeanDefinition getLiftoverPropertiesBeanDefinition() {
        RootBeanDefinition beanDefinition = new RootBeanDefinition(LiftoverProperties.class);
        beanDefinition.setLazyInit(true);
        beanDefinition.setInstanceSupplier(LiftoverProperties::new);
        return beanDefinition;
    }
}
