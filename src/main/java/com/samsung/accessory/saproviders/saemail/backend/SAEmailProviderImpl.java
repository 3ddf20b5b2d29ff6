package com.samsung.accessory.saproviders.saemail.backend;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailFTService;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailEASPolicyCheckObserver;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailPrioritySenderObserver;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import com.samsung.accessory.saproviders.saemail.IRMEnforcer;
import com.samsung.accessory.saproviders.saemail.SAEmailConst;
import com.samsung.accessory.saproviders.saemail.SAEmailResourceHelper;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearToDevice;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_Support_S2;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.android.app.watchmanager.plugin.libfactory.devicepolicy.DevicePolicyManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SASocket;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agent that answers the gear's email requests. Shared state such as the sequence number, alert
 * flags, peer id and retry map is static.
 *
 * Accessory agent for email between device and gear. Outgoing messages go into a pending queue
 * first and are written from there. An entry leaves the queue and mRetryItems only when an ack
 * carrying its seqId is matched in checkForAckReceived.
 */
public class SAEmailProviderImpl extends SAAgentV2 {
   private static String TAG = "SAEmailProviderImpl";

   private static final String MSG_ID = "msgId";

   private static final int EMAIL_NOTI_CHANNEL_ID = 100;

   private static final String MSG_SEQID = "seqId";

   private static String mPreviousStateItem;

   private static HashMap<Long, SAEmailRetryDataStructure> mRetryItems = new HashMap<Long, SAEmailRetryDataStructure>();

   private static RetrySendingEmailReceiver mRetrySendingEmail = null;

   private static final String RETRY_ITEM_SEQ_ID = "seqId";

   /**
    * 1 << 30 = 1,073,741,824.
    */
   public static final int NOTIFICATION_ID_BASE = 1 << 30;

   /**
    * 1 << 28 = 268,435,456. Both bases are positive ints.
    */
   public static final int NEW_NOTIFICATION_ID_BASE = 1 << 28;

   private static Context sContext;

   private static SAEmailProviderImpl instance = null;

   public static SAEmailFTService mSAEmailFTService = null;

   public static Boolean mIsReplySupport = false;
   private static int waitTime = 40000; //40 Sec

   private static boolean sIsAlerted = false;

   private static int mSeqId;

   private ICHostManagerInterface mICHostManager;
   private SAPeerAgent mPeerAgent;
   private IUHostManagerInterface mIUHostManager;

   private BroadcastReceiver mEmailNotiReceiver;
   private BroadcastReceiver mHMNotiReceiver;
   private BroadcastReceiver mSystemNotiReceiver;
   private BroadcastReceiver mPackageStatusReceiver;

   private static boolean sIsSendStateNeeded = false;

   private class SAEmailAccountColorObserver extends ContentObserver {

      public SAEmailAccountColorObserver(Handler handler) {
         super(handler);
      }

      @Override
      public void onChange(boolean selfChange, Uri uri) {
         // Passes false, unlike SAEmailAccountObserver, which passes true for account inserts and
         // deletes.
         sendAccountDataIfChanged(false);
      }
   }

   private class SAEmailAccountObserver extends ContentObserver {

      public SAEmailAccountObserver(Handler handler) {
         super(handler);
      }

      @Override
      public void onChange(boolean selfChange, Uri uri) {
         SAEmailNotiLogs.LogI("SAEmailAccountObserver", "uri : " + uri);
         sendAccountDataIfChanged(true);
      }
   }

   // Timer for the attachment download of one message attachment
   private static class AttDownTimer {
      long mMsgId = -1;
      long mAttId = -1;
      Timer mTimer = null;

      AttDownTimer(long msgId, long attId) {
         mMsgId = msgId;
         mAttId = attId;
         // Each instance owns its own Timer and so its own background thread until cancel().
         mTimer = new Timer();
      }

      /**
       * True only when both the message id and the attachment id match.
       */
      public boolean compare(long msgId, long attId) {
         return mMsgId == msgId && mAttId == attId;
      }

      public void cancel() {
         // After cancel() the ids are reset, and compare() matches only (-1, -1).
         mMsgId = -1;
         mAttId = -1;
         // A cancelled java.util.Timer cannot schedule again, so schedule() would throw
         // IllegalStateException. Make a new AttDownTimer instead of reusing this one.
         mTimer.cancel();
      }

      public void schedule(TimerTask delayTask, long delay) {
         mTimer.schedule(delayTask, delay);
      }
   }

