/*
 * Supplies every AppListFilter value as a spinner item and styles the dropdown rows, so the row at
 * the position last given to setSelectedPosition gets the tint colour and, on supported devices, a
 * check mark. It also counts calls to sendSALogForAppsFilter and logs only the calls after the
 * first.
 */
package com.samsung.android.gearoplugin.activity.notification.main.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.Arrays;

public class ListFilterSpinnerAdapter extends ArrayAdapter<NotificationConstants.AppListFilter> {
    /**
     * Dropdown position drawn as selected; starts at 0, the first AppListFilter constant, until
     * setSelectedPosition changes it.
     */
    private int currentSelectedPosition = 0;

    /**
     * Counts every logging request, so the first is skipped: calls one, two and three send logs
     * only on two and three.
     */
    private int selectedCount = 0;
    public ListFilterSpinnerAdapter(Context context) {
        super(context, R.layout.notification_spinner_view);
        setDropDownViewResource(R.layout.notification_spinner_dropdown_item);
        // Items follow the enum's declaration order, so spinner position n is the n-th
        // AppListFilter constant.
        this.addAll(Arrays.asList(NotificationConstants.AppListFilter.values()));
    }

    public void setSelectedPosition(int position) {
        currentSelectedPosition = position;
    }

    public void sendSALogForAppsFilter(String screenId, NotificationConstants.AppListFilter filter) {
        if(selectedCount > 0) {
            NotificationLoggingUtils.sendSALogForAppsFilter(screenId, filter);
        }
        selectedCount++;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown layout's root must be a CheckedTextView or this cast fails; rows are
        // reused, so both branches below reset colour and check state.
        CheckedTextView view = (CheckedTextView) super.getDropDownView(position, convertView, parent);
        if (this.currentSelectedPosition == position) {
            view.setTextColor(getContext().getResources().getColor(R.color.notifications_spinner_item_tint));
            if (isSupportDropDownItemStyle()) {
                view.setCheckMarkDrawable(getContext().getDrawable(R.drawable.tw_common_list_ic_check));
                view.setChecked(true);
            }
        } else {
            view.setTextColor(getContext().getResources().getColor(R.color.notifications_spinner_item_text));
            if (isSupportDropDownItemStyle()) {
                view.setCheckMarkDrawable(null);
                view.setChecked(false);
            }
        }
        return view;
    }

    private boolean isSupportDropDownItemStyle() {
        // Both conditions must hold: API level above O (26), so 27 or later.
        return SharedCommonUtils.isSamsungDevice() && Build.VERSION.SDK_INT > Build.VERSION_CODES.O;
    }
}
