/*
 * Binds one app row of a notification app list: icon, highlighted title, comma-joined subtext and
 * on/off switch. setContents turns the AppData and its view block reason into an AppContents
 * value. showContents then applies the text, divider and switch state, rebuilds the row's spoken
 * description from what is now shown, and sets the enabled looks. The icon is set last. Fields
 * without an access modifier, and the icon and enable helpers, are shared with the detail holder
 * in this package.
 */
package com.samsung.android.gearoplugin.activity.notification.common.viewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationCustomDrawable;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationIconUtil;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationTextUtil;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.notification.util.structure.FrequentAppData;
import com.samsung.android.gearoplugin.activity.notification.util.structure.RecentAppData;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class AppListViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "AppListViewHolder";
    private ImageView iconImageView;
    CustomSwitch appSwitch;
    Context context;
    protected RelativeLayout container;
    TextView descriptionTextView;
    /**
     * Icons larger than these pixel bounds in both dimensions are wrapped and drawn at this size
     * (see setIconDrawable).
     */
    private int maxIconImageHeight = 200;
    private int maxIconImageWidth = 200;
    private View switchDivider;
    TextView titleTextView;

    /**
     * Looks up the row's views by id and paints the container with the list-item color. The
     * inflated layout must contain all six ids.
     */
    public AppListViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.list_item);
        this.container = relativeLayout;
        relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.daynight_dark_theme_list_item_color));
        this.iconImageView = (ImageView) view.findViewById(R.id.icon);
        this.titleTextView = (TextView) view.findViewById(R.id.firstLine);
        this.switchDivider = view.findViewById(R.id.switch_divider);
        this.appSwitch = (CustomSwitch) view.findViewById(R.id.appSwitch);
        this.descriptionTextView = (TextView) view.findViewById(R.id.subtext);
    }

    public RelativeLayout getContainer() {
        return this.container;
    }

    public CustomSwitch getAppSwitch() {
        return this.appSwitch;
    }

    /**
     * Three flags come from the block reason: enabled drives the greyed look, clickable drives the
     * container, and show-switch drives the switch's visibility.
     */
    public void setContents(AppData appData) {
        NotificationApp notificationApp = appData.getApp().getAppData();
        AppContents appContents = new AppContents();
        NotificationConstants.ViewBlockReason viewEnabled = appData.getViewEnabled(this.context);
        appContents.isViewEnabled = NotificationConstants.ViewBlockReason.isViewEnabled(viewEnabled);
        appContents.isViewClickable = NotificationConstants.ViewBlockReason.isViewClickable(viewEnabled);
        appContents.isShowSwitch = NotificationConstants.ViewBlockReason.isShowSwitch(viewEnabled);
        boolean hasSecondPage = appData.hasSecondPage();
        appContents.hasSecondPage = hasSecondPage;
        appContents.title = getSearchKeywordColorSpan(appData);
        appContents.description = makeDescriptions(appData, viewEnabled);
        // The switch state comes from the app's on/off alert setting when the row shows that
        // status. Otherwise it comes from the mark, replaced by the stored grey-out mark when the
        // app is greyed out.
        if (appData.isNeedShowAppIsOnOffStatus()) {
            appContents.isSwitchChecked = appData.getAlertSettings().isAppIsOnOff();
        } else {
            appContents.isSwitchChecked = appData.getMark();
            if (notificationApp.getGreyOut()) {
                appContents.isSwitchChecked = notificationApp.getMarkOnGreyOut();
                NSLog.i(TAG, "setContents: ", "isSwitchChecked: " + appContents.isSwitchChecked);
            }
        }
        showContents(appContents);
        if (appData.isWatchApp()) {
            setWatchAppIconDrawable(notificationApp);
        } else {
            // The user badge is requested only when the app has no multi-user packages.
            setIconDrawable(notificationApp, !appData.hasMultiUserPackages());
        }
    }

    /**
     * Colors each match of every space-separated search keyword in the label with the primary
     * color. For each keyword it scans left to right through the shrinking remainder of the label.
     */
    private SpannableString getSearchKeywordColorSpan(AppData appData) {
        int matchIndex;
        String label = appData.getLabel();
        SpannableString spannable = new SpannableString(label);
        StringTokenizer stk = new StringTokenizer(appData.getSearchKeyword(), " ");
        for (Object span : spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class)) {
            spannable.removeSpan(span);
        }
        while (stk.hasMoreTokens()) {
            String keyword = stk.nextToken();
            String remainingLabel = label;
            // offset of remainingLabel within the full label
            int spanCount = 0;
            // Repeats while the remainder still contains the keyword, and stops once the offset
            // reaches 200 characters.
            do {
                try {
                    // The helper may return replacement characters that become the keyword used
                    // for matching. On any exception it logs the error and keeps the previous
                    // keyword.
                    char[] prefixChars = NotificationTextUtil.getPrefixCharForSpan(this.titleTextView.getPaint(), remainingLabel, keyword.toCharArray());
                    if (prefixChars != null) {
                        keyword = new String(prefixChars);
                    }
                } catch (Exception e) {
                    NSLog.e(TAG, "getSearchKeywordColorSpan", e.getMessage());
                }
                String lowerLabel = remainingLabel.toLowerCase();
                // Case-insensitive matching is used only when lowercasing keeps the length.
                // Otherwise, indexes into the lowercase copy would not line up with the label.
                if (remainingLabel.length() == lowerLabel.length()) {
                    matchIndex = lowerLabel.indexOf(keyword.toLowerCase());
                } else {
                    matchIndex = remainingLabel.indexOf(keyword);
                }
                int matchEnd = keyword.length() + matchIndex;
                // Stop scanning this keyword once it no longer occurs in the remainder.
                if (matchIndex < 0) {
                    break;
                }
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.gm_color_primary));
                // Example: label "Mail Mailbox", keyword "mail". The first pass matches at 0,
                // colors 0 to 4, the offset becomes 4 and the remainder is " Mailbox". The second
                // pass matches at 1, colors 5 to 9, the offset becomes 9 and the remainder is
                // "box", so the loop ends.
                int fromIndex = spanCount + matchIndex;
                spanCount += matchEnd;
                // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the color does not spread to text inserted at
                // the span edges.
                spannable.setSpan(foregroundColorSpan, fromIndex, spanCount, 33);
                remainingLabel = remainingLabel.substring(matchEnd);
            } while (remainingLabel.toLowerCase().contains(keyword.toLowerCase()) && spanCount < 200);
        }
        return spannable;
    }

    /**
     * Joins in order: category text, then a number-sync or blocked-on-phone note, then
     * no-notifications-selected for unmarked multi-user apps, then the installed-on-gear note.
     * Other block reasons add nothing, and an empty list gives an empty string.
     */
    private String makeDescriptions(AppData appData, NotificationConstants.ViewBlockReason viewEnabled) {
        ArrayList<String> descriptions = new ArrayList<>();
        String appCategoryDescription = makeAppCategoryDescription(this.context, appData);
        if (!TextUtils.isEmpty(appCategoryDescription)) {
            descriptions.add(appCategoryDescription);
        }
        switch (viewEnabled) {
            case NUMBER_SYNC_ENABLED:
                descriptions.add(this.context.getString(R.string.using_number_sync));
                break;
            case BLOCKED_ON_PHONE:
                descriptions.add(this.context.getString(R.string.blocked_on_phone));
                break;
        }
        if (appData.hasMultiUserPackages() && !appData.getMark()) {
            descriptions.add(this.context.getString(R.string.no_notifications_selected));
        }
        if (appData.isWatchApp()) {
            descriptions.add(this.context.getString(R.string.installed_on_gear));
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
     * RECENT and FREQUENT rows must be backed by RecentAppData and FrequentAppData, because the
     * value is cast to them. Other categories get no text.
     */
    private String makeAppCategoryDescription(Context context, AppData appData) {
        switch (appData.getAppCategory()) {
            case RECENT: {
                long timeStamp = ((RecentAppData) appData).getTimeStamp();
                long currentTime = System.currentTimeMillis();
                String relativeDateString = context.getString(R.string.just_now);
                // Under 6000 ms since the timestamp the row reads just now. Otherwise it shows the
                // platform's relative time span, with seconds as the smallest unit.
                if (currentTime - timeStamp >= 6000L) {
                    relativeDateString = DateUtils.getRelativeTimeSpanString(timeStamp, currentTime, DateUtils.SECOND_IN_MILLIS).toString();
                }
                return relativeDateString;
            }
            case FREQUENT: {
                String description = "";
                int weeklyCount = ((FrequentAppData) appData).getReceivedCount();
                int dailyAverageCount = NotificationUtil.calculateDailyAverageCountPerWeek(weeklyCount);
                // Per-day text is preferred. When the daily average is 0 but some notifications
                // arrived that week, the weekly count is shown instead. With none, the text stays
                // empty.
                if (dailyAverageCount > 0) {
                    description = context.getResources().getString(R.string.notification_per_day, new Object[]{Integer.valueOf(dailyAverageCount)});
                } else if (weeklyCount > 0) {
                    description = context.getResources().getString(R.string.notification_per_week, new Object[]{Integer.valueOf(weeklyCount)});
                }
                return description;
            }
            default:
                return "";
        }
    }

    /**
     * Plain holder that carries the computed row state from setContents to showContents.
     */
    private class AppContents {
        String description;
        boolean hasSecondPage;
        boolean isShowSwitch;
        boolean isSwitchChecked;
        boolean isViewClickable;
        boolean isViewEnabled;
        SpannableString title;

        private AppContents() {
        }
    }

    /**
     * Order matters: the title, subtext and switch visibility and state are set before
     * setContentDescription, which reads them back.
     */
    private void showContents(AppContents appContents) {
        boolean showsDivider = true;
        this.titleTextView.setText(appContents.title);
        if (HostManagerUtils.isRTL(this.context)) {
            // 5 is TEXT_ALIGNMENT_VIEW_START, which aligns the title to the start edge in
            // right-to-left layouts.
            this.titleTextView.setTextAlignment(5);
        }
        if (!TextUtils.isEmpty(appContents.description)) {
            this.descriptionTextView.setText(appContents.description);
            this.descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            this.descriptionTextView.setText("");
            this.descriptionTextView.setVisibility(View.GONE);
        }
        // The divider shows only when the switch is visible and the row opens a second page. Only
        // then is the switch its own focusable, clickable and accessible target (importance 1 is
        // yes, 2 is no).
        if (!appContents.isShowSwitch || !appContents.hasSecondPage) {
            showsDivider = false;
        }
        this.switchDivider.setVisibility(showsDivider ? 0 : 8);
        this.appSwitch.setVisibility(appContents.isShowSwitch ? 0 : 8);
        this.appSwitch.setChecked(appContents.isSwitchChecked);
        this.appSwitch.setFocusable(showsDivider);
        this.appSwitch.setClickable(showsDivider);
        // Skips the toggle animation when a recycled row is rebound.
        this.appSwitch.jumpDrawablesToCurrentState();
        this.appSwitch.setImportantForAccessibility(showsDivider ? 1 : 2);
        setContentDescription();
        setViewEnable(appContents);
    }

    private void setViewEnable(AppContents appContents) {
        setIconImageEnabled(appContents.isViewEnabled);
        setTitleTextEnabled(appContents.isViewEnabled);
        this.appSwitch.setEnabled(appContents.isViewEnabled);
        // Container clickability follows its own flag, so it can differ from the enabled look.
        this.container.setEnabled(appContents.isViewClickable);
    }

    /**
     * The spoken text is the title, then the subtext when present, then on or off when the switch
     * is visible, joined by ", ".
     */
    private void setContentDescription() {
        String description = NotificationUtil.emptyIfNull(this.titleTextView.getText().toString());
        String subtext = NotificationUtil.emptyIfNull(this.descriptionTextView.getText().toString());
        if (!subtext.isEmpty()) {
            description = description + ", " + subtext;
        }
        CustomSwitch customSwitch = this.appSwitch;
        if (customSwitch != null && customSwitch.getVisibility() == 0) {
            String offText = this.context.getResources().getString(R.string.off_text);
            description = description + ", " + (this.appSwitch.isChecked() ? this.context.getResources().getString(R.string.on_text) : offText);
        }
        this.container.setContentDescription(description);
    }

    void setIconImageEnabled(boolean isEnabled) {
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 renders the icon in grayscale; 1 restores full color.
        cm.setSaturation(isEnabled ? 1.0f : 0.0f);
        this.iconImageView.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    void setTitleTextEnabled(boolean isEnabled) {
        // Half alpha dims the title of a disabled row.
        this.titleTextView.setAlpha(isEnabled ? 1.0f : 0.5f);
    }

    void setWatchAppIconDrawable(NotificationApp app) {
        // A missing watch icon clears the image, so a recycled row does not keep another app's
        // icon.
        Bitmap iconBitmap = NotificationIconUtil.getBitmapByWatchAppPackageName(this.context, app);
        if (iconBitmap != null) {
            this.iconImageView.setImageBitmap(iconBitmap);
        } else {
            this.iconImageView.setImageDrawable(null);
        }
    }

    void setIconDrawable(NotificationApp app, boolean isShowUserIcon) {
        Drawable drawable;
        String packageName;
        // Virtual apps are looked up by their real package name, and the "call" package name gets
        // the dedicated call icon.
        if (app.isVirtualApp()) {
            packageName = app.getRealPackageName();
        } else {
            packageName = app.getPackageName();
        }
        if (packageName.equals("call")) {
            drawable = NotificationIconUtil.getCallAppIconDrawable(this.context, app.getUserId());
        } else {
            drawable = NotificationIconUtil.getIconDrawableByPackage(this.context, packageName, app.getUserId(), isShowUserIcon);
        }
        // With no drawable the image view is cleared.
        if (drawable == null) {
            this.iconImageView.setImageDrawable(null);
            return;
        }
        // Only icons larger than 200 in both intrinsic dimensions are wrapped with bounds 0,0 to
        // 200,200. A 512x512 icon is wrapped, while a 512x100 icon is set as it is.
        if (drawable.getIntrinsicHeight() > this.maxIconImageHeight && drawable.getIntrinsicWidth() > this.maxIconImageWidth) {
            NotificationCustomDrawable customDrawable = new NotificationCustomDrawable(drawable);
            customDrawable.setBounds(0, 0, this.maxIconImageWidth, this.maxIconImageHeight);
            this.iconImageView.setImageDrawable(customDrawable);
            return;
        }
        this.iconImageView.setImageDrawable(drawable);
    }
}
