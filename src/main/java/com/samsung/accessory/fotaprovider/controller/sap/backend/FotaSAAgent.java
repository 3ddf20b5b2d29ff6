/*
 * Connects to a paired accessory peer over an accessory-protocol agent, keeps the resulting
 * command socket, and sends files to that peer, sometimes over a Wi-Fi Direct link instead of BT.
 * findBTPeersForRequestConnect starts a peer search. The search response requests a connection to
 * each BT peer found, and the connection response stores the FotaSASocket and reports the outcome
 * through SACommandReceiver.onConnected. sendFile then sends to the socket's connected peer, or to
 * a Wi-Fi peer that a findWifiPeers search recorded. It reports progress and completion through
 * SAFileTransferReceiver. The calls and the SDK callbacks share state through mIsTransfer,
 * mWifiPeerAgent, mTransportType and mFindPeerRequestMode.
 */
package com.samsung.accessory.fotaprovider.controller.sap.backend;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.accessory.fotaprovider.controller.sap.wifidirect.WifiDirectDefinition;
import com.samsung.accessory.fotaprovider.controller.sap.wifidirect.WifiDirectManager;
import com.samsung.android.fotaprovider.FotaProviderInitializer;
import com.samsung.android.fotaprovider.deviceinfo.ProviderInfo;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.FotaProviderFileEncryptionUtil;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class FotaSAAgent extends SAAgentV2 {

    /**
     * These two set the retry limit and the delay in milliseconds used when a connection response
     * arrives with no command receiver set: at most five new BT searches, each two seconds after
     * the response.
     */
    private static final int MAX_RETRY_CONNECTION = 5;
    private static final int INTERVAL_RETRY_CONNECTION = 2000;
    private final Context mContext;
    private FotaSASocket mSAFotaSocket = null;
    private SAPeerAgent mPeerAgent = null;
    private SAFileTransfer mSAFileTransfer = null;
    /**
     * The receiver is kept here so that a socket created later by onServiceConnectionResponse also
     * gets it, not only the socket present when it is set.
     */
    private SACommandReceiver mSACmdReceiver = null;
    private SAFileTransferReceiver mSAFTReceiver = null;

    /**
     * Counts retries scheduled by onServiceConnectionResponse and goes back to 0 only once it has
     * reached MAX_RETRY_CONNECTION.
     */
    private int retryConnectionCount = 0;
    /**
     * Holds the id returned by the last send; stopFile sets it back to 0.
     */
    private int transId = 0;
    /**
     * True from just before send until completion or a failed send. While it is false,
     * onProgressChanged cancels any transfer it hears about.
     */
    private boolean mIsTransfer = false;
    /**
     * Chooses which peers onPeerFound keeps. findPeers sets it before each search, and the
     * response reads it when it arrives.
     */
    private FindPeerRequestMode mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;
    /**
     * Transport type of the last peer stored by onPeerFound. requestConnectWifiDirect only reports
     * success when it is WIFI.
     */
    private int mTransportType = PeerAgentType.BT;
    /**
     * Set only by a WIFI-mode search and cleared by clearWifiPeers. requestConnectWifiDirect polls
     * it to learn that a Wi-Fi peer exists.
     */
    private SAPeerAgent mWifiPeerAgent = null;

    // Wifi direct feature
    private enum FindPeerRequestMode {
        DEFAULT,
        WIFI,
        BT
    }

    // Transport types reported by the peer accessory
    private interface PeerAgentType {
        int WIFI = 1;
        int BT = 2;
    }

    /**
     * @param context for the SAAgent
     */
    public FotaSAAgent(final Context context) {
        // Passing FotaSASocket.class makes connections arrive as that type, which the cast in
        // onServiceConnectionResponse relies on.
        super(FotaProviderInitializer.TAG_NAME, context, FotaSASocket.class);
        mContext = context;
        initSAccessory();
    }

    public FotaSASocket getSocket() {
        return mSAFotaSocket;
    }

    /**
     * Also updates the current socket, so an open connection switches to the new receiver at once.
     */
    public synchronized void setCommandReceiver(SACommandReceiver receiver) {
        mSACmdReceiver = receiver;
        if (null != mSAFotaSocket) {
            mSAFotaSocket.setCommandReceiver(receiver);
        }
    }

    public synchronized void setFileTransferReceiver(SAFileTransferReceiver receiver) {
        mSAFTReceiver = receiver;
    }

    /**
     * A failure here is only logged and the agent is still constructed. Error types 0 to 3 add a
     * specific warning, and any other type gets only the error log.
     */
    private void initSAccessory() {
        SA mAccessory = new SA();
        try {
            mAccessory.initialize(mContext);
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            int errType = e.getType();
            if (errType == 0 || errType == 1) {
                Log.W("Device is not supported SAccessory");
            } else if (errType == 2) {
                Log.W("Need to install SAccessory");
            } else if (errType == 3) {
                Log.W("Need to update SAccessory");
            }

            Log.E("SsdkUnsupportedException : " + e.toString());
        } catch (Exception e) {
            Log.E("Can not initialize SAccessory : " + e.toString());
        }
    }

    /**
     * Returns true only when initialize completes. sendFile calls this lazily and leaves
     * mSAFileTransfer null on failure, so the next sendFile tries again.
     */
    private boolean initSAFileTransfer() {
        boolean isInitialized = false;
        SAft localFileTransfer = new SAft();
        try {
            localFileTransfer.initialize(mContext);
            isInitialized = true;
        } catch (SsdkUnsupportedException e) {
            int errType = e.getType();
            if (errType == 0 || errType == 1) {
                Log.W("Device is not supported SAFileTransfer");
            } else if (errType == 2) {
                Log.W("Need to install SAFileTransfer");
            } else if (errType == 3) {
                Log.W("Need to update SAFileTransfer");
            }

            Log.E("SsdkUnsupportedException : " + e.toString());
        } catch (Exception e) {
            Log.E("Can not initialize SAFileTransfer : " + e.toString());
        }

        return isInitialized;
    }

    public void findBTPeersForRequestConnect() {
        Log.I("Start to find available BT peers");
        findPeers(FindPeerRequestMode.BT);
    }

    // Wifi direct feature
    public void findWifiPeers() {
        Log.I("Start to find matched wifi direct peers with BT peer");
        findPeers(FindPeerRequestMode.WIFI);
    }

    /**
     * The mode is set before the search starts because the response is asynchronous. A second call
     * before the first response changes how both responses are filtered.
     */
    private void findPeers(FindPeerRequestMode requestMode) {
        Log.D("findPeers: requestMode is " + requestMode);
        mFindPeerRequestMode = requestMode;
        findPeerAgents();
    }

    /**
     * Null entries are skipped. Example: in BT mode, a response of [WIFI peer, BT peer] stores and
     * connects only the BT peer. In WIFI mode, the same response stores the WIFI peer and requests
     * no connection. If several peers match, the last one is the one left in the fields, and in BT
     * mode a connection is requested for each.
     */
    private void onPeerFound(SAPeerAgent[] peerAgents) {
        for (SAPeerAgent peerAgent : peerAgents) {
            if (peerAgent != null) {
                int transportType = peerAgent.getAccessory().getTransportType();
                Log.I("onPeerFound: peerAgent type:" + transportType + ", mFindPeerAgentRequestMode : " + mFindPeerRequestMode);
                switch (mFindPeerRequestMode) {
                    /** Wifi Direct Feature **/
                    // BT Peer
                    case BT:
                        if (transportType == PeerAgentType.BT) {
                            mPeerAgent = peerAgent;
                            mTransportType = peerAgent.getAccessory().getTransportType();
                            requestServiceConnection(peerAgent);
                        }
                        break;
                    // Wifi Peer
                    case WIFI:
                        if (transportType == PeerAgentType.WIFI) {
                            mWifiPeerAgent = peerAgent;
                            mTransportType = peerAgent.getAccessory().getTransportType();
                        }
                        break;
                    case DEFAULT:
                    default:
                        /** nothing to do */
                        break;
                }
            }
        }
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Log.I("Result: " + result);
        // Only result 0 with a non-null array reaches onPeerFound. An empty array passes this
        // check but matches nothing, and it reports nothing to the receiver.
        if ((0 == result) && (null != peerAgents)) {
            Log.I("success to find peers, Start to request socket connection");
            /** Wifi Direct Feature **/
            onPeerFound(peerAgents);
        } else {
            Log.I("fail to find peers");
            switch (result) {
                case FINDPEER_DEVICE_NOT_CONNECTED:
                    Log.W("peer is not connected");
                    break;
                case 1794:
                    Log.W("peer is not found");
                    break;
                default:
                    break;
            }

            // Every failed search, in either mode, is reported as a failed connection.
            if (mSACmdReceiver != null) {
                mSACmdReceiver.onConnected(false);
            }
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Log.I(this.getClass().getSimpleName() + " - onServiceConnectionRequested");

        // Before the user unlocks the device, the request is not passed to the superclass handler
        // at all.
        if (!FotaProviderFileEncryptionUtil.isUserUnlocked(mContext)) {
            Log.I("onServiceConnectionRequested - directboot : just return. do nothing");
            return;
        }
        super.onServiceConnectionRequested(peerAgent);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket thisConnection, int result) {
        Log.I(this.getClass().getSimpleName() + " - onServiceConnectionResponse");

        // The socket is stored whenever one is given, whatever the result. mPeerAgent is filled
        // here only when no search has set it, as with a connection the peer started.
        if (thisConnection != null) {
            Log.I("Set Fota Socket");
            this.mSAFotaSocket = (FotaSASocket) thisConnection;
            this.mSAFotaSocket.setCommandReceiver(mSACmdReceiver);
            if (mPeerAgent == null) {
                mPeerAgent = peerAgent;
            }
        }

        if (mSACmdReceiver != null) {
            boolean success = false;

            // Success means a socket with result 0, or CONNECTION_ALREADY_EXIST even when no
            // socket was given.
            if ((thisConnection != null) && (result == 0)) {
                Log.I("Result: success to connect socket: " + result);
                success = true;
            } else if (result == CONNECTION_ALREADY_EXIST) {
                Log.I("Result: already connected socket: " + result);
                success = true;
            } else {
                Log.I("Result: fail to connect socket: " + result);
                switch (result) {
                    case CONNECTION_FAILURE_DEVICE_UNREACHABLE:
                        Log.W("Unreachable device");
                        break;
                    case 1030:
                        Log.W("No response from peer agent");
                        break;
                    case 1033:
                        Log.W("Invalid peer agent");
                        break;
                    case 1040:
                        Log.W("duplicate request, just wait");
                        break;
                    default:
                        break;
                }
            }

            // a duplicate request is still pending, so its outcome is reported later
            if (result != 1040) {
                mSACmdReceiver.onConnected(success);
            }
        } else {
            Log.I("SACommandReceiver is null");
            // With no receiver to report to, a new BT search is scheduled two seconds later on its
            // own Timer. Example: the sixth such response in a row finds the count at 5, resets it
            // to 0 and schedules nothing.
            if (retryConnectionCount < MAX_RETRY_CONNECTION) {
                retryConnectionCount += 1;
                Log.D("retryConnectionCount : " + retryConnectionCount);
                (new Timer("T:FotaSAAgent")).schedule(new TimerTask() {
                    @Override
                    public void run() {
                        findBTPeersForRequestConnect();
                    }
                }, INTERVAL_RETRY_CONNECTION);
            } else {
                retryConnectionCount = 0;
            }
        }
    }

    /**
     * Returns true only when a send was issued. It returns false if file transfer cannot
     * initialize, the socket is not connected, the peer or receiver is missing, a transfer is
     * already active, the file is missing, or send throws.
     */
    public boolean sendFile(String filePath) {
        if (mSAFileTransfer == null) {
            if (!initSAFileTransfer()) {
                return false;
            }

            // The listener is created once with the SAFileTransfer and serves every later send.
            mSAFileTransfer = new SAFileTransfer(this, new SAFileTransfer.EventListener() {
                @Override
                public void onTransferRequested(int id, String fileName) {
                    Log.D("FileTransfer: Request to send file transfer on id=" + id);
                    Log.D("FileTransfer-requested : mIsTransfer=" + mIsTransfer);
                    Log.H("FileName =" + fileName);
                }

                @Override
                public void onTransferCompleted(int id, String fileName, int result) {
                    Log.D("FileTransfer: Complete to send file transfer on id=" + id + " result=" + result);
                    Log.H("FileName =" + fileName);

                    if (mSAFTReceiver != null) {
                        // A completion counts as success only while the transfer is flagged active
                        // and the result is 0. If the flag was already cleared, it is reported as
                        // a failure with code 0.
                        if (mIsTransfer) {
                            mSAFTReceiver.onFileTransferSendComplete(result == 0, result);
                        } else {
                            mSAFTReceiver.onFileTransferSendComplete(false, 0);
                        }
                    }
                    
                    // Each completion clears the flag and tears down Wi-Fi Direct, including
                    // transfers that went over BT.
                    mIsTransfer = false;

                    // Wifi direct feature
                    requestDisconnectWifiDirect();
                    Log.D("FileTransfer-after completed: mIsTransfer=" + mIsTransfer);
                }

                @Override
                public void onProgressChanged(int id, int progress) {
                    // Progress for a transfer not flagged active cancels that id through stopFile.
                    if (mIsTransfer) {
                        Log.D("FileTransfer: Progress to send file transfer on id=" + id + " progress=" + progress);
                        
                        if (mSAFTReceiver != null) {
                            mSAFTReceiver.onFileTransferProgress(progress);
                            Log.D("FileTransfer-in progress: mIsTransfer=" + mIsTransfer);
                        }
                    } else {
                        stopFile(id);
                        Log.D("FileTransfer-stopped progress: mIsTransfer=" + mIsTransfer);
                    }
                }
                
                @Override
                public void onCancelAllCompleted(int result) {
                    // These result codes are only logged; nothing else reacts to them.
                    if (0 == result) {
                        Log.D("FileTransfer: ERROR_NONE");
                    } else if (13 == result) {
                        Log.D("FileTransfer: ERROR_TRANSACTION_NOT_FOUND");
                    } else if (12 == result) {
                        Log.D("FileTransfer: ERROR_NOT_SUPPORTED");
                    }
                    
                    Log.D("FileTransfer: Error Code : " + result);
                }
            });
        }
        
        // Needs a socket from an earlier successful connection.
        if (!getSocket().isConnected()) {
            return false;
        }

        // The peer is refreshed from the socket on each call, so a BT send targets the peer
        // actually connected.
        mPeerAgent = getSocket().getConnectedPeerAgent();

        File file = new File(filePath);

        Log.D("FileTransfer-before send: mIsTransfer=" + mIsTransfer);

        // A missing peer or receiver, or an active transfer, falls through to false without
        // logging a reason.
        if (mSAFileTransfer != null && mPeerAgent != null && mSAFTReceiver != null) {

            if (mIsTransfer == false) {

                // Wifi direct
                boolean needWifiDirect = requestConnectWifiDirect();

                try {
                    if (!file.exists()) {
                        Log.D("FileTransfer: file does not exist");
                        // A missing file cancels every pending transfer, and the Wi-Fi link is
                        // dropped only if this call brought it up.
                        mSAFileTransfer.cancelAll();
                        if (needWifiDirect) {
                            requestDisconnectWifiDirect();
                        }
                        return false;
                    }
                    
                    // The flag is set before send so that callbacks arriving early see the
                    // active transfer. It is cleared again if send throws.
                    mIsTransfer = true;
                    if (needWifiDirect) {
                        Log.H("FileTransfer by WIFI direct: " + mWifiPeerAgent);
                        transId = mSAFileTransfer.send(mWifiPeerAgent, filePath);
                    } else {
                        Log.H("FileTransfer by BT: " + mPeerAgent);
                        transId = mSAFileTransfer.send(mPeerAgent, filePath);
                    }
                } catch (Exception e) {
                    Log.E(e.toString());
                    mIsTransfer = false;
                    mSAFileTransfer.cancelAll();
                    if (needWifiDirect) {
                        requestDisconnectWifiDirect();
                    }
                    return false;
                }

                Log.D("FileTransfer: Start to send file transfer on id=" + transId);
                Log.D("FileTransfer-after send: mIsTransfer=" + mIsTransfer);
                Log.H("FilePath =" + filePath);

                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing if file transfer was never set up. Otherwise, even when cancel throws, it
     * resets transId and tears down Wi-Fi Direct.
     */
    public void stopFile(int transId) {
        if (mSAFileTransfer != null) {
            Log.D("FileTransfer: stop transId=" + transId);

            try {
                mSAFileTransfer.cancel(transId);
            } catch (IllegalArgumentException e) {
                Log.E("FileTransfer: wrong transId [" + transId + "] for stop");
            } catch (Exception e) {
                Log.E(e.toString());
            }

            this.transId = 0;
            // Wifi direct
            requestDisconnectWifiDirect();
        }
    }

    public int getTransId() {
        return transId;
    }

    /**
     * Returns true only when Wi-Fi Direct was not already connected, a connect was started with
     * the BT peer, and a Wi-Fi peer with transport WIFI appeared within 40 one-second polls. An
     * existing connection returns false, so that send goes over BT.
     */
    private boolean requestConnectWifiDirect() {
        // Wifi direct
        if (!isSupportWifiDirect()) {
            Log.I("Wifi Direct not supported");
            return false;
        }

        if (!WifiDirectManager.getInstance().isConnected()) {
            /** Wifi Direct Feature **/
            WifiDirectManager.getInstance().connect(mPeerAgent);
            // Example: if the Wi-Fi peer is recorded after three polls, this returns after about 3
            // seconds. If it never appears, 40 sleeps pass and the link is torn down.
            for (int i = 0; i < 40; i++) {
                if (mWifiPeerAgent != null) {
                    // Wifi Transport is needed
                    if (mTransportType == PeerAgentType.WIFI) {
                        return true;
                    }
                }
                Log.D("mWifiPeerAgent == null");

                try {
                    Log.D("mTransportType == " + mTransportType + ", count == " + i);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Log.E(e.toString());
                }
            }

            requestDisconnectWifiDirect();

        } else {
            Log.D("WifiDirect is already connected");
        }

        return false;
    }

    /**
     * Clearing the Wi-Fi peer here makes the next send wait for a fresh Wi-Fi search result.
     */
    private void requestDisconnectWifiDirect() {
        WifiDirectManager.getInstance().disconnect();
        clearWifiPeers();
    }

    /**
     * Returns false when ProviderInfo's device check fails, the package name is empty, or the
     * package is listed in WifiDirectDefinition.NotSupportPackages.
     */
    private boolean isSupportWifiDirect() {
        if (!((new ProviderInfo()).isSamsungDevice())) {
            Log.D("not supports WIFI direct for non-Samsung device");
            return false;
        }

        String packageName = mContext.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            Log.D("cannot check WIFI direct support");
            return false;
        }

        for (String element : WifiDirectDefinition.NotSupportPackages) {
            if (packageName.equals(element)) {
                Log.D("not supports WIFI direct");
                return false;
            }
        }

        Log.D("supports WIFI direct");
        return true;
    }

    public void clearWifiPeers() {
        mWifiPeerAgent = null;
    }

}
