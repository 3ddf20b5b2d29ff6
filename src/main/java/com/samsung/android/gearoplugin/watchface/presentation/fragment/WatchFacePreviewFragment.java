/*
 * Shows a preview card for the watch face currently set on the connected watch: its name, a
 * category subtitle, a round image and an edit button that opens customization. Data arrives
 * through LiveData observers: the idle-watchface view model delivers a ClocksSetup that is cached
 * in mIdleWatchface and drawn by refreshPreviewIdleWatchFace, while order-type results and a
 * shared preview-updated signal trigger a redraw or a refetch. Connection and UPS-mode callbacks
 * from ConnectionManager feed updatePreview, which dims the card and puts a tappable overlay over
 * it that explains why it is disabled. Views are bound in onCreateView, listeners are subscribed
 * in onViewCreated, and view models and observers are set up in onActivityCreated.
 */
package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsTypeDecision;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.CustomizationItems;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.IdleWatchFaceViewModel;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.MyWatchFaceViewModel;
import com.samsung.android.gearoplugin.watchface.presenter.N_WfCustomizeFragment;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.Objects;

public class WatchFacePreviewFragment extends BaseFragment {

    private String TAG = WatchFacePreviewFragment.class.getSimpleName();
    private Context mContext;
    private View view;
    private HostManagerInterface mHostManagerInterface;
    private TextView mClockEditButton;
    private TextView mClockName;
    private TextView mClockType;
    private ImageView mIdleClockImage;
    private View mIdleClockImageBorder;
    private FrameLayout mFrameLayout;
    private View mPreviewDim;
    private LinearLayout mProgressBar;
    private String deviceState;
    /**
     * Last watch face delivered by a SUCCESS result; null until then, and read by the edit button
     * and by the delayed redraw.
     */
    private ClocksSetup mIdleWatchface;
    private IdleWatchFaceViewModel idleWatchFaceViewModel;
    private MyWatchFaceViewModel watchFaceViewModel;
    private String mDeviceId;
    /**
     * Set by mUPSEvents and read from HostManagerUtils in onActivityCreated; combined with the
     * connection status to decide whether the preview is enabled, and also chooses the overlay's
     * toast text.
     */
    private boolean isUPSMode = false;

    private Handler mHandler = new Handler();

