/*
 * Builds the ManageSupplementaryServices request body, which carries an operation type and a
 * call-forwarding action on top of the shared EsGenericRequest fields. make checks the version,
 * the terminal and companion ids, the action and the token, then fills the nested Builder and
 * calls build, which passes the builder to the private constructor. isValid adds the action check
 * to the superclass checks for instances built directly.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;

public final class ManageSupplementaryServicesRequest extends EsGenericRequest {

    private Integer operation_type;

    /**
     * Must be zero or more; both make and isValid reject negative values.
     */
    private Integer call_fwd_action;

    public Integer getOperation_type() {
        return operation_type;
    }

    public Integer getCall_fwd_action() {
        return call_fwd_action;
    }

    private ManageSupplementaryServicesRequest(ManageSupplementaryServicesRequest.Builder builder) {
        super(builder);
        operation_type = builder.operationType;
        call_fwd_action = builder.callFwdAction;
    }

    /**
     * The parameters run vers, then operation_type, with call_fwd_action near the end after token.
     */
    public static ManageSupplementaryServicesRequest make(final int vers, final int operation_type, final String terminal_id,
            final String subscription_id, final String terminal_iccid, final String terminal_imsi,
            final String companion_terminal_id, final String token, final int call_fwd_action) throws IllegalArgumentException {

        if (vers <= 0) {
            throw new IllegalArgumentException("vers is " + vers);
        }

        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }

        if (companion_terminal_id == null) {
            throw new IllegalArgumentException("companion_terminal_id is null");
        }

        // 0 passes, while -1 throws "call_fwd_action is -1".
        if (call_fwd_action < 0) {
            throw new IllegalArgumentException("call_fwd_action is " + call_fwd_action);
        }

        if (token == null) {
            throw new IllegalArgumentException("token is null ");
        }

        // Subscription id, ICCID and IMSI are forwarded unchecked. Vendor, model and software
        // version come from android.os.Build on this device, and the custom name is read from
        // FlowManager's info manager. Unlike the service and subscription requests, this one sets
        // no companion vendor or model.
        return new ManageSupplementaryServicesRequest.Builder()
                .setOperation("ManageSupplementaryServices")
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
                .setToken(token)
                .setCallFwdAction(call_fwd_action)
                .setCompanionCustomName(FlowManager.getsInfoManager().getSecondaryDeviceNickName())
                .build();
    }

    /**
     * The negative check is repeated after the superclass checks so that a request built directly
     * through Builder meets the same rule as one from make.
     */
    @Override
    public void isValid() throws IllegalArgumentException {
        super.isValid();
        if (call_fwd_action < 0) {
            throw new IllegalArgumentException("call_fwd_action is " + call_fwd_action);
        }
    }

    public static final class Builder extends EsGenericRequest.Builder<ManageSupplementaryServicesRequest.Builder> {
        private Integer operationType;
        private Integer callFwdAction;

        public Builder() {
            // The operation name is preset so build alone produces a ManageSupplementaryServices
            // request.
            setOperation("ManageSupplementaryServices");
        }

        public ManageSupplementaryServicesRequest.Builder setOperationType(final Integer operationType) {
            this.operationType = operationType;
            return this;
        }

        public ManageSupplementaryServicesRequest.Builder setCallFwdAction(final Integer callFwdAction) {
            this.callFwdAction = callFwdAction;
            return this;
        }

        @Override
        public ManageSupplementaryServicesRequest build() {
            return new ManageSupplementaryServicesRequest(this);
        }
    }
}
