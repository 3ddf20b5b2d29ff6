/*
 * Shows the user's watch faces in a grid inside a scroll view, with a loading indicator,
 * drag-to-reorder shift animations, a sort-order dialog and an options menu. Most decisions are
 * passed through a WfListSettingEventListener set by the owner: data and menu refresh on resume,
 * menu selection and preparation, sort changes, and each step of a reorder shift. During a drag
 * the grid keeps one empty slot, mVacantPos, which runAnimation(source, target) walks toward the
 * target one child at a time. The grid views are looked up in onActivityCreated and cleared in
 * onDestroy, so grid-touching methods belong between those two calls.
 */
package com.samsung.android.gearoplugin.watchface.view;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.clocks.ClockGridView;
import com.samsung.android.gearoplugin.activity.clocks.ClockScrollView;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.view.mywflist.MyWfListUiBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WfListSettingFragment extends MyWfListUiBase {

    private static final int COMMON_INDEX_ZERO = 0;
    private static final int COMMON_INDEX_ONE = 1;
    /**
     * Passed as the last argument each time the sort dialog's list is filled.
     */
    private static final int SORT_BY_ITEM_SIZE = 17;

    private static final String TAG = "WfListSettingFragment";

    private View mView = null;

    private ClockScrollView mClockScrollView = null;

    private ClockGridView mClockGridView = null;

    private View mProgressBarLayout = null;

    private WfListSettingEventListener mWfListSettingEventListener;

    private CustomDialog mReorderTypeSelectionDialog = null;

    /**
     * Read only by setEnableFragment(true), which shows the progress bar while this is false.
     */
    private boolean mDataReady = false;

    private boolean mIsDragExited = false;
    /**
     * Holds the most recent shift animation built by animateToLeft or animateToRight.
     */
    private Animation mSnakeAnim;
    /**
     * Index of the grid child currently left empty during a drag. animateToLeft moves it forward
     * one step at a time and animateToRight sets it to the target at the end.
     */
    private int mVacantPos = 0;
    private boolean isLongClickOnItem = false;
    private boolean isClickOnItem = false;

    private MenuItem mCancelMenu;

    /**
     * These menu items stay null until onCreateOptionsMenu runs, which is why every use of them is
     * null-checked.
     */
    private MenuItem mCancelMenuPop = null;
    private MenuItem mUninstall = null;
    private MenuItem mShare = null;
    private MenuItem mManage = null;
    private MenuItem mSortByMenu = null;
    private MenuItem mAodMenu = null;

    private View mViewUnderDrag;


    /**
     * Created once in the constructor and reused for each showing of the sort dialog.
     */
    private ReorderDialogCancelHandler mReorderDialogCancelHandler;
    private ReorderDialogSingleSelectHandler mReorderDialogSingleSelectHandler;

    /**
     * Sets the starting gap before runAnimation(source, target), which compares the target against
     * it to choose a direction.
     */
    public void setVacantPosition(int vacantPos) {
        mVacantPos = vacantPos;
    }

    public void setWatchFaceLongClicked(boolean longClick) {
        isLongClickOnItem = longClick;
    }

    public void setWatchFaceClicked(boolean click) {
        isClickOnItem = click;
    }

    public void setWfListSettingEventListener(WfListSettingEventListener listener) {
        mWfListSettingEventListener = listener;
    }

    public WfListSettingFragment() {
        mReorderDialogCancelHandler = new ReorderDialogCancelHandler(this);
        mReorderDialogSingleSelectHandler = new ReorderDialogSingleSelectHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        // Kept in mView because onActivityCreated looks up the grid, scroll view and loading
        // container from it.
        mView = inflater.inflate(R.layout.fragment_wf_list_setting, container, false);
        return mView;
    }

    /**
     * Only stores the flag. Visibility does not change until the next setEnableFragment(true).
     */
    public void setDataReady(boolean dataReady) {
        WFLog.i(TAG, "setDataReady() " + dataReady);
        mDataReady = dataReady;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        WFLog.i(TAG, "onActivityCreated()");
        mClockScrollView = (ClockScrollView) mView.findViewById(R.id.clock_list_scrollview);
        mClockGridView = (ClockGridView) mView.findViewById(R.id.clock_setting_gridview);
        mProgressBarLayout = mView.findViewById(R.id.clocklist_loading_container);
        mView.findViewById(R.id.featured_watchface).setVisibility(View.GONE);
    }

    /**
     * The options menu is enabled only when the host is an HMSecondFragmentActivity, so
     * onCreateOptionsMenu and the menu fields are used only there.
     */
    @Override
    public void loadSortBySettings(String keyClockInfoType) {
        super.loadSortBySettings(keyClockInfoType);

        FragmentActivity rootFragment =  getActivity();
        if (rootFragment instanceof HMSecondFragmentActivity) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
    }

    /**
     * The progress layout and the scroll view get opposite visibilities. The scroll view is
     * changed only when the progress layout exists.
     */
    private void showProgress(boolean show) {
        WFLog.d(TAG, "showProgress() - state : " + show); /* show:true -> show progressbar */
        int progressVisibility = show ? View.VISIBLE : View.GONE;
        int clocklistVisibility = show ? View.GONE : View.VISIBLE;

        if (mProgressBarLayout != null) {
            mProgressBarLayout.setVisibility(progressVisibility);
            if (mClockScrollView != null) {
                mClockScrollView.setVisibility(clocklistVisibility);
            }
        }
    }

    /**
     * The title names the action the item performs: when AOD is enabled it shows the "off" string.
     * The new title gets the same white span that onCreateOptionsMenu applies, because replacing
     * the title also replaces the earlier span.
     */
    public void setAodMenuVisible(boolean getEnabled, boolean makeVisible) {
        if (mAodMenu != null) {
            int sId = getEnabled ? R.string.clocks_title_aod_off : R.string.clocks_title_aod_on;
            SpannableString s = new SpannableString(getContext().getString(sId));
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
            mAodMenu.setTitle(s);
            mAodMenu.setVisible(makeVisible);
        }
    }

    /**
     * The list order sets the indexes: recent is 0 and custom is 1. These match msg.what in
     * ReorderDialogSingleSelectHandler. Calling this while the dialog is already showing does
     * nothing.
     */
    public void showReorderTypeSelectionDialog(int currentSelection) {
        WFLog.i(TAG, "showReorderTypeSelectionDialog()");
        ArrayList<String> strlistArray = new ArrayList<String>();
        strlistArray.add(getContext().getResources().getString(R.string.clocks_sort_by_recent));
        strlistArray.add(getContext().getResources().getString(R.string.clocks_sort_by_custom));

        // The single-select handler is attached only when the dialog is created. A re-show of an
        // existing dialog only re-attaches the cancel handler.
        if (mReorderTypeSelectionDialog == null) {
            mReorderTypeSelectionDialog = new CustomDialog(getContext(), 26, true, false);
            mReorderTypeSelectionDialog.setTitleText(getContext().getResources().getString(R.string.clocks_title_sort_by));
            mReorderTypeSelectionDialog.setCanceledOnTouchOutside(true);

            mReorderTypeSelectionDialog.setCancelHandler(mReorderDialogCancelHandler);
            mReorderTypeSelectionDialog.setSingleSelectHandler(mReorderDialogSingleSelectHandler);

            mReorderTypeSelectionDialog.show();
            mReorderTypeSelectionDialog.setListAdapter_custom_dialog(getContext(), strlistArray, currentSelection, SORT_BY_ITEM_SIZE);
        } else if (!mReorderTypeSelectionDialog.isShowing()) {
            mReorderTypeSelectionDialog.setCancelHandler(mReorderDialogCancelHandler);

            mReorderTypeSelectionDialog.show();
            mReorderTypeSelectionDialog.setListAdapter_custom_dialog(getContext(), strlistArray, currentSelection, SORT_BY_ITEM_SIZE);
        }

        WFLog.d(TAG, "showReorderTypeSelectionDialog - currentSelectedIndex: " + currentSelection);
    }

    /**
     * The adapter must also be a ListAdapter, or the cast throws ClassCastException.
     */
    public void setAdapter(Adapter adapter) {
        WFLog.i(TAG, "setAdapter adapter " + adapter);
        mClockGridView.setAdapter((ListAdapter) adapter);
    }

    @Override
    public void setWidthMaxItemCount(int count) {
        WFLog.i(TAG, "setWidthMaxItemCount count " + count);
        super.setWidthMaxItemCount(count);

        mClockGridView.setNumColumns(count);
    }


    /**
     * Disabling dims the grid to 40% alpha, hides the progress bar and dismisses the sort dialog
     * without clearing the reference. Enabling restores full alpha and shows the progress bar only
     * while mDataReady is false. For example, setDataReady(false) then setEnableFragment(true)
     * hides the grid behind the loader.
     */
    public void setEnableFragment(boolean bEnable) {
        WFLog.d(TAG, "setEnableFragment layout :: " + mClockGridView + "   bEnable :: " + bEnable);
        mClockGridView.setEnabled(bEnable);
        mClockGridView.setAlpha(bEnable ? 1.0F : 0.4F);

        if (!bEnable) {
            // Hide progress bar and dialog while disabled
            showProgress(false);
            if (mReorderTypeSelectionDialog != null) {
                mReorderTypeSelectionDialog.dismiss();
            }
        } else {
            showProgress(!mDataReady);
        }
        // Update the items' enabled state along with the whole layout
        setGridViewChildren(bEnable);
    }

    /**
     * Reaches only the child views that currently exist, as counted by getChildCount. Views the
     * grid creates later keep their own default state.
     */
    public void setGridViewChildren(boolean enable) {
        WFLog.i(TAG, "setGridViewChildren mClockGridView.getChildCount() :: " + mClockGridView.getChildCount());
        for (int index = 0; index < mClockGridView.getChildCount(); index++) {
            if (mClockGridView.getChildAt(index) != null) {
                mClockGridView.getChildAt(index).setEnabled(enable);
                mClockGridView.getChildAt(index).setClickable(enable);
                mClockGridView.getChildAt(index).setFocusable(enable);
            }
        }
    }

    /**
     * Used when the gap lies before the target. For each pos from gap+1 to target, child pos-1 is
     * drawn starting at child pos's location and slides back into its own cell. It is made
     * visible, child pos is hidden, and the gap becomes pos. Example: gap 1, target 3 moves the
     * gap to 2 and then to 3. If a child is missing the method returns early, leaving mVacantPos
     * at the last completed step.
     */
    protected void animateToLeft(int sourcePos, int targetPos) {
        for (int pos = mVacantPos + COMMON_INDEX_ONE; pos <= targetPos; pos++) {
            WFLog.i(TAG, "animateToLeft() - sourcePosition : " + sourcePos
                    + " / targetPosition : " + targetPos
                    + " / i : " + pos);
            if (mClockGridView.getChildAt(pos) == null) {
                WFLog.e(TAG, "animateToLeft() - mClockGridView.getChildAt(i) == null");
                return;
            }
            if (mClockGridView.getChildAt(pos - COMMON_INDEX_ONE) == null) {
                WFLog.e(TAG, "animateToLeft() - mClockGridView.getChildAt(i - 1) == null");
                return;
            }
            WFLog.d(TAG, "animateToLeft() - mClockGridView.getChildCount() : " + mClockGridView.getChildCount());

            float initialX = mClockGridView.getChildAt(pos).getX();
            float initialY = mClockGridView.getChildAt(pos).getY();

            float destX = mClockGridView.getChildAt(pos - COMMON_INDEX_ONE).getX();
            float destY = mClockGridView.getChildAt(pos - COMMON_INDEX_ONE).getY();

            // The listener is told about the move, and asked to refresh the adapter, before the
            // animation starts on the view at pos-1.
            if (mWfListSettingEventListener != null) {
                mWfListSettingEventListener.onAnimateToLeft(pos);
            }
            if (mWfListSettingEventListener != null) {
                mWfListSettingEventListener.onRequestToNotifyAdapter();
            }
            // The starting offset is the distance from the destination cell to the source cell,
            // and the end offset is zero. The view therefore appears at the neighbour's place and
            // slides home over 200 ms.
            mSnakeAnim = new TranslateAnimation(initialX - destX, 0, initialY - destY, 0);
            mSnakeAnim.setDuration(200);
            mClockGridView.getChildAt(pos - COMMON_INDEX_ONE).startAnimation(mSnakeAnim);
            mClockGridView.getChildAt(pos - COMMON_INDEX_ONE).setVisibility(View.VISIBLE);
            mClockGridView.getChildAt(pos).setVisibility(View.INVISIBLE);
            mVacantPos = pos;
        }


    }

    /**
     * Used when an item is placed at the front. Each child from index 1 up to targetPos slides in
     * from the cell just before it, and then child 0 fades in over 500 ms. Example: targetPos 2
     * slides child 2 from child 1's cell and child 1 from child 0's cell. No visibility or
     * listener changes happen here. A missing child returns before the fade.
     */
    private void animateRecent(int targetPos) {

        WFLog.i(TAG, "animateRecent() - targetpos : " + targetPos + ", count : " + mClockGridView.getChildCount());
        for (int pos = targetPos - COMMON_INDEX_ONE; pos >= 0; pos--) {
            if (mClockGridView.getChildAt(pos) == null) {
                WFLog.e(TAG, "animateRecent() - mClockGridView.getChildAt(i) == null");
                return;
            }
            if (mClockGridView.getChildAt(pos + COMMON_INDEX_ONE) == null) {
                WFLog.e(TAG, "animateRecent() - mClockGridView.getChildAt(i + 1) == null");
                return;
            }
            float initialX = mClockGridView.getChildAt(pos).getX();
            float initialY = mClockGridView.getChildAt(pos).getY();

            float destX = mClockGridView.getChildAt(pos + COMMON_INDEX_ONE).getX();
            float destY = mClockGridView.getChildAt(pos + COMMON_INDEX_ONE).getY();


            Animation anim = new TranslateAnimation(initialX - destX, 0, initialY - destY, 0);
            anim.setDuration(200);
            mClockGridView.getChildAt(pos + COMMON_INDEX_ONE).startAnimation(anim);
        }

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500L);
        mClockGridView.getChildAt(0).startAnimation(animation);
    }

    /**
     * The mirror of animateToLeft, used when the gap lies after the target. For each pos from
     * gap-1 down to target, child pos+1 slides in from child pos's cell and is shown, and child
     * pos is hidden. Example: gap 4, target 2 hides 3 and then 2. The gap is set to the target
     * only after the loop, so an early return leaves mVacantPos unchanged. Unlike animateToLeft,
     * no adapter refresh is requested here.
     */
    private void animateToRight(int sourcePos, int targetPosition) {
        for (int pos = mVacantPos - COMMON_INDEX_ONE; pos >= targetPosition; pos--) {
            WFLog.i(TAG, "animateToRight() - sourcePosition : " + sourcePos
                    + " / targetPosition : " + targetPosition
                    + " / i : " + pos);
            if (mClockGridView.getChildAt(pos) == null) {
                WFLog.e(TAG, "animateToRight() - mClockGridView.getChildAt(i) == null");
                return;
            }

            if (mClockGridView.getChildAt(pos + COMMON_INDEX_ONE) == null) {
                WFLog.e(TAG, "animateToRight() - mClockGridView.getChildAt(i + 1) == null");
                return;
            }
            WFLog.d(TAG, "animateToRight() - mClockGridView.getChildCount() : " + mClockGridView.getChildCount());

            float initialX = mClockGridView.getChildAt(pos).getX();
            float initialY = mClockGridView.getChildAt(pos).getY();

            float destX = mClockGridView.getChildAt(pos + COMMON_INDEX_ONE).getX();
            float destY = mClockGridView.getChildAt(pos + COMMON_INDEX_ONE).getY();

            if (mWfListSettingEventListener != null) {
                mWfListSettingEventListener.onAnimateToRight(pos);
            }
            mSnakeAnim = new TranslateAnimation(initialX - destX, 0, initialY - destY, 0);
            mSnakeAnim.setDuration(200);
            mClockGridView.getChildAt(pos + COMMON_INDEX_ONE).startAnimation(mSnakeAnim);
            mClockGridView.getChildAt(pos + COMMON_INDEX_ONE).setVisibility(View.VISIBLE);
            mClockGridView.getChildAt(pos).setVisibility(View.INVISIBLE);
        }

        mVacantPos = targetPosition;
    }

    /**
     * Runs the front-insertion shift and then brings the scroll view back to the top.
     */
    public void runAnimation(int targetPos) {
        animateRecent(targetPos);
        smoothScrollToEnd();
    }

    private void smoothScrollToEnd() {
        // Scroll back to the top if scrolled
        if (mClockScrollView.getScrollY() > 0) {
            mClockScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * The second-depth flag is set before super.onStart() runs.
     */
    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        final FragmentActivity activty =  getActivity();
        WFLog.i(TAG, "onStart() activty: " + activty);
        if (activty != null && activty instanceof HMSecondFragmentActivity) {
            setSecondDepth(true);
        }
        super.onStart();
    }

    /**
     * After this, any method that dereferences the grid or scroll view, or calls the listener
     * without a null check, would throw.
     */
    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        super.onDestroy();

        mWfListSettingEventListener = null;
        mReorderTypeSelectionDialog = null;
        mView = null;
        mClockScrollView = null;
        mClockGridView = null;
        mProgressBarLayout = null;
        mViewUnderDrag = null;
    }

    /**
     * The listener refresh is requested before super.onResume() and is skipped when no listener is
     * set.
     */
    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");

        /* Request to update datamodel... */
        if (mWfListSettingEventListener != null) {
            mWfListSettingEventListener.onRequestUpdateDataModel();
            mWfListSettingEventListener.onRequestUpdateMenu();
        }
        super.onResume();
    }

    /**
     * Chooses the shift direction by comparing the current gap with the target. An equal value
     * does nothing, and sourcePos is only logged.
     */
    public void runAnimation(int sourcePos, int targetPosition) {
        WFLog.i(TAG, "runAnimation() " + sourcePos + " " + targetPosition);

        if (mVacantPos < targetPosition) {
            animateToLeft(sourcePos, targetPosition);
        } else if (mVacantPos > targetPosition) {
            animateToRight(sourcePos, targetPosition);
        }
    }

    /**
     * Posted to the container's queue so it runs after the work already queued there. It makes
     * every existing child visible again, undoing the INVISIBLE gaps left by the shift loops, and
     * stops at the first null child.
     */
    public void setGridViewVisibility(View container) {
        WFLog.i(TAG, "setGridViewVisibility() " + container);

        container.post(new Runnable() {
            @Override
            public void run() {

                int index = 0;
                while (mClockGridView.getChildAt(index) != null) {
                    mClockGridView.getChildAt(index).setVisibility(View.VISIBLE);
                    index++;
                }
            }
        });
    }

    /**
     * Auto-scrolls during a drag when the touch is near an edge. The edge zone is 40% of one
     * item's height: the view scrolls up 30 px near the top and down 20 px near the bottom.
     * Example: item height 200 gives a zone of 80, so y 50 scrolls up, and with a view height of
     * 1000, y 950 (above 920) scrolls down.
     */
    public void smoothScroll() {
        WFLog.i(TAG, "smoothScroll()");

        View child = mClockGridView.getChildAt(0);
        if (child != null) {
            Point touchPoint = mClockScrollView.getTouchPoint();
            if (touchPoint.y < (child.getHeight() * 0.4)) {
                mClockScrollView.smoothScrollBy(0, -30);
            } else if (touchPoint.y > (mClockScrollView.getHeight() - (child.getHeight() * 0.4))) {
                mClockScrollView.smoothScrollBy(0, 20);
            }
        }
    }

    /**
     * Clears any items already in the menu before inflating this fragment's menu. It caches the
     * items the other methods toggle and recolours every title white.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        WFLog.i(TAG, "onCreateOptionsMenu()");

        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_clock_pop_watch_face, menu);

        mUninstall = menu.findItem(R.id.menu_uninstall);
        mShare = menu.findItem(R.id.menu_share);
        mManage = menu.findItem(R.id.menu_manage_watchface);
        mSortByMenu = menu.findItem(R.id.menu_sortby);
        mAodMenu = menu.findItem(R.id.menu_aod);

        mCancelMenuPop = menu.findItem(R.id.menu_uninstall_clock_done);

        for (int i = 0; i < menu.size(); i++) {
            final MenuItem m = menu.getItem(i);
            SpannableString s = new SpannableString(menu.getItem(i).getTitle().toString());
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
            m.setTitle(s);
        }
    }

    /**
     * When isResume is false, all cached items are hidden. mManage is changed only here, because
     * showMenuItem leaves it as it is.
     */
    public void prepareOptionsMenu(boolean isResume, boolean getAodEnabled, boolean availableToDelete) {
        WFLog.i(TAG, "prepareOptionsMenu");
        if (isResume) {
            showMenuItem(getAodEnabled, availableToDelete);
        } else {
            if (mSortByMenu != null) {
                mSortByMenu.setVisible(false);
            }
            if (mAodMenu != null) {
                mAodMenu.setVisible(false);
            }
            if (mManage != null) {
                mManage.setVisible(false);
            }
            if (mShare != null) {
                mShare.setVisible(false);
            }
            if (mCancelMenuPop != null) {
                mCancelMenuPop.setVisible(false);
            }
            if (mUninstall != null) {
                mUninstall.setVisible(false);
            }
        }
    }

    /**
     * Uninstall and share follow availableToDelete. The AOD item is shown only when
     * isSupportAodFeature() is true, but its title is refreshed either way. Sort-by is shown and
     * the done item is hidden.
     */
    public void showMenuItem(boolean getAodEnabled, boolean availableToDelete) {
        WFLog.i(TAG, "showMenuItem()");
        if (mUninstall != null) {
            mUninstall.setVisible(availableToDelete);
        }
        if (mShare != null) {
            mShare.setVisible(availableToDelete);
        }
        if (isSupportAodFeature()) {
            setAodMenuVisible(getAodEnabled, true);
        } else {
            setAodMenuVisible(getAodEnabled, false);
        }

        if (mSortByMenu != null) {
            mSortByMenu.setVisible(true);
        }
        if (mCancelMenuPop != null) {
            mCancelMenuPop.setVisible(false);
        }
    }

    /**
     * The listener sees the item first, and the base class's result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        WFLog.i(TAG, "onOptionsItemSelected");
        mWfListSettingEventListener.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Item visibility is left to the listener, and super is not called.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        WFLog.i(TAG, "onPrepareOptionsMenu");
        mWfListSettingEventListener.onPrepareOptionsMenu();
    }

    /**
     * The reference is cleared only when the dialog was showing. The next
     * showReorderTypeSelectionDialog then builds a new dialog and attaches both handlers again.
     */
    public void dismissSelectionDialog() {
        WFLog.i(TAG, "dismissDialog");
        if (mReorderTypeSelectionDialog != null && mReorderTypeSelectionDialog.isShowing()) {
            mReorderTypeSelectionDialog.dismiss();
            mReorderTypeSelectionDialog = null;
        }
    }

    /**
     * Receives the sort dialog's choice. It holds only a weak reference, so a queued message does
     * not keep the fragment alive.
     */
    private static class ReorderDialogSingleSelectHandler extends Handler {
        private final WeakReference<WfListSettingFragment> mActivity;

        public ReorderDialogSingleSelectHandler(WfListSettingFragment Activity) {
            mActivity = new WeakReference<WfListSettingFragment>(Activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final WfListSettingFragment activity = mActivity.get();
            if (activity == null) {
                WFLog.d(TAG, "ReorderDialogSingleSelectHandler() - activity is null");
                return;
            }
            // The dialog is dismissed before the sort flag changes. Any what other than 0 or 1
            // leaves the flag as it was but still notifies the listener with the current value.
            activity.dismissSelectionDialog();
            if (msg.what == 0) { // Recent
                activity.setSortByRecent(true);
            } else if (msg.what == 1) { // Custom
                activity.setSortByRecent(false);
            }
            if (activity.mWfListSettingEventListener != null) {
                activity.mWfListSettingEventListener.onRequestUpdateSortByRecent(activity.isSortByRecent());
            }
        }
    }

    /**
     * Receives the sort dialog's cancel event and dismisses the dialog if the fragment still
     * exists.
     */
    private static class ReorderDialogCancelHandler extends Handler {
        private final WeakReference<WfListSettingFragment> mActivity;

        public ReorderDialogCancelHandler(WfListSettingFragment activity) {
            mActivity = new WeakReference<WfListSettingFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WFLog.d(TAG, "ReorderDialogCancelHandler()");
            final WfListSettingFragment activity = mActivity.get();
            if (activity == null) {
                return;
            }
            activity.dismissSelectionDialog();
        }
    }

    /**
     * Callbacks the fragment makes to its owner for data, menu and reorder events.
     */
    public interface WfListSettingEventListener {

        void onRequestToNotifyAdapter();

        void onRequestUpdateSortByRecent(boolean isSortByRecent);

        void onRequestUpdateDataModel();

        void onAnimateToLeft(int position);

        void onAnimateToRight(int position);

        void onRequestUpdateMenu();

        void onOptionsItemSelected(MenuItem item);

        void onPrepareOptionsMenu();
    }
}
