/*
 * Runs the watch-face customize screen. It reads the package name and share extras from the host
 * intent, loads that package's ClockCustomSettingData from WFModelManager, and hands it to a
 * WfCustomizeMenuAdapter whose rows call back through mControlListener to build the hands, dial,
 * complication, color, icon, type, sampler, color-picking and wallpaper sub-adapters. Each pick
 * edits the SettingsClockPreviewInfo inside mCustomData and asks OnRequestToMainControlListener to
 * redraw the preview. Camera, gallery and crop activities report back by request code, and three
 * name lists track the gallery images shown, created and removed. Save pushes the data and the
 * removals to WFModelManager, cancel deletes the images created in the session, and onUIDestroy
 * also unregisters the model listeners.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.clocks.ComplicationSet;
import com.samsung.android.gearoplugin.activity.clocks.ExpandableGridView;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingSelectShortcutApp;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.PermissionInterface;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.common.WfConst;
import com.samsung.android.gearoplugin.watchface.eventhandler.HMAsyncEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.IdleWatchFaceChangeEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.UpdateDetailSettingEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WFIdleChangeFromExtSourcesEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceScreenCaptureEventHandler;
import com.samsung.android.gearoplugin.watchface.helper.uiHelper.CustomizeImageCropHelper;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;
import com.samsung.android.gearoplugin.watchface.view.customize.IWfCustomizeBitmapHelper;
import com.samsung.android.gearoplugin.watchface.view.customize.OnClockItemSelectedListener;
import com.samsung.android.gearoplugin.watchface.view.customize.SettingMemuControlListener;
import com.samsung.android.gearoplugin.watchface.view.customize.WFClockSamplerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockBitmapStorage;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorPickingBackgroundAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockDialAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockHandsAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockIconAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockTypesAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfComplicationsAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeBitmapHelper;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeMenuAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeMenuFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfHomeBGWallpapersAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfSettingMenuEventListener;
import com.samsung.android.hostmanager.aidl.BGComplication;
import com.samsung.android.hostmanager.aidl.Background;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClockExtraInfo;
import com.samsung.android.hostmanager.aidl.ClockHand;
import com.samsung.android.hostmanager.aidl.ClockHands;
import com.samsung.android.hostmanager.aidl.ClockSampler;
import com.samsung.android.hostmanager.aidl.ClockSamplerData;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.ColorItem;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundImage;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelection;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections;
import com.samsung.android.hostmanager.aidl.ColorTables;
import com.samsung.android.hostmanager.aidl.Complication;
import com.samsung.android.hostmanager.aidl.Dial;
import com.samsung.android.hostmanager.aidl.Dials;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingItems;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

/**
 * getContext() and getDeviceID() are inherited. onUIDestroy nulls the fragment, adapters and model
 * handlers, and setUI registers the handlers again because each registration is guarded by a null
 * check, so one instance can be bound to a later fragment.
 */
public class UiControlCustomizeMenu extends UiControlBase {
    private static final String TAG = UiControlCustomizeMenu.class.getSimpleName();

    /**
     * Set by setUI and nulled in onUIDestroy. Many handlers call it directly, so they rely on
     * being reached only while a fragment is bound.
     */
    protected WfCustomizeMenuFragment mFragment;
    /**
     * Built lazily by setSettingMenuAdapter, and only while this is null, so clearAdapter has to
     * run before a rebuild, as onConfigurationChanged does.
     */
    private WfCustomizeMenuAdapter mWfCustomizeMenuAdapter = null;
    /**
     * The whole customization model for mPackageName. It is fetched by updateDateModel, or lazily
     * by getPreviewInfo, and every selection handler edits its preview info in place.
     */
    protected ClockCustomSettingData mCustomData = null;
    /**
     * Created once by setClockColorAdapter and reused on later binds.
     * onClockColorTableItemSelected only logs while this is null.
     */
    private WfClockColorAdapter mColorAdapter = null;
    /**
     * -1 means no sampler has been tapped. setUI resets it, and each new WFClockSamplerAdapter is
     * seeded with it so the last tap stays highlighted after a rebind.
     */
    private int mSamplerSelectedPos = -1;
    /**
     * True only when the background's gallery menu state is "yes". setButtonCount reads it to
     * reserve two leading button slots in the wallpaper grid.
     */
    private boolean mSupportGallery = false;
    /**
     * Number of leading non-image slots in the wallpaper grid: 0, or 2 with gallery support.
     * Subtracting it from a grid position gives the image index.
     */
    private int mButtonCount = 0;
    /**
     * Grid position of the camera button; the gallery button sits at this value plus 1.
     * checkClockType sets it to 0 with gallery support, otherwise it keeps its previous value, -1
     * at start.
     */
    private int mButtonMoreImagesPos = -1;
    /**
     * Names of gallery images added in this session. Cancel sends them to WFModelManager for
     * deletion, while a finished save drops the list so they are kept.
     */
    private ArrayList<String> mCreateHistoryBGList = null;
    /**
     * Names the user removed in this session. They go to WFModelManager for deletion only in the
     * capture step of a save, so a cancel leaves those files in place.
     */
    private ArrayList<String> mDeleteHistoryBGList = null;
    /**
     * Names of the gallery images on screen, sorted newest first by myComparator. Its order
     * matches mGalleryImage and the grid slots after mButtonCount.
     */
    private ArrayList<String> mScreenHistoryBGList = null;
    /**
     * Rebuilt on each crop result, holding the id-based .png names of the images just cropped.
     */
    private ArrayList<String> mGalleryImageUriList = null;
    /**
     * Starts true and is set to the background's isPhotoGroup() by checkClockType. Preloaded
     * wallpaper paths are built only while it is false.
     */
    private boolean mSupportWallpaper = true;
    /**
     * Folder of this clock's gallery images: the gallery folder path, then mHistoryBGClockName,
     * then a separator. History file names are appended to it to get file paths.
     */
    private String mGallerySubPath = null;
    /**
     * Thumbnails index-aligned with mScreenHistoryBGList, refilled by loadGallery. An entry is
     * recycled when its image is deleted.
     */
    private ArrayList<Bitmap> mGalleryImage = null;
    /**
     * Display names for the thumbnails: "Backgrounds/" followed by the history file name.
     */
    private ArrayList<String> mGalleryImageName = null;
    /**
     * Largest number of gallery images the user may have. It is 20 unless the wearable reports
     * support.moreimages.num.
     */
    private int mGalleryNum = DEFAULT_MAX_GALLERY_ITEM;
    /**
     * Wearable screen size from the screen.width and screen.height features. It stays 0 when not
     * reported and is passed to the crop activity as output size and aspect.
     */
    private int mResolutionWidth = 0;
    private int mResolutionHeight = 0;
    /**
     * True for a my-photo package whose preview version matches. It lets gallery selection go
     * ahead even when the preview has no Background.
     */
    private boolean isMyPhotoPreviewV2 = false;
    /**
     * Drives back and up: true opens the save dialog, false finishes the activity. Any selection
     * sets it and onUIDestroy clears it.
     */
    private boolean mIsSettingChanged = false;

    /**
     * requestPreviewUpdate and the capture path call this directly, so the listener given to the
     * constructor must be non-null.
     */
    protected OnRequestToMainControlListener mMainControlListener;
    /**
     * Each model event handler below is non-null only while registered with WFModelManager.
     * registerEventListener creates one only when it is null and unregisterEventListener nulls it
     * again, so repeated setUI calls register each handler once.
     */
    private UpdateDetailSettingEventHandler mUpdateDetailSettingEventHandler;
    private IdleWatchFaceChangeEventHandler mIdleWatchFaceChangeEventHandler = null;
    private HMAsyncEventHandler mHMAsyncEventHAndler = null;
    private WatchFaceScreenCaptureEventHandler mWatchfaceScreenCaptureEventHandler;
    private WFIdleChangeFromExtSourcesEventHandler mWfShareViaIdleWfChangeEventHandler;
    /**
     * The hands and dial adapters are built once per screen from mWfClockBitmapStorage and
     * attached to each RecyclerView the menu passes in.
     */
    private WfClockDialAdapter mSettingsClockDialAdapter;
    private WfClockHandsAdapter mSettingsClockHandsAdapter;
    /**
     * Rebuilt on every sampler bind. The screenshot handler clears its progress state.
     */
    private WFClockSamplerAdapter mSamplerAdapter = null;
    /**
     * Replaced each time a color-picking row binds. onColorPickingBackgroundAdded uses it
     * directly, so that row must have been bound first.
     */
    protected WfClockColorPickingBackgroundAdapter mColorPickingBackgroundAdapter;
    /**
     * Built once from the complication bitmaps. onUIDestroy clears and nulls it.
     */
    private WfComplicationsAdapter mSettingsComplicationsAdapter;

    /**
     * Held as Object and cast back to BroadcastReceiver where used. Non-null means it was created,
     * and onUIDestroy unregisters it only while a context is available.
     */
    private Object mLocaleChangedBroadcastReceiver;
    /**
     * Static, so all instances share it; onUIDestroy nulls it for all of them.
     */
    protected static Handler mScreenaptureResponseDelayHandler;
    /**
     * Capture response timeout in milliseconds, reset to 5000 on every data reload.
     */
    protected long mScreenCaptureResponseTimeout = 5000;
    /**
     * Watch-face package from the PackageName extra. It keys the model lookup, the sampler file
     * names and the my-photo and my-style checks.
     */
    protected String mPackageName = null;
    /**
     * Passed as the sampler file name when the main control is asked to capture the screen.
     */
    private String mImageFileName = null;
    /**
     * From the IsFromCreateClock extra. When true, the Sampler row and sampler previews are left
     * out even if sampling is supported.
     */
    private boolean mIsFromCreateClock = false;
    /**
     * Preview bitmaps for hands, dials and complications, rebuilt by updateDateModel. Adapters
     * that read from it must be bound after it exists.
     */
    protected WfClockBitmapStorage mWfClockBitmapStorage = null;
    /**
     * Full paths of preloaded wallpapers that exist on disk. It is filled only while
     * mSupportWallpaper is false.
     */
    protected ArrayList<String> mWallpaperImage = null;
    /**
     * Maps each color-picking pattern image name to its full path in the clock resource folder,
     * for the color-picking adapter.
     */
    protected HashMap<String, String> mColorCentricPathList = null;
    /**
     * Share extras. A non-empty image list, or my-style data for a my-style package, makes
     * launchRootActivity reopen the plugin's main activity.
     */
    protected ArrayList<String> mShareViaImageList;
    /**
     * Wallpaper grid adapter. setBGWallpaperOnClick reassigns it from the clicked RecyclerView
     * before selecting.
     */
    private WfHomeBGWallpapersAdapter mWallpaperAdapter;
    protected Bundle mShareViaMyStyleData;

    /**
     * A new helper is made on each data reload; it produces mWfClockBitmapStorage.
     */
    private IWfCustomizeBitmapHelper wfCustomizeBitmap;
    /**
     * Color-picking setting item that a camera, gallery or crop result (codes 2916 to 2918)
     * applies to. It is cleared after the 2918 result is handled.
     */
    protected SettingsItemInfo mActivityResultTarget;

    /**
     * Created once per instance; its callbacks act on the fields of this instance.
     */
    private WfSettingMenuEventListener mSettingMenuEventListener;
    /**
     * Marks history gallery file names. It is 19 characters long, which is the start offset
     * myComparator cuts at.
     */
    private static final String GALLERY_IMAGE_PREFIX = "extended_wallpaper_";
    /**
     * Limit for crop output lists and for color-picking backgrounds, and the default for
     * mGalleryNum.
     */
    private static final int DEFAULT_MAX_GALLERY_ITEM = 20;
    /**
     * Alpha for disabled save and cancel buttons; enabled buttons get NORMAL_ALPHA_VALUE.
     */
    private static final float DIM_ALPHA_VALUE = 0.5f;
    private static final float NORMAL_ALPHA_VALUE = 1.0f;

    /**
     * Host buttons given by setParentSubUI; either may be null.
     */
    private View mSaveButton;
    private View mCancelButton;
    /**
     * Camera, gallery and crop helper. onFragmentAttached creates it through setImageModel and
     * onUIDestroy destroys it, so launches and results are skipped while it is null.
     */
    private CustomizeImageCropHelper mImageModel;

    /**
     * Sorts gallery names newest first. When both names contain the prefix they compare by the
     * number between character 19 and the last four characters: extended_wallpaper_42.png has
     * length 25, so substring(19, 21) is 42, and it sorts before extended_wallpaper_7.png. Any
     * other pair uses locale collation.
     */
    private static final Comparator<String> myComparator = new Comparator<String>() {
        // Created with the default locale when the class loads; it orders names that lack the
        // prefix.
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(String lhs, String rhs) {
            if (lhs.contains(GALLERY_IMAGE_PREFIX) && rhs.contains(GALLERY_IMAGE_PREFIX)) {
                int lhsLength = lhs.length();
                int rhsLength = rhs.length();
                // A middle part that is not a whole number makes Long.valueOf throw
                // NumberFormatException.
                long lhsIndex = Long.valueOf(lhs.substring(19, lhsLength - 4));
                long rhsIndex = Long.valueOf(rhs.substring(19, rhsLength - 4));
                // The smaller index returns 1, which puts the larger number, the newer file,
                // first.
                if (lhsIndex < rhsIndex) {
                    return 1;
                } else if (lhsIndex > rhsIndex) {
                    return -1;
                } else {
                    WFLog.d(TAG, "Comparator() same index - lhs : " + lhs + ", rhs : " + rhs);
                    return 0;
                }
            }
            return collator.compare(lhs, rhs);
        }
    };

    /**
     * Requests sent to the control that hosts the preview. It receives the edited
     * SettingsClockPreviewInfo to redraw, and it performs the screen capture for a save.
     */
    public interface OnRequestToMainControlListener {
        void onRequestDrawProgressInPreview(boolean status, String type);
        void onRequestViewPagerCurPageChanged(String curPage, String colorTableVisiable);
        void onRequestToCaptureScreen(Runnable runnable, String watchFaceSamplerFileName);
        void onRequesToSetSettingsClockPreviewInfo(SettingsClockPreviewInfo clockPreviewInfo);
        void onRequestToSetDigitalComplication(String complication);
        void onRequestCustomiseIconChange(String packageName);
    }

    /**
     * The hands and dial listeners only mark the edit dirty; no other state changes here.
     */
    private OnClockItemSelectedListener mHandsAdapterListener = new OnClockItemSelectedListener() {
        @Override
        public void onSelected(final int curIndex) {
            WFLog.i(TAG, "Hands onSelected : " + curIndex);
            setSettingChanged(true);
        }
    };
    private OnClockItemSelectedListener mDialsAdapterListener = new OnClockItemSelectedListener() {
        @Override
        public void onSelected(final int curIndex) {
            WFLog.i(TAG, "Dials onSelected : " + curIndex);
            setSettingChanged(true);
        }
    };

