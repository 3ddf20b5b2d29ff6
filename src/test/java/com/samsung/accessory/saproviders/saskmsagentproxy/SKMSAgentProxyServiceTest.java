package com.samsung.accessory.saproviders.saskmsagentproxy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;

import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SASocket;
import com.skms.android.agent.SKMSAgentProxy;
import com.skms.android.agent.SKMSProxyData;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SKMSAgentProxyServiceTest {
    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static String run(SKMSAgentProxy proxy, int cmd) throws Exception {
        return await(call(proxy, cmd));
    }

    /** The command's reply, once the main looper (on which the watch link answers) has run until the call returned. */
    private static String await(CompletableFuture<String> result) throws Exception {
        for (int i = 0; i < 500 && !result.isDone(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result.get(1, TimeUnit.SECONDS);
    }

    private static SKMSAgentProxy bind() {
        SKMSAgentProxyService service = Robolectric.buildService(SKMSAgentProxyService.class).create().get();
        assertNull(service.onBind(new Intent("other")));
        return SKMSAgentProxy.Stub.asInterface(service.onBind(new Intent(SKMSAgentProxyService.class.getName())));
    }

    /** Starts the command on a thread of its own, as a binder thread of the calling app. */
    private static CompletableFuture<String> call(SKMSAgentProxy proxy, int cmd) {
        SKMSProxyData data = new SKMSProxyData();
        data.mCmd = cmd;
        CompletableFuture<String> result = new CompletableFuture<>();
        new Thread(() -> {
            try {
                result.complete(proxy.jobExecutorManager(data));
            } catch (Exception e) {
                result.complete(e.toString());
            }
        }).start();
        return result;
    }

    /** The link on which the watch got the next request, after checking its command. */
    private static FakeWatch.Link request(FakeWatch watch, SKMSAgentProxy proxy, String cmd) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            SAAgentV2 client = ReflectionHelpers.getField(ReflectionHelpers.getField(proxy, "proxy"), "sapClient");
            FakeWatch.Link link = client == null ? null : watch.link(client);
            FakeWatch.Packet request = link == null ? null : link.read();
            if (request != null) {
                assertEquals(cmd, new JSONObject(request.text()).getString("Cmd"));
                return link;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no request for " + cmd);
    }

    /** Two apps send commands at the same time; each gets the reply to its own. */
    @Test
    public void concurrentCommandsEachGetTheirOwnReply() throws Exception {
        SKMSAgentProxy proxy = bind();
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        CompletableFuture<String> first = call(proxy, 0x67);
        FakeWatch.Link link = request(watch, proxy, "67");
        CompletableFuture<String> second = call(proxy, 0x68);
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        link.send(991, "{\"ReturnCode\":\"9000\"}");
        link = request(watch, proxy, "68");
        link.send(991, "{\"ReturnCode\":\"9001\"}");
        for (int i = 0; i < 500 && !second.isDone(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("9000", first.get(1, TimeUnit.SECONDS));
        assertEquals("9001", second.get(1, TimeUnit.SECONDS));
    }

    /** The watch drops the link just after it opened: the command fails at once instead of waiting for a reply. */
    @Test
    public void commandFailsWhenTheLinkDropsBeforeTheRequest() throws Exception {
        SKMSAgentProxy proxy = bind();
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        CompletableFuture<String> result = call(proxy, 0x67);
        FakeWatch.Link link = null;
        for (int i = 0; i < 500 && link == null; i++) {
            if (shadowOf(getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(getMainLooper()).runOneTask();
            }
            SAAgentV2 client = ReflectionHelpers.getField(ReflectionHelpers.getField(proxy, "proxy"), "sapClient");
            link = client == null ? null : watch.link(client);
        }
        link.drop();
        // the connection's answer: the proxy then sends its request on the dropped link
        shadowOf(getMainLooper()).runOneTask();
        assertEquals("10000000", result.get(2, TimeUnit.SECONDS));
    }

    /** After a finished command, the watch drops the link while the next one waits for its reply: that one fails at once. */
    @Test
    public void linkLostDuringASecondCommandFailsIt() throws Exception {
        SKMSAgentProxy proxy = bind();
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        CompletableFuture<String> first = call(proxy, 0x67);
        request(watch, proxy, "67").send(991, "{\"ReturnCode\":\"9000\"}");
        assertEquals("9000", await(first));
        CompletableFuture<String> second = call(proxy, 0x68);
        request(watch, proxy, "68").drop();
        assertEquals("10000000", await(second));
    }

    @Test
    public void commandsFailWithoutWatchOrWhenUnknown() throws Exception {
        SKMSAgentProxy proxy = bind();
        assertEquals("10000001", run(proxy, 0x66));
        assertEquals("10000000", run(proxy, 0x67));
    }

    /** A phone app's secure-element command runs on the watch. */
    @Test
    public void commandRunsOnWatchWithProgressToCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setNameForUid(Binder.getCallingUid(), "com.skms.android.agent");
        SKMSAgentProxy proxy = bind();
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        SKMSProxyData data = new SKMSProxyData();
        data.mCmd = 0x67;
        String[] result = new String[1];
        Thread caller = new Thread(() -> {
            try {
                result[0] = proxy.jobExecutorManager(data);
            } catch (Exception e) {
                result[0] = e.toString();
            }
        });
        caller.start();
        FakeWatch.Link link = null;
        FakeWatch.Packet request = null;
        for (int i = 0; i < 500 && request == null; i++) {
            shadowOf(getMainLooper()).idle();
            SAAgentV2 client = ReflectionHelpers.getField(ReflectionHelpers.getField(proxy, "proxy"), "sapClient");
            link = client == null ? null : watch.link(client);
            request = link == null ? null : link.read();
            Thread.sleep(5);
        }
        assertEquals(991, request.channelId);
        assertEquals("67", new JSONObject(request.text()).getString("Cmd"));
        link.send(991, "{\"ProgressState\":\"10\"}");
        link.send(991, "{\"ReturnCode\":\"9000\"}");
        // the proxy closes its connection; the accessory framework then reports the connection lost
        for (int i = 0; i < 500 && link.isConnected(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(getMainLooper()).idle();
        caller.join(5000);
        assertEquals("9000", result[0]);
        Intent progress = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.skms.android.agent.action.UPDATE_PROGRESS_STATE", progress.getAction());
        assertEquals("com.skms.android.agent", progress.getPackage());
        assertEquals("10", progress.getStringExtra("apduMsgCode"));
    }
}
