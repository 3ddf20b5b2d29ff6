/*
 * Gathers phone, watch, carrier and sign-in parameters for a web store request, then gets a domain
 * URL for the store and starts a SetMainTask with this config. sendAppsinfoToWebserver picks one
 * of two paths each time it is called. The normal path overwrites every device field and always
 * starts a fresh domain lookup. Test mode is on when a "test_web_store" entry exists under the
 * app's external files directory. In test mode only unset fields are filled, name=value overrides
 * are read from a local file, and a domain lookup runs only when needed. WebstoreHandler runs on
 * the main looper, stores the URL it receives and starts SetMainTask.
 */
package com.samsung.android.gearoplugin.activity.pm.webstore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.connection.SCSObserver;
import com.samsung.android.gearoplugin.activity.connection.SCSSubscriber;
import com.samsung.android.gearoplugin.activity.pm.webstore.listener.WebStoreEventListener;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * The instance is Parcelable over every instance String field. mContext, the listener, the tasks
 * and both handlers are not parcelled, so an instance rebuilt from a Parcel has a null context
 * until setContext is called.
 */
public class MobileWebStoreConfig implements Parcelable {
    private static final String TAG = MobileWebStoreConfig.class.getSimpleName();
    //Config values for web Store Access
    private String webApiVersion = "";
    private String CID = null;
    /**
     * mcc starts as "" and both filling paths turn an empty result back into "", because
     * startTestModeParser calls mcc.equals(...) without a null check.
     */
    private String mcc = "";
    private String mnc = null;
    private String csc = null;
    private String deviceModel = null;
    private String managerVersion = null;
    private String gearSerial = null;
    private String deviceLocale = null;
    private String timezoneOffset = null;
    private String apiLevel = null;
    private String gOSVersion = null;
    private String sDeviceName = null;
    private String accessTokenValue = null;
    /**
     * Set only from the test file's "accessTokenValue" key and kept apart from accessTokenValue,
     * which always comes from the sign-in preferences.
     */
    private String configAccessTokenValue = "";
    private String aclValue = null;
    private String preLoadAppsList = null;
    private String postLoadAppsList = null;
    private String Device_ID = null;
    private String URLLink = null;
    private String AppID = null;
    private String ReferID = null;
    private String ProductID = null;
    private String mainPageURL = null;
    private String debugModePageURL = null;
    private String fromWhere = null;
    private String debugStaticURL = "";
    private String voltModel = "";
    private String hashDuid = null;

    private String CategoryID = null;
    private String Target = null;
    private String Type = null;
    private String SellerId = null;
    private String BrandId;

    /**
     * Used for file checks, preferences and task creation; must be non-null before any method
     * other than the accessors runs, including toString.
     */
    private Context mContext;

    // AsyncTasks Objects
    private SetMainTask mSetMainTask;
    private GetDomainTask mGetDomainTask;
    /**
     * Created lazily and set back to null after a domain URL arrives, so the next lookup builds a
     * handler bound to the device ID current at that time.
     */
    private WebstoreHandler mWebstoreHandler = null;

    private WebStoreEventListener mWebStoreEventListener;
    /**
     * new Handler() binds to the looper of the thread that builds this config, so the 20-second
     * access-token timeout runs on that thread.
     */
    private Handler mAccessTokenHandler = new Handler();

