/*
 * Holds the state of an app reorder screen: an app list fetched from the host manager and
 * filtered, with a synthetic recent-app entry at index 0, and a flat list of slots that may
 * interleave page-move buttons with linked apps. Pages are fixed-size windows over the slots,
 * converted by multiplying with itemsPerPage. initAppListData must run first to load apps, fix
 * itemsPerPage and button mode, and build slots. Drags swap slots through switchInMyAppSetups,
 * which flags the order as changed; getMyAppSetups then returns apps in slot order until
 * orderChangeSaved clears the flag.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.util.ArrayList;
import java.util.List;

public class ReorderManager {
    private static final String TAG = "Reorder:" + ReorderManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and dropped by onDestroyActivity, so the next screen starts
     * with fresh state.
     */
    private static ReorderManager mDraggableManager;

    /**
     * Static and overwritten on every getInstance call, so resource and device lookups use
     * whichever context asked last.
     */
    private static Context mContext;
    /**
     * Link ids in the slots index into this list; it is not reordered here, since slot order
     * carries the new arrangement.
     */
    private ArrayList<MyAppsSetup> mMyAppsSetups;
    private boolean orderChanged = false;

    /**
     * -1 means not loaded yet; getItemsPerPage fills it once and later calls return the cached
     * value.
     */
    private int itemsPerPage = -1;
    private int numOfPages = 1;
    /**
     * True when the stored page size was below 10; two extra slots per page are then added and
     * move buttons are placed at page edges.
     */
    public boolean isAddMoreButtonMode = false;
    private ArrayList<ReorderDataItem> mDataItems = new ArrayList<>();

    /**
     * Flat index of the slot being dragged, -1 when there is none.
     */
    private int mCurrentDragIndexAll = -1;
    public int getCurrentDragIndexAll() {
        return mCurrentDragIndexAll;
    }
    public void setCurrentDragIndexAll(int mCurrentDragIndexAll) {
        this.mCurrentDragIndexAll = mCurrentDragIndexAll;
    }
    /**
     * Needs itemsPerPage already loaded, otherwise the -1 default gives a meaningless index.
     */
    public void setCurrentDragIndexAllWithPageIndex(int pageNumber, int currentDragIndex) {
        this.mCurrentDragIndexAll = getIndexInAllFromPage(pageNumber, currentDragIndex);
    }

    public static synchronized void onDestroyActivity() {
        mDraggableManager = null;
    }

    public static synchronized ReorderManager getInstance(Context context) {
        mContext = context;
        Log.d(TAG, "mContext " + mContext);
        if (mDraggableManager == null) {
            mDraggableManager = new ReorderManager();
        }
        return mDraggableManager;
    }

    private ReorderManager() {
    }

    /**
     * For example, page 2, slot 3 with 10 per page gives 23.
     */
    public int getIndexInAllFromPage(int pageNumber, int indexInPage) {
        return pageNumber * itemsPerPage + indexInPage;
    }

    /**
     * Returns the linked app's name through its link id, or an empty string for move buttons; an
     * out-of-range position throws from the list lookup.
     */
    public String getContentDescription(int pageNumber, int indexInPage) {
        int indexAll = getIndexInAllFromPage(pageNumber, indexInPage);
        ReorderDataItem reorderItem = mDataItems.get(indexAll);
        if(reorderItem.getType() == ReorderDataItem.ReorderDataType.LINKED) {
            int index = reorderItem.getLinkId();
            return mMyAppsSetups.get(index).getName();
        }
        return "";
    }

    /**
     * @param indexInAll index in all
     * @return index in current page
     */
    public int getIndexInPageFromAll(int indexInAll) {
        // Unlike the multiplying methods, this loads itemsPerPage on demand; for example, 23 with
        // 10 per page gives 3.
        return indexInAll % getItemsPerPage();
    }

    public int getCurrentIndexInPage() {
        return getCurrentDragIndexAll() % getItemsPerPage();
    }

    /**
     * Integer division maps the drag index to its page; for example, 23 / 10 is page 2.
     */
    public boolean isCurrentDragInPage(int pageNumber){
        int indexAll = getCurrentDragIndexAll();
        int page = indexAll / getItemsPerPage();
        Log.i(TAG, "indexInAll " + indexAll + " page " + page + " pageNumber " + pageNumber);
        return page == pageNumber;
    }

    public boolean isSameItem(int pageNumber, int indexPage) {
        return getCurrentDragIndexAll() == getIndexInAllFromPage(pageNumber, indexPage);
    }

    public boolean isOrderChanged() {
        return orderChanged;
    }

    public void orderChangeSaved() {
        this.orderChanged = false;
    }

    /**
     * Moves the linked item at startIndexAll step by step towards switchItemAllIndex,
     * skipping move buttons.
     *
     * @param startIndexAll index of the dragged item in all
     * @param switchItemAllIndex target index in all
     * @return false if nothing can be switched
     */
    public synchronized boolean switchInMyAppSetups(int startIndexAll, int switchItemAllIndex) {
        // switch
        Log.i(TAG, "switch to " + switchItemAllIndex);
        // No apps, or no drag in progress, means there is nothing to switch.
        if (mMyAppsSetups == null || mMyAppsSetups.isEmpty())
            return false;

        if (startIndexAll == -1)
            return false;

        // Set before the loop, so a call whose start equals the target still marks the order
        // changed and returns true.
        orderChanged = true;
        // Direction of travel: +1 toward higher indexes, -1 toward lower.
        int diff = 1;
        if (startIndexAll > switchItemAllIndex) {
            diff = -1;
        }

        // Moves the dragged app one linked neighbour at a time, so apps in between shift by one
        // while move buttons keep their slots. For example, slots [A, B, right, left, C] with A
        // dragged from 0 to 4: A swaps with B, giving [B, A, right, left, C], then skips both
        // buttons and swaps with C, giving [B, C, right, left, A].
        while (startIndexAll != switchItemAllIndex) {
            int indexSwitch = startIndexAll + diff;
            ReorderDataItem swithced = mDataItems.get(indexSwitch);
            ReorderDataItem current = mDataItems.get(startIndexAll);

            // After each swap the dragged item sits at the new startIndexAll; a non-linked start
            // only advances without swapping.
            if (current.getType() == ReorderDataItem.ReorderDataType.LINKED) {
                while (indexSwitch != switchItemAllIndex &&
                        swithced.getType() != ReorderDataItem.ReorderDataType.LINKED) {
                    indexSwitch += diff;
                    swithced = mDataItems.get(indexSwitch);
                }
                mDataItems.set(startIndexAll, swithced);
                mDataItems.set(indexSwitch, current);
            }
            startIndexAll = indexSwitch;
        }
        return true;
    }

    private ArrayList<MyAppsSetup> getDisplayAppList(ArrayList<MyAppsSetup> myAppsList,
                                                     boolean isSupportFeatureWearable) {
        // With the hide feature, hidden entries are dropped as well; otherwise only the
        // displayable-app filter applies.
        if (isSupportFeatureWearable) {
            myAppsList = getUnHiddenMyAppList(myAppsList);
        } else {
            myAppsList = getWidgetOnlySupportMyAppList(myAppsList);
        }
        return myAppsList;
    }

    /**
     * get only available apps that shouldn't be hidden
     * Note widget included.
     */
    private ArrayList<MyAppsSetup> getUnHiddenMyAppList(ArrayList<MyAppsSetup> myAppsList) {
        Log.i(TAG, "getUnHiddenMyAppList()");
        // Applies the displayable-app filter first, then removes entries marked hidden or not
        // displayable.
        myAppsList = getWidgetOnlySupportMyAppList(myAppsList);
        ArrayList<MyAppsSetup> availableMyAppList = new ArrayList<>();
        for (MyAppsSetup myApp: myAppsList) {
            if (myApp == null)
                continue;

            if (myApp.getHideState()) {
                Log.i(TAG, myApp.getName() + " is Hidden");
            }else {
                if (!myApp.isNotDisplayable()) {
                    availableMyAppList.add(myApp);
                }
            }
        }
        return availableMyAppList;
    }

    public ReorderDataItem getReorderItemAt(int pageNum, int indexInPage) {
        return getReorderItemAt(getIndexInAllFromPage(pageNum, indexInPage));
    }

    /**
     * Returns null instead of throwing for positions outside the slot list, such as past the end
     * of the last partial page.
     */
    public ReorderDataItem getReorderItemAt(int index) {
        if(index >= 0 && index < mDataItems.size()) {
            return mDataItems.get(index);
        }
        return null;
    }


    /**
     * Both this and getDragPageIndex read the field directly, so itemsPerPage must already be
     * loaded; 23 with 10 per page gives page 2, slot 3.
     */
    public int getDragPageNum() {
        return mCurrentDragIndexAll / itemsPerPage;
    }

    public int getDragPageIndex() {
        return mCurrentDragIndexAll % itemsPerPage;
    }
    /**
     * get only allowed apps running on gear
     *
     * @param widgetAppList Note widget included.
     */
    private ArrayList<MyAppsSetup> getWidgetOnlySupportMyAppList(ArrayList<MyAppsSetup> widgetAppList) {
        Log.i(TAG, "getWidgetOnlySupportMyAppList()");
        // Null entries are skipped, and only entries whose getAppType() is false and that are
        // displayable are added; entries with getAppType() true are never added to the result.
        ArrayList<MyAppsSetup> appList = new ArrayList<>();
        for (MyAppsSetup myApp : widgetAppList) {
            if (myApp == null)
                continue;

            if (myApp.getAppType()) { // widget
                String pkgname = myApp.getPackageName();
                for (MyAppsSetup app : widgetAppList) {
                    if (app != null) {
                        if (!app.getAppType()) {
                            // match
                            if (app.getPackageName() != null && app.getPackageName().equals(pkgname)) {
                                break;
                            }
                        }
                    }
                }
            } else {
                if(!myApp.isNotDisplayable())
                    appList.add(myApp);
            }
        }
        return appList;
    }

    public synchronized Drawable getDrawableApp(Context context, int currentPage, int indexInPage) {
        Log.i(TAG, "getCurrentPage() " + currentPage);
        // Computes the flat index from the field without a bounds check, so a slot past the end
        // throws.
        int indexAll = currentPage * itemsPerPage + indexInPage;
        ReorderDataItem item = mDataItems.get(indexAll);
        return item.getDrawable(context);
    }

    public void initAppListData() {
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        // The "support.hide.apps" feature decides whether hidden apps are filtered out.
        boolean isSupportFeatureWearable = Utilities.isSupportFeatureWearable(deviceId,
                "support.hide.apps");
        mMyAppsSetups = HostManagerInterface.getInstance().getMyAppsSetup(deviceId);
        if (mMyAppsSetups != null) {
            mMyAppsSetups = getDisplayAppList(mMyAppsSetups, isSupportFeatureWearable);
        }
        // Cleared before the emptiness check, so an empty or failed fetch leaves no stale slots.
        mDataItems.clear();
        if (mMyAppsSetups == null || mMyAppsSetups.isEmpty()) {
            Log.i(TAG, "mMyAppsSetups isEmpty");
        }else {
            // The synthetic entry goes to index 0, so it gets link id 0 and the first slot;
            // initReorderDataItems recognises it by the name "Recent app" to give it a local icon.
            MyAppsSetup recentApp = new MyAppsSetup();
            recentApp.setName("Recent app");
            recentApp.setPackageName("recent_app");
            recentApp.setClassName("recent_app");
            mMyAppsSetups.add(0, recentApp);
            Log.i(TAG, "size " + mMyAppsSetups.size());
            // The order matters: page size and button mode must be known before slots are built,
            // and the page count needs the built slots.
            getItemsPerPage();
            initReorderDataItems();
            getNumOfPages();
        }
    }

    public List<MyAppsSetup> getMyAppSetups() {
        // Until a drag happens the live list is returned, including the recent-app entry; null
        // becomes a new empty list.
        if(!orderChanged) {
            return mMyAppsSetups == null ? new ArrayList<>() : mMyAppsSetups;
        }else {
            // After a drag, apps are rebuilt in slot order and move buttons are skipped.
            List<MyAppsSetup> sortedAppSetups = new ArrayList<>();
            for(ReorderDataItem item : mDataItems) {
                if(item.getType() == ReorderDataItem.ReorderDataType.LINKED) {
                    int linkedIndex = item.getLinkId();
                    sortedAppSetups.add(mMyAppsSetups.get(linkedIndex));
                }
            }
            return sortedAppSetups;
        }
    }

    /**
     * Returns the live list, so changes made by a caller act on the manager directly.
     */
    public ArrayList<ReorderDataItem> getmDataItems() {
        return mDataItems;
    }

    public int getSize() {
        return mDataItems.size();
    }


    /**
     * get the number of Items per page
     *
     * @return the stored value, 8 if it cannot be parsed, plus 2 if below 10
     */
    public int getItemsPerPage() {
        // Cached after the first call, so the preference is read only once per instance.
        if(itemsPerPage != -1) return itemsPerPage;

        String maxItemCount = HostManagerInterface.getInstance().getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                        "bnr_hm_shared_preference",
                        "itemsPerPage");
        Log.i(TAG, "itemsPerPage  = " + maxItemCount);
        // Falls back to 8 when the stored value is missing or not a number, since Integer.parseInt
        // throws NumberFormatException for both.
        int iMaxItemCount = 8;
        try {
            iMaxItemCount = Integer.parseInt(maxItemCount);
        } catch (NumberFormatException e) {
            System.out.println("NumberFormatException: " + e.getMessage());
        }

        itemsPerPage = iMaxItemCount;
        Log.i(TAG, "itemsPerPage  = " + itemsPerPage);
        // Values below 10 get two extra slots for move buttons: stored 8 gives 10 with buttons,
        // stored 12 stays 12 without, and an unparsable value gives 10 with buttons.
        if(itemsPerPage < 10) {
            itemsPerPage += 2; // more 2 row
            isAddMoreButtonMode = true;
        }else {
            isAddMoreButtonMode = false;
        }
        return itemsPerPage;
    }

    public int getNumOfPages() {
        // Ceiling division for a non-empty list: 23 slots at 10 per page gives 3 pages. An empty
        // list still yields 1 page, because -1 / 10 truncates to 0. This reads the field, so
        // itemsPerPage must be loaded.
        numOfPages = (mDataItems.size() - 1) / itemsPerPage + 1;
        return numOfPages;
    }

    public void initReorderDataItems() {
        mDataItems.clear();
        // The same two button instances are reused at every page edge.
        ReorderDataItem itemMoveLeft = ReorderDataItem.getMoveLeft();
        ReorderDataItem itemMoveRight = ReorderDataItem.getMoveRight();
        // Must run after getItemsPerPage, since it reads itemsPerPage and isAddMoreButtonMode.
        int executeTimes = mMyAppsSetups.size();
        for(int i=0; i < executeTimes; i++) {
            // 8 items - left / 7 items - right
            if(isAddMoreButtonMode && mDataItems.size() % itemsPerPage == 0 && i > 0) {
                // Added whenever the previous page has just filled, so every page after the first
                // starts with a left button; the first app never gets one because i > 0 is
                // required.
                mDataItems.add(itemMoveLeft);
            }

            ReorderDataItem btnItem = ReorderDataItem.getLinkedWith(i);
            Log.i(TAG, "myAppsSetup " + mMyAppsSetups.get(i).getName());
            String appImage = mMyAppsSetups.get(i).getImageName();
            byte[] byteArray = HostManagerInterface.getInstance()
                    .getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext),
                            appImage);
            Drawable drawable = null;
            // The recent entry uses a local icon. Apps with image bytes are decoded and their
            // bytes also saved through copyAppImageFile; any other app gets a default icon.
            if ("Recent app".equals(mMyAppsSetups.get(i).getName())) {
                drawable = mContext.getResources().getDrawable(R.drawable.recent);
            } else if (byteArray != null) {
                HostManagerUtils.copyAppImageFile(mContext, appImage, byteArray);
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.galaxy_wearable);
            }
            btnItem.setDrawable(drawable);
            mDataItems.add(btnItem);

            // 7 items
            if(isAddMoreButtonMode && (mDataItems.size() + 1) % itemsPerPage == 0
                    && i != executeTimes - 1) {
                // Fills a page's last slot when this app landed just before it, unless it is the
                // final app. With 10 per page, the first page holds 9 apps then right, middle
                // pages hold left, 8 apps and right, and the final page holds left plus the
                // remaining apps.
                mDataItems.add(itemMoveRight);
            }
        }
    }
}
