package net.ralvoria.desktop.vcf;

import net.ralvoria.config.RalvoRiaPathsProperties;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VcfIndexingService}
 *
 * This file is generated, please don't change it!
 *
 */
@Generated
public class VcfIndexingService__BeanDefinitions {

    /**
     * Get the bean instance supplier for 'vcfIndexingService'.
     * @return the instance supplier
     */
    private static BeanInstanceSupplier<VcfIndexingService> getVcfIndexingServiceInstanceSupplier() {
        return BeanInstanceSupplier.<VcfIndexingService>forConstructor(RalvoRiaPathsProperties.class)
                .withGenerator((registeredBean, args) -> new VcfIndexingService(args.get(0)));
    }

    /**
     * Get the bean definition for 'vcfIndexingService'.
     * @return the generated bean definition
     */
    public static BeanDefinition getVcfIndexingServiceBeanDefinition() {
        RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfIndexingService.class);
        beanDefinition.setLazyInit(true);
        beanDefinition.setDestroyMethodNames("shutdown");
        beanDefinition.setInstanceSupplier(getVcfIndexingServiceInstanceSupplier());
        return beanDefinition;
    }

}