    public MobileWebStoreConfig(Context context){
        mContext = context;
    }
    /**
     * @param context context
     * @param appId  set AppId.
     * @param productID set ProductID.
     * @param referID set ReferID.
     */
    public MobileWebStoreConfig(Context context, String appId, String productID, String referID) {
        mContext = context;
        this.AppID = appId;
        this.ProductID = productID;
        this.ReferID = referID;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one method
     * must be added at the same position in the other.
     */
    protected MobileWebStoreConfig(Parcel in) {
        webApiVersion = in.readString();
        CID = in.readString();
        mcc = in.readString();
        mnc = in.readString();
        csc = in.readString();
        deviceModel = in.readString();
        managerVersion = in.readString();
        gearSerial = in.readString();
        deviceLocale = in.readString();
        timezoneOffset = in.readString();
        apiLevel = in.readString();
        gOSVersion = in.readString();
        sDeviceName = in.readString();
        accessTokenValue = in.readString();
        configAccessTokenValue = in.readString();
        aclValue = in.readString();
        preLoadAppsList = in.readString();
        postLoadAppsList = in.readString();
        Device_ID = in.readString();
        URLLink = in.readString();
        AppID = in.readString();
        ReferID = in.readString();
        ProductID = in.readString();
        mainPageURL = in.readString();
        debugModePageURL = in.readString();
        fromWhere = in.readString();
        debugStaticURL = in.readString();
        voltModel = in.readString();
        hashDuid = in.readString();
        CategoryID = in.readString();
        Target = in.readString();
        Type = in.readString();
        SellerId = in.readString();
        BrandId = in.readString();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<MobileWebStoreConfig> CREATOR = new Creator<MobileWebStoreConfig>() {
        @Override
        public MobileWebStoreConfig createFromParcel(Parcel in) {
            return new MobileWebStoreConfig(in);
        }

        @Override
        public MobileWebStoreConfig[] newArray(int size) {
            return new MobileWebStoreConfig[size];
        }
    };

    /**
     * dID is used only when the handler is first created. Later calls with another ID return the
     * existing handler, which is still bound to the first ID, until a successful domain result
     * clears it.
     */
    public Handler getWebstoreHandler(String dID) {
        if (mWebstoreHandler == null) {
            mWebstoreHandler = new WebstoreHandler(mContext, dID, this,
                    Looper.getMainLooper());
        }
        return mWebstoreHandler;
    }

    public String getWebApiVersion() {
        return webApiVersion;
    }

    /**
     * The WebStoreEventListener implementation object.
     * @param webStoreListener webStoreListener
     */
    public void setWebStoreEventListener(WebStoreEventListener webStoreListener) {
        mWebStoreEventListener = webStoreListener;
        // The same listener is also passed to MobileWebStoreUtils. The copy held here is the one
        // WebstoreHandler notifies when the domain lookup fails.
        MobileWebStoreUtils.setWebStoreEventListener(mWebStoreEventListener);
    }

    /**
     * The WebStoreEventListener implementation object.
     * @return WebStoreEventListener The WebStoreEventListener implementation object.
     */
    public WebStoreEventListener getWebStoreEventListener() {
        return mWebStoreEventListener;
    }

    public void setWebApiVersion(String webApiVersion) {
        this.webApiVersion = webApiVersion;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getCsc() {
        return csc;
    }

    public void setCsc(String csc) {
        this.csc = csc;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getManagerVersion() {
        return managerVersion;
    }

    public void setManagerVersion(String managerVersion) {
        this.managerVersion = managerVersion;
    }

    public String getGearSerial() {
        return gearSerial;
    }

    public void setGearSerial(String gearSerial) {
        this.gearSerial = gearSerial;
    }

    public String getDeviceLocale() {
        return deviceLocale;
    }

    public void setDeviceLocale(String deviceLocale) {
        this.deviceLocale = deviceLocale;
    }

    public String getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(String timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public String getApiLevel() {
        return apiLevel;
    }

    public void setApiLevel(String apiLevel) {
        this.apiLevel = apiLevel;
    }

    public String getgOSVersion() {
        return gOSVersion;
    }

    public void setgOSVersion(String gOSVersion) {
        this.gOSVersion = gOSVersion;
    }

    public String getsDeviceName() {
        return sDeviceName;
    }

    public void setsDeviceName(String sDeviceName) {
        this.sDeviceName = sDeviceName;
    }

    public String getAccessTokenValue() {
        return accessTokenValue;
    }

    public void setAccessTokenValue(String accessTokenValue) {
        this.accessTokenValue = accessTokenValue;
    }

    public String getConfigAccessTokenValue() {
        return configAccessTokenValue;
    }

    public void setConfigAccessTokenValue(String configAccessTokenValue) {
        this.configAccessTokenValue = configAccessTokenValue;
    }

    public String getAclValue() {
        return aclValue;
    }

    public void setAclValue(String aclValue) {
        this.aclValue = aclValue;
    }

    public String getPreLoadAppsList() {
        return preLoadAppsList;
    }

    public void setPreLoadAppsList(String preLoadAppsList) {
        this.preLoadAppsList = preLoadAppsList;
    }

    public String getPostLoadAppsList() {
        return postLoadAppsList;
    }

    public void setPostLoadAppsList(String postLoadAppsList) {
        this.postLoadAppsList = postLoadAppsList;
    }

    public String getDevice_ID() {
        return Device_ID;
    }

    public void setDevice_ID(String device_ID) {
        Device_ID = device_ID;
    }

    public String getURLLink() {
        return URLLink;
    }

    public void setURLLink(String URLLink) {
        this.URLLink = URLLink;
    }

    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public String getReferID() {
        return ReferID;
    }

    public void setReferID(String referID) {
        ReferID = referID;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getMainPageURL() {
        return mainPageURL;
    }

    public void setMainPageURL(String mainPageURL) {
        this.mainPageURL = mainPageURL;
    }

    public String getDebugModePageURL() {
        return debugModePageURL;
    }

    public void setDebugModePageURL(String debugModePageURL) {
        this.debugModePageURL = debugModePageURL;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public String getDebugStaticURL() {
        return debugStaticURL;
    }

    public void setDebugStaticURL(String debugStaticURL) {
        this.debugStaticURL = debugStaticURL;
    }

    public String getVoltModel() {
        return voltModel;
    }

    public void setVoltModel(String voltModel) {
        this.voltModel = voltModel;
    }

    public String getHashDuid() {
        return hashDuid;
    }
    public void setHashDuid(String hashDuid) {
        this.hashDuid = hashDuid;
    }


    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getSellerId() {
        return SellerId;
    }

    public void setSellerId(String sellerId) {
        SellerId = sellerId;
    }

    public String getBrandId() {
        return BrandId;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Test mode is checked on every call, so creating or deleting the marker file switches paths
     * without rebuilding the config.
     */
    public void sendAppsinfoToWebserver(final String dID) {
        if(isTestMode()){
            setTestModeConfig(dID);
        }else {
            getEntranceParametersFromDevicesub(dID);
        }
    }
    /**
     * Overrides from the local parameters file are applied on top of the values setTestModeConfig
     * just filled. Then the method either reuses URLLink or looks the domain up again. With no
     * file, it falls back to the normal path, which overwrites every field.
     */
    private void startTestModeParser(String dID) {
        if(isTestMode()) {
            // The file lives under the app's external files directory at the relative path held in
            // MobileWebStoreUtils.PARAMETERS_FILE_LOCAL_PATH.
            File localParametersFile = new File(mContext.getExternalFilesDir(null), MobileWebStoreUtils.PARAMETERS_FILE_LOCAL_PATH);
            Log.i(TAG, "startTestModeParser() localParametersFile.exists()"+localParametersFile.exists() );
            if (localParametersFile.exists()) {
                processLinebyLine(localParametersFile);
                // Fetch the domain again when no URL is set or the MCC has changed.
                String currentMCC = HostManagerInterface.getInstance().getPreferenceWithFilename(dID,
                        "bnr_hm_shared_preference", "web_store_mcc");
                // Example: the file sets UrlLink and mcc=450. If the stored "web_store_mcc" is
                // 450, SetMainTask starts at once with that URL. If it is 310, or missing
                // (equals(null) is false), the domain is fetched again.
                if (URLLink == null || (URLLink != null && !mcc.equals(currentMCC))) {
                    getEntranceParametersFromDevice(dID);
                } else {
                    doSendHttpPostTask(mContext, dID, this);
                }
            } else {
                Log.i(TAG, "startTestModeParser() localParametersFile is not existed.");
                // getEntranceParametersFromDevicesub replaces every device field, including the
                // fixed values voltModel "N" and webApiVersion "5.0".
                getEntranceParametersFromDevicesub(dID);
            }
        }
    }
    /**
     * Device fields are filled only while still null (mcc while empty), so values set through
     * setters or an earlier run are kept. Sign-in values, both app lists and hashDuid are
     * refreshed on every call. Unlike the normal path, mnc is not defaulted to "0", and voltModel,
     * webApiVersion and debugStaticURL keep their "" defaults unless the file overrides them.
     */
    public void setTestModeConfig(final String deviceID) {
        Log.i(TAG,"setTestModeConfig");
        if (TextUtils.isEmpty(mcc)) {
            // A null or empty carrier result is stored as "" so later mcc.equals calls cannot
            // fail.
            mcc = SharedCommonUtils.getMCC(mContext);
            mcc = TextUtils.isEmpty(mcc) ? "" : mcc;
        }
        if (mnc == null) {
            mnc = SharedCommonUtils.getMNC(mContext);
        }

        if (csc == null) {
            csc = SharedCommonUtils.getCSC(mContext);
        }

        if (deviceModel == null) {
            deviceModel = MobileWebStoreUtils.getDeviceModelFromDevice(mContext, deviceID);
        }

        if (apiLevel == null) {
            apiLevel = Integer.toString(Build.VERSION.SDK_INT);
        }

        if (gOSVersion == null) {
            gOSVersion = HostManagerUtils.getGearOSVersion(mContext,deviceID);
        }

        if (sDeviceName == null) {
            sDeviceName = Build.MANUFACTURER.toString();
        }

        // The login_condition flag in "scs_pref_HM" decides whether the stored token and server
        // URL are used.
        boolean loginCondition = HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceID,"scs_pref_HM", "login_condition");
        Log.i(TAG,"loginCondition value :"+loginCondition);
        if (loginCondition){
            accessTokenValue = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,"scs_pref_HM","access_token");
            aclValue = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,"scs_pref_HM","api_server_url");
        }
        else{
            // Clearing both fields on sign-out keeps values from an earlier call from being sent.
            accessTokenValue = null;
            aclValue = null;
        }

        // The first argument selects the list: 0 fills the pre-load field and 1 the post-load
        // field.
        preLoadAppsList = MobileWebStoreUtils.getPreLoadorPostloadAppsList(0, mContext, deviceID);

        postLoadAppsList = MobileWebStoreUtils.getPreLoadorPostloadAppsList(1, mContext, deviceID);

        if (Device_ID == null) {
            Device_ID = android.os.Build.MODEL;
        }

        // Rehashed from the IMEI on every call, not only when null.
        hashDuid = MobileWebStoreUtils.createHashForDUID(SharedCommonUtils.getIMEI(mContext));

        if (managerVersion == null){
            managerVersion = Utilities.getpackageVersionName(mContext, mContext.getPackageName());
        }

        if (gearSerial == null){
            gearSerial = MobileWebStoreUtils.getGearSerial(mContext);
        }

        if (deviceLocale == null){
            deviceLocale = MobileWebStoreUtils.getDeviceLocale(mContext);
        }

        if (timezoneOffset == null){
            timezoneOffset = MobileWebStoreUtils.getTimeZoneOffset();
        }

        // Runs last, so any non-empty entry in the parameters file wins over the device-derived
        // values set above.
        startTestModeParser(deviceID);
    }
    /**
     * True when any file or directory named "test_web_store" exists. toString also calls this, so
     * each log line does a filesystem check.
     */
    public boolean isTestMode(){
        boolean testModeSet = false;
        File file = new File(mContext.getExternalFilesDir(null), "test_web_store");
        if (file.exists()) {
            testModeSet = true;
        }
        return testModeSet;
    }
    /**
     * Each line of the UTF-8 file goes to the String overload in file order, so a later line with
     * the same key wins. If the file cannot be opened, the stack trace is printed and no field
     * changes.
     */
    private void processLinebyLine(File localParametersFile) {
        Scanner fileInputScanner = null;
        try {
            fileInputScanner = new Scanner(localParametersFile, "UTF-8");
            while (fileInputScanner.hasNextLine()) {
                String nextLineString = fileInputScanner.nextLine();
                processLinebyLine(nextLineString);
            }
            fileInputScanner.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Normal path: every device field is overwritten without checking current values, and the
     * domain lookup always runs, so any previous URLLink is not reused.
     */
    public void getEntranceParametersFromDevicesub(final String deviceID) {
        mcc = SharedCommonUtils.getMCC(mContext);
        mnc = SharedCommonUtils.getMNC(mContext);
        mcc = TextUtils.isEmpty(mcc) ? "" : mcc;
        // Example: with no SIM the carrier lookups return empty, giving mcc "" and mnc "0".
        mnc = TextUtils.isEmpty(mnc) ? "0" : mnc;
        csc = SharedCommonUtils.getCSC(mContext);
        deviceModel = MobileWebStoreUtils.getDeviceModelFromDevice(mContext, deviceID);
        apiLevel = Integer.toString(Build.VERSION.SDK_INT);
        gOSVersion = HostManagerUtils.getGearOSVersion(mContext,deviceID);
        sDeviceName = Build.MANUFACTURER.toString();
        boolean loginCondition = HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceID,"scs_pref_HM", "login_condition");
        if (loginCondition){
            accessTokenValue = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,"scs_pref_HM","access_token");
            aclValue = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,"scs_pref_HM","api_server_url");
        }
        else{
            accessTokenValue = null;
            aclValue = null;
        }

        preLoadAppsList = MobileWebStoreUtils.getPreLoadorPostloadAppsList(0, mContext, deviceID);

        postLoadAppsList = MobileWebStoreUtils.getPreLoadorPostloadAppsList(1, mContext, deviceID);

        Device_ID = android.os.Build.MODEL;

        hashDuid = MobileWebStoreUtils.createHashForDUID(SharedCommonUtils.getIMEI(mContext));

        // These fixed values replace anything an earlier test-mode run read from the file.
        voltModel = "N";
        webApiVersion = "5.0";
        debugStaticURL = "";

        managerVersion = Utilities.getpackageVersionName(mContext, mContext.getPackageName());
        gearSerial = MobileWebStoreUtils.getGearSerial(mContext);
        deviceLocale = MobileWebStoreUtils.getDeviceLocale(mContext);
        timezoneOffset = MobileWebStoreUtils.getTimeZoneOffset();

        getEntranceParametersFromDevice(deviceID);
    }

    /**
     * Splits on "=": the first token is the key and the second is the value; later tokens are
     * dropped. "mcc=450" gives ("mcc", "450"). "mcc=" has no second token, so the exception path
     * passes "", which setValuesForParameters ignores. Keys and values are not trimmed, so " mcc =
     * 450" matches no key.
     */
    private void processLinebyLine(String aLine) {
        Scanner lineScanner = new Scanner(aLine);
        lineScanner.useDelimiter("=");
        if (lineScanner.hasNext()) {
            String name = null;
            try {
                name = lineScanner.next();
                String value = lineScanner.next();
                setValuesForParameters(name, value);
                Log.i(TAG, "name <" + name + "> :: value <" + value + ">");
            } catch (NoSuchElementException nse) {
                setValuesForParameters(name, "");
            }
        } else {
            Log.i("TAG", "Empty or invalid line. Unable to process.");
        }
    }

    /**
     * Makes sure mWebstoreHandler exists on the main looper before GetDomainTask is started.
     */
    private void getEntranceParametersFromDevice(final String dID) {
        Log.i(TAG,"getEntranceParametersFromDevice()");
        getWebstoreHandler(dID);
        getDomainForWebStore(dID);
    }

    /**
     * Keys match case-insensitively and unknown keys are ignored. Empty values never overwrite a
     * field, so a blank entry keeps the earlier value. The keys differ from one another, so at
     * most one branch runs per line. Each call logs the whole config through toString.
     */
    private void setValuesForParameters(String name, String value) {
        if ("UrlLink".equalsIgnoreCase(name) && !value.equals("")) {
            URLLink = value;
        }
        if ("mcc".equalsIgnoreCase(name) && !value.equals("")) {
            mcc = value;
        }
        if ("mnc".equalsIgnoreCase(name) && !value.equals("")) {
            mnc = value;
        }
        if ("csc".equalsIgnoreCase(name) && !value.equals("")) {
            csc = value;
        }
        if ("deviceModel".equalsIgnoreCase(name) && !value.equals("")) {
            deviceModel = value;
        }
        if ("apiLevel".equalsIgnoreCase(name) && !value.equals("")) {
            apiLevel = value;
        }
        if ("gOSVersion".equalsIgnoreCase(name) && !value.equals("")) {
            gOSVersion = value;
        }
        // The file key "MANUFACTURER" feeds sDeviceName, matching Build.MANUFACTURER on the device
        // path.
        if ("MANUFACTURER".equalsIgnoreCase(name) && !value.equals("")) {
            sDeviceName = value;
        }
        // This key fills configAccessTokenValue, not accessTokenValue, so the sign-in token stays
        // as read from preferences.
        if ("accessTokenValue".equalsIgnoreCase(name) && !value.equals("")) {
            configAccessTokenValue = value;
        }
        if ("acl".equalsIgnoreCase(name) && !value.equals("")) {
            aclValue = value;
        }
        if ("preloadApp".equalsIgnoreCase(name) && !value.equals("")) {
            preLoadAppsList = value;
        }
        if ("postloadApp".equalsIgnoreCase(name) && !value.equals("")) {
            postLoadAppsList = value;
        }
        if ("deviceId".equalsIgnoreCase(name) && !value.equals("")) {
            Device_ID = value;
        }
        if ("debugStaticUrl".equalsIgnoreCase(name) && !value.equals("")) {
            debugStaticURL = value;
        }
        if ("webApiVersion".equalsIgnoreCase(name) && !value.equals("")) {
            webApiVersion = value;
        }
        if ("voltModel".equalsIgnoreCase(name) && !value.equals("")) {
            voltModel = value;
        }
        Log.i(TAG, toString());
    }

    /**
     * A new GetDomainTask is built on every call, replacing the previous reference, and given this
     * config.
     */
    private void getDomainForWebStore(final String dID) {
        Log.i(TAG,"getDomainForWebStore()");
        mGetDomainTask = new GetDomainTask(mContext, dID, this);
        if (mGetDomainTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetDomainTask.execute();
        } else {
            Log.i(TAG, "DomainTask Status :" + mGetDomainTask.getStatus());
            if (URLLink != null) {
                Log.i(TAG,"DomainTask is not working case - start setMain.as");
                doSendHttpPostTask(mContext, dID, this);
            }
        }
    }

    /**
     * Returns at once; the SetMainTask work runs asynchronously. With no token while sign-in is in
     * progress, the start is deferred until a token arrives or 20 seconds pass, whichever comes
     * first. Otherwise a new SetMainTask starts immediately. The check reads this instance's
     * accessTokenValue, even though the task is given the config argument.
     */
    public void doSendHttpPostTask(final Context context, final String deviceID, final MobileWebStoreConfig config){

        Log.i(TAG, "doSendHttpPostTask hasAccessToken [" + !TextUtils.isEmpty(accessTokenValue) +"], signingInProgress [" + MobileWebStoreUtils.signingInProgress + "]");
        // Example: accessTokenValue null or "" with signingInProgress true takes the waiting
        // route. A non-empty token, or no sign-in in progress, takes the immediate route.
        if(TextUtils.isEmpty(accessTokenValue) && MobileWebStoreUtils.signingInProgress) {
            // Login is in progress; wait for the access token before proceeding.
            final SCSObserver scsObserver = new SCSObserver() {
                @Override
                public void onReceivedToken(String token) {
                    Log.i(TAG, "onReceivedToken hasToken [" + !TextUtils.isEmpty(token) +"]");
                    // The token is stored and the sign-in flag cleared before any task starts, and
                    // the observer removes itself so a later token does not trigger a second
                    // start.
                    MobileWebStoreUtils.setLoginInfo(context, token);
                    MobileWebStoreUtils.setProgressSignning(false);
                    SCSSubscriber.getInstance().unsubscribe(this);
                    if(mAccessTokenHandler != null) {
                        // removeCallbacksAndMessages(null) drops every pending runnable on this
                        // handler, including the timeout, so the timeout cannot start another
                        // SetMainTask.
                        mAccessTokenHandler.removeCallbacksAndMessages(null);
                    }

                    // An AsyncTask executes only once, so a new task is built only when none
                    // exists or the last one has FINISHED. A PENDING or RUNNING task is kept.
                    if(mSetMainTask == null || mSetMainTask.getStatus() == AsyncTask.Status.FINISHED) {
                        mSetMainTask = new SetMainTask(context, deviceID, config);
                    } else {
                        Log.i(TAG, "sendHttpPostTask is not null.(ReceivedToken)");
                    }
                    // A kept PENDING task is executed here; a RUNNING one is left alone.
                    if (mSetMainTask.getStatus() != AsyncTask.Status.RUNNING) {
                        mSetMainTask.execute();
                    } else {
                        Log.i(TAG, "sendHttpPostTask is running(ReceivedToken) ::"+mSetMainTask.getStatus().toString());
                    }
                }
            };
            SCSSubscriber.getInstance().subscribe(scsObserver);

            // Proceed without the token if it does not arrive in time.
            mAccessTokenHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "timeout happened, so we shall proceed without access token");
                    // Runs 20000 ms (20 seconds) after posting if no token arrived. It clears the
                    // sign-in flag and removes the observer so a late token cannot start a second
                    // task.
                    MobileWebStoreUtils.setProgressSignning(false);
                    SCSSubscriber.getInstance().unsubscribe(scsObserver);
                    // Unlike the token path, this always builds a new task, replacing the
                    // reference even if an earlier task is still running.
                    mSetMainTask = new SetMainTask(context, deviceID, config);
                    if (mSetMainTask.getStatus() != AsyncTask.Status.RUNNING) {
                        mSetMainTask.execute();
                    } else {
                        Log.i(TAG, "sendHttpPostTask is running(accessToken timeout) ::"+mSetMainTask.getStatus().toString());
                    }
                }
            }, 20000L);
        } else {
            // Immediate route: a token is already present, or no sign-in is in progress.
            mSetMainTask = new SetMainTask(context, deviceID, config);
            if (mSetMainTask.getStatus() != AsyncTask.Status.RUNNING) {
                mSetMainTask.execute();
            } else {
                Log.i(TAG, "sendHttpPostTask is running ::"+mSetMainTask.getStatus().toString());
            }
        }
        Log.i(TAG, "doSendHttpPostTask ends");
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the Parcel layout the Parcel constructor reads back; keep
        // the two lists aligned.
        dest.writeString(webApiVersion);
        dest.writeString(CID);
        dest.writeString(mcc);
        dest.writeString(mnc);
        dest.writeString(csc);
        dest.writeString(deviceModel);
        dest.writeString(managerVersion);
        dest.writeString(gearSerial);
        dest.writeString(deviceLocale);
        dest.writeString(timezoneOffset);
        dest.writeString(apiLevel);
        dest.writeString(gOSVersion);
        dest.writeString(sDeviceName);
        dest.writeString(accessTokenValue);
        dest.writeString(configAccessTokenValue);
        dest.writeString(aclValue);
        dest.writeString(preLoadAppsList);
        dest.writeString(postLoadAppsList);
        dest.writeString(Device_ID);
        dest.writeString(URLLink);
        dest.writeString(AppID);
        dest.writeString(ReferID);
        dest.writeString(ProductID);
        dest.writeString(mainPageURL);
        dest.writeString(debugModePageURL);
        dest.writeString(fromWhere);
        dest.writeString(debugStaticURL);
        dest.writeString(voltModel);
        dest.writeString(hashDuid);
        dest.writeString(CategoryID);
        dest.writeString(Target);
        dest.writeString(Type);
        dest.writeString(SellerId);
        dest.writeString(BrandId);
    }

