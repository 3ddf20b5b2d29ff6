package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.os.Bundle;
import android.os.Message;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.textinput.SACallRejectTemplateProvider;
import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;
import com.samsung.android.hostmanager.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandleTextTemplateUpdateRequest extends JSONCommand {

    private final static String TAG = HandleTextTemplateUpdateRequest.class.getSimpleName();
    private final String mDeviceId;
    private final JSONObject mData;

    public HandleTextTemplateUpdateRequest(String deviceId, JSONObject data){
        this.mDeviceId = deviceId;
        this.mData = data;
    }

    @Override
    public boolean execute() {
        String[] getQuickResponses = JSONUtil.getStringArray((JSONArray)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_UPDATE_REQ_FROM_GEAR, mData,
                "quick_response"));
        String[] getCallDeclines = JSONUtil.getStringArray((JSONArray)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_UPDATE_REQ_FROM_GEAR, mData,
                "call_decline"));

        if (getQuickResponses != null && getCallDeclines != null) {
            for(int i= getQuickResponses.length-1; i>=0; i--) {
                Log.d(TAG, getQuickResponses[i]);
            }

            for(int i= getCallDeclines.length-1; i>=0; i--) {
                Log.d(TAG, getCallDeclines[i]);
            }

            updateQuickMessagesDB(getQuickResponses, getCallDeclines, mDeviceId);
        }
        return true;
    }

    private void updateQuickMessagesDB(String[] getQuickResponses, String[] getCallDeclines, String deviceId) {
        Log.d(TAG, "updateQuickMessagesDB");
        int defaultindex = 0;
        SACallRejectTemplateProvider sACallRejectTemplateProvider = new SACallRejectTemplateProvider(HMApplication.getAppContext());
        sACallRejectTemplateProvider.delete(null, null, null);
        SATextTemplateProvider satTextTemplateProvider = new SATextTemplateProvider(HMApplication.getAppContext());
        satTextTemplateProvider.delete(null, null, null);
        Log.d(TAG, "db deleted...now adding updated values recieved from gear");


        String[] sNewWCList = HMApplication.getAppContext().getApplicationContext().getResources().getStringArray(R.array.templates_wc_new);
        String[] sNewB3List = HMApplication.getAppContext().getApplicationContext().getResources().getStringArray(R.array.templates_b3_new);
        String[] sOldWCList = HMApplication.getAppContext().getApplicationContext().getResources().getStringArray(R.array.templates_wc);
        String[] sOldB3List = HMApplication.getAppContext().getApplicationContext().getResources().getStringArray(R.array.templates_b3);
        String[] sOldForS3B3List = HMApplication.getAppContext().getApplicationContext().getResources().getStringArray(R.array.templates_b3_old_for_s3);

        // the S2/S3 and old-list branches reuse the index of the last new-list match for the template id
        for(int i= getQuickResponses.length-1; i>=0; i--) {
            if(GlobalConst.QUICK_MSG_REPLY_LIST.contains(getQuickResponses[i]) == true) {
                defaultindex = GlobalConst.QUICK_MSG_REPLY_LIST.indexOf(getQuickResponses[i]);
                Log.d(TAG,"Default QuickResponse added from new list at : " + defaultindex);
                satTextTemplateProvider.createTemplate(sNewB3List[defaultindex], defaultindex + 12);
            } else if(GlobalConst.QUICK_MSG_REPLY_LIST_FOR_S2S3.contains(getQuickResponses[i]) == true) {
                Log.d(TAG,"Default QuickResponse added from S2, S3 list at : " + (defaultindex-1));
                satTextTemplateProvider.createTemplate(sOldForS3B3List[GlobalConst.QUICK_MSG_REPLY_LIST_FOR_S2S3.indexOf(getQuickResponses[i])], defaultindex - 1 + 12);
            } else if(GlobalConst.QUICK_MSG_REPLY_LIST_OLD.contains(getQuickResponses[i]) == true) {
                Log.d(TAG,"Default QuickResponse added from old list at : " + (defaultindex-1));
                satTextTemplateProvider.createTemplate(sOldB3List[GlobalConst.QUICK_MSG_REPLY_LIST_OLD.indexOf(getQuickResponses[i])], defaultindex - 1 + 12);
            } else {
                Log.d(TAG,"Non-Default QuickResponse added");
                satTextTemplateProvider.createTemplate(getQuickResponses[i], -1);
            }
        }

        defaultindex = 0;
        for(int i= getCallDeclines.length-1; i>=0; i--) {
            if(GlobalConst.QUICK_MSG_CALL_REJECT_LIST.contains(getCallDeclines[i]) == true) {
                defaultindex = GlobalConst.QUICK_MSG_CALL_REJECT_LIST.indexOf(getCallDeclines[i]);
                Log.d(TAG,"Default CallReject added from new list at : " + defaultindex);
                sACallRejectTemplateProvider.createTemplate(sNewWCList[defaultindex], defaultindex + 5);
            } else if(GlobalConst.QUICK_MSG_CALL_REJECT_LIST_OLD.contains(getCallDeclines[i]) == true) {
                Log.d(TAG,"Default CallReject added from old list at : " + (defaultindex-1));
                sACallRejectTemplateProvider.createTemplate(sOldWCList[GlobalConst.QUICK_MSG_CALL_REJECT_LIST_OLD.indexOf(getCallDeclines[i])], defaultindex - 1 + 5);
            } else {
                Log.d(TAG,"Non-Default CallReject added");
                sACallRejectTemplateProvider.createTemplate(getCallDeclines[i], -1);
            }
        }

        Message mMsgTemplateUpdateCompletedResponseToHeadunit = HMSetupHandler.getInstance().obtainMessage(9197);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        mMsgTemplateUpdateCompletedResponseToHeadunit.setData(bundle);
        mMsgTemplateUpdateCompletedResponseToHeadunit.sendToTarget();
    }

}
