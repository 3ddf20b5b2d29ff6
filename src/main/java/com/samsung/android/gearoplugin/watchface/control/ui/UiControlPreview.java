/*
 * Drives the watch-face preview screen by binding a WfPreviewFragment and keeping it in step with
 * the watch-face model. The WfClockPreviewer keeps the fragments by preview UI type. setUI must
 * run first: registFragment stores the fragment, reads the device ID, registers three
 * WFModelManager event handlers and builds a Handler that the host manager calls back through.
 * Model events and fragment callbacks funnel into updateClockPreview, which draws either a live
 * preview (UI type 3) or a static one for the idle or a named watch face. Editing launches a
 * customize screen through the listener, and the bezel path picks a background from a drawable, an
 * image file or a fallback chosen by Bluetooth name.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.eventhandler.UpdateDetailSettingEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceScreenCaptureEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.WfClockPreviewer;
import com.samsung.android.gearoplugin.watchface.view.WfPreviewFragment;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Extends UiControlBase, which supplies getContext, the base listener with onRequestStartActivity,
 * and the refreshUi and onConnectionChanged hooks overridden here.
 */
public class UiControlPreview extends UiControlBase {
    private static final String TAG = UiControlPreview.class.getSimpleName();

    /**
     * Fragment currently driven, set by setUI; most methods dereference it directly, so they need
     * setUI to have run first.
     */
    private WfPreviewFragment mFragment = null;
    /**
     * Created and started in the constructor; remembers registered fragments per preview UI type
     * so setUI can tell a re-delivered fragment from a new one.
     */
    private WfClockPreviewer mClockPreviewer;
    /**
     * Rebuilt for each registered fragment in registerListener and handed to HostManagerInterface
     * when the fragment asks to create its control.
     */
    private ClockPreviewUpdateHandler mClockPreviewUpdateHandler;

    private ITabs.IConnectTabListener mConnectedTabListener = null;

    /**
     * Each of these model handlers is created and registered once by registerListener;
     * unRegisterListener unregisters it and sets it to null so a later registration can create a
     * fresh one.
     */
    private WatchFaceEventHandler mWatchFaceEventHandler;
    private UpdateDetailSettingEventHandler mUpdateDetailSettingEventHandler;
    private WatchFaceScreenCaptureEventHandler mWatchfaceScreenCaptureEventHandler;

    /**
     * onPreviewContentsResumed and onUpButtonPressed call this directly, while the edit path
     * checks it for null first.
     */
    private UiControlPreviewListener mListener = null;
    /**
     * Read in init and used for the bezel feature check and the preference lookup when choosing
     * the background.
     */
    private String mDeviceId = null;

    /**
     * Delegates to the current fragment, which setUI must already have set.
     */
    public void doScreenCapture(Runnable capture, String info) {
        WFLog.i(TAG, "doScreenCapture");
        mFragment.doScreenCapture(capture, info);
    }
    public void drawProgressInPreview(boolean visible, String info) {
        WFLog.i(TAG, "drawProgressInPreview : " + visible + " position : " + info);
        mFragment.drawProgressInPreview(visible, info);
    }

    /**
     * Callbacks to the owner of this control, added to the base listener whose
     * onRequestStartActivity is used by launchCustomize.
     */
    public interface UiControlPreviewListener extends UiControlBase.UiControlListener {
        void onPreviewContentsResumedEvent();
        void onRequestEditClockEvent(boolean bLock);
        void onUpButtonClickedEvent();
    }

    /**
     * Creates the previewer at once, so setUI can query it for saved fragments.
     */
    public UiControlPreview(Context context) {
        super(context, UiControlPreview.class.getSimpleName());
        mClockPreviewer = new WfClockPreviewer();
        mClockPreviewer.create();
    }

    public void setListener(UiControlPreviewListener listener) {
        mListener = listener;
    }

