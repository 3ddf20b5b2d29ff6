/*
 * A process-wide singleton that passes requests to show or remove a remote UI on to one registered
 * listener. The first non-zero handle given to setControlRemoteEventListener claims the relay, and
 * later calls only change the listener if they pass that same handle. remoteSetUi and
 * remoteUnSetUi forward the id and fragment to the listener, and drop the request when no listener
 * is set.
 */
package com.samsung.android.gearoplugin.watchface.controlremote;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

public class ControlRemote {
    public static final int UI_CONTROL_REMOTE_ID_WF_LIST_SETTING = 4;
    public static final int UI_CONTROL_REMOTE_ID_WF_MANAGE = 6;
    public static final int UI_CONTROL_REMOTE_ID_WF_PREVIEW = 4;
    public static final int UI_CONTROL_REMOTE_ID_WF_SETTINGS = 1;
    public static final int UI_CONTROL_REMOTE_ID_WF_SHARE = 5;
    public static final int UI_CONTROL_REMOTE_ID_WF_SHUFFLE = 2;
    public static final int UI_CONTROL_REMOTE_ID_WF_UNINSTALL = 3;
    private static final String TAG = ControlRemote.class.getSimpleName();
    private static ControlRemote mInstance = null;
    /**
     * Zero means no owner has claimed the relay yet.
     */
    private int mControlHanlde = 0;
    private ControlRemoteEventListener mControlRemoteEventListener = null;

    public interface ControlRemoteEventListener {
        void onRequestSetUi(int controlRemoteId, Fragment fragment);

        void onRequestUnSetUi(int controlRemoteId);
    }

    /**
     * Creates the instance on the first call while holding the class lock, so callers that race on
     * the first call all get the same object.
     */
    public static ControlRemote getInstance() {
        ControlRemote controlRemote;
        synchronized (ControlRemote.class) {
            WFLog.i(TAG, "getInstance");
            if (mInstance == null) {
                synchronized (ControlRemote.class) {
                    if (mInstance == null) {
                        mInstance = new ControlRemote();
                    }
                }
            }
            controlRemote = mInstance;
        }
        return controlRemote;
    }

    /**
     * Example: a first call with handle 7 claims ownership and sets the listener. A later call
     * with 9, or with 0, only logs a message and is ignored. A first call with 0 sets the listener
     * but leaves the relay unclaimed. Passing null as the listener from the owner clears it.
     */
    public void setControlRemoteEventListener(int controlHanlde, ControlRemoteEventListener mControlRemoteEventListener) {
        WFLog.i(TAG, "setControlRemoteEventListener : " + controlHanlde + " mControlHanlde : " + this.mControlHanlde);
        if (this.mControlHanlde == 0) {
            this.mControlHanlde = controlHanlde;
        }
        if (this.mControlHanlde == controlHanlde) {
            this.mControlRemoteEventListener = mControlRemoteEventListener;
        } else {
            WFLog.i(TAG, "setControlRemoteEventListener controlHandle is wrong!");
        }
    }

    /**
     * With no listener set, the request is dropped after an error log. remoteUnSetUi below drops
     * it without logging.
     */
    public void remoteSetUi(int controlRemoteUiId, Fragment remoteFragment) {
        WFLog.i(TAG, "remoteSetUi controlRemoteId : " + controlRemoteUiId + " fragment : " + remoteFragment);
        if (this.mControlRemoteEventListener != null) {
            this.mControlRemoteEventListener.onRequestSetUi(controlRemoteUiId, remoteFragment);
        } else {
            WFLog.e(TAG, "remoteSetUi mControlRemoteEventListener == null ");
        }
    }

    public void remoteUnSetUi(int controlRemoteUiId) {
        WFLog.i(TAG, "remoteUnSetUi controlRemoteId : " + controlRemoteUiId);
        if (this.mControlRemoteEventListener != null) {
            this.mControlRemoteEventListener.onRequestUnSetUi(controlRemoteUiId);
        }
    }
}
