package com.samsung.android.bixbywatch.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.outgoingcommand.CommandType;
import com.samsung.android.bixbywatch.data.outgoingcommand.OutgoingCommandBuilder;
import com.samsung.android.bixbywatch.data.outgoingcommand.SettingOnBoardingStatusCommandBuilder;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.BixbyHiddenSetting;
import com.samsung.android.bixbywatch.entity.BixbyLanguageSpeaking;
import com.samsung.android.bixbywatch.entity.OnBoarding;
import com.samsung.android.bixbywatch.entity.OnBoardingFinished;
import com.samsung.android.bixbywatch.entity.OnDeviceTesting;
import com.samsung.android.bixbywatch.entity.PluginProvisioning;
import com.samsung.android.bixbywatch.entity.PrivacyPolicy;
import com.samsung.android.bixbywatch.entity.SettingValue;
import com.samsung.android.bixbywatch.entity.Summary;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfo;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfoV2;
import com.samsung.android.bixbywatch.sap.SAPConnectionManager;
import com.samsung.android.bixbywatch.util.PLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Bixby's configuration on the watch. Commands go over the accessory connection; the watch answers
 * {"uri": command, "attributes": value} or {"uri": command, "error": message}, and each answer goes to
 * the oldest waiting request for that command. The onboarding answer, the onboarding state and the
 * client infos are kept for the direct getters.
 */
public class BixbyConfigRepository implements BixbyConfigLocalContract, BixbyConfigRemoteContract, SAPConnectionManager.Receiver {
    private static final String TAG = BixbyConfigRepository.class.getSimpleName();
    private static final String URI = "/bixby/bixbyvoice/";

    private final Gson gson = new Gson();
    private final Map<String, Queue<Pending<?>>> pending = new HashMap<>();
    private final MutableLiveData<SettingValue> settingValue = new MutableLiveData<>();
    private OnBoarding onBoarding;
    private OnBoardingFinished onBoardingFinished;
    private BixbyClientInfo clientInfo;
    private BixbyClientInfoV2 clientInfoV2;

    public BixbyConfigRepository() {
        SAPConnectionManager.getInstance().setReceiver(this);
    }

    // --- the watch ---

    @Override
    public void setBixbyHiddenSetting(BixbyHiddenSetting bixbyHiddenSetting, BaseCallback.Callback<BixbyHiddenSetting> setCallback) {
        send(CommandType.POST, "hiddenSetting", bixbyHiddenSetting, BixbyHiddenSetting.class, setCallback);
    }

    @Override
    public void getBixbyHiddenSetting(BaseCallback.Callback<BixbyHiddenSetting> getCallback) {
        send(CommandType.GET, "hiddenSetting", null, BixbyHiddenSetting.class, getCallback);
    }

    @Override
    public void getPluginProvisioningStatusFromDevice(BaseCallback.Callback<PluginProvisioning> statusCallback) {
        send(CommandType.GET, "pluginProvisioning", null, PluginProvisioning.class, statusCallback);
    }

