/*
 * Holds the state of one companion-device eSIM subscription flow: the primary line's identity, the
 * secondary device's details, the operator and entitlement settings, webview targets and auth
 * tokens. The set…Request methods copy fields from incoming request messages. setOperatorInfo
 * unpacks the server's operator info into entitlement URLs and feature flags, and the init…
 * methods reset groups of fields so one instance can serve several flows. setOperatorInfo should
 * run before setOperatorInfoRequest, because the latter reads mUseTs43AppNameVersion and
 * mUseTs43CustomAppName. Auth tokens are keyed by whichever primary identity is known, so storing
 * and reading a token only meet when those identity fields are unchanged in between.
 */
package com.samsung.android.esimmanager.subscription;

import android.os.Build;

import com.samsung.android.esimmanager.subscription.flow.data.CompanionConfiguration;
import com.samsung.android.esimmanager.subscription.flow.data.CompanionConfigurationTS43;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.EntitlementAuthentication;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckDownloadInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ChangeSubscriptionType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ScenarioType;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates accessors, toString, equals and hashCode from the instance fields; the
 * hand-written getAuthToken and isEntitlementSupported take the place of the generated methods
 * with those names. Because equals and hashCode cover the mutable lists and maps, an instance's
 * hash changes as the flow fills it.
 */
@Getter @Setter @ToString @EqualsAndHashCode
public class InfoManager {
    /**
     * Key in mAuthToken used only when neither mPrimaryImsi nor mPrimarySubscriptionId is set.
     */
    private static final String DEFAULT_TOKEN_KEY = "DEFAULTKEY";

    private String mMnoCompanion;
    private boolean mIsEsSupported;

    private ScenarioType mScenarioType;
    private CheckServiceType mCheckServiceType;
    private ChangeSubscriptionType mChangeSubscriptionType;

    /**
     * These lists start empty and are grown or cleared in place by the add… and init… methods; a
     * Lombok setter replaces the list reference instead.
     */
    private List<String> mSmdpUrls = new ArrayList<>();
    private List<CompanionConfiguration> mEsCompanionConfigurations = new ArrayList<>();
    private List<CompanionConfigurationTS43> mEsCompanionConfigurationsTS43 = new ArrayList<>();
    private SetOperatorInfoResponse mOperatorInfoResponse;

    private int mSlotIndex;
    private String mPrimaryMcc;
    private String mPrimaryMnc;
    private String mPrimaryMccMnc;
    private String mPrimaryDeviceId;
    private String mPrimaryIccid;
    private String mPrimaryImsi;
    private String mPrimarySubscriptionId;
    private String mOperatorName;

    private String mSecondaryDeviceIccid;
    private String mSecondaryDeviceEid;
    private String mSecondaryDeviceModelName;
    private String mSecondaryDeviceSwVersion;
    private String mSecondaryDeviceImei;
    private String mSecondaryDeviceImsi;
    /**
     * Replaced wholesale by the ICCID list of each start, change or status request, so it can
     * become null if a request carries none; isEsimProfileExist tolerates that, while
     * removeSecondaryDeviceIccid would throw NullPointerException.
     */
    private List<String> mSecondaryDeviceIccids = new ArrayList<>();
    /**
     * Filled by addNoReUseIccid and emptied only by initNoReUseIccids; the same ICCID can be added
     * more than once.
     */
    private List<String> mNoReUseIccids  = new ArrayList<>();

