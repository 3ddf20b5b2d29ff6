/*
 * Drives a transparent activity that walks the user through installing or updating the watch
 * payment app, or shows a notice or a progress spinner, depending on the "extra_data" action in
 * the intent that starts it. checkAction routes each intent. Most paths post a message to
 * UiHandler, which builds and shows a CommonDialog on the main thread. The default path first
 * gathers watch details, binding the host manager service when needed, and then asks the store
 * server for a download URI on a background thread. Most flows end by sending UI_DESTORY, which
 * finishes the activity, and onDestroy dismisses any dialog still up. Static counters track live
 * instances and token retries across instances, and the "PrefSamsungPay" preferences carry token,
 * country and OS values to other components.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.GearPayPluginService.CountryInfo;
import com.samsung.android.gearoplugin.service.GearPayPluginService.GEAR_INFO;
import com.samsung.android.gearoplugin.service.GearPayPluginService.OS;
import com.samsung.android.gearoplugin.service.GearPayUpdateUtils;
import com.samsung.android.gearoplugin.service.Util.ApkUtils;
import com.samsung.android.gearoplugin.service.Util.GearPayStringProvider;
import com.samsung.android.gearoplugin.service.galaxyapps.AppType;
import com.samsung.android.gearoplugin.service.galaxyapps.DownloadAndInstallServiceHelper;
import com.samsung.android.gearoplugin.service.samsungaccount.SATokenHelper;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Each instance holds only its two dialog references, a reused toast and the UI handler. Values
 * that must outlive the activity live in statics or in the "PrefSamsungPay" preferences.
 */
public class SamsungPayTransparentDialogActivity extends Activity {
    /**
     * Message codes for UiHandler, read from msg.what. UI_DESTORY finishes the activity; the other
     * codes build dialogs from the message's data Bundle.
     */
    public static final int UI_DESTORY = 0;
    public static final int UI_UPDATEGEARPAY = 1;
    public static final int UI_UPDATECA = 2;
    public static final int UI_SHOW_DIALOG = 3;

    /**
     * Set true in onCreate, and set back to false in onDestroy only once the live instance count
     * reaches zero, so it reads true while any instance exists.
     */
    public static volatile boolean sIsDialogRunning = false;
    /**
     * Live instance count, raised in onCreate and lowered in onDestroy. Both lifecycle callbacks
     * run on the main thread, so the two updates do not interleave.
     */
    public static volatile int sInstanceCount = 0;

    /**
     * Counts store retries after an expired-token reply. It is static so the count carries through
     * the retry chain, and each final outcome in getResponse resets it to 0.
     */
    private static volatile int retryDownloadCount = 0;

    private static final String TAG = "SASamsungPay-" + SamsungPayTransparentDialogActivity.class.getSimpleName();

    /**
     * Created lazily by showProgress and set back to null by dismissProgress, so each show after a
     * dismiss builds a fresh dialog.
     */
    private CommonDialog mProgress = null;
    /**
     * Latest alert shown by UiHandler. Whether it is showing decides if a progress-hide request
     * only dismisses progress or finishes the activity.
     */
    private CommonDialog mAlertDialog = null;

    /**
     * Reused by showToast, so repeated calls replace the text of one toast instead of stacking new
     * ones.
     */
    private Toast mToast = null;

    /**
     * Built during field initialization, which runs on the main thread for an activity. The
     * no-argument Handler constructor therefore binds it to the main looper, and every message
     * below is handled there.
     */
    UiHandler mUiHandler = new UiHandler(this);

    /**
     * Turns messages into dialogs. It calls finish() and getString() on the enclosing activity
     * directly and uses the weak reference only for the activity passed to dialogs and helpers.
     */
    class UiHandler extends Handler {

        private final WeakReference<SamsungPayTransparentDialogActivity> mActivity;

        public UiHandler(SamsungPayTransparentDialogActivity activity) {
            mActivity = new WeakReference<SamsungPayTransparentDialogActivity>(activity);
        }

