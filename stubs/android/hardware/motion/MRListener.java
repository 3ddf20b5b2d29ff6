// Stand-in for the vendor's motion recognition listener (hidden framework API, no registry serves it).
package android.hardware.motion;

public interface MRListener {
    void onMotionListener(MREvent event);
}
