/*
 * Serves launch-application and web-search requests from a peer: start parses the JSON payload,
 * picks or builds an Intent, and returns a MessageStruct whose code reports the outcome. Activity
 * launches go through startActivity, which wakes the screen with a short static wake lock,
 * dismisses the keyguard once the screen is on, and, while the keyguard is still up, defers the
 * real start until UnlockReceiver sees ACTION_USER_PRESENT and signals mDismissHandler.
 * More-notification ids whose package is not yet known are parked in pendingApps and launched
 * later when mHandler, which the constructor hands to the host manager service, receives
 * MESSAGE_LAUNCH_PENDING_APPS.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacontext.SAContextModel.AppInfo;
import com.samsung.accessory.goproviders.sacontext.SAContextModel.Applications;
import com.samsung.accessory.goproviders.sacontext.SAContextModel.MessageStruct;
import com.samsung.accessory.goproviders.sacontext.SAContextModel.ResponseCallbackListner;
import com.samsung.accessory.goproviders.sacontext.SAContextModel.WebSearchInfo;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;

public class SAContextManager {

    private static final String TAG = "SAContextManager";
    private Context mContext;
    private SAContectICHostManagerService mICHostManagerService;
    private SAContextApplicationMap mAppsMap = null;
    private KeyguardManager mKeyguardManager;
    /**
     * Both handlers are replaced on each startActivity call; the receivers read these fields only
     * when their broadcast arrives, so they reach the handler from the most recent call, and
     * mDismissHandler starts the Intent captured by that call.
     */
    private Handler mDismissHandler;
    private Handler mScreenHandler;
    /**
     * Runs the delayed wake lock release; it is bound to the looper of the thread that constructs
     * this manager.
     */
    private final Handler mWakeHandler = new Handler();
    /**
     * Notification ids waiting for a package name; written by processMoreNotiApps and drained by
     * mHandler, both under a lock on the list itself.
     */
    private List<Integer> pendingApps;
    /**
     * Message codes: MESSAGE_LAUNCH_PENDING_APPS drains pendingApps in mHandler,
     * MESSAGE_START_ACTIVITY starts a deferred Intent in mDismissHandler, and MESSAGE_SCREEN_ON
     * triggers dismissKeyguard in mScreenHandler.
     */
    public static final int MESSAGE_LAUNCH_PENDING_APPS = 0;
    public static final int MESSAGE_START_ACTIVITY = 1;
    public static final int MESSAGE_SCREEN_ON = 100;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MESSAGE_LAUNCH_PENDING_APPS:
                //Filter pending apps
                synchronized (pendingApps) {
                    // Each queued id is resolved through the host manager service and launched via
                    // launchApplication; the list is cleared only after the whole loop, under the
                    // same lock processMoreNotiApps uses to add ids, so no id is added
                    // mid-iteration.
                    Iterator<Integer> iterator = pendingApps.iterator();
                    while (iterator.hasNext()) {
                        int appID = iterator.next();
                        String packageName = mICHostManagerService.getPackageName(appID);
                        Log.d(TAG,"launch a pending app, packageName = " + packageName
                                + " , appID = " + appID);
                        launchApplication(getLaunchIntentForPackage(packageName), packageName);
                    }
                    pendingApps.clear();
                }
            }
        }
    };

    //check for screen unlock
    private BroadcastReceiver UnlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Registered by startActivity only while the keyguard is up; when the user is present
            // it asks mDismissHandler to start the deferred Intent, then unregisters itself so
            // each registration fires once and the next locked launch can register it again.
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                Log.d(TAG, "dismissKeyguard complete");

               if(mDismissHandler != null) {
                   mDismissHandler.sendEmptyMessage(MESSAGE_START_ACTIVITY);
               } else {
                   Log.d(TAG,"mDismissHandler is null");
               }
               mContext.unregisterReceiver(this);
               Log.d(TAG, "mDismissHandler unregisterReceiver()");
            }
        }
    };

    //check for screen on
    private BroadcastReceiver ScreenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Registered by startActivity only when the screen is off; on the first screen-on it
            // posts MESSAGE_SCREEN_ON so mScreenHandler dismisses the keyguard, then unregisters
            // itself.
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Log.d(TAG, "ACTION_SCREEN_ON");

               if(mScreenHandler != null) {
                   mScreenHandler.sendEmptyMessage(MESSAGE_SCREEN_ON);
               } else {
                   Log.d(TAG,"mScreenHandler is null");
               }
               mContext.unregisterReceiver(this);
               Log.d(TAG, "mScreenHandler unregisterReceiver()");
            }
        }
    };

    public SAContextManager(Context context, ResponseCallbackListner responseCb,
            SAContectICHostManagerService ic) {
        mContext = context;
        mICHostManagerService = ic;
        // The service receives mHandler, whose only handled message is
        // MESSAGE_LAUNCH_PENDING_APPS.
        mICHostManagerService.setHandler(mHandler);
        // The resource array is the flat pair list SAContextApplicationMap expects; an odd-length
        // array leaves its table null and every name then maps to UNKNOWN_APP.
        String[] apps = mContext.getResources().getStringArray(R.array.application_map);

        mAppsMap = new SAContextApplicationMap(apps);
        mKeyguardManager = (KeyguardManager)(mContext.getSystemService(Context.KEYGUARD_SERVICE));

        pendingApps = new ArrayList<Integer>();

        // sWakeLock is static, so a lock still held from an earlier manager instance is released
        // when a new one is built.
        WakeLock.release();
    }

    //////////////////////////////////////////////////
    // Context Query
    /**
     * Handles a launch application or web search request and builds the response.
     */
    public synchronized MessageStruct start(String peerId, String pfMsg, String msg) {

        AppInfo appinfo = new AppInfo();
        WebSearchInfo webSearchInfo = new WebSearchInfo();
        Log.d(TAG,"start with = " + pfMsg);

        MessageStruct response = new MessageStruct();

        response.mPeerId = peerId;
        response.mPfMsg = pfMsg;
        // Stays "error-unknown" when pfMsg matches none of the three handled messages, or when a
        // launch request's flags are not satisfied.
        response.mCode = "error-unknown";

        //[Launch Application]
        if ("context-launchapplication-req".equals(pfMsg)) {
            response.mPfMsg = "context-launchapplication-rsp";
            try {
                appinfo.fromJSON(msg);
                // checkFlags compares the request's launch conditions with the current screen and
                // keyguard state; if none holds, nothing is launched.
                if (checkFlags(appinfo.getFlags())) {
                    String launchType = appinfo.getType();
                    // A request carrying extra data or a type gets its Intent from
                    // SAContextActivityHandler, which is also told whether to show on a closed
                    // cover.
                    if (appinfo.hasExtra() || appinfo.hasType()) {
                        Intent intent = SAContextActivityHandler.getIntent(mContext,
                                appinfo.getName(), launchType, appinfo.getExtraData(), shouldShowInCover());
                        response.mCode = launchApplication(intent, appinfo.getName());
                    } else {
                        // Without extra or type the name is mapped back to a package name; names
                        // not in the map pass through unchanged.
                        String packageName = mAppsMap.revertToPackageName(appinfo.getName());
                        //Handling more notification items
                        if(null!= packageName && packageName.startsWith("more.notification.ID.")) {
                            response.mCode = processMoreNotiApps(packageName);
                        } else {
                            // A null Intent here, for a package without a launcher activity, is
                            // reported by launchApplication as "error-no-matching".
                            Intent intent = getLaunchIntentForPackage(packageName);
                            response.mCode = launchApplication(intent, appinfo.getName());
                        }
                    }
                } else {
                    Log.d(TAG,"startActivity : ignore " + pfMsg);
                }
            } catch (JSONException e) {
                response.mCode = "error-in-json";
                e.printStackTrace();
            }

        //[WebSearch]
        } else if ("context-websearch-req".equals(pfMsg)) {
            response.mPfMsg = "context-websearch-rsp";
            try {
                webSearchInfo.fromJSON(msg);
                String str_url = webSearchInfo.getUrl();

                if (str_url != null) {
                    Log.d(TAG, "Start URL : " + str_url);
                    // Strings that match the email pattern open a mailto composer instead of a
                    // browser.
                    if (isEmail(str_url)) {

                            Log.d(TAG, "Email");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str_url));
                            intent.setData(Uri.parse("mailto:?subject=&body=&to=" + str_url));
                            intent.putExtra("isGear",true);
                            // Explicit flags here keep addDefaultFlag in startActivity from adding
                            // its own.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            response.mCode = startActivity(intent);

                    } else {
                        Log.d(TAG, "web page");
                        Uri url = Uri.parse(str_url);
                        if (url.getScheme() == null || url.getScheme().isEmpty()) {
                            Log.d(TAG, "Url:" + url);
                            url = Uri.parse("http://"+str_url);
                            Log.d(TAG, "Url:" + url);
                        }
                        // Only http and https are opened; any other scheme, such as ftp, answers
                        // "failure" without starting anything.
                        if (isWebScheme(url.getScheme())) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, url);
                            browserIntent.putExtra("isGear",true);
                            browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            response.mCode = startActivity(browserIntent );
                        } else {
                            Log.e(TAG, "Unsupported url scheme : " + url.getScheme());
                            response.mCode = "failure";
                        }

                    }

                } else {
                    response.mCode = "failure";
                }
            } catch (JSONException e) {
                response.mCode = "error-in-json";
                e.printStackTrace();
            }
        } else if ("unknown".equals(pfMsg)) {
            // An "unknown" message is echoed back with "error-illegal-message".
            response.mPfMsg = pfMsg;
            response.mCode = "error-illegal-message";
            Log.e(TAG,"start with = unknown");
        }

        return response;
    }

    /**
     * Search for a more notification application and launch the right app
     * @param packageName
     * @return
     */
    private String processMoreNotiApps(String packageName) {
        //Retrieve the notification id of the more notificaiton app
        int id = Integer.parseInt(packageName.substring(packageName.lastIndexOf('.')+1));
        // The id is the text after the last dot, so "more.notification.ID.42" gives 42.
        Log.d(TAG, "It's a more notification, id = " +id);
        // A null package means the host manager service has no data for this id yet, so the id is
        // queued rather than launched.
        String app = mICHostManagerService.getPackageName(id);
        String code = null;
        if(app != null) {
            //Can retrieve package name now. Launch the app
            Intent intent = getLaunchIntentForPackage(app);
            code = launchApplication(intent, app);
        } else {
            synchronized(pendingApps) {
                //No notification id data, put it to memory
                Log.d(TAG,"added to list of pendingApps, id = "+id);
                pendingApps.add(id);
                // "success" here means queued, not launched; the launch happens later in mHandler.
                code = "success";
            }
        }
        return code;
    }

    //////////////////////////////////////////////////
    // Common stuff

    private boolean checkFlags(String[] flags) {

        // Screen and keyguard state are read once, so every flag in the loop is judged against the
        // same snapshot.
        boolean bLock = mKeyguardManager.inKeyguardRestrictedInputMode();
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        // Starts false, so an empty array or one holding only unrecognised flags blocks the
        // launch. Example: {"flag-launch-when-locked"} with the screen off gives false, while
        // {"flag-launch-when-screen-off", "flag-launch-when-locked"} gives true in the same state.
        boolean ret = false;

        if (flags == null) {
            /** If flag array is null, return as true */
            return true;
        }
        // Any single satisfied flag allows the launch
        for (String flag : flags) {
            Log.d(TAG, "checkFlags = " + flag);
            if ("flag-launch-when-screen-off".equals(flag)) {
                if (!isScreenOn) {
                    ret = true;
                }
            } else if ("flag-launch-when-locked".equals(flag)) {
                if (isScreenOn && bLock) {
                    ret = true;
                }
            } else if ("flag-launch-when-screen-on".equals(flag)) {
                if (isScreenOn && !bLock) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    //plz call this for context usage
    private String startActivity(final Intent intent) {
        //wake screen on context app
        IntentFilter filter = new IntentFilter();
        // The receiver is registered before the wake lock turns the screen on, so the resulting
        // ACTION_SCREEN_ON broadcast is not missed; if the screen is already on no broadcast will
        // come and the message is posted directly below.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        if (!WakeLock.isScreenon(mContext)) {
            mContext.registerReceiver(ScreenOnReceiver, filter);
        }

        // The lock carries a 5 second timeout and the runnable below releases it after 3 seconds;
        // a second call within that time replaces the lock, and the first call's runnable then
        // releases the newer one.
        WakeLock.acquire(this.mContext);

        // Release the wakelock after 3secs
        mWakeHandler.postDelayed(new Runnable() {
            public void run() {
                WakeLock.release();
            }
        }, 3000);

        // Only intents with no flags at all get NEW_TASK and CLEAR_TASK.
        addDefaultFlag(intent);

        mScreenHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
               super.handleMessage(msg);
               if (msg.what == MESSAGE_SCREEN_ON) {
                    Log.d(TAG, "MESSAGE_SCREEN_ON received");
                    dismissKeyguard();
               }
           }
        };

        // With the screen already on, MESSAGE_SCREEN_ON is posted at once so the keyguard
        // dismissal still runs.
        if (WakeLock.isScreenon(mContext)) {
            Log.d(TAG, "Screen is on");

            if (mScreenHandler != null) {
                mScreenHandler.sendEmptyMessage(MESSAGE_SCREEN_ON);
            } else {
                Log.d(TAG, "mScreenHandler is null");
            }
        } else {
            Log.d(TAG, "Screen is off");
        }

        Log.d(TAG, "Keyguard Status : " + mKeyguardManager.inKeyguardRestrictedInputMode());
        //Dismiss keyguard if it is locked
        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            mContext.registerReceiver(UnlockReceiver, intentFilter);

            try {
                mDismissHandler = new Handler() {
                    @Override
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == MESSAGE_START_ACTIVITY) {
                            Log.d(TAG, "MESSAGE_START_ACTIVITY received");
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                Log.e(TAG, "MESSAGE_START_ACTIVITY : ActivityNotFoundException");
                            }
                        }
                     }
                };

            } catch (ActivityNotFoundException anfe) {
                Log.e(TAG, "startActivity : ActivityNotFoundException");
                return "error-no-matching";
            }
        } else { // if Keyguard is off
            try {
                Log.d(TAG, "Keyguard FALSE : startActivity");
                // Keyguard off: the activity starts immediately, and a missing target becomes
                // "error-no-matching".
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Log.e(TAG, "Keyguard FALSE : ActivityNotFoundException");
                return "error-no-matching";
            }
        }

        return "success";
    }

    /**
     * Check if String is email or url
     * @param target
     * @return boolean
     */
    public static boolean isEmail(String target) {

        Log.d(TAG, "Email check : " + target);

        String regex = "[0-9a-zA-Z]+(.[_a-zA-Z0-9-]+)*@(?:\\w+\\.)+\\w+$";
        return Pattern.matches(regex, target);
    }

    private static boolean isWebScheme(String scheme) {
        // A null scheme fails both comparisons, so it yields false.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private String launchApplication(Intent intent, String appName) {
        // Returned unchanged for a null intent, and also for svoice when no svoice Intent can be
        // built.
        String code = "error-no-matching";
        if (intent == null) {
            Log.e(TAG,"launchApplication : intent is null!");
            return code;
        }
        // The short name from Applications.getName is compared below; only "facebook" and "svoice"
        // take special paths.
        String packageName = Applications.getName(appName);
        if ("unknown".equals(packageName)) {
            Log.d(TAG,"launchApplication : package name = " + appName);
        } else {
            Log.d(TAG,"launchApplication : " + packageName);
        }

        // Handling of special cases will be processed here
        if ("facebook".equals(packageName)) {
            // setFlags replaces any existing flags, so addDefaultFlag later leaves NEW_TASK with
            // SINGLE_TOP as set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            code = startActivity(intent);
        } else if ("svoice".equals(packageName)){
            // svoice ignores the passed Intent: a fresh one from SAContextActivityHandler is
            // broadcast instead of started, with no keyguard handling.
            Intent svoiceIntent = SAContextActivityHandler.getIntent(mContext, appName, null, null, false);

            if (svoiceIntent != null) {
                code = sendBroadcast(svoiceIntent);
            }

        } else {
            code = startActivity(intent);
        }

        return code;
    }

    private String sendBroadcast(Intent intent) {
        // Wakes the screen but posts no early release, so the lock lasts until its 5 second
        // timeout or the next acquire or release; the code is always "success".
        WakeLock.acquire(mContext);
        BroadcastHelper.sendBroadcast(mContext, intent);
        return "success";
    }

    private void addDefaultFlag(Intent intent) {
        if (intent.getFlags() == 0) {
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intent.addFlags(flags);
        }
    }

    private Intent getLaunchIntentForPackage(String packageName) {
        // PackageManager returns null when the package has no launcher activity.
        return mContext.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    private void dismissKeyguard() {
        Log.d(TAG, "dismissKeyguard()");
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // Reached from mScreenHandler once the screen is on; the dismissal goes through
        // WindowManagerFactory's window manager.
        WindowManagerFactory.get().dismissKeyguard(km);
    }

    private boolean shouldShowInCover() {
        // A secure keyguard always gives false; otherwise true only when cover support is enabled
        // and the cover is closed.
        if(mKeyguardManager.isKeyguardSecure()) {
            //what do we do on the lockscreen?
            Log.i(TAG, "the keyguard is secured");
            return false;
        }

        if ( SAContextSystemRes.FLAG_SUPPORT_SVIEW_COVER_V2) {
            if (SAContextProviderImpl.isCoverOpen()) {
                Log.d(TAG, "cover is opened");
                return false;
            } else {
                Log.d(TAG, "cover is closed");
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * WakeLock class used to manage wake lock state from Context.
     */
    private static class WakeLock {

        /**
         * Static, so one lock is shared by every manager instance; all three methods synchronize
         * on the class.
         */
        private static PowerManager.WakeLock sWakeLock;

        static synchronized void acquire(Context context) {
            // Releasing a held lock first means at most one wake lock from this class is held at a
            // time.
            if (sWakeLock != null && sWakeLock.isHeld()) {
                sWakeLock.release();
            }

            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

                // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at once; the timed
                // acquire below lets it expire after 5000 ms even if release is never called.
                sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "SAContextManager");

            // 5 sec
            sWakeLock.acquire(5000);

            Log.d(TAG,"wake lock");
        }

        static synchronized void release() {
            if (sWakeLock != null) {
                if (sWakeLock.isHeld()) {
                    sWakeLock.release();
                }
                // Nulling the field lets a later acquire start fresh and makes repeated release
                // calls do nothing.
                sWakeLock = null;
            }
        }

        static synchronized boolean isScreenon(Context context) {
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        }
    }

}