    @Override
    public void setUI(BaseFragment fragment) {
        // A null fragment leaves the current binding and listeners unchanged.
        if (fragment == null) {
            return;
        }

        WFLog.i(TAG, "setUI view = " + fragment.hashCode());
        WfPreviewFragment wfPreviewFragment = (WfPreviewFragment) fragment;
        // Looks up the fragment saved earlier for the same preview UI type; sameness is then
        // decided by comparing hashCode values.
        WfPreviewFragment savedFragment = mClockPreviewer.getPreviewFragment(wfPreviewFragment.getPreviewUiType());
        // First fragment of this type: full registration, including device ID, model handlers and
        // fragment callbacks.
        if(savedFragment == null) {
            // Init
            WFLog.i(TAG, "savedFragment is null");
            registFragment(wfPreviewFragment);
        } else {
            // A different fragment of the same type gets a full registration; the same fragment is
            // only selected again and keeps the listeners it already has.
            if(wfPreviewFragment.hashCode() != savedFragment.hashCode()) {
                WFLog.i(TAG, "add new fragment");
                mClockPreviewer.addPreviewFragment(wfPreviewFragment);
                registFragment(wfPreviewFragment);
            } else {
                WFLog.i(TAG, "savedFragment is exist");
                mFragment = savedFragment;
            }
        }
    }

    /**
     * The order matters: mFragment must be set before init, because init passes the device ID to
     * it and registerListener wraps it in the update handler; setListener then attaches callbacks
     * to that same fragment.
     */
    private void registFragment(WfPreviewFragment view) {
        mFragment = view;
        mClockPreviewer.addPreviewFragment(mFragment);
        init();
        setListener();
    }