        /**
         * Dispatches on msg.what. A code not listed in the switch goes straight to the base
         * handler.
         */
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage() - " + msg.what);
            final SamsungPayTransparentDialogActivity activity = mActivity.get();
            switch (msg.what) {
                case UI_UPDATEGEARPAY:
                    Log.i(TAG, "UI_UPDATEGEARPAY: start");
                    final Bundle data = msg.getData();
                    if (data != null) {
                        final String packageName = "com.samsung.android.samsungpay.gear";
                        // The installed version code. The isUpdate test below skips the
                        // force-update comparison when this is empty.
                        String versionCode = Utilities.getpackageVersionCode(activity, packageName);

                        // The stored force-update version defaults to the one derived from the
                        // installed version code. With no stored value, both sides of the
                        // comparison below come from the same call, so only the blocked flag can
                        // mark an update.
                        int forceUpdateVersion = activity.getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS).getInt(
                                "forceUpdateVersion", GearPayUpdateUtils.getForceUpdateVersion(versionCode));

                        boolean isUpdate = false;
                        // The update dialog is chosen when the service reports a blocked wrong
                        // version, or when a non-empty installed code maps to a force-update
                        // version other than the stored one. Example: a stored value of 5 and an
                        // installed code mapping to 4 give isUpdate true. An empty code skips the
                        // second test.
                        if (GearPayPluginService.getBlockedByWrongVersion(activity)
                                || (!TextUtils.isEmpty(versionCode) && GearPayUpdateUtils.getForceUpdateVersion(versionCode) != forceUpdateVersion)) {
                            isUpdate = true;
                        }

                        String url = data.getString("downloadURI");
                        String signature = data.getString("signature");

                        CommonDialog dialog = new CommonDialog(activity, 1, 0, 3);
                        dialog.createDialog();
                        // Outside touches are disabled, so the dialog closes through its buttons,
                        // and each button sends UI_DESTORY.
                        dialog.setCanceledOnTouchOutside(false);

                        Log.i(TAG, "UI_UPDATEGEARPAY() - isUpdate: " + isUpdate);
                        // Install path. Its download call matches the update path's except for the
                        // true passed to startDownload here, where the update path passes false.
                        if (!isUpdate) {
                            String appName = GearPayStringProvider.getAppNameString(activity);
                            dialog.setTextToOkBtn(getString(R.string.install_gear_manager_positive_button));
                            dialog.setTitle(String.format(activity.getString(R.string.install_samsung_pay), appName));
                            dialog.setMessage(String.format(activity.getString(R.string.samsungpay_card_make_payment_simply), appName));
                            final String finalUrl = url;
                            final String finalSignature = signature;
                            // Cancel dismisses the dialog and then queues UI_DESTORY, so the
                            // activity finishes after the click has been handled.
                            dialog.setCancelBtnListener(v -> {
                                Log.i(TAG, "UI_UPDATEGEARPAY() - cancel clicked for nonUpdate popup");
                                dialog.dismiss();
                                Message hmsg = new Message();
                                hmsg.what = UI_DESTORY;
                                mUiHandler.sendMessage(hmsg);
                            });
                            dialog.setOkBtnListener(v -> {
                                Log.i(TAG, "UI_UPDATEGEARPAY() - ok clicked for nonUpdate popup");
                                // Starts the download with the URL and signature captured from the
                                // store reply; the local apk name is fixed.
                                DownloadAndInstallServiceHelper.startDownload(activity, GearPayStringProvider.getAppNameString(activity),
                                        "SamsungPayGear.apk", finalUrl, 0, finalSignature, true, AppType.CA);
                                if (SharedCommonUtils.isSamsungDevice()) {
                                    GearPayUpdateUtils.showToast(activity, GearPayStringProvider.getInstallingToastString(activity));
                                }

                                // postDelayed runs on this handler, so the activity finishes 1000
                                // ms after the click, once the download has been started and the
                                // toast shown.
                                postDelayed(() -> {
                                    Message hmsg = new Message();
                                    hmsg.what = UI_DESTORY;
                                    mUiHandler.sendMessage(hmsg);
                                }, 1000);
                                dialog.dismiss();
                            });
                        } else {
                            // Update path. The download flow is the same, with later and update
                            // buttons and a message that lists the payment app as the service to
                            // update.
                            dialog.setTextToCancelBtn(getString(R.string.button_later));
                            dialog.setTextToOkBtn(getString(R.string.update_button));

                            dialog.setTitle(getString(R.string.update_services));
                            dialog.setMessage(getString(R.string.update_follow_services) +
                                    "\n\n- " + getString(R.string.samsung_pay_app_name));
                            final String finalUrl = url;
                            final String finalSignature = signature;
                            dialog.setCancelBtnListener(v -> {
                                Log.i(TAG, "UI_UPDATEGEARPAY() - cancel clicked for update popup");
                                dialog.dismiss();
                                Message hmsg = new Message();
                                hmsg.what = UI_DESTORY;
                                mUiHandler.sendMessage(hmsg);
                            });
                            dialog.setOkBtnListener(v -> {
                                Log.i(TAG, "UI_UPDATEGEARPAY() - ok clicked for update popup");
                                // The false here, against true on the install path, is the only
                                // argument that differs between the two download calls.
                                DownloadAndInstallServiceHelper.startDownload(activity, GearPayStringProvider.getAppNameString(activity),
                                        "SamsungPayGear.apk", finalUrl, 0, finalSignature, false, AppType.CA);
                                if (SharedCommonUtils.isSamsungDevice()) {
                                    GearPayUpdateUtils.showToast(activity, GearPayStringProvider.getInstallingToastString(activity));
                                }

                                postDelayed(() -> {
                                    Message hmsg = new Message();
                                    hmsg.what = UI_DESTORY;
                                    mUiHandler.sendMessage(hmsg);
                                }, 1000);
                                dialog.dismiss();
                            });
                        }
                        // Stored so onDestroy and the progress-hide check can see this dialog.
                        // callShowDialog skips showing it if the activity is already finishing.
                        mAlertDialog = dialog;
                        callShowDialog(activity, mAlertDialog);
                    }
                    break;
                // A one-button notice. The download itself starts only when the user presses OK.
                case UI_UPDATECA:
                    Log.i(TAG, "UI_UPDATECA: start");
                    Bundle caData = msg.getData();
                    if (caData != null) {
                        String message = caData.getString("msg");
                        CommonDialog caDialog = new CommonDialog(activity, 1, 0, 1);
                        caDialog.createDialog();
                        caDialog.setCanceledOnTouchOutside(false);
                        caDialog.setMessage(message);
                        caDialog.setOkBtnListener(v -> {
                            Log.i(TAG, "UI_UPDATECA() - ok button clicked");
                            // Watch details are read again at click time through the host manager
                            // interface. When no current device ID is set, the stored device
                            // address is used as the key instead.
                            GEAR_INFO gear_info = new GEAR_INFO();

                            HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
                            String device = HostManagerUtils.getCurrentDeviceID(activity);
                            if (device == null || TextUtils.isEmpty(device)) {
                                device = hostManagerInterface.getPreferenceWithFilename(device, "bnr_deviceinfo", "DEVICE_ADDRESS");
                            }
                            gear_info.MODEL = hostManagerInterface.getPreferenceWithFilename(device, "bnr_deviceinfo", "MODEL");
                            gear_info.SALES_CODE = hostManagerInterface.getPreferenceWithFilename(device, "bnr_deviceinfo", "SALES_CODE");
                            gear_info.MODEL_NAME = hostManagerInterface.getPreferenceWithFilename(device, "bnr_deviceinfo", "MODEL_NAME");
                            gear_info.SOFTWARE_VERSION = hostManagerInterface.getPreferenceWithFilename(device, "bnr_deviceinfo", "SOFTWARE_VERSION");
                            gear_info.GEAR_OS = HostManagerUtils.getGearOSVersion(getApplicationContext(), device);

                            // The country code is not read from the host manager here. It is taken
                            // from the static record in GearPayPluginService, which the bind path
                            // in checkAction also writes.
                            gear_info.COUNTRY_CODE = GearPayPluginService.gear_info.COUNTRY_CODE;
                            Log.v(TAG, "UI_UPDATECA() - MODEL : " + gear_info.MODEL + " SALES_CODE : " + gear_info.SALES_CODE
                                    + " MODEL_NAME : " + gear_info.MODEL_NAME + " SOFTWARE_VERSION : " + gear_info.SOFTWARE_VERSION + " GEAR_OS : " + gear_info.GEAR_OS);

                            GearPayPluginService.refreshInitIfTest(activity);

                            // The store request runs on a named background thread. Its follow-up
                            // returns to the main thread through post().
                            new Thread(() -> {
                                CountryInfo countryInfo = new CountryInfo();
                                try {
                                    // On IOException countryInfo stays the empty instance created
                                    // above, so mcc and mnc are sent with whatever defaults
                                    // CountryInfo holds.
                                    countryInfo = GearPayPluginService.buildIsoMCCMap(activity, gear_info.COUNTRY_CODE);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("mnc", countryInfo.MNC);
                                bundle.putString("mcc", countryInfo.MCC);
                                HashMap<String, String> result = GearPayPluginService.ServerNetworkManager.getDownloadURI(activity, gear_info, OS.Android, bundle);
                                Log.d(TAG, "UI_UPDATECA() - store downloadurl result = " + result);
                                // Only the available result code starts a download. The toast and
                                // UI_DESTORY below are posted whatever the result code was.
                                if (GearPayPluginService.ServerNetworkManager.APPSTORE_DOWNLOAD_CODE_AVAILABLE.equals(result.get("resultCode"))) {
                                    String downloadURL = result.get("downloadURI");
                                    String signature = result.get("signature");
                                    DownloadAndInstallServiceHelper.startDownload(activity,
                                            GearPayStringProvider.getAppNameString(activity),
                                            "SamsungPayGear.apk",
                                            downloadURL,
                                            0,
                                            signature,
                                            true,
                                            AppType.CA);
                                }

                                // post() on this handler brings the toast and the finish message
                                // back to the main thread.
                                post(() -> {
                                    if (SharedCommonUtils.isSamsungDevice()) {
                                        GearPayUpdateUtils.showToast(activity, GearPayStringProvider.getInstallingToastString(activity));
                                    }

                                    Message hmsg = new Message();
                                    hmsg.what = UI_DESTORY;
                                    mUiHandler.sendMessage(hmsg);
                                });
                            }, "THR:installing_samsung_pay").start();
                            // The notice is dismissed as soon as the thread starts. The activity
                            // stays open until the thread posts UI_DESTORY.
                            caDialog.dismiss();
                        });
                        mAlertDialog = caDialog;
                        caDialog.show();
                    }
                    break;
                // Dialog flows end here, and onDestroy then dismisses any dialog still showing.
                case UI_DESTORY:
                    Log.i(TAG, "UI_DESTORY: start");
                    finish();
                    break;
                case UI_SHOW_DIALOG:
                    Log.i(TAG, "UI_NOTICE_DIALOG: start");
                    Bundle noticeData = msg.getData();
                    if (noticeData == null) {
                        Log.i(TAG, "UI_SHOW_DIALOG - no values");
                    } else {
                        String title = noticeData.getString("title");
                        String message = noticeData.getString("msg");
                        // An arg1 of 1 means show. checkAction sets it from the intent's "show"
                        // extra, which defaults to true, and getResponse sets it directly.
                        boolean show = msg.arg1 == 1;

                        // A message with neither title nor message is a progress toggle, not an
                        // alert. Message.getData() creates an empty Bundle when none was set, so
                        // getResponse's bare arg1 messages land here with both values null. For
                        // the same reason noticeData is never null.
                        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                            // show progress
                            Log.i(TAG, "UI_SHOW_DIALOG - its about progress - " + show);
                            if (show) {
                                showProgress();
                            } else {
                                // hide progress.
                                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                                    dismissProgress();
                                } else {
                                    Message hmsg = new Message();
                                    hmsg.what = UI_DESTORY;
                                    mUiHandler.sendMessage(hmsg);
                                }
                            }
                        } else {
                            Log.i(TAG, "UI_SHOW_DIALOG - showing alert");
                            // show alert
                            int type;
                            // The dialog is built with type 1 when there is a title and type 0
                            // when there is not; title and message are both set either way.
                            if (!TextUtils.isEmpty(title)) {
                                type = 1;
                            } else {
                                type = 0;
                            }
                            CommonDialog noticeDialog = new CommonDialog(activity, type, 0, 1);
                            noticeDialog.createDialog();
                            noticeDialog.setTitle(title);
                            noticeDialog.setCanceledOnTouchOutside(false);
                            noticeDialog.setMessage(message);
                            noticeDialog.setOkBtnListener(v -> {
                                noticeDialog.dismiss();
                                Message hmsg = new Message();
                                hmsg.what = UI_DESTORY;
                                mUiHandler.sendMessage(hmsg);
                            });
                            // Shown before it is stored in mAlertDialog. Both steps happen in the
                            // same handler call, so no other message sees the gap.
                            callShowDialog(activity, noticeDialog);
                            mAlertDialog = noticeDialog;
                        }
                    }
                    break;
            }
            // The base Handler.handleMessage does nothing, so this call has no effect on the flows
            // above.
            super.handleMessage(msg);
        }
    }

    /**
     * Counts this instance before any dispatch, requests portrait, then handles the launch intent
     * the same way onNewIntent handles later ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate " + getIntent());

        super.onCreate(savedInstanceState);
        sInstanceCount = sInstanceCount + 1;
        sIsDialogRunning = true;

        HostManagerUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent intent = getIntent();
        checkAction(intent);

        Log.i(TAG, "onCreate() - instance - " + this);
    }

    /**
     * Called when a new intent reaches this existing instance. It goes through the same dispatch
     * as the launch intent, so one activity can handle several requests in turn.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
        super.onNewIntent(intent);
        checkAction(intent);
    }

    /**
     * Routes on the "extra_data" string extra. A null intent does nothing and leaves the activity
     * open. A missing extra fails every equals test and takes the default store-check path.
     */
    void checkAction(Intent intent) {
        if (intent != null) {
            String action = intent.getStringExtra("extra_data");
            Log.i(TAG, "checkAction() - " + action);
            if (GearPayPluginReceiver.ACTION_UPDATE_CA.equals(action)) {
                Message msg = new Message();
                msg.what = UI_UPDATECA;
                Bundle data = new Bundle();
                // The message combines the app name and the payment service name, and the dialog
                // shows it as it stands.
                String msgUpdate = "New version of " + GearPayStringProvider.getAppNameString(this) + " is available for you to keep using " + getString(R.string.common_samsungpay) + " on your Watch. Please connect to network and continue to update";
                data.putString("msg", msgUpdate);
                msg.setData(data);
                mUiHandler.sendMessage(msg);
            } else if (GearPayPluginReceiver.ACTION_SHOW_DIALOG.equals(action)) {
                Message msg = new Message();
                msg.what = UI_SHOW_DIALOG;
                Bundle data = new Bundle();
                data.putString("title", intent.getStringExtra("title"));
                data.putString("msg", intent.getStringExtra("msg"));
                msg.setData(data);
                // A missing "show" extra counts as true, so an ACTION_SHOW_DIALOG intent without
                // it shows progress or the alert.
                boolean force = intent.getBooleanExtra("show", true);
                msg.arg1 = force ? 1 : 0;
                Log.i(TAG, "ACTION_SHOW_DIALOG: " + msg.arg1);
                mUiHandler.sendMessage(msg);
            } else if (GearPayPluginReceiver.ACTION_GET_SA_TOKEN.equals(action)) {
                // Fetches only the token. On success the service is started to run its enable
                // check with a download requested. Either way, the activity finishes inside the
                // callback.
                requestSATokenData(false, isSuccess -> {
                    if (isSuccess) {
                        Intent serviceIntent = new Intent(SamsungPayTransparentDialogActivity.this, GearPayPluginService.class);
                        serviceIntent.setAction("ACTION_SAMSUNGPAY_ENABLE_CHECK");
                        serviceIntent.putExtra("from", GearPayPluginReceiver.ACTION_FROM_SA_AUTH);
                        serviceIntent.putExtra("needDownload", true);
                        serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        GearPayPluginService.startService(SamsungPayTransparentDialogActivity.this, serviceIntent);
                    } else {
                        Toast.makeText(SamsungPayTransparentDialogActivity.this, "there's a problem to get sa token", Toast.LENGTH_LONG).show();
                    }
                    finish();
                });
            } else {
                // Default path: read the watch's model, sales code, model name, software version
                // and OS through the host manager interface, then pass them to the service.
                GearPayPluginService.printIntent(TAG, intent);
                GEAR_INFO gear_info = new GEAR_INFO();
                HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
                String device = HostManagerUtils.getCurrentDeviceID(this);
                if (device == null || TextUtils.isEmpty(device)) {
                    device = hostManagerInterface.getPreferenceWithFilename(device, "bnr_deviceinfo", "DEVICE_ADDRESS");
                }
                gear_info.MODEL = hostManagerInterface.getPreferenceWithFilename(device, "bnr_deviceinfo", "MODEL");
                gear_info.SALES_CODE = hostManagerInterface.getPreferenceWithFilename(device, "bnr_deviceinfo", "SALES_CODE");
                gear_info.MODEL_NAME = hostManagerInterface.getPreferenceWithFilename(device, "bnr_deviceinfo", "MODEL_NAME");
                gear_info.SOFTWARE_VERSION = hostManagerInterface.getPreferenceWithFilename(device, "bnr_deviceinfo", "SOFTWARE_VERSION");
                gear_info.GEAR_OS = HostManagerUtils.getGearOSVersion(getApplicationContext(), device);

                Log.v(TAG, "MODEL : " + gear_info.MODEL + " SALES_CODE : " + gear_info.SALES_CODE
                        + " MODEL_NAME : " + gear_info.MODEL_NAME + " SOFTWARE_VERSION : " + gear_info.SOFTWARE_VERSION + " GEAR_OS : " + gear_info.GEAR_OS);
                // If replaceGearInfo returns false, the code binds to the host manager service and
                // reads the details again over AIDL. If it returns true, the code goes straight to
                // the store check.
                if (!GearPayPluginService.replaceGearInfo(gear_info)) {
                    bindHostManager(this, new ServiceConnection() {

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            unBindHostManager(SamsungPayTransparentDialogActivity.this, this);
                        }

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            // From here the same details, plus vendor, serial number and country
                            // code, are read through the bound binder.
                            ICHostManagerInterface mService = ICHostManagerInterface.Stub.asInterface(service);
                            // Any failure reading the vendor unbinds and finishes the activity
                            // before anything else is read.
                            try {
                                GearPayPluginService.vender = mService.getHostStatus().getDeviceFeature().get("vendor");
                            } catch (Exception e) {
                                e.printStackTrace();
                                unBindHostManager(SamsungPayTransparentDialogActivity.this, this);
                                finish();
                                return;
                            }
                            // Same fallback as above, now through the binder. A RemoteException
                            // leaves device unchanged.
                            String device = HostManagerUtils.getCurrentDeviceID(getApplicationContext());
                            if (device == null || TextUtils.isEmpty(device)) {
                                try {
                                    device = mService.getPreferenceWithFilename(device, "bnr_deviceinfo", "DEVICE_ADDRESS");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Model fields go into a fresh local record that is passed to
                            // replaceGearInfo. Serial number, country code and OS are written
                            // straight into the service's static record.
                            GEAR_INFO gear_info = new GEAR_INFO();
                            // A RemoteException part way through leaves the remaining fields
                            // unset, and the code continues with whatever was read.
                            try {
                                gear_info.MODEL = mService.getPreferenceWithFilename(device, "bnr_deviceinfo", "MODEL");
                                gear_info.SALES_CODE = mService.getPreferenceWithFilename(device, "bnr_deviceinfo", "SALES_CODE");
                                gear_info.MODEL_NAME = mService.getPreferenceWithFilename(device, "bnr_deviceinfo", "MODEL_NAME");
                                gear_info.SOFTWARE_VERSION = mService.getPreferenceWithFilename(device, "bnr_deviceinfo", "SOFTWARE_VERSION");

                                GearPayPluginService.gear_info.SERIAL_NUMBER = GearPayPluginService.getSerialNumberForGear(device, mService);
                                GearPayPluginService.gear_info.COUNTRY_CODE = GearPayPluginService.getContryCodeForGear(device, mService);
                                GearPayPluginService.gear_info.GEAR_OS = HostManagerUtils.getGearOSVersion(getApplicationContext(), device);

                                com.samsung.android.gearoplugin.service.Log.v(TAG, "SERIAL_NUMBER : " + GearPayPluginService.gear_info.SERIAL_NUMBER);
                                com.samsung.android.gearoplugin.service.Log.d(TAG, "GEAR_OS : " + GearPayPluginService.gear_info.GEAR_OS + " COUNTRY_CODE : " + GearPayPluginService.gear_info.COUNTRY_CODE);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            GearPayPluginService.replaceGearInfo(gear_info);
                            // Country code and OS are saved only when non-null and non-empty, so a
                            // failed read does not overwrite earlier stored values with empty
                            // ones.
                            SharedPreferences pref = getApplicationContext().getSharedPreferences("PrefSamsungPay", MODE_PRIVATE | MODE_MULTI_PROCESS);
                            SharedPreferences.Editor edit = pref.edit();
                            if (GearPayPluginService.gear_info.COUNTRY_CODE != null && !"".equals(GearPayPluginService.gear_info.COUNTRY_CODE)) {
                                edit.putString("countryISO", GearPayPluginService.gear_info.COUNTRY_CODE);
                            }

                            if (GearPayPluginService.gear_info.GEAR_OS != null && !"".equals(GearPayPluginService.gear_info.GEAR_OS)) {
                                edit.putString("gear_os", GearPayPluginService.gear_info.GEAR_OS);
                            }
                            edit.apply();

                            // This callback unbinds on both of its exits: after the vendor failure
                            // above, and here after starting the store check.
                            checkDownloadURI();
                            unBindHostManager(SamsungPayTransparentDialogActivity.this, this);
                        }
                    });
                } else {
                    checkDownloadURI();
                }
            }
        }
    }

    /**
     * Entry point of the store check. It finishes at once when ApkUtils reports no self install is
     * needed; otherwise it may refresh the account token first and then call getResponse. Retries
     * after an expired token re-enter here.
     */
    void checkDownloadURI() {
        Log.i(TAG, "checkDownloadURI() called ----->");
        GearPayPluginService.refreshInitIfTest(SamsungPayTransparentDialogActivity.this);

        if (!ApkUtils.needSelfInstall(this)) {
            finish();
            return;
        }
        SharedPreferences pref = getSharedPreferences("PrefSamsungPay", MODE_PRIVATE | MODE_MULTI_PROCESS);
        // A token is needed when hasAndromeda is true, or on a Samsung device with no "cc" stored
        // yet. requestSATokenData writes "cc" on success, so after one successful fetch that
        // device skips this step unless hasAndromeda holds.
        boolean needToRequestToken = GearPayPluginService.hasAndromeda(getApplicationContext()) ||
                (SharedCommonUtils.isSamsungDevice() && TextUtils.isEmpty(pref.getString("cc", "")));

        if (needToRequestToken) {
            requestSATokenData(false, isSuccess -> {
                if (isSuccess) {
                    getResponse();
                } else {
                    Toast.makeText(SamsungPayTransparentDialogActivity.this, "there's a problem to get sa token", Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        } else {
            getResponse();
        }
    }

    /**
     * Runs the store request off the main thread. It shows progress, then maps the result code to
     * the update dialog, to a token refresh and retry, or to a failure toast and finish.
     */
    private void getResponse() {
        Log.i(TAG, "getResponse() called ----->");
        new Thread(() -> {
            boolean needDismissProgress = true;
            CountryInfo countryInfo;
            try {
                // The country code comes from the service's static record. An IOException falls
                // back to an empty CountryInfo, so the request still goes out.
                countryInfo = GearPayPluginService.buildIsoMCCMap(this, GearPayPluginService.gear_info.COUNTRY_CODE);
            } catch (IOException e) {
                e.printStackTrace();
                countryInfo = new CountryInfo();
            }
            Bundle bundle = new Bundle();
            bundle.putString("mnc", countryInfo.MNC);
            bundle.putString("mcc", countryInfo.MCC);

            // A message with no data: UiHandler sees an empty title and message and treats it as a
            // progress request, and arg1 1 means show.
            Message msg = new Message();
            msg.what = UI_SHOW_DIALOG;
            msg.arg1 = 1;
            mUiHandler.sendMessage(msg);

            // The store call runs here on the worker thread. The progress dialog is dismissed as
            // soon as it returns, whatever the result.
            HashMap<String, String> result = GearPayPluginService.ServerNetworkManager.getDownloadURI(this,
                    GearPayPluginService.gear_info,
                    OS.Android, bundle);
            // dismissProgress works on a dialog, so it is posted to the main looper rather than
            // called from this thread.
            new Handler(Looper.getMainLooper()).post(() -> dismissProgress());
            Log.d(TAG, "getResponse() - store downloadurl result = " + result);

            // Available: the same bundle, already holding mcc and mnc, gains the URI, signature
            // and version name and becomes the data for UI_UPDATEGEARPAY.
            if (GearPayPluginService.ServerNetworkManager.APPSTORE_DOWNLOAD_CODE_AVAILABLE.equals(result.get("resultCode"))) {
                msg = new Message();
                msg.what = UI_UPDATEGEARPAY;
                needDismissProgress = false;
                bundle.putString("downloadURI", result.get("downloadURI"));
                bundle.putString("signature", result.get("signature"));
                String versionName = result.get("versionName");
                bundle.putString("versionName", versionName);
                msg.setData(bundle);
                // A successful reply ends any retry chain, so the count starts from zero next
                // time.
                retryDownloadCount = 0;
                if (mUiHandler != null) {
                    mUiHandler.sendMessage(msg);
                } else {
                    Log.i(TAG, "getResponse() - failed to send UI_UPDATEGEARPAY message");
                    finish();
                }
            } else if (GearPayPluginService.ServerNetworkManager.APPSTORE_DOWNLOAD_CODE_SA_TOKEN_EXPIRED.equals(result.get("resultCode"))) {
                Log.w(TAG, "SA token expired, refresh SA token & retry");
                needDismissProgress = false;
                requestSATokenData(true, isSuccess -> {
                    if (isSuccess) {
                        // Call once more
                        if (retryDownloadCount < 3) {
                            retryDownloadCount++;
                            checkDownloadURI();
                        } else {
                            retryDownloadCount = 0;
                            GearPayUpdateUtils.showToast(this, this.getString(R.string.installation_failed_try_again_later));
                            finish();
                        }
                    } else {
                        retryDownloadCount = 0;
                        GearPayUpdateUtils.showToast(this, this.getString(R.string.installation_failed_try_again_later));
                        finish();
                    }
                });
            } else {
                retryDownloadCount = 0;
                GearPayUpdateUtils.showToast(this, this.getString(R.string.installation_failed_try_again_later));
                finish();
            }
            // On success and on token refresh this stays false on purpose. A hide request while no
            // alert is showing finishes the activity, which would end it before the update dialog
            // or the retry is handled. Every other path has already called finish().
            if (needDismissProgress) {
                msg = new Message();
                msg.what = UI_SHOW_DIALOG;
                msg.arg1 = 0;
                mUiHandler.sendMessage(msg);
            }
        }, "THR:appStoreDownloadInfo").start();
    }

    /**
     * Binds by the host manager action, limited to this app's own package. BIND_AUTO_CREATE starts
     * the service if needed, and BIND_WAIVE_PRIORITY keeps this binding from raising the service
     * process's priority.
     */
    public void bindHostManager(Context context, ServiceConnection connection) {
        Log.d(TAG, "bindHostManager() called ----->");
        Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
        intent.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
        intent.setPackage(context.getPackageName());
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * Unbinding a connection that is not bound throws. The catch logs and ignores it, so both
     * onServiceDisconnected and the normal exit may call this.
     */
    public void unBindHostManager(Context context, ServiceConnection connection) {
        Log.d(TAG, "unBindHostManager() called ----->");
        try {
            context.unbindService(connection);
        } catch (Exception e) {
            // In case of service is disconnected already or not bound
            Log.w(TAG, e.getMessage());
        }
    }

    /**
     * Lowers the instance count and clears sIsDialogRunning only when it reaches zero. It then
     * dismisses progress and any alert so no dialog outlives the activity window.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy() - instance - " + this);
        sInstanceCount = sInstanceCount - 1;
        if (sInstanceCount == 0) {
            sIsDialogRunning = false;
        }
        dismissProgress();
        try {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so a failing dismiss still drops the reference.
            mAlertDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Reuses an existing progress dialog and shows it only if it is not already showing, so
     * repeated show requests do not stack dialogs.
     */
    private void showProgress() {
        Log.i(TAG, "showProgress() called -----> " + this);
        if (mProgress == null) {
            mProgress = new CommonDialog(this, 0, 12, 0);
            mProgress.createDialog();
            mProgress.setCanceledOnTouchOutside(false);
        }
        if (!mProgress.isShowing()) {
            callShowDialog(this, mProgress);
        }
    }

    /**
     * mProgress is set to null in finally, even when dismiss throws, so the next showProgress
     * starts with a new dialog.
     */
    private void dismissProgress() {
        Log.i(TAG, "dismissProgress() called -----> " + this);
        try {
            if (mProgress != null && mProgress.isShowing()) {
                Log.i(TAG, "dismissProgress() - progress was shown, dismissing it");
                mProgress.dismiss();
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        } finally {
            mProgress = null;
        }
    }

    /**
     * Creates the toast once with the application context and afterwards only swaps its text, so
     * rapid calls show the latest text in a single toast.
     */
    protected void showToast(int resid) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), getString(resid), Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resid);
        }
        mToast.show();
    }

    /**
     * Callers include the store worker thread, so the helper call is first posted to the main
     * looper. The callback saves the outcome to "PrefSamsungPay" and then notifies the listener.
     */
    void requestSATokenData(boolean isTokenExpired, IRequestSATokenDataListener listener) {
        Log.i(TAG, "requestSATokenData(" + isTokenExpired + ") called ----->");

        new Handler(Looper.getMainLooper()).post(() -> SATokenHelper.getInstance().requestSATokenData(SamsungPayTransparentDialogActivity.this, isTokenExpired, (value, resultData) -> {
            SharedPreferences pref = getApplicationContext().getSharedPreferences("PrefSamsungPay", MODE_PRIVATE | MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = pref.edit();
            Log.i(TAG, "onReceivedTokenData() isSuccess : " + value + " : " + resultData.getString("cc"));
            if (value) {
                edit.putString("authAppId", "YOUR_SA_APP_ID");
                edit.putString("authToken", resultData.getString("access_token"));
                edit.putString("authUrl", resultData.getString("auth_server_url"));
                edit.putString("cc", resultData.getString("cc"));
            } else {
                edit.putString("authAppId", "");
                edit.putString("authToken", "");
                edit.putString("authUrl", "");
            }
            // apply() writes to disk in the background, but the in-memory preferences already hold
            // the new values when the listener runs.
            edit.apply();
            listener.onSATokenDataResponse(value);
        }));
    }

    /**
     * Skips showing when the dialog is null or the activity is finishing, so a late message does
     * not put a dialog on a closing activity.
     */
    private void callShowDialog(Activity context, CommonDialog dialog) {
        if (dialog != null && !context.isFinishing()) {
            dialog.show();
        }
    }
}
