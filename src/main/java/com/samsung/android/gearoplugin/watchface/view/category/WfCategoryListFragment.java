/*
 * Keeps a horizontal strip of category name tabs and a vertical card list in step. Tapping a tab
 * smooth-scrolls the list to the same index. Scrolling the list by hand moves the highlight to the
 * tab of the first visible card, and each highlight change centers that tab in the strip. Data
 * arrives through the listener: after the activity is created the fragment asks the listener for
 * data, and the caller then passes in an adapter and titles via updateDataModel. Tab index, tab
 * tag and list position are assumed to be the same number. rootView must exist before any tab or
 * list setup runs.
 */
package com.samsung.android.gearoplugin.watchface.view.category;

import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.ParallaxImageView;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SeslRecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.LinearLayoutManagerWithSmoothScroller;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class WfCategoryListFragment extends BaseFragment {
    public static final String TAG = WfCategoryListFragment.class.getSimpleName();
    protected LinearLayout mCategoryListContainer;
    protected WfCategoryListListener mWFCategoryListListener;
    protected HorizontalScrollView mCategoryListScrollView;
    protected LinearLayoutManagerWithSmoothScroller mLayoutManager;
    protected RecyclerView mCategoryRecyclerView;
    protected Context context;
    protected View rootView;
    protected Point displayProps;
    /**
     * Set while a tab tap drives the list, so onScrolled does not move the highlight during that
     * programmatic scroll. It is cleared once the scroll goes idle or the user drags.
     */
    protected boolean isNavigationClick = false;
    protected int mPrevSelectedTag = 0;
    protected int mCurSelectedTag = 0;

    private final RecyclerView.OnScrollListener categoryScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isNavigationClick = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!isNavigationClick) {
                // Normally the first partly visible card picks the tab. When the first visible
                // position is 7 and the first fully visible one is 8, tab 8 is chosen instead.
                if (mLayoutManager.findFirstVisibleItemPosition() == 7
                        && mLayoutManager.findFirstCompletelyVisibleItemPosition() == 8) {
                    mCurSelectedTag = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                } else {
                    mCurSelectedTag = mLayoutManager.findFirstVisibleItemPosition();
                }

                // Re-centering is skipped when the chosen tab is already highlighted. getChildAt
                // can return null for a position with no tab, and scroll then only logs the
                // failure.
                if (mCategoryListContainer != null && mCurSelectedTag != mPrevSelectedTag) {
                    scroll(mCategoryListContainer.getChildAt(mCurSelectedTag));
                }
            }
        }
    };

    private final View.OnClickListener categoryNameOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isNavigationClick = true;
            // The tag holds the tab index set when the tab was built. It goes through toString so
            // that both the Integer tag and string tags parse.
            mCurSelectedTag = Integer.parseInt(v.getTag().toString());
            WFLog.d(TAG, "mPrevSelectedTag::" + mPrevSelectedTag);
            WFLog.d(TAG, "mCurrSelectedTag::" + mCurSelectedTag);
            ((WfCategoryCardNameView) mCategoryListContainer.getChildAt(mCurSelectedTag)).startWhiteFillAnimation();
            scroll(v);

            // Tapping the last tab also asks the listener to close any open preview.
            if (mCurSelectedTag == mCategoryListContainer.getChildCount() - 1 && mWFCategoryListListener != null) {
                mWFCategoryListListener.closePreview();
            }
            int des = Integer.parseInt(v.getTag().toString());
            WFLog.d(TAG, "des::" + des);
            if (mCategoryRecyclerView != null) {
                // The tab index is used directly as the list position, which needs one card row
                // per tab in the same order.
                mCategoryRecyclerView.smoothScrollToPosition(des);
            }
        }
    };

    public interface WfCategoryListListener {
        void onRequestToUpdateDataModel();

        void onDestroy();

        void onResume();

        void closePreview();
    }

    public void setListener(WfCategoryListListener listener) {
        WFLog.i(TAG, "setListener()");
        mWFCategoryListListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");

        context = getActivity();
        displayProps = getDisPlaySize();
        return initView(inflater, container);
    }

    protected View initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_wf_category_view, container, false);
        mCategoryListScrollView = rootView.findViewById(R.id.category_list_scroll_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WFLog.i(TAG, "onActivityCreated()");

        if (mWFCategoryListListener != null)
            mWFCategoryListListener.onRequestToUpdateDataModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        WFLog.i(TAG, "onResume()");
        if (mWFCategoryListListener != null)
            mWFCategoryListListener.onResume();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");

        if (mWFCategoryListListener != null)
            mWFCategoryListListener.onDestroy();

        if (mCategoryRecyclerView != null) {
            mCategoryRecyclerView.setAdapter(null);
        }
        super.onDestroy();
    }

    private Point getDisPlaySize() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        // Build 13 and later fill the point through getSize. Older builds read the deprecated
        // width and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(point);
        } else {
            point.set(display.getWidth(), display.getHeight());
        }
        return point;
    }

    public void updateDataModel(RecyclerView.Adapter mAdapter, ArrayList<String> titleList) {
        WFLog.i(TAG, "updateDataModel() " + mAdapter);

        // The tabs are built before the list, because the scroll listener added in
        // initCategoryCardView reads the tab container.
        initCategoryCardName(titleList);
        initCategoryCardView();

        mCategoryRecyclerView.setAdapter(mAdapter);
    }

    public void initCategoryCardName(ArrayList<String> titleList) {
        // A null or empty title list returns early, leaving any earlier tabs and the container
        // field as they were.
        if (titleList == null || titleList.isEmpty())
            return;

        mCategoryListContainer = rootView.findViewById(R.id.category_list_container);
        mCategoryListContainer.removeAllViews();
        // The padding is in raw pixels, so it does not scale with screen density.
        mCategoryListContainer.setPadding(65, 0, 65, 0);

        for (int i = 0; i < titleList.size(); i++) {
            WfCategoryCardNameView mCategoryCardTextView = new WfCategoryCardNameView(context);
            mCategoryCardTextView.setTag(i);
            // Each title is treated as a string resource name in this package. An unknown name
            // gives id 0, which is passed to setText as is.
            mCategoryCardTextView.setText(context.getResources().getIdentifier(titleList.get(i), "string", context.getPackageName()));
            mCategoryCardTextView.setListener(categoryNameOnClickListener);

            mCategoryListContainer.addView(mCategoryCardTextView);
        }

        // Keeps the selection valid when the list shrinks. For example, with 3 titles and a
        // previous selection of 4, selection falls back to tab 0, and that tab is drawn selected.
        if (mCurSelectedTag >= titleList.size()) {
            mCurSelectedTag = 0;
        }
        mPrevSelectedTag = mCurSelectedTag;
        ((WfCategoryCardNameView) mCategoryListContainer.getChildAt(mCurSelectedTag)).onSelected(true);
    }

    public void addPromotionCategoryCardName(String category) {
        if (mCategoryListContainer == null) {
            WFLog.i(TAG, "addPromotionCategoryCardName() - mCategoryListContainer is null");
            return;
        }

        WFLog.d(TAG, "addPromotionCategoryCardName - current count : " + mCategoryListContainer.getChildCount());

        // Limit the total number of category tabs to 9
        if (mCategoryListContainer.getChildCount() < 9) {
            WfCategoryCardNameView mCategoryCardTextView = new WfCategoryCardNameView(context);
            mCategoryCardTextView.setTag(mCategoryListContainer.getChildCount());
            mCategoryCardTextView.setText(context.getResources().getIdentifier(category, "string", context.getPackageName()));
            mCategoryCardTextView.setListener(categoryNameOnClickListener);

            mCategoryListContainer.addView(mCategoryCardTextView);
        }
    }

    public void initCategoryCardView() {
        // A new layout manager is created on each call, and the scroll listener reads whichever
        // one was set last.
        mCategoryRecyclerView = rootView.findViewById(R.id.recycler_view);
        mCategoryRecyclerView.setHasFixedSize(true);
        SeslRecyclerView.seslSetGoToTopEnabled(mCategoryRecyclerView, true);
        mLayoutManager = new LinearLayoutManagerWithSmoothScroller(context);
        mLayoutManager.setAutoMeasureEnabled(true);

        mCategoryRecyclerView.setLayoutManager(mLayoutManager);
        mCategoryRecyclerView.addOnScrollListener(categoryScrollListener);
    }

    /**
     * Centers the given tab in the strip. The tab's center in screen coordinates is compared with
     * half the display width. For example, width 1080 and a tab at x 800 that is 200 wide give
     * center 900 and offsetEnd -360, so the strip scrolls right by 360. The highlight then moves
     * from the previous tab to the current one.
     */
    private void scroll(View thumbnailView) {
        try {
            final int[] windowLocation = new int[2];
            thumbnailView.getLocationOnScreen(windowLocation);

            int left = windowLocation[0] + thumbnailView.getWidth() / 2;
            int offsetEnd = displayProps.x / 2 - left;

            mCategoryListScrollView.smoothScrollBy(-offsetEnd, 0);
            ((WfCategoryCardNameView) mCategoryListContainer.getChildAt(mPrevSelectedTag)).onSelected(false);
            ((WfCategoryCardNameView) mCategoryListContainer.getChildAt(mCurSelectedTag)).onSelected(true);
            mPrevSelectedTag = mCurSelectedTag;
        } catch (Exception e) {
            WFLog.e(TAG, "scroll error : " + e.getMessage());
        }
    }

    public void goToTop() {
        if (mCategoryRecyclerView != null && mCategoryRecyclerView.getChildCount() != 0) {
            int visiblePosition = ((LinearLayoutManager) mCategoryRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // Jumping to row 1 first, without animation, keeps the final smooth scroll to the top
            // short however far down the list was.
            if (visiblePosition > 1) {
                mCategoryRecyclerView.scrollToPosition(1);
            }
            mCategoryRecyclerView.smoothScrollToPosition(0);
        }
    }

    public void updateBackground() {
        if (mLayoutManager == null) return;

        try {
            // Tells the background image of each visible row that a scroll happened. A row without
            // that view throws a null pointer, which is printed and ends the loop for the
            // remaining rows.
            for (int i = mLayoutManager.findFirstVisibleItemPosition(); i <= mLayoutManager.findLastVisibleItemPosition(); i++) {
                ParallaxImageView categoryParallaxImageView = mLayoutManager.findViewByPosition(i).findViewById(R.id.title_background);
                categoryParallaxImageView.onScrollChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
