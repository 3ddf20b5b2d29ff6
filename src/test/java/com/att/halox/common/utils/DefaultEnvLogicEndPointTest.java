package com.att.halox.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.XEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An auth endpoint URL resolved. */
@RunWith(RobolectricTestRunner.class)
public class DefaultEnvLogicEndPointTest {
    @Test
    public void resolvesEndpointByProjectAndEnvironment() {
        EnvLogicEndPoint endPoint = new DefaultEnvLogicEndPoint();
        HaloXCommonCore.mProjectId = HaloXCommonCore.ProjectID.CCID;
        HaloXCommonCore.xEnv = XEnv.PROD;
        assertEquals(GlobalUniqueEndpointsHolder.getEndpointHolder().getCCID_authsvc_PROD(),
                endPoint.Endpoint4AAIDPassWDAuthentication());
        assertEquals("http://localhost/halox/CCID_authsvc_PROD", endPoint.Endpoint4AAIDPassWDAuthentication());
        HaloXCommonCore.xEnv = XEnv.ST;
        assertThrows(IllegalArgumentException.class, endPoint::Endpoint4AAIDPassWDAuthentication);
    }
}
