package com.samsung.accessory.goproviders.shealthproviders.util;

import com.google.gson.reflect.TypeToken;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.ActionMessage;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SACapability;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SADeviceInfo;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.gear1data.Gear1Message;
import com.samsung.accessory.goproviders.shealthproviders.wearablemessage.WearableMessageHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The kinds of message that the watch sends, each with the type that Gson reads it as.
 */
public enum TypeTokenizer {
    WERABLEMESSAGE(new TypeToken<WearableMessageHeader>() {}.getType()),
    RESPONSE(new TypeToken<WearableResponseData>() {}.getType()),
    REQUEST(new TypeToken<WearableRequestData>() {}.getType()),
    CAPABILITY(new TypeToken<SACapability>() {}.getType()),
    ACTIONMESSAGE(new TypeToken<ActionMessage>() {}.getType()),
    GEAR1ANDROIDMESSAGE(new TypeToken<Gear1Message>() {}.getType()),
    GEAR_A_MESSAGE(new TypeToken<ArrayList<SADeviceInfo>>() {}.getType());

    private final Type mType;

    TypeTokenizer(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }
}
