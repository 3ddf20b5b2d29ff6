/*
 * Gson-annotated model of a lookup response: a message id, an integer reason, a result string and
 * a list of operator records. Each record nests network identifiers, subscription priorities and
 * entitlement parameters. The @SerializedName keys bind fields during parsing. In the nested
 * classes, alternates prefixed with @ let values arrive either as child elements or as XML
 * attributes. EsimTestMsgConvertor obtains an instance through getMsgModel, casts it, and reads
 * the first record's first network entry for its MCC and MNC.
 */
package com.samsung.android.hostmanager.eSimManager.test.msgmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Implementing XmlMsgModel lets EsimTestMsgConvertor.getMsgModel return this type and callers cast
 * back to it, as initSubscription does.
 */
public class LookupResMsg implements XmlMsgModel{

    /**
     * Gson matches these keys while parsing. Jackson ignores Gson annotations and names JSON
     * properties after the getters instead.
     */
    @SerializedName("msgId")
    private String msgId;

    /**
     * A primitive int, so an absent reason reads as 0 rather than null.
     */
    @SerializedName("reason")
    private int reason;

    @SerializedName("result")
    private String result;

    /**
     * Null when the response has no data element; initSubscription indexes it without checking.
     */
    @SerializedName("data")
    private List<OperatorInfoResData> data;

    public String getMsgId() {
        return msgId;
    }

    public int getReason() {
        return reason;
    }

    public String getResult() {
        return result;
    }

