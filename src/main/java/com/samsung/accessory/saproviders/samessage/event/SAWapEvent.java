package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;

/**
 * WAP push message event (type 2), stored and read like an SMS row; only the vendor's phones keep them,
 * and they have no recycle bin.
 */
public class SAWapEvent extends SASmsEvent {

    public SAWapEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        return SAAccessoryConfig.isSecDevice();
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return false;
    }
}
