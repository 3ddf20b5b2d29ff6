package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.activity.SamsungPayTransparentDialogActivity;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.Log;

/**
 * The payment plug-in's requests: a certificate update, a message to show or a Samsung account
 * token to fetch open the payment dialog screen (its "extra_data" is the action); other actions
 * (the enable check, a tap on the payment menu) go to GearPayPluginService.
 */
public class GearPayPluginReceiver extends BroadcastReceiver {
    private static final String TAG = "GearPayPluginReceiver";
    public static final String ACTION_UPDATE_CA = "com.samsung.android.gearoplugin.spay.ACTION_UPDATE_CA";
    public static final String ACTION_SHOW_DIALOG = "com.samsung.android.gearoplugin.spay.ACTION_SHOW_DIALOG";
    public static final String ACTION_GET_SA_TOKEN = "com.samsung.android.gearoplugin.spay.ACTION_GET_SA_TOKEN";
    /** The "from" of the enable check that follows a Samsung account sign-in. */
    public static final String ACTION_FROM_SA_AUTH = "com.samsung.android.gearoplugin.spay.FROM_SA_AUTH";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive " + action);
        if (ACTION_UPDATE_CA.equals(action) || ACTION_SHOW_DIALOG.equals(action) || ACTION_GET_SA_TOKEN.equals(action)) {
            Intent dialog = new Intent(context, SamsungPayTransparentDialogActivity.class);
            if (intent.getExtras() != null) {
                dialog.putExtras(intent.getExtras());
            }
            dialog.putExtra("extra_data", action);
            dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(dialog);
        } else if (action != null) {
            Intent service = new Intent(intent);
            service.setClass(context, GearPayPluginService.class);
            GearPayPluginService.startService(context, service);
        }
    }
}
