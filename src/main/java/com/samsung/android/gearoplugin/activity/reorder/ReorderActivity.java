/*
 * Runs a paged screen where the user long-presses an app icon, drags a floating copy of it across
 * circular pages, and saves the new order. A pager holds one circle page per set of apps, and its
 * touch listener feeds every event to handleOnTouch. A delayed long-press task starts drag mode.
 * Move events then either preview a page turn near the left or right edge or switch the dragged
 * item with the one it hovers over after a short dwell. The step, saveSwipeOffset,
 * pageSelectedTime and isNewPageLoaded fields carry state between the touch handler, the
 * page-change listener and two delayed tasks on swipeHandler. Saving rebuilds the order list from
 * the manager's data, writes it to the host manager and finishes the activity.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReorderActivity extends BaseFragment implements IBackPressListener {

    /**
     * Delay in milliseconds between ACTION_DOWN and the long-press task. It is public and
     * non-final, so other code can change it at runtime.
     */
    public static int LONG_PRESS_TIME = 500;

    private ReorderViewPagerAdapter adapter;
    private ReorderViewPager viewPager;
    private TextView tvEditMode;
    private TextView tvReorderGuide;
    private ViewGroup rootView;

    /**
     * Page indicator, kept in sync with the page count in loadData and with the current page and
     * drag state on each page change.
     */
    private DotView rippleBorder;
    /**
     * Floating copy of the dragged icon, inflated once and reused. It is added to rootView on long
     * press and removed on release.
     */
    private View clone;
    /**
     * Text form of the last written order list, sent with the save analytics event.
     */
    private String orderedListToSAlog = "";

    private String deviceId;
    private HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used by the long-press task to find which
     * item was pressed.
     */
    private float downX, downY;
    /**
     * Top-left position for the clone in rootView coordinates, so that the clone is centred under
     * the finger.
     */
    private float currentX, currentY;

    private boolean isSwiping = false;
    private static final String TAG = "Reorder:" + ReorderActivity.class.getSimpleName();
    /**
     * Time of the last save, used to ignore list-change messages for 5000 ms afterwards.
     */
    private long lastTimeSaveOrder = 0;
    private boolean enabledDragDrop = false;
    /**
     * Direction of the current page-turn preview: -1 for left, 0 for none, 1 for right. The pager
     * stays scrolled by step times view_pager_prepare_swipe_size until this is reset.
     */
    private int step = 0;
    private Handler swipeHandler = new Handler();
    /**
     * Posted 1000 ms after prepareSwipePage starts a preview. It turns the page in the preview
     * direction and stores that direction in saveSwipeOffset, so the hold task can keep turning
     * pages while the finger stays put.
     */
    private Runnable swipeRunnable = new Runnable() {
        @Override
        public void run() {
            saveSwipeOffset = step;
            viewPager.setCurrentItem(viewPager.getCurrentItem() + step);
            pageSelectedTime = System.currentTimeMillis();
        }
    };

    /**
     * When the finger began resting on lastSwitchItemIndex. A switch fires after 250 ms of dwell.
     */
    private long switchItemOccupyTime;
    private int lastSwitchItemIndex = -1;
    /**
     * Set when the finger first reaches the hidden next button on an end page. It grants one extra
     * delay before switching there.
     */
    private boolean markedNextBtn = false;
    /**
     * Direction to keep turning pages while held. It is cleared to 0 whenever the finger leaves
     * the item, leaves the edge or is lifted, which stops holdSwipeBtnRunnable.
     */
    private int saveSwipeOffset;
    /**
     * Time of the last page change, used to block edge-triggered page turns for 1000 ms
     * afterwards.
     */
    private long pageSelectedTime;
    /**
     * False from onPageSelected until the pager returns to idle. While false, move events skip
     * item switching.
     */
    private boolean isNewPageLoaded = false;
    /**
     * Posted 1000 ms after each page selection. If the finger is still held on an edge control
     * (saveSwipeOffset non-zero), it turns one more page, and the resulting onPageSelected posts
     * it again, giving a repeat every second.
     */
    private Runnable holdSwipeBtnRunnable = new Runnable() {
        @Override
        public void run() {
            if (saveSwipeOffset != 0) {
                Log.i(TAG, "Still hold touch, moveTab(" + saveSwipeOffset + ")");
                moveTab(saveSwipeOffset);
            }
        }
    };

    private final Handler _handler = new Handler();
    /**
     * Fires after LONG_PRESS_TIME if no other touch action cancelled it. It hit-tests the press
     * point and, when an item is found and the pager is not mid-swipe, starts dragging it. The
     * work is posted to the UI thread because the fragment's views and the pager are changed. Any
     * exception is logged and ignored.
     */
    private Runnable _longPressed = new Runnable() {
        public void run() {
            Log.i(TAG, "LongPress");
            getActivity().runOnUiThread(() -> {
                try {
                    CircleListFragment curPage = getCurrentFragment();
                    if (curPage == null){
                        return;
                    }
                    final CircleViewGroup circleViewGroup = curPage.getCircleViewGroup();
                    // Uses the raw down coordinates rather than the current ones, so the item
                    // picked is the one first pressed.
                    final int currentItem =
                            circleViewGroup.getCurrentItemOnLongPress(downX, downY);
                    if (currentItem >= 0) {
                        if (!isSwiping) {
                            // currentX and currentY may have been updated by move events during
                            // the wait, so the clone appears under the finger's present position.
                            clone.setX(currentX);
                            clone.setY(currentY);
                            ImageView iconApp = (ImageView) clone.findViewById(R.id.iconApp);
                            iconApp.setImageDrawable(ReorderManager.getInstance(getContext()).
                                    getDrawableApp(getContext(), curPage.getPageNumber(), currentItem));
                            rootView.addView(clone);
                            circleViewGroup.dragItem(currentItem);
                            setDragDropMode(true);
                            iconApp.setContentDescription(getString(R.string.drag_and_drop_event));
                            iconApp.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                            // Scrolling is disabled so the pager does not turn while the clone is
                            // dragged. Page turns then happen only through moveTab and
                            // swipeRunnable.
                            viewPager.enableScroll(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, e.getMessage());
                }

            });

        }
    };
    /**
     * Set when a list-change message arrives mid-swipe. The reload then runs once the pager
     * returns to idle.
     */
    private boolean needLoadDataAfterSwipePage = false;
    private MyAppsSetupListenner myAppsSetupListenner = new MyAppsSetupListenner();
    /**
     * Receives host-manager messages. Only code 4007 triggers a reload, and it is dropped within
     * 5000 ms of this screen's own save so the freshly saved order is not reloaded over the UI.
     */
    private class MyAppsSetupListenner extends Handler {
        @Override
        public void handleMessage(Message message) {
            Log.i(TAG, "handleMessage " + message.what);
            if (message.what == 4007) {
                if (System.currentTimeMillis() - lastTimeSaveOrder < 5000) {
                    return;
                }
                if (!isSwiping) {
                    loadData(true);
                } else {
                    needLoadDataAfterSwipePage = true;
                }
            }

        }
    }

    /**
     * Shows the save or discard dialog and returns false when the order has unsaved changes.
     * Otherwise it returns true.
     */
    @Override
    public boolean onBackPressed() {
        ReorderManager reorderManager = ReorderManager.getInstance(getContext());
        Log.i(TAG, "onBackPress() " + reorderManager.isOrderChanged());
        if (reorderManager.isOrderChanged()) {
            showConfirmDialog();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root parameters come from the fragment
        // container later.
        View rootView = inflater.inflate(R.layout.activity_reorder_apps, null);
        initActionBar(getString(R.string.title_reorder));
        setNavigationButtonVisibility(true);
        deviceId = HostManagerUtils.getCurrentDeviceID(getContext());
        // Registered here and again in onResume because onStop clears the listener.
        hostManagerInterface.setMyAppsSetupListener(myAppsSetupListenner);
        viewPager = rootView.findViewById(R.id.viewPager);
        // The field refers to the inner R.id.rootView container that hosts the floating clone, not
        // the inflated layout root returned below.
        this.rootView = rootView.findViewById(R.id.rootView);
        rippleBorder = rootView.findViewById(R.id.rippleBorder);
        tvEditMode = rootView.findViewById(R.id.tvEditMode);
        tvReorderGuide = rootView.findViewById(R.id.tvReorderGuide);
        tvReorderGuide.setMovementMethod(new ScrollingMovementMethod());

        adapter = new ReorderViewPagerAdapter(getChildFragmentManager(), 0);
        viewPager.setAdapter(adapter);

        // Returning false lets the pager still handle the event itself, so normal swiping keeps
        // working alongside the drag logic.
        viewPager.setOnTouchListener((v, event) -> {
            handleOnTouch(event);
            return false;
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i(TAG, "onPageScrolled " + position + " " + positionOffset + " " + positionOffsetPixels);
                // Fades the edit-mode text out during the middle of a swipe. For example, offset 0
                // gives alpha 1, offset 0.15 gives 0.5, any offset between 0.3 and 0.7 gives 0,
                // and 0.85 gives 0.5.
                float value = 0;
                if (positionOffset <= 0.3) {
                    value = Math.abs(0.3f - positionOffset) / 0.3f;
                } else if (positionOffset >= 0.7) {
                    value = Math.abs(positionOffset - 0.7f) / 0.3f;
                }
                tvEditMode.setAlpha(value);
                solidPages(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected");
                SALogUtil.insertSALog("292", 2923L,
                        "Navigate page", (position + 1) + "/" +
                                ReorderManager.getInstance(getContext()).getNumOfPages());
                rippleBorder.updateView(viewPager.getCurrentItem(), enabledDragDrop);
                // Restarts the 1000 ms guard for edge page turns and the hold task that may turn
                // the next page.
                pageSelectedTime = System.currentTimeMillis();
                isNewPageLoaded = false;
                swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
                swipeHandler.postDelayed(holdSwipeBtnRunnable, 1000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Covers both dragging and settling states.
                isSwiping = state != ViewPager.SCROLL_STATE_IDLE;
                if (!isSwiping && needLoadDataAfterSwipePage) {
                    needLoadDataAfterSwipePage = false;
                    loadData(true);
                }
                // On the first idle after a page change, the page counts as loaded and the preview
                // step is cleared, because the pager now sits on the new page without the offset.
                if (!isSwiping && !isNewPageLoaded) {
                    isNewPageLoaded = true;
                    step = 0;
                }
                Log.i(TAG, "onPageScrollStateChanged " + state);
            }
        });

        clone = LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_list, null);
        int size = getResources().getDimensionPixelSize(R.dimen.reorder_icon_app_clone_size);
        clone.setLayoutParams(new LinearLayout.LayoutParams(size, size));

        setBottomButton(0);
        getCancelButton().setOnClickListener(v -> {
            ignoreChange();
        });
        getSaveButton().setOnClickListener(v -> {
            saveAppOrderSettup();
        });
        // Save stays disabled until onReorderChanged reports the first change.
        getSaveButton().setEnabled(false);
        // The first page is treated as loaded, since no page change is pending at creation.
        isNewPageLoaded = true;



        return rootView;
    }

    public void onReorderChanged() {
        getSaveButton().setEnabled(true);
    }

    @Override
    public void setUpButtonListener() {
        Log.i(TAG, "setUpButtonListener()");
        setNavigationListener(btn -> {
            SALogUtil.insertSALog("292", 1000L, "Up button");
            Log.i(TAG, "setUpButtonListener onClick()");
            getActivity().onBackPressed();
        });
    }

    /**
     * Three buttons: save writes and finishes, discard finishes without saving, and cancel only
     * closes the dialog. Touching outside also cancels.
     */
    private void showConfirmDialog() {
        CommonDialog commonDialog = new CommonDialog(getContext(), 0, 0, 6);
        commonDialog.createDialog();
        commonDialog.setMessage(getString(R.string.popup_save_body));
        commonDialog.setTextToCancelBtn(getString(R.string.cancel_dialog_button));
        commonDialog.setTextToMidBtn(getString(R.string.discard));
        commonDialog.setTextToOkBtn(getString(R.string.save));
        commonDialog.setFocusToButtons();
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setOkBtnListener(v -> {
            saveAppOrderSettup();
        });
        commonDialog.setMidBtnListener(view -> {
            ignoreChange();
        });
        commonDialog.setCancelBtnListener((view) -> {
            commonDialog.dismiss();
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        hostManagerInterface.setMyAppsSetupListener(myAppsSetupListenner);
        loadData(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is cleared so messages arriving while stopped do not reload this screen.
        HostManagerInterface.getInstance().setMyAppsSetupListener(null);
        final JSONObject jsonObj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_APPS_ORDER_TYPE_REQ, false);
        hostManagerInterface.sendJSONDataFromApp(deviceId, 4048, jsonObj.toString());
    }

    /**
     * Reloads the manager's app list and resizes the pager and indicator to its page count. Only
     * message-driven reloads pass true to refresh the existing pages; onResume passes false.
     */
    private void loadData(boolean updateView) {
        ReorderManager.getInstance(getContext()).initAppListData();
        adapter.setData(ReorderManager.getInstance(getContext()).getNumOfPages());
        rippleBorder.setPageCount(adapter.getCount());
        if (updateView) {
            updateView();
        }
    }

    /**
     * Finds the visible page by the tag form android:switcher:<pager id>:<position>. It returns
     * null when no child fragment has that tag.
     */
    private CircleListFragment getCurrentFragment() {
        return ((CircleListFragment) getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + viewPager.getId() + ":" +
                        viewPager.getCurrentItem()));
    }

    /**
     * Drives drag and drop from the pager's raw touch stream. DOWN arms the long-press task, MOVE
     * moves the clone and decides on page turns and item switches, and every other action ends any
     * drag.
     */
    void handleOnTouch(MotionEvent motionEvent) {
        CircleListFragment curPage = getCurrentFragment();
        CircleViewGroup circleViewGroup = curPage.getCircleViewGroup();
        if (circleViewGroup == null) return;
        // Margins between rootView and the pager on each side, assuming the pager is centred. They
        // convert pager-local touch points into rootView coordinates for the clone.
        int paddingX = (rootView.getWidth() - viewPager.getWidth()) / 2;
        int paddingY = (rootView.getHeight() - viewPager.getHeight()) / 2;
        float cloneSize = getResources().getDimensionPixelSize(R.dimen.reorder_icon_app_clone_size);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, motionEvent.getX() + " " + motionEvent.getY() + " " + motionEvent.getRawX() + " " + motionEvent.getRawY());
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                // For example, with root width 400, pager width 360 (padding 20), touch x 100 and
                // clone size 60, the clone x is 100 - 30 + 20 = 90.
                currentX = motionEvent.getX() - cloneSize / 2 + paddingX;
                currentY = motionEvent.getY() - cloneSize / 2 + paddingY;
                _handler.postDelayed(_longPressed, LONG_PRESS_TIME);
                break;
            // Any other action, such as up or cancel, ends the gesture. It stops a pending long
            // press and the hold repeat, and when dragging it drops the item, undims pages and
            // announces the move.
            default:
                _handler.removeCallbacks(_longPressed);
                saveSwipeOffset = 0;
                swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
                if (enabledDragDrop) {
                    rootView.removeView(clone);
                    // Leaving drag mode also scrolls the pager back from any page-turn preview
                    // offset.
                    setDragDropMode(false);
                    viewPager.enableScroll(true);
                    circleViewGroup.cancelDrag();
                    dimView(false);
                    rootView.announceForAccessibility(getString(R.string.item_moved));
                } else {
                    return;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = motionEvent.getX() - cloneSize / 2 + paddingX;
                currentY = motionEvent.getY() - cloneSize / 2 + paddingY;
                if (enabledDragDrop) {
                    clone.setX(currentX);
                    clone.setY(currentY);

                    // This local shadows the step field. checkSwipePage has already updated the
                    // field through prepareSwipePage.
                    int step = checkSwipePage(motionEvent);
                    if (isNewPageLoaded) {
                        // Item switching is considered only when the finger is not in an edge
                        // zone.
                        if (step == 0) {
                            // Edge controls may turn the page only if more than 1000 ms have
                            // passed since the last page change, so one hold does not skip several
                            // pages at once.
                            boolean isValidSwipeTime = System.currentTimeMillis() - pageSelectedTime > 1000;
                            int itemOnDrag = circleViewGroup.getCurrentItemOnDrag(motionEvent.getRawX(), motionEvent.getRawY());
                            int curItemIndex = circleViewGroup.getValidDragPosition(itemOnDrag);
                            Log.i(TAG, "handleOnTouch(), step=" + step + " - curItemIndex="
                                    + curItemIndex + ", lastSwitchItemIndex=" + lastSwitchItemIndex + ", i isValidSwipeTime=" + isValidSwipeTime);
                            if (curItemIndex != -1) {
                                // The finger moved onto a different item, so the dwell timer
                                // restarts and any held page-turn repeat stops.
                                if (curItemIndex != lastSwitchItemIndex) {
                                    switchItemOccupyTime = System.currentTimeMillis();
                                    saveSwipeOffset = 0;
                                    swipeHandler.removeCallbacks(holdSwipeBtnRunnable);

                                    //check if the item under the touch is the hidden next Btn
                                    if (circleViewGroup.isNextBtnAtEndedPage(itemOnDrag)) {
                                        markedNextBtn = true;
                                    } else {
                                        markedNextBtn = false;
                                    }
                                } else if (lastSwitchItemIndex == -1) {
                                    switchItemOccupyTime = System.currentTimeMillis();
                                } else if (curItemIndex == lastSwitchItemIndex
                                        && System.currentTimeMillis() - switchItemOccupyTime > 250) {
                                    ReorderDataItem reorderDataItem = ReorderManager.getInstance(getContext())
                                            .getReorderItemAt(getCurrentFragment().getPageNumber(), curItemIndex);
                                    if (reorderDataItem.getType() == ReorderDataItem.ReorderDataType.MOVE_LEFT && isValidSwipeTime) {
                                        moveTab(-1);
                                        saveSwipeOffset = -1;
                                    } else if (reorderDataItem.getType() == ReorderDataItem.ReorderDataType.MOVE_RIGHT && isValidSwipeTime) {
                                        moveTab(1);
                                        saveSwipeOffset = 1;
                                    } else if (reorderDataItem.getType() == ReorderDataItem.ReorderDataType.LINKED) {
                                        //If this item at the end of page. Must check if user release touch in hidden next Btn or not
                                        if (circleViewGroup.isNextBtnAtEndedPage(itemOnDrag) && markedNextBtn) {
                                            //Delay the switch while holding on the hidden next Btn
                                            Log.i(TAG, "Reach end of page and holding in hidden next button. Add time");
                                            // Pushing the start 500 ms into the future means the
                                            // next switch needs about 750 ms more dwell. The flag
                                            // is cleared so the following check switches.
                                            switchItemOccupyTime = System.currentTimeMillis() + 500;
                                            markedNextBtn = false;
                                        } else {
                                            circleViewGroup.switchItems(curItemIndex);
                                            // With the start set to Long.MAX_VALUE the elapsed
                                            // time is negative, so the swap does not repeat until
                                            // the finger moves to another item and resets the
                                            // timer.
                                            switchItemOccupyTime = Long.MAX_VALUE;
                                        }
                                    }
                                }
                            } else {
                                // The finger is over no valid slot, so any held page-turn repeat
                                // stops.
                                saveSwipeOffset = 0;
                                swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
                            }
                            lastSwitchItemIndex = curItemIndex;
                        } else {
                            saveSwipeOffset = 0;
                            swipeHandler.removeCallbacks(holdSwipeBtnRunnable);
                            // Being in an edge zone forgets the hovered item, so the dwell starts
                            // fresh after leaving it.
                            lastSwitchItemIndex = -1;
                        }
                    } else {
                        Log.i(TAG, "handleOnTouch(), ignore caused page is loading");
                    }
                    // Dims the current page when the finger is at least 140.4 dp from the pager
                    // centre.
                    boolean hasIntersect = Math.hypot(viewPager.getWidth() / 2.0 - motionEvent.getX(),
                            viewPager.getHeight() / 2.0 - motionEvent.getY())
                            >= SharedCommonUtils.convertDpToPixel(140.4f, getContext());
                    dimView(hasIntersect);
                    return;
                }
                break;
        }
    }

    /**
     * Dims only the visible page when flag is true. Every other page, and every page when flag is
     * false, is undimmed.
     */
    private void dimView(boolean flag) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof CircleListFragment) {
                if (flag && getCurrentFragment().equals(fragment)) {
                    ((CircleListFragment) fragment).dimView(true);
                } else {
                    ((CircleListFragment) fragment).dimView(false);
                }
            }
        }
    }


    /**
     * Returns 1 or -1 when the touch is in the right or left edge zone of the circle and a page
     * exists in that direction, otherwise 0. It also starts or cancels the page-turn preview for
     * that result.
     */
    private int checkSwipePage(MotionEvent motionEvent) {
        Log.i(TAG, "checkSwipePage motionEvent " + motionEvent.getX() + " " + motionEvent.getY());
        Log.i(TAG, "checkSwipePage viewPager.getX() " + (rootView.getHeight() / 2));
        Log.i(TAG, "checkSwipePage viewPager.getY() " + viewPager.getY());
        float radius = getResources().getDimensionPixelSize(R.dimen.reorder_cicle_app_size) / 2.0f;
        float iconSize = getResources().getDimensionPixelSize(R.dimen.reorder_icon_app_size_edit_mode);
        float iconEdtMode = getResources().getDimensionPixelSize(R.dimen.reorder_radius_edit_mode);
        // Moves the edge threshold inward by the gap between the circle edge and the outer edge of
        // the edit-mode icons. For example, radius 180, icon 40 and edit radius 120 give zoom 40,
        // so with root width 400 the right zone starts at x 200 + 180 - 40 = 340.
        float zoom = radius - (iconEdtMode + iconSize / 2.0f);
        //Convert to root view coordinates
        float motionX = motionEvent.getX() + viewPager.getX();
        float motionY = motionEvent.getY() + viewPager.getY();
        int step = 0;
        Log.i(TAG, "checkSwipePage coordinates In Root View " + motionX + " " + motionY);
        // Only touches within one icon size of the vertical centre count, so only the left and
        // right sides of the circle act as edges.
        if (Math.abs(rootView.getHeight() / 2.0f - motionY) <= iconSize) {
            Log.i(TAG, "pass y, check x");
            //pass y
            if (motionX + zoom >= rootView.getWidth() / 2.0f + radius
                    && viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                step = 1;
            } else if (motionX - zoom <= rootView.getWidth() / 2.0f - radius
                    && viewPager.getCurrentItem() > 0) {
                step = -1;
            }
        }

        prepareSwipePage(step);
        return step;
    }

    /**
     * Asks each loaded page to redraw its circle. Exceptions are printed and swallowed so one
     * failing page does not stop the others.
     */
    public void updateView() {
        Log.i(TAG, "updateView() " + getChildFragmentManager().getFragments().size());
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof CircleListFragment) {
                    ((CircleListFragment) fragment).getCircleViewGroup().updateView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ignoreChange() {
        SALogUtil.insertSALog("292", 2924L, "Cancel");
        getActivity().finish();
    }

    /**
     * The write is delayed 300 ms, and the activity finishes whether or not there was a change.
     */
    private void saveAppOrderSettup() {
        ReorderManager reorderManager = ReorderManager.getInstance(getContext());
        if (reorderManager.isOrderChanged()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LoggerUtil.Builder(getActivity().getApplicationContext(), "A304")
                            .setExtra("Recent to Custom")
                            .buildAndSend();
                    updateAppsOrderList(true);
                    SALogUtil.insertSALog("292", 2925L, "Save", orderedListToSAlog);
                    com.samsung.android.gearoplugin.util.Log.i(TAG, "Save button Clicked " + orderedListToSAlog);

                    hostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()), 5042, "");
                    hostManagerInterface.setPreferenceBooleanWithFilename(deviceId, "isRecentsOptionSelected", "isRecentsOptionSelected_key", false);
                    // Recorded so that the list-change message caused by this save is ignored by
                    // MyAppsSetupListenner for 5000 ms.
                    lastTimeSaveOrder = System.currentTimeMillis();
                    reorderManager.orderChangeSaved();
                    getActivity().finish();
                }
            }, 300);

        } else {
            getActivity().finish();
        }
    }


    /**
     * Builds the order as a fixed first entry followed by host entries in the manager's order. An
     * entry is kept only when both package and class name match, and the first match wins. Apps
     * missing from either list are dropped. Nothing is written if either source list is null.
     */
    public void updateAppsOrderList(boolean writeToPlist) {
        Log.i(TAG, "updateAppsOrderList()");
        ArrayList<AppsOrderSetup> finalAppsOrderList = new ArrayList<AppsOrderSetup>();
        ArrayList<AppsOrderSetup> mAppsOrderSetupList = hostManagerInterface.getAppsOrderSetup(deviceId);
        if (mAppsOrderSetupList == null) {
            Log.i(TAG, "updateAppsOrderList mAppsOrderSetupList is null!");
            return;
        }
        finalAppsOrderList.add(new AppsOrderSetup("com.samsung.w-taskmanager", "com.samsung.w-taskmanager"));
        List<MyAppsSetup> mMyAppsSetupList = ReorderManager.getInstance(getContext()).getMyAppSetups();
        if (mMyAppsSetupList == null) {
            Log.i(TAG, "updateAppsOrderList mMyAppsSetupList is null!");
            return;
        }
        for (int i = 0; i < mMyAppsSetupList.size(); i++) {
            String myAppsList_pkg = mMyAppsSetupList.get(i).getPackageName();
            String myAppsList_className = mMyAppsSetupList.get(i).getClassName();
            for (AppsOrderSetup element : mAppsOrderSetupList) {
                String packageName = element.getPackageName();
                String className = element.getClassName();
                Log.i(TAG, "updateAppsOrderList orderMyAppsSetupData() packageName : " + packageName + ", className : " + className);
                if (myAppsList_pkg.equals(packageName) && myAppsList_className.equals(className)) {
                    finalAppsOrderList.add(element);
                    break;
                }
            }
        }
        // Only a true argument persists the list and records it for the analytics event.
        if (writeToPlist) {
            hostManagerInterface.setAppsOrderSetup(deviceId, finalAppsOrderList);
            orderedListToSAlog = finalAppsOrderList.toString();
        }
    }

    /**
     * Switches every page between normal and edit mode. Leaving edit mode animates the pager back
     * from any preview offset to the exact page position and clears step.
     */
    public void setDragDropMode(boolean enable) {
        // Cancels a pending delayed page turn so it cannot fire after the mode changes.
        swipeHandler.removeCallbacks(swipeRunnable);
        enabledDragDrop = enable;
        rippleBorder.updateView(viewPager.getCurrentItem(), enable);

        int dimenPadding = getResources().getDimensionPixelOffset(R.dimen.view_pager_padding);

        if (!enabledDragDrop) {
            int dimenOffset = getResources()
                    .getDimensionPixelOffset(R.dimen.view_pager_prepare_swipe_size);
            // For example, with width 400, padding 20, current item 2, step 1 and offset 30, the
            // pager goes from 360 * 2 + 30 = 750 back to 720.
            int from = (viewPager.getWidth() - dimenPadding * 2) * viewPager.getCurrentItem() +
                    step * dimenOffset;

            int to = (viewPager.getWidth() - dimenPadding * 2) * viewPager.getCurrentItem();
            if (from != to) {
                scrollWithAnimation(from, to);
                Animation animScaleUp = AnimationUtils.loadAnimation(getContext(), R.anim.reorder_zoom_in);
                tvEditMode.startAnimation(animScaleUp);
                step = 0;
            }
        }

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof CircleListFragment) {
                ((CircleListFragment) fragment).getCircleViewGroup().updateMode(enable);
            }
        }
    }

    /**
     * Moves the pager from the old preview offset to the new one only when the direction changes.
     * A non-zero direction also schedules swipeRunnable to turn the page after 1000 ms, and
     * returning to 0 restores the text scale.
     */
    private void prepareSwipePage(int step) {
        Log.i(TAG, "prepareSwipePage " + step);
        if (!enabledDragDrop) {
            return;
        }
        int dimenOffset = getResources().getDimensionPixelOffset(R.dimen.view_pager_prepare_swipe_size);
        int dimenPadding = getResources().getDimensionPixelOffset(R.dimen.view_pager_padding);
        if (this.step != step) {
            int from = (viewPager.getWidth() - dimenPadding * 2) * viewPager.getCurrentItem() +
                    this.step * dimenOffset;
            int to = (viewPager.getWidth() - dimenPadding * 2) * viewPager.getCurrentItem() +
                    dimenOffset * step;
            scrollWithAnimation(from, to);
            this.step = step;
            if (step != 0) {
                Animation animScaleDown = AnimationUtils.loadAnimation(getContext(), R.anim.reorder_zoom_out);
                tvEditMode.startAnimation(animScaleDown);
                // Removing before posting keeps only one delayed page turn pending.
                swipeHandler.removeCallbacks(swipeRunnable);
                swipeHandler.postDelayed(swipeRunnable, 1000);
            } else {
                Animation animScaleUp = AnimationUtils.loadAnimation(getContext(), R.anim.reorder_zoom_in);
                tvEditMode.startAnimation(animScaleUp);
            }
        }
    }

    /**
     * Scrolls the pager linearly over 200 ms. For example, from 750 to 720 at value 0.5 gives move
     * -15 and scroll x 735. The integer cast truncates toward zero.
     */
    private void scrollWithAnimation(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int move = (int) (value * (to - from));
                viewPager.scrollTo(from + move, 0);
            }
        });
        animator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending long press so it cannot run against a destroyed view.
        _handler.removeCallbacks(_longPressed);
        ReorderManager.onDestroyActivity();
    }

    /**
     * Cancels the delayed preview turn so it does not add a second page change. pageSelectedTime
     * is reset so the 1000 ms guard restarts.
     */
    public void moveTab(int step) {
        Log.i(TAG, "moveTab " + step);
        swipeHandler.removeCallbacks(swipeRunnable);
        pageSelectedTime = System.currentTimeMillis();
        viewPager.setCurrentItem(viewPager.getCurrentItem() + step);
    }

    /**
     * Gives the page at position mask value equal to the scroll offset and every other page 1
     * minus it. For example, offset 0.25 gives 0.25 on that page and 0.75 on the others.
     */
    private void solidPages(int position, float value) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof CircleListFragment) {
                if (((CircleListFragment) fragment).getPageNumber() == position) {
                    ((CircleListFragment) fragment).showMaskSolid(value);
                } else {
                    ((CircleListFragment) fragment).showMaskSolid(1 - value);
                }
            }
        }
    }
}
