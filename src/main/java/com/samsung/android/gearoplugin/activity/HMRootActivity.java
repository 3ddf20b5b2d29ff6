package com.samsung.android.gearoplugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.fragments.RecyclerVerticalCardsListFragment;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.watchface.linker.WatchfaceControlLinker;

/**
 * The root screen with four tabs in a pager (R.id.pager), named in a tab strip on top: the watch's
 * status (tab 0), its watch faces (tab 1), the discover cards (tab 2) and the info cards (tab 3).
 * Tab changes and the watch's connection are handed to HMTabsSubscriber; whether the watch-face
 * tab is selected is kept for the fragments that ask. The activity is the info tab's view
 * (InfoPresenter). The watch-face tab's own toolbar (with its menu) is the action bar while that tab is selected.
 */
public class HMRootActivity extends AppCompatActivity implements InfoTab.View {
    private static final String TAG = HMRootActivity.class.getSimpleName();
    public static final int TAB_STATUS = 0;
    public static final int TAB_WATCHFACE = 1;
    /** The discover cards (GearCardManager's card set 1: marketing, featured apps, big banner, content feed). */
    public static final int TAB_DISCOVER = 2;
    /** The info cards (GearCardManager's card set 0: inline cues and the settings cards). */
    public static final int TAB_INFO_CARDS = 3;

    private static boolean sIsWatchfaceTabSelected = false;

    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    private InfoTab.Presenter mInfoPresenter;

    public static boolean getIsWatchfaceTabSelected() {
        return sIsWatchfaceTabSelected;
    }

    /** The tabs; each fragment is made once and kept. */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final Fragment[] mFragments = new Fragment[4];
        private static final int[] TITLES = {R.string.root_tab_info, R.string.customization_watch_faces,
                R.string.root_tab_discover, R.string.settings};

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            if (mFragments[position] == null) {
                if (position == TAB_WATCHFACE) {
                    mFragments[position] = WatchfaceControlLinker.getWatchfaceMainFragment(HostManagerApplication.getAppContext(),
                            HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()));
                } else if (position == TAB_DISCOVER) {
                    mFragments[position] = new RecyclerVerticalCardsListFragment(1);
                } else if (position == TAB_INFO_CARDS) {
                    mFragments[position] = new RecyclerVerticalCardsListFragment(0);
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
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments[position] = fragment;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return HostManagerApplication.getAppContext().getString(TITLES[position]);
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
        // a status tab restored after the process ended comes back without its presenter (a retained one keeps it)
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HMConnectionStatusTab && ((HMConnectionStatusTab) fragment).getPresenter() == null) {
                new ConnectionPresenter((HMConnectionStatusTab) fragment, HostManagerUtils.getCurrentDeviceID(this));
            }
        }
        mViewPager = new ViewPager(this);
        mViewPager.setId(R.id.pager);
        ViewPager.LayoutParams tabsParams = new ViewPager.LayoutParams();
        tabsParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tabsParams.gravity = Gravity.TOP;
        mViewPager.addView(new PagerTabStrip(this), tabsParams);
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
                // the watch-face tab loads its faces once it is the selected tab; its toolbar becomes the action bar
                String deviceId = HostManagerUtils.getCurrentDeviceID(HMRootActivity.this);
                WatchfaceControlLinker.updateUI(HMRootActivity.this, deviceId, mAdapter.getItem(TAB_WATCHFACE), sIsWatchfaceTabSelected);
                if (sIsWatchfaceTabSelected && WatchfaceControlLinker.onCreateViewCalled(HMRootActivity.this, deviceId, mAdapter.getItem(TAB_WATCHFACE))) {
                    WatchfaceControlLinker.setToolBar(HMRootActivity.this, deviceId, mAdapter.getItem(TAB_WATCHFACE),
                            HostManagerUtils.getBTNameOnDisconnectedCase(HMRootActivity.this, deviceId), null, false, null);
                }
            }
        });
        sIsWatchfaceTabSelected = mViewPager.getCurrentItem() == TAB_WATCHFACE;
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        // the info tab's presenter: the watch's connection, full sync and, once the host manager is
        // bound, the app update check, the settings full sync and the logs
        new InfoPresenter(this, HostManagerUtils.getCurrentDeviceID(this)).prepare();
        HostManagerInterface.getInstance().addConnCallbackToQ(() -> {
            ConnectionManager.getInstance().init();
            mInfoPresenter.initAfterHMConnected(this);
        }, 0);
        HostManagerInterface.getInstance().init(getApplicationContext());
        if (getIntent().getStringExtra("fromFindmygearLegalAgree") != null) {
            // the find-my-gear legal notice (PermissionLegalNotification) opens the location agreement
            Navigator.startSecondLvlFragment(this, HMFindMyWearableActivity.class,
                    intent -> intent.putExtra("launchLegalAgreementSetting", true));
        }
    }

    public Fragment getWatchFaceFragment() {
        return mAdapter == null ? null : mAdapter.getItem(TAB_WATCHFACE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInfoPresenter.start();
    }

    @Override
    public android.content.Context getViewContext() {
        return this;
    }

    @Override
    public void setPresenter(InfoTab.Presenter presenter) {
        mInfoPresenter = presenter;
    }

    /** The status tab follows the connection itself (ConnectionPresenter). */
    @Override
    public void showConnectedStatus() {
    }

    @Override
    public void showConnectedUPSStatus() {
    }

    @Override
    public void showDisconnectedStatus() {
    }

    @Override
    public void showFullSyncStatus() {
        HMConnectionStatusTab statusTab = (HMConnectionStatusTab) mAdapter.getItem(TAB_STATUS);
        if (statusTab.getView() != null) {
            statusTab.showFullSyncStatus();
        }
    }

    @Override
    protected void onDestroy() {
        mInfoPresenter.cleanup();
        mInfoPresenter.onDestroy();
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        sIsWatchfaceTabSelected = false;
        super.onDestroy();
    }
}