    @Override
    public void getProvisioningOnBoarding(String language, BaseCallback.Callback<OnBoarding> getCallback) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("language", language);
        send(CommandType.GET, "onBoarding", attributes, OnBoarding.class, keep(getCallback, value -> onBoarding = value));
    }

    @Override
    public void getBixbyClientInfo(BaseCallback.Callback<BixbyClientInfo> getCallback) {
        send(CommandType.GET, "clientInfo", null, BixbyClientInfo.class, keep(getCallback, value -> clientInfo = value));
    }

    @Override
    public void getBixbyClientInfoV2(BaseCallback.Callback<BixbyClientInfoV2> getCallback) {
        send(CommandType.GET, "clientInfoV2", null, BixbyClientInfoV2.class, keep(getCallback, value -> clientInfoV2 = value));
    }

    @Override
    public void setProvisioningSync(boolean forceSync) {
        Map<String, Boolean> attributes = new HashMap<>();
        attributes.put("forceSync", forceSync);
        send(CommandType.POST, "provisioningSync", attributes, null, null);
    }

    @Override
    public void setOnBoardingStatus(boolean isOnBoarded, String errorCode) {
        PLog.d(TAG, "setOnBoardingStatus", isOnBoarded + ", errorCode: " + errorCode);
        send(new SettingOnBoardingStatusCommandBuilder().setStatus(isOnBoarded), null, null);
    }

    @Override
    public void loadOnBoardingStatus(BaseCallback.Callback<OnBoardingFinished> loadCallback) {
        send(CommandType.GET, "onboardingFinished", null, OnBoardingFinished.class,
                keep(loadCallback, value -> onBoardingFinished = value));
    }

    @Override
    public void loadSettingValue() {
        send(CommandType.GET, "settingValue", null, SettingValue.class, keep(null, settingValue::postValue));
    }

    @Override
    public LiveData<SettingValue> getSettingValue() {
        return settingValue;
    }

    @Override
    public void setSettingValue(SettingValue value) {
        settingValue.postValue(value);
        send(CommandType.POST, "settingValue", value, null, null);
    }

    @Override
    public void setOnDeviceTesting(OnDeviceTesting onDeviceTesting, BaseCallback.Callback<OnDeviceTesting> setCallback) {
        send(CommandType.POST, "onDeviceTesting", onDeviceTesting, OnDeviceTesting.class, setCallback);
    }

    @Override
    public void getOnDeviceTesting(BaseCallback.Callback<OnDeviceTesting> getCallback) {
        send(CommandType.GET, "onDeviceTesting", null, OnDeviceTesting.class, getCallback);
    }

    @Override
    public void getSummaryList(BaseCallback.Callback<List<Summary>> summaryCallback) {
        send(CommandType.GET, "summary", null, new TypeToken<List<Summary>>() { }.getType(), summaryCallback);
    }

    @Override
    public void setBTAliasName(String btName) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("x.com.samsung.btAliasName", btName);
        send(CommandType.POST, "btAliasName", attributes, null, null);
    }

    // --- the local side: kept answers first ---

    @Override
    public void setBixbyHiddenSetting(BixbyHiddenSetting bixbyHiddenSetting) {
        setBixbyHiddenSetting(bixbyHiddenSetting, null);
    }

    @Override
    public BixbyLanguageSpeaking getLanguageSpeaking() {
        return onBoarding != null ? onBoarding.getLanguageSpeaking() : null;
    }

    @Override
    public String getSaAppId() {
        return onBoarding != null ? onBoarding.getAppId() : null;
    }

    @Override
    public String getVoiceAppVersion() {
        return onBoarding != null ? onBoarding.getVoiceAppVersion() : null;
    }

    @Override
    public void loadPluginProvisioning(BaseCallback.Callback<PluginProvisioning> loadCallback) {
        getPluginProvisioningStatusFromDevice(loadCallback);
    }

    @Override
    public void setOnDeviceTesting(OnDeviceTesting onDeviceTesting) {
        setOnDeviceTesting(onDeviceTesting, null);
    }

    @Override
    public void setOnBoardingStatus(boolean isOnBoarded) {
        setOnBoardingStatus(isOnBoarded, null);
    }

    @Override
    public OnBoardingFinished getOnBoardingStatus() {
        return onBoardingFinished;
    }

    @Override
    public String getProvisioningAppVersion() {
        return onBoarding != null ? onBoarding.getProvisioningAppVersion() : null;
    }

    /**
     * Never null, so that a screen opened before the watch answered can still build its link.
     */
    @Override
    public PrivacyPolicy getPrivacyPolicy() {
        return onBoarding != null && onBoarding.getPrivacyPolicy() != null ? onBoarding.getPrivacyPolicy() : new PrivacyPolicy();
    }

    @Override
    public String getAppVersion() {
        return onBoarding != null ? onBoarding.getAppVersion() : null;
    }

    @Override
    public void getSummary(BaseCallback.Callback<List<Summary>> getCallback) {
        getSummaryList(getCallback);
    }

    @Override
    public BixbyClientInfo getBixbyClientInfo() {
        return clientInfo;
    }

    @Override
    public BixbyClientInfoV2 getBixbyClientInfoV2() {
        return clientInfoV2;
    }

    @Override
    public LiveData<SettingValue> getSettingValue(boolean fromServer) {
        if (fromServer || settingValue.getValue() == null) {
            loadSettingValue();
        }
        return settingValue;
    }

    @Override
    public void setForceProvisioningSync(boolean forceProvisioningSync) {
        setProvisioningSync(forceProvisioningSync);
    }

    // --- commands and answers ---

    private void send(CommandType type, String command, Object attributes, Type resultType, BaseCallback.Callback<?> callback) {
        send(new OutgoingCommandBuilder() {
            @Override
            protected CommandType getCommandType() {
                return type;
            }

            @Override
            protected String getCommand() {
                return URI + command;
            }

            @Override
            protected JSONObject createAttributes() throws JSONException {
                return attributes == null ? super.createAttributes() : new JSONObject(gson.toJson(attributes));
            }
        }, resultType, callback);
    }

    private void send(OutgoingCommandBuilder builder, Type resultType, BaseCallback.Callback<?> callback) {
        Pending<?> waiting = callback == null ? null : new Pending<>(resultType, callback);
        Queue<Pending<?>> queue = null;
        try {
            String message = builder.build();
            if (waiting != null) {
                synchronized (pending) {
                    queue = pending.computeIfAbsent(new JSONObject(message).getString("uri"), uri -> new ArrayDeque<>());
                    queue.add(waiting);
                }
            }
            SAPConnectionManager.getInstance().send(message);
        } catch (Exception e) {
            PLog.e(TAG, "send", e.toString());
            if (waiting != null) {
                synchronized (pending) {
                    if (queue != null) {
                        queue.remove(waiting);
                    }
                }
                callback.onError(e);
            }
        }
    }

    @Override
    public void onReceive(String message) {
        Pending<?> waiting;
        JSONObject answer;
        try {
            answer = new JSONObject(message);
            synchronized (pending) {
                Queue<Pending<?>> queue = pending.get(answer.getString("uri"));
                waiting = queue == null ? null : queue.poll();
            }
        } catch (JSONException e) {
            PLog.e(TAG, "onReceive", "not a command answer: " + message);
            return;
        }
        if (waiting == null) {
            PLog.d(TAG, "onReceive", "nothing waits for " + message);
        } else if (answer.has("error")) {
            waiting.callback.onError(new Exception(answer.optString("error")));
        } else {
            waiting.deliver(gson, String.valueOf(answer.opt("attributes")));
        }
    }

    private static <T> BaseCallback.Callback<T> keep(BaseCallback.Callback<T> callback, Keeper<T> keeper) {
        return new BaseCallback.Callback<T>() {
            @Override
            public void onSuccess(T result) {
                keeper.keep(result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        };
    }

    private interface Keeper<T> {
        void keep(T value);
    }

    private static class Pending<T> {
        final Type type;
        final BaseCallback.Callback<T> callback;

        @SuppressWarnings("unchecked")
        Pending(Type type, BaseCallback.Callback<?> callback) {
            this.type = type;
            this.callback = (BaseCallback.Callback<T>) callback;
        }

        void deliver(Gson gson, String json) {
            T value;
            try {
                value = gson.fromJson(json, type);
            } catch (RuntimeException e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(value);
        }
    }
}
