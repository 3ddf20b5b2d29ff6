/*
 * Supplies the calling process's user id and the owner handle from android.os.UserHandle, and
 * reads a handle's identifier by invoking getIdentifier by name.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.userhandle;

import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.userhandle.UserHandleInterface;

public class UserHandle implements UserHandleInterface {
    @Override
    public int myId() {
        return android.os.UserHandle.myUserId();
    }

    @Override
    public android.os.UserHandle owner() {
        return android.os.UserHandle.OWNER;
    }

    @Override
    public int getIdentifier(android.os.UserHandle curHandle) {
        Log.i("UserHandle","libsdl getIdentifier");
        // A null result gives -1; otherwise getIdentifier is invoked a second time and that result
        // is unboxed.
        return ReflectUtil.callMethod(curHandle, "getIdentifier") != null ? (Integer) ReflectUtil.callMethod(curHandle, "getIdentifier") : -1;
    }
}
