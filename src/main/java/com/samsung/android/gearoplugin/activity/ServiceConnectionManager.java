/*
 * Keeps one bound service connection through a small state machine. Callers queue a result
 * listener with checkServiceConnection, and the manager binds with an intent built from the
 * service path. When the connection arrives it hands the binder to the subclass's bindService and
 * notifies every queued listener. Each transition runs exit for the old state and then entry for
 * the new one, and entry may chain further transitions, so FAILED and RELEASING never stay
 * current. release unbinds a prepared connection and returns false while a bind is still pending.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;

/**
 * This class is used to manage the service connection.
 * using state machine.
 */
public abstract class ServiceConnectionManager {

    public interface IServiceBinderResult
    {
        void onServiceBinded();
        void onServiceBindFailed();
    }

    enum State
    {
        IDLE,
        INIT,
        FAILED,
        PREPARED,
        RELEASING
    }

    /**
     * Pending listeners. Each is notified at most once, on success or failure, and the list is
     * cleared after every notification.
     */
    State _State = State.IDLE;
    ArrayList<IServiceBinderResult> _BinderResultListener = new ArrayList<IServiceBinderResult>();

    private String _SevicePath;
    private Context _Context;

    public ServiceConnectionManager(Context context, String servicePath)
    {
        _SevicePath = servicePath;
        _Context = context;
    }

    void tran(State to)
    {
        exit();
        _State = to;
        entry();
    }

    private void entry()
    {
        Log.i("ServiceBinder","entry:"+_State.toString());
        switch (_State)
        {
            case FAILED:
                notifyFailed();
                tran(State.IDLE);
                break;
            case INIT:
                onBindService();
                break;
            case PREPARED:
                notifyPrepared();
                break;
            case RELEASING:
                onUnbindService();
                tran(State.IDLE);
                break;
        }
    }

    private void notifyPrepared()
    {
        for(IServiceBinderResult listener : _BinderResultListener)
            listener.onServiceBinded();
        _BinderResultListener.clear();
    }

    private void notifyFailed()
    {
        for(IServiceBinderResult listener : _BinderResultListener)
            listener.onServiceBindFailed();
        _BinderResultListener.clear();
    }

    private void exit()
    {
        Log.i("ServiceBinder","exit:"+_State.toString());
        switch (_State)
        {
            case FAILED:
                break;
            case INIT:
                break;
            case IDLE:
                break;
        }
    }

    ServiceConnection _ServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            onServiceBinded(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            onUnbinded();
        }
    };

    /**
     * A connection reported outside INIT is ignored. In INIT the subclass receives the binder
     * before listeners hear of success.
     */
    private void onServiceBinded(IBinder service)
    {
        switch (_State)
        {
            case INIT:
                bindService(service);
                tran(State.PREPARED);
                break;
        }
    }


    /**
     * Called with the binder once the service is connected.
     */
    abstract protected void bindService(IBinder service);

    /**
     * A disconnect during INIT counts as a failed bind and notifies listeners. From FAILED,
     * PREPARED or RELEASING the machine returns to IDLE; in IDLE nothing happens.
     */
    private void onUnbinded()
    {
        switch (_State)
        {
            case FAILED:
                tran(State.IDLE);
                break;
            case INIT:
                tran(State.FAILED);
                break;
            case PREPARED:
                tran(State.IDLE);
                break;
            case RELEASING:
                tran(State.IDLE);
                break;
        }
    }

    private void onBindService()
    {
        Intent intent = new Intent(_SevicePath);
        // The bind intent is limited to this package. If bindService returns false, the bind
        // counts as failed.
        intent.setPackage("com.sec.android.app.samsungapps");
        // On a false return the state passes through FAILED straight back to IDLE, failing every
        // queued listener.
        if (!_Context.bindService(intent,_ServiceConnection,Context.BIND_AUTO_CREATE))
            tran(State.FAILED);
    }

    private void onUnbindService()
    {
        _Context.unbindService(_ServiceConnection);
    }

    /**
     * Example: a first call in IDLE moves to INIT and binds. The listener waits until
     * onServiceConnected moves the state to PREPARED and calls onServiceBinded. A second call
     * during INIT only queues; a call in PREPARED is answered at once.
     */
    public void checkServiceConnection(IServiceBinderResult result)
    {
        Log.i("ServiceBinder", "checkService:" + _State.toString());
        _BinderResultListener.add(result);
        switch (_State)
        {
            case IDLE:
                tran(State.INIT);
                break;
            case FAILED:
                tran(State.INIT);
                break;
            case RELEASING:
                notifyFailed();
                break;
            case PREPARED:
                notifyPrepared();
                break;
        }
    }

    /**
     * This method must be called if service is not need.
     * @return if return false, should wait.
     * release call after {@link #checkServiceConnection(IServiceBinderResult)}
     */
    public boolean release()
    {
        Log.i("ServiceBinder", "release:" + _State.toString());
        switch (_State)
        {
            case IDLE:
                return true;
            case PREPARED:
                tran(State.RELEASING);
                return true;
            case FAILED:
                tran(State.IDLE);
                return true;
            // The state stays INIT, so a later connection still reaches PREPARED and notifies the
            // listeners.
            case INIT:
                return false;
        }
        return true;
    }


}
