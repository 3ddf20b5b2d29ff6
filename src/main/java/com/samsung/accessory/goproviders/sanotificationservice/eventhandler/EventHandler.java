/*
 * Receives system and app broadcasts, sorts each intent by its action into an event category, and
 * hands it to the matching sub-handler on one background thread. initialize creates a TaskHandler
 * on a HandlerThread, registers four receivers with their filters, creates six sub-handlers and
 * registers each under its EventHandlerType.Event ordinal. Each receiver wraps the intent in a
 * Message whose what is that ordinal and posts it to TaskHandler, which forwards it through
 * BaseEventHandler to the registered callback. Several receivers drop intents while DeviceStatus
 * reports the socket unavailable.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.EventHandlerType;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;

public class EventHandler extends BaseEventHandler {
    private static final String TAG = "EventHandler";

    /**
     * Once created, this instance lives for the whole process, and later getInstance calls ignore
     * their arguments.
     */
    private static EventHandler sEventHandler = null;

    private Context mContext;
    /**
     * A single worker thread serves every category, so messages are handled one at a time in the
     * order they were posted.
     */
    private HandlerThread mEventThread = null;
    private TaskHandler mHandler = null;

    /**
     * Passed unchanged to NormalEventHandler and HMSAPEventHandler; this class itself never posts
     * to it.
     */
    private Handler mNLSHandler = null;
    private KnoxEventHandler mKnoxEventHandler = null;
    private MusicEventHandler mMusicEventHandler = null;
    private NormalEventHandler mNotificationEventHandler = null;
    private IntentNotiEventHandler mIntentNotiEventHandler = null;
    private HMSAPEventHandler mHMSAPEventHandler = null;
    private AccessoryEventHandler mAccessoryEventHandler = null;

    private EventHandler(Context context, Handler handler) {
        mContext = context;
        mNLSHandler = handler;
        initialize();
    }

    /**
     * Synchronized so two first callers cannot build two instances that would each register the
     * receivers. Only the first call's context and handler are kept.
     */
    public static synchronized EventHandler getInstance(Context context, Handler handler) {


        if (sEventHandler == null) {
            NSLog.i(TAG, "getInstance", ">>> Create <<<");
            sEventHandler = new EventHandler(context, handler);
        }
        return sEventHandler;
    }

    private void initialize() {
        // The task handler must exist before any receiver is registered, because a broadcast can
        // arrive as soon as registration returns and every forwarding receiver posts to mHandler.
        mHandler = new TaskHandler(getEventHandlerLooper());

        IntentFilter HMfilter = getHMPermissionFilters();
        IntentFilter Basicfilter = BasicPermissionFilters();
        IntentFilter Alertfilter = IntentNotiEventFilters();
        IntentFilter ProviderAppfilter = ProviderAppNotiReceiveFilter();

        // Only senders that hold the named permission can reach these two receivers; the common
        // filter below has no permission requirement.
        mContext.registerReceiver(mHMPermissionBR, HMfilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        mContext.registerReceiver(mCommonBR, Basicfilter);
        mContext.registerReceiver(mAlertCheckBR, Alertfilter, "com.samsung.accessory.permission.TRANSPORTING_NOTIFICATION_ITEM", null);
        // Registered with LocalBroadcastManager rather than the context, so only broadcasts sent
        // locally within this app reach this receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mProviderAppNotiReceiver, ProviderAppfilter);

        mKnoxEventHandler = new KnoxEventHandler(mContext);
        mMusicEventHandler = new MusicEventHandler(mContext);
        mNotificationEventHandler = new NormalEventHandler(mContext, mNLSHandler);
        mIntentNotiEventHandler = new IntentNotiEventHandler();
        mHMSAPEventHandler = new HMSAPEventHandler(mContext, mNLSHandler);
        // AccessoryEventHandler registers its cover listener in its own constructor, so the cover
        // state is read at this point.
        mAccessoryEventHandler = new AccessoryEventHandler(mContext);

        // Each listener is keyed by the ordinal of its Event constant, the same value the
        // receivers put in msg.what, so routing stays consistent only while both sides use
        // ordinal().
        registerCallback(mKnoxEventHandler, EventHandlerType.Event.KNOX.ordinal());
        registerCallback(mMusicEventHandler, EventHandlerType.Event.MUSIC.ordinal());
        registerCallback(mNotificationEventHandler, EventHandlerType.Event.NOTIFICATION.ordinal());
        registerCallback(mIntentNotiEventHandler, EventHandlerType.Event.NOTIEVENT.ordinal());
        registerCallback(mHMSAPEventHandler, EventHandlerType.Event.HMSAP.ordinal());
        registerCallback(mAccessoryEventHandler, EventHandlerType.Event.ACCESSORY.ordinal());
    }

    private IntentFilter getHMPermissionFilters() {
        IntentFilter filter = new IntentFilter();
        for (String action : EventHandlerType.HMSAP_EVENT) {
            filter.addAction(action);
        }
        return filter;
    }

    private IntentFilter BasicPermissionFilters() {
        IntentFilter filter = new IntentFilter();
        for (String action : EventHandlerType.NOTIFICATION_EVENT) {
            filter.addAction(action);
        }
        for (String action : EventHandlerType.KNOX_EVENT) {
            filter.addAction(action);
        }
        for (String action : EventHandlerType.ACCESSORY_EVENT) {
            // The cover-open action is kept out of this unprotected filter, so mCommonBR never
            // receives it, even though its ACCESSORY loop would route it.
            if( !"com.samsung.cover.OPEN".equals(action)) {
                filter.addAction(action);
            }
        }

        // On API 26 and below, the intent-noti actions are also added to this unprotected filter,
        // but only for a listed package that is installed and signed with the same single
        // certificate as the hard-coded reference package.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            for (String packageName : PackageList.ExceptionPackage.DCM_PROVIDER_PACKAGENAME) {
                if (isPackageExisted(packageName) && isSignaturesMatched(packageName)) {
                    NSLog.d(TAG, "BasicPermissionFilters", "Add intent filter under O OS for docomo mail");
                    for (String action : EventHandlerType.INTENT_NOTI_EVENT) {
                        filter.addAction(action);
                    }
                }
            }
        }
        return filter;
    }

    private IntentFilter IntentNotiEventFilters() {
        IntentFilter filter = new IntentFilter();
        for (String action : EventHandlerType.INTENT_NOTI_EVENT) {
            filter.addAction(action);
        }
        return filter;
    }

    private IntentFilter ProviderAppNotiReceiveFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.accessory.goproviders.sanotificationservice.ACTION_PROVIDER_RECENTLY_RECEIVED_HISTORY_WRITE");
        return filter;
    }

    /**
     * Scans every installed application and returns true at the first exact package-name match.
     */
    private boolean isPackageExisted(String targetPackage) {
        for (ApplicationInfo packageInfo : mContext.getPackageManager().getInstalledApplications(0)) {
            if (packageInfo.packageName.equals(targetPackage)) {
                NSLog.d(TAG, "isPackageExisted", "Package is existed");
                return true;
            }
        }
        return false;
    }

    private boolean isSignaturesMatched(String comparePack) {
        try {
            PackageInfo packageInfo = null;
            Signature[] currentSignature = null;
            Signature[] compareSignature = null;

            // Get GearNPlugin Signature
            packageInfo = mContext.getPackageManager().getPackageInfo("com.samsung.android.gearnplugin", PackageManager.GET_SIGNATURES);
            currentSignature = packageInfo.signatures;

            // Get compare package Signature
            packageInfo = mContext.getPackageManager().getPackageInfo(comparePack, PackageManager.GET_SIGNATURES);
            compareSignature = packageInfo.signatures;

            // Only packages with exactly one certificate are compared; a package with several
            // signatures or none returns false.
            if (compareSignature != null && compareSignature.length == 1 && currentSignature != null && currentSignature.length == 1) {
                NSLog.d(TAG, "isSignaturesMatched", currentSignature[0].toCharsString() + "/" + compareSignature[0].toCharsString());
                if (currentSignature[0].equals(compareSignature[0])) {
                    NSLog.d(TAG, "isSignaturesMatched", "Signature is matched - samsung platform");
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing reference or target package is logged and yields false instead of
            // throwing.
            NSLog.w(TAG, "isSignaturesMatched", "Package is not found");
        }
        return false;
    }

    /**
     * Runs on mEventThread's looper, so every forwarded message reaches the registered callbacks
     * on that background thread, not the main thread.
     */
    class TaskHandler extends Handler {
        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyEvent(msg);
        }
    }

    /**
     * Routes the unprotected broadcasts, and the order of checks matters: KNOX actions are
     * forwarded whatever the socket state, while every check after the socket test is skipped when
     * the socket is unavailable.
     */
    private BroadcastReceiver mCommonBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                // Each branch returns right after sending, so the message is sent at most once.
                Message msg = Message.obtain();
                msg.obj = intent;

                for (String event : EventHandlerType.KNOX_EVENT) {
                    if (action.equals(event)) {
                        msg.what = EventHandlerType.Event.KNOX.ordinal();
                        mHandler.sendMessage(msg);
                        return;
                    }
                }

                if (!DeviceStatus.getInstance().isSocketAvailable()) {
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        // Even with the socket down, screen-off still disables the mute-phone
                        // alert through NotiUtil before the intent is dropped.
                        NotiUtil.disableMutePhoneAlert();
                    }

                    NSLog.e(TAG, "CommonBR::onReceive", "isSocketAvailable: false");
                    return;
                }

                for (String event : EventHandlerType.NOTIFICATION_EVENT) {
                    if (action.equals(event)) {
                        msg.what = EventHandlerType.Event.NOTIFICATION.ordinal();
                        mHandler.sendMessage(msg);
                        return;
                    }
                }
                for (String event : EventHandlerType.ACCESSORY_EVENT) {
                    if (action.equals(event)) {
                        msg.what = EventHandlerType.Event.ACCESSORY.ordinal();
                        mHandler.sendMessage(msg);
                        return;
                    }
                }
                // The remaining actions reach NOTIEVENT only when the NOTIFICATION_PACKAGE_NAME
                // extra names a listed package and the action is an intent-noti action. For
                // example, a matching action from an unlisted package falls through and nothing is
                // sent.
                String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
                for (String packge : PackageList.ExceptionPackage.DCM_PROVIDER_PACKAGENAME) {
                    if (packge.equals(packageName)) {
                        NSLog.d(TAG, "CommonBR::onReceive", "Send mNotificationUnit because package is related docomo mail");
                        for (String event : EventHandlerType.INTENT_NOTI_EVENT) {
                            if (action.equals(event)) {
                                msg.what = EventHandlerType.Event.NOTIEVENT.ordinal();
                                mHandler.sendMessage(msg);
                                return;
                            }
                        }
                    }
                }

            } else {
                NSLog.e(TAG, "CommonBR::OnReceive", "Intent is null");
            }
        }
    };

    /**
     * Handles actions from the permission-protected filter. Every action is dropped while the
     * socket is unavailable; otherwise HMSAP actions go to the worker thread.
     */
    private BroadcastReceiver mHMPermissionBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                Message msg = Message.obtain();
                msg.obj = intent;

                if (!DeviceStatus.getInstance().isSocketAvailable()) {
                    NSLog.e(TAG, "HMPermissionBR::onReceive", "isSocketAvailable: false");
                    return;
                }

                String action = intent.getAction();
                NSLog.d(TAG, "HMPermissionBR::OnReceive", "action: " + action);

                for (String event : EventHandlerType.HMSAP_EVENT) {
                    if (action.equals(event)) {
                        msg.what = EventHandlerType.Event.HMSAP.ordinal();
                        mHandler.sendMessage(msg);
                        return;
                    }
                }
            } else {
                NSLog.e(TAG, "HMPermissionBR::OnReceive", "Intent is null");
            }
        }
    };

    /**
     * Unlike the other forwarding receivers, this one sends intent-noti actions to the worker
     * without any socket check.
     */
    private BroadcastReceiver mAlertCheckBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                Message msg = Message.obtain();
                msg.obj = intent;
                String action = intent.getAction();
                NSLog.d(TAG, "AlertCheckBR::OnReceive", "action: " + action);

                for (String event : EventHandlerType.INTENT_NOTI_EVENT) {
                    if (action.equals(event)) {
                        msg.what = EventHandlerType.Event.NOTIEVENT.ordinal();
                        mHandler.sendMessage(msg);
                        return;
                    }
                }
            } else {
                NSLog.e(TAG, "AlertCheckBR::OnReceive", "Intent is null");
            }
        }
    };

    /**
     * Does its work directly on the receiver's thread, which for LocalBroadcastManager is the main
     * looper, instead of posting to mHandler.
     */
    private final BroadcastReceiver mProviderAppNotiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                NSLog.d(TAG, "ProviderAppNotiReceiver::OnReceive", "action: " + action);
                if (!DeviceStatus.getInstance().isSocketAvailable()) {
                    NSLog.e(TAG, "ProviderAppNotiReceiver::onReceive", "isSocketAvailable: false");
                    return;
                }

                if (action.equalsIgnoreCase("com.samsung.accessory.goproviders.sanotificationservice.ACTION_PROVIDER_RECENTLY_RECEIVED_HISTORY_WRITE")) {
                    String packageName = NotiUtil.emptyIfNull(intent.getExtras().getString("packageName"));
                    int userId = intent.getExtras().getInt("userId");
                    long timeStamp = intent.getExtras().getLong("timeStamp");

                    // A record is written only when the package is non-empty and the timestamp is
                    // positive. For example, packageName "missedcall" with timeStamp 1 is stored
                    // as "call", while any timeStamp of 0 is only logged. userId is 0 when the
                    // extra is absent.
                    if (!TextUtils.isEmpty(packageName) && timeStamp > 0) {
                        if (packageName.equals("missedcall")) {
                            packageName = "call";
                        }
                        NotiUtil.insertNotificationHistoryData(context, userId, packageName, timeStamp);
                    } else {
                        NSLog.e(TAG, "ProviderAppNotiReceiver::onReceive", "Provider intent does not contains right value. packageName: " + packageName + ", userId: " + userId + ", timeStamp: " + timeStamp);
                    }
                }
            } else {
                NSLog.e(TAG, "ProviderAppNotiReceiver::OnReceive", "Intent is null");
            }
        }
    };

    /**
     * Starts the thread lazily, only once. getLooper blocks until the started thread's looper is
     * ready. Synchronized so concurrent callers share a single thread.
     */
    private synchronized Looper getEventHandlerLooper() {
        if (mEventThread == null) {
            NSLog.i(TAG, "getEventHandlerLooper", ">>> Create <<<");
            mEventThread = new HandlerThread("THR:NSEvent");
            mEventThread.start();
        }
        return mEventThread.getLooper();
    }
}