    /**
     * Each handler is released only if it is present, so a second call finds every field null and
     * does nothing.
     */
    public void unRegisterListener() {
        WFLog.i(TAG, "unRegisterListener");
        if (mClockPreviewUpdateHandler != null) {
            mClockPreviewUpdateHandler = null;
        }
        if (mWatchFaceEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWatchFaceEventHandler);
            mWatchFaceEventHandler = null;
        }
        if (mUpdateDetailSettingEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mUpdateDetailSettingEventHandler);
            mUpdateDetailSettingEventHandler = null;
        }
        if (mWatchfaceScreenCaptureEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWatchfaceScreenCaptureEventHandler);
            mWatchfaceScreenCaptureEventHandler = null;
        }
    }

    /**
     * Redraws the preview for the model's idle watch face.
     */
    @Override
    protected void refreshUi() {
        WFLog.i(TAG, "refreshUi");
        configurationClockPreview();
    }

    private void init() {
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getContext());
        mFragment.setDeviceId(mDeviceId);
        registerListener();
    }

    /**
     * The update handler is rebuilt on every call so its weak reference points at the current
     * fragment, while the model handlers are guarded by null checks and stay registered until
     * unRegisterListener clears them.
     */
    protected void registerListener() {
        mClockPreviewUpdateHandler = new ClockPreviewUpdateHandler(mFragment);
        mClockPreviewUpdateHandler.setListener(new ClockPreviewUpdateHandler.ClockPreviewUpdateHandlerListener() {
            @Override
            public void onRequestSetBackgroundWatchConnected() {
                WFLog.d(TAG, "onRequestSetBackgroundWatchConnected");
                setBackgroundBasedWatchConnected();
            }
        });

        HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);

        // Event Listener
        if(mWatchFaceEventHandler == null) {
            mWatchFaceEventHandler = new WatchFaceEventHandler();
            WFModelManager.getInstance().registListener(mWatchFaceEventHandler, new WatchFaceEventHandler.WatchfaceUpdateEventListener() {

                @Override
                public void onWatchFaceUpdated() {
                    WFLog.d(TAG, "onWatchFaceUpdated");
                    // Model updates redraw only previews whose UI type is not 3; type 3 receives
                    // its image through onScreenshotReceived instead.
                    if(mFragment.getPreviewUiType() != 3) {
                        updateClockPreview();
                    }
                }

                @Override
                public void onWatchFaceOrderUpdated() {
                    WFLog.d(TAG, "onWatchFaceOrderUpdated");
                    // do nothing
                }

                @Override
                public void onIdleWatchFaceUpdated(String packageName) {
                    WFLog.d(TAG, "onIdleWatchFaceUpdated watchface = " + packageName);
                    // DO NOT use updateClockPreview. updateClockPreview will use idleWatchFace in WFModelManager.
                    // That watchFace can be different.
                    if(mFragment.getPreviewUiType() != 3) {
                        configurationClockPreview(packageName);
                    }
                }

                @Override
                public void onUpdateIconFromWearable(String packageName) {
                    WFLog.i(TAG, "onUpdateIconFromWearable watchface = " + packageName);
                    // Only update if it's for IdleWatchface.
                    ClocksSetup idleWatchFace = WFModelManager.getInstance().getIdleWatchFace();
                    // Icon updates for any package other than the current idle watch face are
                    // ignored, as is every update when there is no idle watch face.
                    if(idleWatchFace != null && idleWatchFace.getPackageName().equals(packageName)) {
                        updateClockPreview(idleWatchFace);
                    }
                }

                @Override
                public void onSetIdleFromWearable() {
                    WFLog.d(TAG, "onSetIdleResFromWearable");
                    updateClockPreview(); // get current watchface from modelManager and draw selected image.
                }

                @Override
                public void onSetIdleResFromWearable() {
                    WFLog.d(TAG, "onSetIdleResFromWearable");
                    // Re-enables the edit button that handleEditClockEvent disables before it
                    // launches the customize screen.
                    mFragment.enableEditButton(true);
                }

                @Override
                public void onReorderTypeSyncInitSettingResFromWearable() {
                    // do nothing.
                }

                @Override
                public void onEnteredDetailSettingFromWearable() {
                    // do nothing.
                }

                @Override
                public void onReorderTypeReqFromWearable() {
                    // do nothing.
                }

                @Override
                public void onUpdateReorderFromWearable() {
                    // do nothing
                }
            });
        }

        if(mUpdateDetailSettingEventHandler == null) {
            mUpdateDetailSettingEventHandler = new UpdateDetailSettingEventHandler();
            WFModelManager.getInstance().registListener(mUpdateDetailSettingEventHandler, new UpdateDetailSettingEventHandler.UpdateDetailSettingEventListener() {
                @Override
                public void onDetailSettingChangeChanged(String packageName) {
                    WFLog.d(TAG, "onDetailSettingChangeChanged");
                    // The package name is not used; any detail-setting change redraws the idle
                    // watch face.
                    configurationClockPreview();
                }

                @Override
                public void onEnteredCustomizeScreenfromWatch() {
                    // do nothing.
                }
            });
        }

        if(mWatchfaceScreenCaptureEventHandler == null) {
            mWatchfaceScreenCaptureEventHandler = new WatchFaceScreenCaptureEventHandler();
            WFModelManager.getInstance().registListener(mWatchfaceScreenCaptureEventHandler, new WatchFaceScreenCaptureEventHandler.WatchfaceFaceScreenCatptureListener() {
                @Override
                public void onScreenshotReceived(byte[] dataStream) {
                    // Only a type 3 preview draws the received bytes; for other types the
                    // screenshot is dropped.
                    if(mFragment.getPreviewUiType() == 3) {
                        mFragment.drawCapturedScreen(dataStream);
                    }
                }
            });
        }
    }

    /**
     * Routes the fragment's lifecycle, edit and navigation callbacks into this control and on to
     * mListener.
     */
    private void setListener() {
        WFLog.d(TAG, "setListener");
        mFragment.setListener(new WfPreviewFragment.WFPreviewFragmentListener() {
            @Override
            public void onRequestCreateControl() {
                WFLog.d(TAG, "onRequestCreateControl");
                // set host callback listener
                HostManagerInterface.getInstance().setClockPreviewUpdateListener(mClockPreviewUpdateHandler);
            }

            @Override
            public void onRequestDestroyControl() {
                destroy();
            }

            @Override
            public void onRequestEditClockEvent() {
                handleEditClockEvent();
            }

            @Override
            public void onReqeustUpdateBezelInfo() {
                // Recomputes the bezel background for the connected or last known watch.
                setBackgroundBasedWatchConnected();
            }

            @Override
            public void onReqeustUpdatePreviewInfo() {
                WFLog.d(TAG, "onReqeustUpdatePreviewInfo");
                configurationClockPreview();
            }

            @Override
            public void onPreviewContentsResumed() {
                WFLog.d(TAG, "onPreviewContentsResumed");
                mListener.onPreviewContentsResumedEvent();
            }

            @Override
            public void onUpButtonPressed() {
                mListener.onUpButtonClickedEvent();
            }
        });
    }

    /**
     * Enables or disables the whole preview fragment; before setUI this does nothing.
     */
    public void onUPSModeChanged(boolean isEnabled) {
        if (mFragment != null) {
            mFragment.enableClockPreviewFragement(isEnabled);
        }
    }

    /**
     * This is to initiate Clock Preview set.
     */
    private void configurationClockPreview() {
        WFLog.d(TAG, "configurationClockPreview");

        // Without a context nothing is drawn, since the draw path reads talkback and tab settings
        // from it.
        if (getContext() != null) {
            updateClockPreview();
        } else {
            WFLog.d(TAG, "configurationClockPreview context is null");
        }
    }

    /**
     * Looks the watch face up by package name; if the model returns null, updateClockPreview only
     * logs an error.
     */
    private void configurationClockPreview(String packageName) {
        WFLog.d(TAG, "configurationClockPreview - " + packageName);
        updateClockPreview(WFModelManager.getInstance().getWatchFace(packageName));
    }

    /**
     * Only the clock types "3rd-edit" and "pre-watchface" count as editable, compared without
     * case, so "PRE-WATCHFACE" gives true; a null setup or any other type gives false.
     */
    protected boolean isEditableWatchface(ClocksSetup clocksSetup) {
        boolean isEditable = false;
        if(clocksSetup != null) {
            if("3rd-edit".equalsIgnoreCase(clocksSetup.getClockType()) ||
                    "pre-watchface".equalsIgnoreCase(clocksSetup.getClockType())) {
                isEditable = true;
            }
            WFLog.dw(TAG, "isEditableWatchface - " + clocksSetup.getPackageName() + "    " + clocksSetup.getClockType());
        } else {
            WFLog.e(TAG, "isEditableWatchface - null");
        }
        return isEditable;
    }

    /**
     * Pushes the stylize state, talkback flag and editability to the fragment first, then draws
     * either the live or the static preview with the current tab-enable flag.
     */
    private void updateClockPreview(ClocksSetup clocksSetup) {
        if (clocksSetup != null) {
            WFLog.d(TAG, "updateClockPreview package = " + clocksSetup.getPackageName());

            boolean isEditable = isEditableWatchface(clocksSetup);
            mFragment.updateStylizeState(WatchfaceUtils.isTalkbackEnabled(getContext()), clocksSetup, isEditable);
            boolean editTabEnable = WatchfaceUtils.canWFTabBeEnabled(getContext());
            WFLog.d(TAG, "updateClockPreview editTabEnable = " + editTabEnable);

            // The type 3 path reads the custom setting data stored for this package and draws from
            // its preview info.
            if (mFragment.getPreviewUiType() == 3) {
                // call real clock screen rendering
                ClockCustomSettingData clockCustomSettingData = WFModelManager.getInstance().getClockCustomSettingData(clocksSetup.getPackageName());
                mFragment.drawClockPreview(clocksSetup,
                        clockCustomSettingData.getSettingsClockPreviewInfo(),
                        editTabEnable);
            } else {
                mFragment.drawStaticClockPreview(clocksSetup, editTabEnable);
            }
        } else {
            WFLog.e(TAG, "updateClockPreview clockSetup is null");
        }
    }

    /**
     * Uses the model's idle watch face and does nothing when there is none.
     */
    private void updateClockPreview() {
        ClocksSetup clocksSetup = WFModelManager.getInstance().getIdleWatchFace();
        if (clocksSetup != null) {
            updateClockPreview(clocksSetup);
        }
    }

    /**
     * Runs when the fragment requests control destruction, and releases the model handlers through
     * unRegisterListener.
     */
    public void destroy() {
        WFLog.d(TAG, "destroy() called");
        if(mConnectedTabListener != null) {
            HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);
        }
        unRegisterListener();
    }

    /**
     * Without an idle watch face nothing happens. Otherwise the edit button is disabled and the
     * owner is told input is locked, the screenshot hook runs, two usage logs are written, the
     * customize screen is launched and the host manager is notified.
     */
    protected void handleEditClockEvent() {
        WFLog.d(TAG, "handleEditClockEvent");
        ClocksSetup clocksSetup = WFModelManager.getInstance().getIdleWatchFace();
        if (clocksSetup != null) {
            mFragment.enableEditButton(false);
            requestScreenshotPrepareToGear();
            if(mListener != null) {
                mListener.onRequestEditClockEvent(true);
            }
            LoggerUtil.insertLog(getContext(), "G050",
                    clocksSetup.getPackageName());
            SALogUtil.insertSALog("150", 1600L, "Customize watch face", clocksSetup.getPackageName());

            String settingFileName = clocksSetup.getSettingFileName();
            String imageFileName = clocksSetup.getClockImageName();
            // The device folder path is joined directly to each file name, so a folder "/a/" and a
            // setting file "b.xml" give "/a/b.xml".
            String settingFilePath = WatchfaceUtils.getGMDeviceFolderFullPath(getContext()) + settingFileName;
            String imageFilePath = WatchfaceUtils.getGMDeviceFolderFullPath(getContext()) + imageFileName;
            launchCustomize(clocksSetup, settingFilePath, imageFilePath);
            // After one second the button is re-enabled and the lock released, whether or not the
            // customize screen has appeared; new Handler() binds to the calling thread's Looper,
            // so this must run on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFragment.enableEditButton(true);
                    if(mListener != null) {
                        mListener.onRequestEditClockEvent(false);
                    }
                }
            }, 1000); // 1 sec

            HostManagerInterface.getInstance().notifyWatchFaceSetting(HostManagerUtils.getCurrentDeviceID(getContext()));
        }
    }


    /**
     * clocksSetup must be non-null because its clock type is read at once to choose the fragment
     * ID; the extras are filled in later, when Navigator calls addDataToIntent while building the
     * intent.
     */
    protected void launchCustomize(final ClocksSetup clocksSetup, final String settingFilePath, final String imageFilePath) {
        Navigator.IntentHandler intentExtra = new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                WFLog.d(TAG, "addDataToIntent clocksSetup = "+clocksSetup);
                intent.putExtra("AppName", clocksSetup.getClockName());
                intent.putExtra("PackageName", clocksSetup.getPackageName());
                intent.putExtra("SettingFile", settingFilePath);
                intent.putExtra("ImageFileName", imageFilePath);
                intent.putExtra("ShowStatus", clocksSetup.getShownState());
                intent.putExtra("PreloadStatus", clocksSetup.getPreloadedState());
                intent.putExtra("IsFromClocks", true);
            }
        };
        int fragmentID = getActivityIDFragment(clocksSetup.getClockType());
        getListener().onRequestStartActivity(fragmentID, intentExtra);
    }

    /**
     * Uses the model's current idle watch face, which must exist for the launch to proceed.
     */
    protected void launchCustomize(String settingFilePath, String imageFilePath) {
        launchCustomize(WFModelManager.getInstance().getIdleWatchFace(), settingFilePath, imageFilePath);
    }

    /**
     * Tries bezel sources in a fixed order and stops at the first that works: a bundled drawable
     * named after a jpg image, an image file scaled to the preview height, then a drawable chosen
     * by Bluetooth name. If none is found the background is left as it was.
     */
    protected void setBackgroundBasedWatchConnected() {
        View btnLayout = mFragment.getPreviewLayout();
        WFLog.d(TAG, "setBackgroundBasedWatchConnected");

        // Falls back to the name stored for this device when no connected name is available.
        String btName = HostManagerUtils.getBTName(getContext());
        if(btName == null) {
            btName = HostManagerUtils.getBTNameOnDisconnectedCase(getContext(), mDeviceId);
        }
        WFLog.d(TAG, "btName=" + btName);

        String imageFile = null;
        // Only devices that report this feature use the image name stored in the watch-face
        // preference file; otherwise, or when nothing is stored, the fixed bezel image name is
        // used.
        if(Utilities.isSupportFeatureWearable(mDeviceId, "support.bezel.image")) {
            String prefFileName = WatchfaceUtils.getWatchfacePrefFileName(mDeviceId);
            imageFile = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, prefFileName, GlobalConst.PREF_KEY_BEZEL_IMAGE_FILE_NAME);
            WFLog.d(TAG, "setBackgroundBasedWatchConnected() - Feature available imageFile : " + imageFile);
        }
        if(imageFile == null) {
            imageFile = WatchfaceUtils.getFixedBezelImageName(getContext());
            WFLog.d(TAG, "setBackgroundBasedWatchConnected() - getFixed imageFile : " + imageFile);
        }

        // A name ending in jpg is first tried as a drawable with its last four characters removed,
        // so "bezel_a.jpg" is looked up as "bezel_a"; getIdentifier returns 0 when there is no
        // such drawable, and any exception only falls through to the file path.
        if(imageFile != null && imageFile.endsWith("jpg")) {
            try {
                String resourceName = imageFile.substring(0, imageFile.length() - 4);
                WFLog.d(TAG, "setBackgroundBasedWatchConnected - find resource name : " + resourceName);

                int resourceId = getContext().getResources().getIdentifier(resourceName, "drawable", getContext().getPackageName());
                if (resourceId != 0) {
                    WFLog.d(TAG, "setBackgroundBasedWatchConnected() - replace file found. forece apply resouce : " + resourceId);
                    mFragment.setWatchBgResId(btnLayout, resourceId);
                    return;
                }
            } catch (Exception e) {
                WFLog.e(TAG, "setBackgroundBasedWatchConnected() - error from identifier : " + e);
            }
        }

        // Reached for a non-jpg name or one with no matching drawable; the helper returns null for
        // an empty name, a missing file or a failed decode.
        Bitmap bitmapImage = getBezelImageForWatch(getContext(), imageFile, getWatchfacePreviewLayoutHegightSizeDimenId());
        if (bitmapImage != null) {
            WFLog.d(TAG, "setBackgroundBasedWatchConnected() - update bitmap image");
            mFragment.setWatchBgBitmap(btnLayout, bitmapImage);
            return;
        }

        // Last resort; 0 means no context or no drawable with the chosen name.
        int pId = getOldModelBezelResource(btName);
        if (pId != 0) {
            WFLog.d(TAG, "setBackgroundBasedWatchConnected() - Couldn't decode or decoded image is null");
            mFragment.setWatchBgResId(btnLayout, pId);
            return;
        }
        WFLog.d(TAG, "setBackgroundBasedWatchConnected() - Can't find bezel resource");
    }


    /**
     * Dimension resource for the preview height used to scale the bezel bitmap; subclasses can
     * supply another size.
     */
    protected int getWatchfacePreviewLayoutHegightSizeDimenId() {
        return R.dimen.clock_preview_layout_height;
    }
    /**
     * Fragment ID passed to onRequestStartActivity; it is 1 for every clock type here, and
     * subclasses can return one per type.
     */
    protected int getActivityIDFragment(String clockType) {return 1;}

    /**
     * Hook run before the customize launch; empty here, so subclasses can add work.
     */
    protected void requestScreenshotPrepareToGear() {
        // do nothing...
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep the fragment
     * alive.
     */
    private static class ClockPreviewUpdateHandler extends Handler {
        interface ClockPreviewUpdateHandlerListener {
            void onRequestSetBackgroundWatchConnected();
        }
        private final WeakReference<WfPreviewFragment> mClockPreview;
        private ClockPreviewUpdateHandlerListener mClockPreviewUpdateHandlerListenerListener = null;

        public ClockPreviewUpdateHandler(WfPreviewFragment fragment) {
            this.mClockPreview = new WeakReference<>(fragment);
        }

        public void setListener(ClockPreviewUpdateHandlerListener listener) {
            mClockPreviewUpdateHandlerListenerListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the fragment has been collected or is no longer added to
            // its activity.
            WfPreviewFragment fragment = mClockPreview.get();
            if(fragment != null && fragment.isAdded()) {
                WFLog.i(TAG, "ClockPreviewUpdateHandler() - msg.what : " + msg.what);
                switch (msg.what) {
                    // Code 1309 resumes the fragment's contents first, then asks the control to
                    // refresh the bezel background.
                    case 1309:
                        // update watchface bezel
                        WFLog.d(TAG, "update Watchface Bezel");
                        fragment.onResumeContents();
                        if(mClockPreviewUpdateHandlerListenerListener != null) {
                            mClockPreviewUpdateHandlerListenerListener.onRequestSetBackgroundWatchConnected();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                WFLog.e(TAG, "ClockPreviewUpdateHandler handleMessage() activity is finishing...");
            }
        }
    }


    /**
     * Only logs; the flag has no effect on this control.
     */
    public void setBlockInput(boolean bLock) {
        WFLog.i(TAG, "setBlockInput " + bLock);

    }

    /**
     * Redraws the named watch face rather than the model's idle one.
     */
    public void setIdleWatchFaceChanged(String packageName) {
        WFLog.i(TAG, "setIdleWatchFaceChanged " + packageName);
        configurationClockPreview(packageName);
    }

    public void updatePreview(String packageName) {
        WFLog.i(TAG, "updatePreview watchface = " + packageName);
        configurationClockPreview(packageName);
    }

    @Override
    protected void onConnectionChanged(boolean bConnected) {
        WFLog.i(TAG, "onConnectionChanged status = " + bConnected);
        // Redraws only when WatchfaceUtils reports the idle watch face as a my-style one, then
        // enables the preview only while connected.
        ClocksSetup clocksSetup = WFModelManager.getInstance().getIdleWatchFace();
        if(clocksSetup != null && WatchfaceUtils.isMyStyleWatchface(clocksSetup.getPackageName())) {
            updateClockPreview(clocksSetup);
        }
        if (mFragment != null) {
            mFragment.enableClockPreviewFragement(bConnected);
        }
    }

    /**
     * Needs setUI to have run, as mFragment is used directly.
     */
    public void updateEditButtonState(boolean enable) {
        mFragment.enableEditButton(enable);
    }

    /**
     * Maps four exact Bluetooth names to bundled drawable names; any other name, including null,
     * gets the default. The result is 0 when there is no context or no drawable with that name.
     */
    protected int getOldModelBezelResource(String btName) {
        String backgroundName;
        if ("Gear S3".equals(btName)) {
            backgroundName = "gearmanager_preview_watch_s3_frontier";
        } else if ("Gear C".equals(btName)) {
            backgroundName = "gearmanager_preview_watch_s3_classic";
        } else if ("Gear Sport".equals(btName)) {
            backgroundName = "gearmanager_preview_watch_sport";
        } else if ("Gear S2".equals(btName)) {
            backgroundName = "gearmanager_preview_watch_s2";
        } else {
            backgroundName = "gearmanager_preview_watch_s2_sport"; // default
        }

        if(getContext() != null) {
            return getContext().getResources().getIdentifier(backgroundName, "drawable", getContext().getPackageName());
        } else {
            return 0;
        }
    }


    /**
     * Draws the live preview of the idle watch face from preview info supplied by the caller
     * rather than the model's custom setting data, and marks it editable whatever its clock type.
     */
    public void updateClockPreviewTemp(SettingsClockPreviewInfo infor) {
        ClocksSetup clocksSetup = WFModelManager.getInstance().getIdleWatchFace();
        if (clocksSetup != null) {
            WFLog.d(TAG, "updateClockPreviewTemp package = " + clocksSetup.getPackageName());
            mFragment.updateStylizeState(WatchfaceUtils.isTalkbackEnabled(getContext()), clocksSetup, true);
            boolean editTabEnable = WatchfaceUtils.canWFTabBeEnabled(getContext());
            WFLog.d(TAG, "updateClockPreviewTemp editTabEnable = " + editTabEnable);
            mFragment.drawClockPreview(clocksSetup, infor, editTabEnable);
        } else {
            WFLog.e(TAG, "updateClockPreviewTemp clockSetup is null");
        }
    }

    /**
     * Looks for the image in the GM_complication_select subfolder of the clock resource folder,
     * decodes it sampled to the preview height in pixels, then scales it to exactly that height
     * while keeping its aspect ratio.
     */
    Bitmap getBezelImageForWatch(Context context, String bezelImageName, int watchfacePreviewLayoutHegightSizeDimenId) {
        if(TextUtils.isEmpty(bezelImageName)) {
            WFLog.d(TAG, "getBezelImageForWatch() - no ImageName");
            return null;
        }

        String imagePath = WatchfaceUtils.getClockRscFolderFullPath(context)
                + "GM_complication_select" +
                File.separator + bezelImageName;

        File file = new File(imagePath);
        if (file.exists()) {
            WFLog.dw(TAG, "getBezelImageForWatch() - File exists : " + imagePath);
            Resources res = context.getResources();
            int imageHeight = res.getDimensionPixelSize(watchfacePreviewLayoutHegightSizeDimenId);
            Bitmap bitmapImage = WatchfaceUtils.decodeSampledBitmapFromFile(imagePath, 0, imageHeight);
            // The height check keeps the width calculation from dividing by zero.
            if (bitmapImage != null && bitmapImage.getHeight() > 0) {
                // The width keeps the aspect ratio: a 400x500 decode with a 300 px target becomes
                // 400*300/500 = 240 wide, giving 240x300.
                int imageWidth = bitmapImage.getWidth() * imageHeight / bitmapImage.getHeight();

                return Bitmap.createScaledBitmap(bitmapImage, imageWidth, imageHeight, true);
            }
        } else {
            WFLog.e(TAG, "getBezelImageForWatch() - Can't find file : " + imagePath);
        }
        return null;
    }

    /**
     * Package-level accessor for the currently bound fragment, which is null before setUI.
     */
    WfPreviewFragment getPreviewFragment() {
        return mFragment;
    }

    /**
     * Package-level accessor that launchCustomize uses to reach onRequestStartActivity; it is null
     * until setListener is called.
     */
    UiControlPreviewListener getListener() {
        return mListener;
    }
}
