package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.widget.Toast;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMultiAdapter;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.homebackground.HMHomeBackgroundXML;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.clockview.WfDynamicDigitalClockView;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizePagerAdapter;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

public class CustomizeMenuSettingsFragment extends ClockBaseFragment {
    private static final String TAG;

    private static boolean mIsFromCreateClock;

    public String mHistoryBGClockName = null; // name of clock whose gallery images are managed
    public ArrayList<String> mCreateHistoryBGList = null; // stacks the file list added to setting
    public ArrayList<String> mDeleteHistoryBGList = null; // stacks the file list deleted from setting
    public ArrayList<String> mScreenHistoryBGList = null; // stacks the file list shown on screen

    private HMHomeBackgroundXML mHMHomeBackgroundXML;

    private String mImageFileName = null;

    private SettingsItemInfo mActivityResultTarget;
    private Context mContext = null;

    private DynamicDigitalClockView mDynamicDigitalClockView;
    private DigitalClockView mDigitalClockView;
    private WfDynamicDigitalClockView wfDynamicDigitalClockView;
    public static ClockPreviewFragment mPreviewFragment;

    private HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId = null;

    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;

    private String mPhotoFile = null;            // current photo file name
    private String mPhotoPath = null;            // full path of the cropped photo in the external cache dir

    private Uri mCameraPhoto = null;            // uri of the photo taken by camera
    private String mCameraPhotoPath = null;            // path of the photo taken by camera

    private Uri mediaUri = null;

    private WfCustomizePagerAdapter mWfCustomizePagerAdapter = null;

    private boolean mIsSettingChanged = false;
    private int mResolutionWidth = 0;
    private int mResolutionHeight = 0;

    public void setActivityResultTarget(SettingsItemInfo settingsItemInfo) {
        mActivityResultTarget = settingsItemInfo;
    }

    void handleGalleryResult(final int requestCode, Uri dataUri) {
        try {
            Uri croppedImageUri = null;
            // A new name is requested for each crop. The name and path stay in fields so they
            // outlive this call.
            mPhotoFile = getNewGalleryFileName();
            mPhotoPath = getActivity().getExternalCacheDir() + "/" + mPhotoFile;
            WFLog.d(TAG, "handleGalleryResult() - dataUri : " + dataUri
                    + "mPhotoFile : " + mPhotoFile + ", mPhotoPath : " + mPhotoPath
                    + ", cropRequestCode : " + requestCode);
            croppedImageUri = Uri.fromFile(new File(mPhotoPath));
            mediaUri = updateUri(dataUri);
            launchCropActivity(mediaUri, croppedImageUri, requestCode);
        } catch (Exception e) {
            WFLog.e(TAG,"handleGalleryResult() - exception occured : " + e);
            e.printStackTrace();
        }
    }

