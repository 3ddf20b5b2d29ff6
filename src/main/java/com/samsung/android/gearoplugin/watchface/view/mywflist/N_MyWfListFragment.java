/*
 * Shows the user's watch faces as a grid that expands and collapses under a tappable title,
 * animating the grid height and rotating the title arrow. The base fragment builds the views
 * through initView, and setItemCountNSize must run before setListAdapter so the grid span and item
 * spacing get real values. Tapping the title flips clickedStatus and calls setExpandableListView,
 * which gets collapsed and expanded heights from countListHeight and animates between them through
 * startAnimation. On resume, a delayed task can expand the list and press the item whose package
 * matches the one chosen in search.
 */
package com.samsung.android.gearoplugin.watchface.view.mywflist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;

import java.util.ArrayList;

public class N_MyWfListFragment extends MyWfListFragment {
    private static final String TAG = N_MyWfListFragment.class.getSimpleName();
    private ImageView mImageView;
    /**
     * End angle in degrees for the view_all arrow: expanding rotates it from 0 to 180, collapsing
     * from 180 back to 0.
     */
    private static final Float ANI_MAX_DEGREE = 180f;
    /**
     * Duration in milliseconds shared by the height animation and the arrow rotation, so both
     * finish together.
     */
    private static final int ANI_DURATION = 300;
    private ItemTouchHelper mItemTouchHelper;
    private N_MyWfListAdapter mListAdapter = null;
    /**
     * Grid span used when the adapter is attached; it stays 0 unless setItemCountNSize runs first.
     */
    private int mItemCountMax = 0;
    /**
     * Item spacing in pixels, also the base for the image size, which countListHeight takes as
     * five times this value.
     */
    private double mDecoSize = 0d;
    /**
     * Last computed expanded height; it stays 0 until countListHeight runs with an adapter, and
     * watchlistUpdated then falls back to the collapsed height.
     */
    private int maxHeight = 0;
    private TextView mLoadingText = null;
    private TextView mTitleText = null;
    private ImageView mTitleImage = null;
    /**
     * Runs the delayed search handling; onPause clears all its pending posts so none of them runs
     * while the fragment is paused.
     */
    private final Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()_N");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        WFLog.i(TAG, "initView()_N");
        mView = inflater.inflate(R.layout.fragment_n_my_watch_face_list, container, false);
        mProgressBar = mView.findViewById(R.id.my_watch_face_list_loading_container);
        mImageView = mView.findViewById(R.id.view_all);
        mTitle = mView.findViewById(R.id.my_watch_face_title_layout);
        mTitleText = mView.findViewById(R.id.my_watch_face_title);
        mTitleImage = mView.findViewById(R.id.view_all);
        mRecyclerView = mView.findViewById(R.id.my_watch_face_thumbnail_list_recycler_view);
        mLoadingText = mView.findViewById(R.id.tv_my_watch_face_list_loading);

