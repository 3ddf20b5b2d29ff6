/*
 * Shows a modal progress popup while a watch connects or disconnects. A caller builds it with the
 * device names, id, a cancel handler and optionally an operation type, then calls createDialog.
 * createDialog inflates the layout, binds the views, builds and shows a non-cancelable
 * AlertDialog, and then fills in the watch image, spinner and message. Connect dialogs enable the
 * cancel button after one second, and a tap on it sends a message to the handler. The Home key
 * sends a shutdown broadcast, opens the launcher and finishes every tracked activity.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class ConnectDialog extends CommonDialog {
    private static final String TAG = ConnectDialog.class.getSimpleName();
    public static final int DISCONNECT_DIALOG = -1;
    public static final int CONNECT_DIALOG = 0;

    /**
     * Passed to CommonDialog as the message type; this class sets its own message text in
     * setContent.
     */
    private static int COMMONDIALOG_MESSAGE_TYPE_NONE = -1;
    private TextView mMessageConnectingTV;
    private LinearLayout mCancelBtnLayout;
    private ImageView mCircleProgressIV = null;
    private Context mContext = null;
    private String mDeviceName;
    private String mDeviceAliasName;
    private String mDeviceId;
    private Handler mCancelHandler;
    private LinearLayout mPaddingLayout;
    private ImageView mGearIV;
    /**
     * Chooses the message in setContent: DISCONNECT_DIALOG or CONNECT_DIALOG. Any other value gets
     * no message but still gets the delayed cancel button.
     */
    private int mConnectOperationType;
    private Resources resources;

    /**
     * Always passes CONNECT_DIALOG as the CommonDialog type, even when the operation type is later
     * set to DISCONNECT_DIALOG.
     */
    private ConnectDialog(Context context) {
        super(context, CONNECT_DIALOG, COMMONDIALOG_MESSAGE_TYPE_NONE,
                3);
    }

    /**
     * Defaults the operation to CONNECT_DIALOG; context must be non-null because its resources are
     * read here.
     */
    public ConnectDialog(Context context, String deviceName, String deviceAliasName, String deviceId,
                         Handler cancelHandler) {
        this(context);
        this.mContext = context;
        this.mDeviceName = deviceName;
        this.mDeviceAliasName = deviceAliasName;
        this.resources = context.getResources();
        this.mDeviceId = deviceId;
        this.mCancelHandler = cancelHandler;
        this.mConnectOperationType = CONNECT_DIALOG;
    }

    public ConnectDialog(Context context, String deviceName, String deviceAliasName, String deviceId,
                         Handler cancelHandler, int connectOperationType) {
        // Chains to the five-argument constructor first, so the given type replaces its
        // CONNECT_DIALOG default.
        this(context, deviceName, deviceAliasName, deviceId, cancelHandler);
        this.mConnectOperationType = connectOperationType;

    }

    public void createDialog() {
        if (this.mContext == null) {
            Log.i(TAG, "mContext is null");
            return;
        }
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_connect_popup_progressbar, null);
        // Views are bound before the dialog is built so the later form and cancel-button calls
        // work on the inflated view.
        getResourceID(dialogView);
        makeDialogForm();
        if (this.mContext instanceof Activity) {
            ((Activity) this.mContext).setTheme(R.style.Theme_AppCompat_DayNight);
        }
        this.mDialog = new AlertDialog.Builder(this.mContext).setView(dialogView).create();
        this.mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // With cancel disabled, a touch outside the dialog does not dismiss it; keys are handled
        // only by the listener below.
        this.mDialog.setCancelable(false);
        setDialogWindowForm();
        setCancelBtnEnable(false);
        this.mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_HOME:
                        Log.i(TAG, "handling KEYCODE_HOME");
                        Intent i = new Intent();
                        i.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                        BroadcastHelper.sendBroadcast(mContext, i);

                        Intent intentHome = new Intent(Intent.ACTION_MAIN);
                        intentHome.addCategory(Intent.CATEGORY_HOME);
                        mContext.startActivity(intentHome);

                        mDialog.dismiss();
                        ActivityStackManager.getInstance().finishAllActivity();
                        break;
                    default:
                        break;
                }
                // Returns true for every key, so Back and all other keys are consumed and only
                // Home does anything.
                return true;
            }
        });
        this.mDialog.show();
        // Runs after show(), so the image, spinner and message are set on a visible dialog.
        setContent();
        // Disconnect dialogs get neither the delayed enable nor a listener, and setContent also
        // hides their button layout.
        if (this.mConnectOperationType != DISCONNECT_DIALOG) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Skips enabling if the dialog was dismissed or replaced within the 1000 ms
                    // delay.
                    if (mDialog != null && mDialog.isShowing()) {
                        setCancelBtnEnable(true);
                    }
                }
            }, 1000);
            setCancelBtnListener(cancelConnectListener());
        }
    }

    protected void getResourceID(View view) {
        this.mTitleTV = (TextView) view.findViewById(R.id.textView_popuptitle);
        this.mMessageConnectingTV = (TextView) view.findViewById(R.id.textView_message);
        // The cancel button id comes from another package's R class, unlike the other views.
        this.mCancelBtn = (TextView) view.findViewById(com.samsung.android.gearnplugin.R.id.cancel_btn);
        this.mCancelBtnLayout = (LinearLayout) view.findViewById(R.id.popup_button_layout);
        this.mPaddingLayout = (LinearLayout) view.findViewById(R.id.popup_padding_layout);
        this.mGearIV = (ImageView) view.findViewById(R.id.watch_image);
        this.mCircleProgressIV = (ImageView) view.findViewById(R.id.loadingdatacheck);

    }

    public void setMessage(String Text) {
        if (this.mMessageConnectingTV != null) {
            this.mMessageConnectingTV.setText(Text);
        }
    }

    private void setContent() {
        if (resources == null) {
            resources = this.mContext.getResources();
        }
        HostManagerUtils.setImageViewBackground(mGearIV, mDeviceName);
        startConnectUI();

        // In RTL layouts the message is wrapped in bidi embedding marks so the alias renders correctly
        int textDirection = resources.getConfiguration().getLayoutDirection();
        // U+202B is the Unicode right-to-left embedding mark and U+202C pops it. In an LTR layout
        // LRO stays empty, so only the pop mark is appended.
        String LRO = "";
        if (textDirection == View.LAYOUT_DIRECTION_RTL) {
            LRO = "\u202B";
        }
        switch (mConnectOperationType) {
            case DISCONNECT_DIALOG:
                // The alias is filled into the string resource; for example, in RTL the text
                // becomes U+202B + formatted text + U+202C.
                setMessage(LRO + resources.getString(R.string.disconnect_popup_content, mDeviceAliasName) + "\u202C");
                mCancelBtnLayout.setVisibility(View.GONE);
                break;
            case CONNECT_DIALOG:
                setMessage(LRO + resources.getString(R.string.connect_popup_content, mDeviceAliasName) + "\u202C");
                break;
            default:
                break;
        }
    }


    private void startConnectUI() {
        HostManagerInterface.getInstance().HMlogging(TAG, "startConnectUI");
        Animation anim = AnimationUtils.loadAnimation(this.mContext, R.anim.rotate);
        // Both the view and the loaded animation are checked, so a layout without the spinner view
        // just shows no animation.
        if (mCircleProgressIV != null && anim != null) {
            anim.setFillAfter(true);
            anim.setRepeatMode(Animation.RESTART);

            this.mCircleProgressIV.startAnimation(anim);
            // -1 equals Animation.INFINITE; it is set after startAnimation on the same object, so
            // the spin repeats without end and restarts from the start each time.
            anim.setRepeatCount(-1);
        }
    }

    private android.view.View.OnClickListener cancelConnectListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (mCancelHandler != null) {
                    // Message 103 goes to the caller's handler only if one was supplied; the
                    // button is disabled afterwards in either case.
                    mCancelHandler.sendEmptyMessage(103);
                }
                setCancelBtnEnable(false);
            }
        };
    }
}
