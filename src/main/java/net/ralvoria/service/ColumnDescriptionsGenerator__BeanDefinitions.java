package net.ralvoria.service;

import net.ralvoria.remote.RalvoRiaClient;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link ColumnDescriptionsGenerator}.
 */
@Generated
public class ColumnDescriptionsGenerator__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'columnDescriptionsGenerator'.
   */
  private static BeanInstanceSupplier<ColumnDescriptionsGenerator> getColumnDescriptionsGeneratorInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<ColumnDescriptionsGenerator>forConstructor(RalvoRiaClient.class, EnvironmentService.class)
            .withGenerator((registeredBean, args) -> new ColumnDescriptionsGenerator(args.get(0), args.get(1)));
  }

  /**
   * Get the bean definition for 'columnDescriptionsGenerator'.
   */
  public static BeanDefinition getColumnDescriptionsGeneratorBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(ColumnDescriptionsGenerator.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getColumnDescriptionsGeneratorInstanceSupplier());
    return beanDefinition;
  }
}
