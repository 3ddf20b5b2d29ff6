/*
 * Backs the RecyclerView of quick settings that can be added to the panel. The list is kept sorted
 * by name at construction and on every addAll. The drag handler edits it through removeItem and
 * addItem, finds rows by name, and sends its own change notifications, because those two methods
 * do not notify. Placeholder rows get a fixed icon and no long-click. Every other row gets a
 * long-click handler that starts a drag tagged "available_item".
 */
package com.samsung.android.gearoplugin.activity.mirroring.quicksettings;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.quicksettings.utils.QuickPanelAccessibility;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuickPanelAvailableListAdapter extends RecyclerView.Adapter<QuickPanelAvailableListAdapter.QuickPanelRecyclerViewHolder> {
    private static final String TAG = "QuickPanelAvailableListAdapter";
    /**
     * Holds the caller's list directly, so the constructor's sort also reorders the caller's list.
     */
    private List<QuickSetting> mList;
    QuickPanelFragment fragment;
    Context mContext;

    public QuickPanelAvailableListAdapter(QuickPanelFragment fragment, Context context, List<QuickSetting> arrayList) {
        this.fragment = fragment;
        mContext = context;
        mList = arrayList;
        // Sorting uses String.compareTo, which is case-sensitive and ordered by code point. For
        // example, "Wi-Fi" sorts before "alarm" because uppercase letters come first.
        if (arrayList.size() > 0) {
            Collections.sort(mList, new Comparator<QuickSetting>(){
                @Override
                public int compare(final QuickSetting object1, final QuickSetting object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }
    }

    /**
     * Does not notify the RecyclerView; the caller must send the matching notify call.
     */
    public void removeItem(int position) {
        mList.remove(position);
    }

    /**
     * Inserts without re-sorting, so the item lands exactly at insertedPosition. The drag handler
     * relies on this to restore an item to its original slot.
     */
    public void addItem(int insertedPosition, QuickSetting item) {
        mList.add(insertedPosition, item);
    }

    public QuickSetting getItem(int position) {
        return mList.get(position);
    }

    @Override
    public QuickPanelRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_panel_available_item,
                parent, false);
        return new QuickPanelRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(QuickPanelRecyclerViewHolder holder, int position) {
        Log.i(TAG, "onBindViewHolder");
        QuickSetting item = mList.get(position);
        if (item != null) {
            // Placeholder rows stand in for an item being dragged out. Clearing the long-click
            // listener stops a drag from starting on the placeholder itself.
            if (item.getType()==  QuickSetting.Type.Placeholder) {
                holder.title.setText(mList.get(position).getName());
                holder.icon.setImageResource(R.drawable.quick_panel_available_item_placeholder);
                holder.body.setOnLongClickListener(null);
            } else {
                holder.icon.setImageDrawable(mList.get(position).getDrawable());
                holder.title.setText(mList.get(position).getName());
                // The long-click handler receives this row's item and the "available_item" source
                // tag. Talkback then announces the long-click action as the move-button string.
                holder.body.setOnLongClickListener(new QuickPanelLongClickHandler(fragment, mList.get(position), "available_item"));
                QuickPanelAccessibility.updateCommonViewOnlyLongClickTalkback(holder.body, mContext.getResources().getString(R.string.quick_panel_move_button));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    //This method replaces the list with the given one, sorted by name
    public void addAll(List<QuickSetting> list) {
        // The incoming items replace the current contents in place, so the list object stays the
        // same one the constructor received.
        mList.clear();
        mList.addAll(list);
        if (mList.size() > 0) {
            Collections.sort(mList, new Comparator<QuickSetting>(){
                @Override
                public int compare(final QuickSetting object1, final QuickSetting object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }
        // A full refresh is used because the whole contents and their order may have changed.
        notifyDataSetChanged();
    }

    public static class QuickPanelRecyclerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout body;
        public ImageView icon;
        public TextView title;

        public QuickPanelRecyclerViewHolder(View view) {
            super(view);
            body = view.findViewById(R.id.root);
            icon = view.findViewById(R.id.iconApp);
            title  = view.findViewById(R.id.title);
        }
    }

    /**
     * Linear scan returning the index of the first item whose name equals name, or -1 if none
     * does. With duplicate names, only the first match is ever found.
     */
    public int getItemPositionByName(String name) {
        int i = 0;
        for (QuickSetting quickSettingItem : mList) {
            if (quickSettingItem.getName().equals(name))
                return i;
            i++;
        }
        return -1;
    }
}
