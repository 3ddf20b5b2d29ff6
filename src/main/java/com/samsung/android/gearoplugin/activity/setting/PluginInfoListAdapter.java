/*
 * Shows a list of package names as RecyclerView rows, looking up each package's display name and
 * version through Utilities when a row is bound. The adapter keeps the caller's list reference
 * rather than a copy and hands that same list and context to every view holder. A tap on a row
 * resolves the holder's position against the shared list and opens that package's app settings.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;

import java.util.ArrayList;

public class PluginInfoListAdapter extends RecyclerView.Adapter<PluginInfoListAdapter.PluginInfoItemViewHolder> {

    private Context mContext;
    private ArrayList<String> packageList;

    PluginInfoListAdapter(Context context, ArrayList<String> packages){
        this.mContext = context;
        this.packageList = packages;
    }

    /**
     * Holds one row's views and handles taps on the whole row, so it needs the same package list
     * the adapter binds from.
     */
    public static class PluginInfoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private static final String TAG = PluginInfoItemViewHolder.class.getSimpleName();
        TextView pluginName;
        TextView pluginVersion;
        LinearLayout pluginListItemContainer;
        View pluginListItemDivider;
        private Context mContext;
        private ArrayList<String> packageList;

        public PluginInfoItemViewHolder(View itemView, Context mContext, ArrayList<String> packages){
            super(itemView);
            this.mContext = mContext;
            this.packageList = packages;
            pluginName = itemView.findViewById(R.id.aboutPluginName);
            pluginVersion = itemView.findViewById(R.id.aboutPluginVersion);
            pluginListItemContainer = itemView.findViewById(R.id.pluginListItemContainer);
            pluginListItemDivider = itemView.findViewById(R.id.pluginListItemDivider);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than stored at bind time, so it follows
            // the holder if rows move.
            int pos = getAdapterPosition();
            String packageName = packageList.get(pos);
            Log.i(TAG, "onClick: "+ packageName);
            Utilities.openAppSettings(mContext,packageName);
        }
    }

    @Override
    public PluginInfoItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.plugin_info_list_layout, viewGroup, false);
        // Each holder gets the adapter's own list reference, so a position from the adapter
        // indexes the right package.
        return new PluginInfoItemViewHolder(view,mContext,packageList);
    }

    @Override
    public void onBindViewHolder(final PluginInfoItemViewHolder viewHolder, int i) {
        // Name and version are looked up again on every bind, so scrolling back to a row repeats
        // both lookups.
        String pluginName = Utilities.getPackageDisplayName(mContext,packageList.get(i));
        String pluginVersion = Utilities.getpackageVersionName(mContext,packageList.get(i));
        viewHolder.pluginName.setText(pluginName);
        // The version is inserted into the app_version_text resource string with String.format.
        viewHolder.pluginVersion.setText(String.format(mContext.getResources().getString(R.string.app_version_text), pluginVersion));
        // Only the last row's divider is made visible here; every other row's divider is hidden.
        if(i == packageList.size() - 1){
            viewHolder.pluginListItemDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pluginListItemDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts come straight from the shared list, so the caller's changes to it show up in the
        // count.
        return packageList.size();
    }
}
