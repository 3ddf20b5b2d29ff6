/*
 * Base for watch face controllers that adds two helpers: one stores an order list for the current
 * device and then sends a follow-up message, and the other joins package names into a single
 * string for logging.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;

import java.util.ArrayList;

public abstract class UiControlMyWfBase extends UiControlBase {
    private static final String TAG = "UiControlMyWfBase";

    public UiControlMyWfBase(Context context, String objName) {
        super(context, objName);
    }

    /**
     * The order is stored for getDeviceID() first, and then message 1305 is sent to the same
     * device with no payload.
     */
    protected void sendWatchFaceOrderListToGear(ArrayList<ClocksOrderSetup> clocksOrderSetups) {
        WFLog.i(TAG, "sendWatchFaceOrderListToGear()");
        HostManagerInterface.getInstance().setClocksOrderSetup(getDeviceID(), clocksOrderSetups);
        HostManagerInterface.getInstance().sendJSONDataFromApp(getDeviceID(), 1305, null);
    }
    /**
     * A null list returns only the prefix; otherwise each package name is followed by a newline,
     * so two faces give the prefix plus two lines.
     */
    public String getClockPackageNameFromList(ArrayList<ClocksOrderSetup> clocksOrderSetup) {
        StringBuilder stringBuilder = new StringBuilder("Clock Package Names: ");

        if (clocksOrderSetup != null) {
            for (int i = 0; i < clocksOrderSetup.size(); i++) {
                stringBuilder.append(clocksOrderSetup.get(i).getPackageName());
                stringBuilder.append("\n");
            }
        }

        return stringBuilder.toString();
    }
}
