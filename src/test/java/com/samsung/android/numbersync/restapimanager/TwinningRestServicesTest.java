package com.samsung.android.numbersync.restapimanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.samsung.android.numbersync.restapimanager.commonconstants.RestApiConfig;
import com.samsung.android.numbersync.restapimanager.commonmodels.CommonHeaders;
import com.samsung.android.numbersync.restapimanager.commonmodels.ErrorResponse;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelation;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestApiCallback;
import com.samsung.android.numbersync.restapimanager.restservices.GetTwinningRelationsService;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The twinning REST calls against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class TwinningRestServicesTest {
    private final MockWebServer server = new MockWebServer();
    private final Object[] result = new Object[1];
    private final RestApiCallback<List<TwinningRelation>> callback = new RestApiCallback<List<TwinningRelation>>() {
        @Override
        public void onSuccess(List<TwinningRelation> relations) {
            result[0] = relations;
        }

        @Override
        public void onFailure(ErrorResponse errorResponse) {
            result[0] = errorResponse;
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        RestApiConfig.setBaseUrl(server.url("/").toString());
        RestApiConfig.COMMON_HEADERS = new CommonHeaders("Bearer token1", 6000, "", "imei1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Object await() throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void syncedWatchListComesFromServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"twinningRelation\":[{\"id\":\"r1\",\"name\":\"Watch\","
                + "\"secondaryAddress\":\"5551234567\",\"status\":\"On\"}]}"));

        NumberSyncTwinning.getSyncedWatchList(callback);

        List<?> relations = (List<?>) await();
        TwinningRelation relation = (TwinningRelation) relations.get(0);
        assertEquals("r1", relation.getId());
        assertEquals("5551234567", relation.getSecondaryAddress());
        RecordedRequest request = server.takeRequest();
        assertEquals("/services/MSSI/twinningRelations?role=PRIMARY", request.getPath());
        assertEquals("Bearer token1", request.getHeader("Authorization"));
    }

    @Test
    public void serverErrorReachesOnFailureWithItsIdAndCode() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401)
                .setBody("{\"errorId\":\"SVC1047\",\"message\":\"expired\"}"));
        server.enqueue(new MockResponse().setResponseCode(504).setBody("{\"errorId\":\"GW504\"}"));

        new GetTwinningRelationsService().getAllTwinningRelationsByCtn(callback);
        ErrorResponse error = (ErrorResponse) await();
        assertEquals("SVC1047", error.getErrorId());
        assertEquals(401, error.getHttpCode());
        assertEquals(false, error.isConnectionTimeoutError());

        result[0] = null;
        new GetTwinningRelationsService().getAllTwinningRelationsByCtn(callback);
        error = (ErrorResponse) await();
        assertEquals(504, error.getHttpCode());
        assertEquals(true, error.isConnectionTimeoutError());
    }
}
