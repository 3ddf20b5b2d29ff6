package com.samsung.android.gearoplugin.cards.home.additionalInfo;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The mode-info pages of the home screen's pager. updateFragments replaces the list; pages that
 * left the list are dropped on notifyDataSetChanged.
 */
public class AdditionalInfoAdapter extends FragmentStatePagerAdapter {
    private List<AdditionalInfoFragment> fragments;

    public AdditionalInfoAdapter(FragmentManager fragmentManager, List<AdditionalInfoFragment> fragments) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    public void updateFragments(List<AdditionalInfoFragment> fragments) {
        this.fragments = new ArrayList<>(fragments);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