    private boolean mIsEntitlementSupported;
    /**
     * Starts empty, so isEntitlementSupported is false until setOperatorInfo supplies URLs;
     * initOperatorInfo sets it to null, which isEntitlementSupported also treats as unsupported.
     */
    private List<String> mEntitlementUrl = new ArrayList<>();
    private String mEsHost;
    private int mEntitlementServerVendor;
    private DefaultArtifactVersion mEntitlementVersion;
    private String mSubcriptionIdPolicy;
    private boolean mEntitlementAuthenticationGenericParam;
    private List<EntitlementAuthentication> mEntitlementAuthentication;
    private boolean mNormalizedIccid;
    private String mCustomRealm;
    private boolean mSupportTS43;
    private boolean mIncreaseTimeout;
    private boolean mMobileDataOnly;
    /**
     * Starts false at construction, becomes true only through initOperatorInfo, and
     * setOperatorInfo can only clear it, so its value after setOperatorInfo depends on whether
     * initOperatorInfo ran first.
     */
    private boolean mServiceConfigSupport;
    /**
     * The defaults "SharedNumber" and the following "plain" exist only after initOperatorInfo;
     * before that both fields are null unless an optional parameter sets them.
     */
    private String mCompanionDeviceService;
    private String mTs43ImsiFormat;
    private boolean mUseTs43AppNameVersion;
    private boolean mUseTs43CustomAppName;
    private String mTs43AppName;
    private String mTs43AppVersion;
    private boolean mNoZeroPrefixImsiEap;
    private boolean mOauthUsingIpauth;
    private boolean mAlternativeAuthSupport;

    /**
     * Starts as an empty string, but initWebviewInfo sets it to null, so callers can see either
     * value for "no URL".
     */
    private String mSubscriptionServiceUrl = "";
    private String mSubscriptionServiceUrlParams;
    private String mSubscriptionServiceContentsType;
    private String mNotEnabledURL;
    private String mNotEnabledUserData;
    private String mNotEnabledContentsType;

    private String mGmAppName;
    private String mGmVersion;
    private String mUserAgent;
    private String mSecondaryDeviceNickName;

    private int mServiceStatus;
    private int mCallForkSupport;
    private int mMsgSyncSupport;
    private int mLogSyncSupport;
    private int mPushTokenStatus;
    private String mEsSenderId;

    private HashMap<String, String> mEsFcmToken = new HashMap<>();
    /**
     * Maps identity key to auth token; see putAuthToken for how the key is chosen.
     */
    private HashMap<String, String> mAuthToken = new HashMap<>();
    private SgcGetOperatorInfoResponse mOperatorInfo;
    private RefreshPushTokenRequest mRefreshPushTokenRequestMsg;

    /**
     * Only the push token status and the stored refresh request are set here; every other field
     * keeps its initializer or Java default, so the operator defaults from initOperatorInfo are
     * not in effect yet.
     */
    public InfoManager() {
        mPushTokenStatus = 0;
        mRefreshPushTokenRequestMsg = null;
    }

    /**
     * The key is the IMSI if known, else the subscription id, else DEFAULT_TOKEN_KEY. For example,
     * with no IMSI and subscription id "5" the token is stored under "5". If the IMSI is set
     * later, lookups switch to the IMSI key and no longer find it. A null token is logged but
     * still stored.
     */
    public void putAuthToken(String token) {

        if(token == null)
            SubsLog.d("null token is saved");

        if (mPrimaryImsi != null) {
            mAuthToken.put(mPrimaryImsi, token);
        } else {
            if (mPrimarySubscriptionId != null){
                mAuthToken.put(mPrimarySubscriptionId, token);
            } else {
                mAuthToken.put(DEFAULT_TOKEN_KEY, token);
            }
        }
    }

    /**
     * Uses the same key order as putAuthToken, so it returns null both when no entry exists and
     * when a null token was stored under the key.
     */
    public String getAuthToken() {
        String token = null;
        if (mPrimaryImsi != null) {
            token = mAuthToken.get(mPrimaryImsi);
        } else {
            if (mPrimarySubscriptionId != null){
                token = mAuthToken.get(mPrimarySubscriptionId);
            } else {
                token = mAuthToken.get(DEFAULT_TOKEN_KEY);
            }
        }
        if(token == null)
            SubsLog.d("token does not saved on InfoManager");
        return token;
    }

    /**
     * Requires both the server flag and at least one URL; a server that reports support but sends
     * an empty URL list gives false.
     */
    public boolean isEntitlementSupported() {
        if (mIsEntitlementSupported && mEntitlementUrl != null && !mEntitlementUrl.isEmpty()) {
            return true;
        }
        return false;
    }

