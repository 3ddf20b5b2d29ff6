/*
 * Decides whether a backup or restore screen may open or must first ask about the network, and
 * shows the matching dialog. The static checks read live Wi-Fi, mobile and roaming state from
 * ConnectivityManager and combine it with answers saved in a private preferences file. An instance
 * is built with a context, given its OK, cancel and retry listeners through the setters, then
 * shown with one of the public show methods. Those methods pick a dialog type from the current
 * network state, and displayDialog builds that dialog. Its buttons write the user's answer back to
 * the preferences, call the matching listener and then call dismiss, which clears the context, the
 * dialog and the listeners.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.Log;

public class DataConnectionDialog {
    public static final String TAG = DataConnectionDialog.class.getSimpleName();
    /**
     * Name of the preferences file that every getter and setter below opens in private mode. The
     * four keys after it are stored as booleans in that file, and each is read as false until it
     * has been written.
     */
    private static final String BACKUP_SCLOUD_SETTINGS = "backupSCloudSettings";
    private static final String DO_NOT_ASK_MOBILE_NETWORKS = "doNotAskMobileNetworksDialog";
    private static final String DO_NOT_ASK_ROAMING_NETWORKS = "doNotAskRoamingDialog";
    private static final String CAN_USE_MOBILE_NETWORKS = "canUseMobileNetworks";
    private static final String CAN_USE_ROAMING_NETWORKS = "canUseRoamingNetworks";
    private Context mContext;
    private CommonDialog mDialog = null;
    private CheckBox mDoNotAskCB = null;
    /**
     * Size and unit shown in the data usage message of the two dialog types for backup and restore
     * through the gear. They are set before formatting by
     * showDataConnectionDialogOnClickRestoreThroughGear,
     * showDataConnectionDialogOnClickBackupThroughGear and setBNRNetworkDialogMessage.
     */
    private long size_of_backup = 0;
    private String unitofSize;
    /**
     * Callers' listeners. The dialog buttons invoke them with a null View, so they must not rely
     * on their argument.
     */
    private View.OnClickListener mOnOkListener = null;
    private View.OnClickListener mOnCancelListener = null;
    private View.OnClickListener mOnRetryListener = null;

    /**
     * Dialog type codes that displayDialog switches on. The requester passes MOBILE_DATA or one of
     * the two through-gear types; showDataConnectionDialog replaces that with AIRPLANE,
     * MOBILEDATA_OFF, NO_SIGNAL or ROAMING when the network state calls for it.
     */
    private static class DIALOG {
        public static final int MOBILE_DATA = 1;
        public static final int AIRPLANE = 2;
        public static final int ROAMING = 3;
        public static final int MOBILEDATA_OFF = 4;
        public static final int ROAMINGDATA_OFF = 5;
        public static final int NO_SIGNAL = 6;
        public static final int MOBILE_DATA_FOR_RESTORE_THROUGH_GEAR = 7;
        public static final int MOBILE_DATA_FOR_BACKUP_THROUGH_GEAR = 8;

    }

    public DataConnectionDialog(Context context) {
        mContext = context;
    }

    /**
     * Returns true at once on Wi-Fi. Otherwise the result stays true only when the line-61
     * condition is false, which means roaming, mobile connected, and both roaming preferences
     * stored true. In every other case the result is canUseMobile.
     */
    public static boolean canDisplayBNRActivity(Context context) {
        boolean result = true;
        if (!isWiFiConnected(context)) {
            boolean isMobileDataOn = isMobileConnected(context);
            boolean isRoaming = isMobileRoaming(context);
            // getDoNotAskMobileNetworks returns false, so this conjunction is false and
            // canUseMobile never lets the screen open. Example: on mobile, not roaming, with
            // canUseMobileNetworks stored true, the result is still false.
            boolean canUseMobile = !isRoaming && isMobileDataOn && getDoNotAskMobileNetworks(context) && getCanUseMobileNetworks(context);
            if (!isRoaming || !isMobileDataOn || !getDoNotAskRoamingNetworks(context) || !getCanUseRoamingNetworks(context)) {
                result = canUseMobile;
            }
        }

        Log.i(TAG, "canDisplayBNRActivity " + result);
        return result;
    }

    /**
     * Off Wi-Fi, askMobile is true because getDoNotAskMobileNetworks returns false. The result is
     * therefore true unless the device is roaming on connected mobile data with the roaming "do
     * not ask" choice stored. Example: on mobile data and not roaming, the result is true. On
     * Wi-Fi, the result is false.
     */
    public static boolean needToDisplayDataConnectionDialog(Context context) {
        boolean result = false;
        if (!isWiFiConnected(context)) {
            boolean isMobileDataOn = isMobileConnected(context);
            boolean isRoaming = isMobileRoaming(context);
            boolean askMobile = isRoaming || !isMobileDataOn || !getDoNotAskMobileNetworks(context);
            if (!isRoaming || !isMobileDataOn || !getDoNotAskRoamingNetworks(context)) {
                result = askMobile;
            }
        }

        Log.i(TAG, "needToDisplayDataConnectionDialog " + result);
        return result;
    }

    /**
     * Unlike the checks above, this looks only at the active network of any type and requires it
     * to be fully connected. For example, a Wi-Fi link that is still connecting gives true here.
     */
    public static boolean needToDisplayDataConnectionDialogWhileOpeningBNRPages(Context context) {
        boolean result = !isNetworkConnected(context);
        Log.i(TAG, "needToDisplayDataConnectionDialogWhileOpeningPages :  " + result);
        return result;
    }

    private static void setDoNotAskMobileNetworks(Context context, boolean doNotAskMobileNetworks) {
        Log.i(TAG, "Do not ask mobile networks " + doNotAskMobileNetworks);
        SharedPreferences prefs = context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DO_NOT_ASK_MOBILE_NETWORKS, doNotAskMobileNetworks);
        editor.apply();
    }

    // The stored "do not ask" choice for mobile networks is not used; the dialog is always asked again.
    private static boolean getDoNotAskMobileNetworks(Context context) {
        return false;
    }

    private static boolean getDoNotAskRoamingNetworks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS, Context.MODE_PRIVATE);
        return prefs.getBoolean(DO_NOT_ASK_ROAMING_NETWORKS, false);
    }

    private static void setDoNotAskRoamingNetworks(Context context, boolean doNotAskRoamingNetworks) {
        SharedPreferences prefs = context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DO_NOT_ASK_ROAMING_NETWORKS, doNotAskRoamingNetworks);
        editor.apply();
    }

    /**
     * Logs the stored value and then returns a second read of the same key, so both reads see the
     * same default of false.
     */
    private static boolean getCanUseMobileNetworks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS, Context.MODE_PRIVATE);
        Log.i(TAG, "Get can use mobile networks " + prefs.getBoolean(CAN_USE_MOBILE_NETWORKS, false));
        return prefs.getBoolean(CAN_USE_MOBILE_NETWORKS, false);
    }

    private static void setCanUseMobileNetworks(Context context, boolean canUseMobileNetworks) {
        Log.i(TAG, "Can use mobile networks " + canUseMobileNetworks);
        SharedPreferences prefs = context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CAN_USE_MOBILE_NETWORKS, canUseMobileNetworks);
        editor.apply();
    }

    private static boolean getCanUseRoamingNetworks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS, Context.MODE_PRIVATE);
        return prefs.getBoolean(CAN_USE_ROAMING_NETWORKS, false);
    }

    private static void setCanUseRoamingNetworks(Context context, boolean canUseRoamingNetworks) {
        SharedPreferences prefs = context.getSharedPreferences(BACKUP_SCLOUD_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CAN_USE_ROAMING_NETWORKS, canUseRoamingNetworks);
        editor.apply();
    }

    /**
     * A network that is still connecting counts as connected here. A null NetworkInfo, meaning the
     * device has no network of that type, gives false.
     */
    private static boolean isWiFiConnected(Context context) {
        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            if (wifiInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMobileConnected(Context context) {
        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {
            if (mobileInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The roaming flag is read from the mobile NetworkInfo whether or not that network is
     * connected. Callers combine it with isMobileConnected.
     */
    private static boolean isMobileRoaming(Context context) {
        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {
            if (mobileInfo.isRoaming()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Chooses the dialog from the live state. With no mobile connection it shows AIRPLANE when
     * airplane mode is on, MOBILEDATA_OFF when the mobile_data setting is off, and NO_SIGNAL
     * otherwise. Connected while roaming gives ROAMING. Connected and not roaming keeps the
     * requester's type. Example: a backup request through the gear on home mobile data shows type
     * 8, which includes the size.
     */
    private void showDataConnectionDialog(int requesterType) {
        int dialogType = requesterType;
        boolean isMobileDataOn = isMobileConnected(mContext);
        boolean isRoaming = isMobileRoaming(mContext);

        // The airplane check comes first, because airplane mode also drops the mobile connection
        // even when the mobile_data setting is still on.
        if (!isMobileDataOn) {
            dialogType = DIALOG.NO_SIGNAL;
            if (isAirplaneMode()) {
                dialogType = DIALOG.AIRPLANE;
            } else if (!isMobileDataOn()) {
                dialogType = DIALOG.MOBILEDATA_OFF;
            }
        } else if (isMobileDataOn && isRoaming) {
            dialogType = DIALOG.ROAMING;
        } else if (isMobileDataOn && !isRoaming) {
            dialogType = dialogType;
        }

        displayDialog(dialogType);
    }

    public void showDataConnectionDialog() {
        showDataConnectionDialog(DIALOG.MOBILE_DATA);
    }
    /**
     * The size and unit must be stored before showing, because displayDialog formats them into the
     * message when it builds the dialog.
     */
    public void showDataConnectionDialogOnClickRestoreThroughGear(long size, String unit) {
        size_of_backup = size;
        unitofSize = unit;
        showDataConnectionDialog(DIALOG.MOBILE_DATA_FOR_RESTORE_THROUGH_GEAR);
    }
    public void showDataConnectionDialogOnClickBackupThroughGear(long size, String unit) {
        size_of_backup = size;
        unitofSize = unit;
        showDataConnectionDialog(DIALOG.MOBILE_DATA_FOR_BACKUP_THROUGH_GEAR);
    }

    /**
     * Clears mContext, so any preference writes that need the context must come before this call,
     * as every button handler does. After dismiss the instance cannot show another dialog, because
     * the show methods read network state through mContext.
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

    public void setOnOkClickListener(View.OnClickListener l) {
        mOnOkListener = l;
    }

    public void setOnCancelClickListener(View.OnClickListener l) {
        mOnCancelListener = l;
    }

    public void setOnRetryClickListener(View.OnClickListener l) {
        mOnRetryListener = l;
    }

    /**
     * Builds a new CommonDialog for the type. In each case createDialog is called before any
     * title, message or button setter, and each button handler ends with dismiss. If the type
     * matches no case, nothing is built and mDialog keeps its previous value.
     */
    private void displayDialog(int type) {
        Log.i(TAG, "displayDialog " + type);
        String message = null;

        switch (type) {
            case DIALOG.MOBILE_DATA:
                mDialog = new CommonDialog(mContext, 1, 9, 3);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.connect_via_mobile_networks_header));

                // Inflates the body that holds the do-not-show-again checkbox and swaps it into
                // the dialog's scroll message layout. If that layout is not found, the body is not
                // shown, but mDoNotAskCB still refers to the inflated checkbox.
                ScrollView btnView = (ScrollView) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.bnr_mobile_network_body, null);
                mDoNotAskCB = (CheckBox) btnView.findViewById(R.id.do_not_show_again_checkbox);

                LinearLayout layout = (LinearLayout) mDialog.getLayout(R.id.popup_scroll_message_layout);
                if (layout != null) {
                    layout.removeAllViews();
                    layout.addView(btnView);
                }

                mDialog.setOkBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The preferences are written before dismiss because dismiss sets mContext
                        // to null. Pressing OK stores consent as true whether or not the box is
                        // checked; the box only decides whether the "do not ask" flag is also
                        // stored.
                        if (mDoNotAskCB.isChecked()) {
                            setDoNotAskMobileNetworks(mContext, true);
                        }

                        setCanUseMobileNetworks(mContext, true);

                        if (mOnOkListener != null) {
                            mOnOkListener.onClick(null);
                        }
                        dismiss();
                    }
                });

                mDialog.setCancelBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDoNotAskCB.isChecked()) {
                            setDoNotAskMobileNetworks(mContext, true);
                        }
                        // Cancel records a refusal even when the box is checked, so a stored "do
                        // not ask" is paired with canUseMobileNetworks set to false.
                        setCanUseMobileNetworks(mContext, false);

                        if (mOnCancelListener != null) {
                            mOnCancelListener.onClick(null);
                        }
                        dismiss();
                    }
                });

                break;

            case DIALOG.AIRPLANE:
                mDialog = new CommonDialog(mContext, 1, 0, 3);
                message = mContext.getString(R.string.unable_to_connec_flight_mode);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.ss_no_network_connection));
                mDialog.setMessage(message);

                mDialog.setTextToOkBtn(mContext.getString(R.string.settings));

                mDialog.setOkBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // Opens the system airplane mode settings and closes the dialog. No caller
                        // listener is invoked, so the caller is not told which button was pressed.
                        displayAirplainOnOffSetting();
                        dismiss();
                    }
                });

                mDialog.setCancelBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        dismiss();
                    }
                });

                break;

            case DIALOG.ROAMING:
                mDialog = new CommonDialog(mContext, 1, 1, 3);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.connect_via_roaming_networks_header));
                mDialog.setMessage(mContext.getString(R.string.connect_via_roaming_networks));
                mDialog.setTextToCheckBox(mContext.getString(R.string.do_not_ask_again));

                if (mDialog.isCheckedCB()) {
                    mDialog.setCheckCB();
                }

                mDialog.setOkBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The roaming dialog uses CommonDialog's own checkbox, set up through
                        // setTextToCheckBox, rather than mDoNotAskCB. The flag is saved before
                        // dismiss clears mContext.
                        if (mDialog.isCheckedCB()) {
                            setDoNotAskRoamingNetworks(mContext, true);
                        }

                        setCanUseRoamingNetworks(mContext, true);

                        if (mOnOkListener != null) {
                            mOnOkListener.onClick(null);
                        }

                        dismiss();
                    }
                });

                mDialog.setCancelBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDialog.isCheckedCB()) {
                            setDoNotAskRoamingNetworks(mContext, true);
                        }

                        setCanUseRoamingNetworks(mContext, false);

                        if (mOnCancelListener != null) {
                            mOnCancelListener.onClick(null);
                        }

                        dismiss();
                    }
                });

                // Tapping the checkbox text calls setCheckCB on the dialog, and the OK and cancel
                // handlers then read the result through isCheckedCB.
                mDialog.setCheckBoxListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.setCheckCB();
                    }
                });

                break;

            case DIALOG.MOBILEDATA_OFF:
                mDialog = new CommonDialog(mContext, 1, 0, 3);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.turn_on_mobile_data_popup_title));
                mDialog.setMessage(mContext.getString(R.string.turn_on_mobile_data_popup_description));
                mDialog.setTextToOkBtn(mContext.getString(R.string.turn_on_button));
                mDialog.setOkBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // Opens the data usage screen so the user can turn mobile data on. The
                        // dialog closes without telling the caller, who has to check the network
                        // again later.
                        displayMobileDataSetting();
                        dismiss();
                    }
                });

                mDialog.setCancelBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        dismiss();
                    }
                });

                break;

            case DIALOG.ROAMINGDATA_OFF:
                mDialog = new CommonDialog(mContext, 1, 0, 1);
                String msg = mContext.getString(R.string.roaming_data_disabled_enable);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.ss_no_network_connection));
                mDialog.setMessage(msg);

                mDialog.setOkBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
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

                // Retry is the only button that calls mOnRetryListener. The Later button only
                // closes the dialog.
                mDialog.setOkBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if (mOnRetryListener != null) {
                            mOnRetryListener.onClick(null);
                        }
                        dismiss();
                    }
                });

                mDialog.setCancelBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        dismiss();
                    }
                });

                break;
            case DIALOG.MOBILE_DATA_FOR_RESTORE_THROUGH_GEAR:
                mDialog = new CommonDialog(mContext, 1, 0, 3);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.use_mobile_data_title));
                // The size goes in as a decimal string together with the unit as the format's two
                // arguments. For example, size 25 and unit "MB" pass "25" and "MB".
                mDialog.setMessage(String.format(mContext.getString(R.string.expected_data_usage_size), Long.toString(size_of_backup), unitofSize));

                mDialog.setOkBtnListener(okListenerForBnRRequest);
                mDialog.setCancelBtnListener(cancelListenerForBnRRequest);
                break;
            case DIALOG.MOBILE_DATA_FOR_BACKUP_THROUGH_GEAR:
                mDialog = new CommonDialog(mContext, 1, 0, 3);
                mDialog.createDialog();
                mDialog.setTitle(mContext.getString(R.string.use_mobile_data_title));
                // A size of zero or less means the backup size is not known yet, so a calculating
                // message is shown. setBNRNetworkDialogMessage can later replace it with the real
                // size while the dialog stays open.
                if(size_of_backup > 0) {
                    mDialog.setMessage(String.format(mContext.getString(R.string.expected_data_usage_size), Long.toString(size_of_backup), unitofSize));
                } else {
                    mDialog.setMessage(mContext.getString(R.string.expected_data_usage_calculating));
                }
                mDialog.setOkBtnListener(okListenerForBnRRequest);
                mDialog.setCancelBtnListener(cancelListenerForBnRRequest);
                break;
        }
    }

    /**
     * Shared OK handler for both through-gear dialog types. It reads CommonDialog's checkbox,
     * records consent for mobile networks, notifies the caller and then dismisses. The preference
     * writes come first because dismiss sets mContext to null.
     */
    View.OnClickListener okListenerForBnRRequest = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
                if (mDialog.isCheckedCB()) {
                    setDoNotAskMobileNetworks(mContext, true);
                }

                setCanUseMobileNetworks(mContext, true);

                if (mOnOkListener != null) {
                    mOnOkListener.onClick(null);
                }
            dismiss();
            }
    };

    /**
     * Shared cancel handler for the same two dialog types. It stores canUseMobileNetworks as false
     * even if "do not ask" was checked, then notifies the caller and dismisses.
     */
    View.OnClickListener cancelListenerForBnRRequest = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
                if (mDialog.isCheckedCB()) {
                    setDoNotAskMobileNetworks(mContext, true);
                }

                setCanUseMobileNetworks(mContext, false);

                if (mOnCancelListener != null) {
                    mOnCancelListener.onClick(null);
                }
            dismiss();
            }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a context that is not an
     * Activity. If no activity handles the intent, the exception is caught and printed, and the
     * dialog still closes.
     */
    private void displayAirplainOnOffSetting() {
        try {
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the global airplane mode flag. Any nonzero value means on, and a missing setting is
     * read as 0, which means off.
     */
    private boolean isAirplaneMode() {
        return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Targets the data usage screen of the system settings package by explicit component name. If
     * no such activity exists, ActivityNotFoundException is caught and printed instead of
     * crashing.
     */
    private void displayMobileDataSetting() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the mobile_data setting and treats a missing value as on through the default of 1.
     * Settings.Global exists only from API 17, so older releases read the same key from
     * Settings.Secure.
     */
    private boolean isMobileDataOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return (Settings.Global.getInt(mContext.getContentResolver(), "mobile_data", 1) == 1);
        } else {
            return (Settings.Secure.getInt(mContext.getContentResolver(), "mobile_data", 1) == 1);
        }
    }

    /**
     * Updates the message of the dialog that is currently built, for example once the backup size
     * is known. It must be called before dismiss, because it dereferences mDialog and mContext,
     * and dismiss sets both to null.
     */
    public void setBNRNetworkDialogMessage(long backup_size, String unit) {
         size_of_backup = backup_size;
         unitofSize = unit;
         mDialog.setMessage(String.format(mContext.getString(R.string.expected_data_usage_size), Long.toString(size_of_backup), unitofSize));
    }
    /**
     * Returns false both before any dialog is built and after dismiss, because dismiss sets
     * mDialog to null.
     */
    public boolean isDialogShowing(){
        if (mDialog != null) {
        return mDialog.isShowing();
        }
        return false;
    }
}
