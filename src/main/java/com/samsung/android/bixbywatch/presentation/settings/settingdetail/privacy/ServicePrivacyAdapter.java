package com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.util.SimpleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of services with their permissions: the switch allows or blocks the service, the row opens
 * its permission details.
 */
public class ServicePrivacyAdapter extends RecyclerView.Adapter<ServicePrivacyAdapter.ViewHolder> {
    private static final String ALLOWED = "ALLOWED";
    private final ServicePrivacyContract contract;
    private List<ServicePrivacyItem> items = new ArrayList<>();

    public ServicePrivacyAdapter(ServicePrivacyContract contract) {
        this.contract = contract;
    }

    public void replaceItems(List<ServicePrivacyItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_privacy, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ServicePrivacyItem item = items.get(position);
        holder.name.setText(item.getCapsuleName());
        holder.permissions.setText(item.getCapsulePermissions());
        holder.itemSwitch.setChecked(ALLOWED.equals(item.getStatus()));
        holder.itemSwitch.setOnClickListener(v -> {
            if (SimpleUtil.isNetworkAvailable(v.getContext())) {
                contract.setServicePrivacyState(item.getCapsuleId(), holder.itemSwitch.isChecked());
            } else {
                holder.itemSwitch.toggle();
                contract.showNetworkUnAvailable();
            }
        });
        holder.itemView.setOnClickListener(v -> contract.launchNextActivity(item.getPermissionsDetail()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView permissions;
        final Switch itemSwitch;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.service_privacy_name);
            permissions = itemView.findViewById(R.id.service_privacy_permissions);
            itemSwitch = itemView.findViewById(R.id.item_switch);
        }
    }
}
