/*
 * Shows a card with a horizontal list of featured apps that are offered for the watch, plus a
 * progress state and an error or retry state. onCreateView builds the views and starts loading,
 * either at once or once the host manager connection is available. A presenter's start or retry
 * runs on a new background thread, and its results come back through the View callbacks. Those
 * callbacks only post messages to a main-looper Handler, so every view change happens on the UI
 * thread. At most one of the progress, list and message layouts is visible at a time.
 */
package com.samsung.android.gearoplugin.activity.watchapps.featuredapps;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;

public class HMFeaturedAppsFragment extends BaseFragment implements FeaturedInterface.View<AppInfoPromotion> {
    public static String TAG = "HMFeaturedAppsFragment";
    public static final int ERROR_TYPE_NO_DATA = 0;
    public static final int ERROR_TYPE_REFRESH = 1;

    private Context mContext;
    private View mFeaturedAppView;
    private RecyclerView mRecyclerView;
    private RelativeLayout mRecyclerViewLayout;
    private FeaturedInterface.Presenter mFeaturedPresenter;
    private FeaturedAppAdapter mFeaturedAppAdapter;
    private RelativeLayout mProgressLayout;
    private RelativeLayout mElementLayout;
    private TextView mElementTextView;
    private ArrayList<AppInfoPromotion> mAppInfo;
    private TextView mTitleTextView;

    private static final int FEATURED_SET_ADAPTER = 0;
    private static final int FEATURED_SET_DOWNLOAD_CASE = 1;
    private static final int FEATURED_SET_ERROR_CASE = 2;
    private static final int FEATURED_SET_VISIBLE = 3;

    /**
     * Fewer promoted apps than this, including a null list, leave the card without an adapter.
     */
    private static final int MIN_REQ_ITEMS = 5;

