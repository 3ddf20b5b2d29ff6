/*
 * Shows a RecyclerView of watch face category cards, each with a title banner and a grid of faces
 * backed by CategoryContentsAdapter. Binding is done in the payload overload of onBindViewHolder,
 * which stores the bound holder and item in shared fields that init and enableCategoryCardLayout
 * then read, so those helpers must run after that assignment. A tap on a grid face goes through
 * customItemClickListener, which opens the store page, shows an update dialog, broadcasts a
 * message through HandlerManager, or starts a stub install and queues the package in
 * WatchfaceCategoryQueue. Install state comes back through the handler registered in
 * installCallback, which polls that queue and rebinds every card. The refresh button on an empty
 * "c9" card syncs watch face info and runs the featured presenter's retry on a background thread.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.cards.discover.featured.FeaturedInterface;
import com.samsung.android.gearoplugin.cards.discover.featured.FeaturedPresenter;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FeaturedInterface.View so it can be passed to FeaturedPresenter; the view callbacks
 * near the end only log.
 */
public class CategoryCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FeaturedInterface.View {
    public static final String TAG = "CategoryCardAdapter";

    /**
     * Null until the first bind. enableCategoryCardLayout dereferences it, so that public method
     * must only be called after at least one card is bound.
     */
    public CategoryRecyclerViewHolder mViewHolder;
    /**
     * Taken from the tapped button's tag and stays null until the first refresh tap;
     * OthersWatchFaceListener hides this holder's spinner when the sync reply arrives.
     */
    private CategoryRecyclerViewHolder mRefreshViewHolder;
    public Context mContext = null;
    public ArrayList<CategoryCardItem> mCategoryDataSet = null;
    public CategoryContentsAdapter mGridViewAdapter;
    public String packageName;
    public String appName;
    private CustomDialog mStubDownloadConfirmDlg = null;
    private CustomDialog mWatchfaceUpdateDlg = null;
    /**
     * Display width in density-independent pixels, recomputed by getDisPlaySize on each
     * onCreateViewHolder and compared with DEVICE_LAYOUT_SW585 to choose the grid column count.
     */
    public float mWidth = 0;
    /**
     * Drawable names resolved at runtime through getImageResourceFromString; a name with no
     * matching drawable resolves to id 0.
     */
    public static final String CATEGROY_BG_1 = "category_banner_01_classic";
    public static final String CATEGROY_BG_2 = "category_banner_02_minimalist";
    public static final String CATEGROY_BG_3 = "category_banner_03_trendy2";
    public static final String CATEGROY_BG_4 = "category_banner_04_informative";
    public static final String CATEGROY_BG_5 = "category_banner_05_heatlh";
    public static final String CATEGROY_BG_6 = "category_banner_06_wallpaper";
    public static final String CATEGROY_BG_7 = "category_banner_07_time_focused";
    public static final String CATEGROY_BG_8 = "category_banner_08_ring";
    public static final String CATEGROY_BG_9 = "category_banner_09_featured";

    /**
     * Cards at or past this index are always drawn enabled and clickable, and a tap on the card at
     * exactly this index opens the store page instead of downloading.
     */
    public static final int CATEGORY_OTHERS_POSITION = 8;

    /**
     * Replaced on every onCreateViewHolder by installCallback and handed to setInstallListener
     * each time.
     */
    private Handler mInstallHandler;
    /**
     * Width threshold in dp; at 530 dp or wider the grid uses four columns.
     */
    public static final int DEVICE_LAYOUT_SW585 = 530;

    /**
     * Item of the card bound last, overwritten on each bind.
     */
    public CategoryCardItem mItem;
    private FeaturedInterface.Presenter mFeaturedPresenter;

    /**
     * Applies only to cards before CATEGORY_OTHERS_POSITION and takes effect on their next bind.
     */
    private boolean isClickable = true;

