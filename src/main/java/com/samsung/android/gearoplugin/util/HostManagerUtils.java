/*
 * Gathers static helpers that the plugin's screens and services use to work out which paired
 * wearable is current, read its sales code, model, OS version and feature map, and branch on them.
 * Many lookups start from getCurrentDeviceID, which prefers the id stored by setCurrentDeviceID
 * and otherwise asks the device registry for the entry whose connection value is 2. That id then
 * keys host manager preferences and the per-device folder under the app's files directory, which
 * the file copy, read and path helpers share. Other groups wrap shared preferences, system
 * settings, accessibility and network state, FOTA event forwarding, and small view and bitmap
 * tasks. Shared state lives only in static fields such as the cached device id.
 */
package com.samsung.android.gearoplugin.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.samsung.accessory.fotaprovider.FotaProviderEventHandler;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.connectivitymanager.ConnectivityManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.NotificationVibration;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.aidl.TTSSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HostManagerUtils {
    private static final String TAG = "HostManagerUtils";

    public static final String TIME_REQUEST_CHECK_UPDATE = "time_request_check_update_key";
    public static final String UPDATE_AVAILABLE_KEY = "update_available_key";
    /**
     * Key that sendFOTAStart writes as 0 through the host manager Settings wrapper before it
     * broadcasts the setup-wizard-complete action.
     */
    public static final String FOTA_PROVIDER_UPDATE_WIFI_ONLY = "FOTAPROVIDER_UPDATE_WIFI_ONLY";
    private static final String TEST_FILE_NAME_FOR_UPDATE = "go_to_andromeda.test";
    private static final String TEST_FILE_NAME_FOR_ONLY_GEAR_UPDATE = "go_to_gearworld";
    private static final String TEST_FILE_NAME_FOR_FREQUENT_UPDATE = "frequent_update_check.test";
    /**
     * Resolved once, when the class loads, from the external storage root; isTestMode4Update lists
     * this folder to look for marker files.
     */
    private static final String TEST_FILE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final long MB_IN_BYTES = 1024 * 1024;

    // Message ids handed to activateFotaEventHandler()
    private static final int FOTA_MESSAGE_SETUPWIZARD_COMPLETE = 9091;
    private static final int FOTA_MESSAGE_CONNECTION_STATE_UPDATE = 9092;
    private static final int FOTA_MESSAGE_LAST_UPDATE = 9093;
    private static final int FOTA_MESSAGE_SOFTWARE_UPDATE = 9094;
    /**
     * Bundle key under which updateDeviceRegistryConnectionState passes the raw connection value
     * to the connection-state case of activateFotaEventHandler.
     */
    private static final String MESSAGE_DATA_KEY_CONNECT_STATUS = "connect_status";

    /**
     * String resource ids for getListItem tag 0; the returned list keeps this order, so position i
     * holds the text of entry i.
     */
    public static final int[] SOUNDMODE_LIST = {
            R.string.sound_mode_sound,
            R.string.sound_mode_vibrate,
            R.string.sound_mode_mute};

    /**
     * Five local entries that getListItem tag 2 returns when the wearable supplies no vibration
     * list of its own.
     */
    public static final int[] NOTIFICATION_VIBRATION = {
            R.string.notification_vibration_item_1,
            R.string.notification_vibration_item_2,
            R.string.notification_vibration_item_3,
            R.string.notification_vibration_item_4,
            R.string.notification_vibration_item_5};

    /**
     * Five entries for getListItem tag 3, which always uses these local strings and never asks the
     * host manager.
     */
    public static final int[] RINGTONE_VIBRATION = {
            R.string.ringtone_vibration_item_1,
            R.string.ringtone_vibration_item_2,
            R.string.ringtone_vibration_item_3,
            R.string.ringtone_vibration_item_4,
            R.string.ringtone_vibration_item_5};

    /**
     * Ten entries for getListItem tag 4, used when the package name does not contain the
     * GEAROPLUGIN constant; the array below is used otherwise.
     */
    public static final int[] NOTIFICATION_SOUND_FOR_GALILEO = {
            R.string.notification_sound_item_1,
            R.string.notification_sound_item_2,
            R.string.notification_sound_item_3,
            R.string.notification_sound_item_4,
            R.string.notification_sound_item_5,
            R.string.notification_sound_item_6,
            R.string.notification_sound_item_7,
            R.string.notification_sound_item_8,
            R.string.notification_sound_item_9,
            R.string.notification_sound_item_10};

    /**
     * Ten entries like the array above, but item 11 is inserted at index 2, item 12 at index 7,
     * and items 7 and 8 are left out, so indices 3 to 6 hold items 3 to 6 instead of 4 to 7.
     */
    public static final int[] NOTIFICATION_SOUND_FOR_SOLIS = {
            R.string.notification_sound_item_1,
            R.string.notification_sound_item_2,
            R.string.notification_sound_item_11,
            R.string.notification_sound_item_3,
            R.string.notification_sound_item_4,
            R.string.notification_sound_item_5,
            R.string.notification_sound_item_6,
            R.string.notification_sound_item_12,
            R.string.notification_sound_item_9,
            R.string.notification_sound_item_10};

    /**
     * Day-name resources with Sunday at index 0, which is the order of Calendar.SUNDAY (1) to
     * Calendar.SATURDAY (7) shifted down by one.
     */
    public static final int[] DAYS = {
            R.string.sun1,
            R.string.mon1,
            R.string.tue1,
            R.string.wed1,
            R.string.thu1,
            R.string.fri1,
            R.string.sat1};

    /**
     * Plural resources for seconds, minutes and hours, read by getListItem tag 7 with quantities
     * 20, 2 and 1.
     */
    public static final int[] SHOW_LAST_APP = {
        R.plurals.show_last_app_within_seconds,
        R.plurals.show_last_app_within_minutes,
        R.plurals.show_last_app_within_hours};

    public static String mWatchFacePackageClicked = null;
    public static boolean mFromWatchFaceSearch = false;
    private static String currentDeviceId = null;

    /**
     * Orders apps by display name through a Collator for the default locale as it was when the
     * class loaded, so ordering follows that locale's collation rules rather than raw UTF-16 code
     * order.
     */
    public static final Comparator<MyAppsSetup> sortMyAppsSetupListIntoAlphabetComparator = new Comparator<MyAppsSetup>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(MyAppsSetup myAppsSetup1, MyAppsSetup myAppsSetup2) {
            return collator.compare(myAppsSetup1.getName(), myAppsSetup2.getName());
        }
    };

    /**
     * Same collation as the apps comparator, applied to TTS entries; each comparator holds its own
     * Collator instance.
     */
    public static final Comparator<TTSSetup> sortTTSSetupListIntoAlphabetComparator = new Comparator<TTSSetup>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(TTSSetup ttsSetup1, TTSSetup ttsSetup2) {
            return collator.compare(ttsSetup1.getName(), ttsSetup2.getName());
        }
    };

    /**
     * Result codes of compareGearOSVersion: HIGHER, SAME and LOWER describe the wearable's version
     * against the argument, and NONE means no comparison could be made.
     */
    public static int HIGHER = 1;
    public static int SAME = 0;
    public static int LOWER = -1;
    public static int NONE = -2;

    /**
     * True only on a Samsung phone at API 23 or above; the check runs again and is logged on every
     * call.
     */
    public static boolean isSupportButtonShapes() {
        boolean isSupport = false;
        if (SharedCommonUtils.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isSupport = true;
        }
        Log.d(TAG, "isSupportButtonShapes() return:" + isSupport);
        return isSupport;
    }

    /**
     * Returns true only when a default adapter exists, Bluetooth is on and getRemoteDevice accepts
     * the string; a malformed address makes getRemoteDevice throw IllegalArgumentException, which
     * is caught and turned into false. With Bluetooth off the address is not examined at all and
     * the result is false.
     */
    public static boolean isValidBTAddress(String address) {
        Log.d(TAG, "isValidBTAddress()::address = " + address);
        try {
            BluetoothAdapter tempBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (tempBluetoothAdapter != null) {
                if (tempBluetoothAdapter.isEnabled()) {
                    BluetoothDevice tempDevice = null;

                    try {
                        tempDevice = tempBluetoothAdapter.getRemoteDevice(address);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    if (tempDevice != null) {
                        return true;
                    }
                } else {
                    Log.d(TAG, "isValidBTAddress()::bt is not enable.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the wifi-only flag, broadcasts the setup-wizard-complete action tagged with a package
     * name, then calls the FOTA handler directly for the same event, so both receivers of the
     * broadcast and the in-process handler hear about it.
     */
    public static void sendFOTAStart(Context context) {
        Settings.System.putInt(context, FOTA_PROVIDER_UPDATE_WIFI_ONLY, 0);
        Intent FOTAIntennt = new Intent();
        FOTAIntennt.setAction("com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE");
        FOTAIntennt.putExtra("package_name", "com.samsung.android.gearnplugin");
        BroadcastHelper.sendBroadcast(context, FOTAIntennt);
        activateFotaEventHandler(FOTA_MESSAGE_SETUPWIZARD_COMPLETE, null);
    }

    /**
     * Dispatches one of four message ids to the matching FotaProviderEventHandler call, always
     * with the application context; an unknown id does nothing. In the connection case a null
     * bundle is ignored, and the stored value becomes a boolean that is true only when it equals
     * 2, so 0, 1 or a missing key (read as -1) all report false.
     */
    public static void activateFotaEventHandler(int message, Bundle data) {
        switch (message) {
            case FOTA_MESSAGE_SETUPWIZARD_COMPLETE:
                Log.d(TAG, "activateFotaEventHandler()::FOTA_MESSAGE_SETUPWIZARD_COMPLETED");
                FotaProviderEventHandler.setupWizardCompleted(HostManagerApplication.getAppContext());
                break;
            case FOTA_MESSAGE_LAST_UPDATE:
                Log.d(TAG, "activateFotaEventHandler()::FOTA_MESSAGE_LAST_UPDATE");
                FotaProviderEventHandler.lastUpdate(HostManagerApplication.getAppContext());
                break;
            case FOTA_MESSAGE_SOFTWARE_UPDATE:
                Log.d(TAG, "activateFotaEventHandler()::FOTA_MESSAGE_SOFTWARE_UPDATE");
                FotaProviderEventHandler.softwareUpdate(HostManagerApplication.getAppContext());
                break;
            case FOTA_MESSAGE_CONNECTION_STATE_UPDATE:
                if (data != null) {
                    int connectedStatus = data.getInt(MESSAGE_DATA_KEY_CONNECT_STATUS, -1);
                    Log.d(TAG, "activateFotaEventHandler()::FOTA_MESSAGE_CONNECTION_STATE_UPDATE, connect_status = " + connectedStatus);
                    FotaProviderEventHandler.deviceConnectionChanged(HostManagerApplication.getAppContext(), (connectedStatus == 2));
                }
                break;
        }
    }

    /**
     * Writes the new value to the device registry first, then forwards the same value to the FOTA
     * handler in a bundle; for example isConnected 2 reaches deviceConnectionChanged as true, and
     * any other value reaches it as false.
     */
    public static void updateDeviceRegistryConnectionState(Context context, String deviceId,
            int isConnected) {
        RegistryDbManagerWithProvider mRegistryDbManager = new RegistryDbManagerWithProvider();
        mRegistryDbManager.updateDeviceRegistryConnectionState(context, deviceId, isConnected);
        Bundle data = new Bundle();
        data.putInt(MESSAGE_DATA_KEY_CONNECT_STATUS, isConnected);
        activateFotaEventHandler(FOTA_MESSAGE_CONNECTION_STATE_UPDATE, data);
    }

    /**
     * Thin delegate; the meaning of the returned status is defined by GearPayPluginService.
     */
    public static int getUsingModileNetworkStatus(Context context) {
        return GearPayPluginService.getUsingMobileNetworkStatus(context);
    }

    /**
     * Builds a preference name from the wearable model, read from the current device's
     * bnr_wearableinfoforsamsungapps file, and the current device id, then replaces every '-' and
     * ':' with '_'. Example: model AB-12, id 00:11 and prefName key give AB-12_00:11_key, which
     * becomes AB_12_00_11_key. A missing model or id is concatenated as the text null.
     */
    public static String getModelSpecificPrefName(Context context, String prefName) {
        String deviceID = getCurrentDeviceID(context);
        String model = PrefUtils.getPreferenceWithFilename(context, deviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        String prefix = model + "_" + deviceID + "_";
        String preferenceName = (prefix + prefName).replaceAll("-", "_").replaceAll(":", "_");
        Log.d(TAG, "getModelSpecificPrefName: model number: " + model + " btAddress: " + deviceID
                + " preferenceName: " + preferenceName);
        return preferenceName;
    }

    /**
     * Formats a timestamp as the date, a space, then the time. For ko_KR the date uses the fixed
     * yyyy/MM/dd pattern, otherwise the user's short system date format. The time is HH:mm in
     * 24-hour mode; in 12-hour mode ko_KR puts the marker first with a space, ja_JP puts it first
     * without one, and other locales put it last. The match is on the whole locale string, so a
     * locale carrying extra parts falls to the default branch.
     */
    public static String getStringTime(Context context, long timestamp) {
        Date date = new Date(timestamp);
        Locale locale = context.getResources().getConfiguration().locale;
        String stringDate = "";

        if (locale.toString().equalsIgnoreCase("ko_KR")) {
            SimpleDateFormat formatDate = null;
            String stringPattern = "yyyy/MM/dd";

            formatDate = new SimpleDateFormat(stringPattern, locale);
            stringDate = formatDate.format(date);
            Log.d(TAG, "getStringTime() stringPattern = " + stringPattern);
        } else {
            java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
            stringDate = dateFormat.format(date);
        }

        Log.d(TAG, "getStringTime() stringDate = " + stringDate);

        String timePattern;
        if (DateFormat.is24HourFormat(context)) {
            timePattern = "HH:mm";
        } else {
            if (locale.toString().equalsIgnoreCase("ko_KR")) {
                timePattern = "a h:mm";
            } else if (locale.toString().equalsIgnoreCase("ja_JP")) {
                timePattern = "ah:mm";
            } else {
                timePattern = "h:mm a";
            }
        }
        String stringTime = new SimpleDateFormat(timePattern, locale).format(date);

        return stringDate + " " + stringTime;
    }

    /**
     * Reads a whole asset as UTF-8 text; returns an empty string for a null context or when
     * opening or reading the asset throws.
     */
    public static String getStringFromAsset(Context context, String strFileName) {
        Log.d(TAG, "getStringFromAsset() context: " + context);
        if (context == null) {
            return "";
        }

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        String value = "";
        try {
            inputStream = assetManager.open(strFileName);
            value = convertStreamToString(inputStream);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return value;
    }

    /**
     * Copies the stream into memory one byte at a time and decodes all collected bytes as UTF-8 at
     * the end, so multi-byte characters are never split. The input stream is closed here, so
     * callers must not use it afterwards. A null stream gives null; after a read error the bytes
     * read so far are still decoded and returned.
     */
    public static String convertStreamToString(InputStream is) {
        if (is == null) return null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        String convrtedStr = null;
        try {
            int numberRead;
            while ((numberRead = is.read()) != -1) {
                outputStream.write(numberRead);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        try {
            convrtedStr = outputStream.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (convrtedStr == null) {
            try {
                convrtedStr = outputStream.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (convrtedStr != null) {
                return convrtedStr;
            } else {
                return null;
            }
        }
        return convrtedStr;
    }

    /**
     * Decodes encoded image bytes into a drawable tied to the context's resources; null input
     * gives null, while bytes BitmapFactory cannot decode give a drawable that wraps a null
     * bitmap.
     */
    public static Drawable getDrawableFromByteArray(Context context, byte[] byteImg) {
        if (byteImg == null) return null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteImg, 0, byteImg.length);
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        return drawable;
    }

    /**
     * Fetches a settings file's text from the host manager and writes it to files/<current device
     * id>/<settingFileName>, replacing any existing file. pushResultFileToHM later reads the same
     * location through readFileString, so both depend on the same current device id. The literal
     * text null, not a null reference, stops the method early; a null reply from the host manager
     * still leaves an empty file.
     */
    public static void copyAppSettingFile(Context context, String deviceID, String settingFileName) {
        Log.i(TAG, "trying to copy from HM to plugin file [" + settingFileName + "]");
        if (settingFileName.equals("null")) {
            Log.e(TAG, "SettingFileName is null!!!");
            Log.e(TAG, "Exit copyAppSettingFile()!!!");
            return;
        }
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String snapString = hostManagerInterface.getAppSettingString(deviceID, settingFileName);
        String directoryPath = context.getFilesDir().getAbsolutePath() +
                                                            File.separator + getAddressPath(context, false);
        File dir = new File(directoryPath);
        Boolean isMkdir = false;

        try {
            // mkdirs creates every missing parent; its result is only logged, and a failure shows
            // up as FileNotFoundException when the output stream is opened.
            if (!dir.exists()) {
                isMkdir = dir.mkdirs();
            }
            Log.d(TAG, "copyAppSettingFile() dir = " + dir + " isMkdir = " + isMkdir);
            String outputDirectory = dir.getAbsolutePath();
            File outputFile = new File(outputDirectory + File.separator + settingFileName);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(outputFile);
            BufferedOutputStream outputStream = new BufferedOutputStream(fos);
            Log.d(TAG, "copyAppSettingFile() fos = " + outputStream);
            try {
                if (snapString != null) {
                    outputStream.write(snapString.getBytes(Charset.forName("UTF-8")));
                    outputStream.flush();
                }
            } finally {
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes raw image bytes to files/<current device id>/<imageFileName>, creating the folder and
     * replacing an existing file. A null context returns before any work; a null byte array throws
     * NullPointerException inside write, which is caught and leaves an empty file behind.
     */
    public static void copyAppImageFile(Context context, String imageFileName, byte[] output) {
        Log.i(TAG, "trying to copy from HM to plugin file [" + imageFileName + "]");
        if (context == null) {
            Log.d(TAG, "context is null");
            return;
        }
        String filePath = context.getFilesDir().getAbsolutePath() +
                              File.separator + getAddressPath(context, false);
        Log.d(TAG, "copyAppImageFile()  imageFileName = " + imageFileName + ", filePath = " + filePath);
        File dir = new File(filePath);
        Boolean isMkdir = false;
        try {
            if (!dir.exists()) {
                isMkdir = dir.mkdirs();
            }
            Log.d(TAG, "copyAppImageFile dir = " + dir + " isMkdir = " + isMkdir);
            String outputDirectory = dir.getAbsolutePath();
            File outputFile = new File(outputDirectory + File.separator + imageFileName);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(outputFile);
            BufferedOutputStream outputStream = new BufferedOutputStream(fos);
            Log.d(TAG, "copyAppImageFile() outputStream = " + outputStream);
            try {
                outputStream.write(output);
                outputStream.flush();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the result file from the current device's folder and sends its text to the host
     * manager under the same name; a missing, oversized or empty file makes readFileString return
     * null or empty text, and then nothing is sent.
     */
    public static void pushResultFileToHM(Context context, String deviceID, String settingFileName) {
        Log.i(TAG, "pushResultFileToHM()");
        String value = readFileString(context, settingFileName);
        Log.i(TAG, "readFileString() has value [" + value + "]");
        if (!TextUtils.isEmpty(value)) {
            HostManagerInterface hmi = HostManagerInterface.getInstance();
            hmi.pushResultFileToHM(deviceID, settingFileName, value);
        }
    }

    /**
     * Opens files/<current device id>/<fileName>, or files/<fileName> when no id resolves, and
     * reads it as UTF-8 text. The size from available() sizes the buffer, and anything above
     * 10,000,000 bytes is refused with null. A missing file also gives null because the builder is
     * created only after the size check; an empty file gives an empty string because the read loop
     * never runs.
     */
    public static String readFileString(Context context, String fileName) {
        Log.i(TAG, "readFileString() - fileName = " + fileName);

        FileInputStream fis = null;
        BufferedInputStream bis = null;
        StringBuilder sb = null;
        String contentString = null;
        try {
            fis = new FileInputStream(new File(context.getFilesDir() + File.separator + getAddressPath(context, true) + fileName));
            bis = new BufferedInputStream(fis);
            int isSize = bis.available();
            if (isSize > 10000000) {
                Log.e(TAG, "readFileString() InputStream too large !!!!!! Failed to send read fileName... isSize = " + isSize);
                Log.e(TAG, "readFileString() InputStream too large !!!!!! Failed to send read fileName... isSize = " + isSize);
                Log.e(TAG, "readFileString() InputStream too large !!!!!! Failed to send read fileName... isSize = " + isSize);
                bis.close();
                return null;
            } else {
                byte[] buffer = new byte[isSize];
                sb = new StringBuilder();
                int return_size = 0;
                while ((return_size = bis.read(buffer)) > 0) {
                    sb.append(new String(buffer, "UTF-8"));
                }
                Log.d(TAG, "return_size:" + return_size);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (sb != null) {
            contentString = sb.toString();
        }
        return contentString;
    }

    /**
     * Returns a new bitmap rotated by angle degrees with filtering on; the output bounds grow to
     * fit, so a 100x50 source rotated 90 degrees becomes 50x100. The source bitmap is left as it
     * is.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Keeps names that contain prefix anywhere, not only at the start, so prefix ab keeps both
     * ab.txt and xab.txt; order follows the input array. A null array gives null, and a null
     * prefix makes contains throw NullPointerException.
     */
    public static ArrayList<String> getFileList(String[] fileNames, String prefix) {
        ArrayList<String> files;
        Log.d(TAG, "getFileList() - prefix : " + prefix);
        if (fileNames == null) {
            return null;
        }
        files = new ArrayList<String>();
        int i = 0;
        for (String fileName : fileNames) {
            if (fileName.contains(prefix)) {
                files.add(fileName);
                Log.d(TAG, "fileName[" + i + "] : " + fileName);
            }
            i++;
        }
        return files;
    }

    /**
     * Checks the top activity of at most the two most recent tasks and matches by substring of the
     * class name, so a short activityName can match several classes. Since Android 5.0
     * getRunningTasks reports only the caller's own tasks, so activities of other apps are not
     * seen.
     */
    public static boolean isTopActivity(Context context, String activityName) {
        Log.d(TAG, "isTopActivity()");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(2);

        if (taskInfo != null) {
            for (int i = 0; i < taskInfo.size(); i++) {
                String topActivity = taskInfo.get(i).topActivity.getClassName();
                Log.d(TAG, "topActivity = " + topActivity);

                if (topActivity != null && topActivity.contains(activityName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores a string in preference_help_offline, the file getPreference reads; apply makes the
     * value visible in memory at once and writes it to disk in the background.
     */
    public static void updatePreference(Context mContext, String key, String value) {
        Log.d(TAG, "gearoplugin updatePreference:key=" + key + " value=" + value);
        SharedPreferences pref = mContext.getSharedPreferences(
                "preference_help_offline", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns an empty string both for a null context and for a missing key, so callers cannot
     * tell the two apart.
     */
    public static String getPreference(Context context, String key) {
        if (context == null) {
            Log.e(TAG, "getPreference :: context is NULL");
            return "";
        }
        SharedPreferences pref = context.getSharedPreferences(
                "preference_help_offline", 0);
        String value = pref.getString(key, "");
        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "gearoplugin getPreference:key=" + key + " value=" + value);
        }
        return value;
    }

    /**
     * Uses commit rather than apply, so the write to capability_exchange_pref has reached disk
     * when the call returns, and the calling thread waits for it.
     */
    public static void updateCapabilityPreference(Context context, String key, boolean value) {
        Log.d(TAG, "gearoplugin updateCapabilityPreference:key=" + key + " value=" + value);
        SharedPreferences pref = context.getSharedPreferences(
                "capability_exchange_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A null context and a missing key both read as false.
     */
    public static boolean getCapabilityPreference(Context context, String key) {
        if (context == null) {
            Log.d(TAG, "getCapabilityPreference()::context is null.");
            return false;
        }
        Log.d(TAG, "gearoplugin getCapabilityPreference:key=" + key);
        SharedPreferences pref = context.getSharedPreferences(
                "capability_exchange_pref", 0);
        boolean value = pref.getBoolean(key, false);
        Log.d(TAG, "gearoplugin getCapabilityPreference:value=" + value);
        return value;
    }

    /**
     * Sets the id that getCurrentDeviceID returns first; null or an empty string turns the cache
     * off, so every later call queries the registry again.
     */
    public static void setCurrentDeviceID(String deviceID) {
        currentDeviceId = deviceID;
    }

    /**
     * Prefers the cached id; otherwise asks the registry for the connected entry of the
     * gearnplugin package. The registry result is not stored back, so with no id set every call
     * runs a query. Returns null when nothing is cached and either the context is null or no entry
     * is connected.
     */
    public static String getCurrentDeviceID(Context context) {
        String deviceId = null;
        if (currentDeviceId != null && !currentDeviceId.isEmpty()) {
            deviceId = currentDeviceId;
        } else {
            if (context == null) {
                Log.e(TAG, "getCurrentDeviceID : context is null!");
                return deviceId;
            }
            deviceId = getConnectedWearableDeviceID(context);
            if(SharedCommonUtils.DEBUGGABLE()){
                Log.d(TAG, "getCurrentDeviceID() deviceId : " + deviceId);
            }
        }
        return deviceId;
    }

    /**
     * Returns the registry entries flagged for auto switch, exactly as the query returns them.
     */
    public static List<DeviceRegistryData> getSupportAutoSwitchDevice(Context context) {
        Log.d(TAG, "getSupportAutoSwitchDevice()");
        RegistryDbManagerWithProvider mRegistryDbManager = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> list = mRegistryDbManager
                .queryDevicebyAutoSwitchFeatureRegistryData(context);
        return list;
    }

    /**
     * Scans the registry entries stored for package com.samsung.android.gearnplugin and returns
     * the first whose isConnected value equals 2, else null; the cast throws ClassCastException if
     * the query returns a list type other than ArrayList.
     */
    public static String getConnectedWearableDeviceID(Context context) {
        RegistryDbManagerWithProvider mRegistryDbManager = new RegistryDbManagerWithProvider();
        ArrayList<DeviceRegistryData> list = (ArrayList<DeviceRegistryData>) mRegistryDbManager
                .queryDevicebyPackageNameRegistryData("com.samsung.android.gearnplugin", context);
        for (DeviceRegistryData deviceRegistryData : list) {
            if (deviceRegistryData.isConnected == 2) {
                return deviceRegistryData.deviceBtID;
            }
        }
        return null;
    }

    /**
     * Writes into PREF_COMMON_INFO_PLUGIN; a value stored under device_address here is the first
     * thing getPluginDeviceId returns.
     */
    public static void updatePluginCommonPref(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("PREF_COMMON_INFO_PLUGIN", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Tries four sources in order and returns the first hit: the device_address entry of
     * PREF_COMMON_INFO_PLUGIN, the connected registry entry, the registry entry whose lastLaunch
     * is 1, then the first registry entry in any state. A null context is replaced by the
     * application context, and null is returned when even that is missing.
     */
    public static String getPluginDeviceId(Context context) {
        if (context == null) {
            context = HostManagerApplication.getAppContext();
            if (context == null) {
                return null;
            }
        }
        String deviceId = null;
        final SharedPreferences preferences = context.getSharedPreferences("PREF_COMMON_INFO_PLUGIN", 0);
        String key = "device_address";
        final String btAddress = preferences.getString(key, "");
        if (!TextUtils.isEmpty(btAddress)) {
            return btAddress;
        }
        deviceId = getConnectedWearableDeviceID(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        final RegistryDbManagerWithProvider mRegistryDbManager = new RegistryDbManagerWithProvider();
        final ArrayList<DeviceRegistryData> list = (ArrayList<DeviceRegistryData>) mRegistryDbManager
                .queryDevicebyPackageNameRegistryData("com.samsung.android.gearnplugin", context);
        for (final DeviceRegistryData deviceRegistryData : list) {
            if (deviceRegistryData.deviceBtID != null && deviceRegistryData.lastLaunch == 1) {
                return deviceRegistryData.deviceBtID;
            }
        }
        if (list.size() > 0) {
            return list.get(0).deviceBtID;
        }
        // Reached only when the registry list is empty, so deviceId here is whatever
        // getConnectedWearableDeviceID returned, null or empty.
        return deviceId;
    }

    /**
     * Reverses the full registry list, then prefers the first entry of the last-launch query; only
     * when that query is empty is the first entry of the reversed list (the last one the full
     * query returned) used. In either case the id is returned only if that single entry belongs to
     * packageName and its isConnected value is 2, otherwise the result is null.
     */
    public static String getLastDisconnectedDeviceIDFromDB(Context context,
            String packageName) {
        String connectedDeviceID = null;
        if (context == null) {
            return connectedDeviceID;
        }
        RegistryDbManagerWithProvider mRegistryDbManager = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> deviceRegistryDataArray = mRegistryDbManager
                .queryAllDeviceRegistryData(context);
        if (!deviceRegistryDataArray.isEmpty()) {
            Collections.reverse(deviceRegistryDataArray);
            List<DeviceRegistryData> registeredDeviceData =
                    mRegistryDbManager.queryLastLaunchDeviceRegistryData(context);
            if (registeredDeviceData.size() > 0) {
                if (packageName.equals(
                        registeredDeviceData.get(0).packagename)
                        && registeredDeviceData.get(0).isConnected == 2) {
                    connectedDeviceID = registeredDeviceData.get(0).deviceBtID;
                }
            } else {
                if (packageName.equals(deviceRegistryDataArray.get(0).packagename)
                        && deviceRegistryDataArray.get(0).isConnected == 2) {
                    connectedDeviceID = deviceRegistryDataArray.get(0).deviceBtID;
                }
            }
        }
        Log.d(TAG, "getDeviceIDFromDB::connectedDeviceID" + connectedDeviceID);
        return connectedDeviceID;
    }

    /**
     * Maps the registry entry for deviceId to a connection type: -1 when there is no entry or its
     * isConnected value is 0 or 1, otherwise 1 when reserved_a is BT, 2 when it is SCS, and -1 for
     * any other text. Example: isConnected 2 with reserved_a SCS gives 2.
     */
    public static int getConnectedTypeFromDB(Context context, String deviceId) {
        RegistryDbManagerWithProvider mRegistryDbManager = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> deviceRegistryDataArray = mRegistryDbManager
                .queryDevicebyDeviceIdRegistryData(deviceId, context);
        if (deviceRegistryDataArray == null || deviceRegistryDataArray.size() == 0) {
            Log.e(TAG, "getConnectedTypeFromDB has 0 value");
            return -1;
        }
        String deviceType = deviceRegistryDataArray.get(0).reserved_a;
        int connectedValue = deviceRegistryDataArray.get(0).isConnected;
        Log.d(TAG, "getConnectedTypeFromDB::deviceType = " + deviceType + ", isConnected = " + connectedValue);
        if (connectedValue == 1 || connectedValue == 0) {
            return -1;
        } else {
            if ("BT".equals(deviceType)) {
                return 1;
            } else if ("SCS".equals(deviceType)) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * Reads SALES_CODE from the current device's bnr_deviceinfo host manager preference and
     * compares it with one value, case-sensitively; a null code gives false.
     */
    public static boolean isAustraliaModel(Context context) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String isAustraliaModel = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + isAustraliaModel);
        if ("XSA".equals(isAustraliaModel)) {
            return true;
        }
        return false;
    }

    /**
     * True for any of six listed SALES_CODE values from the current device's bnr_deviceinfo
     * preference; the comparison is exact and case-sensitive.
     */
    public static boolean isJapanModel(Context context) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String salesCode = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if ("DCM".equals(salesCode)
                || "KDI".equals(salesCode)
                || "XJP".equals(salesCode)
                || "SBM".equals(salesCode)
                || "PNG".equals(salesCode)
                || "VFJ".equals(salesCode)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the phone's ro.csc.country_code system property, not the wearable's sales code, and
     * matches CHINA ignoring case.
     */
    public static boolean isChineseModel() {
        String countryCode = getCountryCodeProperty();
        Log.d(TAG, "countryCode = " + countryCode);

        if (countryCode != null
                && "CHINA".equalsIgnoreCase(countryCode)) {
            return true;
        }
        return false;
    }

    private static String getCountryCodeProperty() {
        return SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.country_code");
    }

    /**
     * Same source and exact matching as the other preference-based sales code checks, against six
     * listed values.
     */
    public static boolean isChinaModel(Context context) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String chinaModel = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + chinaModel);
        if ("CHC".equals(chinaModel)
                || "CHM".equals(chinaModel)
                || "CHU".equals(chinaModel)
                || "CTC".equals(chinaModel)
                || "CHN".equals(chinaModel)
                || "CHZ".equals(chinaModel)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the network country is CN, or when a ready SIM reports CN, and otherwise
     * whenever Google Play services are not fully available; false comes only when neither country
     * check hits and Play services report success. The SIM country is read only in
     * SIM_STATE_READY.
     */
    public static boolean isNonSamsungChinaPhone() {
        final Context c = HostManagerApplication.getAppContext();
        TelephonyManager tm = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
        if ("CN".equals(tm.getNetworkCountryIso())) {
            return true;
        }
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            if ("CN".equals(tm.getSimCountryIso())) {
                return true;
            }
        }
        int isGooglePlayServiceAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(c);
        Log.d(TAG, "Google play service status " + isGooglePlayServiceAvailable);
        // 0 means Google Play services are available
        if (isGooglePlayServiceAvailable == 0) {
            return false;
        }
        return true;
    }

    /**
     * True for any of 13 listed SALES_CODE values, compared exactly against the current device's
     * bnr_deviceinfo preference.
     */
    public static boolean isUSModel(Context context) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String UsaModel = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + UsaModel);
        if ("ACG".equals(UsaModel)
                || "AIO".equals(UsaModel)
                || "ATT".equals(UsaModel)
                || "CRI".equals(UsaModel)
                || "LRA".equals(UsaModel)
                || "SPR".equals(UsaModel)
                || "TFN".equals(UsaModel)
                || "TMB".equals(UsaModel)
                || "USC".equals(UsaModel)
                || "VMU".equals(UsaModel)
                || "VZW".equals(UsaModel)
                || "XAR".equals(UsaModel)
                || "XAS".equals(UsaModel)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when no current device id resolves; otherwise the name comes from
     * SharedCommonUtils for that id.
     */
    public static String getBTName(Context context) {
        String deviceId = getCurrentDeviceID(context);
        String btName = null;
        if (deviceId != null) {
            btName = SharedCommonUtils.getBTName(deviceId);
        }
        return btName;
    }

    /**
     * Tries the live name first; if that is null or empty, takes the fixed name stored in the
     * registry for deviceId and passes it through getSimpleBTName. Stays null or empty when the
     * registry has no entry.
     */
    public static String getBTNameOnDisconnectedCase(Context context, String deviceId) {
        String btName = SharedCommonUtils.getBTName(deviceId);
        if (btName == null || TextUtils.isEmpty(btName)) {
            RegistryDbManagerWithProvider mRegistryDbManager = new RegistryDbManagerWithProvider();
            List<DeviceRegistryData> list = mRegistryDbManager.queryDevicebyDeviceIdRegistryData(deviceId,
                    context);
            if (list != null && list.size() > 0) {
                btName = SharedCommonUtils.getSimpleBTName(list.get(0).deviceFixedName);
            }
        }
        Log.d(TAG, "getBTNameOnDisconnectedCase : " + btName);
        return btName;
    }

    /**
     * Sets one fixed watch drawable whenever both arguments are non-null; the text of deviceName
     * does not change the image.
     */
    public static void setImageViewBackground(ImageView imageView, String deviceName) {
        Log.d(TAG, "setImageViewBackground()::imageView=" + imageView + ", deviceName=" + deviceName);
        if (deviceName != null && imageView != null) {
            imageView.setBackgroundResource(R.drawable.gearmanager_watch);
        }
    }

    /**
     * True as soon as any non-null item has push privilege; a null or empty list gives false.
     */
    public static boolean isPushAppInstalled(ArrayList<MyAppsSetup> wAppItemsList) {
        if (wAppItemsList != null) {
            for (MyAppsSetup itemInfo : wAppItemsList) {
                if (itemInfo != null && itemInfo.getPushPrivilege()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports whether the connectivity factory says the mobile network type is unsupported; it
     * does not look at which network is currently active.
     */
    public static boolean isWifiOnly(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return !ConnectivityManagerFactory.get().isNetworkSupported(connectivityManager, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * True when the active network is Wi-Fi, mobile or Bluetooth; any other type or no active
     * network gives false. The final log line runs in every case, not only when nothing matched.
     */
    public static boolean getConnectivityStatus(Context context) {
        boolean res = false;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (null != ni) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                res = true;
                Log.d(TAG, "getConnectivityStatus :: wifi");
            }
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                res = true;
                Log.d(TAG, "getConnectivityStatus :: mobile");
            }
            if (ni.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                res = true;
                Log.d(TAG, "getConnectivityStatus :: bluetooth");
            }
        }
        Log.d(TAG, "getConnectivityStatus :: none, res [" + res + "]");
        return res;
    }

    /**
     * Precondition: text is non-null and 0 <= maxLength <= text.length(), otherwise substring
     * throws. Example: abcdef with maxLength 3 gives abc.
     */
    public static String truncString(String text, int maxLength) {
        Log.d(TAG, "truncString() - text : " + text + ", maxLength : " + maxLength);
        String truncatedString = text.substring(0, maxLength);
        Log.d(TAG, "truncatedString : " + truncatedString);
        return truncatedString;
    }

    /**
     * False when no adapter exists, Bluetooth is off, or the query throws.
     */
    public static boolean isBluetoothEnable() {
        BluetoothAdapter bluetoothAdapter = null;
        boolean isBlueEnable = false;
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                isBlueEnable = bluetoothAdapter.isEnabled();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBlueEnable;
    }

    /**
     * Matches SKC or SKO ignoring case, while several other sales code checks in this class
     * compare case-sensitively.
     */
    public static boolean isSKModel(Context context) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String isSKModel = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + isSKModel);
        if (isSKModel != null && (isSKModel.equalsIgnoreCase("SKC")
                || isSKModel.equalsIgnoreCase("SKO"))) {
            Log.d(TAG, "isSKTModel :: true");
            return true;
        }
        Log.d(TAG, "isSKTModel :: false");
        return false;
    }

    /**
     * Matches KTC or KTO ignoring case, from the same bnr_deviceinfo SALES_CODE entry.
     */
    public static boolean isKTModel(Context context) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String isKTModel = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + isKTModel);
        if (isKTModel != null && (isKTModel.equalsIgnoreCase("KTC")
                || isKTModel.equalsIgnoreCase("KTO"))) {
            Log.d(TAG, "isKTTModel :: true");
            return true;
        }
        Log.d(TAG, "isKTTModel :: false");
        return false;
    }

    /**
     * True if any of five single-code checks matches; each check reads SALES_CODE again through
     * the host manager, and evaluation stops at the first match.
     */
    public static boolean isUSAModel(Context context) {
        if (isVZWModel(context) || isATTModel(context) || isTMOModel(context) || isSPRModel(context) || isCANModel(context)) {
            return true;
        }
        return false;
    }

    /**
     * Each single-code check below reads SALES_CODE for the current device and compares it with
     * one value ignoring case, so a null code gives false.
     */
    public static boolean isVZWModel(Context context) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String isVZWModel = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + isVZWModel);
        return isVZWModel != null && isVZWModel.equalsIgnoreCase("VZW");
    }

    public static boolean isATTModel(Context context) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String isATTModel = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + isATTModel);
        return isATTModel != null && isATTModel.equalsIgnoreCase("ATT");
    }

    public static boolean isTMOModel(Context context) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String isTMOModel = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + isTMOModel);
        return isTMOModel != null && isTMOModel.equalsIgnoreCase("TMB");
    }

    public static boolean isSPRModel(Context context) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String isSPRModel = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + isSPRModel);
        return isSPRModel != null && isSPRModel.equalsIgnoreCase("SPR");
    }

    public static boolean isCANModel(Context context) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String isCANModel = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + isCANModel);
        return isCANModel != null && isCANModel.equalsIgnoreCase("XAC");
    }

    /**
     * KDI also appears in isJapanModel's list, where it is compared case-sensitively.
     */
    public static boolean isKDIModel(Context context) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String isKDIModel = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + isKDIModel);
        return isKDIModel != null && isKDIModel.equalsIgnoreCase("KDI");
    }

    /**
     * Checks the phone's own sales code from Utilities, not the wearable's, against 26 listed
     * values with exact, case-sensitive matching.
     */
    public static boolean isHideHelp() {
        Log.d(TAG, "Phone Sales code = " + Utilities.getSalesCode());
        boolean result = false;
        if ("ATT".equals(Utilities.getSalesCode())
                || "TMB".equals(Utilities.getSalesCode())
                || "SPR".equals(Utilities.getSalesCode())
                || "TLS".equals(Utilities.getSalesCode())
                || "RWC".equals(Utilities.getSalesCode())
                || "ESK".equals(Utilities.getSalesCode())
                || "BWA".equals(Utilities.getSalesCode())
                || "KDO".equals(Utilities.getSalesCode())
                || "FMC".equals(Utilities.getSalesCode())
                || "GLW".equals(Utilities.getSalesCode())
                || "VMC".equals(Utilities.getSalesCode())
                || "SPC".equals(Utilities.getSalesCode())
                || "CHR".equals(Utilities.getSalesCode())
                || "MCT".equals(Utilities.getSalesCode())
                || "SOL".equals(Utilities.getSalesCode())
                || "PMB".equals(Utilities.getSalesCode())
                || "MTA".equals(Utilities.getSalesCode())
                || "VTR".equals(Utilities.getSalesCode())
                || "PCM".equals(Utilities.getSalesCode())
                || "MTS".equals(Utilities.getSalesCode())
                || "VZW".equals(Utilities.getSalesCode())
                || "XAC".equals(Utilities.getSalesCode())
                || "BMC".equals(Utilities.getSalesCode())
                || "VMU".equals(Utilities.getSalesCode())
                || "BST".equals(Utilities.getSalesCode())
                || "XAS".equals(Utilities.getSalesCode())) {
            result = true;
            Log.d(TAG, "Help menu hide");
        }
        return result;
    }

    /**
     * Returns the isConnected value of the first registry entry for deviceID, or -1 when no
     * context is available or no entry exists; a null context is replaced by the application
     * context.
     */
    public static int getConnectedByDeviceID(Context context, String deviceID) {
        RegistryDbManagerWithProvider mRegistryDbManager = new RegistryDbManagerWithProvider();
        if (context == null) {
            context = HostManagerApplication.getAppContext();
        }
        if (context != null) {
            ArrayList<DeviceRegistryData> list = (ArrayList<DeviceRegistryData>) mRegistryDbManager
                    .queryDevicebyDeviceIdRegistryData(deviceID, context);
            if (list != null && list.size() > 0) {
                return list.get(0).isConnected;
            }
        }
        Log.d(TAG, "getConnectedByDeviceID() can't get connected value from uhmDB, returns -1");
        return -1;
    }

    /**
     * Asks the host manager first; if it reports -1 or throws, falls back to
     * getConnectedTypeFromDB with the application context, which yields 1, 2 or -1. Any other host
     * manager value is returned unchanged.
     */
    public static int getConnectedType(String deviceId) {
        int connectType = -1;
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        if (hostManagerInterface != null) {
            try {
                connectType = hostManagerInterface.getConnectedType(deviceId);
            } catch (Exception e) {
                e.printStackTrace();
                connectType = -1;
            }
        }
        Log.d(TAG, "getConnectedType connectType: " + connectType
                + " hostManagerInterface: " + hostManagerInterface);
        if (connectType == -1) {
            connectType = getConnectedTypeFromDB(HostManagerApplication.getAppContext(), deviceId);
        }
        return connectType;
    }

    /**
     * True for API 19 (KitKat) and below, so everything before Lollipop.
     */
    public static boolean isVersionLowerThan_L_OS() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Log.w(TAG, "current version is lower than L");
            return true;
        }
        return false;
    }

    /**
     * True for API 18 and below.
     */
    public static boolean isVersionLowerThan_KK_OS() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.w(TAG, "isVersionLowerThan_KK_OS current version is lower than KK OS");
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless the activity is non-null and deviceId is non-empty. When the registry
     * connection value is 0 the device's registry row is deleted first. The intent names only a
     * package, so the system resolves the activity; if none is found the error is logged. The
     * calling activity is finished in every case, even after a failed launch.
     */
    public static void startTUHMWelcomeActivity(Activity activity, String deviceId) {
        boolean isActivityValid = activity != null;
        boolean isDeviceIdValid = !TextUtils.isEmpty(deviceId);
        Log.d(TAG, "startTUHMWelcomeActivity() is activity valid ? "
                + isActivityValid + " deviceId is valid ? " + isDeviceIdValid);
        if (isActivityValid && isDeviceIdValid) {
            int connectValue = getConnectedByDeviceID(activity, deviceId);
            if (connectValue == 0) {
                HostManagerInterface.getInstance().HMlogging(TAG,
                        "startTUHMWelcomeActivity() unpaired case, remove device data from uhmDB");
                new RegistryDbManagerWithProvider().deleteDeviceRegistryDataDeviceID(deviceId, activity);
            }
            Intent intent = new Intent();
            intent.putExtra("isFromPlugin", true);
            intent.setPackage(HostManagerApplication.getTuhmPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "can not find activity, intent[" + intent + "]");
            }
            activity.finish();
        }
    }

    /**
     * Prefers the platform version from the live DeviceInfo; if that is null, reads gearOSVersion
     * from the application context's bnr_wearableinfoforsamsungapps file, which is not keyed by
     * deviceId. Returns an empty string when the host manager instance is null.
     */
    public static String getGearOSVersion(String deviceId) {
        Log.d(TAG, "getGearOSVersion()");
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String gearOSVersion = "";
        if (hostManagerInterface != null) {
            // Get wearable platform version
            DeviceInfo deviceInfo = hostManagerInterface.getWearableStatus(deviceId);
            if (deviceInfo != null) {
                gearOSVersion = deviceInfo.getDevicePlatformVersion();
                Log.d(TAG, "Gear OS version for device ( " + deviceId + " ) is " + gearOSVersion);
            } else {
                Log.d(TAG, "DeviceInfo for device ( " + deviceId + " ) is null.");

                SharedPreferences pref = HostManagerApplication.getAppContext().getSharedPreferences(
                        "bnr_wearableinfoforsamsungapps",
                        Context.MODE_PRIVATE);
                gearOSVersion = pref.getString("gearOSVersion", "");
                Log.d(TAG, "Gear OS version for device ( " + deviceId + " ) is " + gearOSVersion);
            }
        } else {
            Log.d(TAG, "HostManagerInterface instance is null.");
        }
        return gearOSVersion;
    }

    /**
     * Same lookup as the single-argument version, but the fallback file is opened through the
     * given context, which must be non-null on that path.
     */
    public static String getGearOSVersion(Context context, String deviceId) {
        Log.d(TAG, "getGearOSVersion()");
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String gearOSVersion = "";
        if (hostManagerInterface != null) {
            // Get wearable platform version
            DeviceInfo deviceInfo = hostManagerInterface.getWearableStatus(deviceId);
            if (deviceInfo != null) {
                gearOSVersion = deviceInfo.getDevicePlatformVersion();
                Log.d(TAG, "Gear OS version for device ( " + deviceId + " ) is " + gearOSVersion);
            } else {
                Log.d(TAG, "DeviceInfo for device ( " + deviceId + " ) is null.");

                SharedPreferences pref = context.getSharedPreferences(
                        "bnr_wearableinfoforsamsungapps",
                        Context.MODE_PRIVATE);
                gearOSVersion = pref.getString("gearOSVersion", "");
                Log.d(TAG, "Gear OS version for device ( " + deviceId + " ) is " + gearOSVersion);
            }
        } else {
            Log.d(TAG, "HostManagerInterface instance is null.");
        }
        return gearOSVersion;
    }

    /**
     * Builds <phone model>_<wearable model>: phone H1 and wearable G2 give H1_G2. The one
     * special-cased wearable model on a tizen platform gets a T appended; a missing wearable model
     * gives H1 alone; an empty phone model gives an empty string whatever the wearable reports.
     */
    public static String getGearFakeModel(String deviceId) {
        Log.d(TAG, "getGearFakeModel()");
        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        String platform = "";
        String gearModel = null;
        String gearModelName = "";
        if (mHostManagerInterface != null) {
            DeviceInfo deviceInfo = mHostManagerInterface.getWearableStatus(deviceId);
            if (deviceInfo != null) {
                platform = deviceInfo.getDevicePlatform();
                Log.d(TAG, "Gear platform: " + platform);
            } else {
                Log.d(TAG, "DeviceInfo is null, can't open samsung app store");
            }
            gearModel = mHostManagerInterface
                    .getPreferenceWithFilename(deviceId,
                            "bnr_wearableinfoforsamsungapps",
                            "MODELNAME");
            Log.d(TAG, "gearDevice: " + gearModel);
            Log.d(TAG, "Gear model name: " + gearModel);
        } else {
            Log.d(TAG, "mHostManagerInterface is null");
            Log.d(TAG + "_get modelName log", "mHostManagerInterface is null. ");
        }
        String hostModelName = SharedCommonUtils.getModelName();
        Log.d(TAG, "Host model name: " + hostModelName);
        if (!hostModelName.isEmpty()) {
            if ("SM-V700".equals(gearModel) && "tizen".equalsIgnoreCase(platform)) {
                gearModelName = hostModelName + "_" + "SM-V700T";
            } else {
                if (gearModel != null && !gearModel.isEmpty()) {
                    gearModelName = hostModelName + "_" + gearModel;
                } else {
                    Log.d(TAG + "_get modelName log", "gearModel is null. ");
                    Log.d(TAG, "gearModel is null or empty");
                    gearModelName = hostModelName;
                }
            }
        } else {
            Log.d(TAG + "_get modelName log", "gearModel(StubCommon.getModelName()) is null. ");
        }
        Log.d(TAG, "getGearFakeModel(), Fake model name : " + gearModelName);
        return gearModelName;
    }

    /**
     * Returns the MODELNAME entry of deviceId's bnr_wearableinfoforsamsungapps host manager
     * preference, or null when the host manager instance is missing; the DeviceInfo fetch is used
     * only for logging.
     */
    public static String getGearModelName(String deviceId) {
        Log.d(TAG, "getGearModelName()");
        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        String gearModelName = null;
        if (mHostManagerInterface != null) {
            DeviceInfo deviceInfo = mHostManagerInterface.getWearableStatus(deviceId);
            if (deviceInfo != null) {
                Log.d(TAG, "Gear platform: " + deviceInfo.getDevicePlatform());
            } else {
                Log.d(TAG, "DeviceInfo is null, can't open samsung app store");
            }
            gearModelName = mHostManagerInterface
                    .getPreferenceWithFilename(deviceId,
                            "bnr_wearableinfoforsamsungapps",
                            "MODELNAME");
            Log.d(TAG, "Gear model name: " + gearModelName);
        } else {
            Log.d(TAG, "mHostManagerInterface is null");
        }
        return gearModelName;
    }

    /**
     * Same result as the overload without a context; the context is only logged.
     */
    public static String getGearModelName(Context context, String deviceId) {
        Log.d(TAG, "getGearModelName()");
        Log.d(TAG, "getGearModelName mContext:" + context);
        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        String gearModelName = null;
        if (mHostManagerInterface != null) {
            DeviceInfo deviceInfo = mHostManagerInterface.getWearableStatus(deviceId);
            if (deviceInfo != null) {
                Log.d(TAG, "Gear platform: " + deviceInfo.getDevicePlatform());
            } else {
                Log.d(TAG, "DeviceInfo is null, can't open samsung app store");
            }
            gearModelName = mHostManagerInterface
                    .getPreferenceWithFilename(deviceId,
                            "bnr_wearableinfoforsamsungapps",
                            "MODELNAME");
            Log.d(TAG, "Gear model name: " + gearModelName);
        } else {
            Log.d(TAG, "mHostManagerInterface is null");
        }
        return gearModelName;
    }

    /**
     * Returns the sales code carried in the live DeviceInfo, or an empty string when there is no
     * host manager, no DeviceInfo or an exception; unlike the SALES_CODE checks above it does not
     * read the preference file.
     */
    public static String getGearCSC(Context context, String deviceID) {
        String salesCode = "";
        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            try {
                DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceID);

                if (deviceInfo != null) {
                    salesCode = deviceInfo.getSalesCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "mHostManagerInterface is null");
        }
        return salesCode;
    }

    /**
     * Renames every bonded device whose address equals deviceId exactly, case-sensitively, and
     * broadcasts REMOTE_NAME_CHANGED with the device and the new name; any exception, including a
     * SecurityException, is caught and printed.
     */
    public static void setBluetoothAlias(String btName, String deviceId, Context context) {
        try {
            BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBTAdapter == null) {
                return;
            }
            Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices();
            if (pairedDevices != null) {
                for (BluetoothDevice mPairedDevice : pairedDevices) {
                    if (mPairedDevice.getAddress().equals(deviceId)) {
                        BluetoothDeviceFactory.get().setAlias(mPairedDevice, btName);
                        Intent intentName = new Intent("com.android.settings.REMOTE_NAME_CHANGED");
                        intentName.putExtra(BluetoothDevice.EXTRA_DEVICE, mPairedDevice);
                        intentName.putExtra(BluetoothDevice.EXTRA_NAME, btName);
                        BroadcastHelper.sendBroadcast(context, intentName);
                        Log.i(TAG,
                                "setBluetoothAliase sendBroadcast com.android.settings.REMOTE_NAME_CHANGED");
                    }
                }
            } else {
                Log.i(TAG, "pairedDevices is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts setup as a new pairing, then finishes every activity held by ActivityStackManager;
     * the stack is cleared only after the launch call returns.
     */
    public static void startSetupwizardWithAddress(Context context, String deviceId) {
        startSetupwizardWithAddress(context, deviceId, true);
        ActivityStackManager.getInstance().finishAllActivity();
    }

    /**
     * Launches HMLaunchActivity with the device's Bluetooth name, the id and without_connect taken
     * from isNewPairing, after asking the host manager to resume the connection.
     * FLAG_ACTIVITY_NEW_TASK allows the start from the application context used when context is
     * null. All failures are caught and printed.
     */
    public static void startSetupwizardWithAddress(Context context, String deviceId,
                                             boolean isNewPairing) {
        try {
            if (context == null) {
                context = HostManagerApplication.getAppContext();
            }
            Intent launchIntent = new Intent(context, HMLaunchActivity.class);
            launchIntent.putExtra("classname", context.getPackageName()
                                + ".activity.setupwizard.HMLaunchActivity");
            String btName = SharedCommonUtils.getBTName(deviceId);
            launchIntent.putExtra("MODEL_NAME", btName);
            launchIntent.putExtra("deviceid", deviceId);
            launchIntent.putExtra("without_connect", isNewPairing);

            HostManagerInterface.getInstance().resumeConnect(deviceId);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the host manager call throws.
     */
    public static String getDeviceType(String deviceId) {
        String deviceType = null;
        try {
            deviceType = HostManagerInterface.getInstance().getDeviceType(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceType;
    }

    /**
     * Gives files/<id>/hmBackup/<type>/ built on getInternalFilePath; a null context gives null,
     * and a null device type is appended as the text null.
     */
    public static String getInternalPathForDeviceTypeBackupSubFolder(Context context, String btAddress) {
        String path = null;
        if (context != null) {
            path = getInternalFilePath(context)
                 + File.separator + "hmBackup/" + getDeviceType(btAddress)
                                                          + File.separator;
        }
        Log.i(TAG, "getInternalPathForDeviceTypeSubFolde " + path);
        return path;
    }

    /**
     * The files path plus the current device id with no trailing separator; with no id the result
     * ends in a separator.
     */
    public static String getInternalFilePath(Context context) {
        String path = null;
        path = context.getFilesDir().getPath() + File.separator + getAddressPath(context, false);
        return path;
    }

    /**
     * Exact matches against six codes; the code is supplied by the caller rather than looked up
     * here.
     */
    public static boolean isKoreaRegionGearSVoiceSamsung(String salsesCode) {
        Log.d(TAG, "Sales code = " + salsesCode);
        if ("K01".equals(salsesCode)
            || "KOO".equals(salsesCode)
            || "SKC".equals(salsesCode)
            || "SKO".equals(salsesCode)
            || "KTC".equals(salsesCode)
            || "LUC".equals(salsesCode)) {
            return true;
        }
        return false;
    }

    public static boolean isChinaRegionGearSVoiceSamsung(String salsesCode) {
        Log.d(TAG, "Sales code = " + salsesCode);
        if ("CHC".equals(salsesCode)
            || "BRI".equals(salsesCode)
            || "TGY".equals(salsesCode)
            || "CTC".equals(salsesCode)) {
            return true;
        }
        return false;
    }

    public static boolean isJapanRegionGearSVoiceSamsung(String salsesCode) {
        Log.d(TAG, "Sales code = " + salsesCode);
        if ("XJP".equals(salsesCode)
            || "DCM".equals(salsesCode)
            || "KDI".equals(salsesCode)
                || "SBM".equals(salsesCode)) {
            return true;
        }
        return false;
    }

    public static boolean isUSARegionGearSVoiceSamsung(String salsesCode) {
        Log.d(TAG, "Sales code = " + salsesCode);
        if ("SPR".equals(salsesCode)
            || "ATT".equals(salsesCode)
            || "TMB".equals(salsesCode)
            || "VZW".equals(salsesCode)
            || "XAR".equals(salsesCode)
          || "XAC".equals(salsesCode)) {
            return true;
        }
        return false;
    }

    /**
     * True only on a Samsung phone and only when the given code appears in one of the four region
     * lists above.
     */
    public static boolean isSvoiceSamsungEngine(String salsesCode) {
        if (!SharedCommonUtils.isSamsungDevice()) {
            return false;
        }
        if (isKoreaRegionGearSVoiceSamsung(salsesCode)
            || isChinaRegionGearSVoiceSamsung(salsesCode)
            || isJapanRegionGearSVoiceSamsung(salsesCode)
            || isUSARegionGearSVoiceSamsung(salsesCode)) {
            return true;
        }
        return false;
    }

    public static List<SAContactB2Utils.AccountItem> getAccountList(Context context) {
        return SAContactB2Utils.getAccountList(context);
    }

    /**
     * Scans UTF-16 units and returns true at the first high surrogate or at any unit in the two
     * fixed sets below; letters, digits and other basic-plane units outside those sets never
     * match. Null or empty input gives false.
     */
    public static boolean hasEmoji(CharSequence s) {
        if (s == null) return false;
        final int length = s.length();
        for (int i = 0; i < length; i++) {
            final char c = s.charAt(i);
            // High surrogate: character outside the basic multilingual plane
            if (c >= 0xD800 && c <= 0xDBFF) {
                return true;
            }
            if (c == 0x2600 || c == 0x2601 || c == 0x2614 || c == 0x2615
                    || c == 0x2665 || c == 0x2666 || c == 0x26a0 || c == 0x26a1
                    || c == 0x26aa || c == 0x26ab || c == 0x26bd || c == 0x26be) {
                return true;
            }
            switch (c) {
                case 0x2049: case 0x2139: case 0x21aa: case 0x231b: case 0x23f0: case 0x23f3:
                case 0x24c2: case 0x25ab: case 0x25b6: case 0x25c0: case 0x2611: case 0x261d:
                case 0x263a: case 0x2648: case 0x2649: case 0x264a: case 0x264b: case 0x264c:
                case 0x264d: case 0x264e: case 0x264f: case 0x2650: case 0x2651: case 0x2652:
                case 0x2653: case 0x2660: case 0x2663: case 0x2668: case 0x267b: case 0x267f:
                case 0x26c4: case 0x26c5: case 0x26ce: case 0x26d4: case 0x26f3: case 0x26f5:
                case 0x26fa: case 0x26fd: case 0x2702: case 0x2705: case 0x2708: case 0x270a:
                case 0x270b: case 0x270c: case 0x2712: case 0x2714: case 0x2716: case 0x2728:
                case 0x2733: case 0x2734: case 0x2744: case 0x2747: case 0x274c: case 0x274e:
                case 0x2753: case 0x2754: case 0x2755: case 0x2757: case 0x2764: case 0x2795:
                case 0x2796: case 0x2797: case 0x27b0: case 0x27bf: case 0x2934: case 0x2935:
                case 0x2b05: case 0x2b06: case 0x2b07: case 0x2b1b: case 0x2b1c: case 0x2b50:
                case 0x2b55: case 0x3030: case 0x303d: case 0x3297: case 0x3299:
                case 0x2194: case 0x2195: case 0x2196: case 0x2197: case 0x2198: case 0x2199:
                case 0x219a:
                case 0x23e9: case 0x23ea: case 0x23eb: case 0x23ec:
                case 0x25fb: case 0x25fc: case 0x25fd: case 0x25fe:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Scales by display density and truncates toward zero: 24dp at density 2.625 is 63px, while
     * 10dp at 2.625 is 26.25 and becomes 26.
     */
    public static int convertDpToPx(Context context, int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                .getResources().getDisplayMetrics());
        Log.d(TAG, "convertDpToPx() dp:" + dp + " px:" + px);
        return px;
    }

    /**
     * Looks up feature in the live DeviceInfo feature map for deviceId; returns an empty string
     * when DeviceInfo, the map or the key is missing, never null.
     */
    public static String getSupportFeatureWearable(String deviceId, String feature) {
        Log.i(TAG, "ST::StatusUtils::isSupportFeatureWearable()::" + "deviceID=[" + deviceId
                + "] feature=[" + feature + "]");

        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        DeviceInfo deviceInfo = hostManagerInterface.getWearableStatus(deviceId);
        String value = null;
        if (deviceInfo != null) {
            HashMap<String, String> customOptions = deviceInfo.getDeviceFeature();
            if (customOptions != null) {
                value = customOptions.get(feature);
            }
        } else {
            Log.e(TAG, "ST::StatusUtils::isSupportFeatureWearable::deviceInfo is null");
        }
        Log.d(TAG, "ST::StatusUtils::isSupportFeatureWearable::"
                + "feature=[" + feature + "] value=[" + value + "]");
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * True when the host manager's badge count text parses to a number above 0; null or empty text
     * gives false, and non-numeric text throws NumberFormatException.
     */
    public static boolean isAvailableFOTA(Context context) {
        String badgeCount = HostManagerInterface.getInstance().getFotaBadgeCount();
        Log.d(TAG, "getFOTABadgeCount  badgeCount = " + badgeCount);
        if (!TextUtils.isEmpty(badgeCount) && (Integer.parseInt(badgeCount) > 0)) {
            return true;
        }
        return false;
    }

    /**
     * The first pass with inJustDecodeBounds only reads the dimensions and allocates no pixels.
     * The second decodes with inSampleSize 4, so each side is a quarter: a 4000x3000 file gives
     * 1000x750. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth,
            int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = 4;
        Log.d(TAG, "inSampleSize" + options.inSampleSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Stores a boolean under key in the bnr_hm_shared_preference file that the host manager keeps
     * for deviceId.
     */
    public static void setPref(String deviceId, String key, boolean showFilter) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        hostManagerInterface.setPreferenceBooleanWithFilename(deviceId,
                "bnr_hm_shared_preference",
                key, showFilter);
    }

    /**
     * True only when the registry connection value is 2 and getConnectedType reports 1 for the
     * current device; with no current id the result is false.
     */
    public static boolean isBTConnected(Context context) {
        boolean isBTConnected = false;
        String currentDeviceId = getCurrentDeviceID(context);
        if (!TextUtils.isEmpty(currentDeviceId)) {
            int connectValue = getConnectedByDeviceID(context, currentDeviceId);
            int connType = getConnectedType(currentDeviceId);
            Log.d(TAG, "isBTConnected() connected : " + connectValue
                                                          + " connType : " + connType);
            if (connectValue == 2
                    && connType == 1) {
                isBTConnected = true;
            }
        }
        Log.d(TAG, "isBTConnected() " + isBTConnected);
        return isBTConnected;
    }

    /**
     * Reads the from_info_tab extra; a missing extra or a null activity gives false.
     */
    public static boolean isOpenedFromInfoTab(Activity activity) {
        Intent intent = null;
        if (activity != null) {
            intent = activity.getIntent();
            boolean isOpenedFromInfoTab = intent.getBooleanExtra("from_info_tab", false);
            return isOpenedFromInfoTab;
        }
        return false;
    }

    /**
     * From API 23 writes through the host manager Settings wrapper, below that straight into
     * platform Settings.System; getDBInt reads the same store with the same version split.
     */
    public static void putDBInt(Context context, String DB_key, int DB_value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putInt(context, DB_key, DB_value);
        } else {
            android.provider.Settings.System.putInt(context.getContentResolver(),
                    DB_key, DB_value);
        }
    }

    /**
     * Writes the value twice: into the host manager preference file named shared_preference for
     * the current device, then into system settings with the same version split as putDBInt.
     */
    public static void putDBString(Context context, String shared_preference, String DB_key, String DB_value) {
        HostManagerInterface hmanager = HostManagerInterface.getInstance();

        hmanager.setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),shared_preference, DB_key, DB_value);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putString(context, DB_key, DB_value);
        } else {
            android.provider.Settings.System.putString(context.getContentResolver(),
                    DB_key, DB_value);
        }
    }

    /**
     * Below API 23 default_value is not passed on, so a missing key returns null from
     * Settings.System instead of the default.
     */
    public static String getDBString(Context context, String DB_key, String default_value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.getString(context, DB_key, default_value);
        } else {
            return android.provider.Settings.System.getString(context.getContentResolver(),
                    DB_key);
        }
    }

    public static int getDBInt(Context context, String DB_key, int default_value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.getInt(context, DB_key, default_value);
        } else {
            return android.provider.Settings.System.getInt(context.getContentResolver(),
                    DB_key, default_value);
        }
    }

    /**
     * Only tests existence, so a directory path also returns true.
     */
    public static boolean isExistedFile(String filePath) {
        File targetFile = new File(filePath);
        boolean isExisted = false;
        if (targetFile.exists()) {
            isExisted = true;
        }
        Log.d(TAG, "isExistedFile() - filePath : " + filePath + ", result : " + isExisted);
        return isExisted;
    }

    /**
     * Picks a logo width in dp from the fixed device name, converts it to pixels and pins the
     * view's min and max width to it, with height pinned to 24dp. Order decides overlaps: any name
     * containing Active takes 182 before the S4 or Galaxy Watch test; only then does MCC 440
     * choose 140 for S3/S2 and 172 for Sport/Pop against 120 and 148 elsewhere. Names matching
     * nothing keep 156.
     */
    public static void setLayoutWidthForSpinnerLogo(Context context, String fixedDeviceName, ImageView logoImage) {
        Log.d(TAG, "setLayoutWidthForSpinnerLogo");
        if (logoImage == null || context == null) {
            return;
        }
        boolean isJapanMcc = "440".equals(SharedCommonUtils.getMCC(context));
        //Set default width
        int logoWidth = 156;

        if (!TextUtils.isEmpty(fixedDeviceName)) {
            // Active
            if (fixedDeviceName.contains("Active")) {
                logoWidth = 182;
            } else if (fixedDeviceName.contains("S4") || fixedDeviceName.contains("Galaxy Watch")) { // S4 or Galaxy Watch
                logoWidth = 126;
            } else if (isJapanMcc) { // MCC 440
                if (fixedDeviceName.contains("S3") || fixedDeviceName.contains("S2")) { // S3  or S2
                    logoWidth = 140;
                } else if (fixedDeviceName.contains("Sport") || fixedDeviceName.contains("Pop")) { // Sport or Pop
                    logoWidth = 172;
                }
            } else { // Others
                if (fixedDeviceName.contains("S3") || fixedDeviceName.contains("S2")) { // S3  or S2
                    logoWidth = 120;
                } else if (fixedDeviceName.contains("Sport") || fixedDeviceName.contains("Pop")) { // Pop or Sport
                    logoWidth = 148;
                }
            }
        }
        // Converted after the choice so every branch gets the same density scaling; for example
        // 156dp at density 3 is 468px.
        logoWidth = convertDpToPx(context, logoWidth);
        int logoHeight = convertDpToPx(context, 24);
        logoImage.setMinimumWidth(logoWidth);
        logoImage.setMaxWidth(logoWidth);
        logoImage.setMinimumHeight(logoHeight);
        logoImage.setMaxHeight(logoHeight);
        logoImage.requestLayout();
    }

    /**
     * Returns a drawable id and sets the view's content description as a side effect. Checks run
     * in a fixed order so more specific names win: Watch3, Active2, Active, Galaxy Watch, S3, S2,
     * Sport; a name containing both Galaxy Watch and Active2 gets the Active2 logo. S3, S2 and
     * Sport pick a separate variant when isJapanModel is true. Anything else, including null or
     * empty, gets the generic logo.
     */
    public static int getImageForSpinnerLogo (Context context, String fixedDeviceName, ImageView logoImage) {
        if (!TextUtils.isEmpty(fixedDeviceName)) {
            if (fixedDeviceName.contains("Watch3")) {
                Log.d(TAG, "getImageForSpinnerLogo() Watch3 image");
                logoImage.setContentDescription(context.getString(R.string.galaxy_watch3));
                return R.drawable.gm_ab_logo_galaxy_watch3;
            }
            if (fixedDeviceName.contains("Active2")) {
                Log.d(TAG, "getImageForSpinnerLogo() Active2 image");
                logoImage.setContentDescription(context.getString(R.string.galaxy_watch_active2));
                return R.drawable.gm_ab_logo_watch_active2;
            }
            if (fixedDeviceName.contains("Active")) {
                Log.d(TAG, "getImageForSpinnerLogo() Active image");
                logoImage.setContentDescription(context.getString(R.string.galaxy_watch_active));
                return R.drawable.gm_ab_logo_watch_active;
            }
            if (fixedDeviceName.contains("Galaxy Watch")) { // S4
                Log.d(TAG, "getImageForSpinnerLogo() S4 image");
                logoImage.setContentDescription(context.getString(R.string.galaxy_watch));
                return R.drawable.gm_ab_logo_watch;
            }
            if (fixedDeviceName.contains("S3")) {
                Log.d(TAG, "getImageForSpinnerLogo() S3 image");
                logoImage.setContentDescription(context.getString(R.string.samsung_gear_S3));
                if (isJapanModel(context)) {
                    return R.drawable.gm_ab_logo_s3_jp;
                } else {
                    return R.drawable.gm_ab_logo_s3;
                }
            }
            if (fixedDeviceName.contains("S2")) {
                Log.d(TAG, "getImageForSpinnerLogo() S2 image");
                logoImage.setContentDescription(context.getString(R.string.samsung_gear_S2));
                if (isJapanModel(context)) {
                    return R.drawable.gm_ab_logo_s2_jp;
                } else {
                    return R.drawable.gm_ab_logo_s2;
                }
            }
            if (fixedDeviceName.contains("Sport")) {
                Log.d(TAG, "getImageForSpinnerLogo() sport image");
                logoImage.setContentDescription(context.getString(R.string.samsung_gear_sport));
                if (isJapanModel(context)) {
                    return R.drawable.gm_ab_logo_sport_jp;
                } else {
                    return R.drawable.gm_ab_logo_sport;
                }
            }
        }
        Log.d(TAG, "getImageForSpinnerLogo() the others...unexpected situation");
        logoImage.setContentDescription(context.getString(R.string.gearmanager_app_name));
        return R.drawable.gm_ab_logo_wearable;
    }

    /**
     * Matches Moden or Galaxy Fit anywhere in the name, so every name that isModenLite accepts
     * also returns true here.
     */
    public static boolean isModen(String fixedDeviceName) {
        if (fixedDeviceName == null) {
            return false;
        }
        if (fixedDeviceName.contains("Moden") || fixedDeviceName.contains("Galaxy Fit")) {
            return true;
        }
        return false;
    }

    public static boolean isModenLite(String fixedDeviceName) {
        if (fixedDeviceName == null) {
            return false;
        }
        if (fixedDeviceName.contains("Moden Lite") || fixedDeviceName.contains("Moden-Lite")
            || fixedDeviceName.contains("ModenLite") || fixedDeviceName.contains("Galaxy Fit Mini")) {
            return true;
        }
        return false;
    }

    /**
     * Compares the current wearable's ANDROID_VERSION from bnr_deviceinfo with compVersion segment
     * by segment as integers, over the shorter length. Example: 4.1 against 4.0.9 returns HIGHER
     * at the second segment. If all shared segments match, equal lengths give SAME and otherwise
     * the longer one counts as higher, so 3.0 against 3.0.1 gives LOWER. A missing version or any
     * non-numeric segment gives NONE.
     */
    public static int compareGearOSVersion(Context context, String compVersion) {
        HostManagerInterface hmanager = HostManagerInterface.getInstance();
        String gearVersion = hmanager.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                "bnr_deviceinfo",
                "ANDROID_VERSION");
        String[] compareList = compVersion.split("\\.");
        if (gearVersion == null) {
            return HostManagerUtils.NONE;
        }
        String[] targetList = gearVersion.split("\\.");
        Log.d(TAG,
                "compareGearOSVersion() compVer : " + compVersion
                        + " or tizenVer : " + gearVersion);
        if (compareList != null && targetList != null) {
            // This flag is true when the wearable's list, targetList, is the shorter one.
            boolean compListShorter = targetList.length < compareList.length ? true : false;
            int length = compListShorter ? targetList.length : compareList.length;
            for (int i = 0; i < length; i++) {
                try {
                    int comparedValue = Integer.parseInt(compareList[i]);
                    int gearValue = Integer.parseInt(targetList[i]);
                    if (gearValue > comparedValue) {
                        return HostManagerUtils.HIGHER;
                    } else if (gearValue < comparedValue) {
                        return HostManagerUtils.LOWER;
                    }
                } catch (NumberFormatException e) {
                    Log.d(TAG,
                            "compareGearOSVersion() number format exception occured, "
                                    + "it is unexpected situation, return false");
                    e.printStackTrace();
                    return HostManagerUtils.NONE;
                }
            }
            if (targetList.length == compareList.length) {
                Log.d(TAG, "compareGearOSVersion() the version is same");
                return HostManagerUtils.SAME;
            } else {
                return compListShorter ? HostManagerUtils.LOWER : HostManagerUtils.HIGHER;
            }
        }
        Log.d(TAG, "compareGearOSVersion() certain list is null, return false");
        return HostManagerUtils.NONE;
    }

    /**
     * Counts entries, files and folders alike, directly inside
     * Android/data/<package>/Files/<folder> on external storage; a missing path or a plain file
     * gives 0.
     */
    public static int getFileCountInFolder(Context context, String folder) {
        File dir = getDir(context, folder);
        if (!dir.exists()) {
            Log.d(TAG, "getFileCountInFolder:: Following folder does not exists: " + folder);
            return 0;
        }
        if (!dir.isDirectory()) {
            Log.d(TAG, "getFileCountInFolder:: Given name is not of a folder: " + folder);
            return 0;
        }
        String[] files = dir.list();
        return files.length;
    }

    public static Boolean isFolderEmpty(Context context, String folder) {
        return getFileCountInFolder(context, folder) == 0;
    }

    /**
     * Returns a File in the same external Android/data/<package>/Files/<folderName> folder that
     * getFileCountInFolder reads, creating the folder first; null only when the folder is missing
     * and cannot be created. The file itself is not created.
     */
    public static File getFileFromDevice(Context context, String folderName,
            String fileName) {
        File directory = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/" + context.getPackageName() + "/Files/" + folderName);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                return null;
            }
        }
        return new File(directory.getPath() + File.separator + fileName);
    }

    /**
     * Works under internal files/<address>/ using CommonUtils.getAddressPath, not this class's
     * method of the same name; returns true when the folder already exists or was created.
     */
    public static boolean createFolderIfDoesNotExists(final Context context, final String folderName) {
        final File tmpDir = new File(context.getFilesDir().getAbsolutePath()
                + File.separator + CommonUtils
                .getAddressPath(context, true)
                + folderName);
        if (!tmpDir.exists()) {
            return tmpDir.mkdirs();
        }
        return true;
    }

    /**
     * Builds the path of a file inside the folder made by createFolderIfDoesNotExists; nothing is
     * checked on disk.
     */
    public static String getFileFullPath(final Context context, final String folderName,
                                         final String fileName) {
        return context.getFilesDir().getAbsolutePath() + File.separator
                + CommonUtils.getAddressPath(context, true) + folderName + File.separator
                + fileName;
    }


    private static File getDir(Context context, String folderName) {
        return new File(Environment.getExternalStorageDirectory()
                + "/Android/data/" + context.getPackageName() + "/Files/" + folderName);
    }

    /**
     * Returns n with 0 <= n < i; i must be positive or Random.nextInt throws
     * IllegalArgumentException. A new Random is created on every call.
     */
    public static int getRandomNumber(int i) {
        Random rand = new Random();
        int randNumber = rand.nextInt(i);
        Log.d(TAG, "getRandomNumber() result = " + randNumber);
        return randNumber;
    }

    /**
     * The typed preference helpers below take the file name from the caller; writers use apply,
     * and readers default to false, 0 or the given default.
     */
    public static void putPrefBoolean(Context context, String preferenceName, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getPrefBoolean(Context context, String preferenceName, String key) {
        SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    public static void putPrefString(Context context, String preferenceName, String key,
                                    String value) {
        SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getPrefString(Context context, String preferenceName,
                                       String key, String defValue) {
        SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return pref.getString(key, defValue);
    }

    public static void putPrefLong(Context context, String preferenceName, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getPrefLong(Context context, String preferenceName, String key) {
        SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return pref.getLong(key, 0);
    }

    public static void putPrefInt(Context context, String preferenceName, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getPrefInt(Context context, String preferenceName, String key, int defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    public static int getPrefInt(Context context, String preferenceName, String key) {
        SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    /**
     * Unlike getConnectivityStatus, only Wi-Fi and mobile count as connected here.
     */
    public static boolean isConnectNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null context makes this a no-op; the value is written with apply.
     */
    public static void setBooleanPrefWithFilename(final Context context, final String prefName,
                                                  final String key, final boolean value) {
        Log.d(TAG, "setBooleanPrefWithFilename prefFileName = " + prefName
                + ", key = " + key + " value=" + value + " context = " + context);

        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBooleanPrefWithFilename(final Context context, final String prefName,
                                                     final String key) {
        if (context == null) {
            return false;
        }
        Boolean value = false;
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if(prefs!= null){
            value = prefs.getBoolean(key, false);
        }
        Log.d(TAG, "getBooleanPrefWithFilename prefFileName = " + prefName
                + "key = " + key + "value = " + value);
        return value;
    }

    /**
     * Returns the full physical screen height divided by targetRatio and truncated: 2400px with
     * ratio 2.0 gives 1200. A zero ratio or a missing display gives 0.
     */
    public static int getAutoResizedHeight(Context context, double targetRatio) {
        DisplayMetrics metrics = new DisplayMetrics();

        int screenHeight = 0;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        if (display != null) {
            display.getRealMetrics(metrics);
            screenHeight = metrics.heightPixels;
            if (targetRatio != 0) {
                return (int) (screenHeight / targetRatio);
            }
        }

        return 0;
    }

    /**
     * Starts from true, so an unknown package (IllegalArgumentException) or a missing
     * PackageManager also reports enabled; only COMPONENT_ENABLED_STATE_DISABLED turns the result
     * false.
     */
    public static boolean isApplicationEnabled(Context context, String packageName) {
        boolean enabled = true;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                int value = pm.getApplicationEnabledSetting(packageName);
                Log.d(TAG, "isEnabled [" + packageName + "] :: value = " + value);
                if (value == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    enabled = false;
                }
            } else {
                Log.e(TAG, "package manager is null");
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "isEnabled :: IllegalArgumentException");
        }
        return enabled;
    }

    /**
     * Reads the sales code from the current device's live DeviceInfo and matches 11 listed codes
     * exactly; with no DeviceInfo the code stays null and matches none.
     */
    public static boolean isEUGearSalesCode(Context context) {
        if (HostManagerInterface.getInstance() == null) {
            return false;
        }
        String mSalesCode = null;
        DeviceInfo deviceInfo = HostManagerInterface.getInstance()
                .getWearableStatus(HostManagerUtils.getCurrentDeviceID(context));
        if (deviceInfo != null) {
            mSalesCode = deviceInfo.getSalesCode();
            Log.d(TAG, "isEUGearSalesCode()::mSalesCode=" + mSalesCode);
        } else {
            Log.e(TAG, "isEUGearSalesCode()::deviceInfo is null");
        }
        if ("BTU".equals(mSalesCode)
                || "XEF".equals(mSalesCode)
                || "DBT".equals(mSalesCode)
                || "LUX".equals(mSalesCode)
                || "PHE".equals(mSalesCode)
                || "TPH".equals(mSalesCode)
                || "ATO".equals(mSalesCode)
                || "ITV".equals(mSalesCode)
                || "AUT".equals(mSalesCode)
                || "PHN".equals(mSalesCode)
                || "NEE".equals(mSalesCode)) {
            return true;
        }
        return false;
    }

    /**
     * Same DeviceInfo-based lookup as isEUGearSalesCode, matched exactly against six listed codes.
     */
    public static boolean isKoreaGearSalesCode(Context context) {
        if (HostManagerInterface.getInstance() == null) {
            return false;
        }
        String mSalesCode = null;
        DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(
                HostManagerUtils.getCurrentDeviceID(context));
        if (deviceInfo != null) {
            mSalesCode = deviceInfo.getSalesCode();
            Log.d(TAG, "isKoreaGearSalesCode()::mSalesCode=" + mSalesCode);
        } else {
            Log.e(TAG, "isKoreaGearSalesCode()::deviceInfo is null");
        }
        if ("SKC".equals(mSalesCode)
                || "SKO".equals(mSalesCode)
                || "KTO".equals(mSalesCode)
                || "LUC".equals(mSalesCode)
                || "LUO".equals(mSalesCode)
                || "KOO".equals(mSalesCode)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the wearable's vibration list when every link down to a non-empty list is present;
     * any null link, empty list or exception falls back to getListItem tag 2, which repeats the
     * lookup and then uses the five local strings.
     */
    public static ArrayList<String> getNotificationVibrationFromHostManager(Context context) {
        ArrayList<String> _noti_vib;
        try {
            HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
            if (hostManagerInterface == null) {
                Log.e(TAG, "getNotificationVibrationFromHostManager() : hostManagerInterface is null");
                return getListItem(context, 2);
            }
            SoundSetting soundSettings = hostManagerInterface.getSoundSetting();
            if (soundSettings == null) {
                Log.e(TAG, "getNotificationVibrationFromHostManager() : soundSettings is null");
                return getListItem(context, 2);
            }
            NotificationVibration notiVib = soundSettings.getNotificationVibration();
            if (notiVib == null) {
                Log.e(TAG, "getNotificationVibrationFromHostManager() : notificationVibration is null");
                return getListItem(context, 2);
            }
            _noti_vib = notiVib.getList();
            if (_noti_vib == null || _noti_vib.size() == 0) {
                Log.e(TAG, "getNotificationVibrationFromHostManager() : list is null");
                return getListItem(context, 2);
            }
        } catch (Exception e) {
            return getListItem(context, 2);
        }
        Log.d(TAG, "getNotificationVibrationFromHostManager() : list size = " + _noti_vib.size());
        return _noti_vib;
    }

    /**
     * Builds a display list for a setting tag: 0 sound modes, 2 notification vibration, 3 ringtone
     * vibration, 4 notification sounds, 7 show-last-app entries; any other tag returns an empty
     * list. For tag 2 the result may be the host manager's own list object rather than a new list.
     */
    public static ArrayList<String> getListItem(Context context, int settingTag) {
        ArrayList<String> items = new ArrayList<String>();
        switch (settingTag) {
            case 0: // sound mode
                for (int i = 0; i < SOUNDMODE_LIST.length; i++) {
                    items.add(context.getString(SOUNDMODE_LIST[i]));
                }
                break;
            case 2: // notification vibration
                SoundSetting mSoundSettings = null;

                HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
                if (hostManagerInterface != null) {
                    mSoundSettings = HostManagerInterface.getInstance().getSoundSetting();
                }

                // Case 2 returns the wearable's notification vibration list when it is non-empty
                // and the five local strings otherwise.
                if (mSoundSettings == null || mSoundSettings.getNotificationVibration() == null
                        || mSoundSettings.getNotificationVibration().getList() == null
                        || mSoundSettings.getNotificationVibration().getList().size() <= 0) {
                    for (int i = 0; i < NOTIFICATION_VIBRATION.length; i++) {
                        items.add(context.getString(NOTIFICATION_VIBRATION[i]));
                    }
                } else {
                    items = mSoundSettings.getNotificationVibration().getList();
                }
                break;
            case 3: // ringtone vibration
                for (int i = 0; i < RINGTONE_VIBRATION.length; i++) {
                    items.add(context.getString(RINGTONE_VIBRATION[i]));
                }
                break;
            case 4: // notification sound
                // The plugin package name decides which ten-item sound array is shown.
                if (HostManagerUtils.isGearOPlugin(context)) {
                    for (int i = 0; i < NOTIFICATION_SOUND_FOR_SOLIS.length; i++) {
                        items.add(context.getString(NOTIFICATION_SOUND_FOR_SOLIS[i]));
                    }
                } else {
                    for (int i = 0; i < NOTIFICATION_SOUND_FOR_GALILEO.length; i++) {
                        items.add(context.getString(NOTIFICATION_SOUND_FOR_GALILEO[i]));
                    }
                }
                break;
            // Quantity and format argument are both 20, 2 and 1 in turn, so each entry shows that
            // number in the matching plural form.
            case 7: // show last app
                items.add(context.getResources().getQuantityString(HostManagerUtils.SHOW_LAST_APP[0],
                        20,
                        20));
                items.add(context.getResources().getQuantityString(HostManagerUtils.SHOW_LAST_APP[1],
                        2,
                        2));
                items.add(context.getResources().getQuantityString(HostManagerUtils.SHOW_LAST_APP[2],
                        1,
                        1));
                break;
        }
        return items;
    }

    /**
     * Returns the default-locale Calendar's first day, such as Calendar.SUNDAY (1) or
     * Calendar.MONDAY (2).
     */
    public static int getStartDayOfWeek() {
        android.util.Log.d(TAG, "getStartDayOfWeek :" +  Calendar.getInstance().getFirstDayOfWeek());
        return Calendar.getInstance().getFirstDayOfWeek();
    }

    /**
     * Same DeviceInfo-based lookup as the other gear sales code checks, matched exactly against
     * five listed codes.
     */
    public static boolean isUSAGearSalesCode(Context context) {
        if (HostManagerInterface.getInstance() == null) {
            return false;
        }
        String mSalesCode = null;
        DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(HostManagerUtils.getCurrentDeviceID(context));
        if (deviceInfo != null) {
            mSalesCode = deviceInfo.getSalesCode();
            Log.d(TAG, "isUSAGearSalesCode()::mSalesCode=" + mSalesCode);
        } else {
            Log.e(TAG, "isUSAGearSalesCode()::deviceInfo is null");
        }
        if ("ATT".equals(mSalesCode)
                || "TMB".equals(mSalesCode)
                || "VZW".equals(mSalesCode)
                || "XAR".equals(mSalesCode)
                || "XAC".equals(mSalesCode)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike getStringTime, uses a two-digit hour in 12-hour mode and places the marker last for
     * every locale.
     */
    public static String getSystemDateFormat(Context context) {
        String systemDateFormat;
        if (DateFormat.is24HourFormat(context)) {
            systemDateFormat = "HH:mm";
        } else {
            systemDateFormat = "hh:mm a";
        }
        return systemDateFormat;
    }

    /**
     * Builds a TLS context whose trust store holds only the AndroidCAStore entries whose alias
     * starts with system:, so entries under any other alias prefix are left out. Any key store,
     * certificate, algorithm, IO or key management failure is printed and null is returned, so
     * callers must check for null.
     */
    public static SSLContext createSystemCertificates() {
        SSLContext sslContext = null;
        try {
            KeyStore defaultKS = KeyStore.getInstance(KeyStore.getDefaultType());
            defaultKS.load(null, null);

            KeyStore systemCAStore = KeyStore.getInstance("AndroidCAStore");
            systemCAStore.load(null, null);

            Enumeration<String> systemCAs = systemCAStore.aliases();
            while (systemCAs.hasMoreElements()) {
                String alias = systemCAs.nextElement();
                X509Certificate cert = (X509Certificate) systemCAStore.getCertificate(alias);
                if (alias.startsWith("system:")) {
                    defaultKS.setCertificateEntry(alias, cert);
                }
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(defaultKS);

            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * Calls the hidden StorageManager method getStorageBytesUntilLow(File) by reflection for the
     * data partition; if the method is absent, the call throws or it returns null, the result is
     * 524288000 bytes, which is 500 x 1024 x 1024.
     */
    public static long getStorageBytesUntilLow(Context context) {
        Log.d(TAG, "getStorageBytesUntilLow()");
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        File dir = Environment.getDataDirectory();

        // Fallback of 500 MB when the value can't be read
        Long availableSize;
        try {
            Method method = StorageManager.class.getMethod("getStorageBytesUntilLow", File.class);
            availableSize = (Long)method.invoke(sm, dir);
        } catch (Exception e) {
            e.printStackTrace();
            return 524288000L;
        }
        return (availableSize != null) ? availableSize.longValue() : 524288000L;
    }

    /**
     * True when the available space is strictly greater than bytes, so equality counts as not
     * enough; 500MB available against 600MB required gives false. A null context skips the check
     * and returns true.
     */
    public static boolean hasEnoughStorage(Context context, long bytes) {
        boolean result = true;
        if (context != null) {
            long availableStorage = getStorageBytesUntilLow(context);
            Log.d(TAG, "hasEnoughStorage() requiredStorage:" + bytes
                    + " availableStorage:" + availableStorage);
            if (((availableStorage - bytes) <= 0)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns the text 1 when a test marker file exists in the external storage root, else 0.
     */
    public static String getPD()
    {
        String ret = "0";
        Log.d(TAG, "getPD()");
        if (isTestMode4Update()) {
            ret = "1";
        }
        return ret;
    }

    /**
     * Lists the external storage root and matches two marker names ignoring case; a folder that
     * cannot be listed gives a null array and so false.
     */
    public static boolean isTestMode4Update() {
        Log.d(TAG, "isTestMode4Update()");
        boolean bIsTestMode = false;

        File file = new File(TEST_FILE_FOLDER);
        File [] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().equalsIgnoreCase(TEST_FILE_NAME_FOR_UPDATE) ||
                    f.getName().equalsIgnoreCase(TEST_FILE_NAME_FOR_ONLY_GEAR_UPDATE)) {
                    bIsTestMode = true;
                    break;
                }
            }
        }
        Log.d(TAG, "isTestMode4Update(): bIsTestMode = [" + bIsTestMode + "]");
        return bIsTestMode;
    }


    /**
     * Formats the real display size as height x width in pixels, for example 2400x1080; a null
     * context gives unknown.
     */
    public static String getResolution(Context context) {
        if (context == null) {
            Log.e(TAG,"getResolution() has null context");
            return "unknown";
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        String size = height + "x" + width;

        Log.d(TAG,"getResolution = " + size);
        return size;
    }

    /**
     * Sets the enabled state for the whole package with flags 0; any exception, such as a
     * SecurityException, is caught and logged with a text chosen from enabledType.
     */
    public static void changeComponentState(Context context, String packageName, int enabledType){
        Log.d(TAG,"change state for ["+ packageName + "] to  " + enabledType);
        PackageManager pm;
        try {
            pm = context.getPackageManager();
            if (pm != null) {
                pm.setApplicationEnabledSetting(packageName, enabledType, 0);
                Log.d(TAG,"changed ["+ packageName + "]");
            } else {
                Log.e(TAG,"can not change, pm is null");
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception: changeComponentState() packageName: " + packageName);
            Log.d(TAG, "Exception: changeComponentState() packageName: " + e);
            String enableStatus = null;
            if (enabledType == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                enableStatus = "Cannot enable ";
            } else if (enabledType == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                enableStatus = "Cannot disable";
            }
            Log.d(TAG, "changeComponentState() " + enableStatus + " " +packageName);
        }
    }
    /**
     * Enables only when isApplicationEnabled reports false, so an unknown package is never
     * touched.
     */
    public static void enableApplication(Context context, String packageName){
        if (context != null) {
            if (!isApplicationEnabled(context, packageName)) {
                changeComponentState(context, packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
            }
        }else {
            Log.d(TAG, "enalbeApplication() context is null");
        }
    }

    /**
     * Returns null when there is no adapter or getRemoteDevice rejects the address.
     */
    public static BluetoothDevice getRemoteDevice(String deviceId) {
        BluetoothDevice remoteBTDevice = null;
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Log.d(TAG, "convertLEtoBREDR - Bluetooth adapter is null");
                return remoteBTDevice;
            }
            remoteBTDevice = mBluetoothAdapter.getRemoteDevice(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remoteBTDevice;
    }

    /**
     * Each plugin check matches the package name by substring against a GlobalConst value.
     */
    public static boolean isGearGPlugin(Context context) {
        return context.getPackageName().contains(GlobalConst.GEARGPLUGIN);
    }

    public static boolean isGearOPlugin(Context context) {
        return context.getPackageName().contains(GlobalConst.GEAROPLUGIN);
    }

    public static boolean isGearNPlugin(Context context) {
        return context.getPackageName().contains(GlobalConst.GEARNPLUGIN);
    }

    /**
     * Writes into widgets_list, which getWidgetPreference reads with false as default; a null
     * context is a no-op.
     */
    public static void updateWidgetPreference(Context mContext, String key, boolean value) {
        Log.d(TAG, "gearoplugin updateWidgetPreference:key=" + key + " value=" + value);
        if (mContext != null) {
            SharedPreferences pref = mContext.getSharedPreferences(
                    "widgets_list", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static boolean getWidgetPreference(Context context, String key) {
        if (context == null) {
            Log.d(TAG, "getWidgetPreference()::context is null.");
            return false;
        }
        Log.d(TAG, "gearoplugin getWidgetPreference:key=" + key);
        SharedPreferences pref = context.getSharedPreferences(
                "widgets_list", 0);
        boolean value = pref.getBoolean(key, false);
        Log.d(TAG, "gearoplugin getWidgetPreference:value=" + value);
        return value;
    }

    /**
     * Looks up the framework status_bar_height dimension by name; returns 0 for a null context or
     * when the resource is not found, which getIdentifier signals with id 0.
     */
    public static int getStatusBarHeight(Context context) {
        if (context != null) {
            int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                return context.getResources().getDimensionPixelSize(resId);
            }
        }
        return 0;
    }

    /**
     * Sets the top margin to the view's current top plus the status bar height plus the action bar
     * top margin dimension. Left, right and bottom margins take the view's current left, right and
     * bottom coordinates, so the outcome depends on the view having been laid out; before layout
     * those are 0. The layout params must be MarginLayoutParams or the cast throws.
     */
    public static void adjustLogoMargin(final View view) {
        Log.d(TAG, " adjustLogoMargin() " + view);
        if (view == null) {
            return;
        }

        int topLogoMargin = view.getTop() + getStatusBarHeight(view.getContext()) +
                view.getContext().getResources().getDimensionPixelSize(R.dimen.setupwizard_tnc_detail_actionbar_top_margin);

        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        marginLayoutParams.setMargins(
                view.getLeft(),
                topLogoMargin,
                view.getRight(),
                view.getBottom()
        );
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * The top margin becomes the action_bar_h dimension, truncated to an int; the params must be
     * MarginLayoutParams.
     */
    public static void setMultiViewActionbar(Activity activity, View view) {
        int actionbarHeight = (int) activity.getResources().getDimension(R.dimen.action_bar_h);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = actionbarHeight;
        view.setLayoutParams(params);
    }

    /**
     * The top margin becomes statusbarHeight in pixels; the params must be MarginLayoutParams.
     */
    public static void setMultiViewActionbar(Activity activity,
                                             View container, int statusbarHeight) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        params.topMargin = statusbarHeight;
        container.setLayoutParams(params);
    }

    /**
     * Only on a Samsung phone at API 28 or above, and only when the wearable reports
     * support.accessibility.sync: returns true if high contrast, greyscale or magnification is on,
     * or if mute-all, mono audio or the voice assistant is on and the wearable has the speaker
     * feature. All settings are read before the version and sync checks.
     */
    public static boolean shouldShowSetupWizardAccessibility(Context context, String deviceId) {
        if (SharedCommonUtils.isSamsungDevice()) {
            boolean isSupportDNEi = FloatingFeatureFactory.get().getBoolean("SEC_FLOATING_FEATURE_LCD_SUPPORT_MDNIE_HW");
            boolean isSupportSpeaker = Utilities.isSupportFeatureWearable(deviceId, "speaker");
            boolean highContrast = isHighContrastOn(context);
            boolean greyscale = isGreyscaleOn(context);
            boolean magnifier = isAccessibilityDisplayEnabledOn(context);
            boolean muteAllSound = (isMuteAllSoundOn(context) && isSupportSpeaker);
            boolean monoAudio = (isMonoAudioOn(context) && isSupportSpeaker);
            boolean samsungTalkBackEnabled = (isVoiceAssistantOn(context) && isSupportSpeaker);

            Log.d(TAG, "shouldShowSetupWizardAccessibility isSupportDNEi :" + isSupportDNEi);
            Log.d(TAG, "shouldShowSetupWizardAccessibility highContrast :" + highContrast);
            Log.d(TAG, "shouldShowSetupWizardAccessibility greyscale :" + greyscale);
            Log.d(TAG, "shouldShowSetupWizardAccessibility muteAllSound :" + muteAllSound);
            Log.d(TAG, "shouldShowSetupWizardAccessibility monoAudio :" + monoAudio);
            Log.d(TAG, "shouldShowSetupWizardAccessibility samsungTalkBackEnabled :" +
                    samsungTalkBackEnabled);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Utilities.isSupportFeatureWearable(deviceId,
                    "support.accessibility.sync")) {
                if (highContrast || greyscale || magnifier || muteAllSound || monoAudio || samsungTalkBackEnabled) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * From API 30 asks the accessibility manager through SystemSettingsFactory; earlier versions
     * look for the talkback service id inside enabled_accessibility_services, matched as a
     * case-insensitive regular expression.
     */
    public static boolean isVoiceAssistantOn(Context context) {
        boolean isEnabled = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            return SystemSettingsFactory.get().isScreenReaderEnabled(accessibilityManager);
        }

        if (context != null) {
            final String serviceId = "com.samsung.accessibility/com.samsung.android.app.talkback.TalkBackService";
            String enableAccessbilityService = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    "enabled_accessibility_services");
            if (enableAccessbilityService != null && enableAccessbilityService.matches("(?i).*"+serviceId+".*")) {
                isEnabled = true;
            }

        }

        return "true".equals(isEnabled ? "true": "false");
    }

    /**
     * From API 29 reads the standard display inversion setting; below that, phones with the LCD
     * floating feature flag read a vendor high-contrast value equal to 1, and others read the
     * inversion setting.
     */
    public static boolean isHighContrastOn(final Context context) {
        boolean isInversionEnabled = false;
        boolean isSupportDNEi = FloatingFeatureFactory.get().getBoolean("SEC_FLOATING_FEATURE_LCD_SUPPORT_MDNIE_HW");
        if (context != null) {
            if (Build.VERSION.SDK_INT >= 29) {
                isInversionEnabled = (android.provider.Settings.Secure.getInt(context.getContentResolver(),
                        "accessibility_display_inversion_enabled", 0) != 0);
            } else {
                if (isSupportDNEi) {
                    String dnei = android.provider.Settings.System.getString(context.getContentResolver(),
                            SystemSettingsFactory.get().SEM_HIGH_CONTRAST());
                    isInversionEnabled = ("1".equals(dnei)) ? true : false;
                } else {
                    isInversionEnabled = (android.provider.Settings.Secure.getInt(context.getContentResolver(),
                            "accessibility_display_inversion_enabled", 0) != 0);
                }
            }
        }

        return "true".equals((isInversionEnabled) ? "true" : "false");
    }

    /**
     * From API 30 greyscale means color_adjustment_type is 0, which also holds when it is empty or
     * unparseable, and the color-blind switch is 1; the finally block computes this even after a
     * parse error. Earlier versions read a vendor greyscale value of 1 when the LCD floating
     * feature flag is set, else the standard daltonizer setting.
     */
    public static boolean isGreyscaleOn(final Context context) {
        boolean isGreyscale = false;
        boolean isSupportDNEi = FloatingFeatureFactory.get().getBoolean("SEC_FLOATING_FEATURE_LCD_SUPPORT_MDNIE_HW");

        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                int stateNumber = 0;
                try {
                    String state = android.provider.Settings.Secure.getString(
                            context.getContentResolver(), "color_adjustment_type");
                    if (!TextUtils.isEmpty(state)) {
                        stateNumber = Integer.parseInt(state);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isGreyscale = stateNumber == 0 &&
                            (android.provider.Settings.System.getInt(context.getContentResolver(),
                                    SystemSettingsFactory.get().SEM_COLOR_BLIND_SWITCH(), 0) == 1);
                }
            } else {
                if (isSupportDNEi) {
                    String isEnable = android.provider.Settings.System.getString(context.getContentResolver(),
                            SystemSettingsFactory.get().SEM_GREYSCALE_MODE());
                    isGreyscale = ("1".equals(isEnable)) ? true : false;
                } else {
                    isGreyscale = (android.provider.Settings.Secure.getInt(context.getContentResolver(),
                            "accessibility_display_daltonizer_enabled", 0) != 0);
                }
            }
        }

        return "true".equals((isGreyscale ? "true" : "false"));
    }

    /**
     * True when the magnification setting named by SystemSettingsFactory reads 1; a missing value
     * gives false.
     */
    public static boolean isAccessibilityDisplayEnabledOn(final Context context) {
        boolean isDisplayEnabled = false;

        if (context != null) {
            String enable = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    SystemSettingsFactory.get().SEM_ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED());
            isDisplayEnabled = ("1".equals(enable)) ? true : false;
        }

        return "true".equals((isDisplayEnabled ? "true" : "false"));
    }

    /**
     * True when all_sound_off reads 1; a missing value gives false.
     */
    public static boolean isMuteAllSoundOn(final Context context) {
        boolean muteAllSound = false;

        if (context != null) {
            String enable = android.provider.Settings.System.getString(context.getContentResolver(),
                    "all_sound_off");
            muteAllSound = ("1".equals(enable)) ? true : false;
        }

        return "true".equals((muteAllSound ? "true" : "false"));
    }

    /**
     * The key depends on API level, master_mono from 29 and mono_audio_db before; true when it
     * reads 1.
     */
    public static boolean isMonoAudioOn(final Context context) {
        boolean isAudioOn = false;

        if (context != null) {
            String mono = "mono_audio_db";
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 29) {
                mono = "master_mono";
            }
            String enable = android.provider.Settings.System.getString(context.getContentResolver(),mono);
            isAudioOn = ("1".equals(enable)) ? true : false;
        }

        return "true".equals((isAudioOn ? "true" : "false"));
    }

    /**
     * Returns the current device id, with a trailing separator when addSeperate is true, for
     * example 00:11/; with no id it returns an empty string, so paths built from it fall back to
     * the files root.
     */
    public static String getAddressPath(Context context, boolean addSeperate) {
        String addressPath = "";
        String address = HostManagerUtils.getCurrentDeviceID(context);
        if (address != null && !address.isEmpty()) {
            if (addSeperate) {
                addressPath = address + File.separator;
            } else {
                addressPath = address;
            }
        }
        return addressPath;
    }

    /**
     * Smooth-scrolls to the view's bottom coordinate, then after 500ms presses and releases the
     * view on the main thread so its pressed-state drawable runs, and removes the from extra from
     * the activity intent so a later read of that intent no longer sees it.
     */
    public static void highlight(final Activity activity, final ScrollView mScrollView,
                                 final View view) {
        if(mScrollView != null) {
            mScrollView.smoothScrollTo(0, view.getBottom());
        }
        if(view != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setPressed(true);
                    view.setPressed(false);
                }
            }, 500);
        }
        if(activity != null && activity.getIntent() != null) {
            activity.getIntent().removeExtra("from");
        }
    }

    /**
     * Same three steps as the ScrollView version, for a NestedScrollView.
     */
    public static void highlight(final Activity activity, final NestedScrollView mScrollView,
                                 final View view) {
        if(mScrollView != null) {
            mScrollView.smoothScrollTo(0, view.getBottom());
        }
        if(view != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setPressed(true);
                    view.setPressed(false);
                }
            }, 500);
        }
        if(activity != null && activity.getIntent() != null) {
            activity.getIntent().removeExtra("from");
        }
    }

    /**
     * An IllegalStateException from the platform call is caught and printed, so that failure never
     * reaches the caller.
     */
    public static void setRequestedOrientation(Activity activity, int requestedOrientation) {
        // Not applied on API level 26
        if (Build.VERSION.SDK_INT != 26) {
            try {
                activity.setRequestedOrientation(requestedOrientation);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *  Checks whether Ultra Power Saving Mode is enabled.
     */
    public static boolean getUPSMode(Context context) {
        boolean mUPSMode = false;
        String upsValueFromDb = "0";

        Log.d(TAG, "getUPSMode() starts...");

        // From API 23 reads through the host manager Settings wrapper with the application
        // context, ignoring the argument; below that the argument is used when non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            upsValueFromDb = Settings.System.getString(HostManagerApplication.getAppContext(), "ups_status", null);
        } else {
            if (context != null) {
                upsValueFromDb = android.provider.Settings.System.getString(context.getContentResolver(), "ups_status");
            } else {
                upsValueFromDb = android.provider.Settings.System.getString(HostManagerApplication.getAppContext().getContentResolver(), "ups_status");
            }
        }

        Log.d(TAG, "getUPSMode() upsValueFromDb is: " + upsValueFromDb);

        if (upsValueFromDb != null) {
            // Any positive value counts as on; text that is not a number throws
            // NumberFormatException.
            int upsStatus = Integer.valueOf(upsValueFromDb);

            // in case of  UPS Mode is off then it is 0 
            mUPSMode = (upsStatus > 0);
        }

        Log.d(TAG, "getUPSMode() mUPSMode valueis getting set to : "+ mUPSMode);
        return mUPSMode;
    }

    /**
     * Posts notification id 930, the one cancelTurnOnLocationNotification removes, only when the
     * host manager's key_content_transferred channel setting is on; tapping it opens location
     * settings and auto-cancels it. From API 26 the channel id is set and from 21 the visibility
     * is public; the big text repeats the short text.
     */
    public static void showTurnOnLocationNotification(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.wear_indicator)
                .setContentTitle(context.getString(R.string.location_notification_title))
                .setContentText(context.getString(R.string.location_notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        builder.setPriority(Notification.PRIORITY_HIGH);

        Notification.BigTextStyle bigTextStyle =
                new Notification.BigTextStyle(builder);
        bigTextStyle.bigText(context.getString(R.string.location_notification_text));

        if (ICHostManager.getInstance().getNotificationChannelSetting("key_content_transferred")) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(930, bigTextStyle.build());
        }
    }

    /**
     * Cancels id 930 whether or not the notification was ever posted.
     */
    public static void cancelTurnOnLocationNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(930);
    }

    /**
     * From API 28 asks LocationManager; earlier versions treat any location_mode other than 0 as
     * on.
     */
    public static boolean isLocationEnabled(Context mContext){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        }else{
            return android.provider.Settings.Secure.getInt(mContext.getContentResolver(),
                    "location_mode", 0)
                    != 0;
        }
    }

    /**
     * A null context reads as left-to-right.
     */
    public static boolean isRTL(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Builds a focusable, outside-touchable popup holding a divider-less list of the adapter's
     * items, as wide as the widest measured row and wrapping its height.
     */
    public static PopupWindow createPopupWindow(Context ctx,
                                                ArrayAdapter<String> adapter,
                                                AdapterView.OnItemClickListener onItemClickListener) {
        PopupWindow popupWindow = new PopupWindow(ctx);

        ListView mListView = new ListView(ctx);
        mListView.setAdapter(adapter);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(onItemClickListener);

        int width = getWidth(ctx, adapter);
        
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.popup_background);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setWidth(width);
        popupWindow.setContentView(mListView);

        return popupWindow;
    }

    /**
     * Measures each row with unspecified constraints and returns the largest width in pixels; the
     * previous row view is passed back as convertView so the adapter can reuse it. An empty
     * adapter gives 0.
     */
    public static int getWidth(Context ctx, ArrayAdapter<String> adapter) {
        FrameLayout mMeasureParent = new FrameLayout(ctx);

        int maxWidth = 0;
        View tempView = null;

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {

            tempView = adapter.getView(i, tempView, mMeasureParent);
            tempView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            int width = tempView.getMeasuredWidth();

            if (width > maxWidth) {
                maxWidth = width;
            }
        }

        return maxWidth;
    }

    /**
     * Uses the current device id, or getPluginDeviceId's fallbacks when that is empty, to read
     * poweroff.key.type; a null value gives 2, and non-numeric text throws NumberFormatException.
     */
    public static int getPowerOffKeyType(Context ctx) {
        String deviceId = getCurrentDeviceID(ctx);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getPluginDeviceId(ctx);
        }
        String value = Utilities.getSupportFeatureWearable(deviceId, "poweroff.key.type");
        int type = 2;
        if (value != null) {
            type  = Integer.parseInt(value);
        }
        Log.d(TAG, "getPowerOffKeyType : " + type);
        return type;
    }

    public static void simulateButtonPress(View clockView) {
        SearchUtil.simulateButtonPress(clockView);
    }

    public static void removeButtonHandler() {
        SearchUtil.removeButtonHandler();
    }

    /**
     * Computes a side margin from the screen width in dp: at 1920dp or more the content takes 50%
     * of the width, from 960dp 75%, from 589 wide and 411 high 90%, and the rest is split in two.
     * Example: 1000dp gives content 750 and a margin of (1000-750)/2 = 125dp, then converted to
     * pixels. Smaller screens get 0.
     */
    public static int measureWidthMargin(final Context context) {
        int margin = 0;
        final int currentScreenWidth = context.getResources().getConfiguration().screenWidthDp;
        final int currentScreenHeight = context.getResources().getConfiguration().screenHeightDp;
        if (currentScreenWidth >= 1920) {
            margin = currentScreenWidth * 50 / 100 ;//50%
        } else if (currentScreenWidth >= 960) {
            margin = currentScreenWidth * 75 / 100 ;//75%
        } else if (currentScreenWidth >= 589 && currentScreenHeight >= 411) {
            margin = currentScreenWidth * 90 / 100 ;//90%
        }
        if (margin > 0) {
            return convertDpToPx(context, (currentScreenWidth - margin) / 2);
        }
        return 0;
    }

    /**
     * True when PackageManager resolves the package; a missing package or a null context gives
     * false.
     */
    public static boolean isExistPackage(Context context, String pkgName) {
        Log.d(TAG, "isExistPackage() starts, context : " + context + " packagename : " + pkgName);
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
                    if (info != null) {
                        return true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * True only when the country code from SetupWizardUtils is US.
     */
    public static boolean isNAMartket(final Context context) {
        return "US".equals(SetupWizardUtils.INSTANCE.getCountryISO2(context));
    }

    /**
     * The legal helpers below share legal_agreement_pref; this flag defaults to false and the
     * stored versions default to empty strings.
     */
    public static boolean isShouldCheckLegalDocumentVersion(Context context) {
        return context.getSharedPreferences("legal_agreement_pref", Context.MODE_PRIVATE)
                .getBoolean("is_should_check_legal_doc_version", false);
    }

    public static void setShouldCheckLegalDocumentVersion(Context context, boolean set) {
        SharedPreferences pref = context.getSharedPreferences("legal_agreement_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("is_should_check_legal_doc_version",set);
        editor.apply();
    }

    /**
     * Never returns null: a null reply from the host manager is replaced by a new empty
     * NotificationSettings.
     */
    public static NotificationSettings getNotificationSettings(String mAddress) {
        NotificationSettings notificationVibration = null;
        notificationVibration =
                ICHostManager.getInstance().getNotificationSettings(mAddress);
        if (notificationVibration == null) {
            notificationVibration = new NotificationSettings();
        }
        return notificationVibration;
    }

    /**
     * Stores both agreed versions in one editor and one apply, so they are written together.
     */
    public static void saveAgreedLegalDocumentVersion(Context context, String eulaVersion, String pnVersion) {
        Log.d(TAG, "saveAgreedLegalDocumentVersion");
        SharedPreferences pref = context.getSharedPreferences("legal_agreement_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("privacy_notice_version", pnVersion);
        editor.putString("eula_version", eulaVersion);
        editor.apply();
    }

    public static String getPrivacyNoticeVersionSaved(Context context) {
        return context.getSharedPreferences("legal_agreement_pref", Context.MODE_PRIVATE)
                .getString("privacy_notice_version", "");
    }

    public static String getEULAVersonSaved(Context context) {
        return context.getSharedPreferences("legal_agreement_pref", Context.MODE_PRIVATE)
                .getString("eula_version", "");
    }

    /**
     * Always true.
     */
    public static boolean isSearchSupport() {
        return true;
    }
}
