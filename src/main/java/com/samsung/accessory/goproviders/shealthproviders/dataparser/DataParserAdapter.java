package com.samsung.accessory.goproviders.shealthproviders.dataparser;

import android.content.Intent;

import com.google.gson.Gson;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.accessory.goproviders.shealthproviders.sync.IDataAdapter;
import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;
import com.samsung.accessory.goproviders.shealthproviders.util.DataCompressor;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.wearablemessage.WearableMessageHeader;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JWearableData;

/**
 * Hands the watch's health data and Samsung Health's replies to the parser of the watch family.
 * A reply that came over the socket ("EXTRA_COACHING_RESPONSE", compressed or not) is the JSON of
 * a JWearableData.
 */
public class DataParserAdapter implements IDataAdapter {
    private static final String TAG = "SHealth_Provider - DataParserAdapter";

    @Override
    public void adaptMessage(WearableMessageHeader messageHeader) {
    }

    @Override
    public void adaptMessage(WearableRequestData request, SyncManager syncManager) {
        DataParserFactory.getInstance().getDataParser(syncManager).parseIncomingMessage(request);
    }

    @Override
    public void adaptMessage(WearableResponseDataHeader response, SyncManager syncManager) {
        DataParserFactory.getInstance().getDataParser(syncManager).parseIncomingMessage(response);
    }

    @Override
    public void adaptMessage(Intent intent, SyncManager syncManager) {
        IDataParser parser = DataParserFactory.getInstance().getDataParser(syncManager);
        if (!"com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET".equals(intent.getAction())) {
            parser.parseOutgoingMessage(intent);
            return;
        }
        try {
            String json;
            if (intent.getBooleanExtra("COMPRESSED", false)) {
                json = (String) new DataCompressor().getCompressedMessage(intent.getByteArrayExtra("EXTRA_COACHING_RESPONSE"));
            } else {
                json = intent.getStringExtra("EXTRA_COACHING_RESPONSE");
            }
            JWearableData wearableData = new Gson().fromJson(json, JWearableData.class);
            if (wearableData != null) {
                parser.parseOutgoingMessage(wearableData);
            }
        } catch (Exception e) {
            WLOG.e(TAG, "adaptMessage() : " + e.getMessage());
        }
    }
}
