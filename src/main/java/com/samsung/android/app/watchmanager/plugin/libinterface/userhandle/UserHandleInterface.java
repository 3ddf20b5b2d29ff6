package com.samsung.android.app.watchmanager.plugin.libinterface.userhandle;

import android.os.UserHandle;

/**
 * User ids of handles and of this process.
 */
public interface UserHandleInterface {
    int myId();

    UserHandle owner();

    int getIdentifier(UserHandle userHandle);
}
