/*
 * Shows the watch face promotions for one style as a card with a horizontally scrolling list, a
 * loading spinner and a message area. setLoadingCase, setErrorCase and the private setAdapter each
 * leave exactly one of these visible, and they also show or hide the whole card through the card
 * manager. The public setAdapter maps the wrapper's status to those states; on success it builds a
 * new WatchStyleAdapter from the received list. Tapping the message area re-requests promotions
 * for the style, and the "view more" button opens the style's category list. onCreateView must run
 * first, since it creates every view the other methods use.
 */
package com.samsung.android.gearoplugin.cards.discover.contentfeed;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WatchStyleCard extends GearCardCollection implements ContentFeed.View<WatchStylePromotionWrapper> {
    private static final String TAG = WatchStyleCard.class.getSimpleName();
    private int mId;
    private int mAppCategoryPriority;
    private Context mContext;
    private GearCard mWatchStyleCard;
    private WatchStyleAdapter mAdapter;
    /**
     * Items from the last successful wrapper; the adapter keeps its own copy, so later changes
     * here do not reach the list.
     */
    private List<WatchFacePromotion> mItems;
    /**
     * Style key used for the subtitle, the image folder, analytics and every request to
     * ContentFeedHelper.
     */
    private String mStyle;
    private RecyclerView mRecyclerView;
    private RelativeLayout mRecyclerViewLayout;
    private RelativeLayout mElementLayout;
    private LargeSizeTextView mElementTextView;
    private RelativeLayout mProgressLayout;

    public WatchStyleCard(int id, int appCategoryPriority,String style) {
        mId = id;
        mAppCategoryPriority = appCategoryPriority;
        mStyle = style;
    }

    @Override
    public Set<GearCard> onCreateView(Context context) {
        mContext = context;
        // The name is joined without a space, so id 3 gives "Watch Style Card3".
        mWatchStyleCard = new GearCard("Watch Style Card" + mId, mAppCategoryPriority);
        initCardView();
        return new HashSet<GearCard>() {{
            add(mWatchStyleCard);
        }};
    }

    private void handleWatchStyleSuccessStatus(WatchStylePromotionWrapper watchStylePromotionWrapper) {
        // The card is made visible before the list is checked, so an empty list still shows the
        // refresh message instead of hiding the card.
        setCardVisibility(View.VISIBLE);
        mItems = watchStylePromotionWrapper.getWatchFacePromotions();
        if (mItems == null || mItems.isEmpty()) {
            Log.d(TAG, "setAdapter: empty items list received for style: " + mStyle);
            setErrorCase(1);
            return;
        }
        setAdapter();
    }

    @Override
    public void setLoadingCase() {
        Log.d(TAG, "setLoadingCase()");
        mRecyclerViewLayout.setVisibility(View.GONE);
        mElementLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
        // Loading always makes the card visible, even if an earlier error type 2 had hidden it.
        setCardVisibility(View.VISIBLE);
    }

    @Override
    public void setErrorCase(int errorType) {
        // Every error type hides the list and spinner and shows the message layout. Types other
        // than 1 and 2 set no text and keep the card's current visibility.
        mRecyclerViewLayout.setVisibility(View.GONE);
        mElementLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        switch (errorType) {
            // Type 2 hides the whole card, so the message layout made visible above is not seen.
            case 2:
                setCardVisibility(View.GONE);
                break;

            case 1:
                // Type 1 keeps the card and shows the refresh text; tapping the message then
                // reloads.
                mElementTextView.setText(R.string.featured_card_refresh);
                setCardVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setAdapter(WatchStylePromotionWrapper watchStylePromotionWrapper) {
        Log.d(TAG, "setAdapter: ");
        if (watchStylePromotionWrapper == null) {
            Log.d(TAG, "WatchStylePromotionWrapper handleData: null wrapper! Setting error!");
            setErrorCase(2);
            return;
        }
        // Status mapping: 0 shows the list or the refresh message, 1 and 5 show the refresh
        // message, 2 hides the card, and 3, 4 and 6 show the spinner. Any other value leaves
        // everything unchanged.
        switch (watchStylePromotionWrapper.getStatus()) {
            case 0:
                handleWatchStyleSuccessStatus(watchStylePromotionWrapper);
                break;

            case 1:
            case 5:
                setErrorCase(1);
                break;

            case 2:
                setErrorCase(2);
                break;

            case 3:
            case 4:
            case 6:
                setLoadingCase();
                break;
        }
    }

    public void notifyDatasetChanged() {
        Log.d(TAG, "notifyDatasetChanged: ");
        // Skips the refresh when no adapter exists yet or the list is not the visible layout, for
        // example while loading or in an error state.
        if (mAdapter != null && mRecyclerViewLayout.getVisibility() == View.VISIBLE) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initCardView() {
        View cardView = LayoutInflater.from(mContext).inflate(R.layout.card_watch_style, null);
        mWatchStyleCard.cardView = cardView;
        LargeSizeTextView subtitle = cardView.findViewById(R.id.discover_cards_subtitle);
        // The subtitle shows the display name ContentFeedHelper returns for the style key.
        subtitle.setText(ContentFeedHelper.getInstance().getWatchStyleName(mStyle));
        LargeSizeTextView viewAllBtnTextView = cardView.findViewById(R.id.discover_cards_view_more_button);
        viewAllBtnTextView.setOnClickListener((v) -> {
            SALogUtil.insertSALog("195", 1959L, "WatchfaceStyle_More", mStyle);
            // An empty style shows the same no-network toast as a missing connection.
            if (CardUtils.isNetworkAvailable(mContext) && !TextUtils.isEmpty(mStyle)) {
                new GalaxyApps(mContext, "samsungapps://GearCategoryList/", mStyle);
            } else {
                CardUtils.showNoNetworkToast(mContext);
            }
        });
        // In accessibility show mode the text button gets a shaped background.
        if (Utilities.isAccessibilityShowMode(mContext)) {
            viewAllBtnTextView.setBackgroundResource(R.drawable.bg_button_shape_view);
        }

        mElementLayout =  cardView.findViewById(R.id.element_layout);
        mElementTextView = cardView.findViewById(R.id.element_textview);
        mElementLayout.setOnClickListener((v) -> {
            // When the message equals the no-data string, the tap only logs an analytics event.
            // Otherwise it retries when a network is connected and shows a toast when not.
            if (mElementTextView.getText().equals(mContext.getResources().getString(R.string.featured_card_watch_face_no_data))) {
                SALogUtil.insertSALog("102", 1019L, "INFO_App_Already_installed_Al");
            } else if (HostManagerUtils.isConnectNetwork(mContext)) {
                setLoadingCase();
                ContentFeedHelper.getInstance().getWatchFacePromotions(mStyle);
            } else {
                CardUtils.showNoNetworkToast(mContext);
            }
        });
        mProgressLayout = cardView.findViewById(R.id.progress_layout);

        ProgressBar loadingView = cardView.findViewById(R.id.progress_bar);
        UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary), loadingView.getIndeterminateDrawable());

        mRecyclerViewLayout = cardView.findViewById(R.id.recycler_view_layout);
        mRecyclerView = cardView.findViewById(R.id.recycler_view);
        mRecyclerView.addOnScrollListener(new RecyclerViewListener());
        mRecyclerView.addItemDecoration(new SpacesItemDecoration());
        // The card stays in the loading state until setAdapter receives a wrapper.
        setLoadingCase();
    }

    /**
     * Tracks the last horizontal scroll direction for logging, and toggles canVerticalScroll by
     * scroll state.
     */
    private class RecyclerViewListener extends RecyclerView.OnScrollListener {
        private int SCROLL_PREVIOUS;
        private int SCROLL_NEXT = 1;
        private int mScrollDirection;

        @Override
        public void onScrolled(RecyclerView view, int horizontal, int vertical) {
            // Zero horizontal movement keeps the previous direction.
            if (horizontal > 0) {
                mScrollDirection = SCROLL_NEXT;
            } else if (horizontal < 0) {
                mScrollDirection = SCROLL_PREVIOUS;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // canVerticalScroll(false) runs on every state change and is set back to true for idle
            // and settling, so it stays false only while the list is being dragged.
            canVerticalScroll(false);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                canVerticalScroll(true);
                if (mScrollDirection == SCROLL_NEXT) {
                    Log.v(TAG, "Watch style scroll to next");
                } else {
                    Log.v(TAG, "Watch style scroll to previous");
                }
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                canVerticalScroll(true);
            }
        }

    }

    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Without an adapter no offset is added.
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                Log.d(TAG, "SpacesItemDecoration: getItemOffsets: adapter null");
                return;
            }
            int itemCount = adapter.getItemCount();
            Log.d(TAG, "SpacesItemDecoration: getItemOffsets: total number of items: " + itemCount);
            // Add margin to every item but not last
            if (parent.getChildLayoutPosition(view) < (itemCount - 1)) {
                outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.watch_style_card_margin_between_items);
            }
        }
    }

    private void setAdapter() {
        // A new horizontal, non-reversed layout manager is installed on each successful load.
        LinearLayoutManager layoutManger = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManger);

        // The adapter is built from the newly received items on every call.
        mAdapter=new WatchStyleAdapter(mContext,mStyle,mItems);
        mRecyclerView.setAdapter(mAdapter);

        // This is the only place where the list becomes the visible layout.
        mRecyclerViewLayout.setVisibility(View.VISIBLE);
        mElementLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the value and reports it to the card manager as a one-element set, but only when it
     * actually changes.
     */
    private void setCardVisibility(int visibility) {
        Log.d(TAG, "setCardVisibility " + visibility);
        if (visibility != mWatchStyleCard.visibility) {
            mWatchStyleCard.visibility = visibility;
            getCardManager().changedVisibility(new HashSet<GearCard>() {{
                add(mWatchStyleCard);
            }});
        }
    }

}
