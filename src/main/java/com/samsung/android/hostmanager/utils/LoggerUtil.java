/*
 * Sends feature-usage log records as broadcasts to a context-provider package. insertLog sends one
 * record immediately, but only when that provider's version code is 2 or more; it prefixes the
 * extra with a short tag derived from the last connected device type. The nested Builder sends a
 * single record with buildAndSend. It can also queue records in a static list with saveBuilder and
 * send them all in one multi-record broadcast with sendBuilderList. Both paths send only when the
 * device supports survey logging.
 */
package com.samsung.android.hostmanager.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;

public class LoggerUtil {
    private static final String TAG = LoggerUtil.class.getSimpleName();

    private static final String ACTION_LOGGING = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";
    private static final String EXTRA_DATA = "data";
    private static final String LOGGER_PACKAGE = "com.samsung.android.providers.context";


    public static void insertLog(Context context, String key) {
        insertLog(context,key, null, null);
    }

    public static void insertLog(Context context, String key, String extra) {
        insertLog(context, key, extra, null);
    }

    public static void insertLog(Context context, String key, String extra, String value) {

        // getVersionOfContextProviders returns -1 when the provider package is missing, so logging
        // is skipped silently in that case and for version codes 0 and 1.
        if(getVersionOfContextProviders(context)<2){
            return;
        }

        try{
            ContentValues cv = new ContentValues();
            cv.put("app_id", context.getPackageName());
            cv.put("feature", key);
            String last_type = Settings.System.getString(context, "last_connnected_device_type", "");
            last_type = findGearPrefix(last_type);

            if (!TextUtils.isEmpty(extra)) {
                // Example: a last type mapped to "Pop/" with extra "x" gives "Pop/x". With no
                // extra, only the tag is stored, and it may be "".
                extra = last_type + extra;
            } else{
                extra = last_type;
            }
            cv.put("extra", extra);

            if (value != null) {
                cv.put("value", value);
            }

            Intent logIntent = new Intent(ACTION_LOGGING);
            logIntent.setPackage(LOGGER_PACKAGE);
            logIntent.putExtra(EXTRA_DATA, cv);

            BroadcastHelper.sendBroadcast(context, logIntent);
        }catch(Exception e){
            // Any failure while building or sending is logged and swallowed, so callers never see
            // an exception.
            Log.e(TAG, "Error while using insertLog");
            Log.e(TAG, e.toString());
        }
    }

    private static String findGearPrefix(String device) {
        // Only five exact, case-sensitive type names map to a tag; any other value, including "",
        // yields "".
        if("Galileo".equals(device) || "Galaxy Watch".equals(device) || "Gear S4".equals(device)) {
            return "S4/";
        } else if("Gear POP".equals(device) || "Gear Sport".equals(device)) {
            return "Pop/";
        } else {
            return "";
        }
    }

    public static int getVersionOfContextProviders(Context context){
        int versionCode = -1;
        try {
            PackageInfo provider = context.getPackageManager().getPackageInfo(LOGGER_PACKAGE, PackageManager.GET_META_DATA);
            versionCode = provider.versionCode;
        } catch (PackageManager.NameNotFoundException ignore) {
            Log.d(TAG,"Could not find ContextProvider");
        }
        return versionCode;
    }

    /**
     * [Use]
     * 1. setAppId()개별 LoggerUtil에서 나누어 getPackage().
     * 2. saveBuilder()
     * LoggerUtil.Builder(mContext, "app_theme").setOnOffValue(true).saveBuilder();
     * LoggerUtil.Builder(mContext, "app_contacts").setValue(3).saveBuilder();
     *
     * 3. sendBuilderList();
     */
    public static class Builder {
        private static final int OFF = 0;
        private static final int ON = 1000;
        private static final String ACTION_MULTI_JSON = "com.samsung.android.providers.context.log.action.USE_MULTI_APP_FEATURE_SURVEY";

