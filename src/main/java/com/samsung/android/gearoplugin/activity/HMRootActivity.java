package com.samsung.android.gearoplugin.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.ClockCategoryFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The root screen with two tabs in a pager (R.id.pager): the watch's status (tab 0) and its watch
 * faces (tab 1). Tab changes and the watch's connection are handed to HMTabsSubscriber; whether the
 * watch-face tab is selected is kept for the fragments that ask.
 */
public class HMRootActivity extends FragmentActivity {
    private static final String TAG = HMRootActivity.class.getSimpleName();
    public static final int TAB_STATUS = 0;
    public static final int TAB_WATCHFACE = 1;

    private static boolean sIsWatchfaceTabSelected = false;

    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;

    public static boolean getIsWatchfaceTabSelected() {
        return sIsWatchfaceTabSelected;
    }

    /** The two tabs; each fragment is made once and kept. */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final Fragment[] mFragments = new Fragment[2];

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            if (mFragments[position] == null) {
                if (position == TAB_WATCHFACE) {
                    mFragments[position] = new ClockCategoryFragment();
                } else {
                    HMConnectionStatusTab statusTab = new HMConnectionStatusTab();
                    new ConnectionPresenter(statusTab,
                            HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()));
                    mFragments[position] = statusTab;
                }
            }
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }

    private final ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            HMTabsSubscriber.getInstance().notifyConnected(mViewPager.getCurrentItem());
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onReceived(Intent newIntent) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewPager = new ViewPager(this);
        mViewPager.setId(R.id.pager);
        setContentView(mViewPager);
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int mSelected = mViewPager.getCurrentItem();

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected " + position);
                HMTabsSubscriber.getInstance().notifyUnSelected(mSelected);
                mSelected = position;
                sIsWatchfaceTabSelected = position == TAB_WATCHFACE;
                HMTabsSubscriber.getInstance().notifySelected(position);
                // the watch-face tab loads its faces once it is the selected tab
                ClockCategoryFragment watchFaces = (ClockCategoryFragment) mAdapter.getItem(TAB_WATCHFACE);
                watchFaces.updateContents();
                watchFaces.updateUIonWatchTab(sIsWatchfaceTabSelected);
            }
        });
        sIsWatchfaceTabSelected = mViewPager.getCurrentItem() == TAB_WATCHFACE;
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
    }

    public Fragment getWatchFaceFragment() {
        return mAdapter == null ? null : mAdapter.getItem(TAB_WATCHFACE);
    }

    @Override
    protected void onDestroy() {
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        sIsWatchfaceTabSelected = false;
        super.onDestroy();
    }
}