   private static class PackageStatusReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if (Intent.ACTION_PACKAGE_REMOVED.equals(action) ||
               Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            SAEmailNotiLogs.LogI(TAG, "check email package status by action " + action);
            // Runs for every added or removed package, not only email packages. The email type is
            // recomputed each time.
            SAEmailConfig.updateEmailType(context, true);
         }
      }

   }

   public interface RequestFindPeerAgentsListener {
      void onRequest(int requestCode);
   }

   /**
    * For in-process binding only. It hands back this very instance.
    */
   private class LocalBinder extends Binder {
      public SAEmailProviderImpl getService() {
         return SAEmailProviderImpl.this;
      }
   }

   private final ArrayList<String> mRetryAck = new ArrayList<String>();
   private long mLostTime = -1;
   private String mLostDescription = null;

   /**
    * A single worker thread runs incoming messages one at a time, in the order they are submitted.
    */
   private Executor mIncomingMessageExecutor = Executors.newSingleThreadExecutor();

   protected static final int REQUEST_SEND = 0;
   /**
    * Same value as REQUEST_SEND (0), so the two codes cannot be told apart by value alone.
    */
   protected static final int MESSAGE_RECEIVED = 0;
   protected static final int COMEIN_RECEIVED = 1;
   protected static final int NOTI_CHECK_RECEIVED = 2;

   private static final int SERVICE_COMMAND_FIND_PEER = 1;

   private static final int SERVICE_COMMAND_SEND_FILE = 2;

   private static final int ACCOUNT_ID_ALL = -1;

   private static final boolean INITIAL_SYNC = true;

   private static final boolean NORMAL_SYNC = false;

   private HashMap<Integer, SAEmailLightStorage.ShowingNotificationsOnDevice> mShowingNotisOnDevice = new HashMap<Integer, SAEmailLightStorage.ShowingNotificationsOnDevice>();
   private SAEmailLightStorage.RetryPendingQueue mRetryPendingQueue = new SAEmailLightStorage.RetryPendingQueue();
   private SAEmailLightStorageForS2.AlreadySentMsgDB mS2AlreadySentMsgDB = new SAEmailLightStorageForS2.AlreadySentMsgDB();
   private SAEmailLightStorageForS2.AlreadySentStateDB mS2AlreadySentStateDB = new SAEmailLightStorageForS2.AlreadySentStateDB();
   private SAEmailLightStorageForS2.AlertedMsgDB mS2AlertedMsgDB = new SAEmailLightStorageForS2.AlertedMsgDB();
   private SAEmailLightStorageForS2.ClearedNotiDB mS2ClearedNotiDB = new SAEmailLightStorageForS2.ClearedNotiDB();

   private Queue<Integer> mCommandQueue;

   private Handler mSendHandler;

   private Handler mMessageHandler;

   private SAEmailEASPolicyCheckObserver mEASPolicyObserver;

   private SAEmailPrioritySenderObserver mVIPObserver;

   private SAEmailAccountObserver mAccountObserver = null;

   private SAEmailAccountColorObserver mAccountColorObserver = null;

   private TimerTask mAttDownDelayTask;

   private AttDownTimer mAttDownTimer;

   private final static boolean SCREEN_OFF = true;
   private final static boolean SCREEN_UNKNOWN = false;

   private static Object LOCKER = new Object();
   private static Object ICHMLOCKER = new Object();

   private Object mWaiter = new Object();

   private Object mICHMWaiter = new Object();
   private final ServiceConnection mHMServiceConn = new ServiceConnection() {

      @Override
      public void onServiceDisconnected(ComponentName name) {
         SAEmailNotiLogs.LogI(TAG, "IU::onServiceDisconnected()");
         // Clearing the reference here makes the next bindHMServiceIfNeeded() call bind again.
         mIUHostManager = null;
      }

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
         SAEmailNotiLogs.LogI(TAG, "IU::onServiceConnected()");
         mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
         synchronized (mWaiter) {
            // Wakes a thread blocked in bindHMServiceIfNeeded() before its 500 ms timeout.
            mWaiter.notifyAll();
         }
      }
   };

   private final ServiceConnection mICHMServiceConn = new ServiceConnection() {

      @Override
      public void onServiceDisconnected(ComponentName name) {
         SAEmailNotiLogs.LogI(TAG, "IC::onServiceDisconnected()");
         // Clearing the reference here makes the next bindICHMServiceIfNeeded() call bind again.
         mICHostManager = null;
      }

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
         SAEmailNotiLogs.LogI(TAG, "IC::onServiceConnected()");
         mICHostManager = ICHostManagerInterface.Stub.asInterface(service);
         synchronized (mICHMWaiter) {
            // Wakes a thread blocked in bindICHMServiceIfNeeded() before its 500 ms timeout.
            mICHMWaiter.notifyAll();
         }
      }

   };
   private final Handler mWakeHandler = new Handler();
   private final Handler mDismissKeyguardHandler = new Handler();

   private static class GearSupportList {
      public boolean isAckSupport = false; //check ACK support
      public boolean isSyncableIgnoreNotiSetting = false; //always push Email to Gear, even when Notiusetting Off
      public boolean isSyncOffSupport = false; //check sync off support
      public boolean isSupportFullSync = false; //check full Sync support
      public String gearName = "";
      public HashMap<String, Boolean> policySupportList = new HashMap<String, Boolean>(); //Gear supported EAS Policy

   }

   private static GearSupportList sGearSupportList = new GearSupportList();
   private static String mConnectedPeerId = "0";

   private static final String EMAIL_ACK = "email-ack";

   private static SANotiProviderConnection myConnection;
   private static HashMap<Integer, SANotiProviderConnection> mConnectionsMap;

   private final IBinder mBinder = new LocalBinder();

   /**
    * sContext must be set before onCreate(), because every init step reads it. onCreate() is
    * called here from the constructor rather than by the framework.
    */
   public SAEmailProviderImpl(Context context) {
      super(TAG, context, SANotiProviderConnection.class);
      sContext = context;
      instance = this;
      onCreate();
   }
    /**
     * Returns null until the first instance is constructed. Afterwards it returns the last one
     * constructed.
     */
    public static synchronized SAEmailProviderImpl getInstance() {
        return instance;
    }

   public void onCreate() {
      SAEmailNotiLogs.LogI(TAG, "onCreate of SAEmail Provider Service");
      // On this early return nothing below runs. mCommandQueue, the receivers, handlers, observers
      // and mSAEmailFTService stay null or unregistered.
      if (!SAEmailNotiLogs.DEBUG) {
         Log.i(TAG, "This is not SAMSUNG device. Disable email provider.");
         return;
      }
      // The constructor already set instance. This assignment repeats it for any direct call to
      // onCreate().
      instance = this;
      mCommandQueue = new LinkedList<Integer>();
      initSeqId();
      // Runs before initReceivers(). The email receiver picks its sender permission from
      // SAEmailConfig.isNewEmail().
      SAEmailConfig.updateEmailType(sContext, true);
      initReceivers(sContext);
      initSAccessory();
      initializeHandler();
      initSAEmailFTService();
      initObservers(sContext);
      SAEmailPreferences.getPreferences(sContext);

   }

   private void initObservers(Context context) {
      mEASPolicyObserver = new SAEmailEASPolicyCheckObserver(new Handler(), context);
      sContext.getContentResolver().registerContentObserver(SAEmailConfig.getPolicyUri(), true, mEASPolicyObserver);
      mVIPObserver = new SAEmailPrioritySenderObserver(new Handler(), context);
      sContext.getContentResolver().registerContentObserver(SAEmailConfig.getVipListUri(), true, mVIPObserver);
      mAccountObserver = new SAEmailAccountObserver(new Handler());
      // One observer instance watches both the insert and the delete notifier URIs.
      sContext.getContentResolver().registerContentObserver(SAEmailConfig.getNotifierAccountUri("insert"), true, mAccountObserver);
      sContext.getContentResolver().registerContentObserver(SAEmailConfig.getNotifierAccountUri("delete"), true, mAccountObserver);
      mAccountColorObserver = new SAEmailAccountColorObserver(new Handler());
      sContext.getContentResolver().registerContentObserver(SAEmailConfig.getAccountUri(), true, mAccountColorObserver);
   }

   private void initEmailReceiver(Context context) {
      mEmailNotiReceiver = new NotificationReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM");
      intentFilter.addAction("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM");
      intentFilter.addAction("com.android.email.intent.action.REPLY_BACKGROUND_SENT");
      intentFilter.addAction("com.android.email.intent.action.SEND_BACKGROUND_SENT");
      intentFilter.addAction("com.samsung.android.email.intent.action.REPLY_BACKGROUND_SENT");
      intentFilter.addAction("com.samsung.android.email.intent.action.SEND_BACKGROUND_SENT");
      intentFilter.addAction("com.samsung.android.email.intent.action.NOTIFY_DOWNLOAD_ATTACHMENT_SUCCESS");
      intentFilter.addAction("com.samsung.android.email.intent.action.NOTIFY_DOWNLOAD_ATTACHMENT_FAILED");
      intentFilter.addAction("com.samsung.android.email.intent.action.ACTION_ACCESSORY_REMOTE_WIPE");
      intentFilter.addAction("com.samsung.android.email.intent.action.ACTION_ACCOUNT_SYNC_ON_OFF_CHANGED");

      intentFilter.addCategory("android.intent.category.APP_EMAIL");
      // Only broadcasters holding the chosen permission reach this receiver. The permission name
      // follows the email type known at registration time.
      context.registerReceiver(mEmailNotiReceiver, intentFilter,
            (SAEmailConfig.isNewEmail()) ? "com.samsung.android.email.permission.ACCESS_PROVIDER"
                  : "com.android.email.permission.ACCESS_PROVIDER", null);
   }

   private void initHMReceiver(Context context) {
      mHMNotiReceiver = new NotificationReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("com.samsung.android.hostmanager.DEVICEINFO_CONNECTED");
      intentFilter.addAction("android.accessory.device.action.DETACHED");
      intentFilter.addAction("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE");
      context.registerReceiver(mHMNotiReceiver, intentFilter,
            "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
   }

   private void initSystemReceiver(Context context) {
      mSystemNotiReceiver = new NotificationReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.accounts.LOGIN_ACCOUNTS_CHANGED");
      intentFilter.addAction("android.intent.action.SCREEN_OFF"); //SCREEN OFF
      context.registerReceiver(mSystemNotiReceiver, intentFilter);
   }

   private void initReceivers(Context context) {
      initEmailReceiver(context);
      initHMReceiver(context);
      initSystemReceiver(context);
      initRetrySendingEmailReceiver(context);
      initPackageStatusReciver(context);
   }

   private void initPackageStatusReciver(Context context) {
      // Below API 24 no package receiver is registered, and mPackageStatusReceiver stays null.
      if (Build.VERSION.SDK_INT >= 24) {
         IntentFilter intentFilter = new IntentFilter();
         intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
         intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
         // Package added and removed broadcasts carry a "package:" data URI. Without this scheme
         // the filter would match none of them.
         intentFilter.addDataScheme("package");
         mPackageStatusReceiver = new PackageStatusReceiver();
         context.registerReceiver(mPackageStatusReceiver, intentFilter);
      }
   }

   private void initRetrySendingEmailReceiver(Context context) {
      IntentFilter intentFilter = new IntentFilter();
      mRetrySendingEmail = new RetrySendingEmailReceiver();
      intentFilter.addAction("RETRY_ALGORITHM_PHONE_TO_GEAR");
      // Only senders holding the RETRY_ALGORITHM permission can deliver
      // RETRY_ALGORITHM_PHONE_TO_GEAR.
      context.registerReceiver(mRetrySendingEmail, intentFilter, "com.samsung.accessory.saproviders.saemail.RETRY_ALGORITHM", null);
   }

   private void initSAEmailFTService() {
      SAEmailNotiLogs.LogI(TAG, "initSAEmailFTService");
      mSAEmailFTService = new SAEmailFTService(this,
            new SAEmailProviderImpl.RequestFindPeerAgentsListener() {

               @Override
               public void onRequest(int requestMode) {
                  // A file-transfer request becomes a peer search tagged
                  // SERVICE_COMMAND_SEND_FILE, so it can be told apart from
                  // SERVICE_COMMAND_FIND_PEER.
                  SAEmailProviderImpl.this.findPeers(requestMode, SERVICE_COMMAND_SEND_FILE);
               }
            }
      );
   }

   /**
    * Returns true only when SA.initialize() succeeds. Every failure is logged and gives false, and
    * onCreate() ignores the result.
    */
   private boolean initSAccessory() {
      SA mAccessory = new SA();
      try {
         mAccessory.initialize(sContext);
         return true;
      } catch (SsdkUnsupportedException e) {
         // try to handle SsdkUnsupportedException
         int errType = e.getType();
         // Vendor and device rejections share one branch. Any other exception type only reaches
         // printStackTrace().
         if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
               || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            SAEmailNotiLogs.LogE(TAG, "Device is not supported SAccessory");
            // the device of accessory does not support Accessory.
         } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            SAEmailNotiLogs.LogE(TAG, "Need to install SAccessory");
            // the Accessory library needs to be installed.
         } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            SAEmailNotiLogs.LogE(TAG, "Need to update SAccessory");
            // the Accessory library needs to be updated.
         }
         e.printStackTrace();
      } catch (Exception e) {
         SAEmailNotiLogs.LogE(TAG, "Can not initialize SAccessory");
         e.printStackTrace();
      }
      return false;
   }

   private void bindHMServiceIfNeeded() {
      // LOCKER serializes bind attempts. The null check inside it then stops two threads from
      // binding the same connection twice.
      synchronized (LOCKER) {
         if (mIUHostManager == null) {

            SAEmailNotiLogs.LogW(TAG, "IU::HostManager  == null ");
            SAEmailNotiLogs.LogI(TAG, "IU::bindHMService()");
            Intent mBIntent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
            // Service bindings need an explicit intent. This one is limited to this app's own
            // package.
            mBIntent.setPackage(sContext.getPackageName());
            // Flags of 0 leave out BIND_AUTO_CREATE. The binding therefore connects only while the
            // target service is already running and does not start it.
            sContext.bindService(mBIntent, mHMServiceConn, 0);
            // waiting....
            try {
               synchronized (mWaiter) {
                  // bindService() is asynchronous, so this waits for onServiceConnected() to call
                  // notifyAll() on mWaiter, but for no more than 500 ms. A timeout or an interrupt
                  // leaves mIUHostManager null, so callers must still check it after this returns.
                  mWaiter.wait(500);
               }
            } catch (InterruptedException e) {
               Log.e(TAG, "IU::bindHMService wait error");
            }
         }
      }
   }

   private void bindICHMServiceIfNeeded() {
      // Same pattern as bindHMServiceIfNeeded, but with its own lock, waiter and connection. The
      // two host manager bindings never block each other.
      synchronized (ICHMLOCKER) {
         if (mICHostManager == null) {

            SAEmailNotiLogs.LogW(TAG, "IC::HostManager  == null ");
            SAEmailNotiLogs.LogI(TAG, "IC::bindHMService()");
            Intent mBIntent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
            mBIntent.setPackage(sContext.getPackageName());
            sContext.bindService(mBIntent, mICHMServiceConn, 0);
            // waiting....
            try {
               synchronized (mICHMWaiter) {
                  // Bounded 500 ms wait. mICHostManager may still be null afterwards.
                  mICHMWaiter.wait(500);
               }
            } catch (InterruptedException e) {
               Log.e(TAG, "IC::bindHMService wait error");
            }
         }
      }
   }


    /*===========================================================*/
    /*                    INITIALIZING                           */
    /*===========================================================*/
    private void initializeHandler() {
        /**
         * <p>
         * This subthread is used for receiving all broadcast messages and newly
         * incoming notifications from runnables
         * </p>
         */
        HandlerThread workerThread = new HandlerThread("THR:SAEmailNotiProviderWorker");

        // If the worker thread dies, the crash is logged and initializeHandler() runs again. That
        // starts a new thread and replaces both mMessageHandler and mSendHandler. Messages queued
        // on the dead looper are not carried over.
        workerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                SAEmailNotiLogs.LogE(TAG, "Unfortunately [Notification] Sub-thread has crashed.");

                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                String stacktrace = sw.toString();
                pw.close();


                SAEmailNotiLogs.LogE(TAG, stacktrace);

                /* Recreates crashed subthread. */
                initializeHandler();
            }
        });

        workerThread.start();

        // Message subthread
        mMessageHandler = new Handler(workerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0: /* Other BR messages */
                    SAEmailNotiLogs.LogI(TAG, ">>> Sub-thread of processing Other BR messages <<<");
                    final SAEmailJsonDataModel.MessageStruct data = (SAEmailJsonDataModel.MessageStruct) msg.obj;

                    // Ack messages only go into mRetryAck, under its lock, before the ack check
                    // runs. Any other message is handled only when it arrived on channel 100;
                    // other channels are dropped.
                    if (data.mData.contains("email-ack")) {
                        SAEmailNotiLogs.LogI(TAG, "EMAIL_ACK_MESSAGE");
                        synchronized (mRetryAck) {
                            mRetryAck.add(data.mData.toString());
                        }
                        checkForAckReceived();

                    } else {
                        if (data.mChannelId == 100L) {
                            mIncomingMessageExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    IncomingMessage(data.mConnectedPeerId, data.mChannelId,
                                            data.mData);
                                }
                            });
                        }
                    }
                    break;
                case 1: /* Alert BR messages */
                    SAEmailNotiLogs.LogI(TAG, ">>> Sub-thread of processing Alert BR messages <<<");
                    final Intent comeinintent = (Intent) msg.obj;
                    SAEmailUtils.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            NewMessageNotiComeIn(comeinintent);
                        }
                    });
                    break;
                case 2: /* Notification checked messages */
                    // The send-state flag is set on the worker thread before the async work
                    // starts, so it is already set when that work runs.
                    updateSendStateNeeded(true);
                    final Intent checkIntent = (Intent) msg.obj;
                    SAEmailUtils.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            int accountId = getAccountIdFromNotiId(checkIntent, sContext);

                            // With full sync, every notification is resent to the gear. Without
                            // it, only the checked notification is cleared, and that depends on
                            // block mode, validity and alerted state.
                            if (isSupportFullSync()) {
                                if (!isEmailNotiEnabled()) {
                                    return;
                                }
                                else {
                                    if (SAEmailConfig.isOneApkEmail()) {
                                        sendAllNotisToGear();
                                    }
                                    else {
                                        updateNotiArray(accountId, null);
                                        sendAllNotisToGear();
                                    }
                                }
                            }
                            else {
                                // Each early return in this runnable also skips
                                // sendAccountDataIfChanged at the end.
                                if (isATTBlockMode("email-checked-ind")) {
                                    return;
                                }

                                boolean isAlertAccountDeleted = isAccountDeleted(accountId);
                                String pkgName = checkIntent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
                                // A missing NOTIFICATION_ID reads as 0, and a missing
                                // NOTIFICATION_LAUNCHED reads as true.
                                final int NotificationId = checkIntent.getIntExtra("NOTIFICATION_ID", 0);

                                if (returnCaseS2NotiCheck(NotificationId, pkgName)) {
                                    SAEmailNotiLogs.LogI(TAG, "invalid notiId : "
                                            + NotificationId + " or pkgName : " + pkgName);

                                    return;
                                }

                                // If the notification's account was deleted, processing continues
                                // even when email notifications are disabled, so the clear still
                                // reaches the peer.
                                if (!isEmailNotiEnabled() && !isAlertAccountDeleted) {
                                    return;
                                }

                                boolean isLaunched = checkIntent.getBooleanExtra("NOTIFICATION_LAUNCHED", true);
                                boolean isAlerted = isAlertedCase(false);

                                // In the alerted case, the clear is only stored in the cleared DB,
                                // and only when the alerted DB has items for that account.
                                // Otherwise the clear is sent right away and the deleted account's
                                // state is removed.
                                if (isAlerted) {
                                    if (mS2AlertedMsgDB.hasOneAccountItems(accountId)) {
                                        saveNotiToClearedDB(accountId, NotificationId, pkgName, isAlertAccountDeleted, isLaunched);
                                    }
                                }
                                else {
                                    deleteAlreadySentItem(accountId);
                                    sendClearNotiResult(pkgName, NotificationId, isAlertAccountDeleted, accountId, isLaunched);

                                    if (isAlertAccountDeleted) {
                                        deleteStatesByAccountDeleted(accountId);
                                    }
                                }
                            }

                            sendAccountDataIfChanged(false);
                        }
                    });
                }
            }
        };

        // Send subthread
        mSendHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (0 == msg.what) {
                    SAEmailJsonDataModel.SendMessageStruct item = (SAEmailJsonDataModel.SendMessageStruct) msg.obj;
                    boolean isSuccess = true;

                    // A null item is dropped with no callback, because there is no listener to
                    // notify.
                    if (null != mConnectionsMap && null != item) {
                        // item.mConnectedPeerId must be a decimal int string, or parseInt throws
                        // on the worker thread. It is looked up by the same key that
                        // onServiceConnectionResponse stores.
                        int connectionID = Integer.parseInt(item.mConnectedPeerId);
                        SAEmailNotiLogs.LogI(TAG, "Write start -- ConnectedPeerId:" + connectionID);
                        SANotiProviderConnection uHandler = mConnectionsMap.get(connectionID);

                        if (uHandler != null) {
                            SAEmailNotiLogs.LogI(TAG, "write");
                            try {
                                uHandler.secureSend(100, item.mData.getBytes());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The listener is told the outcome whenever one is set: true after a
                            // write attempt, false when no connection exists for the id, and false
                            // when the map or the item is null.
                            if (null != item.mSendFinishedListener) {
                                isSuccess = true;
                                item.mSendFinishedListener.onFinished(isSuccess);
                            }
                        } else {
                            SAEmailNotiLogs.LogE(TAG, "Connection was not established yet.");
                            if (mConnectionsMap != null) {
                                StringBuilder keyString = new StringBuilder();
                                Set<Integer> keys = mConnectionsMap.keySet();
                                SAEmailNotiLogs.LogE(TAG, "mConnectionsMap size : " + mConnectionsMap.size() + " mConnectedPeerId : " + mConnectedPeerId);
                                if(keys != null) {
                                    for (Integer key : keys) {
                                        keyString.append(" ").append(String.valueOf(key));
                                    }
                                }
                                SAEmailNotiLogs.LogE(TAG, "ID : " + keyString.toString());
                            } else {
                                SAEmailNotiLogs.LogE(TAG, "mConnectionsMap is null");
                            }

                            if (null != item.mSendFinishedListener) {
                                isSuccess = false;
                                item.mSendFinishedListener.onFinished(isSuccess);
                            }
                        }
                    }
                    else {
                        if (null != item && null != item.mSendFinishedListener) {
                            item.mSendFinishedListener.onFinished(false);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void releaseAgent() {
        SAEmailNotiLogs.LogI(TAG, "releaseAgent()");
        // onDestroy runs before the superclass release, so receivers, observers and connections
        // are torn down while sContext is still set.
        onDestroy();
        super.releaseAgent();
    }

    public void onDestroy() {
        SAEmailNotiLogs.LogI(TAG, "Service Stopped.");

        if (sContext != null && mEmailNotiReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, so only receivers that onCreate() registered are unregistered here.
            sContext.unregisterReceiver(mEmailNotiReceiver);
            sContext.unregisterReceiver(mHMNotiReceiver);
            sContext.unregisterReceiver(mSystemNotiReceiver);
            if (mPackageStatusReceiver != null) {
                sContext.unregisterReceiver(mPackageStatusReceiver);
            }
            if (mRetrySendingEmail != null) {
                sContext.unregisterReceiver(mRetrySendingEmail);
                mRetrySendingEmail = null;
            }
            sContext.getContentResolver().unregisterContentObserver(mVIPObserver);
            sContext.getContentResolver().unregisterContentObserver(mEASPolicyObserver);
            sContext.getContentResolver().unregisterContentObserver(mAccountObserver);
            sContext.getContentResolver().unregisterContentObserver(mAccountColorObserver);
        }

        try {
            sContext.unbindService(mHMServiceConn);
        } catch (IllegalArgumentException e) {
            SAEmailNotiLogs.LogE(TAG, "IU::unbindService : " + e.getMessage());
        }
        mIUHostManager = null;
        try {
            sContext.unbindService(mICHMServiceConn);
        } catch (IllegalArgumentException e) {
            SAEmailNotiLogs.LogE(TAG, "IC::unbindService : " + e.getMessage());
        }
        mICHostManager = null;

        /* Quit message handlers */
        if (mMessageHandler != null) {
            mMessageHandler.getLooper().quit();
        }
        ((ExecutorService) mIncomingMessageExecutor).shutdown();

        if (mSAEmailFTService != null) {
            mSAEmailFTService.release();
            mSAEmailFTService = null;
        }

        /* Close connections */
        closeConnection();
        // instance is cleared only after all connections are closed.
        instance = null;
    }

    private boolean closeConnection() {
        if (mConnectionsMap != null) {
            // The keys are copied into a list first, so removing entries while looping does not
            // invalidate a live key-set iterator.
            ArrayList<Integer> keys = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (Integer key : keys) {
                SAEmailNotiLogs.LogI(TAG, "KEYS found are" + key);
                mConnectionsMap.get(key).close();
                mConnectionsMap.remove(key);
            }
        }
        else {
            SAEmailNotiLogs.LogE(TAG,"mConnectionsMap is null");
        }
        return true;
    }

    /*===========================================================*/
    /*                    Connection Part                        */
    /*===========================================================*/

    private void requestConnect() {

        // A null map means no connection has ever been made. The search is started, and the
        // connection arrives later through onFindPeerAgentsResponse and
        // onServiceConnectionResponse. The sleep blocks the calling thread for 500 ms.
        if (mConnectionsMap == null) {
            SAEmailNotiLogs.LogI(TAG, "Start to find available peers");
            findPeers(2, 1);
            try {
                // Wait briefly after starting the peer search.
                Thread.sleep(500);
            } catch (InterruptedException uInterrupt) {
                Log.e(TAG, "requestConnect sleep error");
            }
        }
        else
        {
            if (mConnectionsMap != null)
            {
                SAEmailNotiLogs.LogI(TAG, "Connect -- ConnectedPeerId:" + mConnectedPeerId);
                // mConnectedPeerId starts as "0" and is only set from an int, so parseInt here
                // does not throw.
                SANotiProviderConnection uHandler = mConnectionsMap.get(Integer.parseInt(mConnectedPeerId));
                if (uHandler == null) {
                    findPeers(2, 1);
                    try {
                        // Wait briefly after starting the peer search.
                        Thread.sleep(500);
                    } catch (InterruptedException uInterrupt) {
                        Log.e(TAG, "requestConnect sleep error");
                    }
                }
                else
                    SAEmailNotiLogs.LogI(TAG, "requestConnect :: Connection is already established");
            }
            else
                SAEmailNotiLogs.LogI(TAG, "requestConnect :: Connection is already established");
        }
    }

    private void findPeers(int requestMode, int serviceCommand) {
        SAEmailNotiLogs.LogI(TAG, "findPeers()");
        // Command 1 is not queued; any other command is added to mCommandQueue before the search
        // starts.
        if (serviceCommand != 1) {
            mCommandQueue.offer(serviceCommand);
        }
        findPeerAgents();
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if (peerAgents != null) {

            for (SAPeerAgent peerAgent : peerAgents) {
                SAEmailNotiLogs.LogI(TAG,
                        "onPeerAgentAvailable: Use this info when you want provider to initiate peer id = "
                                + peerAgent.getPeerId());
                SAEmailNotiLogs.LogI(TAG, "onFindPeerAgentResponse : result = " + result);
                if (result == 0) {
                    SAEmailNotiLogs.LogI(TAG, "onFindPeerAgentResponse : PEER_AGENT_FOUND \n appName = "
                            + peerAgent.getAppName() + " deviceName = "
                            + peerAgent.getAccessory().getName() + " productId = "
                            + peerAgent.getAccessory().getProductId() + " profileVersion = "
                            + peerAgent.getProfileVersion() + " vendorId = "
                            + peerAgent.getAccessory().getVendorId());

                    // Transport 16 and 2 set the transport type and keep the peer as mPeerAgent.
                    // Transport 1 is handed to the file-transfer service instead and does not
                    // replace mPeerAgent.
                    if (peerAgent.getAccessory().getTransportType() == 16) {
                        Log.i(TAG, "SCS connected");
                        SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.SCS.TYPE());
                        mPeerAgent = peerAgent;
                    }
                    else if(peerAgent.getAccessory().getTransportType() == 2)
                    {
                        Log.i(TAG, "BT connected");
                        SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.BT.TYPE());
                        mPeerAgent = peerAgent;
                    }
                    else if(peerAgent.getAccessory().getTransportType() == 1)
                    {
                        Log.i(TAG, "WIFI connected");
                        mSAEmailFTService.setWifiPeerAgent(peerAgent);
                        mSAEmailFTService.sendFilesToPeer(peerAgent);
                    }
                }
                SAEmailNotiLogs.LogE(TAG, "requestServiceConnection : "+peerAgent.getPeerId());
                // A service connection is requested for every peer returned, whatever result says.
                requestServiceConnection(peerAgent);
            }
        } else {
            SAEmailNotiLogs.LogE(TAG, "onFindPeerAgentResponse : No matching peers found for Message provider consumer");
        }
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorString, int errorCode) {
        SAEmailNotiLogs.LogE(TAG, "ERROR: " + errorCode + ": " + errorString);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent,
            SASocket uThisConnection, int result) {
        SAEmailNotiLogs.LogI(TAG, this.getClass().getSimpleName() + " - onServiceConnectionResponse");

        // Before the user unlocks the device, the connection response is dropped: the socket is
        // never put in mConnectionsMap, so sends keep failing until a later connection succeeds.
        if (!FileEncryptionUtils.isUserUnlocked(sContext)) {
            SAEmailNotiLogs.LogI(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }

        // Result 0 is success. 1029 and 1030 are only logged, and no retry is made here.
        if (result == 0) {
            if (peerAgent != null) {

                // Transport type 1 (Wi-Fi) sockets are not stored in mConnectionsMap. Only the
                // other transports can be reached through mSendHandler.
                if(peerAgent.getAccessory().getTransportType() != 1)
                {
                    myConnection = (SANotiProviderConnection) uThisConnection;

                    if (mConnectionsMap == null) {
                        mConnectionsMap = new HashMap<Integer, SANotiProviderConnection>();
                    }

                    // The connection id is the low 8 bits of the wall clock, so it is always
                    // 0..255; for example, 1000 ms gives 1000 & 255 = 232. This int keys
                    // mConnectionsMap, and its decimal string becomes mConnectedPeerId.
                    myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
                    // An id already in mConnectionsMap is moved on to the next free one.
                    while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
                        myConnection.mConnectionId = (myConnection.mConnectionId + 1) & 255;
                    }
                    mConnectionsMap.put(myConnection.mConnectionId, myConnection);
                    mConnectedPeerId = String.valueOf(myConnection.mConnectionId);
                    SAEmailNotiLogs.LogI(TAG, "onServiceConnection connectionID = "
                            + myConnection.mConnectionId + " _ mConnectedPeerId : "
                            + mConnectedPeerId);

                    SAEmailNotiLogs.LogI(TAG, "Connection established with RemotePeer");
                }

                if (peerAgent.getAccessory().getTransportType() == 16) {
                    SAEmailNotiLogs.LogI(TAG, "SCS connected");
                    SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.SCS.TYPE());
                    mPeerAgent = peerAgent;
                }
                else if(peerAgent.getAccessory().getTransportType() == 2)
                {
                    SAEmailNotiLogs.LogI(TAG, "BT connected");
                    SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.BT.TYPE());
                    mPeerAgent = peerAgent;
                }
                else if(peerAgent.getAccessory().getTransportType() == 1)
                {
                    Log.i(TAG, "WIFI connected");
                    mSAEmailFTService.setWifiPeerAgent(peerAgent);
                    mSAEmailFTService.sendFilesToPeer(peerAgent);
                }
            } else {
                SAEmailNotiLogs.LogE(TAG, "SASocket object is null");
            }
        } else if (result == CONNECTION_ALREADY_EXIST) {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionResponse result error = CONNECTION_ALREADY_EXIST");
            // mLostTime of -1 means no loss has been recorded, so only a recorded loss time is
            // logged.
            if (mLostTime != -1) {
                Date d = new Date(mLostTime);
                if (mLostDescription != null) {
                    SAEmailNotiLogs.LogE(TAG, "Latest lost time : " + d.toString() + " real lost time : " + mLostDescription);
                }
            } else {
                SAEmailNotiLogs.LogE(TAG, "not losted.");
            }

        } else if (result == 1030) {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionResponse result error = CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
        } else {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionResponse result error = " + result);
        }
    }

    /**
     * Posts data received on a channel to the message handler thread.
     */
    private void onDataAvailableonChannel(String uPeerID, long channelID, String message) {
        SAEmailNotiLogs.LogI(TAG, "onDataAvailableonChannel()");
        SAEmailJsonDataModel.MessageStruct data = new SAEmailJsonDataModel.MessageStruct(uPeerID, channelID, message);

        // What 0 routes to the "other BR messages" case, which splits acks from channel-100 data.
        Message messageToSent = mMessageHandler.obtainMessage(0, data);
        mMessageHandler.sendMessage(messageToSent);
    }

    private void IncomingMessage(final String peerAgent, final long mChannelId, final String intentData) {
        String msg = null;
        try {
            msg = hideSensitiveData(intentData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SAEmailNotiLogs.LogI(TAG, " This is response received" + msg);
        SAEmailNotiLogs.LogI(TAG, "incoming data on channel = " + mChannelId + ": from peer =" + peerAgent);
        final String Data = new String(intentData);
        mConnectedPeerId = peerAgent;

        if (Data.contains("email-launch-req")) {
            handleLaunchReq(intentData);
        } else if (Data.contains("email-policy-status-ind")) {
            handlePolicyStatusInd(intentData);
        } else if (Data.contains("email-update-ind")) {
            handleNotiUpdateReq(intentData);
        } else if (Data.contains("email-mail-state-ind")) {
            handleMailStateInd(intentData);
        } else if (Data.contains("email-attachment-check-req")) {
            handleAttCheckReq(intentData);
        } else if (Data.contains("email-attachment-download-req")) {
            handleAttDownReq(intentData);
        } else if (Data.contains("email-inline-image-download-req")) {
            handleInlineImageDownReq(intentData);
        } else if (Data.contains("email-reply-req")) {
            handleEmailReplyReq(intentData);
        } else if (Data.contains("email-init-req")) {
            handleEmailInitReq(intentData);
        } else if (Data.contains("email-moreover-req")) {
            handleMoreoverReq(intentData);
        } else if (Data.contains("email-send-req")) {
            handleEmailSendReq(intentData);
        } else if (Data.contains("email-recipients-req")) {
            handleGetRecipientsReq(intentData);
        } else if (Data.contains("email-originalmsg-req")) {
            handleOriginMsgReq(intentData);
        } else if (Data.contains("email-showondevice-ind")) {
            handleShowOnDeviceInd(intentData);
        } else if (Data.contains("email-irm-req")) {
            handleIrmReq(intentData);
        } else if (Data.contains("email-multi-req")) {
            handleMultiReq(intentData);
        } else if (Data.contains("email-launch-composer-req")) {
            handleLaunchComposerReq(intentData);
        } else if (Data.contains("email-latest-timestamp-res")) {
            HashMap<Integer, Long> latestTimeStamps = parseLatestTimeStampRes(intentData);
            if (latestTimeStamps.size() != 0) {

                try {
                    JSONObject jsonObject = new JSONObject(intentData);
                    sendMailsAndStatesToGear(latestTimeStamps, jsonObject.getBoolean("isScreenOff"),
                            jsonObject.getBoolean("isInitialSync"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (Data.contains("email-fetch-mails-req")) {
            sendAckMessage(intentData);

            HashMap<Integer, ArrayList<Integer>> emailDbIds = parseFetchMailsReq(intentData);
            sendAllFetchedEmails(sContext, emailDbIds, isHiddenBodyData(), "email-fetch-mails-res");
            sendAllNotisToGear();

        } else if (Data.contains("email-sync-off-res")) {
            int accountId = parseSyncOffMessage(intentData, "email-sync-off-res");
            if (accountId != -1) {
                Intent intent = new Intent("com.samsung.android.email.intent.action.ACTION_EMAIL_SYNC_OFF_RES_FROM_GEAR", null);
                intent.putExtra("accountId", accountId);
                BroadcastHelper.sendBroadcast(sContext, intent);
            }

        } else if (Data.contains("email-sync-off-req")) {
            int accountId = parseSyncOffMessage(intentData, "email-sync-off-req");
            if (accountId != -1) {
                SAEmailAccountInfoXml accountInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);

                if (accountInfoXml != null) {
                    accountInfoXml.setCheck(accountId, false);
                    sendSyncOffMessage(accountId, "email-sync-off-res");

                } else {
                    SAEmailNotiLogs.LogE(TAG, "EMAIL_SYNC_OFF_REQ, accInfoXml is null");
                }
            }
        }
    }

    private int parseSyncOffMessage(String esyncMessage, String msgtype) {
        int accountId = -1;
        try {
            JSONObject rootObject = new JSONObject(esyncMessage);
            accountId = rootObject.getInt("accountId");
        } catch (JSONException e) {
            String errMsg = msgtype + " : " + e.getMessage();
            SAEmailNotiLogs.LogE(TAG, errMsg);
        }
        return accountId;
    }

    private void sendSyncOffMessage(int accountId, String msgType) {
        sendData(new SAEmailJsonDM_FullSync.EmailSyncOffMessage(getSeqId(), accountId, msgType));
    }

    private void sendOneAccountAlertedEmailsForS2VP1(Context context, int accountId, ArrayList<Integer> srcList, boolean isHiddenBodyData) {
        Uri URI = SAEmailConfig.getMessageUri();
        String[] PROJ = SAEmailConfig.MSG_PROJECTION;
        StringBuffer itemIdStr = new StringBuffer();
        for (int i = 0; i < srcList.size(); i++) {
            itemIdStr.append("_id= ");
            itemIdStr.append(srcList.get(i));

            if (i < srcList.size() - 1) {
                itemIdStr.append(" OR ");
            }
        }
        sendOneAccountEmails(context, accountId, isHiddenBodyData, "email-received-ind", URI, PROJ, itemIdStr.toString(), null, null);
    }

    private void sendAllFetchedEmails(Context context, HashMap<Integer, ArrayList<Integer>> listHashMap, boolean isHiddenBodyData, String msgType)
            throws ConcurrentModificationException {
        Uri URI = SAEmailConfig.getMessageUri();
        String[] PROJ = SAEmailConfig.MSG_PROJECTION;

        for (Integer accountId : listHashMap.keySet()) {
            ArrayList<Integer> itemIdList = listHashMap.get(accountId);
            StringBuffer itemIdStr = new StringBuffer();
            for (int i = 0; i < itemIdList.size(); i++) {
                itemIdStr.append("_id= ");
                itemIdStr.append(itemIdList.get(i));

                if (i < itemIdList.size() - 1) {
                    itemIdStr.append(" OR ");
                }
            }
            sendOneAccountEmails(context, accountId, isHiddenBodyData, msgType, URI, PROJ, itemIdStr.toString(), null, null);
        }
    }

    private boolean isHiddenBodyData() {
        boolean isAppliedEncryptionPolicy = mEASPolicyObserver.isAppliedDeviceEncryption();
        boolean isAppliedEncryptionGear = false;

        if (sGearSupportList.policySupportList.containsKey("requireDeviceEncryption")) {
            isAppliedEncryptionGear = sGearSupportList.policySupportList.get("requireDeviceEncryption");
        }
        SAEmailNotiLogs.LogI(TAG, "isAppliedEncryptionPolicy : " + isAppliedEncryptionPolicy + ", isAppliedGear : " + isAppliedEncryptionGear);

        if (isAppliedEncryptionPolicy && !isAppliedEncryptionGear) {
            return true;
        }
        return false;
    }

    private void requestLatestTimeStamp(int accountId, boolean isScreenOff, boolean isInitialSync) {

        if (isATTBlockMode("email-latest-timestamp-req")) {
            return;
        }

        sendData(new SAEmailJsonDM_FullSync.LatestTimeStmapRequestMessage(getSeqId(), accountId, isScreenOff,
                isInitialSync));
    }

    private HashMap<Integer, ArrayList<Integer>> parseFetchMailsReq(String intentData) {
        int accountId = -1;
        SAEmailNotiLogs.LogI(TAG, "parseFetchMailsReq()");
        HashMap<Integer, ArrayList<Integer>> accountAndItemIdList = new HashMap<Integer, ArrayList<Integer>>();
        ArrayList<Integer> fetchList = new ArrayList<Integer>();

        try {
            JSONObject jObject = new JSONObject(intentData);
            accountId = jObject.getInt("accountId");
            JSONArray jArray = jObject.getJSONObject("param").getJSONArray("itemId");

            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    fetchList.add(jArray.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        accountAndItemIdList.put(accountId, fetchList);
        return accountAndItemIdList;
    }

    private HashMap<Integer, Long> parseLatestTimeStampRes(String latestTimeStampRes) {
        HashMap<Integer, Long> accountIdAndTimeStampList = new HashMap<>();

        try {
            JSONObject timeStampResJsonObject = new JSONObject(latestTimeStampRes);
            JSONArray accountsObject = timeStampResJsonObject.getJSONArray("accounts");

            for (int i = 0; i < accountsObject.length(); i++) {
                JSONObject accountObject = (JSONObject) accountsObject.get(i);
                int accountId = accountObject.getInt("id");

                if (SAEmailUtils.isAccountSyncOff(accountId, sContext))
                    continue;

                long timeStamp = accountObject.getLong("timestamp");
                accountIdAndTimeStampList.put(accountId, timeStamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountIdAndTimeStampList;
    }

    private boolean sendAllEmailsAfterTimestamp(HashMap<Integer, Long> listHashMap, long standardTimestamp, Context context) {
        boolean hasSentEmail = false;
        for (Integer accountId : listHashMap.keySet()) {
            long modifiedTimeStamp = SAEmailUtils.getModifiedTimestampForReceivedInd(listHashMap.get(accountId), standardTimestamp);

            Uri URI = SAEmailConfig.getMessageUri();
            String[] PROJ = SAEmailConfig.MSG_PROJECTION;
            String SELECTION = SAEmailConfig.PER_ACCOUNT_INBOX_EMAIL_SELECTION;
            String[] SELECTION_ARGS = { Integer.toString(accountId), Long.toString(modifiedTimeStamp) };

            boolean hasSentThisTurn = sendOneAccountEmails(context, accountId, isHiddenBodyData(), "email-received-ind", URI, PROJ, SELECTION, SELECTION_ARGS,
                    "timestamp DESC");
            if (hasSentEmail == false && hasSentThisTurn == true) {
                hasSentEmail = hasSentThisTurn;
            }
        }
        return hasSentEmail;
    }

    private boolean sendOneAccountEmails(Context context, int accountId, boolean isHiddenBodyData, String msgType, Uri URI, String[] PROJ, String SELECTION,
            String[] SELECTION_ARGS, String ORDER) {
        if (isATTBlockMode("email-received-ind"))
            return false;
        SAEmailDataEmail dataEmail = new SAEmailDataEmail(context);
        SAEmailDataEmail.PartialAccountInfo partialAccountInfo = dataEmail.getPartialAccountInfo(accountId);

        boolean hasSentEmail = false;
        Cursor cursor = null;
        ArrayList<SAEmailJsonDM_FullSync.EmailItem> emailItems = new ArrayList<SAEmailJsonDM_FullSync.EmailItem>();
        try {
            cursor = sContext.getContentResolver().query(URI, PROJ, SELECTION, SELECTION_ARGS, ORDER);
            if (cursor != null && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                hasSentEmail = cursor.getCount() > 0 ? true : false;
                {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        {
                            SAEmailJsonDM_FullSync.EmailItem item = new SAEmailJsonDM_FullSync.EmailItem();
                            item.m_item_db_id = cursor.getInt(cursor.getColumnIndex("_id"));

                            item.m_main_text = dataEmail.modifyString(cursor.getString(cursor.getColumnIndex("subject")));
                            item.m_email_address = cursor.getString(cursor.getColumnIndex("fromList"));
                            item.m_date_time = cursor.getLong(cursor.getColumnIndex("timeStamp"));
                            item.m_is_read = (cursor.getLong(cursor.getColumnIndex("flagRead")) == 1) ? true : false;
                            if (partialAccountInfo.imIsITPolicyAccount) {
                                item.m_favorite = cursor.getInt(cursor.getColumnIndex("flagStatus"));
                            } else {
                                item.m_favorite = cursor.getInt(cursor.getColumnIndex("flagFavorite"));
                            }
                            item.m_irm = cursor.getInt(cursor.getColumnIndex("IRMLicenseFlag"));
                            int messageType = cursor.getInt(cursor.getColumnIndex("messageType"));
                            item.m_is_sms = ((messageType & 0x100) == 0x100) ? true : false;

                            item.toList = cursor.getString(cursor.getColumnIndex("toList"));
                            item.ccList = cursor.getString(cursor.getColumnIndex("ccList"));
                            item.m_account_id = cursor.getInt(cursor.getColumnIndex("accountKey"));
                            emailItems.add(item);
                        }

                        // Send the collected items in batches of 50
                        if (emailItems.size() == 50) {
                            emailItems = getMessageBody(context, dataEmail, emailItems);
                            emailItems = makeFinalDataSet(emailItems, dataEmail, partialAccountInfo, isHiddenBodyData);
                            sendEmailData(msgType, emailItems);
                            emailItems.clear();
                        }

                        if (!cursor.moveToNext())
                            break;
                    }
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "sendOneAccountEmails : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        if (emailItems.size() != 0) {
            emailItems = getMessageBody(context, dataEmail, emailItems);
            emailItems = makeFinalDataSet(emailItems, dataEmail, partialAccountInfo, isHiddenBodyData);
            sendEmailData(msgType, emailItems);
            emailItems.clear();
        }
        return hasSentEmail;
    }

    private ArrayList<SAEmailJsonDM_FullSync.EmailItem> getMessageBody(Context context, SAEmailDataEmail dataEmail,
            ArrayList<SAEmailJsonDM_FullSync.EmailItem> emailItems) {
        StringBuffer itemIdStr = new StringBuffer();
        for (int i = 0; i < emailItems.size(); i++) {
            itemIdStr.append("messageKey = ");
            itemIdStr.append(emailItems.get(i).m_item_db_id);

            if (i < emailItems.size() - 1) {
                itemIdStr.append(" OR ");
            }
        }
        Cursor cursor = null;
        Uri BODY_URI = SAEmailConfig.getBodyUri();
        String SELECTION = itemIdStr.toString();
        try {
            cursor = sContext.getContentResolver().query(BODY_URI, null, SELECTION, null, null);

            if (cursor != null && (cursor.getCount() > 0)) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    SAEmailJsonDM_FullSync.EmailItem item = emailItems.get(i);

                    item.body_position = dataEmail.getMessageBodyPosition(item.m_item_db_id, cursor);
                    if (item.body_position != -1) {
                        item.plain_text = cursor.getString(cursor.getColumnIndex("textContent"));
                        item.html_text = cursor.getString(cursor.getColumnIndex("htmlContent"));
                    }
                }
            }

        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getMessageBody : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        return emailItems;
    }

    private ArrayList<SAEmailJsonDM_FullSync.EmailItem> makeFinalDataSet(ArrayList<SAEmailJsonDM_FullSync.EmailItem> emailItems, SAEmailDataEmail dataEmail,
            SAEmailDataEmail.PartialAccountInfo partialAccountInfo, boolean isHiddenBodyData) {
        if (emailItems.size() == 0)
            return emailItems;
        else {
            for (int i = 0; i < emailItems.size(); i++) {
                SAEmailJsonDM_FullSync.EmailItem item = emailItems.get(i);

                String text_message = "<tag:thisisover-1>";
                ArrayList<SAEmailJsonDM_FullSync.AttachDataList> attachslist = new ArrayList<SAEmailJsonDM_FullSync.AttachDataList>();
                ArrayList<SAEmailJsonDM_FullSync.ImageDataList> imagelist = new ArrayList<SAEmailJsonDM_FullSync.ImageDataList>();
                int m_attached_num = 0;
                boolean m_has_image = false;

                if (isHiddenBodyData == false) {
                    attachslist = dataEmail.getAttachInfo(item.m_item_db_id);
                    m_attached_num = attachslist.size();
                    String plainText = "";
                    if (item.body_position != -1) {
                        String htmlText = item.html_text;
                        plainText = item.plain_text;

                        if (htmlText != null) {
                            plainText = SAEmailDataEmailSnippet.fromHtmlTextWithImage(htmlText, htmlText.length());
                            m_has_image = SAEmailUtils.parseHtmlATag(htmlText.toUpperCase());

                            if (m_has_image == true) {
                                SAEmailNotiLogs.LogI(TAG, "body has image");
                            } else {
                                SAEmailNotiLogs.LogI(TAG, "body does not contain image");
                            }
                        }
                        if (plainText != null) {
                            boolean isOver = dataEmail.isMaxMsgLength(plainText);
                            if (isOver) {
                                // Cut the text to its first 500 characters and mark it as truncated
                                char[] temp = plainText.toCharArray();
                                char[] result = new char[500];
                                int len = Math.min(500, temp.length);
                                for (int j = 0; j < len; j++) {
                                    result[j] = temp[j];
                                }
                                plainText = new String(result, 0, len) + "<tag:thisisover500>";
                            } else {
                                if (isOver == false && !plainText.equals("")) {
                                    plainText += "<tag:thisisover-1>";
                                }
                            }
                        }
                    }
                    if (plainText != null && !plainText.equals("")) {
                        imagelist = dataEmail.getImageData(SAEmailUtils.parseImageDatafromCid(plainText), item.m_item_db_id.intValue());
                        text_message = plainText;
                    } else if (partialAccountInfo.imEmailSize != 0) {
                        text_message = "<tag:thisisover0>";
                    }
                } else {
                    text_message = "";
                }

                JSONArray m_to_list_array = new JSONArray();
                JSONArray m_cc_list_array = new JSONArray();
                int toList_length = 0;

                if (item.toList != null) {
                    String[] k = item.toList.split("\u0001");

                    for (int j = 0; j < k.length; j++) {
                        m_to_list_array.put(k[j]);
                        toList_length++;
                    }
                }

                if (item.ccList != null) {
                    String[] k = item.ccList.split("\u0001");

                    for (int j = 0; j < k.length; j++) {
                        m_cc_list_array.put(k[j]);
                        toList_length++;
                    }
                }

                item.m_attached_num = m_attached_num;
                item.m_photo = "";
                item.m_device_launch = "com.android.email";
                item.m_accessory_launch = "";
                item.m_has_image = m_has_image;
                item.m_type_distinguish = false;
                item.m_is_multiple_recipients = (toList_length > 1) ? true : false;
                item.m_numberlist = dataEmail.getPhoneNumbers(-1);
                item.m_text_message = dataEmail.modifyString(text_message);
                item.m_contact_name = "";
                item.m_imagelist = imagelist;
                item.m_attachslist = attachslist;
                item.m_to_list_array = m_to_list_array;
                item.m_cc_list_array = m_cc_list_array;
                item.m_account_name = partialAccountInfo.imAccountName;
                item.m_display_name = partialAccountInfo.imDisplayName;
                item.m_is_eas = partialAccountInfo.imIsProtocolEasAccount;
                item.m_is_itpolicy = partialAccountInfo.imIsITPolicyAccount;
                item.m_alert_type = partialAccountInfo.imAlertType;
            }
        }
        return emailItems;
    }
	
	
	private HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>> getStatesBeforeTimestamp(HashMap<Integer, Long> timestamps, long beforeTimestamp, Context ctx){
		HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>> states = new HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>>();
		SAEmailDataEmail email = new SAEmailDataEmail(ctx);
		for (int accountId : timestamps.keySet()) {
			long latestTimestamp = timestamps.get(accountId);
			long fromTimeStamp = SAEmailUtils.getDestinationTimestampForExistStateInd(latestTimestamp, beforeTimestamp);
			// -1 means this account's timestamp falls outside the window, so the account is left
			// out of the result. Accounts whose state list is null are left out too.
			if(fromTimeStamp == -1){// nothing to send for this account
				continue;
			}
			ArrayList<SAEmailJsonDM_FullSync.EmailState> emailStateList = email.getStatesForEachAccount(accountId, latestTimestamp, fromTimeStamp);
			if(emailStateList != null){
				states.put(accountId, emailStateList);
			}
		}
		return states;
	}

	private void sendMailsAndStatesToGear(HashMap<Integer, Long> timestamps, final boolean isScreenOff, boolean isInitialSync) {
		long beforeTimestamp = SAEmailUtils.getBefore31daysTimestamp();

		boolean checkedScreenOn = !isScreenOff;
		boolean alerted = isAlerted();
		
		// an account with no timestamp yet is treated as initial sync
		if(!isInitialSync){
			for(int accountId :timestamps.keySet()){
				if(timestamps.get(accountId) == 0){
					isInitialSync = true;
					break;
				}
			}
		}
		// send emails, states and notis
		if(isInitialSync || checkedScreenOn || (!canSendMsgAlsoWhileUsingPhone() && alerted)){
			send3Messages(timestamps, beforeTimestamp);
			if(alerted){
				updateIsAlerted(false);
			}
		}else{
			if(isSendStateNeeded()){
				sendStatesBeforeTimestampToGear(timestamps, beforeTimestamp);
			}
		}
		// Account data is checked on every call, whichever branch ran above.
		sendAccountDataIfChanged(false);
	}
	
	private void send3Messages(HashMap<Integer, Long> timestamps, long beforeTimestamp){
		boolean needToSendNoti = sendAllEmailsAfterTimestamp(timestamps, beforeTimestamp, sContext);
		sendStatesBeforeTimestampToGear(timestamps, beforeTimestamp);
		// Notis are sent only when the email send reports they are needed. States are sent either
		// way.
		if(needToSendNoti){
			sendAllNotisToGear();
		}
	}
	
	private void sendStatesBeforeTimestampToGear(HashMap<Integer, Long> timestamps, long beforeTimestamp){
		if(isATTBlockMode("email-exist-state-ind")){
			return;
		}
		HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>> states = getStatesBeforeTimestamp(timestamps, beforeTimestamp, sContext);
			if (states.size() > 0) {
				for (int accountId : states.keySet()) {
					sendEmailStateData(states.get(accountId), timestamps.get(accountId), accountId);
			}
		}
		// The needed flag is cleared even when no account had states. It stays set if the block
		// mode returns early.
		updateSendStateNeeded(false);
	}
	
	private void sendAllNotisToGear(){
		if(isATTBlockMode("email-noti-ind")){
			return;
		}
		if(!isEmailNotiEnabled()){
			SAEmailNotiLogs.LogI(TAG, "don't send noti-ind, return");
			return;
		}
		
		boolean doAlert = true;
		ArrayList<Integer> notiBacket;
		SAEmailDataEmail email = new SAEmailDataEmail(sContext);
		
		if(SAEmailConfig.isAfterOOSEmail(sContext)){
			if(!email.isEmailSettingsNotiEnabled()){
				SAEmailNotiLogs.LogI(TAG, "Email settings notification off so don't send noti-ind, return");
				return;
			}
		}
		
		if(SAEmailConfig.isOneApkEmail()){
			notiBacket = email.getSyncOnShowingInboxNotisFromNotiDb();    
		}else{
			notiBacket = getAllNotiFromArray();
		}
		
		// When the screen blocks alerting, notis are still sent, just with doAlert false.
		if(cannotSyncDueToScreenIsOn()){
			doAlert = false;
			SAEmailNotiLogs.LogI(TAG, "Screen is ON but canSendMsgAlsoWhileUsingPhone is OFF,, so doAlert is false case");
		}

		sendEmailNotiData(notiBacket, doAlert);
	}
	

	
	private ArrayList<Integer> getAllNotiFromArray(){
		ArrayList<Integer> notiBacket = new ArrayList<Integer>();
		// The list is built under the same lock that updateNotiArray uses. Account order follows
		// HashMap iteration and is not defined.
		synchronized (mShowingNotisOnDevice) {
			for(int accountId : mShowingNotisOnDevice.keySet()){
				SAEmailLightStorage.ShowingNotificationsOnDevice notiList = mShowingNotisOnDevice.get(accountId);
				for(int i=0; i<notiList.size(); i++){
					notiBacket.add(notiList.get(i));
				}
			}
			return notiBacket;
		}
	}
	
	private void initSupportedList(){
		sGearSupportList.isSyncableIgnoreNotiSetting = false;
		sGearSupportList.isAckSupport = false;
		sGearSupportList.isSyncOffSupport = false;
		sGearSupportList.isSupportFullSync = false;
	}
	
	/**
	 * Each key is read in its own try, so a missing or malformed key leaves only that field at its
	 * old value. Returns force-sync, which is false when absent or invalid.
	 */
	private boolean parseInitMessage(String received, ArrayList<Integer> accountIds){
		JSONObject paramObj = null;
		JSONArray syncOffAccIdArray = null;
		JSONObject policySupport = null;
		boolean force_sync = false;
		try {
			JSONObject obj = new JSONObject(received);
			paramObj  = obj.getJSONObject("param");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (paramObj != null) {
			try {
			    sGearSupportList.isAckSupport = paramObj.getBoolean("ack-support");
			} catch (JSONException e) {
			   SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}	    				
			try {
				sGearSupportList.isSyncOffSupport = paramObj.getBoolean("sync-off-support");
			} catch (JSONException e) {
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}
			try {
				sGearSupportList.isSupportFullSync = paramObj.getBoolean("full-sync-support");
			} catch (JSONException e) {
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}
			// device-name
			try {
				sGearSupportList.gearName = paramObj.getString("device-name");
			} catch (JSONException e) {
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}	
			
			try {
				if(paramObj.has("force-sync")){
					force_sync = paramObj.getBoolean("force-sync");
				}else{
					force_sync = false;
				}
			} catch (JSONException e) {
				force_sync = false;
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}
			
			// sync off account IDs
			try {
				syncOffAccIdArray = paramObj.getJSONArray("sync-off-account-id");
				if(syncOffAccIdArray != null){
					int n = syncOffAccIdArray.length();
					for(int i=0; i<n; i++){
						int id = syncOffAccIdArray.getInt(i);
						accountIds.add(id);
					}
				}
			} catch (JSONException e) {
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}
			
			// get support
			try {
				String support = paramObj.getString("support");
				SAEmailNotiLogs.LogI(TAG, "support :  " + support);
				if(support != null){
					// parse
					if (support.contains("notiEnabled")) {
						sGearSupportList.isSyncableIgnoreNotiSetting = true;
					}
				}
			} catch (JSONException e) {
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}
			
			try {
				policySupport = paramObj.getJSONObject("policySet");
				if(policySupport != null){
					readGearPolicyList(policySupport, false);
				}
			} catch (JSONException e) {
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}
		}
		
			SAEmailNotiLogs.LogI(TAG, "ack-support :  " + sGearSupportList.isAckSupport);
			SAEmailNotiLogs.LogI(TAG, "sync-off-support :  " + sGearSupportList.isSyncOffSupport);
			SAEmailNotiLogs.LogI(TAG, "notiEnabled :  " + sGearSupportList.isSyncableIgnoreNotiSetting);
			SAEmailNotiLogs.LogI(TAG, "fullsync :  " + sGearSupportList.isSupportFullSync);
		return force_sync;
	}
	
	private void readGearPolicyList(JSONObject receivedPolicy, boolean partialData){
		
		if(!partialData){
			// A full policy set replaces the old list, while partial data only overwrites the keys
			// it carries. Only names from getPolicyNames are read, and a non-boolean value stops
			// the loop, keeping the keys read before it.
			sGearSupportList.policySupportList.clear();
		}
		
		String[] keys = SAEmailJsonDM_DeviceToGear.PolicyDataSet.getPolicyNames();
		try {
			for(String key : keys){
				if(receivedPolicy.has(key)){
					sGearSupportList.policySupportList.put(key, receivedPolicy.getBoolean(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	private void handleLaunchComposerReq(String received){
		SAEmailNotiLogs.LogI(TAG, "launchComposerActivity()");
		JSONObject paramObj = null;
		JSONObject obj = null;
		JSONArray params = null;
		String[] toList;
		try {
			obj = new JSONObject(received);
			paramObj = obj.getJSONObject("param");
			params = paramObj.getJSONArray("toList");
			
			if(params != null){
				toList = new String[params.length()];
				for(int i=0; i<params.length(); i++){
					toList[i] = params.getString(i);
				}
			}else{
				toList = new String[0];
			}
				
			// The composer target depends on which email package layout is installed. Any
			// exception, including a missing toList, is only logged and no activity is started.
			Intent intent = new Intent();
			if(SAEmailConfig.isNewEmail()){
				if(SAEmailConfig.isOneApkEmail()){
					ComponentName componentOneApk = new ComponentName("com.samsung.android.email.provider", "com.samsung.android.email.composer.activity.MessageCompose");
					intent.setComponent(componentOneApk);
				}else{
					ComponentName component = new ComponentName("com.samsung.android.email.composer", "com.samsung.android.email.composer.activity.MessageCompose");
					intent.setComponent(component);
				}
			}else{
				intent.setClassName("com.android.email", "com.android.email.activity.MessageCompose");
			}
			intent.setAction(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, toList);
			addDefaultFlag(intent);
			dismissKeyguard();
			sContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

    public static boolean checkEmailVersion(Context context)
    {
        PackageInfo pInfo = null;
        int versionCode = -1;
    
        // Packages are probed in order (legacy, then 5APK, then one apk), and the first one found
        // supplies the version. If none is found, versionCode stays -1.
        try {
            pInfo = context.getPackageManager().getPackageInfo("com.android.email", PackageManager.GET_META_DATA);
            SAEmailNotiLogs.LogI(TAG, "Email is legacy type.");
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	try {
		        pInfo = context.getPackageManager().getPackageInfo("com.samsung.android.email.sync", PackageManager.GET_META_DATA);
		        SAEmailNotiLogs.LogI(TAG, "Email is 5APK type.");
		        versionCode = pInfo.versionCode;
        	} catch (PackageManager.NameNotFoundException e2) {
		        try {
		            pInfo = context.getPackageManager().getPackageInfo("com.samsung.android.email.provider", PackageManager.GET_META_DATA);
	        		versionCode = pInfo.versionCode;
		            SAEmailNotiLogs.LogI(TAG, "Email is one apk type.");
		        } catch (PackageManager.NameNotFoundException e3) {
		    		e3.printStackTrace();
		    		SAEmailNotiLogs.LogI(TAG, "Email type is ambiguous.");
		        }

        	}
        }
        
        // Reply is supported only above version 4420000, so -1 (no package found) turns it off.
        if(versionCode <= 4420000){
        	mIsReplySupport = false;
        }else{
        	mIsReplySupport = true;
        }
        
    	SAEmailNotiLogs.LogI(TAG,"Email  ReplySupport :" + mIsReplySupport);
		return mIsReplySupport;
		
    }

	private boolean write(String ConnectedPeerId, String data){
		return write(ConnectedPeerId, data, null);
	}
	
	private boolean write(String ConnectedPeerId, String data, SAEmailJsonDataModel.SendFinishedListener listener) {
		if (mConnectionsMap != null) {
            // The peer id string is parsed as an int for the message argument, so a non-numeric id
            // throws NumberFormatException here. Sending happens later on mSendHandler, and the
            // return value is false on every path, whether or not a message was queued.
            Message msg = mSendHandler.obtainMessage(0, Integer.valueOf(Integer.parseInt(ConnectedPeerId)));
            SAEmailJsonDataModel.SendMessageStruct sendMsgStruct = new SAEmailJsonDataModel.SendMessageStruct(ConnectedPeerId, 0L, data, listener);
            msg.obj = sendMsgStruct;
            mSendHandler.sendMessage(msg);
		}	
        return false;
	}
	/**
	 * A true result means the screen-off sync can be skipped. No state was marked as needed, and
	 * either phone-use sending was already allowed or no alert was held back.
	 */
	private boolean isScreenOffButDoNotHaveToSync(){
		if(!isSendStateNeeded()){
			SAEmailNotiLogs.LogI(TAG, "there was no launching email while screen is on");
			if(canSendMsgAlsoWhileUsingPhone()){
				SAEmailNotiLogs.LogI(TAG, "canSendMsgAlsoWhileUsingPhone is ON, so don't need to sync when screen is off, return");
				return true;
			}else if(!isAlerted()){
				SAEmailNotiLogs.LogI(TAG, "there was no alert while screen is on, return");
				return true;
			}
		}
		return false;
	}
	
	private boolean isReturnCaseForComeIn(int notiId, int accountId, boolean isInitSync){
		boolean isReturnCase = false;
		if(notiId < 1073741824){
			SAEmailNotiLogs.LogI(TAG, "notiId is wrong");
			isReturnCase = true;
		} else if(SAEmailUtils.isAccountSyncOff(accountId, sContext)){
			isReturnCase = true;
		} else {
			if(isAlertedCase(isInitSync)){
				updateIsAlerted(true);
				isReturnCase = true;
			}
		}
		return isReturnCase;
	}
	
	/**
	 * Returns true when sending must wait: the gear is not worn, or the screen is on and sending
	 * while using the phone is off. The one exception is an initial sync on a gear without
	 * full-sync support, which is still sent while the screen is on.
	 */
	private boolean isAlertedCase(boolean isInitSync){
		boolean isReturnCase = true;
		if(cannotSyncDueToGearWearOff()){
			SAEmailNotiLogs.LogI(TAG, "wear off status, so set isAlerted as true");
			return isReturnCase;
		}else if(cannotSyncDueToScreenIsOn()){
			SAEmailNotiLogs.LogI(TAG, "Screen is ON but canSendMsgAlsoWhileUsingPhone is OFF, so set isAlerted as true");
			if(isInitSync){
				if(!isSupportFullSync()){
					SAEmailNotiLogs.LogI(TAG, "but this is S2 VP1 isInitSync case, ret = false");
					isReturnCase = false;
				}
			}
			return isReturnCase;
		}
		isReturnCase = false;
		return isReturnCase;
		
	}
	
	private void NewMessageNotiComeIn(Intent intent){

		SAEmailNotiLogs.LogI(TAG, "NewMessageNotiComeIn()");
		
		String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
		int[] msgId = intent.getIntArrayExtra("NOTIFICATION_ITEM_ID");
		int notiId = intent.getIntExtra("NOTIFICATION_ID", 0);
		boolean bInboxNoti = intent.getBooleanExtra("NOTIFICATION_TYPE_DISTINGUISH", true);
		// Noti ids carry the account id above a fixed base, e.g. notiId 1073741829 gives account
		// 5. Ids below the base are rejected in isReturnCaseForComeIn.
		int accountId = notiId - 1073741824;
		boolean isItPolicyAccount = new SAEmailDataEmail(sContext).isItPolicyAccount(accountId);
		
		if(packageName == null){
			packageName = "";
		}
		
		// A missing item id array becomes {0}, so later steps can index it without a null check.
		if (msgId == null) {
			msgId = new int[1];
			msgId[0] = 0;
		}
		SAEmailNotiLogs.LogI(TAG, "Before check Item id: " + packageName + "-_-" + msgId.length + "-_-" + bInboxNoti + "-_-" + notiId + "-_-" + isItPolicyAccount);
		SAEmailNotiLogs.LogI(TAG, "NotiComeIn() isSyncableIgnoreNotiSetting : " + sGearSupportList.isSyncableIgnoreNotiSetting);
		
		// The showing-notification list is updated before the return check below, so it stays
		// current even when this noti is not forwarded to the gear.
		if(!SAEmailConfig.isOneApkEmail() && isSupportFullSync()){
			updateNotiArray(accountId, msgId);
		}
		
		boolean isInitSync = false;
		if(!isSupportFullSync()){
			isInitSync = intent.getBooleanExtra("NOTIFICATION_INIT_SYNC", false);
		}
		// A true result means the noti is held back. Without full-sync support the held ids are
		// kept in the alerted DB so they can be sent later.
		if(isReturnCaseForComeIn(notiId, accountId, isInitSync)){
			if(!isSupportFullSync()){
				if(isAlerted()){
					saveMsgToAlertedDB(accountId, msgId);
				}
			}
			return;
		}
		
		if(isSupportFullSync()){
			requestLatestTimeStamp(accountId, false, false);
		}else if(sGearSupportList.isSyncableIgnoreNotiSetting || isEmailNotiEnabled()) {
			ArrayList<Integer> filteredIds = checkItemAlreadySent(accountId, msgId);
			saveAlreadySentItems(accountId, filteredIds);
			sendOneAccountAlertedEmailsForS2VP1(sContext, accountId, filteredIds, isHiddenBodyData());
		}
	}
	
	private int getAccountIdFromNotiId(Intent intent, Context ctx){
		int accountID = -1;
		String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
		int notiId = intent.getIntExtra("NOTIFICATION_ID", 0);
		int EXCHANGE_UI_NOTI_ACC_ID_BASE_LOWER = 0;
		// The base depends on the sending package, e.g. notiId 268435461 from the new UI package
		// gives account 5. Ids below the base give -1.
		if(SAEmailConfig.isNewEmail(ctx) && "com.samsung.android.email.ui".equals(packageName)){
			EXCHANGE_UI_NOTI_ACC_ID_BASE_LOWER = 268435456;
		}else{
			EXCHANGE_UI_NOTI_ACC_ID_BASE_LOWER = 1073741824;
		}
		
		if(notiId >= EXCHANGE_UI_NOTI_ACC_ID_BASE_LOWER){
			accountID = notiId - EXCHANGE_UI_NOTI_ACC_ID_BASE_LOWER;
		}
		return accountID;
	}
	
	private void updateNotiArray(int accountId, int[] ids){
		synchronized(mShowingNotisOnDevice){
			// A null array drops the account's entry entirely. Otherwise ids are merged with
			// duplicates skipped.
			if (ids == null){
				// delete all noti
				SAEmailNotiLogs.LogI(TAG, "clear all noti for acc : "+accountId);
				mShowingNotisOnDevice.remove(accountId);
			}else{
				SAEmailLightStorage.ShowingNotificationsOnDevice notificationsOnDevice = mShowingNotisOnDevice.get(accountId);
				if(notificationsOnDevice != null){
					for(int i=0; i<ids.length; i++){
						int id = ids[i];
						boolean isOldId = false;
						for(int j=0; j<notificationsOnDevice.size(); j++){
							if(id == notificationsOnDevice.get(j)){
								isOldId = true;
								break;
							}
						}
						if(!isOldId){
							notificationsOnDevice.add(id);
						}
					}
				}else{
					// For a new account, the entry is stored only inside the loop, so an empty
					// array stores nothing.
					notificationsOnDevice = new SAEmailLightStorage.ShowingNotificationsOnDevice();
					for(int j=0; j<ids.length; j++){
						notificationsOnDevice.add(ids[j]);
						mShowingNotisOnDevice.put(accountId, notificationsOnDevice);
					}
				}
			}
		}
	}

    private void sendEASmailInfoResponse(String strJson) {
        SAEmailNotiLogs.LogI(this.TAG, "sendEASmailInfoResponse()");
        Cursor cursor = null;
        boolean bNoMsg = false;
        long message_id = 0;

        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject paramObj = jsonObj.getJSONObject("param");
            message_id = paramObj.getLong("originalMsgId");
        } catch (JSONException e){
            SAEmailNotiLogs.LogE(this.TAG, "sendEASmailInfoResponse1 : " + e.toString());
        }

        Uri contentUri = SAEmailConfig.getMessageUri();
        String whereClause = "_id=" + message_id;
        try {
            cursor = sContext.getContentResolver().query(contentUri, null, whereClause, null, null);
            if (null == cursor || 0 >= cursor.getCount()) {
                bNoMsg = true;
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(this.TAG, "sendEASmailInfoResponse2 : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        int result = IRMEnforcer.getInstance(sContext).getIRMLicenseFlag(message_id);

        boolean bDeleted = bNoMsg;
        SAEmailJsonDM_GearAndDevice.MultiMsgResponseParam param = new SAEmailJsonDM_GearAndDevice.MultiMsgResponseParam(
                bDeleted,
                result,
                message_id);
        SAEmailJsonDM_GearAndDevice.MultiMsgResponseMessage json = new SAEmailJsonDM_GearAndDevice.MultiMsgResponseMessage(param, getSeqId());
        sendData(json);
    }

    private void sendQueryIRMRespense(String strJson) {
        SAEmailNotiLogs.LogI(this.TAG, "sendQueryIRMRespense()");
        long message_id = 0;
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject paramObj = jsonObj.getJSONObject("param");
            message_id = paramObj.getLong("originalMsgId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int result = IRMEnforcer.getInstance(sContext).getIRMLicenseFlag(message_id);

        SAEmailJsonDM_GearAndDevice.IRMMessageParam param = new SAEmailJsonDM_GearAndDevice.IRMMessageParam(result, message_id);
        SAEmailJsonDM_GearAndDevice.IRMMessage json = new SAEmailJsonDM_GearAndDevice.IRMMessage(param, getSeqId());
        sendData(json);
    }

    private void handleMoreoverReq(String strJson) {
        SAEmailNotiLogs.LogI(this.TAG, "sendMoreoverResponse()");
        String account_id = "";
        int last_index = 0;
        int start_index = -1;
        String textContent = "";
        long original_msg_id = 0;
        JSONArray imageCids;
        String[] inputImageCid = null;
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject paramObj = jsonObj.getJSONObject("param");
            original_msg_id = paramObj.getLong("original-msg-id");
            account_id = paramObj.getString("account-id");
            last_index = paramObj.getInt("last-index");
            start_index = paramObj.getInt("start-index");
            imageCids = paramObj.getJSONArray("imageCids");
            if (imageCids != null) {
                inputImageCid = new String[imageCids.length()];
                for (int i = 0; i < imageCids.length(); i++) {
                    inputImageCid[i] = imageCids.getString(i);
                }
            }
        } catch (JSONException e) {
            SAEmailNotiLogs.LogE(this.TAG, "handleMoreoverReq1 : " + e.toString());
        }

        ArrayList<SAEmailJsonDM_FullSync.ImageDataList> imageList = new ArrayList<SAEmailJsonDM_FullSync.ImageDataList>();
        Cursor cursor = null;
        Uri contentUri = SAEmailConfig.getBodyUri();
        String whereClause = "messageKey=" + original_msg_id;
        String htmlMsg = "";
        boolean bQueryFailed = false;
        try {
            cursor = sContext.getContentResolver().query(contentUri, null, whereClause, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                textContent = cursor.getString(cursor.getColumnIndex("textContent"));
                htmlMsg = cursor.getString(cursor.getColumnIndex("htmlContent"));
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(this.TAG, "handleMoreoverReq2 : " + e.toString());
            bQueryFailed = true;
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        if (bQueryFailed) {
            // body could not be read: send only the failure marker
            textContent = "<tag:thisisover-2>";
        } else {
            if (htmlMsg != null && !htmlMsg.equals("")) {
                SAEmailNotiLogs.LogI(this.TAG, ">>> has htmlMsg");

                textContent = SAEmailDataEmailSnippet.fromHtmlTextWithImage(htmlMsg, htmlMsg.length());
                if (SAEmailUtils.parseHtmlATag(htmlMsg.toUpperCase())) {
                    SAEmailNotiLogs.LogI(this.TAG, "body has image");
                } else {
                    SAEmailNotiLogs.LogI(this.TAG, "body does not contain image");
                }
            }

            if (null == textContent) {
                textContent = "";
            }

            SAEmailDataEmail SAEmailData_Email = new SAEmailDataEmail(sContext);
            List<String> temp = SAEmailUtils.parseImageDatafromCid(textContent);

            List<String> inputCids;
            inputCids = temp;

            if (inputImageCid != null) {
                for (int j = 0; j < inputImageCid.length; j++) {
                    if (inputCids.contains(inputImageCid[j])) {
                        inputCids.remove(inputImageCid[j]);
                    }
                }
            }

            if (inputCids.size() > 0) {
                imageList = SAEmailData_Email.getImageData(inputCids, original_msg_id);
            }

            char[] tempString = textContent.toCharArray();

            int tag_index = last_index;
            int length = Math.max(last_index, 0);

            if (tempString.length < last_index) {
                tag_index = -1;
                length = tempString.length;
            }

            SAEmailNotiLogs.LogI(this.TAG, ">>> tempString.length =  " + tempString.length + " last_index  = " + last_index);

            SAEmailNotiLogs.LogI(this.TAG, ">>> tag_index" + tag_index);

            char[] smallMsg = new char[length];
            for (int i = 0; i < length; i++) {
                smallMsg[i] = tempString[i];
            }

            SAEmailNotiLogs.LogI(this.TAG, ">>> start_index" + start_index);
            if (start_index != -1) {
                SAEmailNotiLogs.LogI(this.TAG, ">>> start_index = " + start_index + " smallMsg.length = " + smallMsg.length);
                if (start_index >= 0 && start_index < smallMsg.length) {
                    textContent = new String(smallMsg, start_index, smallMsg.length - start_index);
                } else {
                    textContent = "";
                }
            } else {
                textContent = new String(smallMsg, 0, smallMsg.length);
            }

            textContent = textContent + "<tag:thisisover" + tag_index + ">";
            SAEmailNotiLogs.LogI(this.TAG, ">>> textContent " + textContent);
        }

        SAEmailJsonDM_GearAndDevice.MoreoverReqMessageParam param = new SAEmailJsonDM_GearAndDevice.MoreoverReqMessageParam(account_id, textContent, original_msg_id, imageList);
        SAEmailJsonDM_GearAndDevice.MoreoverReqMessage json = new SAEmailJsonDM_GearAndDevice.MoreoverReqMessage(param, getSeqId());
        sendData(json);
    }

    private void sendInitResponse(List<SAEmailJsonDM_DeviceToGear.AccountInfo> accInfoList) {
        SAEmailNotiLogs.LogI(this.TAG, "sendInitResponse()");

            boolean checkVersion = checkEmailVersion(sContext);
            SAEmailNotiLogs.LogI(this.TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION");
            JSONArray accountArray = new JSONArray();
            try {
                for (SAEmailJsonDM_DeviceToGear.AccountInfo accInfo : accInfoList) {
                    accountArray.put(accInfo.toJSON());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray arr = collectSupports();
            boolean hasSupportList = (arr == null || arr.length() <= 0) ? false : true;

            SAEmailJsonDM_GearAndDevice.InitSyncMessageParam param;
            if (hasSupportList == true) {
                param = new SAEmailJsonDM_GearAndDevice.InitSyncMessageParam(sGearSupportList.isAckSupport, checkVersion, accountArray, arr);
            } else {
                param = new SAEmailJsonDM_GearAndDevice.InitSyncMessageParam(sGearSupportList.isAckSupport, checkVersion, accountArray);
            }

            String strJsonType;
            if (isSupportFullSync()) {
                strJsonType = "email-init-res";
            } else {
                strJsonType = "email-init-req";
            }
            SAEmailJsonDM_GearAndDevice.InitSyncMessage json = new SAEmailJsonDM_GearAndDevice.InitSyncMessage(strJsonType, param, getSeqId());
            sendData(json);
    }

    private void sendInitAccount(List<SAEmailJsonDM_DeviceToGear.AccountInfo> accInfo) {
        sendAccountData(accInfo);
    }

    private void handleShowOnDeviceInd(String strJson) {
        SAEmailNotiLogs.LogI(this.TAG, "showOnDevice()");

        long original_msg_id = -1;
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject paramObj = jsonObj.getJSONObject("param");
            original_msg_id = paramObj.getLong("originalMsgId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent mailIntent = new Intent();
        mailIntent.setAction(Intent.ACTION_VIEW);

        if (SAEmailConfig.isNewEmail()) {
            // Support new E-mail app
            if (SAEmailConfig.isOneApkEmail()) {
                mailIntent.setComponent(new ComponentName("com.samsung.android.email.provider", "com.samsung.android.email.ui.activity.MessageListXL"));
            } else {
                mailIntent.setComponent(new ComponentName("com.samsung.android.email.ui", "com.samsung.android.email.ui.activity.MessageListXL"));
            }
            mailIntent.putExtra("MESSAGE_ID", original_msg_id);
        } else {
            mailIntent.setClassName("com.android.email", "com.android.email.activity.Welcome");
            mailIntent.setType("vnd.android.cursor.item/email");
            mailIntent.putExtra("com.android.email.MessageView_message_id", original_msg_id);
            mailIntent.putExtra("com.android.email.LogProvider", "com.android.email.LogProvider");
        }

        dismissKeyguard();

        try {
            addDefaultFlag(mailIntent);
            mailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            sContext.startActivity(mailIntent);
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(this.TAG, "startActivity : ActivityNotFoundException");
        }
    }

        private void sendOriginalMsgCheckResponse(String strJson) {
        SAEmailNotiLogs.LogI(this.TAG, "sendOriginalMsgCheckResponse()");
        Cursor cursor = null;
        boolean bNoMsg = false;
        long message_id = 0;

        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject paramObj = jsonObj.getJSONObject("param");
            message_id = paramObj.getLong("originalMsgId");
        } catch (JSONException e){
            e.printStackTrace();
        }

        Uri contentUri = SAEmailConfig.getMessageUri();
        String whereClause = "_id=" + message_id;
        try {
            cursor = sContext.getContentResolver().query(contentUri, null, whereClause, null, null);
            if (null == cursor || 0 >= cursor.getCount()) {
                bNoMsg = true;
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(this.TAG, "sendOriginalMsgCheckResponse : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        boolean bDeleted = bNoMsg;
        SAEmailJsonDM_GearAndDevice.OriginalMsgResponseParam param = new SAEmailJsonDM_GearAndDevice.OriginalMsgResponseParam(
                bDeleted,
                message_id);
        SAEmailJsonDM_GearAndDevice.OriginalMsgResponseMessage json = new SAEmailJsonDM_GearAndDevice.OriginalMsgResponseMessage(param, getSeqId());
        sendData(json);
    }

    private void sendGetRecipientsResponse(String strJson) {
        SAEmailNotiLogs.LogI(this.TAG, "sendGetRecipientsResponse()");
        Cursor cursor = null;
        long message_id = 0;

        try {
            JSONObject jsonObj = new JSONObject(strJson);
            JSONObject paramObj = jsonObj.getJSONObject("param");
            message_id = paramObj.getLong("originalMsgId");
        } catch (JSONException e) {
            SAEmailNotiLogs.LogE(this.TAG, "sendGetRecipientsResponse1 : " + e.toString());
        }

        String toList = "";
        String ccList = "";

        ContentResolver resolver = sContext.getContentResolver();
        JSONArray toList_array = new JSONArray();
        JSONArray ccList_array = new JSONArray();

        Uri contentUri = SAEmailConfig.getMessageUri();
        String whereClause = "_id=" + message_id;
        try {
            cursor = resolver.query(contentUri, null, whereClause, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                toList = cursor.getString(cursor.getColumnIndex("toList"));
                ccList = cursor.getString(cursor.getColumnIndex("ccList"));
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(this.TAG, "getPartialAccountInfo2 : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        if (toList != null) {
            String[] testString = toList.split("\u0001");
            for (int i = 0; i < testString.length; i++)
                toList_array.put(testString[i]);
        }

        if (ccList != null) {
            String[] testString = ccList.split("\u0001");
            for (int i = 0; i < testString.length; i++)
                ccList_array.put(testString[i]);
        }

        SAEmailJsonDM_GearAndDevice.RecipientsResponseMessageParam param = new SAEmailJsonDM_GearAndDevice.RecipientsResponseMessageParam(
                toList_array,
                ccList_array,
                message_id);
        SAEmailJsonDM_GearAndDevice.RecipientsResponseMessage json = new SAEmailJsonDM_GearAndDevice.RecipientsResponseMessage(param, getSeqId());
        sendData(json);
    }

    private void sendReplySentResponse(Intent intent) {
        SAEmailNotiLogs.LogI(this.TAG, "sendReplySentResponse()");
        long original_msg_id = -1;
        String account_address;
        if (intent.getStringExtra("account-id") != null) {
            account_address = intent.getStringExtra("account-id");
        } else {
            account_address = "";
        }

        if (account_address.equals("")) {
            SAEmailNotiLogs.LogW(this.TAG, ">>> Text sendReplySentResponse message: account_address is empty.");
            return;
        }

        if (intent.getLongExtra("originalMsgId", -1) != -1)
            original_msg_id = intent.getLongExtra("originalMsgId", -1);
        else
            original_msg_id = intent.getLongExtra("original-msg-id", -1);

        if (original_msg_id == 0 || original_msg_id == -1) {
            SAEmailNotiLogs.LogI(this.TAG, ">>> Text sendReplySentResponse message: original_msg_id is" + original_msg_id);
            return;
        }

        SAEmailJsonDM_GearAndDevice.ReplyResponseMessageParam param = new SAEmailJsonDM_GearAndDevice.ReplyResponseMessageParam(
                account_address,
                original_msg_id);
        SAEmailJsonDM_GearAndDevice.ReplyResponseMessage json = new SAEmailJsonDM_GearAndDevice.ReplyResponseMessage(param, getSeqId());
        sendData(json);
    }

    private void sendSentResponse(Intent intent) {
        SAEmailNotiLogs.LogI(this.TAG, "sendSentResponse()");
        long original_msg_id = -1;

        String account_address = intent.getStringExtra("accountAddress");
        if (account_address == null || account_address.equals("")) {
            SAEmailNotiLogs.LogW(this.TAG, ">>> Text sendSentResponse message: account_address is empty.");
            return;
        }

        original_msg_id = intent.getLongExtra("originalMsgId", -1);
        if (original_msg_id == 0) {
            SAEmailNotiLogs.LogI(this.TAG, ">>> Text sendSentResponse message: original_msg_id is" + original_msg_id);
            return;
        }

        String action = intent.getStringExtra("action");
        Boolean result = intent.getBooleanExtra("result", true);
        SAEmailJsonDM_GearAndDevice.SendResponseMessageParam param = new SAEmailJsonDM_GearAndDevice.SendResponseMessageParam(
                action,
                result,
                account_address,
                original_msg_id);
        SAEmailJsonDM_GearAndDevice.SendResponseMessage json = new SAEmailJsonDM_GearAndDevice.SendResponseMessage(param, getSeqId());
        sendData(json);
    }

    private void resetNewMessageFlag() {
        ContentProviderOperation.Builder builder;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        Uri contentUri = SAEmailConfig.getMessageUri();

        Cursor cursor = null;
        int flag;
        int _id;
        try {
            cursor = sContext.getContentResolver().query(contentUri, null, null, null, null);
            if (null != cursor && 0 < cursor.getCount())
            {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    flag = cursor.getInt(cursor.getColumnIndex("flags"));
                    _id = cursor.getInt(cursor.getColumnIndex("_id"));

                    // clear the "new message" bit on every message that has it set
                    if (0 != (flag & 0x40000)) {
                        builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(contentUri, _id));
                        flag = flag & (~0x40000);
                        builder.withValue("flags", (flag));
                        ops.add(builder.build());
                    }
                }
            }

            if (SAEmailConfig.isNewEmail()) {
                sContext.getContentResolver().applyBatch("com.samsung.android.email.provider", ops);
            } else {
                sContext.getContentResolver().applyBatch("com.android.email.provider", ops);
            }
            ops.clear();

        } catch (Exception e) {
            SAEmailNotiLogs.LogE(this.TAG, "resetNewMessageFlag : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
    }

    private void resetNewCount(int sendAccount) {
        ContentResolver resolver = sContext.getContentResolver();
        // notification ids are offset by 0x40000000 from the account id
        int accountId = sendAccount - 1073741824;
        Uri uri = ContentUris.withAppendedId(SAEmailConfig.getAccountUri(), accountId);
        if (accountId > 0) {
            ContentValues cv = new ContentValues();
            cv.put("newMessageCount", 0);
            resolver.update(uri, cv, null, null);
        }
    }

    private void sendNotifcationItemUpdate(String pkgName, int[] notificationItemId, int notiId) {
        
        SAEmailNotiLogs.LogI(TAG, "sendNotifcationItemUpdate :: " + pkgName);
        
        int[] userGmailMessageID = { -1 };

        // The fallback {-1} keeps the indexing below from failing on a null or empty array.
        if (notificationItemId == null || notificationItemId.length == 0)
            notificationItemId = userGmailMessageID;

        // Only the exact package name "email" gets past this check; any other value returns
        // without resetting counts or broadcasting.
        if (pkgName == null || pkgName.equals("") || !pkgName.equals("email")) {
            SAEmailNotiLogs.LogE(TAG, "pkgName is null or no value");
            return;
        }
        
        SAEmailNotiLogs.LogI(TAG, "sendNotifcationItemUpdate pkg :: " + pkgName);
        
        final int notificationId = notiId;
        // The reset runs on another thread, so it has no guaranteed order relative to the
        // broadcast below.
        SAEmailUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                resetNewCount(notificationId);
                resetNewMessageFlag();
            }
        });
        
        // The package name put into the broadcast depends on the email app variant: the provider
        // or sync package for the new app, the legacy package otherwise.
        String applicationName = SAEmailConfig.isNewEmail() ? (SAEmailConfig.isOneApkEmail() ? 
                "com.samsung.android.email.provider" : "com.samsung.android.email.sync") : 
                                                                    "com.android.email";
        Uri uri = SAEmailConfig.getMessageUri();
        // Only the first id in the array is looked up and checked. A null or empty array arrives
        // here as {-1}, which matches no row, so the broadcast carries item id 0.
        String WHERE_MESSAGEKEY = "_id" + "=" + notificationItemId[0];
        Cursor messageCursor = null;
        try {
            messageCursor = sContext.getContentResolver().query(uri, null, WHERE_MESSAGEKEY, null,
                    null);
            if (messageCursor == null || messageCursor.getCount() == 0) {
                // message has been deleted
                notificationItemId[0] = 0;
                SAEmailNotiLogs.LogI(TAG,"Original message is deleted");
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendNotifcationItemUpdate : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(messageCursor);
        }
        
        Intent intent = new Intent("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM", null);
        intent.putExtra("NOTIFICATION_PACKAGE_NAME", applicationName);
        intent.putExtra("NOTIFICATION_ITEM_ID", notificationItemId);
        intent.putExtra("NOTIFICATION_ITEM_URI", "");
        intent.putExtra("NOTIFICATION_ID", notificationId);
        BroadcastHelper.sendBroadcast(sContext, intent);
    }

    

    private void sendRemoteWipeMessage() {
        // The connection is requested before the write, which always targets mConnectedPeerId.
        requestConnect();
        SAEmailNotiLogs.LogI(TAG,"sendRemoteWipeMessage :: ");

        SAEmailJsonDM_DeviceToGear.EasRemoteWipeMessage data = new SAEmailJsonDM_DeviceToGear.EasRemoteWipeMessage(getSeqId());

        String dataStr = null;
        try {
            dataStr = data.toJSON().toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SAEmailNotiLogs.LogI(TAG,">>> Text sendRemoteWipeMessage : " + dataStr);
        // The message was built with the sequence id before this increment, so the next message
        // gets the following value.
        increaseSeqId();
        // The listener broadcasts "was sent" for both a successful and a failed write, because
        // bSuccess is not checked.
        SAEmailJsonDataModel.SendFinishedListener sendFinishedListener = new SAEmailJsonDataModel.SendFinishedListener() {
            @Override
            public void onFinished(boolean bSuccess) {
                Intent wipeIntent = new Intent("com.samsung.android.email.intent.action.ACTION_ACCESSORY_REMOTE_WIPE_WAS_SENT");
                BroadcastHelper.sendBroadcast(sContext, wipeIntent);
            }
        };
        // If serialization failed, nothing is written and the listener never runs, so no "was
        // sent" broadcast goes out. The sequence id has already been increased either way.
        if (dataStr != null)
            write(mConnectedPeerId, dataStr, sendFinishedListener);
    }

    /*
     * Method to send AttachmentDownloadRes
     */
    public void sendAttachmentRes(long attachmentId, long originalMsgId, String ftSubId,
            boolean bResult) {
        // Attachment policies are looked up per message before the response is built, and are sent
        // along with it.
        JSONObject attPolicies = getAttPolicies(originalMsgId);
        sendAttachmentRes(attachmentId, originalMsgId, ftSubId, bResult, attPolicies);
    }

    /*
     * Method to send AttachmentDownloadRes
     */
    private void sendAttachmentRes(long attachmentId, long originalMsgId, String ftSubId,
            boolean bResult, JSONObject attPolicies) {
        SAEmailNotiLogs.LogI(TAG,"sendAttachmentRes :: ");
        // AttachmentDownloadRes
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessageParam contentParam = new SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessageParam(
                attachmentId, originalMsgId, ftSubId, bResult, attPolicies);
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessage jsonMsg = new SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessage(
                contentParam, getSeqId());
        
        sendData(jsonMsg);
    }
    
    private void sendAttachmentDownloadRes(Intent intent) {
        SAEmailNotiLogs.LogI(TAG,"sendAttachmentDownloadRes :: ");
        long attachmentID = -1;
        long originalID = -1;
        originalID = intent.getLongExtra("MESSAGE_ITEM_ID", -1);
        // Inline-image requests take no action in this method; only regular attachments are looked
        // up and queued.
        Boolean resIsInline = intent.getBooleanExtra("MESSAGE_SHOW_IMAGE", false);
        if (!resIsInline) {
            String fileName = intent.getStringExtra("ATTACHMENT_NAME");

            Cursor cursor = null;
            long fileSize = -1;
            String mineType = "";
            String contentURI = "";

            Uri uri = SAEmailConfig.getAttachmentUri();

            String[] projections = SAEmailConfig.ATTACHMENT_DOWNLOAD_PROJ;

            // the file name is bound as an argument so quotes in it cannot break the query
            String where = "fileName" + " = ?" + " AND "
                    + "messageKey" + "= " + originalID;
            String[] whereArgs = new String[] { fileName };

            try {
                cursor = sContext.getContentResolver().query(uri, projections, where, whereArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        contentURI = cursor.getString(
                                cursor.getColumnIndex("contentUri"));
                        attachmentID = cursor.getLong(
                                cursor.getColumnIndex("_id"));
                        mineType = cursor.getString(
                                cursor.getColumnIndex("mimeType"));
                        fileSize = cursor.getLong(cursor.getColumnIndex("size"));
                        SAEmailNotiLogs.LogE(TAG,"sendAttachmentDownloadRes contentUri :: " +contentURI);
                    }
                }
            } catch (Exception e) {
                SAEmailNotiLogs.LogE(TAG,"sendAttachmentDownloadRes : " + e.toString());
            } finally {
                SAEmailUtils.closeCursor(cursor);
            }
            // The service is bound first because mSAEmailFTService is the shared static reference
            // used on the next line.
            bindHMServiceIfNeeded();
            // If no row matched, the defaults go through unchanged: an empty content URI,
            // attachment id -1 and size -1.
            mSAEmailFTService.addFilestoSend(mPeerAgent,contentURI, fileName,originalID, attachmentID, mineType, fileSize);
        }
    }

    /*
     * Handles an AttachmentCheckReq and answers with AttachmentCheckRes
     */
    private void sendAttachmentCheckReq(String recvStr) {
        SAEmailNotiLogs.LogI(TAG,"sendAttachmentCheckReq :: " +recvStr);
        // If parsing fails, both ids stay 0 and the query looks up _id = 0.
        long attachmentId = 0;
        long originalMsgId = 0;
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessage serverSyncMessage = new SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessage();
        try {
            serverSyncMessage.fromJSON(recvStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessageParam contentParam;
        try {
            contentParam = (SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessageParam) serverSyncMessage.getAttachmentCheckReqMessageParam();
            attachmentId = contentParam.getAttachmentId();
            originalMsgId= contentParam.getOriginalMsgId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor cursor = null;
        String contentURI="";
        Uri uri = SAEmailConfig.getAttachmentUri();
        String[] projections = SAEmailConfig.ATTACHMENT_CHECK_PROJ;
        String where = "_id" + " = " + attachmentId;
        
        try {
            cursor = sContext.getContentResolver().query(uri, projections, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    contentURI = cursor.getString(cursor.getColumnIndex("contentUri"));
                    SAEmailNotiLogs.LogE(TAG,"sendAttachmentCheckReq contentUri :: " +contentURI);
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendAttachmentCheckReq : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        boolean bRes = (contentURI == null) ? false : true;
        SAEmailNotiLogs.LogI(TAG,"sendAttachmentCheckRes :: ");
        // AttachmentCheckRes
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessageParam contentParamRes = new SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessageParam(
                attachmentId, originalMsgId, bRes);
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessage jsonMsg = new SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessage(
                contentParamRes, getSeqId());
        
        sendData(jsonMsg);
    }

    /*
     * Handles an AttachmentDownloadReq
     */
    private void sendAttachmentDownloadReq(String recvStr) {
        SAEmailNotiLogs.LogI(TAG,"sendAttachmentDownloadReq :: " +recvStr);
        long attachmentId = 0;
        long originalMsgId = 0;
        long fileSize = -1;
        String mineType = "";
        String contentURI = "";
        String fname="";
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessage serverSyncMessage = new SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessage();
        try {
            serverSyncMessage.fromJSON(recvStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessageParam contentParam;
        try {
            contentParam = (SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessageParam) serverSyncMessage.getAttachmentDownloadReqMessageParam();
            attachmentId = contentParam.getAttachmentId();
            originalMsgId= contentParam.getOriginalMsgId();
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendAttachmentDownloadReq1 : " + e.toString());
        }

        Cursor cursor = null;
        JSONObject attPolicies = getAttPolicies(originalMsgId);
        boolean bAttTransfer = true;
        // If the policy object has no "AttachmentsEnabled" key, the JSONException is caught and
        // the transfer stays allowed.
        try {
            bAttTransfer = attPolicies.getBoolean("AttachmentsEnabled");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        // When attachments are disabled, a negative response with an empty ftSubId is sent at once
        // and the file lookup is skipped.
        if(bAttTransfer == false) {
            sendAttachmentRes(attachmentId, originalMsgId, "", false, attPolicies);
            return;
        }
        
        Uri uri = SAEmailConfig.getAttachmentUri();
        String[] projections = SAEmailConfig.ATTACHMENT_DOWNLOAD_PROJ;
        String where = "_id" + " = " + attachmentId;

        try {
            cursor = sContext.getContentResolver().query(uri, projections, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    contentURI = cursor.getString(
                            cursor.getColumnIndex("contentUri"));
                    fname = cursor.getString(
                            cursor.getColumnIndex("fileName"));
                    mineType = cursor.getString(
                            cursor.getColumnIndex("mimeType"));
                    fileSize = cursor.getLong(cursor.getColumnIndex("size"));
                    SAEmailNotiLogs.LogE(TAG,"sendAttachmentDownloadRes contentUri :: " +contentURI);
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendAttachmentDownloadReq2 : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        
        // contentURI becomes null only when a row was found and its contentUri column is null. The
        // empty-string default from "no row found" goes on to the file transfer branch.
        if(contentURI == null) {
            // attachment is not on the device yet, ask the email app to download it
            SAEmailNotiLogs.LogE(TAG,"sendAttachmentDownloadReq :: " + attachmentId + "-_-" + originalMsgId);
            Intent intent = new Intent("com.samsung.android.email.intent.action.DOWNLOAD_ATTACHMENT_FROM_OTHER_DEVICE", null);
            // Both ids are passed so the email app can download this one attachment.
            intent.putExtra("EXTRA_ATTACHMENT_ID", attachmentId);
            intent.putExtra("EXTRA_MESSAGE_ITEM_ID", originalMsgId);
            BroadcastHelper.sendBroadcast(sContext, intent);
        } else {
            bindHMServiceIfNeeded();
            mSAEmailFTService.addFilestoSend(mPeerAgent,contentURI, fname,originalMsgId, attachmentId, mineType, fileSize);
        }
    }

    /*
     * Handles an InlineImageDownloadReq
     */
    private void sendInlineImageDownloadReq(String recvStr) {
        SAEmailNotiLogs.LogI(TAG,"sendInlineImageDownloadReq :: " +recvStr);
        long originalMsgId = 0;
        SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessage serverSyncMessage = new SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessage();
        try {
            serverSyncMessage.fromJSON(recvStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessageParam contentParam;
        try {
            contentParam = (SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessageParam) serverSyncMessage.getInlineImageDownloadReqMessageParam();
            originalMsgId = contentParam.getOriginalMsgId();
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendInlineImageDownloadReq1 : " + e.toString());
        }

        Cursor cursor = null;
        String contentURI="";
        Uri uri = SAEmailConfig.getAttachmentUri();
        String[] projections = SAEmailConfig.INLINE_DOWNLOAD_REQ_PROJ;
        // "==" is accepted as equality in SQLite. Only inline rows of this message are scanned.
        String where = "isInline" + " == 1 AND " 
                         + "messageKey" + " = " + originalMsgId;
        
        try {
            cursor = sContext.getContentResolver().query(uri, projections, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // The loop stops at the first inline image with no local file. Only one
                    // download broadcast is sent per request, however many images are missing.
                    do {
                        contentURI = cursor.getString(cursor.getColumnIndex(
                                "contentUri"));

                        if (contentURI == null) {
                            // inline image is not on the device yet, ask the email app to download it
                            SAEmailNotiLogs.LogE(TAG,"sendInlineImageDownloadReq :: " + originalMsgId);
                            Intent intent = new Intent("com.samsung.android.email.intent.action.DOWNLOAD_ATTACHMENT_FROM_OTHER_DEVICE", null);
                            // No attachment id is given, so the request covers the message as a
                            // whole rather than one image.
                            intent.putExtra("EXTRA_MESSAGE_ITEM_ID", originalMsgId);
                            BroadcastHelper.sendBroadcast(sContext, intent);
                            break;
                        } else {
                            SAEmailNotiLogs.LogE(TAG,"sendInlineImageDownloadReq contentUri :: " + contentURI);
                        }
                    } while(cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendInlineImageDownloadReq2 : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        // A response is sent only if the last row checked had a local file, or if no inline rows
        // were found at all (the "" default). Otherwise the reply waits for the download that was
        // requested.
        if (contentURI != null) {
            sendInlineImageDownloadRes(originalMsgId);
        }
    }

    /*
     * Method to send InlineImageDownloadRes
     */
    private void sendInlineImageDownloadRes(long originalMsgId) {
        SAEmailNotiLogs.LogI(TAG,"sendInlineImageDownloadRes :: ");

        // Parsing ContentID from the Attachment Table
        ArrayList<SAEmailJsonDM_FullSync.ImageDataList> imageDataList = new ArrayList<SAEmailJsonDM_FullSync.ImageDataList>();
        Cursor cursor = null;
        List<String> contentIdList = new ArrayList<String>();
        Uri uri = SAEmailConfig.getAttachmentUri();
        String[] projections = SAEmailConfig.INLINE_DOWNLOAD_RES_PROJ;
        // This query has no isInline filter, so content ids of all attachments of the message are
        // collected, including null ones.
        String where = "messageKey" + "= " + originalMsgId;
        
        try {
            cursor = sContext.getContentResolver().query(uri, projections, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String contentId = cursor.getString(cursor.getColumnIndex(
                                "contentId"));
                        contentIdList.add(contentId);
                        SAEmailNotiLogs.LogE(TAG,"sendInlineImageDownloadRes contentId :: " + contentId);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG,"sendInlineImageDownloadRes : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        // Get ImageDataList using ContentId
        SAEmailDataEmail data = new SAEmailDataEmail(sContext);
        // If no content ids were found, one placeholder entry with empty fields and size 0 is
        // sent, so the response list is never empty.
        if (contentIdList.size() > 0) {
            imageDataList = data.getImageData(contentIdList, originalMsgId);
        } else {
            SAEmailJsonDM_FullSync.ImageDataList dt = new SAEmailJsonDM_FullSync.ImageDataList();
            dt.setContentData("");
            dt.setContentId("");
            dt.setContentName("");
            dt.setContentSize(0);
            dt.setContentType("");
            imageDataList.add(dt);
        }
        // InlineImageDownloadRes
        SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessageParam contentParamRes = new SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessageParam(
                originalMsgId, imageDataList);
        SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessage jsonMsg = new SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessage(
                contentParamRes, getSeqId());
        
        sendData(jsonMsg);
    }

    private void sendItemState(String data) {
        SAEmailNotiLogs.LogI(TAG, "sendItemState :: " + data.toString());
        try {
            JSONObject json = new JSONObject(data);
            JSONObject param = json.getJSONObject("param");
            // Any failure while parsing, including an unknown state name, is caught below and
            // nothing is broadcast.
            String stateName = getStateName(param.toString());
            JSONObject stateObj = param.getJSONObject(stateName);
            JSONArray itemIdArr = stateObj.getJSONArray("itemId");
            sendItemStateDetail(stateName, itemIdArr);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendItemStateDetail(String stateName, JSONArray itemIdArr) {
        String action = getStateAction(stateName);
        long itemIds[] = getStateItemIds(itemIdArr);
        int flagValue = getFlagValue(stateName);

        Intent intent = new Intent(action, null);
        if (SAEmailConfig.getEmailAppType() == SAEmailConfig.EMAIL_APP.LEGACY.TYPE()) {
            // Only the legacy email app receives the package name extra.
            intent.putExtra("APPLICATION_PACKAGE_NAME", "com.android.email");
        }
        intent.putExtra("MESSAGE_ITEM_ID", itemIds);
        if (flagValue != -1) {
            intent.putExtra("FAVORITE_STATUS", flagValue);
        }
        BroadcastHelper.sendBroadcast(sContext, intent);
    }

    private String getStateName(String param) {
        String stateName = null;

        // "unreadItems" contains "readItems", so it is checked first
        if (param.contains("unreadItems")) {
            stateName = "unreadItems";
        } else if (param.contains("readItems")) {
            stateName = "readItems";
        } else if (param.contains("unflagItems")) {
            stateName = "unflagItems";
        } else if (param.contains("flagItems")) {
            stateName = "flagItems";
        } else if (param.contains("completeItems")) {
            stateName = "completeItems";
        } else if (param.contains("deleteItems")) {
            stateName = "deleteItems";
        }

        return stateName;
    }

    private String getStateAction(String stateName) {
        String action = null;
        if (SAEmailConfig.getEmailAppType() == SAEmailConfig.EMAIL_APP.LEGACY.TYPE()) {
            if ("readItems".equals(stateName)) {
                action = "com.android.email.intent.action.READ_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unreadItems".equals(stateName)) {
                action = "com.android.email.intent.action.UNREAD_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unflagItems".equals(stateName) || "flagItems".equals(stateName)
                    || "completeItems".equals(stateName)) {
                action = "com.android.email.intent.action.FAVORITE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("deleteItems".equals(stateName)) {
                action = "com.android.email.intent.action.DELETE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            }
        } else {
            if ("readItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.READ_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unreadItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.UNREAD_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unflagItems".equals(stateName) || "flagItems".equals(stateName)
                    || "completeItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.FAVORITE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("deleteItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.DELETE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            }
        }
        return action;
    }

    private long[] getStateItemIds(JSONArray itemIdArr) {
        long itemIds[];

        if (itemIdArr != null) {
            itemIds = new long[itemIdArr.length()];
            for (int i = 0; i < itemIdArr.length(); i++) {
                long itemId = 0;
                try {
                    // Ids are read as int and widened. An unreadable entry becomes 0 rather than
                    // being dropped, so the array length always equals the JSON array length.
                    itemId = itemIdArr.getInt(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemIds[i] = itemId;
            }
        } else {
            itemIds = new long[0];
        }
        return itemIds;
    }

    private int getFlagValue(String stateName) {
        // flag, unflag and complete share one FAVORITE action and differ only by FAVORITE_STATUS:
        // 0 unflag, 2 flag, 1 complete. -1 means the extra is left out.
        if ("unflagItems".equals(stateName))
            return 0;
        else if ("flagItems".equals(stateName))
            return 2;
        else if ("completeItems".equals(stateName))
            return 1;
        else
            return -1;
    }

    private void sendAccountData(List<SAEmailJsonDM_DeviceToGear.AccountInfo> accountInfoList) {
        SAEmailNotiLogs.LogI(TAG, "sendAccountData");
        sendData(new SAEmailJsonDM_DeviceToGear.EmailAccountInfoMessage(accountInfoList, getSeqId()));
    }

    public void sendEASPolicyData(List<SAEmailJsonDM_GearAndDevice.ITPolicyIndMessageParam> itPolicyIndMessageParamList) {
        SAEmailNotiLogs.LogI(TAG, "sendEASPolicyData");
        sendData(new SAEmailJsonDM_GearAndDevice.ITPolicyIndMessage(getSeqId(), itPolicyIndMessageParamList));
    }

    public void initVIPListItem() {
        SAEmailNotiLogs.LogI(TAG, "initVIPListItem");

        List<SAEmailJsonDM_DeviceToGear.EmailVipListIndMessageParam> emailVipListIndMessageParamList = new ArrayList<SAEmailJsonDM_DeviceToGear.EmailVipListIndMessageParam>();
        Uri vipListUri = SAEmailConfig.getVipListUri();

        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(vipListUri, null, null, null, null);
            if(cursor == null){
                return;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String emailAddr = cursor.getString(cursor
                            .getColumnIndex("EmailAddress"));
                    String displayName = cursor.getString(cursor
                            .getColumnIndex("DisplayName"));
                    int id = cursor.getInt(cursor
                            .getColumnIndex("_id"));
                    emailVipListIndMessageParamList.add(new SAEmailJsonDM_DeviceToGear.EmailVipListIndMessageParam(id, emailAddr,
                            displayName));
                } while (cursor.moveToNext());

                sendVIPListData(emailVipListIndMessageParamList);
            } else if (cursor.getCount() == 0) {
                emailVipListIndMessageParamList.add(new SAEmailJsonDM_DeviceToGear.EmailVipListIndMessageParam(0, null, null));
                sendVIPListData(emailVipListIndMessageParamList);
            }
        } catch (SQLiteException e) {
            SAEmailNotiLogs.LogE(TAG, "initVIPListItem : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

    }

    public void sendVIPListData(List<SAEmailJsonDM_DeviceToGear.EmailVipListIndMessageParam> list) {

        // Nothing is sent when isATTBlockMode reports true for this message type.
        if (isATTBlockMode("email-viplist-ind")) {
            return;
        }

        sendData(new SAEmailJsonDM_DeviceToGear.EmailVipListIndMessage(list, getSeqId()), false);
    }

    private boolean sendPendingData(SAEmailJsonDataModel.JsonSerializable message) {
        SAEmailNotiLogs.LogI(TAG, "***************** sendEmailData *********************");

        if (message == null) {
            return false;
        }

        String jSonString = null;
        try {
            jSonString = message.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        long seqId = 0;
        // Only ack-capable messages carry their own seqId. Every other message is queued under
        // seqId 0.
        if (message instanceof SAEmailJsonDataModel.Accessory_AckMessage) {
            seqId = ((SAEmailJsonDataModel.Accessory_AckMessage) message).getSeqId();
        } else {
            seqId = 0;
        }

        SAEmailRetryDataStructure retryDS = new SAEmailRetryDataStructure(sContext, jSonString, seqId);
        // The message is stored before any write, so it stays queued until a matching ack deletes
        // it.
        insertToPendingQueue(retryDS);

        doProcessingPendingWork();

        return true;
    }

    private synchronized boolean doProcessingPendingWork() {
        SAEmailNotiLogs.LogI(TAG, "doProcessingPendingWork");

        ArrayList<SAEmailRetryDataStructure> pendingWork = (ArrayList<SAEmailRetryDataStructure>) fillFromPendingQueueTable()
                .clone();

        if (pendingWork.size() == 0) {
            SAEmailNotiLogs.LogI(TAG, "There is no scs pending work just return.");
            return false;
        }

        if (pendingWork.size() > 0) {
            for (SAEmailRetryDataStructure retryDS : pendingWork) {
                SAEmailNotiLogs.LogI(TAG, "retry count :: " + retryDS.getRetryCount() + " seqId :: " + retryDS.getSeqId());
                // Only entries whose retry count is exactly 3 are written here. The count then
                // drops to 2 and is stored, so later passes skip this entry. The retry time moves
                // 40 s later and the item's alarm is started.
                if (retryDS.getRetryCount() == 3) {
                    write(mConnectedPeerId, retryDS.getJsonString());

                    synchronized (mRetryItems) {
                    mRetryItems.put(retryDS.getSeqId(), retryDS);

                    SAEmailRetryDataStructure retryItem = mRetryItems.get(retryDS.getSeqId());
                    if (retryItem != null) {
                        retryItem.setTimerToRetryAt(retryItem.getTimerToRetryAt() + waitTime);
                        retryItem.setRetryCount(retryItem.getRetryCount() - 1);
                        // The same seqId is passed as old and new, so the entry keeps its key and
                        // only its count changes.
                        updateRetryCountForPendingQueue(retryItem.getSeqId(), retryItem.getSeqId(),
                                retryItem.getRetryCount());
                    }

                    if (mRetryItems.get(retryDS.getSeqId()) != null) {
                        mRetryItems.get(retryDS.getSeqId()).startAlarmService();
                    }
                    }
                }
            }

        }

        return true;
    }

    private synchronized void insertToPendingQueue(SAEmailRetryDataStructure retryDS) {
        SAEmailNotiLogs.LogI(TAG, "insert to pending queue()");
        mRetryPendingQueue.insert(retryDS.getSeqId(), retryDS.getJsonString(), retryDS.getRetryCount());
    }

    private synchronized ArrayList<SAEmailRetryDataStructure> fillFromPendingQueueTable() {
        SAEmailNotiLogs.LogI(TAG, "fillFromPendingQueueTable()");

        ArrayList<SAEmailRetryDataStructure> pendingItemsList = new ArrayList<SAEmailRetryDataStructure>();

        for (int i = 0; i < mRetryPendingQueue.size(); i++) {
            SAEmailLightStorage.RetryPendingQueue.DataSet dataSet = mRetryPendingQueue.get(i);

            String jSonString = dataSet.getData();
            SAEmailNotiLogs.LogI(TAG, "fillFromPendingQueueTable data : seqId : " + dataSet.getSeqId());

            long seqId = dataSet.getSeqId();
            int retryCount = dataSet.getRetryCount();

            SAEmailRetryDataStructure retryDataStructure = new SAEmailRetryDataStructure(sContext, jSonString, seqId,
                    retryCount);
            pendingItemsList.add(retryDataStructure);
        }

        return pendingItemsList;
    }

    private synchronized void updateRetryCountForPendingQueue(long oldSeqId, long newSeqId, int retryCount) {
        SAEmailNotiLogs.LogI(TAG, "updateRetryCountForPendingQueue");

        SAEmailNotiLogs.LogI(TAG, "oldId = " + oldSeqId + " count = " + retryCount);
        SAEmailNotiLogs.LogI(TAG, "newId = " + newSeqId);

        mRetryPendingQueue.update(oldSeqId, newSeqId, retryCount);
    }

    private synchronized void deleteFromPendingQueueTable(long id) {
        SAEmailNotiLogs.LogI(TAG, "deleteFromPendingQueueTable");
        SAEmailNotiLogs.LogI(TAG, "id = " + id);
        mRetryPendingQueue.delete(id);
    }

    /**
     * Locks are taken in the order this instance, mRetryAck, then mRetryItems. Any other code
     * that takes more than one must use the same order.
     */
    private void checkForAckReceived() {
        SAEmailNotiLogs.LogI(TAG, "EmailAck_Received");
        synchronized (this) {
        synchronized (mRetryAck) {
            synchronized (mRetryItems) {
                // With no outstanding items, every stored ack is discarded.
                if (mRetryItems.size() == 0) {
                    mRetryAck.clear();
                    return;
                }
                if (mRetryAck.size() == 0) {
                    return;
                }

                for (int i = 0; i < mRetryAck.size(); i++) {
                    SAEmailJsonDM_DeviceToGear.EmailAckMessage emailAck = new SAEmailJsonDM_DeviceToGear.EmailAckMessage();
                    try {
                        emailAck.fromJSON(mRetryAck.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    int seqId = emailAck.getSeqId();
                    SAEmailNotiLogs.LogI(TAG, "seqId = " + seqId);
                    // Map keys are Long, so the int seqId must be boxed as Long. An Integer key
                    // would never match. For example, seqId 7 must be looked up as 7L.
                    SAEmailRetryDataStructure matchedItem = mRetryItems.get((Long) (long) seqId);

                    if (matchedItem != null) {
                        SAEmailNotiLogs.LogI(TAG, "matched remove item");
                        matchedItem.cancelAlarm();
                        mRetryItems.remove((Long) (long) seqId);
                        deleteFromPendingQueueTable((long) seqId);
                        // Removing shifts later elements down, so i is stepped back to visit the
                        // one now at i. Acks with no matching item stay in the list for a later
                        // call.
                        mRetryAck.remove(i);
                        i--;
                    }

                }
            }
        }
        }
    }

    private String hideSensitiveData(String data) throws JSONException {
        // For send and reply requests, this returns a new object with only msgId and seqId. Any
        // other string comes back unchanged. A missing msgId or seqId throws.
        if (data.contains("email-send-req") || data.contains("email-reply-req")) {
            JSONObject jsonObj = new JSONObject(data);
            String msgId = jsonObj.getString("msgId");
            int seqId = jsonObj.getInt("seqId");
            jsonObj = new JSONObject();
            jsonObj.put("msgId", msgId);
            jsonObj.put("seqId", seqId);
            return jsonObj.toString();
        } else {
            return data;
        }
    }

    private void dismissKeyguardInternal() {
        KeyguardManager km = (KeyguardManager) sContext.getSystemService(Context.KEYGUARD_SERVICE);
        WindowManagerFactory.get().dismissKeyguard(km);
    }

    private void addDefaultFlag(Intent intent) {
        int flags = (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces any flags already on the intent. NEW_TASK is required to start an
        // activity from a non-activity context.
        intent.setFlags(flags);
    }

    private boolean isEmailNotiEnabled() {

        List<String> devicesList = null;
        bindHMServiceIfNeeded();
        try {
            // The service is unbound and the reference cleared after one query, so each call binds
            // again. If the interface is not available yet, the result is false.
            if (mIUHostManager != null) {
                devicesList = mIUHostManager.getDevicesToSend("email");
                if (mIUHostManager != null) {
                    sContext.unbindService(mHMServiceConn);
                }
                mIUHostManager = null;
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, e.toString());
        }

        // Only null means disabled. An empty device list still returns true.
        if (devicesList != null) {
            SAEmailNotiLogs.LogI(TAG, "email noti enabled");
            for (String device : devicesList) {
                SAEmailNotiLogs.LogI(TAG, "deviceId [ " + device + "]");
            }
            return true;
        } else {
            SAEmailNotiLogs.LogI(TAG, "noti disabled");
            return false;
        }
    }

    private boolean getHostManagerSetting(String settingName) {
        // The default is true. It is kept when the service is unavailable, the remote call fails,
        // no device is connected, or the setting name is not one of the two below.
        boolean value = true;

        try {
            if ("canSendMsgAlsoWhileUsingPhone".equals(settingName)) {
                bindHMServiceIfNeeded();
                if (mIUHostManager != null) {
                    value = mIUHostManager.getShowWhileUsingPhoneSetting(null);
                }
            } else if ("canSendMsgOnlyWearingGear".equals(settingName)) {
                bindICHMServiceIfNeeded();
                if (mICHostManager != null) {
                    String connectedDeviceId = getConnectedDeviceID();
                    // getConnectedDeviceID returns "" rather than null when no device is found.
                    if (!"".equals(connectedDeviceId)) {
                        value = mICHostManager.getShowWhileWearingGear(connectedDeviceId);
                    }
                }
            }
        } catch (RemoteException e) {
            SAEmailNotiLogs.LogE(TAG, e.getMessage());
        }

        SAEmailNotiLogs.LogI(TAG, settingName + " [" + value + "]");

        return value;
    }

    private String getConnectedDeviceID() {
        List<String> deviceIdList = null;

        try {
            if (mICHostManager != null) {
                deviceIdList = mICHostManager.getConnectedWearableDeviceID();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        String returnID = null;

        if (deviceIdList != null && !deviceIdList.isEmpty()) {
            // Only the first connected device is used.
            returnID = deviceIdList.get(0);
        }

        if (returnID == null) {
            SAEmailNotiLogs.LogW(TAG, "returnID is null or empty");
            returnID = "";
        }
        return returnID;
    }

    private boolean canSendMsgAlsoWhileUsingPhone() {
        return getHostManagerSetting("canSendMsgAlsoWhileUsingPhone");
    }

    private boolean canSendMsgOnlyWearingGear() {
        return getHostManagerSetting("canSendMsgOnlyWearingGear");
    }

    private void sendEmailData(String msgId, ArrayList<SAEmailJsonDM_FullSync.EmailItem> msgList) {
        // When full sync is unsupported, the sent states are recorded before the message is sent.
        if (!isSupportFullSync()) {
            saveAlreadySentStates(msgList);
        }
        // getSeqId() is read when the message is built, before sendData advances the counter. A
        // message built with n leaves the next one n+1.
        sendData(new SAEmailJsonDM_FullSync.EmailReceivedIndAndFetchedMailsResMessage(msgId, msgList, getSeqId(), isEmailNotiEnabled()));
    }

    private void sendEmailStateData(ArrayList<SAEmailJsonDM_FullSync.EmailState> msgList, long timestamp, int accountId) {
        sendData(new SAEmailJsonDM_FullSync.EmailExistStateIndMessage(getSeqId(), msgList, timestamp, accountId));
    }

    private void sendEmailNotiData(ArrayList<Integer> unreadItemIdList, boolean check) {
        sendData(new SAEmailJsonDM_FullSync.EmailNotiIndMessage(getSeqId(), unreadItemIdList, check));
    }

    private void sendData(SAEmailJsonDataModel.JsonSerializable message, boolean isAckReceiving) {
        // The connection is requested before every send.
        requestConnect();
        String jSonStr = null;
        try {
            jSonStr = message.getLoggingString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SAEmailNotiLogs.LogI(TAG, ">>> " + jSonStr);
        // The counter advances even when logging serialization fails and the message is not
        // queued.
        SAEmailProviderImpl.increaseSeqId();

        if (jSonStr != null) {
            sendPendingData(message);
        }
    }

    private void sendData(SAEmailJsonDataModel.JsonSerializable message) {
        sendData(message, true);
    }

    private void sendAckMessage(String data) {
        try {
            // The reply echoes the incoming seqId. It is written directly, not through the pending
            // queue, so it is never retried. If seqId is missing, no ack is sent.
            int seqId = new JSONObject(data).getInt("seqId");
            String jSonStr = (new SAEmailJsonDM_DeviceToGear.EmailAckMessage(seqId)).toJSON().toString();
            SAEmailNotiLogs.LogI(TAG, jSonStr);
            write(mConnectedPeerId, jSonStr);
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    private int getAccountIdFromMsgId(long msgId) {
        Uri EMAIL_URI = SAEmailConfig.getMessageUri();
        Cursor email = null;
        Context context = sContext;
        String[] PROJECTION_ACCOUNT_KEY = new String[] { "accountKey" };

        String selection = "_id =?";
        String[] selectionArgs  = {Long.toString(msgId)};
        int accId = -1;

        try {
            email = context.getContentResolver().query(EMAIL_URI, PROJECTION_ACCOUNT_KEY, selection, selectionArgs, null);
            if (email != null && email.getCount() > 0 && email.moveToFirst()) {
                // accId stays -1 when the message has no row or the query throws.
                accId = email.getInt(email.getColumnIndex("accountKey"));
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE (TAG, "getAccountIdFromMsgId : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(email);
        }

        SAEmailNotiLogs.LogI (TAG, "getAccountIdFromMsgId() msgId : " + msgId + ", accId : " + accId);
        return accId;
    }

    private JSONObject getAttPolicies(long msgId) {
        // An account id of -1 (no row or a failed query) is still used in the policy query below.
        // No policy row is expected to match it, and the result is then an empty object.
        int accId = getAccountIdFromMsgId(msgId);
        JSONObject jsonObject = new JSONObject();

        Uri URI_POLICY = SAEmailConfig.getPolicyUri();
        Cursor c = null;
        Context context = sContext;
        String[] projection = { "name", "value" };

        String selection = "account_id" + " =? AND (name" + " =? OR name =?)";
        String[] selectionArgs = { Integer.toString(accId), "AttachmentsEnabled", "MaxAttachmentSize"};

        try {
            c = context.getContentResolver().query(URI_POLICY, projection, selection, selectionArgs, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                int count = c.getCount();

                // The loop is bounded both by the row count and by moveToNext. A key missing from
                // the rows is left out of the JSON, and a repeated key overwrites the earlier
                // value.
                for (int i = 0; i < count; i++) {
                    String keyName = c.getString(c.getColumnIndex("name"));

                    if ("AttachmentsEnabled".equals(keyName)) {
                        String value = c.getString(c.getColumnIndex("value"));
                        // Only the exact string "true" enables attachments; any other value,
                        // including null, stores false.
                        jsonObject.put("AttachmentsEnabled", "true".equals(value));

                        SAEmailNotiLogs.LogI (TAG, "AttachmentsEnabled : " + value);
                    } else if ("MaxAttachmentSize".equals(keyName)) {
                        int value = c.getInt(c.getColumnIndex("value"));
                        jsonObject.put("MaxAttachmentSize", value);

                        SAEmailNotiLogs.LogI (TAG, "MaxAttachmentSize : " + value);
                    }

                    if (!c.moveToNext())
                        break;
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE (TAG, "getAttPolicies : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(c);
        }

        return jsonObject;
    }

    /**
     * The in-memory retry map and the pending-queue table are cleared together.
     */
    private void clearPendingQueue() {
        synchronized (mRetryItems) {
            mRetryItems.clear();
        }
        deleteFromPendingQueueTable(-1);
    }

    private void handleLaunchReq(String recvMsg) {
        SAEmailNotiLogs.LogI(TAG, " NEWNOTIFICATION_LAUNCH_REQ");

        SAEmailJsonDM_GearAndDevice.EmailLaunchReqMessage jsonMsgFromPeer = new SAEmailJsonDM_GearAndDevice.EmailLaunchReqMessage();

        try {
            jsonMsgFromPeer.fromJSON(recvMsg);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        SAEmailJsonDM_GearAndDevice.EmailLaunchReqMessageParam msgParam = (SAEmailJsonDM_GearAndDevice.EmailLaunchReqMessageParam) jsonMsgFromPeer.getMsgLaunchParam();

        SAEmailNotiLogs.LogI(TAG, "start activity ::" + msgParam.getPkgName());

        SAEmailJsonDM_GearAndDevice.EmailLaunchRspMessage jsonMsgToGear;

        if (!msgParam.getPkgName().equals("")) {
            Intent intent = new Intent();

            // The after-O-OS check comes first, so it wins over isNewEmail when both hold.
            if (SAEmailConfig.isAfterOOSEmail(sContext)) {
                intent.setAction("com.samsung.android.email.ui.CREATE_ACCOUNT_AFTER_O_OS_FROM_GEAR");
            } else if(SAEmailConfig.isNewEmail()) {
                intent.setAction("com.samsung.android.email.ui.CREATE_ACCOUNT");
            } else {
                intent.setAction("com.android.email.CREATE_ACCOUNT");
            }

            intent.addCategory("android.intent.category.DEFAULT");

            // The keyguard is dismissed before the launch, so the account screen is not left
            // behind the lock screen.
            dismissKeyguard();
            try{
                addDefaultFlag(intent);

                sContext.startActivity(intent);
            } catch(Exception e) {
                SAEmailNotiLogs.LogE(TAG, "startActivity : ActivityNotFoundException");
            }

            // The response carries 1 whenever a package name was given, even if startActivity
            // threw. Only an empty package name yields 0.
            jsonMsgToGear = new SAEmailJsonDM_GearAndDevice.EmailLaunchRspMessage(1);
        } else {
            SAEmailNotiLogs.LogW(TAG, "activity name is null");
            jsonMsgToGear = new SAEmailJsonDM_GearAndDevice.EmailLaunchRspMessage(0);
        }

        String jMsgToGear = null;
        try {
            jMsgToGear = jsonMsgToGear.toJSON().toString();
            SAEmailNotiLogs.LogI(TAG, ">>> Send Notification Setting Response message: " + jMsgToGear);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        String ConnectedPeerId = mConnectedPeerId;

        write(ConnectedPeerId, jMsgToGear);
    }

    private void handlePolicyStatusInd(String recvMsg){
        SAEmailNotiLogs.LogI(TAG, "EMAIL_POLICY_STATUS_IND");

        // The ack goes out before parsing, so the gear is acknowledged even if the body is
        // malformed.
        sendAckMessage (recvMsg);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(recvMsg).getJSONObject("param");
        }catch (JSONException e) {
            e.printStackTrace();
        }

        readGearPolicyList(jsonObject, true);
    }

    private void handleNotiUpdateReq(String recvMsg){
        SAEmailNotiLogs.LogI(TAG, "NOTIFICATION_UPDATE_REQ");

        SAEmailJsonDM_GearToDevice.EmailUpdateIndMessage msgFromGear = new SAEmailJsonDM_GearToDevice.EmailUpdateIndMessage();

        try{
            msgFromGear.fromJSON(recvMsg);
        }catch(JSONException e){
            e.printStackTrace();
        }

        SAEmailJsonDM_GearToDevice.NotificationUpdateParam param = (SAEmailJsonDM_GearToDevice.NotificationUpdateParam) msgFromGear.getMsgNotiUpdateParam();

        sendNotifcationItemUpdate(param.getPkgName(), param.getItemID(), param.getNotificationID());
    }

    private void handleMailStateInd(String recvMsg){
        SAEmailNotiLogs.LogI(TAG, "EMAIL_MAIL_STATE_IND");

        // Every request handler acks before acting on the message, so the ack never waits on the
        // work that follows.
        sendAckMessage(recvMsg);

        sendItemState(recvMsg);
    }

    private void handleAttCheckReq(String recvMsg){
        SAEmailNotiLogs.LogI(TAG, "EMAIL_ATTACHMENT_CHECK_REQ");

        sendAckMessage (recvMsg);

        sendAttachmentCheckReq(recvMsg);
    }

    private void handleAttDownReq(String recvMsg){
        SAEmailNotiLogs.LogI(TAG, "EMAIL_ATTACHMENT_DOWNLOAD_REQ");
        sendAckMessage (recvMsg);

        sendAttachmentDownloadReq(recvMsg);
    }

    private void handleInlineImageDownReq(String recvMsg){
        SAEmailNotiLogs.LogI(TAG, "EMAIL_INLINE_IMAGE_DONWLOAD_REQ");
        sendAckMessage (recvMsg);

        sendInlineImageDownloadReq(recvMsg);
    }

    private void handleEmailReplyReq(String recvMsg){
        sendAckMessage (recvMsg);

        Intent intent = new Intent();

        if(SAEmailConfig.isNewEmail()){
            intent.setAction("com.samsung.android.email.intent.action.REPLY_BACKGROUND");
        }else{
            intent.setAction("com.android.email.intent.action.REPLY_BACKGROUND");
        }
        // The raw gear message is forwarded whole as "data"; it is not parsed here.
        intent.putExtra("data", recvMsg);

        // Without preferences an empty signature is still attached, so the extra is always
        // present.
        SAEmailPreferences pref = SAEmailPreferences.getPreferences(sContext);
        if(pref != null) {
            intent.putExtra("signature", pref.getSignturePref());
        } else {
            intent.putExtra("signature", "");
        }

        BroadcastHelper.sendBroadcast(sContext, intent);
    }

    private void handleEmailInitReq(String recvMsg){
        sendAckMessage (recvMsg);
        clearPendingQueue();
        initSupportedList();

        ArrayList<Integer> syncOffAccIdList = new ArrayList<Integer>();
        boolean isForceSync = parseInitMessage(recvMsg, syncOffAccIdList);
        SAEmailNotiLogs.LogI(TAG, "handleEmailInitReq, isForceSync is " + isForceSync);

        SAEmailAccountInfoXml accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
        // With no account XML the method returns before any init response is sent. Only the ack
        // and the cleared queue have taken effect.
        if (accInfoXml == null) {
            SAEmailNotiLogs.LogE(TAG, "handleEmailInitReq, accInfoXml is null");
            return;
        }

        // Sync-off accounts must be unchecked before getFinalAccountInfoList runs, because that
        // list filters on the check flag. Moving this after it would send those accounts to the
        // gear.
        if (sGearSupportList.isSyncOffSupport) {
            for (Integer accId : syncOffAccIdList) {
                accInfoXml.setCheck(accId, false);
            }
        }

        List<SAEmailJsonDM_DeviceToGear.AccountInfo> finalAccountInfoList = getFinalAccountInfoList(accInfoXml);
        sendInitResponse(finalAccountInfoList);
        sendInitAccount(finalAccountInfoList);

        // The init response and account message go out even for an empty list. Only the follow-up
        // sync steps depend on having at least one account.
        if(finalAccountInfoList.size() > 0) {
            initVIPListItem();
            if (isSupportFullSync()) {
                // A forced init syncs even when cannotSyncDueToGearWearOff reports true. The -1 is
                // passed through to requestLatestTimeStamp as given.
                if (isForceSync || !cannotSyncDueToGearWearOff()) {
                    requestLatestTimeStamp(-1, false, true);
                }
            } else {
                sendAlertedClearedDbItems();
                if (isTransportTypeBT()) {
                    updateStatesAsEmailDB();
                    sendEmailMailStateInd(true);
                }
                sendRequestInitialSyncAccount();
            }
        }
    }

    private List<SAEmailJsonDM_DeviceToGear.AccountInfo> getFinalAccountInfoList(SAEmailAccountInfoXml inAccInfoXml) {
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> outInfoList = new ArrayList<SAEmailJsonDM_DeviceToGear.AccountInfo>();

        SAEmailAccountInfoXml accInfoXml = inAccInfoXml;

        // A null argument makes this load the XML itself. If that also fails, an empty list is
        // returned rather than null.
        if(accInfoXml == null){
            accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
            if (accInfoXml == null) {
                SAEmailNotiLogs.LogE(TAG, "getFinalAccountInfoList, accInfoXml is null");
                return outInfoList;
            }
        }

        List<SAEmailJsonDM_DeviceToGear.AccountInfo> allInfoList = buildAccInfoList(accInfoXml);
        if (sGearSupportList.isSyncOffSupport) {
            for (SAEmailJsonDM_DeviceToGear.AccountInfo accInfo : allInfoList) {
                boolean isChecked = accInfoXml.getCheck(accInfo.getAccountId());
                if(isChecked){
                    outInfoList.add(accInfo);
                }
            }
        } else {
            // Without sync-off support the built list is returned as is, with no check filtering.
            outInfoList = allInfoList;
        }

        return outInfoList;
    }

    private void handleEmailSendReq(String recvMsg){
        sendAckMessage (recvMsg);

        Intent intent = new Intent();

        if(SAEmailConfig.isNewEmail()) {
            intent.setAction("com.samsung.android.email.intent.action.SEND_BACKGROUND");
        }else{
            intent.setAction("com.android.email.intent.action.SEND_BACKGROUND");
        }
        intent.putExtra("data", recvMsg);

        // Without preferences an empty signature is still attached, so the extra is always
        // present.
        SAEmailPreferences pref = SAEmailPreferences.getPreferences(sContext);
        if(pref != null) {
            intent.putExtra("signature", pref.getSignturePref());
        } else {
            intent.putExtra("signature", "");
        }
        BroadcastHelper.sendBroadcast(sContext, intent);
    }
    private void handleGetRecipientsReq(String recvMsg){
        sendAckMessage (recvMsg);

        sendGetRecipientsResponse(recvMsg);
    }
    private void handleOriginMsgReq(String recvMsg){
        sendAckMessage (recvMsg);

        sendOriginalMsgCheckResponse(recvMsg);
    }

    private void handleIrmReq(String recvMsg){
        sendAckMessage (recvMsg);

        sendQueryIRMRespense(recvMsg);
    }

    private void handleMultiReq(String recvMsg){
        sendAckMessage(recvMsg);

        sendEASmailInfoResponse(recvMsg);
    }

    private void sendAccountDataIfChanged(boolean forceSync) {
        SAEmailNotiLogs.LogI(TAG, "sendAccountDataIfChanged");

        SAEmailAccountInfoXml.AccountInfoBundle bundle = SAEmailAccountInfoXml.reconcileAccountInfoXml(sContext);
        // forceSync sends the account data even when reconciliation found no change.
        if (forceSync || bundle.isChanged()) {
            SAEmailNotiLogs.LogI(TAG, "changed account data exists, send it to gear");

            sendAccountData(getFinalAccountInfoList(bundle.getAccInfoXml()));

            // Deleted-account items are removed locally only when full sync is not supported. With
            // full sync the deleted ids are ignored here.
            if (!isSupportFullSync()) {
                for (Integer accId : bundle.getDeletedAccountIds()) {
                    removeDeletedAccountDbItems(accId);
                }
            }
        }
    }

    private List<SAEmailJsonDM_DeviceToGear.AccountInfo> buildAccInfoList(SAEmailAccountInfoXml accInfoXml) {
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> outInfoList = new ArrayList<SAEmailJsonDM_DeviceToGear.AccountInfo>();

        SAEmailDataEmail eInfo = new SAEmailDataEmail(sContext);
        ArrayList<SAEmailJsonDM_DeviceToGear.AccountInfo> inInfoList = accInfoXml.getAccountInfoList();

        int inInfoListSize = inInfoList.size();
        if (inInfoListSize > 0) {
            for (int index = 0; index < inInfoListSize; index++) {
                SAEmailJsonDM_DeviceToGear.AccountInfo inInfo = inInfoList.get(index);
                int accId = inInfo.getAccountId();

                int accColor = SAEmailResourceHelper.getInstance(sContext).getAccountColorbyId(accId);
                // -1 from getAccountColorbyId means no stored color, so a color is taken from
                // getAccountColor instead.
                if (accColor == -1) {
                    accColor = SAEmailResourceHelper.getInstance(sContext).getAccountColor(accId);
                }

                SAEmailJsonDM_DeviceToGear.AccountInfo.Builder infoBuilder = inInfo.getBuilder()
                        .accName(eInfo.getAccountNamebyId(accId))
                        .accColor(accColor);

                // Index 0 tells whether the account is EAS; index 1 tells whether a policy exists
                // for it.
                boolean[] easFlags = eInfo.isEasAccount(accId);
                boolean isEasAcc = easFlags[0];
                boolean policyExist = easFlags[1];

                if (policyExist) {
                    infoBuilder = infoBuilder.policyDataSet(eInfo.getAccountEASpolicy(accId));
                }

                // isEas is only ever set to true here. Otherwise the builder keeps what it got
                // from the XML entry.
                if (isEasAcc) {
                    infoBuilder.isEas(true);
                }

                outInfoList.add(infoBuilder.build());
            }
        }

        return outInfoList;
    }

    private JSONArray collectSupports() {
        String supportStr = null;

        if (SAEmailConfig.isNewEmail()) {
            try {
                ApplicationInfo info = sContext.getPackageManager().getApplicationInfo("com.samsung.android.email.sync", PackageManager.GET_META_DATA);
                if (info != null) {
                    Bundle metaData = info.metaData;
                    if (metaData != null) {
                        supportStr = metaData.getString("support");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The provider package is read only when the sync package is not installed. It is
                // never read in addition to the sync package.
                try {
                    ApplicationInfo info = sContext.getPackageManager().getApplicationInfo("com.samsung.android.email.provider", PackageManager.GET_META_DATA);
                    if (info != null) {
                        Bundle metaData = info.metaData;
                        if (metaData != null) {
                            supportStr = metaData.getString("support");
                        }
                    }
                } catch (PackageManager.NameNotFoundException e1) {
                    SAEmailNotiLogs.LogE(TAG, e1.getMessage());
                }
            }

            try {
                ApplicationInfo info = sContext.getPackageManager().getApplicationInfo("com.samsung.android.email.composer", PackageManager.GET_META_DATA);
                if (info != null) {
                    Bundle metaData = info.metaData;
                    if (metaData != null) {
                        // Append the composer's supports to those found so far
                        supportStr = (supportStr == null) ? metaData.getString("support")
                                : supportStr + metaData.getString("support");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                SAEmailNotiLogs.LogE(TAG, e.getMessage());
            }
        } else {
            try {
                ApplicationInfo info = sContext.getPackageManager().getApplicationInfo("com.android.email", PackageManager.GET_META_DATA);
                if (info != null) {
                    Bundle metaData = info.metaData;
                    if (metaData != null) {
                        supportStr = metaData.getString("support");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                SAEmailNotiLogs.LogE(TAG, e.getMessage());
            }
        }

        JSONArray jSupportArray = null;
        if (supportStr != null) {
            // split drops trailing empty tokens, so "a;b;" gives ["a", "b"]; an empty support
            // string gives one empty token.
            String[] supportTokens = supportStr.split(";");
            jSupportArray = new JSONArray();
            for (int i = 0; i < supportTokens.length; i++) {
                jSupportArray.put(supportTokens[i]);
            }
        }

        // "notibadge" is added on Android O and later even when no support string was found. Below
        // O the result stays null when no package gives a "support" entry, so callers must allow a
        // null array.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            if (jSupportArray == null) {
                jSupportArray = new JSONArray();
            }

            jSupportArray.put("notibadge");
        }

        return jSupportArray;
    }

    /**
     * Unlike getFinalAccountInfoList, this does not apply the sync-off check flags.
     */
    private List<SAEmailJsonDM_DeviceToGear.AccountInfo> getAccountInfoList() {
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> outInfoList = new ArrayList<SAEmailJsonDM_DeviceToGear.AccountInfo>();

        SAEmailAccountInfoXml accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
        if (accInfoXml != null) {
            outInfoList = buildAccInfoList(accInfoXml);
        }

        return outInfoList;
    }

    private void sendPolicy(){
        mEASPolicyObserver.sendPolicy();
    }

    private void sendMessagesForSyncOn(int accId) {
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> finalAccountInfoList = getFinalAccountInfoList(null);
        sendInitAccount(finalAccountInfoList);
        if(finalAccountInfoList.size() > 0) {
            // The policy is sent before the timestamp request. Both are skipped when no account
            // remains after filtering.
            sendPolicy();
            requestLatestTimeStamp(accId, false, false);
        }
    }

    public static boolean isSyncOffSupport() {
        return sGearSupportList.isSyncOffSupport;
    }

    /**
     * Each accessor takes the class lock on its own. A caller that reads and then increases holds
     * no lock between the two calls.
     */
    private static synchronized int getSeqId() {
        return mSeqId;
    }

    private static synchronized void increaseSeqId() {
        mSeqId++;
    }

    /**
     * A reset starts the sequence at 1, while the field's initial value is 0.
     */
    private static synchronized void initSeqId() {
        mSeqId = 1;
    }

    private static synchronized boolean isAlerted() {
        return sIsAlerted;
    }

    private static synchronized void updateIsAlerted(boolean isAlerted) {
        sIsAlerted = isAlerted;
    }

    private static synchronized boolean isSendStateNeeded() {
        return sIsSendStateNeeded;
    }

    private static synchronized void updateSendStateNeeded(boolean needed) {
        sIsSendStateNeeded = needed;
    }

    private void sendRequestInitialSyncAccount() {
        SAEmailNotiLogs.LogI(TAG, "sendRequestInitialSyncAccount");

        SAEmailPreferences pref = SAEmailPreferences.getPreferences(sContext);

        // The flag is cleared right after the broadcast, so the initial sync is requested once
        // until the preference is set again.
        if(pref.getIsFirstSync()) {
            Intent intent = new Intent("com.samsung.android.email.intent.action.ACCESSORY_INITIAL_SYNC", null);
            intent.putExtra("NOTIFICATION_PACKAGE_NAME", SAEmailConfig.isOneApkEmail() ?
                                                         "com.samsung.android.email.provider" : "com.samsung.android.email.sync");
            BroadcastHelper.sendBroadcast(sContext, intent);

            pref.setIsFirstSync(false);
        } else {
            SAEmailNotiLogs.LogI(TAG, "This is not First time sync with WC1. Don't send 25 latest email.");
        }
    }
    /**
     * Returns the ids not yet recorded for the account, in input order. Duplicates are kept, and
     * with no stored list every id is returned. For example, stored [3, 5] and input {3, 4, 5, 4}
     * give [4, 4].
     */
    private ArrayList<Integer> checkItemAlreadySent(int accountId, int[] msgIds){
        ArrayList<Integer> result = new ArrayList<Integer>();
        ArrayList<Integer> alreadySentList = mS2AlreadySentMsgDB.getOneAccountItems(accountId);

        if(alreadySentList != null){
            for (int i = 0; i < msgIds.length; i++) {
                if(!alreadySentList.contains(msgIds[i]))
                    result.add(msgIds[i]);
            }
        }else{
            for (int i = 0; i < msgIds.length; i++) {
                result.add(msgIds[i]);
            }
        }

        return result;
    }

    private void saveAlreadySentItems(int accountId, ArrayList<Integer> notSentMsgIist){
        mS2AlreadySentMsgDB.insert(accountId, notSentMsgIist);
    }

    
    private void deleteAlreadySentItem(final int itemDbId) {
    	mS2AlreadySentMsgDB.deleteOneAccountItems(itemDbId);
    }

    private void saveAlreadySentStates(final ArrayList<SAEmailJsonDM_FullSync.EmailItem> finalEmailItemList) {

		for (final SAEmailJsonDM_FullSync.EmailItem emailItem : finalEmailItemList) {		
			final int accountId = emailItem.m_account_id;
			final int itemId = emailItem.m_item_db_id;
			final boolean isRead = emailItem.m_is_read;
			final int flagStatus = emailItem.m_favorite;
			final int irm = emailItem.m_irm;
			final boolean isEAS = emailItem.m_is_eas;
    
			mS2AlreadySentStateDB.insertOrUpdate(accountId, itemId, isRead, flagStatus, irm, true, isEAS);
        }
    }

    
    /**
     * Returns true only when the account query yields no row or a null cursor. If the query
     * throws, the account is reported as present (false), so a failed lookup never triggers
     * account-deletion handling.
     */
    private boolean isAccountDeleted(final int accountId) {
    	boolean ret = true;
    	SAEmailNotiLogs.LogI(TAG, "Check if there is account : " + accountId);
        final Uri uri = SAEmailConfig.getAccountUri();
 
    	// Query account db
        Cursor cursor = null;
    	
    	try {
    		cursor = sContext.getContentResolver().query(uri, null,
    	    		"_id =" + accountId, null, null);
    		if ((cursor != null) && (cursor.getCount() > 0)) {
    			cursor.moveToFirst();
    			SAEmailNotiLogs.LogI(TAG, cursor.getString(cursor.getColumnIndex("emailAddress")));
    			SAEmailNotiLogs.LogI(TAG, accountId + " account checked");  			
    			ret = false;
    		} else {
    			SAEmailNotiLogs.LogI(TAG, accountId + " account deleted");
    		}
    	} catch (final Exception e) {
    		e.printStackTrace();
    		ret = false;
    	} finally {
    		if ((cursor != null) && !cursor.isClosed()) {
    			cursor.close();
    		}
    	}

    	return ret;
    }

    private void deleteStatesByAccountDeleted(final int accountId) {
    	mS2AlreadySentStateDB.deleteOneAccountItems(accountId);
    }
    
    /**
     * Email Provider sends a response that watch has cleared Email notification messages.
     */
    private void sendClearNotiResult(String pkgName, final int NotiId, final boolean isAccountDeleted, final int accountId, final boolean isLaunched) {

    	// The checked-notification message always carries the single id 0; the notification is
    	// identified by NotiId instead.
    	final int[] ids = {
            0
        };

		// For the new email app, the caller's package name is replaced by the provider or sync
		// package, chosen by whether it is the one-APK build.
		if (SAEmailConfig.isNewEmail()) {
			if (SAEmailConfig.isOneApkEmail()) {
				pkgName = "com.samsung.android.email.provider";
			} else {
				pkgName = "com.samsung.android.email.sync";
			}
		}

        requestConnect();

        SAEmailNotiLogs.LogI(TAG, "sendNotifcationItemChecked :" + pkgName);
        final SAEmailJsonDM_Support_S2.NotificationCheckedParam NotificationCheckedParam = new SAEmailJsonDM_Support_S2.NotificationCheckedParam(pkgName, ids, NotiId, isAccountDeleted, isLaunched);
        final SAEmailJsonDM_Support_S2.NotificationCheckedMessage sendData = new SAEmailJsonDM_Support_S2.NotificationCheckedMessage(NotificationCheckedParam, getSeqId());
        
        String sendMessageText = null;
        try {
            sendMessageText = sendData.toJSON().toString();
            SAEmailNotiLogs.LogI(TAG, ">>> Text sendNotifcationItemCheck message: " + sendMessageText);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // The sequence id advances even when JSON serialization failed and nothing is sent.
        increaseSeqId();

        // The deleted-account preference is recorded only when the message serialized, so a failed
        // serialization leaves it unset.
        if (sendMessageText != null) {
            sendPendingData(sendData);
            SAEmailPreferences.getPreferences(sContext).setDeletedAccountPref(accountId);
        }

    }
    
    /**
     * Returns true when NotiId is below 0x40000000, or when pkgName is not the email package
     * expected for the current configuration (sync/provider for the new email app,
     * com.android.email otherwise).
     */
    private boolean returnCaseS2NotiCheck(final int NotiId, final String pkgName) {
    	
    	boolean retCase = false;
    	
		if (NotiId < 0x40000000 || (SAEmailConfig.isNewEmail() && 
				(!"com.samsung.android.email.sync".equals(pkgName) 
						&& !"com.samsung.android.email.provider".equals(pkgName))) 
		  || (!SAEmailConfig.isNewEmail() && !"com.android.email".equals(pkgName))) {
    		retCase = true;
    	} 
    	return retCase;
    }
    
    /**
     * Send message to Watch about current mail state of UI 
     */
    private void sendEmailMailStateInd(final boolean initSync) {

		if (isATTBlockMode("email-mail-state-ind"))
			return;

    	SAEmailNotiLogs.LogI(TAG, "sendEmailMailStateInd()");

    	boolean isMailStateChanged = false;
    	final ArrayList<Integer> deletedStateItemIds = new ArrayList<Integer>();
    	final HashMap<Integer, ArrayList<Integer>> irmRemoveItemList = new HashMap<Integer, ArrayList<Integer>>();
    	
    	final org.json.JSONArray readArray = new org.json.JSONArray();
    	final org.json.JSONArray unReadArray = new org.json.JSONArray();
    	final org.json.JSONArray flagArray = new org.json.JSONArray();
    	final org.json.JSONArray unflagArray = new org.json.JSONArray();
    	final org.json.JSONArray otherflagArray = new org.json.JSONArray();
    	final org.json.JSONArray deletedArray = new org.json.JSONArray();
    	final org.json.JSONArray irmArray = new org.json.JSONArray();

    	// irmRemoveItemList gets an entry for every tracked account, even one with an empty list,
    	// so its size check below is true whenever any account exists.
    	for (final int accountId : mS2AlreadySentStateDB.getAccountIds()) {
    		ArrayList<Integer> irmDeletedItemList = new ArrayList<Integer>();
    		for (final SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet item : mS2AlreadySentStateDB.getOneAccountItems(accountId)) {

    			final int msgId = item.getMsgId();
				final boolean flagRead = item.geFlagRead();
				final int flagStatus = item.getFlagStatus();
				final boolean isNotDeleted = item.getIsNotDeleted();
				final boolean isEAS = item.getIsEAS();
				final int irm = item.getIrm();
				final int irmDeleted = item.getIrmDeleted();
				
				if (!flagRead) {
					unReadArray.put(msgId);
		        } else {
		        	readArray.put(msgId);
		        }

				// Non-EAS items treat any nonzero flagStatus as flagged. EAS items use three
				// states: 0 unflagged, 2 flagged, anything else other.
				if (!isEAS) {
	            	if(flagStatus == 0)
	            		unflagArray.put(msgId);
	            	else
	            		flagArray.put(msgId);
	            } else {
	            	if(flagStatus == 0)
	            		unflagArray.put(msgId);
	            	else if(flagStatus == 2)
	            		flagArray.put(msgId);
	            	else
	            		otherflagArray.put(msgId);
	            }
					
				if (!isNotDeleted) {
		            deletedArray.put(msgId);
		            deletedStateItemIds.add(msgId);
		        }

				// An IRM change is reported only for items still present; deleted items appear in
				// the deleted list instead.
				if ((irm != irmDeleted) && isNotDeleted) {
					irmArray.put(msgId);
					irmDeletedItemList.add(msgId);
				}
    		}

			irmRemoveItemList.put(accountId, irmDeletedItemList);
    	}
    	
    	final SAEmailJsonDM_Support_S2.MessageItemParam unRead = new SAEmailJsonDM_Support_S2.MessageItemParam(unReadArray);
    	final SAEmailJsonDM_Support_S2.MessageItemParam read = new SAEmailJsonDM_Support_S2.MessageItemParam(readArray);
    	final SAEmailJsonDM_Support_S2.MessageItemParam unFlag = new SAEmailJsonDM_Support_S2.MessageItemParam(unflagArray);
    	final SAEmailJsonDM_Support_S2.MessageItemParam Flag = new SAEmailJsonDM_Support_S2.MessageItemParam(flagArray);
    	final SAEmailJsonDM_Support_S2.MessageItemParam otherFlag = new SAEmailJsonDM_Support_S2.MessageItemParam(otherflagArray);
    	final SAEmailJsonDM_Support_S2.MessageItemParam deleted = new SAEmailJsonDM_Support_S2.MessageItemParam(deletedArray);
    	final SAEmailJsonDM_Support_S2.MessageItemParam irm = new SAEmailJsonDM_Support_S2.MessageItemParam(irmArray);
    	final SAEmailJsonDM_Support_S2.StateSyncMessageParam stateSyncParam = new SAEmailJsonDM_Support_S2.StateSyncMessageParam(read,unRead,Flag,unFlag,otherFlag,deleted,irm);
    	final SAEmailJsonDM_Support_S2.StateSyncMessage emailState = new SAEmailJsonDM_Support_S2.StateSyncMessage(stateSyncParam, getSeqId());
    	
    	String sendMessageText;
    	try {

    		// mPreviousStateItem is static, so this baseline is shared by all instances. On the
    		// first call or on initSync it is only stored, and isMailStateChanged stays false.
    		// initSync still forces the send below.
    		if (!initSync && mPreviousStateItem != null) {
    			// The comparison is case-insensitive on the serialized parameter, not the whole
    			// message, so a changed sequence id alone does not count as a change.
    			if (!mPreviousStateItem.equalsIgnoreCase(stateSyncParam.toJSON().toString())) {
    				mPreviousStateItem = stateSyncParam.toJSON().toString();
    				isMailStateChanged = true;
    			}
    		} else {
    			mPreviousStateItem = stateSyncParam.toJSON().toString();
    			isMailStateChanged = false;
    		}

    		sendMessageText = emailState.toJSON().toString();
    	} catch (final JSONException e) {
    		e.printStackTrace();
    		sendMessageText = null;
    	}
    	
    	SAEmailNotiLogs.LogI(TAG, ">>> Text sendEmailStateResponse message: " + sendMessageText + " isMailStateChanged = " + isMailStateChanged);

    	// Incremented whether or not the message is actually sent.
    	increaseSeqId();

		if ((isMailStateChanged || initSync) && sendMessageText != null) {
			requestConnect();
    		sendPendingData(emailState);
    		// Pruning and IRM marking run only after a send, so unsent changes are still reported
    		// next time.
    		if (deletedStateItemIds.size() > 0)
    			removeStatesDeletedInEmailDB();
			if (irmRemoveItemList.size() > 0)
				updateIrmState(irmRemoveItemList);
    	}
    }
    
    
    /**
     * Refreshes every tracked item from the email provider. Read state, flag, IRM flag and
     * presence are taken from the message row. A message counts as deleted when its mailbox is a
     * trash box.
     */
    public void updateStatesAsEmailDB() {

		SAEmailNotiLogs.LogI(TAG, "updateStatesAsEmailDB()");
    	resetDeleteStateAsDeleted();
		for(final int accountId :  mS2AlreadySentStateDB.getAccountIds()) {
			ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> stateDataSetList = mS2AlreadySentStateDB.getOneAccountItems(accountId);
			if (stateDataSetList == null) 	continue;
			int itemCount = stateDataSetList.size();
			// Skipping empty accounts also avoids building an empty selection, which would query
			// all messages.
			if (itemCount == 0) continue;

			final ContentResolver contentResolver = sContext.getContentResolver();
    	
			List<Long> trashIdList = new ArrayList<Long>();
	        final Uri msgUri = SAEmailConfig.getMessageUri();
	        final String[] proj = {
	        		"_id",
	        		"flagRead",
	        		"flagFavorite",
	        		"flagStatus",
					"accountSchema",
					"mailboxKey",
					"IRMLicenseFlag"
	        };
			// The selection is "_id = a OR _id = b …". With ids 5 and 9 it becomes "_id = 5 OR _id
			// = 9".
			StringBuffer selectionBuilder = new StringBuffer();
			for (int i = 0; i < itemCount; i++) {
				final int msgId = stateDataSetList.get(i).getMsgId();
				selectionBuilder.append("_id");
				selectionBuilder.append(" = ");
				selectionBuilder.append(msgId);
				if (i < itemCount-1) {
					selectionBuilder.append(" OR ");
				}
			}
			final String selection = selectionBuilder.toString();

			Cursor cursor = null;
			Cursor getTrashKey = null;

			try {
				cursor = contentResolver.query(msgUri, proj, selection, null, null);

				final Uri mailboxUri = SAEmailConfig.getMailboxUri();
				final String[] projMailbox = {
						"_id"
				};
				// mailbox type 6 is the trash box
				String selectionMailbox = "type = 6";

				// Trash mailbox ids are queried again for each account; every type-6 mailbox
				// counts, whatever its account.
				getTrashKey = contentResolver.query(mailboxUri, projMailbox, selectionMailbox, null, null);

				if ((getTrashKey != null) && (getTrashKey.getCount() > 0) && getTrashKey.moveToFirst()) {
					for (int i = 0; i < getTrashKey.getCount(); i++) {
						final Long trashboxId = getTrashKey.getLong(getTrashKey.getColumnIndex("_id"));
						SAEmailNotiLogs.LogI(TAG, "get trashbox Details:: " + trashboxId);
						trashIdList.add(trashboxId);
						if (!getTrashKey.moveToNext()) {
							break;
						}
					}
				}

				if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
					for (int i = 0; i < cursor.getCount(); i++) {
						final int msgId = cursor.getInt(cursor.getColumnIndex("_id"));
						SAEmailNotiLogs.LogI(TAG, "get message Details:: " + msgId);
						final int flag = cursor.getInt(cursor.getColumnIndex("flagRead"));
						final boolean flagRead = (flag == 1) ? true : false;

					 	final int mailboxKey = cursor.getInt(cursor.getColumnIndex("mailboxKey"));
						final int irm = cursor.getInt(cursor.getColumnIndex("IRMLicenseFlag"));

						final String eas = cursor.getString(cursor.getColumnIndex("accountSchema"));

						int flagStatus = cursor.getInt(cursor.getColumnIndex("flagFavorite"));
						// A non-null accountSchema switches the flag source from flagFavorite to
						// flagStatus. This matches the EAS three-state handling when sending.
						if (eas != null) { // accounts with a schema report their flag state in flagStatus
							flagStatus = cursor.getInt(cursor.getColumnIndex("flagStatus"));
						}

						boolean isNotDeleted = (!trashIdList.contains(Long.valueOf(mailboxKey)));

						int targetItemIdIdx = -1;

						// Cursor rows are not guaranteed to follow the order of the id list, so a
						// mismatch at index i falls back to a linear search by id.
						if (stateDataSetList.get(i).getMsgId() != msgId) {
							for(int j = 0; j < stateDataSetList.size(); j++) {
								if (stateDataSetList.get(j).getMsgId() == msgId) {
									targetItemIdIdx = j;
									break;
								}
							}
						} else {
							targetItemIdIdx = i;
						}
						// Rows whose id is not tracked are logged and ignored. Tracked ids with no
						// returned row keep whatever presence state the reset above left.
						if (targetItemIdIdx != -1) {
							stateDataSetList.get(targetItemIdIdx).update(flagRead, flagStatus, irm, isNotDeleted);
						} else {
							SAEmailNotiLogs.LogE(TAG, "queried msg is not in lightStateDB, id : " + msgId);
						}
						if (!cursor.moveToNext()) {
							break;
						}
					}
				}
			} catch (final Exception e) {
				SAEmailNotiLogs.LogE(TAG, "updateMessageDBState : " + e.toString());
			} finally {
				if ((cursor != null) && !cursor.isClosed()) {
					cursor.close();
				}
				if ((getTrashKey != null) &&!getTrashKey.isClosed()) {
					getTrashKey.close();
				}
			}
		}
    }
    
    private void resetDeleteStateAsDeleted() {
    	SAEmailNotiLogs.LogI(TAG, "resetDeleteStateAsDeleted()");
    	mS2AlreadySentStateDB.resetIsNotDeleted();
    }
    
    /**
     * The account's item list is rebuilt from the items that are still present. removeList holds
     * the items to keep, not the ones removed.
     */
    private void removeStatesDeletedInEmailDB() {
    	
		for(final int id :  mS2AlreadySentStateDB.getAccountIds()) {
		    ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> removeList = new ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet>();
			ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> dataSet = mS2AlreadySentStateDB.getOneAccountItems(id);
			for(SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet checkItem : dataSet) {
				if (!checkItem.getIsNotDeleted()) {
					SAEmailNotiLogs.LogI(TAG, "remove deleted item : " + checkItem.getMsgId());
				} else {
					removeList.add(checkItem);
				}
			}

			mS2AlreadySentStateDB.deleteOneAccountItems(id);
			mS2AlreadySentStateDB.insertItem(id, removeList);
    	}

    }

	/**
	 * Each reported IRM item has its irm set to -1 in the state DB. Ids no longer tracked are
	 * skipped silently.
	 */
	private void updateIrmState(HashMap<Integer, ArrayList<Integer>> irmRemoveItemList) {
		SAEmailNotiLogs.LogI(TAG, "updateIrmStateItem()");

		for (final int accountId :  irmRemoveItemList.keySet()) {
			final ArrayList<Integer> irmDeletedMsgIdList = irmRemoveItemList.get(accountId);
			final ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> accountDataSets = mS2AlreadySentStateDB.getOneAccountItems(accountId);

			for (final int msgId : irmDeletedMsgIdList) {
				for (final SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet item : accountDataSets) {
					final int itemMsgId = item.getMsgId();

					if (itemMsgId == msgId) {
						item.setIrm(-1);
						break;
					}
				}
			}
		}
	}

	private boolean isTransportTypeBT() {
		return (SAEmailConfig.getTransportType() == SAEmailConfig.TRANSPORT.BT.TYPE()) ? true : false;
   }
    
	private boolean isSupportFullSync() {
		return sGearSupportList.isSupportFullSync;
	}

	/**
	 * An empty messageIds array still inserts an empty list for the account.
	 */
	private void saveMsgToAlertedDB(final int accountId, final int[] messageIds) {
		ArrayList<Integer> messageItemIds = new ArrayList<Integer>(); 
		for (int i = 0; i < messageIds.length; i++) {
			messageItemIds.add(messageIds[i]);
		}
		mS2AlertedMsgDB.insert(accountId, messageItemIds);
	}

	private void saveNotiToClearedDB(final int accountId, final int notiId, final String pkgName, final boolean isAccountDeleted, final boolean isLaunched) {
		mS2ClearedNotiDB.insert(accountId, notiId, pkgName, isAccountDeleted, isLaunched);
	}

	/**
	 * Flushes the queued alerted messages and cleared-notification replies. Each queue is cleared
	 * only after its items have been handed over for sending.
	 */
	private void sendAlertedClearedDbItems() {

		if ((sGearSupportList.isSyncableIgnoreNotiSetting || isEmailNotiEnabled()) && mS2AlertedMsgDB.hasAnyItems()) {
			try {
				final HashMap<Integer, ArrayList<Integer>> totalNewEmailItemList;
				totalNewEmailItemList = mS2AlertedMsgDB.queryAll();

				sendAllFetchedEmails(sContext, totalNewEmailItemList, isHiddenBodyData(), "email-received-ind");
				mS2AlertedMsgDB.clearAll();
			} catch (ConcurrentModificationException e) {
				SAEmailNotiLogs.LogE(TAG, "sendAlertedClearedDbItems " + e);
			}
		}

		// The block-mode check covers only the cleared-notification replies. Alerted messages
		// above are sent before it is evaluated.
		if (isATTBlockMode("email-checked-ind"))
			return;

		// One checked message is sent per stored cleared notification, in queryAll order, then the
		// whole store is cleared.
		if (isEmailNotiEnabled() && mS2ClearedNotiDB.hasAnyItems()) {
			for (SAEmailLightStorageForS2.ClearedNotiDB.ClearedNotiDataSet cnds : mS2ClearedNotiDB.queryAll()) {
				sendClearNotiResult(cnds.getPkgName(), cnds.getNotiId(), cnds.getIsAccountDeleted(), cnds.getAccountId(), cnds.getIsLaunched());
			}
			mS2ClearedNotiDB.clearAll();
		}
	}

	/**
	 * Drops every per-account record in all four stores, so nothing for the account is resent.
	 */
	private void removeDeletedAccountDbItems(final int accountId) {
		mS2AlreadySentMsgDB.deleteOneAccountItems(accountId);
		mS2AlreadySentStateDB.deleteOneAccountItems(accountId);
		mS2AlertedMsgDB.deleteOneAccountItems(accountId);
		mS2ClearedNotiDB.deleteOneAccountItems(accountId);
	}

	/**
	 * Blocks only when the carrier or the watch model is flagged, a peer is connected over a
	 * remote transport, and BT is not allowed. With no peer, it never blocks.
	 */
	private boolean isATTBlockMode(String sMsg) {
		boolean isBlockMode = false;

		if ((SAEmailConst.IS_CARRIER_ATT || isGearATT()) && mPeerAgent != null && isRemoteConnectedMode(mPeerAgent.getAccessory().getTransportType())
				&& !isAllowBT()) {
			isBlockMode = true;
		}

		if (isBlockMode) {
			SAEmailNotiLogs.LogI(TAG, "block sending msg : " + sMsg);
		}
		return isBlockMode;
	}

	private boolean isGearATT() {
		if ("SM-R765A".equals(sGearSupportList.gearName) || "SM-R735A".equals(sGearSupportList.gearName) || "SM-R730A".equals(sGearSupportList.gearName))
			return true;
		return false;
	}

	private boolean isRemoteConnectedMode(int transType) {
		boolean remoteConnected = false;

		// Only transport types 16 and 1 count as remote here.
		if (transType == 16 || transType == 1) {
			remoteConnected = true;
			SAEmailNotiLogs.LogI(TAG, "remote connected mode ");
		}

		return remoteConnected;
	}
    
    private boolean isAllowBT(){
        boolean allow = false;
        DevicePolicyManager dpm = (DevicePolicyManager) sContext
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        int btMode = DevicePolicyManagerFactory.get().getAllowBluetoothMode(
                dpm);
        // mode 2 allows Bluetooth
        if (btMode == 2) {
            allow = true;
        } else {
            SAEmailNotiLogs.LogI(TAG, "btMode : " + btMode);
        }
        return allow;
    }
    
    private void dismissKeyguard() {
        // The screen is woken, and 3000 ms later the lock is released. Keyguard dismissal follows
        // 100 ms after the wake-up.
        WakeLock.acquire(getApplicationContext());
        mWakeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WakeLock.release();
            }
        }, 3000);

        mDismissKeyguardHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissKeyguardInternal();
            }
        }, 100);
    }

    /**
     * This is true only when sending is limited to a worn Gear and the Gear is not worn.
     */
    private boolean cannotSyncDueToGearWearOff() {
        return canSendMsgOnlyWearingGear() && !SAEmailConfig.isWearOn;
    }

    /**
     * This is true when the phone screen is on and sending while the phone is in use is not
     * allowed.
     */
    private boolean cannotSyncDueToScreenIsOn() {
        return SAEmailUtils.isScreenOn(SAEmailProviderImpl.sContext)
                && !canSendMsgAlsoWhileUsingPhone();
    }

    private class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SAEmailNotiLogs.LogI(TAG, "NotificationReceiver ACTION :" + action);
            // On non-Samsung devices every action is ignored after logging.
            if (SAEmailConfig.isSamsungDevice == false) {
                Log.i(TAG, "This is not samsung device. Cannot support Emailprovider");
                return;
            }
            SAEmailNotiLogs.LogI(TAG, "received action " + action);
            if ("com.samsung.android.hostmanager.DEVICEINFO_CONNECTED".equals(action)) {
                SAEmailNotiLogs.LogI(TAG, "EMAIL HOSTMANGER_CONNECTED");
                SAEmailNotiLogs.LogI(TAG, intent.getStringExtra("modelNumber")
                        + ", " + intent.getStringExtra("swVersion") + ", "
                        + intent.getStringExtra("devicePlatform"));
                // A connection is requested only when the account XML loads and holds at least one
                // account.
                SAEmailAccountInfoXml accountinfoxml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
                if (accountinfoxml!=null) {
                    if (accountinfoxml.getAccountInfoList().size() > 0) {
                        requestConnect();
                    }
                }
            } else if ("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE"
                    .equals(action)) {
                // The new wear state is stored before the check below, so that check sees the
                // updated value.
                SAEmailConfig.setWearOn(intent.getIntExtra("value", 0));
                SAEmailNotiLogs.LogI(TAG, "GEAR_WEAR_ONOFF_SETTING_UPDATE :: "
                        + intent.getIntExtra("value", 0) + SAEmailConfig.isWearOn);
                if (cannotSyncDueToGearWearOff())
                    return;
                if (isSupportFullSync()) {
                    if (isAlerted()) {
                        SAEmailNotiLogs.LogI(TAG, "there is alert item during ACTIVE! so, SYNC NOTI");
                        int noOfAccount = getAccountInfoList().size();
                        if (noOfAccount > 0) {
                            requestLatestTimeStamp(-1, false, false);
                        }
                    }
                }else{
                    sendAlertedClearedDbItems();
                }
            } else if ("android.accessory.device.action.DETACHED"
                    .equals(action)) {
                SAEmailNotiLogs.LogI(TAG, "EMAIL HOSTMANGER_DISCONNECTED");
                // Unbinding runs only while the host manager is set. An IllegalArgumentException
                // from an unbound service is logged, and the reference is cleared either way.
                if (mIUHostManager != null) {
                    try {
                        sContext.unbindService(mHMServiceConn);
                    } catch (IllegalArgumentException e) {
                        SAEmailNotiLogs.LogE(TAG, "EMAIL HOSTMANGER_DISCONNECTED : " + e.getMessage());
                    }
                }
                mIUHostManager = null;
            } else if ("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM"
                    .equals(action)) {
                String pkgName = intent
                        .getStringExtra("NOTIFICATION_PACKAGE_NAME");

                // Which email packages count depends on whether the new email app is in use.
                // Alerts from any other package are dropped.
                if(SAEmailConfig.isNewEmail()){
                    if (!"com.samsung.android.email.sync".equals(pkgName)
                            && !"com.samsung.android.email.provider".equals(pkgName)) {
                        return;
                    }                    
                }else{
                    if (!"com.android.email".equals(pkgName)) {
                        return;
                    }
                }

                SAEmailNotiLogs.LogI(TAG, "ACTION_NEW_EMAIL_COME_IN");

                // The intent is handed to mMessageHandler as the message object, so the work runs
                // on that handler's thread.
                Message msg = mMessageHandler.obtainMessage(
                        1, intent);
                mMessageHandler.sendMessage(msg);

            } else if ("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM"
                    .equals(action)) {

                Message msg = mMessageHandler.obtainMessage(
                        2, intent);
                mMessageHandler.sendMessage(msg);

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

                SAEmailNotiLogs.LogI(TAG, "ACTION_SCREEN_OFF");
                if (cannotSyncDueToGearWearOff()) {
                    SAEmailNotiLogs.LogI(TAG, "Blocked by wearing setting");
                    return;
                }
                if(isSupportFullSync()){
                // The work runs off the receiver thread. Sync is requested only when at least one
                // account exists.
                SAEmailUtils.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        if (isScreenOffButDoNotHaveToSync()) {
                            return;
                        }
                        int noOfAccount = getAccountInfoList().size();
                        if (noOfAccount > 0) {
                            requestLatestTimeStamp(-1, true, false);
                        }
                    }
                });
                }else{
                    SAEmailUtils.runAsync(new Runnable() {
                        
                        @Override
                        public void run() {
                            sendAlertedClearedDbItems();
                            SAEmailAccountInfoXml.reconcileAccountInfoXml(sContext);
                            SAEmailAccountInfoXml accountinfoxml = new SAEmailAccountInfoXml();
                            boolean loadResult = accountinfoxml.loadOrCreateXml(SAEmailProviderImpl.sContext);
                            if (loadResult) {
                                if(accountinfoxml.getAccountInfoList().size()>0){
                                    if(isTransportTypeBT()) {
                                        updateStatesAsEmailDB();
                                        sendEmailMailStateInd(false);
                                    }
                                }
                            }
                        }
                    });
                }
                SAEmailNotiLogs.LogI(TAG, "ACTION_SCREEN_OFF ends");
            } else if ("android.accounts.LOGIN_ACCOUNTS_CHANGED"
                    .equals(action)) {
                SAEmailNotiLogs
                        .LogI(TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION");
                // Account data is sent only while SAEmailConfig.isAfterOOSEmail returns false.
                if (!SAEmailConfig.isAfterOOSEmail(sContext)) {
                    sendAccountDataIfChanged(true);
                }
            } else if ("com.android.email.intent.action.REPLY_BACKGROUND_SENT".equals(action)
            || "com.samsung.android.email.intent.action.REPLY_BACKGROUND_SENT".equals(action)) {
                sendReplySentResponse(intent);
            }
            
        else if (("com.android.email.intent.action.SEND_BACKGROUND_SENT".equals(action))
            || ("com.samsung.android.email.intent.action.SEND_BACKGROUND_SENT".equals(action))) {
             sendSentResponse(intent);
            }else if ("com.samsung.android.email.intent.action.NOTIFY_DOWNLOAD_ATTACHMENT_SUCCESS".equals(action)) {
                long msgId = intent.getLongExtra("MESSAGE_ITEM_ID", -1);
                boolean isInline = intent.getBooleanExtra(
                        "MESSAGE_SHOW_IMAGE", false);
                // Inline images are answered using the message id alone. Other downloads pass the
                // whole intent.
                if (isInline) {
                    sendInlineImageDownloadRes(msgId);
                } else {
                    sendAttachmentDownloadRes(intent);
                }
            } else if ("com.samsung.android.email.intent.action.NOTIFY_DOWNLOAD_ATTACHMENT_FAILED".equals(action)) {
                final long messageId = intent.getLongExtra(
                        "MESSAGE_ITEM_ID", -1);
                final long attachmentId = intent.getLongExtra(
                        "ATTACHMENT_ITEM_ID", -1);
                // Only a timer for the same message and attachment is cancelled. A pending timer
                // for other ids keeps running, and just its reference is replaced.
                if ((mAttDownTimer != null)
                        && mAttDownTimer.compare(messageId, attachmentId)) {
                    mAttDownTimer.cancel();
                }
                mAttDownTimer = new AttDownTimer(messageId,
                        attachmentId);
                mAttDownDelayTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Both fields are cleared before the failure is reported, so a later
                        // failure event starts a fresh timer. This runs on the Timer thread, not
                        // the receiver thread.
                        mAttDownDelayTask = null;
                        mAttDownTimer = null;
                        SAEmailNotiLogs.LogI(TAG,
                                "attDownTimer Expired");
                        sendAttachmentRes(attachmentId, messageId, "",
                                false);
                    }
                };
                // The failure response goes out 3000 ms after the failure broadcast, not at once.
                mAttDownTimer.schedule(mAttDownDelayTask, 3000);
            } else if ("com.samsung.android.email.intent.action.ACTION_ACCESSORY_REMOTE_WIPE".equals(action)) {
                sendRemoteWipeMessage();
            } else if ("com.samsung.android.email.intent.action.ACTION_ACCOUNT_SYNC_ON_OFF_CHANGED".equals(action)) {
                int accId = intent.getIntExtra("accountId", -1);
                int sync_on_off = intent.getIntExtra("sync_on_off", -1);

                // Both extras default to -1, so a broadcast missing either one is ignored.
                if ((accId != -1) && (sync_on_off != -1)) {
                    if (sync_on_off == 1) {
                        sendMessagesForSyncOn(accId);
                    } else {
                        sendSyncOffMessage(accId, "email-sync-off-req");
                    }
                }
            }

        }

    }

    private class SANotiProviderConnection extends SASocket {
        private static final String TAG = "SAEmailProviderConnection";
        private int mConnectionId;

        public SANotiProviderConnection() {
            super(SANotiProviderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            SAEmailNotiLogs.LogE(TAG, "Connection is not alive "
                    + "ERROR: " + errorString + "  " + error);
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            // The bytes are decoded with the platform default charset.
            String receivedString = new String(data);
            String maskedString = null;
            try {
                // The masked text is used only for the log. The raw string is forwarded. If
                // masking throws, the log shows null.
                maskedString = hideSensitiveData(receivedString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SAEmailNotiLogs.LogI(TAG, "This is response received" + maskedString
                    + " _mConnectionId : " + mConnectionId);
            onDataAvailableonChannel(String.valueOf(mConnectionId),
                    channelId, receivedString);

        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionLost  for peer = "
                    + mConnectionId + " error code =" + reason);
            // The loss time is always recorded. The description and the removal happen only when
            // the connection map exists.
            mLostTime = System.currentTimeMillis();

            if (mConnectionsMap != null) {
                Date date = new Date(mLostTime);
                mLostDescription = "Connection ID-" + mConnectionId + "-is removed ";
                mLostDescription += date.toString();
                mConnectionsMap.remove(mConnectionId);
            }
        }
    }

    private static class WakeLock {
        private static PowerManager.WakeLock sWakeLock;

        /**
         * Any earlier lock is released first, so repeated calls never hold more than one lock.
         */
        static synchronized void acquire(Context context) {
            if (sWakeLock != null) {
                sWakeLock.release();
            }

            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm
                    .newWakeLock(
                            PowerManager.FULL_WAKE_LOCK
                                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            // The 5000 ms timeout frees the lock even if release() never runs.
            sWakeLock.acquire(5000);
        }

        static synchronized void release() {
            if (sWakeLock != null) {
                sWakeLock.release();
                sWakeLock = null;
            }
        }
    }

    private class RetrySendingEmailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long oldSeqId = intent.getLongExtra("seqId", 0);
            SAEmailNotiLogs.LogI(TAG, "RetrySendingEmailReceiver, get oldSeqId = "
                    + oldSeqId);
            // The current value is taken before the counter advances, so this resend gets an id
            // that no other message uses.
            long newSeqId;
            synchronized (SAEmailProviderImpl.class) {
                newSeqId = getSeqId();
                increaseSeqId();
            }
            SAEmailNotiLogs.LogI(TAG, "RetrySendingEmailReceiver, get newSeqId = "
                    + newSeqId);

            requestConnect();
            // Every access to mRetryItems in this receiver holds this lock, because lookup,
            // re-keying and removal must happen as one step.
            synchronized (SAEmailProviderImpl.this) {
            synchronized (mRetryItems) {

                SAEmailRetryDataStructure rs = mRetryItems.get(oldSeqId);
                if (rs != null) {
                    // The retry goes ahead only when the entry stored under oldSeqId still carries
                    // that same seqId.
                    if (oldSeqId == rs.getSeqId()) {
                        SAEmailNotiLogs.LogI(TAG, "remain retry count = "
                                + rs.getRetryCount());
                        if (rs.getRetryCount() > 0) {
                            SAEmailNotiLogs.LogI(TAG, "Retry message seqId : "
                                    + rs.getSeqId());
                            // The entry takes the new seqId before it is re-keyed in the map
                            // below, so the stored entry and its key stay equal, which the check
                            // above relies on.
                            rs.setSeqId(newSeqId);
                            String message = rs.getJsonString();
                            JSONObject mail = null;
                            try {
                                // The seqId inside the JSON payload is rewritten to match the new
                                // key. If parsing fails, the stored text is sent unchanged.
                                mail = new JSONObject(message);
                                mail.put("seqId", newSeqId);
                                message = mail.toString();
                                rs.setJsonString(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            write(mConnectedPeerId, message);
                            mRetryItems.remove(oldSeqId);
                            mRetryItems.put(newSeqId, rs);

                            // The next retry time is moved on from the previous scheduled time,
                            // not from now. A retry scheduled at T is next scheduled at T + 40000
                            // ms.
                            rs.setTimerToRetryAt(rs.getTimerToRetryAt() + waitTime);
                            rs.startAlarmService();

                            // The count drops only after a resend. An entry with a count of 1 is
                            // resent once more; when it comes back at 0, it is deleted from the
                            // pending queue table and from the map.
                            rs.setRetryCount(rs.getRetryCount() - 1);
                            updateRetryCountForPendingQueue(oldSeqId, newSeqId,
                                    rs.getRetryCount());

                        } else {
                            deleteFromPendingQueueTable(oldSeqId);
                            mRetryItems.remove(oldSeqId);
                        }
                    }
                }
            }
            }
        }

    }
    
    /**
     * The cast to T is erased at runtime, so the throwable is thrown as it is, and a checked
     * exception can escape without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow$(
            Throwable throwable) throws T {
        throw (T) throwable;
    }
}