    /**
     * On connect the preview is enabled only outside UPS mode; on disconnect it is always dimmed.
     */
    private ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            WFLog.i(TAG, "mConnectionManager onConnected");
            updatePreview(!isUPSMode);
        }

        @Override
        public void onDisconnected() {
            WFLog.i(TAG, "mConnectionManager onDisconnected");
            updatePreview(false);
        }

        @Override
        public void onReceived(Intent i) {
        }
    };

    /**
     * Stores the flag first so the overlay toast matches it, then enables the preview only when
     * connected and not in UPS mode, e.g. connected with bUPSMode true gives updatePreview(false).
     */
    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean bUPSMode) {
            WFLog.i(TAG, "mUPSEvents " + bUPSMode);
            isUPSMode = bUPSMode;
            updatePreview(ConnectionManager.getInstance().getConnectionStatus() && !bUPSMode);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        view = inflater.inflate(R.layout.fragment_watchface_preview, container, false);
        // mContext is the hosting activity here; refreshPreviewIdleWatchFace falls back to the
        // application context if it is null.
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mClockName = (TextView) view.findViewById(R.id.clockNameTextView);
        mClockType = (TextView) view.findViewById(R.id.clockTypeTextView);
        mClockEditButton = (TextView) view.findViewById(R.id.clockEditTextView);
        mProgressBar = view.findViewById(R.id.previewProgressBar);
        mIdleClockImage = (ImageView) view.findViewById(R.id.idleClockImageView);
        mIdleClockImageBorder = view.findViewById(R.id.idleClockImageBorder);
        mFrameLayout = (FrameLayout) view.findViewById(R.id.layoutFrame);
        mPreviewDim = view.findViewById(R.id.previewDim);
        // The device id is stored through the base class and read back; mDeviceId is then used for
        // resource checks, the resource request and the watch-face support checks.
        setDeviceId(HostManagerUtils.getCurrentDeviceID(mContext));
        mDeviceId = getDeviceId();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WFLog.i(TAG, "onViewCreated");
        // Progress stays visible until the idle watch face observer reports SUCCESS or ERROR.
        showProgress(true);
        initAction();
        // Subscribing after onCreateView has bound the views matters because both listeners call
        // updatePreview, which touches those views; the subscriptions are released in onDestroy.
        ConnectionManager.getInstance().init();
        ConnectionManager.getInstance().subscribe(mConnectionManager);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WFLog.i(TAG, "onActivityCreated()");
        // Both view models come from the activity's ViewModelProvider, so they are shared with
        // other fragments of the same activity; the observer is registered before the fetch is
        // started.
        idleWatchFaceViewModel = new ViewModelProvider(requireActivity()).get(IdleWatchFaceViewModel.class);
        observeIdleWatchFace();
        idleWatchFaceViewModel.getIdleWatchface();
        watchFaceViewModel = new ViewModelProvider(requireActivity()).get(MyWatchFaceViewModel.class);
        observeWatchFaceOrderType();
        // The listener only fires on state changes, so the current UPS mode and connection status
        // are read here to set the initial dim state.
        isUPSMode = HostManagerUtils.getUPSMode(view.getContext());
        updatePreview(ConnectionManager.getInstance().getConnectionStatus() && !isUPSMode);
        observeWFPreviewLiveData();
    }

    @Override
    public void onStart() {
        super.onStart();
        WFLog.i(TAG, "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        WFLog.i(TAG, "onResume()");
        // Refetches on each resume, so the card reflects a watch face changed while this screen
        // was hidden.
        idleWatchFaceViewModel.getIdleWatchface();
    }

    @Override
    public void onPause() {
        super.onPause();
        WFLog.i(TAG, "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        WFLog.i(TAG, "onStop()");
    }

    @Override
    public void onDestroyView() {
        WFLog.i(TAG, "onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        super.onDestroy();
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
    }

    private void initAction() {
        // Checks run in order: the global block flag, then the connection type, then resource
        // availability, and only then is customization opened.
        mClockEditButton.setOnClickListener(v -> {
            if (WFModelManager.BLOCK_CUSTOMIZE_BUTTON) {
                WFLog.i(TAG, "onClick() - Block customize button until watchface set correctly");
                return;
            }
            int connectedState = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(mContext));
            // 2: connected remotely, 1: connected via BT
            if (connectedState == 2) {
                WatchfaceUtils.showMessage(getActivity(), getString(R.string.watch_device_remotely_connected_state));
            } else if (connectedState != 1) {
                WFLog.i(TAG, "onClick() - Watch isn't connected via BT.");
            } else {
                // Request the watchface resources when they are missing or need an update
                boolean isRequiredResourceFileLoad = !WatchfaceUtils.checkWatchfaceResourceLoaded(mContext, mDeviceId) ||
                        WatchFaceUtil.isRequiredToUpdateWatchfaceResources(HostManagerApplication.getAppContext(), mDeviceId);

                // When resources are missing or outdated, the click only sends a request to the
                // watch; customization opens on a later tap once the check passes.
                if (isRequiredResourceFileLoad) {
                    WFLog.i(TAG, "onClick() - Watchface resource not synced or requires update from watch");
                    sendRequestToResourceFileLoad();
                } else {
                    if (mIdleWatchface == null) {
                        WFLog.e(TAG, "onClick() - Customize button idle watchface is null");
                    } else {
                        WFLog.i(TAG, "onClick() - Customize button idle watchface - " + mIdleWatchface.getPackageName());
                        switchToCustomizationPage(mIdleWatchface);
                    }
                }
            }
        });

        // The overlay is clickable only while dimmed (see updatePreview); outside UPS mode the dim
        // is attributed to disconnection.
        mPreviewDim.setOnClickListener(v -> {
            if (mPreviewDim.getVisibility() == View.VISIBLE) {
                if (isUPSMode) {
                    WatchfaceUtils.showMessage(getActivity(), getString(R.string.category_item_select_on_ups_status_toast_text));
                } else {
                    WatchfaceUtils.showMessage(getActivity(), getString(R.string.watch_device_disconnected_state));
                }
            }
        });
    }

    private void observeIdleWatchFace() {
        idleWatchFaceViewModel.idleWatchFace.observe(getViewLifecycleOwner(), resource -> {
            switch (resource.getStatus()) {
                case RUNNING: {
                    showProgress(true);
                    WFLog.i(TAG, "observeIdleWatchFace Status : Loading");
                    break;
                }
                case SUCCESS: {
                    WFLog.i(TAG, "observeIdleWatchFace Status : Completed ");
                    showProgress(false);
                    // Cached so the edit button and the delayed order-type redraw use the latest
                    // watch face.
                    mIdleWatchface = resource.getData();
                    refreshPreviewIdleWatchFace(mIdleWatchface);
                    break;
                }
                case ERROR: {
                    WFLog.e(TAG, "observeIdleWatchFace Status : Error");
                    showProgress(false);
                    break;
                }
                case NONE: {
                    WFLog.i(TAG, "observeIdleWatchFace Status : Not started");
                    break;
                }
            }
        });
    }

    private void observeWatchFaceOrderType() {
        watchFaceViewModel.watchFaceOrderType.observe(getViewLifecycleOwner(), resource -> {
            switch (resource.getStatus()) {
                case RUNNING: {
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Loading");
                    break;
                }
                case SUCCESS: {
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Completed. value = "
                            + resource.getData());
                    // Redraws after 200 ms using whatever mIdleWatchface holds at that moment; the
                    // order-type value itself is only logged.
                    mHandler.postDelayed(() -> {
                        refreshPreviewIdleWatchFace(mIdleWatchface);
                    }, 200);
                    break;
                }
                case ERROR: {
                    WFLog.e(TAG, "observeWatchFaceOrderType Status : Error " + resource.getError().getMessage());
                    break;
                }
                default: {
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Not started");
                    break;
                }
            }
        });
    }

    private void observeWFPreviewLiveData() {
        // wfPreviewUpdated is a static LiveData shared by all instances; its value is ignored and
        // any emission just refetches the idle watch face.
        IdleWatchFaceViewModel.wfPreviewUpdated.observe(getViewLifecycleOwner(), previewUpdated -> {
            WFLog.i(TAG, "observeWFPreviewLiveData() - IdleWatchFaceViewModel.wfPreviewUpdated");
            idleWatchFaceViewModel.getIdleWatchface();
        });
    }

    /**
     * Sends a JSON request with message id 5038 and a null body to the current device; no reply is
     * handled here.
     */
    private void sendRequestToResourceFileLoad() {
        WFLog.i(TAG, "sendRequestToReesourceFileLoad() - sending watch req to gear");
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        hostManagerInterface.sendJSONDataFromApp(
                mDeviceId, 5038, null);
    }

    private void switchToCustomizationPage(ClocksSetup selectedWatch) {
        // A null watch face opens nothing and logs no analytics event.
        if (selectedWatch == null) {
            return;
        }
        SALogUtil.insertSALog("WF000", "WF0000", "Customize", selectedWatch.getPackageName());
        boolean isNewWatchfaceSupport = WatchfaceUtils.isNewWatchfaceSupport(mDeviceId);
        String settingFileName = selectedWatch.getSettingFileName();
        String clockImageName = selectedWatch.getClockImageName();
        // Both paths are the device folder path plus the file names from the ClocksSetup, and are
        // passed to whichever customization screen is chosen.
        String settingFilePath = ClockUtils.getGMDeviceFolderFullPath(getContext()) + settingFileName;
        String imageFilePath = ClockUtils.getGMDeviceFolderFullPath(getContext()) + clockImageName;
        // Devices with the new watch face support open N_WfCustomizeFragment with the details as
        // intent extras; others go through SettingsTypeDecision with the same values.
        if (isNewWatchfaceSupport) {
            Navigator.startSecondLvlFragment(Objects.requireNonNull(getContext()), N_WfCustomizeFragment.class,
                    new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            intent.putExtra("AppName", selectedWatch.getClockName());
                            intent.putExtra("PackageName", selectedWatch.getPackageName());
                            intent.putExtra("ClassName", selectedWatch.getClassName());
                            intent.putExtra("SettingFile", settingFilePath);
                            intent.putExtra("ImageFileName", imageFilePath);
                            intent.putExtra("ShowStatus", selectedWatch.getShownState());
                            intent.putExtra("PreloadStatus", selectedWatch.getPreloadedState());
                            intent.putExtra("IsFromClocks", true);
                        }
                    }, true);
        } else {
            SettingsTypeDecision decision = new SettingsTypeDecision(
                    selectedWatch.getClockName(), selectedWatch.getPackageName(),
                    settingFilePath, imageFilePath, selectedWatch.getShownState(),
                    selectedWatch.getPreloadedState(), true, mContext);
            decision.startSetting();
        }
        // Notifies the host manager after either customization screen has been started.
        HostManagerInterface.getInstance().notifyWatchFaceSetting(HostManagerUtils.getCurrentDeviceID(getContext()));
    }

    private void refreshPreviewIdleWatchFace(ClocksSetup watchface) {
        WFLog.i(TAG, "refreshPreviewIdleWatchFace()");
        // This runs before the null checks below, so the button's visibility for a null watch face
        // depends on how isEditableWatchface handles null.
        if (WatchfaceUtils.isEditableWatchface(mContext, watchface)) {
            mClockEditButton.setVisibility(View.VISIBLE);
        } else {
            mClockEditButton.setVisibility(View.GONE);
        }
        // Falls back to the application context; if even that is null nothing is drawn.
        if (mContext == null) {
            if ((mContext = HostManagerApplication.getAppContext()) == null) {
                WFLog.e(TAG, "mContext is null");
                return;
            }
        }
        if (watchface == null) {
            WFLog.e(TAG, "watchface is null");
            return;
        }
        String resourceFullPath = null;
        mClockName.setText(watchface.getClockName());
        String categoryTitle;
        if (WatchfaceUtils.isNewWatchfaceSupport(mDeviceId)) {
            categoryTitle = WFModelManager.getInstance().getWatchfaceCategoryTitle(watchface.getPackageName());
        } else {
            categoryTitle = ClockUtils.getWatchfaceCategoryTitle(watchface.getPackageName());
        }
        // The subtitle is blank when no category title exists; otherwise the text comes from
        // makeWatchfaceSubText, not from the title itself.
        if (categoryTitle == null) {
            mClockType.setText("");
        } else {
            mClockType.setText(CustomizationItems.makeWatchfaceSubText(mContext, watchface.getPackageName()));
        }
        WFLog.i(TAG, "drawStaticClockPreview package = " + watchface.getPackageName());
        SALogUtil.registerPrefDetailSALog(mContext, "1601", watchface.getPackageName());

        // Image choice: a watch face that is not preloaded uses its image file from the device
        // folder; a preloaded MyStyle face that is not customized shows the bundled my_style
        // drawable and leaves resourceFullPath null so no file is loaded; any other preloaded face
        // uses the device folder file.
        if (!watchface.getPreloadedState()) {
            resourceFullPath = WatchfaceUtils.getGMDeviceFolderFullPath(mContext) + watchface.getClockImageName();
        } else if (WatchfaceUtils.isMyStyleWatchface(watchface.getPackageName()) && !WatchfaceUtils.getCustomizedValue(watchface.getPackageName(), mContext, getDeviceId())) {
            Glide.with(mContext).load(R.drawable.my_style).circleCrop().into(mIdleClockImage);
        } else {
            resourceFullPath = WatchfaceUtils.getGMDeviceFolderFullPath(mContext) + watchface.getClockImageName();
        }
        if (resourceFullPath != null) {
            WFLog.i(TAG, "refreshPreviewIdleWatchFace() resourceFullPath : " + resourceFullPath);
            // The file is loaded only when mContext is a live Activity; with the
            // application-context fallback, isDestroy receives null and returns true, so the file
            // image is skipped.
            if (!isDestroy(mContext instanceof Activity ? (Activity) mContext : null)) {
                // The Glide signature comes from WatchfaceUtils.getSignature for this path, so the
                // cached image is keyed by that value and not by the path alone.
                Glide.with(mContext).load(resourceFullPath).signature(WatchfaceUtils.getSignature(resourceFullPath)).circleCrop().into(mIdleClockImage);
            }
        }
    }
    /**
     * Treats a null activity as destroyed, so callers skip image loading whenever no live Activity
     * is available.
     */
    private boolean isDestroy(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            WFLog.e(TAG, "Activity is destroyed");
            return true;
        }
        return false;
    }

    private void updatePreviewBasedOnWatchType(boolean isCustomizable) {
        if (isCustomizable) {
            mClockEditButton.setVisibility(View.VISIBLE);
        } else {
            mClockEditButton.setVisibility(View.GONE);
        }
    }

    /**
     * The spinner and the image border are shown alternately; INVISIBLE keeps both in the layout
     * so the card does not resize.
     */
    private void showProgress(boolean progress) {
        mProgressBar.setVisibility(progress ? View.VISIBLE : View.INVISIBLE);
        mIdleClockImageBorder.setVisibility(progress ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * An enabled preview uses alpha 1.0 and a clickable edit button; a disabled one uses alpha
     * 0.4, makes the edit button unclickable and shows the overlay, whose clickable, focusable and
     * activated flags are always the inverse of isPreviewVisible.
     */
    private void updatePreview(boolean isPreviewVisible) {
        float alphaValue = isPreviewVisible ? 1.0f : 0.4f;
        mClockEditButton.setAlpha(alphaValue);
        mClockEditButton.setClickable(isPreviewVisible);
        mClockEditButton.setFocusable(isPreviewVisible);

        mFrameLayout.setAlpha(alphaValue);
        mClockName.setAlpha(alphaValue);
        mClockType.setAlpha(alphaValue);

        if (isPreviewVisible) {
            mPreviewDim.setVisibility(View.GONE);
        } else {
            mPreviewDim.setVisibility(View.VISIBLE);
        }
        mPreviewDim.setClickable(!isPreviewVisible);
        mPreviewDim.setFocusable(!isPreviewVisible);
        mPreviewDim.setActivated(!isPreviewVisible);

    }
}
