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
import java.util.concurrent.Executors;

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

}
