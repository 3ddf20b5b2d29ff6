/*
 * Shows a preview of the watch face currently set on the connected watch, drawn over a bezel image
 * of that watch. onCreateView stacks four preview views in one frame: a GL surface, a static image
 * view, a digital clock view and a dynamic digital clock view. setPreviewIndexTo shows one of
 * them, hides the other three, and curView tracks which one is shown. On resume, on a
 * tab-connection event or on a handler message, the fragment recomputes whether the tab is
 * enabled; that call runs configurationClockPreview, which parses the idle clock's settings
 * through the shared SettingsParser singleton, and drawClockPreview then picks a view by clock
 * type. The edit button starts the customization flow and briefly blocks further edit and list
 * clicks.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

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

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
import com.samsung.android.gearoplugin.activity.clocks.ClockPreviewGLSurfaceView;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.DigitalClockView;
import com.samsung.android.gearoplugin.activity.clocks.DynamicDigitalClockView;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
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
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Assumes it is hosted by a FragmentActivity, since onResume, onResumeContents and
 * configurationClockPreview cast the context to it.
 */
public class WatchFaceCategoryPreviewFragment extends BaseFragment {
    private static final String TAG = WatchFaceCategoryPreviewFragment.class.getSimpleName();
    /**
     * Paused in onStop and resumed in onStart; drawClockPreview makes it the current preview only
     * when the host activity is HMSecondFragmentActivity.
     */
    private ClockPreviewGLSurfaceView mGLView;
    private Context mContext = null;
    private View mPreviewLayout;
    private View mThirdPartyInflateView;
    private DigitalClockView mDigitalClock;
    private DynamicDigitalClockView mDynamicDigitalClock;
    private RecyclingImageView mThirdPartyImageView;

    private String mDeviceID;
    /**
     * Result of the last parseXML call in configurationClockPreview; when false the preview falls
     * back to the static clock image.
     */
    private boolean isParsed;
    private FrameLayout mPreviewRoot = null;
    private TextView mEditTabButton = null;
    /**
     * Mirrors the last value passed to enableClockPreviewFragement.
     */
    public boolean isWFTabEnabled = true;
    /**
     * Set through blockInput; while true, the edit button's click listener returns without
     * starting the edit flow.
     */
    public boolean mInputBlocked = false;

    /**
     * Created in the constructor and registered with HostManagerInterface in onCreateView, so
     * host-side events can reach this fragment as messages.
     */
    private ClockPreviewUpdateHandler mClockPreviewUpdateHandler;
    private static class ClockPreviewUpdateHandler extends Handler {
        /**
         * Holds the fragment weakly so a queued message does not keep a destroyed fragment
         * reachable; handleMessage drops messages once the fragment is gone or no longer added.
         */
        private final WeakReference<WatchFaceCategoryPreviewFragment> mActivity;

        public ClockPreviewUpdateHandler(WatchFaceCategoryPreviewFragment activity) {
            mActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            WatchFaceCategoryPreviewFragment fragment = mActivity.get();
            if (fragment != null && fragment.isAdded()) {
                WFLog.i(TAG, "ClockPreviewUpdateHandler() - msg.what : " + msg.what);
                // Only this message value triggers work: it reruns onResumeContents, which redraws
                // the preview and reloads the bezel. Any other value is only logged.
                if (msg.what == 1309) {
                    WFLog.d(TAG, "update Watchface Bezel");
                    fragment.onResumeContents();
                }
            } else {
                WFLog.e(TAG, "ClockPreviewUpdateHandler handleMessage() activity is finishing...");
            }
        }
    }

    /**
     * These values match the positions at which onCreateView adds each preview view to
     * mPreviewRoot. setPreviewIndexTo uses them only as switch keys and toggles visibility rather
     * than reordering children.
     */
    private static final int GL_INDEX = 0;
    private static final int TP_INDEX = 1;
    private static final int DC_INDEX = 2;
    private static final int DD_INDEX = 3;

    private View curView;              // currently visible preview view

    /**
     * Runs when HMTabsSubscriber publishes a tab-connection event. It first recomputes the static
     * tab-enabled flag shared with MyWatchFaceListFragment, then refreshes this preview through
     * enableClockPreviewFragement. It is subscribed in onCreateView and unsubscribed in onDestroy.
     */
    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {
        @Override
        public void action(int tabNumber) {
            MyWatchFaceListFragment.isWFTabEnabled = ClockUtils.canWFTabBeEnabled(getContext());
            enableClockPreviewFragement(MyWatchFaceListFragment.isWFTabEnabled);
        }
    };

