/*
 * Subclasses GeneBeamSampleClient as a Spring CGLIB proxy. Calls to its nine client methods,
 * toString and clone go to the MethodInterceptor in callback slot 0. equals and hashCode go to
 * slots 5 and 6, and the Advised and TargetClassAware methods go to whatever the Dispatcher in
 * slot 4 returns. A static initializer first resolves a reflective Method and a MethodProxy for
 * each intercepted method, so an interceptor can reach the superclass code through the final
 * CGLIB$name$n accessors. Callbacks reach an instance through CGLIB$BIND_CALLBACKS, which copies
 * an array from a thread-local or a static slot. The Factory methods at the end build new
 * instances and read or replace the seven callback fields.
 */
package net.ralvoria.remote.sample;

import am.ralvoria.dto.upload.InitiateUploadResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.nio.file.Path;
import java.util.List;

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
 * Extends the client so that callers holding a GeneBeamSampleClient reference get interception
 * transparently. It also implements Spring AOP's proxy interfaces and the spring-retry Retryable
 * marker, and CGLIB's Factory for creating sibling instances with different callbacks.
 */
public class GeneBeamSampleClient$$SpringCGLIB$$0
extends GeneBeamSampleClient
implements Retryable,
SpringProxy,
Advised,
Factory {
    /**
     * Set to true by the first CGLIB$BIND_CALLBACKS call on this instance, even when no callback
     * array is found. Later calls therefore never re-read the thread-local or static arrays. Being
     * an uninitialized field, it is still false while the superclass constructor runs.
     */
    private boolean CGLIB$BOUND;
    public static Object CGLIB$FACTORY_DATA;
    /**
     * Holds a callback array only for the duration of a newInstance call on the current thread.
     * The constructor's bind step reads it, so another thread constructing an instance at the same
     * moment does not see this thread's array.
     */
    private static ThreadLocal CGLIB$THREAD_CALLBACKS;
    /**
     * Fallback array used by CGLIB$BIND_CALLBACKS when the current thread has none set. It is
     * shared by every instance bound afterwards.
     */
    private static Callback[] CGLIB$STATIC_CALLBACKS;
    /**
     * Interceptor for the nine client methods plus toString and clone. When null after binding,
     * those methods call the superclass directly.
     */
    private MethodInterceptor CGLIB$CALLBACK_0;
    private MethodInterceptor CGLIB$CALLBACK_1;
    private NoOp CGLIB$CALLBACK_2;
    private Dispatcher CGLIB$CALLBACK_3;
    /**
     * Supplies, on each call, the object that the Advised and TargetClassAware methods below
     * delegate to. CGLIB invokes a Dispatcher's loadObject every time rather than caching its
     * result.
     */
    private Dispatcher CGLIB$CALLBACK_4;
    /**
     * Interceptor consulted only by equals; its result is unboxed with null treated as false.
     */
    private MethodInterceptor CGLIB$CALLBACK_5;
    /**
     * Interceptor consulted only by hashCode; its result is read as a Number with null treated as
     * 0.
     */
    private MethodInterceptor CGLIB$CALLBACK_6;
    private static Object CGLIB$CALLBACK_FILTER;
    /**
     * Each Method/MethodProxy pair describes one intercepted method. The Method is handed to the
     * interceptor as the called method, and the MethodProxy lets the interceptor invoke the
     * matching CGLIB$ accessor, and so the superclass body, without reflection.
     */
    private static Method CGLIB$listFiles$0$Method;
    private static MethodProxy CGLIB$listFiles$0$Proxy;
    /**
     * Shared zero-length argument array passed for the no-argument methods toString, hashCode and
     * clone, so those calls allocate no array.
     */
    private static Object[] CGLIB$emptyArgs;
    private static Method CGLIB$uploadArt$1$Method;
    private static MethodProxy CGLIB$uploadArt$1$Proxy;
    private static Method CGLIB$uploadPart$2$Method;
    private static MethodProxy CGLIB$uploadPart$2$Proxy;
    private static Method CGLIB$initiateUpload$3$Method;
    private static MethodProxy CGLIB$initiateUpload$3$Proxy;
    private static Method CGLIB$completeUpload$4$Method;
    private static MethodProxy CGLIB$completeUpload$4$Proxy;
    private static Method CGLIB$listManagedFiles$5$Method;
    private static MethodProxy CGLIB$listManagedFiles$5$Proxy;
    private static Method CGLIB$createSample$6$Method;
    private static MethodProxy CGLIB$createSample$6$Proxy;
    private static Method CGLIB$uploadManagedFile$7$Method;
    private static MethodProxy CGLIB$uploadManagedFile$7$Proxy;
    private static Method CGLIB$listArtFiles$8$Method;
    private static MethodProxy CGLIB$listArtFiles$8$Proxy;
    private static Method CGLIB$equals$9$Method;
    private static MethodProxy CGLIB$equals$9$Proxy;
    private static Method CGLIB$toString$10$Method;
    private static MethodProxy CGLIB$toString$10$Proxy;
    private static Method CGLIB$hashCode$11$Method;
    private static MethodProxy CGLIB$hashCode$11$Proxy;
    private static Method CGLIB$clone$12$Method;
    private static MethodProxy CGLIB$clone$12$Proxy;

    /**
     * Runs once from the static initializer and fills every static Method and MethodProxy field
     * before any instance can be intercepted. Object's four methods are resolved first, then the
     * client's nine. Any failure, such as a method missing from the superclass, is rethrown
     * unchanged and fails class initialization.
     */
    static void CGLIB$STATICHOOK17() {
        try {
            CGLIB$THREAD_CALLBACKS = new ThreadLocal();
            CGLIB$emptyArgs = new Object[0];
            Class proxyClass = Class.forName("net.ralvoria.remote.sample.GeneBeamSampleClient$$SpringCGLIB$$0");
            Class objectClass = Class.forName("java.lang.Object");
            // findMethods takes name/descriptor pairs and returns matches in the order of the
            // pairs, so index 0 is equals, 1 toString, 2 hashCode and 3 clone. The assignments
            // below rely on that order.
            Method[] objectMethods = ReflectUtils.findMethods(new String[]{"equals", "(Ljava/lang/Object;)Z", "toString", "()Ljava/lang/String;", "hashCode", "()I", "clone", "()Ljava/lang/Object;"}, objectClass.getDeclaredMethods());
            CGLIB$equals$9$Method = objectMethods[0];
            // MethodProxy.create links the overridden method name to the accessor name given last.
            // Here, calling invokeSuper on this proxy for equals runs CGLIB$equals$9, which calls
            // Object.equals.
            CGLIB$equals$9$Proxy = MethodProxy.create(objectClass, proxyClass, "(Ljava/lang/Object;)Z", "equals", "CGLIB$equals$9");
            CGLIB$toString$10$Method = objectMethods[1];
            CGLIB$toString$10$Proxy = MethodProxy.create(objectClass, proxyClass, "()Ljava/lang/String;", "toString", "CGLIB$toString$10");
            CGLIB$hashCode$11$Method = objectMethods[2];
            CGLIB$hashCode$11$Proxy = MethodProxy.create(objectClass, proxyClass, "()I", "hashCode", "CGLIB$hashCode$11");
            CGLIB$clone$12$Method = objectMethods[3];
            CGLIB$clone$12$Proxy = MethodProxy.create(objectClass, proxyClass, "()Ljava/lang/Object;", "clone", "CGLIB$clone$12");
            Class targetClass = Class.forName("net.ralvoria.remote.sample.GeneBeamSampleClient");
            // Descriptors use JVM notation: J is long, Z is boolean, V is void and Lx; is a class.
            // For example "(Ljava/lang/String;Ljava/nio/file/Path;JJ)Ljava/lang/String;" selects
            // uploadPart(String, Path, long, long) returning String. The nine results land at
            // indices 0 to 8 in this order.
            Method[] targetMethods = ReflectUtils.findMethods(new String[]{"listFiles", "(Ljava/lang/String;)Lnet/ralvoria/remote/sample/SampleFilesCarrier;", "uploadArt", "(Ljava/lang/String;Ljava/nio/file/Path;)V", "uploadPart", "(Ljava/lang/String;Ljava/nio/file/Path;JJ)Ljava/lang/String;", "initiateUpload", "(Ljava/lang/String;Ljava/lang/String;JZ)Lam/ralvoria/dto/upload/InitiateUploadResponse;", "completeUpload", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/List;)V", "listManagedFiles", "(Ljava/lang/Integer;Lnet/ralvoria/remote/sample/ManagedFileType;)Ljava/util/List;", "createSample", "(Lnet/ralvoria/remote/sample/CreateSampleRequest;)Lnet/ralvoria/remote/sample/SampleSummary;", "uploadManagedFile", "(Ljava/lang/Integer;Lnet/ralvoria/remote/sample/ManagedFileType;Ljava/nio/file/Path;)Lnet/ralvoria/remote/sample/ManagedFile;", "listArtFiles", "(Ljava/lang/String;)Ljava/util/List;"}, targetClass.getDeclaredMethods());
            CGLIB$listFiles$0$Method = targetMethods[0];
            CGLIB$listFiles$0$Proxy = MethodProxy.create(targetClass, proxyClass, "(Ljava/lang/String;)Lnet/ralvoria/remote/sample/SampleFilesCarrier;", "listFiles", "CGLIB$listFiles$0");
            CGLIB$uploadArt$1$Method = targetMethods[1];
            CGLIB$uploadArt$1$Proxy = MethodProxy.create(targetClass, proxyClass, "(Ljava/lang/String;Ljava/nio/file/Path;)V", "uploadArt", "CGLIB$uploadArt$1");
            CGLIB$uploadPart$2$Method = targetMethods[2];
            CGLIB$uploadPart$2$Proxy = MethodProxy.create(targetClass, proxyClass, "(Ljava/lang/String;Ljava/nio/file/Path;JJ)Ljava/lang/String;", "uploadPart", "CGLIB$uploadPart$2");
            CGLIB$initiateUpload$3$Method = targetMethods[3];
            CGLIB$initiateUpload$3$Proxy = MethodProxy.create(targetClass, proxyClass, "(Ljava/lang/String;Ljava/lang/String;JZ)Lam/ralvoria/dto/upload/InitiateUploadResponse;", "initiateUpload", "CGLIB$initiateUpload$3");
            CGLIB$completeUpload$4$Method = targetMethods[4];
            CGLIB$completeUpload$4$Proxy = MethodProxy.create(targetClass, proxyClass, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/List;)V", "completeUpload", "CGLIB$completeUpload$4");
            CGLIB$listManagedFiles$5$Method = targetMethods[5];
            CGLIB$listManagedFiles$5$Proxy = MethodProxy.create(targetClass, proxyClass, "(Ljava/lang/Integer;Lnet/ralvoria/remote/sample/ManagedFileType;)Ljava/util/List;", "listManagedFiles", "CGLIB$listManagedFiles$5");
            CGLIB$createSample$6$Method = targetMethods[6];
            CGLIB$createSample$6$Proxy = MethodProxy.create(targetClass, proxyClass, "(Lnet/ralvoria/remote/sample/CreateSampleRequest;)Lnet/ralvoria/remote/sample/SampleSummary;", "createSample", "CGLIB$createSample$6");
            CGLIB$uploadManagedFile$7$Method = targetMethods[7];
            CGLIB$uploadManagedFile$7$Proxy = MethodProxy.create(targetClass, proxyClass, "(Ljava/lang/Integer;Lnet/ralvoria/remote/sample/ManagedFileType;Ljava/nio/file/Path;)Lnet/ralvoria/remote/sample/ManagedFile;", "uploadManagedFile", "CGLIB$uploadManagedFile$7");
            CGLIB$listArtFiles$8$Method = targetMethods[8];
            CGLIB$listArtFiles$8$Proxy = MethodProxy.create(targetClass, proxyClass, "(Ljava/lang/String;)Ljava/util/List;", "listArtFiles", "CGLIB$listArtFiles$8");
            return;
        }
        catch (Throwable throwable) {
            // rethrow$ lets the checked Throwable escape a method that declares none, so the
            // original exception type reaches class initialization unwrapped.
            throw rethrow$(throwable);
        }
    }

    /**
     * Accessor that MethodProxy targets for listFiles. It calls the superclass body, so an
     * interceptor can proceed to the real call without recursing into the overriding method below.
     */
    final SampleFilesCarrier CGLIB$listFiles$0(String id) {
        return super.listFiles(id);
    }

    /**
     * Routes listFiles through the slot 0 interceptor, passing the argument in a one-element
     * array, and casts the result back to SampleFilesCarrier. A wrong returned type surfaces as a
     * ClassCastException.
     */
    @Override
    public final SampleFilesCarrier listFiles(String id) {
        try {
            MethodInterceptor methodInterceptor = this.CGLIB$CALLBACK_0;
            // A null field may mean the instance has not been bound yet, for example during the
            // superclass constructor. Binding here and re-reading the field covers that case.
            if (methodInterceptor == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                methodInterceptor = this.CGLIB$CALLBACK_0;
            }
            if (methodInterceptor != null) {
                return (SampleFilesCarrier)methodInterceptor.intercept(this, CGLIB$listFiles$0$Method, new Object[]{id}, CGLIB$listFiles$0$Proxy);
            }
            // Reached only when binding found no callback array, so the proxy behaves like the
            // plain superclass.
            return super.listFiles(id);
        }
        catch (RuntimeException | Error e) {
            // Unchecked throwables from the interceptor or superclass propagate unchanged.
            throw e;
        }
        catch (Throwable e) {
            // intercept is declared to throw Throwable. A checked exception that listFiles does
            // not declare cannot propagate as-is in Java, so it is wrapped.
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Accessor reached through CGLIB$uploadArt$1$Proxy to run the superclass uploadArt.
     */
    final void CGLIB$uploadArt$1(String id, Path path) {
        super.uploadArt(id, path);
    }

    /**
     * Forwards uploadArt with its id and path to the slot 0 interceptor. Whatever the interceptor
     * returns is discarded because the method is void.
     */
    @Override
    public final void uploadArt(String id, Path path) {
        try {
            MethodInterceptor methodInterceptor = this.CGLIB$CALLBACK_0;
            if (methodInterceptor == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                methodInterceptor = this.CGLIB$CALLBACK_0;
            }
            if (methodInterceptor != null) {
                methodInterceptor.intercept(this, CGLIB$uploadArt$1$Method, new Object[]{id, path}, CGLIB$uploadArt$1$Proxy);
                return;
            }
            super.uploadArt(id, path);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Accessor for uploadPart; it keeps the superclass's IOException declaration so invokeSuper
     * can surface it.
     */
    final String CGLIB$uploadPart$2(String id, Path path, long offset, long length) throws IOException {
        return super.uploadPart(id, path, offset, length);
    }

    /**
     * Sends uploadPart through the slot 0 interceptor and expects a String back. IOException is
     * declared here, so it passes through unchanged instead of being wrapped.
     */
    @Override
    public final String uploadPart(String id, Path path, long offset, long length) throws IOException {
        try {
            MethodInterceptor methodInterceptor = this.CGLIB$CALLBACK_0;
            if (methodInterceptor == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                methodInterceptor = this.CGLIB$CALLBACK_0;
            }
            if (methodInterceptor != null) {
                // The two long arguments are autoboxed to Long inside the argument array, e.g.
                // offset 0 and length 5242880 become Long values. The interceptor sees objects,
                // not primitives.
                return (String)methodInterceptor.intercept(this, CGLIB$uploadPart$2$Method, new Object[]{id, path, offset, length}, CGLIB$uploadPart$2$Proxy);
            }
            return super.uploadPart(id, path, offset, length);
        }
        catch (RuntimeException | Error | IOException e) {
            // IOException joins the unchecked types here because uploadPart declares it; only
            // other checked exceptions are wrapped below.
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Accessor MethodProxy uses to run the superclass initiateUpload.
     */
    final InitiateUploadResponse CGLIB$initiateUpload$3(String id, String name, long size, boolean flag) {
        return super.initiateUpload(id, name, size, flag);
    }

    /**
     * Passes initiateUpload's four arguments to the slot 0 interceptor and casts its result to
     * InitiateUploadResponse.
     */
    @Override
    public final InitiateUploadResponse initiateUpload(String id, String name, long size, boolean flag) {
        try {
            MethodInterceptor methodInterceptor = this.CGLIB$CALLBACK_0;
            if (methodInterceptor == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                methodInterceptor = this.CGLIB$CALLBACK_0;
            }
            if (methodInterceptor != null) {
                // size is boxed to Long and flag to Boolean in the argument array.
                return (InitiateUploadResponse)methodInterceptor.intercept(this, CGLIB$initiateUpload$3$Method, new Object[]{id, name, size, flag}, CGLIB$initiateUpload$3$Proxy);
            }
            return super.initiateUpload(id, name, size, flag);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Accessor for completeUpload; the list parameter is a raw List here, matching the erased
     * descriptor java/util/List.
     */
    final void CGLIB$completeUpload$4(String id, String name, String uploadId, List parts) {
        super.completeUpload(id, name, uploadId, parts);
    }

    /**
     * Sends completeUpload through the slot 0 interceptor; as a void method it ignores the
     * returned value and returns right after the call.
     */
    @Override
    public final void completeUpload(String id, String name, String uploadId, List parts) {
        try {
            MethodInterceptor methodInterceptor = this.CGLIB$CALLBACK_0;
            if (methodInterceptor == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                methodInterceptor = this.CGLIB$CALLBACK_0;
            }
            if (methodInterceptor != null) {
                methodInterceptor.intercept(this, CGLIB$completeUpload$4$Method, new Object[]{id, name, uploadId, parts}, CGLIB$completeUpload$4$Proxy);
                return;
            }
            super.completeUpload(id, name, uploadId, parts);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Accessor that runs the superclass listManagedFiles for invokeSuper.
     */
    final List CGLIB$listManagedFiles$5(Integer sampleId, ManagedFileType managedFileType) {
        return super.listManagedFiles(sampleId, managedFileType);
    }

    /**
     * Routes listManagedFiles through the slot 0 interceptor and returns its result as a raw List;
     * element types are not checked here.
     */
    @Override
    public final List listManagedFiles(Integer sampleId, ManagedFileType managedFileType) {
        try {
            MethodInterceptor methodInterceptor = this.CGLIB$CALLBACK_0;
            if (methodInterceptor == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                methodInterceptor = this.CGLIB$CALLBACK_0;
            }
            if (methodInterceptor != null) {
                return (List)methodInterceptor.intercept(this, CGLIB$listManagedFiles$5$Method, new Object[]{sampleId, managedFileType}, CGLIB$listManagedFiles$5$Proxy);
            }
            return super.listManagedFiles(sampleId, managedFileType);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Accessor that runs the superclass createSample for invokeSuper.
     */
    final SampleSummary CGLIB$createSample$6(CreateSampleRequest createSampleRequest) {
        return super.createSample(createSampleRequest);
    }

    /**
     * Hands the CreateSampleRequest to the slot 0 interceptor and casts the returned object to
     * SampleSummary.
     */
    @Override
    public final SampleSummary createSample(CreateSampleRequest createSampleRequest) {
        try {
            MethodInterceptor methodInterceptor = this.CGLIB$CALLBACK_0;
            if (methodInterceptor == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                methodInterceptor = this.CGLIB$CALLBACK_0;
            }
            if (methodInterceptor != null) {
                return (SampleSummary)methodInterceptor.intercept(this, CGLIB$createSample$6$Method, new Object[]{createSampleRequest}, CGLIB$createSample$6$Proxy);
            }
            return super.createSample(createSampleRequest);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Accessor that runs the superclass uploadManagedFile for invokeSuper.
     */
    final ManagedFile CGLIB$uploadManagedFile$7(Integer sampleId, ManagedFileType managedFileType, Path path) {
        return super.uploadManagedFile(sampleId, managedFileType, path);
    }

    /**
     * Routes uploadManagedFile's sample id, file type and path through the slot 0 interceptor,
     * returning a ManagedFile.
     */
    @Override
    public final ManagedFile uploadManagedFile(Integer sampleId, ManagedFileType managedFileType, Path path) {
        try {
            MethodInterceptor methodInterceptor = this.CGLIB$CALLBACK_0;
            if (methodInterceptor == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                methodInterceptor = this.CGLIB$CALLBACK_0;
            }
            if (methodInterceptor != null) {
                return (ManagedFile)methodInterceptor.intercept(this, CGLIB$uploadManagedFile$7$Method, new Object[]{sampleId, managedFileType, path}, CGLIB$uploadManagedFile$7$Proxy);
            }
            return super.uploadManagedFile(sampleId, managedFileType, path);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Accessor that runs the superclass listArtFiles for invokeSuper.
     */
    final List CGLIB$listArtFiles$8(String id) {
        return super.listArtFiles(id);
    }

    /**
     * Routes listArtFiles through the slot 0 interceptor and returns the result as a raw List.
     */
    @Override
    public final List listArtFiles(String id) {
        try {
            MethodInterceptor methodInterceptor = this.CGLIB$CALLBACK_0;
            if (methodInterceptor == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                methodInterceptor = this.CGLIB$CALLBACK_0;
            }
            if (methodInterceptor != null) {
                return (List)methodInterceptor.intercept(this, CGLIB$listArtFiles$8$Method, new Object[]{id}, CGLIB$listArtFiles$8$Proxy);
            }
            return super.listArtFiles(id);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Accessor through which equals can reach Object.equals, i.e. reference identity unless the
     * superclass overrides it.
     */
    final boolean CGLIB$equals$9(Object other) {
        return super.equals(other);
    }

    /**
     * Uses slot 5 rather than slot 0, so equality can be handled separately from the client
     * methods.
     */
    @Override
    public final boolean equals(Object other) {
        try {
            MethodInterceptor methodInterceptor = this.CGLIB$CALLBACK_5;
            if (methodInterceptor == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                methodInterceptor = this.CGLIB$CALLBACK_5;
            }
            if (methodInterceptor != null) {
                Object result = methodInterceptor.intercept(this, CGLIB$equals$9$Method, new Object[]{other}, CGLIB$equals$9$Proxy);
                // A null result is read as false instead of failing to unbox; any non-null result
                // must be a Boolean.
                return result == null ? false : (Boolean)result;
            }
            return super.equals(other);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Accessor through which toString can reach the superclass toString.
     */
    final String CGLIB$toString$10() {
        return super.toString();
    }

    /**
     * toString shares the slot 0 interceptor with the client methods.
     */
    @Override
    public final String toString() {
        try {
            MethodInterceptor methodInterceptor = this.CGLIB$CALLBACK_0;
            if (methodInterceptor == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                methodInterceptor = this.CGLIB$CALLBACK_0;
            }
            if (methodInterceptor != null) {
                // No arguments, so the shared empty array is passed instead of a new one.
                return (String)methodInterceptor.intercept(this, CGLIB$toString$10$Method, CGLIB$emptyArgs, CGLIB$toString$10$Proxy);
            }
            return super.toString();
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Accessor through which hashCode can reach the superclass hashCode.
     */
    final int CGLIB$hashCode$11() {
        return super.hashCode();
    }

    /**
     * Uses slot 6, the counterpart of equals' slot 5.
     */
    @Override
    public final int hashCode() {
        try {
            MethodInterceptor methodInterceptor = this.CGLIB$CALLBACK_6;
            if (methodInterceptor == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                methodInterceptor = this.CGLIB$CALLBACK_6;
            }
            if (methodInterceptor != null) {
                Object result = methodInterceptor.intercept(this, CGLIB$hashCode$11$Method, CGLIB$emptyArgs, CGLIB$hashCode$11$Proxy);
                // Any Number is accepted and narrowed with intValue, e.g. a Long of 4294967297
                // becomes 1. Null becomes 0.
                return result == null ? 0 : ((Number)result).intValue();
            }
            return super.hashCode();
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Accessor through which clone can reach Object.clone, which throws CloneNotSupportedException
     * unless the class is Cloneable.
     */
    final Object CGLIB$clone$12() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * clone stays protected as in Object and routes through the slot 0 interceptor; the result is
     * returned uncast.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        try {
            MethodInterceptor methodInterceptor = this.CGLIB$CALLBACK_0;
            if (methodInterceptor == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                methodInterceptor = this.CGLIB$CALLBACK_0;
            }
            if (methodInterceptor != null) {
                return methodInterceptor.intercept(this, CGLIB$clone$12$Method, CGLIB$emptyArgs, CGLIB$clone$12$Proxy);
            }
            return super.clone();
        }
        catch (RuntimeException | Error | CloneNotSupportedException e) {
            // CloneNotSupportedException is declared by clone, so it passes through unwrapped.
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Maps a method signature to its MethodProxy. A caller holding only a name and descriptor can
     * thus find the proxy for the thirteen intercepted methods. Any other signature yields null.
     */
    public static MethodProxy CGLIB$findMethodProxy(Signature signature) {
        String descriptor = signature.toString();
        // The case labels are the String hash codes of the descriptors they test. The switch
        // narrows the search and the equals check below rules out a different string sharing that
        // hash.
        switch (descriptor.hashCode()) {
            case -1921053579: {
                // On a hash match with different text, break leaves the switch and the method
                // falls through to return null.
                if (!descriptor.equals("uploadManagedFile(Ljava/lang/Integer;Lnet/ralvoria/remote/sample/ManagedFileType;Ljava/nio/file/Path;)Lnet/ralvoria/remote/sample/ManagedFile;")) break;
                return CGLIB$uploadManagedFile$7$Proxy;
            }
            case 824247228: {
                if (!descriptor.equals("uploadArt(Ljava/lang/String;Ljava/nio/file/Path;)V")) break;
                return CGLIB$uploadArt$1$Proxy;
            }
            case -693727750: {
                if (!descriptor.equals("listArtFiles(Ljava/lang/String;)Ljava/util/List;")) break;
                return CGLIB$listArtFiles$8$Proxy;
            }
            case 1826985398: {
                if (!descriptor.equals("equals(Ljava/lang/Object;)Z")) break;
                return CGLIB$equals$9$Proxy;
            }
            case 1895790795: {
                if (!descriptor.equals("listFiles(Ljava/lang/String;)Lnet/ralvoria/remote/sample/SampleFilesCarrier;")) break;
                return CGLIB$listFiles$0$Proxy;
            }
            case 174913300: {
                if (!descriptor.equals("createSample(Lnet/ralvoria/remote/sample/CreateSampleRequest;)Lnet/ralvoria/remote/sample/SampleSummary;")) break;
                return CGLIB$createSample$6$Proxy;
            }
            case -508378822: {
                if (!descriptor.equals("clone()Ljava/lang/Object;")) break;
                return CGLIB$clone$12$Proxy;
            }
            case -289094442: {
                if (!descriptor.equals("uploadPart(Ljava/lang/String;Ljava/nio/file/Path;JJ)Ljava/lang/String;")) break;
                return CGLIB$uploadPart$2$Proxy;
            }
            case 1984935277: {
                if (!descriptor.equals("hashCode()I")) break;
                return CGLIB$hashCode$11$Proxy;
            }
            case 1913648695: {
                if (!descriptor.equals("toString()Ljava/lang/String;")) break;
                return CGLIB$toString$10$Proxy;
            }
            case -1413799756: {
                if (!descriptor.equals("listManagedFiles(Ljava/lang/Integer;Lnet/ralvoria/remote/sample/ManagedFileType;)Ljava/util/List;")) break;
                return CGLIB$listManagedFiles$5$Proxy;
            }
            case -615654614: {
                if (!descriptor.equals("completeUpload(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/List;)V")) break;
                return CGLIB$completeUpload$4$Proxy;
            }
            case -1160514421: {
                if (!descriptor.equals("initiateUpload(Ljava/lang/String;Ljava/lang/String;JZ)Lam/ralvoria/dto/upload/InitiateUploadResponse;")) break;
                return CGLIB$initiateUpload$3$Proxy;
            }
        }
        // Unknown signatures, including the Advised methods that are not intercepted, give null.
        return null;
    }

    /**
     * Delegates to the Advised object the slot 4 Dispatcher returns, so advisor lookups read the
     * live proxy configuration rather than state held in this instance.
     */
    @Override
    public final int indexOf(Advisor advisor) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            // loadObject is called on every invocation and its result cast to Advised; a
            // Dispatcher returning another type fails here with ClassCastException.
            return ((Advised)dispatcher.loadObject()).indexOf(advisor);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Same delegation as indexOf(Advisor), looking up the position of an Advice instead.
     */
    @Override
    public final int indexOf(Advice advice) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).indexOf(advice);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Reports the frozen flag of the delegated Advised configuration.
     */
    @Override
    public final boolean isFrozen() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).isFrozen();
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Reports the pre-filtered flag of the delegated Advised configuration.
     */
    @Override
    public final boolean isPreFiltered() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).isPreFiltered();
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Writes the expose-proxy flag through to the delegated configuration; nothing is stored in
     * this instance.
     */
    @Override
    public final void setExposeProxy(boolean exposeProxy) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            ((Advised)dispatcher.loadObject()).setExposeProxy(exposeProxy);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Reports whether the delegated configuration proxies the target class.
     */
    @Override
    public final boolean isProxyTargetClass() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).isProxyTargetClass();
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns the advisor count of the delegated configuration.
     */
    @Override
    public final int getAdvisorCount() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).getAdvisorCount();
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Replaces an advisor in the delegated configuration; AopConfigException from the delegate is
     * unchecked and passes through.
     */
    @Override
    public final boolean replaceAdvisor(Advisor oldAdvisor, Advisor newAdvisor) throws AopConfigException {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).replaceAdvisor(oldAdvisor, newAdvisor);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns the delegated configuration's description string.
     */
    @Override
    public final String toProxyConfigString() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).toProxyConfigString();
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Writes the pre-filtered flag through to the delegated configuration.
     */
    @Override
    public final void setPreFiltered(boolean preFiltered) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            ((Advised)dispatcher.loadObject()).setPreFiltered(preFiltered);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Removes an Advice from the delegated configuration and returns its boolean result.
     */
    @Override
    public final boolean removeAdvice(Advice advice) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).removeAdvice(advice);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Swaps the target source on the delegated configuration; this proxy keeps no copy of it.
     */
    @Override
    public final void setTargetSource(TargetSource targetSource) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            ((Advised)dispatcher.loadObject()).setTargetSource(targetSource);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns the delegated configuration's advisor array as given by the delegate.
     */
    @Override
    public final Advisor[] getAdvisors() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).getAdvisors();
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Reads the expose-proxy flag from the delegated configuration.
     */
    @Override
    public final boolean isExposeProxy() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).isExposeProxy();
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Removes the advisor at an index in the delegated configuration; index errors come from the
     * delegate.
     */
    @Override
    public final void removeAdvisor(int index) throws AopConfigException {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            ((Advised)dispatcher.loadObject()).removeAdvisor(index);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Removes a specific advisor from the delegated configuration and returns whether the delegate
     * reported a change.
     */
    @Override
    public final boolean removeAdvisor(Advisor advisor) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).removeAdvisor(advisor);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Appends an Advice to the delegated configuration.
     */
    @Override
    public final void addAdvice(Advice advice) throws AopConfigException {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            ((Advised)dispatcher.loadObject()).addAdvice(advice);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Inserts an Advice at a position in the delegated configuration.
     */
    @Override
    public final void addAdvice(int position, Advice advice) throws AopConfigException {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            ((Advised)dispatcher.loadObject()).addAdvice(position, advice);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Inserts an Advisor at a position in the delegated configuration.
     */
    @Override
    public final void addAdvisor(int position, Advisor advisor) throws AopConfigException {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            ((Advised)dispatcher.loadObject()).addAdvisor(position, advisor);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Appends an Advisor to the delegated configuration.
     */
    @Override
    public final void addAdvisor(Advisor advisor) throws AopConfigException {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            ((Advised)dispatcher.loadObject()).addAdvisor(advisor);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns the target source held by the delegated configuration.
     */
    @Override
    public final TargetSource getTargetSource() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).getTargetSource();
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns the interfaces the delegated configuration lists as proxied.
     */
    @Override
    public final Class[] getProxiedInterfaces() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).getProxiedInterfaces();
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Asks the delegated configuration whether a given interface is proxied.
     */
    @Override
    public final boolean isInterfaceProxied(Class intf) {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            return ((Advised)dispatcher.loadObject()).isInterfaceProxied(intf);
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Implements TargetClassAware through the same slot 4 Dispatcher, so the delegate must
     * implement both Advised and TargetClassAware.
     */
    public final Class getTargetClass() {
        try {
            Dispatcher dispatcher = this.CGLIB$CALLBACK_4;
            if (dispatcher == null) {
                GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
                dispatcher = this.CGLIB$CALLBACK_4;
            }
            // Here the cast is to TargetClassAware rather than Advised.
            return ((TargetClassAware)dispatcher.loadObject()).getTargetClass();
        }
        catch (RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Mirrors the superclass's two-argument constructor so Spring can build the proxy with the
     * same dependencies as the plain client.
     */
    public GeneBeamSampleClient$$SpringCGLIB$$0(RestClient restClient, EnvironmentService environmentService) {
        super(restClient, environmentService);
        // Binding runs after the superclass constructor. Methods the superclass constructor calls
        // meanwhile find null fields and bind lazily instead.
        GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
    }

    /**
     * Stores an array for the current thread only; passing null clears it.
     */
    public static void CGLIB$SET_THREAD_CALLBACKS(Callback[] callbacks) {
        CGLIB$THREAD_CALLBACKS.set(callbacks);
    }

    /**
     * Sets the process-wide fallback array read by any instance bound later.
     */
    public static void CGLIB$SET_STATIC_CALLBACKS(Callback[] callbacks) {
        CGLIB$STATIC_CALLBACKS = callbacks;
    }

    /**
     * Copies callbacks into this instance's seven fields at most once.
     */
    private static final void CGLIB$BIND_CALLBACKS(Object instance) {
        GeneBeamSampleClient$$SpringCGLIB$$0 proxy = (GeneBeamSampleClient$$SpringCGLIB$$0)instance;
        if (!proxy.CGLIB$BOUND) {
            // The flag is set before the lookup, so an instance bound with no array available
            // stays callback-free even if arrays are set later.
            proxy.CGLIB$BOUND = true;
            // thread-local callbacks take precedence over the static ones
            Object callbacks = CGLIB$THREAD_CALLBACKS.get();
            // With neither source set, the fields remain null and the overriding methods that
            // check for null call the superclass directly.
            if (callbacks == null && (callbacks = CGLIB$STATIC_CALLBACKS) == null) {
                return;
            }
            // Slot order is fixed: 0, 1, 5 and 6 must be MethodInterceptors, 2 a NoOp, 3 and 4
            // Dispatchers. An array shorter than seven or with wrong types fails here.
            proxy.CGLIB$CALLBACK_6 = (MethodInterceptor)((Callback[])callbacks)[6];
            proxy.CGLIB$CALLBACK_5 = (MethodInterceptor)((Callback[])callbacks)[5];
            proxy.CGLIB$CALLBACK_4 = (Dispatcher)((Callback[])callbacks)[4];
            proxy.CGLIB$CALLBACK_3 = (Dispatcher)((Callback[])callbacks)[3];
            proxy.CGLIB$CALLBACK_2 = (NoOp)((Callback[])callbacks)[2];
            proxy.CGLIB$CALLBACK_1 = (MethodInterceptor)((Callback[])callbacks)[1];
            proxy.CGLIB$CALLBACK_0 = (MethodInterceptor)((Callback[])callbacks)[0];
        }
    }

    /**
     * Creates a sibling proxy with the given callbacks by exposing them on the thread-local for
     * the duration of construction.
     */
    public Object newInstance(Callback[] callbacks) {
        CGLIB$SET_THREAD_CALLBACKS(callbacks);
        // Constructs with null RestClient and EnvironmentService; whatever the superclass
        // constructor does with them runs here.
        GeneBeamSampleClient$$SpringCGLIB$$0 proxy = new GeneBeamSampleClient$$SpringCGLIB$$0(null, null);
        // Clearing afterwards keeps later constructions on this thread from picking up the same
        // callbacks.
        CGLIB$SET_THREAD_CALLBACKS(null);
        return proxy;
    }

    /**
     * A single callback cannot fill the seven slots this proxy needs, so this form is rejected
     * outright.
     */
    public Object newInstance(Callback callback) {
        throw new IllegalStateException("More than one callback object required");
    }

    /**
     * Picks the constructor from argumentTypes, which the proxy only supports for RestClient and
     * EnvironmentService in that order.
     */
    public Object newInstance(Class[] argumentTypes, Object[] arguments, Callback[] callbacks) {
        CGLIB$SET_THREAD_CALLBACKS(callbacks);
        switch (argumentTypes.length) {
            case 2: {
                // Types are compared by class name. A subclass of RestClient given as the declared
                // type, for example, does not match and ends in the exception below.
                if (!argumentTypes[0].getName().equals("org.springframework.web.client.RestClient")) break;
                if (!argumentTypes[1].getName().equals("net.ralvoria.service.EnvironmentService")) break;
                GeneBeamSampleClient$$SpringCGLIB$$0 proxy = new GeneBeamSampleClient$$SpringCGLIB$$0((RestClient)arguments[0], (EnvironmentService)arguments[1]);
                CGLIB$SET_THREAD_CALLBACKS(null);
                return proxy;
            }
        }
        // Reached for any arity other than two or any mismatched parameter type names.
        throw new IllegalArgumentException("Constructor not found");
    }

    /**
     * Binds first so a freshly created instance reports its callbacks rather than nulls. Indexes
     * outside 0 to 6 return null.
     */
    public Callback getCallback(int index) {
        GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
        switch (index) {
            case 0: {
                return this.CGLIB$CALLBACK_0;
            }
            case 1: {
                return this.CGLIB$CALLBACK_1;
            }
            case 2: {
                return this.CGLIB$CALLBACK_2;
            }
            case 3: {
                return this.CGLIB$CALLBACK_3;
            }
            case 4: {
                return this.CGLIB$CALLBACK_4;
            }
            case 5: {
                return this.CGLIB$CALLBACK_5;
            }
            case 6: {
                return this.CGLIB$CALLBACK_6;
            }
        }
        return null;
    }

    /**
     * Replaces a single slot without binding; a callback of the wrong type for its slot throws
     * ClassCastException. Other indexes are ignored.
     */
    public void setCallback(int index, Callback callback) {
        switch (index) {
            case 0: {
                this.CGLIB$CALLBACK_0 = (MethodInterceptor)callback;
                break;
            }
            case 1: {
                this.CGLIB$CALLBACK_1 = (MethodInterceptor)callback;
                break;
            }
            case 2: {
                this.CGLIB$CALLBACK_2 = (NoOp)callback;
                break;
            }
            case 3: {
                this.CGLIB$CALLBACK_3 = (Dispatcher)callback;
                break;
            }
            case 4: {
                this.CGLIB$CALLBACK_4 = (Dispatcher)callback;
                break;
            }
            case 5: {
                this.CGLIB$CALLBACK_5 = (MethodInterceptor)callback;
                break;
            }
            case 6: {
                this.CGLIB$CALLBACK_6 = (MethodInterceptor)callback;
            }
        }
    }

    /**
     * Returns a new array on each call, so changing it does not affect this instance; use
     * setCallbacks for that.
     */
    public Callback[] getCallbacks() {
        GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$BIND_CALLBACKS(this);
        return new Callback[]{this.CGLIB$CALLBACK_0, this.CGLIB$CALLBACK_1, this.CGLIB$CALLBACK_2, this.CGLIB$CALLBACK_3, this.CGLIB$CALLBACK_4, this.CGLIB$CALLBACK_5, this.CGLIB$CALLBACK_6};
    }

    /**
     * Requires at least seven entries with the same per-slot types as binding. The constructor has
     * already set CGLIB$BOUND, so a later bind does not overwrite these.
     */
    public void setCallbacks(Callback[] callbacks) {
        this.CGLIB$CALLBACK_0 = (MethodInterceptor)callbacks[0];
        this.CGLIB$CALLBACK_1 = (MethodInterceptor)callbacks[1];
        this.CGLIB$CALLBACK_2 = (NoOp)callbacks[2];
        this.CGLIB$CALLBACK_3 = (Dispatcher)callbacks[3];
        this.CGLIB$CALLBACK_4 = (Dispatcher)callbacks[4];
        this.CGLIB$CALLBACK_5 = (MethodInterceptor)callbacks[5];
        this.CGLIB$CALLBACK_6 = (MethodInterceptor)callbacks[6];
    }

    /**
     * Has no body and runs first in the static initializer.
     */
    static void CGLIB$STATICHOOK18() {
    }

    // Rethrows any throwable unchanged, bypassing checked-exception declarations.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked, so the throwable's real type, checked or not, propagates
        // without being declared or wrapped.
        throw (T)thrown;
    }

    static {
        // STATICHOOK17 must finish before instances are used, since the intercepting methods read
        // the static Method and MethodProxy fields it assigns.
        GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$STATICHOOK18();
        GeneBeamSampleClient$$SpringCGLIB$$0.CGLIB$STATICHOOK17();
    }
}
