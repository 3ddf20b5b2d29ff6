/*
 * Takes images shared from other apps and turns them into backgrounds for the photo watch face.
 * onCreate resolves the shared URIs into local image entries; when isNewWatchfaceSupport is false
 * it instead builds a MyPhotoList fragment. It then calls launchPlugin at once if the host manager
 * interface is available, or connects first and recreates the activity. launchPlugin finds the
 * photo clock, reads its background setting and the device limits, rejects shares that do not fit
 * the free gallery slots, and passes the images to a crop helper that starts the crop activity.
 * The cropped file names gathered in onActivityResult go to the customize fragment once the model
 * reports the idle watch face change.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.snackbar.Snackbar;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImageList;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.MyPhotoList;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.control.ui.MainUiControl;
import com.samsung.android.gearoplugin.watchface.eventhandler.WFIdleChangeFromExtSourcesEventHandler;
import com.samsung.android.gearoplugin.watchface.helper.uiHelper.CustomizeImageCropHelper;
import com.samsung.android.gearoplugin.watchface.linker.WatchfaceControlLinker;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelection;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelections;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClockHands;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.SettingItems;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WfMyPhotoFragmentActivity extends GeneralActivity {
    /**
     * Static, so every instance of this activity shares these two fields; they hold the most
     * recently generated cache file name and its full path in the external cache directory.
     */
    private static String mPhotoFile = null;
    private static String mPhotoPath = null;
    /**
     * Crop output size in pixels for the current device, set in setWallpapersFeature. It stays 0
     * until that runs, so the crop intents built later depend on launchPlugin having called it
     * first.
     */
    public int mResolutionHeight;
    public int mResolutionWidth;
    BaseFragment fragment;
    /**
     * Kept index-aligned with localImageUriList, because onCreate appends to both lists only when
     * a shared URI resolves to a non-null local image.
     */
    ArrayList<SAGalleryLocalImage> localImageList;
    ArrayList<Uri> localImageUriList;
    ClockCustomSettingData mCustomData;
    private String fragmentExtra;
    private String classname;
    private Class<?> activity_class;

    private String TAG = WfMyPhotoFragmentActivity.class.getSimpleName();
    /**
     * Cache file names of the cropped or copied images, appended to in result order and handed to
     * the customize fragment as "shareViaImageList".
     */
    private ArrayList<String> mPhotoFileList = new ArrayList<>();
    private CustomizeImageCropHelper mImageModel;
    private WFIdleChangeFromExtSourcesEventHandler mWfShareViaIdleWfChangeEventHandler;
    private static final int HM_CONNECTED = 15;
    /**
     * Shared URIs mapped to a flag; onDestroy deletes through the content resolver every URI whose
     * flag is true.
     */
    private HashMap<Uri, Boolean> mUriHashMap;
    /**
     * Maximum number of gallery images the current device supports, read in setWallpapersFeature;
     * it is 0 until then.
     */
    private int mGalleryNum;
    private static final int HANDLER_GEAR_NOT_CONNECTED = 14;
    private final int SINGLE_IMAGE_SELECT = 0X1;
    private SettingsItemInfo mBackgroundSettingsItemInfo = null;

    /**
     * Handles the two connection messages posted from connectHostManager's callback. HM_CONNECTED
     * is only logged. The not-connected message shows a toast and goes back only when the fragment
     * is a MyPhotoList, which happens only on the path where isNewWatchfaceSupport is false.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "mHandler() : " + msg.what);
            switch (msg.what) {
                case HANDLER_GEAR_NOT_CONNECTED:
                    if (fragment instanceof MyPhotoList) {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_connect_popup_message, Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                    break;
                case HM_CONNECTED:
                    Log.d(TAG, "HM_CONNECTED");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreate()");
        SALogUtil.insertSALog("WF505", "WF5050", "Go to My Photo+");
        // The version check runs before isNewWatchfaceSupport is first read below, and before
        // super.onCreate.
        WatchfaceUtils.checkTizenOSAboveFiveDotFive(getApplicationContext());
        super.onCreate(savedInstanceState);
        if (WatchfaceUtils.isNewWatchfaceSupport) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Utilities.enableStatusBarOpenByNotification(getWindow());

        final Intent intent = getIntent();
        if (WatchfaceUtils.isNewWatchfaceSupport) {
            // Each URI that resolves to a local image is added to both lists at the same position;
            // unresolved URIs are skipped, so both lists can end up empty, and launchPlugin then
            // shows a toast and finishes.
            mUriHashMap = WatchfaceUtils.getUriListFromData(intent, getApplicationContext());
            localImageList = new ArrayList<>();
            localImageUriList = new ArrayList<>();
            Iterator iterator = mUriHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Uri, Boolean> entry = (Map.Entry<Uri, Boolean>) iterator.next();
                final SAGalleryLocalImage localImage = SAGalleryLocalImageList.getUritoLocalImageList(getApplicationContext(), entry.getKey());
                if (localImage != null) {
                    localImageList.add(localImage);
                    localImageUriList.add(entry.getKey());
                }
                WFLog.i(TAG, "localImage:" + localImage);
            }
            WFLog.i(TAG, "localImageUriList: " + localImageUriList.toString());
            WFModelManager.getInstance().setContext(getApplicationContext());
        } else {
            WFLog.d(TAG, "Below tizen 5.5 case");
            String mAction = getIntent().getAction();
            if (mAction != null && (mAction.equals(Intent.ACTION_SEND) || mAction.equals(Intent.ACTION_SEND_MULTIPLE))) {
                // A fragment is built by reflection only for ACTION_SEND and ACTION_SEND_MULTIPLE.
                // For any other action, or if any of the caught exceptions occurs, fragment stays
                // null and launchPlugin finishes the activity. The extra key is read exactly as
                // spelled here.
                classname = MyPhotoList.class.getName();
                fragmentExtra = getIntent().getStringExtra("fagmentExtra");
                try {
                    activity_class = Class.forName(classname);
                    fragment = (BaseFragment) activity_class.newInstance();
                    fragment.setSecondDepth(true);
                    WFLog.d(TAG, "onCreate() - fragmentExtra : " + fragmentExtra);
                    fragment.setExtra(fragmentExtra);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            WFModelManager.getInstance().setContext(getApplicationContext());
        }

        // If the host manager interface is already available, the plugin starts at once. Otherwise
        // connectHostManager waits for the bind and then recreates the activity, so this check
        // runs again.
        if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
            WFLog.d(TAG, "HM already connected");
            launchPlugin();
        } else {
            connectHostManager();
        }
    }

    private void launchPlugin() {
        WFLog.d(TAG, "launchPlugin()");
        if (WatchfaceUtils.isNewWatchfaceSupport) {
            WFLog.d(TAG, "launchPlugin() : isNewWatchfaceSupport = true");
            // If Image Data list is empty - Finish the activity
            if (localImageList == null || localImageList.size() <= 0) {
                Toast.makeText(getApplicationContext(), R.string.myphoto_image_no_share_data, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            final ClocksSetup clocksSetup = getMyPhotoSetup();
            if (clocksSetup == null) {
                WFLog.e(TAG, "launchPlugin() - My Photo watch face not found");
                finish();
                return;
            }
            // mCustomData feeds getItemInfoList. If it is null, no background item is found and
            // getGalleyImageCount returns 0.
            mCustomData = WFModelManager.getInstance().getClockCustomSettingData(clocksSetup.getPackageName());
            getBackGroundSettingsItenInfo();
            int galleyImageCount = getGalleyImageCount();
            WFLog.d(TAG, "GalleryImageCount:" + galleyImageCount);
            setWallpapersFeature();
            // Free slots are the device maximum minus the images already on the watch face. For
            // example, with mGalleryNum 20 and 18 images present, sharing 3 gives 3 > 2 and is
            // rejected, while sharing 2 gives 2 > 2, which is false, so it proceeds.
            if (localImageList.size() > (mGalleryNum - galleyImageCount)) {
                final String message = getApplicationContext().getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier, mGalleryNum, mGalleryNum);
                // On the newer Android branch the activity finishes only when the snackbar is
                // dismissed, so the message stays visible first. On the other branch a toast is
                // shown and the activity finishes at once.
                if (WatchfaceUtils.isAndroidSorAbove()) {
                    Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT)
                            .addCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar transientBottomBar, int event) {
                                    WFLog.d(TAG, "Snackbar onDismissed ---- MyPhoto+");
                                    finish();
                                }
                            }).show();
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }
            // getBaseContext is stored in the helper, and the helper's callback routes back into
            // launchCropActivity.
            setImageModel(getBaseContext());
            final ArrayList<Uri> uriList = new ArrayList<>();
            for (SAGalleryLocalImage localImage : localImageList) {
                // Each local path is converted into a new URI that goes to the crop helper.
                // localImageUriList is only logged here.
                Uri uriFromLocalImage = WatchfaceUtils.makeImageNewUri(localImage.path, getApplicationContext());
                WFLog.d(TAG, "launchPlugin() - uri : " + uriFromLocalImage + ", title : " + localImage.title + ", path : " + localImage.path
                        + ", cropRequestCode : " + 2914);
                uriList.add(uriFromLocalImage);
            }
            WFLog.i(TAG, "uriList count ->" + uriList.size());
            WFLog.i(TAG, "uriList items -> " + uriList.toString());

            WFLog.i(TAG, "localImageUriList count ->" + localImageUriList.size());
            WFLog.i(TAG, "localImageUriList items -> " + localImageUriList.toString());
            if (mImageModel != null) {
                // The helper is given the same request code that onActivityResult checks, together
                // with all converted URIs. It is expected to call launchCropActivity through the
                // callback registered in setImageModel.
                mImageModel.handleGalleryResult(2914, uriList, getApplicationContext());
            }
        } else {
            WFLog.d(TAG, "Below tizen 5.5 case");
            // On this path the fragment is shown only if the ConnectionManager reports a
            // connection and reflection produced a fragment; otherwise the activity closes.
            if (ConnectionManager.getInstance().getConnectionStatus() && fragment != null) {
                showFragment(fragment);
            } else {
                WFLog.d(TAG, "Failed to launch plugin on fragment" + fragment);
                finish();
            }
        }
    }

    private void setImageModel(Context context) {
        WFLog.d(TAG, "setImageModel()");
        // The helper is created only once, and its lambda forwards the data, output and
        // request-code arguments unchanged to launchCropActivity. The context is refreshed on
        // every call.
        if (mImageModel == null) {
            mImageModel = new CustomizeImageCropHelper((dataUriList, outputUriList, requestCode) -> launchCropActivity(dataUriList, outputUriList, requestCode));
        }
        mImageModel.setContext(context);
    }

    /**
     * Both lists must be non-empty, because only their first entries become the intent data and
     * the "output" extra; the full lists still travel as extras. The aspect ratio is set to the
     * output size itself, for example 360 by 360 in, 1:1 out. If no activity resolves the action,
     * the error is only logged and the activity stays open.
     */
    private void launchCropActivity(ArrayList<Uri> dataUriList, ArrayList<Uri> outputUriList, int requestCode) {
        WFLog.d(TAG, "launchCropActivity()");
        Intent intent = new Intent("com.android.gearmanager.action.WFCROP");
        intent.putParcelableArrayListExtra("dataUriList", dataUriList);
        intent.putParcelableArrayListExtra("outputUriList", outputUriList);
        WFLog.d(TAG, "launchCropActivity() - requestCode : " + requestCode);
        intent.setDataAndType(dataUriList.get(0), "image/*");
        intent.putExtra("outputX", mResolutionWidth);
        intent.putExtra("outputY", mResolutionHeight);
        intent.putExtra("aspectX", mResolutionWidth);
        intent.putExtra("aspectY", mResolutionHeight);
        intent.putExtra("scale", true);
        intent.putExtra("output", outputUriList.get(0));

        WFLog.d(TAG, "launchCropActivity() --------- ");
        WFLog.d(TAG, "dataUri: " + String.valueOf(dataUriList.get(0)));
        WFLog.d(TAG, "resolutionWidth" + mResolutionWidth);
        WFLog.d(TAG, "resolutionHeight" + mResolutionHeight);
        WFLog.d(TAG, "resolutionHeight" + mResolutionHeight);
        WFLog.d(TAG, "outputUri" + String.valueOf(outputUriList.get(0)));
        WFLog.d(TAG, "launchCropActivity() --------- ");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 2914);
        } else {
            WFLog.e(TAG, "No activity to handle intent!!!!");
        }
    }

    /**
     * Finds the background item lazily if launchPlugin has not done so yet, then counts the
     * entries in its gallery image selection. Returns 0 when there is no item, no selections or no
     * gallery list.
     */
    private int getGalleyImageCount() {
        WFLog.d(TAG, "getGalleyImageCount");
        if (mBackgroundSettingsItemInfo == null) {
            getBackGroundSettingsItenInfo();
        }
        if (mBackgroundSettingsItemInfo == null) {
            return 0;
        }
        BackgroundImageSelections bgSelectionsinfo = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
        if (bgSelectionsinfo != null) {
            ArrayList<BackgroundImageSelection> backgroundGalleryImageSelection = bgSelectionsinfo.getBackgroundGalleryImageSelection();
            if (backgroundGalleryImageSelection != null) {
                return backgroundGalleryImageSelection.size();
            }
        }
        return 0;
    }

    /**
     * Takes the first setting item whose computed view type equals 10 and stores it in
     * mBackgroundSettingsItemInfo. If none matches, or the list is null or empty, the field keeps
     * its previous value.
     */
    private void getBackGroundSettingsItenInfo() {
        WFLog.d(TAG, "getBackGroundImageSelections");
        // Find the background setting item of the watch face
        ArrayList<SettingsItemInfo> itemList = getItemInfoList();
        if (itemList != null && itemList.size() > 0) {
            for (SettingsItemInfo settingsItemInfo : itemList) {
                int settingType = WatchfaceUtils.getItemViewType(settingsItemInfo.getSettingType(), settingsItemInfo.getTitleType());
                WFLog.i(TAG, "setBackgroundSettingItemInfo()- settingType: " + settingType);
                if (settingType == 10) {
                    mBackgroundSettingsItemInfo = settingsItemInfo;
                    break;
                }
            }
        }
    }

    private void launchPluginActivity() {
        Log.d(TAG, "launchPluginActivity()");
        // Card Count is Greater than Max image Supported of device--Show toast and terminate here
        if ((getGalleyImageCount() + localImageList.size()) >= mGalleryNum + 1) {
            WatchfaceUtils.showMessage(this, getApplicationContext().getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier, mGalleryNum, mGalleryNum));
            finish();
            return;
        }
        final ClocksSetup clocksSetup = getMyPhotoSetup();
        // File work runs on a background thread. For each image, a new file name in the external
        // cache is generated, a default bitmap is written to it and the name is recorded. Only
        // after that loop does control return to the UI thread to switch the watch face.
        new Thread() {
            @Override
            public void run() {
                for (SAGalleryLocalImage localImage : localImageList) {
                    mPhotoFile = WatchfaceUtils.getNewGalleryFileName();
                    mPhotoPath = getApplicationContext().getExternalCacheDir() + "/" + mPhotoFile;

                    WFLog.d(TAG, "REQUEST_CODE_GALLERY - mPhotoFile :   mPhotoPath : " + mPhotoPath);
                    Uri croppedFileUri = Uri.fromFile(new File(mPhotoPath));
                    WatchfaceUtils.getDefaultBitmapImage(localImage.path, croppedFileUri, getApplicationContext());

                    // mPhotoFileList is appended to from this worker thread and read later on the
                    // UI thread in launchCustomizeFragment.
                    mPhotoFileList.add(mPhotoFile);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setIdleWFAndLaunchCustomizeFragment(clocksSetup);
                    }
                });
            }
        }.start();
    }

    private void setIdleWFAndLaunchCustomizeFragment(ClocksSetup clocksSetup) {
        MainUiControl.getInstance().setContext(getApplicationContext());
        // The listener is registered only once. It captures the clocksSetup from this first call,
        // so later calls reuse that clock when launching the fragment. The unregister happens in
        // onDestroy.
        if (mWfShareViaIdleWfChangeEventHandler == null) {
            mWfShareViaIdleWfChangeEventHandler = new WFIdleChangeFromExtSourcesEventHandler();
            WFModelManager.getInstance().registListener(mWfShareViaIdleWfChangeEventHandler, new WFIdleChangeFromExtSourcesEventHandler.WFIdleChangeFromExtSourcesEventListener() {
                @Override
                public void onIdleWatchFaceChangedFromExtSources() {
                    WFLog.d(TAG, "onIdleWatchFaceChangedFromShareVia");
                    launchCustomizeFragment(clocksSetup);
                }
            });
        }
        // Launching the customize fragment is deferred until the model reports that the idle watch
        // face was changed from an external source, which triggers the listener registered above.
        WFModelManager.getInstance().setIdleWatchFaceToGear(clocksSetup.getPackageName());
    }

    private void launchCustomizeFragment(final ClocksSetup clocksSetup) {
        WFLog.d(TAG, "launchCustomizeFragment");
        // The intent carries the collected file names plus the clock's package and name. The
        // activity then finishes so the share flow does not stay on the back stack.
        Navigator.startSecondLvlFragment(this, WatchfaceControlLinker.getCutomizeFragment(), new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(final Intent intent) {
                intent.putExtra("shareViaImageList", mPhotoFileList);
                intent.putExtra("PackageName", clocksSetup.getPackageName());
                intent.putExtra("AppName", clocksSetup.getClockName());
            }
        });
        finish();
    }

    /**
     * Crops only the first shared image. Its output goes to a newly named file in the external
     * cache, and the isFromShareVia extra is set. The result arrives under the same request code
     * that onActivityResult handles.
     */
    private void launchMyPhotoCropActivity() {
        Log.d(TAG, "launchMyPhotoCropActivity()");
        mPhotoFile = WatchfaceUtils.getNewGalleryFileName();
        mPhotoPath = getApplicationContext().getExternalCacheDir() + "/" + mPhotoFile;
        Uri uri = WatchfaceUtils.makeImageNewUri(localImageList.get(0).path, getApplicationContext());
        WFLog.d(TAG, "launchCropActivity() - uri : " + uri + "mPhotoFile : " + mPhotoFile + ", mPhotoPath : " + mPhotoPath
                + ", cropRequestCode : " + 2914);
        Uri croppedFileUri = Uri.fromFile(new File(mPhotoPath));
        Intent intent = new Intent("com.android.gearmanager.action.WFCROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("outputX", mResolutionWidth);
        intent.putExtra("outputY", mResolutionHeight);
        intent.putExtra("aspectX", mResolutionWidth);
        intent.putExtra("aspectY", mResolutionHeight);
        intent.putExtra("scale", true);
        intent.putExtra("output", croppedFileUri);
        intent.putExtra("isFromShareVia", true);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 2914);
        } else {
            WFLog.e(TAG, "No activity to handle intent!!!!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WFLog.i(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);
        // Only the crop request code is handled. On success, the last path segment of each output
        // URI, meaning the file name, is appended to mPhotoFileList before the idle watch face is
        // set. Any other result code closes the activity.
        if (requestCode == 2914) {
            if (resultCode == RESULT_OK) {
                final ClocksSetup clocksSetup = getMyPhotoSetup();
                final ArrayList<Uri> uriList = data.getParcelableArrayListExtra("outputUriList");
                for (Uri uri : uriList) {
                    WFLog.d(TAG, "Output Uri: " + uri);
                    String lastPathSegment = uri.getLastPathSegment();
                    mPhotoFileList.add(lastPathSegment);
                }
                WFLog.d(TAG, "mPhotoFileList: " + mPhotoFileList.toString());
                setIdleWFAndLaunchCustomizeFragment(clocksSetup);
            } else {
                WFLog.d(TAG, "onActivityResult() Crop fail case");
                finish();
            }
        }
    }

    /**
     * Returns null when either the clock's custom data or its setting items are missing, so
     * callers must check for null.
     */
    private ArrayList<SettingsItemInfo> getItemInfoList() {
        if (mCustomData == null) {
            WFLog.e(TAG, "mCustomData is null");
            return null;
        }
        final SettingItems settingItems = mCustomData.getSettingsItemInfoList();
        if (settingItems != null) {
            WFLog.i(TAG, "getSettingsItemInfoList - selectedGroup : " + settingItems);
            return settingItems.getItemList();
        } else {
            WFLog.e(TAG, "settingItems is null");
            return null;
        }
    }

    /**
     * Converts the file name into a gallery path for the current clock type and selects it as the
     * background, with an id taken from the image name. When the background allows changeable
     * clock hands, the hand group matching the background's hand id is selected too. The updated
     * item is then written back into the settings list.
     */
    private void updateGalleryImage(final String fileName) {
        String clockType = mCustomData.getSettingsClockPreviewInfo().getSelectedClockType();
        WFLog.d(TAG, "updateGalleryImage() - fileName : " + fileName + ", clockType : " + clockType);
        BackgroundImageSelections bgSelectionsinfo = null;
        if (mBackgroundSettingsItemInfo != null) {
            bgSelectionsinfo = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
        }
        if (bgSelectionsinfo == null) {
            WFLog.e(TAG, "updateGalleryImage() - selections is null");
            return;
        }
        String newFileName = WatchfaceUtils.convertGalleryPath(fileName, clockType, true, bgSelectionsinfo);
        WFLog.d(TAG, "xmlFilePath : " + newFileName);
        ArrayList<String> fileNameList = new ArrayList<>();
        fileNameList.add(newFileName);
        bgSelectionsinfo.setSelectedBG(fileNameList.get(0), WatchfaceUtils.getIdFromImageName(fileNameList.get(0)));
        if (mCustomData.getSettingsClockPreviewInfo().getBGInfo().isChangeableClockHand()) {
            ClockHands handName = mCustomData.getSettingsClockPreviewInfo().getClockHandsInfo();
            handName.setSelectedGroup(handName.findClockHandGroupById(mCustomData.getSettingsClockPreviewInfo().getBGInfo().getSelectedClockHandId()));
        }
        setSettingItemInfo();
    }

    /**
     * Puts mBackgroundSettingsItemInfo in place of the first item whose selections are background
     * image selections; no other items are changed.
     */
    private void setSettingItemInfo() {
        ArrayList<SettingsItemInfo> itemList = getItemInfoList();
        // Replace the background setting item with the updated one
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getSelections() instanceof BackgroundImageSelections) {
                itemList.set(i, mBackgroundSettingsItemInfo);
                break;
            }
        }
    }

    /**
     * The width, height and maximum image count all depend on the currently connected device id,
     * so they must be read again for each launch.
     */
    private void setWallpapersFeature() {
        final String myDeviceId = HostManagerUtils.getCurrentDeviceID(getApplicationContext());
        WFLog.i(TAG, "setWallpapersFeature()");
        mResolutionWidth = WatchfaceUtils.getCropImageWidth(myDeviceId);
        mResolutionHeight = WatchfaceUtils.getCropImageHeight(myDeviceId);
        mGalleryNum = WatchfaceUtils.getMaxGallertImageSupportCount(myDeviceId);
        WFLog.d(TAG, "mResolutionWidth : " + mResolutionWidth + ", mResolutionHeight : " + mResolutionHeight + "mGalleryNum:" + mGalleryNum);
    }

    protected void connectHostManager() {
        Log.d(TAG, " connectHostManager");

        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        // The callback is queued before init binds the interface. When it runs, it initializes the
        // ConnectionManager, records whether the last disconnected device is connected, posts the
        // not-connected message if it is not, and then recreates the activity so onCreate runs
        // again with the interface bound.
        hostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                mHandler.sendEmptyMessage(HM_CONNECTED);
                ConnectionManager manager = ConnectionManager.getInstance();
                manager.init();
                String deviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(getApplicationContext(), getPackageName());
                boolean isConnected = HostManagerInterface.getInstance().isConnected(deviceId);
                Log.d(TAG, " hostManagerInterface is bound, deviceId : " + deviceId + " isConnected : " + isConnected);
                manager.setConnectionStatus(isConnected);
                if (!isConnected)
                    mHandler.sendEmptyMessage(HANDLER_GEAR_NOT_CONNECTED);
                recreate();
            }
        }, 0);
        hostManagerInterface.init(this);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        try {
            // Leaves the screen when the host manager is available but the ConnectionManager
            // reports no connection. Any exception raised by the check is printed and ignored.
            if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable() &&
                    !ConnectionManager.getInstance().getConnectionStatus()) {
                Toast.makeText(getApplicationContext(), R.string.unable_to_connect_popup_message, Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        // Deletes each shared URI flagged true in mUriHashMap and then drops the map and the image
        // list. The listener is also unregistered so the model no longer calls back into this
        // finished activity.
        if (mUriHashMap != null) {
            Iterator iterator = mUriHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Uri, Boolean> entry = (Map.Entry<Uri, Boolean>) iterator.next();
                if (entry.getValue()) {
                    getApplicationContext().getContentResolver().delete(entry.getKey(), null, null);
                }
            }
            mUriHashMap.clear();
            mUriHashMap = null;
        }
        if (localImageList != null) {
            localImageList.clear();
            localImageList = null;
        }
        if (mWfShareViaIdleWfChangeEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWfShareViaIdleWfChangeEventHandler);
        }
        mWfShareViaIdleWfChangeEventHandler = null;
        super.onDestroy();
    }

    /**
     * Returns the first watch face in the model's list whose package is recognized as the photo
     * package, or null if there is none. Callers then finish the activity.
     */
    private ClocksSetup getMyPhotoSetup() {
        ClocksSetup clockInfo = null;
        ArrayList<ClocksSetup> clocks = WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();
        for (ClocksSetup clocksSetup : clocks) {
            if (WatchfaceUtils.isMyPhotoPackage(clocksSetup.getPackageName())) {
                clockInfo = clocksSetup;
                break;
            }
        }
        return clockInfo;
    }

    /**
     * A ConnectionManager listener that finishes the activity on a disconnect or on any
     * device-support state change; connect and receive events are ignored. The class name is kept
     * only for the disconnect log.
     */
    class CMListener implements ConnectionManager.IEvents, ConnectionManager.IUPSEvents {

        private final String mClassName;

        CMListener(String className) {
            mClassName = className;
        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected() {

            Log.d(TAG, "onDisconnected() : " + mClassName);
            finish();
        }

        @Override
        public void onReceived(Intent resultIntent) {

        }

        @Override
        public void onStateCanged(final boolean isSupportedDevice) {
            Log.d(TAG, "ConnectionManager onStateCanged: " + isSupportedDevice);
            finish();
        }
    }
}
