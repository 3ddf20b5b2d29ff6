/*
 * Decides whether the phone lacks a usable data path and shows the matching prompt: a toast for
 * the mobile or roaming cases, or a CommonDialog that can open airplane-mode or data-usage
 * settings or offer a retry. needToDisplayDataConnectionDialog is static and needs only a Context,
 * while showDataConnectionDialog reads live connectivity, picks a dialog type and hands it to
 * displayDialog. Every dialog button ends in dismiss, which drops the dialog, the context and all
 * listeners, so one instance serves one prompt.
 */
package com.samsung.android.gearoplugin.activity.numbersync.common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.commonui.CommonDialog;

public class FNNumberSyncDataConnectionDialog {

    private static final String TAG = FNNumberSyncDataConnectionDialog.class.getSimpleName();

    private View.OnClickListener mOnOkListener = null;
    private View.OnClickListener mOnCancelListener = null;
    private View.OnClickListener mOnRetryListener = null;
    /**
     * Used for system services, settings lookups, strings and starting activities; dismiss sets it
     * to null, so show calls after a dismiss need a new instance.
     */
    private android.content.Context mContext = null;

    /**
     * Set only by the dialog branches of displayDialog; the toast branches leave it as it was.
     */
    private CommonDialog mDialog = null;

    public FNNumberSyncDataConnectionDialog(Context context) {
        mContext = context;
    }

    /**
     * Type codes matched by the switch in displayDialog; any other value, such as 0, shows
     * nothing.
     */
    private static class DIALOG {
        public static final int MOBILE_DATA = 1;
        public static final int AIRPLANE = 2; //Airplane mode on
        public static final int ROAMING = 3;
        public static final int MOBILEDATA_OFF = 4;
        public static final int ROAMINGDATA_OFF = 5;
        public static final int NO_SIGNAL = 6;
    }

