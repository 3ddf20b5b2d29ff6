package com.samsung.accessory.goproviders.shealthproviders.dataparser;

import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JWearableData;

/**
 * Parses the health data of one watch family: incoming from the watch, outgoing from Samsung
 * Health.
 */
public interface IDataParser {
    void parseIncomingMessage(WearableRequestData request);

    void parseIncomingMessage(WearableResponseDataHeader response);

    void parseOutgoingMessage(Intent intent);

    void parseOutgoingMessage(JWearableData wearableData);
}
