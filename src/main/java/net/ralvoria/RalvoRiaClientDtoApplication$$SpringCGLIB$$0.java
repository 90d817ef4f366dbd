/*
 * Subclass of RalvoRiaClientDtoApplication that routes setBeanFactory through the interceptor in
 * callback slot 1 and falls back to the superclass when none is bound. A static initialiser
 * resolves the reflective Method and MethodProxy once. Callbacks come from a per-thread or a
 * static array and are bound at construction or on the first intercepted call.
 */
package net.ralvoria;

import java.lang.reflect.Method;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.cglib.core.ReflectUtils;
import org.springframework.cglib.core.Signature;
import org.springframework.cglib.proxy.Callback;
import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.cglib.proxy.MethodProxy;
import org.springframework.cglib.proxy.NoOp;
import org.springframework.context.annotation.ConfigurationClassEnhancer.EnhancedConfiguration;

/**
 * CGLIB generated class for {@link RalvoRiaClientDtoApplication}.
 */
public class RalvoRiaClientDtoApplication$$SpringCGLIB$$0 extends RalvoRiaClientDtoApplication implements EnhancedConfiguration {
  public static Object CGLIB$FACTORY_DATA;

  private MethodInterceptor CGLIB$CALLBACK_0;

  private MethodInterceptor CGLIB$CALLBACK_1;

  private NoOp CGLIB$CALLBACK_2;

  private static Object CGLIB$CALLBACK_FILTER;

  /**
   * Becomes true on the first bind attempt whether or not callbacks were found, so binding is
   * tried at most once per instance.
   */
  private boolean CGLIB$BOUND;

  private static ThreadLocal CGLIB$THREAD_CALLBACKS;

  private static Callback[] CGLIB$STATIC_CALLBACKS;

  /**
   * Bean factory owning this configuration instance.
   */
  public BeanFactory $$beanFactory;

  private static Method CGLIB$setBeanFactory$4$Method;

  private static MethodProxy CGLIB$setBeanFactory$4$Proxy;

  private static Object[] CGLIB$emptyArgs;

  public RalvoRiaClientDtoApplication$$SpringCGLIB$$0() {
    // Binding runs right after the implicit superclass constructor, using whatever callbacks are
    // set at that moment.
    CGLIB$BIND_CALLBACKS(this);
  }

  public static void CGLIB$SET_THREAD_CALLBACKS(Callback[] callbacks) {
    CGLIB$THREAD_CALLBACKS.set(callbacks);
  }

  public static void CGLIB$SET_STATIC_CALLBACKS(Callback[] callbacks) {
    CGLIB$STATIC_CALLBACKS = callbacks;
  }

  private static final void CGLIB$BIND_CALLBACKS(Object obj) {
    RalvoRiaClientDtoApplication$$SpringCGLIB$$0 instance = (RalvoRiaClientDtoApplication$$SpringCGLIB$$0) obj;
    if (!instance.CGLIB$BOUND) {
      instance.CGLIB$BOUND = true;
      // Thread callbacks win. The static array is used only when the current thread has none, and
      // with neither the instance stays unbound.
      Object callback = CGLIB$THREAD_CALLBACKS.get();
      if (callback == null) {
        callback = CGLIB$STATIC_CALLBACKS;
        if (callback == null) {
          return;
        }
      }
      Callback[] callbacks = (Callback[]) callback;
      // The array must hold at least three callbacks, with slots 0 and 1 interceptors and slot 2 a
      // NoOp; otherwise the casts or the indexing throw.
      instance.CGLIB$CALLBACK_2 = ((NoOp) callbacks[2]);
      instance.CGLIB$CALLBACK_1 = ((MethodInterceptor) callbacks[1]);
      instance.CGLIB$CALLBACK_0 = ((MethodInterceptor) callbacks[0]);
    }
  }

  /**
   * Direct superclass call that the MethodProxy is created against, giving an interceptor a way to
   * run the real setBeanFactory.
   */
  final void CGLIB$setBeanFactory$4(BeanFactory factory) throws BeansException {
    super.setBeanFactory( factory);
  }

  @Override
  public final void setBeanFactory(BeanFactory factory) throws BeansException {
    MethodInterceptor interceptor = CGLIB$CALLBACK_1;
    if (interceptor == null) {
      CGLIB$BIND_CALLBACKS(this);
      interceptor = CGLIB$CALLBACK_1;
    }
    if (interceptor != null) {
      // The factory is passed as a one-element argument array, and the interceptor's return value
      // is dropped because the method is void.
      interceptor.intercept(this, CGLIB$setBeanFactory$4$Method, new Object[]{factory}, CGLIB$setBeanFactory$4$Proxy);
      return;
    }
    super.setBeanFactory( factory);
  }

  public static MethodProxy CGLIB$findMethodProxy(Signature signature) {
    String key = signature.toString();
    // The hash only narrows the match and equals confirms it; any other signature gets null.
    switch (key.hashCode()) {
      case 2095635076:
      if (key.equals("setBeanFactory(Lorg/springframework/beans/factory/BeanFactory;)V")) {
        return CGLIB$setBeanFactory$4$Proxy;
      }
    }
    return null;
  }

  static {
    CGLIB$STATICHOOK14();
    CGLIB$STATICHOOK13();
  }

  static void CGLIB$STATICHOOK13() {
    try {
      CGLIB$THREAD_CALLBACKS = new ThreadLocal();
      CGLIB$emptyArgs = new Object[0];
      Class proxyClass = java.lang.Class.forName("net.ralvoria.RalvoRiaClientDtoApplication$$SpringCGLIB$$0");
      Class factoryAwareClass;
      // Takes the first matching method declared on BeanFactoryAware. Any exception, including a
      // missing class, goes to the catch below.
      CGLIB$setBeanFactory$4$Method = ReflectUtils.findMethods(new String[]{"setBeanFactory", "(Lorg/springframework/beans/factory/BeanFactory;)V"}, (factoryAwareClass = java.lang.Class.forName("org.springframework.beans.factory.BeanFactoryAware")).getDeclaredMethods())[0];
      CGLIB$setBeanFactory$4$Proxy = MethodProxy.create(factoryAwareClass, proxyClass, "(Lorg/springframework/beans/factory/BeanFactory;)V", "setBeanFactory", "CGLIB$setBeanFactory$4");
    }
    catch (Throwable throwable) {
      // The Throwable is rethrown as is; in this static initialiser a non-Error failure surfaces
      // as ExceptionInInitializerError when the class loads.
      throw rethrow$(throwable);
    }
  }

  static void CGLIB$STATICHOOK14() {
  }

  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
