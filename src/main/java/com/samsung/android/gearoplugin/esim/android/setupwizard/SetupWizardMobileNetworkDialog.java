/*
 * Static helpers that build, set up and usually show the dialogs of the eSIM setup wizard: an
 * invalid confirmation code notice, an ES address picker, a PPR consent dialog, an error details
 * dialog with copy and share, a no-subscription notice, a confirmation code prompt and a low
 * battery warning. Most of them show the dialog only while the activity is not finishing, and
 * several return it so the caller can keep a reference or dismiss it later. Two dialogs drive the
 * wizard's scenario: they set a new UIStep on the activity's mMobileNetworksInfo and then call
 * runScenarioFlow, so the step must be set before the flow is rerun.
 */
package com.samsung.android.gearoplugin.esim.android.setupwizard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.PprType;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.DeviceInfo;

import java.util.ArrayList;

public class SetupWizardMobileNetworkDialog {
    private final static String TAG = SetupWizardMobileNetworkDialog.class.getSimpleName();

    /**
     * Shows the incorrect confirmation code popup
     */
    protected static CustomDialog showInvalidCodePopup(
            final SetupWizardMobileNetworkSetupActivity mActivity) {
        EsimLog.dw(TAG, "showInvalidCodePopup()");
        CustomDialog invalidCodeDialog;
        invalidCodeDialog = new CustomDialog(mActivity, 10);
        invalidCodeDialog.setTitleText(mActivity.getResources().
                getString(R.string.incorrect_confirmation_code_title));
        invalidCodeDialog.setMessageText(mActivity.getResources().
                getString(R.string.incorrect_confirmation_code_body));
        invalidCodeDialog.setCancelable(false);
        invalidCodeDialog.setCanceledOnTouchOutside(false);
        invalidCodeDialog.show();
        return invalidCodeDialog;
    }

    /**
     * Creates an ES address select dialog
     *
     * @return CustomDialog
     */
    protected static CustomDialog createESAddressDialog(
            final ArrayList<String> esAdrList,
            final SetupWizardMobileNetworkSetupActivity activity) {
        // esAdrList must be non-null. An empty list gives an empty array, and the dialog still
        // opens with no entries.
        int esAdrListSize = esAdrList.size();
        EsimLog.iw(TAG, "createESAddressDialog() - esAdrListSize: "
                + esAdrListSize);
        String[] esAdrItems = new String[esAdrListSize];
        int index = 0;
        for (String esAdrListItem : esAdrList) {
            esAdrItems[index] = esAdrListItem;
            index++;
        }
        CustomDialog esAdrListDialog = new CustomDialog(activity.getContext(),
                26, true, false);

        esAdrListDialog.setCanceledOnTouchOutside(false);
        esAdrListDialog.setTitleText(R.string.select_es_address);
        // The adapter is attached only after show() and only when the activity is still running,
        // so a dialog returned for a finishing activity is neither shown nor filled.
        if (!activity.isFinishing()) {
            esAdrListDialog.show();
            esAdrListDialog.setListAdapter(esAdrItems);
        }
        return esAdrListDialog;
    }

    /**
     * Only builds and configures the PPR dialog; the caller must call show().
     */
    public static CustomDialog createPPRDialog(Context context,
            String carrierName, PprType pprRequireType) {
        CustomDialog mPPRDialog = new CustomDialog(context,
                28);
        mPPRDialog.setCancelable(false);
        mPPRDialog.setCanceledOnTouchOutside(false);
        // Maps the enum to the int that setPprDialog takes: PPR1_ONLY gives 1, PPR2_ONLY gives 2,
        // and any other value, null included, stays 0 because equals is called on the constant.
        int pprType = 0;
        if (PprType.PPR1_ONLY.equals(pprRequireType)) {
            pprType = 1;
        } else if(PprType.PPR2_ONLY.equals(pprRequireType)){
            pprType = 2;
        }
        mPPRDialog.setPprDialog(carrierName, pprType);
        return mPPRDialog;
    }

