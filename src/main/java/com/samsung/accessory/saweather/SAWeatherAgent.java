package com.samsung.accessory.saweather;

import android.content.Context;

import com.samsung.accessory.saweather.connection.SAWeatherSocketManager;
import com.samsung.accessory.saweather.network.mapper.SAWeatherJSonMapper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.weather.domain.content.publish.WXPublisher;
import com.samsung.android.weather.gear.provider.app.WXGProvider;
import com.samsung.android.weather.gear.provider.entity.WXGDeviceEntity;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accessory agent of the watch weather app. Creating it starts the weather module; commands go
 * to the module's actions, and what the module publishes goes to the connected watch.
 */
public class SAWeatherAgent extends SAAgentV2 {
    private static final String TAG = SAWeatherAgent.class.getSimpleName();

    private final WXPublisher mPublisher = (type, error, data) -> {
        try {
            SAWeatherSocketManager.get().send(new JSONObject()
                    .put("WEATHER_PUBLISH_TYPE", type)
                    .put("WEATHER_PUBLISH_ERROR", error ? 1 : 0)
                    .putOpt("WEATHER_DATA", data).toString());
        } catch (JSONException e) {
            SLog.e(TAG, "publish " + type + " : " + e.getLocalizedMessage());
        }
    };

    public SAWeatherAgent(Context context) {
        super(TAG, context, SAWeatherSocket.class);
        // The sales code comes from the phone, and the watch gets all saved cities.
        WXGProvider.initialize(context, new WXGDeviceEntity("", false), false);
        WeatherContext.getPublisherManager().register(mPublisher);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        SLog.d(TAG, "onServiceConnectionResponse result : " + result);
        if (result == CONNECTION_SUCCESS && socket instanceof SAWeatherSocket) {
            ((SAWeatherSocket) socket).setAgent(this);
            SAWeatherSocketManager.get().setSocket(socket);
            sendMessage("gear_provider_gear_connected");
        }
    }

    /** Runs the weather module's action of that name. */
    public void sendMessage(String action) {
        SLog.d(TAG, "sendMessage : " + action);
        WeatherContext.getActionManager().subscribe(action);
    }

    /** Tells the watch that its request of that sequence number was taken. */
    public void sendAck(int sequence) {
        SAWeatherSocketManager.get().send(SAWeatherJSonMapper.getAck(sequence));
    }

    @Override
    public void releaseAgent() {
        WeatherContext.getPublisherManager().unregister(mPublisher);
        super.releaseAgent();
    }
}
