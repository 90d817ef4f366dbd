package net.ralvoria.desktop.workspace;

import net.ralvoria.desktop.sample.LocalSampleRegistry;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link DesktopWorkspaceController}
 *
 * This file is generated, please don't change it!
 *
 */
@Generated
public class DesktopWorkspaceController__BeanDefinitions {

    /**
     * Get the bean instance supplier for 'desktopWorkspaceController'.
     * @return the instance supplier
     */
    private static BeanInstanceSupplier<DesktopWorkspaceController> getDesktopWorkspaceControllerInstanceSupplier() {
        return BeanInstanceSupplier.<DesktopWorkspaceController>forConstructor(LocalSampleRegistry.class)
                .withGenerator((registeredBean, args) -> new DesktopWorkspaceController(args.get(0)));
    }

    /**
     * Get the bean definition for 'desktopWorkspaceController'.
     * @return the generated bean definition
     */
    public static BeanDefinition getDesktopWorkspaceControllerBeanDefinition() {
        RootBeanDefinition beanDefinition = new RootBeanDefinition(DesktopWorkspaceController.class);
        beanDefinition.setLazyInit(true);
        beanDefinition.setInstanceSupplier(getDesktopWorkspaceControllerInstanceSupplier());
        return beanDefinition;
    }

}
