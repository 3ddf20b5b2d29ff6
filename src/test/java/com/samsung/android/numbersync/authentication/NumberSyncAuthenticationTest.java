package com.samsung.android.numbersync.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.att.cso.numbersync.MKapp.halo.pojo.ErrorResponse;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.numbersync.authentication.eventhandler.AuthCompletionListener;
import com.samsung.android.numbersync.authentication.eventhandler.UpdateRefreshTokenListener;
import com.samsung.android.numbersync.authentication.model.NumberSyncAuthInfo;
import com.samsung.android.numbersync.authentication.model.NumberSyncUpdateTokenFailedInfo;
import com.samsung.android.numbersync.authentication.model.NumberSyncUpdateTokenInfo;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The refresh of the number sync sign-in's tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberSyncAuthenticationTest {
    private final MockWebServer server = new MockWebServer();
    private final Object[] result = new Object[1];
    private Context context;

    private final UpdateRefreshTokenListener refreshListener = new UpdateRefreshTokenListener() {
        @Override
        public void onSuccessRefreshTokenUpdate(NumberSyncUpdateTokenInfo info) {
            result[0] = info;
        }

        @Override
        public void onFailedRefreshTokenUpdate(NumberSyncUpdateTokenFailedInfo info) {
            result[0] = info;
        }
    };

    private static class NoAuthListener implements AuthCompletionListener {
        @Override
        public void onComplete(NumberSyncAuthInfo info, ErrorResponse error) {
        }

        @Override
        public void onGettingNewAccessToken(NumberSyncAuthInfo info) {
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server.start();
        FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("NumberSyncAuthInfo", Context.MODE_PRIVATE)
                .edit().putString("accessToken", "old").putString("refreshToken", "r1")
                .putString("fqdnUrl", "https://fqdn").putString("tokenEndpoint", server.url("/token").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Object awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void refreshStoresTheNewTokens() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"a2\",\"refresh_token\":\"r2\"}"));
        NumberSyncAuthentication auth = new NumberSyncAuthentication(context, new NoAuthListener());

        auth.updateRefreshToken(refreshListener);

        assertEquals("a2", ((NumberSyncUpdateTokenInfo) awaitResult()).access_token);
        assertEquals("a2", auth.getAccessToken());
        assertEquals("r2", auth.getRefreshToken());
        assertTrue(server.takeRequest().getBody().readUtf8().startsWith("grant_type=refresh_token&refresh_token=r1&client_id="));
    }

    @Test
    public void refusedRefreshKeepsTheTokensAndReportsTheError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(400)
                .setBody("{\"error\":\"invalid_grant\",\"error_description\":\"expired\"}"));
        NumberSyncAuthentication auth = new NumberSyncAuthentication(context, new NoAuthListener());

        auth.updateRefreshToken(refreshListener);

        assertEquals("invalid_grant", ((NumberSyncUpdateTokenFailedInfo) awaitResult()).error);
        assertEquals("old", auth.getAccessToken());
    }

    /**
     * A refused refresh signs in again with the phone's SIM; the new tokens are kept and go to
     * onGettingNewAccessToken.
     */
    @Test
    public void signInAfterARefusedRefreshHandsOverNewTokens() {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSubscriberId("310170123456789");
        final NumberSyncAuthInfo[] got = new NumberSyncAuthInfo[1];
        NumberSyncAuthentication auth = new NumberSyncAuthentication(context, new NoAuthListener() {
            @Override
            public void onGettingNewAccessToken(NumberSyncAuthInfo info) {
                got[0] = info;
            }
        });

        auth.initiateAuthenticationAfterUpdateTokenFailure();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals("old", got[0].accessToken);
        assertEquals(got[0].accessToken, auth.getAccessToken());
    }
}
