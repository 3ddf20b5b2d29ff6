/*
 * Decides how subscription authentication may reach the network and reports the outcome to the
 * auth handler with message codes the caller chooses. With mobile data off it reports that code.
 * With Wi-Fi active it requests a cellular internet network, binds the process to it when it
 * arrives and reports success, or reports the error on loss or after a 15-second timeout run by
 * the inner Timer handler. Otherwise it reports success at once. useAllNetworkConnection undoes
 * the binding and the request, and getIpAddressFromLinkProp lists the addresses of a connected
 * cellular network.
 */
package com.samsung.android.esimmanager.subscription.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkManager {
    private static final int START_TIMER = 1;
    private static final int STOP_TIMER = 2;
    private Context mContext;
    private Handler mAuthHandler;
    private ConnectivityManager mConnectivityManager;
    private ITelephonyManagerWrapper mTelephonyManagerWrapper;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    private Timer mTimer;

    public NetworkManager(Context context, Handler handler, ITelephonyManagerWrapper telephonyManagerWrapper){
        mContext = context;
        mAuthHandler = handler;
        mTelephonyManagerWrapper = telephonyManagerWrapper;
        mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The timer shares the auth handler's looper, so timeout messages and auth events are
        // handled on the same thread.
        mTimer = new Timer(mAuthHandler.getLooper());
    }

    public void isMobileDataOnlyUsed(final int SUCCESS_AUTH_EVENT, final int ERROR_AUTH_EVENT, int MOBILE_DATA_OFF_AUTH_EVENT){

        // The data-off check runs first, so no network request is made without a ready SIM and
        // mobile data enabled.
        if (!isMobileDataOn()) {
            mAuthHandler.sendEmptyMessage(MOBILE_DATA_OFF_AUTH_EVENT);
            return;
        }

        if(isWifiConnected()) {
            SubsLog.d("Wifi is connected");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

                mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // Clearing the flag turns the pending STOP_TIMER message into a no-op; the
                        // process then routes its traffic over this cellular network until
                        // useAllNetworkConnection clears the binding.
                        mTimer.releaseTimer();
                        bindProcessToNetwork(network);
                        mAuthHandler.sendEmptyMessage(SUCCESS_AUTH_EVENT);
                    }

                    @Override
                    public void onLost(Network network) {
                        // Loss also clears the flag, so the timeout does not send a second error
                        // event.
                        mTimer.releaseTimer();
                        super.onLost(network);
                        mAuthHandler.sendEmptyMessage(ERROR_AUTH_EVENT);
                    }
                };

                // Set before the request so a callback that arrives at once can clear it.
                mTimer.setTimer();
                mConnectivityManager.requestNetwork(builder.build(), mNetworkCallback);

                // Sends the error event if no cellular network becomes available in time.
                mTimer.obtainMessage(START_TIMER, ERROR_AUTH_EVENT, 0).sendToTarget();
            }
        }else {
            // When the active network is not Wi-Fi, no request is made and success is reported at
            // once.
            mAuthHandler.sendEmptyMessage(SUCCESS_AUTH_EVENT);
        }
    }

    public void useAllNetworkConnection() {
        // Does nothing when no request is outstanding; setting mNetworkCallback to null stops a
        // second call from unregistering again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mNetworkCallback != null) {
            bindProcessToNetwork(null);
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
    }

    private boolean isWifiConnected() {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();

        // Only the active network's type is checked, not whether it is connected.
        return (networkInfo != null &&
                networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    private boolean isMobileDataOn() {
        boolean mobileDataOn = false;
        // A missing mobile_data setting counts as on because of the default of 1.
        if(mTelephonyManagerWrapper.getSimState() == TelephonyManager.SIM_STATE_READY
                && Settings.Secure.getInt(mContext.getContentResolver(), "mobile_data", 1) == 1) {
            mobileDataOn = true;
        }

        SubsLog.d("mobileDataOn : " + mobileDataOn);
        return mobileDataOn;
    }

    /**
     * Runs on the auth handler's looper. The request sets the flag, the network callback clears it, and
     * STOP acts only if it is still set.
     */
    private class Timer extends Handler {
        /**
         * With compareAndSet, setTimer and releaseTimer are idempotent, since each changes the
         * flag only from the opposite state.
         */
        private AtomicBoolean mIsTimerRun = new AtomicBoolean(false);

        Timer (Looper looper) {
            super(looper);
        }

        void setTimer() {
            mIsTimerRun.compareAndSet(false, true);
        }

        void releaseTimer() {
            mIsTimerRun.compareAndSet(true, false);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case START_TIMER:
                    SubsLog.d("START_TIMER");
                    // START only schedules STOP 15 000 ms later and carries the error code in
                    // arg1; the STOP message is not removed when the network arrives, so the flag
                    // check decides whether it acts.
                    sendMessageDelayed(obtainMessage(STOP_TIMER, msg.arg1, 0), 15 * 1000);
                    break;

                case STOP_TIMER:
                    SubsLog.d("STOP_TIMER");
                    if (!mIsTimerRun.get()) {
                        return;
                    }

                    // On timeout, the binding and the network request are dropped before the error
                    // code goes to the auth handler.
                    useAllNetworkConnection();

                    mAuthHandler.sendEmptyMessage(msg.arg1);
                    break;

            }
        }
    }

    /**
     * Sets a temporary default Network to your application.
     *
     * @param network the default network
     */
    private void bindProcessToNetwork(Network network) {
        // Passing null clears the binding; API 23 and later use the instance method, Lollipop
        // through API 22 use the static one, and older releases do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mConnectivityManager.bindProcessToNetwork(network);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
    }

    public String getIpAddressFromLinkProp() {
        SubsLog.d("getIpAddressFromLinkProp");
        // Below Android N, the method only logs and returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                LinkProperties linkProperties = null;

                if(mConnectivityManager != null) {
                    // Takes the first network that has cellular transport and reports itself
                    // connected.
                    for(Network network : mConnectivityManager.getAllNetworks()) {
                        NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
                        NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(network);

                        if(networkInfo != null && networkCapabilities != null &&
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                                networkInfo.isConnected()) {
                            linkProperties = mConnectivityManager.getLinkProperties(network);
                            break;
                        }
                    }
                }

                String ipAddressList = null;
                if (linkProperties != null) {
                    for (LinkAddress address : linkProperties.getLinkAddresses()) {
                        ipAddressList = (ipAddressList == null) ? address.getAddress().getHostAddress().toString()
                                : ipAddressList.concat("," + address.getAddress().getHostAddress().toString());

                        SubsLog.d("ip : " + ipAddressList);
                    }

                    return ipAddressList;
                }
            } catch (Exception e) {
                // Any exception is logged, and the method falls through to return null.
                SubsLog.d(e.toString());
            }
        }
        SubsLog.d("ip address is null");
        return null;
    }
}