    private static boolean isWiFiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // isConnectedOrConnecting also counts a Wi-Fi link that is still being set up, so a
        // connecting Wi-Fi is enough to skip the prompt; null network info counts as not
        // connected.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            return true;
        else
            return false;
    }

    private static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            return true;
        else
            return false;
    }

    private static boolean isMobileRoaming(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The roaming flag is read from the mobile network info whether or not that network is
        // connected; null info yields false.
        if (networkInfo != null && networkInfo.isRoaming())
            return true;
        else
            return false;
    }

    private boolean isAirplaneMode() {
        // A missing setting defaults to 0 and counts as off; any nonzero value counts as on.
        if (android.provider.Settings.Global.getInt(mContext.getContentResolver(),
                android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) == 0) {
            return false;
        }
        return true;
    }

    private boolean isMobileDataOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 the setting is read from Settings.Global, before that from
            // Settings.Secure; the default of 1 means a missing value counts as data on, so only
            // an explicit 0 reports data off.
            return android.provider.Settings.Global.getInt(mContext.getContentResolver(),
                    "mobile_data", 1) == 1;
        } else {
            return android.provider.Settings.Secure.getInt(
                    mContext.getContentResolver(), "mobile_data", 1) == 1;
        }
    }

    private void displayAirplainOnOffSetting() {
        NSLog.i(TAG, "displayAirplainOnOffSetting", ">> Enter");
        try {
            Intent in = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
            // context; if no screen handles the action, the exception is only logged and the
            // caller still dismisses.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(in);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void displayMobileDataSetting() {
        NSLog.i(TAG, "displayMobileDataSetting", ">> Enter");
        try {
            Intent intent = new Intent();
            // Targets the system settings app's data usage screen by explicit component; on a
            // device without that activity the ActivityNotFoundException is caught and logged.
            intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.Settings$DataUsageSummaryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with a null View when Retry is tapped in the NO_SIGNAL dialog; it is read at tap time
     * and cleared by dismiss, so it must be set before the tap.
     */
    public void setOnRetryClickListener(View.OnClickListener listener) {
        mOnRetryListener = listener;
    }

    public void showDataConnectionDialog() {
        // MOBILE_DATA is kept only when mobile data is connected and not roaming, which ends in
        // the mobile-networks toast.
        showDataConnectionDialog(DIALOG.MOBILE_DATA);
    }

    /**
     * The button handlers call this after their own action, so the settings screen is launched
     * while mContext is still set; the dialog is dismissed before its reference and the listeners
     * are cleared.
     */
    public void dismiss() {
        mContext = null;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = null;

        mOnOkListener = null;
        mOnCancelListener = null;
        mOnRetryListener = null;
    }

    /**
     * Only when Wi-Fi is down is mobile state checked; e.g. Wi-Fi off, mobile connected and
     * roaming gives true, Wi-Fi off and mobile connected without roaming gives false, and Wi-Fi
     * connected always gives false.
     */
    public static boolean needToDisplayDataConnectionDialog(Context context) {
        NSLog.i(TAG, "needToDisplayDataConnectionDialog", ">> Enter");
        boolean beedToDisplayDialog = false;
        boolean isWifiConnected = isWiFiConnected(context);
        NSLog.i(TAG, "needToDisplayDataConnectionDialog", "isWiFiConnected: " + isWifiConnected);
        if (!isWifiConnected) {
            boolean isDataNetworkConnected = isMobileConnected(context);
            boolean isInRoaming = isMobileRoaming(context);
            NSLog.i(TAG, "needToDisplayDataConnectionDialog", "isDataNetworkConnected: "
                    + isDataNetworkConnected + " isInRoaming: " + isInRoaming);
            // Roaming alone is enough to need the prompt, even with a working mobile connection.
            if (isInRoaming || !isDataNetworkConnected) {
                beedToDisplayDialog = true;
            }
        }

        NSLog.i(TAG, "needToDisplayDataConnectionDialog", "returning result: " + beedToDisplayDialog);
        return beedToDisplayDialog;
    }

    /**
     * Live state overrides the requested type: no mobile connection picks NO_SIGNAL, AIRPLANE or
     * MOBILEDATA_OFF, and connected while roaming picks ROAMING. Only when mobile is connected and
     * not roaming is dialogType shown as given; e.g. passing 5 then shows the roaming-data-off
     * dialog.
     */
    public void showDataConnectionDialog(int dialogType) {
        NSLog.i(TAG, "showDataConnectionDialog", "dialogType: " + dialogType);

        int dialogToDisplay = dialogType;

        boolean isDataNetworkConnected = isMobileConnected(mContext);
        boolean isInRoaming = isMobileRoaming(mContext);

        NSLog.i(TAG, "showDataConnectionDialog", "isDataNetworkConnected: " + isDataNetworkConnected
                + " isInRoaming: " + isInRoaming);
        if(!isDataNetworkConnected) {
            dialogToDisplay = DIALOG.NO_SIGNAL;
            // Airplane mode is checked before the mobile data setting, so with both airplane on
            // and data off the airplane dialog wins; e.g. airplane off and mobile_data 0 gives
            // type 4.
            if (isAirplaneMode()) {
                dialogToDisplay = DIALOG.AIRPLANE;
            }
            else if(!isMobileDataOn()) {
                dialogToDisplay = DIALOG.MOBILEDATA_OFF;
            }
        }
        else if (isDataNetworkConnected && isInRoaming) {
            // A working but roaming mobile connection gets only the roaming toast, not a dialog.
            dialogToDisplay = DIALOG.ROAMING;
        }
        else if (!isDataNetworkConnected || isInRoaming) {
            dialogToDisplay = 0;
        }

        NSLog.i(TAG, "showDataConnectionDialog", "dialogToDisplay: " + dialogToDisplay);
        displayDialog(dialogToDisplay);
    }

    private void displayDialog(int type) {
        NSLog.i(TAG, "displayDialog", "type: " + type);
        // Types without a case fall through the switch with no toast and no dialog.
        switch (type) {
            case DIALOG.MOBILE_DATA:
                Toast.makeText(mContext, mContext.getString(R.string.connect_via_mobile_networks_header), Toast.LENGTH_LONG).show();
                break;
            case DIALOG.AIRPLANE:
                // In each dialog branch createDialog is called before any title, message, label or
                // listener is set.
                mDialog = new CommonDialog(mContext, 1, 0, 3);
                String message = mContext.getString(R.string.unable_to_connec_flight_mode);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.ss_no_network_connection));
                mDialog.setMessage(message);
                mDialog.setTextToOkBtn(mContext.getString(R.string.settings));
                mDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The settings screen is opened first, then dismiss clears the context it
                        // uses.
                        displayAirplainOnOffSetting();
                        dismiss();
                    }
                });
                mDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
            case DIALOG.ROAMING:
                Toast.makeText(mContext, mContext.getString(R.string.connect_via_roaming_networks_header), Toast.LENGTH_LONG).show();
                break;
            case DIALOG.MOBILEDATA_OFF:
                mDialog = new CommonDialog(mContext, 1, 0, 3);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.turn_on_mobile_data_popup_title));
                mDialog.setMessage(mContext.getString(R.string.turn_on_mobile_data_popup_description));
                mDialog.setTextToOkBtn(mContext.getString(R.string.turn_on_button));
                mDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displayMobileDataSetting();
                        dismiss();
                    }
                });
                mDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
            case DIALOG.ROAMINGDATA_OFF:
                // This dialog has only an OK listener, which just dismisses; no cancel listener or
                // button label is set.
                mDialog = new CommonDialog(mContext, 1, 0, 1);
                String messageForRoamingOff = mContext
                        .getString(R.string.roaming_data_disabled_enable);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.ss_no_network_connection));
                mDialog.setMessage(messageForRoamingOff);
                mDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
            case DIALOG.NO_SIGNAL:
                mDialog = new CommonDialog(mContext, 1, 0, 3);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.ss_no_network_connection));
                mDialog.setMessage(mContext.getString(R.string.no_signal_for_networks));
                mDialog.setTextToOkBtn(mContext.getString(R.string.settings));
                mDialog.setTextToOkBtn(mContext.getString(R.string.button_retry));
                mDialog.setTextToCancelBtn(mContext.getString(R.string.button_later));
                mDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry callback is optional; the dialog is dismissed whether or not
                        // one is set.
                        if (mOnRetryListener != null) {
                            mOnRetryListener.onClick(null);
                        }
                        dismiss();
                    }
                });
                mDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
        }
    }
}
