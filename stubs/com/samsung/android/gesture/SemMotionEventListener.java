// Stand-in for the vendor's motion recognition listener (SEP framework, no registry serves it).
package com.samsung.android.gesture;

public interface SemMotionEventListener {
    void onMotionEvent(SemMotionRecognitionEvent event);
}
