// Stand-in for the vendor's motion recognition service (SEP framework, a device sensor, not rebuilt): it
// keeps the listeners that register for motion types; no motion is ever recognised.
package com.samsung.android.gesture;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SemMotionRecognitionManager {
    private final Map<SemMotionEventListener, Set<Integer>> mListeners = new HashMap<>();

    public synchronized void registerListener(SemMotionEventListener listener, int motionType) {
        mListeners.computeIfAbsent(listener, l -> new HashSet<>()).add(motionType);
    }

    public synchronized void unregisterListener(SemMotionEventListener listener) {
        mListeners.remove(listener);
    }
}
