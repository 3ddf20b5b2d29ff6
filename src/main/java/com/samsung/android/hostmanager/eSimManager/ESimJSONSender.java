/*
 * Builds eSIM host-manager messages and hands each one, serialized to a string, to the shared
 * JSONSender's sendNotSecureMessage. Most methods pass a message id plus their arguments straight
 * to JSONUtil.toJSON. The install-progress and nickname requests instead assemble an object with
 * request, dataObject and timeStamp keys by hand, then wrap it in an MGR_ESIM2_MESSAGE_REQ
 * message. Callers reach a sender through getInstance, which picks either the test sender or a
 * lazily created singleton. The class keeps no state between calls.
 */
package com.samsung.android.hostmanager.eSimManager;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.test.ESimJSONTestSender;
import com.samsung.android.hostmanager.eSimManager.test.EsimTestInfo;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.service.JSONSender;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ESimJSONSender {
	private static final String TAG = ESimJSONSender.class.getSimpleName();

	/**
	 * Protected, so only subclasses and classes in this package can construct one; other callers
	 * go through getInstance.
	 */
	protected ESimJSONSender() {
	}

	/**
	 * The choice is made again on every call, so changing test mode or the test operator name
	 * changes which sender later calls receive.
	 */
	public static ESimJSONSender getInstance() {
		String fixedOperatorName = EsimTestInfo.getInstance()
				.getOperatorName();

		// Both conditions are required: with test mode on but no operator name set (null), callers
		// still get the normal singleton.
		if(EsimUtil.isAutomaticTestModeOn(HMApplication.getAppContext()) && fixedOperatorName != null) {
			return ESimJSONTestSender.getInstance();
		}else {
			return SingleTonHolder.INSTANCE;
		}
	}
	
	/**
	 * Holder idiom: INSTANCE is created when SingleTonHolder is first touched, which the JVM's
	 * class-initialization rules make lazy and thread-safe without locking.
	 */
	private static class SingleTonHolder {
		public static final ESimJSONSender INSTANCE = new ESimJSONSender();
	}
	
	public void sendJsonSGCServerReqMessage(String deviceID, int simSlot, String hostMcc, String hostMnc){
		EsimLog.d(TAG, "sendJsonSGCServerReqMessage() - simSlot : " + simSlot + " / hostMCC : " + hostMcc + " / hostMNC : " + hostMnc);
    	// Arguments after the message id are positional, so their order must match what
    	// JSONUtil.toJSON expects for this id.
    	JSONObject msgJSON = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2SGCSERVER_REQ, deviceID, simSlot, hostMcc, hostMnc);
    	String msgJSONString = msgJSON.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJSONString);
    }
	
	public void sendJsonProfileDownloadReqMessage(String deviceID, String activationCode, String optionArgs[]){
		// optionArgs must not be null, because Arrays.asList on a null array throws
		// NullPointerException before anything is built or sent.
		EsimLog.d(TAG, "sendJsonProfileDownloadReqMessage() - type : " + activationCode + " / dataList : " + Arrays.asList(optionArgs).toString());
    	JSONObject msgJSON = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_REQ, deviceID, 
    			activationCode,
    			JSONUtil.getJSONArray(optionArgs));
    	String msgJSONString = msgJSON.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJSONString);
	}
	
	public void sendJsonProfileAgreeDownloadReqMessage(String deviceID, String result, String confirmationCode, boolean isOOBE){
    	EsimLog.d(TAG, "sendJsonProfileAgreeDownloadReqMessage() - result : " + result + " / confirmationCode : "+ EsimUtil.convertLog(confirmationCode)+ " / isOOBE : " + isOOBE);
    	JSONObject msgJSON = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_RES, deviceID, result, confirmationCode, isOOBE);
    	String msgJSONString = msgJSON.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJSONString);
	}
	
	/**
	 * Unlike the SGC server request, the slot travels here as a String, exactly as the caller
	 * passes it.
	 */
	public void sendFinishNetworkSetupReqMessage(String deviceID, String simSlot){
    	EsimLog.d(TAG, "sendFinishNetworkSetupReqMessage() - result : " + simSlot);
    	JSONObject msgJSON = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_FINISH_NETWORK_SETUP_REQ, deviceID, simSlot);
    	String msgJSONString = msgJSON.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJSONString);
    }

    public void sendModifyProfileReqMessage(String deviceID, String iccid, String nickname, boolean isOOBE){
    	EsimLog.d(TAG, "sendModifyProfileReqMessage() - profileId : " + EsimUtil.convertLog(iccid) + " / type : " + nickname + " / isOOBE : " + isOOBE);
    	JSONObject msgJSON = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_MODIFY_PROFILE_REQ, deviceID, iccid, nickname, isOOBE);
    	String msgJSONString = msgJSON.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJSONString);
    }
    
    public void sendOneNumberStatusReqMessage(String deviceID, boolean isEnabled, String iccid) {
    	EsimLog.d(TAG, "sendOneNumberStatusReqMessage() - profileId : " + EsimUtil.convertLog(iccid) + " / state : " + isEnabled);
    	JSONObject msgJSON = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM_ONENUMBER_INFO_SET_REQ, deviceID, isEnabled, iccid);
    	String msgJSONString = msgJSON.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJSONString);
    }
    
    public void sendOneNumberStatusResMessage(String deviceID, boolean isEnabled) {
    	EsimLog.d(TAG, "sendOneNumberStatusResMessage() - state : " + isEnabled);
    	JSONObject msgJSON = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM_ONENUMBER_INFO_RES, deviceID, isEnabled);
    	String msgJSONString = msgJSON.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJSONString);
    }
    
    public void sendProfileActivateReqMessage(String deviceID, String iccid, String state){
    	EsimLog.d(TAG, "sendProfileActivateReqMessage() - profileId : " + EsimUtil.convertLog(iccid) + " / state : " + state);
    	JSONObject msgJSON = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_ACTIVATE_PROFILE_REQ, deviceID, iccid, state);
    	String msgJSONString = msgJSON.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJSONString);
    }
    
    /**
     * The string is forwarded unchanged with no message id or device id added, so the caller must
     * supply a complete message.
     */
    public void sendJSONMessageAppGearMediator(String msgJSONString){
    	EsimLog.d(TAG, "sendJSONMessageAppGearMediator() - msgJSON : " + msgJSONString);
        JSONSender.getInstance().sendNotSecureMessage(msgJSONString);
    }
    
    public void sendWatchBatteryRequestMessage(String deviceID) {
    	EsimLog.d(TAG, "sendWatchBatteryRequestMessage()");
    	JSONObject msgJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_BATTERY_REQ, deviceID);
    	String msgJsonString = msgJson.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJsonString);
    }

    public void sendESIMBackgroundRequestMessage(String deviceID){
    	EsimLog.d(TAG, "sendESIMBackgroundRequestMessage()");
    	JSONObject msgJSON = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_BACKGROUND_REQ, deviceID);
    	String msgJSONString = msgJSON.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJSONString);
    }
    
    /**
     * No device id is taken; the request is addressed only through the wrapping
     * MGR_ESIM2_MESSAGE_REQ message built below.
     */
    public void sendProfileInstallProgressRequestMessage(){
    	EsimLog.d(TAG, "sendProfileInstallProgressRequestMessage()");
    	JSONObject msgJSON = new JSONObject();
		try {
			msgJSON.put("request", JSONUtil.HMMessage.MGR_ESIM2_INSTALL_PROGRESS_REQ.getMsgId());
			
			// An empty dataObject is still added, so the inner request always carries the same
			// three keys.
			JSONObject dataObjectJSON = new JSONObject();
			msgJSON.put("dataObject", dataObjectJSON);
			
			msgJSON.put("timeStamp", EsimUtil.getStringTime());
		} catch (JSONException e) {
			EsimLog.e(TAG, "sendProfileInstallProgressRequestMessage() -  "
					+ "send MGR_ESIM2_INSTALL_PROGRESS_REQ occurs exception.");
			e.printStackTrace();
			return;
		}
		
    	// msgJSON is reassigned: the hand-built request object becomes the payload of the outer
    	// MGR_ESIM2_MESSAGE_REQ message.
    	msgJSON = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_MESSAGE_REQ, msgJSON);
    	String msgJSONString = msgJSON.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJSONString);
    }
    
    public void sendProfileNicknameSetRequestMessage(String iccid, String nickname) {
    	EsimLog.d(TAG, "sendProfileNicknameSetRequestMessage()");
    	JSONObject msgJSON = new JSONObject();
		JSONObject dataObjectJSON = new JSONObject();
    	try {
			// With Android's org.json, putting a null value removes the key, so a null iccid or
			// nickname leaves that field out of dataObject rather than sending it as null.
			dataObjectJSON.put("iccid", iccid);
			dataObjectJSON.put("nickname", nickname);
			
			msgJSON.put("request", JSONUtil.HMMessage.MGR_ESIM2_PROFILE_NICKNAME_SET_REQ.getMsgId());
			msgJSON.put("dataObject", dataObjectJSON);
			msgJSON.put("timeStamp", EsimUtil.getStringTime());
		} catch (JSONException e) {			
			EsimLog.e(TAG, "sendProfileNicknameSetRequestMessage() - "
					+ "send MGR_ESIM2_PROFILE_NICKNAME_SET_REQ occurs exception.");
			e.printStackTrace();
			return;
		}
		
    	// Same two-level envelope as the install-progress request: the inner request id, data and
    	// timestamp, wrapped in MGR_ESIM2_MESSAGE_REQ.
    	msgJSON = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_MESSAGE_REQ, msgJSON);
    	String msgJSONString = msgJSON.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJSONString);
    }
    
    public void sendEsCheckServiceStatusReqMessage(String deviceID, JSONArray feature, String type, int status, JSONArray data, int overlayType){
    	EsimLog.d(TAG, "sendEsCheckServiceStatusReqMessage() - gmFeature : " + feature + ", result : " + type + ", resultCode : " + status + ", phoneScenario : " + overlayType);
    	// The constant 1 sits positionally right after deviceID, ahead of the caller's values, so
    	// adding or reordering arguments shifts every later field.
    	JSONObject msgJSON = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_ES_CHECK_SERVICE_STATUS_REQ, deviceID, 1, 
    			feature,
    			type, status, data, overlayType);
    	String msgJSONString = msgJSON.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJSONString);
    }
    
    public void sendProfileListRequestMessage(String deviceID) {
    	EsimLog.d(TAG, "sendProfileListRequestMessage()");
    	JSONObject msgJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_LIST_REQ, deviceID);
    	String msgJsonString = msgJson.toString();
    	JSONSender.getInstance().sendNotSecureMessage(msgJsonString);
    }
}
