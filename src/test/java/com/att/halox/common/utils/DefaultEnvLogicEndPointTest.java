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

    /** FirstNet's access-token revoke in IT goes to IT's access-token revoke endpoint, as CT and PROD do. */
    @Test
    public void firstNetAccessTokenRevokeInItUsesTheAccessTokenEndpoint() {
        HaloXCommonCore.mProjectId = HaloXCommonCore.ProjectID.MK_HALOFN;
        HaloXCommonCore.xEnv = XEnv.IT;
        assertEquals("http://localhost/halox/HALOFN_revoke_AT_IT", new DefaultEnvLogicEndPoint().Endpoint4FirstNetRevokeAccessToken());
    }
}
