/*
 * Shows one app category as a card in a card collection. onCreateView builds the card view and
 * puts it in the loading state; later, setAdapter receives a promotion wrapper whose status
 * selects a filled list, a retry message, a hidden card or the spinner. The list, the message
 * element and the spinner are switched so that one of them is visible, and setCardVisibility
 * reports changes to the card's own visibility to the card manager. onCreateView must run before
 * any other method, since they all use the views and the GearCard it creates. Tapping the message
 * asks ContentFeedHelper to fetch again, and the view-more button opens the category listing.
 */
package com.samsung.android.gearoplugin.cards.discover.contentfeed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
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

public class AppCategoryCard extends GearCardCollection implements ContentFeed.View<WatchStylePromotionWrapper> {
    /**
     * Tag for logging
     */
    private static final String TAG = AppCategoryCard.class.getSimpleName();
    /**
     * generic card display item
     */
    private GearCard mCard;
    /**
     * context the card view is created with
     */
    private Context mContext;
    /**
     * application category of this card
     */
    private String mCategory;

    /**
     * Adapter of the RV in the card
     */
    private AppCategoryAdapter mAppCategoryAdapter;

    /**
     * recycler view layout holder
     */
    private RelativeLayout mRecyclerViewLayoutAppCategoryCard;
    /**
     * card element layout holder
     */
    private RelativeLayout mAppCategoryElementLayout;
    /**
     * progress layout of the card
     */
    private RelativeLayout mAppCategoryProgressLayout;
    /**
     * card text view, to show error message e.g.
     */
    private LargeSizeTextView mElementTextView;
    /**
     * recycler view object
     */
    private RecyclerView mRecyclerView;
    /**
     * application list for this card
     */
    private List<WatchFacePromotion> mItems;
    /**
     * card id, used in the card name
     */
    private int mId = 0;
    /**
     * card priority, used to give order to the cards
     */
    private int mPriority = 0;

    /**
     * constructor, create card
     */
    public AppCategoryCard(int id, int priority, String category) {
        mId = id;
        mPriority = priority;
        mCategory = category;
    }

    @Override
    public Set<GearCard> onCreateView(Context context) {
        this.mContext = context;
        // The card name joins the label and the ID with no separator, e.g. ID 3 gives "App
        // Category Card3".
        mCard = new GearCard("App Category Card" + mId, mPriority);
        initCardView();
        // An anonymous HashSet subclass whose instance initializer adds only mCard.
        return new HashSet<GearCard>() {{
            add(mCard);
        }};
    }

    @Override
    public void setAdapter(WatchStylePromotionWrapper watchStylePromotionWrapper) {
        Log.d(TAG, "setAdapter: ");
        // A null wrapper is handled like status 2, which hides the whole card.
        if (watchStylePromotionWrapper == null) {
            Log.d(TAG, "handleData: null wrapper! Setting error!");
            setErrorCase(2);
            return;
        }

        int status = watchStylePromotionWrapper.getStatus();
        // Statuses 1 and 5 show the refresh message, 2 hides the card, 3, 4 and 6 show the
        // spinner, and 0 shows the list. Any other value leaves the card as it is.
        switch (status) {
            case 0:
                handleSuccessStatus(watchStylePromotionWrapper);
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
            default:
                break;
        }
    }

    @Override
    public void setLoadingCase() {
        Log.d(TAG, "setLoadingCase()");
        mRecyclerViewLayoutAppCategoryCard.setVisibility(View.GONE);
        mAppCategoryElementLayout.setVisibility(View.GONE);
        mAppCategoryProgressLayout.setVisibility(View.VISIBLE);
        // The card must be visible for the spinner to appear, even if an earlier error hid it.
        setCardVisibility(View.VISIBLE);
    }

    @Override
    public void setErrorCase(int errorCase) {
        mRecyclerViewLayoutAppCategoryCard.setVisibility(View.GONE);
        mAppCategoryElementLayout.setVisibility(View.VISIBLE);
        mAppCategoryProgressLayout.setVisibility(View.GONE);
        // Case 2 hides the card without changing the text, case 1 sets the refresh text and shows
        // the card, and any other value only switches the layouts.
        if (errorCase == 2) {
            setCardVisibility(View.GONE);
        } else if (errorCase == 1) {
            mElementTextView.setText(R.string.featured_card_refresh);
            setCardVisibility(View.VISIBLE);
        }
    }

    public void notifyDatasetChanged() {
        Log.d(TAG, "notifyDatasetChanged: ");
        if (mAppCategoryAdapter != null) {
            // The rebind is skipped while the list is hidden behind the spinner or the message.
            if (mRecyclerViewLayoutAppCategoryCard.getVisibility() == View.VISIBLE) {
                mAppCategoryAdapter.updateImages();
            }

        }
    }

