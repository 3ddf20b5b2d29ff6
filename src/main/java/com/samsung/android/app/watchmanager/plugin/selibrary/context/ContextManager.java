/*
 * Registers a broadcast receiver for a given user by looking up and invoking the vendor
 * semRegisterReceiverAsUser method on the context's runtime class, and supplies the
 * motion-recognition service name. A missing method surfaces as NoSuchMethodException from
 * getMethod. An inaccessible method is rethrown as NoSuchMethodException carrying the original
 * cause. A failure inside the invoked method is unwrapped, so the caller sees that method's own
 * exception.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.UserHandle;

import com.samsung.android.app.watchmanager.plugin.libinterface.context.ContextInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ContextManager implements ContextInterface {
    private static final String TAG = "ContextManager";

    @Override
    public void registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user,
                                       IntentFilter filter, String broadcastPermission, Handler
                                               scheduler) throws NullPointerException,
            NoSuchMethodException {

        try {
            // getMethod finds only public methods of the concrete context class and its
            // supertypes, and the parameter types must match exactly.
            Method getData = context.getClass().getMethod("semRegisterReceiverAsUser"
                    , BroadcastReceiver.class, UserHandle.class, IntentFilter.class
                    , String.class, Handler.class);
            // Access and invocation errors are passed on to the caller, so the method only returns
            // normally once the receiver is registered.
            getData.invoke(context, receiver, user, filter, broadcastPermission, scheduler);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // initCause keeps the IllegalAccessException attached, and the cast is needed because
            // initCause returns Throwable.
            throw (NoSuchMethodException) new NoSuchMethodException("semRegisterReceiverAsUser")
                    .initCause(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // Runtime exceptions and errors are rethrown unchanged. A checked cause is wrapped in
            // RuntimeException, because NoSuchMethodException is the only checked exception the
            // signature declares.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    @Override
    public String MOTION_RECOGNITION_SERVICE() {
        return "motion_recognition";
    }

}