    /**
     * Shows device and error details that can be copied or shared.
     */
    public static void showErrorInfoDialog(final Context mContext, final String mDeviceID,
            final String errorCodeText) {
        // createDialog() must run before the title, texts and button listeners are set on cd.
        final CommonDialog cd = new CommonDialog(mContext, 1,
                13, 6);

        cd.createDialog();
        cd.setTitle(mContext.getResources().getString(
                R.string.mobile_network_view_more_title));
        String model = "";
        DeviceInfo wearableItemStatus = HostManagerInterface.getInstance()
                .getWearableStatus(mDeviceID);
        if (wearableItemStatus != null) {
            model = wearableItemStatus.getModelNumber();
        }
        // The model text puts the phone's model first, then a newline, then the watch model
        // number, or nothing after the newline when no wearable status is found for mDeviceID.
        model = Build.MODEL + "\n" + model;

        String mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        if (mBTAddress == null) {
            mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        EsimLog.d(TAG, "mBTAddress : " + mBTAddress);
        String eid = eSIMUtil.getSecondaryDeviceEID(mDeviceID);
        String softwareVersion = Utilities.getpackageVersionName(mContext,
                mContext.getPackageName());
        // The version text puts the host package's version first and this plugin's own version on
        // the next line.
        softwareVersion = Utilities.getpackageVersionName(mContext,
                HostManagerApplication.getTuhmPackageName())
                + "\n"
                + softwareVersion;
        String gearVersion = null;
        gearVersion = HostManagerInterface.getInstance()
                .getPreferenceWithFilename(mDeviceID,
                        "bnr_deviceinfo",
                        "SOFTWARE_VERSION");
        EsimLog.d(TAG, "device info::onClick() - model number: " + model
                + " version: " + softwareVersion + " Software version: "
                + gearVersion);
        cd.setEsimErrorDialogSubTexts(model, eid, softwareVersion, gearVersion,
                errorCodeText);

        // The full dialog text is read once, after the sub texts are set, and the copy and share
        // buttons both send this same snapshot.
        final String errorInfoText = cd.getCompleteTextFromTheDialogEsim();

        cd.setTextToMidBtn(mContext.getResources().getString(R.string.mobile_network_view_more_share_btn_txt));
        cd.setTextToOkBtn(mContext.getResources().getString(R.string.mobile_network_view_more_copy_btn_txt));

        // The OK button is labelled as the copy button: it puts the text on the clipboard under
        // the label "ERROR" and shows a toast, but leaves the dialog open.
        cd.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EsimLog.iw(TAG, "device info:: OK::onClick()");
                ClipboardManager clipboard = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("ERROR", errorInfoText);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(
                        mContext,
                        mContext.getText(R.string.esim_copied_to_clipboard),
                        Toast.LENGTH_SHORT).show();
            }
        });

        cd.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cd.dismiss();
            }
        });

        // The middle button is labelled as the share button and sends the text in a plain-text
        // ACTION_SEND intent started from mContext. No chooser is added, and the dialog stays
        // open.
        cd.setMidBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EsimLog.iw(TAG, "device info:: CANCEL::onClick()");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, errorInfoText);
                sendIntent.setType("text/plain");
                mContext.startActivity(sendIntent);
            }
        });

        // mContext must be an Activity here or the cast throws; the dialog is shown only while
        // that activity is not finishing.
        if (!((Activity) mContext).isFinishing()) {
            cd.show();
        }
    }

    /**
     * Shows searchStatus as the message. The dialog can't be cancelled, so its OK button is the
     * only way out: it dismisses the dialog, sends the wizard back to the activation method step
     * and reruns the scenario flow.
     */
    protected static void showNoSubscriptionFoundDialog(
            final SetupWizardMobileNetworkSetupActivity activity,
            final String searchStatus) {
        EsimLog.dw(TAG, "showNoSubscriptionFoundDialog()");
        final CommonDialog offlineNoSubscriptionFoundDialog = new CommonDialog(activity.getContext(),
                0, 0, 1);
        offlineNoSubscriptionFoundDialog.createDialog();
        offlineNoSubscriptionFoundDialog.setCancelable(false);
        offlineNoSubscriptionFoundDialog.setCanceledOnTouchOutside(false);
        offlineNoSubscriptionFoundDialog.setMessage(searchStatus);
        offlineNoSubscriptionFoundDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                offlineNoSubscriptionFoundDialog.dismiss();
                activity.mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
                activity.runScenarioFlow();
            }
        });
        if (!activity.isFinishing()) {
            offlineNoSubscriptionFoundDialog.show();
        }
    }

    protected static CustomDialog showConfirmationCodeDialog(
            final SetupWizardMobileNetworkSetupActivity activity) {
        EsimLog.dw(TAG, "showConfirmationCodeDialog()");
        final CustomDialog mConfirmationCodeDialog;
        mConfirmationCodeDialog = new CustomDialog(activity,
                24);
        mConfirmationCodeDialog.setTitleText(activity.getResources().
                getString(R.string.confirmation_code_title));
        mConfirmationCodeDialog.setMessageText(activity.getResources().
                getString(R.string.confirmation_code_msg));
        mConfirmationCodeDialog.setCanceledOnTouchOutside(false);
        // OK takes the dialog's entered text as the confirmation code, sends an "allow" response
        // for the device, dismisses the dialog and moves the wizard to the profile download step.
        // The last flag is true only when mFrom equals "oobe", so a null mFrom gives false.
        mConfirmationCodeDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String confirmationCode = mConfirmationCodeDialog
                        .getMessageText();
                EsimLog.iw(TAG,
                        "showConfirmationCode() - OK::onClick()");
                eSIMUtil.sendProfileAllowResponse(activity.mDeviceID, "allow", confirmationCode,
                        "oobe".equals(activity.mFrom));
                mConfirmationCodeDialog.dismiss();
                activity.mMobileNetworksInfo.setUIStep(UIStep.UI_DOWNLOAD_PROFILE);
                activity.runScenarioFlow();
            }
        });
        // Cancel sends a "deny" response with no code and only dismisses the dialog; the UI step
        // is left as it was and the flow is not rerun.
        mConfirmationCodeDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                EsimLog.iw(TAG, "showConfirmationCode() - CANCEL::onClick()");
                eSIMUtil.sendProfileAllowResponse(activity.mDeviceID, "deny", null,
                        "oobe".equals(activity.mFrom));
                mConfirmationCodeDialog.dismiss();
            }
        });
        if (!activity.getActivity().isFinishing()) {
            mConfirmationCodeDialog.show();
        }
        return mConfirmationCodeDialog;
    }

    /**
     * Builds a non-cancelable, non-outside-touch low battery warning. The number 15 is passed as a
     * format argument to the message string. No button listener is set here, and the dialog is
     * returned to the caller.
     */
    public static CommonDialog showLowBatteryDialog(final Activity mActivity) {
        EsimLog.dw(TAG, "showLowBatteryDialog()");
        CommonDialog lowBatteryDialog = new CommonDialog(mActivity, 1,
                0, 1);
        lowBatteryDialog.createDialog();
        lowBatteryDialog.setCancelable(false);
        lowBatteryDialog.setCanceledOnTouchOutside(false);
        lowBatteryDialog.setTitle(mActivity.getResources().
                getString(R.string.esim_low_battery_dialog_title));
        lowBatteryDialog.setMessage(mActivity.getResources().
                getString(R.string.esim_low_battery_dialog_text, 15));
        if (!mActivity.isFinishing()) {
            lowBatteryDialog.show();
        }
        return lowBatteryDialog;
    }
}