    /**
     * Callbacks the WfCustomizeMenuAdapter uses to bind each row's inner view.
     * setSettingMenuAdapter passes it to the adapter, so every row binding comes back through
     * these methods.
     */
    SettingMemuControlListener mControlListener = new SettingMemuControlListener() {

        // Builds the hands adapter from the preview's hand list and stored bitmaps on the first
        // bind, then reuses it. mCustomData and mWfClockBitmapStorage must already be loaded.
        @Override
        public void setWfClockHandsAdapter(final RecyclerView recyclerView) {
            WFLog.i(TAG, "setWfClockHandsAdapter() " + recyclerView);
            ClockHands clockHands = mCustomData.getSettingsClockPreviewInfo().getClockHandsInfo();

            if (mSettingsClockHandsAdapter == null) {

                ArrayList<ClockHand> clockHandList = clockHands.getClockHandList();
                SettingsClockPreviewInfo settingsClockPreviewInfo = mCustomData.getSettingsClockPreviewInfo();
                mSettingsClockHandsAdapter = new WfClockHandsAdapter(getContext(), clockHandList, settingsClockPreviewInfo, mWfClockBitmapStorage.getHandsBitmapList(),
                        mHandsAdapterListener);

            }
            // The scroll listener is attached before the adapter, so later scroll changes turn off
            // over-scroll when the content fits.
            setScrollChangeListener(recyclerView);
            recyclerView.setAdapter(mSettingsClockHandsAdapter);
        }

        // Same build-once pattern as the hands adapter, seeded with the dial the preview marks as
        // selected.
        @Override
        public void setWfClockDialAdapter(final RecyclerView recyclerView) {
            WFLog.i(TAG, "setWfClockDialAdapter() " + recyclerView);
            Dials dials = mCustomData.getSettingsClockPreviewInfo().getDialsInfo();
            if (mSettingsClockDialAdapter == null) {
                ArrayList<Dial> dialList = dials.getDialList();
                Dial selectedDial = dials.getSelectedDial();
                mSettingsClockDialAdapter = new WfClockDialAdapter(getContext(), dialList, selectedDial, mWfClockBitmapStorage.getDialBitmapList(), mDialsAdapterListener);

            }

            setScrollChangeListener(recyclerView);
            recyclerView.setAdapter(mSettingsClockDialAdapter);
        }

        @Override
        public void setWfClockComplicationAdapter(final View gridView, final SettingsItemInfo item) {
            WFLog.i(TAG, "setWfClockComplicationAdapter()" + gridView);
            setClockComplicationAdapter(gridView, item);
        }

        @Override
        public void setWfClockColorAdapter(final View gridView, final int groupIndex) {
            WFLog.d(TAG, "setWfClockColorAdapter mColorAdapter : " + mColorAdapter);
            setClockColorAdapter(gridView, groupIndex);
        }

        @Override
        public void setWfClockTypeAdapter(final View recyclerView, final SettingsItemInfo item) {
            setClockTypeAdapter((RecyclerView) recyclerView, item);
        }

        @Override
        public void setWfClockIconAdapter(final View gridView, final ColorTables colorTables, final SettingsItemInfo item) {
            setClockIconAdapter(gridView, colorTables, item);
        }

        @Override
        public void setWfClockColorPickingBackgroundAdapter(final View recyclerView, final SettingsItemInfo item) {
            handleToshowWfClockColorPickingBackgroundAdapter(recyclerView, item);
        }

        @Override
        public void showBackgroundImage(final RecyclerView recyclerView) {
            WFLog.i(TAG, "showBackgroundImage()" + recyclerView);
            showSettingsBackgroundImage(recyclerView);
        }

        // Complication choice from a row. It is ignored when the item list or preview is missing;
        // otherwise the edit is marked dirty. The GIF path works on a copy and applies it to
        // static previews only, while the grid path edits the live preview.
        @Override
        public void onExtraInfoSelected(SettingsItemInfo item, ClockExtraInfo clockExtraInfo, boolean isGifSuppported,
                                        final int groupPosition) {
            WFLog.i(TAG, "panel.OnClickListener() - displayName : " + clockExtraInfo.getDisplayName() + " / groupPosition : " + groupPosition);

            if (getItemInfoList() == null || getPreviewInfo() == null) {

                return;
            }
            setSettingChanged(true);
            if (isGifSuppported) {
                handleLuxuryExtraInfo(item, clockExtraInfo);
            } else {
                handleGridExtraInfo(item, clockExtraInfo);
            }
        }

        // The subtypes sec and sec_extra are ignored; any other subtype treats position as an
        // index into the color table.
        @Override
        public void onClockItemSelected(final String subType, final int position) {
            WFLog.i(TAG, "onClockItemSelected TODO : " + subType + " position : " + position);
            if (!"sec".equals(subType) && !"sec_extra".equals(subType)) {
                onClockColorTableItemSelected(position);
            }
        }

        // Rebuilt on every bind and seeded with mSamplerSelectedPos, so the last tapped sampler
        // stays highlighted.
        @Override
        public void setWfClockSamplerAdapter(View recyclerView, final ClockSampler clockSampler) {
            mSamplerAdapter = new WFClockSamplerAdapter(getContext(), mCustomData
                    .getWatchFaceSampler(), mSamplerSelectedPos, new WFClockSamplerAdapter.OnClickListener() {

                @Override
                public void onClick(final WFClockSamplerAdapter adapter, final ClockSampler item, final int idx) {
                    WFLog.i(TAG, "setWfClockSamplerAdapter  - onClick index : " + idx);
                    // The tap is stored before anything else, so a rebind during the update still
                    // shows it.
                    mSamplerSelectedPos = idx;
                    setSettingChanged(true);
                    if (mCustomData != null) {
                        ClockSampler mClockSampler = mCustomData.getWatchFaceSampler();
                        if (mClockSampler != null) {
                            ClocksSetup idleWatchface = WFModelManager.getInstance().getIdleWatchFace();
                            String wfPackageName = null;
                            if (idleWatchface != null) {
                                wfPackageName = idleWatchface.getPackageName();
                            }
                            // An added user sampler is the last entry, so idx == length - 1 is
                            // logged as the custom one. For example, length 4 with a user sampler
                            // makes idx 3 custom and idx 0 to 2 static.
                            if (mClockSampler.getIsUserSamplerAdded() && idx == mClockSampler.getLength() - 1) {
                                // Insert user sampler SALOG
                                SALogUtil.insertSALog("161", 1611L, "User custom", wfPackageName);
                                WFLog.i(TAG, "salog user sampler");
                            } else {
                                // Insert Static sampler SALOG
                                SALogUtil.insertSALog("161", 1610L, "Sampler", "Sampler" + idx + "; " + wfPackageName);
                                WFLog.i(TAG, "salog static sampler");
                            }

                            // The sampler's stored selections go into the item list and preview
                            // first; the branches below then sync the background, complication and
                            // row state.
                            mCustomData.getSettingsClockPreviewInfo().updateSelectionResultWithSampler(getItemInfoList(), mClockSampler, idx);
                            if (mClockSampler.getSamplerInfoListItem(idx) != null) {

                                // A sampler with a bgComplication entry pairs a background with a
                                // complication: the matching wallpaper slot is selected, then the
                                // complication is applied by ID. Other samplers copy their
                                // selections item by item.
                                if (mClockSampler.getSamplerInfoListItem(idx).containsKey("bgComplication")) {
                                    setSelectedBackgroundIndex();
                                    ClockSamplerData samplerData = mClockSampler.getSamplerInfoListItem(idx).get(
                                            "bgComplication");
                                    if (samplerData.getBgComplication() != null &&
                                            samplerData.getBgComplication().getComplication() != null) {
                                        String compID = samplerData.getBgComplication().getComplication().getID();
                                        updateComplicationForSampler(compID);
                                    }
                                } else {
                                    WFLog.i(TAG, "setWfClockSamplerAdapter [7]");
                                    updateSelectedInfoWithSampler(idx);
                                }
                            }

                        }
                        // The sampler shows progress until the screenshot handler clears it; the
                        // redraw request follows.
                        adapter.setSelectionProgess(true);
                        requestPreviewUpdate();
                    }
                    // Every row redraws with the selections the sampler applied.
                    if (mWfCustomizeMenuAdapter != null) {
                        mWfCustomizeMenuAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Same order as the other binds: scroll listener first, then the adapter.
            setScrollChangeListener((RecyclerView) recyclerView);
            ((RecyclerView) recyclerView).setAdapter(mSamplerAdapter);
        }

        // Both overloads post the scroll, so it runs after the RecyclerView has laid out the new
        // adapter.
        @Override
        public void scrollToShowSelectedItem(RecyclerView recyclerView, SettingsItemInfo item) {
            scrollToSelectedItemPosition(recyclerView, item);
        }

        @Override
        public void scrollToShowSelectedItem(RecyclerView recyclerView, int selectedItemIndex) {
            scrollToSelectedItemPosition(recyclerView, selectedItemIndex);
        }

        // Forwards to a protected method whose body is empty in this class.
        @Override
        public void setWfClockRadioButtonAdapter(View view, SettingsItemInfo item) {
            setClockRadioButtonAdapter((RecyclerView) view, item);
        }
    };

    /**
     * The main listener is stored first; the fragment arrives later through setUI, and the data
     * loads on onRequestToUpdateDataModel.
     */
    public UiControlCustomizeMenu(Context context, OnRequestToMainControlListener listener) {
        super(context, UiControlCustomizeMenu.class.getSimpleName());
        WFLog.dw(TAG, "UiControlSettingMenu");
        setOnRequestToMainControlListener(listener);
        // Creates the menu listener up front.
        getSettingMenuEventListener();
    }

    /**
     * Wires the host's save and cancel buttons; either may be null. Both clicks dim and disable
     * the pair at once so repeat taps are ignored, and the screenshot handler enables them again.
     */
    public void setParentSubUI(View saveButton, View cancelButton) {
        WFLog.i(TAG, "setParentSubUI");
        mSaveButton = saveButton;
        if (mSaveButton != null) {
            mSaveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WFLog.i(TAG, "saveButton onclicked");
                    SALogUtil.insertSALog("WF003", "WF0030", "Customized");
                    enableSaveCancelButtons(false);
                    // isSupportCaptureScreenShot returns true in this class, so the fragment is
                    // told that capture is supported.
                    mFragment.onSaveButtonClick(v, isSupportCaptureScreenShot());
                }
            });
        }

        mCancelButton = cancelButton;
        if (mCancelButton != null) {
            mCancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WFLog.i(TAG, "cancelButton onclicked");
                    enableSaveCancelButtons(false);
                    // The fragment handles the cancel; onCustomizeCancelDone later runs doCancel.
                    mFragment.onCustomizeCancelEvent();
                }
            });
        }
    }

    /**
     * Binds a fragment: the intent extras are read first, because mPackageName must be known
     * before any data load. It then installs the menu listener, resets the sampler position and
     * registers the model handlers. An argument that is not a WfCustomizeMenuFragment fails the
     * cast.
     */
    @Override
    public void setUI(BaseFragment fragment) {
        WFLog.i(TAG, "setUI " + fragment);
        mFragment = (WfCustomizeMenuFragment) fragment;
        if (mFragment != null) {
            if (mFragment.getActivity() != null) {
                getIntentExtra(mFragment.getActivity().getIntent());
            } else {
                WFLog.e(TAG, "setUI getActivity null");
            }
            mFragment.setEventListener(getSettingMenuEventListener());
            // A new screen starts with no sampler highlighted.
            mSamplerSelectedPos = -1;
            registerEventListener();
        } else {
            WFLog.e(TAG, "setUI mFragment null");
        }
    }

    /**
     * These accessors return the live fields, not copies, so callers share the lists with this
     * class.
     */
    protected WfHomeBGWallpapersAdapter getWallpaperAdapter() {
        WFLog.i(TAG, "getWallpaperAdapter - " + mWallpaperAdapter);
        return mWallpaperAdapter;
    }

    protected boolean isSupportGallery() {
        return mSupportGallery;
    }

    protected int getButtonCount() {
        return mButtonCount;
    }

    protected int getButtonMoreImagesPos() {
        return mButtonMoreImagesPos;
    }

    protected ArrayList<String> getScreenHistoryBGList() {
        return mScreenHistoryBGList;
    }

    protected boolean isSupportWallpaper() {
        return mSupportWallpaper;
    }

    protected ArrayList<Bitmap> getGalleryImage() {
        return mGalleryImage;
    }

    protected ArrayList<String> getGalleryImageName() {
        return mGalleryImageName;
    }

    protected int getResolutionWidth() {
        return mResolutionWidth;
    }

    protected int getResolutionHeight() {
        return mResolutionHeight;
    }

    protected boolean isMyPhotoPreviewV2() {
        return isMyPhotoPreviewV2;
    }

    protected void setWallpaperAdapter(WfHomeBGWallpapersAdapter adapter) {
        mWallpaperAdapter = adapter;
    }

    protected void setGalleryImage(ArrayList<Bitmap> mGalleryImage) {
        this.mGalleryImage = mGalleryImage;
    }

    protected void setGalleryImageName(ArrayList<String> mGalleryImageName) {
        this.mGalleryImageName = mGalleryImageName;
    }

    protected void setSettingChanged(boolean changed) {
        this.mIsSettingChanged = changed;
    }

    /**
     * Creates the receiver once per instance, and a locale change cancels the customization
     * through the fragment. With a null context the receiver is kept but not registered and the
     * fragment's activity is finished; because the field is set, later calls do not retry.
     */
    protected void registerLocaleChangesBroadcastReceiver(Context context) {
        if (mLocaleChangedBroadcastReceiver == null) {
            mLocaleChangedBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    WFLog.dw(TAG, "mLocaleChangedBroadcastReceiver : action :" +
                            intent.getAction());
                    if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                        if (mFragment != null) {
                            mFragment.onCustomizeCancelEvent();
                        }
                    }
                }
            };

            if (context != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_LOCALE_CHANGED);
                context.registerReceiver((BroadcastReceiver) mLocaleChangedBroadcastReceiver, filter);
            } else if (mFragment != null) {
                mFragment.finishActivity();
            }
        }

    }

    /**
     * Registers five WFModelManager handlers. Each registration is guarded by a null check, so
     * repeated calls from setUI add nothing, and unregisterEventListener undoes all five.
     */
    protected void registerEventListener() {
        WFLog.i(TAG, "registerEventListener");
        if (mIdleWatchFaceChangeEventHandler == null) {
            mIdleWatchFaceChangeEventHandler = new IdleWatchFaceChangeEventHandler();
            WFModelManager.getInstance().registListener(mIdleWatchFaceChangeEventHandler,
                    new IdleWatchFaceChangeEventHandler.EventListener() {

                @Override
                public void onChanged(String watchFacePackage) {
                    // The idle watch face changed on the watch, so the phone-side edit is
                    // abandoned.
                    if (mFragment != null) {
                        WFLog.dw(TAG, "CustomizeCancelEvent -> watchFace changed from watch");
                        mFragment.onCustomizeCancelEvent();
                    }
                }
            });
        }

        if (mHMAsyncEventHAndler == null) {
            mHMAsyncEventHAndler = new HMAsyncEventHandler();
            WFModelManager.getInstance().registListener(mHMAsyncEventHAndler,
                    new HMAsyncEventHandler.HMAsyncEventListener() {

                        // When this event arrives the fragment leaves the screen through
                        // exitScreenAFterCompletion.
                        public void onDbandResultXmlUpdated() {
                            if (mFragment != null) {
                                mFragment.exitScreenAFterCompletion();
                            }
                        }
                    });
        }

        if (mWatchfaceScreenCaptureEventHandler == null) {
            mWatchfaceScreenCaptureEventHandler = new WatchFaceScreenCaptureEventHandler();
            WFModelManager.getInstance().registListener(mWatchfaceScreenCaptureEventHandler,
                    new WatchFaceScreenCaptureEventHandler.WatchfaceFaceScreenCatptureListener() {

                // A screenshot ends a pending capture: the progress on the menu, wallpaper,
                // color-picking and sampler adapters stops and save, cancel and tabs are enabled
                // again. The image bytes are not read here.
                @Override
                public void onScreenshotReceived(byte[] imageBytes) {
                    WFLog.dw(TAG, "onScreenshotReceived()");
                    setItemProgess(false);
                    enableSaveCancelButtons(true);
                    enableTabLayout(true);
                    stopScreenCaptureResponseDelayHanlder();
                    if (mWallpaperAdapter != null) {
                        mWallpaperAdapter.setSelectionProgess(false);
                        mWallpaperAdapter.notifyDataSetChanged();
                    }
                    if (mColorPickingBackgroundAdapter != null) {
                        mColorPickingBackgroundAdapter.setSelectionProgress(false);
                        mColorPickingBackgroundAdapter.notifyDataSetChanged();
                    }

                    if (mSamplerAdapter != null) {
                        mSamplerAdapter.setSelectionProgess(false);
                        mSamplerAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        if (mUpdateDetailSettingEventHandler == null) {
            mUpdateDetailSettingEventHandler = new UpdateDetailSettingEventHandler();
            WFModelManager.getInstance().registListener(mUpdateDetailSettingEventHandler,
                    new UpdateDetailSettingEventHandler.UpdateDetailSettingEventListener() {

                // A detail-setting change reloads the model and builds the menu. setAdapter
                // rebuilds only because updateDateModel clears the old adapter through clearData.
                @Override
                public void onDetailSettingChangeChanged(String wfpkg) {
                    if (getContext() != null) {
                        updateDateModel();
                        setAdapter();
                    }
                }

                // Entering customize on the watch cancels this edit. mFragment is called without a
                // check here.
                @Override
                public void onEnteredCustomizeScreenfromWatch() {
                    mFragment.onCustomizeCancelEvent();
                }
            });
        }

        if (mWfShareViaIdleWfChangeEventHandler == null) {
            mWfShareViaIdleWfChangeEventHandler = new WFIdleChangeFromExtSourcesEventHandler();
            WFModelManager.getInstance().registListener(
                mWfShareViaIdleWfChangeEventHandler,
                new WFIdleChangeFromExtSourcesEventHandler.WFIdleChangeFromExtSourcesEventListener() {
                    // A watch face set from outside this screen also cancels the edit.
                    @Override
                    public void onIdleWatchFaceChangedFromExtSources() {
                        WFLog.dw(TAG, "onIdleWatchFaceChangedFromShareVia");
                        if (mFragment != null) {
                            mFragment.onCustomizeCancelEvent();
                        }
                    }
                });
        }
    }

    /**
     *
     * @param requestCode
     *            The request code from the customize menu
     * @param grantResults
     *            The grant result from the permissions check
     */
    public void validatePermissionResult(final int requestCode, final int[] grantResults) {
        // Only the first grant result is read, and an empty array counts as denial. Only 2915 and
        // 2917, the codes used for camera launches in this class, go on to open the camera.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            WFLog.dw(TAG, "cameraPermissionsResult Permission Granted");
            switch (requestCode) {
                case 2915:
                case 2917:
                    permissionGranted(requestCode);
                    break;
                default:
                    break;
            }
        } else {
            WFLog.e(TAG, "cameraPermissionsResult Permission Denied");
        }
    }

    /**
     * The camera is launched with the same request code, so its result reaches the matching case
     * in onCameraOrGalleryResultProcess.
     */
    private void permissionGranted(int requestCode) {
        if (mImageModel != null) {
            mImageModel.processLaunchCameraActivity(mFragment, requestCode);
        }
    }

    public void setOnRequestToMainControlListener(OnRequestToMainControlListener listener) {
        mMainControlListener = listener;
    }

    /**
     * Called from setUI and onFragmentAttached. The intent must be non-null; without extras the
     * earlier values stay.
     */
    protected void getIntentExtra(Intent intent) {
        WFLog.i(TAG, "getIntentExtra()");
        if (intent.getExtras() != null) {
            mPackageName = intent.getStringExtra("PackageName");
            mImageFileName = intent.getStringExtra("ImageFileName");
            mIsFromCreateClock = intent.getBooleanExtra("IsFromCreateClock", false);
            mShareViaImageList = intent.getStringArrayListExtra("shareViaImageList");
            mShareViaMyStyleData = intent.getBundleExtra("shareViaMyStyleData");
            WFLog.dw(TAG, "getIntentExtra() - mPackageName : " + mPackageName + " / mImageFileName : " + mImageFileName
                    + " / mIsFromCreateClock : " + mIsFromCreateClock);
        } else {
            WFLog.e(TAG, "intent.getExtras() is not Exist!!!");
        }
    }

    /**
     * For example, false sets alpha 0.5 and disables both buttons, and true sets 1.0.
     */
    protected void enableSaveCancelButtons(boolean enable) {
        WFLog.d(TAG, "bottom container - save canel enable");
        float alpha = enable ? NORMAL_ALPHA_VALUE : DIM_ALPHA_VALUE;

        if (mSaveButton != null) {
            mSaveButton.setEnabled(enable);
            mSaveButton.setAlpha(alpha);
        }
        if (mCancelButton != null) {
            mCancelButton.setEnabled(enable);
            mCancelButton.setAlpha(alpha);
        }
    }

    /**
     * With sampling supported and the device folder present, copies <folder><package>.png to
     * <package>_sampler.png and <package>_result.xml to <package>_result_user_sampler.xml. For
     * package p this turns p.png into p_sampler.png.
     */
    private void saveUserSamplerImage() {
        WFLog.d(TAG, "saveUserSamplerIamge");
        if (mCustomData != null) {
            if (mCustomData.getWatchFaceSampler() != null && mCustomData.getWatchFaceSampler().isSupport()) {
                WFLog.d(TAG, "saveUserSamplerIamge Sampler is supported");
                String gmDeviceFolderFullPath = WatchfaceUtils.getGMDeviceFolderFullPath(getContext());
                File dir = new File(gmDeviceFolderFullPath);
                if (dir.exists()) {
                    String sampledImgPathGet = gmDeviceFolderFullPath + mPackageName;
                    String sampledImgPathSet = sampledImgPathGet + "_sampler.png";
                    // Save image and xml
                    WatchFaceUtil.copyFile(sampledImgPathGet + ".png", sampledImgPathSet);
                    WatchFaceUtil.copyFile(sampledImgPathGet + "_result.xml", sampledImgPathGet + "_result_user_sampler.xml");
                }
            } else {
                WFLog.e(TAG, "saveUserSamplerIamge() Sampler is not supported");
            }
        }
    }

    /**
     * Deletes the images created in this session and forgets the shown and removed lists. The
     * removed names are not sent, so those files stay.
     */
    protected void cancelSetting() {
        WFLog.i(TAG, "cancelSetting()");
        cancelCreateHistoryBGList();
        mScreenHistoryBGList = null;
        mDeleteHistoryBGList = null;
    }

    /**
     * Sends the created names to WFModelManager for deletion under mHistoryBGClockName, then nulls
     * the list so a second cancel sends nothing.
     */
    private void cancelCreateHistoryBGList() {
        if (mCreateHistoryBGList != null && !mCreateHistoryBGList.isEmpty()) {
            WFLog.d(TAG, "cancel - send delete image list to WMS");
            WFModelManager.getInstance().setDeleteGalleryImage(getDeviceID(), mHistoryBGClockName, mCreateHistoryBGList);
            mCreateHistoryBGList = null;
        }
    }

    /**
     * Logs the cancel, rolls back gallery additions and returns true in every case.
     */
    public boolean doCancel() {
        WFLog.i(TAG, "doCancel()");
        SALogUtil.insertSALog("161", 1612L, "Cancel");

        cancelSetting();
        System.gc();
        return true;
    }

    /**
     * Creates the fragment's event listener on first call. The constructor and setUI both call it,
     * so one object serves every fragment this instance binds.
     */
    protected WfSettingMenuEventListener getSettingMenuEventListener() {
        if (mSettingMenuEventListener == null) {
            mSettingMenuEventListener = new WfSettingMenuEventListener() {

                @Override
                public void onRequestToSetPreviewDateVisibility(boolean visible) {
                    WFLog.i(TAG, "onRequestToSetPreviewDateVisibility " + visible);
                }

                @Override
                public void onRequestToConfigWatchFacePreview() {
                }

                @Override
                public void onRequestToShowPreviewThumbnail() {
                }

                @Override
                public void onRequestToDrawProgressInThumbnail(int id) {
                    WFLog.i(TAG, "onRequestToDrawProgressInThumbnail " + id);
                }

                // Always consumes back: unsaved changes open the save dialog, otherwise the
                // activity closes.
                @Override
                public boolean onBackButtonPressed() {
                    WFLog.dw(TAG, "onBackButtonPressed");
                    if (mIsSettingChanged) {
                        mFragment.showSaveDialog();
                    } else {
                        mFragment.finishActivity();
                    }
                    return true;
                }

                // Tears down in order: the color adapter and image helper, flags and the capture
                // handler, gallery bitmaps and the menu adapter, stored bitmaps and path lists,
                // then created images, model handlers and the locale receiver. Afterwards
                // mFragment is null, so handlers that use it must not run.
                @Override
                public void onUIDestroy() {
                    WFLog.dw(TAG, "onUIDestroy");
                    onUiDestroyedInternal();
                    setSettingChanged(false);
                    stopScreenCaptureResponseDelayHanlder();
                    // The handler field is static, so nulling it affects every instance.
                    mScreenaptureResponseDelayHandler = null;
                    clearData();
                    mFragment = null;
                    mShareViaImageList = null;
                    mShareViaMyStyleData = null;
                    if (mWallpaperAdapter != null) {
                        mWallpaperAdapter.destroy();
                        mWallpaperAdapter = null;
                    }
                    if (mWfClockBitmapStorage != null) {
                        mWfClockBitmapStorage.clear();
                        mWfClockBitmapStorage = null;
                    }

                    if (mWallpaperImage != null) {
                        mWallpaperImage.clear();
                    }

                    if (mColorCentricPathList != null) {
                        mColorCentricPathList.clear();
                    }

                    if (mSettingsComplicationsAdapter != null) {
                        mSettingsComplicationsAdapter.clear();
                        mSettingsComplicationsAdapter = null;
                    }
                    // Rolls back unsaved gallery additions. After a finished save,
                    // onCustomiseSaveDone has already nulled mCreateHistoryBGList, so nothing is
                    // deleted then.
                    cancelSetting();
                    unregisterEventListener();
                    // The receiver is unregistered only while a context is available; the field is
                    // nulled either way.
                    if (mLocaleChangedBroadcastReceiver != null && getContext() != null) {
                        getContext().unregisterReceiver((BroadcastReceiver) mLocaleChangedBroadcastReceiver);
                    }
                    mLocaleChangedBroadcastReceiver = null;
                    System.gc();
                }

                // Main loading entry point: reload the model, then build the menu adapter.
                // mPackageName must already be read from the intent.
                @Override
                public void onRequestToUpdateDataModel() {
                    WFLog.dw(TAG, "onRequestToUpdateDataModel");
                    if (getContext() != null) {
                        updateDateModel();
                        setAdapter();
                    }
                }

                // First step of a save: ask the main control to capture. For gallery-capable
                // backgrounds the cropped list is rewritten from mScreenHistoryBGList, which must
                // be non-null then, and this session's removals are sent for deletion.
                @Override
                public void onRequestToCaptureScreen(Runnable capturedAction) {
                    WFLog.dw(TAG, "onRequestToCaptureScreen");
                    mMainControlListener.onRequestToCaptureScreen(capturedAction, mImageFileName);

                    if ("yes".equals(getGalleryMenuState())) {
                        WFLog.d(TAG, "update HistoryBG - croppedImage");
                        String newClockPackage = mCustomData.getSettingsClockPreviewInfo().getSelectedClockType();
                        setCroppedBGList(newClockPackage);
                    }

                    // Removals are sent once and the list is nulled, so a repeated capture request
                    // sends nothing more.
                    if (mDeleteHistoryBGList != null && !mDeleteHistoryBGList.isEmpty()) {
                        WFLog.d(TAG, "save - send delete image list to WMS");
                        WFModelManager.getInstance().setDeleteGalleryImage(getDeviceID(), mHistoryBGClockName, mDeleteHistoryBGList);
                        mDeleteHistoryBGList = null;
                    }

                }

                // Second step of a save: refresh the sampler data, commit the selections to the
                // preview, push the data and result to WFModelManager for the idle watch face,
                // copy the sampler files, and keep created images by dropping their list. With no
                // idle watch face nothing is sent, but the sampler copy still runs.
                @Override
                public void onCustomiseSaveDone() {
                    WFLog.i(TAG, "onCustomiseSaveDone");

                    if (mCustomData == null) {

                        return;
                    }

                    ClockSampler mClockSampler = mCustomData.getWatchFaceSampler();
                    if (mClockSampler != null && mClockSampler.isSupport()) {
                        WFLog.i(TAG, "saveUserSamplerIamge Sampler is supported");
                        // <device folder><package>_sampler.png, the file saveUserSamplerImage
                        // copies to at the end of this method.
                        String sampledImgPathGet = WatchfaceUtils.getGMDeviceFolderFullPath(getContext()) + mPackageName + "_sampler.png";
                        if (mClockSampler.getSamplerInfoListItem(0) != null) {

                            // For a background-complication sampler the data is rebuilt only when
                            // the background path, location and current complication ID are all
                            // non-empty; any blank skips the update.
                            if (mClockSampler.getSamplerInfoListItem(0).containsKey("bgComplication")) {
                                SettingsClockPreviewInfo clockPreviewInfo = mCustomData.getSettingsClockPreviewInfo();
                                if (clockPreviewInfo != null) {
                                    String bgPath = "";
                                    if (clockPreviewInfo.getBGInfo() != null &&
                                            clockPreviewInfo.getBGInfo().getSelectedBGList() != null) {
                                        bgPath = clockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
                                    }
                                    ClockSamplerData samplerData = mClockSampler.getSamplerInfoListItem(0).get("bgComplication");
                                    String location = "";
                                    if (samplerData.getBgComplication() != null &&
                                            samplerData.getBgComplication().getComplication() != null) {
                                        location = samplerData.getBgComplication().getComplication().getLocation();
                                    }
                                    String comp = "";
                                    if (clockPreviewInfo.getCurrentComplication(location) != null) {
                                        comp = clockPreviewInfo.getCurrentComplication(location).getID();
                                    }
                                    if (!bgPath.isEmpty() && !location.isEmpty() && !comp.isEmpty()) {
                                        Complication complicatio = new Complication(location, comp);
                                        BGComplication bgCom = new BGComplication(bgPath, complicatio);
                                        WFLog.d(TAG, "onCustomiseSaveDone bgPath : " + bgPath + " comp : " + comp);
                                        mCustomData.getWatchFaceSampler().updateSamplerDataForStaticWF(bgCom, sampledImgPathGet);
                                    }
                                }
                            } else {
                                mClockSampler.updateSamplerData(getItemInfoList(), sampledImgPathGet);
                            }
                        }
                    }

                    // Commits every row's selection into the preview before the data is handed to
                    // the model.
                    mCustomData.getSettingsClockPreviewInfo().updateSelectionResult(getItemInfoList());
                    ClocksSetup idleWatchface = WFModelManager.getInstance().getIdleWatchFace();
                    if (idleWatchface != null) {
                        WFModelManager.getInstance().setCustomSettingData(mCustomData, idleWatchface.getPackageName());
                        WFModelManager.getInstance().sendSettingResultInfoForModify(idleWatchface);
                        // My-style watch faces also record the customized flag for this device.
                        if (WatchfaceUtils.isMyStyleWatchface(idleWatchface.getPackageName())) {
                            WatchfaceUtils.updateCustomizeValuePref(idleWatchface.getPackageName(), getContext(), getDeviceID(), true);
                        }
                        WatchfaceUtils.insertSALog(getContext(), mCustomData, idleWatchface, getItemInfoList());
                    }
                    saveUserSamplerImage();
                    // Created images are now part of the saved state; clearing the list keeps
                    // cancelSetting from deleting them at destroy.
                    mCreateHistoryBGList = null;
                }

                @Override
                public void onCustomizeCancelDone() {
                    doCancel();
                }

                // Forwards the idle watch face's package, so an idle watch face must exist here.
                @Override
                public void onRequestCustomiseIconChange() {
                    ClocksSetup idleWatchface = WFModelManager.getInstance().getIdleWatchFace();
                    mMainControlListener.onRequestCustomiseIconChange(idleWatchface.getPackageName());
                }

                @Override
                public void onCameraOrGalleryResult(int requestCode, int resultCode, Intent data, Context context) {
                    onCameraOrGalleryResultProcess(requestCode, resultCode, data, context);
                }

                // Replaces the stored file for the idle watch face with the captured one; the
                // boolean result is only logged.
                @Override
                public void onRequestSaveCapturedToMain() {
                    WFLog.dw(TAG, "onRequestSaveCapturedToMain()");
                    ClocksSetup idleWatchface = WFModelManager.getInstance().getIdleWatchFace();
                    boolean result = WatchfaceUtils.replaceFileToCapturedFile(getContext(), idleWatchface.getPackageName());
                    WFLog.i(TAG, "onRequestSaveCapturedToMain()" + result);
                }

                // Creates or rebinds the image helper to the current context and reads the intent
                // again. The fragment must already have an activity here.
                @Override
                public void onFragmentAttached() {
                    WFLog.d(TAG, "onFragmentAttached - " + mImageModel);
                    setImageModel(getContext());
                    getIntentExtra(getSettingMenuFragment().getActivity().getIntent());
                }

                @Override
                public void onUpButtonPressed() {
                    WFLog.d(TAG, "onUpButtonPressed");
                    upButtonPressed();
                }

                // Only share sessions reopen the main activity: a non-empty share image list, or a
                // my-style package with share data. && binds tighter than ||, so the share data
                // check applies only to the my-style case.
                @Override
                public void launchRootActivity(Context context) {
                    WFLog.d(TAG, "launchRootActivity");
                    if (((mShareViaImageList != null && !mShareViaImageList.isEmpty()) ||
                        (WatchfaceUtils.isMyStyleWatchface(mPackageName)) && mShareViaMyStyleData != null)) {
                        WFLog.d(TAG, "sharevia");
                        launchPluginActivity(context);
                    } else {
                        WFLog.d(TAG, "not sharevia");
                    }
                }

                // Destroys and rebuilds the menu adapter so every row is laid out for the new
                // configuration.
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    clearAdapter();
                    setAdapter();
                }
            };
        }
        return mSettingMenuEventListener;
    }


    /**
     * Starts WatchFaceMainActivity with fromShareVia set to true; with a null context it does
     * nothing.
     */
    private void launchPluginActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, WatchFaceMainActivity.class);
            intent.putExtra("fromShareVia", true);
            context.startActivity(intent);
        }
    }

    /**
     * Same rule as back: unsaved changes show the save dialog, otherwise the activity closes.
     */
    public void upButtonPressed() {
        WFLog.d(TAG, "upButtonPressed");
        if (mIsSettingChanged) {
            mFragment.showSaveDialog();
        } else {
            mFragment.finishActivity();
        }
    }

    /**
     * The helper is created once and its context is updated on every call. The third value the
     * helper passes to the lambda becomes launchCropActivity's request code, which picks the crop
     * action and the result case.
     */
    protected void setImageModel(Context context) {
        WFLog.d(TAG, "setImageModel - " + mImageModel);
        if (mImageModel == null) {
            mImageModel = new CustomizeImageCropHelper((ArrayList<Uri> clipDataStoreUri, ArrayList<Uri> imageUriList, int selectedCount) -> launchCropActivity(clipDataStoreUri, imageUriList, selectedCount));
        }
        mImageModel.setContext(context);
    }

    /**
     * Hands the background a new list of the converted paths of mScreenHistoryBGList, which keeps
     * its file names. The list must not be null.
     */
    protected void setCroppedBGList(String clockType) {
        // Each shown name is converted for clockType and the result replaces the background's
        // cropped list, which getScreenHistoryBGListFromCustomData reads on the next load.
        int count = mScreenHistoryBGList.size();
        ArrayList<String> croppedBGList = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            String croppedImagePath = WatchfaceUtils.convertGalleryPath(mScreenHistoryBGList.get(i), clockType, true, mCustomData.getSettingsClockPreviewInfo());
            WFLog.d(TAG, "mScreenHistoryBGList[" + i + "] : " + croppedImagePath);
            croppedBGList.add(croppedImagePath);
        }
        getPreviewInfo().getBGInfo().setCroppedBGList(croppedBGList);
    }

    /**
     * Each handler is unregistered and nulled, so a second call does nothing and
     * registerEventListener can add them again.
     */
    protected void unregisterEventListener() {
        if (null != mIdleWatchFaceChangeEventHandler) {
            WFModelManager.getInstance().unregistListener(mIdleWatchFaceChangeEventHandler);
            mIdleWatchFaceChangeEventHandler = null;
        }

        if (null != mHMAsyncEventHAndler) {
            WFModelManager.getInstance().unregistListener(mHMAsyncEventHAndler);
            mHMAsyncEventHAndler = null;
        }

        if (null != mUpdateDetailSettingEventHandler) {
            WFModelManager.getInstance().unregistListener(mUpdateDetailSettingEventHandler);
            mUpdateDetailSettingEventHandler = null;
        }

        if (null != mWatchfaceScreenCaptureEventHandler) {
            WFModelManager.getInstance().unregistListener(mWatchfaceScreenCaptureEventHandler);
            mWatchfaceScreenCaptureEventHandler = null;
        }

        if (mWfShareViaIdleWfChangeEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWfShareViaIdleWfChangeEventHandler);
            mWfShareViaIdleWfChangeEventHandler = null;
        }
    }

    /**
     * Builds the menu only when the adapter field is null; callers clear it first for a rebuild.
     */
    protected void setAdapter() {
        setSettingMenuAdapter();
    }

    /**
     * Dropping the color adapter makes the next bind rebuild it with current colors; the image
     * helper is destroyed and onFragmentAttached makes a new one.
     */
    protected void onUiDestroyedInternal() {
        WFLog.i(TAG, "onUiDestroyedInternal TODO ");
        if (mColorAdapter != null) {
            mColorAdapter = null;
        }
        if (mImageModel != null) {
            mImageModel.destroy();
            mImageModel = null;
        }
    }

    protected void stopScreenCaptureResponseDelayHanlder() {
    }

    /**
     * Asks the menu adapter to show the background row again; the adapter must exist here.
     */
    protected void showBackgroundImage() {
        mWfCustomizeMenuAdapter.showBackgroundImage();
    }

    /**
     * Dispatches results by request code: 2913 gallery pick, 2914 crop output, 2915 camera photo,
     * 2912 shortcut app choice, 2916 and 2917 color-picking gallery and camera, 2918 color-picking
     * crop. Any other code does nothing.
     */
    private void onCameraOrGalleryResultProcess(int requestCode, int resultCode, Intent data, Context activity) {

        switch (requestCode) {
            // The first loop over the clip data only logs the URIs; the second one collects them.
            case 2913: {
                if (resultCode == Activity.RESULT_OK) {
                    WFLog.i(TAG, "REQUEST_CODE_GALLERY: TODO");
                    WFLog.i(TAG, "Intent : " + data);
                    WFLog.i(TAG, "Intent extras: " + data.getExtras());
                    WFLog.i(TAG, "Intent data: " + data.getData());
                    WFLog.i(TAG, "Intent clip data: " + data.getClipData());

                    if (data.getClipData() != null) {
                        ClipData clipData = data.getClipData();
                        WFLog.i(TAG, "Intent clip data count: " + data.getClipData().getItemCount());
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            Uri uri = clipData.getItemAt(i).getUri();
                            WFLog.i(TAG, "uri = " + uri);
                        }
                    }
                    // Three result shapes: multi-select clip data; extras with selectedCount and a
                    // selectedItems or pick-result-data string list; or a single data URI. With
                    // extras but no list the single URI is used and the count set to 1; with
                    // neither clip data nor extras the count stays 0.
                    int itemCount = 0;
                    ArrayList items = new ArrayList();
                    ArrayList<String> selectedItems = null;
                    if (data.getClipData() != null) {
                        WFLog.i(TAG, "Intent clip data available");
                        ClipData clipData = data.getClipData();
                        itemCount = clipData.getItemCount();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            Uri uri = clipData.getItemAt(i).getUri();
                            items.add(uri);
                        }
                        WFLog.i(TAG, "items Count ->" + itemCount);
                        WFLog.i(TAG, "items -> " + items.toString());
                    } else if (data.getExtras() != null) {
                        WFLog.i(TAG, "Intent extra available");
                        Bundle bundle = data.getExtras();
                        for (String key : bundle.keySet()) {
                            WFLog.i(TAG, "Print Bundle extras: " + key + " : " + ((bundle.get(key) != null) ? bundle.get(key) : "null"));
                        }

                        itemCount = bundle.getInt("selectedCount");
                        selectedItems = bundle.getStringArrayList("selectedItems");
                        if (selectedItems == null) {
                            selectedItems = bundle.getStringArrayList("pick-result-data");
                        }
                        if (selectedItems == null) {
                            items.add(data.getData());
                            itemCount = 1;
                        }
                        if (selectedItems == null) {
                            WFLog.e(TAG, "items = NULL!!!");
                        } else {
                            WFLog.i(TAG, "items Count ->" + itemCount);
                            WFLog.i(TAG, "items -> " + selectedItems.toString());
                            // The raw list now holds strings instead of URIs; handleGalleryResult
                            // receives whichever type this path built.
                            items = selectedItems;
                            WFLog.i(TAG, "urlList = " + items);
                        }
                    } else {
                        items.add(data.getData());
                        WFLog.i(TAG, "item -> " + items.toString());
                        itemCount = 0;
                    }

                    // check for max gallery
                    int backgroundImageCount = itemCount + mScreenHistoryBGList.size();
                    // The limit counts new picks plus images already shown, so
                    // mScreenHistoryBGList must be non-null. For example, 3 picks with 18 shown is
                    // 21, over a limit of 20, so the toast appears and nothing is cropped.
                    WFLog.i(TAG, "backgroundImageCount = " + backgroundImageCount + ", mGalleryNum = " + mGalleryNum);

                    if (backgroundImageCount <= mGalleryNum) {
                        if (mImageModel != null) {
                            // 2914 is the code whose result the crop case below handles.
                            mImageModel.handleGalleryResult(2914, items, activity);
                        }
                    } else {
                        Resources resource = getContext().getResources();
                        String maxGalleryItemMessage = resource.getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier,
                                mGalleryNum, mGalleryNum);
                        WatchfaceUtils.showMessage(getSettingMenuFragment().getActivity(), maxGalleryItemMessage);
                    }
                } else {
                    // A cancelled pick just shows the background row again.
                    showBackgroundImage();
                }
                break;
            }
            case 2914: {
                WFLog.d(TAG, "REQUEST_CROP: TODO : default crop");
                // Missing lists are created first. Each output URI is registered with
                // WFModelManager and its id-based .png name is added to the shown, new and created
                // lists. The shown list is then resorted, copied into the preview's cropped list,
                // and the new files are selected.
                if (resultCode == Activity.RESULT_OK) {
                    WFLog.d(TAG, "REQUEST_CROP: default crop");
                    final ArrayList<String> addGalleryFileList = new ArrayList<String>();

                    if (mScreenHistoryBGList == null) {
                        WFLog.d(TAG, "mScreenHistoryBGList is null");
                        mScreenHistoryBGList = new ArrayList<String>();
                    }

                    if (mCreateHistoryBGList == null) {
                        WFLog.d(TAG, "mCreateHistoryBGList is null");
                        mCreateHistoryBGList = new ArrayList<String>();
                    }
                    mGalleryImageUriList = new ArrayList<String>();

                    ArrayList<Uri> imageUriList = data.getParcelableArrayListExtra("outputUriList");
                    // More than 20 outputs are refused as a whole with a toast; for example, 21
                    // URIs add nothing.
                    if (imageUriList.size() <= DEFAULT_MAX_GALLERY_ITEM) {
                        for (Uri uri : imageUriList) {
                            WFLog.d(TAG, "Output Uri: " + uri);
                            String newImageName = uri.getLastPathSegment();
                            WFLog.d(TAG, "newImageName: " + newImageName);
                            // The cropped file sits in the external cache folder under the URI's
                            // last path segment and is registered as that segment plus .png.
                            String galleryImagePath = activity.getExternalCacheDir().toString() + "/" + newImageName;
                            WFLog.d(TAG, "galleryImagePath: " + galleryImagePath);
                            WFModelManager.getInstance().setAddGalleryImage(getDeviceID(), mHistoryBGClockName,
                                    newImageName + ".png", galleryImagePath);
                            addGalleryFileList.add(newImageName);
                            mScreenHistoryBGList.add(WatchfaceUtils.getIdFromImageName(newImageName) + ".png");
                            mGalleryImageUriList.add(WatchfaceUtils.getIdFromImageName(newImageName) + ".png");
                            mCreateHistoryBGList.add(WatchfaceUtils.getIdFromImageName(newImageName) + ".png");
                        }
                        Collections.sort(mScreenHistoryBGList, myComparator);
                        SettingsClockPreviewInfo clockPreview = getPreviewInfo();
                        if (clockPreview != null) {
                            setCroppedBGList(clockPreview.getSelectedClockType());
                        }
                        // The files just added become the selected background, converted for the
                        // current clock type.
                        updateGalleryImage(getPreviewInfo(), addGalleryFileList);
                        showBackgroundImage();
                    } else {
                        mGalleryImageUriList = new ArrayList<String>();
                        Resources resource = getContext().getResources();
                        String maxGalleryItemMessage = resource.getQuantityString(
                                R.plurals.home_bg_max_more_image_toast2_identifier, DEFAULT_MAX_GALLERY_ITEM,
                                DEFAULT_MAX_GALLERY_ITEM);
                        WatchfaceUtils.showMessage(getSettingMenuFragment().getActivity(), maxGalleryItemMessage);
                    }
                } else {
                    // A cancelled crop opens the gallery again.
                    launchGallery();
                }
                break;
            }
            // A good photo goes to the helper with 2914, so it is cropped like a gallery pick. A
            // cancel deletes the helper's camera photo URI through the content resolver and shows
            // the backgrounds again.
            case 2915: {
                if (resultCode == Activity.RESULT_OK) {
                    if (mImageModel != null) {
                        mImageModel.handleCameraResult(2914, activity);
                    }
                    WFLog.d(TAG, "REQUEST_CODE_CAMERA: TODO");
                } else {
                    if (mImageModel != null) {
                        WFLog.d(TAG, "mCameraPhoto : " + mImageModel.getCameraPhoto() + ", mCameraPhotoPath : " +
                                mImageModel.getCameraPhotoPath());
                        getContext().getContentResolver().delete(mImageModel.getCameraPhoto(), null, null);
                    }
                    showBackgroundImage();
                }
                break;
            }
            // resultCode is not checked here. A non-null result sets the chosen class name on the
            // complication at the returned location.
            case 2912: {
                WFLog.i(TAG, "onActivityResult() - REQUEST_CODE_CHANGE_SHORTCUT_APP");
                if (data != null) {

                    String chosenApp = data.getStringExtra("chosenApp");
                    String className = data.getStringExtra("className");
                    String location = data.getStringExtra("location");
                    WFLog.d(TAG, "chosenApp : " + chosenApp + " / className : " + className + " / location : " + location);

                    Complication complication = mCustomData.getSettingsClockPreviewInfo().getCurrentComplication(location);
                    if (complication != null) {
                        complication.setShortcutAppClassName(className);
                    }
                }
                break;
            }
            // Color-centric gallery and camera results both go on to crop with 2918, so the result
            // returns to that case.
            case 2916: {
                if (resultCode == Activity.RESULT_OK) {
                    WFLog.d(TAG, "REQUEST_CODE_COLOR_CENTRIC_GALLERY: TODO");
                    if (mImageModel != null) {
                        // event Data for color centric
                        ArrayList<Uri> imageUri = new ArrayList<Uri>();
                        imageUri.add(data.getData());
                        mImageModel.handleGalleryResult(2918, imageUri, activity);
                    }
                }
                break;
            }
            case 2917: {
                if (resultCode == Activity.RESULT_OK) {
                    // event Data for color centric
                    if (mImageModel != null) {
                        mImageModel.handleCameraResult(2918, activity);
                    }
                }
                break;
            }
            // The crop adds its pattern to the target item only if RESULT_OK; the target is
            // cleared either way, so a later result cannot reuse it.
            case 2918: {
                if (resultCode == Activity.RESULT_OK) {
                    onColorPickingBackgroundAdded(mActivityResultTarget,
                            data.getExtras());
                }
                mActivityResultTarget = null;
                break;
            }
        }
    }

    /**
     * Selects the given gallery files as background: each name is converted for the selected clock
     * type and the list becomes the selection. If the background moves the hands, they follow its
     * hand id, and photo groups push the preview to the main control. Nothing happens with no
     * preview, or with no Background outside my-photo v2.
     */
    protected void updateGalleryImage(SettingsClockPreviewInfo clockPreview, ArrayList<String> filenNames) {
        WFLog.d(TAG, "updateGalleryImage() - previewInfo : " + clockPreview + " fileName : " + filenNames.toString());
        if (clockPreview != null) {
            if (isMyPhotoPreviewV2 || clockPreview.getBGInfo() != null) {
                Background bg = clockPreview.getBGInfo();
                String typeName = clockPreview.getSelectedClockType();
                ArrayList<String> galleryBG = new ArrayList<String>();
                for (String filename : filenNames) {
                    String backgroundName = convertGalleryPath(filename, typeName, clockPreview);
                    WFLog.i(TAG, "xmlFilePath : " + backgroundName);
                    galleryBG.add(backgroundName);
                }
                setSelectedBackground(galleryBG);
                if (bg != null) {
                    if (bg.isChangeableClockHand()) {
                        ClockHands clockHand = clockPreview.getClockHandsInfo();
                        if (clockHand != null) {
                            clockHand.setSelectedGroup(
                                    clockHand.findClockHandGroupById(bg.getSelectedClockHandId()));
                        }
                    }
                    if (bg.isPhotoGroup()) {
                        mMainControlListener.onRequesToSetSettingsClockPreviewInfo(clockPreview);
                    }
                }
            }
        }
    }

    /**
     * Delegates with the flag set to true, the same call setCroppedBGList makes.
     */
    protected String convertGalleryPath(String filename, String typeName, SettingsClockPreviewInfo clockPreview) {
        return WatchfaceUtils.convertGalleryPath(filename, typeName, true, clockPreview);
    }

    /**
     * Prepends a Sampler row titled from wf_customize_premade unless the first row already has
     * that ID, so reloads do not add it twice. The item list must be non-empty, since get(0) is
     * read.
     */
    private void addSamplerElement() {
        WFLog.i(TAG, "addSamplerElement TODO : ");

        String subType = mCustomData.getSettingsItemInfoList().getItemList().get(0).getID();
        if ("Sampler".equals(subType)) {
            WFLog.d(TAG, "Sampler is already added.");
        } else {
            SettingsItemInfo newItem = new SettingsItemInfo();
            newItem.setID("Sampler");
            newItem.setTitle(getContext().getResources().getString(R.string.wf_customize_premade));
            newItem.setSettingType("sampler");
            newItem.setTitleType("title");
            mCustomData.getSettingsItemInfoList().getItemList().add(0, newItem);
            WFLog.d(TAG, "Add Sampler to mSettingsItemInfoList.");
        }
    }

    /**
     * Frees gallery thumbnails and names, then destroys the menu adapter.
     */
    private void clearData() {
        WFLog.i(TAG, "clearData");

        if (mGalleryImage != null) {
            mGalleryImage.clear();
            mGalleryImage = null;
        }

        if (mGalleryImageName != null) {
            mGalleryImageName.clear();
            mGalleryImageName = null;
        }

        clearAdapter();
    }

    /**
     * Destroys and nulls the menu adapter, which lets setSettingMenuAdapter build a new one.
     */
    protected void clearAdapter() {
        if (mWfCustomizeMenuAdapter != null) {
            mWfCustomizeMenuAdapter.destroyAdapter();
            mWfCustomizeMenuAdapter = null;
        }
    }

    /**
     * Full reload: drop cached images, adapters and bitmaps, fetch mCustomData for mPackageName
     * again, and set the photo version, color-centric target and init state. It then rebuilds
     * bitmap storage, with sampler previews unless from create clock, and the path maps. Without a
     * context it returns early; mCustomData must come back non-null, since init reads it directly.
     */
    protected void updateDateModel() {
        WFLog.i(TAG, "updateDateModel - " + mPackageName);
        if (getContext() == null) {
            WFLog.i(TAG, "updateDateModel - context is null");
            return ;
        }
        clearData();

        if (mWallpaperImage != null) {
            mWallpaperImage.clear();
        }

        if (mColorCentricPathList != null) {
            mColorCentricPathList.clear();
        }

        if (mWfClockBitmapStorage != null) {
            mWfClockBitmapStorage.clear();
            mWfClockBitmapStorage = null;
        }
        WFLog.i(TAG, "updateDateModel getWatchFaceResultInfo");
        mScreenCaptureResponseTimeout = 5000;
        mCustomData = WFModelManager.getInstance().getClockCustomSettingData(mPackageName);

        ClocksSetup idleWatchFace = WFModelManager.getInstance().getIdleWatchFace();
        if (idleWatchFace != null && WatchfaceUtils.isShuffleWatchface(idleWatchFace.getPackageName())) {
            WatchfaceUtils.insertShuffleCustomizeSALog(getContext(), mCustomData, getItemInfoList());
        }

        // mActivityResultTarget has to be set before init, because shared my-style data is applied
        // to it there.
        getMyPhotoWFPreviewVersion();
        setBackgroundSettingItemInfo();
        setColorCentricSettingItemInfo();
        init();

        if (mCustomData.getSettingsClockPreviewInfo() != null &&
                mCustomData.getSettingsItemInfoList() != null) {
            WFLog.i(TAG, "updateDateModel mIsFromCreateClock - " + mIsFromCreateClock);
            wfCustomizeBitmap = getCustomizeBitmapHelper();
            // Sampler previews go into storage only when sampling is supported and the screen was
            // not opened from create clock; otherwise null is passed.
            if (mCustomData.getWatchFaceSampler() != null &&
                    mCustomData.getWatchFaceSampler().isSupport() && !mIsFromCreateClock) {
                addSamplerElement();
                mWfClockBitmapStorage = wfCustomizeBitmap
                        .storeBitmap(getContext(), mCustomData.getSettingsClockPreviewInfo(),
                                mCustomData.getSettingsItemInfoList().getItemList(), mCustomData.getWatchFaceSampler().getPreviewImagePaths());
            } else {
                mWfClockBitmapStorage = wfCustomizeBitmap
                        .storeBitmap(getContext(), mCustomData.getSettingsClockPreviewInfo(),
                                mCustomData.getSettingsItemInfoList().getItemList(), null);
            }

            mColorCentricPathList = getColorCentricImagePath(mCustomData.getSettingsItemInfoList().getItemList());
            // Preloaded wallpaper paths are built only when the background is not a photo group.
            if (!mSupportWallpaper) {
                mWallpaperImage = getWallPaperPath(mCustomData.getSettingsClockPreviewInfo().getBGInfo().getAllBGList());
            }
        }
        WFLog.i(TAG, "updateDateModel - " + mPackageName + " mCustomData = " + mCustomData);
    }

    private IWfCustomizeBitmapHelper getCustomizeBitmapHelper() {
        return new WfCustomizeBitmapHelper();
    }

    /**
     * isMyPhotoPreviewV2 keeps its previous value when there is no preview info.
     */
    private void getMyPhotoWFPreviewVersion() {
        WFLog.d(TAG, "getMyPhotoWFPreviewVersion()");
        SettingsClockPreviewInfo clockPreview = getPreviewInfo();
        if (clockPreview != null) {
            isMyPhotoPreviewV2 = (WatchfaceUtils.isMyPhotoPackage(mPackageName) &&
                    WatchFaceUtil.matchVersion(clockPreview.getPreviewVersion()));
            WFLog.d(TAG, "getMyPhotoWFPreviewVersion()- isMyPhotoPreviewV2: " + isMyPhotoPreviewV2);
        }
    }

    protected void setBackgroundSettingItemInfo() {
        WFLog.d(TAG, "setBackgroundSettingItemInfo()");
    }

    /**
     * Order matters: initBackground needs the preview's gallery type, checkClockType sets
     * mSupportGallery, which setButtonCount reads, and setWallPaperFeature sets mGalleryNum.
     * Shared my-style data with a pattern key is applied to the color-picking target at once and
     * marks the edit dirty.
     */
    private void init() {
        WFLog.i(TAG, "init() - START");
        if (mCustomData.getSettingsAppInfo() != null) {
            WFLog.dw(TAG, "init() wf package name: " + mCustomData.getSettingsAppInfo().getPackageName() + ", xmlRevisionVersion: " +
                    mCustomData.getSettingsAppInfo().getXMLRevisionVersion());
        }
        initBackground();
        checkClockType();
        setButtonCount();
        setWallPaperFeature();
        if (WatchfaceUtils.isMyStyleWatchface(mPackageName) && mShareViaMyStyleData != null) {
            if (mShareViaMyStyleData.containsKey("pattern")) {
                onColorPickingBackgroundAdded(mActivityResultTarget, mShareViaMyStyleData);
                setSettingChanged(true);
            }

        }
        WFLog.i(TAG, "init() - END");
    }

    /**
     * Targets the first item whose view type is 20; later items are not checked. If none matches,
     * the previous target stays.
     */
    protected void setColorCentricSettingItemInfo() {
        WFLog.d(TAG, "setColorCentricSettingItemInfo");
        ArrayList<SettingsItemInfo> infoList = getItemInfoList();
        if (infoList != null && infoList.size() > 0) {
            for (SettingsItemInfo info : infoList) {
                int type = WatchfaceUtils.getItemViewType(info.getSettingType(), info.getTitleType());
                WFLog.i(TAG, "setBackgroundSettingItemInfo()- settingType: " + type);
                if (type == 20) {
                    mActivityResultTarget = info;
                    break;
                }
            }
        }
    }

    /**
     * Reads three wearable features as decimal strings. Absent features keep the current values,
     * and non-numeric ones make Integer.valueOf throw NumberFormatException.
     */
    private void setWallPaperFeature() {
        WFLog.d(TAG, "setWallpaperFeature()");
        String width = WatchfaceUtils.getSupportFeatureWearable(getDeviceID(), "screen.width");
        if (width != null) {
            mResolutionWidth = Integer.valueOf(width);
        }

        String height = WatchfaceUtils.getSupportFeatureWearable(getDeviceID(), "screen.height");
        if (height != null) {
            mResolutionHeight = Integer.valueOf(height);
        }

        String num = WatchfaceUtils.getSupportFeatureWearable(getDeviceID(), "support.moreimages.num");
        if (num != null) {
            mGalleryNum = Integer.valueOf(num);
        }

        WFLog.d(TAG, "mResolutionWidth : " + mResolutionWidth + ", mResolutionHeight : " + mResolutionHeight
                + ", mGalleryNum : " + mGalleryNum);
    }

    /**
     * Gallery type of the background. It names the subfolder and the group under which
     * WFModelManager adds and deletes images.
     */
    private String mHistoryBGClockName = null;

    /**
     * Builds the shown gallery list: take the preview's cropped list, or, when it is empty, the
     * names WFModelManager lists for the gallery folder. Names are then normalized and sorted
     * newest first, and entries whose file is missing under mGallerySubPath are dropped.
     */
    private void initBackground() {
        WFLog.i(TAG, "initBackground() - START");
        String clockType = "";
        if (mCustomData.getSettingsClockPreviewInfo() != null) {
            clockType = mCustomData.getSettingsClockPreviewInfo().getSelectedClockType();
            WFLog.d(TAG, "clockType: " + clockType);
        }

        String galleryFolderPath = WatchfaceUtils.getClockGalleryFolderFullPath(getContext());
        WFLog.i(TAG, "galleryFolderPath: " + galleryFolderPath);

        if (galleryFolderPath != null) {
            // getGalleryType returns "" rather than null when there is no background, which still
            // passes this check.
            mHistoryBGClockName = getGalleryType();
            WFLog.d(TAG, "mHistoryBGClockName: " + mHistoryBGClockName);
            if (mHistoryBGClockName != null) {
                if (mCreateHistoryBGList == null) {
                    mCreateHistoryBGList = new ArrayList<String>();
                }

                if (mDeleteHistoryBGList == null) {
                    mDeleteHistoryBGList = new ArrayList<String>();
                }

                String wallpaperFolderPath = WatchfaceUtils.getClockRscFolderFullPath(getContext());
                WFLog.d(TAG, "initBackground() - clockType : " + clockType + ", wallpaperFolderPath : " +
                        wallpaperFolderPath
                        + ", galleryFolderPath : " + galleryFolderPath + ", mHistoryBGClockName : "
                        + mHistoryBGClockName);

                mGallerySubPath = galleryFolderPath + mHistoryBGClockName + File.separator;
                WFLog.d(TAG, "mSupportWallpaper : " + mSupportWallpaper + ", mGallerySubPath : "
                        + mGallerySubPath);

                // Share images are applied only for my-photo packages and mark the edit dirty.
                mScreenHistoryBGList = getScreenHistoryBGListFromCustomData();
                if (mShareViaImageList != null && !mShareViaImageList.isEmpty()) {
                    if (WatchfaceUtils.isMyPhotoPackage(mPackageName)) {
                        setShareViaImageList();
                        setSettingChanged(true);
                    }
                }
                int imageCount = 0;
                if (mScreenHistoryBGList != null) {
                    imageCount = mScreenHistoryBGList.size();
                }
                // With no saved crops, the list comes from the gallery folder's names filtered by
                // the prefix.
                if (imageCount == 0) {
                    String[] galleryItems = WFModelManager.getInstance().getHomeBGImageNames(getDeviceID(),
                            WfConst.GALLERY_FOLDER + mHistoryBGClockName + File.separator);
                    // previous home bg image found from wms
                    loadHistoryBG(galleryItems);
                } else {
                    // Stored entries are rewritten in place as plain gallery file names, then
                    // sorted.
                    String[] items = new String[imageCount];
                    for (int i = 0; i < imageCount; i++) {
                        items[i] = WatchfaceUtils.getGalleryFileName(mScreenHistoryBGList.get(i));
                        mScreenHistoryBGList.set(i, items[i]);
                    }
                    Collections.sort(mScreenHistoryBGList, myComparator);
                }
                // Check if the image exists in file system
                if (mScreenHistoryBGList != null && !mScreenHistoryBGList.isEmpty()) {
                    // The iterator removes entries without skipping any; for example, three names
                    // with the middle file missing leave two.
                    Iterator<String> iterator = mScreenHistoryBGList.iterator();
                    while (iterator.hasNext()) {
                        String image = iterator.next();
                        String imagePath = mGallerySubPath + image;
                        File file = new File(imagePath);
                        if (!file.exists()) {
                            WFLog.e(TAG, "initBackground : " + imagePath + " file not found. Remove from the list");
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    protected void setShareViaImageList() {
        WFLog.d(TAG, "setShareViaImageList");
    }

    /**
     * "" when there is no preview or background.
     */
    protected String getGalleryType() {
        WFLog.i(TAG, "getGalleryType()");
        SettingsClockPreviewInfo clockPreviewInfo = getPreviewInfo();
        if (clockPreviewInfo != null) {
            Background background = clockPreviewInfo.getBGInfo();
            if (background != null) {
                return background.getGalleryType();
            }
        }
        return "";
    }

    /**
     * Both add helpers do nothing while their list is null.
     */
    protected void setScreenBGList(String filename) {
        if (mScreenHistoryBGList != null) {
            mScreenHistoryBGList.add(filename);
        }
    }

    protected void setCreatedBGList(String filename) {
        if (mCreateHistoryBGList != null) {
            mCreateHistoryBGList.add(filename);
        }
    }

    /**
     * An empty list when the preview or background is missing; otherwise whatever the background
     * returns.
     */
    protected ArrayList<String> getScreenHistoryBGListFromCustomData() {
        WFLog.i(TAG, "getScreenHistoryBGList()");
        ArrayList<String> result = new ArrayList<String>();
        SettingsClockPreviewInfo clockPreviewInfo = getPreviewInfo();
        if (clockPreviewInfo != null) {
            Background background = clockPreviewInfo.getBGInfo();
            if (background != null) {
                result = background.getCroppedBGList();
            }
        }
        return result;
    }

    /**
     * With gallery support there are two slots, camera at mButtonMoreImagesPos and gallery after
     * it; without it there are none.
     */
    private void setButtonCount() {
        WFLog.i(TAG, "setButtonCount()");
        mButtonCount = 0;
        if (mSupportGallery) {
            // myPhoto support
            mButtonCount += 2;
        }

        WFLog.d(TAG, "setButtonCount() - mButtonCount : " + mButtonCount);
    }

    /**
     * Without preview info the gallery and wallpaper flags keep their previous values.
     */
    protected void checkClockType() {
        WFLog.i(TAG, "checkCLockType()");
        if (mCustomData.getSettingsClockPreviewInfo() == null) {
            WFLog.d(TAG, "checkClockType SettingsClockPreviewInfo is null");
            return;
        }
        String galleryMenuState = getGalleryMenuState();
        if ("yes".equals(galleryMenuState)) {
            mSupportGallery = true;
            mButtonMoreImagesPos = 0;
        } else {
            mSupportGallery = false;
        }
        mSupportWallpaper = isPhotoGroup();
        WFLog.d(TAG, "checkClockType() - mSupportGallery : " + mSupportGallery + "mSupportWallpaper: " + mSupportWallpaper);
    }

    /**
     * "" when there is no preview or background, which never equals "yes".
     */
    protected String getGalleryMenuState() {
        WFLog.i(TAG, "getGalleryMenuState()");
        SettingsClockPreviewInfo clockPreviewInfo = getPreviewInfo();
        if (clockPreviewInfo != null) {
            Background background = clockPreviewInfo.getBGInfo();
            if (background != null) {
                return background.getGalleryMenuState();
            }
        }
        return "";
    }

    /**
     * false when there is no preview or background.
     */
    protected boolean isPhotoGroup() {
        WFLog.i(TAG, "isPhotoGroup()");
        SettingsClockPreviewInfo clockPreviewInfo = getPreviewInfo();
        if (clockPreviewInfo != null) {
            Background background = clockPreviewInfo.getBGInfo();
            if (background != null) {
                return background.isPhotoGroup();
            }
        }
        return false;
    }

    /**
     * Filters the array by the prefix through HostManagerUtils.getFileList and sorts the result
     * newest first. A null array leaves the list as it was.
     */
    private void loadHistoryBG(String[] historyBGList) {
        WFLog.i(TAG, "loadHistoryBG()");
        if (historyBGList == null) {
            WFLog.e(TAG, "historyBGList is null.");
        } else {

            mScreenHistoryBGList = HostManagerUtils.getFileList(historyBGList, GALLERY_IMAGE_PREFIX);

            if (mScreenHistoryBGList == null || mScreenHistoryBGList.size() == 0) {
                WFLog.d(TAG, "No HistoryBG File.");
            } else {
                Collections.sort(mScreenHistoryBGList, myComparator);
            }

        }
    }

    /**
     * Rebuilds one thumbnail per shown name: decode from mGallerySubPath, scale to the mask
     * drawable's size, and circle-crop .gif files. If the mask or the decode is missing the raw
     * bitmap, possibly null, is added so indices stay aligned. Both lists must be non-null.
     */
    private void loadGallery() {
        WFLog.d(TAG, "loadGallery()");
        if (mScreenHistoryBGList == null || mScreenHistoryBGList.size() == 0) {
            WFLog.e(TAG, "historyBGList is null.");
        } else {
            int historyBGCount = mScreenHistoryBGList.size();
            WFLog.d(TAG, "historyBGCount : " + historyBGCount);
            if (!mGalleryImage.isEmpty()) {
                mGalleryImage.clear();
            }

            if (!mGalleryImageName.isEmpty()) {
                mGalleryImageName.clear();
            }

            Bitmap tempMaskBitmap = null;
            Drawable tempDrawable = getContext().getResources().getDrawable(R.drawable.gearmanager_clock_bg_mask);
            if (tempDrawable != null) {
                tempMaskBitmap = ((BitmapDrawable) tempDrawable).getBitmap();
            }

            for (int i = 0; i < historyBGCount; i++) {
                mGalleryImageName.add("Backgrounds/" + mScreenHistoryBGList.get(i));

                String historyBGPath = mGallerySubPath + mScreenHistoryBGList.get(i);
                WFLog.d(TAG, "historyBGPath : " + historyBGPath);
                Bitmap bitmap = BitmapFactory.decodeFile(historyBGPath);

                Bitmap thumbnailBitmap = null;
                if (tempMaskBitmap != null && bitmap != null) {
                    thumbnailBitmap = Bitmap.createScaledBitmap(bitmap, tempMaskBitmap.getWidth(), tempMaskBitmap.getHeight(), true);
                    if (historyBGPath.endsWith(".gif")) {
                        thumbnailBitmap = WatchfaceUtils.getCircularCroppedBitmap(thumbnailBitmap);
                    }
                }
                if (thumbnailBitmap == null) {
                    WFLog.d(TAG, "thumbnailBitmap null");
                    mGalleryImage.add(bitmap);
                } else {
                    WFLog.d(TAG, "thumbnailBitmap not null");
                    mGalleryImage.add(thumbnailBitmap);
                    // The decoded bitmap is recycled once a thumbnail has been made from it.
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Builds the menu only when none exists and the data has preview info. The adapter gets
     * mControlListener, so its rows bind sub-adapters through this class. If the constructor
     * throws ParserConfigurationException, the trace is printed and no adapter is set.
     */
    private void setSettingMenuAdapter() {
        WFLog.i(TAG, "setSettingMenuAdapter - " + mWfCustomizeMenuAdapter + " mCustomData = " + mCustomData);
        if (mWfCustomizeMenuAdapter == null && mCustomData != null && mCustomData.getSettingsClockPreviewInfo() != null) {
            try {
                mWfCustomizeMenuAdapter = new WfCustomizeMenuAdapter(mCustomData, getContext(), mPackageName, mControlListener);
                mFragment.setDescription(mCustomData.getSettingsClockPreviewInfo().getDescription());
                mFragment.setSettingMenuAdapter(mWfCustomizeMenuAdapter);
                mWfCustomizeMenuAdapter.notifyDataSetChanged();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
        } else {
            WFLog.i(TAG, "setSettingMenuAdapter fail");
        }
    }

    private ClockSampler getWatchFaceSampler() {
        if (mCustomData != null) {
            return mCustomData.getWatchFaceSampler();
        }
        return null;
    }

    /**
     * Called for each item a sampler changes; the body is empty in this class.
     */
    protected void updateSelectedInfoUiAdapterWithSampler(final String key, final ISelection selection) {

    }

    /**
     * Matches each item by name against the sampler's keys and selects the stored value. Unnamed
     * items and keys without a selection are skipped; the caller has checked that the entry
     * exists.
     */
    private void updateSelectedInfoWithSampler(int pos) {
        WFLog.i(TAG, "updateSelectedInfoWithSampler " + pos);
        if (getItemInfoList() == null || getWatchFaceSampler() == null) {
            return;
        }
        HashMap<String, ClockSamplerData> samplerInfoListItem = getWatchFaceSampler().getSamplerInfoListItem(pos);

        for (SettingsItemInfo itemInfo : getItemInfoList()) {
            String itemInfoKey = itemInfo.getName();
            if (itemInfoKey == null) {
                continue;
            }
            ClockSamplerData data = samplerInfoListItem.get(itemInfoKey);
            if (data != null && data.getSelection() != null) {
                ISelection selection = data.getSelection();
                if (itemInfo.getSelections() != null) {
                    itemInfo.getSelections().selectByValue(selection);
                }
                updateSelectedInfoUiAdapterWithSampler(itemInfoKey, selection);
            }
        }
    }

    /**
     * Uses the item's current selected index; items without selections are not scrolled. new
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
     */
    protected void scrollToSelectedItemPosition(final RecyclerView recyclerView, final SettingsItemInfo item) {
        WFLog.d(TAG, "scrollToSelectedItemPosition");
        Handler handler = new Handler();
        final Selections selections = item.getSelections();
        if (selections == null) {
            WFLog.d(TAG, "scrollToSelectedItemPosition() : selections is null");
            return;
        }
        final int selectedItemIndex = selections.getSelectedIndex();
        handler.post(new Runnable() {
            @Override
            public void run() {
                WFLog.d(TAG, "scrollToSelectedItemPosition, runnable selectedItemIndex:" + selectedItemIndex);
                recyclerView.getLayoutManager().scrollToPosition(selectedItemIndex);
            }
        });
    }

    protected void scrollToSelectedItemPosition(final RecyclerView recyclerView, final int selectedItemIndex) {
        WFLog.d(TAG, "scrollToSelectedItemPosition");
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                WFLog.d(TAG, "scrollToSelectedItemPosition, runnable selectedItemIndex:" + selectedItemIndex);
                recyclerView.getLayoutManager().scrollToPosition(selectedItemIndex);
            }
        });
    }

    /**
     * On API 23 and above only. After a scroll, when the content height is not above the view
     * height minus twice the padding, over-scroll is turned off. For example, range 900 in a 1000
     * px view with 40 px padding is under 920, so it goes off; it is never turned back on here.
     */
    protected void setScrollChangeListener(final RecyclerView recyclerView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    boolean hasScroll = recyclerView.computeVerticalScrollRange() >
                            recyclerView.getHeight() -
                                    (getContext().getResources().getDimensionPixelSize(R.dimen.customise_recycler_top_bottom_padding) * 2);
                    if (!hasScroll) {
                        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    }
                }
            });
        }
    }

    /**
     * Needs preview info and a Background, because the chain is read directly.
     */
    protected ArrayList<String> getBGImageList() {
        return mCustomData.getSettingsClockPreviewInfo().getBGInfo().getAllBGList();
    }

    /**
     * Maps the selected background to a grid position. Preloaded wallpapers match by exact name or
     * by containing the name without its postfix, shifted by mButtonCount with gallery support.
     * Otherwise history matches by image id: photo clocks count from the buttons, others also skip
     * all wallpapers. For example, 5 wallpapers, 2 buttons and history index 1 give 8.
     */
    private void setSelectedBackgroundIndex() {
        ArrayList<String> bgImgName = getBGImageList();
        String selectedBG = getSelectedBG();
        WFLog.d(TAG, "selectedBG : " + selectedBG);
        int count = bgImgName.size();
        if (selectedBG == null) {
            return;
        }
        if (mWallpaperAdapter != null) {
            for (int i = 0; i < count; i++) {
                if (bgImgName.get(i).equals(selectedBG)) {
                    if (mSupportGallery) {
                        mWallpaperAdapter.setSelectedItemPosition(i + mButtonCount);
                    } else {
                        mWallpaperAdapter.setSelectedItemPosition(i);
                    }
                    return;
                } else if (bgImgName.get(i).contains(WatchfaceUtils.removeBackgroundPostFix(selectedBG))) {
                    if (mSupportGallery) {
                        mWallpaperAdapter.setSelectedItemPosition(i + mButtonCount);
                    } else {
                        mWallpaperAdapter.setSelectedItemPosition(i);
                    }
                    return;
                }

            }
        }

        int historyCount = 0;
        String selectedImgID = null;
        if (mScreenHistoryBGList != null) {
            historyCount = mScreenHistoryBGList.size();
            selectedImgID = WatchfaceUtils.getIdFromImageName(selectedBG);
        }
        if (mWallpaperAdapter != null && selectedImgID != null) {
            for (int i = 0; i < historyCount; i++) {
                if (mScreenHistoryBGList.get(i).contains(selectedImgID)) {
                    if (WatchfaceUtils.isMyPhotoClock(mPackageName) || isPhotoGroup()) {
                        mWallpaperAdapter.setSelectedItemPosition(i + mButtonCount);
                    } else {
                        mWallpaperAdapter.setSelectedItemPosition(count + i + mButtonCount);
                    }
                    return;
                }
            }
        }
    }

    /**
     * The first selected background, or null when the list is empty or missing.
     */
    protected String getSelectedBG() {
        ArrayList<String> selectedbgList = getPreviewInfo().getBGInfo().getSelectedBGList();
        return (selectedbgList != null && selectedbgList.size() > 0) ? selectedbgList.get(0) : null;
    }

    /**
     * mButtonMoreImagesPos is the camera button and the next position the gallery button; both
     * show the limit toast once mGalleryImage holds mGalleryNum images. With gallery support, 0
     * opens the camera, 1 the gallery and 2 the first image. Nothing happens until mGalleryImage
     * exists.
     */
    public void setBGWallpaperOnClick(View gridView, int position) {
        WFLog.d(TAG, "onItemClick() - position : " + position);
        if (mGalleryImage == null) {
            WFLog.d(TAG, "mGalleryImage is null");
            return;
        }
        if (mSupportGallery && (position == mButtonMoreImagesPos || position == mButtonMoreImagesPos + 1)) {
            if (mGalleryImage.size() >= mGalleryNum) {
                WFLog.d(TAG, "Max allowed wallpaper reached");
                Resources resource = getContext().getResources();
                String maxGalleryItemMessage = resource.getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier,
                        mGalleryNum, mGalleryNum);
                WatchfaceUtils.showMessage(getSettingMenuFragment().getActivity(), maxGalleryItemMessage);
            } else if (position == mButtonMoreImagesPos) {
                launchCameraActivityAfterPermissionsCheck(2915);
            } else {
                launchGallery();
            }
        } else {
            // The adapter is taken from the clicked view before the selection is made.
            mWallpaperAdapter = (WfHomeBGWallpapersAdapter) ((RecyclerView) gridView).getAdapter();
            setClickImage(position);
            mWallpaperAdapter.setSelectedItemPosition(position);
            mWallpaperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds one selection per pattern id, all with the given color, and inserts at the front from
     * the last pattern back. Patterns [a, b] insert b, then a, leaving a at index 0 and selected.
     * Targets outside the item list are rejected, and the color-picking adapter must exist.
     */
    protected void onColorPickingBackgroundAdded(SettingsItemInfo settingsItemInfo, Bundle data) {
        if (settingsItemInfo == null
                || !mCustomData.getSettingsItemInfoList().getItemList().contains(settingsItemInfo)) {
            WFLog.e(TAG, "onColorPickingBackgroundAdded() - wrong settingsItemInfo : " + settingsItemInfo);
            return;
        }
        WFLog.d(TAG, "onColorPickingBackgroundAdded() - settingsItemInfo : " + settingsItemInfo + ", data : " + data);
        int[] colorValue = data.getIntArray("color");
        ArrayList<Integer> pattern = data.getIntegerArrayList("pattern");

        // For example, 18 backgrounds plus 3 patterns is 21, over 20, so the toast is shown and
        // nothing is added.
        if (mColorPickingBackgroundAdapter.getBackgroundCount() + pattern.size() > DEFAULT_MAX_GALLERY_ITEM) {
            String maxGalleryItemMessage = getContext().getResources().getQuantityString(
                    R.plurals.colorbackgound_max_toast_identifier, DEFAULT_MAX_GALLERY_ITEM, DEFAULT_MAX_GALLERY_ITEM);
            WatchfaceUtils.showMessage(getSettingMenuFragment().getActivity(), maxGalleryItemMessage);
            return;
        }

        Selections settingsItemSelections = settingsItemInfo.getSelections();
        if (settingsItemSelections instanceof ColorPickingBackgroundSelections) {
            WFLog.d(TAG, pattern.size() + " - WFs selected during multi-select");
            for (int i = pattern.size() - 1; i >= 0; i--) {
                ColorPickingBackgroundFixedPattern fixedPattern = ((ColorPickingBackgroundSelections)
                        settingsItemSelections).getFixedPattern(pattern.get(i));
                ColorPickingBackgroundSelection colorPickingBACGKROUNDSelection = new ColorPickingBackgroundSelection(colorValue, fixedPattern);
                settingsItemSelections.add(0, colorPickingBACGKROUNDSelection);
                settingsItemSelections.select(colorPickingBACGKROUNDSelection);
            }
            mColorPickingBackgroundAdapter.updatePreviewAndNotify();
        }
    }

    /**
     * Binds the wallpaper row: reload gallery thumbnails with gallery support, then build the
     * adapter once or only refresh its gallery lists. Finally the selected slot is marked and the
     * adapter attached.
     */
    protected void showSettingsBackgroundImage(RecyclerView wallpaperRecyclerView) {
        WFLog.d(TAG, "showSettingsBackgroundImage()");
        if (mSupportGallery) {
            if (mGalleryImage == null) {
                WFLog.d(TAG, "initializing mGalleryImage");
                mGalleryImage = new ArrayList<Bitmap>();
            }
            if (mGalleryImageName == null) {
                WFLog.d(TAG, "initializing mGalleryImageName");
                mGalleryImageName = new ArrayList<String>();
            }
            loadGallery();
        }

        if (mWallpaperAdapter == null) {
            // Preloaded paths are made only on the first build and only when the background is not
            // a photo group.
            if (mWallpaperImage == null && !mSupportWallpaper) {
                mWallpaperImage = getWallPaperPath(getBGImageList());
            }

            mWallpaperAdapter = new WfHomeBGWallpapersAdapter(getContext(), mResolutionWidth, mResolutionHeight,
                mWallpaperImage, mButtonCount, new WfHomeBGWallpapersAdapter.OnClickListener() {
                    @Override
                    public void onClick(final WfHomeBGWallpapersAdapter adapter, final int idx) {
                        WFLog.i(TAG, "WfHomeBGWallpapersAdapter  - onClick index : " +
                                idx + " adapter : " + adapter + " mWallpaperAdapter : " + mWallpaperAdapter);
                        setBGWallpaperOnClick(wallpaperRecyclerView, idx);
                        setSettingChanged(true);
                    }
                    @Override
                    public void OnclickRemoveButton(final int idx) {
                        // idx indexes the shown history list. An out-of-range idx gives "" and
                        // nothing is deleted, but the menu still refreshes and the edit is marked
                        // dirty.
                        String deleteGalleryImagePath = getGalleryImagePath(idx);
                        if (!TextUtils.isEmpty(deleteGalleryImagePath)) {
                            // The removal is recorded first, which also drops the name and
                            // rewrites the cropped list; then the thumbnail is deleted and a new
                            // image is selected.
                            addDeleteGalleryImage(deleteGalleryImagePath);
                            boolean isPhotoGroup = isPhotoGroup();
                            deleteBackgroundImage(idx, deleteGalleryImagePath, isPhotoGroup);
                        }
                        NotifyAdapter();
                        setSettingChanged(true);
                    }
                });

            if (mSupportGallery) {
                mWallpaperAdapter.setSupportGallery(mSupportGallery, mButtonMoreImagesPos, mGalleryImage, mGalleryImageName);
            }
        } else if (mSupportGallery) {
            mWallpaperAdapter.setGalleryImage(mGalleryImage, mGalleryImageName);
        }
        setSelectedBackgroundIndex();

        setScrollChangeListener(wallpaperRecyclerView);

        wallpaperRecyclerView.setAdapter(mWallpaperAdapter);
        mWallpaperAdapter.notifyDataSetChanged();
    }

    WfCustomizeMenuFragment getSettingMenuFragment() {
        return mFragment;
    }

    void setSettingMenuFragment(WfCustomizeMenuFragment fragment) {
        mFragment = fragment;
    }

    void setClockCustomSettingData(ClockCustomSettingData mCustomData) {
        WFLog.d(TAG, "setClockCustomSettingData(): " + mCustomData);
        this.mCustomData = mCustomData;
    }

    ClockCustomSettingData getClockCustomSettingData() {
        return mCustomData;
    }

    void setSamplerSelectedPos(int mSamplerSelectedPos) {
        this.mSamplerSelectedPos = mSamplerSelectedPos;
    }

    int getSamplerSelectedPos() {
        return mSamplerSelectedPos;
    }

    /**
     * Only logs when the adapter is null.
     */
    protected void notifyColorPickingDataSetChanged(WfClockColorPickingBackgroundAdapter adapter) {
        if (adapter == null) {
            WFLog.e(TAG, "mColorPickingBackgroundAdapter is null");
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the color-picking adapter on each bind. viewType 0 opens the camera with 2917 and
     * viewType 1 the gallery with 2916, each after storing the item as mActivityResultTarget; both
     * refuse with a toast at 20 backgrounds. Any other viewType selects the tapped background and
     * redraws.
     */
    protected void handleToshowWfClockColorPickingBackgroundAdapter(final View recyclerView, final SettingsItemInfo item) {
        mColorPickingBackgroundAdapter = new WfClockColorPickingBackgroundAdapter(getContext(),
                item, new WfClockColorPickingBackgroundAdapter.OnEventListener() {
            @Override
            public void onClick(final WfClockColorPickingBackgroundAdapter adapter, SettingsItemInfo settingsItemInfo, int viewType, int selection) {

                WFLog.i(TAG, "WfClockColorPickingBackgroundAdapter() onClick");
                int settingsItemIndex = mCustomData.getSettingsItemInfoList().getItemList().indexOf(settingsItemInfo);
                WFLog.d(TAG, "mColorPickingItemOnClickListener::OnClick() - selected viewType : " + viewType + "index : " + selection +
                        ", settings index : " + settingsItemIndex);
                if (viewType == 0) {
                    SALogUtil.insertSALog("WF504", "WF5041", "Open Camera");
                    if (adapter.getBackgroundCount() >= DEFAULT_MAX_GALLERY_ITEM) {
                        String maxMessage = getContext().getResources().getQuantityString(
                                R.plurals.colorbackgound_max_toast_identifier, DEFAULT_MAX_GALLERY_ITEM, DEFAULT_MAX_GALLERY_ITEM);
                        WatchfaceUtils.showMessage(getSettingMenuFragment().getActivity(), maxMessage);
                    } else {
                        mActivityResultTarget = settingsItemInfo;
                        launchCameraActivityAfterPermissionsCheck(2917);
                    }
                } else if (viewType == 1) {
                    SALogUtil.insertSALog("WF504", "WF5040", "Open Gallery");
                    if (adapter.getBackgroundCount() >= DEFAULT_MAX_GALLERY_ITEM) {
                        String maxMessage = getContext().getResources().getQuantityString(
                                R.plurals.colorbackgound_max_toast_identifier, DEFAULT_MAX_GALLERY_ITEM, DEFAULT_MAX_GALLERY_ITEM);
                        WatchfaceUtils.showMessage(getSettingMenuFragment().getActivity(), maxMessage);
                    } else {
                        mActivityResultTarget = settingsItemInfo;
                        launchGallery(2916);
                    }
                } else {
                    ((ColorPickingBackgroundSelections) settingsItemInfo.getSelections()).select(selection);
                    // Commits all rows into the preview so the new background is part of the next
                    // redraw.
                    mCustomData.getSettingsClockPreviewInfo().updateSelectionResult(mCustomData.getSettingsItemInfoList().getItemList());
                    handleColorPickingBackground(adapter);
                    adapter.notifyDataSetChanged();
                    setSettingChanged(true);

                }
            }

            @Override
            public void onUpdatePreview() {
                WFLog.i(TAG, "onUpdatePreview()");
                mCustomData.getSettingsClockPreviewInfo().updateSelectionResult(mCustomData.getSettingsItemInfoList().getItemList());
                handleColorPickingBackground(mColorPickingBackgroundAdapter);
            }

            @Override
            public void onRequestNotifyDataSetChanged() {
                WFLog.i(TAG, "onRequestNotifyDataSetChanged()");
                notifyColorPickingDataSetChanged(mColorPickingBackgroundAdapter);
            }
        }, mColorCentricPathList);
        setScrollChangeListener((RecyclerView) recyclerView);
        ((RecyclerView) recyclerView).setAdapter(mColorPickingBackgroundAdapter);
    }

    /**
     * Converts the adapter's color at position to RGB and stores it as the current color table
     * entry with alpha 255, then redraws and marks the matching ColorItem selected. position must
     * index both the adapter and the preview's color list.
     */
    protected void onClockColorTableItemSelected(final int position) {
        WFLog.d(TAG, "mClockColorTableItemClickListener()");

        if (mCustomData == null) {
            WFLog.e(TAG, "mCustomData is null");
        } else if (mColorAdapter != null && mMainControlListener != null) {
            SettingsClockPreviewInfo clockPreviewInfo = mCustomData.getSettingsClockPreviewInfo();
            if (clockPreviewInfo == null) {
                WFLog.e(TAG, "settingsClockPreviewInfo is null");
                return;
            }
            ColorTables colorTables = clockPreviewInfo.getColorTable();
            if (colorTables != null) {
                int[] rgbVal = WatchfaceUtils.getRGB(mColorAdapter.getSelectedColor(position));
                WFLog.d(TAG, "mClockColorTableItemClickListener() - position :" + position + ", RGB Value = " + Integer.toString(rgbVal[0]) +
                        " " + Integer.toString(rgbVal[1]) + " " + Integer.toString(rgbVal[2]) + " 255");
                colorTables.setCurColorTable(Integer.toString(rgbVal[0]), Integer.toString(rgbVal[1]), Integer.toString(rgbVal[2]), "255");
                mMainControlListener.onRequesToSetSettingsClockPreviewInfo(clockPreviewInfo);
                ColorItem currentColor = (ColorItem) colorTables.getColorTableList().get(position);
                mColorAdapter.setSelectedItem(currentColor);
                mColorAdapter.notifyDataSetChanged();
            } else {
                WFLog.e(TAG, "colorTables is null");
            }
        } else {
            WFLog.e(TAG, "mColorAdapter == null || mMainControlListener == null");
        }
    }

    /**
     * Only refreshes the menu adapter, if it exists.
     */
    protected void setItemProgess(boolean isProcessing) {
        if (mWfCustomizeMenuAdapter == null) {
            WFLog.e(TAG, "mWfSettingMenuAdapter is null");
            return;
        }
        mWfCustomizeMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the whole menu; it only logs without an adapter.
     */
    protected void NotifyAdapter() {
        if (mWfCustomizeMenuAdapter == null) {
            WFLog.e(TAG, "mWfSettingMenuAdapter is null");
            return;
        }
        mWfCustomizeMenuAdapter.notifyDataSetChanged();
    }

    protected void NotifyComplicationsAdapterDataSetChanged() {
        if (mSettingsComplicationsAdapter != null) {
            mSettingsComplicationsAdapter.notifyDataSetChanged();
        } else {
            WFLog.d(TAG, "mSettingsComplicationsAdapter is null");
        }
    }

    /**
     * A new adapter on each bind. A tap selects idx on the item, commits the selection to the
     * preview and redraws.
     */
    protected void setClockIconAdapter(View gridView, final ColorTables colorTables, final SettingsItemInfo item) {
        ExpandableGridView expandedGridView = (ExpandableGridView) gridView;
        expandedGridView.setAdapter(new WfClockIconAdapter(getContext(), item, colorTables, new WfClockIconAdapter.OnClickListener() {
            @Override
            public void onClick(final WfClockIconAdapter adapter, SettingsItemInfo item, final int idx) {
                WFLog.i(TAG, "setWfClockIconAdapter  - onClick  index : " + idx);
                item.select(idx);
                handleClockIconSelected(item);
                setSettingChanged(true);
            }
        }));
    }

    /**
     * Built once: group 0 seeds the selection from the font color, other groups from the table's
     * current color. Later binds reuse that first seed whatever groupIndex they pass.
     */
    protected void setClockColorAdapter(View gridView, final int groupIndex) {
        if (mColorAdapter == null) {
            SettingsClockPreviewInfo clockPreviewInfo = getPreviewInfo();
            if (clockPreviewInfo == null) {
                WFLog.e(TAG, "settingsClockPreviewInfo is null");
                return;
            }
            ArrayList<ColorItem> colorItemList = clockPreviewInfo.getColorTable().getColorTableList();
            WFLog.d(TAG, "Color table size : " + colorItemList.size());
            ColorItem selectedColor = null;
            if (groupIndex == 0) {
                selectedColor = clockPreviewInfo.getFontInfo().getColor();
            } else {
                selectedColor = clockPreviewInfo.getColorTable().getCurColor();
            }

            mColorAdapter = new WfClockColorAdapter(getContext(), colorItemList, selectedColor);
        }

        ((GridView) gridView).setAdapter(mColorAdapter);
    }

    protected void setClockRadioButtonAdapter(RecyclerView recyclerView, SettingsItemInfo item) {

    }

    /**
     * A new adapter on each bind. A tap selects the type, commits every row to the preview,
     * redraws and refreshes the whole menu.
     */
    protected void setClockTypeAdapter(final RecyclerView recyclerView, final SettingsItemInfo item) {
        if (recyclerView != null) {
            recyclerView.setAdapter(new WfClockTypesAdapter(getContext(), item, new WfClockTypesAdapter.OnClickListener() {
                @Override
                public void onClick(final WfClockTypesAdapter adapter, SettingsItemInfo item, final int idx) {
                    WFLog.i(TAG, "setWfClockTypeAdapter  - onClick index : " + idx);
                    item.select(idx);
                    handleClockTypeSelected(item);
                    setSettingChanged(true);
                }
            }));
        } else {
            WFLog.e(TAG, "view is null");
        }
    }

    protected void setClockComplicationAdapter(View gridView, SettingsItemInfo settingsItemInfo) {
        if (gridView == null) {
            WFLog.e(TAG, "view is null");
            return;
        }

        // Built once a screen from the complication bitmaps; each bind only changes its location.
        // It is attached only when the item has an apps-clock list item.
        if (mSettingsComplicationsAdapter == null) {
            // Built from the preview's extra info list and the complication bitmaps, so
            // mWfClockBitmapStorage must be loaded.
            if (getPreviewInfo() != null) {
                ArrayList<ClockExtraInfo> extraInfoList = getPreviewInfo().getClockExtraInfoList();
                mSettingsComplicationsAdapter = new WfComplicationsAdapter(getContext(), extraInfoList,
                        mWfClockBitmapStorage.getCompliBitmapList());
            } else {
                WFLog.e(TAG, "settingsClockPreviewInfo is null");
            }
        }
        if (settingsItemInfo != null && settingsItemInfo.getAppsClockListItem() != null) {
            mSettingsComplicationsAdapter.setLocation(settingsItemInfo.getAppsClockListItem().getLocation());
            ((ExpandableGridView) gridView).setAdapter(mSettingsComplicationsAdapter);
        }
    }

    /**
     * Needs both the data and the main listener; it also refreshes the menu after the redraw.
     */
    protected void handleClockTypeSelected(SettingsItemInfo item) {
        if (mCustomData == null || mMainControlListener == null) {
            WFLog.e(TAG, "mCustomData != null && mMainControlListener != null");
            return;
        }
        SettingsClockPreviewInfo clockPreviewInfo = mCustomData.getSettingsClockPreviewInfo();
        if (clockPreviewInfo != null) {
            clockPreviewInfo.updateSelectionResult(getItemInfoList());
            mMainControlListener.onRequesToSetSettingsClockPreviewInfo(clockPreviewInfo);
            NotifyAdapter();
        } else {
            WFLog.e(TAG, "settingsClockPreviewInfo is null");
        }
    }

    /**
     * Unlike the type handler, it redraws the preview without refreshing the menu.
     */
    protected void handleClockIconSelected(SettingsItemInfo item) {
        SettingsClockPreviewInfo clockPreviewInfo = getPreviewInfo();
        if (mMainControlListener != null && clockPreviewInfo != null) {
            clockPreviewInfo.updateSelectionResult(getItemInfoList());
            mMainControlListener.onRequesToSetSettingsClockPreviewInfo(clockPreviewInfo);
        }
    }

    /**
     * Turns a grid position into a background. mButtonCount is subtracted; indices below
     * WALLPAPERS_OFFSET are preloaded wallpapers and the rest gallery history, and photo types use
     * offset 0. For example, 2 buttons, 4 wallpapers and position 7 give idx 5, which is 4 or
     * more, so gallery index 1.
     */
    protected void setClickImage(int pos) {
        WFLog.d(TAG, "setClickImage(" + pos + ")");

        int idx = pos - mButtonCount;

        if (mCustomData.getSettingsClockPreviewInfo() == null) {
            WFLog.d(TAG, "setClickImage SettingClockPReviewInfo is Null");
            return;
        }
        if (!isMyPhotoPreviewV2 &&
                mCustomData.getSettingsClockPreviewInfo() != null &&
                mCustomData.getSettingsClockPreviewInfo().getBGInfo() == null) {
            WFLog.e(TAG, "setClickImage background is null");
            return;
        }
        ArrayList<String> allBGList = getBGImageList();
        if (allBGList == null) {
            WFLog.d(TAG, "setClickImage allBGList is null");
            return;
        }

        int WALLPAPERS = 1;
        int WALLPAPERS_OFFSET = 0;
        if (!"com.samsung.watch-face-editor-digital-my-photo".equals(
                mCustomData.getSettingsClockPreviewInfo().getSelectedClockType()) &&
                !isPhotoGroup()) {
            WALLPAPERS_OFFSET = allBGList.size();
        }
        int GALLERY = 2;
        int imgType = (idx < WALLPAPERS_OFFSET ? WALLPAPERS : GALLERY);
        idx -= (imgType == WALLPAPERS ? 0 : WALLPAPERS_OFFSET);
        if (imgType == WALLPAPERS) {
            setWallpaperImage(allBGList, idx);
        } else if (imgType == GALLERY) {
            WFLog.d(TAG, "GALLERY");
            if (idx >= 0) {
                if (mScreenHistoryBGList != null && mScreenHistoryBGList.get(idx) != null) {
                    WFLog.d(TAG, "Background Gallery: " + mScreenHistoryBGList.get(idx));
                    ArrayList<String> historyBG = new ArrayList<String>();
                    historyBG.add(mScreenHistoryBGList.get(idx));
                    updateGalleryImage(getPreviewInfo(), historyBG);
                } else {
                    WFLog.e(TAG, "data has null value.");
                }
            } else {
                WFLog.e(TAG, "index : " + idx);
            }
        }
    }

    /**
     * Selects wallpaper idx. Static previews insert it into the selected list and redraw. Dynamic
     * non-photo previews may swap in the complication-on or -off file variant, and with
     * luxury_hands_blue hands an analog_luxury_dynamic complication becomes the analog_luxury_gc
     * extra info.
     */
    protected void setWallpaperImage(ArrayList<String> allBGList, int idx) {
        WFLog.d(TAG, "setClickImage WALLPAPERS");
        Background background = getPreviewInfo().getBGInfo();

        ArrayList<String> selectedBGList = new ArrayList<String>();
        selectedBGList.add(allBGList.get(idx));
        WFLog.d(TAG, "setClickImage DIAL wallpapers: " + allBGList.get(idx));
        background.setSelectedBGList(selectedBGList);

        WFLog.d(TAG, "setClickImage DIAL mCustomData.getSettingsClockPreviewInfo().getSelectedClockType() : "
                + mCustomData.getSettingsClockPreviewInfo().getSelectedClockType());

        SettingsClockPreviewInfo clockPrevewInfo = mCustomData.getSettingsClockPreviewInfo();
        String type = clockPrevewInfo.getClockPreviewType();
        if ("static".equals(type)) {
            Background background2 = mCustomData.getSettingsClockPreviewInfo().getBGInfo();
            ArrayList<String> selectedBGList2 = background2.getSelectedBGList();
            selectedBGList2.add(0, allBGList.get(idx));
            background2.setSelectedBGList(selectedBGList2);
            handleWallPaperUpdated(mWallpaperAdapter);
        } else {
            boolean isPhotoGroup = clockPrevewInfo.getBGInfo().isPhotoGroup();
            if (!isPhotoGroup) {
                String bgFileName = allBGList.get(idx);

                if (clockPrevewInfo.getBGInfo().isChangeableImageFileName()) {
                    String selectedBackground;
                    // Complication-on unless a selected complication has ID none.
                    if (isComplicationOn()) {
                        WFLog.d(TAG, "setClickImage DIAL isComplicationOn");
                        selectedBackground = WatchfaceUtils.getBackgroundImageFileName(getContext(), bgFileName,
                                "_com_on_vi_off");
                    } else {
                        selectedBackground = WatchfaceUtils.getBackgroundImageFileName(getContext(), bgFileName,
                                "_com_off_vi_off");
                    }
                    selectedBGList = new ArrayList<String>();
                    selectedBGList.add(selectedBackground);
                    mCustomData.getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(selectedBGList);
                }

                if (mCustomData.getSettingsClockPreviewInfo().getSelectedComplicationList() == null) {
                    WFLog.d(TAG, "SetClickImage SelectedComplicationList is null");
                    return;
                }
                ArrayList<Complication> selectedComplication = mCustomData.getSettingsClockPreviewInfo().getSelectedComplicationList();
                ClockExtraInfo luxuryExtraInfo = null;
                ArrayList<ClockExtraInfo> clockExtraInfoList = mCustomData.getSettingsClockPreviewInfo().getClockExtraInfoList();
                if (clockExtraInfoList != null) {
                    for (ClockExtraInfo clockExtraInfo : clockExtraInfoList) {
                        if ("analog_luxury_gc".equals(clockExtraInfo.getID())) {
                            luxuryExtraInfo = clockExtraInfo;
                        }
                    }
                }
                if (luxuryExtraInfo != null) {
                    // Applies only when the selected hands group is luxury_hands_blue.
                    if ("luxury_hands_blue"
                            .equals(mCustomData.getSettingsClockPreviewInfo().getClockHandsInfo().getSelectedGroup())) {
                        for (Complication complication : selectedComplication) {

                            if ("analog_luxury_dynamic".equals(complication.getID())) {
                                WFLog.i(TAG, "Idle watchface is luxury blue and complication is skeleton.");
                                WFLog.i(TAG, "Change skeleton to GC for complication.");

                                String location = complication.getLocation();
                                String selectID = complication.getID();
                                complication.setID(luxuryExtraInfo.getID());
                                // Only the first item that has an apps-clock list item is
                                // rewritten.
                                for (SettingsItemInfo item : getItemInfoList()) {
                                    SettingsItemAppsClockListItem appsClockListItem = item.getAppsClockListItem();
                                    if (appsClockListItem != null) {
                                        appsClockListItem.setID(luxuryExtraInfo.getID());
                                        appsClockListItem.setPackageName(luxuryExtraInfo.getPackageName());
                                        appsClockListItem.setDisplayName(luxuryExtraInfo.getDisplayName());
                                        break;
                                    }
                                }
                                // selectID holds the complication ID from before the setID call
                                // above.
                                new ComplicationSet().setId(location, selectID);
                                mMainControlListener.onRequesToSetSettingsClockPreviewInfo(mCustomData.getSettingsClockPreviewInfo());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On unless a selected complication has ID none; missing data also counts as on.
     */
    private boolean isComplicationOn() {
        if (mCustomData.getSettingsClockPreviewInfo() != null) {
            ArrayList<Complication> complications = mCustomData.getSettingsClockPreviewInfo().getSelectedComplicationList();
            if (complications != null) {
                for (Complication complication : complications) {
                    if ("none".equals(complication.getID())) {
                        return false;
                    }
                }
            } else {
                WFLog.d(TAG, "selectedComplication is null");
            }
        } else {
            WFLog.d(TAG, "isComplicationOn SettingsClockPreview is null");
        }
        return true;
    }

    /**
     * Removes only the first exact, case-sensitive match.
     */
    private void deleteScreenHistoryBG(String deletedFileName) {
        WFLog.i(TAG, "deleteScreenHistoryBG() - deletedFileName : " + deletedFileName);
        if (mScreenHistoryBGList == null) {
            WFLog.e(TAG, "mScreenHistoryBGList is null");
            return;
        }
        int count = mScreenHistoryBGList.size();
        for (int i = 0; i < count; i++) {
            if (mScreenHistoryBGList.get(i).equals(deletedFileName)) {
                WFLog.d(TAG, "success - " + deletedFileName + "is deleted in mScreenHistoryBGList");
                mScreenHistoryBGList.remove(i);
                return;
            }
        }
    }

    /**
     * position indexes mGalleryImage directly, with no button offset. With no history left, photo
     * clocks and groups return to the default gallery background, and the hands and redraw follow
     * unless my-photo v2. addDeleteGalleryImage already removed the name, so the search normally
     * misses and the first image after the buttons is selected.
     */
    private void deleteBackgroundImage(int position, String deleteFileName, boolean isPhotoGroup) {
        WFLog.d(TAG, "deleteBackgroundImage() - position : " + position + ", delete : " + deleteFileName);
        // The thumbnail is recycled before removal to free its pixels at once.
        mGalleryImage.get(position).recycle();
        mGalleryImage.set(position, null);
        mGalleryImage.remove(position);

        if (WatchfaceUtils.isMyPhotoClock(mPackageName) || isPhotoGroup) {
            int imageCount = mScreenHistoryBGList.size();
            WFLog.d(TAG, "deleteBackgroundImage() - imagecount : " + imageCount);
            if (imageCount == 0) {
                if (isPhotoGroup) {
                    WFLog.d(TAG, "deleteBackgroundImage() - return to the default image - photogroup");
                    setSelectedBackground();
                    if (!isMyPhotoPreviewV2) {
                        if (mCustomData.getSettingsClockPreviewInfo().getBGInfo().isChangeableClockHand()) {
                            ClockHands clockHand = mCustomData.getSettingsClockPreviewInfo().getClockHandsInfo();
                            clockHand.setSelectedGroup(clockHand.findClockHandGroupById(
                                    mCustomData.getSettingsClockPreviewInfo().getBGInfo().getSelectedClockHandId()));
                        }
                        mMainControlListener.onRequesToSetSettingsClockPreviewInfo(mCustomData.getSettingsClockPreviewInfo());
                    }
                }
            } else {
                int i;
                for (i = 0; i < imageCount; i++) {
                    if (mScreenHistoryBGList.get(i).equalsIgnoreCase(deleteFileName)) {
                        break;
                    }
                }
                // the deleted image was not in the list, select the first one
                if (i == imageCount) {
                    setClickImage(mButtonCount);
                }
            }
        }
        mWallpaperAdapter.notifyDataSetChanged();
    }

    /**
     * Selects the background's default gallery path; it does nothing without preview info.
     */
    protected void setSelectedBackground() {
        ArrayList<String> defaultBGList = new ArrayList<String>();
        SettingsClockPreviewInfo clockPreviewInfo = getPreviewInfo();
        if (clockPreviewInfo != null) {
            defaultBGList.add(clockPreviewInfo.getBGInfo().getDefaultGalleryPath());
            clockPreviewInfo.getBGInfo().setSelectedBGList(defaultBGList);
        }
    }

    protected void setSelectedBackground(ArrayList<String> bgList) {
        SettingsClockPreviewInfo clockPreviewInfo = getPreviewInfo();
        if (clockPreviewInfo != null) {
            clockPreviewInfo.getBGInfo().setSelectedBGList(bgList);
        }
    }

    /**
     * mDeleteHistoryBGList must exist, which initBackground makes sure of. The cropped list is
     * rewritten so the preview no longer holds the removed name.
     */
    private void addDeleteGalleryImage(String deleteGalleryImagePath) {
        WFLog.d(TAG, "addDeleteGalleryImage() - deleteFileName : " + deleteGalleryImagePath);
        deleteScreenHistoryBG(deleteGalleryImagePath);
        mDeleteHistoryBGList.add(deleteGalleryImagePath);
        SettingsClockPreviewInfo clockPreviewInfo = getPreviewInfo();
        if (clockPreviewInfo != null) {
            setCroppedBGList(clockPreviewInfo.getSelectedClockType());
        }
    }

    /**
     * For example, pos 1 with three names returns the second name, and pos 3 returns "".
     */
    protected String getGalleryImagePath(int pos) {
        WFLog.d(TAG, "getGalleryImagePath : " + "index" + pos);
        String path = "";
        if (pos >= 0 && pos < mScreenHistoryBGList.size()) {
            path = mScreenHistoryBGList.get(pos);
        }
        WFLog.d(TAG, "getGalleryImagePath returning - " + path);
        return path;
    }

    /**
     * In this class both hooks only redraw the preview.
     */
    protected void handleWallPaperUpdated(WfHomeBGWallpapersAdapter adapter) {
        requestPreviewUpdate();
    }

    protected void handleColorPickingBackground(WfClockColorPickingBackgroundAdapter adapter) {
        requestPreviewUpdate();
    }

    /**
     * Prefixes each name with the device's resource folder and keeps only files that exist, so the
     * result can be shorter than the input. Null or empty input returns null.
     */
    protected ArrayList<String> getWallPaperPath(ArrayList<String> allBGList) {
        WFLog.i(TAG, "getWallPaperPath()");
        if (allBGList == null || allBGList.isEmpty()) {
            WFLog.d(TAG, "wallpaper file is not existed.");
            return null;
        }
        int count = allBGList.size();
        ArrayList<String> wallpaperPathList = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            String preloadedImagePath = WatchfaceUtils.getClockRscFolderFullPath(getContext(), getDeviceID()) + allBGList.get(i);
            WFLog.i(TAG, "getWallPaperPath() preloadedImagePath : " + preloadedImagePath);
            if (new File(preloadedImagePath).exists()) {
                wallpaperPathList.add(preloadedImagePath);
            } else {
                WFLog.e(TAG, "preloadedImagePath file is not exists.");
            }
        }
        return wallpaperPathList;
    }

    /**
     * Maps every image name of every fixed pattern in the color-picking items to the resource
     * folder path plus the name; a duplicate name keeps its last path. Null items give null.
     */
    private HashMap<String, String> getColorCentricImagePath(ArrayList<SettingsItemInfo> items) {
        if (items == null) {
            return null;
        }
        HashMap<String, String> imagePathMap = new HashMap<String, String>();
        WatchfaceUtils.getClockRscFolderFullPath(getContext());
        for (SettingsItemInfo item : items) {
            Selections selections = item.getSelections();
            if (!(selections instanceof ColorPickingBackgroundSelections)) {
                continue;
            }
            ArrayList fixedPatterns = ((ColorPickingBackgroundSelections) selections).getFixedPatterns();
            String rscFolderPath = WatchfaceUtils.getClockRscFolderFullPath(getContext());
            for (int i = 0; i < fixedPatterns.size(); i++) {
                ColorPickingBackgroundFixedPattern fixedPattern = (ColorPickingBackgroundFixedPattern) fixedPatterns.get(i);
                for (int j = 0; j < fixedPattern.getImages().size(); j++) {
                    getContext().getResources().getDimension(R.dimen.clocks_setting_myphoto_gallery_image_layout_size);
                    String image = ((ColorPickingBackgroundImage) fixedPattern.getImages().get(j)).getImage();
                    imagePathMap.put(image, rscFolderPath + image);
                }
            }
        }
        return imagePathMap;
    }

    /**
     * 2918 starts the color-centric crop with the target item as JSON; any other code starts the
     * regular crop with input and output URI lists. Both get the first input as data, the watch
     * resolution as output size and aspect, and the first output URI, so both lists must be
     * non-empty. The result returns with the same code.
     */
    void launchCropActivity(ArrayList<Uri> clipdatastoreUri, ArrayList<Uri> imageUri, int requestCode) {
        Intent cropIntent;

        if (requestCode == 2918) {
            cropIntent = new Intent("com.android.gearmanager.action.WFCOLORCENTRICCROP");
            cropIntent.putExtra("selections", WatchFaceUtil
                    .getInterfaceGson().toJson(mActivityResultTarget));
        } else {
            cropIntent = new Intent("com.android.gearmanager.action.WFCROP");
            cropIntent.putParcelableArrayListExtra("dataUriList", clipdatastoreUri);
            cropIntent.putParcelableArrayListExtra("outputUriList", imageUri);
        }
        WFLog.d(TAG, "launchCropActivity() - requestCode : " + requestCode);
        cropIntent.setDataAndType(clipdatastoreUri.get(0), "image/*");
        cropIntent.putExtra("outputX", mResolutionWidth);
        cropIntent.putExtra("outputY", mResolutionHeight);
        cropIntent.putExtra("aspectX", mResolutionWidth);
        cropIntent.putExtra("aspectY", mResolutionHeight);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("output", imageUri.get(0));
        WFLog.d(TAG, "launchCropActivity() --------- ");
        WFLog.d(TAG, "dataUri: " + String.valueOf(clipdatastoreUri.get(0)));
        WFLog.d(TAG, "resolutionWidth" + mResolutionWidth);
        WFLog.d(TAG, "resolutionHeight" + mResolutionHeight);
        WFLog.d(TAG, "resolutionHeight" + mResolutionHeight);
        WFLog.d(TAG, "outputUri" + String.valueOf(imageUri.get(0)));
        WFLog.d(TAG, "launchCropActivity() --------- ");

        mFragment.startActivityForResult(cropIntent, requestCode);
    }

    /**
     * Sends the live preview to the main control for redraw.
     */
    protected void requestPreviewUpdate() {
        mMainControlListener.onRequesToSetSettingsClockPreviewInfo(getPreviewInfo());
    }

    /**
     * If mCustomData is null it is fetched again, so this getter can change state. If the model
     * also returns null, the next line throws NullPointerException.
     */
    protected SettingsClockPreviewInfo getPreviewInfo() {
        if (mCustomData == null) {
            WFLog.e(TAG, "mCustomData is null");
            mCustomData = WFModelManager.getInstance().getClockCustomSettingData(mPackageName);
        }

        SettingsClockPreviewInfo clockPreviewInfo = mCustomData.getSettingsClockPreviewInfo();

        return clockPreviewInfo;
    }

    /**
     * null when the data or its item list is missing.
     */
    protected ArrayList<SettingsItemInfo> getItemInfoList() {
        SettingItems settingItems = null;
        if (mCustomData == null) {
            WFLog.e(TAG, "mCustomData is null");
            return null;
        }
        settingItems = mCustomData.getSettingsItemInfoList();
        if (settingItems != null) {
            WFLog.i(TAG, "getSettingsItemInfoList - selectedGroup : " + settingItems);
        } else {
            WFLog.e(TAG, "settingItems is null");
            return null;
        }
        return settingItems.getItemList();
    }

    /**
     * Calls clearAllInfoData on the old preview, stores the replacement and redraws. It returns
     * early without data or main listener.
     */
    private void setPreviewInfo(SettingsClockPreviewInfo clockPreviewInfo) {
        SettingsClockPreviewInfo previewInfo;
        if (mCustomData == null || mMainControlListener == null) {
            WFLog.e(TAG, "mCustomData == null || mMainControlListener == null");
            return;
        }

        previewInfo = getPreviewInfo();
        if (previewInfo != null) {
            previewInfo.clearAllInfoData();
        } else {
            WFLog.e(TAG, "settingsClockPreviewInfo is null");
        }
        mCustomData.setSettingsClockPreviewInfo(clockPreviewInfo);

        requestPreviewUpdate();
    }

    /**
     * Finds the row titled Complication with ID display_information_listbox. If none exists,
     * groupPosition ends equal to the size and the size check skips every apply. Each extra info
     * whose ID matches compID, ignoring case, is applied through handleLuxuryExtraInfo.
     */
    private void updateComplicationForSampler(String compID) {
        if (getItemInfoList() == null || mCustomData.getSettingsClockPreviewInfo() == null) {
            return;
        }
        ArrayList<SettingsItemInfo> itemInfoList = getItemInfoList();
        if (itemInfoList == null) {
            WFLog.i(TAG, "itemInfoList is null");
            return;
        }
        // find the complication item in the setting list
        int groupPosition;
        for (groupPosition = 0; groupPosition < itemInfoList.size(); groupPosition++) {
            SettingsItemInfo itemInfo = itemInfoList.get(groupPosition);
            if (itemInfo != null && itemInfo.getTitle() != null && itemInfo.getID() != null) {
                WFLog.i(TAG, "updateComplicationForSampler getItemInfoList().get(i).getTitle()) : " + itemInfo.getTitle());
                if ("Complication".equalsIgnoreCase(itemInfo.getTitle())
                        && "display_information_listbox".equalsIgnoreCase(itemInfo.getID())) {
                    break;
                }
            }
        }
        for (ClockExtraInfo clockExtraInfo : mCustomData.getSettingsClockPreviewInfo().getClockExtraInfoList()) {
            if (clockExtraInfo != null && clockExtraInfo.getID() != null) {
                WFLog.i(TAG, "updateComplicationForSampler mClockExtraInfo.getID() : " + clockExtraInfo.getID()
                        + " compValue : " + compID + " group position : " + groupPosition);
                if (itemInfoList.size() > groupPosition && clockExtraInfo.getID().equalsIgnoreCase(compID)) {
                    handleLuxuryExtraInfo(itemInfoList.get(groupPosition), clockExtraInfo);
                }
            }
        }
    }

    /**
     * Static previews only. It works on a deep copy made by a Gson round trip, so the live preview
     * is unchanged until setPreviewInfo swaps the copy in. For a changeable background, a compID
     * of none picks the _com_off_vi_off file and any other ID picks _com_on_vi_off.
     */
    private void handleLuxuryExtraInfo(SettingsItemInfo item, ClockExtraInfo clockExtraInfo) {
        if (!"static".equals(getPreviewInfo().getClockPreviewType())) {
            return;
        }
        String previewJson = new Gson().toJson(getPreviewInfo());
        SettingsClockPreviewInfo clockPreviewInfo = new Gson().fromJson(previewJson, SettingsClockPreviewInfo.class);
        String compID = clockExtraInfo.getID();
        String location = item.getAppsClockListItem().getLocation();
        item.setSubTitle(clockExtraInfo.getDisplayName());
        SettingsItemAppsClockListItem appsClockListItem = item.getAppsClockListItem();
        appsClockListItem.setID(compID);
        appsClockListItem.setLocation(location);
        appsClockListItem.setPackageName(clockExtraInfo.getPackageName());
        appsClockListItem.setDisplayName(clockExtraInfo.getDisplayName());
        clockPreviewInfo.updateComplication(location, compID);
        new ComplicationSet().setId(location, compID);
        if (clockPreviewInfo.getBGInfo().isChangeableImageFileName()) {
            ArrayList<String> selectedBGList = clockPreviewInfo.getBGInfo().getSelectedBGList();
            if (selectedBGList != null && !selectedBGList.isEmpty()) {
                String bgFileName = selectedBGList.get(0);
                ArrayList<String> newBGList = new ArrayList<String>();
                newBGList.add("none".equals(compID)
                        ? WatchfaceUtils.getBackgroundImageFileName(getContext(), bgFileName, "_com_off_vi_off")
                        : WatchfaceUtils.getBackgroundImageFileName(getContext(), bgFileName, "_com_on_vi_off"));
                clockPreviewInfo.getBGInfo().setSelectedBGList(newBGList);
                checkChangeableClockHand(clockPreviewInfo);
            }
        }
        setPreviewInfo(clockPreviewInfo);
    }

    /**
     * Updates the row and the live preview's complication, then branches on clock type. Photo
     * digital types forward the ID; dynamic_digital and static types redraw with the copy; others
     * set ComplicationSet and may switch to the complication's target background. A pick from
     * com.samsung.shortcut then opens the app chooser with 2912.
     */
    private void handleGridExtraInfo(SettingsItemInfo item, ClockExtraInfo clockExtraInfo) {
        WFLog.i(TAG, "handleGridExtraInfo");
        String location = item.getAppsClockListItem().getLocation();
        WFLog.i(TAG, "mCompliGridView.OnItemClickListener - location : " + location);
        String compID = clockExtraInfo.getID();
        // The copy is taken before the live preview's complication is updated below.
        String previewJson = new Gson().toJson(getPreviewInfo());
        SettingsClockPreviewInfo clockPreviewInfo = new Gson().fromJson(previewJson, SettingsClockPreviewInfo.class);
        item.setSubTitle(clockExtraInfo.getDisplayName());
        SettingsItemAppsClockListItem appsClockListItem = item.getAppsClockListItem();
        appsClockListItem.setID(compID);
        appsClockListItem.setLocation(location);
        appsClockListItem.setPackageName(clockExtraInfo.getPackageName());
        appsClockListItem.setDisplayName(clockExtraInfo.getDisplayName());
        mCustomData.getSettingsClockPreviewInfo().updateComplication(location, compID);

        if ("com.samsung.watch-face-editor-digital-photo".equals(clockPreviewInfo.getSelectedClockType())
                || "com.samsung.watch-face-editor-digital-my-photo".equals(clockPreviewInfo.getSelectedClockType())) {
            if (mMainControlListener != null) {
                mMainControlListener.onRequestToSetDigitalComplication(compID);
            }
        } else if ("dynamic_digital".equals(clockPreviewInfo.getClockPreviewType())
                || "static".equals(clockPreviewInfo.getClockPreviewType())) {
            if (mMainControlListener != null) {
                mMainControlListener.onRequesToSetSettingsClockPreviewInfo(clockPreviewInfo);
            }
        } else {
            new ComplicationSet().setId(location, compID);
            if (clockPreviewInfo.getBGInfo().isChangeableBGComplication()) {
                WFLog.d(TAG, "ComplicationGridView - BG is  changeable by complication!");
                String targetBG = null;
                // A target background applies only when the extra info's target location equals
                // this row's location.
                if (clockExtraInfo.getTargetBG() != null && clockExtraInfo.getTargetLocation() != null
                        && clockExtraInfo.getTargetLocation().equals(location)) {
                    targetBG = clockExtraInfo.getTargetBG();
                }
                if (targetBG != null) {
                    WFLog.d(TAG, "ComplicationGridView - targetBG Found : " + targetBG);
                    ArrayList<String> idList = clockPreviewInfo.getBGInfo().getIdList();
                    if (idList != null) {
                        String targetBGPath = null;
                        int count = idList.size();
                        // idList and getAllBGList are parallel; the first matching ID picks the
                        // path at the same index.
                        for (int i = 0; i < count; i++) {
                            if (idList.get(i).equals(targetBG)) {
                                targetBGPath = clockPreviewInfo.getBGInfo().getAllBGList().get(i);
                                break;
                            }
                        }
                        if (targetBGPath != null) {
                            WFLog.d(TAG, "ComplicationGridView - Apply Target BG : " + targetBGPath);
                            ArrayList<String> selectedBGList = new ArrayList<String>();
                            selectedBGList.add(targetBGPath);
                            // set on the menu's preview, not on its copy clockPreviewInfo
                            getPreviewInfo().getBGInfo().setSelectedBGList(selectedBGList);
                            checkChangeableClockHand(getPreviewInfo());
                        }
                    }
                } else {
                    WFLog.d(TAG, "ComplicationGridView - targetBG is null!");
                }
            }
        }
        NotifyComplicationsAdapterDataSetChanged();

        if (mFragment.getActivity() != null && "com.samsung.shortcut".equals(clockExtraInfo.getPackageName())) {
            Complication currentComplication = clockPreviewInfo.getCurrentComplication(location);
            Intent intent = new Intent(getContext(), HMSecondFragmentActivity.class);
            intent.putExtra("class", SettingSelectShortcutApp.class.getName());
            intent.putExtra("currentShortcutAppClassName", currentComplication.getShortcutAppClassName());
            intent.putExtra("actionBarTitle", clockExtraInfo.getDisplayName());
            intent.putExtra("location", location);
            mFragment.startActivityForResult(intent, 2912); // the menu takes the result (onCameraOrGalleryResult)
        } else {
            WFLog.e(TAG, "handleGridExtraInfo getActivity null");
        }
    }

    /**
     * When hands follow the background, the hand group matching the background's hand id is
     * selected.
     */
    private void checkChangeableClockHand(SettingsClockPreviewInfo clockPreviewInfo) {
        if (clockPreviewInfo.getBGInfo().isChangeableClockHand()) {
            ClockHands clockHand = clockPreviewInfo.getClockHandsInfo();
            clockHand.setSelectedGroup(clockHand.findClockHandGroupById(clockPreviewInfo.getBGInfo().getSelectedClockHandId()));
        }
    }

    /**
     * Method to launch gallery from the background wallpaper options
     */

    private void launchGallery() {
        // The helper gets the count of shown images, then the gallery opens with 2913;
        // mScreenHistoryBGList must be non-null.
        if (null != mImageModel) {
            mImageModel.setCurrentBackgroundImageCount(mScreenHistoryBGList.size());
            mImageModel.launchGallery(mFragment, 2913);
        }
    }

    /**
     * Used for color-centric picks; no image count is passed.
     */
    private void launchGallery(int requestCode) {
        if (null != mImageModel) {
            mImageModel.launchGallery(mFragment, requestCode);
        }
    }

    /**
     * Checks if the app has permission to access the Camera for taking a photo.
     *
     * @return boolean CAMERA permission is granted?
     */
    private boolean checkPermissions() {
        // true when CAMERA is already granted.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            WFLog.d(TAG, "runAfterCheckPermission() - permission is already granted");
            return true;
        }
        return false;
    }

    /**
     * Given to the rationale popup. A grant launches the camera with 2915, and a denial only logs.
     */
    PermissionInterface cameraPermissionInterface = new PermissionInterface() {
        @Override
        public void permissionGranted() {
            WFLog.d(TAG, "launchCameraActivity() - Camera permission is granted");
            if (mImageModel != null) {
                mImageModel.processLaunchCameraActivity(mFragment, 2915);
            }
        }

        @Override
        public void permissionDenied() {
            WFLog.d(TAG, "launchCameraActivity() - Camera permission is not granted.");

        }
    };

    /**
     * Launches the camera at once when permission is held; otherwise it asks first, keeping the
     * request code.
     */
    private void launchCameraActivityAfterPermissionsCheck(final int requestCode) {
        WFLog.d(TAG, "launchCameraActivity() - requestCode : " + requestCode + " " + mImageModel);
        if (checkPermissions()) {
            if (mImageModel != null) {
                mImageModel.processLaunchCameraActivity(mFragment, requestCode);
            }
        } else {
            requestPermissionsForLaunchCamera(requestCode);
        }
    }

    /**
     * Shows the fragment's rationale popup when Android advises it, otherwise requests directly;
     * the system reports the result to the activity with this requestCode.
     */
    private void requestPermissionsForLaunchCamera(final int requestCode) {
        WFLog.d(TAG, "runAfterCheckPermission() - need to request permission");
        if (mFragment.getActivity() != null) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mFragment.getActivity(),
                    Manifest.permission.CAMERA)) {
                mFragment.showCameraPermissionPopup(cameraPermissionInterface);
            } else {
                ActivityCompat.requestPermissions(mFragment.getActivity(),
                        new String[]{Manifest.permission.CAMERA}, requestCode);
            }
        } else {
            WFLog.e(TAG, "requestPermissionsForLaunchCamera getactivity null");
        }
    }

    protected void enableTabLayout(boolean enabled) {

    }

    /**
     * Always true in this class, so a save tells the fragment that capture is supported.
     */
    protected boolean isSupportCaptureScreenShot() {
        return true;
    }
}