    /**
     * initialize all the elements of card
     */
    private void initCardView() {
        @SuppressLint("InflateParams")
        View cardView = LayoutInflater.from(mContext).inflate(R.layout.card_app_category, null);
        // The card holds this view, so the card manager can display the inflated layout.
        mCard.cardView = cardView;

        //title
        LargeSizeTextView title = cardView.findViewById(R.id.discover_cards_title);
        // getAppCategoryName returns a string resource ID, not text, so it goes to the setText
        // overload for resource IDs.
        int categoryName = ContentFeedHelper.getInstance().getAppCategoryName(mCategory);
        title.setText(categoryName);

        //view more button
        LargeSizeTextView viewMoreButton = cardView.findViewById(R.id.discover_cards_view_more_button);
        viewMoreButton.setOnClickListener(view -> {
            SALogUtil.insertSALog("195", 1958L, "AppsCategory_More", mCategory);
            // A missing network and an empty category both lead to the no-network toast.
            if (CardUtils.isNetworkAvailable(mContext) && !TextUtils.isEmpty(mCategory)) {
                new GalaxyApps(mContext, "samsungapps://GearCategoryList/", mCategory);
            } else {
                CardUtils.showNoNetworkToast(mContext);
            }
        });
        // In accessibility show mode the button gets a visible button background.
        if (Utilities.isAccessibilityShowMode(mContext)) {
            viewMoreButton.setBackgroundResource(R.drawable.bg_button_shape_view);
        }

        mAppCategoryElementLayout = cardView.findViewById(R.id.element_layout);
        mElementTextView = cardView.findViewById(R.id.element_textview);

        mAppCategoryElementLayout.setOnClickListener(v -> {
            // If textview's text is "No Data", block the touch event.
            if ((mElementTextView.getVisibility() == View.VISIBLE) &&
                    (mElementTextView.getText().equals(mContext.getResources().getString(R.string.featured_card_app_no_data)))) {
                // In this case the tap only logs an event; no reload is started.
                SALogUtil.insertSALog("102", 1019L, "INFO_App_Already_installed_Al");
            } else if (HostManagerUtils.isConnectNetwork(mContext)) {
                // Showing the spinner before the request means the card stays in loading until
                // setAdapter next switches the layouts.
                setLoadingCase();
                ContentFeedHelper.getInstance().getAppInfoPromotions(mCategory);
            } else {
                CardUtils.showNoNetworkToast(mContext);
            }
        });

        //progress
        mAppCategoryProgressLayout = cardView.findViewById(R.id.progress_layout);
        ProgressBar progressBar = cardView.findViewById(R.id.progress_bar);
        // The indeterminate spinner is tinted with the primary color.
        UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary), progressBar.getIndeterminateDrawable());

        //recycler view
        mRecyclerViewLayoutAppCategoryCard = cardView.findViewById(R.id.recycler_view_layout);
        mRecyclerView = cardView.findViewById(R.id.recycler_view);
        RecyclerView.OnScrollListener mRecyclerListener = new RecyclerViewListener();
        // The scroll listener changes whether the collection may scroll vertically while this list
        // is being dragged.
        mRecyclerView.addOnScrollListener(mRecyclerListener);
        RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration();
        mRecyclerView.addItemDecoration(itemDecoration);

        // Every new card starts in the loading state until setAdapter receives a wrapper.
        setLoadingCase();    //Set loading UI for the first time
    }

    private void handleSuccessStatus(WatchStylePromotionWrapper watchStylePromotionWrapper) {
        // The card is made visible before the items are checked, so an empty or null list shows
        // the refresh message instead of staying hidden.
        setCardVisibility(View.VISIBLE);
        mItems = watchStylePromotionWrapper.getWatchFacePromotions();
        if (mItems == null || mItems.isEmpty()) {
            Log.d(TAG, "setAdapter: empty items list received for category: " + mCategory);
            setErrorCase(1);
            return;
        }

        setAdapter();
    }

    /**
     * set {@link #mRecyclerView} adapter. {@link #mItems}, {@link #mContext} and {@link #mCategory} are necessary for this call
     */
    private void setAdapter() {
        Log.d(TAG, "setAdapter: ");
        // A new vertical layout manager is attached on every successful result, together with the
        // new adapter.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter is built from the newly received items on every successful result.
        mAppCategoryAdapter = new AppCategoryAdapter(mContext, mCategory, mItems);

        mRecyclerView.setAdapter(mAppCategoryAdapter);

        //visibility manage
        mRecyclerViewLayoutAppCategoryCard.setVisibility(View.VISIBLE);
        mAppCategoryElementLayout.setVisibility(View.GONE);
        mAppCategoryProgressLayout.setVisibility(View.GONE);
    }

    /**
     * notify card manager about the {@link #mCard} visibility
     *
     * @param visibility new visibility of {@link #mCard}
     */
    private void setCardVisibility(int visibility) {
        Log.d(TAG, "setCardVisibility " + visibility);
        // The manager is told only when the visibility actually changes, and it always receives a
        // set holding just this card.
        if (visibility != mCard.visibility) {
            mCard.visibility = visibility;
            getCardManager().changedVisibility(new HashSet<GearCard>() {{
                add(mCard);
            }});
        }
    }

    private class RecyclerViewListener extends RecyclerView.OnScrollListener {
        public RecyclerViewListener() {
            super();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Scrolling is first turned off, then turned back on for the idle and settling states,
            // so it stays off only while the list is being dragged.
            canVerticalScroll(false);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                canVerticalScroll(true);
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                canVerticalScroll(true);
            }
        }
    }

    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // This decoration adds no spacing: outRect is left as passed in, and the item count is
            // only logged.
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                Log.d(TAG, "getItemOffsets: adapter null");
                return;
            }

            int itemCount = adapter.getItemCount();
            Log.d(TAG, "total number of items: " + itemCount);
        }
    }
}
