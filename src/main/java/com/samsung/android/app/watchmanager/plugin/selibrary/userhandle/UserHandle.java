/*
 * Gets the current user id, the owner handle and a handle's identifier by calling vendor members
 * of android.os.UserHandle through reflection. The two method calls turn a null result into -1.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.userhandle;

import com.samsung.android.app.watchmanager.plugin.libinterface.userhandle.UserHandleInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * @hide
 */
public class UserHandle implements UserHandleInterface {
    @Override
    public int myId() {
        Object id = ReflectUtil.callMethod(android.os.UserHandle.class, "semGetMyUserId");
        return id == null ? -1 : (int) id;
    }

    @Override
    public android.os.UserHandle owner() {
        // The owner handle is the static SEM_OWNER field, read reflectively and cast, with no
        // fallback applied.
        return (android.os.UserHandle) ReflectUtil.callField(android.os.UserHandle.class, "SEM_OWNER");
    }

    @Override
    public int getIdentifier(android.os.UserHandle curHandle) {
        Object result;
        result = ReflectUtil.callMethod(curHandle, "semGetIdentifier");
        return result == null ? -1 : (int) result;
    }
}
