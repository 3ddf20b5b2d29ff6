/*
 * Works out one payment-app status value, plus optional last-transaction fields, and hands them to
 * a view through setStatusAndData. The constructor binds itself to the view, subscribes to
 * connection events (forwarded as connect and disconnect calls) and reads the wearable's
 * battery-usage feature flag. onDestroy must be called to unsubscribe and drop the context.
 * getSamsungPayStatus chooses between update-in-progress, install-needed, a remote request when
 * the stored country is KR, and a content-provider query otherwise. The remote reply arrives on a
 * callback and is posted to mHandler, which converts it and calls procesingTrasactionData on the
 * handler's thread.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.GearPayUpdateUtils;
import com.samsung.android.gearoplugin.service.Util.AsyncExecutor;
import com.samsung.android.gearoplugin.service.galaxyapps.DownloadAndInstallServiceHelper;
import com.samsung.android.gearoplugin.service.mobilepay.RequestToMobile;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.samsungpaygearsdk.ICommonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SamsungPayPresenter implements SamsungPayStatus.Presenter {
    private static final String TAG = SamsungPayPresenter.class.getSimpleName();
    /**
     * Gates only the verbose level of the nested Log class.
     */
    private static final boolean DBG_LOGGING = GearPayPluginService.DBG_LOGGING;

    /**
     * Message.what value that tags remote transaction results posted to mHandler.
     */
    private static final int PROCESING_TRASACTION_DATA = 0;

    boolean isSupportBatteryUsage = false;
    private boolean UPSMode = false;

    private Context mContext;
    private SamsungPayStatus.View mView;
    private String mBTAddress;
    /**
     * Remote request helper. It is created lazily on the KR path and set to null on the non-KR
     * path, so a later KR call builds a fresh one.
     */
    RequestToMobile mRTG = null;

    /**
     * Forwards connection events straight to the view; received intents are ignored.
     */
    ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents()
    {
        @Override
        public void onConnected() {
            mView.deviceConnected();
        }

        @Override
        public void onDisconnected() {
            mView.deviceDisconnected();
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };

    public SamsungPayPresenter(SamsungPayStatus.View view, Context context) {
        mContext = context;
        mView = view;
        mView.setPresenter(this);

        ConnectionManager.getInstance().subscribe(mConnectionManager);

        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        // Only the last five characters are logged, after a *** prefix; for a 17-character ID the
        // log shows *** followed by characters 13 to 17. A null ID, or one of five characters or
        // fewer, is not printed at all.
        if (mBTAddress != null && mBTAddress.length() > 5) {
            Log.d(TAG, "mBTAddress : ***" + mBTAddress.substring(mBTAddress.length() - 5));
        } else {
            Log.d(TAG, "mBTAddress : null or short length");
        }
        isSupportBatteryUsage = Utilities.isSupportFeatureWearable(mBTAddress,
                "support.battery.usage");

        Log.d(TAG, "isSupportBatteryUsage : " + isSupportBatteryUsage);

    }

    /**
     * Wrapper over android.util.Log that shadows the imported name inside this class. Every level
     * passes straight through except v, which is dropped unless DBG_LOGGING is true.
     */
    static class Log {
        public static void d(String tag, String msg) {
            android.util.Log.d(tag, msg);
        }

        public static void e(String tag, String msg) {
            android.util.Log.e(tag, msg);
        }

        public static void w(String tag, String msg) {
            android.util.Log.w(tag, msg);
        }

        public static void i(String tag, String msg) {
            android.util.Log.i(tag, msg);
        }

        public static void v(String tag, String msg) {
            if (DBG_LOGGING) {
                android.util.Log.v(tag, msg);
            }
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "start()");
        getSamsungPayStatus();
    }

    /**
     * Get the samsung pay status
     */
    @Override
    public void getSamsungPayStatus() {
        Log.d(TAG, "getSamsungPayStatus()");
        // After onDestroy has cleared mContext, a later call falls back to the application context
        // instead of failing.
        if (mContext == null) {
            Log.d(TAG, "mContext re get");
            mContext = HostManagerApplication.getAppContext();
        }

        // The stored country ISO (empty when unset) and the installed companion version decide the
        // branch. An empty version string is treated as not installed.
        final SharedPreferences pref = mContext.getSharedPreferences("PrefSamsungPay",
                Context.MODE_PRIVATE);
        final String countryIso = pref.getString("countryISO", "");
        final String caVersion = Utilities.getpackageVersionCode(mContext, "com.samsung.android.samsungpay.gear");
        final ArrayList<String> existMobileApps = GearPayUpdateUtils.getExistMobileApps(mContext);

        // Branch order matters. An ongoing update wins over everything. Next, KR requires both a
        // companion version and at least one mobile app. Then a present companion version leads to
        // KR or non-KR handling, and otherwise install is needed. Example: country "KR" with
        // version "" gives NeedToInstall even if mobile apps exist.
        if (DownloadAndInstallServiceHelper.isUpdating(mContext)) {
            Log.d(TAG, "isUpdating is true");
            mView.setStatusAndData(SamsungPayStatus.Status.InProgress, new HashMap<String, String>());
        } else if ("kr".equalsIgnoreCase(countryIso) && ("".equals(caVersion) || existMobileApps.size() == 0)) {
            Log.d(TAG, "kr and (CA or Mobile is not exist)");
            mView.setStatusAndData(SamsungPayStatus.Status.NeedToInstall, new HashMap<String, String>());
        } else if (!TextUtils.isEmpty(caVersion)) {
            Log.d(TAG, "CA is exist)");
            if ("kr".equalsIgnoreCase(countryIso)) {
                if (mRTG == null) {
                    mRTG = new RequestToMobile(mContext);
                }
                Log.d(TAG, "KR");
                Log.v(TAG, "RequestToMobile : Context Package : " + mContext.getPackageName());
                // Each KR call registers a new callback on mRTG. The callback never touches the
                // view itself; it packs the result into a Message so mHandler applies it on its
                // own thread.
                mRTG.registerCommonCallback(new ICommonCallback.Stub() {

                    @Override
                    public void onResponse(String calledMethod, boolean success, Bundle resultData) throws RemoteException {
                        if ("getLatestTransaction".equals(calledMethod)) {
                            Log.d(TAG, "onResponse : isSuccess : " + success + " resultData : " + resultData);
                            // On failure, error code 1004 maps to "not a Samsung Pay user" (2), anything else to 4
                            int resultValue = 4;
                            // A Result read from the bundle counts only on success; a failed call
                            // always ends as 4 or 2. Example: success=true with Result=3 gives 3,
                            // shown as NoCard. success=false with no errorCode gives 4, shown as
                            // Exception.
                            if (resultData.containsKey("Result")) {
                                resultValue = (int) resultData.get("Result");
                            }

                            if (!success) {
                                resultValue = 4;
                                if (resultData.containsKey("errorCode")) {
                                    int errorCode = resultData.getInt("errorCode");
                                    if(errorCode == 1004)
                                        resultValue = 2;
                                }
                            }

                            Message msg = new Message();
                            msg.what = PROCESING_TRASACTION_DATA;
                            msg.arg1 = resultValue;
                            // The whole bundle travels with the message, and mHandler reads it
                            // only when arg1 is 0.
                            msg.setData(resultData);
                            mHandler.sendMessage(msg);
                            com.samsung.android.gearoplugin.service.Log.d(TAG, "sendMessage " + msg.what + " : " + msg.arg1);
                        }

                    }
                });
                // Any return other than 2 shows Exception immediately. With 2 nothing is shown
                // here, and the status arrives later through the callback.
                int resultStatus = mRTG.getLatestTransaction(5000);
                Log.d(TAG, "result is : " + resultStatus);
                if (resultStatus != 2) {
                    mView.setStatusAndData(SamsungPayStatus.Status.Exception, new HashMap<String, String>());
                }
            } else {
                Log.d(TAG, "not KR");
                // Dropping the KR helper means a later KR call registers on a newly created one.
                if (mRTG != null) {
                    mRTG = null;
                }
                // Inserting empty values at this URI serves as the query. The answer is read from
                // the path segments of the returned URI.
                final Uri uri = Uri.parse("content://" + "com.samsung.android.samsungpay.gear.ExternalProvider" +
                        "/LAST_TRANSACTION_GET");
                final ContentResolver contentResolver = mContext.getContentResolver();

                String st = "";
                try {
                    // When the stored QoS flag is set the provider is not contacted at all. The
                    // thrown exception lands in the generic catch and shows Exception.
                    final boolean qosRetryTooMuch = pref.getBoolean("forceUpdateForQos", false);
                    if (qosRetryTooMuch) {
                        throw new Exception("Critical Qos case");
                    }

                    Uri result = contentResolver.insert(uri, new ContentValues());

                    if (result != null) {
                        // Path segment 1 holds the status; on success segments 2..8 hold the transaction data
                        List<String> segments = result.getPathSegments();
                        try {
                            // If segment 1 is missing, st stays empty. That falls to the Exception
                            // branch below, and the background task then records the user as a pay
                            // user.
                            String tempSt = segments.get(1);
                            st = tempSt;
                        } catch (IndexOutOfBoundsException ie) {
                            ie.printStackTrace();
                        }
                        String status_ = st;
                        Log.d(TAG, "STATUS is : " + status_);
                        // Example: a returned path whose second segment is "3" shows NoCard.
                        // Status "0" needs segments 2 to 8; if any is missing, the view gets
                        // Exception instead of partial data.
                        if (st.equals("0")) {
                            try {
                                String posName_ = segments.get(2);
                                String time_ = segments.get(3);
                                String amount_ = segments.get(4);
                                String currencyCode_ = segments.get(5);
                                String transactionId_ = segments.get(6);
                                String transactionType_ = segments.get(7);
                                String transactionStatus_ = segments.get(8);
                                Log.v(TAG, "STATUS  = " + status_ + "POSNAME = " + posName_ + " TIME = " + time_ + " AMOUNT = "
                                        + amount_ + " CURRENCYCODE = " + currencyCode_ + "TRANSACTIONID = " + transactionId_ +
                                        "TRANSACTIONTYPE = " + transactionType_ + "TRANSACTIONSTATUS = " + transactionStatus_);
                                HashMap<String, String> transactionData = new HashMap<>();
                                transactionData.put("POSName",posName_);
                                transactionData.put("Time", time_);
                                transactionData.put("Amount",amount_);
                                transactionData.put("CurrencyCode",currencyCode_);
                                transactionData.put("TransactionId",transactionId_);
                                transactionData.put("TransactionType",transactionType_);
                                transactionData.put("TransactionStatus",transactionStatus_);

                                mView.setStatusAndData(SamsungPayStatus.Status.LastTransaction, transactionData);
                            } catch (IndexOutOfBoundsException ie) {
                                ie.printStackTrace();
                                mView.setStatusAndData(SamsungPayStatus.Status.Exception, new HashMap<String, String>());
                            }
                        } else if (st.equals("1")) {
                            // no latest transaction data
                            mView.setStatusAndData(SamsungPayStatus.Status.NoTransactionData, new HashMap<String, String>());
                        } else if (st.equals("2")) {
                            // Not Samsung Pay User
                            mView.setStatusAndData(SamsungPayStatus.Status.NoSamsungPayUser, new HashMap<String, String>());
                        } else if (st.equals("3")) {
                            // No card
                            mView.setStatusAndData(SamsungPayStatus.Status.NoCard, new HashMap<String, String>());
                        } else {
                            // Exception
                            mView.setStatusAndData(SamsungPayStatus.Status.Exception, new HashMap<String, String>());
                        }

                        // After view procedure update value

                        final String caStatus = st;
                        // Preferences are written off the calling thread, after the view update.
                        // Status "2" stores isSamsungPayUser=false and status "4" writes nothing.
                        // Every other value, including an empty one, stores true and cancels the
                        // alternative update schedule.
                        AsyncExecutor.run(new AsyncExecutor.Task() {
                            @Override
                            public Object run() {
                                if (caStatus.equals("2") || caStatus.equals("4")) {
                                    //Not Samsung Pay User
                                    if (caStatus.equals("2")) {
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putBoolean("isSamsungPayUser", false);
                                        editor.apply();
                                    }
                                } else {
                                    //Samsung Pay or Error User(Status Error, Exception....)
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putBoolean("isSamsungPayUser", true);
                                    editor.apply();
                                    GearPayUpdateUtils.cancelAlternativeCAUpdateSchedule(mContext);
                                }
                                return null;
                            }
                        });

                    } else {
                        Log.d(TAG, "uri == null");
                        mView.setStatusAndData(SamsungPayStatus.Status.Exception, new HashMap<String, String>());
                    }
                } catch (IllegalArgumentException IAE) {
                    Log.e(TAG, IAE.toString());
                    mView.setStatusAndData(SamsungPayStatus.Status.NeedToInstall, new HashMap<String, String>());

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    mView.setStatusAndData(SamsungPayStatus.Status.Exception, new HashMap<String, String>());
                }
            }
        } else {
            Log.d(TAG, "Not KR and CA is not exist");
            mView.setStatusAndData(SamsungPayStatus.Status.NeedToInstall, new HashMap<String, String>());
        }
    }
    /**
     * Maps the remote result code to a view status. 0 passes the converted transaction map; 1, 2,
     * 3, 5 and 6 show their own statuses with empty data; 4 or any other code shows Exception. It
     * is called from mHandler, so it runs on the handler's thread.
     */
    void procesingTrasactionData(int result, HashMap<String, String> resultData) {

        Log.d(TAG, "procesingTrasactionData result : " + result);

        if (result == 0) {
            mView.setStatusAndData(SamsungPayStatus.Status.LastTransaction, resultData);
        } else if (result == 1) {
            //no latest transaction data
            mView.setStatusAndData(SamsungPayStatus.Status.NoTransactionData, new HashMap<String, String>());
        } else if (result == 2) {
            // NO SAMSUNG PAY USER
            mView.setStatusAndData(SamsungPayStatus.Status.NoSamsungPayUser, new HashMap<String, String>());
        } else if (result == 3) {
            // NO CARD
            mView.setStatusAndData(SamsungPayStatus.Status.NoCard, new HashMap<String, String>());
        } else if (result == 5) {
            mView.setStatusAndData(SamsungPayStatus.Status.NeedToInstall, new HashMap<String, String>());
        } else if (result == 6) {
            // CA Updating
            mView.setStatusAndData(SamsungPayStatus.Status.InProgress, new HashMap<String, String>());
        } else {
            // Exception
            mView.setStatusAndData(SamsungPayStatus.Status.Exception, new HashMap<String, String>());
        }


    }

    /**
     * Built with the no-argument Handler constructor during construction, so it is tied to the
     * Looper of the thread that created the presenter. View updates from remote replies happen on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage()");
            if (msg.what == PROCESING_TRASACTION_DATA) {
                Bundle b = msg.getData();
                HashMap<String, String> data = new HashMap<>();
                // Only a successful result (arg1 0) copies the bundle. Each value becomes a string
                // through concatenation, so a null becomes the text null, and key Id is renamed to
                // TransactionId, the key the provider path uses. Example: {Id=42, Amount=10}
                // becomes {TransactionId=42, Amount=10}. Other results pass an empty map.
                if (msg.arg1 == 0) {
                    Set<String> keys = b.keySet();
                    for (String k : keys) {

                            if ("Id".equals(k)) {
                                data.put("TransactionId", "" + b.get(k));
                            } else
                                data.put(k, "" + b.get(k));
                    }
                }
                procesingTrasactionData(msg.arg1, data);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Unsubscribes from connection events and clears the context; the view should call this when
     * it goes away.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        if (mConnectionManager != null) {
            ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        }
        mContext = null;
    }
}
