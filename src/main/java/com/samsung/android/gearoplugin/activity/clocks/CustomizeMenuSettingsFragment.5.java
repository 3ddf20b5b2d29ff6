package com.samsung.android.gearoplugin.activity.clocks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import androidx.viewpager.widget.ViewPager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMultiAdapter;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockBitmapStorage;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockIconRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockTypesAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfComplicationsRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizePagerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfHomeBGWallpapersAdapter;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CustomizeMenuSettingsFragment extends ClockBaseFragment {

    public String mHistoryBGClockName = null;
    public ArrayList<String> mCreateHistoryBGList = null;
    public ArrayList<String> mDeleteHistoryBGList = null;
    public ArrayList<String> mScreenHistoryBGList = null;

    private static final String TAG;
    private String  mDeviceId = null;
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    public ExpandableListView mSettingsListView;
    private ArrayList<String> mShareViaImageList;
    private Bundle mShareViaMyStyleData;
    private HostManagerInterface mHostManagerInterface = null;
    private static int mMainListIndex;
    private SettingsItemInfo mActivityResultTarget;
    private static boolean mIsFromCreateClock = false;
    private static ArrayList<String> photoList = null;
    private static final Comparator<String> myComparator;

    private Context mContext = null;
    private SettingsMultiAdapter mSettingsMultiAdapter = null;
    private final ClockDetailSettingHandler mClockDetailSettingHandler = new ClockDetailSettingHandler();
    private SavingScreenCaptureTask mSaveScreenCaptureTask;
    private String mPhotoFile = null;
    private String mPhotoPath = null;
    private Uri mCameraPhoto = null;
    private String mCameraPhotoPath = null;
    private Uri mediaUri = null;
    private boolean isGooglePhoto = false;
    private CountDownTimer mThumbnailSetTimer = null;
    private ViewPager viewPager = null;
    private WfCustomizePagerAdapter mWfCustomizePagerAdapter = null;
    private WfComplicationsRecyclerAdapter mSettingsComplicationsRecyclerAdapter = null;
    private WfClockColorRecyclerAdapter mColorRecyclerAdapter = null;
    private WfClockIconRecyclerAdapter mIconRecyclerAdapter = null;
    private HashMap<String, WfClockTypesAdapter> mClockTypeHash = null;
    private HashMap<String, WfClockIconRecyclerAdapter> mIconRecylerHash = null;
    private WfClockBitmapStorage mWfClockBitmapStorage = null;
    private ArrayList<String> mWallpaperImage = null;
    private WfHomeBGWallpapersAdapter mWallpaperAdapter;
    private HashMap<String, String> mColorCentricPathList = null;
    private boolean mIsSettingChanged = false;
    private ClockCustomSettingData customSettingData = null;
    private boolean mSupportGallery = false;
    private ArrayList<String> mGalleryImageName = null;

    private void addSamplerElement() {
        // The sampler is always inserted at index 0, so checking only that slot keeps a second
        // call from adding a duplicate. The list must be non-empty here, because get(0) throws on
        // an empty list.
        if (mSettingsItemInfoList.get(0).getID().equals("Sampler")) {
            WFLog.d(TAG, "Sampler is already added.");
            return;
        }
        SettingsItemInfo samplerPreviewItem = new SettingsItemInfo();
        samplerPreviewItem.setID("Sampler");
        samplerPreviewItem.setTitle("Sampler");
        samplerPreviewItem.setSettingType("sampler");
        samplerPreviewItem.setTitleType("title");
        mSettingsItemInfoList.add(0, samplerPreviewItem);
        WFLog.d(TAG, "Add Sampler to mSettingsItemInfoList.");
    }

    /**
     * The existing list object is refilled rather than replaced, so holders of the reference see
     * the new items. A null list leaves it empty.
     */
    private void updateSettingInfo(ArrayList<SettingsItemInfo> list) {
        WFLog.i(TAG, "updateSettingInfo()");
        mSettingsItemInfoList.clear();
        if (list != null) {
            mSettingsItemInfoList.addAll(list);
        }
        if (mSupportGallery && mGalleryImageName != null) {
            loadGallery();
        }
    }

    public void onSaveButtonClick(View v) {
        doSave();
        clearEditHistory();
        // Finishing is posted with a 100 ms delay so the save and history clearing complete first.
        // The fragment may be detached by then, hence the null check.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 100);
    }

    public void onCancelButtonClick(View v) {
        // The base class cancel runs before this class's own cancel.
        super.doCancel();
        doCancel();
        clearEditHistory();
    }

    @Override
    public void onStart() {
        if (!Utilities.isTablet()) {
            setSecondDepth(true);
        }
        super.onStart();
        WFLog.i(TAG, "onStart()");
        getIntentExtra();
        // This is the model's own list object, not a copy, so the sampler entry inserted below
        // stays in it across repeated onStart calls. That is why addSamplerElement checks for an
        // existing entry first.
        mSettingsItemInfoList = WFModelManager.getInstance().itemInfoListTize4;
        if (mSettingsItemInfoList != null) {
            WFLog.d(TAG, "onStart() - mSettingsItemInfoList size : " + mSettingsItemInfoList.size());
            if (SettingsParser.getInstance().isSupportSampler() && !mIsFromCreateClock) {
                addSamplerElement();
            }
        }
        // photoList is static and holds pending image names. Each name is registered as
        // "<name>.png" with its file in the external cache dir: "abc" becomes type "abc.png" with
        // path "<cache>/abc". The list is then nulled so the next onStart does not add the images
        // again.
        if (photoList != null) {
            for (String file : photoList) {
                String type = file + ".png";
                String path = getActivity().getExternalCacheDir() + "/" + file;
                mHostManagerInterface.setAddGalleryImage(mDeviceId, mHistoryBGClockName, type, path);

                if (mScreenHistoryBGList != null) {
                    mScreenHistoryBGList.add(type);
                    // The list is re-sorted after every insert, so it stays ordered by
                    // myComparator whatever order the names arrive in.
                    Collections.sort(mScreenHistoryBGList, myComparator);
                } else {
                    WFLog.e(TAG, "mScreenHistoryBGList is null");
                }
                // Images added here are recorded in the create history, so
                // cancelCreateHistoryBGList can undo them if the edit is not saved.
                mCreateHistoryBGList.add(type);
                updateGalleryImage(customSettingData.getSettingsClockPreviewInfo(), type);
                setSettingChanged(true);
            }
            photoList = null;
        }
        if (mWfCustomizePagerAdapter != null) {
            mWfCustomizePagerAdapter.notifyDataSetChanged();
        }
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setClockSetupListener(mClockDetailSettingHandler);
            mHostManagerInterface.setClockSettingsMainListener(mClockDetailSettingHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WFLog.i(TAG, "onResume()");
        ClockUtils.setIsStylizeEnteredPref(mContext, true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Registered in onResume and unregistered in onPause. The two must stay paired, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        WFLog.i(TAG, "onPause()");
        ClockUtils.setIsStylizeEnteredPref(mContext, false);
        if (mContext != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        WFLog.i(TAG, "onStop()");
    }

    /**
     * ClockUtils.isNewView decides which set of views and adapters is released. Create-history
     * cleanup runs in both cases.
     */
    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if (ClockUtils.isNewView) {
            onUiDestroyedInternal();
            mIsSettingChanged = false;
            clearData();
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
        }
        cancelCreateHistoryBGList();
        if (ClockUtils.isNewView) {
            mScreenHistoryBGList = null;
            mDeleteHistoryBGList = null;
            // In new-view mode viewPager must still be set when the fragment is destroyed.
            viewPager.removeAllViews();
            viewPager = null;
        } else {
            if (mSaveScreenCaptureTask != null) {
                mSaveScreenCaptureTask.cancel(true);
            }

            if (null != mSettingsListView) {
                mSettingsListView.setOnGroupClickListener(null);
                mSettingsListView.setOnKeyListener(null);
                mSettingsListView.setAdapter((ExpandableListAdapter) null);
                mSettingsListView = null;
            }

            if (mOnGroupClickListener != null) {
                mOnGroupClickListener = null;
            }

            if (null != mSettingsMultiAdapter) {
                mSettingsMultiAdapter.destroyAdapter();
                mSettingsMultiAdapter = null;
            }

            if (null != mSettingsItemInfoList) {
                // Each item is destroyed before the list is cleared, because afterwards the
                // references are gone.
                for (SettingsItemInfo itemInfo : mSettingsItemInfoList) {
                    if (itemInfo != null) {
                        itemInfo.destroy();
                    }
                }

                mSettingsItemInfoList.clear();
                mSettingsItemInfoList = null;
            }

            if (mThumbnailSetTimer != null) {
                mThumbnailSetTimer.cancel();
                mThumbnailSetTimer = null;
            }
        }

        // The context is cleared last because the cleanup above can still use it.
        mContext = null;
        super.onDestroy();
    }

    private void onUiDestroyedInternal() {
        if (mColorRecyclerAdapter != null) {
            mColorRecyclerAdapter = null;
        }
        if (mClockTypeHash != null) {
            mClockTypeHash.clear();
        }
        if (mIconRecylerHash != null) {
            // Each icon adapter is cleared before the map itself is dropped.
            for (Object key : mIconRecylerHash.keySet()) {
                if (mIconRecylerHash.get(key) != null) {
                    mIconRecylerHash.get(key).clear();
                }
            }
            mIconRecylerHash.clear();
            mIconRecylerHash = null;
        }
        if (mIconRecyclerAdapter != null) {
            mIconRecyclerAdapter = null;
        }
        if (mSettingsComplicationsRecyclerAdapter != null) {
            mSettingsComplicationsRecyclerAdapter.clear();
        }
    }

    private int getClickedIndex() {
        WFLog.i(TAG, "getClickedIndex()");
        return mMainListIndex;
    }

    /**
     * Static, so the value is shared across instances and survives the trip to the picker
     * activity. It indexes mSettingsItemInfoList, which may hold the sampler at position 0.
     */
    public static void setClickedIndex(int index) {
        WFLog.i(TAG, "setClickedIndex() - position : " + index);
        mMainListIndex = index;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WFLog.i(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);

        switch (requestCode) {
            case 2911: // change complication
                WFLog.i(TAG, "onActivityResult() - REQUEST_CODE_CHANGE_COMPLICATION");
                switch (resultCode) {
                    case 8: // double line list box item
                        WFLog.i(TAG, "onActivityResult() - ITEM_DOUBLE_LINE_LISTBOX");
                        String id = data.getStringExtra("id");
                        String location = data.getStringExtra("location");
                        String packageName = data.getStringExtra("packageName");
                        String displayName = data.getStringExtra("displayName");
                        WFLog.d(TAG, "onActivityResult() - id : " + id + " / location : " + location + " / packageName : " + packageName + " / displayName" +
                                " : " + displayName);
                        // A literal "null" id means nothing usable was picked. The item is left
                        // unchanged and no result XML is written.
                        if (!id.equals("null")) {
                            SettingsItemAppsClockListItem appsClockListItem;
                            if (mSettingsItemInfoList != null) {
                                WFLog.d(TAG, "onActivityResult() - mSettingsItemInfoList size: " + mSettingsItemInfoList.size());
                                SettingsItemInfo itemInfo = mSettingsItemInfoList.get(getClickedIndex());
                                itemInfo.setSubTitle(displayName);
                                appsClockListItem = itemInfo.getAppsClockListItem();
                                appsClockListItem.setID(id);
                                appsClockListItem.setLocation(location);
                                appsClockListItem.setPackageName(packageName);
                                appsClockListItem.setDisplayName(displayName);
                                mWfCustomizePagerAdapter.notifyDataSetChanged();
                            }
                            if ("com.samsung.shortcut".equals(packageName)) {
                            }
                        } else {
                            WFLog.e(TAG, "id is null!!!, New watch setting applied via Samsung Gear application.");
                            break;
                        }
                        // Exceptions from writing the result XML are only printed. The in-memory
                        // item change above is kept either way.
                        try {
                            SettingsParser.getInstance().makeResultXML();
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    default:
                        break;
                }
                break;
            case 2912: // change shortcut app
                WFLog.i(TAG, "onActivityResult() - REQUEST_CODE_CHANGE_SHORTCUT_APP");
                if (data != null) {
                    WFLog.d(TAG, "chosenApp : " + data.getStringExtra("chosenApp") + " / className : " + data.getStringExtra("className") + " / location :" +
                            " " + data.getStringExtra("location"));
                    try {
                        SettingsParser.getInstance().makeResultXML();
                        break;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                }
                break;
            case 2915: // camera
                if (resultCode == Activity.RESULT_OK) {
                    // Camera and gallery results both lead into the crop step, which returns with
                    // request code 2914.
                    handleCameraResult(2914);
                } else {
                    WFLog.d(TAG, "mCameraPhoto : " + mCameraPhoto + ", mCameraPhotoPath : " + mCameraPhotoPath);
                    // The camera was given a pre-created media entry, so it is deleted when no
                    // photo was taken.
                    mContext.getContentResolver().delete(mCameraPhoto, null, null);
                    showSettingsBackgroundImage(null);
                }
                break;
            case 2913: // gallery
                if (resultCode == Activity.RESULT_OK) {
                    handleGalleryResult(2914, data.getData());
                } else {
                    showSettingsBackgroundImage(null);
                }
                break;
            case 2914: // crop
                if (resultCode == Activity.RESULT_OK) {
                    WFLog.d(TAG, "REQUEST_CROP: default crop");
                    // The stored image type is the photo file name plus ".png". It is added to
                    // both history lists so it can be shown now and undone on cancel.
                    String type = mPhotoFile + ".png";
                    mHostManagerInterface.setAddGalleryImage(mDeviceId, mHistoryBGClockName, type, mPhotoPath);

                    mScreenHistoryBGList.add(type);
                    Collections.sort(mScreenHistoryBGList, myComparator);
                    mCreateHistoryBGList.add(type);
                    ClockCustomSettingData customsettingData = customSettingData;
                    updateGalleryImage(customsettingData.getSettingsClockPreviewInfo(), type);
                    showSettingsBackgroundImage(null);
                    setSettingChanged(true);
                } else {
                    // A cancelled crop reopens the gallery so the user can pick again.
                    launchGallery(2913);
                }
                // The Google Photos temporary copy is deleted whether or not the crop succeeded,
                // and the flag is reset for the next pick.
                if (isGooglePhoto) {
                    if (mediaUri != null) {
                        mContext.getContentResolver().delete(mediaUri, null, null);
                    }
                    isGooglePhoto = false;
                    mediaUri = null;
                }
                break;
            // These requests lead to the 2918 crop, whose result is applied to
            // mActivityResultTarget.
            case 2917: // camera for a setting change
                if (resultCode == Activity.RESULT_OK) {
                    handleCameraResult(2918);
                }
                break;
            case 2916: // gallery for a setting change
                if (resultCode == Activity.RESULT_OK) {
                    handleGalleryResult(2918, data.getData());
                }
                break;
            case 2918: // crop for the color picker
                if (resultCode == Activity.RESULT_OK) {
                    onColorPickingBackgroundAdded(mActivityResultTarget, data.getExtras());
                }
                if (isGooglePhoto) {
                    if (mediaUri != null) {
                        mContext.getContentResolver().delete(mediaUri, null, null);
                    }
                    isGooglePhoto = false;
                    mediaUri = null;
                }
                // The target is cleared after every 2918 result, so a later result cannot reach a
                // stale item.
                mActivityResultTarget = null;
                break;
        }
    }

    /**
     * Inserts the bitmap into MediaStore under the title "Title" and returns the content URI of
     * the new entry.
     */
    private static Uri writeToTempImageAndGetPathUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        WFLog.i(TAG, "writeToTempImageAndGetPathUri - path : " + path);
        return Uri.parse(path);
    }

    private Uri updateUri(Uri dataUri) {
        WFLog.d(TAG, "dataUri : " + dataUri);
        String dataUriString = dataUri.toString();
        if (dataUriString.contains("%3A") || dataUriString.contains("%2F")) {
            WFLog.d(TAG, "It needs to make URI");
            if (dataUriString.contains("com.google.android.apps.photos.contentprovider")) {
                WFLog.d(TAG, "google photo");
                isGooglePhoto = true;
                return ClockUtils.getImageUrlWithAuthority(mContext, dataUri);
            } else if (dataUriString.contains("com.miui.gallery.open")) {
                WFLog.d(TAG, "MI photo");
            } else {
                WFLog.d(TAG, "other photo application");
            }
            Uri newUri = ClockUtils.makeImageNewUri(getPathFromUri(dataUri, getActivity()), getActivity());
            if (newUri == null || "".equals(newUri.toString())) {
                WFLog.d(TAG, "newUri is null or empty");
                String unusablePath = dataUri.getPath();
                WFLog.d(TAG, "unusablePath : " + unusablePath);

                // Fallback when no new URI could be made: keep the part of the path from
                // "external/" up to getURIEndIndex and rebuild it under the "media" authority, the
                // MediaStore provider. The path must contain "external/", because an index of -1
                // makes substring throw.
                int startIndex = unusablePath.indexOf("external/");
                int endIndex = getURIEndIndex(unusablePath, startIndex);
                WFLog.d(TAG, "startIndex : " + startIndex + ", endIndex : " + endIndex);
                String availablePath = unusablePath.substring(startIndex, endIndex);
                WFLog.d(TAG, "embeddedPath : " + availablePath);

                Uri.Builder tmpBuilder = dataUri.buildUpon();
                tmpBuilder.path(availablePath);
                tmpBuilder.authority("media");
                dataUri = tmpBuilder.build();
            } else {
                dataUri = newUri;
            }
            WFLog.d(TAG, "newUri : " + dataUri);
        } else if (dataUriString.contains("file:///")) {
            dataUri = ClockUtils.makeImageNewUri(Uri.parse(dataUriString).getPath(), getActivity());
            WFLog.d(TAG, "newUri : " + dataUri);
        }
        return dataUri;
    }

    /**
     * Bakes the camera photo's EXIF orientation into the pixels and overwrites the file in place.
     * Orientations other than 90, 180 and 270, such as normal or flipped, rotate by 0. The
     * re-encoded JPEG carries no orientation tag, so the rotation lives only in the pixels.
     */
    private void rotateImage(Uri selectedImage) {
            FileInputStream exifInputStream = null;
            try {
                if (TextUtils.isEmpty(mCameraPhotoPath)) {
                    return;
                }

                File inputFile = new File(mCameraPhotoPath);
                ExifInterface ex = new ExifInterface(inputFile.getPath());
                int orientation = ex.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int rotate = 0;
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }

                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and height, a quarter of the pixels: 4000x3000 becomes
                // 2000x1500. This keeps the rotated copy small in memory.
                options.inSampleSize = 2;
                exifInputStream = new FileInputStream(inputFile);

                Bitmap originalBitmap = BitmapFactory.decodeStream(exifInputStream, null, options);
                if (originalBitmap == null) {
                    return;
                }

                Bitmap rotatedBitmap;
                rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                FileOutputStream outputStream = null;

                try {
                    outputStream = new FileOutputStream(inputFile.getPath());
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                WFLog.e(TAG, "-- Error in setting image");
            } catch (OutOfMemoryError oom) {
                WFLog.e(TAG, "-- OOM Error in setting image");
            }

    }

}
