package com.samsung.android.gearoplugin.maininfo.settings;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.maininfo.MainInfoAreaContract;

/**
 * Holds the home screen's settings tiles (SettingsAreaModel's items) in their adapter.
 */
public class SettingsAreaPresenter implements MainInfoAreaContract.Presenter {
    private SettingsItemsAdapter mAdapter;

    @Override
    public void init(Context context, MainInfoAreaContract.View view) {
        mAdapter = new SettingsItemsAdapter(context, SettingsAreaModel.getInstance().getItems());
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }
}