    public void setOperatorInfoRequest(SetOperatorInfoRequest request) {
        mSlotIndex = request.getSlotIndex();
        mPrimaryMcc = request.getPrimaryMcc();
        mPrimaryMnc = request.getPrimaryMnc();
        // Plain string concatenation: "310" and "260" give "310260", while a null MNC gives text
        // such as "310null", which none of the is…Operator checks match.
        mPrimaryMccMnc = mPrimaryMcc + mPrimaryMnc;
        mGmAppName = request.getGmAppName();
        mGmVersion = request.getGmVersion();
        // Copies the app name and version only when operator info enabled TS43 app naming; a
        // custom name from the ts43customappname parameter is kept rather than overwritten.
        if(mUseTs43AppNameVersion) {
            if(!mUseTs43CustomAppName) {
                mTs43AppName = request.getGmAppName();
            }
            mTs43AppVersion = request.getGmVersion();
        }
        mSecondaryDeviceNickName = request.getSecondaryDeviceNickName();
        // Called last because the user agent is built from the mGmAppName and mGmVersion just
        // stored.
        makeAndSetUserAgent();
    }

    /**
     * A start request always means SUBSCRIBE, whatever type was left by an earlier change request;
     * it overwrites all six secondary-device fields, including the IMSI.
     */
    public void setStartSubscriptionRequest(StartSubscriptionRequest request) {
        mScenarioType = request.getScenarioType();
        mChangeSubscriptionType = ChangeSubscriptionType.SUBSCRIBE;
        mSecondaryDeviceIccids = request.getSecondaryDeviceIccid();
        mSecondaryDeviceEid = request.getSecondaryDeviceEID();
        mSecondaryDeviceImei = request.getSecondaryDeviceImei();
        mSecondaryDeviceImsi = request.getSecondaryDeviceImsi();
        mSecondaryDeviceModelName = request.getSecondaryDeviceModel();
        mSecondaryDeviceSwVersion = request.getSecondaryDeviceSwVersion();
    }

    /**
     * Unlike the start request, this leaves mScenarioType as it was and takes the change type from
     * the request.
     */
    public void setChangeSubscriptionRequest(ChangeSubscriptionRequest request) {
        mChangeSubscriptionType = request.getType();
        mSecondaryDeviceIccids = request.getSecondaryDeviceIccid();
        mSecondaryDeviceEid = request.getSecondaryDeviceEID();
        mSecondaryDeviceImei = request.getSecondaryDeviceImei();
        mSecondaryDeviceImsi = request.getSecondaryDeviceImsi();
        mSecondaryDeviceModelName = request.getSecondaryDeviceModel();
        mSecondaryDeviceSwVersion = request.getSecondaryDeviceSwVersion();
    }

    /**
     * The IMSI is not taken from this request, so mSecondaryDeviceImsi keeps the value from any
     * earlier request.
     */
    public void setCheckServiceStatusRequest(CheckServiceStatusRequest request) {
        mCheckServiceType = request.getType();
        mSecondaryDeviceIccids = request.getSecondaryDeviceIccid();
        mSecondaryDeviceEid = request.getSecondaryDeviceEID();
        mSecondaryDeviceImei = request.getSecondaryDeviceImei();
        mSecondaryDeviceModelName = request.getSecondaryDeviceModel();
        mSecondaryDeviceSwVersion = request.getSecondaryDeviceSwVersion();
    }

    /**
     * Only IMEI, model and software version are updated; ICCIDs, EID and IMSI stay from earlier
     * requests.
     */
    public void setCheckEligibleOnlyRequest(CheckEligibleOnlyRequest  request) {
        mSecondaryDeviceImei = request.getSecondaryDeviceImei();
        mSecondaryDeviceModelName = request.getSecondaryDeviceModel();
        mSecondaryDeviceSwVersion = request.getSecondaryDeviceSwVersion();
    }

