package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.R;

/**
 * Track rows with a check box.
 */
public class DefaultTrackAdapter extends TrackAdapter {
    private DefaultTrackAdapter(Builder builder) {
        super(builder);
    }

    @Override
    protected ViewHolder onCreateViewHolder(Context context, Cursor cursor, ViewGroup parent) {
        return new ViewHolder(this, cursor, LayoutInflater.from(mFragment.getActivity())
                .inflate(R.layout.music_transfer_list_item_check, parent, false));
    }

    public static class Builder extends AbsTrackBuilder<Builder> {
        public Builder(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public DefaultTrackAdapter build() {
            return new DefaultTrackAdapter(this);
        }
    }
}
