/*
 * Connects an app to the connection manager service through Android service binding and passes
 * requests and event subscriptions to it. connect starts the service and then binds with flag 0.
 * The ServiceConnection stores the IConnectionManager proxy and reports SERVICE_CONNECTED or
 * SERVICE_DISCONNECTED through the callback given to setCallback. While that proxy is non-null,
 * requestAsync, requestSync, subscribeEvent and unsubscribeEvent send CVMessages tagged with the
 * app's package name. Each subscription is also recorded locally, so disconnect can unsubscribe
 * them all before it unbinds.
 */
package com.samsung.android.hostmanager.connectionmanager.iface;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.service.ServiceHelper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Objects;

final class ConnectionManagerConnector implements IConnector{
    private static String TAG = ConnectionManagerConnector.class.getSimpleName();
    /**
     * Held weakly so the connector does not keep the context alive. Once the context is collected,
     * starting and binding return false and unbinding is skipped.
     */
    private WeakReference<Context> mContextRef = null;

    /**
     * The app's package name, read once in the constructor and sent as the subscriber argument on
     * every remote call.
     */
    private String mID = null;
            
    private Handler.Callback mConnectionCallback = null;

    /**
     * Subscriptions made through this connector; unsubscribeAll sends an unsubscribe call for each
     * of them.
     */
    private HashSet<EventHandlerData> mEventHandlerSet = null;

    public static final long INVALID_REQUEST_ID = -1;

    private ComponentName mComponentName = null;
    
    /* ----------------------------------------------------
     * For Connection Service.
     * ---------------------------------------------------- */  
    private IConnectionManager mIConnectionManager = null; // clear this var when service is disconnected.
    /**
     * The system calls these methods after bindService. unbindConnectionManagerService also calls
     * onServiceDisconnected itself, because the system does not call it on an ordinary unbind.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            mComponentName = name;
            mIConnectionManager = IConnectionManager.Stub.asInterface(service);
            DLog.d(TAG, "onServiceConnected : " + mComponentName);
            onConnected();
        }

        public void onServiceDisconnected(ComponentName name) {
            mComponentName = name;
            // Release connected var when onServiceDisconnected called. 
            mIConnectionManager = null;
            DLog.d(TAG, "onServiceDisconnected : " + mComponentName);
            onDisconnected();
        }
    };

    /**
     * One subscription: its event id, the caller's Bundle (possibly null) and its handler. Bundle
     * does not override equals, so two entries match only when they hold the same Bundle reference
     * or both hold null. To remove an entry, unsubscribe must pass the same Bundle object that was
     * used to subscribe.
     */
    private static class EventHandlerData{
        public EventHandlerData(int eventId, Bundle aBundle, EventHandler aHanlder) {
            mEventId = eventId;
            mBundle = aBundle;
            mHanlder = aHanlder;
        }

        @Override
        public boolean equals(Object o) {
            EventHandlerData data = (EventHandlerData) o;
            if (o == null) {
                return false;
            }

            if (this == o) {
                return true;
            }

            if (!(o instanceof EventHandlerData)) {
                return false;
            }

            if ((data.mEventId == this.mEventId) && Objects.equals(data.mBundle, this.mBundle)
                    && data.mHanlder.equals(this.mHanlder))
                return true;

            return false;
        }

        @Override
        public int hashCode() {
            // Must agree with equals so that a fresh instance finds the stored one in the set.
            return Objects.hash(mEventId, mBundle, mHanlder);
        }

        private int mEventId = -1;

        Bundle mBundle = null;

        EventHandler mHanlder = null;
    }
    
    /**
     * The context must be non-null, because its package name is read here at once.
     */
    public ConnectionManagerConnector(Context ctx) {
        mContextRef = new WeakReference<Context>(ctx);
        mID = ctx.getApplicationInfo().packageName;
        mEventHandlerSet = new HashSet<EventHandlerData>();
    }

    /**
     * Set this before connect to receive the connection state. Each message carries the state in
     * obj and nothing else.
     */
    public void setCallback(Handler.Callback aCallBack) {
        mConnectionCallback = aCallBack;
    }
    
    /**
     * Sends the start intent, scoped to this app's own package, through ServiceHelper. Returns
     * false only when the context has been collected.
     */
    private boolean startConnectionManagerService() {
        Context ctx = mContextRef.get();
        if (ctx == null){
            return false;
        }        
        Intent intent = new Intent("com.samsung.android.hostmanager.connectionmanager.ConnectionManager.START_SERVICE");
        intent.setPackage(ctx.getPackageName());
      
        ServiceHelper.startService(ctx,intent);
      
        return true;
    }
    
    /**
     * Flag 0 leaves out BIND_AUTO_CREATE, so the bind does not create the service itself; that is
     * why connect starts the service first. The return value only says whether the bind request
     * was accepted, not that onServiceConnected has run.
     */
    private boolean bindConnectionManagerService() {
        Context ctx = mContextRef.get();
        if (ctx == null){
            return false;
        }
        Intent intent = new Intent("com.samsung.android.hostmanager.connectionmanager.ConnectionManager.START_SERVICE");
        intent.setPackage(ctx.getPackageName());        
        return ctx.bindService(intent, mServiceConnection, 0);
    }

    private boolean unbindConnectionManagerService() {
        if (mServiceConnection == null)
            return false;
        try {
            Context ctx = mContextRef.get();
            if (ctx != null) {
                // Any exception here, such as unbinding a connection that was never bound, is
                // swallowed, and the method still returns true.
                ctx.unbindService(mServiceConnection);
                // The system does not report onServiceDisconnected for a normal unbind. It is
                // called here by hand so the proxy is cleared and the callback is told, and only
                // while the binder is still alive.
                if (isServiceConnected())
                    mServiceConnection.onServiceDisconnected(mComponentName);
            }
        } catch (Exception e) {
        }

        return true;
    }
    