    public void setCheckDownloadInfoRequest(CheckDownloadInfoRequest request) {
        mSecondaryDeviceEid = request.getSecondaryDeviceEID();
        mSecondaryDeviceImei = request.getSecondaryDeviceImei();
        mSecondaryDeviceModelName = request.getSecondaryDeviceModel();
        mSecondaryDeviceSwVersion = request.getSecondaryDeviceSwVersion();
    }

    /**
     * The whole request is kept as well, so it can be read back through the generated getter later
     * in the flow.
     */
    public void setRefreshPushTokenRequest(RefreshPushTokenRequest request) {
        mRefreshPushTokenRequestMsg = request;
        mSecondaryDeviceImei = request.getSecondaryDeviceImei();
        mSecondaryDeviceModelName = request.getSecondaryDeviceModel();
        mSecondaryDeviceSwVersion = request.getSecondaryDeviceSwVersion();
    }

    //보조 단말에 이미 다운로드된 eSIM profile이 있는지 확인
    public boolean isEsimProfileExist() {
        // True when the list is non-null and holds at least one ICCID.
        return (mSecondaryDeviceIccids != null && mSecondaryDeviceIccids.size() != 0
                && !mSecondaryDeviceIccids.isEmpty());
    }

    public void addCompanionConfiguration(CompanionConfiguration configuration) {
        mEsCompanionConfigurations.add(configuration);
    }

    public void addCompanionConfigurationTS43(CompanionConfigurationTS43 configuration) {
        mEsCompanionConfigurationsTS43.add(configuration);
    }

    /**
     * Both configuration lists are cleared together, so the TS43 list and the other list cannot
     * drift out of step across flows.
     */
    public void initEsCompanionConfiguration() {
        mEsCompanionConfigurations.clear();
        mEsCompanionConfigurationsTS43.clear();
    }

    public void removeSecondaryDeviceIccid(String iccid) {
        // Removes the first entry equal to iccid; nothing happens if it is absent.
        mSecondaryDeviceIccids.remove(iccid);
    }

    public void addNoReUseIccid(String iccid) {
        mNoReUseIccids.add(iccid);
    }

    public void initNoReUseIccids() {
        mNoReUseIccids.clear();
    }

