package com.samsung.android.bixbywatch.presentation.settings.settingdetail.languagevoicestyle.languagelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.bixbywatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of languages with a radio button; tapping one picks it.
 */
public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.ViewHolder> {
    private final LanguageListContract contract;
    private List<LanguageListItem> items = new ArrayList<>();

    public LanguageListAdapter(LanguageListContract contract) {
        this.contract = contract;
    }

    public void replaceItems(List<LanguageListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LanguageListItem item = items.get(position);
        holder.name.setText(item.getLanguage().getName());
        holder.radioButton.setChecked(Boolean.TRUE.equals(item.getIsSelected().getValue()));
        holder.itemView.setOnClickListener(v -> contract.updateCurrentLanguage(item.getLanguage().getCode()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButton radioButton;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.language_radio_button);
            name = itemView.findViewById(R.id.language_name);
        }
    }
}