    /**
     * Presenter callbacks can arrive on the background threads started below, so view work is
     * moved onto the main thread here; msg.obj must be an Integer for the error case and a Boolean
     * for the visible case.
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
                    int type = (Integer) msg.obj;
                    setErrorCase(type);
                    break;

                case FEATURED_SET_VISIBLE:
                    boolean visibility = (Boolean) msg.obj;
                    setVisibleView(visibility);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView() starts");
        View featuredAppView = initView();
        // When the host manager is not ready, loading is queued as a connection callback, and the
        // progress state set by initView stays on screen until then.
        if (HostManagerInterface.getInstance().IsAvailable()) {
            loadData();
        }
        else {
            HostManagerInterface.getInstance().addConnCallbackToQ(() -> loadData(), 0);
        }
        // The delegate methods used here exist only from Lollipop on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            handleUnfocusedAccessibilityEvents();
        }
        Log.d(TAG, "onCreateView() ends");
        return featuredAppView;
    }

    /**
     * Must run before any of the set*Case methods, because they dereference the layouts looked up
     * here; it ends in the progress (download) state.
     */
    private View initView() {
        Log.d(TAG, "initView()");
        mContext = this.getActivity();
        mFeaturedAppView = LayoutInflater.from(mContext).inflate(R.layout.card_featured_app, null);
        mRecyclerView = mFeaturedAppView.findViewById(R.id.recycler_view);
        mRecyclerViewLayout = mFeaturedAppView.findViewById(R.id.recycler_view_layout);
        mRecyclerView.addOnScrollListener(new RecyclerViewListener());
        mRecyclerView.addItemDecoration(new SpacesItemDecoration());
        ImageView featuredCardsMoreButton = mFeaturedAppView.findViewById(R.id.featured_cards_view_more_button);
        // The click is logged first, and the store page is opened only when a network is
        // available; otherwise a no-network toast is shown.
        featuredCardsMoreButton.setOnClickListener((view) -> {
            SALogUtil.insertSALog("195", 1956L, "FeaturedApps_More");
            if (!CardUtils.isNetworkAvailable(mContext)){
                CardUtils.showNoNetworkToast(mContext);
                return;
            }
            new GalaxyApps(mContext, 5, "appsforyou");
        });
        if (Utilities.isAccessibilityShowMode(mContext)) {
            featuredCardsMoreButton.setBackgroundResource(R.drawable.bg_button_shape_view);
        }
        mElementLayout = mFeaturedAppView.findViewById(R.id.element_layout);
        mElementTextView = (LargeSizeTextView) mFeaturedAppView.findViewById(R.id.element_textview);
        // The message area works as a retry button; the analytics event is sent only when it is
        // showing the no-data text.
        mElementLayout.setOnClickListener((view) -> {
            if (mElementTextView.getVisibility() == View.VISIBLE &&
                    mElementTextView.getText().equals(mContext.getResources().getString(R.string.featured_card_app_no_data))) {
                SALogUtil.insertSALog("102", 1019L, "INFO_App_Already_installed_Al");
            }

            // retry() runs on its own thread, and its result returns through the Handler
            // callbacks.
            if (HostManagerUtils.isConnectNetwork(mContext)) {
                PresenterRetryTask task = new PresenterRetryTask();
                new Thread(task, "FeaturedApp::retry").start();
            } else {
                Toast.makeText(mContext, R.string.banner_card_error_msg, Toast.LENGTH_SHORT).show();
            }
        });

        mProgressLayout = mFeaturedAppView.findViewById(R.id.progress_layout);
        ProgressBar progressBar = mFeaturedAppView.findViewById(R.id.progress_bar);
        UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary), progressBar.getIndeterminateDrawable());

        mTitleTextView = (LargeSizeTextView) mFeaturedAppView.findViewById(R.id.featured_cards_title);
        mTitleTextView.setText(R.string.featured_card_app_title_1);

        setDownloadCase();
        return mFeaturedAppView;
    }

    /**
     * The presenter is built with this view and the device id, the progress state is shown, and
     * start() then runs off the UI thread.
     */
    private void loadData() {
        Log.d(TAG, "loadData");
        // mContext comes from getActivity() in initView, which can be null, so the application
        // context is used in that case.
        if (mContext == null) {
            Log.d(TAG, "loadData() mContext is null: " +  HostManagerApplication.getAppContext());
            mContext = HostManagerApplication.getAppContext();
        }
        new FeaturedAppPresenter(this, mContext, getDeviceId());
        setDownloadCase();
        PresenterStartTask task = new PresenterStartTask();
        new Thread(task, "FeaturedWatch::start").start();
    }

    /**
     * Uses mFeaturedPresenter, which is assigned only in setPresenter, so the presenter must have
     * registered itself by then.
     */
    private class PresenterStartTask implements Runnable {
        @Override
        public void run() {
            mFeaturedPresenter.start();
        }
    }

    /**
     * Runs on the main thread via FEATURED_SET_ADAPTER, and binds mAppInfo to the list or
     * refreshes it.
     */
    private void setFeaturedAppAdapter() {
        Log.d(TAG, "setFeaturedAppAdapter()");
        // With MIN_REQ_ITEMS at 5, a list of 4 apps returns here and the card keeps its current
        // layouts.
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
        // Later updates keep the existing adapter and order; only the first binding shuffles the
        // list and attaches a horizontal layout manager.
        if (mFeaturedAppAdapter != null) {
            mFeaturedAppAdapter.updateDataSet(mAppInfo);
            mFeaturedAppAdapter.notifyDataSetChanged();
        } else {
            // Shuffles the fragment's own copy made in setAdapter.
            Collections.shuffle(mAppInfo);
            mFeaturedAppAdapter = new FeaturedAppAdapter(mAppInfo,
                    (FeaturedAppPresenter) mFeaturedPresenter, mContext);
            LinearLayoutManager horizontalLayout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(horizontalLayout);
            mRecyclerView.setAdapter(mFeaturedAppAdapter);
        }
        setVisibleView(true);
    }

    /**
     * Drops scroll events raised by this card unless the list, the title, the message area or the
     * root has accessibility focus.
     */
    private void handleUnfocusedAccessibilityEvents() {
        mFeaturedAppView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                Log.d(TAG, "onRequestSendAccessibilityEvent event: " + event.toString());
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED
                            && !mRecyclerView.isAccessibilityFocused()
                            && !mElementLayout.isAccessibilityFocused()
                            && !mElementTextView.isAccessibilityFocused()
                            && !mFeaturedAppView.isAccessibilityFocused()
                            && !mTitleTextView.isAccessibilityFocused()) {
                    Log.d(TAG, "onRequestSendAccessibilityEvent unwanted event!");
                    // Returning false stops the event from being passed further up the view
                    // hierarchy.
                    return false;
                }
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });
    }

    private class PresenterRetryTask implements Runnable {
        @Override
        public void run() {
            mFeaturedPresenter.retry();
        }
    }

    /**
     * Records the last horizontal scroll direction and sends a next or previous analytics event
     * each time scrolling becomes idle.
     */
    public class RecyclerViewListener extends RecyclerView.OnScrollListener {

        private int FEATURED_SCROLL_NEXT = 1;
        /**
         * Left at 0, the same value mScrollDirection starts with, so an idle state before any
         * horizontal movement logs "previous".
         */
        private int FEATURED_SCROLL_PREVIOUS;
        private int mScrollDirection;

        RecyclerViewListener() {}

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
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

        /**
         * Only logs the flag; it changes no scrolling behaviour.
         */
        public void canVerticalScroll(boolean canVerticalScroll) {
            android.util.Log.i(TAG, "canVerticalScroll: " + canVerticalScroll);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A positive dx means the content moved toward later items; dx of 0 leaves the last
            // direction unchanged.
            if (dx > 0) {
                mScrollDirection = FEATURED_SCROLL_NEXT;
            } else if (dx < 0) {
                mScrollDirection = FEATURED_SCROLL_PREVIOUS;
            }
        }
    }

    /**
     * Adds the between-items margin to the right of every item except the last one: with 5 items,
     * positions 0 to 3 get the margin and position 4 gets none.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                Log.d(TAG, "getItemOffsets: adapter null");
                return;
            }
            int totalItems = adapter.getItemCount();
            Log.d(TAG, "total number of items: " + totalItems);
            if (parent.getChildLayoutPosition(view) < totalItems - 1) {
                outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.watch_style_card_margin_between_items);
            }
        }
    }

    /**
     * Shows the message area instead of the list or the progress bar. ERROR_TYPE_NO_DATA keeps
     * whatever text is already there and asks to hide the card. ERROR_TYPE_REFRESH sets the
     * refresh text, and any other type leaves the text unchanged while asking to show the card.
     */
    private void setErrorCase(int type) {
        Log.d(TAG, "setErrorCase() - " + type);
        mElementLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mRecyclerViewLayout.setVisibility(View.GONE);
        if (type == ERROR_TYPE_NO_DATA)
            setCardVisibility(View.GONE);
        else if (type == ERROR_TYPE_REFRESH)
            mElementTextView.setText(R.string.featured_card_refresh);
        if (type != ERROR_TYPE_NO_DATA)
            setCardVisibility(View.VISIBLE);
    }

    /**
     * true shows the list and hides the message area, and false does the reverse; the progress bar
     * is hidden in both cases.
     */
    private void setVisibleView(boolean visible) {
        Log.d(TAG, "setVisibleView() - " + visible);
        mRecyclerViewLayout.setVisibility(visible == true ? View.VISIBLE : View.GONE);
        mProgressLayout.setVisibility(View.GONE);
        mElementLayout.setVisibility(visible == true ? View.GONE : View.VISIBLE);
        setCardVisibility(View.VISIBLE);
    }

    private void setDownloadCase() {
        Log.d(TAG, "setDownloadCase()");
        mElementLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
        mRecyclerViewLayout.setVisibility(View.GONE);
        setCardVisibility(View.VISIBLE);
    }

    /**
     * Only logs the requested visibility; no view is changed.
     */
    private void setCardVisibility(int visible) {
        Log.d(TAG, "setCardVisibility " + visible);
    }

    @Override
    public void setAdapter(ArrayList<AppInfoPromotion> appInfo) {
        // A copy is kept so the shuffle and later updates do not touch the caller's list; the
        // adapter is built later, on the main thread.
        mAppInfo = new ArrayList<>(appInfo);
        mHandler.sendEmptyMessage(FEATURED_SET_ADAPTER);
    }

    @Override
    public void setViewDownloadCase() {
        mHandler.sendEmptyMessage(FEATURED_SET_DOWNLOAD_CASE);
    }

    @Override
    public void setViewErrorCase(int errtype) {
        // The error type is boxed into msg.obj and read back as an Integer in handleMessage.
        Message message = Message.obtain();
        message.what = FEATURED_SET_ERROR_CASE;
        message.obj = errtype;
        mHandler.sendMessage(message);
    }

    @Override
    public void clear() {
        Message message = Message.obtain();
        message.what = FEATURED_SET_VISIBLE;
        message.obj = false;
        mHandler.sendMessage(message);
    }

    @Override
    public void setPresenter(FeaturedInterface.Presenter featuredPresenter) {
        Log.d(TAG, "inside setPresenter() + " + featuredPresenter);
        this.mFeaturedPresenter = featuredPresenter;
    }

    /**
     * Refreshes rows only while the list layout is visible and an adapter exists; otherwise the
     * posted task does nothing.
     */
    public void refreshAdapter() {

        mHandler.post(() -> {
            if (mRecyclerViewLayout != null && mRecyclerViewLayout.getVisibility() == View.VISIBLE) {
                if (mFeaturedAppAdapter != null) {
                    mFeaturedAppAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
