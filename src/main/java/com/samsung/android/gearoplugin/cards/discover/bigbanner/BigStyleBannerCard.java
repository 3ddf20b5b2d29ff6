/*
 * Shows a banner carousel card whose data comes from a presenter started on a worker thread and is
 * shown in a looping view pager that advances by itself. Presenter callbacks post messages to a
 * main-looper handler, which switches among the loading, image and no-image layouts. The same
 * handler drives auto-scroll: each tick moves one page and schedules the next tick, while the
 * mIsHandlerStop and mIsNetworkError flags, pauses and a broadcast halt or resume it. Page
 * callbacks track scroll direction for analytics and keep a "k/n" indicator current. On devices
 * other than Samsung ones, only the shared view and card are built.
 */
package com.samsung.android.gearoplugin.cards.discover.bigbanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.CustomWrappingViewPager;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BigStyleBannerCard extends GearCardCollection implements BigBannerInterface.View,
        ViewPager.OnPageChangeListener {
    private static final String TAG = BigStyleBannerCard.class.getSimpleName();

    private static final int BANNER_SCROLL_PREVIOUS = 0;
    private static final int BANNER_SCROLL_NEXT = 1;

    private static final int BANNER_AUTO_SCROLL = 0;
    private static final int BANNER_SET_ADAPTER = 1;
    private static final int BANNER_SET_NETWORK_ERROR = 3;
    private static final int BANNER_SET_DISABLE = 4;

    private static final int BANNER_AUTO_SCROLL_DELAY_TIME = 5000;
    private static final int BANNER_SET_VISIBLE_SPEED = 2000;
    private static final int BANNER_SCROLL_SPEED = 400;
    /**
     * Starting page for the pager, taken down to a multiple of the banner count, so the first page
     * shown reads as "1/n".
     */
    private static final int BANNER_ANY_PAGE = 5000;
    private static final int MAX_BANNER_COUNT = 5;

    private BigBannerInterface.Presenter mBannerPresenter;
    private Context mContext;
    private View mBannerView;
    private RelativeLayout noImageLayout;
    private RelativeLayout mErrorImageLayout;
    private RelativeLayout mProgressLayout;
    private ConstraintLayout mViewPagerLayout;
    private CustomWrappingViewPager mViewPager;
    private boolean mIsHandlerStop = true;
    private boolean mIsNetworkError;
    /**
     * Set by onPageScrolled and read by onPageSelected, so the analytics event records which way
     * the user moved.
     */
    private int mScrollDirection;
    /**
     * The last position plus offset seen by onPageScrolled, kept so the next call can tell forward
     * movement from backward.
     */
    private double mSumPositionAndPositionOffset;
    private GearCard mBannerCard;
    private TextView indicatorTextView;
    private BroadcastReceiver mReceiver;
    /**
     * Posted by the broadcast receiver after a delay; it clears the stop flag before scrolling,
     * because startScroll itself does not check it.
     */
    private final Runnable mStartScrollRunnable = () -> {
        mIsHandlerStop = false;
        startScroll();
    };

    private List<BigBannerData> bigBannerDataList = new ArrayList<>();

    /**
     * Runs on the main looper, so view changes requested from the worker thread in loadData happen
     * on the UI thread. mIsHandlerStop is set here before each state change so that later
     * auto-scroll ticks see it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BANNER_AUTO_SCROLL:
                    // A queued tick is ignored once scrolling was stopped or a network error was
                    // reported. Because it does not reschedule itself, the loop ends until
                    // something posts a new tick.
                    if (!mIsHandlerStop && !mIsNetworkError) {
                        startScroll();
                    }
                    break;
                case BANNER_SET_ADAPTER:
                    Log.d(TAG, "set viewPage & adpater");
                    mIsHandlerStop = false;
                    setAdapterByHandler();
                    break;
                case BANNER_SET_NETWORK_ERROR:
                    mIsHandlerStop = true;
                    mIsNetworkError = true;
                    // Case 1 marks a network error and case 2 marks a disabled card; setErrorCase
                    // shows the no-image layout for both.
                    setErrorCase(1);
                    break;
                case BANNER_SET_DISABLE:
                    mIsHandlerStop = true;
                    setErrorCase(2);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public Set<GearCard> onCreateView(Context context) {
        Log.d(TAG, "onCreate() starts");

        mContext = context;

        // Only this branch builds the pager, the receiver and the data load, so the pager-related
        // fields stay null on other devices.
        if (SharedCommonUtils.isSamsungDevice()) {
            init();
            setLoadingCase();
        } else {
            initCommonView();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            handleUnfocusedAccessibilityEvents();
        }

        Log.d(TAG, "onCreateView() ends");
        // The card set holds a single card, built in initCommonView.
        return new HashSet<GearCard>() {{
            add(mBannerCard);
        }};
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // isViewPagerVisible is false until data has been shown, so resuming while loading or in
        // an error state does not start a tick.
        if (SharedCommonUtils.isSamsungDevice() && mHandler != null && isViewPagerVisible()) {
            Log.d(TAG, "restart auto scroll");
            mHandler.sendEmptyMessageDelayed(BANNER_AUTO_SCROLL, BANNER_AUTO_SCROLL_DELAY_TIME);
            mIsHandlerStop = false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        stopScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // The receiver exists only when init ran, so it is unregistered only in that case.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any movement, whether from the user or from auto-scroll, pushes the next tick back a
        // full five seconds, so a manual swipe is not followed quickly by an automatic one.
        if (mHandler != null && !mIsHandlerStop) {
            mHandler.removeMessages(BANNER_AUTO_SCROLL);
            mHandler.sendEmptyMessageDelayed(BANNER_AUTO_SCROLL, BANNER_AUTO_SCROLL_DELAY_TIME);
        }

        // For example, if the previous sum was 5000.0 and the current one is 5000.3, the direction
        // becomes next; a drop to 4999.7 makes it previous.
        double sumPositionAndPositionOffset = (double) position + (double) positionOffset;
        if (sumPositionAndPositionOffset > mSumPositionAndPositionOffset) {
            //to next page
            mScrollDirection = BANNER_SCROLL_NEXT;
        } else {
            //to previous page
            mScrollDirection = BANNER_SCROLL_PREVIOUS;
        }
        mSumPositionAndPositionOffset = sumPositionAndPositionOffset;
    }

    @Override
    public void onPageSelected(int position) {
        // The analytics event uses the direction last recorded by onPageScrolled.
        setIndicatorText(position);
        if (mScrollDirection == BANNER_SCROLL_NEXT) {
            Log.v(TAG, "Banner scroll to next");
            SALogUtil.insertSALog("195", 1952L, "DiscoverStoreBanner_Next");
        } else {
            Log.v(TAG, "Banner scroll to previous");
            SALogUtil.insertSALog("195", 1951L, "DiscoverStoreBanner_Previous");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //This function is not needed
    }

    @Override
    public void setPresenter(BigBannerInterface.Presenter presenter) {
        mBannerPresenter = presenter;
    }

    /**
     * This method, like the two error setters below, only stores data and posts a message, so it
     * can be called from the worker thread started in loadData. The list is copied before the
     * message is sent, and the handler reads the copy.
     */
    @Override
    public void setAdapter(List<BigBannerData> bigBannerData) {
        Log.d(TAG, "setAdapter");
        bigBannerDataList = new ArrayList<>(bigBannerData);
        mHandler.sendEmptyMessage(BANNER_SET_ADAPTER);
    }

    @Override
    public void setViewNetworkErrorCase() {
        mHandler.sendEmptyMessage(BANNER_SET_NETWORK_ERROR);
    }

    @Override
    public void setViewDisableCase() {
        mHandler.sendEmptyMessage(BANNER_SET_DISABLE);
    }

    private void handleUnfocusedAccessibilityEvents() {
        // Scroll events from the banner pager are dropped whether or not the pager has
        // accessibility focus; all other events keep the default handling.
        mBannerView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                Log.d(TAG, "onRequestSendAccessibilityEvent: " + event.toString());
                if (child.getId() == R.id.big_style_store_banner && mViewPager != null && !mViewPager.isAccessibilityFocused() && event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                    Log.d(TAG, "onRequestSendAccessibilityEvent: banner pager scroll event when unfocused!");
                    return false;
                } else if (child.getId() == R.id.big_style_store_banner && mViewPager != null && mViewPager.isAccessibilityFocused() && event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                    Log.d(TAG, "onRequestSendAccessibilityEvent: banner pager scroll event when focused!");
                    return false;
                }
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });
    }

    /**
     * The pager, progress, error and indicator views exist only after this runs. The data load is
     * started last, once those views are ready for the presenter's callbacks.
     */
    private void init() {
        //initialise or set the view of banner card
        initCommonView();
        mViewPagerLayout = mBannerView.findViewById(R.id.banner_view_pager);
        indicatorTextView = mBannerView.findViewById(R.id.store_banner_display_count);
        mViewPager = mBannerView.findViewById(R.id.big_style_store_banner);
        mViewPager.setScrollSpeed(BANNER_SCROLL_SPEED);
        mProgressLayout = mBannerView.findViewById(R.id.progress_layout);
        ProgressBar progressBar = mBannerView.findViewById(R.id.progress_bar);
        UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary),
                progressBar.getIndeterminateDrawable());
        mErrorImageLayout = mBannerView.findViewById(R.id.err_image_layout);
        // Tapping the error layout retries the load when the network is available, first showing
        // the spinner; otherwise it shows a toast and leaves the layout as it is.
        mErrorImageLayout.setOnClickListener(view -> {
            if (CardUtils.isNetworkAvailable(mContext)) {
                Log.d(TAG, "initCardView: requesting for data again!");
                setLoadingCase();
                loadData();
            } else {
                CardUtils.showNoNetworkToast(mContext);
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.gear_cards_sdk.fragments." + "BANNERCARD_AUTOSCROLL");

        // An isStopScroll extra of true halts auto-scroll at once. An absent or false extra
        // restarts it after BANNER_SET_VISIBLE_SPEED milliseconds through mStartScrollRunnable.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "com.samsung.gear_cards_sdk.fragments.startorstop_scroll======  " + intent.getBooleanExtra("isStopScroll", false));
                if (intent.getBooleanExtra("isStopScroll", false)) {
                    mIsHandlerStop = true;
                    stopScroll();
                } else {
                    mHandler.postDelayed(mStartScrollRunnable, BANNER_SET_VISIBLE_SPEED);
                }
            }
        };

        mContext.registerReceiver(mReceiver, intentFilter);

        // When the backend is not ready, loadData is queued as a connection callback rather than
        // run now.
        if (CardUtils.isBackendAvailable()) {
            loadData();
        } else {
            HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
            hostManagerInterface.addConnCallbackToQ(this::loadData, 0);
        }
    }

    private void initCommonView() {
        // The new presenter is not stored here; mBannerPresenter is assigned only through
        // setPresenter, and loadData needs it to be non-null.
        new BigBannerPresenter(this, mContext);
        mBannerView = LayoutInflater.from(mContext).inflate(R.layout.big_style_card_banner, null);
        mBannerCard = new GearCard("Big Style Banner Card", 300);
        mBannerCard.cardView = mBannerView;
        noImageLayout = mBannerView.findViewById(R.id.banner_no_image_layout);
        // Tapping the no-image layout opens GalaxyApps when the network is up, and shows the
        // no-network toast otherwise.
        noImageLayout.setOnClickListener(v -> {
            if (CardUtils.isNetworkAvailable(mContext)) {
                new GalaxyApps(mContext,5);
            } else {
                CardUtils.showNoNetworkToast(mContext);
            }
        });
    }

    private void setErrorCase(int errorCase) {
        Log.d(TAG, "setErrorCase: errorCase:" + errorCase);
        // Codes other than 1 and 2 leave every layout unchanged.
        if (errorCase == 1 || errorCase == 2) {
            noImageLayout.setVisibility(View.VISIBLE);
            mViewPagerLayout.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.GONE);
            mErrorImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one of the four layouts is visible at a time; setLoadingCase and setErrorCase keep
     * the same rule.
     */
    private void setImageCase() {
        Log.d(TAG, "setImageCase: ");
        noImageLayout.setVisibility(View.GONE);
        mViewPagerLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mErrorImageLayout.setVisibility(View.GONE);
    }

    private void setLoadingCase() {
        Log.d(TAG, "setLoadingCase: ");
        noImageLayout.setVisibility(View.GONE);
        mViewPagerLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
        mErrorImageLayout.setVisibility(View.GONE);
    }

    private boolean isViewPagerVisible() {
        // Every view is null-checked, so this returns false when init was skipped.
        return mViewPagerLayout != null && mViewPagerLayout.getVisibility() == View.VISIBLE
                && mViewPager != null && mViewPager.getVisibility() == View.VISIBLE;
    }

    private void startScroll() {
        if (isViewPagerVisible()) {
            // Moves one page forward with animation, then schedules the next tick. Nothing is
            // scheduled while the pager is hidden, so the loop stops there.
            int current = mViewPager.getCurrentItem() + 1;
            mViewPager.setCurrentItem(current, true);
            mHandler.sendEmptyMessageDelayed(BANNER_AUTO_SCROLL, BANNER_AUTO_SCROLL_DELAY_TIME);
        }
    }

    private void stopScroll() {
        Log.d(TAG, "calling stopScroll");
        // Pending ticks and any delayed restart are both removed, so neither can start scrolling
        // again after a pause or a stop broadcast.
        if (mHandler != null) {
            mHandler.removeMessages(BANNER_AUTO_SCROLL);
            mHandler.removeCallbacks(mStartScrollRunnable);
            mIsHandlerStop = true;
        }
    }

    private void loadData() {
        Log.d(TAG, "loadData");
        //set main thread to child thread
        Thread mThread = new Thread() {
            @Override
            public void run() {
                // Presenter work runs off the main thread. The results come back through
                // setAdapter or the error setters, which post to mHandler.
                mBannerPresenter.start();
            }
        };

        mThread.start();
    }

    private void setAdapterByHandler() {
        Log.d(TAG, "setAdapterByHandler: ");
        // The pager is made visible before the adapter is set, and the first tick is scheduled
        // only after the adapter exists.
        setImageCase();
        setAdapter();
        mHandler.sendEmptyMessageDelayed(BANNER_AUTO_SCROLL, BANNER_AUTO_SCROLL_DELAY_TIME);
    }

    /**
     * bigBannerDataList must not be empty, because the modulo by its size below throws
     * ArithmeticException when the size is zero.
     */
    private void setAdapter() {
        BigStyleBannerAdapter mAdapter = new BigStyleBannerAdapter(mContext, bigBannerDataList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Jumps near page 5000 without animation, so scrolling backwards has pages to go to; the
        // page folds onto the first banner.
        mViewPager.setCurrentItem(BANNER_ANY_PAGE - BANNER_ANY_PAGE % bigBannerDataList.size());
        // The pager fades in from transparent over BANNER_SET_VISIBLE_SPEED milliseconds.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(BANNER_SET_VISIBLE_SPEED);
        mViewPager.setAnimation(anim);
    }

    private void setIndicatorText(int position) {
        // Folded onto the list as the adapter folds it. For example, with three banners position
        // 5002 gives 5002 % 3 + 1 = 3, shown as "3/3".
        int realPos = position % bigBannerDataList.size() + 1;
        indicatorTextView.setText(realPos + "/" + bigBannerDataList.size());
    }
}
