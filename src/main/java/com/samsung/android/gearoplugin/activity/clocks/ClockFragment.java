/*
 * Hosts a watch-face list child fragment and a preview child fragment, which it finds by container
 * id in the child fragment manager, and switches both on or off as power-saving broadcasts and
 * watch connection events arrive. The power-saving receiver is registered in onCreate and the
 * ConnectionManager subscription is made in onStart, and both are released in onDestroy. When the
 * category screen is not supported, onCreateView builds the toolbar and its custom view, and
 * setToolbar installs them later. Options-menu callbacks are forwarded to the static
 * ClockListFragment.mClockListFragment. updateContents and updateUIonWatchTab do nothing unless
 * the fragment is resumed.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

public class ClockFragment extends RetainBaseFragment implements IBackPressListener {
    private static final String TAG = "ClockFragment";
    /**
     * Becomes true at the end of every onCreateView, whichever branch ran, and is never reset
     * here; onCreateViewCalled exposes it so callers can tell whether the views exist.
     */
    private boolean mIsOnCreateViewCalled = false;
    /**
     * This field and the toolbar views below are assigned only in onCreateView's non-category
     * branch and stay null otherwise, so setToolbar and showToolbarIdleClock must only run after
     * that branch.
     */
    private View mToolbarCustomView;
    private Toolbar mToolbar;
    protected LargeSizeTextView mTitleText;
    protected FrameLayout mDrawerNavIconLayout;
    protected ImageView mWatchLogoView;
    protected TextView mNewBadge;
    protected RelativeLayout mIdleClockLayout;

    View rootView;

    /**
     * One receiver serves both power-saving actions: "upsmode" always disables both child
     * fragments, while "upsmode_off" re-enables them only if the watch is still connected over
     * Bluetooth.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WFLog.w(TAG, "PowerSavingModeReceiver: " + action);
            // Starts false so that power saving turning on, or any action other than the two
            // checked, leaves both children disabled.
            boolean btConnected = false;
            if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                //ups on, disable WF fragment
                btConnected = false;
            } else if ("com.samsung.android.gearoplugin.wearable.upsmode_off".equals(action)) {
                //ups off, enable/disable WF fragment based on connectionstatus.
                btConnected = ClockUtils.isDeviceConnectedByBT(getContext());
            }
            //handle list fragment
            Fragment clockListFragment =
                    getChildFragmentManager().findFragmentById(R.id.clock_setting_fragment);
            //Handle preview fragment
            Fragment clockPreviewFragment =
                    getChildFragmentManager().findFragmentById(R.id.clock_preview_fragment);
            // findFragmentById returns null when no child sits in that container, and instanceof
            // is false for null, so a missing child is skipped without a separate null check.
            if (clockListFragment instanceof ClockListFragment) {
                ((ClockListFragment) clockListFragment).isWFTabEnabled = btConnected;
                ((ClockListFragment) clockListFragment).enableClockListFragment(btConnected);
            }
            if (clockPreviewFragment instanceof ClockPreviewFragment) {
                ((ClockPreviewFragment) clockPreviewFragment).enableClockPreviewFragement(btConnected);
            }
        }
    };

    /**
     * Connection callbacks that can arrive at any time between onStart and onDestroy, including
     * after the fragment has left its activity, which is why each handler first checks isSafe.
     */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            WFLog.i(TAG, "onConnected showConnectedStatus");

            // getChildFragmentManager throws once the fragment is no longer attached, so the event
            // is dropped instead of touching children.
            if (!isSafe()) {
                WFLog.w(TAG, "onConnected after fragment is destroyed!!");
                return;
            }

            Fragment clockListFragment =
                    getChildFragmentManager().findFragmentById(R.id.clock_setting_fragment);

            // A new connection does not by itself enable the watch-face UI;
            // ClockUtils.canWFTabBeEnabled decides, and the same result drives both children.
            boolean needToEnableClockFragment =
                    ClockUtils.canWFTabBeEnabled(getContext());
            WFLog.w(TAG, "needToEnableClockFragment = " + needToEnableClockFragment);
            // isWFTabEnabled is static (the menu callbacks read it as
            // ClockListFragment.isWFTabEnabled), so this write also changes what
            // onCreateOptionsMenu and onPrepareOptionsMenu log.
            if (clockListFragment instanceof ClockListFragment) {
            	((ClockListFragment)clockListFragment).enableClockListFragment(needToEnableClockFragment);
            	((ClockListFragment)clockListFragment).isWFTabEnabled = needToEnableClockFragment;
            }
			else {
				WFLog.w(TAG, "nConnected showConnectedStatus() else");
			}

            Fragment clockPreviewFragment =
                    getChildFragmentManager().findFragmentById(R.id.clock_preview_fragment);
            if (clockPreviewFragment instanceof ClockPreviewFragment) {
            	((ClockPreviewFragment)clockPreviewFragment).enableClockPreviewFragement(needToEnableClockFragment);
			}
			else {
				WFLog.w(TAG, "nConnected showConnectedStatus() else");
			}
        }

        @Override
        public void onDisconnected() {
            // A disconnect always disables both children and clears the static isWFTabEnabled
            // flag, with no further check.
            WFLog.w(TAG, "onDisconnected showDisconnectedStatus");
            if (!isSafe()) {
                WFLog.w(TAG, "onDisconnected after fragment is destroyed!!");
                return;
            }
            Fragment clockListFragment =
                    getChildFragmentManager().findFragmentById(R.id.clock_setting_fragment);
			if (clockListFragment instanceof ClockListFragment) {
				((ClockListFragment)clockListFragment).enableClockListFragment(false);
				((ClockListFragment)clockListFragment).isWFTabEnabled = false;
			}


            Fragment clockPreviewFragment =
                    getChildFragmentManager().findFragmentById(R.id.clock_preview_fragment);

			if (clockPreviewFragment instanceof ClockPreviewFragment) {
				((ClockPreviewFragment)clockPreviewFragment).enableClockPreviewFragement(false);
			}
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreate");
        // Registered on the activity before super.onCreate, so broadcasts can arrive before any
        // view exists; the handler finds children by id and skips any that are absent.
        getActivity().registerReceiver(mPowerSavingModeReceiver, new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode"));
        getActivity().registerReceiver(mPowerSavingModeReceiver, new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode_off"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        // Runs on every view creation, including re-creation of a retained fragment, before the
        // layout and its child fragments are inflated.
        ClockUtils.initWatchfaceFilePath();
        rootView = inflater.inflate(R.layout.fragment_clock, container, false);
        String connectedDeviceId = HostManagerUtils.getCurrentDeviceID(getContext());
        // Only devices without the category screen get this fragment's own toolbar; otherwise the
        // toolbar views stay null.
        if (!ClockUtils.isCategoryScreenSupported(getContext(), connectedDeviceId)) {
            setHasOptionsMenu(true);
            mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

            // Inflated with no parent, so the custom view stays detached until setToolbar hands it
            // to the action bar with setCustomView.
            mToolbarCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_layout_watchface, null, false);
            mTitleText = mToolbarCustomView.findViewById(R.id.tvActionTitle);
            mDrawerNavIconLayout = (FrameLayout) mToolbarCustomView.findViewById(R.id.navigation_icon_layout);
            mWatchLogoView = mToolbarCustomView.findViewById(R.id.watch_logo_view);
            mNewBadge = mToolbarCustomView.findViewById(R.id.badge_view);
            mIdleClockLayout = mToolbarCustomView.findViewById(R.id.idle_clock_layout);
        }

        mIsOnCreateViewCalled = true;

        return rootView;
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        FragmentActivity parentActivity = getActivity();
        // The second-depth action bar is set up only on phones and only inside
        // HMSecondFragmentActivity; the instanceof test also rules out a null activity.
        if (!Utilities.isTablet() && null != parentActivity && parentActivity instanceof HMSecondFragmentActivity) {
            setSecondDepth(true);
            initActionBar(getString(R.string.mywatchfaces_title));
        }

        // Subscribes in onStart but unsubscribes only in onDestroy, so connection events keep
        // arriving while the fragment is stopped.
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        super.onStart();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // it is caught and printed so that super.onDestroy still runs.
        try {
            if (mPowerSavingModeReceiver != null) {
                getActivity().unregisterReceiver(mPowerSavingModeReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public boolean onCreateViewCalled() {
        WFLog.i(TAG, "onCreateViewCalled() starts... mIsOnCreateViewCalled : " + mIsOnCreateViewCalled);
        return mIsOnCreateViewCalled;
    }

    /**
     * Installs the toolbar built in onCreateView as the activity's support action bar and shows
     * either the device logo or the title text. The drawer_layout child is removed from the
     * toolbar even when the activity is null or finishing, but everything after that is skipped in
     * that case.
     */
    public void setToolbar(String titleDeviceDailistAfter24, String deviceLogoId, boolean isLogoSupported, View.OnClickListener drawerClickListener) {
        WFLog.i(TAG, "setToolbar() starts...");
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        mToolbar.removeView(mToolbar.findViewById(R.id.drawer_layout));
        if (appCompatActivity != null && !appCompatActivity.isFinishing()) {
            appCompatActivity.setSupportActionBar(mToolbar);
            if (appCompatActivity.getSupportActionBar() != null) {
                appCompatActivity.getSupportActionBar().setCustomView(mToolbarCustomView);
                appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
                appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                appCompatActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
            // The top margin is set to the status bar height so the toolbar sits below the status
            // bar; the left, right and bottom margins are kept.
            Toolbar.LayoutParams toolbar_param = (Toolbar.LayoutParams) mToolbar.getLayoutParams();
            toolbar_param.setMargins(toolbar_param.leftMargin,
                    HostManagerUtils.getStatusBarHeight(getContext()), toolbar_param.rightMargin, toolbar_param.bottomMargin);
            mToolbar.setLayoutParams(toolbar_param);
            mDrawerNavIconLayout.setOnClickListener(drawerClickListener);
            // The logo is shown only when a logo id is given and isLogoSupported is true; in every
            // other case the title text is shown and the logo is hidden.
            if (deviceLogoId != null && isLogoSupported) {
                HostManagerUtils.setLayoutWidthForSpinnerLogo(appCompatActivity, deviceLogoId, mWatchLogoView);
                mWatchLogoView.setImageDrawable(appCompatActivity.getDrawable(HostManagerUtils.getImageForSpinnerLogo(appCompatActivity, deviceLogoId, mWatchLogoView)));
                mWatchLogoView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
            } else {
                mTitleText.setVisibility(View.VISIBLE);
                mWatchLogoView.setVisibility(View.GONE);
                mTitleText.setText(titleDeviceDailistAfter24);
            }
        }
    }

    /**
     * Its only caller, onCreateOptionsMenu, passes false, so the idle clock layout is hidden each
     * time the options menu is built.
     */
    private void showToolbarIdleClock(boolean isConnected) {
        mIdleClockLayout.setVisibility(isConnected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu items come from the list fragment only while the watch-face tab is selected;
        // otherwise this fragment adds no items.
        boolean isWFTSelected = HMRootActivity.getIsWatchfaceTabSelected();
        WFLog.i(TAG, "onCreateOptionsMenu() isWFTSelected : " + isWFTSelected + " isWFTabEnabled : " + ClockListFragment.isWFTabEnabled);
        showToolbarIdleClock(false);
        if (isWFTSelected) {
            if (null != ClockListFragment.mClockListFragment) {
                ClockListFragment.mClockListFragment.onCreateOptionsMenu(menu, inflater);
            } else {
                WFLog.e(TAG, "ClockListFragment.mClockListFragment is null!!");
            }
        }
    }

    /**
     * Reports the item as handled whenever the static list instance exists, without using the list
     * fragment's own return value; returns false only when that instance is null.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        WFLog.i(TAG, "onOptionsItemSelected() selected item : " + item.getTitle());
        if (null != ClockListFragment.mClockListFragment) {
            ClockListFragment.mClockListFragment.onOptionsItemSelected(item);
        } else {
            WFLog.e(TAG, "ClockListFragment.mClockListFragment is null!!");
            return false;
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean isWFTSelected = HMRootActivity.getIsWatchfaceTabSelected();
        WFLog.i(TAG, "onPrepareOptionsMenu() isWFTSelected : " + isWFTSelected + " isWFTabEnabled : " + ClockListFragment.isWFTabEnabled);
        if (isWFTSelected) {
            if (null != ClockListFragment.mClockListFragment) {
                ClockListFragment.mClockListFragment.onPrepareOptionsMenu(menu);
            } else {
                WFLog.e(TAG, "ClockListFragment.mClockListFragment is null!!");
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        // Back handling belongs to the list child; when no ClockListFragment is in the container,
        // true is returned without further work.
        Fragment clockListFragment = getChildFragmentManager().findFragmentById(R.id.clock_setting_fragment);
        if (clockListFragment instanceof ClockListFragment) {
            WFLog.i(TAG, "onBackPressed() calling ClockListFragment back press");
            return ((ClockListFragment) clockListFragment).onBackPressed();
        } else {
            WFLog.e(TAG, "onBackPressed() else");
            return true;
        }
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause()");
        super.onPause();
    }

    public void updateContents() {
        // Skipped unless the fragment is resumed, so calls made while paused or stopped are
        // dropped rather than deferred.
        if (!isResumed()) {
            WFLog.w(TAG, "updateContents() - ClockFragment is not resumed");
            return;
        }

        ClockListFragment clockListFragment;

        // The cast throws if some other fragment type occupies the container; the method then logs
        // and returns, and a null result means no child is there.
        try {
            clockListFragment = (ClockListFragment) getChildFragmentManager().findFragmentById(R.id.clock_setting_fragment);
        } catch (ClassCastException e) {
            e.printStackTrace();
            WFLog.e(TAG, "updateContents() - Class Cast Exception occured!");
            return;
        }
        if (null != clockListFragment) {
            clockListFragment.resumeIfNotSycned();
            WFLog.i(TAG, "updateContents() - success");
        } else {
            WFLog.e(TAG, "updateContents() - ClockListFragment is NULL");
        }
    }

    /**
     * Requires both children: if the preview fragment is missing or of the wrong type, the method
     * returns before the list fragment is updated. Only the list fragment receives isSelected.
     */
    public void updateUIonWatchTab(boolean isSelected) {
        WFLog.i(TAG, "updateUIonWatchTab() - watchTabSelected : " + isSelected);

        if (!isResumed()) {
            WFLog.w(TAG, "updateUIonWatchTab() - ClockFragment is not resumed");
            return;
        }

        ClockPreviewFragment clockPreviewFragment;

        try {
            clockPreviewFragment = (ClockPreviewFragment) getChildFragmentManager().findFragmentById(R.id.clock_preview_fragment);
        } catch (ClassCastException e) {
            e.printStackTrace();
            WFLog.e(TAG, "updateUIonWatchTab() - Class Cast Exception occured!");
            return;
        }
        if (null == clockPreviewFragment) {
            WFLog.e(TAG, "updateUIonWatchTab() - clockPreviewFragment is NULL");
            return;
        }

        ClockListFragment clockListFragment;

        try {
            clockListFragment = (ClockListFragment) getChildFragmentManager().findFragmentById(R.id.clock_setting_fragment);
        } catch (ClassCastException e) {
            e.printStackTrace();
            WFLog.e(TAG, "updateUIonWatchTab() - Class Cast Exception occured!");
            return;
        }

        if (null != clockListFragment) {
            clockListFragment.updateUIonListFragment(isSelected);
        } else {
            WFLog.e(TAG, "updateUIonWatchTab() - clockListFragment is NULL");
        }
    }
    
    /**
     * True only while the fragment is added, has an activity, and is neither detached nor being
     * removed; the connection callbacks use it before touching the child fragment manager.
     */
    private boolean isSafe() {
    	if (isRemoving() || getActivity() == null || isDetached() || !isAdded()) {
    		return false;
    	} else {
    		return true;
    	}
    }
}
