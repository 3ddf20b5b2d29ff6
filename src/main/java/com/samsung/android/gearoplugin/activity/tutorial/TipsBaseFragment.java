package com.samsung.android.gearoplugin.activity.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialHWSpecFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialHomeStructureFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialNotificationFragment;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Base of the tips screens: keeps the context, and by default shows the watch tutorial pages
 * (home structure, hardware keys, notifications) in a pager. HMTipsFragment draws its own rows and
 * embeds a TutorialFragment, which keeps this default.
 */
public class TipsBaseFragment extends BaseFragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setId(View.generateViewId());
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new TutorialHomeStructureFragment();
                    case 1:
                        return new TutorialHWSpecFragment();
                    default:
                        return new TutorialNotificationFragment();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        return pager;
    }
}
