/*
 * Builds a discover-screen card that lists promoted apps horizontally and acts as the view for a
 * FeaturedInterface presenter. onCreateView inflates the layout and shows the progress state. Once
 * HostManagerInterface is available, it creates a FeaturedAppPresenter and runs its start on a
 * background thread. The presenter reports back through setAdapter, setViewDownloadCase,
 * setViewErrorCase and clear. Each of these only posts a message to a main-looper Handler, which
 * switches the card between three states: the progress spinner, the error/retry element, or the
 * app list. Visibility changes reach the card manager only when the card's visibility value
 * actually changes.
 */
package com.samsung.android.gearoplugin.cards.discover.featured;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.activity.watchapps.featuredapps.FeaturedInterface;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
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
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FeaturedAppCard extends GearCardCollection implements FeaturedInterface.View<AppInfoPromotion> {

    private static final String CLASS_TAG = FeaturedAppCard.class.getSimpleName();
    private static final String TAG_CARD = "::GearCard";
    private static final String TAG = CLASS_TAG + TAG_CARD;

    private Context mContext;
    private FeaturedInterface.Presenter mFeaturedPresenter;

    private View mFeaturedAppView;
    private RecyclerView mRecyclerView;
    private RelativeLayout mElementLayout;
    private TextView mElementTextView;
    private RelativeLayout mProgressLayout;
    private RelativeLayout mRecyclerViewLayout;
    private FeaturedAppAdapter mFeaturedAppAdapter;
    private TextView mTitleTextView;
    private GearCard mCard;

    /**
     * Snapshot of the latest list from setAdapter. setFeaturedAppAdapter reads it on the main
     * thread.
     */
    private ArrayList<AppInfoPromotion> mAppInfo;
    /**
     * A list with fewer items than this hides the whole card instead of showing the list.
     */
    private static final int MIN_REQ_ITEMS = 5;

    /**
     * Error type no data occurs
     */
    public static final int ERROR_TYPE_NO_DATA = 0;
    /**
     * Error type refresh occurs
     */
    public static final int ERROR_TYPE_REFRESH = 1;

    /**
     * Message codes for mHandler. The error and visibility messages carry a boxed int or boolean
     * in obj.
     */
    private static final int FEATURED_SET_ADAPTER = 0;
    private static final int FEATURED_SET_DOWNLOAD_CASE = 1;
    private static final int FEATURED_SET_ERROR_CASE = 2;
    private static final int FEATURED_SET_VISIBLE = 3;

    /**
     * Handler to show views in main thread
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FEATURED_SET_ADAPTER:
                    setFeaturedAppAdapter();
                    break;
                case FEATURED_SET_DOWNLOAD_CASE:
                    setDownloadCase();
                    break;
                case FEATURED_SET_ERROR_CASE:
                    // Unboxes the Integer that setViewErrorCase put in obj.
                    int errorCause = (int) msg.obj;
                    setErrorCase(errorCause);
                    break;
                case FEATURED_SET_VISIBLE:
                    boolean isVisible = (boolean) msg.obj;
                    setVisibleView(isVisible);
                    break;
            }
        }
    };

    /**
     * Initialises the card view and starts loading the featured apps.
     *
     * @param context Context used to build the view
     * @return Set of cards
     */
    @Override
    public Set<GearCard> onCreateView(final Context context) {
        Log.d(TAG, "onCreateView() starts");

        mContext = context;
        initView();

        // The accessibility delegate is installed only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            handleUnfocusedAccessibilityEvents();
        }

        // If the host manager is not yet available, loadData is queued as a connection callback
        // and runs later.
        if (HostManagerInterface.getInstance().IsAvailable()) {
            loadData();
        } else {
            HostManagerInterface.getInstance().addConnCallbackToQ(
                    () -> loadData(), 0);
        }
        Log.d(TAG, "onCreateView() ends");
        // Double-brace initialisation creates an anonymous HashSet subclass, which keeps a
        // reference to this card.
        return new HashSet<GearCard>() {{
            add(mCard);
        }};
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        if (null != mFeaturedPresenter) {
            mFeaturedPresenter.onDestroy();
        }

        // Clearing the context means a later loadData falls back to the application context.
        mFeaturedAppView = null;
        mContext = null;
    }

    /**
     * It will set the Adapter
     * @param appPromotionList {@link ArrayList}
     */
    @Override
    public void setAdapter(ArrayList<AppInfoPromotion> appPromotionList) {
        // The list is copied so that the later shuffle in setFeaturedAppAdapter does not reorder
        // the presenter's list. The view work itself runs from the handler on the main thread.
        mAppInfo = new ArrayList<>(appPromotionList);
        mHandler.sendEmptyMessage(FEATURED_SET_ADAPTER);
    }

    @Override
    public void setViewDownloadCase() {
        mHandler.sendEmptyMessage(FEATURED_SET_DOWNLOAD_CASE);
    }

    @Override
    public void setViewErrorCase(int errorCause) {

        Message msg = Message.obtain();
        msg.what = FEATURED_SET_ERROR_CASE;
        // errorCause is autoboxed into obj and unboxed again in handleMessage.
        msg.obj = errorCause;
        mHandler.sendMessage(msg);
    }

    /**
     * Hides the featured app list.
     */
    @Override
    public void clear() {

        Message msg = Message.obtain();
        msg.what = FEATURED_SET_VISIBLE;
        // Hides the list and shows the element layout through setVisibleView(false); the card
        // itself stays visible.
        msg.obj = false;
        mHandler.sendMessage(msg);
    }

    /**
     * It will set the respected presenter
     *
     * @param presenter Instance of {@link FeaturedInterface.Presenter}
     */
    @Override
    public void setPresenter(FeaturedInterface.Presenter presenter) {
        Log.d(TAG, "inside setPresenter() + " + presenter);
        mFeaturedPresenter = presenter;
    }

    /**
     * Refreshes the adapter if the list is visible.
     */
    public void refreshAdapter() {
        // The check and the notify run on the main thread. The refresh is skipped while the list
        // is hidden or before the adapter exists.
        mHandler.post(() -> {
                if (null != mRecyclerViewLayout && mRecyclerViewLayout.getVisibility() == View.VISIBLE
                && null !=  mFeaturedAppAdapter) {
                    mFeaturedAppAdapter.notifyDataSetChanged();
                }
         });
    }

    private void initView() {
        Log.d(TAG, "initView()");
        mFeaturedAppView = LayoutInflater.from(mContext).inflate(R.layout.card_discover_featured_app, null);
        mCard = new GearCard("Featured App Card", 600);
        mCard.cardView = mFeaturedAppView;

        mRecyclerView = mFeaturedAppView.findViewById(R.id.recycler_view);
        mRecyclerViewLayout = mFeaturedAppView.findViewById(R.id.recycler_view_layout);
        RecyclerView.OnScrollListener recyclerViewListener = new RecyclerViewListener();
        mRecyclerView.addOnScrollListener(recyclerViewListener);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration());

        // The More button logs the tap, then opens GalaxyApps only when CardUtils reports a
        // network. Without a network it shows a toast.
        LargeSizeTextView moreButtonView = mFeaturedAppView.findViewById(R.id.discover_cards_view_more_button);
        moreButtonView.setOnClickListener(v -> {
                SALogUtil.insertSALog("195", 1956L, "FeaturedApps_More");
                if (!CardUtils.isNetworkAvailable(mContext)) {
                    CardUtils.showNoNetworkToast(mContext);
                    return;
                }
                new GalaxyApps(mContext, 5, "appsforyou");
        });
        if (Utilities.isAccessibilityShowMode(mContext)) {
            moreButtonView.setBackgroundResource(R.drawable.bg_button_shape_view);
        }

        mElementLayout = mFeaturedAppView.findViewById(R.id.element_layout);
        mElementTextView = (LargeSizeTextView) mFeaturedAppView.findViewById(R.id.element_textview);
        mElementLayout.setOnClickListener(v -> {
            // The extra log is sent only when the visible element text equals the no-data string.
            // The retry below runs either way.
            if(mElementTextView.getVisibility() == View.VISIBLE) {
                CharSequence textData = mElementTextView.getText();
                if(textData.equals(mContext.getResources().getString(R.string.featured_card_app_no_data))) {
                    SALogUtil.insertSALog("102", 1019L, "INFO_App_Already_installed_Al");
                }
            }
            // With a connection, retry runs on its own thread, like start in loadData. Without
            // one, only a toast is shown.
            if (HostManagerUtils.isConnectNetwork(mContext) ) {
                Thread t = new Thread(new PresenterRetryTask(), "FeaturedApp::retry");
                t.start();
            } else {
                Toast.makeText(mContext, R.string.banner_card_error_msg, Toast.LENGTH_SHORT).show();
            }
        });

        mProgressLayout = mFeaturedAppView.findViewById(R.id.progress_layout);
        ProgressBar progressBar = mFeaturedAppView.findViewById(R.id.progress_bar);
        UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary),
                progressBar.getIndeterminateDrawable());

        mTitleTextView = (LargeSizeTextView) mFeaturedAppView.findViewById(R.id.discover_cards_title);
        mTitleTextView.setText(R.string.featured_card_app_title_1);
        // The card starts in the progress state until the presenter reports back.
        setDownloadCase();
    }

    private class PresenterRetryTask implements Runnable {

        @Override
        public void run() {
            mFeaturedPresenter.retry();
        }
    }

    private void setFeaturedAppAdapter() {
        Log.d(TAG, "setFeaturedAppAdapter()");
        // Example: a list of 4 apps fails this check and the card is set to GONE. A list of 5 or
        // more continues.
        if (mAppInfo == null || mAppInfo.size() < MIN_REQ_ITEMS) {
            Log.d(TAG, "setFeaturedAppAdapter: less than 5 items!");
            setCardVisibility(View.GONE);
            return;
        }

        if (mContext == null || mRecyclerView == null) {
            Log.d(TAG, "mListView is null");
            setCardVisibility(View.GONE);
            return;
        }

        // Later lists only replace the adapter's data and are not shuffled. The first list is
        // shuffled once, then wrapped in a new adapter with a horizontal layout manager.
        if (null != mFeaturedAppAdapter) {
            mFeaturedAppAdapter.updateDataSet(mAppInfo);
            mFeaturedAppAdapter.notifyDataSetChanged();
        } else {
            Collections.shuffle(mAppInfo);
            // The cast requires the presenter to be a FeaturedAppPresenter, because the adapter
            // needs its folder path for icons.
            mFeaturedAppAdapter = new FeaturedAppAdapter(mAppInfo, (FeaturedAppPresenter) mFeaturedPresenter, mContext);
            boolean reverseLayout = false;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, reverseLayout);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mFeaturedAppAdapter);
        }
        setVisibleView(true);
    }

    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view,RecyclerView parent, RecyclerView.State state) {
            final int totalNumberOfItems;
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                Log.d(TAG, "getItemOffsets: adapter null");
                return;
            }
            totalNumberOfItems = parent.getAdapter().getItemCount();
            Log.d(TAG, "total number of items: " + totalNumberOfItems);
            // Example: with 5 items, positions 0 to 3 get the right margin and position 4 gets
            // none, so there is no trailing gap after the last item.
            if ((parent.getChildLayoutPosition(view)) < (totalNumberOfItems - 1)) {
                outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.watch_style_card_margin_between_items);
            }
        }
    }

    private void handleUnfocusedAccessibilityEvents() {
        mFeaturedAppView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                Log.d(TAG, "onRequestSendAccessibilityEvent event: " + event.toString());
                // A scroll event is dropped when none of the card's main views has accessibility
                // focus. Returning false stops it from going further up the view tree.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED &&
                        (!mRecyclerView.isAccessibilityFocused() && !mElementLayout.isAccessibilityFocused() &&
                                !mElementTextView.isAccessibilityFocused() && !mFeaturedAppView.isAccessibilityFocused() &&
                                !mTitleTextView.isAccessibilityFocused())) {
                    Log.d(TAG, "onRequestSendAccessibilityEvent unwanted event!");
                    return false;
                }
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });
    }

    /**
     * Tracks the scroll direction of the recycler view and logs it when scrolling stops.
     */
    public class RecyclerViewListener extends RecyclerView.OnScrollListener {

        private int FEATURED_SCROLL_NEXT = 1;
        /**
         * Left at 0. mScrollDirection also starts at 0, so it counts as previous until a rightward
         * scroll happens.
         */
        private int FEATURED_SCROLL_PREVIOUS;
        private int mScrollDirection;

        RecyclerViewListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // canVerticalScroll(false) is called on every state change and set back to true on
            // idle or settling. It therefore stays false only while the list is being dragged.
            canVerticalScroll(false);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                canVerticalScroll(true);
                insertScrollSALog();
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                canVerticalScroll(true);
            }
        }

        private void insertScrollSALog() {
            if (mScrollDirection == FEATURED_SCROLL_NEXT) {
                Log.v(TAG, "Featured app scroll to next");
                SALogUtil.insertSALog("195", 1045L, "INFO_App_Card_Next");
            } else {
                Log.v(TAG, "Featured app scroll to previous");
                SALogUtil.insertSALog("195", 1044L, "INFO_App_Card_Previous");
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A scroll with dx == 0 keeps the last recorded direction.
            if (dx > 0) {
                mScrollDirection = FEATURED_SCROLL_NEXT;
            } else if (dx < 0) {
                mScrollDirection = FEATURED_SCROLL_PREVIOUS;
            }
        }
    }

    private void setErrorCase(int errorCause) {
        Log.d(TAG, "setErrorCase() - " + errorCause);
        mElementLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mRecyclerViewLayout.setVisibility(View.GONE);
        // No data hides the whole card. Refresh shows the element with the refresh text. Any other
        // cause shows the element with whatever text it already has.
        if (errorCause == ERROR_TYPE_NO_DATA) {
            setCardVisibility(View.GONE);
            return;
        } else if (errorCause == ERROR_TYPE_REFRESH) {
            mElementTextView.setText(R.string.featured_card_refresh);
        }
        setCardVisibility(View.VISIBLE);
    }

    private void setVisibleView(boolean isVisible) {
        Log.d(TAG, "setVisibleView() - " + isVisible);
        mRecyclerViewLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mProgressLayout.setVisibility(View.GONE);
        // The element layout and the list are always shown opposite each other; the progress
        // layout is hidden in both cases.
        mElementLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        setCardVisibility(View.VISIBLE);
    }

    private void setDownloadCase() {
        Log.d(TAG, "setDownloadCase()");
        mElementLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
        mRecyclerViewLayout.setVisibility(View.GONE);
        setCardVisibility(View.VISIBLE);
    }

    private void setCardVisibility(int visibility) {
        Log.d(TAG, "setCardVisibility " + visibility);
        // The card manager is told only about real changes, so repeated calls with the same value
        // send nothing.
        if (visibility != mCard.visibility) {
            mCard.visibility = visibility;
            getCardManager().changedVisibility(new HashSet<GearCard>() {{ add(mCard); }});
        }
    }

    private class PresenterStartTask implements Runnable {

        @Override
        public void run() {
            mFeaturedPresenter.start();
        }
    }

    private void loadData() {
        Log.d(TAG, "loadData");
        // After onDestroy has cleared mContext, the application context is used instead.
        if (mContext == null) {
            Log.d(TAG, "loadData() mContext is null: " + HostManagerApplication.getAppContext());
            mContext = HostManagerApplication.getAppContext();
        }
        // The presenter gets this card as its view. PresenterStartTask reads mFeaturedPresenter,
        // so setPresenter must already have received the presenter when the thread runs.
        new FeaturedAppPresenter(this, mContext, getDeviceId());
        setDownloadCase();
        Thread t = new Thread(new PresenterStartTask(), "FeaturedWatch::start");
        t.start();
    }

}
