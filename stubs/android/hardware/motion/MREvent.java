// Stand-in for the vendor's motion recognition event (hidden framework API, no registry serves it).
package android.hardware.motion;

public class MREvent {
    private final int mMotion;

    public MREvent(int motion) {
        mMotion = motion;
    }

    public int getMotion() {
        return mMotion;
    }
}
