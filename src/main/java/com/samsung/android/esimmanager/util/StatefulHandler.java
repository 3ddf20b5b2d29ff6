/*
 * A Handler that remembers the what code of the last message it handled, so callers can poll
 * getState; it reads 0 until a message arrives.
 */
package com.samsung.android.esimmanager.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class StatefulHandler extends Handler {
    private int mState;

    public StatefulHandler(Looper looper) {
        super(looper);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        mState = msg.what;
    }

    public int getState() {
        return mState;
    }
}
