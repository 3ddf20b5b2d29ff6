// Stand-in for the vendor's motion recognition event (SEP framework, no registry serves it).
package com.samsung.android.gesture;

public class SemMotionRecognitionEvent {
    private final int mMotion;

    public SemMotionRecognitionEvent(int motion) {
        mMotion = motion;
    }

    public int getMotion() {
        return mMotion;
    }
}
