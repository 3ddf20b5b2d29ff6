package com.samsung.android.gearoplugin.esim.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * What the mobile-plan set-up knows about the carrier and the step it is on: the operator's
 * activation routes, the ES addresses, the carrier web page to open and the result of each step.
 * The screens share one instance (getInstance) and hand it to the web view screen as an intent
 * extra, so it is Serializable.
 */
public class MobileNetworksInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum CcRequireType {
        NONE,
        REQUIRED
    }

    private static MobileNetworksInfo sInstance;

    private UIStep mUIStep;
    private String mProfileId;
    private String mOperatorName;
    private String mCarrierName;
    private boolean mESSupport;
    private boolean mOnlineSupport;
    private boolean mQrSupport;
    private boolean mOfflineSupport;
    private boolean mExtendedAuthSupport;
    private boolean mCallForkingStatusFromSGC;
    private boolean mCallForkingStatus;
    private int mSupportedGear;
    private ArrayList<String> mESAdr;
    private int mPhoneScenarioType;
    private PprType mPprRequireType;
    private CcRequireType mCcRequireType;
    private int mExceptionsType;
    private int mEsimActivationWay;
    private int mSubscriptionType;
    private boolean mProfileBackgroundDownload;
    private boolean mReusedProfile;
    private String mNextWorkingAPI;
    // the carrier web page: 1 ODSA, 2 OpenID (extended auth), 3 manage, 4 Android subscription;
    // the entry point is the step that opened it (1 start, 2 service status, 3 manage, 4 unsubscribe)
    private int mWebviewType;
    private int mWebviewEntryPoint;
    private String mMethodType;
    private String mUrl;
    private HashMap<String, String> mHeaders;
    private String mBody;
    private HashSet<String> mCookies;

    public MobileNetworksInfo() {
        clear();
    }

    public static synchronized MobileNetworksInfo getInstance() {
        if (sInstance == null) {
            sInstance = new MobileNetworksInfo();
        }
        return sInstance;
    }

    /** Forgets everything of an earlier set-up. */
    public void clear() {
        mUIStep = UIStep.UI_CHECK_PRECONDITION;
        mProfileId = null;
        mOperatorName = null;
        mCarrierName = null;
        mESSupport = false;
        mOnlineSupport = false;
        mQrSupport = false;
        mOfflineSupport = false;
        mExtendedAuthSupport = false;
        mCallForkingStatusFromSGC = false;
        mCallForkingStatus = false;
        mSupportedGear = 0;
        mESAdr = new ArrayList<>();
        mPhoneScenarioType = 0;
        mPprRequireType = PprType.NONE;
        mCcRequireType = CcRequireType.NONE;
        mExceptionsType = 0;
        mEsimActivationWay = 0;
        mSubscriptionType = 0;
        mProfileBackgroundDownload = false;
        mReusedProfile = false;
        mNextWorkingAPI = null;
        mWebviewType = 0;
        mWebviewEntryPoint = 0;
        setWebviewURLData(null, null, null, null, null);
    }

    /** The operator's answer: which activation routes it offers and whether calls fork to the watch. */
    public void setMobileNetworksInfo(boolean esSupport, boolean onlineSupport, boolean qrSupport, boolean offlineSupport,
                                      boolean extendedAuthSupport, boolean callForkingStatus, int supportedGear) {
        mESSupport = esSupport;
        mOnlineSupport = onlineSupport;
        mQrSupport = qrSupport;
        mOfflineSupport = offlineSupport;
        mExtendedAuthSupport = extendedAuthSupport;
        mCallForkingStatusFromSGC = callForkingStatus;
        mSupportedGear = supportedGear;
    }

    /** Offline download (SM-DP+ search) is the only route the operator offers. */
    public boolean isOnlySupportOffline() {
        return mOfflineSupport && !mOnlineSupport && !mQrSupport && !mESSupport;
    }

    /** Online (on-device) activation through the carrier's page. */
    public boolean getODASupport() {
        return mOnlineSupport;
    }

    public boolean getQrSupport() {
        return mQrSupport;
    }

    public boolean getOfflineSupport() {
        return mOfflineSupport;
    }

    public boolean getESSupport() {
        return mESSupport;
    }

    public void setESSupport(boolean esSupport) {
        mESSupport = esSupport;
    }

    public void setOfflineSupport(boolean offlineSupport) {
        mOfflineSupport = offlineSupport;
    }

    public boolean getExtendedAuthSupport() {
        return mExtendedAuthSupport;
    }

    public boolean getCallForkingStatusFromSGC() {
        return mCallForkingStatusFromSGC;
    }

    public boolean getCallForkingStatus() {
        return mCallForkingStatus;
    }

    public void setCallForkingStatus(boolean callForkingStatus) {
        mCallForkingStatus = callForkingStatus;
    }

    public ArrayList<String> getESAdr() {
        return mESAdr;
    }

    public void setESAdr(ArrayList<String> esAdr) {
        mESAdr = esAdr;
    }

    public UIStep getUIStep() {
        return mUIStep;
    }

    public void setUIStep(UIStep uiStep) {
        mUIStep = uiStep;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    public void setOperatorName(String operatorName) {
        mOperatorName = operatorName;
    }

    public String getCarrierName() {
        return mCarrierName;
    }

    public void setCarrierName(String carrierName) {
        mCarrierName = carrierName;
    }

    public int getPhoneScenarioType() {
        return mPhoneScenarioType;
    }

    public void setPhoneScenarioType(int phoneScenarioType) {
        mPhoneScenarioType = phoneScenarioType;
    }

    public PprType getPprRequireType() {
        return mPprRequireType;
    }

    public void setPprRequireType(PprType pprRequireType) {
        mPprRequireType = pprRequireType;
    }

    public CcRequireType getCcRequireType() {
        return mCcRequireType;
    }

    public void setCcRequireType(CcRequireType ccRequireType) {
        mCcRequireType = ccRequireType;
    }

    public int getExceptionsType() {
        return mExceptionsType;
    }

    public void setExceptionsType(int exceptionsType) {
        mExceptionsType = exceptionsType;
    }

    public void setEsimActivationWay(int esimActivationWay) {
        mEsimActivationWay = esimActivationWay;
    }

    public void setSubscriptionType(int subscriptionType) {
        mSubscriptionType = subscriptionType;
    }

    public boolean getProfileBackgroundDownload() {
        return mProfileBackgroundDownload;
    }

    public void setProfileBackgroundDownload(boolean profileBackgroundDownload) {
        mProfileBackgroundDownload = profileBackgroundDownload;
    }

    public boolean isReusedProfile() {
        return mReusedProfile;
    }

    public String getNextWorkingAPI() {
        return mNextWorkingAPI;
    }

    public void setWebviewInfo(int webviewType, int webviewEntryPoint) {
        mWebviewType = webviewType;
        mWebviewEntryPoint = webviewEntryPoint;
    }

    public int getWebviewType() {
        return mWebviewType;
    }

    public int getWebviewEntryPoint() {
        return mWebviewEntryPoint;
    }

    /** The request that opens the carrier's page; null headers or cookies are kept as empty. */
    public void setWebviewURLData(String methodType, String url, HashMap<String, String> headers, String body,
                                  HashSet<String> cookies) {
        mMethodType = methodType;
        mUrl = url;
        mHeaders = headers != null ? headers : new HashMap<>();
        mBody = body;
        mCookies = cookies != null ? cookies : new HashSet<>();
    }

    public String getMethodType() {
        return mMethodType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public String getBody() {
        return mBody;
    }

    public HashSet<String> getCookies() {
        return mCookies;
    }
}
