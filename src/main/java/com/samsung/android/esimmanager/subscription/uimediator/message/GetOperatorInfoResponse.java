/*
 * Carries an operator's capabilities back to the caller as a Response: six boolean capability
 * flags, two address lists, an operator name and a feature string. It is filled in one of three
 * ways. Plain values can be passed in directly. The nested builder can be used, and its build()
 * calls the full constructor with the result, result code and error code. An
 * SgcGetOperatorInfoResponse can be translated, where positive priority numbers become booleans
 * and test and production URL lists are merged. Fields have no setters, and equals and hashCode
 * compare only the ten fields declared here, never the inherited result, result code or error
 * code.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.rest.sgc.model.EntitlementAuthentication;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;

import java.util.ArrayList;
import java.util.List;

public class GetOperatorInfoResponse extends Response {
    private boolean mEsSupport;
    private boolean mOnlineSupport;
    private boolean mQrSupport;
    private boolean mOfflineSupport;
    private List<String> mSmdpAddress;
    private boolean mCallforking;
    private List<String> mEsAddress;
    private String mOperatorName;
    private boolean mOpenIdSupport;
    private String mGmFeature;

    /**
     * Data-only constructor: the implicit super() runs Response(), so the inherited result and
     * error code stay null and the result code stays 0. The list arguments are stored as given, so
     * later changes the caller makes to those lists show through the getters.
     */
    public GetOperatorInfoResponse(boolean esSupport, boolean onlineSupport, boolean qrSupport,
                                   boolean offlineSupport, List<String> smdpAddress, boolean callforking,
                                   List<String> esAddress, String operatorName, boolean openIdSupport,
                                   String gmFeature) {
        mEsSupport = esSupport;
        mOnlineSupport = onlineSupport;
        mQrSupport = qrSupport;
        mOfflineSupport = offlineSupport;
        mSmdpAddress = smdpAddress;
        mCallforking = callforking;
        mEsAddress = esAddress;
        mOperatorName = operatorName;
        mOpenIdSupport = openIdSupport;
        mGmFeature = gmFeature;
    }

    /**
     * Full constructor, the one the builder's build() calls; it sets the inherited result fields
     * first and then stores the list arguments by reference, as the data-only constructor does.
     */
    public GetOperatorInfoResponse(OperationResult result, int resultCode, boolean esSupport,
                                   boolean onlineSupport, boolean qrSupport, boolean offlineSupport,
                                   List<String> smdpAddress, boolean callforking, List<String> esAddress,
                                   String operatorName, boolean openIdSupport, String gmFeature,
                                   EsErrorCode esErrorCode) {
        super(result, resultCode, esErrorCode);
        mEsSupport = esSupport;
        mOnlineSupport = onlineSupport;
        mQrSupport = qrSupport;
        mOfflineSupport = offlineSupport;
        mSmdpAddress = smdpAddress;
        mCallforking = callforking;
        mEsAddress = esAddress;
        mOperatorName = operatorName;
        mOpenIdSupport = openIdSupport;
        mGmFeature = gmFeature;
    }

    /**
     * Translating constructor: response and its getSubscriptionPriority() are dereferenced without
     * checks, so both must be non-null. The list fields here are built fresh rather than shared
     * with response.
     */
    public GetOperatorInfoResponse(OperationResult result,
                                   int resultCode, SgcGetOperatorInfoResponse response,
                                   EsErrorCode esErrorCode) {
        super(result, resultCode, esErrorCode);

        mEsSupport = response.isEntitlementSupported();
        // Only a priority above zero counts as support: online priority 2 gives true, while 0 or
        // -1 gives false. The QR code and offline checks below use the same rule.
        if (response.getSubscriptionPriority().getOnline() > 0) {
            mOnlineSupport = true;
        } else {
            mOnlineSupport = false;
        }

        if (response.getSubscriptionPriority().getQrCode() > 0)  {
            mQrSupport = true;
        } else {
            mQrSupport = false;
        }

        if (response.getSubscriptionPriority().getOffline() > 0 )  {
            mOfflineSupport = true;
        } else {
            mOfflineSupport = false;
        }

        // Test URLs are added before production URLs, so a test list [t1] and a production list
        // [p1, p2] give [t1, p1, p2]. A null source list is skipped, not treated as an error.
        mSmdpAddress = new ArrayList<>();
        if (response.getSmdpTestUrl() != null) mSmdpAddress.addAll(response.getSmdpTestUrl());
        if (response.getSmdpUrl() != null) mSmdpAddress.addAll(response.getSmdpUrl());
        // When neither source gave an address the empty list is replaced by null, so callers and
        // equals see null here, never an empty list, for this constructor.
        if (mSmdpAddress == null || mSmdpAddress.size() == 0) mSmdpAddress = null;

        // A call-fork status of 1 or more sets call forking on; 0 or a negative status leaves it
        // off.
        if (response.getStatusCallFork() > 0 ) {
            mCallforking = true;
        } else {
            mCallforking = false;
        }

        // Same merge as the address list above: lab URLs come first, then entitlement URLs, and an
        // empty result becomes null.
        mEsAddress = new ArrayList<>();
        if (response.getEntitlementLabUrl() != null) mEsAddress.addAll(response.getEntitlementLabUrl());
        if (response.getEntitlementUrl() != null) mEsAddress.addAll(response.getEntitlementUrl());
        if (mEsAddress == null || mEsAddress.size() == 0) mEsAddress = null;

        mOperatorName = response.getName();

        mGmFeature = response.getGmFeature();

        // Starts false and turns true if any entry is named exactly "OpenID Connect" (the match is
        // case-sensitive) and reports isUsed(). There is no break, but a later entry cannot reset
        // the flag to false. A null or empty list leaves it false.
        mOpenIdSupport = false;
        List<EntitlementAuthentication> auths = response.getEntitlementAuthentication();
        if (auths != null && auths.size() > 0) {
            for (EntitlementAuthentication auth: auths) {
                if (auth.getName().equals("OpenID Connect") &&
                        auth.isUsed()) {
                    mOpenIdSupport = true;
                }
            }
        }
    }

    /**
     * Lets a subclass return false so its instances never equal a plain GetOperatorInfoResponse;
     * equals calls other.canEqual(this) so the test holds in both directions.
     */
    protected boolean canEqual(Object other) {
        return other instanceof GetOperatorInfoResponse;
    }

    /**
     * Checks identity and type first, then the six flags, then the four reference fields with
     * null-safe comparisons, where null equals only null. Two responses with the same data but
     * different results or error codes compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GetOperatorInfoResponse)) {
            return false;
        }
        GetOperatorInfoResponse other = (GetOperatorInfoResponse) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (isEsSupport() != other.isEsSupport()) {
            return false;
        }
        if (isOnlineSupport() != other.isOnlineSupport()) {
            return false;
        }
        if (isQrSupport() != other.isQrSupport()) {
            return false;
        }
        if (isOfflineSupport() != other.isOfflineSupport()) {
            return false;
        }
        if (isCallforking() != other.isCallforking()) {
            return false;
        }
        if (isOpenIdSupport() != other.isOpenIdSupport()) {
            return false;
        }
        List<String> smdpAddress = getSmdpAddress();
        List<String> otherSmdpAddress = other.getSmdpAddress();
        if (smdpAddress == null ? otherSmdpAddress != null : !smdpAddress.equals(otherSmdpAddress)) {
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
     * Uses the same ten fields as equals, so equal objects hash alike. Each step multiplies the
     * running value by 59 and adds 79 for true, 97 for false, 43 for a null reference, or the
     * field's own hash. For example, esSupport true gives 1 * 59 + 79 = 138 after the first step.
     * Int overflow simply wraps around.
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
        result = result * prime + (isOpenIdSupport() ? 79 : 97);
        List<String> smdpAddress = getSmdpAddress();
        result = result * prime + (smdpAddress == null ? 43 : smdpAddress.hashCode());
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

    /**
     * Returns the stored list itself, not a copy; after the translating constructor it is null
     * rather than empty when no addresses were found.
     */
    public List<String> getSmdpAddress() {
        return mSmdpAddress;
    }

    public boolean isCallforking() {
        return mCallforking;
    }

    /**
     * Same rules as the address getter above: the stored list or null, never a copy.
     */
    public List<String> getEsAddress() {
        return mEsAddress;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    public boolean isOpenIdSupport() {
        return mOpenIdSupport;
    }

    public String getGmFeature() {
        return mGmFeature;
    }

    /**
     * Each call returns a new builder whose fields start at null, false or 0.
     */
    public static GetOperatorInfoResponseBuilder builder() {
        return new GetOperatorInfoResponseBuilder();
    }

    /**
     * Collects all thirteen constructor arguments, including the inherited result, result code and
     * error code; any setter left uncalled passes its default (null, false or 0) to the
     * constructor.
     */
    public static class GetOperatorInfoResponseBuilder {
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
        private boolean openIdSupport;
        private String gmFeature;
        private EsErrorCode esErrorCode;

        GetOperatorInfoResponseBuilder() {}

        public GetOperatorInfoResponseBuilder result(OperationResult result) {
            this.result = result;
            return this;
        }

        public GetOperatorInfoResponseBuilder resultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public GetOperatorInfoResponseBuilder esSupport(boolean esSupport) {
            this.esSupport = esSupport;
            return this;
        }

        public GetOperatorInfoResponseBuilder onlineSupport(boolean onlineSupport) {
            this.onlineSupport = onlineSupport;
            return this;
        }

        public GetOperatorInfoResponseBuilder qrSupport(boolean qrSupport) {
            this.qrSupport = qrSupport;
            return this;
        }

        public GetOperatorInfoResponseBuilder offlineSupport(boolean offlineSupport) {
            this.offlineSupport = offlineSupport;
            return this;
        }

        public GetOperatorInfoResponseBuilder smdpAddress(List<String> smdpAddress) {
            this.smdpAddress = smdpAddress;
            return this;
        }

        public GetOperatorInfoResponseBuilder callforking(boolean callforking) {
            this.callforking = callforking;
            return this;
        }

        public GetOperatorInfoResponseBuilder esAddress(List<String> esAddress) {
            this.esAddress = esAddress;
            return this;
        }

        public GetOperatorInfoResponseBuilder operatorName(String operatorName) {
            this.operatorName = operatorName;
            return this;
        }

        public GetOperatorInfoResponseBuilder openIdSupport(boolean openIdSupport) {
            this.openIdSupport = openIdSupport;
            return this;
        }

        public GetOperatorInfoResponseBuilder gmFeature(String gmFeature) {
            this.gmFeature = gmFeature;
            return this;
        }

        public GetOperatorInfoResponseBuilder esErrorCode(EsErrorCode esErrorCode) {
            this.esErrorCode = esErrorCode;
            return this;
        }

        /**
         * Each call creates a new response from the current values, so one builder can produce
         * several responses that share the same list objects.
         */
        public GetOperatorInfoResponse build() {
            return new GetOperatorInfoResponse(result, resultCode, esSupport, onlineSupport, qrSupport,
                    offlineSupport, smdpAddress, callforking, esAddress, operatorName, openIdSupport,
                    gmFeature, esErrorCode);
        }

        /**
         * Lists the builder's current values, not a built response, and prints null for unset
         * references.
         */
        @Override
        public String toString() {
            return "GetOperatorInfoResponse.GetOperatorInfoResponseBuilder(result=" + result + ", resultCode="
                    + resultCode + ", esSupport=" + esSupport + ", onlineSupport=" + onlineSupport + ", qrSupport="
                    + qrSupport + ", offlineSupport=" + offlineSupport + ", smdpAddress=" + smdpAddress
                    + ", callforking=" + callforking + ", esAddress=" + esAddress + ", operatorName=" + operatorName
                    + ", openIdSupport=" + openIdSupport + ", gmFeature=" + gmFeature + ", esErrorCode=" + esErrorCode
                    + ")";
        }
    }
}