    private void onConnected(){
        if (mConnectionCallback != null){
            Message msg = new Message();
            msg.obj = ScmConnector.ConnectorState.SERVICE_CONNECTED;
            mConnectionCallback.handleMessage(msg);
        }
    }
    
    private void onDisconnected(){
        if (mConnectionCallback != null){
            Message msg = new Message();
            msg.obj = ScmConnector.ConnectorState.SERVICE_DISCONNECTED;
            mConnectionCallback.handleMessage(msg);
        }
    }

    /**
     * A duplicate subscription (same id, same Bundle reference and same handler) leaves the set
     * unchanged.
     */
    private void addHandlerToHashSet(int eventId, Bundle aBundle, EventHandler aHandler) {
        EventHandlerData aEventHandlerData = new EventHandlerData(eventId, aBundle, aHandler);

        mEventHandlerSet.add(aEventHandlerData);
    }

    private void removeHandlerFromHashSet(int eventId, Bundle aBundle, EventHandler aHandler) {
        EventHandlerData aEventHandlerData = new EventHandlerData(eventId, aBundle, aHandler);

        mEventHandlerSet.remove(aEventHandlerData);
    }        
    
    /**
     * This needs the live proxy, so disconnect calls it before unbinding. Each stored entry is
     * sent as an unsubscribe, with an empty Bundle in place of null as subscribeEvent also does.
     * Remote failures are ignored. When no proxy is held, it returns without clearing the set.
     */
    private void unsubscribeAll() {
        if (mIConnectionManager == null) {
            return;
        }
        for (EventHandlerData e : mEventHandlerSet) {
            try {
                CVMessage msg = new CVMessage(4, e.mEventId, e.mBundle == null ? new Bundle() : e.mBundle);
                msg.setMessenger(new Messenger(e.mHanlder));
                mIConnectionManager.unsubscribeEvent(mID, msg);
            } catch (RemoteException re) {

            }
        }
        // The set is cleared after the loop rather than during it, so the loop never changes the
        // set it is walking.
        mEventHandlerSet.clear();
    }

    @Override
    public void connect() {
        // Already connected, so no second start or bind is made.
        if (isServiceConnected())
            return;
        // The bind result is ignored; success arrives later as SERVICE_CONNECTED through the
        // callback.
        if (startConnectionManagerService()){
            bindConnectionManagerService();     
        }
    }

    @Override
    public void disconnect() {
        // Unbinding runs even when not connected; in that case any recorded subscriptions stay in
        // the set.
        if (isServiceConnected())
            unsubscribeAll();
        unbindConnectionManagerService();
    }

    @Override
    public long requestAsync(CVMessage aRequest, ResponseHandler aHandler) {
        if (mIConnectionManager == null || aHandler == null)
            return INVALID_REQUEST_ID;
        if (aRequest.getBundle() == null)
            aRequest.setBundle(new Bundle());
        long tmpMsgID = System.nanoTime();

        aRequest.setMsgID(tmpMsgID);
        aRequest.setMsgType(2);
        aRequest.setMessenger(new Messenger(aHandler));

        boolean bResult = false;
        try {
            bResult = mIConnectionManager.requestAsync(mID, aRequest);
        } catch (RemoteException re) {
            tmpMsgID = INVALID_REQUEST_ID;
        }
        if (bResult == false) {
            tmpMsgID = INVALID_REQUEST_ID;
        }
        return tmpMsgID;
    }

    @Override
    public CVMessage requestSync(CVMessage aRequest) {
        if (mIConnectionManager == null || aRequest == null)
            return new CVMessage();
        if (aRequest.getBundle() == null)
            aRequest.setBundle(new Bundle());

        aRequest.setMsgType(2);

        CVMessage aResponse = null;
        try {
            aResponse = mIConnectionManager.requestSync(mID, aRequest);
        } catch (RemoteException re) {
            aResponse = new CVMessage();
        } catch (NullPointerException npe) {
            aResponse = new CVMessage();
        }

        return aResponse;
    }

    @Override
    public boolean subscribeEvent(int aEventID,Bundle aBundle, EventHandler aHandler) {

        if (mIConnectionManager == null)
            return false;
        // The original Bundle, which may be null, is kept as the set key so that a later
        // unsubscribe with the same argument finds the entry. The service itself always receives a
        // non-null Bundle.
        Bundle aKey = aBundle;
        if (aBundle == null)
            aBundle = new Bundle();
        CVMessage aRequest = new CVMessage(4, aEventID,aBundle);

        aRequest.setMessenger(new Messenger(aHandler));

        addHandlerToHashSet(aEventID, aKey, aHandler);
        boolean bResult = false;
        try {
            bResult = mIConnectionManager.subscribeEvent(mID, aRequest);
        } catch (RemoteException e) {
        }

        return bResult;
    }

    @Override
    public void unsubscribeEvent(int aEventID, Bundle aBundle,EventHandler aHandler) {
        if (mIConnectionManager == null)
            return;
        Bundle aKey = aBundle;
        if(aBundle ==null){
            aBundle = new Bundle();
        }
        CVMessage aRequest = new CVMessage(4, aEventID, aBundle);
        aRequest.setMessenger(new Messenger(aHandler));
        removeHandlerFromHashSet(aEventID, aKey, aHandler);
        try {

            mIConnectionManager.unsubscribeEvent(mID, aRequest);
        } catch (RemoteException e) {
        }
    }

    @Override
    public boolean isServiceConnected() {
        if (mIConnectionManager == null)
            return false;
        return mIConnectionManager.asBinder().isBinderAlive();
    }

    @Override
    public void destroyInstance() {
        // nothing
    }
}
