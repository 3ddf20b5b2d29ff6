package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The phone screens that the watch asks for (the host manager's ACTION_LAUNCH_* broadcasts): opens
 * the home screen with the extra by which MainInfoActivity.parseIntent opens the asked-for screen.
 */
public class LauncherReceiver extends BroadcastReceiver {
    private static final String TAG = "LauncherReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        Log.i(TAG, "onReceive " + action + " dest " + intent.getStringExtra("dest"));
        Intent home = new Intent(context, MainInfoActivity.class);
        if (intent.getExtras() != null) {
            home.putExtras(intent.getExtras());
        }
        if (action.endsWith("ACTION_LAUNCH_BNR_MENU")) {
            home.putExtra("launchBNRMenu", intent.getStringExtra("menuItem"));
        } else if (action.endsWith("ACTION_LAUNCH_SETTINGS_SUB_MENU")) {
            home.putExtra("showFragmentInSetting", intent.getStringExtra("host_class_name"));
        } else if (action.endsWith("ACTION_LAUNCH_NOTIFICATION")) {
            home.putExtra("fromNotificationListLauncherReceiver", "true");
        } else {
            String dest = String.valueOf(intent.getStringExtra("dest"));
            switch (dest) {
                case "texttempate":
                    home.putExtra("fromTextTemplateLauncherReceiver", "true");
                    break;
                case "callrejection":
                    home.putExtra("fromCallrejectionLauncherReceiver", "true");
                    break;
                case "updategm":
                    home.putExtra("fromUpdateGMLauncherReceiver", "true");
                    break;
                case "esim_activation":
                case "esim2_activation":
                    home.putExtra("fromMobileNetworkReceiver", "true");
                    break;
                default:
                    break;
            }
        }
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(home);
    }
}