    /**
     * oi must be non-null because its toString is logged first. A missing entitlement version
     * becomes an empty version string. getEntitlementLabUrl must also be non-null, since its size
     * is read.
     */
    public void setOperatorInfo(SgcGetOperatorInfoResponse oi) {
        SubsLog.s("operatorInfo from SGC : " + oi.toString());
        mOperatorInfo = oi;
        mIsEntitlementSupported = mOperatorInfo.isEntitlementSupported();
        mEntitlementVersion = new DefaultArtifactVersion((mOperatorInfo.getEntitlementVersion() != null)?
                mOperatorInfo.getEntitlementVersion(): "");
        mSubcriptionIdPolicy = mOperatorInfo.getSubscriptionIdPolicy();
        mEntitlementAuthenticationGenericParam = mOperatorInfo.isEntitlementAuthenticationGenericParam();
        // if lab url exists, use lab url
        if(mOperatorInfo.getEntitlementLabUrl().size() == 0) {
            SubsLog.d("no EntitlementLabUrl, use EntitlementUrl");
            mEntitlementUrl = mOperatorInfo.getEntitlementUrl();
        } else {
            String strLabUrl = mOperatorInfo.getEntitlementLabUrl().get(0);
            if (strLabUrl.isEmpty() || strLabUrl.toLowerCase().equals("null")) {
                SubsLog.d("EntitlementLabUrl is empty, use EntitlementUrl");
                mEntitlementUrl = mOperatorInfo.getEntitlementUrl();
            } else {
                SubsLog.d("use EntitlementLabUrl");
                mEntitlementUrl = mOperatorInfo.getEntitlementLabUrl();
            }
        }
        mEntitlementAuthentication = mOperatorInfo.getEntitlementAuthentication();
        mEntitlementServerVendor = mOperatorInfo.getEntitlementServerVendor();
        mOperatorName = mOperatorInfo.getName();

        // Names are matched case-insensitively, and each parameter needs a non-null name and, for
        // most checks, a non-null value. Flags are only ever switched on, except
        // serviceconfigsupport, which is only switched off, so flags from earlier operator info
        // persist unless initOperatorInfo runs first. For example, name "SupportTS43" with value
        // "TRUE" sets mSupportTS43.
        List<SgcGetOperatorInfoResponse.EntitlementOptionalParam> optionalParams = mOperatorInfo.getEntitlementOptionalParam();
        if(optionalParams != null && optionalParams.size() > 0) {
            for (SgcGetOperatorInfoResponse.EntitlementOptionalParam e : optionalParams) {
                if (e.getName().toLowerCase(Locale.ROOT).equals("normalizediccid") && e.getValue().toLowerCase().equals("true")) {
                    mNormalizedIccid = true;
                }
                if (e.getName().toLowerCase(Locale.ROOT).equals("customrealm")) {
                    mCustomRealm = e.getValue();
                }
                if (e.getName().toLowerCase(Locale.ROOT).equals("supportts43") && e.getValue().toLowerCase().equals("true")) {
                    mSupportTS43 = true;
                }
                if (e.getName().toLowerCase(Locale.ROOT).equals("increasetimeout") && e.getValue().toLowerCase().equals("true")) {
                    mIncreaseTimeout = true;
                }
                if (e.getName().toLowerCase(Locale.ROOT).equals("mobiledataonly") && e.getValue().toLowerCase().equals("true")) {
                    mMobileDataOnly = true;
                }
                if (e.getName().toLowerCase(Locale.ROOT).equals("serviceconfigsupport") && e.getValue().toLowerCase().equals("false")) {
                    mServiceConfigSupport = false;
                }
                if (e.getName().toLowerCase(Locale.ROOT).equals("customcompaniondeviceservice")) {
                    mCompanionDeviceService = e.getValue();
                }
                if (e.getName().toLowerCase(Locale.ROOT).equals("ts43imsiformat")) {
                    mTs43ImsiFormat = e.getValue();
                }
                if (e.getName().toLowerCase(Locale.ROOT).equals("usets43appnameversion") && e.getValue().toLowerCase().equals("true")) {
                    mUseTs43AppNameVersion = true;
                }
                // Any value, even empty, turns on the custom app name and becomes mTs43AppName.
                if (e.getName().toLowerCase(Locale.ROOT).equals("ts43customappname")) {
                    mUseTs43CustomAppName = true;
                    mTs43AppName = e.getValue();
                }
                if (e.getName().toLowerCase(Locale.ROOT).equals("nozeroprefiximsieap") && e.getValue().toLowerCase().equals("true")) {
                    mNoZeroPrefixImsiEap = true;
                }
                if (e.getName().toLowerCase(Locale.ROOT).equals("oauthusingipauth") && e.getValue().toLowerCase().equals("true")) {
                    mOauthUsingIpauth = true;
                }
                if (e.getName().toLowerCase(Locale.ROOT).equals("alternativeauthsupport") && e.getValue().toLowerCase().equals("true")) {
                    mAlternativeAuthSupport = true;
                }
            }
        }

        // The three support statuses are copied as the server gives them; initOperatorInfo does
        // not reset them.
        mCallForkSupport = mOperatorInfo.getStatusCallFork();
        mMsgSyncSupport = mOperatorInfo.getStatusMsgSync();
        mLogSyncSupport = mOperatorInfo.getStatusLogSync();
    }

    /**
     * Restores the defaults that setOperatorInfo builds on. Because the URL list becomes null,
     * isEntitlementSupported reports false until new operator info arrives.
     */
    public void initOperatorInfo() {
        SubsLog.d("initialize operatorInfo");
        mOperatorInfo  = null;
        mIsEntitlementSupported = false;
        mEntitlementVersion = null;
        mSubcriptionIdPolicy = null;
        mEntitlementAuthenticationGenericParam = false;
        mEntitlementUrl = null;
        mEntitlementAuthentication = null;
        mEntitlementServerVendor = 0;
        mOperatorName = null;
        mNormalizedIccid = false;
        mCustomRealm = null;
        mSupportTS43 = false;
        mIncreaseTimeout = false;
        mMobileDataOnly = false;
        mServiceConfigSupport = true;
        mCompanionDeviceService = "SharedNumber";
        mTs43ImsiFormat = "plain";
        mUseTs43AppNameVersion = false;
        mUseTs43CustomAppName = false;
        mTs43AppName = null;
        mTs43AppVersion = null;
        mNoZeroPrefixImsiEap = false;
        mOauthUsingIpauth = false;
        mAlternativeAuthSupport = false;
    }