    void handleCameraResult(final int requestCode) {
        try {
            // The camera photo is rotated before it is scanned, so the scanned file already has
            // its final orientation.
            rotateImage(mCameraPhoto);

            mPhotoFile = getNewGalleryFileName();
            mPhotoPath = getActivity().getExternalCacheDir() + "/" + mPhotoFile;
            WFLog.d(TAG, "handleCameraResult() - mPhotoFile : " + mPhotoFile
                    + ", mPhotoPath : " + mPhotoPath + ", cameraPhoto : " + mCameraPhoto + ", cropRequestCode : " + requestCode);

            final Uri croppedImageUri = Uri.fromFile(new File(mPhotoPath));
            // Cropping starts from the scan callback using the content uri returned by the
            // scanner, not mCameraPhoto. setCameraPhotoUri must have been called before this.
            MediaScannerConnection.scanFile(mContext,
                    new String[] {mCameraPhotoPath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri){
                            WFLog.i(TAG, "onScanCompleted() " + uri.getPath());
                            // wait 100ms before cropping the scanned photo
                            SystemClock.sleep(100);
                            launchCropActivity(uri, croppedImageUri, requestCode);
                        }
                    });
        } catch (Exception e) {
            WFLog.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    public void setCameraPhotoUri(String cameraPhotoPath, Uri photo) {
        mCameraPhotoPath = cameraPhotoPath;
        mCameraPhoto = photo;
    }

    /**
     * Launches the crop activity
     */
    void launchCropActivity(Uri mediaUri, Uri croppedImageUri, int requestCode) {
        Intent intent = null;
        // Request code 2918 selects the color-centric crop and also passes the current result
        // target, serialized as JSON. setActivityResultTarget must therefore be called first.
        if (requestCode == 2918) {
            intent = new Intent("com.android.gearmanager.action.WFCOLORCENTRICCROP");
            intent.putExtra("selections", WatchFaceUtil.getInterfaceGson().toJson(mActivityResultTarget));
        } else {
            intent = new Intent("com.android.gearmanager.action.WFCROP");
        }
        WFLog.d(TAG, "launchCropActivity() - requestCode : " + requestCode);
        intent.setDataAndType(mediaUri, "image/*");
        intent.putExtra("outputX", mResolutionWidth);
        intent.putExtra("outputY", mResolutionHeight);
        // Aspect ratio and output size both use the resolution, so the crop matches the screen
        // shape.
        intent.putExtra("aspectX", mResolutionWidth);
        intent.putExtra("aspectY", mResolutionHeight);
        intent.putExtra("scale", true);
        intent.putExtra("output", croppedImageUri);

        // The same request code is used for the crop result, so it is routed back to the same
        // handler.
        startActivityForResult(intent, requestCode);
    }

    public static int getURIEndIndex(String s, int startIndex) {
        String СharList = "/";
        String tempSymbol;
        // Skips 22 characters past startIndex, then returns the index of the first '/' from there.
        // For example, with startIndex 0 and the first '/' at index 25 after position 22, it
        // returns 25. It returns -1 if no '/' follows or if startIndex + 22 is already at or past
        // the end.
        startIndex += 22;
        int length = s.length();
        WFLog.d(TAG, "getURIEndIndex() - lastIndex : " + startIndex + ", strLength : " + length);

        while (startIndex < length) {
            tempSymbol = "" + s.charAt(startIndex);
            if (СharList.contains(tempSymbol)) {
                return startIndex;
            }
            startIndex++;
        }
        return -1;
    }

    public static String getPathFromUri(Uri contentUri, Context context) {
        Cursor cursor = null;
        String result = null;
        try {
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToNext();

                // Reads the "_data" column of the first row only. The result is null if the query
                // gives no cursor or an exception occurs, and the cursor is always closed.
                result = cursor.getString(cursor.getColumnIndex("_data"));

                WFLog.d(TAG, "path : " + result);
            }
        }  catch(Exception e) {
            e.printStackTrace();
        } finally {
             if (cursor != null ){
                  cursor.close();
             } else {
                  WFLog.e(TAG, " cursor is null." );
             }
        }
        return result;
    }

