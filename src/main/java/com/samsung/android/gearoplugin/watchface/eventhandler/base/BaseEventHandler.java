/*
 * Wraps an Android Handler with an integer id and one replaceable listener slot, which subclasses
 * read in handleMessage to dispatch their events. The id is 0 unless set through the constructor
 * or setId.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler.base;

import android.os.Handler;
import android.os.Message;

public class BaseEventHandler extends Handler {

    private int mId = 0;
    private BaseEventListener mListener = null ;

    public BaseEventHandler() {
        super();
    }

    public BaseEventHandler(int id) {
        super();
        setId(id);
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setListener(BaseEventListener listener) {
        mListener = listener;
    }

    public BaseEventListener getListener() {
        return mListener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

}
