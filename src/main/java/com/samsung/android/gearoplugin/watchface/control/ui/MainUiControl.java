/*
 * Coordinates the watch-face screens through one shared singleton, with the per-screen UI
 * subcontrols stored in its fields. setUI builds each subcontrol on first use and attaches its
 * fragment. The listener objects held in fields relay events from one subcontrol to the others,
 * such as a new idle watch face reaching the preview and category views. Requests that the
 * activity has to handle, such as starting an activity, toolbar setup and power-saving mode
 * changes, are looked up in a map of listeners keyed by control id. setContext should run before
 * any setUI call, because each subcontrol is constructed with whatever mContext holds at that
 * moment.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.controlremote.ControlRemote;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main UI control class for watch face related activity
 */

public class MainUiControl {
    private static final String TAG = "MainUiControl";

    /**
     * Control ids for the first screen set. Callers pass them to setUI, updateBackgound and
     * gotoTopPosition, and they are also used as listener-map keys. UI_CONTROL_ID_SETTING_MENU is
     * handled only by the four-argument setUI.
     */
    public static final int UI_CONTROL_ID_MAIN = 0;
    public static final int UI_CONTROL_ID_PREVIEW = 1;
    public static final int UI_CONTROL_ID_MY_WF_LIST = 2;
    public static final int UI_CONTROL_ID_CATEGORY = 3;
    public static final int UI_CONTROL_ID_SETTING_MENU = 4;
    public static final int UI_CONTROL_ID_WF_LIST_SETTING = 5;
    public static final int UI_CONTROL_ID_WF_MANAGE = 6;
    public static final int UI_CONTROL_ID_WF_UNINSTALL = 7;
    public static final int UI_CONTROL_ID_WF_SHARE = 8;
    public static final int UI_CONTROL_ID_WF_SHUFFLE = 9;
    public static final int UI_CONTROL_ID_WF_SETTINGS = 10;

    /**
     * Control ids for the N_ screen set. N_UI_CONTROL_ID_MAIN (20) is the key used by most
     * listener lookups, and ids 24 and 25 are handled only by the four-argument setUI.
     */
    public static final int N_UI_CONTROL_ID_MAIN = 20;
    public static final int N_UI_CONTROL_ID_PREVIEW = 21;
    public static final int N_UI_CONTROL_ID_MY_WF_LIST = 22;
    public static final int N_UI_CONTROL_ID_CATEGORY = 23;
    public static final int N_UI_CONTROL_ID_SETTING_MENU = 24;
    public static final int N_UI_CONTROL_ID_3R_SETTING_MENU = 25;

    /**
     * The one shared controller that getInstance creates lazily. Nothing in this class ever clears
     * it, so the subcontrol fields and listeners outlive onDestroyControl.
     */
    private static MainUiControl instance;

    /**
     * Holds -1 when no screen is recorded. updateBackgound sets it and gotoTopPosition resets it
     * to -1; within this class its only other use is in the refreshUi log line.
     */
    private int mCurrentUiControlId = -1;
    /**
     * Creates the instance on the first call and returns the same object afterwards. The method is
     * synchronized on the class, so concurrent first calls cannot build two instances.
     */
    public static synchronized MainUiControl getInstance() {
        if (instance == null) {
            synchronized (MainUiControl.class) {
                if (instance == null) {
                    instance = new MainUiControl();
                }
            }
        }
        return instance;
    }

    /**
     * Each subcontrol is created on first use by setUI or setToolBar and is then reused. A field
     * typed with the base class can hold its N_ variant, because the code assigns N_ objects to
     * these fields, so they are subclasses of the base types.
     */
    private UiControlToolbar mUiControlToolbar;
    private UiControlMyWfSetting mUiControlMyWfSetting;
    private UiControlSimpleMyWf mUiControlSimpleMyWf;
    private UiControlCategory mUiControlCategory;
    private UiControlPreview mUiControlPreview;
    private UiControlManageWf mUiControlManageWf;
    private UiControlUninstallWf mUiControlUninstallWf;
    private UiControlWatchfacesSettings mUiControlWatchfacesSettings;
    private UiControlShareWf mUiControlShareWf;
    private UiControlShuffleWfList mUiControlShuffleWfList;
    private UiControlCustomizeMenu mUiControlCustomizeMenu;
    private N_UiControlCustomizeMenu mNUiControlSettingMenu;
    private N_UiControl3rWfCustomize mN_UiControl3RWfCustomize;