    /**
     * After this, mSubscriptionServiceUrl is null rather than its initial empty string.
     */
    public void initWebviewInfo() {
        mSubscriptionServiceUrl = null;
        mSubscriptionServiceUrlParams = null;
        mSubscriptionServiceContentsType = null;
        mNotEnabledURL = null;
        mNotEnabledUserData = null;
        mNotEnabledContentsType = null;
    }

    /**
     * Exact match against three literal MCC+MNC strings; a null value gives false.
     */
    public boolean isTestServer() {
        if(mPrimaryMccMnc != null) {
            switch(mPrimaryMccMnc) {
                case "100100" :
                case "103103" :
                case "200200" :
                    return true;
                default :
                    break;
            }
        }
        return false;
    }

    /**
     * This check and the two after it use the same exact-string match, each against a single
     * value, so only the precise concatenation of MCC and MNC matches.
     */
    public boolean isEricssonTestServer() {
        if(mPrimaryMccMnc != null) {
            switch(mPrimaryMccMnc) {
                case "240770" :
                    return true;
                default :
                    break;
            }
        }
        return false;
    }

    public boolean isTelstraOperator() {
        if(mPrimaryMccMnc != null) {
            switch(mPrimaryMccMnc) {
                case "50501" :
                    return true;
                default :
                    break;
            }
        }
        return false;
    }

    public boolean isOrangeFrOperator() {
        if(mPrimaryMccMnc != null) {
            switch(mPrimaryMccMnc) {
                case "20801" :
                    return true;
                default :
                    break;
            }
        }
        return false;
    }

    public boolean isSamsungDevice() {
        // Case-sensitive comparison with the lowercase literal; any other spelling of the
        // manufacturer counts as a mismatch.
        if( !Build.MANUFACTURER.equals("samsung") ) {
            SubsLog.d("This is not SAMSUNG Device");
            return false;
        }
        return true;
    }

    public boolean isOsVersionLollipopOrMore() {
        // Compares the running SDK level with the platform constant and logs the actual level when
        // it is lower.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SubsLog.d("The OS version is under LOLLIPOP : " + Build.VERSION.SDK_INT);
            return false;
        }
        return true;
    }

    public boolean isSupportAlternativeAuth() {
        // Mirrors the flag set only by the alternativeauthsupport optional parameter.
        return mAlternativeAuthSupport;
    }

    public boolean isOsVersionPieOrMore() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            SubsLog.d("The OS version is under PIE : " + Build.VERSION.SDK_INT);
            return false;
        }
        return true;
    }

    /**
     * Builds "model appName appVersion Android<release>", substituting a fixed app name and "0"
     * when the stored values are null. For example, model "SM-X", app "App", version "2.1" and
     * release "13" give "SM-X App 2.1 Android13". If reading Build throws, the "SM" default stays,
     * and "Android" keeps whatever was already appended.
     */
    private void makeAndSetUserAgent() {
        String os_ver = "Android";
        String model_name = "SM";

        String app_name = mGmAppName;
        String app_ver = mGmVersion;
        try {
            os_ver += Build.VERSION.RELEASE;
            model_name = Build.MODEL;
        }catch (Exception e) {
            SubsLog.d("Android OS error occured, when check model_name or version");
        }
        mUserAgent = model_name + " " +
                ((app_name == null) ? "Galaxy Wearable" : app_name) + " " +
                ((app_ver == null) ? "0" : app_ver) + " " +
                os_ver;
    }
}
