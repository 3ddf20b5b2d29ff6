/*
 * Hosts the watch face category screen on top of WfCategoryFragment. It installs a custom toolbar,
 * shows a scroll-to-top button that appears while dragging and hides three seconds after the
 * finger lifts or as soon as the list is near the top, keeps options menu items in step with
 * connection and download state, and offers a sort-order dialog. It registers itself with the
 * MainUiControl singleton as listener 20 and as UI slots 20–23, and it removes the listener in
 * onDestroy. The fields isDownloadedWatchfaceExisted and isConnected are written by the
 * two-argument setShareOptionMenuVisibility and read by the no-argument one. isOptionMenuReady
 * keeps onResume from refreshing the menu before it has first been prepared.
 */
package com.samsung.android.gearoplugin.watchface.presenter;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.control.ui.MainUiControl;
import com.samsung.android.gearoplugin.watchface.view.WfWatchfacesSettingsFragment;
import com.samsung.android.gearoplugin.watchface.view.manage.WfManageFragment;
import com.samsung.android.gearoplugin.watchface.view.share.WfShareListFragment;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class N_WfCategoryFragment extends WfCategoryFragment implements IBackPressListener {
    private static final String TAG = N_WfCategoryFragment.class.getSimpleName();
    /**
     * Passed as the last argument of setListAdapter_custom_dialog in
     * showReorderTypeSelectionDialog.
     */
    private static final int SORT_BY_ITEM_SIZE = 17;
    /**
     * Row indexes compared against msg.what in the single-select handler: 0 is the "recent" row
     * and 1 the "custom" row, matching the order typeList is filled.
     */
    private static final int COMMON_INDEX_ZERO = 0;
    private static final int COMMON_INDEX_ONE = 1;
    private ImageButton mScrollToTopButton;

    private View mView;
    private MenuItem mManage = null;
    private MenuItem mWatchfaceOrder = null;
    private MenuItem mShare = null;
    private MenuItem mSettings = null;
    private MenuItem mSearchItem = null;
    private CustomDialog mReorderTypeSelectionDialog = null;
    /**
     * Last download-existence flag received; onCreateOptionsMenu uses it as the share item's
     * starting visibility.
     */
    private boolean isDownloadedWatchfaceExisted = false;
    private LinearLayout mPreviewLayout = null;
    private LinearLayout mListLayout = null;
    /**
     * Holds the isToBeEnabled argument last passed to the public setShareOptionMenuVisibility, not
     * a live check; when false, the share item keeps the visibility given by the tab-enabled step.
     */
    private boolean isConnected = false;
    /**
     * Becomes true on the first onPrepareOptionsMenu; until then onResume skips the menu refresh.
     */
    private boolean isOptionMenuReady = false;

    /**
     * Timer and task form a one-shot 3000 ms delay that hides the scroll-to-top button; both are
     * replaced on every finger lift.
     */
    private TimerTask mTimerTask = null;
    private Timer mTimer = null;
    /**
     * Set on the first MOVE of a drag so the button is shown once per drag rather than on every
     * MOVE event.
     */
    private boolean isScrolling = false;
    /**
     * Timer tasks run off the handler's thread, so they post here instead of touching the view;
     * msg.what is passed straight to setVisibility, so senders use View.VISIBLE or View.GONE as
     * the message code.
     */
    private Handler mGoToTopButtonDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int messageToDo = msg.what;

            if (mScrollToTopButton != null) {
                mScrollToTopButton.setVisibility(messageToDo);
            }
        }
    };

    /**
     * Only handed to the dialog in showReorderTypeSelectionDialog, so the dialog exists whenever
     * this runs.
     */
    private Handler mReorderDialogCancelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WFLog.d(TAG, "mReorderDialogCancelHandler");
            mReorderTypeSelectionDialog.dismiss();
        }
    };

    /**
     * msg.what is the chosen row index: 0 selects sort by recent and 1 selects custom order, each
     * logged with its own event id; any other value only dismisses the dialog.
     */
    private Handler mReorderDialogSingleSelectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mReorderTypeSelectionDialog.dismiss();
            WFLog.d(TAG, "mReorderDialogSingleSelectHandler msg.what : " + msg.what);
            if (msg.what == COMMON_INDEX_ZERO) {
                updateSortByRecent(true);
                SALogUtil.insertSALog("162", 1624L, "Popup_Most recent first");
            } else if (msg.what == COMMON_INDEX_ONE) {
                updateSortByRecent(false);
                SALogUtil.insertSALog("162", 1625L, "Popup_Custom");
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_n_wf_category, container, false);
        initViews(view);
        return view;
    }

    /**
     * Reached through the MainUiControl listener. It makes mToolbar the activity's action bar with
     * mToolbarCustomView as its only content, then shows either the watch logo image or the
     * display name text.
     */
    private void setToolbar(String displayName, String logoName, boolean isGearLogo,
                            View.OnClickListener navigationOnClickListener) {
        if (mToolbar == null) {
            WFLog.e(TAG, "mToolbar null !!!!!");
            return;
        }
        WFLog.d(TAG, "setToolbar() starts...");
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

        // Drops any drawer_layout child from the toolbar before it is installed as the action bar.
        mToolbar.removeView(mToolbar.findViewById(R.id.drawer_layout));

        // Nothing is installed while the activity is missing or finishing.
        if (appCompatActivity != null && !appCompatActivity.isFinishing()) {
            appCompatActivity.setSupportActionBar(mToolbar);
            if (appCompatActivity.getSupportActionBar() != null) {
                appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
                appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                appCompatActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
                ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                appCompatActivity.getSupportActionBar().setCustomView(mToolbarCustomView, layoutParams);
                // After the menu is inflated into the toolbar, item visibility is reapplied from
                // the current download and tab-enabled state.
                mToolbar.inflateMenu(R.menu.menu_n_watch_face_categoryview);
                setShareOptionMenuVisibility(MainUiControl.getInstance().checkDownloadedWatchface(), WatchfaceUtils.canWFTabBeEnabled(getContext()));
            }

            mDrawerNavIconLayout.setOnClickListener(navigationOnClickListener);
            // The logo is used only when logoName is non-null and isGearLogo is true; the view's
            // width is set for the logo before the drawable is assigned.
            if (logoName != null && isGearLogo) {
                HostManagerUtils.setLayoutWidthForSpinnerLogo(appCompatActivity, logoName, mWatchLogoView);
                mWatchLogoView.setImageDrawable(appCompatActivity.getDrawable(
                        HostManagerUtils.getImageForSpinnerLogo(appCompatActivity,
                                logoName, mWatchLogoView)));
                mWatchLogoView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
            } else {
                mTitleText.setVisibility(View.VISIBLE);
                mWatchLogoView.setVisibility(View.GONE);
                mTitleText.setText(displayName);
            }
            TooltipCompat.setTooltipText(mDrawerNavIconLayout, getResources().getString(
                    R.string.nav_drawer_label));
        }
    }

    @Override
    protected void initViews(final View view) {
        int margin = HostManagerUtils.measureWidthMargin(getContext());
        mView = view;
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mCategoryViewLayout = mView.findViewById(R.id.categoryview_layout);
        mCategoryViewLayout.setPadding(0, HostManagerUtils.getStatusBarHeight(getContext()), 0, 0);
        mPreviewLayout = mView.findViewById(R.id.clock_category_preview_layout);
        mListLayout = mView.findViewById(R.id.clock_category_list_layout);
        mListLayout.setPadding(margin, 0, margin, 0);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        mToolbarCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_layout_n_watchface, null, false);
        mTitleText = mToolbarCustomView.findViewById(R.id.tvActionTitle);
        mDrawerNavIconLayout = (FrameLayout) mToolbarCustomView.findViewById(R.id.navigation_icon_layout);
        mWatchLogoView = (ImageView) mToolbarCustomView.findViewById(R.id.watch_logo_view);
        mNewBadge = (TextView) mToolbarCustomView.findViewById(R.id.badge_view);
        isViewCreated = true;

        // The scroll-to-top behaviour is wired only when the layout has a scroll view; otherwise
        // mScrollToTopButton stays null, which the dismiss handler checks for.
        final NestedScrollView mScrollView = mView.findViewById(R.id.scroll_view);
        if (mScrollView != null) {
            mScrollView.setSmoothScrollingEnabled(true);
            mScrollToTopButton = mView.findViewById(R.id.scroll_to_top);
            mScrollToTopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Jumps to the top and then smooth-scrolls to 0,0. It cancels any pending show
                    // or hide and hides the button at once.
                    mScrollView.fullScroll(View.FOCUS_UP);
                    mScrollView.smoothScrollTo(0, 0);
                    cancelTimerAndHandlerForGoToTopButton();
                    mGoToTopButtonDismissHandler.sendEmptyMessage(View.GONE);
                }
            });

            mScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false at the end lets the scroll view still handle every touch.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // Only the first MOVE of a drag cancels the pending hide and shows the
                            // button.
                            if (!isScrolling) {
                                isScrolling = true;
                                cancelTimerAndHandlerForGoToTopButton();
                                if (mGoToTopButtonDismissHandler != null) {
                                    mGoToTopButtonDismissHandler.sendEmptyMessage(View.VISIBLE);
                                }
                            }
                            break;
                        // Each lift restarts the hide delay. For example, a lift at time t keeps
                        // the button visible until t + 3000 ms, unless a new drag cancels the
                        // timer first.
                        case MotionEvent.ACTION_UP:
                            isScrolling = false;
                            cancelTimerAndHandlerForGoToTopButton();
                            mTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (mGoToTopButtonDismissHandler != null) {
                                        WFLog.d(TAG, "mTimerTask");
                                        mGoToTopButtonDismissHandler.sendEmptyMessage(View.GONE);
                                    }
                                }
                            };
                            // A new Timer is created each time because a cancelled java.util.Timer
                            // cannot schedule further tasks.
                            mTimer = new Timer();
                            mTimer.schedule(mTimerTask, 3000L);
                            break;
                    }
                    return false;
                }
            });

            mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Within 10 px of the top the button hides immediately: scrollY 8 hides it,
                    // while 11 leaves it alone. Above that, isScrolling is cleared, so the next
                    // MOVE shows the button again and cancels the pending hide.
                    if (scrollY <= 10) {
                        cancelTimerAndHandlerForGoToTopButton();
                        if (mGoToTopButtonDismissHandler != null) {
                            mGoToTopButtonDismissHandler.sendEmptyMessage(View.GONE);
                        }
                    } else {
                        if (isScrolling) {
                            isScrolling = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * Scrolls to the top from code by clicking the scroll-to-top button. It does nothing until
     * initViews has stored mView, and it looks the button up again if it was never cached.
     */
    public void scrollUP() {
        if (mView == null) {
            return;
        }
        if (mScrollToTopButton == null) {
            mScrollToTopButton = mView.findViewById(R.id.scroll_to_top);
        }
        mScrollToTopButton.performClick();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WFLog.d(TAG, "onConfigurationChangedd()");
        int margin = HostManagerUtils.measureWidthMargin(getContext());
        mPreviewLayout = mView.findViewById(R.id.clock_category_preview_layout);
        mListLayout = mView.findViewById(R.id.clock_category_list_layout);
        mPreviewLayout.setPadding(margin, 0, margin, 0);
        mListLayout.setPadding(margin, 0, margin, 0);
    }

    /**
     * Cancels the Timer, drops the task and clears every queued message on the dismiss handler, so
     * an earlier VISIBLE or GONE cannot land after a newer decision. Called before each show or
     * hide and from onDestroy.
     */
    private void cancelTimerAndHandlerForGoToTopButton() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mGoToTopButtonDismissHandler != null) {
            mGoToTopButtonDismissHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void initControls() {
        MainUiControl.getInstance().setContext(HostManagerApplication.getAppContext());
        MainUiControl.getInstance().addListener(20, new MainUiControl.MainUiControlListener() {
            @Override
            public void onRequestSetToolbar(String displayName, String logoName, boolean isGearLogo,
                                            View.OnClickListener navigationOnClickListener) {
                setToolbar(displayName, logoName, isGearLogo, navigationOnClickListener);
            }

            @Override
            public void onRequestUpdateIdleWatch(final ClocksSetup clocksSetup) {
                setToolbarClockImage(clocksSetup);
            }

            @Override
            public void onRequestShowToolBar(final boolean show) {
                // do nothing
            }

            @Override
            public void onRequestToUpdateDownloadExist(final boolean isExist) {
                WFLog.i(TAG, "onRequestToUpdateDownloadExist - " + isExist);
                // The tab-enabled flag is read fresh from WatchfaceUtils rather than passed by the
                // caller.
                setShareOptionMenuVisibility(isExist, WatchfaceUtils.canWFTabBeEnabled(getContext()));
            }

            @Override
            public void onRequestToUpdateUPSMode(final boolean isConnected) {
                // The isConnected argument, which shadows the field, is not used; the no-argument
                // refresh reads the tab state itself.
                setShareOptionMenuVisibility();
            }

            @Override
            public void onRequestStartActivity(int type, Navigator.IntentHandler intentHandler) {
                startActivity(type, intentHandler);
            }
        });
        MainUiControl.getInstance().setUI(20, this);
        // CategoryListFragment
        final Fragment categoryListFragment = getChildFragmentManager().findFragmentById(R.id.wf_list_fragment);
        MainUiControl.getInstance().setUI(22, categoryListFragment);

        final Fragment CategoryViewFragment = getChildFragmentManager().findFragmentById(R.id.wf_category_view);
        MainUiControl.getInstance().setUI(23, CategoryViewFragment);
        // PreviewFragment
        initPreviewControl();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first onPrepareOptionsMenu the menu items are not yet cached, so the refresh
        // is skipped.
        if (isOptionMenuReady) {
            setShareOptionMenuVisibility(MainUiControl.getInstance().checkDownloadedWatchface(), WatchfaceUtils.canWFTabBeEnabled(getContext()));
        }
    }

    @Override
    protected void updatePreview() {
        // Stores the current preview fragment as MainUiControl UI slot 21.
        MainUiControl.getInstance().setUI(21, getPreviewFragment());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WFLog.dw(TAG, "onDestroy()");
        cancelTimerAndHandlerForGoToTopButton();

        int sortByRecent = WatchfaceUtils.getSortByRecent(getContext());
        String sortByRecentString = (sortByRecent == 0) ? "Recent" : "Custom";
        SALogUtil.registerPrefDetailSALog(getContext(), "1634", sortByRecentString);
        if (mReorderTypeSelectionDialog != null) {
            if (mReorderTypeSelectionDialog.isShowing()) {
                mReorderTypeSelectionDialog.dismiss();
            }
        }
        mReorderTypeSelectionDialog = null;
        MainUiControl.getInstance().removeListener(20);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_n_watch_face_categoryview, menu);
        mManage = menu.findItem(R.id.menu_manage_watchfaces);
        mWatchfaceOrder = menu.findItem(R.id.menu_watchface_order);
        mShare = menu.findItem(R.id.menu_share);
        mShare.setVisible(isDownloadedWatchfaceExisted);
        mSettings = menu.findItem(R.id.menu_settings);
        mSettings = menu.findItem(R.id.menu_settings);
        mSearchItem = menu.findItem(R.id.wf_search_item);
        // The search item is shown only when HostManagerUtils reports search support.
        if (!HostManagerUtils.isSearchSupport()) {
            mSearchItem.setVisible(false);
        } else {
            mSearchItem.setVisible(true);
        }
        // When Entering the Menu, Text color needs to set.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            SpannableString s = new SpannableString(menu.getItem(i).getTitle().toString());
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
            mi.setTitle(s);
        }
        // Reapplies the tab-enabled and download rules to the newly found items, then logs the
        // sort preference as onDestroy does.
        setShareOptionMenuVisibility();
        int sortByRecent = WatchfaceUtils.getSortByRecent(getContext());
        String sortByRecentString = (sortByRecent == 0) ? "Recent" : "Custom";
        SALogUtil.registerPrefDetailSALog(getContext(), "1634", sortByRecentString);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Gives the manage, order, share and settings items the same visibility, skips any item not
     * yet found, and closes the toolbar's overflow menu.
     */
    private void setOptionMenuConnectionVisivility(final Boolean isToBeEnabled) {
        if (mManage != null) {
            mManage.setVisible(isToBeEnabled);
        }
        if (mWatchfaceOrder != null) {
            mWatchfaceOrder.setVisible(isToBeEnabled);
        }
        // Share is checked after downloaded watchface existed or not
        if (mShare != null) {
            mShare.setVisible(isToBeEnabled);
        }
        if (mSettings != null) {
            mSettings.setVisible(isToBeEnabled);
        }
        if (mToolbar != null) {
            mToolbar.hideOverflowMenu();
        }
    }

    /**
     * Records both flags, applies them to the cached items, and asks the activity to rebuild the
     * menu; onCreateOptionsMenu then reads the same fields.
     */
    public void setShareOptionMenuVisibility(final boolean isDownloadedExist,
                                             final boolean isToBeEnabled) {
        WFLog.dw(TAG, "setShareOptionMenuVisibility : " + isDownloadedExist + "   isWFTabBeEnabled : " + isToBeEnabled);
        isDownloadedWatchfaceExisted = isDownloadedExist;
        isConnected = isToBeEnabled;
        setShareOptionMenuVisibility();
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            fragmentActivity.invalidateOptionsMenu();
        }
    }

    /**
     * Order matters: all four items first follow the current tab-enabled check, and share is then
     * narrowed to download existence only when the stored isConnected is true. For example, with
     * the tab enabled, isConnected true and no downloads, manage, order and settings show but
     * share hides. With isConnected false, share stays visible with the rest.
     */
    private void setShareOptionMenuVisibility() {
        setOptionMenuConnectionVisivility(WatchfaceUtils.canWFTabBeEnabled(getContext()));
        if (!isConnected) {
            return;
        }
        if (mShare != null) {
            mShare.setVisible(isDownloadedWatchfaceExisted);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        WFLog.i(TAG, "onOptionsItemSelected() " + item.getItemId());
        switch (item.getItemId()) {
            case R.id.menu_manage_watchfaces:
                SALogUtil.insertSALog("162", 1620L, "Manage watch faces");
                Navigator.startSecondLvlFragment(getActivity(), WfManageFragment.class, null);
                break;
            case R.id.menu_watchface_order:
                SALogUtil.insertSALog("162", 1622L, "Watch face order");
                showReorderTypeSelectionDialog(WatchfaceUtils.getSortByRecent(getContext()));
                break;
            case R.id.menu_share:
                Navigator.startActivityFromResult(getActivity(), WfShareListFragment.class, null);
                SALogUtil.insertSALog("162", 1623L, "Share");
                break;
            case R.id.menu_settings:
                SALogUtil.insertSALog("162", 1634L, "Watch face Settings");
                Navigator.startSecondLvlFragment(getActivity(), WfWatchfacesSettingsFragment.class, null);
                break;
            case R.id.wf_search_item:
                Navigator.startSearchActivity(getActivity());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        if (!isOptionMenuReady) {
            isOptionMenuReady = true;
            MainUiControl.getInstance().updateToolbar();
        }
    }

    @Override
    public void UIControlUpdateBackground() {

    }

    /**
     * The labels are added recent first, then custom, so row indexes match COMMON_INDEX_ZERO and
     * COMMON_INDEX_ONE. The saved preference is used as the selected index: 0, which onDestroy
     * logs as "Recent", preselects the first row. The dialog is created once and reused; if it is
     * already showing, nothing happens. The list adapter is set after show() in both paths.
     */
    public void showReorderTypeSelectionDialog(final int sortByRecent) {
        WFLog.dw(TAG, "showReorderTypeSelectionDialog() - " + sortByRecent);
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add(getContext().getResources().getString(R.string.clocks_sort_by_recent));
        typeList.add(getContext().getResources().getString(R.string.clocks_sort_by_custom));
        if (mReorderTypeSelectionDialog == null) {
            mReorderTypeSelectionDialog = new CustomDialog(getContext(), 26, true, false);
            mReorderTypeSelectionDialog.setTitleText(getContext().getResources().getString(R.string.clocks_title_sort_by));
            mReorderTypeSelectionDialog.setCanceledOnTouchOutside(true);
            mReorderTypeSelectionDialog.setCancelHandler(mReorderDialogCancelHandler);
            mReorderTypeSelectionDialog.setSingleSelectHandler(mReorderDialogSingleSelectHandler);
            mReorderTypeSelectionDialog.show();
            mReorderTypeSelectionDialog.setListAdapter_custom_dialog(getContext(), typeList, sortByRecent, SORT_BY_ITEM_SIZE);
        } else if (!mReorderTypeSelectionDialog.isShowing()) {
            mReorderTypeSelectionDialog.setCancelHandler(mReorderDialogCancelHandler);
            mReorderTypeSelectionDialog.show();
            mReorderTypeSelectionDialog.setListAdapter_custom_dialog(getContext(), typeList, sortByRecent, SORT_BY_ITEM_SIZE);
        }
    }

    /**
     * Choosing custom order first calls setCustomOrderSettingFromGM on MainUiControl; either
     * choice then stores the preference through WatchfaceUtils.
     */
    private void updateSortByRecent(final boolean isSortByRecent) {
        if (!isSortByRecent) {
            MainUiControl.getInstance().setCustomOrderSettingFromGM();
        }
        WatchfaceUtils.updateSortByRecent(getContext(), isSortByRecent);
    }

    @Override
    protected void startActivity(int type, Navigator.IntentHandler intentHandler) {
        switch (type) {
            case 30:
                Navigator.startSecondLvlFragment(getActivity(), N_WfCustomizeFragment.class, intentHandler);
                break;
            case 31:
                Navigator.startSecondLvlFragment(getActivity(), N_3rWfCustomizeFragment.class, intentHandler);
                break;
            default:
                super.startActivity(type, intentHandler);
                break;
        }
    }
}
