/*
 * Feeds a weekday grid in which each row is one selection from a sub item's Selections, rotated so
 * the first day of the week comes first. A row counts as chosen when its id matches the data of a
 * result sub item on the parent radio selection. Taps flip the row's check mark and report to
 * OnEventListener with the mSelections index and a flag that is true for deselection. Deselection
 * is ignored unless the parent selection has more than one result sub item. Row text comes from a
 * map of day ids to localized strings filled in the constructor.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.common.WfConst;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.aidl.SubItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WfCustomizeRepeatOnRecylerAdapter extends RecyclerView.Adapter<WfCustomizeRepeatOnRecylerAdapter.ViewHolder> {

    private static final String TAG = WfCustomizeRepeatOnRecylerAdapter.class.getSimpleName();

    private SettingsItemInfo mSettingsItemInfo = null;
    private Context mContext = null;
    private final Selections mSelections;
    /**
     * Maps selection ids to the localized day names shown in the rows.
     */
    private HashMap<String, String> mDayTranslations = new HashMap<>();
    private Locale mLocale;
    /**
     * A 1-based position in WfConst.WEEK_DAYS_LIST, which isWeekend uses to pick the day that gets
     * the weekend color.
     */
    private int mWeekendCease;
    private int mFirstDayOfWeek;
    private ISelection mRadioButtonSelection;
    private OnEventListener mEventListener;

    public WfCustomizeRepeatOnRecylerAdapter(Context context, ISelection radioButtonSelection, SettingsItemInfo info, OnEventListener interfece) {
        mSettingsItemInfo = info;
        mContext = context;
        mEventListener = interfece;
        mSelections = info.getSelections();
        mRadioButtonSelection = radioButtonSelection;
        fillDayTranslationsMap(context);
        mLocale = Locale.getDefault();
        mWeekendCease = WatchfaceUtils.getWeekendCease(mLocale);
        // Converted to a 0-based rotation offset. If getFirstDayOfWeek returns 2, the offset is 1
        // and row 0 shows mSelections index 1.
        mFirstDayOfWeek = WatchfaceUtils.getFirstDayOfWeek() - 1;
    }

    @Override
    public WfCustomizeRepeatOnRecylerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shuffle_repeat_on_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(position < 0) {
            return;
        }
        // Rotates the row position into a selection index. With offset 1 and 7 items, position 6
        // maps to (1 + 6) % 7 = 0.
        final int index = (mFirstDayOfWeek + position) % getItemCount();
        final ISelection sel = mSelections.get(index);
        if (sel == null) {
            return;
        }
        // An id missing from the map yields null, which leaves the row's text empty.
        final String dayText = mDayTranslations.get(sel.getId());
        holder.textView.setText(dayText);
        if (isSelected(mSelections.getSelected(), sel, position)) {
            holder.image.setVisibility(View.VISIBLE);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.gm_color_primary));
        } else {
            holder.image.setVisibility(View.GONE);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.status_text));
            if (isWeekend(sel.getId())) {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.repeaton_list_sunday));
            }
        }

        // The toggle reads the overlay image's visibility as the current state rather than
        // querying the selection data.
        holder.textView.setOnClickListener(v -> {
            WFLog.w(TAG, "onClick:" + dayText);
            List<SubItem> subItems = null;
            if (holder.image.getVisibility() == View.VISIBLE) {
                if (mRadioButtonSelection != null) {
                    subItems = mRadioButtonSelection.getResultSubItem();
                }
                // Refuses to clear the last remaining day; with a single result sub item the tap
                // does nothing.
                if (subItems == null || subItems.size() <= 1) {
                    return;
                }
                holder.image.setVisibility(View.GONE);
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.status_text));
                if (isWeekend(sel.getId())) {
                    holder.textView.setTextColor(mContext.getResources().getColor(R.color.repeaton_list_sunday));
                }
                // A true flag reports a deselection; every call in this class passes 0 as
                // subItemIndex.
                mEventListener.onClick(this, mSettingsItemInfo, 0, index, true);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.gm_color_primary));
                mEventListener.onClick(this, mSettingsItemInfo, 0, index, false);
            }
        });
    }

    public boolean isWeekend(String selId) {
        // Under the US country code no day is treated as the weekend.
        if (mLocale != null && Locale.US.getCountry().equals(mLocale.getCountry())) {
            return false;
        }

        return WfConst.WEEK_DAYS_LIST[mWeekendCease - 1].equals(selId) ? true : false;
    }

    private boolean isSelected(ArrayList<ISelection> settingsInfoSelectedItems, ISelection sel, final int position) {
        List<SubItem> subItems = null;
        if (mRadioButtonSelection != null) {
            subItems = mRadioButtonSelection.getResultSubItem();
        }

        // A row is chosen when any result sub item's data equals the row's selection id.
        if (subItems != null && subItems.size() > 0) {
            for (SubItem item : subItems) {
                if (item.getData().equals(sel.getId())) {
                    return true;
                }
            }
        } else if (position == 0){
            final int index = (position + mFirstDayOfWeek) % getItemCount();
            mEventListener.onClick(WfCustomizeRepeatOnRecylerAdapter.this, mSettingsItemInfo, 0, index, false);
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // A null Selections gives zero rows, so onBindViewHolder is never asked to take a modulo
        // by zero.
        if (mSelections != null) {
            return mSelections.size();
        } else {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image = null;
        TextView textView = null;

        /**
         * Holds the views displayed per item
         */
        public ViewHolder(View view) {
            super(view);
            // The overlay image serves as the check mark that onBindViewHolder and the click
            // handler toggle.
            image = (ImageView) view.findViewById(R.id.clock_grid_item_imageview_overlay);
            textView = (TextView) view.findViewById(R.id.weekdaytext);
        }
    }

    /**
     * Receives every toggle together with the adapter and item, so the receiver can update its
     * data.
     */
    public interface OnEventListener {
        void onClick(final WfCustomizeRepeatOnRecylerAdapter adapter, final SettingsItemInfo info, final int subItemIndex, final int index, final boolean isSelected);
    }

    /**
     * The keys must equal the selection ids exactly, or the rows bind null text.
     */
    public void fillDayTranslationsMap(Context context) {
        mDayTranslations.put("sunday", context.getString(R.string.sunday));
        mDayTranslations.put("monday", context.getString(R.string.monday));
        mDayTranslations.put("tuesday", context.getString(R.string.tuesday));
        mDayTranslations.put("wednesday", context.getString(R.string.wednesday));
        mDayTranslations.put("thursday", context.getString(R.string.thursday));
        mDayTranslations.put("friday", context.getString(R.string.friday));
        mDayTranslations.put("saturday", context.getString(R.string.saturday));
    }
}
