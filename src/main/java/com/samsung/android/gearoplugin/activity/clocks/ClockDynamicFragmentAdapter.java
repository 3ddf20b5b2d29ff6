/*
 * Adapts the string list of a SettingsItemDynamicFragment into single-choice rows, each with a
 * radio button and a title. The list reference is taken once in the constructor and serves
 * getCount and getItem. getView asks the fragment again for the view type, the selected index and
 * the list on every bind. Rows are built only when the view type is "listview"; for any other type
 * getView returns convertView as given.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsItemDynamicFragment;

import java.util.ArrayList;

public class ClockDynamicFragmentAdapter extends BaseAdapter {
    private static final String TAG = "ClockDynamicFragmentAdapter";
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private SettingsItemDynamicFragment mSettingsItemDynamicFragment = null;
    /**
     * Captured once from getViewItem. getCount and getItem read this reference, while getView
     * calls getViewItem again.
     */
    private ArrayList<String> mViewItem = null;

    private static class ViewHolder {
        private ImageView mIV;
        private RadioButton mRB;
        private TextView mTV;

        private ViewHolder() {
        }
    }

    public ClockDynamicFragmentAdapter(Context c, SettingsItemDynamicFragment settingsItemDynamicFragment) {
        WFLog.i(TAG, "ClockDynamicFragmentAdapter() - Constructor");
        this.mContext = c;
        this.mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mSettingsItemDynamicFragment = settingsItemDynamicFragment;
        this.mViewItem = this.mSettingsItemDynamicFragment.getViewItem();
    }

    @Override
    public int getCount() {
        WFLog.i(TAG, "getCount() : " + this.mViewItem.size());
        return this.mViewItem.size();
    }

    @Override
    public String getItem(int position) {
        WFLog.i(TAG, "getItem(" + position + ") : " + this.mViewItem.get(position));
        // Throws IndexOutOfBoundsException for a position outside 0..size()-1.
        return this.mViewItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Calling equals on the literal means a null view type gives false instead of a
        // NullPointerException.
        if ("listview".equals(this.mSettingsItemDynamicFragment.getViewType())) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = this.mLayoutInflater.inflate(R.layout.notification_alerttype_item, parent, false);
                holder = new ViewHolder();
                holder.mRB = (RadioButton) convertView.findViewById(R.id.single_select_item_radiobutton);
                holder.mTV = (TextView) convertView.findViewById(R.id.single_select_item_title);
                holder.mIV = (ImageView) convertView.findViewById(R.id.image_view_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // From API level 20 on, the _los radio drawable is used; otherwise manager_radio_btn
            // is used. Either way it is set again on every bind.
            if (Build.VERSION.SDK_INT > 19) {
                holder.mRB.setButtonDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.manager_radio_btn_los));
            } else {
                holder.mRB.setButtonDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.manager_radio_btn));
            }
            // Only the row whose index equals getSelected() is checked. Every other row is set
            // unchecked, which also clears a check left on a recycled row. A selected index such
            // as -1 checks no row.
            holder.mRB.setChecked(this.mSettingsItemDynamicFragment.getSelected() == position);
            holder.mTV.setText((CharSequence) this.mSettingsItemDynamicFragment.getViewItem().get(position));
            // The icon is hidden on every row.
            holder.mIV.setVisibility(View.GONE);
        }
        // For a view type other than "listview", this is the incoming convertView, which is null
        // on a first bind.
        return convertView;
    }
}
