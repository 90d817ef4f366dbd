/*
 * Subclasses the orchestrator job client so that calls to its five job methods, toString and clone
 * pass through a Spring AOP MethodInterceptor before reaching the real implementation, while
 * equals and hashCode each go to their own interceptor. Seven instance fields hold the callbacks,
 * and CGLIB$BIND_CALLBACKS fills them lazily from a thread-local array or, failing that, a static
 * array. Factory.newInstance sets the thread-local array around the constructor so that the new
 * object binds those callbacks. The static initializer resolves the Method and MethodProxy objects
 * that every interceptor call receives, so it must finish before any call. The Advised methods
 * forward to the object supplied by the dispatcher in slot 4; unchecked exceptions pass through
 * unchanged and checked ones are wrapped.
 */
package net.ralvoria.remote.orchestrator;

import am.ralvoria.dto.orchestrator.JobResultFilesDto;
import am.ralvoria.dto.orchestrator.PresignedUrlResponse;
import am.ralvoria.dto.orchestrator.SampleJobDto;

import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;

import net.ralvoria.service.EnvironmentService;

import org.aopalliance.aop.Advice;
import org.springframework.aop.Advisor;
import org.springframework.aop.SpringProxy;
import org.springframework.aop.TargetClassAware;
import org.springframework.aop.TargetSource;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.framework.AopConfigException;
import org.springframework.cglib.core.ReflectUtils;
import org.springframework.cglib.core.Signature;
import org.springframework.cglib.proxy.Callback;
import org.springframework.cglib.proxy.Dispatcher;
import org.springframework.cglib.proxy.Factory;
import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.cglib.proxy.MethodProxy;
import org.springframework.cglib.proxy.NoOp;
import org.springframework.retry.interceptor.Retryable;
import org.springframework.web.client.RestClient;

/**
 * Declares Retryable, SpringProxy, Advised and Factory alongside the client superclass. Callers
 * can therefore use it wherever the client is expected, inspect or change its advice chain through
 * Advised, and create further instances through Factory.
 */
