package com.samsung.accessory.goproviders.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Coordinates converted for China maps. */
@RunWith(RobolectricTestRunner.class)
public class LocationCoordinateUtilsTest {
    @Test
    public void convertsChinaCoordinatesBothWays() {
        assertTrue(LocationCoordinateUtils.isCNCode("cn"));
        double[] gcj = LocationCoordinateUtils.convertWGSToGCJ(39.9, 116.4);
        // the GCJ shift around Beijing is some hundreds of metres
        assertTrue(Math.abs(gcj[0] - 39.9) > 0.0005 && Math.abs(gcj[1] - 116.4) > 0.003);
        double[] wgs = LocationCoordinateUtils.convertGCJtoWGS(gcj);
        assertEquals(39.9, wgs[0], 0.0001);
        assertEquals(116.4, wgs[1], 0.0001);
    }
}