    private void showInputDialog(final int position) {
        WFLog.i(TAG, "showInputDialog()");

        final CustomDialog renameDialog = new CustomDialog(getActivity(), 4);
        renameDialog.setTitleText(mSettingsItemInfoList.get(position).getTitle());
        // The subtitle is stored as Base64. It is decoded for display and encoded again on OK.
        String decodedSubTitle = new String(Base64.decode(mSettingsItemInfoList.get(position).getSubTitle(), Base64.DEFAULT));
        WFLog.d(TAG, "decodedSubTitle : " + decodedSubTitle);
        renameDialog.setMessageText(decodedSubTitle);
        renameDialog.setCanceledOnTouchOutside(false);
        renameDialog.setOkHandler(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                renameDialog.dismiss();
                String renameStrig = renameDialog.getMessageText();
                // The dialog is already dismissed at this point, so an empty name shows a toast
                // and leaves the subtitle unchanged.
                if (renameStrig.isEmpty()) {
                    Toast.makeText(mContext, "Invalid clock name", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Base64.DEFAULT adds line breaks to the encoded text, so the stored form is not a
                // single-line string.
                String encodedRenameStrig = Base64.encodeToString(renameStrig.getBytes(), Base64.DEFAULT);
                mSettingsItemInfoList.get(position).setSubTitle(encodedRenameStrig);
                mWfCustomizePagerAdapter.notifyDataSetChanged();
                try {
                    // The result XML is regenerated so the renamed subtitle is persisted.
                    SettingsParser.getInstance().makeResultXML();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        renameDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    private void getIntentExtra() {
        WFLog.i(TAG, "getIntentExtra()");
        Intent intent = getActivity().getIntent();
        // Without extras, the package name, image file name and create-clock flag keep their
        // previous values.
        if (intent.getExtras() != null) {
            mPackageName = intent.getStringExtra("PackageName");
            mImageFileName = intent.getStringExtra("ImageFileName");
            // This field is static, so the value is shared by all instances. It defaults to false
            // when the extra is absent.
            mIsFromCreateClock = intent.getBooleanExtra("IsFromCreateClock", false);
            WFLog.d(TAG, "getIntentExtra() - mPackageName : " + mPackageName
                    + " / mImageFileName : " + mImageFileName
                    + " / mIsFromCreateClock : " + mIsFromCreateClock);
        } else {
            WFLog.e(TAG, "intent.getExtras() is not Exist!!!");
        }
    }

    private void printFileNames(ArrayList<String> list) {
        int count = list.size();
        WFLog.d(TAG, "printFileNames() - count : " + count);
        for (int i = 0; i < count; i++) {
            String fileName = list.get(i);
            WFLog.d(TAG, "fileName[" + i + "] = " + fileName);
        }
    }

    private void printHistoryBGList() {
        WFLog.d(TAG, "printHistoryBGList()");
        if (mCreateHistoryBGList != null) {
            int createCount = mCreateHistoryBGList.size();
            for(int i = 0; i < createCount; i++) {
                String fileName = mCreateHistoryBGList.get(i);
                WFLog.d(TAG, "mCreateHistoryBGList[" + i + "] = " + fileName);
            }
        }

        if (mDeleteHistoryBGList != null) {
            int deleteCount = mDeleteHistoryBGList.size();
            for(int i = 0; i < deleteCount; i++) {
                String fileName = mDeleteHistoryBGList.get(i);
                WFLog.d(TAG, "mDeleteHistoryBGList[" + i + "] = " + fileName);
            }
        }

        if (mScreenHistoryBGList != null) {
            int screenCount = mScreenHistoryBGList.size();
            for(int i = 0; i < screenCount; i++) {
                String fileName = mScreenHistoryBGList.get(i);
                WFLog.d(TAG, "mScreenHistoryBGList[" + i + "] = " + fileName);
            }
        }
    }

    private void saveUserSamplerIamge() {
        WFLog.d(TAG, "saveUserSamplerIamge");

        // Only when the sampler is supported and the device folder exists are <package>.png and
        // <package>_result.xml copied to their user sampler counterparts.
        if (SettingsParser.getInstance().isSupportSampler()) {
            WFLog.d(TAG, "saveUserSamplerIamge Samper is supported");
            String samplerTempPath = ClockUtils.getGMDeviceFolderFullPath(mContext);
            File samplerResultFolder = new File(samplerTempPath);
            if (samplerResultFolder.exists()) {
                String userSamplerImagePath = samplerTempPath + mPackageName + "_sampler.png";
                String srcpath = ClockUtils.getGMDeviceFolderFullPath(mContext) + mPackageName + ".png";
                copyUserSamplerImage(srcpath, userSamplerImagePath);
                String srcXML = mPackageName + "_result.xml";
                String destXML = mPackageName + "_result_user_sampler.xml";
                ClockUtils.copyUserSamplerResultFile(mContext, srcXML, destXML);
            }
        } else {
            WFLog.e(TAG, "saveUserSamplerIamge() Sampler is not supported");
        }

    }

    public void doSave() {
        WFLog.i(TAG, "doSave()");

        ClocksSetup idleClocksetupInfo;
        String modelName = "";
        String timeZoneName = "";

        StringBuilder result = new StringBuilder("");
        int vVal = 1;
        final int settingChangedSize = SettingsMultiAdapter.getEditHistory().size();
        if (settingChangedSize > 0) {
            final int mSize = SettingsMultiAdapter.getEditHistory().size();
            for (Map.Entry<String, String> entry : SettingsMultiAdapter.getEditHistory().entrySet()) {
                WFLog.i(TAG, "key = " + entry.getKey() + " value = " + entry.getValue());

                result.append(entry.getKey());
                result.append(",");
                result.append(entry.getValue());

                // Puts a comma between entries but not after the last one, so two entries a=1 and
                // b=2 give "a,1,b,2". An empty edit history gives an empty string.
                if (vVal != mSize) {
                    result.append(",");
                }
                vVal++;
            }
        }
        idleClocksetupInfo = ClockUtils.getIdleClockSetup(mContext);
        if(idleClocksetupInfo != null)
            modelName = idleClocksetupInfo.getPackageName();
        String dateFormat = "dd/MM/yyyy HH:mm:ss";
        String date = new SimpleDateFormat(dateFormat).format(Calendar.getInstance().getTime());
        TimeZone tz = TimeZone.getDefault();
        timeZoneName =  tz.getDisplayName(false, TimeZone.SHORT)+ " " + tz.getID();
        WFLog.i(TAG, "string getting logged = " + result.toString());
        SALogUtil.insertSALog("161", 1613L, "Save", result.toString());
        LoggerUtil.insertLog(mContext, "G047", "Stylize Watch face on manager," + modelName + "," + result.toString() + "," + timeZoneName + "," + date);
        setSettingChanged(false);

        // Digital and dynamic digital views capture themselves. Anything else is taken as analog
        // and captured by the GL renderer.
        if (mPreviewFragment.getCurrentView() == mDigitalClockView.getView() ||
                mPreviewFragment.getCurrentView() == wfDynamicDigitalClockView) {
            WFLog.d(TAG, "doSave() - Digital / Dynamic Digital save");
            if (mPreviewFragment.getCurrentView() == mDigitalClockView.getView()) {
                // The captured action is set before capturing so the capture result reaches
                // mClockCapturedAction.
                mDigitalClockView.setCapturedAction(mClockCapturedAction);
                mDigitalClockView.captureDigitalClockToFile(mImageFileName);
            } else {
                if (ClockUtils.isNewView) {
                    wfDynamicDigitalClockView.setCapturedAction(mClockCapturedAction);
                    wfDynamicDigitalClockView.captureDynamicDigitalClockToFile(mImageFileName);
                } else {
                    mDynamicDigitalClockView.setCapturedAction(mClockCapturedAction);
                    mDynamicDigitalClockView.captureDynamicDigitalClockToFile(mImageFileName);
                }
            }

            if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isGalleryMenu()) {
                WFLog.d(TAG, "update HistoryBG - croppedImage");
                int screenHistoryBGCount = mScreenHistoryBGList.size();
                String clocktype = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
                for (int i = 0; i < screenHistoryBGCount; i++) {
                    // Each path is converted in place, so the same list instance is then handed to
                    // both preview infos.
                    String convertedPath = ClockUtils.convertGalleryPath(mScreenHistoryBGList.get(i), clocktype, true);
                    WFLog.d(TAG, "mScreenHistoryBGList[" + i + "] : " + convertedPath);
                    mScreenHistoryBGList.set(i, convertedPath);
                }
                SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setCroppedBGList(mScreenHistoryBGList);
                WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setCroppedBGList(mScreenHistoryBGList);
                if (ClockUtils.isDigitalPhotoClock(clocktype)) {
                    ArrayList<String> fileList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getSelectedBGList();
                    // The background is updated only when the first selected file contains
                    // "extended_wallpaper_". A null, empty or other list removes the background
                    // for this package.
                    if (fileList != null && !fileList.isEmpty()
                            && fileList.get(0).contains("extended_wallpaper_")) {
                        printFileNames(fileList);
                        mHMHomeBackgroundXML.updateBackground(mPackageName, fileList);
                    } else {
                        mHMHomeBackgroundXML.removeBackground(mPackageName);
                    }
                }
            }
        } else {
            WFLog.d(TAG, "doSave() - Analog save");
            // The renderer gets the file name and action first, then continuous drawing is turned
            // on so a later frame performs the capture.
            ClockPreviewGLRenderer.setScreenCaptureFileName(mImageFileName);
            ClockPreviewGLRenderer.setGLdrawingFlagContineously();
            ClockPreviewGLRenderer.setmScreenCapturedAction(mClockCapturedAction);
        }

        File xmlFile = new File(mTempXMLPath);
        // The temporary XML is deleted before the setup list is sent to the host.
        xmlFile.delete();
        ClockArrayList<ClocksSetup> clocksetupInfoList =  ClockUtils.getClockSetupList(mContext);
        // The create-clock template entry is dropped from the list before sending.
        ClockUtils.removeCreateClockTemplateToList(clocksetupInfoList);

        mHostManagerInterface.setClocksSetup(mDeviceId, clocksetupInfoList, mPackageName, true);

        // Images removed in this session are sent for deletion only when there is at least one.
        if (mDeleteHistoryBGList != null && !mDeleteHistoryBGList.isEmpty()) {
            WFLog.d(TAG, "save - send delete image list to WMS");
            mHostManagerInterface.setDeleteGalleryImage(mDeviceId, mHistoryBGClockName , mDeleteHistoryBGList);
        }

        printHistoryBGList();
        // Cleared after saving so that a later cancelCreateHistoryBGList does not delete images
        // the user kept.
        mCreateHistoryBGList = null;
    }

    private void copyUserSamplerImage(String srcpath, String userSamplerImagePath) {
        WFLog.d(TAG, "copyUserSamplerImage : imageToCopy:" + srcpath + "userSamplerImage:" + userSamplerImagePath);
        File src = new File(srcpath);
        File dest = new File(userSamplerImagePath);
        // The destination is created before copying, so a missing or unreadable source still
        // leaves an empty destination file.
        if (!dest.exists()) {
            try {
                dest.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;

        FileChannel fileChannelIn = null;
        FileChannel fileChannelOut = null;

        try {
            fileInputStream = new FileInputStream(src);
            fileChannelIn = fileInputStream.getChannel();

            // Opening the output stream truncates any existing destination before the copy.
            fileOutputStream = new FileOutputStream(dest);
            fileChannelOut = fileOutputStream.getChannel();

            final long size = fileChannelIn.size();
            // Copies the whole source, from position 0 up to its current size. Failures are only
            // logged, never rethrown.
            fileChannelOut.transferFrom(fileChannelIn, 0, size);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing each channel also closes the stream it came from.
            if (fileChannelIn != null) {
                try {
                    fileChannelIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileChannelOut != null) {
                try {
                    fileChannelOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public boolean doCancel() {
        WFLog.i(TAG, "doCancel()");
        SALogUtil.insertSALog("161", 1612L, "Cancel");
        // Settings are cancelled before the activity finishes.
        cancelSetting();
        getActivity().finish();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        // With unsaved changes, the save dialog decides what happens and false is returned.
        // Otherwise the settings are cancelled and true is returned.
        if (mIsSettingChanged) {
            showSaveDialog();
            return false;
        } else {
            cancelSetting();
            return true;
        }
    }

    private void cancelCreateHistoryBGList() {
        // On cancel, images added during this session are sent for deletion. The list is then
        // cleared so they are not sent twice.
        if (mCreateHistoryBGList != null && !mCreateHistoryBGList.isEmpty()) {
            WFLog.d(TAG, "cancel - send delete image list to WMS");
            mHostManagerInterface.setDeleteGalleryImage(mDeviceId, mHistoryBGClockName , mCreateHistoryBGList);
            // With the new view, the model manager is told about the deletion as well.
            if (ClockUtils.isNewView) {
                WFModelManager.getInstance().setDeleteGalleryImage(mDeviceId, mHistoryBGClockName , mCreateHistoryBGList);
            }
            mCreateHistoryBGList = null;
        }
    }
}
