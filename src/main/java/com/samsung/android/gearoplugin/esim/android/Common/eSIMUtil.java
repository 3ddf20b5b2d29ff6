/*
 * Static helpers for the phone side of watch eSIM setup: they read per-device settings through
 * HostManagerInterface, turn the stored profile-list JSON into ProfileInfo objects, send JSON
 * requests to the watch under numeric message ids, and build the dialogs for waiting, phone-SIM
 * choice and ES address choice. Per-device preference files are named "<deviceId>_<name>" by
 * getSharedPreferenceFileName, while operator, one-number and per-profile status live in shared
 * files keyed by profile id. Three static fields hold the waiting, dual-SIM and ES address
 * dialogs, so each kind exists once at a time. In the operator-info flow,
 * handleOperatorInfoRequest stores the chosen phone SIM slot and registers a response handler
 * before asking for operator info. handleSuccessOpearatorInfo then fills MobileNetworksInfo, and
 * requestManageSubscription either asks for an ES address or requests the subscription change
 * directly.
 */
package com.samsung.android.gearoplugin.esim.android.Common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.eSIMTestUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimListViewAdapter;
import com.samsung.android.gearoplugin.esim.utils.EsimOperatorUtil;
import com.samsung.android.gearoplugin.esim.utils.SimCardUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.WebviewDataCookies;
import com.samsung.android.hostmanager.aidl.WebviewDataHeaders;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.constant.eSIMConstant;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class eSIMUtil {
    private static final String TAG = eSIMUtil.class.getSimpleName();
    /**
     * The waiting dialog currently tracked; each showWaitingDialog call replaces this reference,
     * so isShowingWaitingDialog and hideWaitingDialog only see the most recent one.
     */
    private static CommonDialog commonDialogWaiting;
    /**
     * The open phone-SIM selection dialog, or null; it is cleared by closeDualSimSelectDialog and
     * by the dialog's own dismiss listener, so a non-null value means one is still alive.
     */
    private static CommonDialog dualSimDialog=null;
    /**
     * The ES address picker; it is kept across calls and reused, and reset to null only when the
     * user cancels or picks an entry.
     */
    private static CustomDialog mESAddressDialog;
    public static boolean isFromEsimNotificationReceiver = false;
    public static boolean isFromEsimAddProfile = false;

    public static boolean isSupportESIM2Activation(String deviceID) {
        // The watch's feature table is looked up by key string through Utilities; the
        // split-download, no-reboot and direct-message checks below do the same with their own
        // keys.
        boolean isSupportedESIM = Utilities.isSupportFeatureWearable(deviceID, "support.esim2.activation");
        EsimLog.d(TAG, "isSupportESIM2Activation() - isSupportedESIM : " + isSupportedESIM);
        return isSupportedESIM;
    }

    public static boolean isSupportSplitDownload(String deviceID) {
        return Utilities.isSupportFeatureWearable(deviceID, "support.esim2.split.download.profile");
    }

    public static boolean isSupportNoRebootEnableProfile(String deviceID) {
        return Utilities.isSupportFeatureWearable(deviceID, "support.esim2.noreboot.enable.profile");
    }

    public static boolean isSupportDirectMessage(String deviceID) {
        return Utilities.isSupportFeatureWearable(deviceID, "support.esim2.direct.message");
    }

    public static boolean isSupportNickName(final String deviceId) {
        // Unlike the feature-table checks above, nickname and hot-swap support are booleans read
        // from the per-device "<deviceId>_esim_feature_list" preference file.
        final String mSharedPreferenceFile = getSharedPreferenceFileName(deviceId, "esim_feature_list");
        boolean isSupportNickname = HostManagerInterface.getInstance().getPreferenceBooleanFromCe(mSharedPreferenceFile, "nick_name");
        EsimLog.d(TAG , "isSupportNickName() : " + isSupportNickname + " ,mSharedPreferenceFile  : " + mSharedPreferenceFile);
        return isSupportNickname;
    }

    public static boolean isSupportHotSwap(final String deviceId) {
        final String mSharedPreferenceFile = getSharedPreferenceFileName(deviceId, "esim_feature_list");
        boolean isSupportDefaultESIM = HostManagerInterface.getInstance().getPreferenceBooleanFromCe(mSharedPreferenceFile, "hot_swap");
        EsimLog.d(TAG , "isSupportHotSwap() : " + isSupportDefaultESIM + " ,mSharedPreferenceFile  : " + mSharedPreferenceFile);
        return isSupportDefaultESIM;
    }

    public static int getMaxProfileCount(String deviceID) {
        // The limit comes from the watch feature table as text, e.g. "5" yields 5.
        String maxCount = Utilities.getSupportFeatureWearable(deviceID, "support.esim2.max.profile");

        // An absent or empty value yields 0, and so does a non-numeric one such as "five" through
        // the catch below, so callers see 0 for "unknown".
        if(TextUtils.isEmpty(maxCount)) {
            EsimLog.e(TAG, "getMaxProfileCount() - value is null");
            return 0;
        }

        try {
            return Integer.parseInt(maxCount);
        } catch (NumberFormatException e) {
            EsimLog.e(TAG, "getMaxProfileCount() - Exception : " + e.toString());
            return 0;
        }
    }

    public static void sendEsimManagerConnected(Context context) {
        EsimLog.d(TAG, "sendEsimManagerConnected()");
        Intent esimStart = new Intent("com.samsung.android.gearoplugin.esim.START");
        // Restricting the broadcast to this app's own package keeps other apps from receiving the
        // start signal.
        esimStart.setPackage(context.getPackageName());
        esimStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BroadcastHelper.sendBroadcast(context, esimStart);
    }

    public static String getProvisioningNeededProfileId(Context context) {
        // The device id here is taken from HostManagerUtils.getAddressPath for the current watch,
        // not passed in by the caller.
        ArrayList<ProfileInfo> profileList = getEsimProfileList(HostManagerUtils.getAddressPath(context, false));

        if (profileList == null) {
            EsimLog.dw(TAG, "getProvisioningProfileId() - profileList is null");
            return null;
        }

        // The first profile for which isProvisioningProfile returns false is chosen, i.e. one
        // whose stored status is not "true" and whose stored primary-device value matches a
        // current phone subscription; null means no profile qualifies or there are no profiles.
        for (ProfileInfo profileInfo : profileList) {
            if(!isProvisioningProfile(context, profileInfo.getProfileId())) {
                EsimLog.dw(TAG, "getProvisioningProfileId() - find profileid : " + convertLog(profileInfo.getProfileId()));
                return profileInfo.getProfileId();
            }
        }
        EsimLog.dw(TAG, "getProvisioningProfileId() - not find matched id");
        return null;
    }

    public static boolean isProvisioningProfile(Context context, String profileId) {
        // Both values come from shared files keyed by profile id rather than from the per-device
        // activation file.
        String provisioningStatus = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_provisioning_status", profileId);
        String primaryDeviceIMSI = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_primary_device_IMSI", profileId);

        // Without both stored values there is nothing to compare, so the profile is treated as
        // provisioning.
        if(TextUtils.isEmpty(provisioningStatus) || TextUtils.isEmpty(primaryDeviceIMSI)) {
            EsimLog.dw(TAG, "isProvisioningProfile() - no checking provisioning");
            return true;
        }

        if("true".equalsIgnoreCase(provisioningStatus)) {
            EsimLog.dw(TAG, "isProvisioningProfile() - profile is provisioning.");
            return true;
        }

        // On API 29 and above this list holds subscription ids as decimal strings, and below that
        // hex SHA-256 digests of ICCIDs, so the stored primary-device value must be in the
        // matching form to ever match.
        ArrayList<String> phoneIccidList = getPhoneICCID(context);

        // A match means the profile's primary device is a SIM currently active in this phone, the
        // only case that returns false.
        for(String phoneIccid : phoneIccidList) {
            if(primaryDeviceIMSI.equals(phoneIccid)) {
                EsimLog.dw(TAG, "isProvisioningProfile() - find matching primary device IMSI.");
                return false;
            }
        }
        EsimLog.dw(TAG, "isProvisioningProfile() - no matching primary device IMSI");
        return true;
    }

     public static void showWaitingDialog(Context context, String message) {
        EsimLog.dw(TAG, "showWaitingDialog()");

        // A message selects one CommonDialog layout and sets its text; a null message builds a
        // different layout with no text.
        if(message != null) {
            commonDialogWaiting = new CommonDialog(context, 0, 12, 0);
            commonDialogWaiting.createDialog();
            commonDialogWaiting.setMessage(message);
        } else {
            commonDialogWaiting = new CommonDialog(context, 0, 4, 0);
            commonDialogWaiting.createDialog();
        }

        // Touches outside the dialog must not dismiss it, so the wait can only end through
        // hideWaitingDialog or the dialog's own controls.
        commonDialogWaiting.setCanceledOnTouchOutside(false);
    }

    public static boolean isShowingWaitingDialog() {
        // False both before any waiting dialog has been created and after the current one has been
        // dismissed.
        return commonDialogWaiting != null && commonDialogWaiting.isShowing();
    }

    public static void hideWaitingDialog() {
        EsimLog.dw(TAG, "hideWaitingDialog()");
        // Only a showing dialog is dismissed, so calling this repeatedly or with no dialog is
        // harmless.
        if (isShowingWaitingDialog()) {
            commonDialogWaiting.dismiss();
        }
    }

    private static void createESAddressDialog(final Context context, final String deviceID, final int manageSubscriptionType, final MobileNetworksInfo mobileNetworksInfo) {
        // The address list is copied into an array because the dialog's list adapter takes a
        // String array; its order defines the index later delivered in msg.what.
        final ArrayList<String> esAddressList = mobileNetworksInfo.getESAdr();
        int esAdrListSize = esAddressList.size();
        int i = 0;

        EsimLog.iw(TAG, "createESAddressDialog() - esAdrListSize: " + esAdrListSize);

        final String[] esAddressArray = new String[esAdrListSize];

        for (String s: esAddressList) {
            esAddressArray[i] = s;
            i++;
        }

        // A fresh dialog is built only when none exists; an existing one is just shown again,
        // keeping the list it was first built with.
        if(mESAddressDialog == null) {
            mESAddressDialog = new CustomDialog(context, 26, true, false);
            mESAddressDialog.setCanceledOnTouchOutside(false);
            mESAddressDialog.setTitleText(R.string.select_es_address);

            // Cancelling drops the dialog reference and hides the waiting dialog, ending the
            // subscription flow without a request.
            mESAddressDialog.setCancelHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mESAddressDialog.dismiss();
                    mESAddressDialog = null;
                    hideWaitingDialog();
                }
            });

            // On a pick, msg.what is the selected row index, e.g. 1 selects the second ES address.
            mESAddressDialog.setSingleSelectHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mESAddressDialog.dismiss();
                    mESAddressDialog = null;

                    // The address is read again from mobileNetworksInfo by index, so that list
                    // must keep the order it had when the dialog was built.
                    String esAddress = mobileNetworksInfo.getESAdr().get(msg.what);

                    EsimLog.dw(TAG, "EsAddressSelectHandler - msg.what : " + msg.what + ", esAddress : " + esAddress);

                    String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
                    // The choice is saved to "<deviceId>_esim_activation" before
                    // requestChangeSubscription runs, so the stored address is in place when the
                    // change request is issued.
                    HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile,"selected_es_address", esAddress);

                    ICHostManager.getInstance().requestChangeSubscription(deviceID, manageSubscriptionType);
                }
            });
            // The context must be an Activity because of this cast; a finishing Activity gets no
            // dialog, and the adapter is set only after show.
            if (!((Activity)context).isFinishing()) {
                mESAddressDialog.show();
                mESAddressDialog.setListAdapter(esAddressArray);
            }
        } else {
            // On reuse the dialog is shown only if it is hidden and the Activity is still alive.
            if (!mESAddressDialog.isShowing() && !((Activity)context).isFinishing()) {
                mESAddressDialog.show();
            }
        }

    }

    public static void handleOperatorInfoRequest(final Context context, final String deviceID, final Handler operatorInfoHandler) {
        // Without a handler there is nowhere to deliver the operator-info response, so nothing is
        // requested.
        if (operatorInfoHandler == null) {
            EsimLog.d(TAG, "handleOperatorInfoRequest: operatorInfoHandler is null");
            return;
        }
        ArrayList<SimInfo> simInfoList = SimCardUtil.getPhoneSimList(context);

        // With no phone SIM the method only logs; no slot is stored and no request is sent.
        if (simInfoList == null || simInfoList.isEmpty()) {
            EsimLog.d(TAG, "handleOperatorInfoRequest: no sim case");
        } else if(simInfoList.size() == 1) {
            String simId = simInfoList.get(0).getSimId();
            EsimLog.d(TAG, "handleOperatorInfoRequest: single-sim case slotId : " + simId);
            String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
            HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile, "esim_selected_sim_slot", simId);
            showWaitingDialog(context, context.getResources().getString(R.string.mobile_networks_search_info));
            // When the waiting dialog goes away, the response handler is unregistered, so a
            // response that arrives later finds no handler.
            commonDialogWaiting.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(null);
                }
            });
            // The handler is registered before requestOperatorInfo so a fast response is not lost.
            HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(operatorInfoHandler);
            ICHostManager.getInstance().requestOperatorInfo(deviceID);
        } else {
            //dual-sim case
            EsimLog.d(TAG, "handleOperatorInfoRequest: dual-sim case");
            // A null adapter means no picker was shown (see createDualSimSelectDialog), so there
            // is no click listener to attach.
            SimListViewAdapter dataAdapter = createDualSimSelectDialog(context, deviceID, "handleOperatorInfoRequest", simInfoList);
            if(dataAdapter == null) {
                return;
            }

            // A tap closes the picker, stores the tapped SIM's id as the selected slot, registers
            // the handler and shows the waiting dialog, then requests operator info, the same
            // steps as the single-SIM branch.
            dataAdapter.setOnSimClickListener(new SimListViewAdapter.SimClickListener() {
                @Override
                public void onSimClick(SimInfo data) {
                    EsimLog.iw(TAG, "setupSimSelectionList:onSimClick():" + data.getSimName());
                    closeDualSimSelectDialog();
                    String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
                    HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile, "esim_selected_sim_slot", data.getSimId());
                    EsimLog.dw(TAG, "setupSimSelectionList:onSimClick():mOperatorInfoResponseHandler:" + operatorInfoHandler);
                    HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(operatorInfoHandler);
                    showWaitingDialog(context, context.getResources().getString(R.string.mobile_networks_search_info));
                    commonDialogWaiting.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(null);
                        }
                    });
                    ICHostManager.getInstance().requestOperatorInfo(deviceID);
                }
            });

        }
    }

    public static SimInfo getSelectedPhoneSim(Context context, String deviceID) {
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        // The stored slot id is only consulted when the phone has two or more SIMs.
        String simId = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile, "esim_selected_sim_slot");

        ArrayList<SimInfo> simInfoList = SimCardUtil.getPhoneSimList(context);

        // With exactly one SIM it is returned whatever slot was stored, even if none was.
        if (simInfoList.size() == 1) {
            EsimLog.dw(TAG, "getSelectedPhoneSim() - Phone has only one SIM.");
            return simInfoList.get(0);
        }

        // Otherwise the SIM whose id equals the stored slot is returned; an empty stored value or
        // no match gives null.
        if (!TextUtils.isEmpty(simId)) {
            for(SimInfo simInfo: simInfoList) {
                if (simId.equals(simInfo.getSimId())) {
                    EsimLog.dw(TAG, "getSelectedPhoneSim() - find Sim Info. mcc : "
                            + simInfo.getMcc() + " / mnc : " + simInfo.getMnc());
                    return simInfo;
                }
            }
        }

        EsimLog.dw(TAG, "getSelectedPhoneSim() - cannot find simId : " + simId);
        return null;
    }

    public static void closeDualSimSelectDialog() {
        // cancel also fires the dismiss listener set in createDualSimSelectDialog, which clears
        // the same field and may finish a TransparentBackgroundDialogActivity host.
        if(dualSimDialog != null) {
            dualSimDialog.cancel();
            dualSimDialog = null;
        }
    }

    public static SimListViewAdapter createDualSimSelectDialog(final Context context, final String deviceID, String caller, ArrayList<SimInfo> simInfoList) {
        EsimLog.dw(TAG, "createDualSimSelectDialog()");

        LayoutInflater inflater = LayoutInflater.from(context);
        View mainView = inflater.inflate(R.layout.dialog_dual_sim_selection, null);
        String mSharedPreferenceFile;
        SimListViewAdapter dataAdapter = null;

        // The picker is built only for two or more SIMs; a null or single-entry list takes the
        // else branch below.
        if(simInfoList != null && simInfoList.size() > 1) {
            final ListView listSimCards = (ListView)mainView.findViewById(R.id.sim_list);
            listSimCards.setVisibility(View.VISIBLE);

            /* handleOperatorInfoRequest() case always show dual sim dialog. */
            /* for the case of only QR is supported and not supported ODA, show sim select dialog */
            if (!caller.equalsIgnoreCase("handleOperatorInfoRequest")) {
                // When only QR is supported without ODA, or for an operator matched by
                // EsimOperatorUtil.isChinaOperatorCarrier, every SIM stays in the list.
                if (isSupportedQR() && !isSupportedODA()) {
                    EsimLog.dw(TAG, "Only QR supported case. Display both sim cards.");
                } else if(EsimOperatorUtil.getInstance().isChinaOperatorCarrier(context, deviceID)) {
                    EsimLog.dw(TAG, "China operator case. Display both sim cards.");
                } else if (1 == getESIMProfileCount(deviceID)) {
                    ArrayList<ProfileInfo> profileList = eSIMUtil.getEsimProfileList(deviceID);

                    if(profileList != null && !profileList.isEmpty()) {
                        ProfileInfo profileinfo = profileList.get(0);
                        boolean esSupport = isSupportedES();
                        boolean isOnenumber = isOneNumberActivated(context, profileinfo.getProfileId());

                        EsimLog.dw(TAG, "createDualSimSelectDialog() - esSupport : " + esSupport + ", isOnenumber : " + isOnenumber);
                        // With one-number active, the SIM at the stored slot is removed, treating
                        // the stored value as a list index; for example "1" removes the second
                        // entry of the caller's list, which is changed in place.
                        if (isOnenumber) {
                            mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
                            String position = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile,
                                    "esim_selected_sim_slot");
                            EsimLog.dw(TAG,"createDualSimSelectDialog() - remove " + position);
                            if (!TextUtils.isEmpty(position)) {
                                simInfoList.remove(Integer.parseInt(position));
                            }
                        } else {
                            // Without one-number and without ES support, every SIM whose MCC/MNC
                            // make isOneNumberActivatedMatchWithSim true is removed.
                            if (!esSupport) {
                                // The loop runs from the end so that removing entry i does not
                                // shift the indexes still to be visited.
                                for(int i = simInfoList.size()-1; i >= 0; i--)
                                {
                                    SimInfo simInfo = simInfoList.get(i);
                                    String simMCC = simInfo.getMcc();
                                    String simMNC = simInfo.getMnc();

                                    if (isOneNumberActivatedMatchWithSim(context, profileinfo.getProfileId(), simMCC, simMNC)) {
                                        EsimLog.dw(TAG,"Removing sim which has a matching one number profile");
                                        simInfoList.remove(i);
                                    }
                                }
                            }

                            // If filtering removed every SIM, no dialog is built and null tells
                            // the caller there is nothing to pick.
                            if (simInfoList.size() == 0) {
                                EsimLog.ew(TAG, "createDualSimSelectDialog() - simInfoList is empty.");
                                return null;
                            }
                        }
                    }
                }
            }

            // The adapter is handed back so the caller can attach its own SimClickListener, which
            // decides what a tap does.
            dataAdapter = new SimListViewAdapter(simInfoList);
            listSimCards.setAdapter(dataAdapter);
        } else {
            EsimLog.d(TAG,"setupSimSelectionList simInfoList.size() <= 1");
            // With one SIM or none, the mobile network screen is opened directly with the caller's
            // tag instead of asking.
            ActivityLauncher.launchMobileNetworkActivity(context,deviceID, caller);
            // An older picker still open is closed; otherwise a transparent host Activity that
            // existed only to show this picker is finished.
            if (dualSimDialog != null) {
                EsimLog.d(TAG,"dialog is not null");
                closeDualSimSelectDialog();
            } else if(context instanceof TransparentBackgroundDialogActivity) {
                ((TransparentBackgroundDialogActivity)context).finish();
            }
            return null;
        }

        // A new dialog replaces the static reference; the inflated SIM list view is placed into
        // the dialog's scroll message area below.
        dualSimDialog = new CommonDialog(context, 1, 9, 2);
        dualSimDialog.createDialog();
        dualSimDialog.setTitle(context.getResources().getString(R.string.mobile_networks_select_phone_sim_msg));
        dualSimDialog.setCanceledOnTouchOutside(true);
        dualSimDialog.setCancelable(true);
        LinearLayout popup_scroll_message_layout = (LinearLayout) dualSimDialog.getLayout(R.id.popup_scroll_message_layout);
        if (popup_scroll_message_layout != null) {
            popup_scroll_message_layout.removeAllViews();
            popup_scroll_message_layout.addView(mainView);
        }

        // Cancel goes through closeDualSimSelectDialog so the static reference is cleared.
        dualSimDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDualSimSelectDialog();
            }
        });

        dualSimDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is handled only on key-down, so the key-up of the same press does not reach
                // the dialog again; returning true consumes it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(dualSimDialog != null) {
                        dualSimDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        // Every way of closing the picker ends here, finishing a transparent host Activity and
        // clearing the reference so the next call builds a fresh dialog.
        dualSimDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if(context instanceof TransparentBackgroundDialogActivity) {
                    ((TransparentBackgroundDialogActivity)context).finish();
                }
                dualSimDialog = null;
            }
        });
        EsimLog.dw(TAG, "createDualSimSelectDialog done");
        return dataAdapter;
    }

    public static void sendFinishNetworkSetup(String deviceID, String data){
        EsimLog.dw(TAG, "sendFinishNetworkSetup() - result : " + data);
        // The result string is sent as given, without being wrapped in a JSON object as the other
        // senders do.
        HostManagerInterface.getInstance().sendJSONDataFromUHM(deviceID, 6116, data);
    }

    public static void sendProfileDownload(String deviceID, String appType, String qrDirectData) {
        EsimLog.dw(TAG, "sendProfileDownload - type : " + appType);
        // The request carries the app type and the QR or direct-download data; if building the
        // JSON fails, nothing is sent.
        JSONObject json = new JSONObject();
        try {
            json.put("type", appType);
            json.put("data",qrDirectData);
        } catch (JSONException e) {
            EsimLog.ew(TAG, "sendProfileDownload() - Failed to put data");
            e.printStackTrace();
            return;
        }
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID, 6110, json.toString());
    }

    public static void sendProfileAllowResponse(String deviceID, String data, String errorConfirmationCode, boolean bflowNoInOOBE) {
        EsimLog.dw(TAG, "sendProfileAllowResponse() - result : " + data
                + ", confirmationCode : " + errorConfirmationCode + ", isOOBE : " + bflowNoInOOBE);

        JSONObject json = new JSONObject();

        // org.json drops a key whose value is null, so a null confirmation code leaves
        // confirmationCode out of the message.
        try {
            json.put("result", data);
            json.put("confirmationCode", errorConfirmationCode);
            json.put("OOBE", bflowNoInOOBE);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID, 6119, json.toString());
    }

    /**
     * The shared sender for enable, disable, delete and reset; modifyType carries the action word
     * and OOBE whether the request comes from initial setup.
     */
    private static void sendModifyProfileRequest(final String deviceID, final String profileId, final String modifyType, final boolean isOOBE) {
        JSONObject json;
        try {
            json = new JSONObject();
            // With a null profileId the key is left out, which is what sendResetProfileRequest
            // relies on.
            json.put("profileId", profileId);
            json.put("type", modifyType);
            json.put("OOBE", isOOBE);
        } catch (JSONException e) {
            EsimLog.dw(TAG, "sendModifyProfileRequest() - putting profileId : " + profileId
                    + " / modifyType : " + modifyType + " / isOOBE : " + isOOBE + " occurs exception.");
            e.printStackTrace();
            return;
        }

        EsimLog.dw(TAG, "sendModifyProfileRequest() - modifyType : " + modifyType + ", isOOBE : " + isOOBE);
        HostManagerInterface.getInstance().sendJSONDataFromUHM(deviceID, 6112, json.toString());
    }

    public static void sendEnableProfileRequest(final String deviceID, final String profileId, final boolean isOOBE) {
        // The enable, disable and delete wrappers refuse a null id, since those actions target one
        // profile; only reset goes through without one.
        if (profileId == null) {
            EsimLog.dw(TAG, "sendEnableProfileRequest() - profileId is null");
            return;
        }
        sendModifyProfileRequest(deviceID, profileId, "enable", isOOBE);
    }

    public static void sendDisableProfileRequest(final String deviceID, final String profileId, final boolean isOOBE) {
        if (profileId == null) {
            EsimLog.dw(TAG, "sendDisableProfileRequest() - profileId is null");
            return;
        }
        sendModifyProfileRequest(deviceID, profileId, "disable", isOOBE);
    }

    public static void sendDeleteProfileRequest(final String deviceID, final String profileId, final boolean isOOBE) {
        if (profileId == null) {
            EsimLog.dw(TAG, "sendDeleteProfileRequest() - profileId is null");
            return;
        }
        sendModifyProfileRequest(deviceID, profileId, "delete", isOOBE);
    }

    public static void sendResetProfileRequest(final String deviceID, final boolean isOOBE) {
        sendModifyProfileRequest(deviceID, null, "reset", isOOBE);
    }

    public static int getESIMProfileCount(String deviceID) {
        int profileCount = 0;

        // Test mode reports the test profile count instead of the stored one, matching
        // getEsimProfileList, which also switches to test data.
        if (isAutomaticTestModeOn(deviceID)) {
            return getTestProfileCount(deviceID);
        }

        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        String strProfileCount = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile, "profile_count");

        // A missing value or the literal string "null" counts as zero; a stored value such as "2"
        // yields 2, and a non-numeric one would make parseInt throw.
        if (!TextUtils.isEmpty(strProfileCount) && !"null".equals(strProfileCount)) {
            profileCount = Integer.parseInt(strProfileCount);
        }

        EsimLog.dw(TAG,"getESIMProfileCount() - profileCount : " + profileCount);

        return profileCount;
    }

    /**
     * Fields are copied one by one; if a key is missing or has the wrong type, the fields set
     * before it keep their values, later ones stay unset, and the object is still returned.
     */
    private static ProfileInfo loadProfile(JSONObject data) {
        JSONObject profileObject = data;
        ProfileInfo profileInfo = new ProfileInfo();

        try {
            profileInfo.setProfileId(profileObject.getString("profileId"));
            profileInfo.setProfileName(profileObject.getString("profileName"));
            profileInfo.setCarrierName(profileObject.getString("providerName"));
            profileInfo.setDisplayName(profileObject.getString("displayName"));
            profileInfo.setPlmn(profileObject.getString("plmn"));
            profileInfo.setEnabled(profileObject.getString("enabled"));
            profileInfo.setPprType(profileObject.getInt("ppr"));
        } catch (JSONException e) {
            EsimLog.dw(TAG, "loadProfile() - Failed to get JSON : " + data);
            e.printStackTrace();
        }

        EsimLog.dw(TAG,"loadProfile() - success");
        return profileInfo;
    }

    private static JSONArray getEsimProfileListJsonArray(String deviceID) {
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        // The list is stored as one JSON array string in "<deviceId>_esim_activation"; null is
        // returned when it is absent or not valid JSON.
        String strProfileList = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile, "esim_profile_list");
        return convertStringToJSONArray(strProfileList);
    }

    public static JSONArray convertStringToJSONArray(String JSONString) {
        // Both a null string and malformed JSON give null, so callers cannot tell them apart.
        if(JSONString == null) {
            EsimLog.dw(TAG, "convertStringToJSONArray() - JSONString is null.");
            return null;
        }

        JSONArray JSONArray;
        try {
            JSONArray = new JSONArray(JSONString);
        } catch (JSONException e) {
            EsimLog.dw(TAG, "convertStringToJSONArray() - JSONArray has wrong value : " + JSONString);
            e.printStackTrace();
            return null;
        }

        return JSONArray;
    }

    public static String getSecondaryDeviceIMEI(String deviceID) {
        EsimLog.dw(TAG, "getSecondaryDeviceIMEI()");
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        return HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile, "esim_imei");
    }

    public static String getSecondaryDeviceEID(String deviceID) {
        EsimLog.dw(TAG, "getSecondaryDeviceEID()");
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        return HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile, "esim_eid");
    }

    public static ArrayList<ProfileInfo> getEsimProfileList(JSONArray profileListJsonArray) {
        if(profileListJsonArray == null) {
            return null;
        }

        ArrayList<ProfileInfo> profileList = new ArrayList<ProfileInfo>();
        // Each element must be a JSON object; an element that is not is skipped and the rest are
        // still loaded.
        int length = profileListJsonArray.length();

        for(int i = 0; i < length; i++) {
            JSONObject value;
            try {
                value = profileListJsonArray.getJSONObject(i);
                ProfileInfo profileInfo = loadProfile(value);
                if (profileInfo  == null) {
                    continue;
                }
                profileList.add(profileInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        EsimLog.dw(TAG, "getEsimProfileList() - Getting ProfileList completed : " + profileList.size());

        return profileList;
    }

    public static int getTestProfileCount(String deviceID) {
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        String strTestProfileCount = HostManagerInterface.getInstance()
                .getPreferenceStringFromCe(mSharedPreferenceFile, "test_profile_count");
        if(TextUtils.isEmpty(strTestProfileCount)) {
            return 0;
        }
        return Integer.parseInt(strTestProfileCount);
    }

    public static ArrayList<ProfileInfo> getEsimProfileList(String deviceID) {
        // return test profile list for automatic e-simulator testing
        if (isAutomaticTestModeOn(deviceID)) {
            EsimLog.dw(TAG,"getEsimProfileList() - isAutomaticTestModeOn");
            // The test list is generated from the stored test profile count, not read from
            // preferences.
            return eSIMTestUtil.getTestProfileList(getTestProfileCount(deviceID));
        }

        int profileCount = getESIMProfileCount(deviceID);

        // A zero or missing count short-circuits to null even if a stored JSON list exists.
        if (profileCount <= 0) {
            EsimLog.dw(TAG,"getEsimProfileList() - No Profile List");
            return null;
        }

        // Null can still come back here when the stored JSON is missing or invalid, even with a
        // positive count.
        return getEsimProfileList(getEsimProfileListJsonArray(deviceID));
    }

    public static ProfileInfo getEnabledProfileInfo(String deviceID) {
        EsimLog.dw(TAG,"getEnabledProfileInfo()");

        ArrayList<ProfileInfo> profileList = getEsimProfileList(deviceID);

        if (profileList == null) {
            return null;
        }

        int profileCount = profileList.size();

        // The first enabled profile in stored order wins; with none enabled, or no list, the
        // result is null.
        for (int i = 0 ; i < profileCount ; i++) {
            ProfileInfo profileInfo = profileList.get(i);

            if(profileInfo == null) {
                continue;
            }

            if(profileInfo.isEnabled()) {
                return profileInfo;
            }
        }
        return null;
    }

    public static String getProfileICCID(String deviceID) {
        EsimLog.dw(TAG,"getProfileICCID()");

        ArrayList<ProfileInfo> profileList = getEsimProfileList(deviceID);

        if (profileList == null) {
            return null;
        }

        int profileCount = profileList.size();

        for (int i = 0 ; i < profileCount ; i++) {
            ProfileInfo profileInfo = profileList.get(i);

            if(profileInfo == null) {
                continue;
            }

            // Find first profile regardless of enable status.
            return profileInfo.getProfileId();
        }
        return null;
    }

    public static String getEnabledProfileICCID(String deviceID) {
        ProfileInfo profile = getEnabledProfileInfo(deviceID);

        if(profile != null) {
            return  profile.getProfileId();
        }

        return null;
    }

    public static ProfileInfo getProfile(Context context, final String profileId) {
        // Profiles are looked up for the current watch; a missing list, a null id or the literal
        // "null" all give null before searching.
        ArrayList<ProfileInfo> profileList = getEsimProfileList(HostManagerUtils.getAddressPath(context, false));

        if(profileList == null || profileId == null || "null".equals(profileId)) {
            EsimLog.dw(TAG, "getProfile() - null value : " + profileId);
            return null;
        }

        // The match is an exact, case-sensitive comparison of profile ids.
        for(ProfileInfo profileInfo : profileList) {
            if(profileId.equals(profileInfo.getProfileId())) {
                return profileInfo;
            }
        }
        EsimLog.dw(TAG, "getProfile() - cannot find matched profile : " + profileId);
        return null;
    }

    /**
     * The text is digested with SHA-256 using the platform default charset; if that algorithm were
     * unavailable, the input is returned unchanged.
     */
    private static String generateSHA1Hash(String password) {
        try {
            byte[] buffer = password.getBytes(Charset.defaultCharset());
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            byte[] digest = md.digest(buffer);
            StringBuilder sb = new StringBuilder();

            for (byte b : digest) {
                // Adding 0x100 forces three hex digits so substring(1) keeps exactly two: byte
                // 0x0A gives 266, "10a", "0a", and byte 0xFF gives 511, "1ff", "ff".
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }

            password = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            EsimLog.d(TAG, "Exception : " + e.toString());
        }
        return password;
    }

    private static ArrayList<String> getPhoneICCID(Context context) {
        EsimLog.dw(TAG, "getPhoneICCID()");

        ArrayList<String> iccidList = new ArrayList<String>();

        // From API 29 subscription ids are returned instead of hashed ICCIDs, so the two branches
        // produce values of different forms.
        if (Build.VERSION.SDK_INT >= 29) {
            return getSubscriptionId();
        } else {
            // A null active-subscription list is treated as zero SIMs, giving an empty list.
            List<SubscriptionInfo> subList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
            int simSize = subList == null ? 0 : subList.size();
            EsimLog.dw(TAG, "simSize : " + simSize);

            for(int i = 0; i < simSize; i++) {
                iccidList.add(generateSHA1Hash(subList.get(i).getIccId()));
            }
        }

        return iccidList;
    }

    private static ArrayList<String> getSubscriptionId() {
        ArrayList<String> iCCIDList = new ArrayList<String>();
        // The application context is used here, not the context passed to getPhoneICCID.
        SubscriptionManager subscriptionManager = (SubscriptionManager) HostManagerApplication.getAppContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

        if(subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
            for (int i = 0; i < subscriptionInfoList.size(); i++) {
                // Each active subscription id is added as a decimal string, e.g. 3 becomes "3"; a
                // null or empty list yields an empty result.
                iCCIDList.add(Integer.toString(subscriptionInfoList.get(i).getSubscriptionId()));
            }
        }

        EsimLog.dw(TAG,"getSubscriptionId as this is above android P iccidList: " + iCCIDList);
        return iCCIDList;
    }

    public static void sendOneNumberStateToGear(String deviceID, String profileid, boolean state) {
        EsimLog.dw(TAG, "sendOneNumberStateToGear() - state : " + state);

        JSONObject json;

        try {
            json = new JSONObject();
            json.put("profileId",profileid);
            // The one-number state is sent as the string "true" or "false", not as a JSON boolean.
            json.put("is_onenumber_activated", Boolean.toString(state));
        } catch (JSONException e) {
            EsimLog.dw(TAG, "sendOneNumberStateToGear() - putting activated : " + state + " occurs exception.");
            e.printStackTrace();
            return;
        }

        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID, 6114, json.toString());
    }

    public static String getSubscriptionStatus(final String profileId) {

        final String retry_state = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_subscription_status", profileId);

        EsimLog.dw(TAG, "getSubscriptionStatus() - state : " + retry_state);

        // A missing status is reported as "UNKNOWN"; an empty stored string is returned as is.
        if(retry_state == null) {
            return "UNKNOWN";
        }
        return retry_state;
    }

    public static String getNetworkActivated(final String profileId) {

        String activationStatus = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_activated_status", profileId);

        EsimLog.dw(TAG, "getNetworkActivateStatus() - state : " + activationStatus);

        if(activationStatus == null) {
            return "UNKNOWN";
        }
        return activationStatus;
    }

    public static String getOneNumberActivated(final String profileId) {

        final String state = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_onenumber_status", profileId);

        EsimLog.dw(TAG, "getOneNumberActivated() - state : " + state);
        return state;
    }

    public static boolean isOneNumberActivated(final Context context, final String profileId) {

        // A stored value decides directly: only "SUPPORT" in any case counts as active, so a
        // stored "UNKNOWN" gives false without the fallback below.
        String isOnenumber = getOneNumberActivated(profileId);

        if (TextUtils.isEmpty(isOnenumber)) {
            EsimLog.dw(TAG, "isOneNumberActivated() - state is null. get value from operator info");
            // With no stored value, the phone's current MCC/MNC are compared with the profile's;
            // only the same operator falls back to the operator-info call-forking flag.
            final String mobile_mcc = CallforwardingUtil.getMCC();
            final String mobile_mnc = CallforwardingUtil.getMNC();

            ProfileInfo profile = eSIMUtil.getProfile(context, profileId);
            if(profile == null) {
                EsimLog.dw(TAG, "isOneNumberActivated() - wrong profile : " + profileId);
                return false;
            }

            if (CallforwardingUtil.compareValue(mobile_mcc, profile.getMcc()) && CallforwardingUtil.compareValue(mobile_mnc, profile.getMnc())) {
                //If same operator use operator info
                final String devicePref = "esim_operator_info";

                String strCallFkSupport = HostManagerInterface.getInstance().getPreferenceStringFromCe(devicePref, "callforking_support");
                EsimLog.dw(TAG, "isOneNumberActivated() - same operator. return from operator callforkSupport value : " + strCallFkSupport);
                // Boolean.parseBoolean is true only for "true" in any case, so a missing flag
                // gives false.
                return Boolean.parseBoolean(strCallFkSupport);
            } else {
                //Operator mismatch. Default Onenumber disabled
                EsimLog.dw(TAG, "isOneNumberActivated() - different operator from phone.");
                return false;
            }
        }

        EsimLog.dw(TAG, "isOneNumberActivated() - state : " + isOnenumber);
        return "SUPPORT".equalsIgnoreCase(isOnenumber);
    }

    public static boolean isOneNumberActivatedMatchWithSim(final Context context, final String profileId, final String sim_mcc, final String sim_mnc) {

        // Same rules as isOneNumberActivated, but the comparison uses the given SIM's MCC/MNC
        // instead of the phone's current ones, and a stored "UNKNOWN" also falls back to operator
        // info.
        String isOnenumber = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_onenumber_status", profileId);

        if (TextUtils.isEmpty(isOnenumber) || "UNKNOWN".equalsIgnoreCase(isOnenumber)) {
            EsimLog.dw(TAG, "isOneNumberActivated() - state is null. get value from operator info");

            ProfileInfo profile = eSIMUtil.getProfile(context, profileId);
            if(profile == null) {
                EsimLog.dw(TAG, "isOneNumberActivated() - wrong profile : " + profileId);
                return false;
            }

            if (CallforwardingUtil.compareValue(sim_mcc, profile.getMcc()) && CallforwardingUtil.compareValue(sim_mnc, profile.getMnc())) {
                //If same operator use operator info
                final String devicePref = "esim_operator_info";

                String strCallFkSupport = HostManagerInterface.getInstance().getPreferenceStringFromCe(devicePref, "callforking_support");
                EsimLog.dw(TAG, "isOneNumberActivatedMatchWithSim() - same operator. return from operator callforkSupport value : " + strCallFkSupport);
                return Boolean.parseBoolean(strCallFkSupport);
            } else {
                //Operator mismatch. Default Onenumber disabled
                EsimLog.dw(TAG, "isOneNumberActivatedMatchWithSim() - different operator from phone.");
                return false;
            }
        }

        EsimLog.dw(TAG, "isOneNumberActivatedMatchWithSim() - state : " + isOnenumber);
        return "SUPPORT".equalsIgnoreCase(isOnenumber);
    }

    public static void showNoConnectivityDialog(Context mContext) {
        EsimLog.dw(TAG, "showNoConnectivityDialog()");

        // The context must be an Activity; nothing is shown while it is finishing.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        final CommonDialog errorDialog = new CommonDialog(mContext, 0, 0, 1);
        errorDialog.createDialog();
        errorDialog.setMessage(mContext.getResources().getString(R.string.esim_network_error_dialog_text));

        errorDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });

        errorDialog.show();
    }

    public static void showDeleteFailDialog(final Context context, final String profileID) {
        String displayName;

        // An unknown profile still gets the dialog, with an empty display name in the title.
        ProfileInfo profileInfo = getProfile(context, profileID);
        if(profileInfo == null) {
            EsimLog.dw(TAG, "showDeleteFailDialog() - profileInfo is null");
            displayName = "";
        } else {
            displayName = profileInfo.getDisplayName();
        }

        EsimLog.dw(TAG, "showDeleteFailDialog()");
        final CommonDialog commonDialog = new CommonDialog(context, 1, 0, 1);
        commonDialog.createDialog();
        commonDialog.setTitle(context.getString(R.string.replace_error_dialog_title, displayName));
        commonDialog.setMessage(context.getString(R.string.sa_network_error_text));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });
    }

    public static boolean needInstallOnlyOneProfile(ProfileInfo profileInfo) {
        if (profileInfo == null) {
            return false;
        }
        EsimLog.dw(TAG, "needInstallOnlyOneProfile() - carrierName : " + profileInfo.getCarrierName());
        // The check is an exact, case-sensitive match on one carrier name; a null profile gives
        // false.
        return "T-Mobile".equals(profileInfo.getCarrierName());
    }

    private static void writeFile(String content, String strPath) throws IOException {
        EsimLog.dw(TAG, "writeFile");

        FileOutputStream fos = null;

        try {
            File file =new File(strPath);

            // The parent directories are created only when the file itself does not exist yet.
            if(!file.exists()){
                EsimLog.dw(TAG, "create dir:"+ (new File(file.getParent()).mkdirs()));
            }
            try {
                // A failure to create the file is only logged; the stream opened next creates or
                // truncates it anyway, so existing contents are replaced.
                EsimLog.dw(TAG, "create file:"+ (file.createNewFile()));
            }catch (IOException e) {
                EsimLog.d(TAG, "Exception: " + e.toString());
            }
            fos = new FileOutputStream(file);
            // String.getBytes() without a charset uses the platform default encoding.
            fos.write(content.getBytes());
        } catch (Exception e) {
            EsimLog.d(TAG, "Exception: " + e.toString());
        } finally {
            // Only close can throw out of this method; all other failures are logged and
            // swallowed.
            if (fos != null) fos.close();
        }
    }

    /* esim manager info update.*/
    public static void writeEMPackageInfoToFile(Context context) {
        EsimLog.dw(TAG, "writeEMPackageInfoToFile");

        // Without storage write permission the info file is skipped silently apart from a log
        // line.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            EsimLog.d(TAG, "WRITE_EXTERNAL_STORAGE permission not granted !!!");
            return;
        }

        String status = Environment.getExternalStorageState();
        // External storage must be mounted; otherwise nothing is written.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            String path= eSIMConstant.CU_ROOT_PATH;
            EsimLog.dw(TAG, "path:"+path);

            try {
                JSONObject jsonObject = new JSONObject();
                // The file holds a small JSON object with the package name, interface version and
                // OEM name, written to eSIMConstant.CU_ROOT_PATH.
                jsonObject.put("packageName", "com.samsung.android.esimmanager.app");
                jsonObject.put("interface-version","1.0");
                jsonObject.put("oem-name", "Samsung");

                writeFile(jsonObject.toString(), path);
            }catch (Exception e) {
                EsimLog.d(TAG, "Exception: " + e.toString());
            }
        } else {
            EsimLog.dw(TAG, "not mount success");
        }
    }

    public static boolean isQRTestModeOn(String deviceID) {
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        String qrTestmode = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile, "qr_test_mode");
        EsimLog.dw(TAG,"isQRTestModeOn() - qrTestmode : " + qrTestmode);
        // Only the exact lowercase "on" enables QR test mode.
        return "on".equals(qrTestmode);
    }

    public static boolean isAutomaticTestModeOn(String deviceID) {
        String autoTestMode = HostManagerInterface.getInstance().getPreferenceStringFromCe(getSharedPreferenceFileName(deviceID, "esim_activation"), "automatic_test_mode");
        boolean eSIMSubscriptionTestMode = HostManagerInterface.getInstance().getPreferenceBooleanFromCe(getSharedPreferenceFileName(deviceID, "esim_activation"), "automatic_esim_subscription_test_mode");
        // Either the string flag "on" or the boolean subscription-test flag turns automatic test
        // mode on; it switches the profile count and list to test data.
        return "on".equals(autoTestMode) || eSIMSubscriptionTestMode;
    }

    public static boolean isTestModeOn(String deviceID) {
        // Test mode : ON/OFF settings for tester.
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        String testMode = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile, "test_mode");

        // Test mode is on when "test_mode" is "on" or QR test mode is on.
        if ("on".equals(testMode)) {
            EsimLog.dw(TAG,"isTestModeOn() - Test mode : " + testMode);
            return true;
        }

        return isQRTestModeOn(deviceID);
    }

    public static String getPhoneOperatorName() {
        String operatorName = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "operator_name");
        EsimLog.dw(TAG, "getOperatorName() - operatorName : " + operatorName);
        return operatorName;
    }

    public static  String getSelectOperatorName(final Context context, final String deviceID) {
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        // The stored slot is used as an index into the active subscription list, e.g. "1" with two
        // subscriptions returns the second one's carrier name; an index past the end returns null.
        String Selectvalue = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile, "esim_selected_sim_slot");
        List<SubscriptionInfo> subList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
        String OperatorName = null;
        EsimLog.d(TAG, "getSelectOperatorName() - Selectvalue : " + Selectvalue);

        if (subList != null) {

            int simSize = subList.size();
            // Integer.valueOf needs a numeric stored slot; this line runs only when the
            // subscription list is not null.
            int simSlot = Integer.valueOf(Selectvalue);
            if(simSlot < simSize ){
                OperatorName = String.valueOf(subList.get(simSlot).getCarrierName());
            }

            EsimLog.d(TAG, "getSelectOperatorName() - simSize : " + simSize
                    + ", simSlot : " + simSlot + ", operatorName : " + OperatorName);
        }

        return OperatorName;
    }

    public static boolean isSupportedES() {
        String esSupport = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "es_support");
        // The ES, QR, ODA and offline checks all read "esim_operator_info" and are true only for
        // the string "true" in any case.
        return "true".equalsIgnoreCase(esSupport);
    }

    public static boolean isSupportedQR() {
        String qrSupport = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "qr_support");
        return "true".equalsIgnoreCase(qrSupport);
    }

    public static boolean isSupportedODA() {
        String onlineSupport = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "online_support");
        return "true".equalsIgnoreCase(onlineSupport);
    }

    public static boolean isSupportedOffline() {
        String offlineSupport = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "offline_support");
        return "true".equalsIgnoreCase(offlineSupport);
    }

    public static boolean isProfileFromSameCarrier(Context context, String deviceId, ProfileInfo profileInfo) {
        if(profileInfo == null) {
            EsimLog.dw(TAG, "isProfileFromSameCarrier ProfileInfo is NULL");
            return false;
        }

        // Without a resolvable selected phone SIM the carriers are treated as different.
        SimInfo simInfo = getSelectedPhoneSim(context, deviceId);
        if (simInfo == null) {
            EsimLog.dw(TAG, "isProfileFromSameCarrier SimInfo is NULL");
            return false;
        }

        /* compare MCC/MNC first. if false, compare Carrier name. */
        if(CallforwardingUtil.compareValue(profileInfo.getMcc(), simInfo.getMcc())
                &&CallforwardingUtil.compareValue(profileInfo.getMnc(), simInfo.getMnc())) {
            EsimLog.dw(TAG, "isProfileFromSameCarrier() - MCC / MNC is same");
            return true;
        }

        // The fallback compares the profile's carrier name, ignoring case, with the operator name
        // stored from operator info; a null carrier name never matches.
        String phoneOperatorName = getPhoneOperatorName();
        if(profileInfo.getCarrierName() != null && profileInfo.getCarrierName().equalsIgnoreCase(phoneOperatorName)) {
            EsimLog.dw(TAG, "isProfileFromSameCarrier() - carrierName is Same : "
                    + profileInfo.getCarrierName());

            return true;
        }

        EsimLog.dw(TAG, "isProfileFromSameCarrier() - not same profile carrier : " + profileInfo.getCarrierName()
                + " / phone carrier : " + phoneOperatorName);
        return false;
    }

    public static void sendESIMBackground(String deviceId) {
        // The background notice has no payload; null is passed as the data.
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 6137, null);
    }

    public static void resetOperatorInfo() {
        EsimLog.dw(TAG, "resetOperatorInfo()");
        // Unlike resetOneNumberInfo, this checks for a missing HostManagerInterface instance
        // before clearing.
        if (HostManagerInterface.getInstance() == null) {
            EsimLog.dw(TAG, "HostManagerInterface.getInstance() is null");
            return;
        }
        HostManagerInterface.getInstance().clearPreferenceFromCe("esim_operator_info");
    }

    public static void resetOneNumberInfo() {
        EsimLog.dw(TAG, "resetOneNumberInfo()");
        HostManagerInterface.getInstance().clearPreferenceFromCe("esim_onenumber_status");
    }

    public static boolean isProfileFromKoreanOperator(final ProfileInfo profileInfo) {
        if (profileInfo == null) {
            EsimLog.dw(TAG, "isProfileFromKoreanOperator() - profile info is null");
            return false;
        }

        boolean bKOperator = false;
        String profileMCC = profileInfo.getMcc();
        String profileMNC = profileInfo.getMnc();

        // MCC must be "450" and MNC one of "05", "06", "005" or "006", covering both two- and
        // three-digit MNC forms; a null MCC or MNC does not match.
        if ("450".equals(profileMCC) && ("05".equals(profileMNC) || "06".equals(profileMNC) || "005".equals(profileMNC) || "006".equals(profileMNC))) {
            bKOperator = true;
        }

        EsimLog.dw(TAG, "Korean Operator = " + bKOperator + " mcc: " + profileMCC + " mnc: " + profileMNC);

        return bKOperator;
    }

    /**
     * Removal is hidden exactly when isProfileFromKoreanOperator is true, which includes false for
     * a null profile.
     */
    public static boolean shouldHideRemovingProfile(final ProfileInfo profileInfo) {
        boolean shouldHideRemovingProfile = false;

        if (isProfileFromKoreanOperator(profileInfo)) {
            shouldHideRemovingProfile = true;
            EsimLog.dw(TAG, "shouldHideRemovingProfile() - Korean profile");
        } else {
            EsimLog.dw(TAG, "shouldHideRemovingProfile() - false");
        }

        return shouldHideRemovingProfile;
    }

    /**
     * MCC codes compared by isMCCFromNorthAmeraicOperator, ignoring case; the array is the only
     * source of that list.
     */
    private static String [] NORTH_AMERICA_MCCS = {"310", "311", "312", "313", "314", "315", "316"};

    public static boolean isMCCFromNorthAmeraicOperator(String profileMCC) {
        EsimLog.dw(TAG, "isMCCFromNorthAmeraicOperator()- MCC: " + profileMCC);
        if (profileMCC != null) {
            // A null MCC returns false; e.g. "311" matches the second entry and returns true.
            for(int i = 0 ; i < NORTH_AMERICA_MCCS.length ; i++){
                if(profileMCC.equalsIgnoreCase(NORTH_AMERICA_MCCS[i])){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isProfileFromNorthAmericaOperator(ProfileInfo profileInfo) {
        if (profileInfo == null) {
            EsimLog.dw(TAG, "isProfileFromNorthAmerica ProfileInfo is NULL");
            return false;
        }
        EsimLog.dw(TAG, "isProfileFromNorthAmericaOperator() - profileInfo.getCarrierName()- "
                + profileInfo.getCarrierName() + ", profileInfo.getMCC()- " + profileInfo.getMcc());

        // The MCC list is used only when the carrier name is empty and the MCC is present;
        // otherwise a fixed set of carrier names is compared ignoring case, so an empty name with
        // a null MCC gives false.
        if (TextUtils.isEmpty(profileInfo.getCarrierName()) && profileInfo.getMcc() != null) {
            EsimLog.dw(TAG, "isMCCFromNorthAmeraicOperator: " + isMCCFromNorthAmeraicOperator(profileInfo.getMcc()));
            return isMCCFromNorthAmeraicOperator(profileInfo.getMcc());
        }
        return profileInfo.getCarrierName() != null &&
               ("T-Mobile".equalsIgnoreCase(profileInfo.getCarrierName())
                       || "Verizon".equalsIgnoreCase(profileInfo.getCarrierName())
                       || "VZW".equalsIgnoreCase(profileInfo.getCarrierName())
                       || "Sprint".equalsIgnoreCase(profileInfo.getCarrierName())
                       || "AT&T".equalsIgnoreCase(profileInfo.getCarrierName())
                       || "ATT".equalsIgnoreCase(profileInfo.getCarrierName())
                       || "U.S. Cellular".equalsIgnoreCase(profileInfo.getCarrierName()));
    }

    /**
     * The dialog is returned to the caller; its OK button only dismisses it.
     */
    public static CommonDialog showNoSimDialog(final Context context) {
        final CommonDialog cd = new CommonDialog(context, 0, 0, 1);
        cd.createDialog();
        cd.setMessage(context.getResources().getString(R.string.esim_no_sim_dialog_message));
        cd.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cd.dismiss();
            }
        });

        return cd;
    }

    public static void showActivatingPopup(final Context context, DialogInterface.OnDismissListener dismissListener) {
        // A null context returns before any dialog is built; the caller's dismiss listener is
        // attached last.
        if (context == null) {
            EsimLog.ew(TAG, "showActivatingPopup() - context is null");
            return;
        }
        EsimLog.dw(TAG, "showActivatingPopup()");
        final CommonDialog commonDialog = new CommonDialog(context, 0, 0, 1);
        commonDialog.createDialog();
        commonDialog.setTitle(context.getString(R.string.esim_dialog_content_setting_up_network_service_for_your_watch_title));
        commonDialog.setMessage(context.getString(R.string.esim_dialog_content_setting_up_network_service_for_your_watch));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setOnDismissListener(dismissListener);
    }

    public static void showTurnOnNetworkPopup(final Context context, final String deviceID, final String profileId, final Runnable extraWorkOkClicked) {
        if(!(context instanceof Activity)) {
            EsimLog.dw(TAG, "showTurnOnNetworkPopup() - wrong context : " + context);
            return;
        }

        EsimLog.dw(TAG, "showTurnOnNetworkPopup() - context : " + context + ", profileID : " + convertLog(profileId));
        final ProfileInfo profileInfo = getProfile(context, profileId);
        if(profileInfo == null) {
            EsimLog.ew(TAG, "showTurnOnNetworkPopup() - failed to get profileId : " + convertLog(profileId));
            return;
        }

        // The message starts hidden and is made visible only when there is something to say.
        final CommonDialog commonDialog = new CommonDialog(context, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setMsgVisibility(View.GONE);
        // Without hot swap a general enable warning is shown; with hot swap the text names the
        // currently enabled profile, and only when it differs from the one being turned on.
        if (!isSupportHotSwap(deviceID)) {
            commonDialog.setMessage(context.getString(R.string.enable_network_popup_msg));
            commonDialog.setMsgVisibility(View.VISIBLE);
        } else {
            final ProfileInfo enabledProfileInfo = getEnabledProfileInfo(deviceID);

            if (enabledProfileInfo != null && !TextUtils.equals(profileId, enabledProfileInfo.getProfileId())) {
                commonDialog.setMessage(context.getString(R.string.enable_network_popup_msg_hotswap, enabledProfileInfo.getDisplayName()));
                commonDialog.setMsgVisibility(View.VISIBLE);
            }
        }
        commonDialog.setTitle(context.getString(R.string.enable_network_popup_title, profileInfo.getDisplayName()));

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EsimLog.dw(TAG, "showTurnOnNetworkPopup()::OkBtn_Click - enable profile : " + convertLog(profileId));
                // The enable request, the one-number state and the caller's extra work all run
                // after HostManager is connected, in that order, so the profile is enabled before
                // its one-number setting is sent.
                runWithHostManagerConnected(context, new Runnable() {
                    @Override
                    public void run() {
                        EsimLog.dw(TAG, "showTurnOnNetworkPopup() - HostManagerInterface: onConnected()");

                        eSIMUtil.sendEnableProfileRequest(deviceID, profileInfo.getProfileId(), false);
                        // To set the oneNumber settings to the profile.
                        boolean isOneNumberActivated = eSIMUtil.isOneNumberActivated(context, profileInfo.getProfileId());
                        eSIMUtil.sendOneNumberStateToGear(deviceID, profileInfo.getProfileId(), isOneNumberActivated);

                        if (extraWorkOkClicked != null) {
                            extraWorkOkClicked.run();
                        }
                    }
                });
                commonDialog.dismiss();
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EsimLog.dw(TAG, "showTurnOnNetworkPopup()::CancelBtn_Click");
                commonDialog.cancel();
            }
        });

        // Any dismiss listener on this dialog is cleared, so closing it triggers no extra work.
        commonDialog.setOnDismissListener(null);
    }

    public static void runWithHostManagerConnected(Context context, final Runnable r) {
        // make sure HostManager is not disconnected
        if(HostManagerInterface.getInstance().IsAvailable()) {
            r.run();
        } else {
            EsimLog.d(TAG, "runWithHostManagerConnected() - HostManager is not connected. try reconnect");
            // The callback is queued before init so it is already present when the connection
            // completes; the task then runs from the connection callback rather than from the
            // caller.
            HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    EsimLog.d(TAG, "runWithHostManagerConnected() - reconnect completed. run the task");
                    r.run();
                }
            }, 0);
            HostManagerInterface.getInstance().init(context);
        }
    }

    public static void showCannotEnableDialog(final Context context, final String title, final String message) {
        EsimLog.dw(TAG, "showCannotEnableDialog()");
        final CommonDialog cannotEnableDialog = new CommonDialog(context, 1, 0, 1);
        cannotEnableDialog.createDialog();
        cannotEnableDialog.setTitle(title);
        cannotEnableDialog.setMessage(message);

        cannotEnableDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cannotEnableDialog.dismiss();
            }
        });
    }

    public static void showDeactivatedNoReuseDialog(final Context context, final String displayName) {
        EsimLog.dw(TAG, "showDeactivatedNoReuseDialog()");
        String simChangedMessage = context.getResources().getString(R.string.sim_change_remove_profile_direction_desc, displayName);
        String directionTitle = context.getResources().getString(R.string.sim_change_remove_profile_direction_title, displayName);
        final CommonDialog deactivatedNoReuseDialog = new CommonDialog(context, 1, 0, 1);
        deactivatedNoReuseDialog.createDialog();
        deactivatedNoReuseDialog.setTitle(directionTitle);
        deactivatedNoReuseDialog.setMessage(simChangedMessage);

        deactivatedNoReuseDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deactivatedNoReuseDialog.dismiss();
            }
        });
    }

    public static void updateSupporteSIMPhase(final Context context, final String deviceid) {
        EsimLog.dw(TAG, "updateSupporteSIMPhase()");

        // This flag lives in the app's own SharedPreferences, not in the HostManager preferences
        // used elsewhere, under the key "<deviceId>support_esim2".
        SharedPreferences mPreference = context.getSharedPreferences(getSharedPreferenceFileName(deviceid, "esim_activation"), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreference.edit();

        if (eSIMUtil.isSupportESIM2Activation(deviceid)) {
            EsimLog.dw(TAG, "updateSupporteSIMPhase-2");
            // Only true is ever written here, so once set the flag stays true even if the watch
            // later stops reporting the feature.
            editor.putBoolean(deviceid+"support_esim2", true).apply();
        }
    }

    public static boolean getSupportEsim2(final Context context, final String deviceId) {
        boolean support = false;
        SharedPreferences mPreference = context.getSharedPreferences(getSharedPreferenceFileName(deviceId, "esim_activation"), Context.MODE_PRIVATE);

        // A missing key reads as false.
        if (mPreference.contains(deviceId+"support_esim2")) {
            support = mPreference.getBoolean(deviceId+"support_esim2", false);
        }
        return support;
    }

    public static void requestCheckOperatorInfo(final String deviceID, MobileNetworksInfo mobileNetworksInfo) {
        EsimLog.dw(TAG, "requestCheckOperatorInfo() called");
        // The model and ICHostManager get the same scenario value before the request so both agree
        // on which flow the response belongs to.
        mobileNetworksInfo.setPhoneScenarioType(7);
        ICHostManager.getInstance().setPhoneScenarioType(7);
        ICHostManager.getInstance().requestOperatorInfo(deviceID);
    }

    public static void handleSuccessOpearatorInfo(Context context, String deviceID, final Bundle data, MobileNetworksInfo mMobileNetworksInfo) {
        // Missing Bundle entries read as false, 0 or null.
        boolean esSupport = data.getBoolean("es_support");
        boolean onlineSupport = data.getBoolean("online_support");
        boolean qrSupport = data.getBoolean("qr_support");
        boolean offlineSupport = data.getBoolean("offline_support");
        boolean callforkStatus = data.getBoolean("result_callfork_status");
        boolean extendedAuthSupport = data.getBoolean("extendedAuth_support");
        int supportedGear = data.getInt("supported_Gear");
        String operatorName = data.getString("operator_name");

        mMobileNetworksInfo.setMobileNetworksInfo(esSupport, onlineSupport, qrSupport, offlineSupport, extendedAuthSupport, callforkStatus, supportedGear);
        mMobileNetworksInfo.setOperatorName(operatorName);

        // When SharedCommonUtils.isSamsungDevice() is false, offline download is turned off if
        // GMFeatureInfo says so, and ES support is turned off without extended auth.
        if (!SharedCommonUtils.isSamsungDevice()) {
            EsimLog.dw(TAG, "handleOperatorInfo() - non samsung device");
            if (GMFeatureInfo.getInstance().isNoDownloadNonSamsung()) {
                mMobileNetworksInfo.setOfflineSupport( false);
            }
            if (!extendedAuthSupport) {
                mMobileNetworksInfo.setESSupport( false);
            }
        }

        // ES addresses are stored only when ES is still supported after the adjustments above and
        // EsimOperatorUtil.isChinaOperatorCarrier is false; a missing list leaves the previous
        // addresses in place.
        if (!EsimOperatorUtil.getInstance().isChinaOperatorCarrier(context, deviceID) && mMobileNetworksInfo.getESSupport()) {
            final ArrayList<String> esAdrList = data.getStringArrayList("es_address");
            if (esAdrList != null) {
                EsimLog.dw(TAG, "handleOperatorInfo() - esAdrList.size() : " + esAdrList.size());
                mMobileNetworksInfo.setESAdr(esAdrList);
            }
        }
    }

    public static void requestManageSubscription(Context context, String deviceID, MobileNetworksInfo mobileNetworksInfo, int manageSubscriptionType) {
        EsimLog.d(TAG, "requestManageSubscription() - manageSubscriptionType : " + manageSubscriptionType);
        // Any URL from an earlier flow is cleared before the new request starts.
        mobileNetworksInfo.setUrl(null);
        final ArrayList<String> esAdrList = mobileNetworksInfo.getESAdr();

        // With no list, or zero or one ES address, the subscription change is requested at once;
        // the chosen address is only stored when the picker is used.
        if (esAdrList != null && esAdrList.size() > 1) {
            // Let the user pick one when there are several ES addresses.
            createESAddressDialog(context, deviceID, manageSubscriptionType, mobileNetworksInfo);
        } else {
            ICHostManager.getInstance().requestChangeSubscription(deviceID, manageSubscriptionType);
        }
    }

    public static void setWebviewData(Bundle webviewData, MobileNetworksInfo mobileNetworksInfo) {
        EsimLog.dw(TAG, "setWebviewData()");
        String methodType = webviewData.getString("methodType");
        String url = webviewData.getString("url");
        ArrayList<WebviewDataHeaders> webviewDataHeaders = webviewData.getParcelableArrayList("headers");

        // Headers become a map, so for duplicate keys the last value wins; a missing header list
        // gives an empty map.
        HashMap<String, String> headers = new HashMap<>();
        if (webviewDataHeaders != null) {
            for (WebviewDataHeaders header : webviewDataHeaders) {
                headers.put(header.getKey(), header.getValue());
            }
        }

        String postData = webviewData.getString("body");

        ArrayList<WebviewDataCookies> webviewDataCookies = webviewData.getParcelableArrayList("cookies");

        // Only cookie values are kept, in a set, so duplicates collapse; a missing list gives an
        // empty set.
        HashSet<String> cookies = new HashSet<>();
        if (webviewDataCookies != null) {
            for (WebviewDataCookies cookie : webviewDataCookies) {
                cookies.add(cookie.getValue());
            }
        }

        mobileNetworksInfo.setWebviewURLData(methodType, url, headers, postData, cookies);
    }

    public static String getSharedPreferenceFileName(final String deviceId, final String fileName) {
        // For example deviceId "dev1" and "esim_activation" give "dev1_esim_activation".
        return deviceId + '_' + fileName;
    }

    public static boolean checkMobileDataConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean mobileDataEnabled = false;
        Method getMobileDataEnabledMethod;
        try {
            // The mobile-data state is read through reflection on getMobileDataEnabled of the
            // runtime ConnectivityManager class; any failure, such as the method being absent or
            // blocked, leaves the result false.
            getMobileDataEnabledMethod = Class.forName(cm.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            mobileDataEnabled = (Boolean) getMobileDataEnabledMethod.invoke(cm);
        } catch (Exception e) {
            EsimLog.e(TAG, e.toString());
        }

        EsimLog.d(TAG, "mobileDataEnabled : " + mobileDataEnabled);
        return mobileDataEnabled;
    }

    public static void showTurnOnMobileDataDialog(final Context context) {
        final CommonDialog cd = new CommonDialog(context, 0, 0, 3);
        cd.createDialog();
        cd.setTextToOkBtn(context.getResources().getString(R.string.sim_change_tip_button));
        cd.setMessage(context.getResources().getString(R.string.turn_on_mobile_data_title));
        cd.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK opens the system wireless settings screen so the user can turn mobile data
                // on.
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                cd.dismiss();
            }
        });
        cd.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cd.cancel();
            }
        });
    }

    public static boolean isAutoTestOn(String deviceid) {
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceid, "esim_activation");
        // Only the boolean subscription-test flag is read here, unlike isAutomaticTestModeOn,
        // which also accepts the string flag.
        boolean isAutoTOn = HostManagerInterface.getInstance().getPreferenceBooleanFromCe(mSharedPreferenceFile, "automatic_esim_subscription_test_mode");
        return isAutoTOn;
    }

    public static String getIssueCodeStr(int issueCode) {
        String strIssueCode;
        EsimLog.d(TAG, "getIssueCodeStr() - IssueCode : " + issueCode);

        // Maps a numeric issue code to a name for logs and reports; any code not listed, including
        // 0, gives "No Error".
        switch(issueCode) {
            case -1:
                strIssueCode = "PHONE_NOT_COMPATIBLE";
                break;
            case -2:
                strIssueCode = "WATCH_NOT_SUPPORTED_BY_THE_CARRIER";
                break;
            case -3:
                strIssueCode = "WATCH_NOT_SUPPORTED_IN_THE_REGION";
                break;
            case -4:
                strIssueCode = "PPR_NOT_ALLOWED";
                break;
            case -5:
                strIssueCode = "VF_UK_ERROR";
                break;
            case -6:
                strIssueCode = "SPRINT_WARNING";
                break;
            case 1:
                strIssueCode = "QR_ESIM_EXCEPTION_DISCONNECT_BT";
                break;
            case 2:
                strIssueCode = "QR_ESIM_EXCEPTION_NOT_SUPPORT_ESIM";
                break;
            case 4:
                strIssueCode = "WEBVIEW_TYPE_ERROR_PAGE";
                break;
            case 103:
                strIssueCode = "PROFILE_ALREADY_USED_IN_ANOTHER_DEVICE_ERROR";
                break;
            case 109:
                strIssueCode = "OFFLINE_NO_PROFILE_OR_INVALID_PROFILE_ERROR";
                break;
            case 403:
                strIssueCode = "VODA_ERROR";
                break;
            case 4002:
                strIssueCode = "VZW_MVS_NOT_AVAILABLE_ERROR";
                break;
            case 117:
                strIssueCode = "QRCODE_NOT_VALID_ERROR";
                break;
            case 118:
                strIssueCode = "EID_NOT_MATCHED_WITH_WATCH_ERROR";
                break;
            case 4010:
                strIssueCode = "ESIM_PROFILE_NOT_PREPARED_ERROR";
                break;
            case 4011:
                strIssueCode = "ESIM_NETWORK_FIREWALL_ERROR";
                break;
            case 4012:
                strIssueCode = "ESIM_PROFILE_POSTPONED_ERROR";
                break;
            case 111:
                strIssueCode ="MISSED_CONFIRMATION_CODE_ERROR";
                break;
            case 112:
                strIssueCode ="INVALID_CONFIRMATION_CODE_ERROR";
                break;
            case 113 :
                strIssueCode ="WRONG_CONFIRMATION_CODE_ERROR" ;
                break;
            case 114 :
                strIssueCode ="TOO_MANY_WRONG_CONFIRMATION_CODE_TRIAL_ERROR" ;
                break;
            default:
                strIssueCode = "No Error";
                break;
        }
        return strIssueCode;
    }

    public static String convertLog(final String preLog) {
        String afterLog;

        // Debuggable builds log the value unmasked.
        if (SharedCommonUtils.DEBUGGABLE()) {
            return preLog;
        }

        // Empty or null input becomes null.
        if (TextUtils.isEmpty(preLog)) {
            return null;
        }

        StringBuilder sb = new StringBuilder(preLog);
        int length = sb.length();
        // All but the last four characters are masked, e.g. "8901234567" becomes "******4567"; a
        // value of four characters or fewer, such as "abc", is masked completely as "***".
        if (length > 4) {
            length -= 4;
        }

        for(int i = 0 ; i < length ; i++) {
            sb.setCharAt(i, '*');
        }

        afterLog = sb.toString();
        return afterLog;
    }

    public static void showCannotEnterProfileInfoDialog(final Context context, final String deviceID, final String profileName ) {
        EsimLog.dw(TAG, "showCannotEnterProfileInfoDialog()");
        // The context must be an Activity; the message text depends on hot-swap support and
        // includes the profile name.
        if (((Activity) context).isFinishing()) {
            return;
        }
        final CommonDialog errorDialog = new CommonDialog(context, 0, 0, 1);
        errorDialog.createDialog();
        String errorMsg;
        if (isSupportHotSwap(deviceID)) {
            errorMsg = context.getResources().getString(R.string.can_not_enter_profile_info, profileName);
        } else {
            errorMsg = context.getResources().getString(R.string.can_not_enter_profile_info_non_hotswap, profileName);
        }
        errorDialog.setMessage(errorMsg);

        errorDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });

        errorDialog.show();
    }

    public static boolean isCacheLookupData() {
        String rawData = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "operator_info_raw_data");
        // Cached lookup data counts as valid only when the raw data is present and is not the
        // "operator_info_need_update_from_sim_changed" marker.
        boolean isValue = TextUtils.isEmpty(rawData) || ("operator_info_need_update_from_sim_changed".equals(rawData)) ? false : true;
        EsimLog.dw(TAG, "isCacheLookupData() - isValidRawData : " + isValue);
        return isValue;
    }
}
