/*
 * Receives host manager messages and turns them into UI reactions. The category message maps a
 * wearable's settings category to a Settings value and asks the view to update mirroring menu
 * visibility. The two operator-info messages end a wait: each hides the waiting dialog and clears
 * the wait handler, then either launches the profile screen or shows the no-connectivity dialog.
 * The category path reads only mView, while the operator-info paths read only mContext and
 * mDeviceId, and each constructor fills one of these two groups.
 */
package com.samsung.android.gearoplugin.fragment.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.cards.home.setting.Settings;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.util.Log;

public class SettingsListHandler extends Handler {
    private static final String TAG = SettingsListHandler.class.getSimpleName();

    private SettingsListInterface.View mView;
    private Context mContext;
    private String mDeviceId;

    /**
     * Sets only the view, which is the one field the category message reads.
     */
    public SettingsListHandler(SettingsListInterface.View view) {
        this.mView = view;
    }

    /**
     * Sets only the context and device id, which the operator-info methods read; mView stays null.
     */
    public SettingsListHandler(Context context, String deviceID) {
        this.mContext = context;
        this.mDeviceId = deviceID;
    }

    @Override
    public void handleMessage(Message message) {
        Log.i(TAG, "msg : " + message);
        // Message codes sent by the host manager
        switch (message.what) {
            // Code 7797 carries its result string in the data bundle under "result".
            case 7797:
                Log.i(TAG, "handleMessage: calling handleOperatorInfoDetailsAvailable");
                handleOperatorInfoDetailsAvailable(message);
                break;
            // Code 7798 carries no data and goes straight to the failure path.
            case 7798:
                Log.i(TAG, "handleMessage: calling OPERATOR_INFO_UNAVAILABLE_BT_DISCONNECTED");
                handleOperatorInfoNotAvailable();
                break;
            case 9901:
                String stringExtra = message.getData().getString("state");
                Log.i(TAG, "handleMessage: calling JSON_MESSAGE_SEND_FULLSETTING_UI_UPDATE_REQUEST_FROM_WEARABLE category : " + stringExtra);
                // Sound and vibration is the fallback, so an unknown category still produces an
                // update; for example, "display" gives DISPLAY, while "wifi" gives
                // SOUND_AND_VIBRATION.
                Settings settings = Settings.SOUND_AND_VIBRATION;
                switch (stringExtra) {
                    case "accessibility":
                        settings = Settings.ACCESSIBILITY;
                        break;
                    case "sound":
                        settings = Settings.SOUND_AND_VIBRATION;
                        break;
                    case "advancedfeatures":
                        settings = Settings.ADVANCED;
                        break;
                    case "display":
                        settings = Settings.DISPLAY;
                        break;
                    default:
                        break;
                }
                if (settings != null) {
                    this.mView.onMirroringMenuVisibilityUpdate(settings);
                    break;
                }
                break;
            // Code 9909 is only logged.
            case 9909:
                Log.i(TAG, "handleMessage: calling JSON_MESSAGE_RESOURCE_FT_COMPLETED");
                break;
        }
        // Runs after the switch for every message, including codes the switch does not list.
        super.handleMessage(message);
    }

    public void handleOperatorInfoDetailsAvailable(Message message) {
        String string = message.getData().getString("result");
        eSIMUtil.hideWaitingDialog();
        // Unregisters the wait handler before acting on the result, just as the failure path does.
        HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(null);
        EsimLog.d(TAG, "OPERATOR_INFO_DETAILS_AVAILABLE resultOperatorInfo: " + string);
        // A launch needs three things: a non-empty result, that result equal to SUCCESS ignoring
        // case, and at least one eSIM profile for the device. For example, "success" with zero
        // profiles still shows the no-connectivity dialog.
        if (!TextUtils.isEmpty(string) && "SUCCESS".equalsIgnoreCase(string) && eSIMUtil.getESIMProfileCount(this.mDeviceId) > 0) {
            ActivityLauncher.checkLaunchProfileExistsActivity(this.mContext, this.mDeviceId);
        } else {
            eSIMUtil.showNoConnectivityDialog(this.mContext);
        }
    }

    /**
     * Does the same cleanup as the success path, but always ends in the no-connectivity dialog.
     */
    public void handleOperatorInfoNotAvailable() {
        eSIMUtil.hideWaitingDialog();
        HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(null);
        EsimLog.d(TAG, "OPERATOR_INFO_UNAVAILABLE_BT_DISCONNECTED");
        eSIMUtil.showNoConnectivityDialog(this.mContext);
    }
}
