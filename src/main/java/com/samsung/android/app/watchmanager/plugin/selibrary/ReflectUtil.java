package com.samsung.android.app.watchmanager.plugin.selibrary;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls framework members by name, so that members which only some platforms hold compile
 * everywhere. The target of a call is an object, or a Class for a static member. A member that is
 * missing, or a call that fails, gives null; only the ThrowsException forms report a missing
 * method to the caller.
 */
public class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.i(TAG, "no class " + className);
            return null;
        }
    }

    public static Object callField(Object target, String fieldName) {
        try {
            Field field = (target instanceof Class ? (Class<?>) target : target.getClass()).getField(fieldName);
            return field.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.i(TAG, "no field " + fieldName + " : " + e);
            return null;
        }
    }

    public static Object callMethod(Object target, String methodName, Object... args) {
        try {
            return callMethodThrowsException(target, methodName, args);
        } catch (NoSuchMethodException e) {
            Log.i(TAG, "no method " + methodName);
            return null;
        }
    }

    public static Object callMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            return callMethodThrowsException(target, methodName, parameterTypes, args);
        } catch (NoSuchMethodException e) {
            Log.i(TAG, "no method " + methodName);
            return null;
        }
    }

    /**
     * Calls a static method of the named class that takes one parameter of the given type.
     */
    public static Object callMethod(String className, String methodName, Class<?> parameterType, Object[] args) {
        Class<?> cls = getClass(className);
        return cls == null ? null : callMethod(cls, methodName, new Class<?>[]{parameterType}, args);
    }

    /**
     * Picks the first method of that name whose parameters accept the arguments (boxed values
     * match primitive parameters).
     */
    public static Object callMethodThrowsException(Object target, String methodName, Object... args)
            throws NoSuchMethodException {
        Class<?> cls = ownerOf(target, methodName);
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    return invoke(method, target, args);
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + methodName);
    }

    public static Object callMethodThrowsException(Object target, String methodName, Class<?>[] parameterTypes,
            Object[] args) throws NoSuchMethodException {
        Class<?> cls = ownerOf(target, methodName);
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return invoke(c.getDeclaredMethod(methodName, parameterTypes), target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + methodName);
    }

    private static Class<?> ownerOf(Object target, String methodName) throws NoSuchMethodException {
        if (target == null) {
            throw new NoSuchMethodException(methodName + " on null");
        }
        return target instanceof Class ? (Class<?>) target : target.getClass();
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        int count = args == null ? 0 : args.length;
        if (types.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            Class<?> type = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == long.class) return Long.class;
        if (primitive == float.class) return Float.class;
        if (primitive == double.class) return Double.class;
        if (primitive == byte.class) return Byte.class;
        if (primitive == short.class) return Short.class;
        return Character.class;
    }

    private static Object invoke(Method method, Object target, Object[] args) {
        try {
            method.setAccessible(true);
            return method.invoke(target instanceof Class ? null : target, args);
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException e) {
            Log.i(TAG, method.getName() + " failed : " + e);
            return null;
        }
    }
}