    /**
     * The handler is created here, before any view exists, so that onCreateView can hand it to
     * HostManagerInterface.
     */
    public WatchFaceCategoryPreviewFragment() {
        mClockPreviewUpdateHandler = new ClockPreviewUpdateHandler(this);
    }

    /**
     * Requires onCreateView to have run, because mPreviewLayout is dereferenced without a null
     * check. Besides toggling the edit button, it always rebuilds the preview through
     * configurationClockPreview, so every enable or disable call also reparses the clock settings.
     */
    public void enableClockPreviewFragement(boolean enable) {
        WFLog.d(TAG, "layout :: " + mPreviewLayout + "   enable :: " + enable);
        mPreviewLayout.setEnabled(enable);
        isWFTabEnabled = enable;
        if (!enable) {
            if (mEditTabButton != null) {
                mEditTabButton.setEnabled(false);
            }
        } else {
            if (mEditTabButton != null) {
                mEditTabButton.setEnabled(true);
            }
        }
        configurationClockPreview();
        WFLog.d(TAG, "enableClockPreviewFragement > configurationClockPreview");
        // A disabled preview is drawn half transparent: passing false gives alpha 0.5, and passing
        // true restores 1.0.
        mPreviewLayout.setAlpha(enable ? 1.0f : 0.5f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mContext = getActivity();
        // Cached for the feature checks and bezel preference lookups in
        // setBackgroundBasedWatchConnected.
        mDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);

        mPreviewLayout = inflater.inflate(R.layout.fragment_clock_preview, container, false);
        mPreviewRoot = mPreviewLayout.findViewById(R.id.clock_preview_frame);

        mGLView = new ClockPreviewGLSurfaceView(mContext);
        mGLView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
        // The four children are added at explicit positions 0 to 3, in the same order as the index
        // constants, so they all sit stacked in the same frame.
        mPreviewRoot.addView(mGLView, 0);

        mThirdPartyInflateView = inflater.inflate(R.layout.activity_3rdparty_clock, container, false);
        mThirdPartyImageView = mThirdPartyInflateView.findViewById(R.id.thirdparty_clock);
        mThirdPartyInflateView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
        mPreviewRoot.addView(mThirdPartyInflateView, 1);

        mDigitalClock = new DigitalClockView(mContext);
        mDigitalClock.getView().setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
        mPreviewRoot.addView(mDigitalClock.getView(), 2);

        mDynamicDigitalClock = new DynamicDigitalClockView(mContext);
        mDynamicDigitalClock.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
        mPreviewRoot.addView(mDynamicDigitalClock, 3);

        // The GL view starts as the visible one; drawClockPreview switches views once the clock
        // type is known.
        curView = mGLView;
        mGLView.setVisibility(View.VISIBLE);
        mThirdPartyInflateView.setVisibility(View.GONE);
        mDigitalClock.getView().setVisibility(View.GONE);
        mDynamicDigitalClock.setVisibility(View.GONE);

        // Once the handler is registered, host-side updates arrive as handleMessage calls, while
        // the tab listener covers connection changes.
        HostManagerInterface.getInstance().setClockPreviewUpdateListener(mClockPreviewUpdateHandler);
        HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);

        // Records an analytics preference with the idle clock's package; onDestroy records the
        // same key again.
        ClocksSetup clocksSetup = ClockUtils.getIdleClockSetup(mContext);
        if (clocksSetup != null) {
            SALogUtil.registerPrefDetailSALog(mContext, "1601", clocksSetup.getPackageName());
        }

