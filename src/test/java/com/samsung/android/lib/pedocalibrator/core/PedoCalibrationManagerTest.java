package com.samsung.android.lib.pedocalibrator.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pedometer step length calibrated against GPS. */
@RunWith(RobolectricTestRunner.class)
public class PedoCalibrationManagerTest {
    private float[] reported;
    private final IPedoCalibrationListener listener = new IPedoCalibrationListener() {
        @Override
        public void updatePedoCalibrationSF(float[] sf) {
            reported = sf.clone();
        }

        @Override
        public void updatePedoCalibrationSF(int geneIdx, float geneVal, float[] sf) {
        }

        @Override
        public void notifyDebugInfo(int step, int status, double gpsDistFor1Sec, double pedoDistFor1Sec,
                                    double distDiffFor4Sec, double distDiffFor2Sec, int headingChkCnt,
                                    double gpsHeadingDiffSum, double gpsAccumulDist, double pedoAccumulDist,
                                    int sfBin, double sf, int pedoInitialStatus, double wf, double avgWf,
                                    double bearing, double maxBearing, double vectorC1, double q1,
                                    double sfLpfFactor1st, double sfLpfFactor2nd) {
        }
    };

    @Test
    public void learnsStepLengthFromGpsAndKeepsIt() {
        Context context = RuntimeEnvironment.getApplication();
        PedoCalibrationManager manager = new PedoCalibrationManager(context, listener);
        manager.enable();
        assertEquals(1.0f, reported[2], 0.0f);

        // walking east at 1.2 m/s by GPS, while the pedometer counts 2 steps of 0.5 m a second
        double metresPerDegree = 111320.0 * Math.cos(Math.toRadians(37.5));
        for (int second = 1; second <= 40; second++) {
            PedometerContextBean pedo = new PedometerContextBean();
            pedo.setTotalStepCnt(2L * second);
            pedo.setStepLength(0.5);
            pedo.setSpeed(3.6);
            pedo.setStepStatus(1);
            pedo.setWalkingFreq(2.0);
            manager.updatePedometer(pedo);
            manager.updateLocation(new GpsContextBean(37.5, 127.0 + 1.2 * second / metresPerDegree, 30.0, 5.0f, 90.0f, 1000L * second));
        }

        // bin 2 (2 steps/s) moves halfway from 1.0 toward the GPS ratio 1.2
        assertEquals(1.1f, reported[2], 0.01f);
        assertEquals(1.0f, reported[3], 0.0f);
        PedoCalibrationManager restarted = new PedoCalibrationManager(context, listener);
        restarted.enable();
        assertArrayEquals(manager.getSF(), restarted.getSF(), 0.001f);

        // a new height discards the learned factors; the same height again keeps them
        restarted.setHeight(170.0);
        assertEquals(1.0f, reported[2], 0.0f);
        restarted.setScaleFactor(manager.getSF());
        restarted.setHeight(170.0);
        assertEquals(1.1f, reported[2], 0.01f);
    }

    @Test
    public void calibratedDistanceScalesTheStepsOnce() {
        PedoCalibrationManager manager = new PedoCalibrationManager(RuntimeEnvironment.getApplication(), listener);
        manager.enable();
        float[] sf = manager.getSF();
        sf[2] = 1.2f;
        manager.setScaleFactor(sf);

        // 10 steps of 0.5 m at 2 steps a second (bin 2)
        PedometerContextBean pedo = new PedometerContextBean();
        pedo.setTotalStepCnt(10L);
        pedo.setStepLength(0.5);
        pedo.setSpeed(3.6);
        pedo.setStepStatus(1);
        pedo.setWalkingFreq(2.0);
        manager.updatePedometer(pedo);

        assertEquals(6.0, pedo.getDistance(), 0.001);
    }
}
