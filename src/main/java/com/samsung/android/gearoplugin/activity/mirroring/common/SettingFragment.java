/*
 * Provides shared behaviour for the fragments of the watch setting screens, with subclasses
 * overriding updateSettingValue to load their values. On resume it refreshes at once if the host
 * manager is available; otherwise it queues a connection callback that refreshes once connected,
 * then starts the host manager. It wires the up button to finish the activity and, depending on
 * the intent's "open" extra, reopen a parent screen. It also registers a main-looper handler that
 * reacts to refresh, during-call and category-reset messages from the host manager. It wraps
 * preference access both through the host manager and through a local SharedPreferences file. Its
 * waiting dialog pairs with a timeout that requests a full sync after two minutes and then closes
 * the dialog. onDestroy removes any pending timeout.
 */
package com.samsung.android.gearoplugin.activity.mirroring.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.activity.mirroring.general.HMGeneralFragment;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.fragment.settings.SettingsListFragment;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;

public abstract class SettingFragment extends BaseFragment {

    private static final String TAG = SettingFragment.class.getSimpleName();
    /**
     * Created by addSettingHandler and handed to the host manager, which delivers setting messages
     * through it.
     */
    public Handler mSettingHandler = null;
    /**
     * Delay in milliseconds before the timeout runnable fires: 120000 ms, that is two minutes.
     */
    private static final int TIMEOUT = 120000;
    /**
     * Set to 1 only while updateSettingValue runs for message 9900 and reset to 0 right after, so
     * an override can tell a pushed refresh from one made on resume.
     */
    public int FROM_WHERE = 0;
    /**
     * Holds the category string from the last 9903 message; it can become null if that message
     * carries no "result" value.
     */
    public  String mCategory = "all";
    public CommonDialog mWaitingProgressDialog = null;

    public Handler mTimeoutHandler = null;
    public Runnable mRunnable = null;

    @Override
    public void onResume() {
        super.onResume();
        BaseHostManagerInterface hostManager = BaseHostManagerInterface.getObject();
        if (hostManager != null && hostManager.IsAvailable()) {
            updateSettingValue();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimeoutHandler != null) {
            // Removing the pending runnable keeps the full-sync request and the dialog close from
            // running after the fragment is gone.
            mTimeoutHandler.removeCallbacks(mRunnable);
        }
        mTimeoutHandler = null;
    }

    /**
     * Empty hook for subclasses.
     */
    protected void updateUI() {
    }

    /** The same, with the screen this one was opened from taken from the intent's "open" extra. */
    public void setUpButtonListener(final String screenID) {
        setUpButtonListener(getActivity().getIntent().getStringExtra("open"), screenID);
    }

    /**
     * On an up press, logs the tap, finishes the current activity, then uses the screen it was
     * opened from to decide what to reopen. For example, "reset" opens the general screen,
     * "double_press" opens advanced features with its own "open" extra set to "advancedfeatures",
     * and null only finishes.
     */
    public void setUpButtonListener(final String open, final String screenID) {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "setUpButtonListener - " + screenID);
                SALogUtil.insertSALog(screenID, 1000L, "Up button");
                getActivity().finish();

                // For the screen id "226", the settings back stack under the main info activity is
                // finished as well.
                if ("226".equals(screenID)) {
                    ActivityStackManager.getInstance().finishActivityForSettingsBackStack(MainInfoActivity.class.getSimpleName(), SettingsListFragment.class.getName());
                }

