/*
 * Starts the eSIM mobile-network screens for a watch identified by deviceID. It picks the screen
 * from the phone's SIM list, the stored eSIM profiles, operator checks and feature flags. The
 * check* and isLaunch* methods decide the route and hand off to the launch* methods, which build
 * intents carrying "deviceid" and usually "from". Most launchers read the static
 * eSIMUtil.isFromEsimNotificationReceiver flag to add FLAG_ACTIVITY_NEW_TASK and then clear it, so
 * the flag affects only the next launch. Several paths cast the given Context to Activity, so
 * callers on those paths must pass an Activity.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.ICHostManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardCompleteActivity;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimListViewAdapter;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkManageActivity;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkSetupActivity;
import com.samsung.android.gearoplugin.esim.utils.EsimOperatorUtil;
import com.samsung.android.gearoplugin.esim.utils.SimCardUtil;

import java.util.ArrayList;

public class ActivityLauncher {
    private static final String TAG = ActivityLauncher.class.getSimpleName();

    /**
     * Reached only from the else branch below, when the carrier passes isChinaOperatorCarrier and
     * the origin is not "oobe"; it forwards deviceID and origin to
     * MobileNetworkMnoAppHandleActivity.
     */
    private static void launchMobileNetworkMnoAppActivity(final Context context, final String deviceID, final String from) {
        Intent mobileNetworkIntent = new Intent(context, MobileNetworkMnoAppHandleActivity.class);
        mobileNetworkIntent.putExtra("deviceid", deviceID);
        mobileNetworkIntent.putExtra("from", from);

        // NEW_TASK is added only when the launch came from the notification receiver. The flag is
        // cleared right after, so a later launch from inside an existing activity stack does not
        // also start a new task.
        if (eSIMUtil.isFromEsimNotificationReceiver) {
            mobileNetworkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        eSIMUtil.isFromEsimNotificationReceiver = false;

        context.startActivity(mobileNetworkIntent);
    }

    /**
     * Routes by carrier and origin. Carriers that fail the isChinaOperatorCarrier check get the
     * setup activity with step and serviceConfigProfileID. Carriers that pass it skip setup in
     * OOBE and go straight to the complete screen, and open the MNO app handler elsewhere. A null
     * step or profile ID is put into the intent as is.
     */
    private static void launchMobileNetworkActivity(Context context, final String deviceID, final String from, final String serviceConfigProfileID, final UIStep step) {
        EsimLog.dw(TAG, "launchMobileNetworkActivity() - from : " + from + " / serviceConfigProfileID : " + eSIMUtil.convertLog(serviceConfigProfileID) + ", step : " + step);

        // For "oobe" and "showondevice" the calling screen is finished before anything else
        // starts, so it is not left behind the next screen. This cast needs context to be an
        // Activity for those origins.
        if ("oobe".equals(from) || "showondevice".equals(from)) {
            ((Activity) context).finish();
        }

        if (!EsimOperatorUtil.getInstance().isChinaOperatorCarrier(context, deviceID)) {
            Intent mobileNetworkIntent = new Intent(context, SetupWizardMobileNetworkSetupActivity.class);
            mobileNetworkIntent.putExtra("deviceid", deviceID);
            mobileNetworkIntent.putExtra("from", from);
            mobileNetworkIntent.putExtra("step", step);
            mobileNetworkIntent.putExtra("serviceConfigProfileID", serviceConfigProfileID);

            if (eSIMUtil.isFromEsimNotificationReceiver) {
                mobileNetworkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            eSIMUtil.isFromEsimNotificationReceiver = false;

            context.startActivity(mobileNetworkIntent);
        } else if ("oobe".equals(from)) {
            // OOBE on a carrier that passes isChinaOperatorCarrier: saves package info, clears
            // operator and one-number state, reports network setup finished as "skip" for this
            // device, then shows completion.
            eSIMUtil.writeEMPackageInfoToFile(context);
            eSIMUtil.resetOperatorInfo();
            eSIMUtil.resetOneNumberInfo();
            eSIMUtil.sendFinishNetworkSetup(deviceID, "skip");
            launchCompleteActivity((Activity) context, deviceID);
        } else {
            launchMobileNetworkMnoAppActivity(context, deviceID, from);
        }
    }

    public static void launchMobileNetworkActivity(Context context, final String deviceID, final String from) {
        launchMobileNetworkActivity(context, deviceID, from, null, null);
    }

    public static void launchMobileNetworkActivity(Context context, final String deviceID, final String from, final UIStep step) {
        launchMobileNetworkActivity(context, deviceID, from, null, step);
    }

    /**
     * Used by the provisioning retry path in checkLaunchProfileExistsActivity with a profile UUID;
     * step stays null.
     */
    public static void launchMobileNetworkActivity(Context context, final String deviceID, final String from, final String serviceConfigProfileID) {
        launchMobileNetworkActivity(context, deviceID, from, serviceConfigProfileID, null);
    }

    public static void launchMultiProfileActivity(Context context, final String deviceID) {
        EsimLog.dw(TAG, "launchMultiProfileActivity");
        // The flag is read and cleared inside addDataToIntent, so it is consumed only when that
        // callback runs.
        Navigator.startSecondLvlFragment(context, MultipleProfileActivity.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("deviceid", deviceID);

                if (eSIMUtil.isFromEsimNotificationReceiver) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                eSIMUtil.isFromEsimNotificationReceiver = false;
            }
        });
    }

    public static void launchAuthenticationSmsOtpActivity(Context context, final String mDeviceID, final String mFrom, final MobileNetworksInfo mMobileNetworksInfo, final String subscriptionType) {
        EsimLog.dw(TAG, "launchAuthenticationSmsOtpActivity()");
        // The MobileNetworksInfo goes under "object", and 3000 is passed to Navigator as given.
        // FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from being called on the launching
        // activity. This launcher neither reads nor clears the notification flag.
        Navigator.startActivityFromResult(context, AuthenticationSmsOtpActivity.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("deviceid", mDeviceID);
                intent.putExtra("from", mFrom);
                intent.putExtra("object", mMobileNetworksInfo);
                intent.putExtra("subscriptionType", subscriptionType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            }
        }, 3000);
    }

    public static void launchMultiProfileSimChangeActivity(Context context, final String deviceID, final boolean isSimChangedScenario) {
        EsimLog.dw(TAG, "launchMultiProfileSimChangeActivity");
        // Within this class, isSimChangedScenario is true only on the enabled-profile path when
        // the host reports a SIM change; the disabled-profile paths pass false.
        Navigator.startSecondLvlFragment(context, MultipleProfileSimChangedActivity.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("deviceid", deviceID);
                intent.putExtra("issimchangedscenario", isSimChangedScenario);

                if (eSIMUtil.isFromEsimNotificationReceiver) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                eSIMUtil.isFromEsimNotificationReceiver = false;
            }
        });
    }

    public static void launchProfileInfoActivity(Context context, final String deviceID, final String from, final String profileId, final ProfileInfoActivity.Mode mode) {
        // The intent carries mode.key rather than the enum itself. mode must be non-null, because
        // its key is already read for this log line.
        EsimLog.dw(TAG, "launchProfileInfoActivity() - mode : " + mode.key);
        Navigator.startSecondLvlFragment(context, ProfileInfoActivity.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("profile_id", profileId);
                intent.putExtra("intent_mode", mode.key);
                intent.putExtra("deviceid", deviceID);
                intent.putExtra("from", from);

                if (eSIMUtil.isFromEsimNotificationReceiver) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                eSIMUtil.isFromEsimNotificationReceiver = false;
            }
        });
    }

    /**
     * Picks the SIM slot for activation. With no SIM it only clears the notification flag and
     * returns. With one SIM its slot ID is saved under "esim_selected_sim_slot" in the device's
     * "esim_activation" preferences, and the network flow starts at once. With two or more SIMs,
     * OOBE opens MobileNetworkSimSelectActivity; other origins show a selection dialog. Example: a
     * single SIM with ID "1" from "setting" stores "1" and then calls
     * launchMobileNetworkActivity(context, deviceID, "setting").
     */
    public static void launchSelectMobileNetworkActivity(final Context context, final String deviceID, final String from) {
        ArrayList<SimInfo> simList = SimCardUtil.getPhoneSimList(context);
        EsimLog.dw(TAG, "launchSelectMobileNetworkActivity() api :" + Build.VERSION.SDK_INT);

        if (simList == null || simList.isEmpty()) {
            EsimLog.d(TAG, "launchSelectMobileNetworkActivity: no sim case");
            // Clearing the flag here means a notification-started request that ends with no SIM
            // does not make a later, unrelated launch start a new task.
            eSIMUtil.isFromEsimNotificationReceiver = false;
            return;
        } else if (simList.size() == 1) {
            String slotId = simList.get(0).getSimId();
            EsimLog.d(TAG, "launchSelectMobileNetworkActivity: single-sim case slotId : " + slotId);
            HostManagerInterface.getInstance().setPreferenceStringToCe(eSIMUtil.getSharedPreferenceFileName(deviceID, "esim_activation"), "esim_selected_sim_slot", slotId);

            launchMobileNetworkActivity(context, deviceID, from);
            return;
        } else {
            // dual-sim case
            EsimLog.d(TAG, "launchSelectMobileNetworkActivity: dual-sim case");

            // clear in case of no esim profile, or no esim profile list
            if (eSIMUtil.getESIMProfileCount(deviceID) == 0 || eSIMUtil.getEsimProfileList(deviceID) == null) {
                EsimLog.d(TAG, "Clear operator info for first subscription case in dual sim case");
                eSIMUtil.resetOperatorInfo();
                eSIMUtil.resetOneNumberInfo();
            }
            if ("oobe".equals(from)) {
                Intent mobileNetworkSelectIntent = new Intent(context, MobileNetworkSimSelectActivity.class);
                mobileNetworkSelectIntent.putExtra("deviceid", deviceID);
                mobileNetworkSelectIntent.putExtra("from", from);

                if (eSIMUtil.isFromEsimNotificationReceiver) {
                    mobileNetworkSelectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                eSIMUtil.isFromEsimNotificationReceiver = false;

                context.startActivity(mobileNetworkSelectIntent);
            } else {
                // If the dialog helper returns a null adapter, no listener is set and nothing is
                // launched from this path.
                SimListViewAdapter simAdapter = eSIMUtil.createDualSimSelectDialog(context, deviceID, from, simList);

                if (simAdapter != null) {
                    simAdapter.setOnSimClickListener(new SimListViewAdapter.SimClickListener() {
                        @Override
                        public void onSimClick(SimInfo sim) {
                            EsimLog.iw(TAG, "setupSimSelectionList:onSimClick():" + sim.getSimName());
                            // The chosen slot is stored under the same key as in the single-SIM
                            // case. The dialog is then closed before the network flow starts.
                            HostManagerInterface.getInstance().setPreferenceStringToCe(eSIMUtil.getSharedPreferenceFileName(deviceID, "esim_activation"), "esim_selected_sim_slot", sim.getSimId());
                            eSIMUtil.closeDualSimSelectDialog();
                            launchMobileNetworkActivity(context, deviceID, from);
                        }
                    });
                }
            }
            return;
        }
    }

    /**
     * Opens profile management from the device's stored profile list. A null list clears the
     * notification flag and stops. Exactly one profile opens its info screen in STANDALONE mode
     * with origin "setting". Any other size, including zero, opens the multi-profile list.
     */
    public static void launchManageProfile(Context context, String deviceID) {
        ArrayList<ProfileInfo> profileList = eSIMUtil.getEsimProfileList(deviceID);
        if (profileList == null) {
            EsimLog.dw(TAG, "launchManageProfile() - profileList is null");
            eSIMUtil.isFromEsimNotificationReceiver = false;
            return;
        } else {
            EsimLog.dw(TAG, "launchManageProfile() - profileList.size() : " + profileList.size());
            if (profileList.size() == 1) {
                launchProfileInfoActivity(context, deviceID, "setting", profileList.get(0).getProfileId(), ProfileInfoActivity.Mode.STANDALONE);
            } else {
                launchMultiProfileActivity(context, deviceID);
            }
        }
    }

    /**
     * Returns true only after it has started SIM selection with origin "oobe". Unsupported eSIM
     * returns false without any report. No phone SIM, or a SIM that passes isHavingChinaSim,
     * returns false after reporting network setup finished as "skip".
     */
    public static boolean isLaunchMobilePlanInOOBE(Context context, String deviceID) {
        EsimLog.dw(TAG, "isLaunchMobilePlanInOOBE()");

        if (!eSIMUtil.isSupportESIM2Activation(deviceID)) {
            EsimLog.dw(TAG, "isLaunchMobilePlanInOOBE() - esim feature is not supported.");
            return false;
        }

        if (!SimCardUtil.hasPhoneSimCard(context)) {
            EsimLog.dw(TAG, "isLaunchMobilePlanInOOBE() - primary SIM is not inserted.");
            eSIMUtil.sendFinishNetworkSetup(deviceID, "skip");
            return false;
        }

        if (EsimOperatorUtil.getInstance().isHavingChinaSim(context, deviceID)) {
            EsimLog.dw(TAG, "isLaunchMobilePlanInOOBE() - Skip OOBE for china case.");
            eSIMUtil.sendFinishNetworkSetup(deviceID, "skip");
            return false;
        }

        EsimLog.dw(TAG, "isLaunchMobilePlanInOOBE() - launchSelectMobileNetworkActivity");
        launchSelectMobileNetworkActivity(context, deviceID, "oobe");
        return true;
    }

    public static void launchCompleteActivity(Activity activity, String deviceID) {
        EsimLog.dw(TAG, "launchCompleteActivity()");
        // The given activity is finished first and then used to start SetupWizardCompleteActivity,
        // so it does not stay beneath the complete screen.
        activity.finish();

        Intent intent = new Intent();
        intent.putExtra("deviceid", deviceID);
        intent.setClass(activity, SetupWizardCompleteActivity.class);

        if (eSIMUtil.isFromEsimNotificationReceiver) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        eSIMUtil.isFromEsimNotificationReceiver = false;

        activity.startActivity(intent);
    }

    /**
     * With isCalledActivity true, context must be an Activity and the result comes back with
     * request code 2001. Otherwise the screen is started with NEW_TASK regardless of the
     * notification flag, which lets a non-Activity context start it. Bundle.putSerializable
     * requires MobileNetworksInfo to be Serializable.
     */
    public static void launchNetworkSubscriptionActivity(Context context, String deviceID, String from, MobileNetworksInfo mobileNetworksInfo, boolean isCalledActivity) {
        EsimLog.dw(TAG, "launchNetworkSubscriptionActivity() - from : " + from);

        Intent mIntent = new Intent(context, SetupWizardNetworkSubscriptionActivity.class);
        mIntent.putExtra("deviceid", deviceID);
        mIntent.putExtra("from", from);
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", mobileNetworksInfo);
        mIntent.putExtras(bundle);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        if (isCalledActivity) {
            ((Activity) context).startActivityForResult(mIntent, 2001);
        } else {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }
    }

    /**
     * Returns true when it has shown a dialog or started a screen, and false when no case applies.
     * The checks run in order. No phone SIM shows the no-SIM dialog. A carrier passing
     * isChinaOperatorCarrier, or zero profiles, goes to SIM selection from "setting". When
     * operator info is available or QR test mode is on, show-on-device opens the manage screen;
     * otherwise the existing-profile check runs. Example: SIM present, carrier check false,
     * profileCount 2, no operator info and QR test mode off returns false.
     */
    public static boolean checkLaunchMobileNetworkActivity(Context context, String deviceID, boolean hasPhoneSIM, int profileCount, boolean isShowOnDevice) {
        EsimLog.dw(TAG, "checkLaunchMobileNetworkActivity() - hasPhoneSIM : " + hasPhoneSIM + ", profileCount : " + profileCount + ", isShowOnDevice : " + isShowOnDevice);
        if (!hasPhoneSIM) {
            eSIMUtil.showNoSimDialog(context);
            return true;
        } else if (EsimOperatorUtil.getInstance().isChinaOperatorCarrier(context, deviceID)) {
            launchSelectMobileNetworkActivity(context, deviceID, "setting");
            return true;
        } else if (profileCount == 0) {
            launchSelectMobileNetworkActivity(context, deviceID, "setting");
            return true;
        } else if (ICHostManager.getInstance().isOperatorInfoAvailable() || eSIMUtil.isQRTestModeOn(deviceID)) {
            if (isShowOnDevice) {
                launchManageMobileNetworkActivity(context, deviceID, "showondevice");
            } else {
                checkLaunchProfileExistsActivity(context, deviceID);
            }
            return true;
        }
        return false;
    }

    /**
     * Decides which profile screen to open when profiles already exist. A single profile with a
     * pending provisioning UUID resumes setup with that UUID. Otherwise an enabled profile leads
     * to the SIM-change list, a blocking dialog or profile management. Without an enabled profile,
     * the feature checks apply only when exactly one profile is stored.
     */
    public static void checkLaunchProfileExistsActivity(Context context, String deviceID) {
        EsimLog.dw(TAG, "checkLaunchProfileExistsActivity()");

        // checking in case of provisioning case
        ArrayList<ProfileInfo> profileList = eSIMUtil.getEsimProfileList(deviceID);
        // Only a one-profile list is checked for a retry; with two or more profiles the
        // provisioning ID is not consulted here.
        if (profileList != null && profileList.size() == 1) {
            String profileUUID = eSIMUtil.getProvisioningNeededProfileId(context);

            if (profileUUID != null) {
                EsimLog.dw(TAG, "checkLaunchProfileExistsActivity() - retry case");
                launchMobileNetworkActivity(context, deviceID, "setting", profileUUID);
                return;
            }
        }

        // checking in case of provisioning complete case
        ProfileInfo enabledProfile = eSIMUtil.getEnabledProfileInfo(deviceID);
        if (enabledProfile != null) {   // The  case of having an enabled profile.
            EsimLog.dw(TAG, "checkLaunchProfileExistsActivity() - profile is enabled");
            // The host's SIM-changed state takes priority over the feature-flag checks below.
            if (ICHostManager.getInstance().getIsSimChanged()) {
                launchMultiProfileSimChangeActivity(context, deviceID, true);
            } else if (GMFeatureInfo.getInstance().isNoEnabled() && GMFeatureInfo.getInstance().isDisableWhenDeactivated() &&
                    "ALREADY_SUBSCRIBED".equals(eSIMUtil.getSubscriptionStatus(enabledProfile.getProfileId())) &&
                    "DEACTIVATED".equals(eSIMUtil.getNetworkActivated(enabledProfile.getProfileId()))) {   // Orange DEACTIVATED_ALREADY_SUBSCRIBED flow
                // Reached when isNoEnabled and isDisableWhenDeactivated are both set and the
                // enabled profile is ALREADY_SUBSCRIBED but DEACTIVATED. In that state a dialog
                // replaces the profile screen.
                eSIMUtil.showCannotEnterProfileInfoDialog(context, deviceID, enabledProfile.getDisplayName());
            } else {
                launchManageProfile(context, deviceID);
            }
        } else {    // The  case of having a disabled profile.
            EsimLog.dw(TAG, "checkLaunchProfileExistsActivity() - profile is disabled");

            // A null list or any count other than one profile goes straight to the SIM-change
            // list with isSimChangedScenario=false.
            if (profileList == null || profileList.size() != 1) {
                launchMultiProfileSimChangeActivity(context, deviceID, false);
                return;
            }

            // The list holds exactly one entry here because of the size check above.
            String profileID = profileList.get(0).getProfileId();

            /**
             * EE flow
             * : Need to handle only ACTIVATING case.
             */
            if (GMFeatureInfo.getInstance().isNoEnabled() && GMFeatureInfo.getInstance().isEnableWhenActivated()) {
                EsimLog.dw(TAG, "checkLaunchProfileExistsActivity() - EE case");
                // Any other network state falls through to the second feature check and then to
                // the SIM-change list.
                if ("ACTIVATING".equalsIgnoreCase(eSIMUtil.getNetworkActivated(profileID))) {
                    eSIMUtil.showActivatingPopup(context, null);
                    return;
                }
            }

            /**
             *  Orange flow
             */
            if (GMFeatureInfo.getInstance().isNoEnabled() && GMFeatureInfo.getInstance().isDisableWhenDeactivated()) {
                EsimLog.dw(TAG, "checkLaunchProfileExistsActivity() - Orange case");

                // A NO_REUSE, DEACTIVATED profile restarts mobile-network setup from "setting"
                // instead of showing the list. These comparisons are case-sensitive, unlike the
                // ACTIVATING check above.
                if ("NO_REUSE".equals(eSIMUtil.getSubscriptionStatus(profileID)) &&
                        "DEACTIVATED".equals(eSIMUtil.getNetworkActivated(profileID))) {
                    EsimLog.dw(TAG, "checkLaunchProfileExistsActivity() - Orange DEACTIVATED_NO_REUSE flow");
                    launchMobileNetworkActivity(context, deviceID, "setting");
                    return;
                }
            }

            // Default for a single disabled profile that matched none of the feature cases.
            launchMultiProfileSimChangeActivity(context, deviceID, false);
        }
    }

    public static void checkLaunchNetworkSubscriptionActivity(Context context, String deviceID, String from, MobileNetworksInfo mobileNetworksInfo) {
        // mobileNetworksInfo must be non-null, since getUrl is called at once. A null or empty URL
        // does nothing, the literal "error" shows the no-connectivity dialog, and any other value
        // opens the subscription screen for a result, which needs context to be an Activity.
        String url = mobileNetworksInfo.getUrl();
        EsimLog.dw(TAG, "checkLaunchNetworkSubscriptionActivity() - url : " + url);

        if (TextUtils.isEmpty(url)) {
            return;
        } else if ("error".equals(url)) {
            eSIMUtil.showNoConnectivityDialog(context);
        } else {
            launchNetworkSubscriptionActivity(context, deviceID, from, mobileNetworksInfo, true);
        }
    }

    public static void launchManageMobileNetworkActivity(Context context, String deviceID, String from) {
        EsimLog.dw(TAG, "launchManageMobileNetworkActivity()");
        // Unlike most launchers here, this one adds no flags and leaves
        // isFromEsimNotificationReceiver untouched. Within this class it is reached from
        // checkLaunchMobileNetworkActivity with origin "showondevice".
        Intent mIntent = new Intent(context, SetupWizardMobileNetworkManageActivity.class);
        mIntent.putExtra("deviceid", deviceID);
        mIntent.putExtra("from", from);
        context.startActivity(mIntent);
    }
}
