/*
 * Hosts a tab strip and a view pager for customizing, and shows a progress circle until the owner
 * reports that data has loaded. Once the activity is created it asks the event listener to refresh
 * the data model. The owner is then expected to call setPagerAdapter and loadingDataFinished. The
 * listener has to be set before that point or no request is made. The current page is saved in
 * onPause and restored in onResume, and setmCurPage can choose the page that onResume will select.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.ProgressCircle;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class Wf3rcustomizeMenuFragment extends BaseFragment {
    private static final String TAG = Wf3rcustomizeMenuFragment.class.getSimpleName();
    protected Wf3rcustomizeMenuEventListener mEventListener;
    private Context mContext;
    private String mDeviceId = null;
    private LayoutInflater mLayoutInflater = null;
    private View mInflaterView = null;
    private ViewPager mViewPager = null;
    private TabLayout tabLayout = null;
    private int mTotalPageCnt = 0;
    private int mCurPage = 0;
    private ProgressCircle mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");

        mContext = getActivity();
        mLayoutInflater = inflater;
        mInflaterView = inflater.inflate(R.layout.wf_3r_customize_menu_fragment, container, false);
        mViewPager = mInflaterView.findViewById(R.id.pager);
        NestedScrollView nestedView = mInflaterView.findViewById(R.id.nestedView);
        // Nested scrolling is disabled for this scroll container.
        nestedView.setNestedScrollingEnabled(false);
        tabLayout =  mInflaterView.findViewById(R.id.tab_layout);
        mProgress = mInflaterView.findViewById(R.id.loading_progressbar);
        return mInflaterView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WFLog.i(TAG, "onActivityCreated()");
        // This is where the data load starts. With no listener set, the progress circle stays
        // until loadingDataFinished is called by other means.
        if(mEventListener != null) {
            mEventListener.onRequestToUpdateDataModel();
        }
    }


    public interface Wf3rcustomizeMenuEventListener {
        public void onRequestToUpdateDataModel();

        public void onResume();

        public void onDestroy();
    }

    /**
     * Requires onCreateView to have run. tab_count must not exceed the number of tabs that
     * setupWithViewPager creates from the adapter, because getTabAt would return null for a higher
     * index.
     */
    public void setPagerAdapter(Wf3rCustomizePagerAdapter pagerAdapter, TabLayout.OnTabSelectedListener listener, int tab_count) {
        WFLog.i(TAG, "setPagerAdapter()");
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        for(int i=0; i < tab_count; i++){
            View tabView = pagerAdapter.getTabView(i);
            ViewGroup parent = (ViewGroup)tabLayout.getTabAt(i).view;
            // Replaces the default content of each tab with the adapter's custom tab view.
            parent.removeAllViews();
            parent.addView(tabView);
        }
        tabLayout.addOnTabSelectedListener(listener);
    }

    public void loadingDataFinished() {
        // Hides the progress circle and reveals the tabs and pager.
        mProgress.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
    }

    public void setListener(Wf3rcustomizeMenuEventListener listener) {
        WFLog.i(TAG, "setEventListener() " + listener);
        mEventListener = listener;
    }


    public int  getCurrentFragmentIndex(){
        return mViewPager.getCurrentItem();
    }

    @Override
    public void onStart() {
        super.onStart();
        WFLog.i(TAG, "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        WFLog.i(TAG, "onResume()");
        // Records in preferences that this screen has been entered.
        WatchfaceUtils.setIsStylizeEnteredPref(mContext,true);
        // Reselects the page saved in onPause or set through setmCurPage; it starts at 0.
        mViewPager.setCurrentItem(mCurPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        WFLog.i(TAG, "onPause()");
        mCurPage = getCurrentFragmentIndex();
    }

    @Override
    public void onStop() {
        super.onStop();
        WFLog.i(TAG, "onStop()");
    }

    public ViewPager getViewPager() { return mViewPager; }

    public TabLayout getTabLayout() { return tabLayout; }

    public int getmCurPage() {
        WFLog.d(TAG,"Current mCurPage - "+ mCurPage);
        return mCurPage;
    }

    public void setmCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
        WFLog.d(TAG,"mCurPage set to - "+ this.mCurPage);
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if(mEventListener != null) {
            // The listener is told before the references are dropped, so it runs while the context
            // is still set.
            mEventListener.onDestroy();
        }
        mContext = null;
        mEventListener = null;
        super.onDestroy();
    }

    public void onSaveButtonClick() {
        exitScreen();
    }

    public void exitScreen() {
        // getActivity returns null once the fragment is detached, so finishing is skipped then.
        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    public void onCustomizeCancelEvent() {
        WFLog.d(TAG, "onCustomizeCancelEvent");
        exitScreen();
    }
}
