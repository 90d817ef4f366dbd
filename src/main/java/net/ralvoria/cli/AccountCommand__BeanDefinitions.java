package net.ralvoria.cli;

import net.ralvoria.cli.helper.ObjectMapperProvider;
import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.EnvironmentService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link AccountCommand}.
 */
@Generated
public class AccountCommand__BeanDefinitions {
  /**
   * Get the bean definition for 'accountCommand'.
   */
  public static BeanDefinition getAccountCommandBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(AccountCommand.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(AccountCommand::new);
    return beanDefinition;
  }

  /**
   * Bean definitions for {@link AccountCommand.Login}.
   */
  @Generated
  public static class Login {
    /**
     * Get the bean instance supplier for 'net.ralvoria.cli.AccountCommand.Login'.
     */
    private static BeanInstanceSupplier<AccountCommand.Login> getLoginInstanceSupplier() {
      return BeanInstanceSupplier.<AccountCommand.Login>forConstructor(EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AccountCommand.Login(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for 'net.ralvoria.cli.AccountCommand.Login'.
     */
    public static BeanDefinition getLoginBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AccountCommand.Login.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getLoginInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link AccountCommand.Logout}.
   */
  @Generated
  public static class Logout {
    /**
     * Get the bean instance supplier for 'net.ralvoria.cli.AccountCommand.Logout'.
     */
    private static BeanInstanceSupplier<AccountCommand.Logout> getLogoutInstanceSupplier(
       ) {
      return BeanInstanceSupplier.<AccountCommand.Logout>forConstructor(EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AccountCommand.Logout(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for 'net.ralvoria.cli.AccountCommand.Logout'.
     */
    public static BeanDefinition getLogoutBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AccountCommand.Logout.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getLogoutInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link AccountCommand.Connect}.
   */
  @Generated
  public static class Connect {
    /**
     * Get the bean instance supplier for 'net.ralvoria.cli.AccountCommand.Connect'.
     */
    private static BeanInstanceSupplier<AccountCommand.Connect> getConnectInstanceSupplier(
       ) {
      return BeanInstanceSupplier.<AccountCommand.Connect>forConstructor(EnvironmentService.class, RalvoRiaClient.class, OutputRenderer.class)
        .withGenerator((registeredBean, args) -> new AccountCommand.Connect(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for 'net.ralvoria.cli.AccountCommand.Connect'.
     */
    public static BeanDefinition getConnectBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AccountCommand.Connect.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getConnectInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link AccountCommand.Whoami}.
   */
  @Generated
  public static class Whoami {
    /**
     * Get the bean instance supplier for 'net.ralvoria.cli.AccountCommand.Whoami'.
     */
    private static BeanInstanceSupplier<AccountCommand.Whoami> getWhoamiInstanceSupplier() {
      return BeanInstanceSupplier.<AccountCommand.Whoami>forConstructor(EnvironmentService.class, RalvoRiaClient.class, ObjectMapperProvider.class,
            OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AccountCommand.Whoami(args.get(0), args.get(1), args.get(2), args.get(3)));
    }

    /**
     * Get the bean definition for 'net.ralvoria.cli.AccountCommand.Whoami'.
     */
    public static BeanDefinition getWhoamiBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AccountCommand.Whoami.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getWhoamiInstanceSupplier());
      return beanDefinition;
    }
  }
}
