/*
 * Routes calls on a VariantsAnnotationServiceRemote subclass through callback objects held in
 * seven instance slots. Five slot-0 methods (the four annotation and recovery methods, toString
 * and clone), plus equals and hashCode, hand their arguments to a MethodInterceptor and fall back
 * to the superclass when no interceptor is bound. Every Advised method and getTargetClass instead
 * forwards to the object a Dispatcher loads on that call. Slots are filled lazily by
 * CGLIB$BIND_CALLBACKS, which prefers the array newInstance parks in a thread-local and otherwise
 * uses a static array. The static initializer must resolve each reflective Method and MethodProxy
 * before any intercepted call, because interceptors receive them.
 */
package net.ralvoria.remote;

import am.ralvoria.dto.variant.VariantsAnnotateRequest;
import am.ralvoria.utils.variant.id.GenomeVersion;

import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URI;
import java.util.List;

import net.ralvoria.cli.helper.VcfAnnotationArguments;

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

import tools.jackson.databind.node.ArrayNode;

/**
 * Extends the service class so it can stand in for it, and marks every override final. Factory
 * lets callers build further instances with their own callback arrays, and Advised exposes the
 * proxy configuration through the instance itself.
 */
public class VariantsAnnotationServiceRemote$$SpringCGLIB$$0 extends net.ralvoria.remote.VariantsAnnotationServiceRemote
  implements Retryable, SpringProxy, Advised, Factory {

    /**
     * Set true on the first bind attempt, even when no callbacks are found, so each instance
     * searches the thread-local and static arrays at most once.
     */
    private boolean CGLIB$BOUND;
    /**
     * Public static slot that nothing in this class reads or writes.
     */
    public static Object CGLIB$FACTORY_DATA;
    /**
     * Per-thread handoff that lets newInstance pass callbacks into the no-argument constructor, so
     * concurrent construction on other threads never sees them.
     */
    private static ThreadLocal CGLIB$THREAD_CALLBACKS;
    /**
     * Fallback array for instances that find nothing in the thread-local when they bind; shared by
     * every such instance.
     */
    private static Callback[] CGLIB$STATIC_CALLBACKS;
    /**
     * Interceptor for recover, recoverAsTree, annotateVariantsAsTreeWithRetry,
     * annotateVariantsWithRetry, toString and clone.
     */
    private MethodInterceptor CGLIB$CALLBACK_0;
    private MethodInterceptor CGLIB$CALLBACK_1;
    private NoOp CGLIB$CALLBACK_2;
    private Dispatcher CGLIB$CALLBACK_3;
    /**
     * Dispatcher whose loaded object answers every Advised method and getTargetClass.
     */
    private Dispatcher CGLIB$CALLBACK_4;
    private MethodInterceptor CGLIB$CALLBACK_5;
    /**
     * Interceptor that hashCode consults; slot 5 above serves equals alone in the same way.
     */
    private MethodInterceptor CGLIB$CALLBACK_6;
    private static Object CGLIB$CALLBACK_FILTER;
    /**
     * Each Method and MethodProxy pair travels with one intercepted call: the Method names the
     * superclass member being called, and the MethodProxy can invoke the matching CGLIB$ bridge so
     * the real body runs without re-entering the override.
     */
    private static java.lang.reflect.Method CGLIB$recover$0$Method;
    private static MethodProxy CGLIB$recover$0$Proxy;
    /**
     * Shared zero-length argument array passed for the no-argument calls toString, hashCode and
     * clone.
     */
    private static Object[] CGLIB$emptyArgs;
    private static java.lang.reflect.Method CGLIB$recoverAsTree$1$Method;
    private static MethodProxy CGLIB$recoverAsTree$1$Proxy;
    private static java.lang.reflect.Method CGLIB$annotateVariantsAsTreeWithRetry$2$Method;
    private static MethodProxy CGLIB$annotateVariantsAsTreeWithRetry$2$Proxy;
    private static java.lang.reflect.Method CGLIB$annotateVariantsWithRetry$3$Method;
    private static MethodProxy CGLIB$annotateVariantsWithRetry$3$Proxy;
    private static java.lang.reflect.Method CGLIB$equals$4$Method;
    private static MethodProxy CGLIB$equals$4$Proxy;
    private static java.lang.reflect.Method CGLIB$toString$5$Method;
    private static MethodProxy CGLIB$toString$5$Proxy;
    private static java.lang.reflect.Method CGLIB$hashCode$6$Method;
    private static MethodProxy CGLIB$hashCode$6$Proxy;
    private static java.lang.reflect.Method CGLIB$clone$7$Method;
    private static MethodProxy CGLIB$clone$7$Proxy;

    /**
     * Empty hook; the static initializer runs it before the hook that resolves methods.
     */
    static void CGLIB$STATICHOOK20() {
    }

    /**
     * Bridge reached through CGLIB$recover$0$Proxy; it calls the superclass body directly, so an
     * interceptor proceeding to the real method does not loop back into the override below.
     */
    final List CGLIB$recover$0(Exception exception, RestClient client, URI uri, VcfAnnotationArguments arguments, String first, String second, VariantsAnnotateRequest request, GenomeVersion version) {
        return super.recover(exception, client, uri, arguments, first, second, request, version);
    }

    /**
     * Packs all eight arguments, in declaration order, into the array the interceptor receives,
     * and casts whatever the interceptor returns to List.
     */
    public final List recover(Exception exception, RestClient client, URI uri, VcfAnnotationArguments arguments, String first, String second, VariantsAnnotateRequest request, GenomeVersion version) {
        try {
            MethodInterceptor interceptor = this.CGLIB$CALLBACK_0;
            // Binding here also covers calls made before this class's constructor body runs, such
            // as calls from the superclass constructor, because Java runs super() first.
            if(this.CGLIB$CALLBACK_0 == null) {
                CGLIB$BIND_CALLBACKS(this);
                interceptor = this.CGLIB$CALLBACK_0;
            }

            // With no interceptor bound, for example when neither the thread-local nor the static
            // array was set, the call goes straight to the superclass recover.
            return interceptor != null?(List)interceptor.intercept(this, CGLIB$recover$0$Method, new Object[]{exception, client, uri, arguments, first, second, request, version}, CGLIB$recover$0$Proxy):super.recover(exception, client, uri, arguments, first, second, request, version);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    final ArrayNode CGLIB$recoverAsTree$1(Exception exception, RestClient client, URI uri, VcfAnnotationArguments arguments, String first, String second, VariantsAnnotateRequest request, GenomeVersion version) {
        return super.recoverAsTree(exception, client, uri, arguments, first, second, request, version);
    }

    /**
     * Same routing as recover, but the interceptor result is cast to ArrayNode; a null result
     * passes back as null because casting null never fails.
     */
    public final ArrayNode recoverAsTree(Exception exception, RestClient client, URI uri, VcfAnnotationArguments arguments, String first, String second, VariantsAnnotateRequest request, GenomeVersion version) {
        try {
            MethodInterceptor interceptor = this.CGLIB$CALLBACK_0;
            if(this.CGLIB$CALLBACK_0 == null) {
                CGLIB$BIND_CALLBACKS(this);
                interceptor = this.CGLIB$CALLBACK_0;
            }

            return interceptor != null?(ArrayNode)interceptor.intercept(this, CGLIB$recoverAsTree$1$Method, new Object[]{exception, client, uri, arguments, first, second, request, version}, CGLIB$recoverAsTree$1$Proxy):super.recoverAsTree(exception, client, uri, arguments, first, second, request, version);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    final ArrayNode CGLIB$annotateVariantsAsTreeWithRetry$2(RestClient client, URI uri, VcfAnnotationArguments arguments, String first, String second, VariantsAnnotateRequest request, GenomeVersion version) {
        return super.annotateVariantsAsTreeWithRetry(client, uri, arguments, first, second, request, version);
    }

    /**
     * The seven arguments go to the interceptor in declaration order, so an interceptor reading
     * the request looks at index 5 and the genome version at index 6.
     */
    public final ArrayNode annotateVariantsAsTreeWithRetry(RestClient client, URI uri, VcfAnnotationArguments arguments, String first, String second, VariantsAnnotateRequest request, GenomeVersion version) {
        try {
            MethodInterceptor interceptor = this.CGLIB$CALLBACK_0;
            if(this.CGLIB$CALLBACK_0 == null) {
                CGLIB$BIND_CALLBACKS(this);
                interceptor = this.CGLIB$CALLBACK_0;
            }

            return interceptor != null?(ArrayNode)interceptor.intercept(this, CGLIB$annotateVariantsAsTreeWithRetry$2$Method, new Object[]{client, uri, arguments, first, second, request, version}, CGLIB$annotateVariantsAsTreeWithRetry$2$Proxy):super.annotateVariantsAsTreeWithRetry(client, uri, arguments, first, second, request, version);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    final List CGLIB$annotateVariantsWithRetry$3(RestClient client, URI uri, VcfAnnotationArguments arguments, String first, String second, VariantsAnnotateRequest request, GenomeVersion version) {
        return super.annotateVariantsWithRetry(client, uri, arguments, first, second, request, version);
    }

    /**
     * Same path as the tree variant above, with the result cast to List; a result of another type
     * surfaces as ClassCastException, which the rethrow clause passes on unwrapped.
     */
    public final List annotateVariantsWithRetry(RestClient client, URI uri, VcfAnnotationArguments arguments, String first, String second, VariantsAnnotateRequest request, GenomeVersion version) {
        try {
            MethodInterceptor interceptor = this.CGLIB$CALLBACK_0;
            if(this.CGLIB$CALLBACK_0 == null) {
                CGLIB$BIND_CALLBACKS(this);
                interceptor = this.CGLIB$CALLBACK_0;
            }

            return interceptor != null?(List)interceptor.intercept(this, CGLIB$annotateVariantsWithRetry$3$Method, new Object[]{client, uri, arguments, first, second, request, version}, CGLIB$annotateVariantsWithRetry$3$Proxy):super.annotateVariantsWithRetry(client, uri, arguments, first, second, request, version);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    final boolean CGLIB$equals$4(Object other) {
        return super.equals(other);
    }

    /**
     * Uses slot 5 rather than slot 0, so equality can be handled by a different interceptor from
     * the service methods.
     */
    public final boolean equals(Object other) {
        try {
            MethodInterceptor interceptor = this.CGLIB$CALLBACK_5;
            if(this.CGLIB$CALLBACK_5 == null) {
                CGLIB$BIND_CALLBACKS(this);
                interceptor = this.CGLIB$CALLBACK_5;
            }

            if(interceptor != null) {
                Object result = interceptor.intercept(this, CGLIB$equals$4$Method, new Object[]{other}, CGLIB$equals$4$Proxy);
                // The interceptor returns a boxed value: Boolean.TRUE gives true, and a null
                // result is read as false rather than causing a NullPointerException.
                return result == null?false:((Boolean)result).booleanValue();
            } else {
                return super.equals(other);
            }
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    final String CGLIB$toString$5() {
        return super.toString();
    }

    /**
     * Goes through slot 0 with the shared empty argument array, since toString takes no
     * parameters.
     */
    public final String toString() {
        try {
            MethodInterceptor interceptor = this.CGLIB$CALLBACK_0;
            if(this.CGLIB$CALLBACK_0 == null) {
                CGLIB$BIND_CALLBACKS(this);
                interceptor = this.CGLIB$CALLBACK_0;
            }

            return interceptor != null?(String)interceptor.intercept(this, CGLIB$toString$5$Method, CGLIB$emptyArgs, CGLIB$toString$5$Proxy):super.toString();
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    final int CGLIB$hashCode$6() {
        return super.hashCode();
    }

    /**
     * Uses slot 6, separate from the equals interceptor in slot 5.
     */
    public final int hashCode() {
        try {
            MethodInterceptor interceptor = this.CGLIB$CALLBACK_6;
            if(this.CGLIB$CALLBACK_6 == null) {
                CGLIB$BIND_CALLBACKS(this);
                interceptor = this.CGLIB$CALLBACK_6;
            }

            if(interceptor != null) {
                Object result = interceptor.intercept(this, CGLIB$hashCode$6$Method, CGLIB$emptyArgs, CGLIB$hashCode$6$Proxy);
                // Any Number is accepted and narrowed with intValue, so a Long of 42 gives 42; a
                // null result gives 0.
                return result == null?0:((Number)result).intValue();
            } else {
                return super.hashCode();
            }
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    final Object CGLIB$clone$7() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Keeps the protected access of Object.clone and routes through slot 0.
     */
    protected final Object clone() throws CloneNotSupportedException {
        try {
            MethodInterceptor interceptor = this.CGLIB$CALLBACK_0;
            if(this.CGLIB$CALLBACK_0 == null) {
                CGLIB$BIND_CALLBACKS(this);
                interceptor = this.CGLIB$CALLBACK_0;
            }

            return interceptor != null?interceptor.intercept(this, CGLIB$clone$7$Method, CGLIB$emptyArgs, CGLIB$clone$7$Proxy):super.clone();
        } catch (RuntimeException | Error | CloneNotSupportedException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Maps a method name joined to its JVM descriptor, such as "hashCode()I", to the MethodProxy
     * for that intercepted method, and returns null for anything else.
     */
    public static MethodProxy CGLIB$findMethodProxy(Signature signature) {
        String key = signature.toString();
        // Switching on the string's hash narrows to one candidate, and the equals check that
        // follows confirms it, because different strings can share a hash.
        switch(key.hashCode()) {
            case -508378822:
                if(key.equals("clone()Ljava/lang/Object;")) {
                    return CGLIB$clone$7$Proxy;
                }
                // A hash match whose string differs breaks out of the switch and ends at the null
                // return.
                break;
            case -443235418:
                if(key.equals("annotateVariantsWithRetry(Lorg/springframework/web/client/RestClient;Ljava/net/URI;Lnet/ralvoria/cli/helper/VcfAnnotationArguments;Ljava/lang/String;Ljava/lang/String;Lam/ralvoria/dto/variant/VariantsAnnotateRequest;Lam/ralvoria/utils/variant/id/GenomeVersion;)Ljava/util/List;")) {
                    return CGLIB$annotateVariantsWithRetry$3$Proxy;
                }
                break;
            case 967974012:
                if(key.equals("annotateVariantsAsTreeWithRetry(Lorg/springframework/web/client/RestClient;Ljava/net/URI;Lnet/ralvoria/cli/helper/VcfAnnotationArguments;Ljava/lang/String;Ljava/lang/String;Lam/ralvoria/dto/variant/VariantsAnnotateRequest;Lam/ralvoria/utils/variant/id/GenomeVersion;)Ltools/jackson/databind/node/ArrayNode;")) {
                    return CGLIB$annotateVariantsAsTreeWithRetry$2$Proxy;
                }
                break;
            case 1151505604:
                if(key.equals("recoverAsTree(Ljava/lang/Exception;Lorg/springframework/web/client/RestClient;Ljava/net/URI;Lnet/ralvoria/cli/helper/VcfAnnotationArguments;Ljava/lang/String;Ljava/lang/String;Lam/ralvoria/dto/variant/VariantsAnnotateRequest;Lam/ralvoria/utils/variant/id/GenomeVersion;)Ltools/jackson/databind/node/ArrayNode;")) {
                    return CGLIB$recoverAsTree$1$Proxy;
                }
                break;
            case 1826985398:
                if(key.equals("equals(Ljava/lang/Object;)Z")) {
                    return CGLIB$equals$4$Proxy;
                }
                break;
            case 1913648695:
                if(key.equals("toString()Ljava/lang/String;")) {
                    return CGLIB$toString$5$Proxy;
                }
                break;
            case 1951448286:
                if(key.equals("recover(Ljava/lang/Exception;Lorg/springframework/web/client/RestClient;Ljava/net/URI;Lnet/ralvoria/cli/helper/VcfAnnotationArguments;Ljava/lang/String;Ljava/lang/String;Lam/ralvoria/dto/variant/VariantsAnnotateRequest;Lam/ralvoria/utils/variant/id/GenomeVersion;)Ljava/util/List;")) {
                    return CGLIB$recover$0$Proxy;
                }
                break;
            case 1984935277:
                if(key.equals("hashCode()I")) {
                    return CGLIB$hashCode$6$Proxy;
                }
        }

        // Reached for every signature not listed, including all Advised methods, which are never
        // routed through a MethodProxy.
        return null;
    }

    /**
     * Each Advised method loads the target object again on every call, so the dispatcher decides
     * per call which configuration object answers.
     */
    public final int indexOf(Advisor advisor) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            // The loaded object must implement Advised; anything else fails with
            // ClassCastException, which passes through unwrapped.
            return ((Advised)dispatcher.loadObject()).indexOf(advisor);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Overload keyed by Advice instead of Advisor; same lookup through slot 4.
     */
    public final int indexOf(Advice advice) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).indexOf(advice);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Reports the frozen flag held by the object the dispatcher returns, not any state kept in
     * this instance.
     */
    public final boolean isFrozen() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).isFrozen();
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    public final boolean isPreFiltered() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).isPreFiltered();
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Has no result, so the delegated call's only effect is the change it makes on the
     * dispatcher's object.
     */
    public final void setExposeProxy(boolean exposeProxy) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            ((Advised)dispatcher.loadObject()).setExposeProxy(exposeProxy);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    public final boolean isProxyTargetClass() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).isProxyTargetClass();
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * The count comes from the loaded object, so it reflects advisors added or removed through it
     * since this instance was built.
     */
    public final int getAdvisorCount() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).getAdvisorCount();
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * AopConfigException is a RuntimeException, so the rethrow clause passes it to the caller
     * unwrapped.
     */
    public final boolean replaceAdvisor(Advisor oldAdvisor, Advisor newAdvisor) throws AopConfigException {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).replaceAdvisor(oldAdvisor, newAdvisor);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Returns the configuration text of whichever object the dispatcher loads on this call.
     */
    public final String toProxyConfigString() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).toProxyConfigString();
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    public final void setPreFiltered(boolean preFiltered) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            ((Advised)dispatcher.loadObject()).setPreFiltered(preFiltered);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Returns the loaded object's answer about whether the advice was found and removed.
     */
    public final boolean removeAdvice(Advice advice) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).removeAdvice(advice);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Replaces the target source on the loaded object; a later getTargetSource call goes to that
     * same object only if the dispatcher keeps returning it.
     */
    public final void setTargetSource(TargetSource targetSource) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            ((Advised)dispatcher.loadObject()).setTargetSource(targetSource);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Returns the advisor array exactly as the loaded object hands it back.
     */
    public final Advisor[] getAdvisors() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).getAdvisors();
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    public final boolean isExposeProxy() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).isExposeProxy();
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Index-based removal with no result; the overload below removes by identity and reports
     * whether it did.
     */
    public final void removeAdvisor(int index) throws AopConfigException {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            ((Advised)dispatcher.loadObject()).removeAdvisor(index);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    public final boolean removeAdvisor(Advisor advisor) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).removeAdvisor(advisor);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Appends the advice; the overload that follows inserts it at a given position instead.
     */
    public final void addAdvice(Advice advice) throws AopConfigException {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            ((Advised)dispatcher.loadObject()).addAdvice(advice);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    public final void addAdvice(int position, Advice advice) throws AopConfigException {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            ((Advised)dispatcher.loadObject()).addAdvice(position, advice);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Positioned insert of an Advisor; the unpositioned overload follows.
     */
    public final void addAdvisor(int position, Advisor advisor) throws AopConfigException {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            ((Advised)dispatcher.loadObject()).addAdvisor(position, advisor);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    public final void addAdvisor(Advisor advisor) throws AopConfigException {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            ((Advised)dispatcher.loadObject()).addAdvisor(advisor);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Reads the target source from the loaded object; slot 4 is bound the same way as in every
     * other Advised method.
     */
    public final TargetSource getTargetSource() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).getTargetSource();
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Lists interfaces as the loaded object records them, which need not match the interfaces this
     * class declares.
     */
    public final Class[] getProxiedInterfaces() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).getProxiedInterfaces();
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    public final boolean isInterfaceProxied(Class type) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((Advised)dispatcher.loadObject()).isInterfaceProxied(type);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * The only slot-4 method that casts the loaded object to TargetClassAware rather than Advised.
     */
    public final Class getTargetClass() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if(this.CGLIB$CALLBACK_4 == null) {
                CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }

            return ((TargetClassAware)dispatcher.loadObject()).getTargetClass();
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    static {
        // Runs the empty hook first, then the hook that fills the Method and MethodProxy fields,
        // so those fields are set before any instance exists.
        CGLIB$STATICHOOK20();
        CGLIB$STATICHOOK19();
    }

    /**
     * Resolves, once per class load, the reflective Method and the MethodProxy for each
     * intercepted method.
     */
    static void CGLIB$STATICHOOK19() {
        try {
            CGLIB$THREAD_CALLBACKS = new ThreadLocal();
            CGLIB$emptyArgs = new Object[0];
            // Loads this class by name so each MethodProxy can link the overridden method to its
            // bridge in this class.
            Class proxyClass = Class.forName("net.ralvoria.remote.VariantsAnnotationServiceRemote$$SpringCGLIB$$0");
            Class objectClass;
            // Finds equals, toString, hashCode and clone among Object's own declared methods; the
            // indexes below assume results come back in the order of the name and descriptor pairs
            // given.
            Method[] methods = ReflectUtils.findMethods(new String[]{"equals", "(Ljava/lang/Object;)Z", "toString", "()Ljava/lang/String;", "hashCode", "()I", "clone", "()Ljava/lang/Object;"}, (objectClass = Class.forName("java.lang.Object")).getDeclaredMethods());
            CGLIB$equals$4$Method = methods[0];
            // Links Object's equals to the CGLIB$equals$4 bridge by name and descriptor, so
            // invoking super through the proxy lands in Object.equals.
            CGLIB$equals$4$Proxy = MethodProxy.create(objectClass, proxyClass, "(Ljava/lang/Object;)Z", "equals", "CGLIB$equals$4");
            CGLIB$toString$5$Method = methods[1];
            CGLIB$toString$5$Proxy = MethodProxy.create(objectClass, proxyClass, "()Ljava/lang/String;", "toString", "CGLIB$toString$5");
            CGLIB$hashCode$6$Method = methods[2];
            CGLIB$hashCode$6$Proxy = MethodProxy.create(objectClass, proxyClass, "()I", "hashCode", "CGLIB$hashCode$6");
            CGLIB$clone$7$Method = methods[3];
            CGLIB$clone$7$Proxy = MethodProxy.create(objectClass, proxyClass, "()Ljava/lang/Object;", "clone", "CGLIB$clone$7");
            Class targetClass;
            // The four service methods are looked up on the superclass's declared methods, in the
            // order recover, recoverAsTree, annotateVariantsAsTreeWithRetry,
            // annotateVariantsWithRetry, matching indexes 0 to 3.
            methods = ReflectUtils.findMethods(new String[]{"recover", "(Ljava/lang/Exception;Lorg/springframework/web/client/RestClient;Ljava/net/URI;Lnet/ralvoria/cli/helper/VcfAnnotationArguments;Ljava/lang/String;Ljava/lang/String;Lam/ralvoria/dto/variant/VariantsAnnotateRequest;Lam/ralvoria/utils/variant/id/GenomeVersion;)Ljava/util/List;", "recoverAsTree", "(Ljava/lang/Exception;Lorg/springframework/web/client/RestClient;Ljava/net/URI;Lnet/ralvoria/cli/helper/VcfAnnotationArguments;Ljava/lang/String;Ljava/lang/String;Lam/ralvoria/dto/variant/VariantsAnnotateRequest;Lam/ralvoria/utils/variant/id/GenomeVersion;)Ltools/jackson/databind/node/ArrayNode;", "annotateVariantsAsTreeWithRetry", "(Lorg/springframework/web/client/RestClient;Ljava/net/URI;Lnet/ralvoria/cli/helper/VcfAnnotationArguments;Ljava/lang/String;Ljava/lang/String;Lam/ralvoria/dto/variant/VariantsAnnotateRequest;Lam/ralvoria/utils/variant/id/GenomeVersion;)Ltools/jackson/databind/node/ArrayNode;", "annotateVariantsWithRetry", "(Lorg/springframework/web/client/RestClient;Ljava/net/URI;Lnet/ralvoria/cli/helper/VcfAnnotationArguments;Ljava/lang/String;Ljava/lang/String;Lam/ralvoria/dto/variant/VariantsAnnotateRequest;Lam/ralvoria/utils/variant/id/GenomeVersion;)Ljava/util/List;"}, (targetClass = Class.forName("net.ralvoria.remote.VariantsAnnotationServiceRemote")).getDeclaredMethods());
            CGLIB$recover$0$Method = methods[0];
            CGLIB$recover$0$Proxy = MethodProxy.create(targetClass, proxyClass, "(Ljava/lang/Exception;Lorg/springframework/web/client/RestClient;Ljava/net/URI;Lnet/ralvoria/cli/helper/VcfAnnotationArguments;Ljava/lang/String;Ljava/lang/String;Lam/ralvoria/dto/variant/VariantsAnnotateRequest;Lam/ralvoria/utils/variant/id/GenomeVersion;)Ljava/util/List;", "recover", "CGLIB$recover$0");
            CGLIB$recoverAsTree$1$Method = methods[1];
            CGLIB$recoverAsTree$1$Proxy = MethodProxy.create(targetClass, proxyClass, "(Ljava/lang/Exception;Lorg/springframework/web/client/RestClient;Ljava/net/URI;Lnet/ralvoria/cli/helper/VcfAnnotationArguments;Ljava/lang/String;Ljava/lang/String;Lam/ralvoria/dto/variant/VariantsAnnotateRequest;Lam/ralvoria/utils/variant/id/GenomeVersion;)Ltools/jackson/databind/node/ArrayNode;", "recoverAsTree", "CGLIB$recoverAsTree$1");
            CGLIB$annotateVariantsAsTreeWithRetry$2$Method = methods[2];
            CGLIB$annotateVariantsAsTreeWithRetry$2$Proxy = MethodProxy.create(targetClass, proxyClass, "(Lorg/springframework/web/client/RestClient;Ljava/net/URI;Lnet/ralvoria/cli/helper/VcfAnnotationArguments;Ljava/lang/String;Ljava/lang/String;Lam/ralvoria/dto/variant/VariantsAnnotateRequest;Lam/ralvoria/utils/variant/id/GenomeVersion;)Ltools/jackson/databind/node/ArrayNode;", "annotateVariantsAsTreeWithRetry", "CGLIB$annotateVariantsAsTreeWithRetry$2");
            CGLIB$annotateVariantsWithRetry$3$Method = methods[3];
            CGLIB$annotateVariantsWithRetry$3$Proxy = MethodProxy.create(targetClass, proxyClass, "(Lorg/springframework/web/client/RestClient;Ljava/net/URI;Lnet/ralvoria/cli/helper/VcfAnnotationArguments;Ljava/lang/String;Ljava/lang/String;Lam/ralvoria/dto/variant/VariantsAnnotateRequest;Lam/ralvoria/utils/variant/id/GenomeVersion;)Ljava/util/List;", "annotateVariantsWithRetry", "CGLIB$annotateVariantsWithRetry$3");
        } catch (Throwable t) {
            // Lets checked failures such as ClassNotFoundException leave the initializer; the JVM
            // then reports any non-Error as ExceptionInInitializerError and the class cannot be
            // used.
            throw rethrow(t);
        }
    }

    /**
     * Binds at construction, which picks up the callbacks newInstance placed in the thread-local
     * for this thread.
     */
    public VariantsAnnotationServiceRemote$$SpringCGLIB$$0() {
        try {
            CGLIB$BIND_CALLBACKS(this);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Sets this thread's pending callbacks; passing null clears them.
     */
    public static void CGLIB$SET_THREAD_CALLBACKS(Callback[] callbacks) {
        CGLIB$THREAD_CALLBACKS.set(callbacks);
    }

    /**
     * Replaces the shared fallback array; instances that already bound keep the slots they copied.
     */
    public static void CGLIB$SET_STATIC_CALLBACKS(Callback[] callbacks) {
        CGLIB$STATIC_CALLBACKS = callbacks;
    }

    /**
     * Checks the thread-local before the static array, so callbacks passed to newInstance win over
     * the shared fallback.
     */
    private static final void CGLIB$BIND_CALLBACKS(Object instance) {
        VariantsAnnotationServiceRemote$$SpringCGLIB$$0 proxy = (VariantsAnnotationServiceRemote$$SpringCGLIB$$0)instance;
        if(!proxy.CGLIB$BOUND) {
            // Marked bound before the lookup, so an instance that finds no callbacks keeps null
            // slots and its intercepted methods keep calling the superclass.
            proxy.CGLIB$BOUND = true;
            Object source = CGLIB$THREAD_CALLBACKS.get();
            if(source == null) {
                source = CGLIB$STATIC_CALLBACKS;
                if(CGLIB$STATIC_CALLBACKS == null) {
                    return;
                }
            }

            // The array needs at least seven entries, each of the type its slot expects; a shorter
            // array throws ArrayIndexOutOfBoundsException and a wrong type throws
            // ClassCastException.
            Callback[] callbacks = (Callback[])source;
            proxy.CGLIB$CALLBACK_6 = (MethodInterceptor)callbacks[6];
            proxy.CGLIB$CALLBACK_5 = (MethodInterceptor)callbacks[5];
            proxy.CGLIB$CALLBACK_4 = (Dispatcher)callbacks[4];
            proxy.CGLIB$CALLBACK_3 = (Dispatcher)callbacks[3];
            proxy.CGLIB$CALLBACK_2 = (NoOp)callbacks[2];
            proxy.CGLIB$CALLBACK_1 = (MethodInterceptor)callbacks[1];
            proxy.CGLIB$CALLBACK_0 = (MethodInterceptor)callbacks[0];
        }

    }

    /**
     * Parks the callbacks in the thread-local, constructs a new instance that binds them, then
     * clears the thread-local; this instance's own slots are untouched.
     */
    public Object newInstance(Callback[] callbacks) {
        try {
            CGLIB$SET_THREAD_CALLBACKS(callbacks);
            Object instance = new VariantsAnnotationServiceRemote$$SpringCGLIB$$0();
            // Clearing matters: a later construction on this thread would otherwise silently reuse
            // these callbacks.
            CGLIB$SET_THREAD_CALLBACKS((Callback[])null);
            return instance;
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Refuses a lone callback because this class needs a full set of seven slots.
     */
    public Object newInstance(Callback callback) {
        try {
            throw new IllegalStateException("More than one callback object required");
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Only the no-argument constructor exists, so an empty types array builds an instance and the
     * args array is never read.
     */
    public Object newInstance(Class[] types, Object[] args, Callback[] callbacks) {
        try {
            CGLIB$SET_THREAD_CALLBACKS(callbacks);
            switch(types.length) {
                case 0:
                    Object instance = new VariantsAnnotationServiceRemote$$SpringCGLIB$$0();
                    CGLIB$SET_THREAD_CALLBACKS((Callback[])null);
                    return instance;
                default:
                    // Any non-empty types array, for example one holding String.class, ends here.
                    throw new IllegalArgumentException("Constructor not found");
            }
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Binds first so a never-bound instance reports the thread-local or static callbacks; an index
     * outside 0 to 6 returns null.
     */
    public Callback getCallback(int index) {
        try {
            CGLIB$BIND_CALLBACKS(this);
            Object callback;
            switch(index) {
                case 0:
                    callback = this.CGLIB$CALLBACK_0;
                    break;
                case 1:
                    callback = this.CGLIB$CALLBACK_1;
                    break;
                case 2:
                    callback = this.CGLIB$CALLBACK_2;
                    break;
                case 3:
                    callback = this.CGLIB$CALLBACK_3;
                    break;
                case 4:
                    callback = this.CGLIB$CALLBACK_4;
                    break;
                case 5:
                    callback = this.CGLIB$CALLBACK_5;
                    break;
                case 6:
                    callback = this.CGLIB$CALLBACK_6;
                    break;
                default:
                    callback = null;
            }

            return (Callback)callback;
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Casts to the slot's type, so a Dispatcher passed for index 0 throws ClassCastException;
     * indexes outside 0 to 6 are ignored without error.
     */
    public void setCallback(int index, Callback callback) {
        try {
            switch(index) {
                case 0:
                    this.CGLIB$CALLBACK_0 = (MethodInterceptor)callback;
                    break;
                case 1:
                    this.CGLIB$CALLBACK_1 = (MethodInterceptor)callback;
                    break;
                case 2:
                    this.CGLIB$CALLBACK_2 = (NoOp)callback;
                    break;
                case 3:
                    this.CGLIB$CALLBACK_3 = (Dispatcher)callback;
                    break;
                case 4:
                    this.CGLIB$CALLBACK_4 = (Dispatcher)callback;
                    break;
                case 5:
                    this.CGLIB$CALLBACK_5 = (MethodInterceptor)callback;
                    break;
                case 6:
                    this.CGLIB$CALLBACK_6 = (MethodInterceptor)callback;
            }

        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Returns a fresh array in slot order 0 to 6, so changing it does not change this instance.
     */
    public Callback[] getCallbacks() {
        try {
            CGLIB$BIND_CALLBACKS(this);
            return new Callback[]{this.CGLIB$CALLBACK_0, this.CGLIB$CALLBACK_1, this.CGLIB$CALLBACK_2, this.CGLIB$CALLBACK_3, this.CGLIB$CALLBACK_4, this.CGLIB$CALLBACK_5, this.CGLIB$CALLBACK_6};
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /**
     * Reads exactly indexes 0 to 6: a shorter array throws ArrayIndexOutOfBoundsException, extra
     * entries are ignored, and a null array throws NullPointerException.
     */
    public void setCallbacks(Callback[] callbacks) {
        try {
            this.CGLIB$CALLBACK_0 = (MethodInterceptor)callbacks[0];
            this.CGLIB$CALLBACK_1 = (MethodInterceptor)callbacks[1];
            this.CGLIB$CALLBACK_2 = (NoOp)callbacks[2];
            this.CGLIB$CALLBACK_3 = (Dispatcher)callbacks[3];
            this.CGLIB$CALLBACK_4 = (Dispatcher)callbacks[4];
            this.CGLIB$CALLBACK_5 = (MethodInterceptor)callbacks[5];
            this.CGLIB$CALLBACK_6 = (MethodInterceptor)callbacks[6];
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    // Rethrows any throwable unchecked, bypassing checked-exception rules.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
