package com.samsung.accessory.goproviders.safindmyphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.hostmanager.fmm.utils.FmmUtils;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Accessory agent of find-my-phone: rings the phone when the watch asks (with a stop button on a
 * closed S-View cover), reports the phone's location, and answers the watch's settings queries.
 * Every message is a JSON payload of SAFindMyPhonejSonDataModel, told apart by its msgId.
 */
public class SAFindMyPhoneProviderImpl extends SAAgentV2 {
    private static final String TAG = "SAFindMyPhoneProviderImpl";

    private final Context mContext;
    private FindMyPhoneConnection mConnection;
    private int mChannelId;
    private MediaPlayer mPlayer;
    private Cover mCover;
    private SAFMDLocationHelper mLocationHelper;

    private final Handler mLocationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            SAFindMyPhonejSonDataModel.FMPHostLocationResponse response = new SAFindMyPhonejSonDataModel.FMPHostLocationResponse();
            if (msg.what == 100) {
                Bundle data = msg.getData();
                response.setResult(data.getInt("msgResult"));
                response.setHMLocSetting(data.getInt("msgHMLocSetting"));
                response.setPhoneLocSetting(data.getInt("msgPhoneLocSetting"));
                response.setLatitude(data.getDouble("latitude"));
                response.setLongitude(data.getDouble("logitude"));
                response.setAddress(data.getString("address"));
                response.setCity(data.getString("city"));
                response.setCountry(data.getString("country"));
                response.setTime(data.getLong("time"));
            } else {
                response.setResult(1);
            }
            if (mLocationHelper != null) {
                mLocationHelper.stopRequestLocation();
                mLocationHelper = null;
            }
            send(response);
        }
    };

    private final BroadcastReceiver mStopAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "stopped on the phone");
            stopAlert();
            send(new SAFindMyPhonejSonDataModel.FMPFoundDeviceRequest());
        }
    };

    public SAFindMyPhoneProviderImpl(Context context) {
        super(TAG, context, FindMyPhoneConnection.class);
        mContext = context;
        mContext.registerReceiver(mStopAlertReceiver, new IntentFilter("AlarmStopAlert"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Log.i(TAG, "onServiceConnectionResponse " + result);
        if (result == CONNECTION_SUCCESS && socket != null) {
            mConnection = (FindMyPhoneConnection) socket;
        }
    }

    void onReceive(int channelId, String data) {
        mChannelId = channelId;
        String msgId;
        try {
            msgId = new JSONObject(data).getString("msgId");
        } catch (JSONException e) {
            Log.e(TAG, "bad message " + e);
            return;
        }
        Log.i(TAG, "onReceive " + msgId);
        try {
            switch (msgId) {
                case "fmp-startalert-req": {
                    SAFindMyPhonejSonDataModel.EasyFMPAlertReqPayload request = new SAFindMyPhonejSonDataModel.EasyFMPAlertReqPayload();
                    request.fromJSON(data);
                    SAFindMyPhonejSonDataModel.FMPStartAlertRspPayload response = new SAFindMyPhonejSonDataModel.FMPStartAlertRspPayload();
                    response.setMessageId("fmp-startalert-rsp");
                    // The phone does not ring over a call in progress.
                    boolean started = !request.getCallState() && startAlert();
                    response.setMessageResult(started ? 0 : 1);
                    response.setMessageReason(request.getCallState() ? 1 : 0);
                    send(response);
                    break;
                }
                case "fmp-stopalert-req": {
                    stopAlert();
                    SAFindMyPhonejSonDataModel.EasyFMPRspPayload response = new SAFindMyPhonejSonDataModel.EasyFMPRspPayload();
                    response.setMessageId("fmp-stopalert-rsp");
                    response.setMessageResult("success");
                    response.setMessageReason("");
                    send(response);
                    break;
                }
                case "fmp-getmode-req": {
                    SAFindMyPhonejSonDataModel.EasyFMPGetModeRspPayload response = new SAFindMyPhonejSonDataModel.EasyFMPGetModeRspPayload();
                    response.setMessageId("fmp-getmode-rsp");
                    response.setMessageResult("success");
                    response.setMessageReason("");
                    AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    response.setMessageDeviceMode(String.valueOf(audioManager.getRingerMode()));
                    send(response);
                    break;
                }
                case "mgr_location_setting_get_req": {
                    LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                    SAFindMyPhonejSonDataModel.FMDLocationSettingGetResponse response = new SAFindMyPhonejSonDataModel.FMDLocationSettingGetResponse();
                    response.setLocationMode(locationManager.isLocationEnabled() ? 1 : 0);
                    response.setHighaccuracyMode(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0);
                    response.setRemoteMode(0);
                    send(response);
                    break;
                }
                case "mgr_location_share_setting_req": {
                    SAFindMyPhonejSonDataModel.FMPLocationSettingResoponse response = new SAFindMyPhonejSonDataModel.FMPLocationSettingResoponse();
                    // Shared only once the user accepted the find-my-gear legal notice; until then the user is asked.
                    boolean agreed = FmmUtils.isAgreeFMGPolicy(mContext);
                    response.setHMLocSetting(agreed ? 1 : 0);
                    PermissionLegalNotification notice = PermissionLegalNotification.getInstance().create();
                    if (notice != null && !agreed) {
                        notice.show();
                    } else if (notice != null && notice.isNotified()) {
                        notice.hide();
                    }
                    send(response);
                    break;
                }
                case "mgr_host_location_req":
                    if (mLocationHelper == null) {
                        mLocationHelper = new SAFMDLocationHelper(mContext, mLocationHandler);
                        mLocationHelper.startRequestLocation();
                    }
                    break;
                case "mgr_fmd_host_number_req": {
                    SAFindMyPhonejSonDataModel.FMPHostNumberResponse response = new SAFindMyPhonejSonDataModel.FMPHostNumberResponse();
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                        String number = telephonyManager.getLine1Number();
                        response.setHostNumber(number == null ? "" : number);
                    } catch (SecurityException e) {
                        Log.e(TAG, "no permission for the phone number " + e);
                    }
                    send(response);
                    break;
                }
                default:
                    Log.e(TAG, "unknown message " + msgId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad " + msgId + " " + e);
        }
    }

    private boolean startAlert() {
        stopAlert();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            player.setDataSource(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot ring " + e);
            player.release();
            return false;
        }
        mPlayer = player;
        try {
            new Scover().initialize(mContext);
            ScoverManager coverManager = new ScoverManager(mContext);
            ScoverState state = coverManager.getCoverState();
            if (state != null && !state.getSwitchState()) {
                mCover = new Cover(mContext, state.getType(), state, coverManager);
                mCover.displayDialog();
            }
        } catch (Exception e) {
            Log.i(TAG, "no cover " + e);
        }
        return true;
    }

    private void stopAlert() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (mCover != null) {
            mCover.dismissDialog();
            mCover = null;
        }
    }

    boolean isAlerting() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    private void send(SAFindMyPhoneModel.JsonSerializable payload) {
        if (mConnection == null) {
            Log.e(TAG, "send: no connection");
            return;
        }
        try {
            mConnection.send(mChannelId, payload.toJSON().toString().getBytes());
        } catch (JSONException | IOException e) {
            Log.e(TAG, "send failed " + e);
        }
    }

    public class FindMyPhoneConnection extends SASocket {
        public FindMyPhoneConnection() {
            super(FindMyPhoneConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            SAFindMyPhoneProviderImpl.this.onReceive(channelId, new String(data));
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            Log.e(TAG, "onError " + errorCode + " " + errorMessage);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            Log.i(TAG, "onServiceConnectionLost " + reason);
            mConnection = null;
            stopAlert();
        }
    }
}
