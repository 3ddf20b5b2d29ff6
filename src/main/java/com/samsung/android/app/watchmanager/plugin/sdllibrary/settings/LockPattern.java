/*
 * Reads lock-screen state from the platform's LockPatternUtils through reflection. This lets the
 * same code call the overloads that take a user id on API 23 and above, and the ones that take no
 * arguments below that. Each method builds a fresh LockPatternUtils from the context, picks the
 * overload by SDK level and invokes it. No failure reaches the caller: isSecure and
 * isLockScreenDisabled fall back to false, and the quality read falls back to 0. Below API 23 the
 * userId argument is ignored.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.settings;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.internal.widget.LockPatternUtils;
import com.samsung.android.app.watchmanager.plugin.libinterface.settings.LockPatternInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LockPattern implements LockPatternInterface
{

    /**
     * Reports whether a secure lock is set. On API 23 and above it calls isSecure(int) with
     * userId, and below that it calls isSecure(). Any exception, including a missing class or
     * method or an error thrown inside the call, is logged and yields false.
     */
    @Override
    public boolean
    isSecure(Context context, int userId)
    {

        LockPatternUtils lpu = new LockPatternUtils(context);
        try
        {
            Class LockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            LockPatternUtilsClass.getConstructor(new Class[]{
                    Context.class
            });
            Method method  = null;
            if (Build.VERSION.SDK_INT >= 23) {
                method  = lpu.getClass().getMethod(
                        "isSecure", int.class);
                // The Boolean result is unboxed on return. A null result would throw inside the
                // try, and the catch would turn that into false.
                return (Boolean) method.invoke(lpu, userId);
            } else {
                method  = lpu.getClass().getMethod(
                        "isSecure");
                return (Boolean) method.invoke(lpu);
            }

        }
        catch (Exception e)
        {
            Log.e("test", "set lock screen to NONE failed", e);
            return false;
        }
    }

    /**
     * Checks through reflection whether the lock screen is disabled.
     *
     * @param userId the user to check, used from API 23 on
     * @return true if disabled, false otherwise or if it can't be read
     */
    @Override
    public boolean
    isLockScreenDisabled(Context context, int userId)
    {
        LockPatternUtils mLockPatternUtils = new LockPatternUtils(context);
        boolean mind3rd = false;
        Method method = null;
        try
        {
            // The lookup and the call happen in separate steps. A missing method leaves method
            // null, so the call is skipped and the false default is returned. Errors from the call
            // itself are caught separately below.
            if (Build.VERSION.SDK_INT >= 23) {
                method = mLockPatternUtils.getClass().getMethod("isLockScreenDisabled", int.class);
            } else {
                method = mLockPatternUtils.getClass().getMethod("isLockScreenDisabled");
            }

        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        if (method != null)
        {
            try
            {
                if (Build.VERSION.SDK_INT >= 23) {
                    // InvocationTargetException wraps anything the platform method throws. Every
                    // caught case leaves mind3rd at its false default.
                    mind3rd = (Boolean) method.invoke(mLockPatternUtils, userId);
                } else {
                    mind3rd = (Boolean) method.invoke(mLockPatternUtils);
                }

            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
        }
        return mind3rd;
    }

    /**
     * Reads the stored keyguard password quality through reflection.
     *
     * @return the quality setting, or 0 if it can't be read
     */
    @Override
    public int
    getKeyguardStoredPasswordQuality(Context context, int userId)
    {
        LockPatternUtils mLockPatternUtils = new LockPatternUtils(context);
        int mind3rd = 0;
        Method method = null;
        try
        {
            // Uses the same two-step reflection as isLockScreenDisabled, with 0 returned when the
            // method is absent or its call fails. userId reaches the platform only on API 23 and
            // above.
            if (Build.VERSION.SDK_INT >= 23) {
                method = mLockPatternUtils.getClass().getMethod("getKeyguardStoredPasswordQuality", int.class);
            } else {
                method = mLockPatternUtils.getClass().getMethod("getKeyguardStoredPasswordQuality");
            }
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        if (method != null)
        {
            try
            {
                if (Build.VERSION.SDK_INT >= 23) {
                    mind3rd = (Integer) method.invoke(mLockPatternUtils, userId);
                } else {
                    mind3rd = (Integer) method.invoke(mLockPatternUtils);
                }
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
        }
        return mind3rd;
    }

}
