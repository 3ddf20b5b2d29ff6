/*
 * Shows watch faces grouped by category: a horizontal strip of category name labels sits above a
 * vertical list of category cards. The cards are built from a category XML file in the device
 * folder, followed by an optional featured "c9" card built from promotion info and a trailing
 * "dummy" card. Scrolling the cards moves the label highlight, and tapping a label scrolls the
 * cards to that category. A Handler registered with HandlerManager, plus an update-check listener,
 * later rebuild cards, badges and the idle clock marker from messages. Only the two-argument
 * constructor stores the context, reads the display size and inflates the layout, and
 * setFragmentManager must run before the other methods because it builds the list and the views;
 * removeHandler and unregisterUpdateCheckListner undo its registrations.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SeslRecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.pm.appupdatecheck.AppUpdateCheckListener;
import com.samsung.android.gearoplugin.activity.pm.appupdatecheck.UpdateCheckListener;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.SecurityUtils;
import com.samsung.android.hostmanager.aidl.CategoryList;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

public class WatchFaceCategoryScrollView extends LinearLayout {
  public static final String TAG = WatchFaceCategoryScrollView.class.getSimpleName();
  /**
   * Appended to the device folder path: read in createList, and rewritten by updateCategoryInfo
   * and notifyCategoryInfoChanged.
   */
  private static final String CATEGORY_LIST_FILE_NAME = "CategoryLists.xml";
  private static final String CATEGORY_OTHERS_FILE_NAME = "CategoryOthers.xml";
  private static final String WATCH_FACE_FOLDER_NAME = "watch_face";
  private static final String FEATURED_CARD_FOLDER_NAME = "featured_card";
  /**
   * Parsed category lists from the XML file. Index i is meant to line up with card i in
   * mCategoryCardList, because handleUpdateCategoryItem and notifyCategoryInfoChanged copy between
   * the two by index.
   */
  private ArrayList<CategoryLists> categoryCardItems;
  private ArrayList<CategoryList> categoryLists;
  CategoryCardItem mCategoryCardItem;
  /**
   * Package name of the current idle clock, copied into every card. getIdleClockName keeps the
   * previous value when no idle clock is found.
   */
  private String mIdleClockPackageName;
  private LinearLayout mCategoryListContainer;
  private HorizontalScrollView mCategoryListScrollView;
  private CategoryCardAdapter mRecyclerViewAdapter;
  /**
   * Set by a label tap and cleared when the card list goes idle or the user drags it. While it is
   * set, onScrolled leaves the label selection alone so the positions passed during a smooth
   * scroll are not highlighted.
   */
  private boolean isNavigationClick = false;
  private ArrayList<WatchFacePromotion> appInfoPromotion;

  /**
   * Shared with the adapter. Order is the XML categories in file order, then "c9" if added, then
   * "dummy" last. Labels exist for every entry except the last one.
   */
  ArrayList<CategoryCardItem> mCategoryCardList = new ArrayList<>();
  /**
   * Label indices; -1 means no selection has been tracked yet. Label 0 starts highlighted from
   * addCategoryNameTextView, and scroll relies on that.
   */
  private int mPrevSelectedTag = -1;
  private int mCurSelectedTag = -1;
  public HashSet<String> mIconFileNames = new HashSet<>();

  public RecyclerView mCategoryRecyclerView;
  public LinearLayoutManagerWithSmoothScroller mLayoutManager;
  private boolean isFeaturedGearAppsForYouAvailable = false;
  private Context context;
  /**
   * Screen size in pixels; scroll uses only x to find the horizontal center.
   */
  private Point displayProps;
  private UpdateCheckListener mUpdateCheckListener = null;

  private final RecyclerView.OnScrollListener categoryScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
      if (!isNavigationClick) {
        // Special case for the last labelled card. If position 7 is still partly visible while
        // position 8 is the first fully visible one, 8 is chosen; otherwise the first visible
        // position is used (for example 3 when card 3's top edge is showing).
        if (mLayoutManager.findFirstVisibleItemPosition() == 7
            && mLayoutManager.findFirstCompletelyVisibleItemPosition() == 8) {
          mCurSelectedTag = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        } else {
          mCurSelectedTag = mLayoutManager.findFirstVisibleItemPosition();
        }
        // Only moves the strip when the selection changed. scroll then records the new index as
        // mPrevSelectedTag, so repeated scroll events at the same position do nothing.
        if (mCurSelectedTag != mPrevSelectedTag) {
          // For the dummy position there is no label, so getChildAt returns null. scroll swallows
          // the resulting exception, and the highlight stays where it was.
          scroll(mCategoryListContainer.getChildAt(mCurSelectedTag));
        }
      }
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
      // Settling after smoothScrollToPosition keeps the flag set. Idle, or a new drag by the user,
      // hands syncing back to onScrolled.
      if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
        isNavigationClick = false;
      }
    }
  };

  private final OnClickListener categoryNameOnClickListener = new OnClickListener() {
    @Override
    public void onClick(final View view) {
      // Set before the smooth scroll starts so that onScrolled ignores the intermediate positions
      // it reports.
      isNavigationClick = true;
      // The tag is the Integer index given in addCategoryNameTextView. It is both the child index
      // in the label container and the card position in the adapter.
      mCurSelectedTag = Integer.parseInt(view.getTag().toString());
      WFLog.d(TAG, "mPrevSelectedTag::" + mPrevSelectedTag);
      WFLog.d(TAG, "mCurrSelectedTag::" + mCurSelectedTag);
      SALogUtil.insertSALog("150", 1605L,
          "Select category", ((CardNameView) mCategoryListContainer.getChildAt(mCurSelectedTag)).getText());
      ((CardNameView) mCategoryListContainer.getChildAt(mCurSelectedTag)).startWhiteFillAnimation();
      // Centers the tapped label and moves the highlight from mPrevSelectedTag to mCurSelectedTag.
      scroll(view);

      final int des = Integer.parseInt(view.getTag().toString());
      WFLog.d(TAG, "des::" + des);
      if (mCategoryRecyclerView != null) {
        // Scrolls through LinearLayoutManagerWithSmoothScroller; the resulting scroll events are
        // ignored until the state turns idle.
        mCategoryRecyclerView.smoothScrollToPosition(des);
      }
    }
  };

  /**
   * The no-argument Handler binds to the Looper of the thread that constructs this view, so every
   * branch below runs on that thread. The packageName field only carries the current message's
   * string.
   */
  private final Handler mClockListHandler = new Handler() {
    String packageName = null;
    int position = -1;

    public void handleMessage(final Message msg) {
      WFLog.d(TAG, "msg.what : " + msg.what);
      switch (msg.what) {
        case CategoryUtils.CATEGORY_RESUME_IDLE_CLOCK: {
          // Reconciles the current category lists against the installed clocks, rewrites the XML
          // and refreshes each card.
          notifyCategoryInfoChanged(categoryCardItems);
          break;
        }
        // These three codes share one path: refresh the idle clock marker and the badges.
        case 1005:
        case 1006:
        case 1007: {
          notifySetIdleClockChanged();
          break;
        }
        case 1501: {
          packageName = (String) msg.obj;
          // false selects the uninstall branch of updateCategoryInfo. msg.obj must be the package
          // name String.
          handleInstallUpdateCategoryItem(packageName, false);
          break;
        }
        case CategoryUtils.CATEGORY_UPDATE_INSTALL_WATCHFACE: {
          packageName = (String) msg.obj;
          handleInstallUpdateCategoryItem(packageName, true);
          break;
        }
        case 1002: {
          packageName = (String) msg.obj;
          // Rebuilds only the card that contains the package, without changing or rewriting the
          // category lists.
          handleUpdateCategoryItem(packageName);
          break;
        }
        case 100: {
          // msg.obj must be a Boolean; unboxing a null or a non-Boolean object throws here.
          if ((boolean) msg.obj) {
            isFetchFeaturedWatchFaceData();
          }
          break;
        }
        case 1004: {
          // Posted by notifyupdatingWatchfaceChanged, so the adapter refresh runs on this
          // handler's thread.
          mRecyclerViewAdapter.notifyDataSetChanged();
          break;
        }
      }
    }
  };

  /**
   * Leaves context, displayProps and the inflated layout unset, and later setup depends on all
   * three.
   */
  public WatchFaceCategoryScrollView(final Context context) {
    super(context);
  }

  /**
   * The constructor used when inflating from XML. Context must be stored before getDisPlaySize,
   * which reads it.
   */
  public WatchFaceCategoryScrollView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    setOrientation(VERTICAL);
    displayProps = getDisPlaySize();
    final LayoutInflater li = LayoutInflater.from(context);
    // Attaches category_view as children of this layout; the later findViewById calls depend on
    // this.
    li.inflate(R.layout.category_view, this, true);
    mCategoryListScrollView = findViewById(R.id.category_list_scroll_view);

  }

  public WatchFaceCategoryScrollView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Returns the default display size in pixels. It uses getSize from API 13 on and the deprecated
   * width and height getters before that.
   */
  @SuppressWarnings("deprecation")
  private Point getDisPlaySize() {
    final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    final Display display = windowManager.getDefaultDisplay();
    final Point size = new Point();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      display.getSize(size);
    } else {
      size.set(display.getWidth(), display.getHeight());
    }
    return size;
  }

  /**
   * The fragmentManager argument is not used. The order matters: createList fills
   * mCategoryCardList first, because the label count and the adapter are both built from it. Then
   * come the labels, the list, the update listener, handler registration and the enabled state. On
   * a repeat call, createList skips names already present and initCategoryCardName clears the old
   * labels first. Returns this for chaining.
   */
  public WatchFaceCategoryScrollView setFragmentManager(final FragmentManager fragmentManager) {
    createList();
    initCategoryCardName();
    initCategoryCardView();
    initUpdateCheckListner();
    HandlerManager.getInstance().addHandler(mClockListHandler);
    enableCategoryFragement(ClockUtils.canWFTabBeEnabled(getContext()));
    return this;
  }

  private void initUpdateCheckListner() {
    // Registers the listener only once; unregisterUpdateCheckListner clears the field so a later
    // call can register again.
    if (mUpdateCheckListener == null) {
      mUpdateCheckListener = new UpdateCheckListener() {
        @Override
        public void onDataChanged(final boolean hasUpdateList) {
          if (context != null) {
            if (hasUpdateList) {
              WFLog.d(TAG, "onDataChanged()");
              // Recomputes badges and posts a message rather than touching the adapter directly
              // from the listener callback.
              notifyupdatingWatchfaceChanged();
            }
          }
        }
      };
      AppUpdateCheckListener.getInstance().setUpdateCheckListener(mUpdateCheckListener);
    }
  }

  public void initCategoryCardName() {
    mCategoryListContainer = findViewById(R.id.category_list_container);
    // Cleared first so a repeat setup does not duplicate labels.
    mCategoryListContainer.removeAllViews();
    WFLog.d(TAG, "mCategoryListContainer size: " + mCategoryListContainer.getChildCount() + " mCategoryCardList size: "
        + mCategoryCardList.size());
    // Raw pixel values, not density-independent units.
    mCategoryListContainer.setPadding(65, 0, 65, 0);
    // Example: nine cards (eight categories plus "dummy") give labels 0 to 7.
    // addCategoryNameTextView also drops any tag above 8.
    for (int i = 0; i < mCategoryCardList.size() - 1; i++) { // Avoid last dummy view
      addCategoryNameTextView(i);
    }
  }

  public void initCategoryCardView() {
    // The adapter holds the same list object, so later set and add calls on mCategoryCardList show
    // up after notifyDataSetChanged.
    mRecyclerViewAdapter = new CategoryCardAdapter(context, mCategoryCardList);
    mCategoryRecyclerView = findViewById(R.id.recycler_view);
    mCategoryRecyclerView.setHasFixedSize(true);
    mCategoryRecyclerView.setAdapter(mRecyclerViewAdapter);
    SeslRecyclerView.seslSetGoToTopEnabled(mCategoryRecyclerView, true);
    mLayoutManager = new LinearLayoutManagerWithSmoothScroller(context);
    mLayoutManager.setAutoMeasureEnabled(true);
    mCategoryRecyclerView.setLayoutManager(mLayoutManager);
    mCategoryRecyclerView.addOnScrollListener(categoryScrollListener);
    insertSALog();
  }

  /**
   * Counts the content items marked as downloaded (outside "c9") whose app id matches an
   * installed, non-preloaded clock. Because it loops over every category, an app listed in two
   * categories counts twice: app A in categories 0 and 3 gives 2. Any exception, such as a null
   * clock list, is printed and no count is sent.
   */
  public void insertSALog(){
    try {
      // Count of Watchface downloaded
      if (mCategoryCardList != null) {
        ClockArrayList<ClocksSetup> mClockSetupsList = ClockUtils.getClockSetupList(context);
        int downloadedWf = 0;
        for (final CategoryCardItem mCategoryCardItem : mCategoryCardList) {
          if (!mCategoryCardItem.getCategoryName().equals("c9")) {
            for (final CategoryList appInfo : mCategoryCardItem.getCategoryContentList()) {
              if (appInfo.getDownloadWatchFace()) {
                for (final ClocksSetup clocksInfo : mClockSetupsList) {
                  if(!clocksInfo.getPreloadedState()) {
                    if (appInfo.getAppId().equals(clocksInfo.getPackageName())) {
                      downloadedWf++;
                    }
                  }
                }
              }
            }
          }
        }
        WFLog.d(TAG, "salog installed wfs " + downloadedWf);
        SALogUtil.registerPrefDetailSALog(context, "1608",
            downloadedWf);
      }
    } catch (Exception e){
      e.printStackTrace();
    }

  }

  public CategoryCardAdapter getCategoryCardAdapter() {
      return mRecyclerViewAdapter;
  }

  /**
   * On the first run a parse failure leaves categoryCardItems null, so only the featured and dummy
   * cards can be added. Each category is added once by name. The featured lookup runs before
   * "dummy" is appended, so on the first run "c9" goes at the end and "dummy" follows it.
   */
  private synchronized void createList() {
    final String fullPath = ClockUtils.getGMDeviceFolderFullPath(context);
    WFLog.d(TAG, "createList : paths " + fullPath);

    // Runs first because every card created below copies mIdleClockPackageName.
    getIdleClockName(context);
    final String XML_PATH = fullPath + CATEGORY_LIST_FILE_NAME;
    try {
      categoryCardItems = com.samsung.android.hostmanager.utils.ClockUtils.readCategoryListXML(XML_PATH);
    } catch (Exception e) {
      e.printStackTrace();
    }

    categoryLists = new ArrayList<>();
    if (categoryCardItems == null || categoryCardItems.isEmpty()) {
      WFLog.d(TAG, "categoryCardItems is null");
    } else {
      WFLog.d(TAG, "categoryCardItems size : " + categoryCardItems.size() + " mCategoryCardList: " + mCategoryCardList.size());
      for (int i = 0; i < categoryCardItems.size(); i++) {
        final String catName = categoryCardItems.get(i).mCategoryName;
        WFLog.d(TAG, "Category name: " + catName);
        if(!hasCategoryExist(catName)) {
          // One badge per content item, in the same order as the content list.
          final List<Boolean> categoryBadgeList = getBadgefromCategoryList(
                  categoryCardItems.get(i).mCategoryContentList);
          mCategoryCardList.add(new CategoryCardItem(categoryCardItems.get(i).mCategoryName,
                  categoryCardItems.get(i).mCategoryContentList, null, mIdleClockPackageName, categoryBadgeList));
        }
      }
    }

    // Featured card
    appInfoPromotion = HostManagerInterface.getInstance().getWatchFaceParseInfo(null);
    // May insert the "c9" card into mCategoryCardList. The label container and the adapter are
    // still null at this point, so no label or refresh happens here.
    isFeaturedGearAppsForYouAvailable = fetchGearAppsForYou(appInfoPromotion);
    if (isFeaturedGearAppsForYouAvailable) {
      WFLog.d(TAG, "Category name: c9 (Featured)");
    }

    // Add dummy card at the end
    if (!hasCategoryExist("dummy")) {
      mCategoryCardList.add(
              new CategoryCardItem("dummy", new ArrayList<CategoryList>(), null, mIdleClockPackageName,
                      null));
    }
  }

  /**
   * Exact, case-sensitive name match over the current cards; used to keep each named card unique.
   */
  private boolean hasCategoryExist(final String categoryName) {
    boolean hasCategory = false;
    for (final CategoryCardItem item : mCategoryCardList) {
      if (item.getCategoryName().equals(categoryName)) {
        hasCategory= true;
        break;
      }
    }
    return hasCategory;
  }

  /**
   * Returns true for an item when the "updateAppList_tempfile" preference of the current device
   * holds a value for its app id. Example: three items where only the second has a stored value
   * give [false, true, false]. If HostManagerInterface has no instance, entries are skipped, so
   * the list can be shorter than the content.
   */
  List<Boolean> getBadgefromCategoryList(final ArrayList<CategoryList> categoryLists) {
    final List<Boolean> testBadgeList = new ArrayList<Boolean>();
    WFLog.d(TAG, "getBadgefromCategoryList : " + categoryLists.size());
    String deviceID = HostManagerUtils.getCurrentDeviceID(context);
    for (int i = 0; i < categoryLists.size(); i++) {
      if (HostManagerInterface.getInstance() != null) {
        final String testBadge = HostManagerInterface.getInstance()
                .getPreferenceWithFilename(deviceID, "updateAppList_tempfile",
                        categoryLists.get(i).getAppId());
        if (testBadge != null) {
          WFLog.d(TAG, "testBadge true : " + categoryLists.get(i).getAppId());
          testBadgeList.add(true);
        } else {
          testBadgeList.add(false);
        }
      }
    }
    return testBadgeList;
  }

  public void setCategoryCardItemList(final CategoryCardItem categoryCardItem) {
    mCategoryCardItem = categoryCardItem;
  }

  /**
   * Tags 0 to 8 map to fixed string resources, and any other tag returns without adding a label.
   * Only tag 0 starts highlighted.
   */
  public void addCategoryNameTextView(final int tag) {
    final CardNameView textView = new CardNameView(context);
    textView.setTag(tag);
    textView.setListener(categoryNameOnClickListener);
    switch (tag) {
      case 0:
        textView.setText(R.string.category_name_classic);
        textView.onSelected(true);
        break;
      case 1:
        textView.setText(R.string.category_name_minimalist);
        break;
      case 2:
        textView.setText(R.string.category_name_trendy);
        break;
      case 3:
        textView.setText(R.string.category_name_informativie);
        break;
      case 4:
        textView.setText(R.string.category_name_health);
        break;
      case 5:
        textView.setText(R.string.category_name_wallpaper);
        break;
      case 6:
        textView.setText(R.string.category_name_time_focused);
        break;
      case 7:
        textView.setText(R.string.category_name_rings);
        break;
      case 8:
        textView.setText(R.string.category_name_featured);
        break;
      default:
        return;
    }
    // Appended at the end, so the child index equals the tag only while labels are added in tag
    // order. The "c9" path adds the label when the label count equals c9Index.
    mCategoryListContainer.addView(textView);
  }

  /**
   * Centers the view horizontally in the strip. Example: screen width 1080 gives center 540. A
   * label at screen x 800 with width 200 has its center at 900, so diff is -360 and the strip
   * scrolls by +360, moving the label left onto the center.
   */
  private void scroll(final View view) {
    try {
      final Point location = new Point();
      final int[] xy = new int[2];
      view.getLocationOnScreen(xy);
      location.x = xy[0] + view.getWidth() / 2;

      final int center = displayProps.x / 2;
      final int diff = center - location.x;
      mCategoryListScrollView.smoothScrollBy(-diff, 0);

      // Set select category
      if (mPrevSelectedTag == -1 && mCurSelectedTag > 0) {
        ((CardNameView) mCategoryListContainer.getChildAt(0)).onSelected(false);
        ((CardNameView) mCategoryListContainer.getChildAt(mCurSelectedTag)).onSelected(true);
        mPrevSelectedTag = mCurSelectedTag;
      } else if (mPrevSelectedTag > -1 && mCurSelectedTag > -1) {
        ((CardNameView) mCategoryListContainer.getChildAt(mPrevSelectedTag)).onSelected(false);
        ((CardNameView) mCategoryListContainer.getChildAt(mCurSelectedTag)).onSelected(true);
        mPrevSelectedTag = mCurSelectedTag;
      }
    } catch (Exception ignored) {

    }
  }

  /**
   * Does nothing when the list has no children. From far down, it first jumps to position 1 so
   * that the smooth scroll to 0 only animates one item.
   */
  public void goToTop() {
    if (mCategoryRecyclerView != null && mCategoryRecyclerView.getChildCount() != 0) {
      final int visibleItemPosition = ((LinearLayoutManager) mCategoryRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
      if (visibleItemPosition > 1) {
        mCategoryRecyclerView.scrollToPosition(1);
      }
      mCategoryRecyclerView.smoothScrollToPosition(0);
    }
  }
  /**
   * Any exception from the cache lookup is printed and the result is false.
   */
  private boolean fetchGearAppsForYou(final ArrayList<WatchFacePromotion> dataList) {
    WFLog.i(TAG, "fetchGearAppsForYou()");
    boolean isDataAvailableForUpdate = false;
    try {
      WFLog.d(TAG, "fetchGearAppsForYou(): Check cache!");
      isDataAvailableForUpdate = isFetchGearWatchFaceFromCache(dataList);
    } catch (Exception e) {
      e.printStackTrace();
    }

    WFLog.d(TAG, "cache found::fake log " + isDataAvailableForUpdate);
    return isDataAvailableForUpdate;
  }

  /**
   * Picks up to six promotions whose host app is not installed and has no widget version, then
   * turns them into "c9" items. Returns true whenever at least one candidate was found, even if
   * "c9" already existed or every icon URL failed to parse.
   */
  private boolean isFetchGearWatchFaceFromCache(final ArrayList<WatchFacePromotion> dataList) {
    WFLog.i(TAG, "isFetchGearWatchFaceFromCache()");
    boolean isCache = false;
    if (dataList != null && !dataList.isEmpty()) {
      final ArrayList<WatchFacePromotion> recommendedAppInfoList = new ArrayList<>();
      for (WatchFacePromotion appInfo : dataList) {
        // The loop stops at six entries, so the later size check cannot yield more than six.
        if (recommendedAppInfoList.size() == 6) {
          break;
        }
        final String version = CommonUtils.getWGTOnlyVersion(appInfo.getHostAppID(), context);
        final boolean isAppInstalled = HostManagerInterface.getInstance().isAppInstalled(appInfo.getHostAppID());
        WFLog.d(TAG, "isFetchGearWatchFaceFromCache() - version : " + version + " / isappInstalled : " + isAppInstalled
            + " / gethostAppID :" + appInfo.getHostAppID());
        if (!isAppInstalled) {
          WFLog.d(TAG, "Package Not installed on device");
          if (version == null) {
            WFLog.d(TAG, "gethostAppID : " + appInfo.getHostAppID());
            recommendedAppInfoList.add(appInfo);
          }
        }
      }
      if (!recommendedAppInfoList.isEmpty()) {

        WFLog.d(TAG, "isFetchGearWatchFaceFromCache(): Fill Data");
        ArrayList<WatchFacePromotion> finalListToDisplay = new ArrayList<>();
        if (recommendedAppInfoList.size() > 5) {
          finalListToDisplay = new ArrayList<>(recommendedAppInfoList.subList(0, 6));
        } else {
          finalListToDisplay = recommendedAppInfoList;
        }
        final ArrayList<CategoryList> appLists = new ArrayList<>();
        final Iterator<WatchFacePromotion> itr = finalListToDisplay.iterator();
        while (itr.hasNext()) {
          final WatchFacePromotion mPromotionsInfo = itr.next();
          mPromotionsInfo.getProductID();
          final String mLogoUrl = mPromotionsInfo.getProductIconURL();
          final String mTitle = mPromotionsInfo.getProductName();
          final String hostAppId = mPromotionsInfo.getHostAppID();
          // The icon URL is switched to HTTPS before it is parsed. An entry whose URL fails to
          // parse is skipped and does not stop the loop.
          final String logoUrl = SecurityUtils.urlReplaceToHTTPS(mLogoUrl);
          try {
            final URL mFeaturedGearAppIconUrl = new URL(logoUrl);
            appLists.add(new CategoryList(mTitle, hostAppId, mFeaturedGearAppIconUrl.toString(), true));
          } catch (MalformedURLException e) {
            e.printStackTrace();
          }
        }
        // Added only once; later calls with fresh promotion data leave an existing "c9" card
        // unchanged.
        if (!hasCategoryExist("c9")) {
          // Inserts before "dummy" when it exists. Example: eight categories plus "dummy" (size 9)
          // gives index 8. Without "dummy" on the first run (size 8) it is also 8, which matches
          // the featured label at tag 8.
          final int c9Index = hasCategoryExist("dummy") ? mCategoryCardList.size() - 1 : mCategoryCardList.size();
          mCategoryCardList.add(c9Index, new CategoryCardItem("c9", appLists, null, mIdleClockPackageName,
                  getBadgefromCategoryList(appLists)));
          // Null during the first createList; initCategoryCardName creates this label later. When
          // called from the handler, the container already holds size-1 labels, so the new label
          // lands at child index c9Index.
          if (mCategoryListContainer != null) {
            addCategoryNameTextView(c9Index);
          }
          if (mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.notifyDataSetChanged();
          }
        }
        isCache = true;
      }
    }
    return isCache;
  }

  /**
   * Undoes the handler registration made in setFragmentManager and the adapter's receiver. The
   * update listener is released separately by unregisterUpdateCheckListner.
   */
  public void removeHandler() {
    if (mClockListHandler != null) {
      HandlerManager.getInstance().removeHandler(mClockListHandler);
    }

    if (getCategoryCardAdapter() != null) {
        getCategoryCardAdapter().unRegisterReceiver();
    }
  }

  /**
   * Adds or removes the package through the host utilities, then rewrites the XML. Write failures
   * are only printed, and the updated list is still returned.
   */
  private ArrayList<CategoryLists> updateCategoryInfo(final String installedPackageName,
                                                      final ArrayList<CategoryLists> mCategoryLists, final boolean isInstallation){
      final String fullPath = ClockUtils.getGMDeviceFolderFullPath(context);
      ArrayList<CategoryLists> categoryLists = new ArrayList<>();

      if(isInstallation){
          categoryLists = com.samsung.android.hostmanager.utils.ClockUtils.InstallPackageNameAtCategoryList(
                  installedPackageName, mCategoryLists);
      }else{
          categoryLists = com.samsung.android.hostmanager.utils.ClockUtils.UninstallPackageNameAtCategoryList(
                  installedPackageName, mCategoryLists);
      }

      final String XML_PATH = fullPath + CATEGORY_LIST_FILE_NAME;
      try {
          com.samsung.android.hostmanager.utils.ClockUtils.writeCategoryListXML(XML_PATH, categoryLists);
      } catch (ParserConfigurationException e) {
          e.printStackTrace();
      } catch (TransformerException e) {
          e.printStackTrace();
      }

      return categoryLists;
  }

  /**
   * Case-insensitive match. The loop keeps going, so the last matching category wins; it returns
   * -1 when none matches or the lists are null.
   */
  private int getIndexOfPackageNameFromCategofyList(final String packageName){

      WFLog.i(TAG, "Clock Package Names: " + packageName);
      int index = -1;
      if(categoryCardItems != null) {
          for (int i = 0; i < categoryCardItems.size(); i++) {
              for (int j = 0; j < categoryCardItems.get(i).mCategoryContentList.size(); j++) {
                  if (categoryCardItems.get(i).mCategoryContentList.get(j).getAppId().equalsIgnoreCase(packageName)) {
                      index = i;
                  }
              }

          }
      }
      WFLog.i(TAG, "Clock Package Names: index " + index);

      return index;
  }
  /**
   * Updates and persists the category lists before rebuilding the card from them.
   */
  private void handleInstallUpdateCategoryItem(final String packageName, final boolean isInstallation){

      categoryCardItems = updateCategoryInfo(packageName, categoryCardItems, isInstallation);
      handleUpdateCategoryItem(packageName);
  }

  /**
   * Only the first category containing the package (case-insensitive) is rebuilt, at the same
   * index in mCategoryCardList. If no category contains it, no card is rebuilt and the adapter is
   * not notified.
   */
  private void handleUpdateCategoryItem(final String packageName) {
      getIdleClockName(context);

      if (categoryCardItems == null) {
          WFLog.d(TAG, "categoryCardItems is null");
      } else {
          for (int i = 0; i < categoryCardItems.size(); i++) {
              for (int j = 0; j < categoryCardItems.get(i).mCategoryContentList.size(); j++) {
                  if (categoryCardItems.get(i).mCategoryContentList.get(j).getAppId().equalsIgnoreCase(packageName)) {

                      final List<Boolean> categoryBadgeList = getBadgefromCategoryList(
                              categoryCardItems.get(i).mCategoryContentList);
                      mCategoryCardList.set(i, new CategoryCardItem(categoryCardItems.get(i).mCategoryName,
                              categoryCardItems.get(i).mCategoryContentList, null, mIdleClockPackageName,
                              categoryBadgeList));
                      mRecyclerViewAdapter.notifyDataSetChanged();
                      return;
                  }
              }
          }
      }
  }

  /**
   * Reloads the clock setup list, then refreshes the idle marker on every card. Badges are
   * recomputed for positions 0 to 7 only, so "c9" and "dummy" keep their current badges. Finishes
   * by unblocking clicks, which also refreshes the adapter.
   */
  private void notifySetIdleClockChanged() {
      WFLog.d(TAG, "notifySetIdleClockChanged(): initClocksSetupList");
        ClockUtils.initClocksSetupList(context);
        getIdleClockName(context);
        if (!mCategoryCardList.isEmpty()) {
            for (int index = 0; index < mCategoryCardList.size(); index++) {
                CategoryCardItem data = mCategoryCardList.get(index);
                // Set IdleClock
                data.setIdleClockPackageName(mIdleClockPackageName);

                if (index < 8) {
                    // Set Badge
                    final List<Boolean> categoryBadgeList = getBadgefromCategoryList(
                            mCategoryCardList.get(index).mCategoryContentList);
                    data.setUpdateBadge(categoryBadgeList);
                }
                mCategoryCardList.set(index, data);
            }
        }
        setBlockItemClick(false);
  }

  /**
   * The parameter shadows the field. The reconciled result is written to XML, copied into the
   * cards and stored in the field.
   */
  private void notifyCategoryInfoChanged(final ArrayList<CategoryLists> categoryCardItems) {
      WFLog.d(TAG, "notifyCategoryInfoChanged()");
      getIdleClockName(context);
      final String fullPath = ClockUtils.getGMDeviceFolderFullPath(context);
      final String XML_PATH = fullPath + CATEGORY_LIST_FILE_NAME;

      ClockArrayList<ClocksSetup> mClockSetupsList = ClockUtils.getClockSetupList(context);
      // With no installed clocks nothing changes: no reconcile, no XML write, and clicks stay
      // blocked.
      if(mClockSetupsList != null && !mClockSetupsList.isEmpty()) {
          ArrayList<CategoryLists> result = com.samsung.android.hostmanager.utils.ClockUtils.CompareCategoryList(mClockSetupsList,
                  categoryCardItems);
          WFLog.d(TAG, "result size on initialization - " + result.size());
          this.categoryCardItems = result;
          try {
              com.samsung.android.hostmanager.utils.ClockUtils.writeCategoryListXML(XML_PATH, result);

          } catch (ParserConfigurationException e) {
              e.printStackTrace();
          } catch (TransformerException e) {
              e.printStackTrace();
          }

          WFLog.d(TAG, "mCategoryCardList size - " + mCategoryCardList.size());
          if (!mCategoryCardList.isEmpty()) {
              for (int index = 0; index < mCategoryCardList.size(); index++) {
                  CategoryCardItem data = mCategoryCardList.get(index);
                  data.setIdleClockPackageName(mIdleClockPackageName);
                  // Example: a result of size 6 updates cards 0 to 5, and later positions only
                  // log. Position 8 is never overwritten here, even when the result is longer.
                  if (index < 8 && index < result.size()) {
                      WFLog.d(TAG, "i : " + index + " result size : " + result.size()
                              + " CATEGORY_OTHERS_POSITION 8");

                      data.setCategoryContent(result.get(index).getCategoryContentList());
                      // Set Badge
                      final List<Boolean> categoryBadgeList = getBadgefromCategoryList(
                              result.get(index).mCategoryContentList);
                      data.setUpdateBadge(categoryBadgeList);
                  } else {
                      WFLog.d(TAG, "Index Out OF Bounds - i : " + index + " result size : " + result.size()
                              + " CATEGORY_OTHERS_POSITION 8");
                  }
                  mCategoryCardList.set(index, data);
              }
          }
          // Unblocking also calls notifyDataSetChanged, which shows the new content and badges.
          setBlockItemClick(false);
      }
  }

  /**
   * Reloads the promotion info; adds the "c9" card and its label only if it is not already
   * present.
   */
  public void isFetchFeaturedWatchFaceData() {
    appInfoPromotion = HostManagerInterface.getInstance().getWatchFaceParseInfo(null);
    fetchGearAppsForYou(appInfoPromotion);
  }

  /**
   * Dims the label strip to half opacity and blocks card clicks while disabled.
   */
  public void enableCategoryFragement(final boolean isEnable) {
    WFLog.d(TAG, "enableCategoryFragement  enable :: " + isEnable);
    if (mCategoryListContainer != null) {
      mCategoryListContainer.setAlpha(isEnable ? 1.0f : 0.5f);
    }
    setBlockItemClick(!isEnable);
  }

  public void setBlockItemClick(final boolean blockMode) {
      if (mRecyclerViewAdapter != null) {
          // The adapter is told to refresh so visible rows pick up the new clickable state.
          mRecyclerViewAdapter.setClickable(!blockMode);
          mRecyclerViewAdapter.notifyDataSetChanged();
      }
  }

    private void getIdleClockName(Context context) {
        ClocksSetup idleClock = ClockUtils.getIdleClockSetup(context);
        if (idleClock != null) {
            mIdleClockPackageName = idleClock.getPackageName();
        }
    }

    /**
     * Tells each visible card's title background to update its parallax offset. An empty list, or
     * a row without that view, throws, and the exception is printed, which ends the loop.
     */
    public void updateBackground() {
        if (mLayoutManager == null) {
            return;
        }
        try {
            int visibleFirstItem = mLayoutManager.findFirstVisibleItemPosition();
            int visibleLastItem = mLayoutManager.findLastVisibleItemPosition();
            for (int i = visibleFirstItem; i <= visibleLastItem; i++) {
                View itemView = mLayoutManager.findViewByPosition(i);
                ParallaxImageView backgroundView = itemView.findViewById(R.id.title_background);
                backgroundView.onScrollChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  /**
   * Recomputes badges for every card, including "c9" and "dummy" (an empty content list gives an
   * empty badge list). The adapter refresh is posted to the handler rather than done here.
   */
  private void notifyupdatingWatchfaceChanged() {
    WFLog.d(TAG, "notifyupdatingWatchfaceChanged()");
    if (!mCategoryCardList.isEmpty()) {
      for (int index = 0; index < mCategoryCardList.size(); index++) {
        mCategoryCardItem = mCategoryCardList.get(index);
        // Set Badge
        final List<Boolean> categoryBadgeList = getBadgefromCategoryList(mCategoryCardItem.mCategoryContentList);
        mCategoryCardItem.setUpdateBadge(categoryBadgeList);
        mCategoryCardList.set(index, mCategoryCardItem);
      }
      mClockListHandler.sendEmptyMessage(1004);
    }
  }

  /**
   * Clearing the field lets initUpdateCheckListner register a new listener later.
   */
  public void unregisterUpdateCheckListner() {
    if (mUpdateCheckListener != null) {
      AppUpdateCheckListener.getInstance().removeUpdateListener(mUpdateCheckListener);
      mUpdateCheckListener = null;
    }
  }
}
