/*
 * Gives Spring's CGLIB FastClass a way to call the methods and constructor of
 * ReferenceSequenceConfig without reflection. A caller first turns a method into an integer index
 * with one of the getIndex overloads. It then passes that index, a target and the arguments to
 * invoke, and newInstance does the same for the constructor. Method indices 0 to 3 must agree
 * across getIndex, invoke and getMaxIndex.
 */
package net.ralvoria.config;

import java.lang.reflect.InvocationTargetException;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.cglib.core.Signature;
import org.springframework.cglib.reflect.FastClass;

public class ReferenceSequenceConfig$$SpringCGLIB$$FastClass$$0 extends FastClass {
    public BeanFactory $$beanFactory;

    public ReferenceSequenceConfig$$SpringCGLIB$$FastClass$$0(Class type) {
        super(type);
    }

    /**
     * Looks up by the full name-plus-descriptor string. The switch picks a case by the string's
     * hash code, and the equals check then rejects any other descriptor that shares that hash. An
     * unknown signature gives -1.
     */
    public int getIndex(Signature signature) {
        String descriptor = signature.toString();
        switch(descriptor.hashCode()) {
            case 1171710711:
                if (descriptor.equals("referenceFiles(Lnet/ralvoria/config/ReferenceProperties;)Ljava/util/Map;")) {
                    return 0;
                }
                break;
            case 1826985398:
                if (descriptor.equals("equals(Ljava/lang/Object;)Z")) {
                    return 1;
                }
                break;
            case 1913648695:
                if (descriptor.equals("toString()Ljava/lang/String;")) {
                    return 2;
                }
                break;
            case 1984935277:
                if (descriptor.equals("hashCode()I")) {
                    return 3;
                }
        }

        return -1;
    }

    /**
     * A match needs the name, the parameter count and, for one-argument methods, the fully
     * qualified parameter class name. For example, referenceFiles with a String parameter returns
     * -1.
     */
    public int getIndex(String methodName, Class[] parameterTypes) {
        switch(methodName.hashCode()) {
            case -1923390996:
                if (methodName.equals("referenceFiles")) {
                    switch (parameterTypes.length) {
                        case 1:
                            if (parameterTypes[0].getName().equals("net.ralvoria.config.ReferenceProperties")) {
                                return 0;
                            }
                    }
                }
                break;
            case -1776922004:
                if (methodName.equals("toString")) {
                    switch (parameterTypes.length) {
                        case 0:
                            return 2;
                    }
                }
                break;
            case -1295482945:
                if (methodName.equals("equals")) {
                    switch (parameterTypes.length) {
                        case 1:
                            if (parameterTypes[0].getName().equals("java.lang.Object")) {
                                return 1;
                            }
                    }
                }
                break;
            case 147696667:
                if (methodName.equals("hashCode")) {
                    switch (parameterTypes.length) {
                        case 0:
                            return 3;
                    }
                }
        }

        return -1;
    }

    /**
     * Only the no-argument constructor exists, at index 0, which matches the single case in
     * newInstance.
     */
    public int getIndex(Class[] parameterTypes) {
        switch(parameterTypes.length) {
            case 0:
                return 0;
            default:
                return -1;
        }
    }

    public Object invoke(int index, Object target, Object[] args) throws InvocationTargetException {
        // The cast is outside the try, so a target of another type throws ClassCastException
        // unwrapped. Failures inside the called method come back wrapped in
        // InvocationTargetException.
        ReferenceSequenceConfig config = (ReferenceSequenceConfig)target;

        try {
            switch(index) {
                case 0:
                    return config.referenceFiles((ReferenceProperties)args[0]);
                case 1:
                    return config.equals(args[0]);
                case 2:
                    return config.toString();
                case 3:
                    // The int result is boxed to fit the Object return type.
                    return config.hashCode();
            }
        } catch (Throwable e) {
            throw new InvocationTargetException(e);
        }

        // Reached only for an index outside 0 to 3.
        throw new IllegalArgumentException("Cannot find matching method/constructor");
    }

    public Object newInstance(int index, Object[] args) throws InvocationTargetException {
        try {
            switch(index) {
                case 0:
                    return new ReferenceSequenceConfig();
            }
        } catch (Throwable e) {
            throw new InvocationTargetException(e);
        }

        throw new IllegalArgumentException("Cannot find matching method/constructor");
    }

    /**
     * This is the highest method index handed out, so valid method indices run from 0 to 3.
     */
    public int getMaxIndex() {
        return 3;
    }
}
