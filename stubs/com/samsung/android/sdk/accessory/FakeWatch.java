/*
 * The watch's side of the accessory link, standing in for the watch and the vendor's accessory framework
 * (a device, not rebuilt). A caller (a test, a run) attaches a watch, connects it to an agent of this
 * program or lets the agent connect, sends bytes on a channel as the watch does, reads back what the
 * agent sent, offers files and keeps the files it is sent, and drops the connection. Nothing is faked on
 * the agent's side: the agent's own SASocket and SAFileTransfer calls carry everything.
 *
 * Every callback into the program is posted to the main Looper; a Robolectric test runs them with
 * shadowOf(getMainLooper()).idle() after each step, and calls FakeWatch.reset() between tests.
 *
 *   FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
 *   FakeWatch.Link link = watch.connect(agent);          // agent.onServiceConnectionRequested
 *   shadowOf(getMainLooper()).idle();                    // agent accepts, its socket is open
 *   link.send(104, "{\"msgId\":\"req\"}");                // socket.onReceive(104, bytes)
 *   shadowOf(getMainLooper()).idle();
 *   FakeWatch.Packet reply = link.read();                 // what the agent sent, or null
 *   link.drop();                                          // socket.onServiceConnectionLost(513)
 */
package com.samsung.android.sdk.accessory;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.SsdkUnsupportedException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FakeWatch {
    /** An SsdkUnsupportedException type that SA/SAft.initialize throw, or -1 when the framework works. */
    public static volatile int sdkUnsupported = -1;

    private static final List<FakeWatch> sWatches = new ArrayList<>();
    private static final Map<SAAgentV2, FileReceiver> sFileReceivers = new HashMap<>();

    public final String name;
    public final String peerId;
    public String appName;
    public String profileVersion = "1.0";
    public String containerId = "";
    public String address = "00:00:00:00:00:01";
    public String productId = "";
    public String vendorId = "";
    public long accessoryId = 1;
    /** 2 for Bluetooth, 1 for Wi-Fi, as the callers read it. */
    public int transportType = 2;
    public int maxAllowedDataSize = 65536;
    /** The key that authenticatePeerAgent hands back in SAAuthenticationToken.getKey(). */
    public byte[] authKey;
    /** When set, the watch refuses service connections that an agent asks for. */
    public boolean rejectConnections;
    /** Bytes the watch can still store; a larger file sent to it fails with no space. */
    public long freeSpace = Long.MAX_VALUE;
    /** Files that agents sent to this watch, by file name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    private final SAPeerAgent mPeer;
    private final List<Link> mLinks = new ArrayList<>();
    private boolean mAttached;

    private FakeWatch(String name, String peerId) {
        this.name = name;
        this.peerId = peerId;
        this.appName = name;
        mPeer = new SAPeerAgent(this);
    }

    /** Attaches a watch; agents that exist hear of it in onPeerAgentsUpdated(PEER_AGENT_AVAILABLE). */
    public static FakeWatch attach(String name, String peerId) {
        FakeWatch watch = new FakeWatch(name, peerId);
        synchronized (sWatches) {
            watch.mAttached = true;
            sWatches.add(watch);
        }
        watch.announce(SAAgentV2.PEER_AGENT_AVAILABLE);
        return watch;
    }

    /** Takes the watch away: its connections are lost as detached, agents hear PEER_AGENT_UNAVAILABLE. */
    public void detach() {
        synchronized (sWatches) {
            mAttached = false;
            sWatches.remove(this);
        }
        for (Link link : links()) {
            link.lose(SAAgentV2.CONNECTION_LOST_DEVICE_DETACHED);
        }
        announce(SAAgentV2.PEER_AGENT_UNAVAILABLE);
    }

    /** Forgets every watch, agent and file receiver (without calling into them), for the next test. */
    public static void reset() {
        synchronized (sWatches) {
            for (FakeWatch watch : sWatches) {
                watch.mAttached = false;
            }
            sWatches.clear();
            sFileReceivers.clear();
        }
        SAAgentV2.forgetAll();
        sdkUnsupported = -1;
    }

    public boolean isAttached() {
        return mAttached;
    }

    public SAPeerAgent peer() {
        return mPeer;
    }

    /** The watch asks the agent for a service connection; the Link opens when the agent accepts. */
    public Link connect(final SAAgentV2 agent) {
        if (!mAttached) {
            throw new IllegalStateException(name + " is not attached");
        }
        final Link link = newLink(agent);
        post(() -> agent.onServiceConnectionRequested(mPeer));
        return link;
    }

    /** The open connection between this watch and the agent, or null. */
    public Link link(SAAgentV2 agent) {
        for (Link link : links()) {
            if (link.mAgent == agent && link.isConnected()) {
                return link;
            }
        }
        return null;
    }

    /**
     * The watch offers a file to the agent: its SAFileTransfer's listener gets onTransferRequested. With
     * no SAFileTransfer for that agent, the offer is rejected at once.
     */
    public Offer offerFile(final SAAgentV2 agent, String fileName, byte[] data) {
        final Offer offer = new Offer(this, fileName, data);
        post(() -> {
            FileReceiver receiver;
            synchronized (sWatches) {
                receiver = sFileReceivers.get(agent);
            }
            if (receiver == null) {
                offer.reject();
            } else {
                receiver.onOffer(offer);
            }
        });
        return offer;
    }

    /** The watch that a peer belongs to (used by SAFileTransfer). */
    public static FakeWatch of(SAPeerAgent peer) {
        return peer.mWatch;
    }

    /** Stores a file sent to this watch (used by SAFileTransfer); false when it does not fit. */
    public synchronized boolean store(String fileName, byte[] data) {
        if (!mAttached || data.length > freeSpace) {
            return false;
        }
        freeSpace -= data.length;
        files.put(fileName, data);
        return true;
    }

    /** Where SAFileTransfer registers itself for files that watches offer to its agent. */
    public interface FileReceiver {
        void onOffer(Offer offer);
    }

    public static void registerFileReceiver(SAAgentV2 agent, FileReceiver receiver) {
        synchronized (sWatches) {
            sFileReceivers.put(agent, receiver);
        }
    }

    /** One file that the watch offers to an agent. */
    public static final class Offer {
        public final FakeWatch watch;
        public final String fileName;
        public final byte[] data;
        private String mSavedPath;
        private boolean mRejected;

        Offer(FakeWatch watch, String fileName, byte[] data) {
            this.watch = watch;
            this.fileName = fileName;
            this.data = data;
        }

        /** Where the agent saved the file, or null while it has not. */
        public synchronized String savedPath() {
            return mSavedPath;
        }

        public synchronized boolean isRejected() {
            return mRejected;
        }

        /** Called by SAFileTransfer when the agent has saved the file. */
        public synchronized void saved(String path) {
            mSavedPath = path;
        }

        /** Called by SAFileTransfer when the agent rejects or cancels the file. */
        public synchronized void reject() {
            mRejected = true;
        }
    }

    /** A message on a channel: what the agent sent the watch. */
    public static final class Packet {
        public final int channelId;
        public final byte[] data;
        public final boolean secure;

        Packet(int channelId, byte[] data, boolean secure) {
            this.channelId = channelId;
            this.data = data;
            this.secure = secure;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** One service connection between this watch and an agent, seen from the watch. */
    public final class Link {
        private static final int PENDING = 0;
        private static final int OPEN = 1;
        private static final int REJECTED = 2;
        private static final int CLOSED = 3;

        final SAAgentV2 mAgent;
        private SASocket mSocket;
        private int mState = PENDING;
        private final ArrayDeque<Packet> mInbox = new ArrayDeque<>();

        Link(SAAgentV2 agent) {
            mAgent = agent;
        }

        public synchronized boolean isConnected() {
            return mState == OPEN;
        }

        public synchronized boolean isRejected() {
            return mState == REJECTED;
        }

        public SAPeerAgent peer() {
            return mPeer;
        }

        /** The agent's socket of this connection (null until it is open). */
        public synchronized SASocket socket() {
            return mSocket;
        }

        /** The watch sends bytes on a channel; the agent's socket gets them in onReceive. */
        public void send(final int channelId, byte[] data) {
            if (!isConnected()) {
                throw new IllegalStateException("not connected");
            }
            final byte[] copy = data.clone();
            post(() -> {
                SASocket socket;
                synchronized (this) {
                    socket = mState == OPEN ? mSocket : null;
                }
                if (socket != null) {
                    mAgent.useChannel(channelId);
                    socket.onReceive(channelId, copy);
                }
            });
        }

        public void send(int channelId, String text) {
            send(channelId, text.getBytes(StandardCharsets.UTF_8));
        }

        /** The next message that the agent sent, or null. */
        public synchronized Packet read() {
            return mInbox.poll();
        }

        /** The watch closes the connection; the agent's socket gets onServiceConnectionLost. */
        public void drop() {
            lose(SAAgentV2.CONNECTION_LOST_PEER_DISCONNECTED);
        }

        synchronized void fromAgent(int channelId, byte[] data, boolean secure) {
            mAgent.useChannel(channelId);
            mInbox.add(new Packet(channelId, data, secure));
        }

        synchronized void open(SASocket socket) {
            mSocket = socket;
            socket.mLink = this;
            mState = OPEN;
        }

        void reject() {
            synchronized (this) {
                mState = REJECTED;
            }
            remove(this);
        }

        void closeFromAgent() {
            lose(SAAgentV2.CONNECTION_LOST_UNKNOWN_REASON);
        }

        void forget() {
            synchronized (this) {
                mState = CLOSED;
            }
            remove(this);
        }

        private void lose(final int reason) {
            final SASocket socket;
            synchronized (this) {
                socket = mState == OPEN ? mSocket : null;
                mState = CLOSED;
            }
            remove(this);
            if (socket != null) {
                post(() -> socket.onServiceConnectionLost(reason));
            }
        }
    }

    // --- the framework's side, for the SDK classes ---

    /** Throws as SA/SAft.initialize do when sdkUnsupported is set. */
    public static void checkSupported() throws SsdkUnsupportedException {
        int type = sdkUnsupported;
        if (type >= 0) {
            throw new SsdkUnsupportedException("accessory framework unavailable", type);
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static SAPeerAgent[] peers() {
        synchronized (sWatches) {
            SAPeerAgent[] peers = new SAPeerAgent[sWatches.size()];
            for (int i = 0; i < peers.length; i++) {
                peers[i] = sWatches.get(i).mPeer;
            }
            return peers;
        }
    }

    /** Closes the agent's connections and forgets its file receiver, without callbacks. */
    static void release(SAAgentV2 agent) {
        List<FakeWatch> watches;
        synchronized (sWatches) {
            sFileReceivers.remove(agent);
            watches = new ArrayList<>(sWatches);
        }
        for (FakeWatch watch : watches) {
            for (Link link : watch.links()) {
                if (link.mAgent == agent) {
                    link.forget();
                }
            }
        }
    }

    Link newLink(SAAgentV2 agent) {
        Link link = new Link(agent);
        synchronized (mLinks) {
            mLinks.add(link);
        }
        return link;
    }

    /** The connection that the watch asked the agent for and that is not answered yet. */
    Link pending(SAAgentV2 agent) {
        for (Link link : links()) {
            synchronized (link) {
                if (link.mAgent == agent && link.mState == Link.PENDING) {
                    return link;
                }
            }
        }
        return null;
    }

    private List<Link> links() {
        synchronized (mLinks) {
            return new ArrayList<>(mLinks);
        }
    }

    private void remove(Link link) {
        synchronized (mLinks) {
            mLinks.remove(link);
        }
    }

    private void announce(final int result) {
        final SAPeerAgent[] peers = {mPeer};
        for (final SAAgentV2 agent : SAAgentV2.live()) {
            post(() -> agent.onPeerAgentsUpdated(peers, result));
        }
    }
}
