/*
 * Decides when to post a notification asking the user to install or update the health app, and
 * builds the store intent that the notification opens. doAction loads the shared preferences,
 * reads when the first such notification appeared and how many have appeared, and lets
 * isAvailableNoti decide. showNotification then posts the notification and clears both state
 * flags; for SOURCE_FEATURE_BACKWARD it also records the first time and bumps the count. The
 * Upgrade flag chooses update wording over install wording. getInstalledStore and getIntent share
 * the store indices of mStoreList, whose order also sets the lookup priority.
 */
package com.samsung.accessory.goproviders.shealthproviders.upgrade;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.upgrade.AppStateManager.StateManager;
import com.samsung.accessory.goproviders.shealthproviders.upgrade.AppStateManager.StateType;
import com.samsung.accessory.goproviders.shealthproviders.util.BrandNameUtils;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UpgradeManager implements StateManager {
    private static final String TAG = "SHealth_Provider - " + UpgradeManager.class.getSimpleName();

    /**
     * Set through setState and read by showNotification via AppStateManager; both are cleared
     * after a notification is posted or refused.
     */
    private boolean mStateUpgrade;
    private boolean mStateInstall;
    private Context mAppContext = null;
    private OnAppUpdateListener mUiListener;

    public static String COUNT_NOTI_OCCURRED = "health_noti_count";
    private static String FIRST_NOTI_OCCURRED = "health_noti_time";

    /**
     * Static, so every instance shares the preferences last assigned by doAction, isAvailableNoti
     * or showNotification.
     */
    private static SharedPreferences mSharedPrefs;
    private final Object mSharedPrefsLockObject = new Object();
    /**
     * Count read in doAction and reused by showNotification to decide whether to store the first
     * time and which count to write.
     */
    private int mNotiCount;
    public static final int NOTI_MAX_COUNT = 4;
    public static final int SOURCE_FEATURE_BACKWARD = 500;
    public static final int SOURCE_FEATURE_VOLT = 501;
    /**
     * Four thresholds in milliseconds, filled once by the first constructor; the gap at index i
     * allows notification number i + 2.
     */
    private static ArrayList<Long> mDurationList = new ArrayList<Long>();

    /**
     * a week
     */
    private static final long DURATION_FOR_NOTI_0 = 604800000L;

    /**
     * 2 weeks
     */
    private static final long DURATION_FOR_NOTI_1 = 1209600000L;

    /**
     * 4 weeks
     */
    private static final long DURATION_FOR_NOTI_2 = 2419200000L;

    /**
     * 30 days
     */
    private static final long DURATION_FOR_NOTI_3 = 2592000000L;

    /**
     * Will display the notification with this ID
     */
    private static final int UNIQUE_NUMBER_FOR_NOTI = 9658;

    /**
     * Responses for the request
     */
    public static final String RSP_NO_ID = "0";
    public static final String RSP_NOT_UPDATABLE = "1";
    public static final String RSP_UPDATABLE = "2";
    public static final String RSP_INVALID = "4";

    public static class STORE {
        public static final String PKG_GALAXY_APPS = "com.sec.android.app.samsungapps";
        public static final String PKG_GALAXY_APPS_MAIN = "com.sec.android.app.samsungapps.Main";
        public static final String PKG_GOOGLE_PLAY = "com.android.vending";
        public static final String PKG_CN_360_STORE = "com.qihoo.appstore";
        public static final String PKG_CN_BAIDU = "com.baidu.appsearch";
        public static final String PKG_CN_QQ = "com.tencent.android.qqdownloader";

        public static final int IDX_GALAXY_APPS = 0;
        public static final int IDX_GOOGLE_PLAY = 1;
        public static final int IDX_CN_360_STORE = 2;
        public static final int IDX_CN_BAIDU = 3;
        public static final int IDX_CN_QQ = 4;

        public static final int IDX_NO_AVAILABLE_STORE = -1;
    }

    public static String SHEALTH_VERSION = "";
    /**
     * Index order matches the STORE.IDX_ constants, so getInstalledStore returns an index that
     * getIntent understands, and earlier entries win when several stores are installed.
     */
    public static ArrayList<String> mStoreList = new ArrayList<String>();
    PackageManager mPackageManager = null;

    public UpgradeManager(Context appContext) {
        WLOG.i(TAG, "UpgradeManager(Context appContext)");
        mAppContext = appContext;

        // The lists are static, so only the first instance fills them; later constructors see a
        // non-empty list and skip this.
        if (mDurationList != null && mDurationList.size() == 0) {
            mDurationList.add(0, DURATION_FOR_NOTI_0);
            mDurationList.add(1, DURATION_FOR_NOTI_1);
            mDurationList.add(2, DURATION_FOR_NOTI_2);
            mDurationList.add(3, DURATION_FOR_NOTI_3);
        }

        if (mStoreList != null && mStoreList.size() == 0) {
            mStoreList.add(STORE.IDX_GALAXY_APPS, STORE.PKG_GALAXY_APPS);
            mStoreList.add(STORE.IDX_GOOGLE_PLAY, STORE.PKG_GOOGLE_PLAY);
            mStoreList.add(STORE.IDX_CN_360_STORE, STORE.PKG_CN_360_STORE);
            mStoreList.add(STORE.IDX_CN_BAIDU, STORE.PKG_CN_BAIDU);
            mStoreList.add(STORE.IDX_CN_QQ, STORE.PKG_CN_QQ);
        }
    }

    /**
     * Only one listener is held; a new registration replaces the previous one.
     */
    public void registerAppUpdateListener(OnAppUpdateListener l) {
        WLOG.i(TAG, "registerAppUpdateListener(OnAppUpdateListener l)");
        if (mUiListener != null) {
            mUiListener = null;
        }
        mUiListener = l;
    }

    public void unregisterAppUpdateListener() {
        WLOG.i(TAG, "unregisterAppUpdateListener()");
        mUiListener = null;
    }

    @Override
    public boolean getState(StateType type) {
        boolean state = false;

        switch (type) {
        case Upgrade:
            state = mStateUpgrade;
            WLOG.i(TAG, "Upgrade Scenario getState() state = " + state);
            break;
        case Install:
            state = mStateInstall;
            WLOG.i(TAG, "Install Scenario getState() state = " + state);
            break;
        default:
            break;
        }
        return state;
    }

    @Override
    public void setState(StateType type, boolean state) {
        switch (type) {
        case Upgrade:
            WLOG.i(TAG, "Upgrade Scenario : " + state);
            mStateUpgrade = state;
            break;
        case Install:
            WLOG.i(TAG, "Install Scenario : " + state);
            mStateInstall = state;
            break;
        default:
            break;
        }
    }

    @Override
    public void doAction(Context context, int requestCode) {
        // Prefers the preferences object already held by IntentDataConnection and falls back to
        // the default preferences of the given context.
        synchronized (mSharedPrefsLockObject) {
            if (IntentDataConnection.mSharedPreferences == null) {
                WLOG.i(TAG, "IntentDataConnection.mSharedPreferences is null");
                mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                mSharedPrefs = IntentDataConnection.mSharedPreferences;
            }
        }

        // Get the first point when noti occurred briefly
        // If it's invalid value, return 0
        long firstTime = mSharedPrefs.getLong(FIRST_NOTI_OCCURRED, 0);
        WLOG.i(TAG, "First noti time : " + firstTime);
        // Get count of noti briefly
        // If it's invalid value, return 0
        mNotiCount = mSharedPrefs.getInt(COUNT_NOTI_OCCURRED, 0);

        // Check whether this scenario can show notification
        // If it can, display noti && update Shared Preference
        if (isAvailableNoti(firstTime, mNotiCount)) {
            // Passing SOURCE_FEATURE_BACKWARD makes showNotification update the stored first time
            // and count afterwards.
            showNotification(context, requestCode, SOURCE_FEATURE_BACKWARD);
        } else {
            WLOG.i(TAG, "notification cannot be showed!");
            // A refused notification still clears both flags, the same as a shown one.
            AppStateManager.getInstance().setState(StateType.Upgrade, false);
            AppStateManager.getInstance().setState(StateType.Install, false);
        }
    }

    /**
     * Allows the first notification at once, then later ones only inside fixed windows after the
     * first: count 1 needs a gap of 7 to under 14 days, count 2 needs 14 to under 28, and count 3
     * needs 28 to under 30. At count 4, or after 30 days, nothing more is shown.
     */
    private boolean isAvailableNoti(long firstTime, int count) {
        // First, check the first time if invalid
        if (firstTime == 0 || count == 0) {
            WLOG.i(TAG, "isAvailableNoti(), firstTime");
            return true;
        }

        synchronized (mSharedPrefsLockObject) {
            if (mSharedPrefs == null) {
                mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
            }
        }

        // Second, check the maximum duration before noti
        long currentTime = System.currentTimeMillis();
        long gap = (currentTime - firstTime);
        // A first time later than now, or a gap beyond 30 days, ends the notifications.
        if (gap < 0 || gap > DURATION_FOR_NOTI_3) {
            return false;
        }

        // Third, check the dash of occurrence point of noti with count
        int size = mDurationList.size();
        // Scans from the largest threshold down, so the first match is the largest threshold the
        // gap has passed. Example: count 2 and a gap of 20 days skip 30 and 28 days, match 14 days
        // at i = 1, and 2 == i + 1 returns true.
        for (int i = size - 1; i >= 0; i--) {
            if (gap >= mDurationList.get(i)) {
                if (count < NOTI_MAX_COUNT) {
                    if (count == i + 1) {
                        WLOG.i(TAG, "isAvailableNoti(), count : " + count);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        // Reached when the gap is under 7 days.
        return false;
    }

    /**
     * Returns up to 128 bytes of /system/version as text in the platform default charset. It
     * returns an empty string when the file is missing, cannot be opened or cannot be read; an
     * error while closing is thrown to the caller.
     */
    private static String readModelCMCC() throws IOException {
        String targetModelName = "";
        File versionFile = new File("/system/version");
        if (versionFile.isFile()) {
            byte[] bytes = new byte[128];
            InputStream instream;
            try {
                instream = new FileInputStream(versionFile);
            } catch (FileNotFoundException e) {
                WLOG.i(TAG, "readModelCMCC exception occures: " + e);
                return "";
            }
            try {
                int nread = instream.read(bytes);
                if (nread > 0) {
                    targetModelName = new String(bytes, 0, nread);
                }
            } catch (Exception e) {
                WLOG.i(TAG, "readModelCMCC exception occures: " + e);
                targetModelName = "";
            } finally {
                instream.close();
            }
        } else {
            targetModelName = "";
        }
        return targetModelName;
    }

    public synchronized void showNotification(Context context, int requestCode, int source) {
        WLOG.i(TAG, "showNotification() source : " + source);

        if (context == null) {
            WLOG.e(TAG, "context is null");
            return;
        }

        // With no store the toast is shown but the notification is still posted; getIntent(-1)
        // matches no case, so its intent names no target.
        if (requestCode == -1) {
            Toast.makeText(context, "There is no available store", Toast.LENGTH_SHORT).show();
            WLOG.i(TAG, "No installed store");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.quickpanel_sub_ic_app);
        builder.setWhen(System.currentTimeMillis());
        // Notification channels exist from API 26, so the channel id is only set there.
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }

        String name = BrandNameUtils.getAppName();
        // Returning here skips posting and leaves both flags and the stored count unchanged.
        if (name == null) {
            WLOG.e(TAG, "App name is null");
            return;
        }
        builder.setContentTitle(name);

        // The Upgrade flag selects update wording, otherwise install wording. Within each, an app
        // name equal to actionbar_title_shealth picks the alternate string, which is formatted
        // with GearTypeFinder.fixedName.
        if (AppStateManager.getInstance() != null && AppStateManager.getInstance().getState(StateType.Upgrade)) {
            int strRid = R.string.update_samsung_health;
            if(name.equals(context.getResources().getString(R.string.actionbar_title_shealth))) {
                strRid = R.string.update_Shealth;
            }else {
                strRid = R.string.update_samsung_health;
            }

            String msg = String.format(context.getString(strRid), GearTypeFinder.fixedName);

            builder.setContentText(String.format(context.getString(strRid), GearTypeFinder.fixedName));
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        } else {
            int strRid = R.string.install_samsung_health;
            if(name.equals(context.getResources().getString(R.string.actionbar_title_shealth))) {
                strRid = R.string.install_Shealth;
            }else {
                strRid = R.string.install_samsung_health;
            }

            String msg = String.format(context.getString(strRid), GearTypeFinder.fixedName);

            builder.setContentText(String.format(context.getString(strRid), GearTypeFinder.fixedName));
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        }
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

        Intent intent = getIntent(requestCode);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification updates the extras
        // of the same pending intent rather than creating another.
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);

        /**
         * Noti with builder arguments
         */
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes a new notification replace an earlier one still on screen.
        manager.notify(UNIQUE_NUMBER_FOR_NOTI, builder.build());

        WLOG.i(TAG, "Showing notification!");

        // Both flags are cleared once shown, so the next notification uses the install wording
        // unless Upgrade is set again.
        AppStateManager.getInstance().setState(StateType.Upgrade, false);
        AppStateManager.getInstance().setState(StateType.Install, false);

        // Other sources, such as SOURCE_FEATURE_VOLT, post without touching the stored first time
        // or count.
        if (source == SOURCE_FEATURE_BACKWARD) {
            synchronized (mSharedPrefsLockObject) {
                if (mSharedPrefs == null) {
                    WLOG.i(TAG, "mSharedPreferences is null");
                    mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                }
            }

            // mNotiCount holds the value doAction read. The first time is stored only with the
            // first notification, so later windows are measured from it; for example, count 0
            // stores now and writes count 1.
            if (mNotiCount == 0) {
                // Update first occured time
                mSharedPrefs.edit().putLong(FIRST_NOTI_OCCURRED, System.currentTimeMillis()).apply();
            }

            // Update count of noti
            mSharedPrefs.edit().putInt(COUNT_NOTI_OCCURRED, mNotiCount + 1).apply();
        }
    }

    public Intent getIntent(int requestCode) {

        WLOG.i(TAG, "getIntent() storeType : " + requestCode);

        // An unknown request code, including -1, falls through every case and leaves only
        // FLAG_ACTIVITY_NEW_TASK set.
        Intent intent = new Intent();
        switch (requestCode) {
        case STORE.IDX_GALAXY_APPS:
            // The Galaxy Store is opened by explicit component, with extras naming the health
            // package; the other stores get a market details URI restricted to their own package.
            intent.setComponent(new ComponentName(STORE.PKG_GALAXY_APPS, STORE.PKG_GALAXY_APPS_MAIN));
            intent.setPackage(STORE.PKG_GALAXY_APPS);
            intent.putExtra("directcall", true);
            intent.putExtra("CallerType", 1);
            intent.putExtra("GUID", "com.sec.android.app.shealth");
            break;
        case STORE.IDX_GOOGLE_PLAY:
            intent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
            intent.setPackage(STORE.PKG_GOOGLE_PLAY);
            break;
        case STORE.IDX_CN_360_STORE:
            intent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
            intent.setPackage(STORE.PKG_CN_360_STORE);
            break;
        case STORE.IDX_CN_BAIDU:
            intent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
            intent.setPackage(STORE.PKG_CN_BAIDU);
            break;
        case STORE.IDX_CN_QQ:
            intent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
            intent.setPackage(STORE.PKG_CN_QQ);
            break;
		}

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WLOG.i(TAG, "getIntent() intent : " + intent.toString());
        return intent;
    }

    public int getInstalledStore() {
        WLOG.i(TAG, "getInstalledStore()");

        // Fetched lazily from the context given to the constructor.
        if (mPackageManager == null) {
            mPackageManager = mAppContext.getPackageManager();
        }
        for (int i = 0; i < mStoreList.size(); i++) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package; it is logged
                // and the scan goes on to the next store.
                if (mPackageManager.getPackageInfo(mStoreList.get(i), 0) != null) {
                    return i;
                }
            } catch (PackageManager.NameNotFoundException exception) {
                WLOG.e(TAG, exception.toString());
            }
        }
        // -1 when none of the five stores is installed.
        return STORE.IDX_NO_AVAILABLE_STORE;
    }

    public interface OnAppUpdateListener {
        /**
         * Give information for update or install used in
         * {@link AppStateManager}
         *
         * @param flag true if result is update have or install
         * @param installedmStore
         *            information of store for update or install
         */
        void onResult(boolean flag, int installedmStore);
    }
}
