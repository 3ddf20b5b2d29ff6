/*
 * Builds the ManageSubscription request body. make checks the version, the terminal and companion
 * ids, the eid and the token. It then fills the nested Builder with these, the local Android build
 * details, a fixed companion vendor string, the companion ICCID list and the nickname from
 * FlowManager's info manager, and build calls the private constructor. After the superclass
 * checks, isValid also requires a non-empty eid.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;

import java.util.List;

public final class ManageSubscriptionRequest extends EsGenericRequest {

    private Integer operation_type;
    /**
     * eid and companion_terminal_eid are both copied from the builder's eid; they carry the bounds
     * Maximum 1.14 and Minimum 4.00 respectively.
     */
    @RequestBase.Maximum("1.14")
    private String eid;

    @RequestBase.Minimum("4.00")
    private String companion_terminal_eid;

    /**
     * Filled from the builder's companionDeviceService, which make never sets, so on a request
     * from make this stays null.
     */
    @RequestBase.Minimum("4.00")
    private String companion_terminal_service;

    public Integer getOperation_type() {
        return operation_type;
    }

    public String getEid() {
        return eid;
    }

    public String getCompanion_terminal_eid() {
        return companion_terminal_eid;
    }

    public String getCompanion_terminal_service() {
        return companion_terminal_service;
    }

    private ManageSubscriptionRequest(ManageSubscriptionRequest.Builder builder) {
        super(builder);
        operation_type = builder.operationType;
        eid = builder.eid;
        companion_terminal_eid = builder.eid;
        companion_terminal_service = builder.companionDeviceService;
    }

    /**
     * The parameters start with operation_type and then vers, the reverse of
     * ManageServiceRequest.make. Both are int, so swapping them at a call site still compiles.
     */
    public static ManageSubscriptionRequest make(final int operation_type, final int vers, final String terminal_id,
            final String subscription_id, final String terminal_iccid, final String terminal_imsi,
            final String companion_terminal_id, final String eid, final List<String> companionIccids,
            final String companion_terminal_model, final String companion_terminal_sw_version, final String token) throws IllegalArgumentException {

        if (vers <= 0) {
            throw new IllegalArgumentException("vers is " + vers);
        }

        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }

        if (companion_terminal_id == null) {
            throw new IllegalArgumentException("companion_terminal_id is null");
        }

        if (eid == null) {
            throw new IllegalArgumentException("eid is null");
        }

        if (token == null) {
            throw new IllegalArgumentException("token is null");
        }

        // companionIccids goes to both setCompanionSubscriptionId and setCompanionTerminalIccids,
        // and no size limit is applied to it here, unlike ManageServiceRequest.make.
        return new ManageSubscriptionRequest.Builder()
                .setOperation("ManageSubscription")
                .setOperationType(operation_type)
                .setVers(vers)
                .setTerminalId(terminal_id)
                .setTerminalVendor(Build.MANUFACTURER)
                .setTerminalModel(Build.MODEL)
                .setTerminalSwVersion(Build.VERSION.RELEASE)
                .setSubscriptionId(subscription_id)
                .setTerminalIccid(terminal_iccid)
                .setTerminalImsi(terminal_imsi)
                .setCompanionTerminalId(companion_terminal_id)
                .setEid(eid)
                .setCompanionTerminalVendor("Samsung")
                .setCompanionTerminalModel(companion_terminal_model)
                .setCompanionSubscriptionId(companionIccids)
                .setCompanionTerminalIccids(companionIccids)
                .setCompanionTerminalSwVersion(companion_terminal_sw_version)
                .setToken(token)
                .setCompanionCustomName(FlowManager.getsInfoManager().getSecondaryDeviceNickName())
                .build();
    }

    /**
     * make rejects only a null eid, so an empty eid string passes make and is caught here.
     */
    @Override
    public void isValid() throws IllegalArgumentException {
        super.isValid();
        if (TextUtils.isEmpty(eid)) {
            throw new IllegalArgumentException("eid is empty");
        }
    }

    public static final class Builder extends EsGenericRequest.Builder<ManageSubscriptionRequest.Builder> {

        private Integer operationType;
        private String eid;
        private String companionDeviceService;

        /**
         * The operation name is preset, so a bare Builder still yields a ManageSubscription
         * request.
         */
        public Builder() {
            setOperation("ManageSubscription");
        }

        public ManageSubscriptionRequest.Builder setOperationType(Integer operationType) {
            this.operationType = operationType;
            return this;
        }

        public ManageSubscriptionRequest.Builder setEid(String eid) {
            this.eid = eid;
            return this;
        }

        public ManageSubscriptionRequest.Builder setCompanionDeviceService(String companionDeviceService) {
            this.companionDeviceService = companionDeviceService;
            return this;
        }

        @Override
        public ManageSubscriptionRequest build() {
            return new ManageSubscriptionRequest(this);
        }
    }
}
