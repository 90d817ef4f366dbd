/*
 * Maps the methods of JLineTerminalConfig to the fixed indexes 0 (terminal), 1 (progressCounter),
 * 2 (equals), 3 (toString) and 4 (hashCode), so a method can be looked up once and then called by
 * number. The getIndex overloads resolve a signature, a name with parameter types, or a
 * constructor parameter list to an index, or to -1 when nothing matches. invoke and newInstance
 * then switch on that same numbering, so lookup and dispatch must keep identical index values.
 */
package net.ralvoria.config;

import java.lang.reflect.InvocationTargetException;

import org.jline.terminal.Terminal;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.cglib.core.Signature;
import org.springframework.cglib.reflect.FastClass;

public class JLineTerminalConfig$$SpringCGLIB$$FastClass$$0 extends FastClass
{
    public BeanFactory $$beanFactory;
    public JLineTerminalConfig$$SpringCGLIB$$FastClass$$0(Class type) {
        super(type);
    }
    
    public int getIndex( Signature signature) {
        // Dispatches on the descriptor's hash, then confirms with equals.
        String descriptor = signature.toString();
        switch (descriptor.hashCode()) {
        case -2009292969:
            if (descriptor.equals("terminal()Lorg/jline/terminal/Terminal;")) {
                return 0;
            }
            break;
        case 796298573:
            if (descriptor.equals("progressCounter(Lorg/jline/terminal/Terminal;)Lnet/ralvoria/service/ProgressCounter;")) {
                return 1;
            }
            break;
        case 1826985398:
            if (descriptor.equals("equals(Ljava/lang/Object;)Z")) {
                return 2;
            }
            break;
        case 1913648695:
            if (descriptor.equals("toString()Ljava/lang/String;")) {
                return 3;
            }
            break;
        case 1984935277:
            if (descriptor.equals("hashCode()I")) {
                return 4;
            }
            break;
        }
        return -1;
    }

    /**
     * Matches the name first, then the parameter count, then the exact class name of a single
     * parameter; equals with a String parameter therefore yields -1.
     */
    public int getIndex( String name, Class[] parameterTypes) {
        switch (name.hashCode()) {
        case -1776922004:
            if (name.equals("toString")) {
                switch (parameterTypes.length) {
                case 0:
                    return 3;
                }
            }
            break;
        case -1295482945:
            if (name.equals("equals")) {
                switch (parameterTypes.length) {
                case 1:
                    if (parameterTypes[0].getName().equals("java.lang.Object")) {
                        return 2;
                    }
                    break;
                }
            }
            break;
        case -1181248900:
            if (name.equals("terminal")) {
                switch (parameterTypes.length) {
                case 0:
                    return 0;
                }
            }
            break;
        case -133050609:
            if (name.equals("progressCounter")) {
                switch (parameterTypes.length) {
                case 1:
                    if (parameterTypes[0].getName().equals("org.jline.terminal.Terminal")) {
                        return 1;
                    }
                    break;
                }
            }
            break;
        case 147696667:
            if (name.equals("hashCode")) {
                switch (parameterTypes.length) {
                case 0:
                    return 4;
                }
            }
            break;
        }
        return -1;
    }

    /**
     * Only the no-argument constructor is known, so an empty array gives 0 and any other length
     * gives -1.
     */
    public int getIndex( Class[] parameterTypes) {
        switch (parameterTypes.length) {
        case 0:
            return 0;
        }
        return -1;
    }

    public Object invoke( int index,  Object target,  Object[] args) throws InvocationTargetException {
        // This cast sits outside the try, so a target that is not a JLineTerminalConfig throws
        // ClassCastException unwrapped.
        JLineTerminalConfig targetBean = ((JLineTerminalConfig) target);
        // Any failure inside the try is wrapped in InvocationTargetException, including a bad cast
        // of args[0] for progressCounter.
        try {
            switch (index) {
            case 0:
                return targetBean.terminal();
            case 1:
                return targetBean.progressCounter(((Terminal) args[0]));
            case 2:
                return targetBean.equals(args[0]);
            case 3:
                return targetBean.toString();
            case 4:
                // The int result is boxed to an Integer, since invoke returns Object.
                return targetBean.hashCode();
            }
        } catch (Throwable ex) {
            throw new InvocationTargetException(ex);
        }
        // Reached only for an index outside 0 through 4.
        throw new IllegalArgumentException("Cannot find matching method/constructor");
    }

    public Object newInstance( int index,  Object[] args) throws InvocationTargetException {
        try {
            switch (index) {
            case 0:
                return new JLineTerminalConfig();
            }
        } catch (Throwable ex) {
            throw new InvocationTargetException(ex);
        }
        throw new IllegalArgumentException("Cannot find matching method/constructor");
    }

    public int getMaxIndex() {
        // Highest valid index, matching the largest value getIndex returns.
        return 4;
    }
    
}
