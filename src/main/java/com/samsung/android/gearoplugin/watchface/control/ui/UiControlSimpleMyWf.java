/*
 * Drives the "my watch faces" list screen: it connects a MyWfListFragment and a MyWfListAdapter to
 * the watch-face order list and idle face held by the WFModelManager singleton. setUI stores the
 * fragment, gives it the list listener and registers four model event handlers. setDataModel reads
 * the data from the model and either creates the adapter or updates the existing one. Model events
 * and list clicks lead back to setDataModel, updateIdleWatchFace or a single-row refresh. The
 * fields mFragment, mWFMyWatchFaceListAdapter and mClockOrderList are shared by all of these
 * paths. unSetUI drops the fragment and adapter and unregisters the handlers, so later callbacks
 * that check for null do nothing.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.eventhandler.NewWatchFaceListEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.UpdateDetailSettingEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceListDataEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.WfListMainFragment;
import com.samsung.android.gearoplugin.watchface.view.mywflist.MyWfListAdapter;
import com.samsung.android.gearoplugin.watchface.view.mywflist.MyWfListFragment;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class UiControlSimpleMyWf extends UiControlMyWfBase {
    /**
     * Also passed to the base constructor along with the context.
     */
    private static final String TAG = "UiControlSimpleMyWf";
    /**
     * May be null; every use below checks for null first.
     */
    private final OnRequestToMainControlListener mRequestListener;
    /**
     * Created lazily by setDataModel and set to null by unSetUI and refreshUi; most methods skip
     * their work while it is null.
     */
    private MyWfListAdapter mWFMyWatchFaceListAdapter = null;
    /**
     * Holds the last value given to onUPSModeChanged, which is also the only place that reads it.
     */
    private boolean mConnectionStastus;
    private MyWfListFragment mFragment;
    /**
     * The order list last applied by setDataModel; notifySpecificItemChanged looks up row
     * positions in it, and a null or empty value makes that method rebuild the whole list instead.
     */
    private ArrayList<ClocksOrderSetup> mClockOrderList;
    /**
     * Each handler field is non-null only while its handler is registered with the model;
     * registerEventListeners and unRegisterListener rely on this.
     */
    private UpdateDetailSettingEventHandler mUpdateDetailSettingEventHandler;
    private NewWatchFaceListEventHandler mNewWatchFaceListEventHandler;
    private WatchFaceListDataEventHandler mWatchFaceListDataEventHandler;
    private WatchFaceEventHandler mWatchFaceEventHandler;
    private final Handler mBlockItemHandler = new Handler();
    /**
     * Set by setCustomOrderSettingFromGM and used once by the next onUpdateReorderFromWearable,
     * which makes the list expandable again and then clears it.
     */
    private boolean isSettedByGM = false;
    /**
     * Holds the delayed runnable that re-enables the preview edit button after a click, so a
     * wearable reply can cancel it.
     */
    private final Handler blockEditButtonClickHandler = new Handler();
    /**
     * Given to the fragment in setUI; this is how the fragment calls back into the controller.
     */
    MyWfListFragment.MyWatchFaceListListener myWatchFaceListListener = new MyWfListFragment.MyWatchFaceListListener() {
        @Override
        public void onRequestToUpdateDataModel() {
            WFLog.i(TAG, "onRequestToUpdateDataModel");
            // The sort setting is reloaded first so that the rebuild, which reads getSortByRecent,
            // uses the current value.
            if (mFragment != null) {
                mFragment.loadSortBySettings(getDeviceID());
            }
            // Passing null makes setDataModel read both the order list and the idle face from the
            // model.
            setDataModel(null);
        }

        @Override
        public void onRequesToSetPreviewVisibility(int visibility) {
        }

        @Override
        public void onRequestToMoveWatchFaces() {
            WFLog.i(TAG,"onRequestToMoveWatchFaces");
            WFLog.d(TAG, "startSecondLvlFragment ClockFragment.class");
            Navigator.startSecondLvlFragment(mFragment.getContext(),
                    WfListMainFragment.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            // FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities above an
                            // existing instance of the target activity in the task, instead of
                            // stacking a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    });
        }

        @Override
        public void onAnimateToLeft(int position) {
        }

        @Override
        public void onAnimateToRight(int position) {
        }

        @Override
        public void onRequestToNotifyAdapter() {
            WFLog.i(TAG, "onRequestToNotifyAdapter");
            if (null != mWFMyWatchFaceListAdapter) {
                mWFMyWatchFaceListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void unSetUI() {
            // Both references are dropped and the handlers are unregistered, so no further model
            // events reach a detached fragment.
            WFLog.dw(TAG, "unSetUI called ");
            if (null != mWFMyWatchFaceListAdapter) {
                mWFMyWatchFaceListAdapter = null;
            }
            mFragment = null;
            unRegisterListener();
        }
    };
    protected MyWfListAdapter.onItemClick mOnListItemClickListener = new MyWfListAdapter.onItemClick() {
        @Override
        public void onClick(String watchface) {
            WFLog.d(TAG, "mOnListItemClickListener onClicked!! " + watchface);

            // Null or empty names are ignored.
            if (!TextUtils.isEmpty(watchface)) {
                // If the watch-face tab cannot be enabled, the click is only logged and nothing is
                // sent.
                if (!WatchfaceUtils.canWFTabBeEnabled(getContext())) {
                    WFLog.d(TAG, "Gear is not connected");
                } else {
                    // The animation check returns before any state changes, so the edit button is
                    // never left disabled by an ignored click.
                    if (mFragment != null && mFragment.isAnimationPlaying()) {
                        WFLog.i(TAG, "is animation playing");
                        return;
                    }

                    if (mRequestListener != null) {
                        // The preview edit button stays disabled while the idle change is pending;
                        // it is re-enabled by the wearable reply or by the 3-second fallback
                        // below.
                        mRequestListener.setPreviewEditButtonEnable(false);
                    }

                    // The watch is updated first, then the local list, which reorders when sorted
                    // by recent, and then the main control is told about the new idle face.
                    setIdleWatchFaceToGear(watchface);
                    updateIdleWatchFace(watchface);
                    if (mRequestListener != null) {
                        mRequestListener.onIdleWatchFaceChanged(watchface);
                    }
                    AppRatingSettings.addCount(getContext(), 1, true);
                    // Re-enable the preview edit button after a short delay
                    blockEditButtonClickHandler.postDelayed(new Runnable() {
                        // Runs 3000 ms after the click unless onSetIdleResFromWearable has already
                        // removed it and re-enabled the button.
                        public void run() {
                            if (mRequestListener != null) {
                                mRequestListener.setPreviewEditButtonEnable(true);
                            }
                        }
                    }, 3000L);
                }
            }
        }
    };

    /**
     * requestListener may be null; the click and event paths then skip every main-control
     * callback.
     */
    public UiControlSimpleMyWf(Context context, OnRequestToMainControlListener requestListener) {
        super(context, TAG);
        WFLog.i(TAG, "UiControlSimpleMyWf");
        mRequestListener = requestListener;
    }

    /**
     * Each handler is created and registered only if its field is null, so repeated setUI calls
     * register each handler once until unRegisterListener clears them.
     */
    protected void registerEventListeners() {
        if (mUpdateDetailSettingEventHandler == null) {
            mUpdateDetailSettingEventHandler = new UpdateDetailSettingEventHandler();
            WFModelManager.getInstance().registListener(mUpdateDetailSettingEventHandler, new UpdateDetailSettingEventHandler.UpdateDetailSettingEventListener() {
                @Override
                public void onDetailSettingChangeChanged(String packageName) {
                    WFLog.d(TAG, "onDetailSettingChangeChanged");
                    // Clearing the cached list sends notifySpecificItemChanged into its rebuild
                    // branch. The order list is reloaded through setDataModel(null) and the whole
                    // list is redrawn instead of one row.
                    mClockOrderList = null;
                    notifySpecificItemChanged(packageName);
                }

                @Override
                public void onEnteredCustomizeScreenfromWatch() {
                }
            });
        }

        if(mNewWatchFaceListEventHandler == null) {
            mNewWatchFaceListEventHandler = new NewWatchFaceListEventHandler();
            WFModelManager.getInstance().registListener(mNewWatchFaceListEventHandler, new NewWatchFaceListEventHandler.NewWatchFaceListEventListener() {
                @Override
                public void onListChanged(String packageName) {
                    WFLog.d(TAG, "onListChanged " + packageName);
                    // Uses the same single-row refresh as an icon change.
                    notifyNewWatchFacesChanged(packageName);
                }
            });
        }

        if (mWatchFaceEventHandler == null) {
            mWatchFaceEventHandler = new WatchFaceEventHandler();
            WFModelManager.getInstance().registListener(mWatchFaceEventHandler, new WatchFaceEventHandler.WatchfaceUpdateEventListener() {
                @Override
                public void onWatchFaceUpdated() {
                    WFLog.i(TAG, "onWatchFaceUpdated " + mFragment);

                    if (null != mFragment) {
                        // Names are refreshed from the model only when the fragment reports an
                        // expandable list; otherwise the event is only logged.
                        if (mWFMyWatchFaceListAdapter != null && mFragment.isExpandable()) {
                            mWFMyWatchFaceListAdapter.updateWatchfaceName(
                                    WFModelManager.getInstance().getWatchFaceListWithUpdateInfo());
                        } else {
                            WFLog.d(TAG, "onWatchFaceUpdated not working  " + mFragment.isExpandable());
                        }
                    }
                }

                @Override
                public void onWatchFaceOrderUpdated() {
                    WFLog.i(TAG, "onWatchFaceOrderUpdated ");
                }

                @Override
                public void onIdleWatchFaceUpdated(String watchface) {
                    WFLog.i(TAG, "onIdleWatchFaceUpdated " + watchface);
                    updateIdleWatchFace(watchface);
                }

                @Override
                public void onUpdateIconFromWearable(String watchface) {
                    WFLog.i(TAG, "onUpdateIconFromWearable - " + watchface);
                    if (mWFMyWatchFaceListAdapter != null)
                        notifySpecificItemChanged(watchface);
                }

                @Override
                public void onUpdateReorderFromWearable() {
                    WFLog.i(TAG, "onUpdateReorderFromWearable");
                    // A reorder made on the watch triggers a full reload from the model.
                    setDataModel(null);
                    if (isSettedByGM) {
                        mFragment.setExpandableListView(true);
                        isSettedByGM = false;
                    }
                }

                @Override
                public void onSetIdleFromWearable() {
                    WFLog.i(TAG, "onSetIdleFromWearable");
                    // The idle face is read again from the model rather than taken from the event.
                    ClocksSetup idleInfo = WFModelManager.getInstance().getIdleWatchFace();
                    if (idleInfo != null) {
                        updateIdleWatchFace(idleInfo.getPackageName());
                    }
                }

                @Override
                public void onSetIdleResFromWearable() {
                    WFLog.i(TAG, "onSetIdleResFromWearable");
                    if (blockEditButtonClickHandler != null) {
                        // Cancels the pending 3-second fallback, because the wearable has answered
                        // and the button can be re-enabled now.
                        blockEditButtonClickHandler.removeCallbacksAndMessages(null);
                    }
                    if (mRequestListener != null) {
                        mRequestListener.setPreviewEditButtonEnable(true);
                    }
                }

                @Override
                public void onReorderTypeReqFromWearable() {
                    WFLog.i(TAG, "onReorderTypeReqFromWearable");
                }

                @Override
                public void onReorderTypeSyncInitSettingResFromWearable() {
                    WFLog.i(TAG, "onReorderTypeSyncInitSettingResFromWearable");
                }

                @Override
                public void onEnteredDetailSettingFromWearable() {
                }
            });
        }

        if (mWatchFaceListDataEventHandler == null) {
            mWatchFaceListDataEventHandler = new WatchFaceListDataEventHandler();
            WFModelManager.getInstance().registListener(mWatchFaceListDataEventHandler, new WatchFaceListDataEventHandler.WatchfaceUpdateEventListener() {
                @Override
                public void onWatchFaceListUpdated(ArrayList<ClocksSetup> watchFaceList) {
                    WFLog.i(TAG, "onWatchFaceListUpdated " + watchFaceList);
                }

                @Override
                public void onWatchFaceOrderListUpdated(ArrayList<ClocksOrderSetup> orderList) {
                    WFLog.i(TAG, "onWatchFaceOrderListUpdated " + orderList);
                    // The orderList argument is not used; setDataModel(null) reads the order list
                    // from the model again.
                    setDataModel(null);
                }
            });
        }
    }

    /**
     * Returns null before setUI with a fragment and after unSetUI.
     */
    public MyWfListFragment getFragment() {
        return mFragment;
    }

    @Override
    protected void onConnectionChanged(boolean isConnected) {
        super.onConnectionChanged(isConnected);
        WFLog.i(TAG, "onConnectionChanged " + isConnected);
        // The flag passed on comes from canWFTabBeEnabled, not from the raw isConnected value, so
        // list clickability follows whether the tab can be enabled.
        onUPSModeChanged(WatchfaceUtils.canWFTabBeEnabled(getContext()));
    }

    /**
     * The parameter decides whether list items accept clicks. It is recorded, applied to the
     * adapter with a full redraw, and passed to the fragment's visible state.
     */
    public void onUPSModeChanged(boolean isConnected) {
        mConnectionStastus = isConnected;
        if (mWFMyWatchFaceListAdapter != null) {
            mWFMyWatchFaceListAdapter.setClickable(isConnected);
            mWFMyWatchFaceListAdapter.notifyDataSetChanged();
        }

        if (mFragment != null) {
            mFragment.enableVisibleState(mConnectionStastus);
        }
    }

    public void updateIdleWatchFace(String watchface) {
        WFLog.i(TAG, "updateIdleWatchFace " + watchface);
        // Does nothing until an adapter exists. setDataModel(watchface, null) reloads the order
        // list from the model with the given idle face, then the idle face is applied again with
        // the sort mode. When sorted by recent, the list animates to position 0, where the new
        // idle face goes.
        if (null != mWFMyWatchFaceListAdapter) {
            setDataModel(watchface, null);
            mWFMyWatchFaceListAdapter.setIdleWatchFace(watchface, mFragment.getSortByRecent());
            if (mFragment.getSortByRecent()) {
                mFragment.animateRecent(0);
            }
        }
    }

    /**
     * Makes the list unclickable; it becomes clickable again at the next onUPSModeChanged, which
     * every successful setDataModel call ends with.
     */
    public void onWaitUntilHiddenWatchRecover(String watchface) {
        WFLog.i(TAG, "onWaitUntilHiddenWatchRecover " + watchface);
        if (mWFMyWatchFaceListAdapter != null) {
            mWFMyWatchFaceListAdapter.setClickable(false);
        }
    }


    @Override
    public void setUI(BaseFragment fragment) {
        WFLog.i(TAG, "setUI");
        if (fragment != null) {
            // The fragment must be a MyWfListFragment, or the cast throws. Its sort setting is
            // loaded before the listener is attached. Event handlers are registered even when
            // fragment is null.
            mFragment = (MyWfListFragment) fragment;
            mFragment.loadSortBySettings(getDeviceID());
            mFragment.setListener(myWatchFaceListListener);
        }
        registerEventListeners();
    }

    public void updateCustomisedIcon(String watchface) {
        // A customised icon only needs its own row redrawn.
        notifySpecificItemChanged(watchface);
    }


    public void setDataModel(String idleWF, ArrayList<ClocksOrderSetup> orderList) {
        WFLog.dw(TAG, "setDataModel watchface " + idleWF + " , " + orderList);
        // Requires a fragment; until setUI provides one, nothing is built.
        if (mFragment == null) {
            WFLog.e(TAG, "setDataModel :: fragment is null");
            return;
        }

        // Only a model-supplied list is rejected when empty. A non-null empty list passed by the
        // caller is accepted as it is.
        if (null == orderList) {
            orderList = WFModelManager.getInstance().getWatchFaceOrderList();

            if (null != orderList) {
                if (orderList.size() == 0) {
                    WFLog.e(TAG, "updateWatchFaceList clock order list is null");
                    return;
                }
            } else {
                WFLog.e(TAG, "updateWatchFaceList clock order list is null");
                return;
            }
        }

        mClockOrderList = orderList;


        // If the model has no idle face either, idleWF stays null and is passed on as null.
        if (null == idleWF) {
            ClocksSetup idleInfo = WFModelManager.getInstance().getIdleWatchFace();
            if (idleInfo != null) {
                idleWF = idleInfo.getPackageName();
            }
        }

        // The adapter is created once, given the click listener and attached to the fragment.
        // Later calls only swap in the new list and idle face. Example: with a model list of five
        // entries and idle face "A", the first call builds an adapter over those five with "A"
        // idle.
        if (null == mWFMyWatchFaceListAdapter) {
            WFLog.dw(TAG, "setDataModel :: mWFMyWatchFaceListAdapter is null, create new adapter");
            mWFMyWatchFaceListAdapter = createListAdapter(getContext(), idleWF, mClockOrderList);
            mWFMyWatchFaceListAdapter.setItemClick(mOnListItemClickListener);

            mFragment.setListAdapter(mWFMyWatchFaceListAdapter);
        } else {
            //update data list with data
            mWFMyWatchFaceListAdapter.updateData(mClockOrderList);
            mWFMyWatchFaceListAdapter.setIdleWatchFace(idleWF, mFragment.getSortByRecent());
        }

        mFragment.watchlistUpdated();
        // Re-applies connection-based clickability to the adapter, including one that was just
        // created.
        onUPSModeChanged(WatchfaceUtils.canWFTabBeEnabled(getContext()));
    }

    /**
     * Keeps the current idle face from the model; a null list means the list is reloaded from the
     * model too.
     */
    public void setDataModel(ArrayList<ClocksOrderSetup> list) {
        WFLog.i(TAG, "setDataModel " + list);
        setDataModel(null, list);
    }


    /**
     * Overridable hook. The list must be non-null because its size is logged; setDataModel never
     * passes null.
     */
    protected MyWfListAdapter createListAdapter(Context context, String idleName, ArrayList<ClocksOrderSetup> list) {
        WFLog.dw(TAG, "createListAdapter() idle : " + idleName + " / List : " + list.size());
        MyWfListAdapter listAdapter = new MyWfListAdapter(context, idleName, list);
        return listAdapter;
    }

    @Override
    protected void refreshUi() {
        WFLog.i(TAG, "refreshUi");

        if (mWFMyWatchFaceListAdapter != null) {
            // The old adapter is destroyed and dropped so that setDataModel takes its creation
            // branch and attaches a fresh adapter. Without a fragment, the adapter stays null.
            mWFMyWatchFaceListAdapter.destroy();
            mWFMyWatchFaceListAdapter = null;
        }

        setDataModel(null);
    }

    public void handleEditClockEvent(boolean isStartEditClock) {
        if (mFragment != null) {
            // The list is disabled while a clock is being edited and enabled again when editing
            // ends.
            mFragment.setEnableRecyclerView(!isStartEditClock);
        }
    }

    public void setCustomOrderSettingFromGM() {
        isSettedByGM = true;
    }

    /**
     * Fields are reset to null so that the next registerEventListeners call registers fresh
     * handlers.
     */
    protected void unRegisterListener() {
        if (mWatchFaceEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWatchFaceEventHandler);
            mWatchFaceEventHandler = null;
        }

        if (mUpdateDetailSettingEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mUpdateDetailSettingEventHandler);
            mUpdateDetailSettingEventHandler = null;
        }

        if (mWatchFaceListDataEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWatchFaceListDataEventHandler);
            mWatchFaceListDataEventHandler = null;
        }

        if(mNewWatchFaceListEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mNewWatchFaceListEventHandler);
            mNewWatchFaceListEventHandler = null;
        }
    }

    /**
     * The row position is the index of the first cached order entry whose package name equals
     * watchface. Example: for cached [A, B, C], "B" redraws position 1, and an unknown name
     * redraws nothing. With no cached list, the list is rebuilt from the model and fully redrawn.
     */
    private void notifySpecificItemChanged(String watchface) {
        WFLog.i(TAG, "notifyItemChanged() : " + watchface);
        if(mWFMyWatchFaceListAdapter != null && mFragment != null) {
            if(mClockOrderList != null && mClockOrderList.size() > 0) {
                ClocksOrderSetup item = null;
                for(ClocksOrderSetup order : mClockOrderList) {
                    if(order.getPackageName().equals(watchface)) {
                        item = order;
                        break;
                    }
                }

                if(item != null) {
                    mWFMyWatchFaceListAdapter.notifyItemChanged(mClockOrderList.indexOf(item));
                }
            } else {
                setDataModel(null);
                mWFMyWatchFaceListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * New-list events are handled the same way as a single row change.
     */
    private void notifyNewWatchFacesChanged(String watchface) {
        WFLog.i(TAG, "notifyNewWatchFacesChanged() : " + watchface);
        notifySpecificItemChanged(watchface);
    }


    /**
     * Implemented by the owner of this controller; this class itself calls
     * setPreviewEditButtonEnable and onIdleWatchFaceChanged.
     */
    public interface OnRequestToMainControlListener {
        void setPreviewEditButtonEnable(boolean isEnable);
        void onRequestUpdatePreview(String watchface);
        void onIdleWatchFaceChanged(String watchface);
        void onBlockInput(boolean isBlock);
    }
}