    private Context mContext;
    private ControlRemote mControlRemote;
    private FragmentActivity mFragmentActivity;
    /**
     * Set from WFModelManager.isHostAvailable whenever a category screen is attached. While it is
     * true, refreshUi returns without doing anything.
     */
    private boolean mHostConnectedBeforeCreate = false;
    /**
     * Tracks whether mUPSEvents is registered with ConnectionManager, so that setContext
     * subscribes again only after onDestroyControl has unsubscribed.
     */
    private boolean mUpsSubscribed = false;
    /**
     * Maps a control id to the activity-side listener. The map is created lazily on the first
     * addListener, and every lookup treats a null map or a missing key as "nobody to notify".
     */
    private HashMap<Integer, MainUiControlListener> mListenerMap = null;

    /**
     * Callbacks the hosting activity implements. The controller invokes them for actions that need
     * the activity, such as starting activities, toolbar setup and mode changes.
     */
    public interface MainUiControlListener {
        void onRequestStartActivity(int activityId, Navigator.IntentHandler intentHandler);
        void onRequestUpdateIdleWatch(ClocksSetup clocksSetup);
        void onRequestShowToolBar(boolean isShow);
        void onRequestToUpdateDownloadExist(boolean state);
        void onRequestSetToolbar(String titleDeviceName, String fixedName, boolean isFixedName, View.OnClickListener drawerOnClick);
        void onRequestToUpdateUPSMode(boolean status);
    }

    /**
     * The instance field initializers, mUPSEvents among them, run before this body, so the
     * listener passed to subscribeupslistener is already non-null.
     */
    private MainUiControl() {
        WFLog.i(TAG, "MainUiControl");

        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
        mUpsSubscribed = true;
    }

