package net.ralvoria.cli;

import net.ralvoria.service.ProgressCounter;
import net.ralvoria.service.TestService;

import org.jline.terminal.Terminal;
import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link TestCommand}.
 */
@Generated
public class TestCommand__BeanDefinitions {
  /**
   * Get the bean definition for 'testCommand'.
   */
  public static BeanDefinition getTestCommandBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(TestCommand.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(TestCommand::new);
    return beanDefinition;
  }

  /**
   * Bean definitions for {@link TestCommand.Table}.
   */
  @Generated
  public static class Table {
    /**
     * Get the bean definition for 'table'.
     */
    public static BeanDefinition getTableBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(TestCommand.Table.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(TestCommand.Table::new);
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link TestCommand.Repeat}.
   */
  @Generated
  public static class Repeat {
    /**
     * Get the bean definition for 'repeat'.
     */
    public static BeanDefinition getRepeatBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(TestCommand.Repeat.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(TestCommand.Repeat::new);
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link TestCommand.Progress}.
   */
  @Generated
  public static class Progress {
    /**
     * Get the bean instance supplier for 'progress'.
     */
    private static BeanInstanceSupplier<TestCommand.Progress> getProgressInstanceSupplier() {
      return BeanInstanceSupplier.<TestCommand.Progress>forConstructor(ProgressCounter.class)
              .withGenerator((registeredBean, args) -> new TestCommand.Progress(args.get(0)));
    }

    /**
     * Get the bean definition for 'progress'.
     */
    public static BeanDefinition getProgressBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(TestCommand.Progress.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getProgressInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link TestCommand.Duck}.
   */
  @Generated
  public static class Duck {
    /**
     * Get the bean instance supplier for 'duck'.
     */
    private static BeanInstanceSupplier<TestCommand.Duck> getDuckInstanceSupplier() {
      return BeanInstanceSupplier.<TestCommand.Duck>forConstructor(TestService.class)
              .withGenerator((registeredBean, args) -> new TestCommand.Duck(args.get(0)));
    }

    /**
     * Get the bean definition for 'duck'.
     */
    public static BeanDefinition getDuckBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(TestCommand.Duck.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getDuckInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link TestCommand.Color}.
   */
  @Generated
  public static class Color {
    /**
     * Get the bean instance supplier for 'color'.
     */
    private static BeanInstanceSupplier<TestCommand.Color> getColorInstanceSupplier() {
      return BeanInstanceSupplier.<TestCommand.Color>forConstructor(Terminal.class)
              .withGenerator((registeredBean, args) -> new TestCommand.Color(args.get(0)));
    }

    /**
     * Get the bean definition for 'color'.
     */
    public static BeanDefinition getColorBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(TestCommand.Color.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getColorInstanceSupplier());
      return beanDefinition;
    }
  }
}
