package com.samsung.accessory.goproviders.shealthproviders.datainfo.gear1data;

import java.io.Serializable;

/**
 * One record of a Gear 1 sync result, ordered by creation time.
 */
public class Gear1MessageResult implements Serializable {
    private long timeCreated;

    public long getTimeCreated() {
        return timeCreated;
    }
}
