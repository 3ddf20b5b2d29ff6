/*
 * Static helpers for the watch backup and restore screens. They parse JSON arrays into BackupItem
 * and DeviceItem lists, format byte counts as text, and check free storage. They also map item
 * names sent by the watch to display titles, detail strings, numbers and icons through one shared
 * static table, BNR_APP_DETAILS_IDS, which is built by initializeResourceIDs or on the first
 * lookup and keyed by lowercase name. Further helpers size a ListView to fit its rows, read the
 * selected rows of an OOBERestoreItemsAdapter, and clear or refill a device's quick-message
 * templates through HostManagerInterface. One helper builds a Handler that opens the restore
 * disconnect dialog for a matching device.
 */
package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupItem;
import com.samsung.android.gearoplugin.activity.backuprestore.DeviceItem;
import com.samsung.android.gearoplugin.activity.backuprestore.OOBERestoreItemsAdapter;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.RestoreFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupUtils {
    private static final String TAG = "BackupUtils";
    /**
     * 1024 * 1024; the size formatters switch to the MB suffix at this value.
     */
    public static final int BYTES_PER_MB = 1048576;
    public static final int BYTES_PER_KB = 1024;
    public static final int STATE_CHECK_STATE_CHANGED = 1111;
    /**
     * Set on each call to initializeResourceIDs; it chooses which health detail string goes into
     * the table.
     */
    private static boolean isJapanModel = false;

    /**
     * Null until initializeResourceIDs runs. Each lookup method below builds it on first use when
     * it is still null. Keys must be lowercase because lookups lowercase their input first.
     * Several spellings, such as "quicksettings" and "quick settings", map to equal entries so
     * either form from the watch resolves.
     */
    public static HashMap<String, BNR_APP_DISPLAY> BNR_APP_DETAILS_IDS;

    /**
     * Each array element must be a JSON object, because the cast is outside the JSONException
     * handler. On a parse error the items read so far are kept; if the whole string is not a JSON
     * array the result is an empty list. The list is sorted before it is returned, including the
     * partial and empty cases.
     */
    public static List<BackupItem> getBackupItemsFromJSON(String jsonArrayStr) {
        List<BackupItem> backupItemLists = new ArrayList<BackupItem>();

        try {
            JSONArray jsonArray = new JSONArray(jsonArrayStr);

            for (int i = 0; i < jsonArray.length(); ++i) {
                BackupItem backupItem = BackupItem.getBackupItem((JSONObject) jsonArray.get(i));
                backupItemLists.add(backupItem);
                Log.d(TAG, "BackupItem = " + backupItem.converToJSON());
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        // Sorting happens after parsing, so the returned order comes from BNR_DISPLAY_COMPARATOR
        // and not from the order in the array.
        Collections.sort(backupItemLists, new BNR_DISPLAY_COMPARATOR());
        return backupItemLists;
    }

    /**
     * Items are kept in array order with no sorting. A JSONException stops the loop, and the
     * devices parsed before it are still returned.
     */
    public static List<DeviceItem> getBackupDeviceListFromJSON(String jsonArrayStr) {
        List<DeviceItem> backupItemLists = new ArrayList<DeviceItem>();

        try {
            JSONArray jsonArray = new JSONArray(jsonArrayStr);

            for (int i = 0; i < jsonArray.length(); ++i) {
                backupItemLists.add(new DeviceItem((JSONObject) jsonArray.get(i)));
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return backupItemLists;
    }

    /**
     * Uses the default locale's DecimalFormat, so the decimal separator can vary by locale. Values
     * of 1048576 bytes or more become MB, values from 1024 bytes become KB, and smaller values
     * stay as whole bytes. Example: 1572864 gives "1.5 MB", 1536 gives "1.5 KB" and 512 gives "512
     * B". Negative sizes fall through to the bytes branch.
     */
    public static String getBacupSizeString(long backupSize) {
        String backupSizeString;

        // "#.##" keeps at most two decimals and drops trailing zeros, so 2097152 bytes prints "2
        // MB".
        DecimalFormat df = new DecimalFormat("#.##");

        //Convert length into MB
        if (backupSize >= BYTES_PER_MB) {
            backupSizeString = df.format((double) backupSize / (double) BYTES_PER_MB) + " MB";
        } else if (backupSize >= BYTES_PER_KB) {
            //Convert length into KB
            backupSizeString = df.format(backupSize / (double) BYTES_PER_KB) + " KB";
        } else {
            //Bytes
            backupSizeString = backupSize + " B";
        }
        return backupSizeString;
    }

    /**
     * Uses the same thresholds as getBacupSizeString, but the format is pinned to Locale.US, so
     * the separator is always a period. For example, 1258291 bytes gives "1.2 MB" on any device
     * locale.
     */
    public static String getBackupSizeStringWithLocale(long backupSize) {
        Log.d(TAG, "sizeInBytes = " + backupSize);
        String backupSizeString;

        // Casting the NumberFormat to DecimalFormat lets applyPattern set the two-decimal pattern
        // while keeping US symbols.
        DecimalFormat df = (DecimalFormat)(NumberFormat.getNumberInstance(Locale.US));
        df.applyPattern("#.##");

        //Convert length into MB
        if (backupSize >= BYTES_PER_MB) {
            backupSizeString = df.format((double) backupSize / (double) BYTES_PER_MB);
            Log.d(TAG, "backupSizeString MB = " + backupSizeString);
            backupSizeString += " MB";
        } else if (backupSize >= BYTES_PER_KB) {
            //Convert length into KB
            backupSizeString = df.format(backupSize / (double) BYTES_PER_KB);
            Log.d(TAG, "backupSizeString KB = " + backupSizeString);
            backupSizeString += " KB";
        } else {
            //Bytes
            backupSizeString = backupSize + " B";
        }
        return backupSizeString;
    }

    /**
     * A null context skips the check and reports enough storage. The required size must be
     * strictly less than the free bytes. Example: with 100 bytes free, a request for 100 returns
     * false and a request for 99 returns true.
     */
    public static boolean hasEnoughStorage(Context context, long requiredStorage) {
        boolean hasEnoughAvailableStorage = true;
        if (context != null) {
            long availableStorage = getStorageBytesUntilLow(context);
            Log.d(TAG, "hasEnoughStorage() requiredStorage:" + requiredStorage + " " +
                    "availableStorage:" + availableStorage);
            if (availableStorage - requiredStorage <= 0) {
                hasEnoughAvailableStorage = false;
            }
        }
        return hasEnoughAvailableStorage;
    }

    /**
     * Looks up StorageManager.getStorageBytesUntilLow(File) by name through reflection and asks it
     * about the data directory. The context must not be null. If the lookup or the call throws, or
     * the call returns null, the method returns 500 MB (524288000 bytes). hasEnoughStorage then
     * compares requests against that figure.
     */
    public static long getStorageBytesUntilLow(Context context) {
        Log.d(TAG, "getStorageBytesUntilLow()");
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        File path = Environment.getDataDirectory();
        Long result;
        try {
            Method method = StorageManager.class.getMethod(
                    "getStorageBytesUntilLow", File.class);
            result = (Long) method.invoke(storageManager, path);
        } catch (Exception e) {
            e.printStackTrace();
            // 500 * 1024 * 1024 = 524288000, which still fits in an int before it widens to long.
            return 500 * (BYTES_PER_KB * BYTES_PER_KB); //default behavior 500MB
        }

        return result != null ? result : 500 * (BYTES_PER_KB * BYTES_PER_KB); //default 500MB

    }

    /**
     * Rebuilds the table from scratch on every call, replacing the previous map. It reads the
     * current device's wearable features and the Japan-model flag through HostManagerApplication's
     * context. Each entry passes a title string, a detail string, a number and a drawable to
     * BNR_APP_DISPLAY.
     */
    public static void initializeResourceIDs() {
        // True when the current device does not report the "voicecall" wearable feature; this
        // chooses which detail strings the phone and messages entries get.
        boolean isVoiceCallSupported =
                !Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()), "voicecall");
        Log.d(TAG, "initializeResourceIDs isBtDevice : " + isVoiceCallSupported);

        BNR_APP_DETAILS_IDS = new HashMap<String, BNR_APP_DISPLAY>();
        isJapanModel = HostManagerUtils.isJapanModel(HostManagerApplication.getAppContext());
        int appDetailsResID;
        if (isVoiceCallSupported) {
            BNR_APP_DETAILS_IDS.put("phone",
                    new BNR_APP_DISPLAY(R.string.app_name_phone,
                            R.string.app_detail_call_settings,
                            1,
                            R.drawable.gm_br_ic_phone));
            BNR_APP_DETAILS_IDS.put("messages",
                    new BNR_APP_DISPLAY(R.string.app_name_messages,
                            R.string.app_detail_msg_settings,
                            2,
                            R.drawable.gm_br_ic_messages));
        } else {
            BNR_APP_DETAILS_IDS.put("phone",
                    new BNR_APP_DISPLAY(R.string.app_name_phone,
                            R.string.app_details_phone,
                            1,
                            R.drawable.gm_br_ic_phone));
            BNR_APP_DETAILS_IDS.put("messages",
                    new BNR_APP_DISPLAY(R.string.app_name_messages,
                            R.string.app_detail_messages,
                            2,
                            R.drawable.gm_br_ic_messages));
        }
        // The health detail string is chosen here but used only by the two health entries further
        // down.
        if (isJapanModel) {
            Log.d(TAG, "initializeResourceIDs() japan model");
            appDetailsResID = R.string.app_detail_shealth_jp;
        } else
            appDetailsResID = R.string.app_detail_shealth;
        BNR_APP_DETAILS_IDS.put("contacts",
                new BNR_APP_DISPLAY(R.string.app_name_contacts,
                        R.string.app_detail_contacts,
                        3,
                        R.drawable.gm_br_ic_contacts));

        BNR_APP_DETAILS_IDS.put("settings",
                new BNR_APP_DISPLAY(R.string.app_name_settings,
                        R.string.app_detail_settings,
                        4,
                        R.drawable.gm_br_ic_settings));

        BNR_APP_DETAILS_IDS.put("watch faces",
                new BNR_APP_DISPLAY(R.string.app_name_watchfaces,
                        R.string.app_detail_watchfaces,
                        5,
                        R.drawable.gm_br_ic_watch_faces));

        // Shares the number 5 and the watch-faces icon with "watch faces", so two items can carry
        // the same value.
        BNR_APP_DETAILS_IDS.put("apps and watch faces",
                new BNR_APP_DISPLAY(R.string.app_and_watch_faces,
                        R.string.app_and_watch_faces_detail_settings,
                        5,
                        R.drawable.gm_br_ic_watch_faces));

        BNR_APP_DETAILS_IDS.put("widgets",
                new BNR_APP_DISPLAY(R.string.app_name_widgets,
                        R.string.app_detail_widgets,
                        6,
                        R.drawable.gm_br_ic_widget));

        BNR_APP_DETAILS_IDS.put("quicksettings",
                new BNR_APP_DISPLAY(R.string.app_name_quick_settings,
                        R.string.app_detail_quick_settings,
                        7,
                        R.drawable.gm_br_ic_quick_settings));

        BNR_APP_DETAILS_IDS.put("quick settings",
                new BNR_APP_DISPLAY(R.string.app_name_quick_settings,
                        R.string.app_detail_quick_settings,
                        7,
                        R.drawable.gm_br_ic_quick_settings));

        BNR_APP_DETAILS_IDS.put("moment bar",
                new BNR_APP_DISPLAY(R.string.app_name_quick_settings,
                        R.string.app_detail_quick_settings,
                        7,
                        R.drawable.gm_br_ic_quick_settings));

        BNR_APP_DETAILS_IDS.put("apps",
                new BNR_APP_DISPLAY(R.string.app_name_apps,
                        R.string.app_detail_apps,
                        8,
                        R.drawable.gm_br_ic_apps));

        BNR_APP_DETAILS_IDS.put("alarm",
                new BNR_APP_DISPLAY(R.string.app_name_alarm,
                        R.string.app_detail_alarm,
                        9,
                        R.drawable.gm_br_ic_alarm));

        BNR_APP_DETAILS_IDS.put("worldclock",
                new BNR_APP_DISPLAY(R.string.app_name_world_clock,
                        R.string.app_detail_world_clock,
                        10,
                        R.drawable.gm_br_ic_world_clock));

        BNR_APP_DETAILS_IDS.put("world clock",
                new BNR_APP_DISPLAY(R.string.app_name_world_clock,
                        R.string.app_detail_world_clock,
                        10,
                        R.drawable.gm_br_ic_world_clock));

        BNR_APP_DETAILS_IDS.put("weather",
                new BNR_APP_DISPLAY(R.string.app_name_weather,
                        R.string.app_detail_weather,
                        11,
                        R.drawable.gm_setting_ic_backup_wear));

        BNR_APP_DETAILS_IDS.put("reminder",
                new BNR_APP_DISPLAY(R.string.app_name_reminder,
                        R.string.app_detail_reminder,
                        12,
                        R.drawable.gm_br_ic_reminder));

        BNR_APP_DETAILS_IDS.put("samsunghealth",
                new BNR_APP_DISPLAY(R.string.app_name_shealth,
                        appDetailsResID,
                        13,
                        R.drawable.gm_br_ic_samsung_health));

        BNR_APP_DETAILS_IDS.put("samsung health",
                new BNR_APP_DISPLAY(R.string.app_name_shealth,
                        appDetailsResID,
                        13,
                        R.drawable.gm_br_ic_samsung_health));

        BNR_APP_DETAILS_IDS.put("alti-barometer",
                new BNR_APP_DISPLAY(R.string.app_name_alti_barometer,
                        R.string.app_detail_alti_barometer,
                        14,
                        R.drawable.gm_br_ic_alti_barometer));

        // The only entry built with -1 in the detail position. getDisplaySubTextForApp checks for
        // -1 in mSubTextID and then returns an empty string instead of loading a resource.
        BNR_APP_DETAILS_IDS.put("settings, apps, and watch faces",
                new BNR_APP_DISPLAY(R.string.settings_app_and_watch_faces,
                        (-1),
                        1,
                        R.drawable.gm_setting_ic_backup_wear));
    }

    /**
     * textFromGear must not be null, since it is lowercased before the lookup. A known name
     * returns the localized title from mTitleID. An unknown name returns the input unchanged with
     * its original case, for example "My App" stays "My App".
     */
    public static String getDisplayString(Context mContext, String textFromGear) {
        String lowerCaseStringFromGear = textFromGear.toLowerCase();

        Log.d(TAG, "getDisplayString Translated string for " + lowerCaseStringFromGear);

        if (BNR_APP_DETAILS_IDS == null)
            initializeResourceIDs();

        Log.d(TAG, "BNR_APP_DETAILS_IDS : " + BNR_APP_DETAILS_IDS);

        if (BNR_APP_DETAILS_IDS != null &&
                BNR_APP_DETAILS_IDS.containsKey(lowerCaseStringFromGear)) {
            Log.d(TAG, "Translated string for " + lowerCaseStringFromGear);
            return mContext.getResources().getString(BNR_APP_DETAILS_IDS.get(lowerCaseStringFromGear).mTitleID);
        } else {
            Log.d(TAG, "Will Return default Text");
            return textFromGear;
        }

    }

    /**
     * Resolves the detail line for a backup item. A known name gives its detail resource, or ""
     * when that id is -1. An unknown name gives the caller's size text, so custom apps show their
     * size instead of a description.
     */
    public static String getDisplaySubTextForApp(Context mContext, String textFromGear, String size) {
        String lowerCaseStringFromGear = textFromGear.toLowerCase();

        if (BNR_APP_DETAILS_IDS == null)
            initializeResourceIDs();

        Log.d(TAG, "BNR_APP_DETAILS_IDS : " + BNR_APP_DETAILS_IDS);

        if (BNR_APP_DETAILS_IDS != null &&
                BNR_APP_DETAILS_IDS.containsKey(lowerCaseStringFromGear)) {
            Log.d(TAG, "Translated string for " + lowerCaseStringFromGear);
            if (BNR_APP_DETAILS_IDS.get(lowerCaseStringFromGear).mSubTextID == -1)
                return "";
            else
                return mContext.getResources().getString(BNR_APP_DETAILS_IDS.get(lowerCaseStringFromGear).mSubTextID);
        } else {
            Log.d(TAG, "Will Return size Text");
            return size;
        }

    }

    /**
     * Returns mDisplayPriority for a known name and -1 for any unknown name. Example: "Alarm" is
     * lowercased to "alarm" and returns 9.
     */
    public static int getBackupItemDispPriority(String textFromGear) {
        String lowerCaseStringFromGear = textFromGear.toLowerCase();

        if (BNR_APP_DETAILS_IDS == null)
            initializeResourceIDs();

        Log.d(TAG, "BNR_APP_DETAILS_IDS : " + BNR_APP_DETAILS_IDS);

        if (BNR_APP_DETAILS_IDS != null &&
                BNR_APP_DETAILS_IDS.containsKey(lowerCaseStringFromGear)) {
            Log.d(TAG, "Translated string for " + lowerCaseStringFromGear);
            return BNR_APP_DETAILS_IDS.get(lowerCaseStringFromGear).mDisplayPriority;
        } else {
            Log.d(TAG, "Will Return -1");
            return -1;
        }

    }

    /**
     * An unknown name falls back to the generic wearable backup drawable, so the caller always
     * gets a usable drawable id.
     */
    public static int getItemIcon(Context mContext, String textFromGear) {
        String lowerCaseStringFromGear = textFromGear.toLowerCase();

        Log.d(TAG, "getItemIcon Translated string for " + lowerCaseStringFromGear);

        if (BNR_APP_DETAILS_IDS == null)
            initializeResourceIDs();

        Log.d(TAG, "getItemIcon BNR_APP_DETAILS_IDS : " + BNR_APP_DETAILS_IDS);

        if (BNR_APP_DETAILS_IDS != null &&
                BNR_APP_DETAILS_IDS.containsKey(lowerCaseStringFromGear)) {
            Log.d(TAG, "Translated string for " + lowerCaseStringFromGear);
            return BNR_APP_DETAILS_IDS.get(lowerCaseStringFromGear).mIconID;
        } else {
            Log.d(TAG, "Will Return default Text");
            return R.drawable.gm_setting_ic_backup_wear;
        }

    }

    /**
     * Lays out every adapter row so a ListView placed inside a scrolling parent shows all rows
     * without scrolling. The total is the sum of measured row heights plus one divider between
     * each pair of rows. Example: three rows 100 px tall with a 2 px divider give 300 + 2 * 2 =
     * 304. A null adapter leaves the view untouched. An empty adapter sets the height to 0.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        View listItem = null;
        Log.d(TAG, "listAdapter=" + listAdapter);
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view goes back in as the convert view, so the adapter can reuse one
            // view for every measurement.
            listItem = listAdapter.getView(i, listItem, listView);
            // Each row view must be a ViewGroup, or this cast throws ClassCastException.
            ViewGroup view = (ViewGroup) listItem;
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            int h = listItem.getMeasuredHeight();
            Log.d(TAG, "at " + i + " hight=" + h);
            totalHeight += h;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max stops an empty adapter from producing -1 dividers, which would make the height
        // negative.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        Log.d(TAG, "hight=" + params.height);
        listView.setLayoutParams(params);
    }

    /**
     * Same height sum as setListViewHeightBasedOnChildren, but each row is measured through
     * getMeasuredHeight, which also adds the height of wrapped text lines. Row views must be
     * ViewGroups.
     */
    public static void setListViewHeightBasedOnChildren1(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        View listItem = null;
        Log.d(TAG, "listAdapter=" + listAdapter);
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, listItem, listView);
            int h = getMeasuredHeight((ViewGroup) listItem);
            Log.d(TAG, "at " + i + " hight=" + h);
            totalHeight += h;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        Log.d(TAG, "hight=" + params.height);
        listView.setLayoutParams(params);
    }

    /**
     * Returns the row's measured height plus, for every TextView found inside it, (lineCount - 1)
     * * lineHeight. Example: a 120 px row holding one three-line TextView with a 40 px line height
     * gives 120 + 80 = 200. Each TextView must already have a Layout, because getLayout() is
     * dereferenced directly.
     */
    private static int getMeasuredHeight(ViewGroup view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, ViewGroup.LayoutParams.WRAP_CONTENT);
        int extraHeight = 0;
        int itemHeight = view.getMeasuredHeight();

        // add the height of every wrapped line beyond the first
        List<TextView> textViews = findAllTextView(view);
        for (TextView tv : textViews) {
            Log.d(TAG, "for" + tv.getText() + " lines are " + tv.getLayout().getLineCount());
            extraHeight += ((tv.getLayout().getLineCount() - 1) * tv.getLineHeight());
        }

        return itemHeight + extraHeight;
    }


    /**
     * Depth-first search that follows child order. Any TextView, including subclasses, is
     * collected, and any other ViewGroup is searched recursively. A TextView's own children are
     * not searched. An empty group returns an empty list.
     */
    private static List<TextView> findAllTextView(ViewGroup vg) {
        List<TextView> ret = new ArrayList<TextView>();
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof TextView) {
                ret.add((TextView) child);
            } else if (child instanceof ViewGroup) {
                List<TextView> tem = findAllTextView((ViewGroup) child);
                for (TextView textView : tem) {
                    ret.add(textView);
                }
            }
        }
        return ret;
    }

    /**
     * Returns true on the first device whose mDeviceId equals the cloud backup's device id,
     * ignoring case. As a side effect it copies the backup's gear model into that item's
     * watchModelNo. A null or empty list returns false without reading cloudBackupInfo; otherwise
     * cloudBackupInfo must not be null.
     */
    public static boolean isPhase2BackupAvailable(List<DeviceItem> deviceItemList, CloudBackupInfo cloudBackupInfo) {
        if (deviceItemList != null && deviceItemList.size() > 0) {
            //device id check
            for (int i = 0; i < deviceItemList.size(); i++) {
                if (cloudBackupInfo.getDeviceId().equalsIgnoreCase(deviceItemList.get(i).mDeviceId)) {
                    Log.d(TAG, "isPhase2BackupAvailable ret : true");
                    deviceItemList.get(i).watchModelNo = cloudBackupInfo.getGearModel();
                    Log.d(TAG, "isPhase2BackupAvailable watchModelNo : " + deviceItemList.get(i).watchModelNo + " watchName : " + deviceItemList.get(i).mDeviceName);
                    //device list has the phase2 backup
                    return true;
                }
            }
        }
        Log.d(TAG, "isPhase2BackupAvailable ret : false");
        return false;
    }

    /**
     * The Handler is built with the no-argument constructor, so it binds to the Looper of the
     * thread that calls this method, and that thread must have one. Only messages with what == 100
     * are read. The data bundle is expected to hold "BTAddress", "type" and "state".
     */
    public static Handler getCMBondStateChangedSetupListener(final Context context,
                                                             final String deviceID, final RestoreFragment restoreFragment) {
        return new Handler()  {

            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 100) {
                    String BTAddress = msg.getData().getString("BTAddress");
                    int type = msg.getData().getInt("type");
                    int state = msg.getData().getInt("state");
                    HostManagerInterface.getInstance().HMlogging(TAG, "CMListener::CONNECT_STATE_CHANGED_MESSAGE BTAddress = "
                            + BTAddress + "type = " + type + " state = " + state);


                    // Only state 3 combined with type 6 leads to any action; every other
                    // combination is logged and ignored.
                    if(3 == state && 6 == type) {
                        HostManagerInterface.getInstance().HMlogging(TAG, "CM::mCMBondStateChangedSetupListener STATE_DISCONNECTED");
                        /* check if expected deviceID is same as the disconnected deviceID */
                        if(deviceID != null && !deviceID.equals(BTAddress)) {
                            HostManagerInterface.getInstance().HMlogging(TAG,
                                    "Disconnected deviceID is different with requested deviceID...requested : " + deviceID + ", disconnected : " + BTAddress);
                            return;
                        }
                        /* Ignore if top activity is not a setup wizard activity */
                        if(!HostManagerUtils.isTopActivity(context, HMLaunchActivity.class.getName())) {
                            Log.d(TAG, "SetupWizardRestoreWatchSettingsActivity is not the topActivity, so ignore DISCONNECTED message");
                            return;
                        }
                        // The mode is turned off for deviceID before the fragment shows its
                        // dialog. With a null deviceID, null is passed here as well.
                        HostManagerInterface.getInstance().turnOffACMode(deviceID, false);
                        restoreFragment.createDisconnectDialog();

                    }
                }
            }

        };
    }


    /**
     * Deletes every type-2 entry and then every type-1 entry for the device, one at a time. Both
     * counts are read before any delete, so the number of deletes is fixed at the start. The
     * counts are read again afterwards only for logging.
     */
    public static void clearGeneralMessagesDB(String deviceId) {
        Log.d(TAG, "clearGeneralMessagesDB called ");

        int countTextTemplates = HostManagerInterface.getInstance().
                getTextupdateCount(deviceId, 1);
        int countCallReject = HostManagerInterface.getInstance().
                getTextupdateCount(deviceId, 2);
        Log.d(TAG, "countTextTemplates : " + countTextTemplates + " countCallReject :" + countCallReject);
        int pos = -1;
        int curPos = 0;
        curPos = 0;
        for (int i = 1; i <= countCallReject; i++) {
            // pos and curPos both rise by one per pass, so pos - curPos is always 0. Example with
            // two entries: pass 1 deletes index 0 (0 - 0), pass 2 deletes index 0 (1 - 1). The
            // loop depends on each delete moving the next entry to index 0.
            pos = pos + 1;
            HostManagerInterface.getInstance().getTextinputDelete(deviceId,
                    pos - curPos,
                    2);
            curPos = curPos + 1;
        }

        // The counters are reset so the type-1 loop also deletes from index 0.
        pos = -1;
        curPos = 0;

        for (int i = 1; i <= countTextTemplates; i++) {
            pos = pos + 1;
            HostManagerInterface.getInstance().getTextinputDelete(deviceId,
                    pos - curPos,
                    1);
            curPos = curPos + 1;
        }
        Log.d(TAG, "countTextTemplates after delete: " +
                HostManagerInterface.getInstance().getTextupdateCount(deviceId,
                        1) + " countCallReject after delete:" +
                HostManagerInterface.getInstance().getTextupdateCount(deviceId,
                        2));

    }

    /**
     * Writes the default quick-message strings for a device through
     * getTextinputStringCheckedValue. Type 1 gets message templates and type 2 gets call
     * templates. The arrays and start positions depend on whether the device reports
     * "support.texttemplate.default.vp1". The method only writes; clearGeneralMessagesDB is the
     * separate call that removes existing entries.
     */
    public static void fillDBGeneralMessage(final Context context, String deviceId) {
        Log.d(TAG, "fillDBGeneralMessage called ");

        boolean isNewGearBinaryVP1 = Utilities.isSupportFeatureWearable(deviceId, "support.texttemplate.default.vp1");
        Log.v(TAG, "isNewGearBinaryVP1"+isNewGearBinaryVP1);
        if(isNewGearBinaryVP1) {
			// The old or new template array is chosen by whether CommonUtils reports support for
			// the new quick message list. Both arrays are written from position 12 upward.
			if(!CommonUtils.isSupportNewQuickMessageList(context)){
                String[] mQuickTemplates = context.getResources().getStringArray(R.array.templates_b3_old_for_s3);
                int len = mQuickTemplates.length;
                for(int i = 0; i < len ; i++)
                {
                    HostManagerInterface.getInstance().getTextinputStringCheckedValue(deviceId,
                            mQuickTemplates[i], 1, i+12);
                }
            }else{
                String[] mQuickTemplates = context.getResources().getStringArray(R.array.templates_b3_new);
                int len = mQuickTemplates.length;
                // The new array is written last element first, but each string still gets position
                // i + 12. Example: with three strings, position 14 is written first, then 13, then
                // 12.
                for(int i = len-1; i >= 0 ; i--)
                {
                    HostManagerInterface.getInstance().getTextinputStringCheckedValue(deviceId,
                            mQuickTemplates[i], 1, i+12);
                }
            }
			String[] mQuickCallTemplates = context.getResources().getStringArray(R.array.templates_wc_new);
            if(mQuickCallTemplates != null){
                int len = mQuickCallTemplates.length;
                int pos = 0;
                for(int i = 0; i < len ; i++)
                {
                    // Call templates begin at position 5, so a three-string array fills positions
                    // 5, 6 and 7.
                    pos = i+5;
                    HostManagerInterface.getInstance().getTextinputStringCheckedValue(deviceId,
                            mQuickCallTemplates[i],
                            2, pos);
                }
			}
        } else {
            // Devices without the feature get the base arrays, written from position 0 for both
            // types.
            String[] mQuickTemplates = context.getResources().getStringArray(R.array.templates_b3);
            String[] mQuickCallTemplates  = context.getResources().getStringArray(R.array.templates_wc);
            if(mQuickTemplates != null){
                int len = mQuickTemplates.length;
                for(int i = 0; i < len ; i++)
                {
                    HostManagerInterface.getInstance().getTextinputStringCheckedValue(deviceId,
                            mQuickTemplates[i], 1, i);
                }
            }
            if(mQuickCallTemplates != null){
                int len = mQuickCallTemplates.length;
                for(int i = 0; i < len ; i++)
                {
                    HostManagerInterface.getInstance().getTextinputStringCheckedValue(deviceId,
                            mQuickCallTemplates[i], 2, i);
                }
            }
        }
    }

    /**
     * selectedList is read as parallel to the adapter's rows; index i refers to getItem(i), and
     * each selected row must be a BackupItem. The scan stops at the first selected item named
     * "Settings", ignoring case. No selection returns false.
     */
    public static boolean isSettingItemSelectedForRestore(OOBERestoreItemsAdapter restoreItemsAdapter) {
        boolean mIsSettingItemSelected = false;
        for(int i = 0; i < restoreItemsAdapter.selectedList.length; i++) {
            if(restoreItemsAdapter.selectedList[i]) {
                BackupItem backupItem = (BackupItem) restoreItemsAdapter.getItem(i);
                if(backupItem.itemName.equalsIgnoreCase("Settings")) {
                    mIsSettingItemSelected = true;
                    break;
                }
            }
        }

        return mIsSettingItemSelected;
    }

    /**
     * Adds backupSize over the selected rows only, using the same index pairing as
     * isSettingItemSelectedForRestore. No selection gives 0. The sum is a long, so large totals do
     * not overflow an int.
     */
    public static long totalSizeToBackup(OOBERestoreItemsAdapter restoreItemsAdapter) {
        long totalSize = 0;

        for(int i = 0; i < restoreItemsAdapter.selectedList.length; i++) {
            if(restoreItemsAdapter.selectedList[i]) {
                BackupItem backupItem = (BackupItem) restoreItemsAdapter.getItem(i);
                totalSize += backupItem.backupSize;
            }
        }
        return totalSize;
    }

    /**
     * Runs only on API level 19 (KITKAT) and below. It looks up the framework "overscroll_glow"
     * drawable by name and applies a SRC_IN color filter with the fixed brand color. The drawable
     * is neither stored nor returned. Any RuntimeException, including a failed resource lookup, is
     * printed and ignored.
     */
    public static void brandGlowEffect(Context context) {
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                int glowDrawableId = context.getResources().getIdentifier("overscroll_glow", "drawable", "android");
                Drawable androidGlow = context.getResources().getDrawable(glowDrawableId);
                androidGlow.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

}