        private Context mContext;
        private String mFeature;
        private String mExtra;
        /**
         * This field is static, so one app id is shared by all builders. It stays null until
         * setAppId runs on some instance, and saveBuilder stores whatever value it holds.
         */
        private static String mAppId;
        private long mValue;
        /**
         * A static queue shared by all builders in the process: saveBuilder appends to it, and
         * sendBuilderList sends it and clears it.
         */
        private static ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();

        /* check the feature is supported or not before creating builder */
        private static final boolean SUPPORT_LOGGING = SharedCommonUtils.isSamsungDevice() && FloatingFeatureFactory.get().getEnableStatus("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE");

        public Builder(Context context, String key) {
            mContext = context;
            mFeature = key;
            // -1 marks "no value", so saveBuilder and build leave out the "value" key unless a
            // setter stores 0 or more.
            mValue = -1;
            mExtra = null;
        }

        /**
         * This form sets only the context, which is all that setAppId and sendBuilderList read.
         * mFeature and mExtra stay null, and mValue keeps its default of 0.
         */
        public Builder(Context context) {
            mContext = context;
        }

        /* value is ON(1000) or OFF(0) */
        public Builder setOnOffValue(boolean isOn) {
            mValue = isOn ? ON : OFF;
            return this;
        }

        public Builder setExtra(String extra) {
            mExtra = extra;
            return this;
        }

        public Builder setValue(long value) {
            mValue = value;
            return this;
        }

        /**
         * Only queues the record, and only when logging is supported. Nothing is sent until sendBuilderList.
         */
        public Builder saveBuilder() {
            if (!SUPPORT_LOGGING) return this;
            ContentValues contentValues = new ContentValues();
            contentValues.put("app_id", mAppId);
            contentValues.put("feature", mFeature);
            if (mExtra != null) {
                contentValues.put("extra", mExtra);
            }
            // OFF is 0, so setOnOffValue(false) still records a value.
            if (mValue >= 0) {
                contentValues.put("value", mValue);
            }
            cvs.add(contentValues);
            return this;
        }

        public void setAppId() {
            mAppId = mContext.getPackageName();
        }

        /**
         * Takes the package name directly rather than using mAppId, and does not check
         * SUPPORT_LOGGING; buildAndSend adds that check.
         */
        public Intent build() {
            Intent logIntent = new Intent(ACTION_LOGGING);
            logIntent.setPackage(LOGGER_PACKAGE);

            String appId = mContext.getPackageName();
            ContentValues contentValues = new ContentValues();
            contentValues.put("app_id", appId);
            contentValues.put("feature", mFeature);
            if (mExtra != null) {
                contentValues.put("extra", mExtra);
            }
            if (mValue >= 0) {
                contentValues.put("value", mValue);
            }

            logIntent.putExtra(EXTRA_DATA, contentValues);
            return logIntent;
        }

        public void buildAndSend() {
            // SUPPORT_LOGGING is fixed when Builder is first loaded, so a change in device support
            // is not seen later in the process.
            if(!SUPPORT_LOGGING) return;
            BroadcastHelper.sendBroadcast(mContext, build());
        }

        public void sendBuilderList() {
            Log.d(TAG, "sendBuilderList() starts, support feature : "+SUPPORT_LOGGING+", values : "+cvs.size());
            if(SUPPORT_LOGGING) {
                Intent logIntent = new Intent();
                logIntent.setAction(ACTION_MULTI_JSON);
                // toArray with a zero-length array copies the queue into a ContentValues[] of
                // matching size. Example: three saved builders produce one broadcast carrying
                // three records.
                logIntent.putExtra(EXTRA_DATA, cvs.toArray(new ContentValues[0]));
                logIntent.setPackage(LOGGER_PACKAGE);
                BroadcastHelper.sendBroadcast(mContext, logIntent);
                // The queue is cleared only after sending. When logging is unsupported,
                // saveBuilder never queued anything, so the queue stays empty.
                cvs.clear();
            }
        }

    }

}
