/*
 * Lets Spring's CGLIB FastClass call the methods and no-argument constructor of
 * VariantTableEngineConfiguration through integer indexes and a switch, instead of Java
 * reflection. Callers first resolve an index with a getIndex method, then pass it to invoke or
 * newInstance. The numbering must therefore agree everywhere: 0 is variantTableQueryEngine, 1
 * equals, 2 toString and 3 hashCode.
 */
package net.ralvoria.desktop.table;

import java.lang.reflect.InvocationTargetException;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.cglib.core.Signature;
import org.springframework.cglib.reflect.FastClass;

public class VariantTableEngineConfiguration$$SpringCGLIB$$FastClass$$0 extends FastClass
{
   public Object invoke(int index, Object target, Object[] arguments) throws InvocationTargetException {
      // This cast sits outside the try, so a wrong target type throws ClassCastException
      // unwrapped.
      VariantTableEngineConfiguration configuration = (VariantTableEngineConfiguration)target;

      try {
         switch(index) {
         case 0:
            // Any Number is accepted as the argument; a Long, for example, is narrowed by
            // intValue.
            return configuration.variantTableQueryEngine(((Number)arguments[0]).intValue());
         case 1:
            return configuration.equals(arguments[0]);
         case 2:
            return configuration.toString();
         case 3:
            return configuration.hashCode();
         }
      } catch (Throwable e) {
         // Failures inside the call, including a bad argument cast, reach the caller wrapped in
         // InvocationTargetException.
         throw new InvocationTargetException(e);
      }

      // Reached for any index outside 0 to 3.
      throw new IllegalArgumentException("Cannot find matching method/constructor");
   }

   public Object newInstance(int index, Object[] arguments) throws InvocationTargetException {
      try {
         switch(index) {
         case 0:
            return new VariantTableEngineConfiguration();
         }
      } catch (Throwable e) {
         throw new InvocationTargetException(e);
      }

      throw new IllegalArgumentException("Cannot find matching method/constructor");
   }

   public int getIndex(Signature signature) {
      String descriptor = signature.toString();
      // The hash code narrows the candidates, and equals then rules out a colliding string;
      // unknown signatures give -1.
      switch(descriptor.hashCode()) {
      case 197588502:
         if (descriptor.equals("variantTableQueryEngine(I)Lnet/ralvoria/desktop/table/core/VariantTableQueryEngine;")) {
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

   public int getIndex(String name, Class[] parameterTypes) {
      int index = -1;
      switch(name.hashCode()) {
      case -1776922004:
         if (name.equals("toString")) {
            switch(parameterTypes.length) {
            case 0:
               index = 2;
               return index;
            }
         }
         break;
      case -1295482945:
         if (name.equals("equals")) {
            switch(parameterTypes.length) {
            case 1:
               // Parameter types are matched by class name, so only equals(Object) gets index 1.
               if (parameterTypes[0].getName().equals("java.lang.Object")) {
                  index = 1;
                  return index;
               }
            }
         }
         break;
      case -377253087:
         if (name.equals("variantTableQueryEngine")) {
            switch(parameterTypes.length) {
            case 1:
               // Only primitive int matches; a parameter type of Integer, named java.lang.Integer,
               // gives -1.
               if (parameterTypes[0].getName().equals("int")) {
                  index = 0;
                  return index;
               }
            }
         }
         break;
      case 147696667:
         if (name.equals("hashCode")) {
            switch(parameterTypes.length) {
            case 0:
               index = 3;
               return index;
            }
         }
      }

      return index;
   }

   /**
    * An empty array means the no-argument constructor, which is index 0 in newInstance; any other
    * length gives -1.
    */
   public int getIndex(Class[] parameterTypes) {
      int index = -1;
      switch(parameterTypes.length) {
      case 0:
         index = 0;
      }

      return index;
   }

   public BeanFactory $$beanFactory;

   /**
    * Highest method index that invoke accepts.
    */
   public int getMaxIndex() {
      return 3;
   }

   public VariantTableEngineConfiguration$$SpringCGLIB$$FastClass$$0(Class type) {
      super(type);
   }
}
