package sec.sensor.smartrelay;

/**
 * Stand-in for the vendor's smart-relay motion library (sensor firmware algorithm, not served by
 * any registry). Reports a "rough stop" (0x71) when the phone, after moving, comes to rest.
 */
public class SmartRelay {
    public static final int ROUGH_STOP = 0x71;
    private static final float GRAVITY = 9.81f;
    private static final float MOVING = 3f;
    private static final float RESTING = 0.5f;
    private boolean mMoving;

    public void init() {
        mMoving = false;
    }

    public void Start() {
        mMoving = false;
    }

    public void Stop() {
        mMoving = false;
    }

    public void Fin() {
        mMoving = false;
    }

    public int DetectMotion(float[] acc, float[] gyro, float proximity) {
        double magnitude = Math.sqrt(acc[0] * acc[0] + acc[1] * acc[1] + acc[2] * acc[2]);
        double deviation = Math.abs(magnitude - GRAVITY);
        if (deviation > MOVING) {
            mMoving = true;
        } else if (mMoving && deviation < RESTING) {
            mMoving = false;
            return ROUGH_STOP;
        }
        return 0;
    }
}
