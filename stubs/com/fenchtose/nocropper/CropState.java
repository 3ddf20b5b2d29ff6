/*
 * Stand-in for the nocropper library (com.fenchtose.nocropper, published only on JCenter, which no registry here
 * serves): whether a crop was started.
 */
package com.fenchtose.nocropper;

public enum CropState {
    STARTED,
    FAILURE_GESTURE_IN_PROCESS
}
