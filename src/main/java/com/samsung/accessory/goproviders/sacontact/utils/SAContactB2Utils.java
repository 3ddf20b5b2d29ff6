package com.samsung.accessory.goproviders.sacontact.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacontact.db.SAContactDBManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class SAContactB2Utils {
    private static final String TAG = "SAContactUtils";
    private static int sSDK;
    private static boolean sIsInitialized;
    private static double mGearOSVersion = 1000;
    private static SharedPreferences sPrefs;
    private static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";
    public static final int JB43_SDK = 18;
    public static final String CONTACTS_SHARED_PREFERENCE = "contacts_shared_preference";
    public static final String CONTACTS_DEFAULT_ACCOUNT = "contacts_default_account_preference";
    private static final String SYNC_DEFAULT_ACCOUNT_COMPLETED = "sync_default_account_completed";
    private static final String SYNC_COMPLETED = "1";
    public static final String NO_DEFAULT_ACCOUNT = "EMPTY";
    public static final String SA_LOGGING_SETTING_SCREEN_ID = "609";
    public static final String SA_LOGGING_SETTING_SELECT_LOCATION = "6028";
    public static final String SA_LOGGING_SETTING_SAVE_CONTACTS_LOCATION = "6030";
    public static final String SA_LOGGING_SETTING_ADD_ACCOUNT = "6029";
    public static final String SA_LOGGING_SETTING_UPBUTTON = "1000";
    public static final int FAKE_QUERY_CNT = 30;
    private static String sPackageName;
    private static final String GEARO_NAME = "com.samsung.android.gearoplugin";
    private static final double GEAR_OS_VERSION_4_0 = 4.0;
    private static final String PREF_VALUE_NOT_EXIST = "NOT_EXIST";
    private static final Uri DEFAULT_STORAGE_URI = Uri.parse("content://com.samsung.android.provider.contacts.defaultstorage/getdefaultstorage");
    private static final String STRINGIFY_SEPARATOR = "\u0001";
    private static final Pattern STRINGIFY_SEPARATOR_PAT = Pattern.compile(Pattern.quote(STRINGIFY_SEPARATOR));
    private static boolean isFOTATo40 = false;

    // Build type
    private static boolean sEngineerBinary = false;

    public static final class AccountType {

        public static final String DEVICE = "vnd.sec.contact.phone";
        public static final String SAMSUNG = "com.osp.app.signin";
        public static final String GOOGLE = "com.google";
        public static final String EXCHANGE_AOSP = "com.android.exchange";
        public static final String EXCHANGE_GOOGLE = "com.samsung.android.exchange";
        public static final String EXCHANGE_GOOGLE_GM = "com.google.android.gm.exchange";
        public static final String SHAREPOINT = "com.android.sharepoint";
        public static final String TMOACCOUNT = "vnd.tmobileus.contact.phone";
        public static final String SEVEN = "com.seven.Z7.work";
        public static final String DOCOMO = "com.android.nttdocomo";
        public static final String AUID = "com.kddi.ast.auoneid";

    }

    private static void initialize() {
        sSDK = android.os.Build.VERSION.SDK_INT;
        if (null != HMApplication.getAppContext()) {
            sPackageName = HMApplication.getAppContext().getApplicationContext().getPackageName();
            SAContactB2LogUtil.secI(TAG, "initialize sPackageName = " + sPackageName);
            if (FileEncryptionUtils.isUserUnlocked(HMApplication.getAppContext().getApplicationContext())) {
                sPrefs = HMApplication.getAppContext().getApplicationContext()
                        .getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
                sIsInitialized = true;
            }
        }

        try {
            sEngineerBinary = Build.TYPE.equals("eng");
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "get Build.Type fail e :  " + e.getMessage());
        }
        registerPrefValueSALog(CONTACTS_SHARED_PREFERENCE, SA_LOGGING_SETTING_SAVE_CONTACTS_LOCATION);
    }

    public static int getSDK() {
        if (!sIsInitialized)
            initialize();
        return sSDK;
    }

    public static boolean isSamsungDevice() {
        if (isSamsungGEDModel()) {
            return false;
        }
        return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }

    private static boolean isSamsungGEDModel() {
        String model = Build.MODEL;
        if (model != null) {
            if (model.contains("SM-G900FG") || model.contains("GT-I9505G")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the SDK level is below 18.
     */
    public static boolean isAndroidVersionBelow18() {
        return Build.VERSION.SDK_INT < 18;
    }

    public static ArrayList<File> SortFiles(String path) {
        File file = null;
        ArrayList<File> list = new ArrayList<File>();
        SAContactB2LogUtil.secI(TAG, "Utils SortFiles: " + path);
        try {
            file = new File(path);
            if (file.exists()) {
                File files[] = file.listFiles();
                if (files != null) {
                    FilesComparer fileComparer[] = new FilesComparer[files.length];
                    for (int i = 0; i < files.length; ++i) {
                        fileComparer[i] = getFilesComparer(files[i]);
                    }
                    Arrays.sort(fileComparer);
                    for (int i = 0; i < fileComparer.length; i++) {
                        list.add(fileComparer[i].file);
                        SAContactB2LogUtil.secI(TAG, i + " : " + fileComparer[i].file.getName());
                    }
                }
            }
        } catch (ClassCastException e) {
            SAContactB2LogUtil.secE(TAG, "Exception ClassCastException: " + e.getMessage());
        }
        return list;
    }

    private static class FilesComparer implements Comparable<FilesComparer> {
        File file;
        long timeStamp;

        public FilesComparer(File file) {
            this.file = file;
            this.timeStamp = file.lastModified();
            SAContactB2LogUtil.secI(TAG, file.getName() + ", " + this.timeStamp);
        }

        @Override
        public int compareTo(final FilesComparer another) {
            return timeStamp < another.timeStamp ? -1 : timeStamp > another.timeStamp ? 1 : 0;
        }
    }

    public static FilesComparer getFilesComparer(File file) {
        return new FilesComparer(file);
    }

    /**
     * Returns true when the SDK level is above 20.
     */
    public static boolean isAPIVersionMoreThen20() {
        return Build.VERSION.SDK_INT > 20;
    }

    /**
     * SDK for Android 5.1.x version is 22.
     */
    public static boolean isAPIVersionMoreThen22() {
        return Build.VERSION.SDK_INT > 22;
    }

    public static void cancelMissedCallNotificationsAboveL(Context mContext) {
        TelecomManager tm = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
        tm.cancelMissedCallsNotification();
    }

    /**
     * Get AccountList
     */
    public static List<AccountItem> getAccountList(Context context) {

        if (context == null) {
            SAContactB2LogUtil.secE(TAG, "getAccountList context is NULL");
            return null;
        }

        long starttime = System.nanoTime();

        AccountManager accountManager = AccountManager.get(context);
        Account[] allAccounts = accountManager.getAccounts();
        AuthenticatorDescription[] rawAuthenticators = accountManager.getAuthenticatorTypes();
        List<AccountItem> contactWritableAccounts = new ArrayList<AccountItem>();
        String mFirstAccountName = null;
        String mFirstAccountType = null;
        int cursorCount = -1;
        AccountItem firstAccount = new AccountItem();

        // Device
        if (SAContactB2Utils.isSamsungDevice()) {
            mFirstAccountName = AccountType.DEVICE;
            mFirstAccountType = AccountType.DEVICE;
            firstAccount.accountName = mFirstAccountName;
            firstAccount.accountType = mFirstAccountType;
            firstAccount.accountLabel = context.getString(R.string.account_phone);
            contactWritableAccounts.add(firstAccount);

        } else {
            Cursor first_cursor = context.getContentResolver().query(ContactsContract.Settings.CONTENT_URI,
                        new String[] { ContactsContract.Settings.ACCOUNT_NAME, ContactsContract.Settings.ACCOUNT_TYPE },
                        null, null, null);
            if (first_cursor != null) {
                cursorCount = first_cursor.getCount();
                if (cursorCount > 0) {
                    first_cursor.moveToFirst();
                    mFirstAccountName = first_cursor.getString(
                            first_cursor.getColumnIndex(ContactsContract.Settings.ACCOUNT_NAME));
                    mFirstAccountType = first_cursor.getString(
                            first_cursor.getColumnIndex(ContactsContract.Settings.ACCOUNT_TYPE));
                    SAContactB2LogUtil.secI(TAG, "getAccountList firstAccountName =" + mFirstAccountName);
                    SAContactB2LogUtil.secI(TAG, "getAccountList firstAccountType =" + mFirstAccountType);
                    boolean bAccountType = isGEDDeviceAccount(mFirstAccountType);
                    if (bAccountType) {
                        SAContactB2LogUtil.secI(TAG, "getAccountList do not make OEM");
                    } else {
                        firstAccount.accountName = mFirstAccountName;
                        firstAccount.accountType = mFirstAccountType;
                        firstAccount.accountLabel = context.getString(R.string.account_phone);
                        contactWritableAccounts.add(firstAccount);
                    }
                } else {
                    SAContactB2LogUtil.secI(TAG, "Cursor count is Zero");
                }
                first_cursor.close();
            }
        }

        for (Account account : allAccounts) {
            AuthenticatorDescription authDesc = findAuthenticator(rawAuthenticators, account.type);
            if (authDesc == null) {
                SAContactB2LogUtil.secW(TAG, "No authenticator found for " + "type=" + account.type + ", ignoring it.");
                continue;
            }

            if (SAContactB2Utils.isSamsungDevice()) {
                if (isSamsungDeviceAccount(account.type)) {
                    AccountItem item = new AccountItem();
                    final CharSequence accounttext = getResourceText(context, authDesc.packageName,
                            authDesc.labelId, account.type);

                    if (accounttext != null) {
                        item.accountLabel = accounttext.toString();
                    } else {
                        item.accountLabel = null;
                    }
                    item.accountName = account.name;
                    item.accountType = account.type;
                    contactWritableAccounts.add(item);
                }
            } else {
                boolean bAccountType = isGEDDeviceAccount(account.type);
                if (bAccountType) {
                    AccountItem item = new AccountItem();
                    final CharSequence accounttext = getResourceText(context, authDesc.packageName,
                            authDesc.labelId, account.type);

                    if (accounttext != null) {
                        item.accountLabel = accounttext.toString();
                    } else {
                        item.accountLabel = null;
                    }
                    item.accountName = account.name;
                    item.accountType = account.type;
                    contactWritableAccounts.add(item);
                }
            }
        }

        if ((cursorCount == 0) && (contactWritableAccounts.isEmpty())) {
            SAContactB2LogUtil.secI(TAG, "getAccountList firstAccount is NULL");
            mFirstAccountName = null;
            mFirstAccountType = null;
            firstAccount.accountName = mFirstAccountName;
            firstAccount.accountType = mFirstAccountType;
            firstAccount.accountLabel = context.getString(R.string.account_phone);
            contactWritableAccounts.add(firstAccount);
        }

        for (int i = 0; i < contactWritableAccounts.size(); i++) {
            SAContactB2LogUtil.secI(TAG, "contactWritableAccounts(" + i + ")="
                    + contactWritableAccounts.get(i).accountName + ", "
                    + contactWritableAccounts.get(i).accountType + ", "
                    + contactWritableAccounts.get(i).accountLabel);
        }

        long endtime = (int) (System.nanoTime() - starttime) / 1000000;
        SAContactB2LogUtil.secI(TAG, "Total time = " + endtime + "ms");

        return contactWritableAccounts;
    }

    // Samsung mobile models
    private static boolean isSamsungDeviceAccount(String mAccountType) {

        if (AccountType.GOOGLE.equals(mAccountType)) {
            return true;
        } else if (AccountType.EXCHANGE_AOSP.equals(mAccountType) || AccountType.EXCHANGE_GOOGLE.equals(mAccountType)
                || AccountType.EXCHANGE_GOOGLE_GM.equals(mAccountType)) {
            return true;
        } else if (AccountType.SHAREPOINT.equals(mAccountType)) {
            return true;
        } else if (AccountType.TMOACCOUNT.equals(mAccountType)) {
            return true;
        } else if (AccountType.SEVEN.equals(mAccountType)) {
            return true;
        } else if (AccountType.SAMSUNG.equals(mAccountType)) {
            return true;
        } else if (AccountType.DOCOMO.equals(mAccountType)) {
            return true;
        } else if (AccountType.AUID.equals(mAccountType)) {
            return true;
        }

        return false;
    }

    // G Edition models

    private static boolean isGEDDeviceAccount(String mAccountType) {

        if (AccountType.GOOGLE.equals(mAccountType)) {
            return true;
        } else if (AccountType.EXCHANGE_AOSP.equals(mAccountType) || AccountType.EXCHANGE_GOOGLE.equals(mAccountType)
                || AccountType.EXCHANGE_GOOGLE_GM.equals(mAccountType)) {
            return true;
        }
        return false;
    }

    private static AuthenticatorDescription findAuthenticator(AuthenticatorDescription[] authenticators,
            String accountType) {

        for (AuthenticatorDescription authenticatorDescription : authenticators) {
            if (accountType.equals(authenticatorDescription.type)) {
                return authenticatorDescription;
            }
        }
        return null;
    }

    private static CharSequence getResourceText(final Context context, final String packageName, final int resId,
            final String defaultValue) {

        if (resId == -1 || packageName == null) {
            if (resId != -1) {
                return context.getText(resId);
            } else {
                return defaultValue;
            }
        }

        final PackageManager packageManager = context.getPackageManager();
        return (packageManager == null) ? null : packageManager.getText(packageName, resId, null);
    }

    public static boolean isPowerSavingMode() {
        SharedPreferences preferences = HMApplication.getAppContext().getSharedPreferences(BNR_HM_SHARED_PREFERENCE,
                Context.MODE_PRIVATE);
        String powerSavingModeStatus = preferences.getString("ups_mode_status_pref", "0");
        int value = Integer.parseInt(powerSavingModeStatus);
        SAContactB2LogUtil.secI(TAG, "isPowerSavingMode value=" + value);
        return value > 1 ? true : false;
    }

    public static class AccountItem {
        public String accountName;
        public String accountType;
        public String accountLabel;

        @Override
        public String toString() {
            return this.accountName + "/" + this.accountType;
        }
    }

    // Phonebook - Save location
    public static void initializeDefaultAccount(Context context) {
        SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount");

        SharedPreferences sharedPrefs = context.getSharedPreferences(CONTACTS_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        if (isSamsungDevice()) {
            String prefKey = sharedPrefs.getString(SYNC_DEFAULT_ACCOUNT_COMPLETED, null);
            if (TextUtils.isEmpty(prefKey) || !SYNC_COMPLETED.equals(prefKey)) {
                readDefaultAccountFromContactsApp(context, sharedPrefs);
            }
        }

        String defaultAccount = sharedPrefs.getString(CONTACTS_DEFAULT_ACCOUNT, NO_DEFAULT_ACCOUNT);
        SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount defaultAccount = " + defaultAccount);
        if (!NO_DEFAULT_ACCOUNT.equals(defaultAccount)) {
            String accountName = null;
            String accountType = null;

            if (!TextUtils.isEmpty(defaultAccount)) {
                StringTokenizer token = new StringTokenizer(defaultAccount, "/");

                if (token.hasMoreElements()) {
                    accountName = token.nextToken();
                }

                if (token.hasMoreElements()) {
                    accountType = token.nextToken();
                }
            }

            if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
                List<AccountItem> accountList = getAccountList(context);

                if (accountList != null) {
                    Iterator<AccountItem> iterator = accountList.iterator();
                    while (iterator != null && iterator.hasNext()) {
                        AccountItem account = iterator.next();
                        if (accountName.equals(account.accountName) && accountType.equals(account.accountType)) {
                            SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount - Find same account");
                            return;
                        }
                    }
                }
            }
        }

        if (isSamsungDevice()) {
            AccountItem device = new AccountItem();
            device.accountType = AccountType.DEVICE;
            device.accountName = AccountType.DEVICE;

            boolean result = sharedPrefs.edit().putString(CONTACTS_DEFAULT_ACCOUNT, device.toString())
                    .commit();
            if (result) {
                updatePrefSALog(context, sharedPrefs, device.accountType);
                SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount DefaultAccount is DEVICE");
            } else {
                SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount Failed to set DefaultAccount");
            }
        } else {
            SAContactB2LogUtil.I(TAG, "initializeDefaultAccount for non-samsung device");

            List<AccountItem> accountItems = getAccountList(context);
            if (accountItems != null && !accountItems.isEmpty()) {
                AccountItem selectedAccountItem = accountItems.get(0);
                for (AccountItem item : accountItems) {
                    if (AccountType.GOOGLE.equals(item.accountType)) {
                        selectedAccountItem = item;
                        break;
                    }
                }

                if (selectedAccountItem != null) {
                    boolean result = sharedPrefs.edit()
                            .putString(CONTACTS_DEFAULT_ACCOUNT, selectedAccountItem.toString())
                            .commit();
                    if (result) {
                        updatePrefSALog(context, sharedPrefs, selectedAccountItem.accountType);
                        SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount DefaultAccount is "
                                + selectedAccountItem.toString());
                    } else {
                        SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount Failed to set DefaultAccount");
                    }
                } else {
                    SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount Failed to set DefaultAccount");
                }
            }
        }
    }

    private static void readDefaultAccountFromContactsApp(Context context, SharedPreferences sharedPrefs) {
        SAContactB2LogUtil.secI(TAG, "readDefaultAccountFromContactsApp");

        String spValueFromContacts = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DEFAULT_STORAGE_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                spValueFromContacts = cursor.getString(0);
                SAContactB2LogUtil.secI(TAG, "readDefaultAccountFromContactsApp spValueFromContacts="
                        + spValueFromContacts);
            }
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "readDefaultAccountFromContactsApp : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!TextUtils.isEmpty(spValueFromContacts)) {
            String[] arr = STRINGIFY_SEPARATOR_PAT.split(spValueFromContacts, 3);
            if (arr.length >= 3) {
                AccountItem saved = new AccountItem();
                saved.accountType = arr[1];
                saved.accountName = arr[0];
                String dafaultDevice = saved.toString();
                sharedPrefs.edit().putString(CONTACTS_DEFAULT_ACCOUNT, dafaultDevice).apply();
            } else {
                SAContactB2LogUtil.secE(TAG, "readDefaultAccountFromContactsApp Invalid string : " + spValueFromContacts);
            }
        }
        sharedPrefs.edit().putString(SYNC_DEFAULT_ACCOUNT_COMPLETED, SYNC_COMPLETED).apply();
    }

    private static boolean isGearO() {
        if (!sIsInitialized)
            initialize();

        if (GEARO_NAME.equals(sPackageName)) {
            return true;
        }

        return false;
    }

    public static boolean isSupportCacheDB() {
        if (!sIsInitialized)
            initialize();

        if (!isGearO()) {
            return true;
        } else {
            return mGearOSVersion >= GEAR_OS_VERSION_4_0;
        }
    }

    public static boolean isSupportMDCFeature() {
        if (!sIsInitialized)
            initialize();

        if (!isGearO()) {
            return true;
        } else {
            return mGearOSVersion >= GEAR_OS_VERSION_4_0;
        }
    }

    // sync
    private static final String PREF_VALUE_LOG_SYNC_ENABLED = "sync_log_enabled";

    private static boolean getPrefLogSyncEnabled() {
        if (!sIsInitialized)
            initialize();

        if (sPrefs != null) {
            return sPrefs.getBoolean(PREF_VALUE_LOG_SYNC_ENABLED, true);
        } else {
            SAContactB2LogUtil.secE(TAG, "getPrefLogSyncEnabled sPrefs is NULL");
        }
        return true;
    }

    public static void resetPrefSyncValue() {
        if (!sIsInitialized)
            initialize();

        if (sPrefs != null) {
            SharedPreferences.Editor editor = sPrefs.edit();
            editor.remove(PREF_VALUE_LOG_SYNC_ENABLED);
            editor.apply();
        } else {
            SAContactB2LogUtil.secE(TAG, "resetPrefSyncValue sPrefs is NULL");
        }
    }


    public static boolean isLogSyncEnabled() {
        if (SAContactB2Utils.isSupportMDCFeature()) {
            boolean result = getPrefLogSyncEnabled();
            SAContactB2LogUtil.secI(TAG, "isLogSyncEnabled : " + result);
            return result;
        } else {
            return true;
        }
    }


    public static void insertSALog(String screenId, String event) {
        SAContactB2LogUtil.secI(TAG, "screenID = " + screenId + " / event = " + event);
        if (screenId != null) {
            SamsungAnalytics.getInstance().sendLog(
                    new LogBuilders.EventBuilder()
                            .setScreenView(screenId)
                            .setEventName(event)
                            .build());
        }
    }

    public static void insertSALog(String screenId, String event, String val) {
        SAContactB2LogUtil.secI(TAG, "screenID = " + screenId + " / event = " + event + " / detail = " + val);
        if (screenId != null) {
            Map<String, String> map = new HashMap<>();
            map.put("det", val);

            SamsungAnalytics.getInstance().sendLog(
                    new LogBuilders.EventBuilder()
                            .setScreenView(screenId)
                            .setEventName(event)
                            .setDimension(map)
                            .build());
        }
    }

    private static void registerPrefValueSALog(String sharedPrefName, String value) {
    }

    public static void updatePrefSALog(Context context, SharedPreferences sharedPrefs, String mDefaultAccountType) {

        String value = "d";

        if (!TextUtils.isEmpty(mDefaultAccountType)) {
            switch (mDefaultAccountType) {
                case AccountType.DEVICE:
                    value = "a";
                    break;
                case AccountType.GOOGLE:
                    value = "b";
                    break;
                case AccountType.SAMSUNG:
                    value = "c";
                    break;
                default:
                    break;
            }
        }

        if (sharedPrefs != null) {
            sharedPrefs.edit().putString(SA_LOGGING_SETTING_SAVE_CONTACTS_LOCATION, value).apply();
        }
        if (context != null) {
            SharedPreferences sharedPrefSA = FileEncryptionUtils.getEncryptionContext(context)
                    .getSharedPreferences("SALOGPREF", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPrefSA.edit();

            editor.putString(SA_LOGGING_SETTING_SAVE_CONTACTS_LOCATION, value);
            editor.apply();
        }
    }

    private static final String PREF_VALUE_GEAR_OS_VERSION = "pref_gear_os_version";

    /**
     * Updates the cached Gear OS version of the connected device.
     */
    public static void updateGearOSVesrion() {

        try {
            String connectedDeviceID = CommonUtils.getConnectedGearID();
            String gearOSVersion = CommonUtils.getGearOSVersion(connectedDeviceID);
            if (TextUtils.isEmpty(gearOSVersion)) {
                mGearOSVersion = 1000;
            } else {
                mGearOSVersion = Double.valueOf(gearOSVersion.substring(0, 3));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mGearOSVersion = 1000;
        } catch (StringIndexOutOfBoundsException e2) {
            e2.printStackTrace();
            mGearOSVersion = 1000;
        }

        String gearOSVersion = getPrefGearOSVersion();
        SAContactB2LogUtil.I(TAG, "updateGearOSVesrion gearOSVersion(pref) = " + gearOSVersion);
        if (PREF_VALUE_NOT_EXIST.equals(gearOSVersion) && (mGearOSVersion >= 4.0) && (mGearOSVersion < 1000)) {
            SAContactB2LogUtil.secF(TAG, "updateGearOSVesrion isFOTATo40 is true");
            isFOTATo40 = true;
            setPrefGearOSVersion();
        }
    }

    public static boolean isBTConnected() {
        int state = ICHostManager.getInstance().getConnectedByDeviceID(CommonUtils.getConnectedGearID());
        // 2 means connected over Bluetooth
        if (state == 2) {
            return true;
        } else {
            return false;
        }
    }

    private static void setPrefGearOSVersion() {
        if (!sIsInitialized)
            initialize();

        if (sPrefs != null) {
            SharedPreferences.Editor editor = sPrefs.edit();
            editor.putString(PREF_VALUE_GEAR_OS_VERSION, String.valueOf(mGearOSVersion));
            editor.apply();
        } else {
            SAContactB2LogUtil.secE(TAG, "setPrefGearOSVersion sPrefs is NULL");
        }
    }

    private static String getPrefGearOSVersion() {
        if (!sIsInitialized)
            initialize();

        if (sPrefs != null) {
            return sPrefs.getString(PREF_VALUE_GEAR_OS_VERSION, PREF_VALUE_NOT_EXIST);
        } else {
            SAContactB2LogUtil.secE(TAG, "getPrefLogSyncEnabled sPrefs is NULL");
        }
        return "";
    }


    public static void setForceResetFlag(boolean value) {
        if (!sIsInitialized)
            initialize();

        if (sPrefs != null) {
            SharedPreferences.Editor editor = sPrefs.edit();
            editor.putBoolean("pref_force_reset", value);
            editor.apply();
        } else {
            SAContactB2LogUtil.secE(TAG, "setforceResetFlag sPrefs is NULL");
        }
    }

    private static boolean getForceResetFlag() {
        if (!sIsInitialized)
            initialize();

        if (sPrefs != null) {
            return sPrefs.getBoolean("pref_force_reset", true);
        } else {
            SAContactB2LogUtil.secE(TAG, "getforceResetFlag sPrefs is NULL");
        }
        return false;
    }

    public static boolean needResetTimeStampForContacts() {
        if (isGearO()) {
            boolean needForceReset = getForceResetFlag();

            SAContactB2LogUtil.secF(TAG, "needResetTimeStampForContacts isFOTATo40 = " + isFOTATo40 + ", mGearOSVersion = " + mGearOSVersion + ", needForceReset = " + needForceReset);

            if (isFOTATo40 || (needForceReset && (mGearOSVersion >= 4.0))) {

                if (!sIsInitialized)
                    initialize();

                SAContactB2LogUtil.secF(TAG, "needResetTimeStampForContacts time stamp is reset");
                SAContactDBManager.getInstance().reset();
                if (sPrefs != null) {
                    SharedPreferences.Editor editor = sPrefs.edit();
                    editor.remove("lastUpdatedTime");
                    editor.remove("lastUpdatedTime_contacts_db");
                    editor.remove("raw_contact_list");
                    editor.remove("raw_contact_list_sp");
                    editor.remove("raw_contact_list_sp_on_contactsdb");
                    editor.apply();
                } else {
                    SAContactB2LogUtil.secE(TAG, "needResetTimeStampForContacts sPrefs is NULL");
                }

                isFOTATo40 = false;
                setForceResetFlag(false);
                return true;
            }
        }

        return false;
    }

    public static void setIsFOTAto40(boolean value) {
        isFOTATo40 = value;
    }

    // Call status
    public static int getMissedCallCount(Context context) {
        int count = -1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[] {
                            CallLog.Calls._ID
                        }, "type = 3 AND new = 1 ", null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        SAContactB2LogUtil.secF(TAG, "missedCallCount : " + count);
        return count;
    }

    public static boolean isEngBuild() {
        return sEngineerBinary;
    }
}
