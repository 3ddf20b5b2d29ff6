/*
 * Stand-in for the accessory SDK's SAAgentV2 (com.samsung.android.sdk.accessory), which no registry
 * serves: the base of the program's accessory agents. requestAgent makes one instance per agent class
 * (constructor taking a Context) as the framework would; peers are the attached FakeWatches, and every
 * callback is posted to the main Looper (Robolectric tests run it with shadowOf(getMainLooper()).idle()).
 * Result codes are the values that the callers compare with.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SAAgentV2 {
    public static final int PEER_AGENT_FOUND = 0;
    public static final int PEER_AGENT_AVAILABLE = 1;
    public static final int PEER_AGENT_UNAVAILABLE = 2;
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_ALREADY_EXIST = 1029;
    public static final int CONNECTION_FAILURE_DEVICE_UNREACHABLE = 1028;
    public static final int CONNECTION_FAILURE_PEERAGENT_REJECTED = 1031;
    public static final int CONNECTION_LOST_UNKNOWN_REASON = 512;
    public static final int CONNECTION_LOST_PEER_DISCONNECTED = 513;
    public static final int CONNECTION_LOST_DEVICE_DETACHED = 521;
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1793;
    public static final int ERROR_FATAL = 2048;

    private static final Map<String, SAAgentV2> sAgents = new HashMap<>();

    private final String mName;
    private final Context mContext;
    private final Class<? extends SASocket> mSocketClass;
    /** The channels of this service in the order they were first used: no service profile file is read. */
    private final List<Integer> mChannels = new ArrayList<>();

    public interface RequestAgentCallback {
        void onAgentAvailable(SAAgentV2 agent);

        void onError(int errorCode, String message);
    }

    protected SAAgentV2(String name, Context context, Class<? extends SASocket> socketClass) {
        mName = name;
        mContext = context;
        mSocketClass = socketClass;
    }

    /** Hands the one agent of that class to the callback, creating it first when there is none. */
    public static void requestAgent(final Context context, final String className, final RequestAgentCallback callback) {
        FakeWatch.post(() -> {
            SAAgentV2 agent;
            synchronized (sAgents) {
                agent = sAgents.get(className);
            }
            if (agent == null) {
                try {
                    Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(Context.class);
                    constructor.setAccessible(true);
                    Context app = context.getApplicationContext();
                    agent = (SAAgentV2) constructor.newInstance(app != null ? app : context);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    if (callback != null) {
                        callback.onError(ERROR_FATAL, className + ": " + e);
                    }
                    return;
                }
                synchronized (sAgents) {
                    sAgents.put(className, agent);
                }
            }
            if (callback != null) {
                callback.onAgentAvailable(agent);
            }
        });
    }

    /** Ends this agent: its connections are closed and the next requestAgent creates a new one. */
    public void releaseAgent() {
        synchronized (sAgents) {
            sAgents.remove(getClass().getName(), this);
        }
        FakeWatch.release(this);
    }

    static List<SAAgentV2> live() {
        synchronized (sAgents) {
            return new ArrayList<>(sAgents.values());
        }
    }

    /** Forgets every agent without calling into it. */
    static void forgetAll() {
        synchronized (sAgents) {
            sAgents.clear();
        }
    }

    /** Lists the attached watches in onFindPeerAgentsResponse. */
    public void findPeerAgents() {
        FakeWatch.post(() -> {
            SAPeerAgent[] peers = FakeWatch.peers();
            if (peers.length == 0) {
                onFindPeerAgentsResponse(null, FINDPEER_DEVICE_NOT_CONNECTED);
            } else {
                onFindPeerAgentsResponse(peers, PEER_AGENT_FOUND);
            }
        });
    }

    public void requestServiceConnection(final SAPeerAgent peerAgent) {
        FakeWatch.post(() -> {
            FakeWatch watch = peerAgent.mWatch;
            if (!watch.isAttached()) {
                onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_DEVICE_UNREACHABLE);
            } else if (watch.link(this) != null) {
                onServiceConnectionResponse(peerAgent, null, CONNECTION_ALREADY_EXIST);
            } else if (watch.rejectConnections) {
                onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_PEERAGENT_REJECTED);
            } else {
                connect(watch.newLink(this));
            }
        });
    }

    /** Default answer to a watch's request: accept it. */
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    public void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        FakeWatch.Link link = peerAgent.mWatch.pending(this);
        if (link != null) {
            connect(link);
        }
    }

    public void rejectServiceConnectionRequest(SAPeerAgent peerAgent) {
        FakeWatch.Link link = peerAgent.mWatch.pending(this);
        if (link != null) {
            link.reject();
        }
    }

    public void authenticatePeerAgent(final SAPeerAgent peerAgent) {
        FakeWatch.post(() -> onAuthenticationResponse(peerAgent,
                new SAAuthenticationToken(peerAgent.mWatch.authKey), 0));
    }

    private void connect(FakeWatch.Link link) {
        SASocket socket;
        try {
            socket = newSocket();
        } catch (ReflectiveOperationException | RuntimeException e) {
            link.reject();
            onError(link.peer(), mName + ": cannot create " + mSocketClass.getName() + ": " + e, ERROR_FATAL);
            return;
        }
        link.open(socket);
        final SAPeerAgent peer = link.peer();
        FakeWatch.post(() -> onServiceConnectionResponse(peer, socket, CONNECTION_SUCCESS));
    }

    /** Creates the socket as declared: no argument or the agent's name, after the outer agent for an inner class. */
    private SASocket newSocket() throws ReflectiveOperationException {
        boolean inner = mSocketClass.getEnclosingClass() != null && !Modifier.isStatic(mSocketClass.getModifiers());
        Constructor<?> chosen = null;
        for (Constructor<?> constructor : mSocketClass.getDeclaredConstructors()) {
            int own = constructor.getParameterCount() - (inner ? 1 : 0);
            if (own == 0 || (own == 1 && constructor.getParameterTypes()[inner ? 1 : 0] == String.class && chosen == null)) {
                chosen = constructor;
            }
        }
        if (chosen == null) {
            throw new NoSuchMethodException(mSocketClass.getName() + "()");
        }
        chosen.setAccessible(true);
        List<Object> args = new ArrayList<>();
        if (inner) {
            args.add(this);
        }
        if (chosen.getParameterCount() > args.size()) {
            args.add(mName);
        }
        return (SASocket) chosen.newInstance(args.toArray());
    }

    /** The id of the index-th channel of this service that a connection has used. */
    public int getServiceChannelId(int index) {
        synchronized (mChannels) {
            if (index < 0 || index >= mChannels.size()) {
                throw new IllegalArgumentException("no channel " + index + " used yet");
            }
            return mChannels.get(index);
        }
    }

    void useChannel(int channelId) {
        synchronized (mChannels) {
            if (!mChannels.contains(channelId)) {
                mChannels.add(channelId);
            }
        }
    }

    /** Called by the framework when memory runs low. */
    public void onLowMemory() {
    }

    public Context getApplicationContext() {
        Context app = mContext.getApplicationContext();
        return app != null ? app : mContext;
    }

    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
    }

    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int errorCode) {
    }

    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
    }
}