                // The extra is removed before navigating, so later reads of this intent find no
                // "open" value.
                getActivity().getIntent().removeExtra("open");
                if (open == null) {
                    return;
                } else if ("do_not_disturb".equals(open) || "waterlock_mode".equals(open) || "double_press".equals(open)) {
                    Navigator.startSecondLvlFragment(getActivity(), HMAdvancedFeaturesFragment.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(final Intent intent) {
                            intent.putExtra("open", "advancedfeatures");
                        }
                    });
                } else if ("reset".equals(open)) {
                    Navigator.startSecondLvlFragment(getActivity(), HMGeneralFragment.class);
                } else if ("easy_mute_call".equals(open)) {
                    ActivityStackManager.getInstance().finishActivityForSettingsBackStack(MainInfoActivity.class.getSimpleName(), SettingsListFragment.class.getName());
                }

            }
        });
    }

    protected void connectHostManager() {
        Log.d(TAG, "plugin connectHostManager");
        // The callback is queued before init starts the connection, so the refresh runs once the
        // host manager reports it is connected.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "plugin onConnected!");
                updateSettingValue();
            }
        }, 0);

        HostManagerInterface.getInstance().init(getActivity());
    }

    public void setStringToHMPref(String name, String key, String value) {
        HostManagerInterface.getInstance().setPreferenceWithFilename(null, name, key, value);
    }

    /**
     * Both boolean helpers use the private local file "gear_setting_mirroring" rather than
     * host-manager preferences, and need an attached activity.
     */
    public void setPrefBoolean(String key, boolean value) {
        String name = "gear_setting_mirroring";
        SharedPreferences prefs = getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void setIntToHMPref(String name, String key, int value) {
        HostManagerInterface.getInstance().setPreferenceIntWithFilename(null, name, key, value);
    }

    public String getStringToHMPref(String name, String key) {
        String ret = HostManagerInterface.getInstance().getPreferenceWithFilename(null, name, key);
        // A missing value comes back as an empty string instead of null, so callers can compare
        // the result without a null check.
        return (ret == null) ? "" : ret;
    }

    public boolean getPrefBoolean(String key) {
        String name = "gear_setting_mirroring";
        SharedPreferences prefs = getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
        // An unset key reads as false.
        return prefs.getBoolean(key, false);
    }

    public int getIntToHMPref(String name, String key) {
        return HostManagerInterface.getInstance().getPreferenceIntWithFilename(null, name, key);
    }

    public void removeValueToHMPref(String name, String key) {
        HostManagerInterface.getInstance().removeValueToPref(name, key);

    }

    /**
     * Empty hook that subclasses override to load their values; it runs on resume, after a late
     * host manager connection, and on message 9900.
     */
    protected void updateSettingValue() {

    }

    /**
     * Registers a handler that reacts to host-manager messages: 9900 refreshes values, 9902 shows
     * the during-call toast, and 9903 closes this screen when the sent category is "all" or equals
     * menuName. Other codes are ignored.
     */
    protected void addSettingHandler(final String menuName) {
        // Messages are handled on the main looper since they may be sent from another thread.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9900:
                        FROM_WHERE = 1;
                        updateSettingValue();
                        FROM_WHERE = 0;
                        break;
                    case 9902:
                        showDuringCallToast();
                        break;
                    case 9903:
                        mCategory = msg.getData().getString("result");
                        // For example, with menuName "sound" a result of "sound" or "all" finishes
                        // the activity, while any other category leaves it open.
                        if (mCategory != null && (mCategory.equals("all") || mCategory.equals(menuName))) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);

    }

    /**
     * Looks for a "settings" folder under the app's files folder, the device address path and the
     * device type. It returns true only if that folder lists at least one entry; a missing folder
     * gives a null listing and so returns false.
     */
    protected boolean isResourceExisted() {
        String deviceUuid = HostManagerUtils.getCurrentDeviceID(getActivity());
        String deviceType = HostManagerUtils.getDeviceType(deviceUuid);
        String settingsPath = FileEncryptionUtils.getEncryptionContext(getActivity()).getFilesDir().getAbsolutePath()
                + File.separator
                + HostManagerUtils.getAddressPath(getActivity(), true) + deviceType
                + File.separator + "settings";
        File dir = new File(settingsPath);
        File[] fileList = dir.listFiles();

        if (fileList != null && fileList.length > 0) {
            Log.i(TAG, "isResourceExisted true - file length : " + fileList.length);
            return true;
        } else {
            Log.i(TAG, "isResourceExisted false");
            return false;
        }
    }

    /**
     * Builds the "please wait" dialog that cannot be dismissed by an outside touch. With no
     * attached activity, no dialog is created and the field keeps its previous value.
     */
    protected void startWaitingProgress() {
        Log.i(TAG, "startWaitingProgress()");
        if (getActivity() != null) {
            mWaitingProgressDialog = new CommonDialog(getActivity(), 0, 4, 0);

            mWaitingProgressDialog.createDialog();
            mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
            mWaitingProgressDialog.setCanceledOnTouchOutside(false);
            mWaitingProgressDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            android.util.Log.d(TAG,
                                    "mWaitingProgressDialog onDismissed");
                        }
                    });

        } else {
            android.util.Log.d(TAG, "context is null!!!");
        }
    }

    /**
     * Dismisses the dialog and clears the field only when it is showing; a dialog that exists but
     * is not showing is kept.
     */
    protected void closeWaitingProgress() {
        android.util.Log.d(TAG, "closeWaitingProgress()");
        if (mWaitingProgressDialog != null) {
            if (mWaitingProgressDialog.isShowing()) {
                mWaitingProgressDialog.dismiss();
                mWaitingProgressDialog = null;
            } else {
                android.util.Log
                        .d(TAG,
                                "closeWaitingProgress() - mWaitingProgressDialog is not showing!!!");
            }
        } else {
            android.util.Log
                    .d(TAG,
                            "closeWaitingProgress() - mWaitingProgressDialog is null!!!");
        }
    }

    /**
     * Uses the looper of the calling thread. After TIMEOUT it requests a full sync with code 113
     * and closes the waiting dialog, so it pairs with startWaitingProgress.
     */
    protected void startTimeoutHandler() {
        mTimeoutHandler = new Handler();
        mRunnable = new Runnable() {

            @Override
            public void run() {
                HostManagerInterface.getInstance().settingSync(113,
                        null, null, "fullsync");
                closeWaitingProgress();
            }
        };
        mTimeoutHandler.postDelayed(mRunnable, TIMEOUT);
    }

    public void showDuringCallToast() {
        Log.d(TAG, "showDuringCallToast");
        // The toast is skipped when the fragment has no activity, because the message string and
        // the toast both need one.
        if (getActivity() != null) {
            SharedCommonUtils.showToast(getActivity(), getString(R.string.can_not_play_during_call));
        }
    }

    /**
     * Ignores a null view instead of throwing.
     */
    protected void setClickable(View view, boolean enable) {
        if (view != null) {
            view.setClickable(enable);
        }
    }

}
