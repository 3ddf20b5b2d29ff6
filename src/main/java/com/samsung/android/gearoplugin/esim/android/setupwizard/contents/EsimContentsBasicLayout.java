/*
 * Fills an eSIM setup-wizard content view with up to four text lines and an optional PPR checkbox,
 * chosen by the current UIStep and the values in a Bundle. replaceContentsInUiStep hides the
 * optional views and clears three description fields. A per-step helper then fills those fields,
 * and setTextContents shows each non-null line and hides the rest. Error screens that need a
 * tappable more-info link keep a SpannableStringBuilder in a field and set desc3String to the
 * "Spannable" marker, so setTextContents shows that span plus an issue-code line.
 * setUiEventListener must be called before error steps or PPR checkbox changes, because the
 * listener is used without a null check.
 */
package com.samsung.android.gearoplugin.esim.android.setupwizard.contents;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.BidiFormatter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CheckboxWithSingleTextLayout;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.ESIMLoggingUtils;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.PprType;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkDialog;
import com.samsung.android.gearoplugin.esim.utils.EsimOperatorUtil;

/**
 * Content view driven by step changes: the wizard pushes each UIStep in through
 * replaceContentsInUiStep, and the view reports user actions back through the UiEventListener.
 */
public class EsimContentsBasicLayout extends LinearLayout implements EsimContents {

    private static final String TAG = EsimContentsBasicLayout.class.getSimpleName();
    /**
     * desc1Txt and desc2Txt show plain strings. desc3Txt shows either a plain string or the
     * clickable error-info span. desc4Txt is only shown with the span, to print the issue code.
     */
    private TextView desc1Txt;
    private TextView desc2Txt;
    private TextView desc3Txt;
    private TextView desc4Txt;

    private CheckboxWithSingleTextLayout mPPRCheckboxLayout;

    /**
     * The step helpers write these three fields, and setTextContents reads them. They are cleared
     * at the start of every step, so a line left null is hidden.
     */
    private String desc1String;
    private String desc2String;
    private String desc3String;
    /**
     * Set only by showMobileNetworkIssue and read later in setTextContents. It is not reset
     * between steps, so desc4Txt shows the code from the most recent error screen.
     */
    private int networkIssueCode;
    private Context mContext;
    private EsimContents.UiEventListener uiEventListener;

    /**
     * Holds the clickable error-info text built by setErrorInfoText. It is read only when
     * desc3String equals the "Spannable" marker. Like networkIssueCode, it keeps its last value
     * across steps.
     */
    private SpannableStringBuilder spannableStringBuilder;

    /**
     * All three constructors run the same inflation and lookups, so the view works the same
     * whether it is created in code or from XML.
     */
    public EsimContentsBasicLayout(Context context){
        super(context);
        initView(context);
    }

