/*
 * Stand-in for the accessory SDK's SASocket (com.samsung.android.sdk.accessory), which no registry
 * serves: one service connection between an agent of this program and a watch. SAAgentV2 creates it
 * from the agent's socket class; what it sends goes to the FakeWatch.Link as bytes, and what the watch
 * sends arrives in onReceive on the main Looper.
 */
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {
    private final String mName;
    FakeWatch.Link mLink;

    protected SASocket(String name) {
        mName = name;
    }

    public void send(int channelId, byte[] data) throws IOException {
        write(channelId, data, false);
    }

    public void secureSend(int channelId, byte[] data) throws IOException {
        write(channelId, data, true);
    }

    private void write(int channelId, byte[] data, boolean secure) throws IOException {
        FakeWatch.Link link = mLink;
        if (link == null || !link.isConnected()) {
            throw new IOException(mName + ": not connected");
        }
        link.fromAgent(channelId, data.clone(), secure);
    }

    public boolean isConnected() {
        FakeWatch.Link link = mLink;
        return link != null && link.isConnected();
    }

    public SAPeerAgent getConnectedPeerAgent() {
        FakeWatch.Link link = mLink;
        return link == null ? null : link.peer();
    }

    public int getMaxAllowedDataSize() {
        FakeWatch.Link link = mLink;
        return link == null ? 0 : link.peer().getMaxAllowedDataSize();
    }

    /**
     * Closes the connection from this side; the watch sees it dropped, then the socket gets onServiceConnectionLost
     * (CONNECTION_LOST_UNKNOWN_REASON), as the callers expect: SKMSProxy.closeConnection waits for that callback.
     */
    public void close() {
        FakeWatch.Link link = mLink;
        if (link != null) {
            link.closeFromAgent();
        }
    }

    public void onReceive(int channelId, byte[] data) {
    }

    public void onError(int channelId, String errorMessage, int errorCode) {
    }

    protected void onServiceConnectionLost(int reason) {
    }
}
