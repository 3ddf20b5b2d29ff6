package com.samsung.android.gearoplugin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the user presses or long-presses Home, from the system's
 * ACTION_CLOSE_SYSTEM_DIALOGS broadcast (reason "homekey", and "assist" for a long press). It listens
 * from the moment a listener is set.
 */
public class HomeKeyListen {
    private static final String TAG = "HomeKeyListen";
    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_LONG_PRESS = "assist";

    public interface OnHomeBtnPressLitener {
        void onHomeBtnPress();

        void onHomeBtnLongPress();
    }

    private final Context mContext;
    private OnHomeBtnPressLitener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(EXTRA_REASON);
            Log.d(TAG, "close system dialogs, reason " + reason);
            if (mListener == null) {
                return;
            }
            if (REASON_HOME_KEY.equals(reason)) {
                mListener.onHomeBtnPress();
            } else if (REASON_LONG_PRESS.equals(reason)) {
                mListener.onHomeBtnLongPress();
            }
        }
    };

    public HomeKeyListen(Context context) {
        mContext = context;
    }

    public void setOnHomeBtnPressListener(OnHomeBtnPressLitener listener) {
        if (listener == null) {
            if (mListener != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        } else if (mListener == null) {
            mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        mListener = listener;
    }
}
