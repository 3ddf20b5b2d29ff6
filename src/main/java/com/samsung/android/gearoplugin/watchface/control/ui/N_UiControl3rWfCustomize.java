/*
 * Drives the customization screen of a third-party watch face on the watch. setUI binds the menu
 * fragment and calls setListener, which resolves the package name, sends a stylize-begin request
 * and registers a stylize event handler. When the watch reports stylize items, loadData fetches
 * the setting selections and builds the pager adapter and tabs. Each item pick is marked in
 * progress and sent to the watch, and the preview reply commits it. The save and cancel buttons,
 * or else the fragment's destruction, send the stylize-end notice before the listeners are torn
 * down.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFace3rdStylizeItemEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.customize.Wf3rCustomizePagerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.Wf3rcustomizeMenuFragment;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.watchface.ThirdWatchfaceCustomSelectionInfo;
import com.samsung.android.hostmanager.watchface.ThirdWatchfaceCustomSettingInfoData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class N_UiControl3rWfCustomize extends UiControlBase {
    private static final String TAG =  N_UiControl3rWfCustomize.class.getSimpleName() ;
    private Wf3rcustomizeMenuFragment mFragment;
    protected View mSaveButton;
    protected View mCancelButton;
    private Wf3rCustomizePagerAdapter mWf3rCustomizePagerAdapter;
    /**
     * Position and item of the last pick sent to the watch, kept so onStylizePreviewReceived can
     * commit it; -1 means nothing has been picked since the data was loaded.
     */
    private int lastSelectPosition = -1;
    private int lastSelectItem = -1;
    /**
     * Set by either button so that onDestroy does not send a second stylize-end notice after the
     * buttons already sent one.
     */
    private boolean isFinishedBySaveCancelButton = false;
    private ThirdWatchfaceCustomSettingInfoData mSettingData;
    private Wf3rCustomizePagerAdapter.Wf3rCustomizePagerAdapterEventListener mWf3rCustomizePagerAdapterEventListener;
    private WatchFace3rdStylizeItemEventHandler mWatchFace3rdStylizeItemEventHandler;
    private String mPackageName;

    /**
     * Wfcustomize menu fragment event listener.
     */
    private Wf3rcustomizeMenuFragment.Wf3rcustomizeMenuEventListener mWf3rcustomizeMenuEventListener = new Wf3rcustomizeMenuFragment.Wf3rcustomizeMenuEventListener() {
        @Override
        public void onRequestToUpdateDataModel() {
            WFLog.i(TAG, "onRequestToUpdateDataModel");
        }

        @Override
        public void onResume() {

        }

        @Override
        public void onDestroy() {
            // A screen closed any other way, e.g. by back navigation, is reported as not saved
            // (false).
            if (!isFinishedBySaveCancelButton) {
                WFModelManager.getInstance().sendStylizeEndInfoForModify(mPackageName, false);
            }
            // Unregistering here is what releases the handler registered in setListener, so later
            // stylize events no longer reach this object.
            unregisterEventListener();
        }
    };

    public N_UiControl3rWfCustomize(Context context) {
        super(context,TAG);
    }

    public N_UiControl3rWfCustomize(Context context,String packagename) {
        super(context,TAG);
        mPackageName = packagename;
    }

    @Override
    public void setUI(BaseFragment fragment) {
        WFLog.i(TAG, "setUI");
        // The cast requires a Wf3rcustomizeMenuFragment; any other BaseFragment throws
        // ClassCastException here.
        mFragment = ((Wf3rcustomizeMenuFragment) fragment);
        setListener();
    }

    /**
     * A null button is skipped. The click handlers call mFragment, so setUI must already have run
     * before a click arrives.
     */
    public void setParentSubUI(View saveButton, View cancelButton) {
        WFLog.i(TAG, "setParentSubUI");
        mSaveButton = saveButton;
        if (mSaveButton != null) {
            mSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WFLog.i(TAG, "saveButton onclicked");
                    isFinishedBySaveCancelButton = true;
                    mFragment.onSaveButtonClick();
                    // The save path sends true; the cancel path below sends false with the same
                    // package name.
                    WFModelManager.getInstance().sendStylizeEndInfoForModify(mPackageName, true);
                }
            });
        }
        mCancelButton = cancelButton;
        if (mCancelButton != null) {
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WFLog.i(TAG, "cancelButton onclicked");
                    isFinishedBySaveCancelButton = true;
                    mFragment.onCustomizeCancelEvent();
                    WFModelManager.getInstance().sendStylizeEndInfoForModify(mPackageName, false);
                }
            });
        }
    }

    protected void setListener() {
        WFLog.i(TAG, "setListener");
        // With no package given at construction, the idle watch face supplies it. If there is
        // none, the method returns before the begin request and handler registration, so no data
        // is ever loaded.
        if (mPackageName==null) {
            ClocksSetup currentClocksSetup = WFModelManager.getInstance().getIdleWatchFace();
            if (currentClocksSetup == null) {
                WFLog.e(TAG, "setListener idle is null !!!");
                return;
            }
            mPackageName=currentClocksSetup.getPackageName();
        }
        WFModelManager.getInstance().sendStylizeBeginReq(mPackageName);

        if (null != mFragment) {
            mFragment.setListener(mWf3rcustomizeMenuEventListener);
        }

        // The adapter listener is created before the stylize handler is registered. loadData,
        // which passes this listener into the adapter, only runs from that handler, so the
        // listener already exists when the adapter is built.
        mWf3rCustomizePagerAdapterEventListener = new Wf3rCustomizePagerAdapter.Wf3rCustomizePagerAdapterEventListener() {
            @Override
            public void onCustomItemSelected(int position, int item) {
                WFLog.d(TAG, "onCustomItemSelected - position : " + position + "     item : " + item);
                // A pick is acted on only for a known position whose current selection differs.
                // For example, with 3 selections, position 2 set to index 1 and item 4 chosen, the
                // pick is recorded, marked in progress and sent. Re-choosing index 1 is ignored.
                if (mSettingData != null && mSettingData.getSelections() != null
                        && mSettingData.getSelections().size() > position
                        && mSettingData.getSelections().get(position).getSelectedIndex() != item) {
                    lastSelectPosition = position;
                    lastSelectItem = item;
                    // The progress index shows the pending choice until the watch's preview reply
                    // arrives and onStylizePreviewReceived turns it into the selected index.
                    mSettingData.getSelections().get(position).setOnProgressUpdateIndex(item);
                    mWf3rCustomizePagerAdapter.notifyDataSetChanged();
                    WFModelManager.getInstance().sendStylizeInfoForModify(position, item);
                }
            }
        };

        // The handler is registered at most once per listener life. unregisterEventListener sets
        // it back to null, which allows a later setListener to register again.
        if (mWatchFace3rdStylizeItemEventHandler == null) {
            mWatchFace3rdStylizeItemEventHandler = new WatchFace3rdStylizeItemEventHandler();
            WFModelManager.getInstance().registListener(mWatchFace3rdStylizeItemEventHandler,
                   new WatchFace3rdStylizeItemEventHandler.WatchFace3rdStylizeItemEventListener() {
                       @Override
                       public void onStylizeItemReceived(String packagename) {
                           WFLog.i(TAG, "!!!! 3rd Watchface customize !!!!!");
                           WFLog.i(TAG, "onStylizeItemReceived packageName : " + packagename);
                           // Data is loaded only while no adapter exists, so repeated item events
                           // after the first successful load do not rebuild the pager.
                           if (mWf3rCustomizePagerAdapter == null) {
                               lastSelectPosition = -1;
                               lastSelectItem = -1;
                               loadData();
                           }
                       }

                       @Override
                       public void onStylizePreviewReceived() {
                           WFLog.i(TAG, "onStylizePreviewReceived");
                           // Commits the last sent pick: the recorded item becomes the selected
                           // index, and the progress marker is cleared to -1.
                           if (mSettingData != null && mSettingData.getSelections() != null
                                   && mSettingData.getSelections().size() > lastSelectPosition) {
                               mSettingData.getSelections().get(lastSelectPosition).setSelectedIndex(lastSelectItem);
                               mSettingData.getSelections().get(lastSelectPosition).setOnProgressUpdateIndex(-1);
                               mWf3rCustomizePagerAdapter.notifyDataSetChanged();
                           }
                       }
                });
        }
    }

    private void unregisterEventListener(){
        WFLog.i(TAG, "unregisterEventListener");

        if (mWatchFace3rdStylizeItemEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWatchFace3rdStylizeItemEventHandler);
        }
        mWf3rCustomizePagerAdapterEventListener = null;
        mWatchFace3rdStylizeItemEventHandler = null;
        if(mFragment!=null){
            mFragment.setListener(null);
        }

        // Dropping the data and adapter means a later stylize item event would run loadData from
        // scratch.
        mSettingData = null;
        mWf3rCustomizePagerAdapter = null;
    }

    private void loadData() {
        WFLog.i(TAG, "loadData");
        if (mFragment == null) return;

        // Uses the same idle watch face fallback as setListener; here a missing idle face just
        // leaves mPackageName null for the fetch.
        if (mPackageName==null) {
            ClocksSetup currentClocksSetup = WFModelManager.getInstance().getIdleWatchFace();
            if (currentClocksSetup != null) {
                mPackageName=currentClocksSetup.getPackageName();
            }
        }
        mSettingData = WFModelManager.getInstance().get3rdWatchfaceSettingItems(mPackageName);

        // On a null or empty result the method returns before loadingDataFinished, so the fragment
        // is not told that loading ended.
        if (mSettingData == null || mSettingData.getSelections().isEmpty()) {
            WFLog.e(TAG, "mSettingData is null or empty !!!");
            return;
        }

        if (mWf3rCustomizePagerAdapter == null) {
            // The first load builds the adapter from the fragment's activity, so the fragment must
            // be attached at this point.
            mWf3rCustomizePagerAdapter = new Wf3rCustomizePagerAdapter(mFragment.getActivity().getSupportFragmentManager(), getContext(), mSettingData,mWf3rCustomizePagerAdapterEventListener);
            // The number of tabs equals the number of selections; e.g. 3 selections give 3 tabs
            // styled by mTabSelectedListener.
            mFragment.setPagerAdapter(mWf3rCustomizePagerAdapter,mTabSelectedListener,mSettingData.getSelections().size());
            mWf3rCustomizePagerAdapter.notifyDataSetChanged();
        } else {
            mWf3rCustomizePagerAdapter.updateData(mSettingData);
            mWf3rCustomizePagerAdapter.notifyDataSetChanged();
        }
        mFragment.loadingDataFinished();
    }

    /**
     * Styles tabs by state: the selected tab gets a white border background and bold text in the
     * selected color, and an unselected tab loses its background and returns to normal weight in
     * the unselected color.
     */
    private TabLayout.OnTabSelectedListener mTabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            WFLog.i(TAG, "onTabSelected");
            // Assumes the tab view has at least one child; the main_text label is looked up
            // separately and may be absent.
            View tabChildView = ((ViewGroup) tab.view).getChildAt(0);
            tabChildView.setBackgroundResource(R.drawable.category_name_border_white);
            TextView mainTextView = (TextView) ((ViewGroup) tab.view).findViewById(R.id.main_text);
            if (mainTextView != null) {
                mainTextView.setTextColor(getContext().getResources().getColor(R.color.customise_sub_tab_text_selected_color));
                mainTextView.setTypeface(null, Typeface.BOLD);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            WFLog.i(TAG, "onTabUnselected");
            View tabChildView = ((ViewGroup) tab.view).getChildAt(0);
            tabChildView.setBackground(null);
            TextView mainTextView = (TextView) ((ViewGroup) tab.view).findViewById(R.id.main_text);
            if (mainTextView != null) {
                mainTextView.setTextColor(getContext().getResources().getColor(R.color.customise_sub_tab_text_unselected_color));
                mainTextView.setTypeface(null, Typeface.NORMAL);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
}