        // Does nothing until an adapter is set, because setExpandableListView and the height math
        // read the adapter.
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListAdapter == null) {
                    WFLog.i(TAG, "mListAdapter is null");
                    return;
                }
                if (clickedStatus) {
                    clickedStatus = false;
                } else {
                    clickedStatus = true;
                }
                setExpandableListView(clickedStatus);
            }
        });
        return mView;
    }

    /**
     * The open or close event is chosen from clickedStatus as it stands before status is stored.
     * The method then allows long-press only when the list is not sorted by recent, animates the
     * height between the collapsed and expanded sizes, and rotates the arrow. When expanding, the
     * grid columns are reset right away as well as at the end of the animation.
     */
    @Override
    public void setExpandableListView(boolean status) {
        WFLog.d(TAG, "setExpanableListView" + clickedStatus);
        if (clickedStatus) {
            SALogUtil.insertSALog("150", 1602L, "My watch faces_open");
        } else {
            SALogUtil.insertSALog("162", 1635L, "My watch faces_close");
        }
        clickedStatus = status;
        mListAdapter.setLongPressAble(!getSortByRecent());
        startAnimation(countListHeight(true), countListHeight(false));
        // Rotates 0 to 180 when expanding and 180 to 0 when collapsing, over the same 300 ms as
        // the height change.
        ObjectAnimator.ofFloat(mImageView, View.ROTATION, new float[]{(clickedStatus ? 0.0f : ANI_MAX_DEGREE.floatValue()), (clickedStatus ? ANI_MAX_DEGREE.floatValue() : 0.0f)}).setDuration(ANI_DURATION).start();
        if (clickedStatus) {
            setLayoutManager();
        }
    }

    /**
     * Passes the expanded state and column count to the adapter, then installs a new grid layout
     * manager with that many columns (4 or 6, by screen width).
     */
    private void setLayoutManager() {
        mListAdapter.setExpandedList(clickedStatus, getWidthMaxItemCount());
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, getWidthMaxItemCount()));
    }

    /**
     * Animates the RecyclerView height, rising from min to max when expanded and falling from max
     * to min when collapsed, and sets the layout height on each frame. The layout manager is
     * rebuilt when the animation ends. If both heights are equal, nothing animates and
     * setLayoutManager is not called.
     */
    public void startAnimation(int itemMoveMin, int itemMoveMax) {
        if (itemMoveMin != itemMoveMax) {
            ValueAnimator mAnimator = ValueAnimator.ofInt(clickedStatus ? itemMoveMin : itemMoveMax, clickedStatus ? itemMoveMax : itemMoveMin);
            mAnimator.setDuration(ANI_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer animatedValue = (Integer) animation.getAnimatedValue();
                    mRecyclerView.getLayoutParams().height = animatedValue.intValue();
                    mRecyclerView.requestLayout();
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setLayoutManager();
                }
            });
            mAnimator.start();
            return;
        }
        WFLog.d(TAG, "Mywflist : list size not changed" + itemMoveMin + " / " + itemMoveMax);
    }

    /**
     * With isGivenState true, or before any adapter exists, returns the collapsed height: one item
     * container width plus the image bottom margin, also stored in MYWFLIST_MIN_HEIGHT. Otherwise
     * it computes the expanded height from the row count and row size and stores it in maxHeight,
     * and it overwrites MYWFLIST_MIN_HEIGHT with the image size plus the bottom margin.
     */
    private int countListHeight(boolean isGivenState) {
        WFLog.d(TAG, "countListHeight :  max / default" + maxHeight + " / " + MYWFLIST_MIN_HEIGHT);
        if (mListAdapter == null || isGivenState) {
            MYWFLIST_MIN_HEIGHT = mContext.getResources().getDimensionPixelSize(R.dimen.my_watch_face_list_item_container_width) + mContext.getResources().getDimensionPixelSize(R.dimen.my_watch_face_list_item_image_bottom_margin);
            return MYWFLIST_MIN_HEIGHT;
        }
        double gridImageSize = 5.0d * mDecoSize;
        // Two scaled pixels plus 0.5; for example, scaledDensity 3 gives 6.5, which the next step
        // rounds up to 7.
        double textPadding = (mContext.getResources().getDisplayMetrics().scaledDensity * 2.0f) + 0.5d;
        double marginBottom = (double) mContext.getResources().getDimensionPixelSize(R.dimen.my_watch_face_list_item_image_bottom_margin);
        double marginTextView = (double) (mContext.getResources().getDimensionPixelSize(R.dimen.my_watch_face_list_item_text_bottom_margin) + mContext.getResources().getDimensionPixelSize(R.dimen.my_watch_face_list_item_text_top_margin));
        int textHeight = mListAdapter.getTextViewHeight();
        int textPaddingInt = (int) textPadding;
        // text padding rounded up to the next whole pixel
        double gridTextSize = (double) ((textHeight * 2) + (textPadding > textPaddingInt ? textPaddingInt + 1 : textPaddingInt));
        // number of grid rows, counting a partly filled last row
        double mLineCount = (double) ((mListAdapter.getClocksOrderList().size() / getWidthMaxItemCount()) + (mListAdapter.getClocksOrderList().size() > (mListAdapter.getClocksOrderList().size() / getWidthMaxItemCount()) * getWidthMaxItemCount() ? 1 : 0));
        MYWFLIST_MIN_HEIGHT = (int) (gridImageSize + marginBottom);
        double lineHeight = gridImageSize + gridTextSize + marginTextView;
        // Each row gets lineHeight plus 0.5, then the bottom margin is added. For example, 7 items
        // over 4 columns makes 2 rows, so with lineHeight 300.4 and margin 20 this is (int)(2 ×
        // 300.9 + 20) = 621.
        maxHeight = (int) ((mLineCount * (lineHeight + 0.5d)) + marginBottom);
        // Adds the fractional part of lineHeight times the row count, truncated: with 0.4 × 2 =
        // 0.8 this adds 0, leaving 621.
        maxHeight += (int) ((lineHeight - ((double) ((int) lineHeight))) * mLineCount);
        WFLog.d(TAG, "countListHeight : redefined maxHeight : " + maxHeight + " / gridImageSize : " + gridImageSize + " / gridTextSize : " + gridTextSize + " / textViewMargin : " + marginTextView);
        return maxHeight;
    }

    /**
     * While expanded, animates from the previous maxHeight to a newly computed one, so the grid
     * resizes when the watch face count changes. Java evaluates arguments left to right, so the
     * old maxHeight is read before countListHeight overwrites it. If maxHeight is still 0, the
     * start value is the collapsed height.
     */
    @Override
    public void watchlistUpdated() {
        WFLog.d(TAG, "watchlistUpdated " + clickedStatus);
        if (clickedStatus) {
            startAnimation(maxHeight == 0 ? MYWFLIST_MIN_HEIGHT : maxHeight, countListHeight(false));
        }
    }

    /**
     * Resizes the list right away, then waits 2000 ms before handling a pending search result.
     */
    @Override
    public void onResume() {
        super.onResume();
        watchlistUpdated();

        mHandler.postDelayed(() -> {
            performSearchResultOperation();
        }, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Acts only when the user came from watch face search and an adapter exists. It expands the
     * list if collapsed, then after 500 ms finds the first watch face whose package matches the
     * clicked one, ignoring case, and simulates a press on the RecyclerView child at that index.
     */
    private void performSearchResultOperation() {
        WFLog.d(TAG, "performSearchResultOperation inside from SearchActivity: " + HostManagerUtils.mFromWatchFaceSearch +
                " packageName: " + HostManagerUtils.mWatchFacePackageClicked);
        if (HostManagerUtils.mFromWatchFaceSearch && mListAdapter != null) {
            if (!clickedStatus) {
                clickedStatus = !clickedStatus;
                setExpandableListView(clickedStatus);
            }
          mHandler.postDelayed(() -> {
              WFLog.d(TAG, "performSearchResultOperation: inside simulate click");
              // If no package name matches, the index stays -1 and nothing is pressed.
              int size = -1;
              ArrayList<ClocksOrderSetup> wfList = WFModelManager.getInstance().getWatchFaceOrderList();
              for(int i=0;i<wfList.size();i++) {
                  ClocksOrderSetup clockOrderSetup = wfList.get(i);
                  String packageName = clockOrderSetup.getPackageName();
                  if(packageName.equalsIgnoreCase(HostManagerUtils.mWatchFacePackageClicked)) {
                      size=i;
                      break;
                  }
              }
              if (size >= 0) {
                  HostManagerUtils.simulateButtonPress(mRecyclerView.getChildAt(size));
              }
          }, 500);
        }
    }

    /**
     * Reports the final watch face count only when an adapter exists, then calls
     * HostManagerUtils.removeButtonHandler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListAdapter != null) {
            SALogUtil.registerPrefDetailSALog(mContext, "1632", mListAdapter.getClocksOrderList().size());
        }
        HostManagerUtils.removeButtonHandler();
    }

    /**
     * Returns 6 columns when the display size from WatchfaceUtils is at least 530 and 4 otherwise;
     * for example, 411 gives 4.
     */
    @Override
    public int getWidthMaxItemCount() {
        int count;
        float mWidth = WatchfaceUtils.getDisPlaySize(getActivity());

        count = 4;
        if (mWidth >= 530) {
            count = 6;
        }
        WFLog.i(TAG, "getWidthMaxItemCount " + count + "/ mWidth " + mWidth);
        return count;
    }

    /**
     * Must run before setListAdapter, which reads both values for the grid span and the spacing
     * decoration.
     */
    public void setItemCountNSize(int max, double size) {
        mItemCountMax = max;
        mDecoSize = size;
    }

    /**
     * Casts to N_MyWfListAdapter, so any other adapter type throws ClassCastException. It wires
     * the grid layout, the spacing decoration and the drag-to-reorder touch helper, enables the
     * list, hides the loading UI and reports the item count.
     */
    @Override
    public void setListAdapter(MyWfListAdapter adapter) {
        WFLog.d(TAG,"setListAdapter N");
        mListAdapter = (N_MyWfListAdapter) adapter;
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, mItemCountMax));
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.addItemDecoration(new MyWfListGridItemDecoration(mItemCountMax,
                (int) mDecoSize));
        MyWfListItemTouchHelperCallback callback = new MyWfListItemTouchHelperCallback(mListAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setEnabled(true);
        showProgress(false);
        SALogUtil.registerPrefDetailSALog(mContext, "1632", mListAdapter.getClocksOrderList().size());
    }

    /**
     * Requires setListAdapter to have run first, since mItemTouchHelper is created there.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * When watchDrag is true, shows the loading container in place of the title, arrow and list.
     * shouldLoadingUI forces that state and switches the text to the update message; otherwise the
     * text shows the loading message.
     */
    @Override
    public void showProgress(boolean watchDrag) {
        WFLog.dw(TAG, "showProgress() - state : " + watchDrag + " " + shouldLoadingUI);
        if (mContext == null) {
            mContext = getActivity();
        }
        if (shouldLoadingUI) {
            mLoadingText.setText(mContext.getResources().getText(R.string.popup_update_watchface));
            watchDrag = true;
        } else {
            mLoadingText.setText(mContext.getResources().getText(R.string.popup_loading_watchface));
        }
        enableVisibleState(!watchDrag);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(watchDrag ? View.VISIBLE : View.GONE);
            mTitleText.setVisibility(watchDrag ? View.INVISIBLE : View.VISIBLE);
            mTitleImage.setVisibility(watchDrag ? View.INVISIBLE : View.VISIBLE);
            mRecyclerView.setVisibility(watchDrag ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * When disabled, dims the list to half opacity and turns off clicks and focus on the root,
     * title and list. It also updates the adapter's click state and keeps long-press off while the
     * list is sorted by recent.
     */
    @Override
    public void enableVisibleState(boolean enable) {
        WFLog.i(TAG, "enableVisibleState : " + enable);
        mRecyclerView.setAlpha(enable ? 1f : 0.5f);
        mView.setClickable(enable);
        mView.setFocusable(enable);
        mTitle.setClickable(enable);
        mTitle.setFocusable(enable);
        mRecyclerView.setClickable(enable);
        mRecyclerView.setFocusable(enable);
        if (mListAdapter != null) {
            mListAdapter.setClickable(enable);
            mListAdapter.setLongPressAble(!getSortByRecent());
        }
    }

    /**
     * Splits decoSize pixels of horizontal spacing across the columns by column index. For
     * example, with 4 columns and 20 px, the left/right insets are 0/15, 5/10, 10/5 and 15/0.
     */
    public class MyWfListGridItemDecoration extends RecyclerView.ItemDecoration {
        private final int decoSize;
        private final int itemCount;

        public MyWfListGridItemDecoration(int itemCountIn, int decorationSize) {
            this.itemCount = itemCountIn;
            this.decoSize = decorationSize;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % this.itemCount;
            outRect.left = (column * this.decoSize) / this.itemCount;
            outRect.right = this.decoSize - (((column + 1) * this.decoSize) / this.itemCount);
        }
    }
}
