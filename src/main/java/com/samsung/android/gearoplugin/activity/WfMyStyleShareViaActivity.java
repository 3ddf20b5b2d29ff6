/*
 * Takes images shared into the app, opens a color-centric crop screen for the first one at the
 * current watch's resolution, and after a successful crop makes the watch face whose package name
 * ends in "t5" the idle face and opens its customize screen with the crop result. If the host
 * manager service is not yet available, onCreate queues a connection callback that records the
 * device's connection state and recreates the activity, so onCreate checks the service again.
 * launchCropActivity fills mCustomData, mActivityResultTarget and the resolution and limit fields,
 * and the helpers read them in that order. onDestroy deletes the shared URIs flagged true and
 * unregisters the idle-change listener.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImageList;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.control.ui.MainUiControl;
import com.samsung.android.gearoplugin.watchface.eventhandler.WFIdleChangeFromExtSourcesEventHandler;
import com.samsung.android.gearoplugin.watchface.linker.WatchfaceControlLinker;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections;
import com.samsung.android.hostmanager.aidl.SettingItems;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WfMyStyleShareViaActivity extends AppCompatActivity {

    private static final String TAG = WfMyStyleShareViaActivity.class.getSimpleName();
    private static final int HANDLER_GEAR_NOT_CONNECTED = 14;
    private static final int REQUEST_CODE_MY_STYLE_CROP = 2918;
    private ClockCustomSettingData mCustomData;
    /**
     * Static, so the values are shared across instances, including the one recreate() builds; they
     * are reset to null once the idle change is reported.
     */
    private static String mPhotoFile = null;
    private static String mPhotoPath = null;
    private SettingsItemInfo mActivityResultTarget;
    private WFIdleChangeFromExtSourcesEventHandler mWfShareViaIdleWfChangeEventHandler;
    private static final int HM_CONNECTED = 15;
    private int mResolutionWidth;
    private int mResolutionHeight;
    /**
     * Shared URI mapped to a flag. Entries flagged true are deleted through the content resolver
     * in onDestroy.
     */
    private HashMap<Uri, Boolean> mUriHashMap;
    /**
     * Kept in step with localImageUriList: entry i here was built from URI i there, and only URIs
     * that resolve to an image are added to either.
     */
    ArrayList<SAGalleryLocalImage> localImageList;
    ArrayList<Uri> localImageUriList;
    /**
     * Maximum gallery image count for the current device, set by setWallpapersFeature.
     */
    private int mGalleryNum;

    /**
     * Created with no looper argument, so it runs on the thread that builds the activity.
     * Not-connected shows a toast and backs out; connected is only logged.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "mHandler() : " + msg.what);
            switch (msg.what) {
                case HANDLER_GEAR_NOT_CONNECTED:
                    Toast.makeText(getApplicationContext(), R.string.unable_to_connect_popup_message,
                            Toast.LENGTH_SHORT).show();
                    onBackPressed();
                    break;
                case HM_CONNECTED:
                    Log.d(TAG, "HM_CONNECTED");
                    break;

            }
        }
    };

    protected void connectHostManager() {
        Log.d(TAG, " connectHostManager");
        // The callback is queued before init(this) starts the connection.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                mHandler.sendEmptyMessage(HM_CONNECTED);
                ConnectionManager connectionManager = ConnectionManager.getInstance();
                connectionManager.init();
                // The connection state is checked for the last-disconnected device ID stored for
                // this package and recorded in ConnectionManager.
                String deviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(getApplicationContext(), getPackageName());
                boolean isConnected = HostManagerInterface.getInstance().isConnected(deviceId);
                Log.d(TAG, " hostManagerInterface is bound, deviceId : " + deviceId + " isConnected : " + isConnected);
                connectionManager.setConnectionStatus(isConnected);
                if (!isConnected) {
                    mHandler.sendEmptyMessage(HANDLER_GEAR_NOT_CONNECTED);
                }
                // Runs whether or not the device is connected, so onCreate repeats with the
                // service now available.
                recreate();
            }
        }, 0);
        HostManagerInterface.getInstance().init(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreate()");
        SALogUtil.insertSALog("WF505", "WF5051", "Go to My Style");
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        Intent shareViaIntent = getIntent();
        // The model manager needs a context before the watch-face queries made later in this flow.
        WFModelManager.getInstance().setContext(getApplicationContext());

        WatchfaceUtils.checkTizenOSAboveFiveDotFive(getApplicationContext());

        mUriHashMap = WatchfaceUtils.getUriListFromData(shareViaIntent, getApplicationContext());
        localImageList = new ArrayList<>();
        localImageUriList = new ArrayList<>();
        // HashMap iteration order is not defined, so the "first" image is whichever resolved entry
        // comes first here.
        for (Map.Entry<Uri, Boolean> entry : mUriHashMap.entrySet()) {

            SAGalleryLocalImage localImage = SAGalleryLocalImageList.getUritoLocalImageList(getApplicationContext(), entry.getKey());
            if (localImage != null) {
                localImageList.add(localImage);
                localImageUriList.add(entry.getKey());
            }

            WFLog.i(TAG, "localImage:" + localImage);
            WFLog.i(TAG, "localImageUriList: " + localImageUriList.toString());

        }

        // Without a usable service object, the crop is deferred until the connection callback
        // recreates the activity.
        if (BaseHostManagerInterface.getObject() == null || !BaseHostManagerInterface.getObject().IsAvailable()) {
            connectHostManager();
        } else {
            Log.d(TAG, "HM already connected");
            launchCropActivity(REQUEST_CODE_MY_STYLE_CROP);
        }



    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        // Only URIs flagged true are deleted; the map is then cleared and released.
        if (mUriHashMap != null) {
            for (Map.Entry<Uri, Boolean> entry : mUriHashMap.entrySet()) {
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

        // Unregisters the listener added after a crop so it cannot fire after this activity is
        // destroyed.
        if (mWfShareViaIdleWfChangeEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWfShareViaIdleWfChangeEventHandler);
        }
        mWfShareViaIdleWfChangeEventHandler = null;
        super.onDestroy();
    }

    private void launchCropActivity(int cropRequestCode) {
        Log.d(TAG, "launchPluginActivity()");
        // At least one resolved image is required; otherwise a no-share-data toast is shown and
        // the activity finishes.
        if (localImageList != null && localImageList.size() > 0 && localImageList.get(0) != null) {
            ClocksSetup myStyleClockSetup = getMyStyleSetup();
            if (myStyleClockSetup == null) {
                WFLog.d(TAG, "My Style watch face doesn't existed");
                finish();
                return;
            }
            // mCustomData must be set before the setting lookup, because getItemInfoList reads it.
            mCustomData = WFModelManager.getInstance().getClockCustomSettingData(myStyleClockSetup.getPackageName());
            mActivityResultTarget = getColorPickingBackgroungSettingInfo();

            // Reuses the setting item found just above and counts the images it already holds.
            int mGalleryImageCount = getGalleryImageCount();
            WFLog.d(TAG, "GalleryImageCount:" + mGalleryImageCount);
            // Loads mGalleryNum and the crop size for the current device before the limit check.
            setWallpapersFeature();

            // Every shared image counts against the free slots. Example: mGalleryNum 10, existing
            // 9, 1 free; sharing 2 gives 2 > 1, so the message is shown and the activity finishes;
            // sharing 1 proceeds.
            if ((localImageList.size() > mGalleryNum - mGalleryImageCount)) {
                Resources res = getApplicationContext().getResources();
                String text = res.getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier, mGalleryNum, mGalleryNum);
                // On newer platforms a Snackbar is shown and the activity finishes when it is
                // dismissed; otherwise a toast is shown and the activity finishes at once.
                if (WatchfaceUtils.isAndroidSorAbove()) {
                    Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT)
                            .addCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    WFLog.d(TAG, "Snackbar onDismissed ---- MyStyle");
                                    finish();
                                }
                            })
                            .show();
                } else {
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Stops here so no crop is launched when over the limit.
                return;
            }
            mPhotoFile = WatchfaceUtils.getNewGalleryFileName();
            // The crop output file goes in the app's external cache directory under a new gallery
            // file name.
            mPhotoPath = getApplicationContext().getExternalCacheDir() + "/" + mPhotoFile;
            String path = localImageList.get(0).path;
            Uri picture = WatchfaceUtils.makeImageNewUri(path, getApplicationContext());
            // The crop input is the original shared URI that produced localImageList entry 0.
            Uri localUri = localImageUriList.get(0);
            WFLog.d(TAG,"localUri: "+localUri);
            WFLog.d(TAG, "launchCropActivity() - uri : " + picture
                    + "mPhotoFile : " + mPhotoFile
                    + ", mPhotoPath : " + mPhotoPath
                    + ", cropRequestCode : " + cropRequestCode);
            setWallpapersFeature();
            Uri outUri = Uri.fromFile(new File(mPhotoPath));

            // Without a color-picking background setting item, there is nowhere to put the result,
            // so the activity finishes.
            if (mActivityResultTarget == null) {
                WFLog.d(TAG, "Color picking background setting item doesn't existed");
                finish();
                return;
            }

            Intent cropIntent = new Intent("com.android.gearmanager.action.WFCOLORCENTRICCROP");

            // The setting item is passed to the crop screen as Gson JSON.
            cropIntent.putExtra("selections", WatchFaceUtil.getInterfaceGson().toJson(mActivityResultTarget));
            WFLog.d(TAG, "launchCropActivity() - requestCode : " + cropRequestCode);
            cropIntent.setDataAndType(localUri, "image/*");
            // Output size and aspect ratio both come from the watch resolution, so the crop
            // matches the screen shape.
            cropIntent.putExtra("outputX", mResolutionWidth);
            cropIntent.putExtra("outputY", mResolutionHeight);
            cropIntent.putExtra("aspectX", mResolutionWidth);
            cropIntent.putExtra("aspectY", mResolutionHeight);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            cropIntent.putExtra("isFromShareVia", true);
            // Checked first so a missing crop activity ends this screen instead of throwing.
            if (cropIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(cropIntent, cropRequestCode);
            } else {
                WFLog.d(TAG, "Couldn't open crop activity");
                finish();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.myphoto_image_no_share_data, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Returns the number of entries already in the color-picking background selections, or 0 if
     * there is no such item or its selections are another type.
     */
    private int getGalleryImageCount() {
        if (mActivityResultTarget == null) {
            mActivityResultTarget = getColorPickingBackgroungSettingInfo();
            if (mActivityResultTarget == null) {
                WFLog.d(TAG, "mActivityResultTarget is null");
                return 0;
            }
        }

        if (mActivityResultTarget.getSelections() instanceof ColorPickingBackgroundSelections) {
            ColorPickingBackgroundSelections selections =
                    (ColorPickingBackgroundSelections) mActivityResultTarget.getSelections();

            // Example: a selections object holding 3 images gives 3.
            return (selections != null) ? selections.size() : 0;
        }
        return 0;
    }

    /**
     * Returns the first setting item whose selections are ColorPickingBackgroundSelections, or
     * null when there is none or no custom data.
     */
    private SettingsItemInfo getColorPickingBackgroungSettingInfo() {
        ArrayList<SettingsItemInfo> itemList = getItemInfoList();
        if (itemList == null) {
            return null;
        }
        for (SettingsItemInfo item : itemList) {
            if (item.getSelections() instanceof ColorPickingBackgroundSelections) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WFLog.i(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);

        switch (requestCode) {
            case REQUEST_CODE_MY_STYLE_CROP:
                // On a successful crop, the face is made idle on the watch, and the customize
                // screen opens only from the listener callback, not directly here.
                if (resultCode == RESULT_OK) {
                    ArrayList<ClocksSetup> clockList = WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();
                    final ClocksSetup clockSetup = getMyStyleSetup(clockList);
                    WFModelManager.getInstance().setContext(getApplicationContext());

                    // Registered once per instance; the listener keeps the clockSetup and data
                    // from the result that created it.
                    if (mWfShareViaIdleWfChangeEventHandler == null) {
                        mWfShareViaIdleWfChangeEventHandler = new WFIdleChangeFromExtSourcesEventHandler();
                        WFModelManager.getInstance().registListener(mWfShareViaIdleWfChangeEventHandler,
                                new WFIdleChangeFromExtSourcesEventHandler.WFIdleChangeFromExtSourcesEventListener() {
                                    @Override
                                    public void onIdleWatchFaceChangedFromExtSources() {
                                        WFLog.d(TAG, "onIdleWatchFaceChangedFromShareVia");
                                        // Clears the crop state before leaving for the customize
                                        // screen.
                                        mPhotoFile = null;
                                        mPhotoPath = null;
                                        mActivityResultTarget = null;
                                        launchCustomizeFragment(clockSetup, data.getExtras());
                                    }
                                });
                    }
                    WFModelManager.getInstance().setIdleWatchFaceToGear(clockSetup.getPackageName());
                } else {
                    WFLog.d(TAG, "onActivityResult () crop Fail Case");
                    // A cancelled or failed crop simply closes the screen.
                    finish();
                }
                break;
        }
    }

    /**
     * Returns the first clock in the given list whose package name ends with "t5", or null.
     */
    private ClocksSetup getMyStyleSetup(ArrayList<ClocksSetup> clocks) {
        for (ClocksSetup clock : clocks) {
            if (clock.getPackageName().endsWith("t5")) {
                return clock;
            }
        }
        return null;
    }

    /**
     * Returns null when mCustomData or its setting items are missing, so callers must handle null.
     */
    private ArrayList<SettingsItemInfo> getItemInfoList() {
        if (mCustomData == null) {
            WFLog.e(TAG, "mCustomData is null");
            return null;
        }

        SettingItems settingItems = mCustomData.getSettingsItemInfoList();

        if (settingItems != null) {
            WFLog.i(TAG, "getSettingsItemInfoList" + " - selectedGroup : " + settingItems);
            return settingItems.getItemList();
        }
        WFLog.e(TAG, "settingItems is null");
        return null;
    }

    /**
     * Crop width, height and maximum gallery count are all keyed by the current device ID.
     */
    private void setWallpapersFeature() {
        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(getApplicationContext());
        WFLog.i(TAG, "setWallpapersFeature()");
        mResolutionWidth = WatchfaceUtils.getCropImageWidth(currentDeviceID);
        mResolutionHeight = WatchfaceUtils.getCropImageHeight(currentDeviceID);
        mGalleryNum = WatchfaceUtils.getMaxGallertImageSupportCount(currentDeviceID);
        WFLog.d(TAG, "mResolutionWidth : " + mResolutionWidth + ", mResolutionHeight : " + mResolutionHeight + "mGalleryNum:" + mGalleryNum);
    }


    /**
     * Same match as the overload above, but on a freshly fetched watch-face list.
     */
    private ClocksSetup getMyStyleSetup() {
        ArrayList<ClocksSetup> clockList = WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();
        for (ClocksSetup clock : clockList) {
            if (clock.getPackageName().endsWith("t5")) {
                return clock;
            }
        }
        return null;
    }


    private void launchCustomizeFragment(final ClocksSetup idleClocskSetup, final Bundle dataBundle) {
        WFLog.d(TAG, "launchCustomizeFragment");
        MainUiControl.getInstance().setContext(getApplicationContext());
        // Passes the crop result extras under "shareViaMyStyleData", along with the face's package
        // and clock name, then finishes this activity.
        Navigator.startSecondLvlFragment(this, WatchfaceControlLinker.getCutomizeFragment(), new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("shareViaMyStyleData", dataBundle);
                intent.putExtra("PackageName", idleClocskSetup.getPackageName());
                intent.putExtra("AppName", idleClocskSetup.getClockName());
            }
        });
        finish();
    }

}
