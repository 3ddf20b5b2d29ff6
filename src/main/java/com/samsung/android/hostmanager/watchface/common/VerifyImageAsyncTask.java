/*
 * Checks on a background thread that the preview image of each watch face in a copied list exists
 * on disk. For every face whose image file is missing, it builds a get-watch-face request from
 * that face's package, class and clock type and sends it through the host manager singleton for
 * the given device.
 */
package com.samsung.android.hostmanager.watchface.common;

import android.os.AsyncTask;

import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.service.IUHostManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class VerifyImageAsyncTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = VerifyImageAsyncTask.class.getSimpleName();
    private ArrayList<ClocksSetup> mWatchfaceList = new ArrayList<ClocksSetup>();
    private String path, deviceID;

    /**
     * Copies the caller's entries into this task's own list, so later changes to the caller's list
     * do not affect the scan; a null list makes addAll throw.
     */
    public VerifyImageAsyncTask(ArrayList<ClocksSetup> watchfaceList, String path, String deviceID) {
        this.mWatchfaceList.addAll(watchfaceList);
        this.path = path;
        this.deviceID = deviceID;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(mWatchfaceList != null && !mWatchfaceList.isEmpty()) {
            WFLog.d(TAG, "VerifyImageAsyncTask : "+mWatchfaceList.size());
            for(ClocksSetup eachItem : mWatchfaceList) {
                String packageName = eachItem.getPackageName();
                // Plain string concatenation, so path must already end with a separator; "/wf/"
                // plus "a.png" gives "/wf/a.png".
                String imageInWatchPath = path+eachItem.getClockImageName();
                File imageFile = new File(imageInWatchPath);
                if(!imageFile.exists()) {
                    WFLog.d(TAG, "VerifyImageAsyncTask Missing image found : "+packageName);
                    String className = eachItem.getClassName();
                    String clockType = eachItem.getClockType();

                    JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_GET_WF_REQ, deviceID, packageName, className, clockType);
                    // One request is sent per missing image, so a list with three missing images
                    // sends three messages.
                    IUHostManager.getInstance().sendJSONDataFromApp(deviceID, 1004, jsonObject.toString());
                }
            }
        }
        return null;
    }
}