public class GeneBeamOrchestratorJobClient$$SpringCGLIB$$0 extends GeneBeamOrchestratorJobClient
        implements Retryable,
                SpringProxy,
                Advised,
                Factory {
  /**
   * Set to true on the first bind attempt, before any callbacks are looked up. The lookup in
   * CGLIB$BIND_CALLBACKS therefore runs at most once per object, even when it finds nothing.
   */
  private boolean CGLIB$BOUND;
  public static Object CGLIB$FACTORY_DATA;
  /**
   * Holds a callback array for the current thread only while newInstance runs the constructor.
   * CGLIB$BIND_CALLBACKS reads it before it falls back to the static array.
   */
  private static ThreadLocal CGLIB$THREAD_CALLBACKS;
  /**
   * Fallback callback array, set through CGLIB$SET_STATIC_CALLBACKS and read by
   * CGLIB$BIND_CALLBACKS when the thread-local array is null.
   */
  private static Callback[] CGLIB$STATIC_CALLBACKS;
  /**
   * Slot 0 is the interceptor for getJob, cancelJob, submitAnnotateJob, presignJobFile,
   * listJobFiles, toString and clone.
   */
  private MethodInterceptor CGLIB$CALLBACK_0;
  private MethodInterceptor CGLIB$CALLBACK_1;
  private NoOp CGLIB$CALLBACK_2;
  private Dispatcher CGLIB$CALLBACK_3;
  /**
   * Slot 4 is the dispatcher whose loadObject result receives every Advised call and
   * getTargetClass.
   */
  private Dispatcher CGLIB$CALLBACK_4;
  /**
   * Slot 5 is the interceptor for equals only.
   */
  private MethodInterceptor CGLIB$CALLBACK_5;
  /**
   * Slot 6 is the interceptor for hashCode only.
   */
  private MethodInterceptor CGLIB$CALLBACK_6;
  private static Object CGLIB$CALLBACK_FILTER;
  /**
   * Each Method and MethodProxy pair is resolved once in CGLIB$STATICHOOK15 and handed to the
   * interceptor on every call of the matching method. The suffixes 0 to 8 number the nine
   * intercepted methods.
   */
  private static Method CGLIB$getJob$0$Method;
  private static MethodProxy CGLIB$getJob$0$Proxy;
  /**
   * A shared zero-length argument array, passed by toString, hashCode and clone so that they do
   * not allocate one per call.
   */
  private static Object[] CGLIB$emptyArgs;
  private static Method CGLIB$cancelJob$1$Method;
  private static MethodProxy CGLIB$cancelJob$1$Proxy;
  private static Method CGLIB$submitAnnotateJob$2$Method;
  private static MethodProxy CGLIB$submitAnnotateJob$2$Proxy;
  private static Method CGLIB$presignJobFile$3$Method;
  private static MethodProxy CGLIB$presignJobFile$3$Proxy;
  private static Method CGLIB$listJobFiles$4$Method;
  private static MethodProxy CGLIB$listJobFiles$4$Proxy;
  private static Method CGLIB$equals$5$Method;
  private static MethodProxy CGLIB$equals$5$Proxy;
  private static Method CGLIB$toString$6$Method;
  private static MethodProxy CGLIB$toString$6$Proxy;
  private static Method CGLIB$hashCode$7$Method;
  private static MethodProxy CGLIB$hashCode$7$Proxy;
  private static Method CGLIB$clone$8$Method;
  private static MethodProxy CGLIB$clone$8$Proxy;

  /**
   * Runs the superclass body directly, with no interception. The MethodProxy for getJob names this
   * method, so an interceptor that proceeds to the real implementation lands here instead of
   * re-entering the overriding getJob.
   */
  final SampleJobDto CGLIB$getJob$0(String jobId) {
    return super.getJob(jobId);
  }

  /**
   * Passes the call to slot 0's interceptor with the reflective Method, the argument in a new
   * one-element array and the MethodProxy, then casts the returned Object to SampleJobDto. A null
   * slot triggers a bind attempt first, which covers calls made before the constructor's own bind,
   * such as from the superclass constructor. If the slot is still null, the superclass method runs
   * without interception.
   */
  @Override
  public final SampleJobDto getJob(String jobId) {
    try {
      MethodInterceptor interceptor = this.CGLIB$CALLBACK_0;
      if (interceptor == null) {
        CGLIB$BIND_CALLBACKS(this);
        interceptor = this.CGLIB$CALLBACK_0;
      }

      if (interceptor != null) {
        Object result = interceptor.intercept(this, CGLIB$getJob$0$Method, new Object[] {jobId}, CGLIB$getJob$0$Proxy);
        return (SampleJobDto) result;
      } else {
        return super.getJob(jobId);
      }
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Direct superclass call that the cancelJob MethodProxy is linked to.
   */
  final void CGLIB$cancelJob$1(String jobId) {
    super.cancelJob(jobId);
  }

  /**
   * Same routing as getJob. The interceptor's return value is discarded because the method is
   * void.
   */
  @Override
  public final void cancelJob(String jobId) {
    try {
      MethodInterceptor interceptor = this.CGLIB$CALLBACK_0;
      if (interceptor == null) {
        CGLIB$BIND_CALLBACKS(this);
        interceptor = this.CGLIB$CALLBACK_0;
      }

      if (interceptor != null) {
        interceptor.intercept(this, CGLIB$cancelJob$1$Method, new Object[] {jobId}, CGLIB$cancelJob$1$Proxy);
      } else {
        super.cancelJob(jobId);
      }
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Direct superclass call for the two-argument submit, used when an interceptor proceeds.
   */
  final SampleJobDto CGLIB$submitAnnotateJob$2(String first, String second) {
    return super.submitAnnotateJob(first, second);
  }

  /**
   * Both strings travel in a two-element array in declaration order, matching the parameter order
   * of the Method passed alongside them.
   */
  @Override
  public final SampleJobDto submitAnnotateJob(String first, String second) {
    try {
      MethodInterceptor interceptor = this.CGLIB$CALLBACK_0;
      if (interceptor == null) {
        CGLIB$BIND_CALLBACKS(this);
        interceptor = this.CGLIB$CALLBACK_0;
      }

      if (interceptor != null) {
        Object result =
            interceptor.intercept(
                this, CGLIB$submitAnnotateJob$2$Method, new Object[] {first, second}, CGLIB$submitAnnotateJob$2$Proxy);
        return (SampleJobDto) result;
      } else {
        return super.submitAnnotateJob(first, second);
      }
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Direct superclass call for presignJobFile, reached through its MethodProxy.
   */
  final PresignedUrlResponse CGLIB$presignJobFile$3(String jobId, String fileName, long expiry) {
    return super.presignJobFile(jobId, fileName, expiry);
  }

  /**
   * The long expiry is boxed to a Long inside the argument array. If an interceptor returns
   * anything other than a PresignedUrlResponse or null, the cast back throws ClassCastException.
   */
  @Override
  public final PresignedUrlResponse presignJobFile(String jobId, String fileName, long expiry) {
    try {
      MethodInterceptor interceptor = this.CGLIB$CALLBACK_0;
      if (interceptor == null) {
        CGLIB$BIND_CALLBACKS(this);
        interceptor = this.CGLIB$CALLBACK_0;
      }

      if (interceptor != null) {
        Object result =
            interceptor.intercept(
                this,
                CGLIB$presignJobFile$3$Method,
                new Object[] {jobId, fileName, expiry},
                CGLIB$presignJobFile$3$Proxy);
        return (PresignedUrlResponse) result;
      } else {
        return super.presignJobFile(jobId, fileName, expiry);
      }
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Direct superclass call for listJobFiles, reached through its MethodProxy.
   */
  final JobResultFilesDto CGLIB$listJobFiles$4(String jobId) {
    return super.listJobFiles(jobId);
  }

  /**
   * Same slot 0 routing as getJob, with the result cast to JobResultFilesDto.
   */
  @Override
  public final JobResultFilesDto listJobFiles(String jobId) {
    try {
      MethodInterceptor interceptor = this.CGLIB$CALLBACK_0;
      if (interceptor == null) {
        CGLIB$BIND_CALLBACKS(this);
        interceptor = this.CGLIB$CALLBACK_0;
      }

      if (interceptor != null) {
        Object result = interceptor.intercept(this, CGLIB$listJobFiles$4$Method, new Object[] {jobId}, CGLIB$listJobFiles$4$Proxy);
        return (JobResultFilesDto) result;
      } else {
        return super.listJobFiles(jobId);
      }
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  final boolean CGLIB$equals$5(Object other) {
    return super.equals(other);
  }

  /**
   * Uses slot 5 instead of slot 0, so equality has its own interceptor. A null interceptor result
   * is read as false; a non-null one is unboxed from Boolean.
   */
  @Override
  public final boolean equals(Object other) {
    try {
      MethodInterceptor interceptor = this.CGLIB$CALLBACK_5;
      if (interceptor == null) {
        CGLIB$BIND_CALLBACKS(this);
        interceptor = this.CGLIB$CALLBACK_5;
      }

      if (interceptor != null) {
        Object result = interceptor.intercept(this, CGLIB$equals$5$Method, new Object[] {other}, CGLIB$equals$5$Proxy);
        return result == null ? false : (Boolean) result;
      } else {
        return super.equals(other);
      }
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Object's toString reached without interception; its MethodProxy is created against
   * java.lang.Object.
   */
  final String CGLIB$toString$6() {
    return super.toString();
  }

  /**
   * Goes through slot 0 like the job methods, using the shared empty argument array. The
   * conditional falls back to the superclass toString when no interceptor is bound.
   */
  @Override
  public final String toString() {
    try {
      MethodInterceptor interceptor = this.CGLIB$CALLBACK_0;
      if (interceptor == null) {
        CGLIB$BIND_CALLBACKS(this);
        interceptor = this.CGLIB$CALLBACK_0;
      }

      return interceptor != null
          ? (String) interceptor.intercept(this, CGLIB$toString$6$Method, CGLIB$emptyArgs, CGLIB$toString$6$Proxy)
          : super.toString();
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Superclass hashCode target of the slot 6 MethodProxy.
   */
  final int CGLIB$hashCode$7() {
    return super.hashCode();
  }

  /**
   * Uses slot 6. A null result maps to 0, and any Number is narrowed with intValue; for example, a
   * Long of 4294967297 becomes 1.
   */
  @Override
  public final int hashCode() {
    try {
      MethodInterceptor interceptor = this.CGLIB$CALLBACK_6;
      if (interceptor == null) {
        CGLIB$BIND_CALLBACKS(this);
        interceptor = this.CGLIB$CALLBACK_6;
      }

      if (interceptor != null) {
        Object result = interceptor.intercept(this, CGLIB$hashCode$7$Method, CGLIB$emptyArgs, CGLIB$hashCode$7$Proxy);
        return result == null ? 0 : ((Number) result).intValue();
      } else {
        return super.hashCode();
      }
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  final Object CGLIB$clone$8() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Stays protected, as in Object. CloneNotSupportedException is listed in the first catch, so it
   * propagates as the checked exception clone declares instead of being wrapped.
   */
  @Override
  protected final Object clone() throws CloneNotSupportedException {
    try {
      MethodInterceptor interceptor = this.CGLIB$CALLBACK_0;
      if (interceptor == null) {
        CGLIB$BIND_CALLBACKS(this);
        interceptor = this.CGLIB$CALLBACK_0;
      }

      return interceptor != null ? interceptor.intercept(this, CGLIB$clone$8$Method, CGLIB$emptyArgs, CGLIB$clone$8$Proxy)
          : super.clone();
    } catch (RuntimeException | Error | CloneNotSupportedException e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Maps a signature string, made of a method name followed by its JVM descriptor, to the matching
   * MethodProxy. It returns null when the signature is not one of the nine intercepted here.
   */
  public static MethodProxy CGLIB$findMethodProxy(Signature signature) {
    String key = signature.toString();
    // Picks a branch by the key's String hashCode, then confirms with equals, because different
    // strings can share a hash code.
    switch (key.hashCode()) {
      case -902661453:
        if (key.equals(
            "presignJobFile(Ljava/lang/String;Ljava/lang/String;J)Lam/ralvoria/dto/orchestrator/PresignedUrlResponse;")) {
          return CGLIB$presignJobFile$3$Proxy;
        }
        // A matching hash with a different string leaves the switch and ends in the null return.
        break;
      case -508378822:
        if (key.equals("clone()Ljava/lang/Object;")) {
          return CGLIB$clone$8$Proxy;
        }
        break;
      case 126547164:
        if (key.equals("getJob(Ljava/lang/String;)Lam/ralvoria/dto/orchestrator/SampleJobDto;")) {
          return CGLIB$getJob$0$Proxy;
        }
        break;
      case 752921789:
        if (key.equals("listJobFiles(Ljava/lang/String;)Lam/ralvoria/dto/orchestrator/JobResultFilesDto;")) {
          return CGLIB$listJobFiles$4$Proxy;
        }
        break;
      case 995017468:
        if (key.equals("cancelJob(Ljava/lang/String;)V")) {
          return CGLIB$cancelJob$1$Proxy;
        }
        break;
      case 1826985398:
        if (key.equals("equals(Ljava/lang/Object;)Z")) {
          return CGLIB$equals$5$Proxy;
        }
        break;
      case 1882707284:
        if (key.equals(
            "submitAnnotateJob(Ljava/lang/String;Ljava/lang/String;)Lam/ralvoria/dto/orchestrator/SampleJobDto;")) {
          return CGLIB$submitAnnotateJob$2$Proxy;
        }
        break;
      case 1913648695:
        if (key.equals("toString()Ljava/lang/String;")) {
          return CGLIB$toString$6$Proxy;
        }
        break;
      // This last case needs no break, because leaving the switch also reaches the null return.
      case 1984935277:
        if (key.equals("hashCode()I")) {
          return CGLIB$hashCode$7$Proxy;
        }
    }

    return null;
  }

  /**
   * Every Advised method follows this pattern. It takes the dispatcher in slot 4, binding first if
   * the slot is null, calls loadObject to obtain the configuration object and forwards the call
   * unchanged. loadObject is called on each invocation, so the answer comes from whatever object
   * it returns at that moment.
   */
  @Override
  public final int indexOf(Advisor advisor) {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      // The cast throws ClassCastException if the dispatcher returns an object that is not
      // Advised.
      return ((Advised) dispatcher.loadObject()).indexOf(advisor);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Overload of the forward above that looks up the position of an Advice rather than an Advisor.
   */
  @Override
  public final int indexOf(Advice advice) {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).indexOf(advice);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Read-only query answered entirely by the dispatched configuration object.
   */
  @Override
  public final boolean isFrozen() {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).isFrozen();
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  @Override
  public final boolean isPreFiltered() {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).isPreFiltered();
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Changes state on the object returned by the dispatcher, not on a field of this proxy.
   */
  @Override
  public final void setExposeProxy(boolean exposeProxy) {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      ((Advised) dispatcher.loadObject()).setExposeProxy(exposeProxy);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  @Override
  public final boolean isProxyTargetClass() {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).isProxyTargetClass();
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * The count comes from the dispatched object, not from the seven callback slots held here.
   */
  @Override
  public final int getAdvisorCount() {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).getAdvisorCount();
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Forwards both advisors in the same order; the boolean result comes from the configuration
   * object unchanged.
   */
  @Override
  public final boolean replaceAdvisor(Advisor advisor, Advisor replacement) throws AopConfigException {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).replaceAdvisor(advisor, replacement);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  @Override
  public final String toProxyConfigString() {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).toProxyConfigString();
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Like setExposeProxy, the flag is stored on the dispatched object.
   */
  @Override
  public final void setPreFiltered(boolean preFiltered) {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      ((Advised) dispatcher.loadObject()).setPreFiltered(preFiltered);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  @Override
  public final boolean removeAdvice(Advice advice) {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).removeAdvice(advice);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Replaces the target source on the dispatched configuration, not on this object.
   */
  @Override
  public final void setTargetSource(TargetSource targetSource) {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      ((Advised) dispatcher.loadObject()).setTargetSource(targetSource);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  @Override
  public final Advisor[] getAdvisors() {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).getAdvisors();
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  @Override
  public final boolean isExposeProxy() {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).isExposeProxy();
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Removal by position, forwarded as given; any bounds check happens in the configuration object.
   */
  @Override
  public final void removeAdvisor(int index) throws AopConfigException {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      ((Advised) dispatcher.loadObject()).removeAdvisor(index);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  @Override
  public final boolean removeAdvisor(Advisor advisor) {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).removeAdvisor(advisor);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  @Override
  public final void addAdvice(Advice advice) throws AopConfigException {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      ((Advised) dispatcher.loadObject()).addAdvice(advice);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Position and advice are forwarded in the same order the caller passed them.
   */
  @Override
  public final void addAdvice(int position, Advice advice) throws AopConfigException {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      ((Advised) dispatcher.loadObject()).addAdvice(position, advice);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  @Override
  public final void addAdvisor(int position, Advisor advisor) throws AopConfigException {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      ((Advised) dispatcher.loadObject()).addAdvisor(position, advisor);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  @Override
  public final void addAdvisor(Advisor advisor) throws AopConfigException {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      ((Advised) dispatcher.loadObject()).addAdvisor(advisor);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Returns the target source held by the dispatched configuration object.
   */
  @Override
  public final TargetSource getTargetSource() {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).getTargetSource();
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  @Override
  public final Class[] getProxiedInterfaces() {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).getProxiedInterfaces();
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  @Override
  public final boolean isInterfaceProxied(Class type) {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((Advised) dispatcher.loadObject()).isInterfaceProxied(type);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Comes from TargetClassAware rather than Advised. It uses the same slot 4 dispatcher but casts
   * the result to TargetClassAware.
   */
  public final Class getTargetClass() {
    try {
      Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
      if (dispatcher == null) {
        CGLIB$BIND_CALLBACKS(this);
        dispatcher = this.CGLIB$CALLBACK_4;
      }

      return ((TargetClassAware) dispatcher.loadObject()).getTargetClass();
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Passes both dependencies to the superclass constructor, then binds callbacks, so an instance
   * built while the thread-local array is set picks them up. newInstance(Callback[]) calls this
   * with two nulls, so that path works only if the superclass constructor accepts null for both.
   */
  public GeneBeamOrchestratorJobClient$$SpringCGLIB$$0(RestClient restClient, EnvironmentService environmentService) {
    super(restClient, environmentService);
    CGLIB$BIND_CALLBACKS(this);
  }

  static {
    // Runs once at class initialization. CGLIB$STATICHOOK15 creates the thread-local holder and
    // resolves every Method and MethodProxy, so a failure there stops the class from initializing.
    CGLIB$STATICHOOK16();
    CGLIB$STATICHOOK15();
  }

  /**
   * Sets the callbacks for the current thread only, or clears them when given null. Other threads
   * creating instances at the same time are unaffected.
   */
  public static void CGLIB$SET_THREAD_CALLBACKS(Callback[] callbacks) {
    CGLIB$THREAD_CALLBACKS.set(callbacks);
  }

  /**
   * Installs callbacks for any later instance that binds while no thread-local array is set.
   * Instances already bound keep their own fields.
   */
  public static void CGLIB$SET_STATIC_CALLBACKS(Callback[] callbacks) {
    CGLIB$STATIC_CALLBACKS = callbacks;
  }

  /**
   * Copies callbacks into the instance's seven fields from the thread-local array, or from the
   * static array when the thread-local one is null. The flag is set before the lookup, so if
   * neither source is present the fields stay null and no later call looks again. The intercepting
   * methods then fall back to the superclass.
   */
  private static final void CGLIB$BIND_CALLBACKS(Object target) {
    GeneBeamOrchestratorJobClient$$SpringCGLIB$$0 proxy = (GeneBeamOrchestratorJobClient$$SpringCGLIB$$0) target;
    if (!proxy.CGLIB$BOUND) {
      proxy.CGLIB$BOUND = true;
      Object source = CGLIB$THREAD_CALLBACKS.get();
      if (source == null) {
        source = CGLIB$STATIC_CALLBACKS;
        if (source == null) {
          return;
        }
      }

      // The array is read by fixed position. It must hold at least seven entries of the type each
      // slot expects; for example, index 4 must be a Dispatcher or the cast throws.
      Callback[] callbacks = (Callback[]) source;
      proxy.CGLIB$CALLBACK_6 = (MethodInterceptor) callbacks[6];
      proxy.CGLIB$CALLBACK_5 = (MethodInterceptor) callbacks[5];
      proxy.CGLIB$CALLBACK_4 = (Dispatcher) callbacks[4];
      proxy.CGLIB$CALLBACK_3 = (Dispatcher) callbacks[3];
      proxy.CGLIB$CALLBACK_2 = (NoOp) callbacks[2];
      proxy.CGLIB$CALLBACK_1 = (MethodInterceptor) callbacks[1];
      proxy.CGLIB$CALLBACK_0 = (MethodInterceptor) callbacks[0];
    }
  }

  /**
   * Builds another instance with the given callbacks by placing them in the thread-local holder
   * for the constructor call. The holder is cleared afterwards so that the next object built on
   * this thread does not inherit them. The new instance gets null for both RestClient and
   * EnvironmentService.
   */
  public Object newInstance(Callback[] callbacks) {
    CGLIB$SET_THREAD_CALLBACKS(callbacks);
    GeneBeamOrchestratorJobClient$$SpringCGLIB$$0 instance = new GeneBeamOrchestratorJobClient$$SpringCGLIB$$0(null, null);
    CGLIB$SET_THREAD_CALLBACKS((Callback[]) null);
    return instance;
  }

  /**
   * Creation from a single callback is refused because this proxy needs seven callback slots.
   */
  public Object newInstance(Callback callback) {
    throw new IllegalStateException("More than one callback object required");
  }

  /**
   * Only the two-argument constructor is supported, matched by class name. As with the other
   * newInstance, the callbacks reach the new object through the thread-local holder during
   * construction.
   */
  public Object newInstance(Class[] types, Object[] args, Callback[] callbacks) {
    CGLIB$SET_THREAD_CALLBACKS(callbacks);
    GeneBeamOrchestratorJobClient$$SpringCGLIB$$0 instance;
    switch (types.length) {
      // The types must be exactly RestClient then EnvironmentService. Any other length, or two
      // types with other names, falls through to the default branch and throws
      // IllegalArgumentException.
      case 2:
        if (types[0].getName().equals("org.springframework.web.client.RestClient")
            && types[1].getName().equals("net.ralvoria.service.EnvironmentService")) {
          instance = new GeneBeamOrchestratorJobClient$$SpringCGLIB$$0((RestClient) args[0], (EnvironmentService) args[1]);
          CGLIB$SET_THREAD_CALLBACKS((Callback[]) null);
          return instance;
        }
      default:
        throw new IllegalArgumentException("Constructor not found");
    }
  }

  /**
   * Binds first, so a slot not yet filled reflects the thread-local or static callbacks if either
   * is set. Indexes outside 0 to 6 return null.
   */
  public Callback getCallback(int index) {
    CGLIB$BIND_CALLBACKS(this);
    switch (index) {
      case 0:
        return this.CGLIB$CALLBACK_0;
      case 1:
        return this.CGLIB$CALLBACK_1;
      case 2:
        return this.CGLIB$CALLBACK_2;
      case 3:
        return this.CGLIB$CALLBACK_3;
      case 4:
        return this.CGLIB$CALLBACK_4;
      case 5:
        return this.CGLIB$CALLBACK_5;
      case 6:
        return this.CGLIB$CALLBACK_6;
      default:
        return null;
    }
  }

  /**
   * Replaces one slot without touching the bound flag or the other slots. An index outside 0 to 6
   * is ignored, and a callback of the wrong type for the slot throws ClassCastException.
   */
  public void setCallback(int index, Callback callback) {
    switch (index) {
      case 0:
        this.CGLIB$CALLBACK_0 = (MethodInterceptor) callback;
        break;
      case 1:
        this.CGLIB$CALLBACK_1 = (MethodInterceptor) callback;
        break;
      case 2:
        this.CGLIB$CALLBACK_2 = (NoOp) callback;
        break;
      case 3:
        this.CGLIB$CALLBACK_3 = (Dispatcher) callback;
        break;
      case 4:
        this.CGLIB$CALLBACK_4 = (Dispatcher) callback;
        break;
      case 5:
        this.CGLIB$CALLBACK_5 = (MethodInterceptor) callback;
        break;
      case 6:
        this.CGLIB$CALLBACK_6 = (MethodInterceptor) callback;
    }
  }

  /**
   * Returns a new array in slot order 0 to 6, so changing it does not change the proxy.
   */
  public Callback[] getCallbacks() {
    CGLIB$BIND_CALLBACKS(this);
    return new Callback[] {
      this.CGLIB$CALLBACK_0,
      this.CGLIB$CALLBACK_1,
      this.CGLIB$CALLBACK_2,
      this.CGLIB$CALLBACK_3,
      this.CGLIB$CALLBACK_4,
      this.CGLIB$CALLBACK_5,
      this.CGLIB$CALLBACK_6
    };
  }

  /**
   * Overwrites all seven slots from an array that must have at least seven entries in slot order.
   * It leaves the bound flag as it is, and getCallback and getCallbacks call the bind step, which
   * overwrites these fields if the flag is still false and a thread-local or static array is set.
   */
  public void setCallbacks(Callback[] callbacks) {
    this.CGLIB$CALLBACK_0 = (MethodInterceptor) callbacks[0];
    this.CGLIB$CALLBACK_1 = (MethodInterceptor) callbacks[1];
    this.CGLIB$CALLBACK_2 = (NoOp) callbacks[2];
    this.CGLIB$CALLBACK_3 = (Dispatcher) callbacks[3];
    this.CGLIB$CALLBACK_4 = (Dispatcher) callbacks[4];
    this.CGLIB$CALLBACK_5 = (MethodInterceptor) callbacks[5];
    this.CGLIB$CALLBACK_6 = (MethodInterceptor) callbacks[6];
  }

  /**
   * Resolves the reflective Method and MethodProxy for each intercepted method.
   * ReflectUtils.findMethods receives name and descriptor pairs and returns the matches in the
   * same order, which is why methods[0] is equals and methods[1] is toString. Reordering the pairs
   * without reordering the assignments would hand interceptors the wrong Method.
   */
  static void CGLIB$STATICHOOK15() {
    try {
      // Created before any instance exists, because newInstance and CGLIB$BIND_CALLBACKS both use
      // it.
      CGLIB$THREAD_CALLBACKS = new ThreadLocal();
      CGLIB$emptyArgs = new Object[0];
      Class proxyClass = Class.forName("net.ralvoria.remote.orchestrator.GeneBeamOrchestratorJobClient$$SpringCGLIB$$0");
      Class objectClass;
      // The four Object methods are looked up among java.lang.Object's declared methods, so their
      // MethodProxy objects name Object as the declaring class.
      Method[] methods =
          ReflectUtils.findMethods(
              new String[] {
                "equals", "(Ljava/lang/Object;)Z", "toString", "()Ljava/lang/String;", "hashCode", "()I", "clone", "()Ljava/lang/Object;"
              },
              (objectClass = Class.forName("java.lang.Object")).getDeclaredMethods());
      CGLIB$equals$5$Method = methods[0];
      // Each MethodProxy pairs the public method name with the CGLIB$ method of the same
      // descriptor. An interceptor can therefore reach the superclass body without passing through
      // interception again.
      CGLIB$equals$5$Proxy = MethodProxy.create(objectClass, proxyClass, "(Ljava/lang/Object;)Z", "equals", "CGLIB$equals$5");
      CGLIB$toString$6$Method = methods[1];
      CGLIB$toString$6$Proxy = MethodProxy.create(objectClass, proxyClass, "()Ljava/lang/String;", "toString", "CGLIB$toString$6");
      CGLIB$hashCode$7$Method = methods[2];
      CGLIB$hashCode$7$Proxy = MethodProxy.create(objectClass, proxyClass, "()I", "hashCode", "CGLIB$hashCode$7");
      CGLIB$clone$8$Method = methods[3];
      CGLIB$clone$8$Proxy = MethodProxy.create(objectClass, proxyClass, "()Ljava/lang/Object;", "clone", "CGLIB$clone$8");
      // getDeclaredMethods covers only methods declared directly on the client class, which is
      // where these five job methods must be found.
      Class targetClass = Class.forName("net.ralvoria.remote.orchestrator.GeneBeamOrchestratorJobClient");
      methods =
          ReflectUtils.findMethods(
              new String[] {
                "getJob",
                "(Ljava/lang/String;)Lam/ralvoria/dto/orchestrator/SampleJobDto;",
                "cancelJob",
                "(Ljava/lang/String;)V",
                "submitAnnotateJob",
                "(Ljava/lang/String;Ljava/lang/String;)Lam/ralvoria/dto/orchestrator/SampleJobDto;",
                "presignJobFile",
                "(Ljava/lang/String;Ljava/lang/String;J)Lam/ralvoria/dto/orchestrator/PresignedUrlResponse;",
                "listJobFiles",
                "(Ljava/lang/String;)Lam/ralvoria/dto/orchestrator/JobResultFilesDto;"
              },
              targetClass.getDeclaredMethods());
      CGLIB$getJob$0$Method = methods[0];
      CGLIB$getJob$0$Proxy =
          MethodProxy.create(
              targetClass, proxyClass, "(Ljava/lang/String;)Lam/ralvoria/dto/orchestrator/SampleJobDto;", "getJob", "CGLIB$getJob$0");
      CGLIB$cancelJob$1$Method = methods[1];
      CGLIB$cancelJob$1$Proxy =
          MethodProxy.create(targetClass, proxyClass, "(Ljava/lang/String;)V", "cancelJob", "CGLIB$cancelJob$1");
      CGLIB$submitAnnotateJob$2$Method = methods[2];
      CGLIB$submitAnnotateJob$2$Proxy =
          MethodProxy.create(
              targetClass,
              proxyClass,
              "(Ljava/lang/String;Ljava/lang/String;)Lam/ralvoria/dto/orchestrator/SampleJobDto;",
              "submitAnnotateJob",
              "CGLIB$submitAnnotateJob$2");
      // In the descriptor, J is the JVM type code for long, matching the expiry parameter.
      CGLIB$presignJobFile$3$Method = methods[3];
      CGLIB$presignJobFile$3$Proxy =
          MethodProxy.create(
              targetClass,
              proxyClass,
              "(Ljava/lang/String;Ljava/lang/String;J)Lam/ralvoria/dto/orchestrator/PresignedUrlResponse;",
              "presignJobFile",
              "CGLIB$presignJobFile$3");
      CGLIB$listJobFiles$4$Method = methods[4];
      CGLIB$listJobFiles$4$Proxy =
          MethodProxy.create(
              targetClass,
              proxyClass,
              "(Ljava/lang/String;)Lam/ralvoria/dto/orchestrator/JobResultFilesDto;",
              "listJobFiles",
              "CGLIB$listJobFiles$4");
    } catch (Throwable e) {
      // The throw keyword satisfies the compiler. rethrow$ itself throws the original throwable,
      // which then leaves the static initializer.
      throw rethrow$(e);
    }
  }

  /**
   * Called before CGLIB$STATICHOOK15 in the static block. It does nothing, so the call order has
   * no effect.
   */
  static void CGLIB$STATICHOOK16() {
  }

  // Rethrows any throwable without wrapping by hiding its checked type from the compiler
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The cast is to an erased type variable and so is never checked at runtime. The throwable
    // leaves with its real type and cannot cause a ClassCastException.
    throw (T) thrown;
  }
}
