/*
 * Keeps the phone-side copy of a watch's eSIM profiles. The list is stored as a JSON array with a
 * profile count, and one-number, subscription, activation, provisioning and primary-IMSI states
 * sit in separate preference files keyed by profile ID. updateList replaces the whole list from a
 * device report. The single-profile edits read the stored array, change one entry and pass it to
 * updateProfile, which rebuilds, writes and recounts the list. getList parses the array into
 * ProfileInfo objects and overlays the per-ID states.
 */
package com.samsung.android.hostmanager.eSimManager.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per process, reached through getInstance. It holds no list in memory, so every read
 * re-parses the stored JSON and every change writes it back.
 */
public class ProfileManager {

    private static final String TAG = ProfileManager.class.getSimpleName();
    private Context mContext = HMApplication.getAppContext();
    private ProfileManager() {
    }

    /**
     * The JVM creates INSTANCE when getInstance first touches _Holder, and class initialisation
     * runs once even with concurrent callers.
     */
    private static class _Holder {
        private static final ProfileManager INSTANCE = new ProfileManager();
    }

    public static ProfileManager getInstance() {

        return ProfileManager._Holder.INSTANCE;

    }

    // Update Shared Preferences

    public void updateList(String deviceId, int profileCount, JSONArray jsonProfileList) {
        // An entry missing any of profileId, profileName, plmn, providerName, enabled or ppr
        // throws JSONException and is left out of the saved list. A valid entry gains a computed
        // displayName, and because getJSONObject returns the array's own object, the caller's JSON
        // gains that key too.
        EsimLog.d(TAG, "updateList() - count : " + profileCount);
        // A null list returns before anything is written, so the stored list and count keep their
        // values.
        if (jsonProfileList == null) {
            return;
        }

        int listLen = jsonProfileList.length();
        JSONArray newProfileList = new JSONArray();
        for (int i = 0; i < listLen; i++) {
            try {
                JSONObject profileObj = jsonProfileList.getJSONObject(i);
                String profileId = profileObj.getString("profileId");
                String profileName = profileObj.getString("profileName");
                String plmn = profileObj.getString("plmn");
                String providerName = profileObj.getString("providerName");
                String enabled = profileObj.getString("enabled");
                int ppr = profileObj.getInt("ppr");
                String nickName = null;

                if (profileObj.has("nickName")) {
                    nickName = profileObj.getString("nickName");
                }
                EsimLog.d(TAG, "updateList() - profileID : " + EsimUtil.convertLog(profileId) + ", profileName : " + EsimUtil.convertLog(profileName)
                        + ", plmn : " + plmn + ", providerName : " + providerName + ", enabled : " + enabled + ", ppr : " + ppr);

                String displayName = EsimUtil.getDisplayName(profileName, nickName, providerName, profileId);
                profileObj.put("displayName", displayName);

                newProfileList.put(profileObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This parse also saves any embedded icon images, and its size is compared with the
        // reported count.
        ArrayList<ProfileInfo> profileList = parseProfileList(newProfileList);

        // When every sent entry survived, the parsed size wins: reported 2 with 3 valid entries
        // stores 3. When some entry was dropped, the count becomes 0: reported 3, sent 3, one
        // lacking ppr gives 2 parsed, so 0 is stored while the two good entries are still saved.
        // If the reported count already equals the parsed size, it is kept even when entries were
        // dropped.
        if (profileCount != profileList.size()) {
            if (listLen != profileList.size()) {
                EsimLog.e(TAG, "updateList() - parsing list failed");
                profileCount = 0;
            } else {
                EsimLog.e(TAG, "updateList() - profile Count mismatch!");
                profileCount = profileList.size();
            }
        }
        String sharedPreferenceName = EsimUtil.getSharedPreferenceFileName(deviceId, "esim_activation");
        PrefUtils.setPreferenceToCe(mContext, sharedPreferenceName, "profile_count", Integer.toString(profileCount));
        PrefUtils.setPreferenceToCe(mContext, sharedPreferenceName, "esim_profile_list", newProfileList.toString());

    }

    // Get Shared Preferences

    /*
     *  profile is saved by json object
     * @return profile files
     */
    public ArrayList<ProfileInfo> getList() {
        // A null array, meaning nothing stored yet or text that is not JSON, leads to an empty
        // list rather than null.
        JSONArray jsonProfileList = getProfileListJsonArray();

        if (jsonProfileList != null) {
            ArrayList<ProfileInfo> profileList = parseProfileList(jsonProfileList);

            // get OneNumber state on SharedPreferences
            SharedPreferences preferenceOneNumberState = mContext.getSharedPreferences(
                    "esim_onenumber_status", Context.MODE_PRIVATE);
            // These files are app-wide rather than per device, keyed by profile ID, and filled by
            // the update*State methods.
            SharedPreferences preferenceSubscription = mContext.getSharedPreferences(
                    "esim_subscription_status",
                    Context.MODE_PRIVATE);
            SharedPreferences preferenceActivated = mContext.getSharedPreferences(
                    "esim_activated_status", Context.MODE_PRIVATE);
            SharedPreferences preferenceProvisioning = mContext.getSharedPreferences(
                    "esim_provisioning_status", Context.MODE_PRIVATE);
            SharedPreferences preferencePrimaryDeviceIMSI = mContext.getSharedPreferences(
                    "esim_primary_device_IMSI", Context.MODE_PRIVATE);

            int profileListSize = profileList.size();
            for (int i = 0; i < profileListSize; i++) {
                ProfileInfo profileInfo = profileList.get(i);
                // Missing keys default to "UNKNOWN" for the three states and to "" for
                // provisioning and IMSI, the same values as ProfileInfo's no-argument constructor.
                String oneNumberState = preferenceOneNumberState.getString(profileInfo.getProfileId(), "UNKNOWN");
                String subscriptionState = preferenceSubscription.getString(profileInfo.getProfileId(), "UNKNOWN");
                String activated = preferenceActivated.getString(profileInfo.getProfileId(), "UNKNOWN");
                String provisioningState = preferenceProvisioning.getString(profileInfo.getProfileId(), "");
                String primaryDeviceIMSIValue = preferencePrimaryDeviceIMSI.getString(profileInfo.getProfileId(), "");

                profileInfo.setOneNumberState(oneNumberState);
                // An empty stored subscription or activation value becomes "UNKNOWN". An empty
                // one-number value is kept as is, which still makes isOneNumberSupported false.
                if (TextUtils.isEmpty(subscriptionState)) {
                    profileInfo.setSubscriptionState("UNKNOWN");
                } else {
                    profileInfo.setSubscriptionState(subscriptionState);
                }
                if (TextUtils.isEmpty(activated)) {
                    profileInfo.setNetworkActivated("UNKNOWN");
                } else {
                    profileInfo.setNetworkActivated(activated);
                }
                profileInfo.setProvisioning(provisioningState);
                profileInfo.setPrimaryDeviceIMSI(primaryDeviceIMSIValue);
            }

            EsimLog.d(TAG, "getList() - profileList : " + profileList.toString());
            return profileList;
        }
        EsimLog.e(TAG, "getList() - jsonProfileList is null");
        return new ArrayList<ProfileInfo>();
    }

    /**
     * Runs the full parse, icon saving included, only to collect IDs. An entry whose profileId
     * cannot be read keeps the default "" ID, so "" can appear in the result.
     */
    public ArrayList<String> getIdList() {

        JSONArray jsonProfileList = getProfileListJsonArray();
        ArrayList<String> profileIdList = new ArrayList<>();

        if (jsonProfileList != null) {
            ArrayList<ProfileInfo> profileList = parseProfileList(jsonProfileList);

            int profileListSize = profileList.size();
            for (int i = 0; i < profileListSize; i++) {
                profileIdList.add(profileList.get(i).getProfileId());
            }
            EsimLog.d(TAG, "getIdList() - idList : " + profileIdList);
        } else {
            EsimLog.e(TAG, "getIdList() - jsonProfileList is null!");
        }

        return profileIdList;
    }

    /**
     * Reads without a device ID through getSharedPreferences, while the writers use PrefUtils with
     * the device-specific name. The default "" makes new JSONArray throw, so a missing key returns
     * null just as corrupt text does.
     */
    public JSONArray getProfileListJsonArray() {
        String sharedPreferenceName = EsimUtil.getSharedPreferenceFileName("esim_activation");
        SharedPreferences profileSharedPreferences = mContext.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);

        String listString = profileSharedPreferences.getString("esim_profile_list", "");
        JSONArray profileJSon = null;
        try {
            profileJSon = new JSONArray(listString);

        } catch (JSONException e) {
            EsimLog.e(TAG, "getProfileListJsonArray() - listString is wrong : " + listString);
        }
        return profileJSon;
    }

    /**
     * Keys shared by parseProfileList, createProfile and updateProfile; updateList spells the same
     * keys as literals.
     */
    static private final String PROFILE_ID = "profileId";
    static private final String PROFILE_NAME = "profileName";
    static private final String NICK_NAME = "nickName";
    static private final String PROVIDER_NAME = "providerName";
    static private final String PLMN = "plmn";
    static private final String ENABLED = "enabled";
    static private final String PPR = "ppr";

    /**
     * Fields are set in order, so a missing key stops the rest: a missing providerName leaves MCC
     * "", the enabled flag false, ppr 0 and display name "". Such a partly filled entry is still
     * added. Only a failure to get the element as an object skips it.
     */
    private ArrayList<ProfileInfo> parseProfileList(JSONArray profileJSon) {
        int listSize = profileJSon.length();

        ArrayList<ProfileInfo> profileList = new ArrayList<ProfileInfo>();

        for (int i = 0; i < listSize; i++) {
            JSONObject profileObj = null;
            ProfileInfo profileInfo = new ProfileInfo();

            try {
                profileObj = profileJSon.getJSONObject(i);
                profileInfo.setProfileId(profileObj.getString(PROFILE_ID));
                profileInfo.setProfileName(profileObj.getString(PROFILE_NAME));
                if (profileObj.has(NICK_NAME)) {
                    profileInfo.setProfileNickname(profileObj.getString(NICK_NAME));
                }
                profileInfo.setCarrierName(profileObj.getString(PROVIDER_NAME));
                profileInfo.setPlmn(profileObj.getString(PLMN));
                profileInfo.setEnabled(profileObj.getString(ENABLED));
                profileInfo.setPpr(profileObj.getInt(PPR));
                profileInfo.setDisplayName(profileObj.getString("displayName"));

                // When iconType is present, imageData must be too. If it is absent, getString
                // throws only after all fields are set, so the entry keeps its values.
                if (profileObj.has("iconType")) {
                    saveProfileIconImg(profileObj.getString(PROFILE_ID), profileObj.getInt("iconType"), profileObj.getString("imageData"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (profileObj == null) {
                    EsimLog.e(TAG, "parseProfileList() - cannot get Profile Object");
                    continue;
                }
                // a partly parsed profile is still kept
                EsimLog.e(TAG, "parseProfileList() - profile object has wrong value");
            }
            profileList.add(profileInfo);
        }
        return profileList;
    }

    /**
     * Maps the device's icon type to a file name and a format code for CommonUtils.saveImageFile.
     * Type 1 gives "<profileId>.jpg" with 3, and type 2 gives "<profileId>.png" with 4. Type 0 and
     * any other value save nothing.
     */
    private void saveProfileIconImg(String profileId, int type, String data) {
        String iconName;
        int iconType;

        switch (type) {
            case 0:
                EsimLog.d(TAG, "saveProfileIconImg() - no icon image");
                return;
            case 1:
                iconType = 3;
                iconName = profileId + ".jpg";
                break;
            case 2:
                iconType = 4;
                iconName = profileId + ".png";
                break;
            default:
                EsimLog.e(TAG, "saveProfileIconImg() - iconType : " + type);
                return;
        }

        EsimLog.d(TAG, "saveProfileIconImg() - fileName :" + iconName);

        // The folder follows the currently connected "Gear" device, not any device ID held by the
        // caller.
        String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String fileFullPath = getGMDeviceFolderFullPath(HMApplication.getAppContext(), connectedDeviceId);

        // An existing file is never overwritten, so a new icon with the same ID and extension
        // keeps the old image.
        if (FileUtils.isExistedFile(fileFullPath + iconName)) {
            EsimLog.e(TAG, "saveProfileIconImg() - image icon is existed.");
            return;
        }

        try {
            // Base64.decode throws IllegalArgumentException on malformed text; that is caught and
            // no file is written.
            Bitmap bitmap = CommonUtils.getBitmapFromBytearray(Base64.decode(data, Base64.DEFAULT));
            CommonUtils.saveImageFile(bitmap, fileFullPath + iconName, iconType);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    private String getGMFolderFullPath(Context context) {
        File file = FileEncryptionUtils.getEncryptionContext(context).getFilesDir();
        return file + File.separator + CommonUtils.getAddressPath(context, true);
    }

    private String getGMDeviceFolderFullPath(Context context, String deviceId) {
        String deviceTypeStr = StatusUtils.getDeviceType(deviceId);
        // The path ends with a separator, so callers append the file name directly.
        String GM_DEVICE_FOLDER_FULL_PATH = getGMFolderFullPath(context) + deviceTypeStr + File.separator;
        EsimLog.d(TAG, "GM_DEVICE_FOLDER_FULL_PATH:" + GM_DEVICE_FOLDER_FULL_PATH);
        return GM_DEVICE_FOLDER_FULL_PATH;
    }

    private int getProfileCount(String deviceId) {
        String sharedPrefsName = EsimUtil.getSharedPreferenceFileName(deviceId, "esim_activation");
        String profileCountStr = PrefUtils.getPreferenceStringFromCe(mContext, sharedPrefsName, "profile_count");

        // SharedPreference has not been set yet
        int profileCount = 0;
        // Empty, absent or the literal text "null" all count as 0.
        if (!TextUtils.isEmpty(profileCountStr) && !"null".equals(profileCountStr)) {
            profileCount = Integer.parseInt(profileCountStr);
        }

        EsimLog.d(TAG, "getProfileCount() - profileCount : " + profileCount);
        return profileCount;

    }

    private void setProfileCount(String deviceId, int count) {
        // A negative count is logged and ignored, leaving the stored value.
        if (count >= 0) {
            String sharedPrefsName = EsimUtil.getSharedPreferenceFileName(deviceId, "esim_activation");
            PrefUtils.setPreferenceToCe(mContext, sharedPrefsName, "profile_count", Integer.toString(count));

        } else {
            EsimLog.d(TAG, "setProfileCount() - wrong profileCount : " + count);
        }
    }

    /**
     * Follows the same steps as updatePreference for the one-number file. apply() updates the
     * in-memory preferences at once and writes to disk in the background, so a following getList
     * sees the new value.
     */
    public void updateOneNumberState(String resProfileId, String oneNumberState) {
        EsimLog.d(TAG, "updateOneNumberState() - state : " + oneNumberState);

        String sharedPrefName = "esim_onenumber_status";
        SharedPreferences preferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String prevSettedFlag = preferences.getString(resProfileId, null);
        if (prevSettedFlag != null) {
            editor.remove(resProfileId);
        }

        editor.putString(resProfileId, oneNumberState);
        editor.apply();
    }

    public void updateSubscriptionState(String resProfileId, String subscriptionState) {
        EsimLog.d(TAG, "updateSubscriptionState() - state : " + subscriptionState);

        String sharedPrefName = "esim_subscription_status";

        updatePreference(sharedPrefName, resProfileId, subscriptionState);
    }

    public void updateActivatedState(String resProfileId, String activatedState) {
        EsimLog.d(TAG, "updateActivatedState() - state : " + activatedState);

        String sharedPrefName = "esim_activated_status";

        updatePreference(sharedPrefName, resProfileId, activatedState);
    }

    public void updateProvisioningState(String resProfileId, String provisioningState) {
        EsimLog.d(TAG, "updateProvisioningState() - state : " + provisioningState);

        String sharedPrefName = "esim_provisioning_status";

        updatePreference(sharedPrefName, resProfileId, provisioningState);
    }

    /**
     * getList never reads esim_provisioning_type, so this value does not reach ProfileInfo.
     */
    public void updateProvisioningType(String resProfileId, String type) {
        EsimLog.d(TAG, "updateProvisioningType() - type : " + type);

        String sharedPrefName = "esim_provisioning_type";

        updatePreference(sharedPrefName, resProfileId, type);
    }

    public void updatePrimaryDeviceIMSI(String resProfileId, String IMSIValue) {
        EsimLog.d(TAG, "updatePrimaryDeviceIMSI() - IMSI : " + IMSIValue);

        String sharedPrefName = "esim_primary_device_IMSI";

        updatePreference(sharedPrefName, resProfileId, IMSIValue);
    }

    /**
     * One key per profile ID, overwritten on each call. A null value makes putString act as
     * remove, so getList then falls back to its defaults.
     */
    private void updatePreference(String sharedPrefName, String resProfileId, String value) {
        SharedPreferences preferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String prevSettedFlag = preferences.getString(resProfileId, null);
        if (prevSettedFlag != null) {
            editor.remove(resProfileId);
        }

        editor.putString(resProfileId, value);
        editor.apply();
    }

    /**
     * A null nickName makes JSONObject.put remove the key, so the entry simply lacks it. A JSON
     * error is only printed and returns a partly filled object.
     */
    private JSONObject createProfile(String profileId, String profileName, String nickName, String providerName, String plmn, String enabled, int ppr) {
        JSONObject profileObj = new JSONObject();
        try {
            profileObj.put(PROFILE_ID, profileId);
            profileObj.put(PROFILE_NAME, profileName);
            profileObj.put(NICK_NAME, nickName);
            profileObj.put(PROVIDER_NAME, providerName);
            profileObj.put(PLMN, plmn);
            profileObj.put(ENABLED, enabled);
            profileObj.put(PPR, ppr);
            String displayName = EsimUtil.getDisplayName(profileName, nickName, providerName, profileId);
            profileObj.put("displayName", displayName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileObj;
    }

    /**
     * A null new profile makes updateProfile drop every entry with this ID; the per-ID state files
     * are untouched.
     */
    public void removeProfile(String deviceId, String profileId) {
        EsimLog.d(TAG, "removeProfile()");
        updateProfile(deviceId, profileId, null, false);
    }

    /**
     * Only the list and count of this device are cleared; state files keyed by profile ID remain.
     */
    public void resetProfile(String deviceId) {
        JSONArray jsonProfileList = new JSONArray();
        String sharedPreferenceName = EsimUtil.getSharedPreferenceFileName(deviceId, "esim_activation");
        PrefUtils.setPreferenceToCe(mContext, sharedPreferenceName, "esim_profile_list", jsonProfileList.toString());
        setProfileCount(deviceId, 0);
    }

    /**
     * Returns an object from a freshly parsed copy, so edits persist only once passed to
     * updateProfile. The first match wins, and entries without a readable profileId are skipped.
     */
    private JSONObject getProfileJSON(String resId) {
        JSONArray jsonProfileList = getProfileListJsonArray();
        if (jsonProfileList == null) {
            EsimLog.d(TAG, "getProfileJSON() - profileList is null");
            return null;
        }
        int count = jsonProfileList.length();
        for (int i = 0; i < count; i++) {
            try {
                JSONObject profileObj = jsonProfileList.getJSONObject(i);
                if (profileObj != null && resId.equals(profileObj.getString(PROFILE_ID))) {
                    return profileObj;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Only the matching entry turns "disabled"; an unknown ID changes nothing.
     */
    public void disableProfile(String deviceId, String resProfileId) {
        JSONObject profileObj = getProfileJSON(resProfileId);
        if (profileObj != null) {
            profileObj.remove(ENABLED);
            try {
                profileObj.put(ENABLED, ProfileInfo.DISABLED);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            updateProfile(deviceId, resProfileId, profileObj, false);
        }
    }

    /**
     * The target is rebuilt from the arguments, so stored keys not passed here, such as iconType,
     * are lost. With stored [A enabled, B disabled], enabling B gives [A disabled, B with the
     * given flag] in the same order. Enabling an unknown C gives [A disabled, B disabled, C].
     */
    public void enableProfile(String deviceId, String profileId, String profileName, String nickName, String providerName, String plmn, String enabled, int ppr) {
        EsimLog.d(TAG, "enableProfile()");
        JSONObject profileObj = createProfile(profileId, profileName, nickName, providerName, plmn, enabled, ppr);
        updateProfile(deviceId, profileId, profileObj, true);
    }

    /**
     * Every entry matching resProfileId is replaced in place, or dropped when newProfile is null.
     * An entry whose profileId cannot be read throws and is dropped as well.
     */
    private void updateProfile(String deviceId, String resProfileId, JSONObject newProfile, boolean updateAll) {
        JSONArray jsonProfileList = getProfileListJsonArray();
        if (jsonProfileList == null) {
            EsimLog.d(TAG, "updateProfile() - profileList is null");
            return;
        }

        if (resProfileId == null) {
            EsimLog.e(TAG, "updateProfile() - profile is null");
            return;
        }

        int count = jsonProfileList.length();
        JSONArray newJSONArray = new JSONArray();
        boolean exist = false;
        for (int i = 0; i < count; i++) {
            try {
                JSONObject jsonProfile = jsonProfileList.getJSONObject(i);
                if (jsonProfile != null && resProfileId.equals(jsonProfile.getString(PROFILE_ID))) {
                    // exist becomes true whether or not newProfile is given, so removing a present
                    // entry never reaches the append branch.
                    if (newProfile != null) {
                        exist = true;
                        EsimLog.d(TAG, "updateProfile() - profile exist : " + i);
                        newJSONArray.put(newProfile);
                    }
                    exist = true;
                } else if (jsonProfile != null) {
                    // Only enableProfile passes updateAll, which marks every other entry
                    // "disabled".
                    if (updateAll) {
                        jsonProfile.remove(ENABLED);
                        jsonProfile.put(ENABLED, ProfileInfo.DISABLED);
                    }
                    newJSONArray.put(jsonProfile);
                } else {
                    EsimLog.d(TAG, "updateProfile() - profile is null : " + i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An unknown ID is appended at the end when a profile is given. Removing an unknown ID
        // keeps the entries, but the list is still rewritten.
        if (!exist) {
            if (newProfile != null) {
                EsimLog.d(TAG, "updateProfile() - Add new Profile : " + count);
                newJSONArray.put(newProfile);
            } else {
                EsimLog.d(TAG, "updateProfile() - cannot find profile to remove");
            }
        }

        String sharedPreferenceName = EsimUtil.getSharedPreferenceFileName(deviceId, "esim_activation");
        PrefUtils.setPreferenceToCe(mContext, sharedPreferenceName, "esim_profile_list", newJSONArray.toString());

        // The count follows the array length after each change: removing one of three profiles
        // stores 2.
        int currentSize = getProfileCount(deviceId);
        if (currentSize != newJSONArray.length()) {
            setProfileCount(deviceId, newJSONArray.length());
        }
    }

    /**
     * Goes through getList, which re-reads the preferences and may save icons. Returns the first
     * enabled profile in stored order, or null.
     */
    public ProfileInfo getEnabledProfile() {
        ArrayList<ProfileInfo> profileList = getList();
        for (ProfileInfo profileInfo : profileList) {
            if (profileInfo.isEnabled()) {
                return profileInfo;
            }
        }

        return null;
    }

    /**
     * A null ID returns null before any parsing.
     */
    public ProfileInfo getProfile(String ProfileId) {
        if (ProfileId == null) {
            return null;
        }

        ArrayList<ProfileInfo> profileList = getList();
        for (ProfileInfo profileInfo : profileList) {
            if (ProfileId.equals(profileInfo.getProfileId())) {
                return profileInfo;
            }
        }
        return null;

    }

    /**
     * Only nickName changes, and displayName keeps its stored value. A later updateDisplayName
     * with a null name copies the nickname into it.
     */
    public void renameProfile(String deviceId, String resProfileId, String newName) {
        // Rename eSIM - 'nickName'
        JSONObject profileObj = getProfileJSON(resProfileId);
        if (profileObj != null) {
            profileObj.remove(NICK_NAME);
            try {
                profileObj.put(NICK_NAME, newName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            updateProfile(deviceId, resProfileId, profileObj, false);
        }
    }

    /**
     * A null displayName takes the stored nickName instead. If that key is absent, getString
     * throws, displayName stays null and nothing is written. An unknown ID also writes nothing.
     */
    public void updateDisplayName(String deviceId, String resProfileId, String displayName) {
        // Update displayName eSIM
        JSONObject profileObj = getProfileJSON(resProfileId);
        if (profileObj == null) {
            EsimLog.e(TAG, "updateDisplayName() - profile is null");
            return;
        }

        if (displayName == null) {
            try {
                displayName = profileObj.getString(NICK_NAME);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (displayName == null) {
                EsimLog.e(TAG, "updateDisplayName() - nickname is null");
                return;
            }
        }

        profileObj.remove("displayName");
        try {
            profileObj.put("displayName", displayName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateProfile(deviceId, resProfileId, profileObj, false);
    }
}
