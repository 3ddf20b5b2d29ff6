/*
 * Row holder for an app's detail screen. It reuses the list row's views and helpers, but decides
 * enablement from the phone's own notification setting rather than from a block reason.
 * setContents reads that setting once and uses it for the switch state, the subtext, the enabled
 * look and the switch visibility. The subtext joins a workspace note and a blocked-on-phone note
 * with commas.
 */
package com.samsung.android.gearoplugin.activity.notification.common.viewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.ArrayList;

public class AppDetailViewHolder extends AppListViewHolder {
    private static final String TAG = "AppDetailViewHolder";

    public AppDetailViewHolder(Context context, View view) {
        super(context, view);
        // This screen has no separator between the label and the switch.
        view.findViewById(R.id.switch_divider).setVisibility(View.GONE);
    }

    @Override
    public void setContents(AppData appData) {
        NotificationApp notificationApp = appData.getApp().getAppData();
        boolean isNotificationEnabled = Utils.isNotificationEnabledFromSettings(this.context, notificationApp);
        this.titleTextView.setText(appData.getLabel());
        // A marked app still shows as off when notifications are blocked in phone settings.
        // Jumping the drawables skips the toggle animation when a recycled row is rebound.
        this.appSwitch.setChecked(isNotificationEnabled && appData.getMark());
        this.appSwitch.jumpDrawablesToCurrentState();
        String description = makeDescriptions(appData, isNotificationEnabled);
        if (!TextUtils.isEmpty(description)) {
            this.descriptionTextView.setVisibility(View.VISIBLE);
            this.descriptionTextView.setText(description);
        } else {
            this.descriptionTextView.setVisibility(View.GONE);
        }
        if (appData.isWatchApp()) {
            setWatchAppIconDrawable(notificationApp);
        } else {
            // The user badge is requested only for user ids above 0, that is, apps outside the
            // primary user.
            setIconDrawable(notificationApp, notificationApp.getUserId() > 0);
        }
        setViewEnable(isNotificationEnabled);
    }

    /**
     * Joins the present notes in order with ", ". For a workspace app that is blocked on the
     * phone, this gives the workspace note, then ", ", then the blocked note. With no notes it
     * returns an empty string, which hides the subtext.
     */
    private String makeDescriptions(AppData appData, boolean isNotificationEnabled) {
        ArrayList<String> descriptions = new ArrayList<>();
        String workSpaceName = getWorkspaceName(appData);
        if (!TextUtils.isEmpty(workSpaceName)) {
            descriptions.add(workSpaceName);
        }
        if (!isNotificationEnabled) {
            descriptions.add(this.context.getString(R.string.blocked_on_phone));
        }
        StringBuilder sb = new StringBuilder();
        if (descriptions.size() > 0) {
            for (int i = 0; i < descriptions.size(); i++) {
                if (i == 0) {
                    sb.append(descriptions.get(i));
                } else {
                    sb.append(", ");
                    sb.append(descriptions.get(i));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when the app has no workspace name. Otherwise it returns the name formatted
     * into the installed-in-workspace string.
     */
    private String getWorkspaceName(AppData appData) {
        String workSpaceName = appData.getApp().getWorkspaceName(this.context);
        if (TextUtils.isEmpty(workSpaceName)) {
            return null;
        }
        NSLog.v(TAG, "getWorkspaceName", "userId: " + appData.getApp().getAppData().getUserId() + ", workSpaceName: " + workSpaceName);
        return this.context.getString(R.string.installed_workspace_description, new Object[]{workSpaceName});
    }

    /**
     * When notifications are blocked, the switch is hidden (8 is GONE, 0 is VISIBLE) and disabled,
     * and the icon and title are greyed.
     */
    private void setViewEnable(boolean isNotificationEnabled) {
        setIconImageEnabled(isNotificationEnabled);
        setTitleTextEnabled(isNotificationEnabled);
        this.appSwitch.setVisibility(isNotificationEnabled ? 0 : 8);
        this.appSwitch.setEnabled(isNotificationEnabled);
        this.container.setEnabled(isNotificationEnabled);
    }
}