    @Override
    public String toString() {
        // Lists only a subset of the fields; AppID, ProductID and the other request fields are not
        // printed.
        final StringBuilder sb = new StringBuilder();
        sb.append("----------------Web Store Config----------------").append("\n");
        if(isTestMode()){
            sb.append("------------------(Test Mode)-------------------").append("\n");
        }
        sb.append("URLLINK :: " + URLLink).append("\n");
        sb.append("mcc :: " + mcc).append("\n");
        sb.append("mnc :: " + mnc).append("\n");
        sb.append("csc :: " + csc).append("\n");
        sb.append("deviceModel :: " + deviceModel).append("\n");
        sb.append("apiLeval :: " + apiLevel).append("\n");
        sb.append("gosversion :: " + gOSVersion).append("\n");
        sb.append("manufacturer :: " + sDeviceName).append("\n");
        // Tokens are masked since this text is written to the log.
        sb.append("accessTokenValue :: " + (TextUtils.isEmpty(accessTokenValue) ? accessTokenValue : "****")).append("\n");
        sb.append("configAccessTokenValue :: " + (TextUtils.isEmpty(configAccessTokenValue) ? configAccessTokenValue : "****")).append("\n");
        sb.append("acl :: " + aclValue).append("\n");
        sb.append("preloadAppList :: " + preLoadAppsList).append("\n");
        sb.append("postloadAppList :: " + postLoadAppsList).append("\n");
        sb.append("deviceId :: " + Device_ID).append("\n");
        sb.append("hashDuid :: " + hashDuid).append("\n");
        sb.append("managerVersion :: " + managerVersion).append("\n");
        sb.append("gearSerial :: " + gearSerial).append("\n");
        sb.append("deviceLocale :: " + deviceLocale).append("\n");
        sb.append("timezoneOffset :: " + timezoneOffset).append("\n");
        return sb.toString();
    }


