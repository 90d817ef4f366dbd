/*
 * Subclass of RalvoRiaClientApplication that routes basicMapper() through the interceptor in
 * callback slot 0 and setBeanFactory() through slot 1, so whoever supplies the callbacks decides
 * what those calls do. A static initialiser resolves the reflective Method and MethodProxy for
 * both methods once. Callbacks come from a per-thread or a static array and are bound at
 * construction or on the first intercepted call. When no interceptor is bound, each method falls
 * back to the superclass. The CGLIB$ helpers call the superclass directly, so an interceptor can
 * still reach the real behaviour.
 */
package net.ralvoria;

import am.ralvoria.mapper.BasicMapper;

import java.lang.reflect.Method;

import net.ralvoria.cli.RalvoRiaCommand;
import net.ralvoria.cli.helper.OutputModeContext;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.cglib.core.ReflectUtils;
import org.springframework.cglib.core.Signature;
import org.springframework.cglib.proxy.Callback;
import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.cglib.proxy.MethodProxy;
import org.springframework.cglib.proxy.NoOp;
import org.springframework.context.annotation.ConfigurationClassEnhancer.EnhancedConfiguration;
import org.springframework.core.env.Environment;

import picocli.CommandLine;

/**
 * CGLIB generated class for {@link RalvoRiaClientApplication}.
 */
public class RalvoRiaClientApplication$$SpringCGLIB$$0 extends RalvoRiaClientApplication implements EnhancedConfiguration {
  public static Object CGLIB$FACTORY_DATA;

  /**
   * Slot 0 of the bound callbacks; basicMapper() is routed through it.
   */
  private MethodInterceptor CGLIB$CALLBACK_0;

  /**
   * Slot 1 of the bound callbacks; setBeanFactory() is routed through it.
   */
  private MethodInterceptor CGLIB$CALLBACK_1;

  private NoOp CGLIB$CALLBACK_2;

  private static Object CGLIB$CALLBACK_FILTER;

  /**
   * Set on the first bind attempt even when no callbacks were found. A later call therefore does
   * not look again, and the method falls back to the superclass.
   */
  private boolean CGLIB$BOUND;

  /**
   * Callbacks for the current thread; binding prefers these over the static array.
   */
  private static ThreadLocal CGLIB$THREAD_CALLBACKS;

  private static Callback[] CGLIB$STATIC_CALLBACKS;

  /**
   * Bean factory owning this configuration instance.
   */
  public BeanFactory $$beanFactory;

  private static Method CGLIB$setBeanFactory$6$Method;

  private static MethodProxy CGLIB$setBeanFactory$6$Proxy;

  private static Method CGLIB$basicMapper$1$Method;

  private static MethodProxy CGLIB$basicMapper$1$Proxy;

  private static Object[] CGLIB$emptyArgs;

  public RalvoRiaClientApplication$$SpringCGLIB$$0(CommandLine.IFactory picocliFactory,
      RalvoRiaCommand ralvoRiaCommand, Environment environment,
      OutputModeContext outputModeContext) {
    super(picocliFactory, ralvoRiaCommand, environment, outputModeContext);
    // Binding runs after the superclass constructor returns. Callbacks must already be set per
    // thread or statically for this instance to receive them here.
    CGLIB$BIND_CALLBACKS(this);
  }

  public static void CGLIB$SET_THREAD_CALLBACKS(Callback[] callbacks) {
    CGLIB$THREAD_CALLBACKS.set(callbacks);
  }

  public static void CGLIB$SET_STATIC_CALLBACKS(Callback[] callbacks) {
    CGLIB$STATIC_CALLBACKS = callbacks;
  }

  private static final void CGLIB$BIND_CALLBACKS(Object obj) {
    RalvoRiaClientApplication$$SpringCGLIB$$0 instance = (RalvoRiaClientApplication$$SpringCGLIB$$0) obj;
    if (!instance.CGLIB$BOUND) {
      instance.CGLIB$BOUND = true;
      Object callback = CGLIB$THREAD_CALLBACKS.get();
      if (callback == null) {
        callback = CGLIB$STATIC_CALLBACKS;
        if (callback == null) {
          return;
        }
      }
      Callback[] callbacks = (Callback[]) callback;
      // The array needs at least three entries of these types in this order; otherwise the casts
      // or the indexing throw.
      instance.CGLIB$CALLBACK_2 = ((NoOp) callbacks[2]);
      instance.CGLIB$CALLBACK_1 = ((MethodInterceptor) callbacks[1]);
      instance.CGLIB$CALLBACK_0 = ((MethodInterceptor) callbacks[0]);
    }
  }

