/*
 * Wraps Java reflection so that failed lookups and calls return null instead of throwing. Callers
 * look up a Class by name, then a public Method or Field on it, then invoke, read or construct.
 * Each step accepts the null from a failed earlier step and passes null along, so one null check
 * on the final result covers the chain. Failures are logged or their stack traces printed.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SAMethodReflector {
    private static final String TAG = "GM/MethodReflector";

    /**
     * Class.forName loads through the caller's class loader and runs the class's static
     * initializers the first time it is loaded.
     */
    public static Class<?> getClass(String keyClass) {
        Class<?> classObj=null;
        try {
            classObj = Class.forName(keyClass);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
			classObj = null;
        }
        return classObj;
    }

    /**
     * Only public methods, including inherited ones, are found. A missing class gives null before
     * any method lookup. Any exception from the lookup, not just a missing method, is logged and
     * turned into null.
     */
    public static Method getMethod(String keyClass, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        Class<?> classObj = getClass(keyClass);
        if (classObj != null) {
            try {
                method = classObj.getMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                Log.d(TAG, methodName + " NoSuchMethodException");
            } catch (Exception ex) {
                Log.d(TAG, "getMethod e : "  + ex.getMessage());
            }
        }
        return method;
    }

    /**
     * Here only a missing method is caught; other exceptions from getMethod reach the caller, and
     * keyClass must not be null.
     */
    public static <T> Method getMethod(Class<T> keyClass, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        try {
            method = keyClass.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, methodName + " NoSuchMethodException");
        }

        return method;
    }

    /**
     * Pass null as invoker for a static method. Null comes back for a null method, an exception
     * thrown inside the target or an access failure. It also comes back when the target itself
     * returns null or is void, so callers cannot tell these cases apart. Argument mismatch
     * exceptions are not caught here.
     */
    public static Object invoke(Object invoker, Method method, Object... parameters){
        if(method!=null) {
            try {
                return method.invoke(invoker, parameters);
            } catch (InvocationTargetException e) {
                Log.d(TAG, method.getName() + " InvocationTargetException");
            } catch (IllegalAccessException e) {
                Log.d(TAG, method.getName() + " IllegalAccessException");
            }
        }else {
            Log.d(TAG, "method is null");
        }
        return null;
    }

    /**
     * A null class or an unknown public field gives null; invoker may be null only for a static
     * field.
     */
    public static <T> Object getFieldValue(Class<T> keyClass, Object invoker, String fieldName){
        if(keyClass==null) return null;
        Object value = null;
        Field field = getField(keyClass, fieldName);
        if(field==null) return null;
        try {
            value = field.get(invoker);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static <T> Field getField(Class<T> keyClass, String fieldName){
        Field field=null;
        try {
            field = keyClass.getField(fieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return field;
    }

    /**
     * Each of the four caught construction failures is logged and gives null; the parameters must
     * match the constructor's parameter types.
     */
    public static Object newInstance(Constructor<?> method, Object... parameters){
        if (method == null) {
            return null;
        }
        try {
            return method.newInstance(parameters);
        } catch (InstantiationException e) {
            Log.d(TAG, e.toString());
        } catch (IllegalAccessException e) {
            Log.d(TAG, e.toString());
        } catch (IllegalArgumentException e) {
            Log.d(TAG, e.toString());
        } catch (InvocationTargetException e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }
}
