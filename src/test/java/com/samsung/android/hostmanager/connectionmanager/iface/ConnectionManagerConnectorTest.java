package com.samsung.android.hostmanager.connectionmanager.iface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;
import com.samsung.android.sdk.accessorymanager.SamDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerConnectorTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private Application mApp;
    private ServiceController<ConnectionManager> mManager;
    private final List<Object> mStates = new ArrayList<>();
    private final List<Message> mEvents = new ArrayList<>();
    private final EventHandler mHandler = new EventHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = new Message();
            copy.copyFrom(msg);
            mEvents.add(copy);
        }
    };

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mManager = Robolectric.buildService(ConnectionManager.class).create();
        Intent intent = new Intent("com.samsung.android.hostmanager.connectionmanager.ConnectionManager.START_SERVICE")
                .setPackage(mApp.getPackageName());
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(mApp, ConnectionManager.class), mManager.get().onBind(intent));
    }

    @After
    public void tearDown() {
        mManager.destroy();
    }

    private ConnectionManagerConnector connect() {
        ConnectionManagerConnector connector = new ConnectionManagerConnector(mApp);
        connector.setCallback(msg -> mStates.add(msg.obj));
        connector.connect();
        idle();
        return connector;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SamAccessoryManager framework() {
        return SamAccessoryManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private String state(int index) {
        return mEvents.get(index).getData().getString("BUNDLE_CMKEY_STRING_SERVICESTATE");
    }

    /** A client of the connection manager hears the SAP connection events. */
    @Test
    public void aSubscribedClientHearsTheWatchConnectAndDisconnectOnce() {
        ConnectionManagerConnector connector = connect();
        assertEquals(ScmConnector.ConnectorState.SERVICE_CONNECTED, mStates.get(0));
        assertTrue(connector.subscribeEvent(533, null, mHandler));

        SamDevice watch = new SamDevice(ADDRESS, "Watch", 2);
        framework().notifyConnected(watch);
        idle();
        assertEquals(1, mEvents.size());
        assertEquals(533, mEvents.get(0).what);
        assertEquals("CONNECTED", state(0));
        assertEquals("SPP", mEvents.get(0).getData().getString("BUNDLE_CMKEY_STRING_SERVICETYPE"));
        assertEquals(ADDRESS, mEvents.get(0).getData().getBundle("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE").getString("BUNDLE_STRING_ADDRESS"));

        // a repeated disconnect callback gives a single DISCONNECTED event
        framework().notifyDisconnected(watch, 0);
        framework().notifyDisconnected(watch, 0);
        idle();
        assertEquals(2, mEvents.size());
        assertEquals("DISCONNECTED", state(1));

        connector.disconnect();
        assertEquals(ScmConnector.ConnectorState.SERVICE_DISCONNECTED, mStates.get(1));
        framework().notifyConnected(watch);
        idle();
        assertEquals(2, mEvents.size());
    }

    @Test
    public void errorsAreNamedAndOnlyKnownOnesChangeTheServiceState() {
        ConnectionManagerConnector connector = connect();
        connector.subscribeEvent(533, null, mHandler);
        connector.subscribeEvent(547, null, mHandler);

        framework().notifyError(new SamDevice(ADDRESS, "Watch", 2), -1879048176);
        idle();
        assertEquals(547, mEvents.get(0).what);
        assertEquals("ERROR_ACCESSORY_NOT_CONNECTED", mEvents.get(0).getData().getString("BUNDLE_CMKEY_STRING_ERRORCODE"));
        assertEquals(533, mEvents.get(1).what);
        assertEquals("DISCONNECTED", state(1));
        assertEquals(-1879048176, mEvents.get(1).getData().getInt("BUNDLE_CMKEY_STRING_SAACCESSORY_ERROR_REASON"));

        // an unknown code on the remote link is reported, but no state event follows
        framework().notifyError(new SamDevice(ADDRESS, "Watch", 16), 12345);
        idle();
        assertEquals(3, mEvents.size());
        assertEquals("UNKNOWN_ERROR", mEvents.get(2).getData().getString("BUNDLE_CMKEY_STRING_ERRORCODE"));
    }

    @Test
    public void requestsNeedTheServiceAndAsyncOnesAHandler() {
        ConnectionManagerConnector connector = new ConnectionManagerConnector(mApp);
        assertEquals(ConnectionManagerConnector.INVALID_REQUEST_ID, connector.requestAsync(new CVMessage(), new ResponseHandler(Looper.getMainLooper())));
        assertNull(connector.requestSync(new CVMessage(2, 21, null)).getBundle());
        assertFalse(connector.subscribeEvent(533, null, mHandler));

        connector = connect();
        assertEquals(ConnectionManagerConnector.INVALID_REQUEST_ID, connector.requestAsync(new CVMessage(), null));
        Bundle data = new Bundle();
        Bundle item = new Bundle();
        item.putString("BUNDLE_STRING_ADDRESS", ADDRESS);
        data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", item);
        data.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", "SPP");
        long id = connector.requestAsync(new CVMessage(2, 21, data), new ResponseHandler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = new Message();
                copy.copyFrom(msg);
                mEvents.add(copy);
            }
        });
        idle();
        assertNotEquals(ConnectionManagerConnector.INVALID_REQUEST_ID, id);
        assertEquals(id, mEvents.get(0).getData().getLong(CVMessage.KEY_MSG_ID));
        assertEquals("CONNECTING", state(0));
        assertEquals("CONNECTING", connector.requestSync(new CVMessage(2, 0, data)).getBundle()
                .getString("BUNDLE_CMKEY_STRING_SERVICESTATE"));
    }
}
