// Stand-in for the vendor's motion recognition service (a device sensor, not rebuilt): it keeps the
// listeners that register for motion types; no motion is ever recognised.
package android.hardware.motion;

import java.util.HashMap;
import java.util.Map;

public class MotionRecognitionManager {
    private final Map<MRListener, Integer> mListeners = new HashMap<>();

    public synchronized void registerListenerEvent(MRListener listener, int motionTypes) {
        mListeners.put(listener, motionTypes);
    }

    public synchronized void unregisterListener(MRListener listener) {
        mListeners.remove(listener);
    }
}