        return mPreviewLayout;
    }

    /**
     * Maps a few known Bluetooth device names to bundled bezel drawable names, with one default
     * name for anything else, including null. getIdentifier returns 0 when the drawable is absent,
     * and the caller treats 0 as no bezel.
     */
    private int getOldModelBezelResource(String btName) {
        String drawableName = "";

        if ("Gear S3".equals(btName)) {
            drawableName = "gearmanager_preview_watch_s3_frontier";
        } else if ("Gear C".equals(btName)) {
            drawableName = "gearmanager_preview_watch_s3_classic";
        } else if ("Gear Sport".equals(btName)) {
            drawableName = "gearmanager_preview_watch_sport";
        } else if ("Gear S2".equals(btName)) {
            drawableName = "gearmanager_preview_watch_s2";
        } else {
            drawableName = "gearmanager_preview_watch_s2_sport";
        }
        return getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
    }

    /**
     * Chooses the bezel picture behind the preview in this order: a bundled drawable named after a
     * jpg file name, then a bitmap that ClockUtils loads for that file name, and finally the
     * drawable picked from the Bluetooth name.
     */
    private void setBackgroundBasedWatchConnected(View aContentView) {
        ImageView watchBackgroundImageView = aContentView.findViewById(R.id.watchImageBackground);
        String btName = HostManagerUtils.getBTName(mContext);
        // When the connected name is unavailable, the name stored for mDeviceID is used instead,
        // so a bezel can still be chosen while disconnected.
        if (btName == null) {
            btName = HostManagerUtils.getBTNameOnDisconnectedCase(mContext, mDeviceID);
        }
        WFLog.d(TAG, "btName=" + btName);

        String imageFile = null;
        // The per-watch preference file is read only when the device reports bezel image support
        // and ClockUtils.isGearSport is false; otherwise imageFile stays null here.
        if (Utilities.isSupportFeatureWearable(mDeviceID, "support.bezel.image") && ClockUtils.isGearSport(mContext, mDeviceID) == false) {
            String preferencesFileName = ClockUtils.getWatchfacePrefFileName(mDeviceID);
            imageFile = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceID, preferencesFileName, GlobalConst.PREF_KEY_BEZEL_IMAGE_FILE_NAME);
            WFLog.d(TAG, "setBackgroundBasedWatchConnected() - Feature available imageFile : " + imageFile);
        }

        // Also covers a preference that held no value.
        if (imageFile == null) {
            imageFile = ClockUtils.getFixedBezelImageName(mContext);
            WFLog.d(TAG, "setBackgroundBasedWatchConnected() - getFixed imageFile : " + imageFile);
        }

        if( imageFile != null ){
            if (imageFile.endsWith("jpg") == true) {
                try {
                    // Drops the last four characters, so 'bezel_x.jpg' (11 characters) becomes
                    // 'bezel_x', which is then looked up as a drawable in this package.
                    String drawableName = imageFile.substring(0, imageFile.length() - 4);
                    WFLog.d(TAG, "setBackgroundBasedWatchConnected - find resource name : " + drawableName);
                    int resBezel = getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
                    // A matching bundled drawable takes priority and ends the method; 0 means no
                    // such resource, so the code falls through to decoding.
                    if (resBezel != 0) {
                        WFLog.d(TAG, "setBackgroundBasedWatchConnected() - replace file found. forece apply resouce : " + resBezel);
                        watchBackgroundImageView.setImageResource(resBezel);
                        return;
                    }
                } catch (Exception e) {
                    WFLog.e(TAG, "setBackgroundBasedWatchConnected() - error from identifier : " + e);
                }
            }
        }

        // Reached when the name did not end in jpg, when no drawable matched, or when the lookup
        // threw.
        Bitmap bitmap = ClockUtils.getBezelImageForWatch(getContext(), imageFile);

        if ( bitmap != null ) {
            WFLog.d(TAG, "setBackgroundBasedWatchConnected() - update bitmap image");
            watchBackgroundImageView.setImageBitmap(bitmap);
        } else {
            // Last resort: the drawable chosen from the Bluetooth name. If even that lookup gives
            // 0, the image view keeps whatever it showed before.
            int resBezel = getOldModelBezelResource(btName);
            if( resBezel != 0){
                WFLog.d(TAG, "setBackgroundBasedWatchConnected() - Couldn't decode or decoded image is null");
                watchBackgroundImageView.setImageResource(resBezel);
            } else {
                WFLog.d(TAG, "setBackgroundBasedWatchConnected() - Can't find bezel resource");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Resumes GL rendering each time the fragment starts, pairing with the mGLView.onPause call in
     * onStop.
     */
    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        if (mGLView == null) {
            WFLog.i(TAG, "onStart() mGLView is null");
            mGLView = new ClockPreviewGLSurfaceView(mContext);
        }
        mGLView.onResume();

        // If the currently shown preview view has been detached from its parent, the GL view is
        // added back to the root.
        if (curView.getParent() == null) {
            WFLog.i(TAG, "onStart() mGLView is de-attached");
            mPreviewRoot.addView(mGLView);
        }

        Fragment parentFragment = getParentFragment();
        WFLog.d(TAG, "onStart() Parent fragment:" + parentFragment);
        WFLog.i(TAG, "onActivityCreated() mContext: " + mContext);
        // Second-depth mode is turned on only when Utilities.isTablet is false and the fragment is
        // either nested under SettingsMain or hosted by HMSecondFragmentActivity.
        if (Utilities.isTablet()) {
            // There is no second depth
        } else if ((parentFragment instanceof SettingsMain)) {
            setSecondDepth(true);
        } else if (mContext != null && mContext instanceof HMSecondFragmentActivity) {
            setSecondDepth(true);
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
        if (mDigitalClock != null) {
            WFLog.d(TAG, "resume digital view");
            // The cast requires mContext to be an Activity, which holds because onCreateView set
            // it from getActivity.
            mDigitalClock.resumeView((Activity) mContext);
        }
        // Looked up on every resume; other methods null-check it because they can run before the
        // first onResume.
        mEditTabButton = mPreviewLayout.findViewById(R.id.clock_edit_textview_tab);

        // The edit button is hidden when the fragment currently in general_layout is SettingsMain
        // and shown otherwise; updateStylizeState may change this again during onResumeContents.
        Fragment topFragment = ((FragmentActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.general_layout);
        if(topFragment instanceof SettingsMain){
            mEditTabButton.setVisibility(View.GONE);
        } else {
            mEditTabButton.setVisibility(View.VISIBLE);
        }

        // The contents are refreshed here only when the host manager reports itself available.
        if (HostManagerInterface.getInstance().IsAvailable()) {
            onResumeContents();
        }
    }

    /**
     * Refresh entry point shared by onResume and the handler. It recomputes tab enablement, which
     * also redraws the preview, then attaches the edit click listener, then reloads the bezel.
     */
    public void onResumeContents() {
        WFLog.i(TAG, "onResumeContents()");
        if(mContext == null) {
            mContext = getActivity();
        }

        ((FragmentActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.general_layout);
        boolean isTabEnabled = ClockUtils.canWFTabBeEnabled(getContext());
        enableClockPreviewFragement(isTabEnabled);

        if (mEditTabButton != null) {
            // The listener is reattached on every refresh; setOnClickListener replaces the earlier
            // one, so only one listener is active.
            mEditTabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mInputBlocked) {
                        WFLog.d(TAG, "EditButton::onClick() - input is blocked");
                        return;
                    }
                    WFLog.i(TAG, "EditTabButton::onClick()");
                    editClickEvent();
                }
            });
        }
        // The bezel is loaded last, after the preview has been chosen and drawn.
        setBackgroundBasedWatchConnected(mPreviewLayout);
    }

    /**
     * Starts watch face customization for the idle clock. Repeated clicks are guarded against by
     * disabling the edit button and the list's item clicks, then restoring both after 1000 ms.
     */
    public void editClickEvent() {

        ClocksSetup idleClocksSetup = ClockUtils.getIdleClockSetup(mContext);
        // The list fragment is reached through its static instance; if the instance or its
        // RecyclerView is absent, the code only logs.
        if(MyWatchFaceListFragment.mMyWatchFaceListFragment != null && MyWatchFaceListFragment.mMyWatchFaceListFragment.mRecyclerView != null) {
            MyWatchFaceListFragment.mMyWatchFaceListFragment.mRecyclerView.setEnabled(false);
        } else {
            WFLog.e(TAG, "MyWatchFaceListFragment.mMyWatchFaceListFragment is null or MyWatchFaceListFragment.mMyWatchFaceListFragment.mClockGridView is null!!!");
        }
        if(idleClocksSetup != null && MyWatchFaceListFragment.mMyWatchFaceListFragment != null) {
            enableEditButton(false);
            MyWatchFaceListFragment.mMyWatchFaceListFragment.setBlockItemClick(true);
            LoggerUtil.insertLog(mContext, "G050", idleClocksSetup.getPackageName());
            SALogUtil.insertSALog("150", 1600L, "Customize watch face", idleClocksSetup.getClockName());
            String xmlFilename = idleClocksSetup.getSettingFileName();
            String imageFilename = idleClocksSetup.getClockImageName();
            // Both the settings XML and the clock image are addressed by prefixing the device
            // folder path; for example, folder '/d/' and file 'a.xml' give '/d/a.xml'.
            String fullPathXMLName = ClockUtils.getGMDeviceFolderFullPath(mContext) + xmlFilename;
            String fullPathImageName = ClockUtils.getGMDeviceFolderFullPath(mContext) + imageFilename;
            // SettingsTypeDecision is built from the clock's name, package, both full paths and
            // its shown and preloaded states, and startSetting hands control to it.
            SettingsTypeDecision settingsTypeDecision = new SettingsTypeDecision(idleClocksSetup.getClockName(), idleClocksSetup.getPackageName(), fullPathXMLName,
                    fullPathImageName, idleClocksSetup.getShownState(), idleClocksSetup.getPreloadedState(), true, mContext);
            settingsTypeDecision.startSetting();

            // new Handler() binds to the current thread's looper, here the one delivering the
            // click. After one second, edit and item clicks are allowed again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableEditButton(true);
                    MyWatchFaceListFragment.mMyWatchFaceListFragment.setBlockItemClick(false);
                }
            }, 1000);
        }
        // The watch face setting notification is sent even when no idle clock setup was found.
        HostManagerInterface.getInstance().notifyWatchFaceSetting(HostManagerUtils.getCurrentDeviceID(mContext));
    }

    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause()");
        super.onPause();
    }

    /**
     * Pauses GL rendering and clears the click blocks set by editClickEvent, so they do not stay
     * set if the fragment stops before the delayed re-enable.
     */
    @Override
    public void onStop() {
        WFLog.i(TAG, "onStop()");
        super.onStop();
        if (mGLView != null) {
            mGLView.onPause();
        }

        enableEditButton(true);
        if(MyWatchFaceListFragment.mMyWatchFaceListFragment != null) {
            MyWatchFaceListFragment.mMyWatchFaceListFragment.setBlockItemClick(false);
        }
    }

    /**
     * Records the analytics preference with the idle clock's package, frees the digital clock and
     * clears mContext. The tab listener is unsubscribed in every case, even when mContext was
     * already null.
     */
    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if(mContext != null) {
            ClocksSetup idleClocksSetup = ClockUtils.getIdleClockSetup(mContext);
            if (idleClocksSetup != null) {
                SALogUtil.registerPrefDetailSALog(mContext, "1601", idleClocksSetup.getPackageName());
            } else {
                WFLog.i(TAG, "onDestroy() idleClocksSetup null");
            }
            try {
                // If destroy throws IllegalArgumentException, the assignment below is skipped and
                // mContext keeps its value.
                mDigitalClock.destroy();
                mContext = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        HMTabsSubscriber.getInstance().unsubscribe(mConnectedTabListener);
        super.onDestroy();
    }

    /**
     * Returns whichever preview view setPreviewIndexTo last made current, or the GL view before
     * any switch.
     */
    public View getCurrentView() {
        WFLog.i(TAG, "getCurrentView()");
        return curView;
    }

    public DigitalClockView getDigitalClock(){
        return mDigitalClock;
    }

    public DynamicDigitalClockView getDynamicDigitalClock(){
        return mDynamicDigitalClock;
    }

    /**
     * Resolves a background image name to a path and decodes it as ARGB_8888. Names containing
     * Analog, Digital, Luxury or Background are read from the clock resource folder, and all
     * others from the device folder. An empty name returns null without touching the disk.
     */
    private Bitmap getBitmapFromFile(String imageFileName) {
        Bitmap bitmap = null;
        String imageFilePath;
        if (!imageFileName.isEmpty()) {
            if (imageFileName.contains("Analog") || imageFileName.contains("Digital") || imageFileName.contains("Luxury") || imageFileName.contains("Background")) {
                imageFilePath = ClockUtils.getClockRscFolderFullPath(mContext) + imageFileName;
            } else {
                imageFilePath = ClockUtils.getGMDeviceFolderFullPath(mContext) + imageFileName;
            }
            WFLog.i(TAG, "getBitmapFromFile : " + imageFilePath);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(imageFilePath, bitmapOptions);
            if (bitmap != null) {
                // Wallpaper images are cropped by ClockUtils after decoding.
                if (imageFileName.contains("wallpaper")) {
                    bitmap = ClockUtils.getCroppedBitmap(bitmap);
                }
            } else {
                // When decoding fails, the digital clock background is reset with empty strings
                // and null is returned.
                if (mDigitalClock != null) {
                    mDigitalClock.setBackground("", "", "");
                    WFLog.e(TAG, "background file DOES NOT EXIST - " + imageFileName);
                }
            }
        }
        return bitmap;
    }

    /**
     * Used for static clock images. It tries the device folder first, then the resource cache
     * folder with the same name, and returns null for an empty name or when both decodes fail.
     */
    private Bitmap getBitmapFromFile_create(String imageFileName) {
        Bitmap bitmap = null;
        String imageFilePath;
        if (!imageFileName.isEmpty()) {
            imageFilePath = ClockUtils.getGMDeviceFolderFullPath(mContext) + imageFileName;
            WFLog.i(TAG, "getBitmapFromFile_create : " + imageFilePath);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(imageFilePath, bitmapOptions);
            if (bitmap == null) {
                if (mDigitalClock != null) {
                    mDigitalClock.setBackground("", "", "");
                    WFLog.e(TAG, "background file DOES NOT EXIST - " + imageFileName);
                }
                // read image from the backup cache folder
                WFLog.e(TAG, "file DOES NOT EXIST - Try to use backup" + imageFileName);
                imageFilePath = ClockUtils.getClockRscCacheFolderFullPath(mContext) + imageFileName;
                bitmap = BitmapFactory.decodeFile(imageFilePath, bitmapOptions);
            }
        }
        return bitmap;
    }

    /**
     * Returns the name of a background that exists on disk; when the requested one is missing, it
     * substitutes a default and saves that choice.
     */
    private String checkExistedImage(String imageFileName) {
        WFLog.i(TAG, "checkExistedImage() - fileName : " + imageFileName);
        String path;
        // my photo
        if (imageFileName.contains("extended_wallpaper_")) {
            String clocktype = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
            imageFileName = ClockUtils.convertGalleryPath(imageFileName, clocktype, false);
            WFLog.d(TAG, "clockType : " + clocktype + ", fileName : " + imageFileName);
            path = ClockUtils.getGMDeviceFolderFullPath(mContext) + imageFileName;
        }
        // other clock faces
        else {
            path = ClockUtils.getClockRscFolderFullPath(mContext) + imageFileName;
        }

        if (ClockUtils.isExistedFile(path)) {
            return imageFileName;
        }

        // Fallback: the first of all available backgrounds becomes the only selected background,
        // the clock hand state is rechecked and the result XML is rewritten, so the saved settings
        // name the image the preview shows. This expects the list to hold at least one entry.
        ArrayList<String> arrayImageNames = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getAllBGList();
        ArrayList<String> bgList = new ArrayList<>();
        bgList.add(arrayImageNames.get(0));
        SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(bgList);
        WFLog.d(TAG, "checkExistedImage() - arrayImageNames.get(0) : " + arrayImageNames.get(0));
        SettingsParser.getInstance().checkChangeableClockHand();
        // A failure while writing the XML is printed and ignored; the fallback name is still
        // returned.
        try {
            SettingsParser.getInstance().makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayImageNames.get(0);
    }

    /**
     * Parses the idle clock's settings into SettingsParser and redraws the preview. It returns
     * early when no activity is attached.
     */
    public void configurationClockPreview(){
        if(mContext == null) {
            mContext = getActivity();
        }
        if(mContext == null) {
            // no need to process anymore
            return;
        }
        ((FragmentActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.general_layout);
        ClocksSetup idleSetup = ClockUtils.getIdleClockSetup(mContext);
        if(idleSetup != null) {
            // isParsed drives both following steps: the edit button's visibility, and dependOnFile
            // set to !isParsed, so a failed parse always shows the static clock image.
            isParsed = SettingsParser.getInstance().parseXML(mContext, idleSetup);
            updateStylizeState(isParsed);
            drawClockPreview(idleSetup, !isParsed);
        }
    }

    /**
     * Picks one of the four preview views from the parsed preview info. The checks run in this
     * order: static image, photo clock, digital clock, large digital clock, dynamic digital
     * preview types, then GL.
     */
    public void drawClockPreview(ClocksSetup cur, boolean dependOnFile) {
        WFLog.i(TAG, "drawClockPreview()");
        SettingsClockPreviewInfo settingsClockPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
        if(settingsClockPreviewInfo == null) {
            WFLog.e(TAG, "settingsClockPreviewInfo is null!!!");
            return;
        }
        String clockType = settingsClockPreviewInfo.getSelectedClockType();
        WFLog.d(TAG, "drawClockPreview() - showDefaultImage : " + dependOnFile
                + " / selectedClockType : " + clockType + " previewtype:"+settingsClockPreviewInfo.getClockPreviewType());
        // The static image is used when the settings could not be parsed, when the setting file
        // name is the literal string 'null', or when the clock type is '2nd' or '3rd'.
        if (dependOnFile
                || (cur != null && (cur.getSettingFileName().equals("null")
                || cur.getClockType().equals("2nd")
                || cur.getClockType().equals("3rd")))) {
            WFLog.e(TAG, "Show default clock image, mClocksSetupList.get(position).getClockImageName() : "+cur.getClockImageName());
            loadClockStaticImage(cur);
        } else if (ClockUtils.isMyPhotoClock(clockType)) {
            // set my photo clock
            mDigitalClock.setNormalLargeDigital("MyPhoto");
            // Only the first selected background and the first selected complication are used;
            // checkExistedImage may replace a missing background with a default.
            String fileName = checkExistedImage(settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0));
            mDigitalClock.setBackground(new BitmapDrawable(getBitmapFromFile(fileName)));
            mDigitalClock.setDigitalComplication(((Complication) settingsClockPreviewInfo.getSelectedComplicationList().get(0)).getID());
            if(!curView.equals(mDigitalClock.getView())) {
                setPreviewIndexTo(DC_INDEX);
            }
        } else if (ClockUtils.isDigitalPhotoClock(clockType)) {
            // set digital clock
            mDigitalClock.setNormalLargeDigital("Normal");
            mDigitalClock.changeDateVisibility(settingsClockPreviewInfo.getShownState_ShowDate());
            // The font colour's R, G and B components are combined by ClockUtils.rgbtoint before
            // being applied.
            int color = ClockUtils.rgbtoint(settingsClockPreviewInfo.getFontInfo().getColor().getR()
                    , settingsClockPreviewInfo.getFontInfo().getColor().getG()
                    , settingsClockPreviewInfo.getFontInfo().getColor().getB());
            mDigitalClock.setColor(color);
            mDigitalClock.setFontType(settingsClockPreviewInfo.getFontInfo().getSelectedFontStyle());
            mDigitalClock.setDigitalComplication(((Complication) settingsClockPreviewInfo.getSelectedComplicationList().get(0)).getID());
            ArrayList<String> bgList = settingsClockPreviewInfo.getBGInfo().getSelectedBGList();
            WFLog.d(TAG, "digital bg list : " + bgList.get(0) + " / list size : " + bgList.size());
            String filePath = checkExistedImage(bgList.get(0));
            WFLog.d(TAG, "imageName : " + filePath);
            mDigitalClock.setBackground(new BitmapDrawable(getBitmapFromFile(filePath)));
            if(!curView.equals(mDigitalClock.getView())) {
                setPreviewIndexTo(DC_INDEX);
            }
        } else if (ClockUtils.isLargeClock(clockType)) {
            // set digital large clock
            mDigitalClock.setNormalLargeDigital("Large");
            int color = ClockUtils.rgbtoint(settingsClockPreviewInfo.getFontInfo().getColor().getR()
                    , settingsClockPreviewInfo.getFontInfo().getColor().getG()
                    , settingsClockPreviewInfo.getFontInfo().getColor().getB());
            mDigitalClock.setColor(color);
            mDigitalClock.setFontType(settingsClockPreviewInfo.getFontInfo().getSelectedFontStyle());
            if(!curView.equals(mDigitalClock.getView())) {
                setPreviewIndexTo(DC_INDEX);
            }
        } else if (settingsClockPreviewInfo.getClockPreviewType() != null && (settingsClockPreviewInfo.getClockPreviewType().equals("dynamic_digital")
                                    || settingsClockPreviewInfo.getClockPreviewType().equals("static")
                                    || settingsClockPreviewInfo.getClockPreviewType().equals("static2")) ){
            mDynamicDigitalClock.setSettingsClockPreviewInfo(SettingsParser.getInstance().getSettingsClockPreviewInfo());
            setPreviewIndexTo(DD_INDEX);
        } else{
            WFLog.d(TAG, "GLView");
            // GL rendering is used only when hosted by HMSecondFragmentActivity; elsewhere the
            // same clock falls back to the static image.
            if (getActivity() instanceof HMSecondFragmentActivity) {
                mGLView.setClockType(clockType);
                if (!curView.equals(mGLView)) {
                    setPreviewIndexTo(GL_INDEX);
                }
            } else {
                loadClockStaticImage(cur);
            }
        }
        // Runs after every branch; only the early return for missing preview info skips it.
        if (mEditTabButton != null) {
            mEditTabButton.setEnabled(ClockUtils.canWFTabBeEnabled(mContext));
        }
    }

    /**
     * Exceptions from setEnabled are logged and swallowed, so callers such as the delayed runnable
     * in editClickEvent carry on.
     */
    public void enableEditButton(boolean enable) {
        if(mEditTabButton != null) {
            try {
                WFLog.d(TAG, "enableEditButton() - enable : " + enable);
                mEditTabButton.setEnabled(enable);
            } catch (Exception e) {
                WFLog.e(TAG, "enableEditButton() - error occured from edit button enabling");
                e.printStackTrace();
            }
        } else {
            WFLog.d(TAG, "enableEditButton() - editTabButton is null");
        }
    }

    /**
     * Decides whether the edit button is visible. With TalkBack on, the button is made invisible
     * and nothing else is checked.
     */
    public void updateStylizeState(boolean isParsed){
        WFLog.i(TAG, "updateStylizeState()- isParsed : " + isParsed + "mContext="+mContext);
        if(mContext == null) {
            return;
        }
        if( ClockUtils.isTalkbackEnabled(mContext) ) {
            WFLog.i(TAG, "updateStylizeState() - accessibility is enabled");
            if (mEditTabButton != null) {
                mEditTabButton.setVisibility(View.INVISIBLE);
            }
            return;
        }
        ClocksSetup idleSetup = ClockUtils.getIdleClockSetup(mContext);
        if(idleSetup != null) {
            WFLog.d(TAG, "updateStylizeState() - getClockType : " + idleSetup.getClockType());
            if (isParsed
                    && !idleSetup.getSettingFileName().equals("null")
                    && !idleSetup.getClockType().equals("2nd")
                    && !idleSetup.getClockType().equals("3rd")) {
                if (mEditTabButton != null) {
                    mEditTabButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (mEditTabButton != null) {
                    mEditTabButton.setVisibility(View.INVISIBLE);
                }
            }

            // This check runs after the one above and sets visibility again, so whenever an idle
            // setup exists, the final state follows isStyleable alone.
            boolean isStylizable = SettingsParser.getInstance().isStyleable();
            WFLog.i(TAG, "decisionDetailSetting() - isStyleable : " + isStylizable);
            if (isStylizable) {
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

    /**
     * Shows the chosen view, hides the other three and records the choice in curView. The target's
     * visibility is changed only if it was not already current, and an unknown index only logs and
     * leaves everything as it was.
     */
    private void setPreviewIndexTo(int index) {
        WFLog.i(TAG, "setPreviewIndexTo : " + index);
        switch(index){
            case GL_INDEX:
                WFLog.d(TAG, "Setting to GL_INDEX");
                if(!curView.equals(mGLView)) {
                    mGLView.setVisibility(View.VISIBLE);
                }
                mDigitalClock.getView().setVisibility(View.GONE);
                mThirdPartyInflateView.setVisibility(View.GONE);
                mDynamicDigitalClock.setVisibility(View.GONE);
                curView = mGLView;
                break;
            case TP_INDEX:
                WFLog.d(TAG, "Setting to TP_INDEX");
                if(!curView.equals(mThirdPartyInflateView)) {
                    mThirdPartyInflateView.setVisibility(View.VISIBLE);
                }
                mGLView.setVisibility(View.GONE);
                mDigitalClock.getView().setVisibility(View.GONE);
                mDynamicDigitalClock.setVisibility(View.GONE);
                curView = mThirdPartyInflateView;
                break;
            case DC_INDEX:
                WFLog.d(TAG, "Setting to DC_INDEX");
                if(!curView.equals(mDigitalClock.getView())){
                    mDigitalClock.getView().setVisibility(View.VISIBLE);
                }
                mGLView.setVisibility(View.GONE);
                mThirdPartyInflateView.setVisibility(View.GONE);
                mDynamicDigitalClock.setVisibility(View.GONE);
                curView = mDigitalClock.getView();
                break;
            case DD_INDEX:
                WFLog.d(TAG, "Setting to DD_INDEX");
                if(!curView.equals(mDynamicDigitalClock)){
                    mDynamicDigitalClock.setVisibility(View.VISIBLE);
                }
                mGLView.setVisibility(View.GONE);
                mDigitalClock.getView().setVisibility(View.GONE);
                mThirdPartyInflateView.setVisibility(View.GONE);
                curView = mDynamicDigitalClock;
                break;
            default:
                WFLog.e(TAG, "Setting to Wrong Index!");
                break;
        }
    }

    /**
     * A null setup does nothing. Preloaded clocks show the image at full size, while others are
     * cropped to a circle first; either way, the static image view becomes the current preview.
     */
    private void loadClockStaticImage(ClocksSetup clockData){
        if(clockData == null) {
            return;
        }
        BitmapDrawable bitmapDrawable;
        if(clockData.getPreloadedState()) {
            // set full screen draw - if image is not designed for round display
            bitmapDrawable = new BitmapDrawable(getBitmapFromFile_create(clockData.getClockImageName()));
        } else {
            // set circular draw - if image is designed for round display
            bitmapDrawable = new BitmapDrawable(ClockUtils.getCircularCroppedBitmap(getBitmapFromFile_create(clockData.getClockImageName())));
        }
        mThirdPartyImageView.setImageDrawable(bitmapDrawable);
        if(!curView.equals(mThirdPartyInflateView)) {
            setPreviewIndexTo(TP_INDEX);
        }
    }

    /**
     * Hides or shows the whole preview layout; the call has no effect before onCreateView.
     */
    public void setVisibility(int visibility) {
        WFLog.d(TAG, "setVisibility() - visibility : " + visibility);
        if(mPreviewLayout != null) {
            mPreviewLayout.setVisibility(visibility);
        }
    }

    /**
     * Read by the edit button's click listener set in onResumeContents.
     */
    public void blockInput(boolean block) {
        mInputBlocked = block;
    }
}
