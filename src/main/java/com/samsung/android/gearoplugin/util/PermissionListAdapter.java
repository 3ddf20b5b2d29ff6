package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the permission groups of the permission dialog, icon and label a row.
 */
public class PermissionListAdapter extends ArrayAdapter<PermissionItem> {

    public PermissionListAdapter(Context context, List<PermissionItem> items) {
        super(context, android.R.layout.activity_list_item, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        PermissionItem item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.text);
        ((ImageView) view.findViewById(android.R.id.icon)).setImageDrawable(item.icon);
        return view;
    }
}