    public EsimContentsBasicLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public EsimContentsBasicLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this LinearLayout as the parent, then caches the child views. The
     * cached views and mContext must exist before any replaceContentsInUiStep call, because that
     * method touches them right away.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.esim_setupwizard_contents_basic, this);

        desc1Txt = findViewById(R.id.txt_delta_desc1);
        desc2Txt = findViewById(R.id.txt_delta_desc2);
        desc3Txt = findViewById(R.id.txt_delta_desc3);
        desc4Txt = findViewById(R.id.txt_delta_desc4);
        mPPRCheckboxLayout = findViewById(R.id.ppr_info_checkbox_layout);
    }

    @Override
    public void replaceContentsToDelta(String param) {

    }

    @Override
    public void replaceContentsInUiStep(UIStep uiStep, Bundle bundle) {
        EsimLog.d(TAG, "replaceContentsInUiStep > " + uiStep);

        // Starts each step from a known state: the optional views are hidden and the three strings
        // are cleared. Without this, text or the PPR checkbox from an earlier step would stay
        // visible when the new step sets fewer lines. desc1Txt and desc2Txt are not hidden here,
        // because setTextContents decides their visibility.
        desc3Txt.setVisibility(View.GONE);
        desc4Txt.setVisibility(View.GONE);
        mPPRCheckboxLayout.setVisibility(View.GONE);

        desc1String = null;
        desc2String = null;
        desc3String = null;

        // Steps that need per-call data read it from the bundle. When the bundle is null, the step
        // only logs, all strings stay null, and setTextContents hides every description line.
        switch (uiStep) {
            case UI_CHECK_PRECONDITION:
            case UI_CHECK_LOOK_UP_SERVER:
                desc1String = getResources().getString(R.string.mobile_networks_search_desc);
                desc2String = getResources().getString(R.string.mobile_networks_search_info);
                break;
            case UI_SEARCH_PROFILE_SM_DP_SERVER:
                if (bundle != null){
                    EsimLog.d(TAG, "UI Search profile SM-DP+ server");
                    showSearchProfileSMDPServer(bundle);
                }else{
                    EsimLog.e(TAG, "replaceContentsInUiStep() - UI_SEARCH_PROFILE_SM_DP_SERVER : bundle is null");
                }
                break;
            case UI_PREPARE_DOWNLOAD_PROFILE:
                desc1String = getResources().getString(R.string.mobile_networks_prepare_profile_download_desc);
                break;
            case UI_CONFIRM_DOWNLOAD_PROFILE:
                if(bundle != null) {
                    showConfirmProfileDownload(bundle);
                }else{
                    EsimLog.e(TAG, "replaceContentsInUiStep() - UI_CONFIRM_DOWNLOAD_PROFILE : bundle is null");
                }
                break;
            case UI_DOWNLOAD_PROFILE:
                desc1String = getResources().getString(R.string.mobile_networks_profile_download_desc);
                break;
            case UI_MOBILE_NETWORKS_STEP_COMPLETED:
                if(bundle != null) {
                    showMobileNetworksStepCompleted(bundle);
                }else{
                    EsimLog.e(TAG, "replaceContentsInUiStep() - UI_MOBILE_NETWORKS_STEP_COMPLETED : bundle is null");
                }
                break;
            case UI_SET_UP_SERVICES:
                desc1String = getResources().getString(R.string.mobile_networks_set_up_service_desc);
                break;
            case UI_MOBILE_NETWORKS_PROFILE_DOWNLOAD_TIMEOUT:
                if(bundle != null) {
                    desc1String = getResources().getString(R.string.mobile_networks_search_desc);
                    desc2String = getResources().getString(R.string.mobile_networks_search_info);
                    // The timeout text is a plain string, not the "Spannable" marker, so
                    // setTextContents puts it in desc3Txt as is and leaves desc4Txt hidden.
                    desc3String = bundle.getString("timeout_txt");
                }else{
                    EsimLog.e(TAG, "replaceContentsInUiStep() - UI_MOBILE_NETWORKS_PROFILE_DOWNLOAD_TIMEOUT : bundle is null");
                }
                break;
            case UI_FOTA_UPDATE_REQUIRED:
                desc1String = getResources().getString(R.string.mobile_service_cant_setup_watchsoftware_desc);
                desc2String = getResources().getString(R.string.mobile_service_cant_setup_watchsoftware_post_oobe_desc);
                break;
            case UI_MOBILE_NETWORKS_ERROR:
            case UI_MOBILE_NETWORKS_EXCEPTIONS:
                if (bundle != null) {
                    showMobileNetworkIssue(bundle);
                } else {
                    EsimLog.e(TAG, "replaceContentsInUiStep() - UI_MOBILE_NETWORKS_EXCEPTIONS : bundle is null");
                }
                break;

            case UI_MOBILE_NETWORKS_BT_DISCONNECTED:
                desc1String = getResources().getString(R.string.esim_bt_disconnected_desc);
                break;
            // Steps not listed leave all three strings null, so the call below hides every
            // description line.
            default:
                break;
        }
        // Runs for every step, including failed bundle checks and the default case. It is the only
        // place the description views get their text and visibility.
        setTextContents(desc1String, desc2String, desc3String);
    }

    /**
     * A missing "isOnlySupportOffline" key reads as false, so the offline third line is added only
     * when the bundle sets it to true.
     */
    private void showSearchProfileSMDPServer(Bundle bundle){
        boolean isOnlySupportOffline = bundle.getBoolean("isOnlySupportOffline");
        String operatorName = bundle.getString("operatorName");

        desc1String = getResources().getString(R.string.mobile_networks_search_desc);
        desc2String = getResources().getString(R.string.mobile_networks_search_info);
        if(isOnlySupportOffline){
            EsimLog.dw(TAG, "Only offline case so changing the description accordingly.");
            // operatorName is passed as a format argument to the resource string. A missing key
            // gives null here, and the resource formatting decides how that appears.
            desc3String = getResources().getString(R.string.mobile_networks_offline_search_desc, operatorName);
        }
    }

    /**
     * Builds the download-confirmation text. desc1String always gets a value. desc2String gets a
     * value only when the flow came from settings on a device without hot swap, and the operator
     * check below can clear it again. The PPR checkbox is shown only when the bundle names a PPR
     * type other than NONE.
     */
    private void showConfirmProfileDownload(Bundle bundle){
        PprType pprRequireType = PprType.NONE;
        String deviceID = bundle.getString("mDeviceID");
        String operatorName = bundle.getString("operatorName");
        String carrierName = bundle.getString("carrierName");
        String pprRequireTypeString = bundle.getString("getPprRequireTypeString");
        String from = bundle.getString("mFrom");

        // PprType.valueOf throws IllegalArgumentException for a string that matches no enum
        // constant. Only a missing key falls back to NONE.
        if (pprRequireTypeString != null) {
            pprRequireType = PprType.valueOf(pprRequireTypeString);
        }

        EsimLog.d(TAG, "showConfirmProfileDownload() - getPprRequireTypeString = " + pprRequireTypeString + ",operatorName = " + operatorName
                + ",carrierName" + "=" + carrierName + ",getPprRequireType =" + pprRequireType);

        if (TextUtils.isEmpty(carrierName)) {
            desc1String = getResources().getString(R.string.mobile_networks_confirm_profile_download_desc_without_carrier_name);
        } else {
            // An empty or null carrierName selects the variant without a name placeholder.
            // Otherwise the name is filled into the format string.
            desc1String = String.format(getResources().getString(R.string.mobile_networks_confirm_profile_download_desc), carrierName);
        }

        // Putting the constant first avoids a NullPointerException when "mFrom" is missing. The
        // hot-swap check runs only for the settings flow.
        if ("setting".equals(from) && !eSIMUtil.isSupportHotSwap(deviceID)) {
            desc2String = getResources().getString(R.string.ready_to_download_non_hotswap);
        }

        // Verizon carriers get no second description
        if (EsimOperatorUtil.getInstance().isVerizonOperatorCarrier(operatorName)) {
            desc2String = null;
        }
        // For a PPR type other than NONE, the checkbox is shown with a clickable terms span.
        // LinkMovementMethod is needed so taps on the span reach its onClick instead of being
        // ignored by the text.
        if (!PprType.NONE.equals(pprRequireType)) {
            SpannableStringBuilder PPRText = setPPRText(carrierName, pprRequireType);

            mPPRCheckboxLayout.setVisibility(View.VISIBLE);
            mPPRCheckboxLayout.setEnabled(true);
            mPPRCheckboxLayout.setText(PPRText);
            mPPRCheckboxLayout.setMovementMethod(LinkMovementMethod.getInstance());
            // Forwards every check change to the listener with the current checked state. The
            // listener must already be set by the time the user taps.
            mPPRCheckboxLayout.setOnCheckedChangedListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    EsimLog.iw(TAG, "mPPRCheckbox::onCheckedChange() - isChecked = " + mPPRCheckboxLayout.isChecked());
                    uiEventListener.onCheckedChanged(mPPRCheckboxLayout, mPPRCheckboxLayout.isChecked());
                }
            });
        }
    }

    /**
     * Maps the bundle's "issueCode" to error texts. A missing key reads as 0 and falls to the
     * default branch. Branches that set desc3String to "Spannable" also build the clickable
     * more-info span, and setTextContents then shows the code in desc4Txt. The displayed issue
     * code is errorCodeText when non-empty, else the number: code 109 with no text gives "109".
     */
    private void showMobileNetworkIssue(Bundle bundle){
        String strErrorInfoDesc;
        String strErrorReference;
        String deviceID = bundle.getString("mDeviceID");
        String operatorName = bundle.getString("operatorName");
        String carrierName = bundle.getString("carrierName");
        // This asks the listener, so a listener must be set before any error step reaches this
        // view.
        boolean isResultFromQRCodeResponse = uiEventListener.isResultFromQRCodeResponse();
        String errorCodeText = bundle.getString("mErrorCodeText");
        networkIssueCode = bundle.getInt("issueCode");

        EsimLog.d(TAG, "showMobileNetworkExceptions() - mDeviceID = " + deviceID + ",operatorName = " + operatorName + ",carrierName"
                + "=" + carrierName + ",issueCode =" + networkIssueCode);
        switch (networkIssueCode) {
            case 103:
            case 118:
                // Code 103 always takes this branch. Code 118 takes it only for the one operator
                // name matched here, and otherwise falls into the 109 handling below.
                if (103 == networkIssueCode || TextUtils.equals("Deutsche Telekom", operatorName)) {
                    desc1String = getResources().getString(R.string.esim_profile_already_usedin_another_device_error_desc);
                    strErrorInfoDesc = getResources().getString(R.string.mobile_networks_more_info_device);
                    strErrorReference = getResources().getString(R.string.mobile_networks_more_info_desc3) + "\n"
                            + getResources().getString(R.string.mobile_networks_more_info_desc2, strErrorInfoDesc);
                    String issueCode = TextUtils.isEmpty(errorCodeText) ? Integer.toString(networkIssueCode) : errorCodeText;
                    spannableStringBuilder = setErrorInfoText(deviceID, issueCode, strErrorReference);
                    desc3String = "Spannable";
                    break;
                }
                // other operators are handled like code 109
            case 109:
                // The QR-code flag is read once and then cleared. A later error therefore shows
                // the invalid-profile text with the more-info link instead of the QR message
                // again.
                if (isResultFromQRCodeResponse) {
                    uiEventListener.setResultFromQRCodeResponse(false);
                    desc1String = getResources().getString(R.string.esim_qrcode_error_desc);
                    desc2String = getResources().getString(R.string.mobile_networks_more_info_desc3);
                } else {
                    desc1String = getResources().getString(R.string.esim_invalid_profile_or_no_profile_error_desc);
                    strErrorInfoDesc = getResources().getString(R.string.mobile_networks_more_info_device);
                    strErrorReference = getResources().getString(R.string.mobile_networks_more_info_desc3) + "\n"
                            + getResources().getString(R.string.mobile_networks_more_info_desc2, strErrorInfoDesc);
                    String issueCode = TextUtils.isEmpty(errorCodeText) ? Integer.toString(networkIssueCode) : errorCodeText;
                    spannableStringBuilder = setErrorInfoText(deviceID, issueCode, strErrorReference);
                    desc3String = "Spannable";
                }
                break;
            case 4002:
                desc1String = getResources().getString(R.string.mobile_network_error_vzw_not_available_desc);
                desc2String = getResources().getString(R.string.mobile_networks_more_info_desc);
                break;
            case 6000:
                desc1String = getResources().getString(R.string.esim_watch_already_signed_up_for_mobile_data_error_desc1);
                desc2String = getResources().getString(R.string.esim_watch_already_signed_up_for_mobile_data_error_desc2, carrierName);
                break;
            case 9876:
                desc1String = getResources().getString(R.string.mobile_networks_offline_profile_not_found_dialog_desc, operatorName);
                // The operator-specific text set just above is replaced by the generic text when
                // the operator and SIM carrier check fails.
                if (!EsimOperatorUtil.getInstance().isMatchedKoreanOperatorWithSIMCarrier(getContext(), deviceID)) {
                    desc1String = getResources().getString(R.string.mobile_networks_offline_profile_not_found_dialog_desc2);
                }
                break;
            case 117:
                // Unlike 109, code 117 shows the QR message whatever the flag says, and it clears
                // the flag as well.
                uiEventListener.setResultFromQRCodeResponse(false);
                desc1String = getResources().getString(R.string.esim_qrcode_error_desc);
                desc2String = getResources().getString(R.string.mobile_networks_more_info_desc3);
                break;
            case 114:
                desc1String = getResources().getString(R.string.esim_too_many_confirmation_code_error_desc);
                desc2String = getResources().getString(R.string.mobile_networks_more_info_desc3);
                break;
            case -6:
                desc1String = getResources().getString(R.string.esim_sprint_warning);
                break;
            case -5:
                desc1String = getResources().getString(R.string.esim2_error_text_voda_uk);
                break;
            case -1:
                // The operator name is wrapped with BidiFormatter so that a right-to-left name or
                // one with mixed direction does not reorder the text around it.
                desc1String = getResources().getString(R.string.esim2_phone_not_compatible,
                        BidiFormatter.getInstance().unicodeWrap(operatorName));
                String errorLink = getResources().getString(R.string.mobile_networks_more_info_device);
                String errorLinkText = getResources().getString(R.string.esim_mobile_service_not_available_error_desc2) +
                        "\n" + getResources().getString(R.string.mobile_networks_more_info_desc2, errorLink);
                String issueCode = TextUtils.isEmpty(errorCodeText) ? Integer.toString(networkIssueCode) : errorCodeText;
                spannableStringBuilder = setErrorInfoText(deviceID, issueCode, errorLinkText);
                desc3String = "Spannable";
                break;
            case -2:
                desc1String = getResources().getString(R.string.esim2_watch_not_supported_by_the_carrier, operatorName);
                break;
            case -3:
                desc1String = getResources().getString(R.string.esim_mobile_service_not_available_error_desc);
                desc2String = getResources().getString(R.string.esim_mobile_service_not_available_error_desc2);
                break;
            case -4:
                desc1String = getResources().getString(R.string.esim_watch_ppr_not_allowed,carrierName);
                break;
            // Any other code gets the generic error text. The variables declared in the -1 case
            // are reused here because switch cases share one scope. For 7400 no span is built, so
            // desc3String stays null and neither desc3Txt nor desc4Txt is shown.
            default:
                errorLink = getResources().getString(R.string.mobile_networks_more_info_device);
                errorLinkText = getResources().getString(R.string.mobile_networks_more_info_desc3) +
                        "\n" + getResources().getString(R.string.mobile_networks_more_info_desc2, errorLink);
                issueCode = TextUtils.isEmpty(errorCodeText) ? Integer.toString(networkIssueCode) : errorCodeText;
                desc1String = getResources().getString(R.string.mobile_network_error_desc);
                desc2String = null;
                if (7400 != networkIssueCode) {
                    spannableStringBuilder = setErrorInfoText(deviceID, issueCode, errorLinkText);
                    desc3String = "Spannable";
                }
                break;
        }
    }

    /**
     * Chooses the completion text. Phone scenario type 1 with a matching operator gets fixed
     * texts. Every other case gets activation-based texts and analytics events, after which error
     * codes 4010 and 4012 replace the second line. Missing int and boolean keys read as 0 and
     * false, which leads to the activation-delayed path.
     */
    private void showMobileNetworksStepCompleted(Bundle bundle){

        String carrierName = bundle.getString("carrierName");
        String operatorName = bundle.getString("operatorName");
        String deviceID = bundle.getString("mDeviceID");
        int phoneScenarioType = bundle.getInt("phoneScenarioType");
        int errorCode = bundle.getInt("mErrorCode");
        boolean isCallForkingEnabled = bundle.getBoolean("callForkingStatus");
        boolean isActivationCompleted = bundle.getBoolean("mIsActivationCompleted");

        EsimLog.d(TAG, "showMobileNetworksStepCompleted() - mDeviceID = " + deviceID + ",operatorName = " + operatorName + ",carrierName"
                + "=" + carrierName + ",phoneScenarioType =" + phoneScenarioType + ",mErrorCode" + "=" + errorCode + ",callForkingStatus="
                + isCallForkingEnabled + ",mIsActivationCompleted=" + isActivationCompleted);

        // AT&T and Verizon get their own texts for phone scenario type 1
        if (phoneScenarioType == 1
                && EsimOperatorUtil.getInstance().isATTOperatorCarrier(operatorName)) {
            EsimLog.dw(TAG,"showMobileNetworksStepCompleted() - AT&T carrier");
            desc1String = getResources().getString(R.string.mobile_networks_set_up_service_ATT_desc);
        } else if (phoneScenarioType == 1
                && EsimOperatorUtil.getInstance().isVerizonOperatorCarrier(operatorName)
                && !EsimOperatorUtil.getInstance().isVerizonSalescode(deviceID) && !EsimOperatorUtil.getInstance().isOperatorProfileAlreadyExist(deviceID,
                operatorName)) {
            EsimLog.dw(TAG, "showMobileNetworksStepCompleted() - Verizon carrier");
            desc1String = getResources().getString(R.string.mobile_networks_set_up_service_desc);
            desc2String = getResources().getString(R.string.mobile_networks_set_up_service_VZW_desc);
        } else {
            EsimLog.d(TAG, "showMobileNetworksStepCompleted() - mIsActivationCompleted : " + isActivationCompleted);

            // An empty carrier name falls back to the operator name, so the formatted welcome and
            // one-number texts and the analytics events still get a name.
            if (TextUtils.isEmpty(carrierName)) {
                carrierName = operatorName;
            }
            if (isActivationCompleted) {
                desc1String = getResources().getString(R.string.welcome_to_the_network, carrierName);
                desc2String = getResources().getString(R.string.mobile_network_no_one_number_desc);
                // Call forking replaces the second line set just above and sends its own event
                // before the activated event.
                if (isCallForkingEnabled) {
                    desc2String = getResources().getString(R.string.mobile_network_one_number_desc, carrierName);
                    ESIMLoggingUtils.sendSALogForOnenumberEnabled(carrierName);
                }
                ESIMLoggingUtils.sendSALogForActivated(carrierName);
            } else {
                desc1String = getResources().getString(R.string.mobile_networks_set_up_service_desc);
                desc2String = getResources().getString(R.string.mobile_network_activation_delayed_desc);
                ESIMLoggingUtils.sendSALogForDownloadCompleted(carrierName);
                ESIMLoggingUtils.sendSALogForActivationDelayed(carrierName);
            }
            // This check runs after the activation branch, so its text overrides the second line
            // chosen there. Other error codes leave that line as it was.
            if (errorCode == 4010) {
                EsimLog.dw(TAG,"This is the case when the profile is not prepared when user completes the Subscription process.");
                desc2String = getResources().getString(R.string.esim_profile_not_prepared_text);
                ESIMLoggingUtils.sendSALogForProfileNotReady();
            }
            else if (errorCode == 4012) {
                EsimLog.dw(TAG,"This is the case when the profile is postponed when user completes the Subscription process.");
                desc2String = getResources().getString(R.string.esim2_profile_not_prepared, operatorName);
            }
        }
    }

    // for PPR
    private SpannableStringBuilder setPPRText(String carrierName, PprType pprType) {
        // The terms text is inserted into the main description through a format argument. indexOf
        // then finds where it landed, so the span covers exactly the newline plus the terms text.
        // For example, if strTemp has 6 characters and lands at index 7, the span runs from 7 to
        // 13.
        String strTemp = '\n' + getResources().getString(R.string.mobile_networks_profile_download_ppr_tnc_desc);
        String strOriginDesc = getResources().getString(R.string.mobile_networks_profile_download_ppr_main_desc, strTemp);
        int from = strOriginDesc.indexOf(strTemp);
        int to = from + strTemp.length();
        SpannableStringBuilder PPRText = new SpannableStringBuilder(strOriginDesc);
        PPRText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                EsimLog.iw(TAG, "mPPRTermsAndCondition::onClick()");
                // A new dialog is built on each tap from the carrier name and PPR type captured
                // when the span was made. Its OK handler only dismisses it.
                CustomDialog mPPRDialog = SetupWizardMobileNetworkDialog.createPPRDialog(mContext, carrierName, pprType);
                mPPRDialog.setOkHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        mPPRDialog.dismiss();
                    }
                });
                mPPRDialog.show();
            }
        }, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return PPRText;
    }

    /**
     * Makes the part of strErrorInfoDesc that matches the device-info link text clickable. A tap
     * opens the error-info dialog with the device ID and code string captured here.
     */
    private SpannableStringBuilder setErrorInfoText(final String mDeviceID, final String mErrorCodeString, String strErrorInfoDesc) {
        String strDevice = getResources().getString(R.string.mobile_networks_more_info_device);
        int indexofDesSpanning = strErrorInfoDesc.indexOf(strDevice);
        // If the link text is not found as is, the start falls back to the position of '%' in the
        // unformatted desc2 template, where the link text would be placed. The span length is
        // still strDevice.length().
        if (indexofDesSpanning < 0) {
            indexofDesSpanning = getResources().getString(R.string.mobile_networks_more_info_desc2).indexOf("%");
        }
        EsimLog.dw(TAG,"initMoreInfoText() - mErrorInfoSpanText::index for DEVICE INFO: " + indexofDesSpanning);
        SpannableStringBuilder errorInfoSpanText = new SpannableStringBuilder(strErrorInfoDesc);
        errorInfoSpanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                EsimLog.dw(TAG,"showErrorInfoDialog >> mErrorCodeText : " + mErrorCodeString);
                SetupWizardMobileNetworkDialog.showErrorInfoDialog(mContext, mDeviceID, mErrorCodeString);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link colour with the normal text colour but keeps the
                // underline, so the link matches the surrounding text and still looks tappable.
                ds.setColor(getResources().getColor(R.color.esim_normal_text_color));
                ds.setUnderlineText(true);
            }
        }, indexofDesSpanning, indexofDesSpanning + strDevice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return errorInfoSpanText;
    }

    /**
     * Shows each non-null line and hides each null one. desc3 gets one of two display modes
     * depending on the "Spannable" marker.
     */
    private void setTextContents(String desc1, String desc2, String desc3){
        if (desc1 != null) {
            desc1Txt.setVisibility(View.VISIBLE);
            desc1Txt.setText(desc1);
        } else {
            desc1Txt.setVisibility(View.GONE);
        }

        if (desc2 != null) {
            desc2Txt.setVisibility(View.VISIBLE);
            desc2Txt.setText(desc2);
        } else {
            desc2Txt.setVisibility(View.GONE);
        }

        if (desc3 != null) {
            desc3Txt.setVisibility(View.VISIBLE);
            // In marker mode, the stored span is shown instead of the literal string. desc4Txt
            // shows networkIssueCode through the unknown-error-code format, even when the dialog
            // was given errorCodeText instead.
            if (TextUtils.equals(desc3String, "Spannable")) {
                desc4Txt.setVisibility(View.VISIBLE);
                // LinkMovementMethod sends taps to the ClickableSpan. setClickable(false) and
                // setLongClickable(false) keep the TextView itself from taking them. The autolink
                // mask is set before setText so that it applies to this text.
                desc3Txt.setMovementMethod(LinkMovementMethod.getInstance());
                desc3Txt.setAutoLinkMask(Linkify.WEB_URLS);
                desc3Txt.setClickable(false);
                desc3Txt.setLongClickable(false);
                desc3Txt.setLinksClickable(true);
                desc3Txt.setText(spannableStringBuilder);
                desc4Txt.setText(getResources().getString(R.string.unknown_error_code, String.valueOf(networkIssueCode)));
            } else {
                desc3Txt.setText(desc3);
            }
        } else {
            desc3Txt.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUiEventListener(EsimContents.UiEventListener listener){
        uiEventListener = listener;
    }
}