    /**
     * The clicked view's tag is the holder stored during binding, which is how the listener finds
     * the card whose spinner to show. Without a network it only shows a toast and the button stays
     * visible.
     */
    View.OnClickListener refreshButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WFLog.d(TAG, "Clicked tap to refresh.");

            if (HostManagerUtils.isConnectNetwork(mContext)) {
                mRefreshViewHolder = (CategoryRecyclerViewHolder) v.getTag();
                mRefreshViewHolder.mCategoryRefreshBtn.setVisibility(View.INVISIBLE);
                mRefreshViewHolder.mCategoryProgressBar.setVisibility(View.VISIBLE);

                getLoadData();
            } else {
                Toast.makeText(mContext, R.string.banner_card_error_msg,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Presenter calls are wrapped in Runnables so getLoadData can run them on a new Thread;
     * mFeaturedPresenter must exist before either task runs.
     */
    class PresenterStartTask implements Runnable {
        public void run() {
            mFeaturedPresenter.start();
        }
    }

    class PresenterRetryTask implements Runnable {
        public void run() {
            mFeaturedPresenter.retry();
        }
    }

    /**
     * Receives the reply to syncGearWatchFaceInfo. Only message code 100 is handled: obj is cast
     * to Boolean, a true value is rebroadcast to all handlers with the same code, and the refresh
     * card's spinner is hidden whether it is true or false. A non-Boolean obj falls into the
     * ClassCastException catch and leaves the spinner showing.
     */
    private Handler OthersWatchFaceListener = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WFLog.d(TAG, "OthersWatchFaceListener handleMessage() - msg : " + msg.what);

            if (msg.what == 100) {
                try {
                    Boolean refreshApps = (Boolean) msg.obj;
                    if (refreshApps) {
                        // refreshApps is a Boolean, so this resolves to the Object overload of
                        // sendAllHandler rather than the String one.
                        sendAllHandler(msg.what, refreshApps);
                    }
                    if (mRefreshViewHolder != null) {
                        mRefreshViewHolder.mCategoryProgressBar.setVisibility(View.INVISIBLE);
                    }
                    WFLog.d(TAG, "OthersWatchFaceListener handleMessage() refreshApps : " + refreshApps);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            // Returning true tells Handler the message is consumed, so its own handleMessage is
            // not called.
            return true;
        }
    });

    /**
     * Keeps the given list by reference; replace it through setData so the view is notified.
     */
    public CategoryCardAdapter(Context context, ArrayList<CategoryCardItem> categorys) {
        this.mContext = context;
        this.mCategoryDataSet = categorys;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {

        // Each created holder also re-registers the install listener and re-measures the display,
        // so these side effects run once per created view rather than once per adapter.
        WFLog.i(TAG, "onCreateViewHolder()::" + viewtype);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_cardview, parent, false);
        installCallback();
        getDisPlaySize();
        return new CategoryRecyclerViewHolder(view);
    }

    /**
     * RecyclerView calls the three-argument overload, and since that overload is overridden below,
     * all binding happens there and this one only logs.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WFLog.i(TAG, "onBindViewHolder():: " + position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        WFLog.i(TAG, "onBindViewHolder() payloads:: " + position);
        // Every bind overwrites the shared mViewHolder and mItem, so enableCategoryCardLayout
        // acts on the holder bound last. The refresh listener and OthersWatchFaceListener act on
        // the card whose refresh button was tapped.
        mViewHolder = (CategoryRecyclerViewHolder) holder;
        // Captured into the click listener so a tap reads this card's item from mCategoryDataSet
        // at click time.
        int cardPosition = position;
        mItem = mCategoryDataSet.get(position);
        // A "dummy" card hides its CardView and returns before any grid, listener or title setup.
        if (mItem.getCategoryName().equalsIgnoreCase("dummy")) {
            mViewHolder.setVisibility(View.INVISIBLE);
            return;
        } else {
            mViewHolder.setVisibility(View.VISIBLE);
        }

        // Read again on every bind; for cards before CATEGORY_OTHERS_POSITION it decides whether
        // the card is dimmed.
        boolean isWFServiceEnabled = ClockUtils.canWFTabBeEnabled(mContext);

        WFLog.d(TAG, "mItem.mCategoryContentList.size()::" + mItem.mCategoryContentList.size());
        // -1 is GridView.AUTO_FIT. On a 600 dp wide screen mWidth is 600, which is at least 530,
        // so col becomes 4.
        int col = -1;
        if (mWidth >= DEVICE_LAYOUT_SW585) {
            col = 4;
        }

        mViewHolder.mCategoryGridView.setNumColumns(col);
        // An empty "c9" card swaps its grid for the refresh button; any other card, or c9 with
        // content, shows the grid and removes the button from layout with GONE.
        if (mItem.getCategoryName().equals("c9") && mItem.mCategoryContentList.size() == 0) {
            mViewHolder.mCategoryGridView.setVisibility(View.INVISIBLE);
            mViewHolder.mCategoryRefreshBtn.setVisibility(View.VISIBLE);
        } else {
            WFLog.d(TAG, "mItem.getCategoryName()::" + mItem.getCategoryName());
            mViewHolder.mCategoryGridView.setVisibility(View.VISIBLE);
            mViewHolder.mCategoryRefreshBtn.setVisibility(View.GONE);
        }

        // A new contents adapter is built on each bind from the item's current lists, so
        // notifyItemChanged and notifyDataSetChanged elsewhere redo this step and show fresh
        // download state.
        mGridViewAdapter = new CategoryContentsAdapter(mContext, mItem.mCategoryContentList,
                mItem.getCategoryContentBitmap(), mItem.getIdleClockPackageName(),
                mItem.getCategoryName(), mItem.getUpdateBadge());
        mViewHolder.mCategoryGridView.setAdapter(mGridViewAdapter);
        mViewHolder.mCategoryGridView.setOnItemClickListener(new customItemClickListener(cardPosition));
        // The tag lets refreshButtonClickListener recover this holder from the clicked view.
        mViewHolder.mCategoryRefreshBtn.setTag(mViewHolder);
        mViewHolder.mCategoryRefreshBtn.setOnClickListener(refreshButtonClickListener);
        // With isWFServiceEnabled false, card 3 is drawn at half alpha and ignores taps, while
        // card 8 stays fully opaque and clickable.
        if (position < CATEGORY_OTHERS_POSITION) {
            enableCategoryCardLayout(isWFServiceEnabled, isClickable);

        } else {
            enableCategoryCardLayout(true, true);
        }
        // Runs last and reads mViewHolder, which already holds this bind's holder.
        init(mItem);
    }


    /**
     * Maps the category code to its title string and banner drawable; codes outside c1 to c9 leave
     * the title and banner as the holder last had them. Only c9 also tints the progress bar with
     * the primary color, and the parallax style is reset on each call.
     */
    private void init(CategoryCardItem cardListItem) {
        mViewHolder.mCategoryTitleLayout.setParallaxStyles(new ParallaxImageView.VerticalMovingStyle());
        switch (cardListItem.getCategoryName()) {
            case "c1":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_classic);
                mViewHolder.mCategoryTitleLayout.setImageResource(getImageResourceFromString(CATEGROY_BG_1));
                break;
            case "c2":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_minimalist);
                mViewHolder.mCategoryTitleLayout.setImageResource(getImageResourceFromString(CATEGROY_BG_2));
                break;
            case "c3":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_trendy);
                mViewHolder.mCategoryTitleLayout.setImageResource(getImageResourceFromString(CATEGROY_BG_3));
                break;
            case "c4":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_informativie);
                mViewHolder.mCategoryTitleLayout.setImageResource(getImageResourceFromString(CATEGROY_BG_4));
                break;
            case "c5":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_health);
                mViewHolder.mCategoryTitleLayout.setImageResource(getImageResourceFromString(CATEGROY_BG_5));
                break;
            case "c6":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_wallpaper);
                mViewHolder.mCategoryTitleLayout.setImageResource(getImageResourceFromString(CATEGROY_BG_6));
                break;
            case "c7":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_time_focused);
                mViewHolder.mCategoryTitleLayout.setImageResource(getImageResourceFromString(CATEGROY_BG_7));
                break;
            case "c8":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_rings);
                mViewHolder.mCategoryTitleLayout.setImageResource(getImageResourceFromString(CATEGROY_BG_8));
                break;
            case "c9":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_featured);
                mViewHolder.mCategoryTitleLayout.setImageResource(getImageResourceFromString(CATEGROY_BG_9));
                UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary), mViewHolder.mCategoryProgressBar.getIndeterminateDrawable());
            default:
                break;
        }
    }

    /**
     * Looks the name up as a drawable in this app's own package; Resources.getIdentifier returns 0
     * when nothing matches.
     */
    private int getImageResourceFromString(String imageResourceName) {
        return mContext.getResources().getIdentifier(imageResourceName, "drawable", mContext.getPackageName());
    }

    /**
     * Stores the flag only; cards pick it up on their next bind, so callers must notify the
     * adapter to see it applied.
     */
    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    @Override
    public int getItemCount() {
        return mCategoryDataSet.size();
    }

    @Override
    public long getItemId(int position) {
        // Delegates to RecyclerView's default item id.
        return super.getItemId(position);
    }

    /**
     * Looks up the child views of one inflated category_cardview layout once, so binding reuses
     * them.
     */
    public static class CategoryRecyclerViewHolder extends RecyclerView.ViewHolder {
        private CardView mCardView;
        public ParallaxImageView mCategoryTitleLayout;
        public TextView mCategoryTitleTxt;
        public ExpandableHeightGridView mCategoryGridView;
        public TextView mCategoryRefreshBtn;
        public ProgressBar mCategoryProgressBar;

        public CategoryRecyclerViewHolder(View view) {
            super(view);
            mCardView = view.findViewById(R.id.category_cardview_layout);
            mCategoryTitleLayout = view.findViewById(R.id.title_background);
            mCategoryTitleTxt = view.findViewById(R.id.category_title_txt);
            mCategoryGridView = view.findViewById(R.id.category_contents_gridview);
            mCategoryRefreshBtn = view.findViewById(R.id.category_refresh_btn);
            mCategoryProgressBar = view.findViewById(R.id.category_progress_bar);
            mCategoryGridView.setExpanded(true);

        }

        /**
         * Toggles the CardView found by category_cardview_layout; itemView's alpha and enabled
         * state are set separately in enableCategoryCardLayout.
         */
        public void setVisibility(int visibility) {
            mCardView.setVisibility(visibility);
        }
    }

    /**
     * Keeps the card index fixed at bind time and looks up the tapped face from the
     * mCategoryDataSet field on each click, so it reads the current list even after setData
     * replaces it.
     */
    private class customItemClickListener implements AdapterView.OnItemClickListener {

        int cardPosition;
        public customItemClickListener(int cardPosition) {
            this.cardPosition = cardPosition;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int watchfacePosition, long l) {

            CategoryCardItem item = mCategoryDataSet.get(cardPosition);
            // packageName and appName live in adapter fields that the dialog OK handlers read
            // later, so a second tap before confirming overwrites them.
            packageName = item.mCategoryContentList.get(watchfacePosition).getAppId();
            // appName is refreshed only for cards before CATEGORY_OTHERS_POSITION; taps on later
            // cards keep the previous value.
            if (cardPosition < CATEGORY_OTHERS_POSITION) {
                appName = item.mCategoryContentList.get(watchfacePosition).getAppName();
            }

            printClickedItemInformation(cardPosition, watchfacePosition);

            boolean isDownload = item.mCategoryContentList.get(watchfacePosition).getDownloadWatchFace();

            // Order of decisions: the card at CATEGORY_OTHERS_POSITION always opens the store
            // page; otherwise a badged face opens the update dialog, a downloaded face is
            // broadcast, and a face not yet downloaded is installed if a data network is
            // available. The badge list needs an entry for every grid position.
            List<Boolean> isUpdateBadge = item.getUpdateBadge();
            if (cardPosition == CategoryCardAdapter.CATEGORY_OTHERS_POSITION) {
                new GalaxyApps(mContext, 13, "samsungapps://GearProductDetail/",
                        packageName, "watchface_item");
            } else if (!isUpdateBadge.get(watchfacePosition)) {
                if (isDownload) {
                    SALogUtil.insertSALog("150", 1606L, "Select watch face", item.mCategoryContentList.get(watchfacePosition).getAppName());
                    // Which message is broadcast for an already-downloaded face depends on the
                    // result of handleShownStateOfWatchface: the unhide message when it returns
                    // true, the update message otherwise.
                    if (ClockUtils.handleShownStateOfWatchface(mContext, packageName, true)) {
                        sendAllHandler(CategoryUtils.CATEGORY_UNHIDE_IDLE_MY_WATCHfACE_LIST, packageName);
                    } else {
                        sendAllHandler(CategoryUtils.CATEGORY_UPDATE_IDLE_MY_WATCHfACE_LIST, packageName);
                    }
                } else {
                    if (!SharedCommonUtils.isDataNetworkAvailable(mContext)) {
                        Toast.makeText(mContext,
                                mContext.getString(R.string.no_network_connection_msg),
                                Toast.LENGTH_LONG).show();
                    } else {
                        SALogUtil.insertSALog("150", 1607L, "Download Stub watch face", item.mCategoryContentList.get(watchfacePosition).getAppName());
                        // The first stub download goes through a confirmation dialog whose OK
                        // handler clears the first-download flag and repeats the steps below;
                        // later downloads skip the dialog.
                        if (CategoryUtils.isFirstStubDownload(mContext)) {
                            showStubDownloadConfirmDialog();
                        } else {
                            downloadWatchface(packageName, appName);
                            // The package is queued after the install request so updateView can
                            // poll one entry per reported install state; notifyItemChanged rebinds
                            // only this card.
                            WatchfaceCategoryQueue.getQueue().offer(packageName);
                            WFLog.i(TAG, "pkgName(offer)::" + WatchfaceCategoryQueue.getQueue().peek());
                            notifyItemChanged(cardPosition);
                        }
                    }
                }
            } else {
                showWatchfaceUpdateDialog();
            }
        }
    }

    /**
     * Logging only; reads the same list entries as onItemClick.
     */
    private void printClickedItemInformation(int cardPosition, int watchfacePosition) {
        CategoryCardItem item = mCategoryDataSet.get(cardPosition);
        WFLog.i(TAG, "===================================================");
        WFLog.i(TAG, "| category Postion ::" + cardPosition);
        WFLog.i(TAG, "| category name:: ::" + mCategoryDataSet.get(cardPosition).mCategoryName);
        WFLog.i(TAG, "| content Position ::" + watchfacePosition);
        WFLog.i(TAG, "| App Name ::" + item.mCategoryContentList.get(watchfacePosition).getAppName());
        WFLog.i(TAG, "| Package Name ::" + item.mCategoryContentList.get(watchfacePosition).getAppId());
        WFLog.i(TAG, "| Download ::" + item.mCategoryContentList.get(watchfacePosition).getDownloadWatchFace());
        WFLog.i(TAG, "===================================================");
    }

    /**
     * Forwards to HandlerManager with arg 0; package names take this String overload, the Boolean
     * refresh flag takes the Object overload further down.
     */
    private void sendAllHandler(int what, String extraMessage) {
        HandlerManager.getInstance().sendAllHandler(what, 0, extraMessage);
    }

    /**
     * Builds a new dialog on each call and keeps it in a field so its handlers can dismiss it. OK
     * clears the first-download flag, installs and queues the package, then rebinds every card;
     * cancel or a touch outside only dismisses it.
     */
    private void showStubDownloadConfirmDialog() {
        WFLog.d(TAG, "mStubDownloadConfirmDlg()");
        mStubDownloadConfirmDlg = new CustomDialog(mContext, 29);
        mStubDownloadConfirmDlg.setCanceledOnTouchOutside(true);
        // A Handler built without a Looper uses the current thread's looper, here the main thread
        // where clicks are delivered.
        mStubDownloadConfirmDlg.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CategoryUtils.setFirstStubDownload(mContext, false);
                downloadWatchface(packageName, appName);
                WatchfaceCategoryQueue.getQueue().offer(packageName);
                WFLog.i(TAG, "pkgName(offer)::" + WatchfaceCategoryQueue.getQueue().peek());
                mStubDownloadConfirmDlg.dismiss();
                notifyDataSetChanged();
            }
        });
        mStubDownloadConfirmDlg.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mStubDownloadConfirmDlg.dismiss();
            }
        });
        mStubDownloadConfirmDlg.show();

    }

    /**
     * The message uses the singular form of the app_on_your_gear plural with count 1. OK opens the
     * store detail page for the tapped package, the same call the CATEGORY_OTHERS_POSITION card
     * makes directly, then rebinds all cards.
     */
    private void showWatchfaceUpdateDialog() {
        WFLog.d(TAG, "showWatchfaceUpdateDialog()");
        mWatchfaceUpdateDlg = new CustomDialog(mContext, 30);
        mWatchfaceUpdateDlg.setMessageText(mContext.getResources()
                .getQuantityString(R.plurals.app_on_your_gear, 1, 1));
        mWatchfaceUpdateDlg.setCanceledOnTouchOutside(true);
        mWatchfaceUpdateDlg.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                WFLog.d(TAG, "update dialog ok button is clicked.");
                mWatchfaceUpdateDlg.dismiss();
                new GalaxyApps(mContext, 13, "samsungapps://GearProductDetail/",
                        packageName,
                        "watchface_item");
                notifyDataSetChanged();
            }
        });
        mWatchfaceUpdateDlg.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mWatchfaceUpdateDlg.dismiss();
            }
        });
        mWatchfaceUpdateDlg.show();
    }

    /**
     * Requests the stub install with source value 7, the same value installCallback filters on;
     * the toast appears at once, before any install state is reported.
     */
    private void downloadWatchface(String packageName, String appName) {
        HostManagerInterface.getInstance().installStubApp(packageName, appName, 7);
        Toast.makeText(mContext,
                mContext.getString(R.string.category_watchface_downloading),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Swaps the list reference and rebinds all cards; click listeners made earlier read the new
     * list by their stored index.
     */
    public void setData(ArrayList<CategoryCardItem> data) {
        mCategoryDataSet = data;
        notifyDataSetChanged();
    }

    /**
     * Uses the main looper so install updates touch views on the UI thread whatever thread sends
     * them. From the message Bundle, only messages with from_where 7 and a state of 6, 2 or 5
     * reach updateView; any other state is ignored.
     */
    protected void installCallback() {
        mInstallHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bd = msg.getData();
                String packageName = bd.getString("packageName");
                int progress = bd.getInt("progress");
                int state = bd.getInt("state");
                int from = bd.getInt("from_where");
                if (from == 7) {
                    WFLog.d(TAG, "installCallback - state : " + state );
                    switch (state) {
                        case 6:
                            updateView(6);
                            break;
                        case 2:
                            updateView(2);
                            break;
                        case 5:
                            updateView(5);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        HostManagerInterface.getInstance().setInstallListener(mInstallHandler);
    }

    /**
     * Divides pixel width by density to get dp: 1440 px at density 3.5 gives about 411 dp, below
     * 530, so the grid auto-fits its columns.
     */
    private void getDisPlaySize(){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        mWidth = displayMetrics.widthPixels / displayMetrics.density;
        WFLog.i(TAG, "getDisPlaySize()::" + mWidth);
    }

    /**
     * Drops the oldest queued package and rebinds every card whatever state arrived; the state
     * only appears in the log. The size check keeps it from polling an empty queue.
     */
    private void updateView(int state) {
        WFLog.d(TAG, "updateView()::" + state);
        WFLog.i(TAG, "Queue size::" + WatchfaceCategoryQueue.getQueue().size());
        if(WatchfaceCategoryQueue.getQueue().size() > 0) {
            WFLog.i(TAG, "pkgName(poll)::" + WatchfaceCategoryQueue.getQueue().poll());
        } else {
            WFLog.i(TAG, "Queue is empty.");
        }
        notifyDataSetChanged();
    }

    /**
     * Falls back to the application context when mContext is null and creates the presenter only
     * once. The watch face sync always starts with OthersWatchFaceListener as reply target, but
     * the presenter's retry runs on a new named thread only when a network is connected.
     */
    private void getLoadData() {
        WFLog.d(TAG, "getLoadData");
        if (mContext == null) {
            WFLog.d(TAG, "loadData() mContext is null: " + HostManagerApplication.getAppContext());
            mContext = HostManagerApplication.getAppContext();
        }
        if (mFeaturedPresenter == null) {
            mFeaturedPresenter = new FeaturedPresenter(this, mContext, 0);
        }

        syncWatchFaceInfo(OthersWatchFaceListener);
        if (HostManagerUtils.isConnectNetwork(mContext)) {
            WFLog.w(TAG, "Network is present");
            Runnable presenterStart = new PresenterRetryTask();
            new Thread(presenterStart, "WatchFaceOthers::start").start();

        } else {
            WFLog.w(TAG, "Network or server error");
        }

    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void setAdapter(ArrayList appInfo) {
        WFLog.d(TAG, "setAdapter() called");
    }

    @Override
    public void setViewDownloadCase() {
        WFLog.d(TAG, "setViewDownloadCase() called");
    }

    @Override
    public void setViewErrorCase(int errorType) {
        WFLog.d(TAG, "setViewErrorCase() called");
    }

    @Override
    public void clear() {
        WFLog.d(TAG, "clear() called");
    }

    /**
     * Dims the whole card to half alpha when disabled; the grid takes taps only when both flags
     * are true. For example, enable true with clickable false keeps full alpha but blocks taps.
     */
    public void enableCategoryCardLayout(boolean enable, boolean clickable) {
        WFLog.d(TAG, "enableCategoryCardLayout enable:: " + enable + ", isClickable : " + clickable);
        mViewHolder.itemView.setAlpha(enable ? 1.0f : 0.5f);
        mViewHolder.mCategoryGridView.setEnabled(enable && clickable);
        mViewHolder.mCategoryGridView.setFocusable(enable && clickable);
        mViewHolder.mCategoryGridView.setClickable(enable && clickable);
    }

    /**
     * The handler receives the host's reply; getLoadData passes OthersWatchFaceListener.
     */
    private void syncWatchFaceInfo(Handler handler) {
        WFLog.d(TAG, "syncWatchFaceInfo()");
        HostManagerInterface.getInstance().syncGearWatchFaceInfo(handler);

    }

    private void sendAllHandler(int what, Object extraMessage) {
        HandlerManager.getInstance().sendAllHandler(what, 0, extraMessage);
    }

    /**
     * Tears down the presenter only if getLoadData has created it.
     */
    public void unRegisterReceiver() {
        WFLog.d(TAG, "unRegisterReceiver()");
        if (mFeaturedPresenter != null) {
            mFeaturedPresenter.onDestroy();
        }
    }
}