    /**
     * Returns the stored list itself, so changes made by a caller also change this object.
     */
    public List<OperatorInfoResData> getData() {
        return data;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setData(List<OperatorInfoResData> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance refers to an enclosing LookupResMsg. Absent ints
     * and booleans read as 0 and false, and absent strings, objects and lists read as null.
     */
    public class OperatorInfoResData{
        @SerializedName("id")
        private int id;
        @SerializedName("carrierId")
        private String carrierId;
        @SerializedName("subscriptionIdPolicy")
        private String subscriptionIdPolicy;
        @SerializedName("esSenderId")
        private String esSenderId;
        /**
         * The XML key starts with a capital C. If Jackson serializes this class, the key comes
         * from getCnbHttpPort and becomes cnbHttpPort, because Jackson lowercases the leading
         * capital of a getter-derived name.
         */
        @SerializedName("CnbHttpPort")
        private String CnbHttpPort;
        @SerializedName("CnbIPInsert")
        private String CnbIPInsert;
        @SerializedName("name")
        private String name;
        @SerializedName("subscriptionPriority")
        private SubscriptionPriority subscriptionPriority;
        @SerializedName("issuerIdentifierNumbers")
        private List<String> issuerIdentifierNumbers;
        @SerializedName("statusCallFork")
        private int statusCallFork;
        @SerializedName("statusMsgSync")
        private int statusMsgSync;
        @SerializedName("statusLogSync")
        private int statusLogSync;
        @SerializedName("statusSSOperation")
        private int statusSSOperation;
        @SerializedName("oneNumberSupported")
        private boolean oneNumberSupported;
        /**
         * The URL fields are lists so that several addresses can be given; each is null when its
         * element is absent.
         */
        @SerializedName("smdpTestUrl")
        private List<String> smdpTestUrl;
        /**
         * initSubscription reads MCC and MNC from element 0 only; the explicit null matches the
         * default.
         */
        @SerializedName("supportedNetworkInfo")
        private List<SupportedNetworkInfo> supportedNetworkInfo = null;
        @SerializedName("smdpUrl")
        private List<String> smdpUrl;
        /**
         * The field, key and accessors all use the spelling entiltmentServer, so renaming one
         * breaks the match with the others.
         */
        @SerializedName("entiltmentServer")
        private int entiltmentServer;
        @SerializedName("entitlementSupported")
        private boolean entitlementSupported;
        @SerializedName("entitlementUrl")
        private List<String> entitlementUrl;
        @SerializedName("entitlementLabUrl")
        private List<String> entitlementLabUrl;
        /**
         * Holds index, name and value triples, in the order the parser produced them.
         */
        @SerializedName("entitlementAuthentication")
        private List<EntitlementAuthentication> entitlementAuthentication;
        @SerializedName("entitlementOptionalParam")
        private List<EntitlementOptionalParam> entitlementOptionalParam;
        @SerializedName("entitlementAuthenticationGenericParam")
        private boolean entitlementAuthenticationGenericParam;
        @SerializedName("entitlementVersion")
        private String entitlementVersion;
        @SerializedName("smdsUrl")
        private List<String> smdsUrl;
        @SerializedName("extendedPath")
        private String extendedPath;

        public int getEntiltmentServer() {
            return entiltmentServer;
        }
        public boolean isEntitlementSupported() {
            return entitlementSupported;
        }
        public int getStatusCallFork() {
            return statusCallFork;
        }
        public int getStatusMsgSync() {
            return statusMsgSync;
        }
        public int getStatusLogSync() {
            return statusLogSync;
        }
        public int getStatusSSOperation() {
            return statusSSOperation;
        }
        public String getCarrierId() {
            return carrierId;
        }
        public String getSubscriptionIdPolicy() {
            return subscriptionIdPolicy;
        }
        public String getEsSenderId() {
            return esSenderId;
        }
        public boolean isOneNumberSupported() {
            return oneNumberSupported;
        }
        public String getName() {
            return name;
        }
        public int getId() {
            return id;
        }
        public boolean isEntitlementAuthenticationGenericParam() {
            return entitlementAuthenticationGenericParam;
        }
        public String getEntitlementVersion() {
            return entitlementVersion;
        }
        public String getExtendedPath() {
            return extendedPath;
        }
        public String getCnbHttpPort() {
            return CnbHttpPort;
        }
        public String getCnbIPInsert() {
            return CnbIPInsert;
        }
        /**
         * Returns the stored list itself or null; callers index it directly.
         */
        public List<SupportedNetworkInfo> getSupportedNetworkInfo() {
            return supportedNetworkInfo;
        }
        public List<EntitlementAuthentication> getEntitlementAuthentication() {
            return entitlementAuthentication;
        }
        public SubscriptionPriority getSubscriptionPriority() {
            return subscriptionPriority;
        }
        public List<EntitlementOptionalParam> getEntitlementOptionalParam() {
            return entitlementOptionalParam;
        }
        public List<String> getSmdpUrl() {
            return smdpUrl;
        }
        public List<String> getSmdpTestUrl() {
            return smdpTestUrl;
        }
        public List<String> getEntitlementUrl() {
            return entitlementUrl;
        }
        public List<String> getEntitlementLabUrl() {
            return entitlementLabUrl;
        }
        public List<String> getIssuerIdentifierNumbers() {
            return issuerIdentifierNumbers;
        }
        public List<String> getSmdsUrl() {
            return smdsUrl;
        }
        public void setEntiltmentServer(int entiltmentServer) {
            this.entiltmentServer = entiltmentServer;
        }
        public void setEntitlementSupported(boolean entitlementSupported) {
            this.entitlementSupported = entitlementSupported;
        }
        public void setStatusCallFork(int statusCallFork) {
            this.statusCallFork = statusCallFork;
        }
        public void setStatusMsgSync(int statusMsgSync) {
            this.statusMsgSync = statusMsgSync;
        }
        public void setStatusLogSync(int statusLogSync) {
            this.statusLogSync = statusLogSync;
        }
        public void setStatusSSOperation(int statusSSOperation) {
            this.statusSSOperation = statusSSOperation;
        }
        public void setCarrierId(String carrierId) {
            this.carrierId = carrierId;
        }
        public void setSubscriptionIdPolicy(String subscriptionIdPolicy) {
            this.subscriptionIdPolicy = subscriptionIdPolicy;
        }
        public void setEsSenderId(String esSenderId) {
            this.esSenderId = esSenderId;
        }
        public void setOneNumberSupported(boolean oneNumberSupported) {
            this.oneNumberSupported = oneNumberSupported;
        }
        public void setName(String name) {
            this.name = name;
        }
        public void setId(int id) {
            this.id = id;
        }
        public void setEntitlementAuthenticationGenericParam(boolean entitlementAuthenticationGenericParam) {
            this.entitlementAuthenticationGenericParam = entitlementAuthenticationGenericParam;
        }
        public void setEntitlementVersion(String entitlementVersion) {
            this.entitlementVersion = entitlementVersion;
        }
        public void setExtendedPath(String extendedPath) {
            this.extendedPath = extendedPath;
        }
        /**
         * The parameter differs from the field only in case, so the unqualified assignment still
         * targets the field.
         */
        public void setCnbHttpPort(String cnbHttpPort) {
            CnbHttpPort = cnbHttpPort;
        }
        public void setCnbIPInsert(String cnbIPInsert) {
            CnbIPInsert = cnbIPInsert;
        }
        public void setEntitlementAuthentication(List<EntitlementAuthentication> entitlementAuthentication) {
            this.entitlementAuthentication = entitlementAuthentication;
        }
        public void setSubscriptionPriority(SubscriptionPriority subscriptionPriority) {
            this.subscriptionPriority = subscriptionPriority;
        }
        public void setEntitlementOptionalParam(List<EntitlementOptionalParam> entitlementOptionalParam) {
            this.entitlementOptionalParam = entitlementOptionalParam;
        }
        public void setSupportedNetworkInfo(List<SupportedNetworkInfo> supportedNetworkInfo) {
            this.supportedNetworkInfo = supportedNetworkInfo;
        }
        public void setSmdpUrl(List<String> smdpUrl) {
            this.smdpUrl = smdpUrl;
        }
        public void setSmdpTestUrl(List<String> smdpTestUrl) {
            this.smdpTestUrl = smdpTestUrl;
        }
        public void setEntitlementUrl(List<String> entitlementUrl) {
            this.entitlementUrl = entitlementUrl;
        }
        public void setEntitlementLabUrl(List<String> entitlementLabUrl) {
            this.entitlementLabUrl = entitlementLabUrl;
        }
        public void setIssuerIdentifierNumbers(List<String> issuerIdentifierNumbers) {
            this.issuerIdentifierNumbers = issuerIdentifierNumbers;
        }
        public void setSmdsUrl(List<String> smdsUrl) {
            this.smdsUrl = smdsUrl;
        }

    }

    /**
     * Each field takes a plain key or an @-prefixed one, so values bind whether they are written
     * as child elements or as attributes.
     */
    public class SupportedNetworkInfo{
        @SerializedName(value = "mnc", alternate = "@mnc")
        private String mnc;
        /**
         * MCC and MNC are kept as strings, which preserves leading zeros: an MNC written 05 stays
         * 05, where an int field would hold 5.
         */
        @SerializedName(value = "mcc", alternate = "@mcc")
        private String mcc;
        @SerializedName(value = "gid1", alternate = "@gid1")
        private String gid1;
        @SerializedName(value = "gid2", alternate = "@gid2")
        private String gid2;
        @SerializedName(value = "spn", alternate = "@spn")
        private String spn;
        @SerializedName(value = "subset", alternate = "@subset")
        private String subset;

        public String getMnc() {
            return mnc;
        }
        public String getMcc() {
            return mcc;
        }
        public String getGid1() {
            return gid1;
        }
        public String getGid2() {
            return gid2;
        }
        public String getSpn() {
            return spn;
        }
        public String getSubset() {
            return subset;
        }

        public void setMcc(String mcc) {
            this.mcc = mcc;
        }
        public void setMnc(String mnc) {
            this.mnc = mnc;
        }
        public void setGid1(String gid1) {
            this.gid1 = gid1;
        }
        public void setGid2(String gid2) {
            this.gid2 = gid2;
        }
        public void setSpn(String spn) {
            this.spn = spn;
        }
        public void setSubset(String subset) {
            this.subset = subset;
        }
    }

    /**
     * These keys have no @ alternates, so only child elements bind here, not attributes; an absent
     * weight reads as 0.
     */
    public class SubscriptionPriority{
        @SerializedName("wpc")
        private int wpc;
        @SerializedName("offline")
        private int offline;
        @SerializedName("qrCode")
        private int qrCode;
        @SerializedName("online")
        private int online;

        public int getWpc() {
            return wpc;
        }
        public int getOffline() {
            return offline;
        }
        public int getOnline() {
            return online;
        }
        public int getQrCode() {
            return qrCode;
        }
        public void setOffline(int offline) {
            this.offline = offline;
        }
        public void setOnline(int online) {
            this.online = online;
        }
        public void setQrCode(int qrCode) {
            this.qrCode = qrCode;
        }
        public void setWpc(int wpc) {
            this.wpc = wpc;
        }
    }

    /**
     * Has getters but no setters, so its values come only from deserialization, which writes the
     * fields directly. index is an int, so a non-numeric index makes the parse throw.
     */
    public class EntitlementAuthentication{
        @SerializedName(value = "index", alternate = "@index")
        private int index;
        @SerializedName(value = "name", alternate = "@name")
        private String name;
        @SerializedName(value = "value", alternate = "@value")
        private String value;

        public int getIndex() {
            return index;
        }
        public String getName() {
            return name;
        }
        public String getValue() {
            return value;
        }
    }

    /**
     * Has the same three keys and alternates as EntitlementAuthentication, plus setters, so code
     * can also build or edit entries.
     */
    public class EntitlementOptionalParam{
        @SerializedName(value = "index", alternate = "@index")
        private int index;

        @SerializedName(value = "name", alternate = "@name")
        private String name;
        @SerializedName(value = "value", alternate = "@value")
        private String value;

        public int getIndex() {
            return index;
        }
        public String getName() {
            return name;
        }
        public String getValue() {
            return value;
        }
        public void setIndex(int index) {
            this.index = index;
        }
        public void setName(String name) {
            this.name = name;
        }
        public void setValue(String value) {
            this.value = value;
        }
    }

}