    /**
     * Stores the context, passes it to the model manager, re-subscribes to power-saving events if
     * onDestroyControl had unsubscribed, and registers the remote-control listener. Subcontrols
     * that already exist are not rebuilt with the new context.
     */
    public void setContext(Context argContext) {
        WFLog.i(TAG, "setContext " + argContext);
        mContext = argContext;
        WFModelManager.getInstance().setContext(argContext);
        // The check prevents a second subscription of the same listener while the constructor's
        // subscription is still active.
        if (!mUpsSubscribed) {
            ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
            mUpsSubscribed = true;
        }
        initControlRemote();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A second call with the same control id replaces the earlier listener, because HashMap.put
     * overwrites the existing key.
     */
    public void addListener(int controlId, MainUiControlListener listener) {
        WFLog.i(TAG, "addListener " + controlId);
        if (mListenerMap == null) {
            mListenerMap = new HashMap<>();
        }
        mListenerMap.put(controlId, listener);
    }

    /**
     * Has no effect when no listener was ever added or when the id is absent.
     */
    public void removeListener(int controlId) {
        if (mListenerMap != null) {
            mListenerMap.remove(controlId);
        }
    }
    /**
     * Returns the watch face the model manager reports as idle, meaning currently applied, for use
     * as toolbar content.
     */
    public ClocksSetup getToolbarData(){
      return   WFModelManager.getInstance().getIdleWatchFace();
    }

    /**
     * When no toolbar exists yet, this path always creates the N_ variant, so
     * initControlToolbarListener then wires its events to listener id 20. If a toolbar already
     * exists, whichever variant it is gets reused.
     */
    public void setToolBar(String titleDeviceName,String fixedName,boolean isFixedName, View.OnClickListener drawerOnClick) {
        WFLog.d(TAG,"setToolBar : "+mUiControlToolbar);
        if ( mUiControlToolbar == null ) {
            mUiControlToolbar = new N_UiControlToolbar(mContext);
        }
        // Registers the toolbar listener before setToolBar runs, so the toolbar already has its
        // listener at that point.
        initControlToolbarListener();
        mUiControlToolbar.setToolBar(titleDeviceName,fixedName,isFixedName, drawerOnClick);
    }

    /**
     * Dispatches on the control id: it creates the matching subcontrol if its field is empty, then
     * hands it the fragment. Ids that are not listed, including 4, 24 and 25, fall to the default
     * and are ignored. A base id and its N_ id share one field, so whichever variant is created
     * first is reused by the other. For example, calling with 21 and then with 1 keeps the
     * N_UiControlPreview.
     */
    public void setUI(int controlId, Fragment fragmentUi) {
        WFLog.i(TAG, "setUI " + controlId);

        switch (controlId) {
            case UI_CONTROL_ID_MAIN:
                if (mUiControlToolbar == null) {
                    mUiControlToolbar = new UiControlToolbar(mContext);
                }
                // The main toolbar is attached without a fragment.
                mUiControlToolbar.setUI(null);
                initControlToolbarListener();
                break;
            case UI_CONTROL_ID_PREVIEW:
                if (mUiControlPreview == null) {
                    mUiControlPreview = new UiControlPreview(mContext);
                }
                // The fragment must be a BaseFragment, or this cast and the matching casts below
                // throw ClassCastException.
                mUiControlPreview.setUI((BaseFragment)fragmentUi);
                initControlPreviewListener();
                break;
            case UI_CONTROL_ID_MY_WF_LIST:
                if (mUiControlSimpleMyWf == null) {
                    mUiControlSimpleMyWf = new UiControlSimpleMyWf(mContext, mWatchfaceListMainControlListener);
                }
                mUiControlSimpleMyWf.setUI((BaseFragment)fragmentUi);
                break;
            case UI_CONTROL_ID_CATEGORY:
                // Records host availability at the moment the category screen is attached;
                // refreshUi depends on this flag.
                mHostConnectedBeforeCreate =  WFModelManager.getInstance().isHostAvailable();
                if (mUiControlCategory == null) {
                    mUiControlCategory = new UiControlCategory(mContext, mUiControlCategoryListener);
                }
                mUiControlCategory.setUI((BaseFragment)fragmentUi);
                break;
            case UI_CONTROL_ID_WF_LIST_SETTING:
                if (mUiControlMyWfSetting == null) {
                    mUiControlMyWfSetting =  new UiControlMyWfSetting(mContext);
                    // The main-control listener is attached only when the object is created, so a
                    // reused instance keeps its original listener.
                    mUiControlMyWfSetting.setMainControlListener(mListSettingMainControlListener);
                }
                mUiControlMyWfSetting.setUI((BaseFragment)fragmentUi);
                break;
            case UI_CONTROL_ID_WF_MANAGE:
                if (mUiControlManageWf == null) {
                    mUiControlManageWf =  new UiControlManageWf(mContext);
                }
                mUiControlManageWf.setUI((BaseFragment)fragmentUi);
                break;
            case UI_CONTROL_ID_WF_UNINSTALL:
                if (mUiControlUninstallWf == null) {
                    mUiControlUninstallWf =  new UiControlUninstallWf(mContext);
                }
                mUiControlUninstallWf.setUI((BaseFragment)fragmentUi);
                break;
            case UI_CONTROL_ID_WF_SHARE:
                if (mUiControlShareWf == null) {
                    mUiControlShareWf =  new UiControlShareWf(mContext);
                }
                mUiControlShareWf.setUI((BaseFragment)fragmentUi);
                break;
            case UI_CONTROL_ID_WF_SHUFFLE:
                if (mUiControlShuffleWfList == null) {
                    mUiControlShuffleWfList = new UiControlShuffleWfList(mContext);
                    mUiControlShuffleWfList.setMainControlListener(mFavListUpdateMainControlListener);
                }
                mUiControlShuffleWfList.setUI((BaseFragment)fragmentUi);
                break;
            case UI_CONTROL_ID_WF_SETTINGS:
                if (mUiControlWatchfacesSettings == null) {
                    mUiControlWatchfacesSettings =  new UiControlWatchfacesSettings(mContext);
                }
                mUiControlWatchfacesSettings.setUI((BaseFragment)fragmentUi);
                break;

            // Precondition: if a toolbar already exists, it must be an N_UiControlToolbar, because
            // the cast on the next line fails for a plain UiControlToolbar.
            case N_UI_CONTROL_ID_MAIN:
                if (mUiControlToolbar == null) {
                    mUiControlToolbar = new N_UiControlToolbar(mContext);
                }
                ((N_UiControlToolbar) mUiControlToolbar).setUI(null);
                initControlToolbarListener();
                break;
            case N_UI_CONTROL_ID_PREVIEW:
                if (mUiControlPreview == null) {
                    mUiControlPreview = new N_UiControlPreview(mContext);
                }
                mUiControlPreview.setUI((BaseFragment)fragmentUi);
                initControlPreviewListener();
                break;
            case N_UI_CONTROL_ID_MY_WF_LIST:
                if (mUiControlSimpleMyWf == null) {
                    mUiControlSimpleMyWf = new N_UiControlSimpleMyWf(mContext, mWatchfaceListMainControlListener);
                }
                mUiControlSimpleMyWf.setUI((BaseFragment)fragmentUi);
                break;
            case N_UI_CONTROL_ID_CATEGORY:
                mHostConnectedBeforeCreate =  WFModelManager.getInstance().isHostAvailable();
                if (mUiControlCategory == null) {
                    mUiControlCategory = new N_UiControlCategory(mContext, mUiControlCategoryListener);
                }
                mUiControlCategory.setUI((BaseFragment)fragmentUi);
                break;
            default:
                break;
        }
    }

    /**
     * Asks every subcontrol that exists (toolbar, preview, watch face list, category, list
     * setting) to refresh, skipping any that has not been created. Example: if the host was
     * available when the category screen was set, the flag is true and none of them refresh.
     */
    public void refreshUi() {
        WFLog.i(TAG, "refreshUi " + mCurrentUiControlId);
        if (mHostConnectedBeforeCreate) {
            return;
        }
        if (mUiControlToolbar != null) {
            mUiControlToolbar.refreshUi();
        }
        if (mUiControlPreview != null) {
            mUiControlPreview.refreshUi();
        }
        if (mUiControlSimpleMyWf != null) {
            mUiControlSimpleMyWf.refreshUi();
        }
        if (mUiControlCategory != null) {
            mUiControlCategory.refreshUi();
        }
        if (mUiControlMyWfSetting != null) {
            mUiControlMyWfSetting.refreshUi();
        }
    }

    /**
     * Records the id as the current screen. Only the category id (3) redraws a background, and
     * only once the category subcontrol exists; any other id just updates the field.
     */
    public void updateBackgound(int id) {
        WFLog.i(TAG, "updateBackgound " + id);
        if (mCurrentUiControlId != id) {
            mCurrentUiControlId = id;
        }
        if (id == UI_CONTROL_ID_CATEGORY) {
            if (mUiControlCategory != null) {
                mUiControlCategory.updateBackgound();
            }
        }
    }
    /**
     * Clears the recorded screen to -1 before scrolling, and scrolls only the category view, only
     * for id 3.
     */
    public void gotoTopPosition(int uiControlId){
        WFLog.i(TAG, "updateBackgound " + uiControlId);
        mCurrentUiControlId = -1;
            if (uiControlId == UI_CONTROL_ID_CATEGORY) {
            if (mUiControlCategory != null) {
                mUiControlCategory.gotoTopPosition();
            }
        }
    }


    /**
     * Variant of setUI for the customize-menu screens, which also need the parent's sub-root and
     * scroll views. It handles only ids 24, 25 and 4; any other id is ignored.
     */
    public void setUI(int id, Fragment fragmentUi, View parentSubRoot, View parentScrollView) {

        WFLog.i(TAG, "setUI with extra views" + id);
        switch (id) {


            case N_UI_CONTROL_ID_SETTING_MENU:
                if (mNUiControlSettingMenu == null) {
                      // The N_ menu takes the same listener object as the menu built for id 4, so
                      // requests from either one reach the same handlers below.
                      mNUiControlSettingMenu = new N_UiControlCustomizeMenu(mContext, mSettingMenuMainControlListener);
                }
                mNUiControlSettingMenu.setUI((BaseFragment)fragmentUi);
                // Parent views are passed after setUI, so the menu already has its fragment when
                // it receives them.
                mNUiControlSettingMenu.setParentSubUI(parentSubRoot, parentScrollView);
                break;

            case  N_UI_CONTROL_ID_3R_SETTING_MENU:
                if (mN_UiControl3RWfCustomize == null) {
                    mN_UiControl3RWfCustomize = new N_UiControl3rWfCustomize(mContext);
                }
                mN_UiControl3RWfCustomize.setUI((BaseFragment)fragmentUi);
                mN_UiControl3RWfCustomize.setParentSubUI(parentSubRoot, parentScrollView);
                break;
            case UI_CONTROL_ID_SETTING_MENU:
                if (mUiControlCustomizeMenu == null) {
                    mUiControlCustomizeMenu = new UiControlCustomizeMenu(mContext, mSettingMenuMainControlListener);
                }
                mUiControlCustomizeMenu.setUI((BaseFragment)fragmentUi);
                mUiControlCustomizeMenu.setParentSubUI(parentSubRoot, parentScrollView);
                break;
            default:
                break;
        }

    }

    /**
     * Called after every preview setUI, so the preview always receives a fresh listener that
     * routes its requests to the list, the setting menu or the activity.
     */
    private void initControlPreviewListener() {
        mUiControlPreview.setListener(new UiControlPreview.UiControlPreviewListener() {
            @Override
            public void onRequestStartActivity(int activityId, Navigator.IntentHandler intentHandler) {
                if (mListenerMap != null) {
                    // Prefers the listener under N_UI_CONTROL_ID_MAIN (20) and falls back to
                    // UI_CONTROL_ID_MAIN (0), so both screen sets can start activities from the
                    // preview.
                    MainUiControlListener listener = mListenerMap.get(N_UI_CONTROL_ID_MAIN);
                    WFLog.i(TAG, "onRequestStartActivity listener=" + listener + " intenthandler " +intentHandler);
                    if( listener == null ){
                        listener = mListenerMap.get(UI_CONTROL_ID_MAIN);
                    }
                    if (listener != null) {
                        listener.onRequestStartActivity(activityId, intentHandler);
                    }
                }
            }

            @Override
            public void onRequestEditClockEvent(boolean doEdit) {
                if (mUiControlSimpleMyWf != null) {
                    mUiControlSimpleMyWf.handleEditClockEvent(doEdit);
                }
            }

            @Override
            public void onPreviewContentsResumedEvent() {
                WFLog.d(TAG,"onPreviewContentsResumedEvent");
                if( mNUiControlSettingMenu != null ){
                    mNUiControlSettingMenu.onWfCustomisePreviewResumed();
                }
            }

            @Override
            public void onUpButtonClickedEvent() {
                    if (mNUiControlSettingMenu != null) {
                        mNUiControlSettingMenu.upButtonPressed();
                    }
            }
        });
    }

    /**
     * Only the N_ toolbar has updateToolbar; for a plain toolbar, or when none exists, this does
     * nothing.
     */
    public void updateToolbar() {

        if( mUiControlToolbar instanceof N_UiControlToolbar ){
                ((N_UiControlToolbar) mUiControlToolbar).updateToolbar();

        }
    }
    /**
     * Picks the routing by toolbar class. If no toolbar exists, neither branch matches and no
     * listener is set.
     */
    private void initControlToolbarListener() {

        // The N_ check has to come first: an N_UiControlToolbar is also a UiControlToolbar, so
        // testing the base type first would route N_ toolbars to the id 0 handlers.
        if( mUiControlToolbar instanceof N_UiControlToolbar ){
            ((N_UiControlToolbar) mUiControlToolbar).setListener(new UiControlToolbar.UiControlToolbarListener() {

                @Override
                public void onRequestSetToolbarEvent(String titleDeviceName, String fixedName, boolean isFixedName, View.OnClickListener drawerOnClick) {
                    // N_ toolbar events are delivered to the listener registered under id 20.
                    handleSetToolbar(N_UI_CONTROL_ID_MAIN, titleDeviceName, fixedName, isFixedName,drawerOnClick );
                }


                @Override
                public void onRequestSetDownloadExist() {
                    handleSetDownloadExist(N_UI_CONTROL_ID_MAIN);
                    WFLog.i(TAG, "onRequestCheckDownloadExist");
                }
                // The N_ toolbar ignores show-toolbar and idle-watch-face requests.
                @Override
                public void onRequestShowToolbar(boolean isShow) {

                }

                @Override
                public void onRequestUpdateToolbarIdleWatchface(ClocksSetup clocksSetup) {

                }
            });
        }
        else if( mUiControlToolbar instanceof UiControlToolbar ){
            // Legacy toolbar events go to the listener under id 0 and cover toolbar setup,
            // visibility and idle watch face. The download-exists request is a no-op here.
            mUiControlToolbar.setListener(new UiControlToolbar.UiControlToolbarListener() {

                @Override
                public void onRequestSetToolbarEvent(String titleDeviceName, String fixedName, boolean isFixedName, View.OnClickListener drawerOnClick) {
                    handleSetToolbar(UI_CONTROL_ID_MAIN,titleDeviceName, fixedName, isFixedName, drawerOnClick );
                }

                @Override
                public void onRequestShowToolbar(boolean isShow) {
                    handleShowToolbar(UI_CONTROL_ID_MAIN,isShow);
                }

                @Override
                public void onRequestUpdateToolbarIdleWatchface(ClocksSetup clocksSetup) {
                    handleUpdateIdleWatch(UI_CONTROL_ID_MAIN, clocksSetup);
                }

                @Override
                public void onRequestSetDownloadExist() {}
            });
        }
    }

    /**
     * Permission results are passed only to the legacy customize menu, and only when it exists.
     */
    public void cameraPermissionsResult(int requestCode, int[] grantResults){
        if (mUiControlCustomizeMenu != null) {
            mUiControlCustomizeMenu.validatePermissionResult(requestCode, grantResults);
        }
    }

    /**
     * Does nothing when no map exists or when no listener is registered for controlId.
     */
    private void handleShowToolbar(int controlId, boolean isShow) {
        if (mListenerMap != null) {
            MainUiControlListener listener = mListenerMap.get(controlId);
            if (listener != null) {
                listener.onRequestShowToolBar(isShow);
            }
        }
    }

    /**
     * Registered with ConnectionManager by the constructor or by setContext, and removed by
     * onDestroyControl.
     */
    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean upsMode) {
            WFLog.i(TAG, "onStateCanged " + upsMode);
            // The mode flag is negated before it is fanned out. For example, upsMode true reaches
            // the subcontrols and the activity as isEnabled false.
            onUPSModeChanged(!upsMode);
        }
    };

    /**
     * Pushes the flag to the preview, watch face list, category and list-setting subcontrols that
     * exist, then to the activity listener under id 20 only.
     */
    private void onUPSModeChanged(boolean isEnabled) {
        WFLog.i(TAG, "onUPSModeChanged " + isEnabled);
        if (mUiControlPreview != null) {
            mUiControlPreview.onUPSModeChanged(isEnabled);
        }
        if (mUiControlSimpleMyWf != null) {
            mUiControlSimpleMyWf.onUPSModeChanged(isEnabled);
        }
        if (mUiControlCategory != null) {
            mUiControlCategory.onUPSModeChanged(isEnabled);
        }
        if (mUiControlMyWfSetting != null) {
            mUiControlMyWfSetting.onUPSModeChanged(isEnabled);
        }
        if(mListenerMap != null){
            MainUiControlListener listener = mListenerMap.get(N_UI_CONTROL_ID_MAIN);
            if(listener != null){
                listener.onRequestToUpdateUPSMode(isEnabled);
            }
        }
    }

    /**
     * Relays events from the category screen. Selecting a watch face updates the preview and the
     * list's idle watch face, then expands the toolbar.
     */
    private UiControlCategory.UiControlCategoryListener mUiControlCategoryListener = new UiControlCategory.UiControlCategoryListener() {
        @Override
        public void onSelectedCategoryWatch(String packageName) {
            WFLog.i(TAG, "onSelectedCategoryWatch package = " + packageName);
            if (mUiControlPreview != null) {
                mUiControlPreview.updatePreview(packageName);
            }
            if (mUiControlSimpleMyWf != null) {
                mUiControlSimpleMyWf.updateIdleWatchFace(packageName);
            }
            if (mUiControlToolbar != null) {
                mUiControlToolbar.expandToolbar();
            }
        }

        @Override
        public void onWaitUntilHiddenWatchRecover(String packageName) {
            if (mUiControlSimpleMyWf != null) {
                mUiControlSimpleMyWf.onWaitUntilHiddenWatchRecover(packageName);
            }
        }

        @Override
        public void closePreview() {
            if (mUiControlToolbar != null) {
                mUiControlToolbar.closePreview();
            }
        }

        @Override
        public void setPreviewEditButtonEnable(boolean isEnable) {
            WFLog.i(TAG, "setPreviewEditButtonEnable " + isEnable);
            if (mUiControlPreview != null) {
                mUiControlPreview.updateEditButtonState(isEnable);
            }
        }
    };

    /**
     * Relays requests from the list-setting screen. Activity starts go only to the listener under
     * id 20, with no fallback to id 0.
     */
    private UiControlMyWfSetting.OnRequestToMainControlListener mListSettingMainControlListener = new UiControlMyWfSetting.OnRequestToMainControlListener() {
        @Override
        public void onRequestStartActivity(int activityId, Navigator.IntentHandler intentHandler) {
            if (mListenerMap != null) {
                MainUiControlListener listener = mListenerMap.get(N_UI_CONTROL_ID_MAIN);
                WFLog.i(TAG, "onRequestStartActivity listener=" + listener);
                if (listener != null) {
                    listener.onRequestStartActivity(activityId, intentHandler);
                }
            }
        }

        // This relay only logs setPreviewVisible, updateWatchFacePreview and blockPreviewInput;
        // nothing else is notified.
        @Override
        public void setPreviewVisible(boolean isVisible) {
            WFLog.i(TAG, "setPreviewVisible " + isVisible);
        }

        @Override
        public void setPreviewEditButtonEnable(boolean isEnable) {
            WFLog.i(TAG, "setPreviewEditButtonEnable " + isEnable);
            if (mUiControlPreview != null) {
                mUiControlPreview.updateEditButtonState(isEnable);
            }
        }

        @Override
        public void updateWatchFacePreview() {
            WFLog.i(TAG, "updateWatchFacePreview");
        }

        @Override
        public void blockPreviewInput(boolean isBlock) {
            WFLog.i(TAG, "blockPreviewInput " + isBlock);
        }

        @Override
        public void onIdleWatchFaceChanged(String packageName) {
            WFLog.i(TAG, "onIdleWatchFaceChanged " + packageName);
            if (mUiControlPreview != null) {
                mUiControlPreview.updatePreview(packageName);
            }
            if (mUiControlCategory != null) {
                mUiControlCategory.updateIdleWatchface(packageName, false);
            }
        }
    };

    /**
     * Favourites chosen on the shuffle screen go only to the N_ setting menu, and are dropped if
     * it has not been created.
     */
    private UiControlShuffleWfList.FavListUpdateMainControlListener mFavListUpdateMainControlListener = new UiControlShuffleWfList.FavListUpdateMainControlListener() {
        @Override
        public void setFavouriteWfList(ArrayList<String> favWatchfacesList, String appName) {
            if (mNUiControlSettingMenu != null) {
                mNUiControlSettingMenu.setShuffleWatchfaceFavouritesList(favWatchfacesList, appName);
            }
        }
    };

    /**
     * A single relay shared by the legacy and N_ customize menus. Most requests end up in the
     * preview subcontrol.
     */
    private UiControlCustomizeMenu.OnRequestToMainControlListener mSettingMenuMainControlListener = new UiControlCustomizeMenu.OnRequestToMainControlListener() {
        @Override
        public void onRequestToSetDigitalComplication(String message) {
            WFLog.i(TAG, "onRequestToSetDigitalComplication " + message);
        }

        @Override
        public void onRequesToSetSettingsClockPreviewInfo(SettingsClockPreviewInfo info) {
            WFLog.i(TAG, "onRequesToSetSettingsClockPreviewInfo " + info);
            if (mUiControlPreview != null) {
                mUiControlPreview.updateClockPreviewTemp(info);
            }
        }

        @Override
        public void onRequestToCaptureScreen(Runnable action, String text){
            WFLog.i(TAG, "onRequestToCaptureScreen ");
            if (mUiControlPreview != null) {
                mUiControlPreview.doScreenCapture(action, text);
            }
        }

        @Override
        public void onRequestCustomiseIconChange(String changeTitle) {
            if (mUiControlPreview != null) {
                mUiControlPreview.updatePreview(changeTitle);
            }
            if (mUiControlSimpleMyWf != null) {
                mUiControlSimpleMyWf.updateCustomisedIcon(changeTitle);
            }
            if (mUiControlCategory != null) {
                mUiControlCategory.updateIdleWatchface(changeTitle, false);
            }
        }

        @Override
        public void onRequestDrawProgressInPreview(boolean isSDK3, String connectionState) {
            if (mUiControlPreview != null) {
                mUiControlPreview.drawProgressInPreview(isSDK3, connectionState);
            }
        }

        @Override
        public void onRequestViewPagerCurPageChanged(String focusedItem, String preFocusedItem) {
            WFLog.d(TAG, "onRequestViewPagerCurPageChanged");
            if (mUiControlPreview instanceof N_UiControlPreview) {
                 ((N_UiControlPreview)mUiControlPreview).showCurrentFocusedSettingType(focusedItem, preFocusedItem);
            }

        }


   };

    /**
     * Relays events from the watch face list. Input blocking and edit-button state go to the
     * preview; idle-face changes and preview requests update both the preview and the category
     * view.
     */
    private UiControlSimpleMyWf.OnRequestToMainControlListener mWatchfaceListMainControlListener = new UiControlSimpleMyWf.OnRequestToMainControlListener() {
        @Override
        public void onBlockInput(boolean isBlock) {
            WFLog.i(TAG, "onBlockInput " + isBlock);
            if (mUiControlPreview != null) {
                mUiControlPreview.setBlockInput(isBlock);
            }
        }

        @Override
        public void onIdleWatchFaceChanged(String packageName) {
            WFLog.i(TAG, "onIdleWatchFaceChanged " + packageName);
            if (mUiControlPreview != null) {
                mUiControlPreview.updatePreview(packageName);
            }
            if (mUiControlCategory != null) {
                mUiControlCategory.updateIdleWatchface(packageName, false);
            }
        }

        @Override
        public void onRequestUpdatePreview(String packageName) {
            WFLog.i(TAG, "onRequestUpdatePreview");
            if (mUiControlPreview != null) {
                mUiControlPreview.updatePreview(packageName);
            }
            if (mUiControlCategory != null) {
                mUiControlCategory.updateIdleWatchface(packageName, false);
            }
        }

        @Override
        public void setPreviewEditButtonEnable(boolean isEnable) {
            WFLog.i(TAG, "setPreviewEditButtonEnable " + isEnable);
            if (mUiControlPreview != null) {
                mUiControlPreview.updateEditButtonState(isEnable);
            }
        }
    };

    /**
     * Unsubscribes from power-saving events and clears the flag so that a later setContext
     * subscribes again. The subcontrols and listener map are kept.
     */
    public void onDestroyControl() {
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        mUpsSubscribed = false;
    }

    /**
     * Registers this controller's handler with the shared ControlRemote, keyed by the singleton's
     * hash code. Another call, for example from a second setContext, registers under the same key.
     */
    private void initControlRemote() {
        WFLog.i(TAG, "initControlRemote");
        mControlRemote = ControlRemote.getInstance();
        mControlRemote.setControlRemoteEventListener(instance.hashCode(), new ControlRemote.ControlRemoteEventListener() {
            @Override
            public void onRequestSetUi(int id, Fragment uiFragment) {
                WFLog.i(TAG, "onRequestSetUi remoteControlId = " + id);
                // Translates remote ids to local ones. For example, remote 4 maps to
                // UI_CONTROL_ID_PREVIEW (1), so the preview is built and its listener attached.
                // Remote ids outside 1 to 6 are ignored.
                switch (id) {
                    case 1:
                        setUI(UI_CONTROL_ID_WF_SETTINGS, uiFragment);
                        break;
                    case 2:
                        setUI(UI_CONTROL_ID_WF_SHUFFLE, uiFragment);
                        break;
                    case 3:
                        setUI(UI_CONTROL_ID_WF_UNINSTALL, uiFragment);
                        break;
                    case 4:
                        setUI(UI_CONTROL_ID_PREVIEW, uiFragment);
                        break;
                    case 5:
                        setUI(UI_CONTROL_ID_WF_SHARE, uiFragment);
                        break;
                    case 6:
                        setUI(UI_CONTROL_ID_WF_MANAGE, uiFragment);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRequestUnSetUi(int id) {
                WFLog.i(TAG, "onRequestUnSetUi remoteControlId = " + id);
                // Only remote id 4 has an unset action, and that action is applied to the
                // list-setting subcontrol.
                if (id == 4 && mUiControlMyWfSetting != null) {
                    mUiControlMyWfSetting.unsetUI();
                }
            }
        });
    }

    /**
     * Forwards toolbar setup to the listener for controlId: 20 for N_ toolbars, 0 for legacy ones.
     * Nothing happens if no such listener exists.
     */
    private void handleSetToolbar(int controlId, String titleDeviceName, String fixedName, boolean isFixedName,  View.OnClickListener drawerOnClick ) {
        if (mListenerMap != null) {
            MainUiControlListener listener = mListenerMap.get(controlId);
             WFLog.i(TAG,"handleSetToolbar listener="+listener);
            if (listener != null) {
                listener.onRequestSetToolbar(titleDeviceName,fixedName, isFixedName ,drawerOnClick);
            }
        }

    }

    /**
     * Reports whether any watch face in the model's order list is not preloaded. Example: entries
     * preloaded, preloaded, not preloaded returns true at the third entry; a null or empty list
     * returns false.
     */
    public boolean checkDownloadedWatchface() {
        ArrayList<ClocksOrderSetup> orderList = WFModelManager.getInstance().getWatchFaceOrderList();
        if (orderList != null && !orderList.isEmpty()) {
            for (ClocksOrderSetup setup : orderList) {
                // Returns at the first entry that is not preloaded, so the remaining entries are
                // not examined.
                if (!setup.getPreloadedState()) {
                    WFLog.i(TAG, "checkDownloadedWatchface() - true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Used only by the legacy toolbar listener, always with id 0.
     */
    private void handleUpdateIdleWatch(int controlId, ClocksSetup clocksSetup) {
        if (mListenerMap != null) {
            MainUiControlListener listener = mListenerMap.get(controlId);
            if (listener != null) {
                listener.onRequestUpdateIdleWatch(clocksSetup);
            }
        }
    }

    /**
     * The downloaded check runs only when a listener exists for controlId. In the shown code, only
     * the N_ toolbar calls this, with id 20.
     */
    private void handleSetDownloadExist(int controlId) {
        if (mListenerMap != null) {
            MainUiControlListener listener = mListenerMap.get(controlId);
            if (listener != null) {
                listener.onRequestToUpdateDownloadExist(checkDownloadedWatchface());
            }
        }
    }

    /**
     * Forwards to the watch face list only if it has been created; otherwise the request is
     * dropped.
     */
    public void setCustomOrderSettingFromGM(){
        if(mUiControlSimpleMyWf != null){
            mUiControlSimpleMyWf.setCustomOrderSettingFromGM();
        }
    }
}
