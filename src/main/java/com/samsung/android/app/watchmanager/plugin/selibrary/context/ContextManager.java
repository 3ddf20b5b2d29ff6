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
            // The method is looked up on the context's runtime class, so a class without it throws
            // NoSuchMethodException to the caller.
            Method getData = context.getClass().getMethod("semRegisterReceiverAsUser"
                    , BroadcastReceiver.class, UserHandle.class, IntentFilter.class
                    , String.class, Handler.class);
            // Access and invocation errors are only printed, so the method returns normally after
            // them.
            getData.invoke(context, receiver, user, filter, broadcastPermission, scheduler);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String MOTION_RECOGNITION_SERVICE() {
        return "motion_recognition";
    }

}
