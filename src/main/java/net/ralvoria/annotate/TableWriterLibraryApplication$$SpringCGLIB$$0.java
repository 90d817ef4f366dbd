/*
 * Subclass of TableWriterLibraryApplication that routes setBeanFactory through a MethodInterceptor
 * and marks itself as an EnhancedConfiguration. Callbacks reach each instance from a thread-local
 * or a static array, and CGLIB$BIND_CALLBACKS copies them into three instance fields the first
 * time they are needed. The static initializer resolves the BeanFactoryAware method and a
 * MethodProxy that pairs it with CGLIB$setBeanFactory$4, a plain super call, so an interceptor can
 * still reach the superclass code. When no interceptor is bound, setBeanFactory calls the
 * superclass directly.
 */
package net.ralvoria.annotate;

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

public class TableWriterLibraryApplication$$SpringCGLIB$$0 extends TableWriterLibraryApplication implements EnhancedConfiguration {
   /**
    * Set to true before the callbacks are looked up, so binding is attempted only once per
    * instance. If neither source held callbacks at that moment, later calls find the flag already
    * set and leave the callback fields null.
    */
   private boolean CGLIB$BOUND;

   public static Object CGLIB$FACTORY_DATA;

   /**
    * Per-thread callbacks, which CGLIB$BIND_CALLBACKS prefers over CGLIB$STATIC_CALLBACKS.
    */
   private static ThreadLocal CGLIB$THREAD_CALLBACKS;

   private static Callback[] CGLIB$STATIC_CALLBACKS;

   private MethodInterceptor CGLIB$CALLBACK_0;

   private MethodInterceptor CGLIB$CALLBACK_1;

   private NoOp CGLIB$CALLBACK_2;

   private static Object CGLIB$CALLBACK_FILTER;

   private static Method CGLIB$setBeanFactory$4$Method;

   private static MethodProxy CGLIB$setBeanFactory$4$Proxy;
   private static Object[] CGLIB$emptyArgs;

   public BeanFactory $$beanFactory;

   public static void CGLIB$SET_THREAD_CALLBACKS(Callback[] callbacks) {
      CGLIB$THREAD_CALLBACKS.set(callbacks);
   }

   public static void CGLIB$SET_STATIC_CALLBACKS(Callback[] callbacks) {
      CGLIB$STATIC_CALLBACKS = callbacks;
   }

   private static final void CGLIB$BIND_CALLBACKS(Object instance) {
      TableWriterLibraryApplication$$SpringCGLIB$$0 bindCallback = (TableWriterLibraryApplication$$SpringCGLIB$$0)instance;
      if (!bindCallback.CGLIB$BOUND) {
         bindCallback.CGLIB$BOUND = true;
         Object obj = CGLIB$THREAD_CALLBACKS.get();
         if (obj == null) {
            obj = CGLIB$STATIC_CALLBACKS;
            if (obj == null)
               return;
         }
         // Array slots are fixed by position: slots 0 and 1 must hold MethodInterceptors and slot
         // 2 a NoOp, or the casts throw ClassCastException.
         Callback[] objCallbacks=(Callback[])obj;
         bindCallback.CGLIB$CALLBACK_2=(NoOp)objCallbacks[2];
         bindCallback.CGLIB$CALLBACK_1=(MethodInterceptor)objCallbacks[1];
         bindCallback.CGLIB$CALLBACK_0=(MethodInterceptor)objCallbacks[0];
      }
   }

   /**
    * Target of the MethodProxy built in the static initializer, letting an interceptor run the
    * superclass setBeanFactory without re-entering the override.
    */
   final void CGLIB$setBeanFactory$4(BeanFactory beanFactory) throws BeansException {
      super.setBeanFactory(beanFactory);
   }

   @Override
   public final void setBeanFactory(BeanFactory beanFactory) throws BeansException {
      // Only callback slot 1 intercepts this method; if it is still null after binding, the call
      // goes straight to the superclass.
      MethodInterceptor setObject=this.CGLIB$CALLBACK_1;
      if (setObject == null) {
         CGLIB$BIND_CALLBACKS(this);
         setObject = this.CGLIB$CALLBACK_1;
      }
      if (setObject != null) {
         setObject.intercept((Object)this, CGLIB$setBeanFactory$4$Method, new Object[] {beanFactory}, CGLIB$setBeanFactory$4$Proxy);
      } else {
          super.setBeanFactory(beanFactory);
      }
   }

   public static MethodProxy CGLIB$findMethodProxy(Signature signature) {
      String str=signature.toString();
      // Switches on the hash first and then compares the full string, so another signature that
      // shares the hash still returns null; any signature other than setBeanFactory gives null.
      switch (str.hashCode()) {
          case 2095635076:
              if (str.equals("setBeanFactory(Lorg/springframework/beans/factory/BeanFactory;)V")) {
                  return CGLIB$setBeanFactory$4$Proxy;
              }
               break;
      }
      return null;
   }

   static void CGLIB$STATICHOOK12() {
   }

   public TableWriterLibraryApplication$$SpringCGLIB$$0() {
      CGLIB$BIND_CALLBACKS(this);
   }

   static {
      CGLIB$STATICHOOK12();
      CGLIB$STATICHOOK11();
   }

   static void CGLIB$STATICHOOK11() {
      try {
         CGLIB$THREAD_CALLBACKS = new ThreadLocal();
         CGLIB$emptyArgs = new Object[0];
         Class proxyClass = Class.forName("net.ralvoria.annotate.TableWriterLibraryApplication$$SpringCGLIB$$0");
         Class awareClass;
         // Takes the first match for this name and descriptor from the methods declared by
         // BeanFactoryAware.
         CGLIB$setBeanFactory$4$Method = ReflectUtils.findMethods(new String[]{"setBeanFactory", "(Lorg/springframework/beans/factory/BeanFactory;)V"}, (awareClass = Class.forName("org.springframework.beans.factory.BeanFactoryAware")).getDeclaredMethods())[0];
         CGLIB$setBeanFactory$4$Proxy = MethodProxy.create(awareClass, proxyClass, "(Lorg/springframework/beans/factory/BeanFactory;)V", "setBeanFactory", "CGLIB$setBeanFactory$4");
      }
      catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   /**
    * The cast to T is erased at runtime, so any Throwable, including a checked one, is rethrown
    * unchanged. Thrown out of the static initializer, a non-Error throwable surfaces as
    * ExceptionInInitializerError.
    */
   private static <T extends Throwable> RuntimeException rethrow$(Throwable proxy) throws T {
      throw (T)proxy;
   }
}
