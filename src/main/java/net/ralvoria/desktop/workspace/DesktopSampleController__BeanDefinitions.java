package net.ralvoria.desktop.workspace;

import net.ralvoria.desktop.sample.LocalSampleRegistry;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopSampleController}
 *
 * This file is generated, please don't change it!
 *
 */
@Generated
public class DesktopSampleController__BeanDefinitions {

    /**
     * Get the bean instance supplier for 'desktopSampleController'.
     * @return the instance supplier
     */
    private static BeanInstanceSupplier<DesktopSampleController> getDesktopSampleControllerInstanceSupplier() {
        return BeanInstanceSupplier.<DesktopSampleController>forConstructor(LocalSampleRegistry.class)
                .withGenerator((registeredBean, args) -> new DesktopSampleController(args.get(0)));
    }

    /**
     * Get the bean definition for 'desktopSampleController'.
     * @return the generated bean definition
     */
    public static BeanDefinition getDesktopSampleControllerBeanDefinition() {
        RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopSampleController.class);
        beanDefinition.setLazyInit(true);
        beanDefinition.setInstanceSupplier(getDesktopSampleControllerInstanceSupplier());
        return beanDefinition;
    }

}
