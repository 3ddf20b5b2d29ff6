/*
 * Builds the ManageService request body for a companion device. make validates its arguments, then
 * fills the nested Builder with the caller's identifiers, this device's Android build details, a
 * fixed companion vendor string and the nickname read from FlowManager's info manager. Builder
 * adds the operation type and the companion device service to the inherited EsGenericRequest
 * builder fields, and build passes itself to the private constructor. After the superclass checks,
 * isValid repeats the service and list-size checks, so an object assembled directly through
 * Builder meets the same limits as one from make.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;

import java.util.List;

public final class ManageServiceRequest extends EsGenericRequest {

    /**
     * Boxed, so a Builder that never calls setOperationType leaves this null; make always passes
     * an int, so a request from make always carries a value.
     */
    private Integer operation_type;
    /**
     * Holds the same value as companion_terminal_service; the two fields carry opposite version
     * bounds, Maximum 1.14 here and Minimum 4.00 there.
     */
    @RequestBase.Maximum("1.14")
    private String companion_device_service;

    @RequestBase.Minimum("4.00")
    private String companion_terminal_service;

    public Integer getOperation_type() {
        return operation_type;
    }

    public String getCompanion_device_service() {
        return companion_device_service;
    }

    public String getCompanion_terminal_service() {
        return companion_terminal_service;
    }

    /**
     * Both companion service fields are filled from the single companionDeviceService builder
     * value.
     */
    private ManageServiceRequest(ManageServiceRequest.Builder builder) {
        super(builder);
        operation_type = builder.operationType;
        companion_device_service = builder.companionDeviceService;
        companion_terminal_service = builder.companionDeviceService;
    }

    public static ManageServiceRequest make(final int vers, final int operation_type, final String terminal_id,
            final String subscription_id, final String terminal_iccid, final String terminal_imsi,
            final String companion_terminal_id, final List<String> companion_subscription_id, final List<String> companion_terminal_iccids,
            final String companion_device_service, final String companion_terminal_model, final String companion_terminal_sw_version,
            final String token)
            throws IllegalArgumentException {

        // vers must be positive, so 0 fails with "vers is 0". subscription_id, terminal_iccid,
        // terminal_imsi, companion_terminal_model and companion_terminal_sw_version are not
        // checked and may pass through as null.
        if (vers <= 0) {
            throw new IllegalArgumentException("vers is " + vers);
        }

        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }

        if (companion_terminal_id == null) {
            throw new IllegalArgumentException("companion_terminal_id is null");
        }

        if (token == null) {
            throw new IllegalArgumentException("token is null");
        }

        if (companion_device_service == null) {
            throw new IllegalArgumentException("companion_device_service is null");
        }

        // A null, empty or one-element list passes, while two or more elements throw; a size of 2
        // gives "invalid companion_subscription_id size: 2".
        if (companion_subscription_id != null && (companion_subscription_id.size() > 1)) {
            throw new IllegalArgumentException("invalid companion_subscription_id size: " + companion_subscription_id.size());
        }

        if (companion_terminal_iccids != null && (companion_terminal_iccids.size() > 1)) {
            throw new IllegalArgumentException("invalid companion_terminal_iccids size: " + companion_terminal_iccids.size());
        }

        // Terminal vendor, model and software version come from android.os.Build, so they describe
        // the device running this code rather than anything the caller passes. The companion
        // vendor is a fixed string, and the custom name is read from FlowManager's info manager at
        // the moment make runs.
        return new ManageServiceRequest.Builder()
                .setOperation("ManageService")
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
                .setCompanionSubscriptionId(companion_subscription_id)
                .setCompanionTerminalIccids(companion_terminal_iccids)
                .setCompanionDeviceService(companion_device_service)
                .setCompanionTerminalVendor("Samsung")
                .setCompanionTerminalModel(companion_terminal_model)
                .setCompanionTerminalSwVersion(companion_terminal_sw_version)
                .setToken(token)
                .setCompanionCustomName(FlowManager.getsInfoManager().getSecondaryDeviceNickName())
                .build();
    }

    /**
     * make rejects only a null companion_device_service, so an empty string gets past make and
     * fails here, because TextUtils.isEmpty treats both null and empty as empty.
     */
    @Override
    public void isValid() throws IllegalArgumentException {
        super.isValid();
        if (TextUtils.isEmpty(companion_device_service)) {
            throw new IllegalArgumentException("companion_device_service is empty");
        }
        // The list fields belong to the superclass and are filled through the inherited builder
        // setters that make calls.
        if (companion_subscription_id != null && (companion_subscription_id.size() > 1)) {
            throw new IllegalArgumentException("invalid companion_subscription_id size: " + companion_subscription_id.size());
        }
        if (companion_terminal_iccids != null && (companion_terminal_iccids.size() > 1)) {
            throw new IllegalArgumentException("invalid companion_terminal_iccids size: " + companion_terminal_iccids.size());
        }
    }

    /**
     * The builder is typed on itself, so the inherited setters return ManageServiceRequest.Builder
     * and can chain straight into setOperationType and setCompanionDeviceService.
     */
    public static final class Builder extends EsGenericRequest.Builder<ManageServiceRequest.Builder> {
        private Integer operationType;
        private String companionDeviceService;

        /**
         * The operation name is set here, so a Builder used without make still produces a
         * ManageService request.
         */
        public Builder() {
            setOperation("ManageService");
        }

        public ManageServiceRequest.Builder setOperationType(Integer operationType) {
            this.operationType = operationType;
            return this;
        }

        public ManageServiceRequest.Builder setCompanionDeviceService(String companionDeviceService) {
            this.companionDeviceService = companionDeviceService;
            return this;
        }

        @Override
        public ManageServiceRequest build() {
            return new ManageServiceRequest(this);
        }
    }
}
