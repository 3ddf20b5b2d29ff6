/*
 * Turns asynchronous replies from the eSIM manager, and taps in the ES address and invalid-code
 * dialogs, into steps of the mobile network setup wizard. getHandler builds one of three Handler
 * subclasses, each holding the setup activity only through a WeakReference, so a message that
 * arrives after the activity is gone is dropped. Most paths write results into the activity's
 * MobileNetworksInfo, chiefly its UIStep, and then call runScenarioFlow so the activity shows the
 * screen for that step. The invalid-confirmation-code dialog and its OK handler live in static
 * fields shared by every handler instance, so only the latest such dialog is tracked.
 */
package com.samsung.android.gearoplugin.esim.android.setupwizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.PprType;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.esim.utils.EsimOperatorUtil;
import com.samsung.android.hostmanager.aidl.CheckServiceData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SetupWizardMobileNetworkHandler {
    
    private static final String TAG = "SetupWizardMobileNetworkHandler";

    /**
     * Keys accepted by getHandler; the values only select which Handler subclass is built.
     */
    protected static final int MOBILE_NETWORK_SETUP_HANDLER = 0;
    protected static final int ES_ADDRESS_CANCEL_HANDLER = 2;
    protected static final int ES_ADDRESS_SELECECT_HANDLER = 3;
    /**
     * Set when a profile download fails with reason 111, 112 or 113, and cleared by
     * InvalidConfirmationCodeOkHandler when OK is pressed; being static, a newer popup replaces
     * the older one.
     */
    protected static CustomDialog mInvalidConfirmationCodeDialog = null;

    /**
     * Holds the handler given to the current invalid-code dialog as its OK handler; a new one is
     * made each time the popup is shown.
     */
    private static Handler mInvalidConfirmationCodeOkHandler = null;

    /**
     * Each call makes a new handler bound to the given activity; any key not listed, such as 1,
     * gives null.
     */
    protected static Handler getHandler(int which, SetupWizardMobileNetworkSetupActivity activity) {
        switch (which) {
            case MOBILE_NETWORK_SETUP_HANDLER:
                return new MobileNetworkSetupHandler(activity);
            case ES_ADDRESS_CANCEL_HANDLER:
                return new EsAddressCancelHandler(activity);
            case ES_ADDRESS_SELECECT_HANDLER:
                return new EsAddressSelectHandler(activity);
        }
        return null;
    }
    
    /**
     * Reacts to the ES address dialog being cancelled by sending the wizard back to activation
     * method selection.
     */
    private static class EsAddressCancelHandler extends Handler {
        private final WeakReference<SetupWizardMobileNetworkSetupActivity> mActivity;

        public EsAddressCancelHandler(SetupWizardMobileNetworkSetupActivity activity) {
            mActivity = new WeakReference<SetupWizardMobileNetworkSetupActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EsimLog.dw(TAG, "EsAddressCancelHandler::handleMessage()");
            SetupWizardMobileNetworkSetupActivity activity = mActivity.get();
            if (activity != null) {
                // The flow restarts only while the dialog is still recorded, so a second cancel
                // message after the dialog is cleared does nothing.
                if (activity.mESAddressDialog != null) {
                    activity.mESAddressDialog.dismiss();
                    activity.mESAddressDialog = null;
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
                    activity.runScenarioFlow();
                }
            }
        }
    }
    
    /**
     * Reacts to an ES address being picked in the dialog: stores the choice on the watch and then
     * either checks one-number service status or starts subscription.
     */
    private static class EsAddressSelectHandler extends Handler {
        private final WeakReference<SetupWizardMobileNetworkSetupActivity> mActivity;

        public EsAddressSelectHandler(SetupWizardMobileNetworkSetupActivity activity) {
            mActivity = new WeakReference<SetupWizardMobileNetworkSetupActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SetupWizardMobileNetworkSetupActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.e(TAG, "EsAddressSelectHandler() - activity is null");
                return;
            }

            // The dialog is cleared even if it was already gone, unlike the cancel path, and the
            // rest of the handling runs in both cases.
            if (activity.mESAddressDialog != null) {
                activity.mESAddressDialog.dismiss();
                activity.mESAddressDialog = null;
            }
            // The sender puts the position of the chosen entry in msg.what, and that position
            // indexes the activity's ES address list; for example, what = 1 picks the second
            // address.
            String esAddress = (String) activity.mMobileNetworksInfo.getESAdr().get(msg.what);
            EsimLog.dw(TAG, "EsAddressSelectHandler - msg.what : " + msg.what + ", esAddress : "
                    + esAddress + " , phoneScenarioType : " + activity.mMobileNetworksInfo.getPhoneScenarioType());

            // save selected_es_address to gear
            activity.mHostManagerInterface.setPreferenceStringToCe(eSIMUtil.getSharedPreferenceFileName(activity.mDeviceID, "esim_activation"), "selected_es_address", esAddress);

            // Phone scenario type 3 asks the host manager for a CHECK_ONE_NUMBER service status
            // instead of opening the subscription web view.
            if (activity.mMobileNetworksInfo.getPhoneScenarioType() == 3) {

                activity.mICHostManager.requestCheckServiceStatus(activity.mDeviceID,
                        "CHECK_ONE_NUMBER", null);

            } else {
                // move to subscription webview popup
                activity.requestStartSubscription(activity.mDeviceID);
                // The timer is started right after the subscription request; the subscription
                // success (6136) and ES data download (6102) messages stop it.
                activity.setShowWebviewTimer();
            }
        }
    }

    /**
     * Runs when OK is pressed on the invalid confirmation code popup: repeats the last profile
     * download with the stored type and data and shows the prepare-download step again.
     */
    private static class InvalidConfirmationCodeOkHandler extends Handler {
        private final WeakReference<SetupWizardMobileNetworkSetupActivity> mActivity;

        public InvalidConfirmationCodeOkHandler(SetupWizardMobileNetworkSetupActivity activity) {
            mActivity = new WeakReference<SetupWizardMobileNetworkSetupActivity>(activity);
        }
        
        /**
         * Reads profile_download_type and profile_download_data from the per-device
         * esim_activation preference file; when the type is null no request is sent, while a null
         * data value is passed on as it is.
         */
        protected void retrySendProfileDownload() {
            SetupWizardMobileNetworkSetupActivity activity = mActivity.get();
            String sharedPreference = eSIMUtil.getSharedPreferenceFileName(activity.mDeviceID, "esim_activation");
            String type = HostManagerInterface.getInstance().getPreferenceStringFromCe(sharedPreference, "profile_download_type");
            String data = HostManagerInterface.getInstance().getPreferenceStringFromCe(sharedPreference, "profile_download_data");

            EsimLog.dw(TAG, "retrySendProfileDownload() - type : " + type + " / data : " + data);

            if (type != null) {
                eSIMUtil.sendProfileDownload(activity.mDeviceID, type, data);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            EsimLog.dw(TAG, "InvalidConfirmationCodeOkHandler::handleMessage()");
            
            SetupWizardMobileNetworkSetupActivity activity = mActivity.get();
            if (activity != null) {
                // The dialog check keeps a repeated OK message from sending a second download
                // request.
                if (mInvalidConfirmationCodeDialog != null) {
                    mInvalidConfirmationCodeDialog.dismiss();
                    mInvalidConfirmationCodeDialog = null;

                    // retry to profile download
                    retrySendProfileDownload();

                    // The step is set after the retry request goes out, so the wizard shows the
                    // prepare-download screen while the retried download runs.
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
                    activity.runScenarioFlow();
                }
            }
        }
    }
    
    /**
     * Main dispatcher for eSIM manager messages during setup; handleMessage switches on msg.what
     * and hands the Bundle to the matching helper.
     */
    private static class MobileNetworkSetupHandler extends Handler {
        /**
         * Refreshed from the weak reference at the start of each handleMessage; every helper reads
         * this field, so they are only valid when called from handleMessage after that refresh.
         */
        SetupWizardMobileNetworkSetupActivity activity = null;
        private final WeakReference<SetupWizardMobileNetworkSetupActivity> mActivity;
        
        protected MobileNetworkSetupHandler(SetupWizardMobileNetworkSetupActivity activity) {
            mActivity = new WeakReference<SetupWizardMobileNetworkSetupActivity>(activity);
        }

        /**
         * Applies the reply to the optimized operator info request and then always reruns the
         * scenario flow.
         */
        private void handleOperatorInfo(Bundle args) {
            String result = args.getString("result");

            EsimLog.iw(TAG, "handleOperatorInfo() - result : " + result);

            // On success eSIMUtil stores the operator data into MobileNetworksInfo; whatever step
            // it leaves is the one runScenarioFlow shows below.
            if ("SUCCESS".equalsIgnoreCase(result)) {
                eSIMUtil.handleSuccessOpearatorInfo(activity.getContext(), activity.mDeviceID, args, activity.mMobileNetworksInfo);
            } else {
                int resultCode = args.getInt("result_code");
                EsimLog.dw(TAG, "handleOperatorInfo() - result : " + result
                        + " / resultCode : " + resultCode);

                // Failure code 5001 records the selected operator name and runs the
                // phone-not-compatible path; every other failure code, for example 5002, goes back
                // to activation method selection.
                if (resultCode == 5001) {
                    String operatorName = eSIMUtil.getSelectOperatorName(activity.getContext(), activity.mDeviceID);
                    activity.mMobileNetworksInfo.setOperatorName(operatorName);
                    activity.runPhoneNotCompatible();
                } else {
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
                }
            }

            activity.runScenarioFlow();
        }

        /**
         * Stores web view data from a reply and records a web view info pair in MobileNetworksInfo
         * before asking the activity whether the subscription activity can be launched.
         */
        private void handleWebviewInfo(Bundle args) {
            String result = args.getString("result");
            int resultCode = args.getInt("result_code");

            EsimLog.iw(TAG, "handleWebviewInfo() - result : " + result);

            // The web view data is copied before the result is checked, so it is kept on failure
            // as well.
            eSIMUtil.setWebviewData(args, activity.mMobileNetworksInfo);

            // Unlike the other handlers this compares with exact case, so a result of "success"
            // takes the failure branch and records (4, 1).
            if ("SUCCESS".equals(result)) {
                if (resultCode == 1001) {
                    activity.mMobileNetworksInfo.setWebviewInfo(2, 1);
                } else {
                    // The background download flag from GMFeatureInfo is only recorded on success
                    // with a result code other than 1001.
                    boolean isProfileBackgroundDownload = GMFeatureInfo.getInstance().isProfileBackgroundDownload();
                    activity.mMobileNetworksInfo.setProfileBackgroundDownload(isProfileBackgroundDownload);
                    activity.mMobileNetworksInfo.setWebviewInfo(1, 1);
                }
            } else {
                activity.mMobileNetworksInfo.setWebviewInfo(4, 1);
            }

            activity.checkLaunchNetworkSubscriptionActivity();
        }

        /**
         * Returns true, after letting the activity show its profile-not-found handling, only for
         * reasons 109 and 118; the caller then stops handling the download failure.
         */
        protected boolean isShowedProfileNotFound(int reason) {
        	EsimLog.dw(TAG, "isShowProfileNotFound() - reason : " + reason);

            if (reason == 109
            		|| reason == 118) {
                activity.isShowedProfileNotFound();
                return true;
            }
            return false;
        }

        /**
         * Handles the end of a profile download: on success stores the profile id and continues
         * the flow, on failure picks between a fallback step, the invalid-code popup and the error
         * screen.
         */
        protected void handleProfileDownloadedResponse(final SetupWizardMobileNetworkSetupActivity activity, Bundle args) {
            String result = args.getString("result");

            EsimLog.iw(TAG, "handleProfileDownloadedResponse() - result : " + result);

            // reset the QR code result flag
            activity.isResultFromQRCodeResponse = false;

            // The result compare ignores case, so "SUCCESS" and "success" are both taken as
            // success.
            if ("success".equalsIgnoreCase(result)) {
                String profileId = args.getString("profileId");

                // A success reply without a profileId is treated as an error with code -1, since
                // later steps need the id.
                if(profileId != null) {
                    EsimLog.dw(TAG, "handleProfileDownloadedResponse() - profileId : " 
                            + eSIMUtil.convertLog(profileId));
                    activity.mMobileNetworksInfo.setProfileId(profileId);
                    activity.checkFlowAfterProfileDownload();
                } else {
                    EsimLog.dw(TAG, "handleProfileDownloadedResponse() - profileId is NULL!");
                    activity.mErrorCode = -1;
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                    activity.runScenarioFlow();
                }
            } else {
                // The failure reason comes as a decimal string in the Bundle and is parsed to an
                // int here.
                int reason = Integer.parseInt(args.getString("reason"));
                EsimLog.dw(TAG, "handleProfileDownloadedResponse() - profile download failed, reason : " + reason);

                // While searching the SM-DP+ server, an offline-only setup stops here for reasons
                // 109 and 118 and lets other reasons fall through to the error handling below; a
                // setup that can go online moves on to online subscription when ODA is supported,
                // or to activation method selection, without recording an error code.
                if (activity.mMobileNetworksInfo.getUIStep() == UIStep.UI_SEARCH_PROFILE_SM_DP_SERVER) {
                    EsimLog.d(TAG, "handleProfileDownloadedResponse() - UI Search profile SM-DP+ server");
                    if (activity.mMobileNetworksInfo.isOnlySupportOffline()) {
                        if (isShowedProfileNotFound(reason)) {
                            return;
                        }
                    } else {
                        if (activity.mMobileNetworksInfo.getODASupport()) {
                            activity.mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION);
                        } else {
                            activity.mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
                        }
                        activity.runScenarioFlow();
                        return;
                    }
                }
                
                // The error code text is just the decimal reason, for example 114 gives "114".
                activity.mErrorCode = reason;
                activity.mErrorCodeText = Integer.toString(activity.mErrorCode);
                // Reasons 111, 112 and 113 show the invalid code popup instead of the error
                // screen, and leave the UI step unchanged; the retry happens later through
                // InvalidConfirmationCodeOkHandler.
                if (reason == 113
                		|| reason == 112
                		|| reason == 111) {
                    // Any popup still open is dismissed first, so at most one invalid-code popup
                    // stays on screen.
                    if (mInvalidConfirmationCodeDialog != null) {
                        mInvalidConfirmationCodeDialog.dismiss();
                    }

                    mInvalidConfirmationCodeDialog = SetupWizardMobileNetworkDialog.showInvalidCodePopup(activity);
                    mInvalidConfirmationCodeOkHandler = new InvalidConfirmationCodeOkHandler(activity);
                    mInvalidConfirmationCodeDialog.setOkHandler(mInvalidConfirmationCodeOkHandler);
                } else {
                    // Reason 114 hides the retry button and replaces the stored code with -1,
                    // while mErrorCodeText keeps "114" set above.
                    if (reason == 114) {
                        activity.mShowRetryButton = false;
                        activity.mErrorCode = -1;
                    }
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                    activity.runScenarioFlow();
                }
            }
        }
        
        /**
         * Applies the service status entry that matches the current profile: reports the
         * one-number state to the watch, decides mIsActivationCompleted and mIsNeedToModemOn, and
         * then completes setup or asks for the profile to be enabled.
         */
        protected void handleCheckServiceData(CheckServiceData checkServiceData) {
            String subscriptionResult = checkServiceData.getSubscriptionStatus();
            String serviceStatus = checkServiceData.getServiceStatus();
            boolean callForkingStatus = "SUPPORT".equalsIgnoreCase(checkServiceData.getCallForkStatus());

            EsimLog.dw(TAG, "handleCheckServiceData() - subscriptionStatus : " + subscriptionResult
                    + ", serviceStatus : " + serviceStatus + ", callForkingStatus : " + callForkingStatus);

            // The modem-on flag starts true here and only the branches below that clear it turn it
            // off.
            activity.mIsNeedToModemOn = true;

            // The call forking status is sent only when the number is already subscribed and
            // activated; any other combination sends false.
            if ("ALREADY_SUBSCRIBED".equals(subscriptionResult)) {
                if ("ACTIVATED".equalsIgnoreCase(serviceStatus)) {
                    activity.mIsActivationCompleted = true;
                    eSIMUtil.sendOneNumberStateToGear(activity.mDeviceID, activity.mMobileNetworksInfo.getProfileId(), callForkingStatus);
                } else {
                    eSIMUtil.sendOneNumberStateToGear(activity.mDeviceID, activity.mMobileNetworksInfo.getProfileId(), false);
                }
            } else {
                eSIMUtil.sendOneNumberStateToGear(activity.mDeviceID, activity.mMobileNetworksInfo.getProfileId(), false);
                // When not yet subscribed, activation still counts as completed for an operator
                // name that isKTOperatorCarrier accepts.
                if (EsimOperatorUtil.getInstance().isKTOperatorCarrier(activity.mMobileNetworksInfo.getOperatorName())) {
                    activity.mIsActivationCompleted = true;
                }
            }
            
            // These feature flags from GMFeatureInfo pick whether setup ends now, waits for a
            // profile enable, or leaves the modem off.
            boolean profileNoEnabled = GMFeatureInfo.getInstance().isNoEnabled();
            boolean profileEnableWhenActivated = GMFeatureInfo.getInstance().isEnableWhenActivated();
            boolean oneNumberOnly = GMFeatureInfo.getInstance().isOneNumberOnly();

            // For a reused profile, a subscribed and activated service either completes at once or
            // first enables the profile; any other status completes setup, possibly with the modem
            // left off.
            if (activity.mMobileNetworksInfo.isReusedProfile()) {
                EsimLog.dw(TAG, "handleCheckServiceData() - profile re-use case");
                if ("ALREADY_SUBSCRIBED".equals(subscriptionResult)
                        && "ACTIVATED".equalsIgnoreCase(serviceStatus)) {
                    boolean noReboot = eSIMUtil.isSupportNoRebootEnableProfile(activity.mDeviceID);
                    boolean profileDisableWhenDeactivated = GMFeatureInfo.getInstance().isDisableWhenDeactivated();
                    EsimLog.dw(TAG, "handleCheckServiceData() - no_reboot : " + noReboot
                            + ", disableWhenDeactivated : " + profileDisableWhenDeactivated);
                    // When the profile is disabled on deactivation and can be enabled without a
                    // reboot, setup completes without sending an enable request.
                    if (profileDisableWhenDeactivated && noReboot) {
                        activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
                        activity.runScenarioFlow();
                    } else {
                        // send enable profile request to GM if the profile is not enabled yet
                        ProfileInfo profile = eSIMUtil.getProfile(activity.getContext(), activity.mMobileNetworksInfo.getProfileId());
                        // The enable request is sent only for a known profile that is still
                        // disabled, and the step is left unchanged, so completion waits for a
                        // later message; a missing or already enabled profile completes at once.
                        if (profile != null && !profile.isEnabled()) {
                            EsimLog.dw(TAG, "handleCheckServiceData() - send enable about profile re-use case");
                            eSIMUtil.sendEnableProfileRequest(activity.mDeviceID, activity.mMobileNetworksInfo.getProfileId() , "oobe".equals(activity.mFrom));
                        } else {
                            activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
                            activity.runScenarioFlow();
                        }
                    }
                } else {
                    // For example, with isNoEnabled and isEnableWhenActivated both true the modem
                    // stays off even though setup completes.
                    if ((profileNoEnabled && profileEnableWhenActivated) || (oneNumberOnly && callForkingStatus)) {
                        activity.mIsNeedToModemOn = false;
                    }
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
                    activity.runScenarioFlow();
                }
            } else {
                // For a newly downloaded profile the split-download support of the device decides
                // whether this handler may still enable the profile.
                boolean splitDownload = eSIMUtil.isSupportSplitDownload(activity.mDeviceID);
                EsimLog.dw(TAG, "handleCheckServiceData() - split_download : " + splitDownload);
                // With split download but neither isNoEnabled nor one-number-only with call
                // forking, this method changes no step and does not rerun the flow.
                if (splitDownload) {
                    if (profileNoEnabled || (oneNumberOnly && callForkingStatus)) {
                        // Only a subscribed and activated service triggers the enable request;
                        // otherwise setup completes with the modem left off.
                        if ("ALREADY_SUBSCRIBED".equals(subscriptionResult)
                                && "ACTIVATED".equalsIgnoreCase(serviceStatus)) {
                            // send enable profile request to GM
                            EsimLog.dw(TAG, "handleCheckServiceData() - decide to enable profile");
                            eSIMUtil.sendEnableProfileRequest(activity.mDeviceID, activity.mMobileNetworksInfo.getProfileId() , "oobe".equals(activity.mFrom));
                        } else {
                            activity.mIsNeedToModemOn = false;
                            activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
                            activity.runScenarioFlow();
                        }
                    }
                } else {
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
                    activity.runScenarioFlow();
                }
            }
        }

        /**
         * Handles a check service status notification: result code 1000 applies the status entry
         * for the current profile, 1001 and 1003 record web view info, and failures go to the web
         * view path or the error screen.
         */
        protected void handleServiceStatusInfo(Bundle args) {
            String result = args.getString("result");
            int resultCode = args.getInt("result_code");

            EsimLog.iw(TAG, "handleServiceStatusInfo() - result : " + result + ", resultCode : " + resultCode);

            if ("SUCCESS".equalsIgnoreCase(result)) {
                // Code 1000 scans the list for the entry whose secondary device ICCID equals the
                // stored profile id, ignoring case; if no entry matches, nothing else happens.
                if (resultCode == 1000) {
                    ArrayList<CheckServiceData> list = args.getParcelableArrayList("check_service_data");
                    if(list != null && list.size() > 0) {
                        String profileId = activity.mMobileNetworksInfo.getProfileId();
                        CheckServiceData checkServiceData = null;
                        for (CheckServiceData data : list) {
                            if (data.getSecondaryDeviceIccid().equalsIgnoreCase(profileId)) {
                                checkServiceData = data;
                                break;
                            }
                        }

                        if (checkServiceData != null) {
                            handleCheckServiceData(checkServiceData);
                        }
                    }
                } else if (resultCode == 1001) {
                    // Codes 1001 and 1003 store the web view data, mark the web view wait as done
                    // and record (2, 2) or (1, 2) before the launch check.
                    eSIMUtil.setWebviewData(args, activity.mMobileNetworksInfo);
                    activity.mMobileNetworksInfo.setWebviewInfo(2, 2);
                    activity.doneWaitTimetoWebview = true;
                    activity.checkLaunchNetworkSubscriptionActivity();
                } else if (resultCode == 1003) {
                    eSIMUtil.setWebviewData(args, activity.mMobileNetworksInfo);
                    activity.mMobileNetworksInfo.setWebviewInfo(1, 2);
                    activity.doneWaitTimetoWebview = true;
                    activity.checkLaunchNetworkSubscriptionActivity();
                }
            } else {
                // A failure with code 1003 or 2003 goes through handleWebviewInfo, which sees a
                // result that is not "SUCCESS" and so records (4, 1).
                if (resultCode == 1003
                        || resultCode == 2003) {
                    activity.doneWaitTimetoWebview = true;
                    handleWebviewInfo(args);
                } else {
                    // Any other failure shows the error screen with the result code, for example
                    // 4000 gives mErrorCode 4000 and text "4000".
                    activity.mErrorCode = resultCode;
                    activity.mErrorCodeText = Integer.toString(activity.mErrorCode);
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                    activity.runScenarioFlow();
                }
            }
        }
        
        /**
         * Handles the request to allow a profile download: stores the carrier, then either allows
         * it at once or maps extraRequestType to the PPR and CC requirements before the confirm
         * step.
         */
        protected void handleProfileInfoAllowRequest(Bundle args) {
            String carrier  = args.getString("carrier");
            int extraRequestType = 0;
            // A missing carrier is stored as an empty string, so later reads of the carrier name
            // see "" instead of null.
            if (carrier != null) {
                activity.mMobileNetworksInfo.setCarrierName(carrier);
            } else {
                activity.mMobileNetworksInfo.setCarrierName("");
            }
            // When the operator is Korean the request is allowed right away and the wizard goes
            // straight to the download step, skipping the PPR and CC mapping and the confirm
            // screen.
            if(EsimOperatorUtil.getInstance().isOperatorKorea(activity.getContext(), activity.mDeviceID)) {
                EsimLog.dw(TAG, "handleProfileInfoAllowRequest() - Operator is Korea.");
                eSIMUtil.sendProfileAllowResponse(activity.mDeviceID, "allow", null, "oobe".equals(activity.mFrom));
                activity.mMobileNetworksInfo.setUIStep(UIStep.UI_DOWNLOAD_PROFILE);
            } else {
                String extraRequestTypeText  = args.getString("extraRequestType");
                try {
                    // A null or non-numeric extraRequestType makes parseInt throw
                    // NumberFormatException, which the catch below turns into the error screen
                    // with code -1.
                    extraRequestType = Integer.parseInt(extraRequestTypeText);
                    EsimLog.dw(TAG, "handleProfileInfoAllowRequest() - carrier : " + carrier
                            + " / extraRequestType : " + extraRequestType
                            + " / PprRequireType : " + activity.mMobileNetworksInfo.getPprRequireType()
                            + " / CcRequireType : " + activity.mMobileNetworksInfo.getCcRequireType());
                    // Each listed code sets both the PPR and the CC requirement; a code not
                    // listed, such as 9, keeps the earlier values and still moves to the confirm
                    // step.
                    switch(extraRequestType) {
                        //none PPR, none CC
                        case 0:
                            activity.mMobileNetworksInfo.setPprRequireType(PprType.NONE);
                            activity.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
                            break;
                        //PPR1, none CC
                        case 3:
                            activity.mMobileNetworksInfo.setPprRequireType(PprType.PPR1_ONLY);
                            activity.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
                            break;
                        //PPR2, none CC
                        case 4:
                            activity.mMobileNetworksInfo.setPprRequireType(PprType.PPR2_ONLY);
                            activity.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
                            break;
                        //both PPR, none CC
                        case 7:
                            activity.mMobileNetworksInfo.setPprRequireType(PprType.BOTH);
                            activity.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
                            break;
                        //none PPR, CC
                        case 2:
                            activity.mMobileNetworksInfo.setPprRequireType(PprType.NONE);
                            activity.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.REQUIRED);
                            break;
                        //PPR1, CC
                        case 5:
                            activity.mMobileNetworksInfo.setPprRequireType(PprType.PPR1_ONLY);
                            activity.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.REQUIRED);
                            break;
                        //PPR2, CC
                        case 6:
                            activity.mMobileNetworksInfo.setPprRequireType(PprType.PPR2_ONLY);
                            activity.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.REQUIRED);
                            break;
                        //both PPR, CC
                        case 8:
                            activity.mMobileNetworksInfo.setPprRequireType(PprType.BOTH);
                            activity.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.REQUIRED);
                            break;
                        //PPR1 not allowed message
                        case 1:
                            // Code 1 answers "pprnotallowed" and shows the exceptions screen with
                            // type -4; it returns early, so the confirm step is skipped and
                            // runScenarioFlow runs only once.
                            activity.mMobileNetworksInfo.setPprRequireType(PprType.NONE);
                            activity.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
                            eSIMUtil.sendProfileAllowResponse(activity.mDeviceID, "pprnotallowed", null, "oobe".equals(activity.mFrom));
                            activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_EXCEPTIONS);
                            activity.mMobileNetworksInfo.setExceptionsType(-4);
                            activity.runScenarioFlow();
                            return;
                        default:
                            break;
                    }
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_CONFIRM_DOWNLOAD_PROFILE);
                } catch (NumberFormatException nfe) {
                    // Reached for a null or non-numeric extraRequestType; the error screen shows
                    // code -1.
                    EsimLog.dw(TAG, "handleProfileInfoAllowRequest() - wrong extraRequestType : " + extraRequestTypeText
                            + " / carrier : " + carrier);
                    Log.e(TAG,"Exception : "+ nfe.toString());                                    
                    activity.mErrorCode = -1;
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                }
            }

            // One call serves the Korean path, every mapped code and the parse failure path.
            activity.runScenarioFlow();
        }

        /**
         * Moves the wizard one step on after a profile enable reply: download goes to setup
         * services and setup services goes to completed; any other step stays as it is, but the
         * flow is still rerun.
         */
        protected void handleProfileEnableRes() {
            UIStep uiStep = activity.mMobileNetworksInfo.getUIStep();
            EsimLog.dw(TAG, "handleProfileEnableRes() - curUIStep : " + uiStep);
            if (uiStep == UIStep.UI_DOWNLOAD_PROFILE) {
                activity.mMobileNetworksInfo.setUIStep(UIStep.UI_SET_UP_SERVICES);
            } else if (uiStep == UIStep.UI_SET_UP_SERVICES) {
                activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
            }
            activity.runScenarioFlow();
        }

        /**
         * Shows the error screen for a failed service status check, using the codes sent in the
         * Bundle.
         */
        protected void handleMessageCheckServiceStatusFailed(Bundle args) {
            String resultCode = args.getString("result_code");
            String esErrCode = args.getString("es_err_code");
            String hiddenRetry = args.getString("hidden_retry");
            // Only a hidden_retry value of "true", in any case, hides the retry button; a missing
            // value keeps it shown.
            boolean isHiddenRetry = "true".equalsIgnoreCase(hiddenRetry);

            EsimLog.dw(TAG, "handleMessageCheckServiceStatusFailed() - resultCode : " + resultCode
                    + ", esErrCode : " + esErrCode + ", hiddenRetry : " + isHiddenRetry);
            
            activity.mShowRetryButton = !isHiddenRetry;
            // The URL is cleared so the error screen does not reuse an earlier web view address.
            activity.mMobileNetworksInfo.setUrl(null);
            // The result code arrives as a string and is parsed; the displayed text comes from
            // getShowErrorCode, which also gets the ES error code.
            activity.mErrorCode = Integer.parseInt(resultCode);
            activity.mErrorCodeText = activity.getShowErrorCode(resultCode, esErrCode);
            activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
            activity.runScenarioFlow();
        }

        /**
         * Asks the user to turn on mobile data: OK opens the wireless settings screen with request
         * code 2002, and cancel shows the error screen.
         */
        protected void showTurnOnMobileDataDialog(Context context) {
            // The dialog is created and its listeners set here; nothing in this method calls show
            // on it.
            final CommonDialog commonDialog = new CommonDialog(context, 0, 0, 3);
            commonDialog.createDialog();
            commonDialog.setTextToOkBtn(context.getResources().getString(R.string.sim_change_tip_button));
            commonDialog.setMessage(context.getResources().getString(R.string.turn_on_mobile_data_title));
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request code 2002 lets the activity tell this settings result apart from
                    // others in its onActivityResult.
                    activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 2002);
                    commonDialog.dismiss();
                }
            });
            commonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                    activity.runScenarioFlow();
                    commonDialog.cancel();
                }
            });
        }
        
        @Override
        public void handleMessage(final Message msg) {
            // The activity is fetched once per message and kept in the field the helpers read; if
            // it has been collected the message is ignored.
            activity = mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "MobileNetworkSetupHandler() - activity is null.");
                return;
            }

            Bundle data = msg.getData();
            EsimLog.dw(TAG,"MobileNetworkSetupHandler() - " + msg.what);
            switch (msg.what) {
                // esim manager connected
                case 6100:
                    // Marks the manager as connected before rerunning the flow, so the next step
                    // can depend on that flag.
                    activity.mEsimManagerConnected = true;
                    activity.runScenarioFlow();
                    break;
                // optimized operator info
                case 6101:
                    handleOperatorInfo(data);
                    break;
                // OTP request for MSISDN
                case 7800:
                    // Only a SUCCESS result, in any case, opens the SMS OTP screen; other results
                    // are logged and otherwise ignored.
                    String result = data.getString("result", null);
                    String resultCode = data.getString("result_code", null);
                    String subscriptionType = data.getString("subscriptionType",null);
                    EsimLog.d(TAG, "MESSAGE_REQUEST_OPT_MSISDN() - result " + result +
                            "  resultCode : " + resultCode);
                    if("SUCCESS".equalsIgnoreCase(result)){
                        ActivityLauncher.launchAuthenticationSmsOtpActivity(activity.getContext(),
                                activity.mDeviceID, activity.mFrom,
                                activity.mMobileNetworksInfo, subscriptionType);
                    }
                    break;
                // profile download response
                case 6111:
                    // The receive flag tells the later 6138 timeout that a reply came; for
                    // offline-only setup the pending 6140 timeout is also removed so it cannot
                    // fire afterwards.
                    activity.mDataReceiveFlag = true;
                    if (activity.mMobileNetworksInfo.isOnlySupportOffline()){
                        removeMessages(6140);
                    }
                    handleProfileDownloadedResponse(activity, data);
                    break;
                // profile download progress
                case 6151:
                case 6154:
                    // Both progress messages carry the progress as an int under "result" and are
                    // handled the same way.
                    int progress = data.getInt("result");
                    activity.setDownloadProgress(progress);
                    break;
                // subscription success
                case 6136:
                    // The web view timer started after the subscription request is stopped first,
                    // then the profile ICCID is read for the set-up-services step.
                    activity.stopWebviewTimer();
                    activity.mMobileNetworksInfo.setProfileId(eSIMUtil.getProfileICCID(activity.mDeviceID));
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_SET_UP_SERVICES);
                    activity.runScenarioFlow();
                    break;
                // subscription failed
                case 6104:
                    activity.handleMessageSubscriptionFailed(activity, msg.getData());
                    break;
                // webview info
                case 6103:
                    handleWebviewInfo(data);
                    break;
                // download the profile with data from ES
                case 6102:
                    activity.stopWebviewTimer();
                    // The activation way is recorded as 3 before a download is requested with the
                    // "data_from_ES" type and no extra data.
                    activity.mMobileNetworksInfo.setEsimActivationWay(3);
                    eSIMUtil.sendProfileDownload(activity.mDeviceID, "data_from_ES", null);
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
                    activity.runScenarioFlow();
                    break;
                // profile info allow request
                case 6118:
                    // Like the download response, this reply marks data as received and cancels
                    // the offline timeout for offline-only setup.
                    activity.mDataReceiveFlag = true;
                    if (activity.mMobileNetworksInfo.isOnlySupportOffline()){
                        removeMessages(6140);
                    }
                    handleProfileInfoAllowRequest(msg.getData());
                    break;
                // profile enable response
                case 6106:
                    handleProfileEnableRes();
                    break;
                // setup suspended, move to the manage screen
                case 6132:
                    // Both flags are set before finish so the activity can tell this planned exit
                    // from others while it is destroyed.
                    activity.mIsExpectedDestroy = true;
                    activity.mMoveToManageScreen = true;
                    ActivityLauncher.launchManageMobileNetworkActivity(activity.getContext(), activity.mDeviceID,"oobe");
                    activity.getActivity().finish();
                    break;
                // battery level
                case 6131:
                    int level = data.getInt("gear_battery_level");
                    activity.handleBatteryLevel(level);
                    break;
                // check mobile data connection
                case 6139:
                    // The dialog is only offered when eSIMUtil finds no mobile data connection;
                    // otherwise the message does nothing.
                    if (!eSIMUtil.checkMobileDataConnection(activity.getContext())) {
                        showTurnOnMobileDataDialog(activity.getContext());
                    }
                    break;
                // call forking supported
                case 6133:
                    // A supported call forking reply completes setup directly, marking activation
                    // as completed.
                    activity.mIsActivationCompleted = true;
                    activity.mMobileNetworksInfo.setCallForkingStatus(true);
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
                    activity.runScenarioFlow();
                    break;
                // ES address request
                case 6146:
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_ES_DISCLAIMER);
                    // A successful ES address request also resets the subscription type to 0,
                    // which the failed request does not do.
                    activity.mMobileNetworksInfo.setSubscriptionType(0);
                    activity.runScenarioFlow();
                    break;
                // ES address request failed
                case 6147:
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_ES_DISCLAIMER);
                    activity.runScenarioFlow();
                    break;
                // check status notify
                case 6105:
                    handleServiceStatusInfo(msg.getData());
                    break;
                // call forking unsupported
                case 6149:
                    // An unsupported call forking reply also completes setup, but leaves
                    // mIsActivationCompleted unchanged.
                    activity.mMobileNetworksInfo.setCallForkingStatus(false);
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
                    activity.runScenarioFlow();
                    break;
                // check status notify failed
                case 6134:
                    handleMessageCheckServiceStatusFailed(msg.getData());
                    break;
                // offline download request timeout
                case 6140:
                    // The activity decides what the offline download timeout does; this message is
                    // removed early when a 6111 or 6118 reply arrives first.
                    activity.offlineProfileDownloadRequestTimeout();
                    break;
                // profile download timeout
                case 6138: {
                    // A reply seen since the flag was last cleared cancels the timeout; otherwise
                    // the error screen shows code -1.
                    if(activity.mDataReceiveFlag) {
                        EsimLog.d(TAG, "No time-out.");
                    } else {
                        EsimLog.d(TAG, "time-out. ");
                        activity.mErrorCode =  -1;
                        activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                        activity.runScenarioFlow();
                    }
                    break;
                }
                // one number only auto activation
                case 6145: {
                    // The call forking status from SGC is sent to the watch before activation is
                    // marked completed, with the modem set to turn on.
                    activity.sendOneNumberState(activity.mMobileNetworksInfo.getCallForkingStatusFromSGC());
                    activity.mIsNeedToModemOn = true;
                    activity.mIsActivationCompleted = true;
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
                    activity.runScenarioFlow();
                    break;
                }
            }
        }
    }
}