    /**
     * Handles the result of looking up the web store domain URL.
     */
    class WebstoreHandler extends Handler {

        /**
         * Message codes: 1 carries the domain URL as a String in msg.obj, and 2 reports that the
         * lookup failed.
         */
        static final int GOT_DOMAIN_URL_FROM_WEBSTORE = 1;
        static final int FAIL_GET_DOMAIN_URL_FROM_WEBSTORE = 2;
        /**
         * Copies taken at construction. As an inner class, the handler also reads and clears the
         * outer mWebstoreHandler and mWebStoreEventListener.
         */
        private Context mContext;
        private String deviceID;
        private MobileWebStoreConfig mConfig;

        public WebstoreHandler(Context context, String dID, MobileWebStoreConfig config,
                               Looper looper) {
            // Bound to the main looper by getWebstoreHandler, so handleMessage runs on the UI
            // thread whichever thread sends the message.
            super(looper);
            this.mContext = context;
            this.deviceID = dID;
            this.mConfig = config;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "WebstoreHandler handleMessage");
            switch (msg.what) {
                case GOT_DOMAIN_URL_FROM_WEBSTORE:
                    // msg.obj must be a String for code 1; any other type fails this cast.
                    String urlLink = (String) msg.obj;
                    // The URL is stored on the config before doSendHttpPostTask runs, so the task
                    // sees the new URLLink.
                    mConfig.setURLLink(urlLink);
                    Log.i(TAG, "WebstoreHandler UrlLink:" + mConfig.getURLLink());
                    // we have URL now. do call Set Main to get product data
                    doSendHttpPostTask(mContext, deviceID, mConfig);
                    if (mWebstoreHandler != null) {
                        mWebstoreHandler.removeCallbacks(null);
                    }
                    // Cleared only on success. After a failure the same handler, with its original
                    // device ID, is reused by the next lookup.
                    mWebstoreHandler = null;
                    break;
                case FAIL_GET_DOMAIN_URL_FROM_WEBSTORE:
                    if(mWebStoreEventListener != null) {
                        // The listener gets "unknown" in place of a URL, and URLLink keeps its
                        // previous value.
                        mWebStoreEventListener.getMainURLEvent("unknown");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