  /**
   * Calls the superclass directly. The MethodProxy for basicMapper names this method, so an
   * interceptor can invoke the real factory method.
   */
  final BasicMapper CGLIB$basicMapper$1() {
    return super.basicMapper();
  }

  final void CGLIB$setBeanFactory$6(BeanFactory factory) throws BeansException {
    super.setBeanFactory( factory);
  }

  @Override
  final BasicMapper basicMapper() {
    MethodInterceptor interceptor = CGLIB$CALLBACK_0;
    if (interceptor == null) {
      CGLIB$BIND_CALLBACKS(this);
      interceptor = CGLIB$CALLBACK_0;
    }
    if (interceptor != null) {
      return (BasicMapper) interceptor.intercept(this, CGLIB$basicMapper$1$Method, CGLIB$emptyArgs, CGLIB$basicMapper$1$Proxy);
    }
    return super.basicMapper();
  }

  @Override
  public final void setBeanFactory(BeanFactory factory) throws BeansException {
    MethodInterceptor interceptor = CGLIB$CALLBACK_1;
    if (interceptor == null) {
      CGLIB$BIND_CALLBACKS(this);
      interceptor = CGLIB$CALLBACK_1;
    }
    if (interceptor != null) {
      interceptor.intercept(this, CGLIB$setBeanFactory$6$Method, new Object[]{factory}, CGLIB$setBeanFactory$6$Proxy);
      return;
    }
    super.setBeanFactory( factory);
  }

  public static MethodProxy CGLIB$findMethodProxy(Signature signature) {
    String key = signature.toString();
    // The string hash only narrows the choice and equals confirms the match; any other signature
    // yields null.
    switch (key.hashCode()) {
      case 2010407178:
      if (key.equals("basicMapper()Lam/ralvoria/mapper/BasicMapper;")) {
        return CGLIB$basicMapper$1$Proxy;
      }
      break;
      case 2095635076:
      if (key.equals("setBeanFactory(Lorg/springframework/beans/factory/BeanFactory;)V")) {
        return CGLIB$setBeanFactory$6$Proxy;
      }
    }
    return null;
  }

  static {
    // The second hook is empty, so all setup happens in the first.
    CGLIB$STATICHOOK2();
    CGLIB$STATICHOOK1();
  }

  static void CGLIB$STATICHOOK1() {
    try {
      CGLIB$THREAD_CALLBACKS = new ThreadLocal();
      CGLIB$emptyArgs = new Object[0];
      Class proxyClass = java.lang.Class.forName("net.ralvoria.RalvoRiaClientApplication$$SpringCGLIB$$0");
      Class factoryAwareClass;
      CGLIB$setBeanFactory$6$Method = ReflectUtils.findMethods(new String[]{"setBeanFactory", "(Lorg/springframework/beans/factory/BeanFactory;)V"}, (factoryAwareClass = java.lang.Class.forName("org.springframework.beans.factory.BeanFactoryAware")).getDeclaredMethods())[0];
      CGLIB$setBeanFactory$6$Proxy = MethodProxy.create(factoryAwareClass, proxyClass, "(Lorg/springframework/beans/factory/BeanFactory;)V", "setBeanFactory", "CGLIB$setBeanFactory$6");
      Class configClass;
      // Both lookups take the first entry of the match array. Any failure here, including a
      // missing class, reaches the catch below.
      CGLIB$basicMapper$1$Method = ReflectUtils.findMethods(new String[]{"basicMapper", "()Lam/ralvoria/mapper/BasicMapper;"}, (configClass = java.lang.Class.forName("net.ralvoria.RalvoRiaClientApplication")).getDeclaredMethods())[0];
      CGLIB$basicMapper$1$Proxy = MethodProxy.create(configClass, proxyClass, "()Lam/ralvoria/mapper/BasicMapper;", "basicMapper", "CGLIB$basicMapper$1");
    }
    catch (Throwable throwable) {
      // rethrow$ throws the original Throwable unchanged through an unchecked generic cast, so
      // checked exceptions need no wrapping. Because this runs in a static initialiser, the JVM
      // wraps a non-Error failure in ExceptionInInitializerError.
      throw rethrow$(throwable);
    }
  }

  static void CGLIB$STATICHOOK2() {
  }

  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
