package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.text.TextUtils;

import java.util.List;

/**
 * Parameters of every entitlement operation (ManageSubscription, ManageService ...): the phone
 * and its SIM, the watch and its profiles, and the auth token.
 */
public abstract class EsGenericRequest extends RequestBase {
    protected String operation;
    protected Integer vers;
    protected String terminal_id;
    protected String terminal_vendor;
    protected String terminal_model;
    protected String terminal_sw_version;
    protected String subscription_id;
    protected String terminal_iccid;
    protected String terminal_imsi;
    protected String companion_terminal_id;
    protected String companion_terminal_vendor;
    protected String companion_terminal_model;
    protected String companion_terminal_sw_version;
    protected List<String> companion_subscription_id;
    protected List<String> companion_terminal_iccids;
    protected String companion_custom_name;
    protected String token;

    protected EsGenericRequest(Builder<?> builder) {
        operation = builder.operation;
        vers = builder.vers;
        terminal_id = builder.terminalId;
        terminal_vendor = builder.terminalVendor;
        terminal_model = builder.terminalModel;
        terminal_sw_version = builder.terminalSwVersion;
        subscription_id = builder.subscriptionId;
        terminal_iccid = builder.terminalIccid;
        terminal_imsi = builder.terminalImsi;
        companion_terminal_id = builder.companionTerminalId;
        companion_terminal_vendor = builder.companionTerminalVendor;
        companion_terminal_model = builder.companionTerminalModel;
        companion_terminal_sw_version = builder.companionTerminalSwVersion;
        companion_subscription_id = builder.companionSubscriptionId;
        companion_terminal_iccids = builder.companionTerminalIccids;
        companion_custom_name = builder.companionCustomName;
        token = builder.token;
    }

    @Override
    public void isValid() throws IllegalArgumentException {
        if (TextUtils.isEmpty(terminal_id)) {
            throw new IllegalArgumentException("terminal_id is empty");
        }
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("token is empty");
        }
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {
        private String operation;
        private Integer vers;
        private String terminalId;
        private String terminalVendor;
        private String terminalModel;
        private String terminalSwVersion;
        private String subscriptionId;
        private String terminalIccid;
        private String terminalImsi;
        private String companionTerminalId;
        private String companionTerminalVendor;
        private String companionTerminalModel;
        private String companionTerminalSwVersion;
        private List<String> companionSubscriptionId;
        private List<String> companionTerminalIccids;
        private String companionCustomName;
        private String token;

        public T setOperation(String operation) {
            this.operation = operation;
            return (T) this;
        }

        public T setVers(Integer vers) {
            this.vers = vers;
            return (T) this;
        }

        public T setTerminalId(String terminalId) {
            this.terminalId = terminalId;
            return (T) this;
        }

        public T setTerminalVendor(String terminalVendor) {
            this.terminalVendor = terminalVendor;
            return (T) this;
        }

        public T setTerminalModel(String terminalModel) {
            this.terminalModel = terminalModel;
            return (T) this;
        }

        public T setTerminalSwVersion(String terminalSwVersion) {
            this.terminalSwVersion = terminalSwVersion;
            return (T) this;
        }

        public T setSubscriptionId(String subscriptionId) {
            this.subscriptionId = subscriptionId;
            return (T) this;
        }

        public T setTerminalIccid(String terminalIccid) {
            this.terminalIccid = terminalIccid;
            return (T) this;
        }

        public T setTerminalImsi(String terminalImsi) {
            this.terminalImsi = terminalImsi;
            return (T) this;
        }

        public T setCompanionTerminalId(String companionTerminalId) {
            this.companionTerminalId = companionTerminalId;
            return (T) this;
        }

        public T setCompanionTerminalVendor(String companionTerminalVendor) {
            this.companionTerminalVendor = companionTerminalVendor;
            return (T) this;
        }

        public T setCompanionTerminalModel(String companionTerminalModel) {
            this.companionTerminalModel = companionTerminalModel;
            return (T) this;
        }

        public T setCompanionTerminalSwVersion(String companionTerminalSwVersion) {
            this.companionTerminalSwVersion = companionTerminalSwVersion;
            return (T) this;
        }

        public T setCompanionSubscriptionId(List<String> companionSubscriptionId) {
            this.companionSubscriptionId = companionSubscriptionId;
            return (T) this;
        }

        public T setCompanionTerminalIccids(List<String> companionTerminalIccids) {
            this.companionTerminalIccids = companionTerminalIccids;
            return (T) this;
        }

        public T setCompanionCustomName(String companionCustomName) {
            this.companionCustomName = companionCustomName;
            return (T) this;
        }

        public T setToken(String token) {
            this.token = token;
            return (T) this;
        }

        public abstract EsGenericRequest build();
    }
}
