/*
 * Carries an operator's eSIM capability answer back to the UI side as a Response. It holds which
 * subscription paths are offered, the SMDP, SMDS and entitlement address lists, call forking,
 * extended authentication and four optional switches. Three constructors fill the same fields: one
 * takes every value directly, one is fed by the nested builder along with a result, result code
 * and error code for the parent, and one derives every field from an SgcGetOperatorInfoResponse.
 * The derived path turns priority numbers into flags, merges test and live URL lists, scans
 * authentication entries and applies optional parameters over fixed defaults. Once built, the
 * fields are only read through getters, and equals and hashCode both use the fields declared here.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.rest.sgc.model.EntitlementAuthentication;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;

import java.util.ArrayList;
import java.util.List;

public class SetOperatorInfoResponse extends Response {
    private boolean mEsSupport;
    private boolean mOnlineSupport;
    private boolean mQrSupport;
    private boolean mOfflineSupport;
    /**
     * May be null rather than empty: the operator-info constructor stores null when it finds no
     * URLs, so callers must null-check before iterating.
     */
    private List<String> mSmdpAddress;
    private List<String> mSmdsAddress;
    private boolean mCallforking;
    /**
     * When derived from operator info, lab URLs come first and then production URLs; null when
     * neither exists.
     */
    private List<String> mEsAddress;
    private String mOperatorName;
    private boolean mExtendedAuthSupport;
    private String mGmFeature;
    
    /* Optional param */
    private boolean mOneNumberQueryAllowed;     // default value true
    private boolean mManageSubscriptionSupport; // default value false
    private boolean mUnSubscribeSupport; // default value false
    private boolean mServiceConfigOfflineSupport; // default value true

    /**
     * Sets every field from its argument, including the SMDS list and the service-config-offline
     * flag that the builder path cannot supply. No result, result code or error code is handed to
     * the parent here. The lists are stored as given, so later changes to them by the caller show
     * through the getters.
     */
    public SetOperatorInfoResponse(boolean esSupport, boolean onlineSupport, boolean qrSupport,
            boolean offlineSupport, List<String> smdpAddress, List<String> smdsAddress,
            boolean callforking, List<String> esAddress, String operatorName,
            boolean extendedAuthSupport, String gmFeature, boolean oneNumberQueryAllowed,
            boolean manageSubscriptionSupport, boolean unSubscribeSupport,
            boolean serviceConfigOfflineSupport) {
        this.mEsSupport = esSupport;
        this.mOnlineSupport = onlineSupport;
        this.mQrSupport = qrSupport;
        this.mOfflineSupport = offlineSupport;
        this.mSmdpAddress = smdpAddress;
        this.mSmdsAddress = smdsAddress;
        this.mCallforking = callforking;
        this.mEsAddress = esAddress;
        this.mOperatorName = operatorName;
        this.mExtendedAuthSupport = extendedAuthSupport;
        this.mGmFeature = gmFeature;
        this.mOneNumberQueryAllowed = oneNumberQueryAllowed;
        this.mManageSubscriptionSupport = manageSubscriptionSupport;
        this.mUnSubscribeSupport = unSubscribeSupport;
        this.mServiceConfigOfflineSupport = serviceConfigOfflineSupport;
    }

    /**
     * Lets a subclass refuse equality. equals asks the other object's canEqual, so a subclass that
     * overrides this to require its own type will not equal a plain instance of this class, which
     * keeps equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SetOperatorInfoResponse;
    }

    /**
     * Compares the ten flags first, then the three address lists and two strings with null-safe
     * checks, where two nulls match and one null does not. List.equals makes two lists match only
     * with the same strings in the same order. Anything held by the parent Response does not take
     * part.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false without throwing.
        if (!(o instanceof SetOperatorInfoResponse)) {
            return false;
        }
        SetOperatorInfoResponse other = (SetOperatorInfoResponse) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (isEsSupport() != other.isEsSupport()
                || isOnlineSupport() != other.isOnlineSupport()
                || isQrSupport() != other.isQrSupport()
                || isOfflineSupport() != other.isOfflineSupport()
                || isCallforking() != other.isCallforking()
                || isExtendedAuthSupport() != other.isExtendedAuthSupport()
                || isOneNumberQueryAllowed() != other.isOneNumberQueryAllowed()
                || isManageSubscriptionSupport() != other.isManageSubscriptionSupport()
                || isUnSubscribeSupport() != other.isUnSubscribeSupport()
                || isServiceConfigOfflineSupport() != other.isServiceConfigOfflineSupport()) {
            return false;
        }
        List<String> smdpAddress = getSmdpAddress();
        List<String> otherSmdpAddress = other.getSmdpAddress();
        if (smdpAddress == null ? otherSmdpAddress != null : !smdpAddress.equals(otherSmdpAddress)) {
            return false;
        }
        List<String> smdsAddress = getSmdsAddress();
        List<String> otherSmdsAddress = other.getSmdsAddress();
        if (smdsAddress == null ? otherSmdsAddress != null : !smdsAddress.equals(otherSmdsAddress)) {
            return false;
        }
        List<String> esAddress = getEsAddress();
        List<String> otherEsAddress = other.getEsAddress();
        if (esAddress == null ? otherEsAddress != null : !esAddress.equals(otherEsAddress)) {
            return false;
        }
        String operatorName = getOperatorName();
        String otherOperatorName = other.getOperatorName();
        if (operatorName == null ? otherOperatorName != null : !operatorName.equals(otherOperatorName)) {
            return false;
        }
        String gmFeature = getGmFeature();
        String otherGmFeature = other.getGmFeature();
        if (gmFeature == null ? otherGmFeature != null : !gmFeature.equals(otherGmFeature)) {
            return false;
        }
        return true;
    }

    /**
     * Mixes the same fifteen fields that equals compares, in a fixed order, so equal objects hash
     * alike. Each step multiplies by 59 and adds 79 for true, 97 for false, 43 for a null
     * reference, or the value's own hash. For example, with esSupport true the first step gives
     * 1*59+79 = 138, and with it false it gives 1*59+97 = 156. int overflow wraps, which does no
     * harm for a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 59;
        int result = 1;
        result = result * prime + (isEsSupport() ? 79 : 97);
        result = result * prime + (isOnlineSupport() ? 79 : 97);
        result = result * prime + (isQrSupport() ? 79 : 97);
        result = result * prime + (isOfflineSupport() ? 79 : 97);
        result = result * prime + (isCallforking() ? 79 : 97);
        result = result * prime + (isExtendedAuthSupport() ? 79 : 97);
        result = result * prime + (isOneNumberQueryAllowed() ? 79 : 97);
        result = result * prime + (isManageSubscriptionSupport() ? 79 : 97);
        result = result * prime + (isUnSubscribeSupport() ? 79 : 97);
        result = result * prime + (isServiceConfigOfflineSupport() ? 79 : 97);
        List<String> smdpAddress = getSmdpAddress();
        result = result * prime + (smdpAddress == null ? 43 : smdpAddress.hashCode());
        List<String> smdsAddress = getSmdsAddress();
        result = result * prime + (smdsAddress == null ? 43 : smdsAddress.hashCode());
        List<String> esAddress = getEsAddress();
        result = result * prime + (esAddress == null ? 43 : esAddress.hashCode());
        String operatorName = getOperatorName();
        result = result * prime + (operatorName == null ? 43 : operatorName.hashCode());
        String gmFeature = getGmFeature();
        result = result * prime + (gmFeature == null ? 43 : gmFeature.hashCode());
        return result;
    }

    public boolean isEsSupport() {
        return mEsSupport;
    }

    public boolean isOnlineSupport() {
        return mOnlineSupport;
    }

    public boolean isQrSupport() {
        return mQrSupport;
    }

    public boolean isOfflineSupport() {
        return mOfflineSupport;
    }

    public List<String> getSmdpAddress() {
        return mSmdpAddress;
    }

    public List<String> getSmdsAddress() {
        return mSmdsAddress;
    }

    public boolean isCallforking() {
        return mCallforking;
    }

    public List<String> getEsAddress() {
        return mEsAddress;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    public boolean isExtendedAuthSupport() {
        return mExtendedAuthSupport;
    }

    public String getGmFeature() {
        return mGmFeature;
    }

    public boolean isOneNumberQueryAllowed() {
        return mOneNumberQueryAllowed;
    }

    public boolean isManageSubscriptionSupport() {
        return mManageSubscriptionSupport;
    }

    public boolean isUnSubscribeSupport() {
        return mUnSubscribeSupport;
    }

    public boolean isServiceConfigOfflineSupport() {
        return mServiceConfigOfflineSupport;
    }

    /**
     * Entry point for callers outside the package, since the builder's constructor is
     * package-private.
     */
    public static SetOperatorInfoResponseBuilder builder() {
        return new SetOperatorInfoResponseBuilder();
    }
    
    /**
     * Used by the builder's build(). SMDS addresses and the service-config-offline flag are not
     * among the parameters, so they keep Java defaults, null and false. The lists are stored by
     * reference as given.
     */
    public SetOperatorInfoResponse(OperationResult result, int resultCode, boolean esSupport, 
            boolean onlineSupport, boolean qrSupport, boolean offlineSupport, List<String> smdpAddress,
            boolean callforking, List<String> esAddress, String operatorName, boolean extendedAuthSupport, String gmFeature,
            boolean oneNumberQueryAllowed, boolean manageSubscriptionSupport, boolean unSubscribeSupport, EsErrorCode esErrorCode) {
        super(result, resultCode, esErrorCode);
        this.mEsSupport = esSupport;
        this.mOnlineSupport = onlineSupport;
        this.mQrSupport = qrSupport;
        this.mOfflineSupport = offlineSupport;
        this.mSmdpAddress = smdpAddress;
        this.mCallforking = callforking;
        this.mEsAddress = esAddress;
        this.mOperatorName = operatorName;
        this.mExtendedAuthSupport = extendedAuthSupport;
        this.mGmFeature = gmFeature;
        this.mOneNumberQueryAllowed = oneNumberQueryAllowed;
        this.mManageSubscriptionSupport = manageSubscriptionSupport;
        this.mUnSubscribeSupport = unSubscribeSupport;
    }

    /**
     * Derives every field from an operator-info reply. operatorInfo and its subscription priority
     * must be non-null, because both are dereferenced without checks.
     */
    public SetOperatorInfoResponse(OperationResult result, int resultCode,
            SgcGetOperatorInfoResponse operatorInfo, EsErrorCode esErrorCode) {
        super(result, resultCode, esErrorCode);
        this.mEsSupport = operatorInfo.isEntitlementSupported();
        // A priority above zero means the path is offered, and zero or a negative value turns it
        // off; for example, an online priority of 2 gives true and 0 gives false.
        if (operatorInfo.getSubscriptionPriority().getOnline() > 0) {
            this.mOnlineSupport = true;
        } else {
            this.mOnlineSupport = false;
        }
        if (operatorInfo.getSubscriptionPriority().getQrCode() > 0) {
            this.mQrSupport = true;
        } else {
            this.mQrSupport = false;
        }
        if (operatorInfo.getSubscriptionPriority().getOffline() > 0) {
            this.mOfflineSupport = true;
        } else {
            this.mOfflineSupport = false;
        }

        // Test URLs go first, then production URLs, into a fresh list, so the reply's own lists
        // are not modified. With smdpTestUrl [t] and smdpUrl [p] the result is [t, p]; with only
        // smdpUrl [p] it is [p].
        mSmdpAddress = new ArrayList<>();
        if (operatorInfo.getSmdpTestUrl() != null) {
            mSmdpAddress.addAll(operatorInfo.getSmdpTestUrl());
        }
        if (operatorInfo.getSmdpUrl() != null) {
            mSmdpAddress.addAll(operatorInfo.getSmdpUrl());
        }

        // An empty merge is stored as null, so getSmdpAddress returns null rather than an empty
        // list when neither source has entries.
        if (mSmdpAddress == null || mSmdpAddress.size() == 0) {
            mSmdpAddress = null;
        }

        mSmdsAddress = new ArrayList<>();
        if (operatorInfo.getSmdsUrl() != null) {
            mSmdsAddress.addAll(operatorInfo.getSmdsUrl());
        }

        // Same empty-to-null rule as the SMDP list.
        if (mSmdsAddress == null || mSmdsAddress.size() == 0) {
            mSmdsAddress = null;
        }

        // Same rule as the priorities: a call fork status above zero enables call forking.
        if (operatorInfo.getStatusCallFork() > 0) {
            this.mCallforking = true;
        } else {
            this.mCallforking = false;
        }

        // Lab entitlement URLs come before production ones, and an empty result is again stored as
        // null.
        mEsAddress = new ArrayList<>();
        if (operatorInfo.getEntitlementLabUrl() != null) {
            mEsAddress.addAll(operatorInfo.getEntitlementLabUrl());
        }
        if (operatorInfo.getEntitlementUrl() != null) {
            mEsAddress.addAll(operatorInfo.getEntitlementUrl());
        }

        if (mEsAddress == null || mEsAddress.size() == 0) {
            mEsAddress = null;
        }

        // Copied as given and may be null.
        this.mOperatorName = operatorInfo.getName();
        this.mGmFeature = operatorInfo.getGmFeature();

        // Starts false, so a missing or empty authentication list, or one with no matching used
        // entry, leaves it off.
        this.mExtendedAuthSupport = false;

        List<EntitlementAuthentication> authentications = operatorInfo.getEntitlementAuthentication();

        /* Extended authentication is supported if any known method is in use */
        if (authentications != null && authentications.size() > 0) {
            for (EntitlementAuthentication auth : authentications) {
                // && binds tighter than ||, so each name is paired with its own isUsed check.
                // Names match exactly and case-sensitively, and a null name throws
                // NullPointerException. The loop stops at the first hit, since the flag cannot go
                // back to false.
                if (auth.getName().equals("OpenID Connect") && auth.isUsed() == true
                        || auth.getName().equals("Cellular Network Based") && auth.isUsed() == true
                        || auth.getName().equals("SMS OTP") && auth.isUsed() == true
                        || auth.getName().equals("IP Auth") && auth.isUsed() == true
                        || auth.getName().equals("OAuth2.0") && auth.isUsed() == true) {
                    this.mExtendedAuthSupport = true;
                    break;
                }
            }
        }

        // Initialize optional parameter 
        this.mOneNumberQueryAllowed = true;
        this.mManageSubscriptionSupport = false;
        this.mUnSubscribeSupport = false;
        this.mServiceConfigOfflineSupport = true;
        
        /* Override the defaults with the optional params of the operator */ 
        List<SgcGetOperatorInfoResponse.EntitlementOptionalParam> optionalParams = operatorInfo.getEntitlementOptionalParam();
        if (optionalParams != null && optionalParams.size() > 0) {
            for (SgcGetOperatorInfoResponse.EntitlementOptionalParam param : optionalParams) {
                // Names and values are lowercased before comparing, so OneNumberQueryAllowed with
                // FALSE matches. Only the value opposite each default flips a flag; any other
                // value, such as yes, keeps the default. Once flipped, a later duplicate entry
                // cannot flip it back. A null name or value throws NullPointerException.
                if (param.getName().toLowerCase().equals("onenumberqueryallowed")
                        && param.getValue().toLowerCase().equals("false")) {
                    this.mOneNumberQueryAllowed = false;
                }
                
                if(param.getName().toLowerCase().equals("managesubscriptionsupport")
                        && param.getValue().toLowerCase().equals("true")) {
                    this.mManageSubscriptionSupport = true;
                }
                
                if(param.getName().toLowerCase().equals("unsubscribesupport")
                        && param.getValue().toLowerCase().equals("true")) {
                    this.mUnSubscribeSupport = true;
                }
                
                if(param.getName().toLowerCase().equals("serviceconfigofflinesupport")
                        && param.getValue().toLowerCase().equals("false")) {
                    this.mServiceConfigOfflineSupport = false;
                }
            }
        }
    }

    /**
     * Collects values for the sixteen-parameter constructor. Any setter that is not called leaves
     * the Java default, so oneNumberQueryAllowed ends false, resultCode 0 and the lists null
     * unless set, unlike the defaults the operator-info constructor applies.
     */
    public static class SetOperatorInfoResponseBuilder {
        private OperationResult result;
        private int resultCode;
        private boolean esSupport;
        private boolean onlineSupport;
        private boolean qrSupport;
        private boolean offlineSupport;
        private List<String> smdpAddress;
        private boolean callforking;
        private List<String> esAddress;
        private String operatorName;
        private boolean extendedAuthSupport;
        private String gmFeature;
        private boolean oneNumberQueryAllowed;
        private boolean manageSubscriptionSupport;
        private boolean unSubscribeSupport;
        private EsErrorCode esErrorCode;

        SetOperatorInfoResponseBuilder() {
        }

        public SetOperatorInfoResponseBuilder result(OperationResult result) {
            this.result = result;
            return this;
        }

        public SetOperatorInfoResponseBuilder resultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public SetOperatorInfoResponseBuilder esSupport(boolean esSupport) {
            this.esSupport = esSupport;
            return this;
        }

        public SetOperatorInfoResponseBuilder onlineSupport(boolean onlineSupport) {
            this.onlineSupport = onlineSupport;
            return this;
        }

        public SetOperatorInfoResponseBuilder qrSupport(boolean qrSupport) {
            this.qrSupport = qrSupport;
            return this;
        }

        public SetOperatorInfoResponseBuilder offlineSupport(boolean offlineSupport) {
            this.offlineSupport = offlineSupport;
            return this;
        }

        public SetOperatorInfoResponseBuilder smdpAddress(List<String> smdpAddress) {
            this.smdpAddress = smdpAddress;
            return this;
        }

        public SetOperatorInfoResponseBuilder callforking(boolean callforking) {
            this.callforking = callforking;
            return this;
        }

        public SetOperatorInfoResponseBuilder esAddress(List<String> esAddress) {
            this.esAddress = esAddress;
            return this;
        }

        public SetOperatorInfoResponseBuilder operatorName(String operatorName) {
            this.operatorName = operatorName;
            return this;
        }

        public SetOperatorInfoResponseBuilder extendedAuthSupport(boolean extendedAuthSupport) {
            this.extendedAuthSupport = extendedAuthSupport;
            return this;
        }

        public SetOperatorInfoResponseBuilder gmFeature(String gmFeature) {
            this.gmFeature = gmFeature;
            return this;
        }

        public SetOperatorInfoResponseBuilder oneNumberQueryAllowed(boolean oneNumberQueryAllowed) {
            this.oneNumberQueryAllowed = oneNumberQueryAllowed;
            return this;
        }

        public SetOperatorInfoResponseBuilder manageSubscriptionSupport(boolean manageSubscriptionSupport) {
            this.manageSubscriptionSupport = manageSubscriptionSupport;
            return this;
        }

        public SetOperatorInfoResponseBuilder unSubscribeSupport(boolean unSubscribeSupport) {
            this.unSubscribeSupport = unSubscribeSupport;
            return this;
        }

        public SetOperatorInfoResponseBuilder esErrorCode(EsErrorCode esErrorCode) {
            this.esErrorCode = esErrorCode;
            return this;
        }

        /**
         * Can be called more than once. Each call makes a new response that shares the list
         * references the builder holds.
         */
        public SetOperatorInfoResponse build() {
            return new SetOperatorInfoResponse(result, resultCode, esSupport, onlineSupport, qrSupport,
                    offlineSupport, smdpAddress, callforking, esAddress, operatorName, extendedAuthSupport,
                    gmFeature, oneNumberQueryAllowed, manageSubscriptionSupport, unSubscribeSupport, esErrorCode);
        }

        /**
         * Shows the builder's pending values, not those of a built response.
         */
        @Override
        public String toString() {
            return "SetOperatorInfoResponse.SetOperatorInfoResponseBuilder(result=" + result + ", resultCode="
                    + resultCode + ", esSupport=" + esSupport + ", onlineSupport=" + onlineSupport + ", qrSupport="
                    + qrSupport + ", offlineSupport=" + offlineSupport + ", smdpAddress=" + smdpAddress
                    + ", callforking=" + callforking + ", esAddress=" + esAddress + ", operatorName=" + operatorName
                    + ", extendedAuthSupport=" + extendedAuthSupport + ", gmFeature=" + gmFeature
                    + ", oneNumberQueryAllowed=" + oneNumberQueryAllowed + ", manageSubscriptionSupport="
                    + manageSubscriptionSupport + ", unSubscribeSupport=" + unSubscribeSupport + ", esErrorCode="
                    + esErrorCode + ")";
        }
    }
}
