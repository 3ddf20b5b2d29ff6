package com.samsung.accessory.saproviders.saalarm;

/**
 * Follows the phone's palm motion while an alarm rings, on whichever motion API the phone has.
 */
public interface SAAlarmMotionListener {
    void registerMotionListener();

    void unregisterMotionListener();
}
