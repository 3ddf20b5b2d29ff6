package com.samsung.android.gearoplugin.activity.connectivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.MuseHelpFragmentActivity;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class DiagnosisUtil {
    /**
     * The route is chosen by the vendor check alone; whether the voc package is installed is
     * decided later, inside startSamsungMembers.
     */
    public static void startContactUs(Activity activity, String deviceId, Context context) {
        if (SharedCommonUtils.isSamsungDevice()) {
            startSamsungMembers(activity, deviceId, context);
        } else {
            startContactUsForOtherCompanyDevice(activity);

        }
    }

    public static void startSamsungMembers(Activity activity, String deviceId, Context context) {
        final String packageName = HostManagerApplication.getTuhmPackageName();
        MuseHelpFragmentActivity.getInstance();
        // This FAQ search address is used only as the faqUrl extra; the fallback branch replaces
        // it with the ticket page.
        String url = MuseHelpFragmentActivity.makeMUSEUri("/faq/searchFaq.do");
        Intent intent;
        if (isSamsungMembersInstalled(context)) {

            // Each of the three values is looked up per deviceId in the "bnr_deviceinfo" file, and
            // whatever the getter returns goes into its extra unchanged.
            String model = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "MODEL");
            String androidVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "ANDROID_VERSION");
            String softwareVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "SOFTWARE_VERSION");

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs"));
            intent.putExtra("packageName", packageName);
            intent.putExtra("appId", "YOUR_VOC_APP_ID");
            intent.putExtra("appName","Samsung Gear");
            intent.putExtra("faqUrl", url);
            intent.putExtra("accessoryModelName",model);
            intent.putExtra("accessoryOsVersion",androidVersion);
            intent.putExtra("accessoryBuildNumber",softwareVersion);
            // Started on the caller's activity so the voc screen opens over it.
            activity.startActivity(intent);
        } else {
            // Fallback: the URL becomes the ticket-creation page built by AppRatingSettings,
            // opened with a plain VIEW intent, so whichever app handles that URL shows it.
            url = AppRatingSettings.makeMUSEUri("/ticket/createQuestionTicket.do", context);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only when the vendor check passes and the package manager finds
     * com.samsung.android.voc. It returns false on other devices, when getPackageManager returns
     * null, or when the lookup throws.
     */
    public static boolean isSamsungMembersInstalled(Context context) {
        boolean bInstalled = false;
        if (SharedCommonUtils.isSamsungDevice()) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    bInstalled = (pm.getPackageInfo("com.samsung.android.voc", PackageManager.GET_META_DATA) != null);
                } catch (PackageManager.NameNotFoundException e) {
                    // NameNotFoundException is the usual not-installed case; it is logged and
                    // bInstalled stays false.
                    e.printStackTrace();
                } catch (Throwable e) {
                    // any other failure counts as not installed
                }
            }
        }
        return bInstalled;
    }

    /**
     * Start Contact us activity
     */
    public static void startContactUsForOtherCompanyDevice(Activity activity) {
        // Explicit component: for a host package "a.b" the class becomes
        // "a.b.setupwizard.contactus.ContactUsActivity", and setPackage pins the same package.
        Intent samsungMb = new Intent("com.samsung.uhm.action.CONTACT_US");
        samsungMb.setComponent(new ComponentName(HostManagerApplication.getTuhmPackageName(),
                HostManagerApplication.getTuhmPackageName() + ".setupwizard.contactus.ContactUsActivity"));
        samsungMb.setPackage(HostManagerApplication.getTuhmPackageName());
        samsungMb.putExtra("pluginName",
                "Gear S Plugin");
        samsungMb.putExtra("isFromPlugin", true);
        // setFlags replaces all flags, so NO_ANIMATION must come first; addFlags then adds
        // NEW_TASK and both remain set.
        samsungMb.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        samsungMb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // startActivityWithSwipe returns false when no activity matches the intent or when
        // activity is null.
        if (!startActivityWithSwipe(samsungMb, activity)) {
                MuseHelpFragmentActivity.makeUri("/ticket/createQuestionTicket.do");
        }
    }

    /**
     * Starts the intent, then applies the right-to-left slide pair. ActivityNotFoundException or
     * NullPointerException is logged and turns into false instead of propagating.
     */
    private static boolean startActivityWithSwipe(Intent intent, Activity activity) {
        try {
            activity.startActivity(intent);
            if (activity instanceof Activity) {
                activity.overridePendingTransition(R.anim.activity_right_to_left_in,
                                                        R.anim.activity_right_to_left_out);
            }

            return true;
        } catch (ActivityNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each helper passes a screen code, an event code and a label; the previous/next helpers also
     * pass the screen title as a further argument.
     */
    public static void insertConnectButtonClickedSALog(){
        SALogUtil.insertSALog("830", 8232L,
                "Restart BT button");
    }
    public static void insertPreviousPageSALog(String screen_Title){
        SALogUtil.insertSALog("830", 8230L,
                "Previous page",screen_Title);
    }
    public static void insertNextPageSALog(String screen_Title){
        SALogUtil.insertSALog("830", 8231L,
                "Next page",screen_Title);
    }
    public static void insertContactUsClickedSALog(){
        SALogUtil.insertSALog("831", 8233L,
                "Connectivity_Contact us");
    }
}
