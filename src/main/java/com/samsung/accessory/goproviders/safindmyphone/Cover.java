/*
 * Shows a non-cancelable dialog in a device cover's window, with a button that broadcasts an
 * "AlarmStopAlert" intent. The constructor chooses the dialog from the cover type. Clear and LED
 * covers get a full-screen themed dialog with one layout, and other types get a plain dialog whose
 * layout depends on the type. displayDialog sets up the window from the stored cover state and
 * manager, attaches the button, then shows the dialog, and dismissDialog closes it. The inner
 * dialog writes the context and button into the outer instance's fields, and it consumes key-down
 * presses of several hardware keys while shown.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

public class Cover {

    private static final String TAG = "ClockCover";

    /**
     * Cover type codes compared against the constructor's coverType. CLEAR and LED select the
     * full-screen dialog, NORMAL and MINI select a layout, and SMART matches no branch here.
     */
    public static final int NORMAL = 0;
    public static final int MINI = 1;
    public static final int CLEAR = 2;
    public static final int SMART = 3;
    public static final int LED = 4;

    private final ScoverState mCoverState;
    private Context mContext;
    private Button mSelector;
    /**
     * May be null, in which case displayDialog skips putting the window into cover mode.
     */
    private ScoverManager mCoverManager;
    /**
     * Assigned on every constructor path, so it is non-null for the whole life of the instance.
     */
    private final CoverDialog mDialog;

    /**
     * Creates a new instance.
     *
     * @param context an application context
     * @param coverType the cover type of the cover that attached to the device.
     * @param MyCoverState the cover state
     * @param MyCoverManager the cover manager
     * @see ScoverManager
     * @see ScoverState
     */
    public Cover(Context context, int coverType, ScoverState MyCoverState, ScoverManager MyCoverManager) {

        mCoverState = MyCoverState;
        mCoverManager = MyCoverManager;

        // Example: coverType 2 (CLEAR) or 4 (LED) takes the one-argument constructor. The values
        // 0, 1 or 3 are passed on so the dialog can pick its layout.
        if (coverType == Cover.CLEAR || coverType == Cover.LED) {
            mDialog = new CoverDialog(context);
        } else {
            mDialog = new CoverDialog(context, coverType);
        }

    }

    public void displayDialog() {
        Log.i(TAG, "displayDialog");

        if (mDialog != null) {
            mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The listener is attached before show so the button works as soon as the dialog
            // appears. A second call replaces the listener.
            mDialog.setSelector();

            mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Cover type 8 keeps the dialog's own window size
            if (mCoverState.getType() != 8) {
                // Sizes the window to the cover's own window dimensions, read from the state given
                // at construction.
                mDialog.getWindow().setLayout(mCoverState.getWindowWidth(), mCoverState.getWindowHeight());
            }
            // The back key and outside touches cannot close the dialog, so only dismissDialog
            // closes it.
            mDialog.setCancelable(false);

            if (mCoverManager != null) {
                mCoverManager.setCoverModeToWindow(mDialog.getWindow(), 1);
            }
            // Lets the dialog appear over the lock screen. It is added before show so it applies
            // when the window is first displayed.
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            mDialog.show();
            Log.i(TAG, "ClearCover popup is shown");
        }
    }

    public void dismissDialog() {

        // Any exception thrown by dismiss is logged and swallowed, and the "dismissed" message
        // below is logged either way.
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.toString());
        }
        Log.i(TAG, "ClearCover popup is dismissed");
    }

    public class CoverDialog extends Dialog {

        CoverDialog(Context context, int mCoverViewSize) {
            super(context);
            // Sets the outer Cover's mContext, which the button listener later uses to send its
            // broadcast.
            mContext = context;
            Log.i(TAG, "creating normal dialog for sView / sView Mini cover");
            Log.i(TAG, "mCoverViewSize : " + mCoverViewSize);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Any other value, such as SMART, leaves the dialog without a content view.
            switch (mCoverViewSize) {
                case Cover.NORMAL:
                    setContentView(R.layout.activity_easy_fmpprovider_sviewcover);
                    break;
                case Cover.MINI:
                    setContentView(R.layout.alarm_alert_cover_mini);
                    break;
            }
        }

        CoverDialog(Context context) {
            // Uses the platform's black full-screen no-title theme, while the two-argument
            // constructor keeps the default dialog theme.
            super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            mContext = context;
            Log.i(TAG, "creating full screen dialog for clear / LED view cover");
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_easy_fmpprovider_clearviewcover);
        }

        public void setSelector() {
            // Looks the button up in whichever layout was set. If the layout has no such view, no
            // listener is attached and nothing is made visible.
            mSelector = (Button) findViewById(R.id.tab_selector);
            if (mSelector != null) {
                mSelector.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "Received key event for AlarmStop");
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("AlarmStopAlert");
                        // Sent with the context stored by the constructor. The dialog stays open
                        // until dismissDialog is called.
                        BroadcastHelper.sendBroadcast(mContext, broadcastIntent);
                    }
                });
                mSelector.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            /* Swallows key-down events of the listed hardware keys; their key-up events
             * and all other keys are passed on. */

            int action = event.getAction();
            // Only ACTION_UP counts as up, so ACTION_DOWN and any other action on a listed key is
            // consumed.
            boolean isUp = false;
            if (action == KeyEvent.ACTION_UP) {
                isUp = true;
            }
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_HOME:
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_POWER:
                case KeyEvent.KEYCODE_CAMERA:
                case KeyEvent.KEYCODE_FOCUS:
                case KeyEvent.KEYCODE_ZOOM_IN:
                case KeyEvent.KEYCODE_ZOOM_OUT:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    if (!isUp) {
                        // Returning true consumes the event, so the dialog's default key handling
                        // never sees it.
                        return true;
                    } else {
                        Log.i(TAG, "Received key event for AlarmSnooze");
                    }
                    break;
            }
            // Key-up events of listed keys, and every event of other keys, get the default dialog
            // handling.
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only logs; touch handling itself is unchanged.
            Log.i(TAG, "onTouchEvent event = " + event);
            return super.onTouchEvent(event);
        }
    }
}
