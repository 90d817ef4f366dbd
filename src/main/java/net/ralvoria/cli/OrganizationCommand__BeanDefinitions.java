package net.ralvoria.cli;

import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.EnvironmentService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link OrganizationCommand}.
 */
@Generated
public class OrganizationCommand__BeanDefinitions {
  /**
   * Get the bean definition for 'organizationCommand'.
   */
  public static BeanDefinition getOrganizationCommandBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(OrganizationCommand.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(OrganizationCommand::new);
    return beanDefinition;
  }

  /**
   * Bean definitions for {@link OrganizationCommand.ListOrganizations}.
   */
  @Generated
  public static class ListOrganizations {
    private static BeanInstanceSupplier<OrganizationCommand.ListOrganizations> getListOrganizationsInstanceSupplier(
        ) {
      return BeanInstanceSupplier.<OrganizationCommand.ListOrganizations>forConstructor(RalvoRiaClient.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new OrganizationCommand.ListOrganizations(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for 'listOrganizations'.
     */
    public static BeanDefinition getListOrganizationsBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(OrganizationCommand.ListOrganizations.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getListOrganizationsInstanceSupplier());
      return beanDefinition;
    }
  }
}
