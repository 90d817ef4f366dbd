package net.ralvoria.cli;

import net.ralvoria.cli.helper.ObjectMapperProvider;
import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.VcfService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VariantCommand}.
 */
@Generated
public class VariantCommand__BeanDefinitions {
  /**
   * Get the bean definition for {@link VariantCommand}.
   */
  public static BeanDefinition getVariantCommandBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VariantCommand.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(VariantCommand::new);
    return beanDefinition;
  }

  /**
   * Bean definitions for {@link VariantCommand.Annotate}.
   */
  @Generated
  public static class Annotate {
    /**
     * Get the bean instance supplier for {@link VariantCommand.Annotate}.
     */
    private static BeanInstanceSupplier<VariantCommand.Annotate> getAnnotateInstanceSupplier() {
      return BeanInstanceSupplier.<VariantCommand.Annotate>forConstructor(VcfService.class, ObjectMapperProvider.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new VariantCommand.Annotate(args.get(0), args.get(1), args.get(2), args.get(3)));
    }

    /**
     * Get the bean definition for {@link VariantCommand.Annotate}.
     */
    public static BeanDefinition getAnnotateBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(VariantCommand.Annotate.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getAnnotateInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link VariantCommand.CustomFields}.
   */
  @Generated
  public static class CustomFields {
    /**
     * Get the bean instance supplier for {@link VariantCommand.CustomFields}.
     */
    private static BeanInstanceSupplier<VariantCommand.CustomFields> getCustomFieldsInstanceSupplier() {
      return BeanInstanceSupplier.<VariantCommand.CustomFields>forConstructor(RalvoRiaClient.class, ObjectMapperProvider.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new VariantCommand.CustomFields(args.get(0), args.get(1), args.get(2), args.get(3)));
    }

    /**
     * Get the bean definition for {@link VariantCommand.CustomFields}.
     */
    public static BeanDefinition getCustomFieldsBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(VariantCommand.CustomFields.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getCustomFieldsInstanceSupplier());
      return beanDefinition;
    }
  }
}
