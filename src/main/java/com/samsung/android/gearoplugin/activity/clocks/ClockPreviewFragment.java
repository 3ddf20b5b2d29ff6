/*
 * Shows a live or static preview of the watch face that is currently set on the watch, with the
 * watch's bezel image behind it and an edit button that opens that face's settings. Four preview
 * views are stacked in one frame, and only the one held in curView is visible at a time. onResume,
 * a host handler message and tab connection events all lead to configurationClockPreview or
 * drawClockPreview. Those read the idle clock setup, parse its settings through the shared
 * SettingsParser, and pick the view from the parsed clock type. Static fields of ClockListFragment
 * are read and changed here to keep the clock list's enabled and click-blocked state in step with
 * the edit flow.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsTypeDecision;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.clockview.WfDynamicDigitalClockView;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ClockPreviewFragment extends BaseFragment {
    private static final String TAG = ClockPreviewFragment.class.getSimpleName();
    /**
     * These four constants do two jobs. They are the positions at which onCreateView inserts the
     * children of mPreviewRoot, and they are the selectors that setPreviewIndexTo accepts.
     */
    private static final int GL_INDEX = 0;
    private static final int TP_INDEX = 1;
    private static final int DC_INDEX = 2;
    private static final int DD_INDEX = 3;
    private View mPreviewLayout;
    private FrameLayout mPreviewRoot = null;
    /**
     * Holds the child that is currently shown. drawClockPreview and setPreviewIndexTo compare
     * against it to skip redundant switches. It starts as the GL view.
     */
    private View curView;
    private ClockPreviewGLSurfaceView mGLView;
    private DigitalClockView mDigitalClock;
    private DynamicDigitalClockView mDynamicDigitalClock;
    private WfDynamicDigitalClockView wfDynamicDigitalClockView;
    private View mThirdPartyInflateView;
    private RecyclingImageView mThirdPartyImageView;
    private Context mContext = null;
    /**
     * Holds the result of the last SettingsParser.parseXML call made in configurationClockPreview.
     */
    private boolean isParsed;
    private TextView mEditTabButton = null;
    /**
     * Mirrors the last argument passed to enableClockPreviewFragement.
     */
    public boolean isWFTabEnabled = true;
    /**
     * Set only through blockInput. It is read when the edit button is clicked, not when the click
     * listener is attached.
     */
    public boolean mInputBlocked = false;
    /**
     * On each tab connection event this recomputes the shared ClockListFragment.isWFTabEnabled
     * flag and applies it here. It is subscribed in onCreateView and unsubscribed in onDestroy.
     */
    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {
        @Override
        public void action(int event) {
            ClockListFragment.isWFTabEnabled = ClockUtils.canWFTabBeEnabled(getContext());
            enableClockPreviewFragement(ClockListFragment.isWFTabEnabled);
        }
    };
    /**
     * Read once in onCreateView. It is used for the bezel feature and preference lookups and is
     * handed to the newer dynamic digital view.
     */
    private String mDeviceID;

    /**
     * mPreviewLayout must already exist, so this may only run after onCreateView. Enabling also
     * re-runs configurationClockPreview so the preview is refreshed. Disabling leaves the current
     * preview content in place and only dims it to half opacity.
     */
    public void enableClockPreviewFragement(boolean isEnabled) {
        WFLog.w(TAG, "layout :: " + mPreviewLayout + "   enable :: " + isEnabled);
        mPreviewLayout.setEnabled(isEnabled);
        isWFTabEnabled = isEnabled;
        if (!isEnabled) {
            // mEditTabButton stays null until the first onResume looks it up, so both branches
            // guard against null.
            if (mEditTabButton != null) {
                mEditTabButton.setEnabled(false);
            }
        } else {
            if (mEditTabButton != null) {
                mEditTabButton.setEnabled(true);
            }
        }
        if (isEnabled) {
            configurationClockPreview();
        }
        // dim the layout while it is disabled
        mPreviewLayout.setAlpha(isEnabled ? 1 : 0.5f);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment. The handler is registered with HostManagerInterface in onCreateView.
     */
    private ClockPreviewUpdateHandler mClockPreviewUpdateHandler = new ClockPreviewUpdateHandler(this);

    /**
     * Because the class is static and holds the fragment only through a WeakReference, queued
     * messages do not keep a destroyed fragment reachable.
     */
    private static class ClockPreviewUpdateHandler extends Handler {
        private final WeakReference<ClockPreviewFragment> mActivity;

        public ClockPreviewUpdateHandler(ClockPreviewFragment activity) {
            mActivity = new WeakReference<ClockPreviewFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ClockPreviewFragment activity = mActivity.get();
            // Messages are dropped once the fragment is collected or detached, because
            // onResumeContents needs an attached activity and its resources.
            if (activity == null || !activity.isAdded()) {
                WFLog.e(TAG, "ClockPreviewUpdateHandler handleMessage() activity is finishing...");
                return;
            }

            WFLog.i(TAG, "ClockPreviewUpdateHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                // Message code 1309 re-runs onResumeContents, which redraws the preview and
                // reloads the bezel. Every other code is ignored.
                case 1309:
                    WFLog.w(TAG, "update Watchface Bezel");
                    activity.onResumeContents();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        // The host activity is kept as the context. Later code casts it to FragmentActivity and to
        // Activity, so the fragment must be hosted by a FragmentActivity.
        mContext = getActivity();
        mDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        mPreviewLayout = inflater.inflate(R.layout.fragment_clock_preview, container, false);

        mPreviewRoot = mPreviewLayout.findViewById(R.id.clock_preview_frame);

        //Update GL Surface View
        ClockPreviewGLSurfaceView mNewView = new ClockPreviewGLSurfaceView(mContext);
        mNewView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mGLView = mNewView;
        mPreviewRoot.addView(mNewView, GL_INDEX);

        // The container is passed only so the inflated layout gets layout params. attachToRoot is
        // false because the view is added to mPreviewRoot by hand below.
        mThirdPartyInflateView = inflater.inflate(R.layout.activity_3rdparty_clock, container, false);
        mThirdPartyImageView = mThirdPartyInflateView.findViewById(R.id.thirdparty_clock);
        mThirdPartyInflateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPreviewRoot.addView(mThirdPartyInflateView, TP_INDEX);

        mDigitalClock = new DigitalClockView(mContext);
        mDigitalClock.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPreviewRoot.addView(mDigitalClock.getView(), DC_INDEX);
        // ClockUtils.isNewView decides which dynamic digital implementation is built. Only one of
        // wfDynamicDigitalClockView and mDynamicDigitalClock is created, and every later access
        // branches on the same flag. The flag must not change while the fragment lives.
        if (ClockUtils.isNewView) {
            wfDynamicDigitalClockView = new WfDynamicDigitalClockView(mContext);
            wfDynamicDigitalClockView.setDeviceId(mDeviceID);
            wfDynamicDigitalClockView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mPreviewRoot.addView(wfDynamicDigitalClockView, DD_INDEX);

        } else {
            mDynamicDigitalClock = new DynamicDigitalClockView(mContext);
            mDynamicDigitalClock.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mPreviewRoot.addView(mDynamicDigitalClock, DD_INDEX);
        }

        // The initial state has the GL view visible, the other three GONE, and curView pointing at
        // the GL view. This matches what setPreviewIndexTo(GL_INDEX) would produce.
        curView = mNewView;
        mNewView.setVisibility(View.VISIBLE);
        mThirdPartyInflateView.setVisibility(View.GONE);
        mDigitalClock.getView().setVisibility(View.GONE);
        if (ClockUtils.isNewView) {
            wfDynamicDigitalClockView.setVisibility(View.GONE);
        } else {
            mDynamicDigitalClock.setVisibility(View.GONE);
        }
        // Registering the handler lets the host post bezel update messages. The tab subscription
        // is paired with the unsubscribe call in onDestroy.
        HostManagerInterface.getInstance().setClockPreviewUpdateListener(mClockPreviewUpdateHandler);
        HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);
        return mPreviewLayout;
    }

    /**
     * Maps the Bluetooth name to a drawable name by exact match against four model names. Any
     * other name, including null, falls through to the last default name. getIdentifier returns 0
     * when no drawable with that name is packaged.
     */
    private int getOldModelBezelResource(String btName) {
        String resourceName = "";
        if ("Gear S3".equals(btName)) {
            resourceName = "gearmanager_preview_watch_s3_frontier";
        } else if ("Gear C".equals(btName)) {
            resourceName = "gearmanager_preview_watch_s3_classic";
        } else if ("Gear Sport".equals(btName)) {
            resourceName = "gearmanager_preview_watch_sport";
        } else if ("Gear S2".equals(btName)) {
            resourceName = "gearmanager_preview_watch_s2";
        } else {
            resourceName = "gearmanager_preview_watch_s2_sport";
        }
        return getResources().getIdentifier(resourceName, "drawable", getContext().getPackageName());
    }

    /**
     * The bezel is chosen down a fallback chain. First comes the preference image name, when the
     * device supports bezel images and is not the sport model. Next is ClockUtils' fixed name.
     * Then comes a packaged drawable that shares the base name of a jpg. Then comes a bitmap
     * decoded by ClockUtils. After that comes the drawable mapped from the Bluetooth name, and
     * last a fixed default drawable.
     */
    private void setBackgroundBasedWatchConnected(View view) {
        ImageView pagerView = view.findViewById(R.id.watchImageBackground);
        String btName = HostManagerUtils.getBTName(mContext);
        // When the connected Bluetooth name is unavailable, the name stored for this device id is
        // used instead. That name only matters in the last fallback step.
        if (btName == null) {
            btName = HostManagerUtils.getBTNameOnDisconnectedCase(mContext, mDeviceID);
        }

        WFLog.i(TAG, "btName=" + btName);

        String imgName = null;
        if (Utilities.isSupportFeatureWearable(mDeviceID, "support.bezel.image")
                && !ClockUtils.isGearSport(mContext, mDeviceID)) {
            String filename = ClockUtils.getWatchfacePrefFileName(mDeviceID);
            imgName = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceID, filename,
                    GlobalConst.PREF_KEY_BEZEL_IMAGE_FILE_NAME);
            WFLog.w(TAG, "setBackgroundBasedWatchConnected() - Feature available imageFile : " + imgName);
        }
        if (imgName == null) {
            imgName = ClockUtils.getFixedBezelImageName(mContext);
            WFLog.w(TAG, "setBackgroundBasedWatchConnected() - getFixed imageFile : " + imgName);
        }
        // The last four characters are cut off to get the drawable name. For example,
        // "bezel_a.jpg" (11 characters) becomes "bezel_a". A matching packaged drawable wins over
        // decoding the file.
        if (imgName != null && imgName.endsWith("jpg")) {
            try {
                String tempName = imgName.substring(0, imgName.length() - 4);
                WFLog.w(TAG, "setBackgroundBasedWatchConnected - find resource name : " + tempName);
                int imgId = getResources().getIdentifier(tempName, "drawable", getContext().getPackageName());
                if (imgId != 0) {
                    WFLog.w(TAG, "setBackgroundBasedWatchConnected() - replace file found. forece apply resouce : " + imgId);
                    pagerView.setImageResource(imgId);
                    return;
                }
            } catch (Exception e) {
                WFLog.e(TAG, "setBackgroundBasedWatchConnected() - error from identifier : " + e);
            }
        }

        // imgName may still be null here when both the preference lookup and the fixed lookup
        // returned nothing. It is passed to ClockUtils as is.
        Bitmap imageResource = ClockUtils.getBezelImageForWatch(getContext(), imgName);
        if (imageResource != null) {
            WFLog.w(TAG, "setBackgroundBasedWatchConnected() - update bitmap image");
            pagerView.setImageBitmap(imageResource);
        } else {
            int resourceID = getOldModelBezelResource(btName);
            // A result of 0 means the mapped drawable name is not packaged, so the fixed default
            // drawable is used.
            if (resourceID == 0) {
                WFLog.e(TAG, "setBackgroundBasedWatchConnected() - Can't find bezel resource");
                pagerView.setImageResource(R.drawable.gearmanager_preview_watch_s2_sport);
            } else {
                WFLog.e(TAG, "setBackgroundBasedWatchConnected() - Couldn't decode or decoded image is null");
                pagerView.setImageResource(resourceID);
            }
        }
    }

    /**
     * Recreates the GL view if it was released, and resumes its rendering. This pairs with the
     * onPause call in onStop. When the current view has lost its parent, the GL view is attached
     * to the frame again.
     */
    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        if (mGLView == null) {
            WFLog.i(TAG, "onStart() mGLView is null");
            mGLView = new ClockPreviewGLSurfaceView(mContext);
        }
        mGLView.onResume();
        if (curView.getParent() == null) {
            WFLog.i(TAG, "onStart() mGLView is de-attached");
            mPreviewRoot.addView(mGLView);
        }

        Fragment parentFragment = getParentFragment();
        WFLog.w(TAG, "onStart() Parent fragment:" + parentFragment);
        WFLog.i(TAG, "onActivityCreated() mContext: " + mContext);

        // Tablets never enter second depth. On phones it is set in every case except one: the
        // parent is a ClockFragment and the host is not an HMSecondFragmentActivity.
        if (!Utilities.isTablet()) {
            if ((parentFragment instanceof ClockFragment)) {
                if (mContext != null && (mContext instanceof HMSecondFragmentActivity)) {
                    setSecondDepth(true);
                }
            } else {
                setSecondDepth(true);
            }
        }
        // super.onStart runs only after the GL view and the depth setup are done.
        super.onStart();
    }

    /**
     * The edit button is looked up on every resume. It is shown only when the fragment in
     * general_layout is a ClockFragment. Preview content is redrawn here only when
     * HostManagerInterface reports it is available. Otherwise it is redrawn later when the handler
     * message arrives.
     */
    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
        if (mDigitalClock != null) {
            WFLog.i(TAG, "resume digital view");
            // This cast requires the host to be an Activity.
            mDigitalClock.resumeView((Activity) mContext);
        }
        mEditTabButton = mPreviewLayout.findViewById(R.id.clock_edit_textview_tab);

        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        Fragment parentFrg = fm.findFragmentById(R.id.general_layout);
        if (!(parentFrg instanceof ClockFragment)) {
            mEditTabButton.setVisibility(View.GONE);
        } else {
            mEditTabButton.setVisibility(View.VISIBLE);
        }
        if (HostManagerInterface.getInstance().IsAvailable()) {
            onResumeContents();
        }
    }

    /**
     * Picks the draw path from the fragment that occupies general_layout. Under SettingsMain the
     * idle clock is drawn through the typed branches. Under WatchfaceActionsListFragment it is
     * always drawn as a static image. Neither of those two paths calls parseXML, so they use
     * whatever SettingsParser already holds. Any other parent goes through
     * configurationClockPreview, which parses first.
     */
    public void onResumeContents() {
        WFLog.i(TAG, "onResumeContents()");
        if (mContext == null) {
            mContext = getActivity();
        }
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        Fragment parentFrg = fm.findFragmentById(R.id.general_layout);
        if (parentFrg instanceof SettingsMain) {
            WFLog.w(TAG, "inside SettingsMain Fragment");
            if (mEditTabButton != null) {
                mEditTabButton.setVisibility(View.GONE);
            }
            drawClockPreview(ClockUtils.getIdleClockSetup(mContext), false);
        } else if (parentFrg instanceof WatchfaceActionsListFragment) {
            WFLog.i(TAG, "inside SettingsMain Fragment");
            if (mEditTabButton != null) {
                mEditTabButton.setVisibility(View.GONE);
            }
            drawClockPreview(ClockUtils.getIdleClockSetup(mContext), true);
        } else {
            configurationClockPreview();
        }

        if (mEditTabButton != null) {
            // The listener is replaced on each call. mInputBlocked is checked at click time, so
            // blockInput takes effect without reattaching the listener.
            mEditTabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInputBlocked) {
                        WFLog.w(TAG, "EditButton::onClick() - input is blocked");
                        return;
                    }
                    WFLog.i(TAG, "EditTabButton::onClick()");
                    editClickEvent();
                }
            });
        }
        setBackgroundBasedWatchConnected(mPreviewLayout);
    }

    /**
     * First disables the shared clock grid. When an idle setup exists, it disables the edit
     * button, blocks list item clicks, logs the action, builds both file paths under the device
     * folder and starts SettingsTypeDecision. One second later it re-enables the edit button and
     * item clicks. The watch face setting notification is sent even when there is no idle setup.
     */
    public void editClickEvent() {
        ClocksSetup clocksSetup = ClockUtils.getIdleClockSetup(mContext);
        boolean blockItem = false;

        if (ClockListFragment.mClockListFragment != null && ClockListFragment.mClockListFragment.mClockGridView != null) {
            ClockListFragment.mClockListFragment.mClockGridView.setEnabled(false);
        } else {
            WFLog.e(TAG, "ClockListFragment.mClockListFragment is null or ClockListFragment.mClockListFragment.mClockGridView is null!!!");
        }

        if (clocksSetup != null) {
            enableEditButton(false);
            // Item clicks are blocked, and later unblocked, only when the shared ClockListFragment
            // instance existed at this moment.
            blockItem = ClockListFragment.mClockListFragment != null;

            if (blockItem) {
                ClockListFragment.mClockListFragment.setBlockItemClick(true);
            }

            LoggerUtil.insertLog(mContext, "G050", clocksSetup.getPackageName());
            SALogUtil.insertSALog("162", 1630, "Customize" + "watch face", clocksSetup.getClockName());
            String workingPath = clocksSetup.getSettingFileName();
            String recycledPath = clocksSetup.getClockImageName();
            // Both paths are the device folder path followed by the file name stored in the setup.
            // For example, a folder of "/dev/" and the name "face.xml" give "/dev/face.xml".
            String settingFilePath = ClockUtils.getGMDeviceFolderFullPath(mContext) + workingPath;
            String clockFilePath = ClockUtils.getGMDeviceFolderFullPath(mContext) + recycledPath;
            SettingsTypeDecision settingsTypeDecision = new SettingsTypeDecision(clocksSetup.getClockName(), clocksSetup.getPackageName(),
                    settingFilePath, clockFilePath, clocksSetup.getShownState(), clocksSetup.getPreloadedState(), true, mContext);
            settingsTypeDecision.startSetting();
            final boolean blockItemFinal = blockItem;
            // The delayed re-enable runs on the creating thread's Looper 1000 ms later, whether or
            // not the fragment is still started. onStop applies the same re-enable, so a stop
            // before the delay ends does not leave the button disabled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableEditButton(true);
                    if (blockItemFinal) {
                        ClockListFragment.mClockListFragment.setBlockItemClick(false);
                    }
                }
            }, 1000);
        }
        HostManagerInterface.getInstance().notifyWatchFaceSetting(HostManagerUtils.getCurrentDeviceID(mContext));
    }

    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause()");
        super.onPause();
    }

    /**
     * Pauses GL rendering. It also clears any edit-flow block, restoring the edit button and the
     * clock list's item clicks in case the delayed runnable from editClickEvent has not run yet.
     */
    @Override
    public void onStop() {
        WFLog.i(TAG, "onStop()");
        super.onStop();
        if (mGLView != null) {
            mGLView.onPause();
        }
        enableEditButton(true);
        if (ClockListFragment.mClockListFragment != null) {
            ClockListFragment.mClockListFragment.setBlockItemClick(false);
        }
    }

    /**
     * The digital clock is destroyed only while mContext is set, and mContext is then cleared. If
     * destroy throws IllegalArgumentException, mContext stays set. configurationClockPreview and
     * onResumeContents fetch the context again from getActivity when it is null.
     */
    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if (mContext != null) {
            try {
                mDigitalClock.destroy();
                mContext = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Pairs with the subscribe call in onCreateView, so no further tab events reach this
        // fragment.
        HMTabsSubscriber.getInstance().unsubscribe(mConnectedTabListener);
        super.onDestroy();
    }

    public View getCurrentView() {
        WFLog.i(TAG, "getCurrentView()");
        return curView;
    }

    public DigitalClockView getDigitalClock() {
        return mDigitalClock;
    }

    /**
     * Returns null when ClockUtils.isNewView is true, because that view is then never created.
     * getWFDynamicDigitalClock behaves the other way round.
     */
    public DynamicDigitalClockView getDynamicDigitalClock() {
        return mDynamicDigitalClock;
    }

    public WfDynamicDigitalClockView getWFDynamicDigitalClock() {
        return wfDynamicDigitalClockView;
    }

    /**
     * Names that contain "Analog", "Digital", "Luxury" or "Background" are case-sensitively
     * resolved under the clock resource folder. All other names are resolved under the device
     * folder. For example, "Analog_bg.png" goes to the resource folder, while
     * "extended_wallpaper_1.jpg" goes to the device folder and is then cropped because it contains
     * "wallpaper". A failed decode resets the digital clock background and returns null. An empty
     * name returns null with no side effects.
     */
    private Bitmap getBitmapFromFile(String imageFileName) {
        Bitmap imageBitmap = null;
        if (!imageFileName.isEmpty()) {
            String filepath = "";
            if (imageFileName.contains("Analog") ||
                    imageFileName.contains("Digital") ||
                    imageFileName.contains("Luxury") ||
                    imageFileName.contains("Background")) {
                filepath = ClockUtils.getClockRscFolderFullPath(mContext) + imageFileName;
            } else {
                filepath = ClockUtils.getGMDeviceFolderFullPath(mContext) + imageFileName;
            }
            WFLog.i(TAG, "getBitmapFromFile : " + filepath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps a full alpha channel and 8 bits for each colour in the decoded
            // bitmap.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
            if (bitmap != null) {
                imageBitmap = bitmap;
                if (imageFileName.contains("wallpaper")) {
                    imageBitmap = ClockUtils.getCroppedBitmap(bitmap);
                }
            } else {
                if (!(mDigitalClock == null)) {
                    mDigitalClock.setBackground("", "", "");
                    WFLog.e(TAG, "background file DOES NOT EXIST - " + imageFileName);
                }
            }
        }
        return imageBitmap;
    }

    /**
     * Looks only in the device folder first, resetting the digital clock background if that decode
     * fails. It then retries the same name in the clock resource cache folder. The result is null
     * when both decodes fail or the name is empty.
     */
    private Bitmap getBitmapFromFile_create(String imageFileName) {
        Bitmap imageBitmap = null;
        if (!imageFileName.isEmpty()) {
            String filepath = "";
            filepath = ClockUtils.getGMDeviceFolderFullPath(mContext) + imageFileName;
            WFLog.i(TAG, "getBitmapFromFile_create : " + filepath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
            if (bitmap != null) {
                imageBitmap = bitmap;
            } else {
                if (!(mDigitalClock == null)) {
                    mDigitalClock.setBackground("", "", "");
                    WFLog.e(TAG, "background file DOES NOT EXIST - " + imageFileName);
                }
            }
            if (imageBitmap == null) {
                WFLog.e(TAG, "file DOES NOT EXIST - Try to use backup" + imageFileName);
                filepath = ClockUtils.getClockRscCacheFolderFullPath(mContext) + imageFileName;
                bitmap = BitmapFactory.decodeFile(filepath, options);
                imageBitmap = bitmap;
            }
        }
        return imageBitmap;
    }

    /**
     * Extended wallpaper names are converted with the selected clock type and checked in the
     * device folder. Other names are checked in the clock resource folder. An existing file
     * returns the name, converted where that applies. Otherwise the selection is replaced by the
     * first entry of the full background list, the changeable hands are rechecked and the result
     * XML is rewritten, so drawing a preview can change the stored settings.
     */
    private String checkExistedImage(String fileName) {
        WFLog.i(TAG, "checkExistedImage() - fileName : " + fileName);
        String clockType = "";

        String filepath = "";

        if (fileName.contains("extended_wallpaper_")) {
            clockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
            fileName = ClockUtils.convertGalleryPath(fileName, clockType, false);
            WFLog.w(TAG, "clockType : " + clockType + ", fileName : " + fileName);
            filepath = ClockUtils.getGMDeviceFolderFullPath(mContext) + fileName;
        } else {
            filepath = ClockUtils.getClockRscFolderFullPath(mContext) + fileName;
        }

        if (ClockUtils.isExistedFile(filepath)) {
            return fileName;
        } else { // There is no selected image. select default image.
            // Relies on the background list having at least one entry. The replacement name is
            // returned without its own existence check.
            ArrayList<String> arrayImageNames = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getAllBGList();
            ArrayList<String> selectedImageNames = new ArrayList<String>();
            selectedImageNames.add(arrayImageNames.get(0));
            SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(selectedImageNames);
            WFLog.w(TAG, "checkExistedImage() - arrayImageNames.get(0) : " + arrayImageNames.get(0));

            // 2. check user changeable part is same with param values
            SettingsParser.getInstance().checkChangeableClockHand();
            // 3. update result XML
            try {
                // A failure while writing the XML is only printed, and the default name is still
                // returned.
                SettingsParser.getInstance().makeResultXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayImageNames.get(0);
        }
    }

    /**
     * Returns quietly when no activity is attached. Otherwise it parses the idle clock's settings
     * into SettingsParser. The parse result drives both the edit button visibility and whether
     * only the static image is shown: a failed parse means showDefaultImage is true.
     */
    public void configurationClockPreview() {
        if (mContext == null) {
            mContext = getActivity();
        }
        WFLog.i(TAG, "configurationClockPreview() Context=" + mContext);
        if (mContext == null) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        Fragment parentFrg = fm.findFragmentById(R.id.general_layout);

        ClocksSetup clocksSetup = ClockUtils.getIdleClockSetup(mContext);
        if (clocksSetup != null) {
            isParsed = SettingsParser.getInstance().parseXML(mContext, clocksSetup);
            updateStylizeState(isParsed);
            drawClockPreview(clocksSetup, !isParsed);
        }
    }

    /**
     * Branch order matters. The static image checks run first, so a setup with the literal
     * settings file name "null" or the type "2nd" or "3rd" never reaches the typed branches. After
     * that the order is MyPhoto, digital photo, large digital, the dynamic or static preview
     * types, and finally GL.
     */
    public void drawClockPreview(ClocksSetup clocksSetup, boolean showDefaultImage) {
        WFLog.i(TAG, "drawClockPreview()");
        if (clocksSetup == null) {
            WFLog.i(TAG, "drawClockPreview() clocksSetup null");
            return;
        }

        SettingsClockPreviewInfo settingsClockPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
        if (settingsClockPreviewInfo == null) {
            WFLog.e(TAG, "settingsClockPreviewInfo is null!!!");
            return;
        }

        String clockType = settingsClockPreviewInfo.getSelectedClockType();
        WFLog.w(TAG, "drawClockPreview() - showDefaultImage : " + showDefaultImage + " / selectedClockType : " + clockType
                + " previewtype:" + settingsClockPreviewInfo.getClockPreviewType());
        // 1. check clock type
        if (showDefaultImage || clocksSetup.getSettingFileName().equals("null") ||
                clocksSetup.getClockType().equals("2nd") || clocksSetup.getClockType().equals("3rd")) {
            WFLog.e(TAG, "Show default clock image, mClocksSetupList.get(position).getClockImageName() : " +
                    clocksSetup.getClockImageName());
            loadClockStaticImage(clocksSetup); // Show default image
        } else if (ClockUtils.isMyPhotoClock(clockType)) { // Show MyPhoto Digital Clock
            mDigitalClock.setNormalLargeDigital("MyPhoto");
            //Check image availablity
            String bgImageName = checkExistedImage(settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0));
            // 2. set background
            mDigitalClock.setBackground(new BitmapDrawable(getBitmapFromFile(bgImageName)));
            // 3. set complication setting
            mDigitalClock.setDigitalComplication(((Complication) settingsClockPreviewInfo.getSelectedComplicationList().get(0)).getID());
            if (!curView.equals(mDigitalClock.getView())) {
                setPreviewIndexTo(DC_INDEX);            //to show selected view
            }
        } else if (ClockUtils.isDigitalPhotoClock(clockType)) {
            // 1. set clock type (size)
            mDigitalClock.setNormalLargeDigital("Normal");
            // 1-1. show date on/off
            mDigitalClock.changeDateVisibility(settingsClockPreviewInfo.getShownState_ShowDate());
            // 2. set color
            int textColor = ClockUtils.rgbtoint(settingsClockPreviewInfo.getFontInfo().getColor().getR(),
                    settingsClockPreviewInfo.getFontInfo().getColor().getG(), settingsClockPreviewInfo.getFontInfo().getColor().getB());
            mDigitalClock.setColor(textColor);
            mDigitalClock.setFontType(settingsClockPreviewInfo.getFontInfo().getSelectedFontStyle());
            // 3. set complication setting
            mDigitalClock.setDigitalComplication(((Complication) settingsClockPreviewInfo.getSelectedComplicationList().get(0)).getID());
            // 4. set background
            ArrayList<String> selectedBGList = settingsClockPreviewInfo.getBGInfo().getSelectedBGList();
            WFLog.i(TAG, "digital bg list : " + selectedBGList.get(0) + " / list size : " + selectedBGList.size());
            //Check image availablity
            String bgImageName = checkExistedImage(selectedBGList.get(0));
            WFLog.w(TAG, "imageName : " + bgImageName);
            mDigitalClock.setBackground(new BitmapDrawable(getBitmapFromFile(bgImageName)));
            if (!curView.equals(mDigitalClock.getView())) {
                setPreviewIndexTo(DC_INDEX);
            }
        } else if (ClockUtils.isLargeClock(clockType)) { // Show Large Digital Clock
            // 1. set clock type (size)
            mDigitalClock.setNormalLargeDigital("Large");
            // 2. set color
            int textColor = ClockUtils.rgbtoint(settingsClockPreviewInfo.getFontInfo().getColor().getR(),
                    settingsClockPreviewInfo.getFontInfo().getColor().getG(), settingsClockPreviewInfo.getFontInfo().getColor().getB());
            mDigitalClock.setColor(textColor);
            // 3. set font type
            mDigitalClock.setFontType(settingsClockPreviewInfo.getFontInfo().getSelectedFontStyle());
            if (!curView.equals(mDigitalClock.getView())) {
                setPreviewIndexTo(DC_INDEX);            //to show selected view
            }
        } else if (settingsClockPreviewInfo.getClockPreviewType() != null && (settingsClockPreviewInfo.getClockPreviewType().equals("dynamic_digital") ||
                settingsClockPreviewInfo.getClockPreviewType().equals("static") ||
                settingsClockPreviewInfo.getClockPreviewType().equals("static2"))) {
            if (ClockUtils.isNewView) {
                // The newer view reads its data from WFModelManager, while the older one reads the
                // parsed SettingsParser data.
                wfDynamicDigitalClockView.setSettingsClockPreviewInfo(WFModelManager.getInstance().prevInfoTizen4);
            } else {
                mDynamicDigitalClock.setSettingsClockPreviewInfo(SettingsParser.getInstance().getSettingsClockPreviewInfo());
            }
            setPreviewIndexTo(DD_INDEX);
        } else { // Show GL Surface Clock
            WFLog.i(TAG, "GLView");
            // Only inside HMSecondFragmentActivity does the GL view render the clock type. In any
            // other host the static image is shown instead.
            if (getActivity() instanceof HMSecondFragmentActivity) {
                mGLView.setClockType(clockType);
                if (!curView.equals(mGLView)) {
                    setPreviewIndexTo(GL_INDEX);
                }
            } else {
                loadClockStaticImage(clocksSetup);
            }
        }

        // Enable edit button
        if (mEditTabButton != null)
            mEditTabButton.setEnabled(ClockUtils.canWFTabBeEnabled(mContext));
    }

    /**
     * A null button is logged and skipped, and an exception from setEnabled is logged instead of
     * propagating.
     */
    public void enableEditButton(boolean enable) {
        if (mEditTabButton != null) {
            try {
                WFLog.w(TAG, "enableEditButton() - enable : " + enable);
                mEditTabButton.setEnabled(enable);
            } catch (Exception e) {
                WFLog.e(TAG, "enableEditButton() - error occured from edit button enabling");
                e.printStackTrace();
            }
        } else {
            WFLog.w(TAG, "enableEditButton() - editTabButton is null");
        }
    }

    /**
     * When TalkBack is on, the edit button is hidden and nothing else runs. Otherwise visibility
     * is set first from the parse result and clock type, then set again from
     * SettingsParser.isStyleable, so the isStyleable result is the one left in place. INVISIBLE
     * keeps the button's layout space, unlike GONE.
     */
    public void updateStylizeState(boolean isParsed) {
        WFLog.i(TAG, "updateStylizeState()- isParsed : " + isParsed + "mContext=" + mContext);
        if (mContext == null) {
            return;
        }
        if (ClockUtils.isTalkbackEnabled(mContext)) {
            WFLog.i(TAG, "updateStylizeState() - accessibility is enabled");
            if (mEditTabButton != null) {
                mEditTabButton.setVisibility(View.INVISIBLE);
            }
            return;
        }

        ClocksSetup clocksSetup = ClockUtils.getIdleClockSetup(mContext);
        if (clocksSetup != null) {
            WFLog.w(TAG, "updateStylizeState() - getClockType : " + clocksSetup.getClockType());
            
            // The literal string "null" is compared, so this checks a stored setting file name of
            // "null", not a Java null.
            if (isParsed && !clocksSetup.getSettingFileName().equals("null") &&
                    !clocksSetup.getClockType().equals("2nd") && !clocksSetup.getClockType().equals("3rd")) {
                if (mEditTabButton != null) {
                    mEditTabButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (mEditTabButton != null) {
                    mEditTabButton.setVisibility(View.INVISIBLE);
                }
            }

            SettingsParser mSettingsParser = SettingsParser.getInstance();
            boolean isStyleable = mSettingsParser.isStyleable();
            WFLog.i(TAG, "decisionDetailSetting() - isStyleable : " + isStyleable);

            if (isStyleable) {
                // 2. is available setting activity
                if (mEditTabButton != null) {
                    mEditTabButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (mEditTabButton != null) {
                    mEditTabButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // GL = 0,TP = 1, DC = 2, DD = 3,
    private void setPreviewIndexTo(int index) {
        WFLog.w(TAG, "setPreviewIndexTo : " + index);
        // Shows the requested child, hides the other three and updates curView. The target is made
        // VISIBLE only when it is not already curView. An unknown index is only logged and leaves
        // visibility and curView unchanged.
        switch (index) {
            case GL_INDEX:
                if (!curView.equals(mGLView))
                    mGLView.setVisibility(View.VISIBLE);
                mDigitalClock.getView().setVisibility(View.GONE);
                mThirdPartyInflateView.setVisibility(View.GONE);
                if (ClockUtils.isNewView) {
                    wfDynamicDigitalClockView.setVisibility(View.GONE);
                } else {
                    mDynamicDigitalClock.setVisibility(View.GONE);
                }
                curView = mGLView;
                break;
            case TP_INDEX:
                if (!curView.equals(mThirdPartyInflateView))
                    mThirdPartyInflateView.setVisibility(View.VISIBLE);
                mGLView.setVisibility(View.GONE);
                mDigitalClock.getView().setVisibility(View.GONE);
                if (ClockUtils.isNewView) {
                    wfDynamicDigitalClockView.setVisibility(View.GONE);
                } else {
                    mDynamicDigitalClock.setVisibility(View.GONE);
                }
                curView = mThirdPartyInflateView;
                break;
            case DC_INDEX:
                if (!curView.equals(mDigitalClock.getView()))
                    mDigitalClock.getView().setVisibility(View.VISIBLE);
                mGLView.setVisibility(View.GONE);
                mThirdPartyInflateView.setVisibility(View.GONE);
                if (ClockUtils.isNewView) {
                    wfDynamicDigitalClockView.setVisibility(View.GONE);
                } else {
                    mDynamicDigitalClock.setVisibility(View.GONE);
                }
                curView = mDigitalClock.getView();
                break;
            case DD_INDEX:
                if (ClockUtils.isNewView) {
                    if (!curView.equals(wfDynamicDigitalClockView))
                        wfDynamicDigitalClockView.setVisibility(View.VISIBLE);
                } else {
                    if (!curView.equals(mDynamicDigitalClock))
                        mDynamicDigitalClock.setVisibility(View.VISIBLE);
                }
                mGLView.setVisibility(View.GONE);
                mDigitalClock.getView().setVisibility(View.GONE);
                mThirdPartyInflateView.setVisibility(View.GONE);
                if (ClockUtils.isNewView) {
                    curView = wfDynamicDigitalClockView;
                } else {
                    curView = mDynamicDigitalClock;
                }
                break;
            default:
                WFLog.e(TAG, "Setting to Wrong Index!");
        }
    }

    /**
     * Preloaded clocks show their decoded image as is. Other clocks are cropped to a circle by
     * ClockUtils first. The image always goes to the third-party view, which is then switched in
     * if it is not already current.
     */
    private void loadClockStaticImage(ClocksSetup clocksSetup) { // Show static clock image
        BitmapDrawable mBitmapDrawable;
        if (clocksSetup.getPreloadedState())
            mBitmapDrawable = new BitmapDrawable(getBitmapFromFile_create(clocksSetup.getClockImageName()));
        else
            mBitmapDrawable = new BitmapDrawable(ClockUtils.getCircularCroppedBitmap(getBitmapFromFile_create(clocksSetup.getClockImageName())));
        mThirdPartyImageView.setImageDrawable(mBitmapDrawable);
        if (!curView.equals(mThirdPartyInflateView)) {
            setPreviewIndexTo(TP_INDEX);        //to show selected view
        }
        // invalidate asks for a redraw so the new drawable appears even when no view switch
        // happened.
        mThirdPartyImageView.invalidate();
    }

    /**
     * Affects the whole inflated layout, and does nothing before onCreateView has run.
     */
    public void setVisibility(int value) {
        WFLog.w(TAG, "setVisibility() - visibility : " + value);
        if (mPreviewLayout != null) {
            mPreviewLayout.setVisibility(value);
        }
    }

    /**
     * Only the edit button's click listener reads this flag. Calling editClickEvent directly is
     * not blocked.
     */
    public void blockInput(boolean b) {
        mInputBlocked = b;
    }
}
