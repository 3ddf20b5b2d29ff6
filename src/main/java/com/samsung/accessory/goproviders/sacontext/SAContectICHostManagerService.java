/*
 * Binds an IC host-manager service that lives in this app's own package and exposes one remote
 * query for package names. bind resolves the action to a concrete service component and binds it.
 * The system then calls onServiceConnected, which stores the proxy that getPackageName uses. close
 * and onServiceDisconnected both clear that proxy, so getPackageName returns null outside a live
 * connection. mContext is set only after a successful bind, which tells close whether there is
 * anything to unbind.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;

import java.util.List;

/**
 * Binding callback for the host manager service. Once connected with a handler set, it posts
 * message 0 so that the handler looks up the package names that waited for the connection.
 */
public class SAContectICHostManagerService implements ServiceConnection {

    private static final String TAG = "SAContectICHostManagerService";
    private boolean isHostManagerAvailable = false;
    private Service mService;
    private Context mContext;
    private Handler mHandler;
    /**
     * Proxy to the remote service; it is non-null only between onServiceConnected and a disconnect
     * or close.
     */
    private ICHostManagerInterface mICHostManager;

    public SAContectICHostManagerService() {
    }

    /**
     * Only a handler set before the connection completes gets message 0; setting one afterwards
     * gets no message for a connection that has already happened.
     */
    public void setHandler(Handler handler){
        mHandler = handler;
    }

    /**
     * Unbinds only when bind succeeded, because mContext is set only then; a second call finds
     * mContext null and does nothing.
     */
    public void close(){
        if(mICHostManager != null){
            mICHostManager = null;
        }
        if (mContext != null) {
            mContext.unbindService(this);
            mContext = null;
        }
    }

    /** Binds the host manager's IC service (HostManager), explicitly when it resolves. */
    public void bind(Context context) {
        // setPackage limits the query to services in the caller's own package, so services of
        // other apps that declare the same action are not matched.
        Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager").setPackage(context.getPackageName());
        Intent explicitIntent = convertImplicitToExplicitIntent(context, intent);
        // A null explicit intent, meaning nothing resolved, short-circuits so bindService is never
        // called; mContext stays null and close will not unbind.
        if (explicitIntent != null && context.bindService(explicitIntent, this, Context.BIND_AUTO_CREATE)) {
            mContext = context;
        }
    }

    /**
     * Returns null when there is no connection or when the remote call throws RemoteException;
     * otherwise it returns whatever the service answers for reqID, with null as the first
     * argument.
     */
    public String getPackageName(int reqID) {
        Log.i(TAG, "getPackageName starts");
        if(mICHostManager == null) {
            Log.e(TAG, "mICHostManager IS NULL");
            return null;
        }

        String packageName = null;
        try {
            packageName = mICHostManager.getPackageName(null, reqID);
            Log.i(TAG, "getPackageName packageName = " + packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i(TAG, "onServiceConnected");
        // asInterface wraps the binder in a typed proxy for the interface.
        mICHostManager = ICHostManagerInterface.Stub.asInterface(service);
        if(mHandler != null) {
            // The interface stays until close() or a disconnect: the queued message reads it.
            mHandler.sendEmptyMessage(0);
        }

    }


    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e(TAG, "onServiceDisconnected");
        // The binding itself is kept, so only the proxy is dropped here; getPackageName returns
        // null until the service connects again.
        mICHostManager = null;
    }

    /**
     * Queries services matching the intent with no flags and returns null when none match. When
     * several match, the first ResolveInfo is used; its package and class become the component of
     * a copy of the intent.
     */
    private Intent convertImplicitToExplicitIntent(final
                                                   Context context,final Intent intent) {
        Log.d(TAG, "convertImplicitToExplicitIntent");
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentServices(intent,
                0
        );
        if (resolveInfo == null || resolveInfo.isEmpty()) {
            return null;
        }

        Log.d(TAG, "resolveInfo has size [" + resolveInfo.size() + "]");
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Log.d(TAG,"packageName ["+packageName+"] and className ["+className+"]");

        Intent explicitIntent = new Intent(intent);
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

}
