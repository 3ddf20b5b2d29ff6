/*
 * Keeps one process-wide list of Android Handlers and broadcasts a message to each. getInstance
 * creates the instance lazily under the class lock. addHandler ignores a handler already in the
 * list, so each handler gets one message per sendAllHandler call, and removeHandler stops its
 * delivery.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class HandlerManager {
    private ArrayList<Handler> mHandler = new ArrayList<Handler>();
    public static HandlerManager mHandlerManager = null;

    synchronized public static HandlerManager getInstance() {
        if (mHandlerManager == null) {
            mHandlerManager = new HandlerManager();
        }
        return mHandlerManager;
    }

    public void addHandler(Handler gfiWatchFaceFragment) {
        if (!mHandler.contains(gfiWatchFaceFragment)) {
            mHandler.add(gfiWatchFaceFragment);
        }
    }

    public void removeHandler(Handler handler) {
        mHandler.remove(handler);
    }

    public void sendAllHandler(int what, int arg1, Object obj) {
        for (int index = 0; index < mHandler.size(); index++) {
            // Each handler needs a fresh Message because one Message cannot be queued twice. Every
            // copy shares the same obj reference.
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = obj;
            mHandler.get(index).sendMessage(msg);
        }
    }
}
