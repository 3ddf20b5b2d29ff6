/*
 * Tracks whether the current watch is connected, and passes link and power-saving events on to
 * subscribers. Events arrive two ways: as broadcasts caught by the receivers that init registers,
 * and as messages the host manager delivers to the handlers init gives it. Both paths end in
 * sendAllCMHandler, which sets the shared connected flag and posts the state to every added
 * Handler, and in the notify methods, which call every subscribed IEvents or IUPSEvents. init must
 * run before any events flow, and destroy undoes it; subscribers and handlers stay in their tables
 * across both calls.
 */
package com.samsung.android.gearoplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;

import java.util.Hashtable;

public class ConnectionManager {
    /**
     * Constant
     */
    private static final String TAG = "GearOPlugin::" + ConnectionManager.class.getSimpleName();
    /**
     * Hashtables used as sets: only the keys matter, and the value is always true. Hashtable
     * rejects null keys, which is why every put and remove here first checks for null.
     */
    private final Hashtable<IEvents, Boolean> mListeners = new Hashtable<>();
    private final Hashtable<IUPSEvents, Boolean> mUPSListeners = new Hashtable<>();

    /**
     * Each handler gets the raw connection state as the what of an empty message: 1 after a
     * connect, or the state carried by message 100.
     */
    private final Hashtable<Handler, Boolean> mCMHandler = new Hashtable<>();

    /**
     * Written by sendAllCMHandler, the notify methods and setConnectionStatus. The disconnect
     * branch of mReceiver reads it so that onDisconnected is not sent twice.
     */
    private boolean isConnectedToGear = false;

    /**
     * Maps power-saving broadcasts to a plain on/off call: the on action gives true, the off
     * action gives false, and any other action is ignored.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "PowerSavingModeReceiver: " + action);
            if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                notifyStateChanged(true);
            } else if ("com.samsung.android.gearoplugin.wearable.upsmode_off".equals(action)) {
                notifyStateChanged(false);
            }
        }
    };
    /**
     * Only the two link broadcasts are checked against the current watch's address. The two reset
     * actions are passed on for any device, and they also clear the connected flag through
     * notifyReceived.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The link broadcasts come for any watch: only the current watch's are passed on, as for message 100.
            if ("com.samsung.android.app.watchmanager.widget.SAPCONNECT".equals(action)
                    && TextUtils.equals(HostManagerUtils.getCurrentDeviceID(context), intent.getStringExtra("deviceAddress"))) {
                HostManagerInterface.getInstance().HMlogging(TAG, "CM::ACTION_SAP_CONNECTED");
                // Handlers are told first, then listeners, so both see the connected flag already
                // set to true.
                sendAllCMHandler(1);
                notifyConnected();
            } else if ("android.intent.watchmanager.action.RESET_GEAR_RECONNECT".equals(action)) {
                HostManagerInterface.getInstance().HMlogging(TAG, "CM::ACTION_WRONG_CONNECTION_RESET_GEAR_RECONNECT");
                notifyReceived(intent);
            } else if ("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED".equals(action)) {
                HostManagerInterface.getInstance().HMlogging(TAG, "CM::ACTION_WEARABLE_RESET_NEEDED");
                notifyReceived(intent);
            } else if ("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED".equals(action)
                    && TextUtils.equals(HostManagerUtils.getCurrentDeviceID(context), intent.getStringExtra("device_address"))) {
                HostManagerInterface.getInstance().HMlogging(TAG, "CM::ACTION_WEARABLE_DEVICE_DISCONNECTED");
                // Once a drop: message 100 with state 3 of the same drop may have told the listeners already.
                if (isConnectedToGear) {
                    notifyDisconnected();
                }
            }
        }
    };
    /**
     * Last type and state from message 100. Both stay -1 until the first such message arrives,
     * whichever device it came from.
     */
    private int mLastChangedType = -1;
    private int mLastConnState = -1;

    /**
     * For statically allocate an object
     */
    private static class ConnectionManagerHolder {
        /**
         * Created on the first getInstance call. Its two Handler fields use the no-argument
         * Handler constructor, which binds them to the calling thread's Looper, so that first call
         * must come from a thread that has one.
         */
        static ConnectionManager instance = new ConnectionManager();
    }

    private ConnectionManager() { }

    /**
     * inits a connection manager Initialises the resources required by the
     * connection manager
     */
    public void init() {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM:: init()");
        // The same handler serves as both the bond-state listener and the connect listener. Its
        // switch does not depend on which registration delivered a message.
        HostManagerInterface.getInstance().setCMBondStateChangedSetupListener(mCMBondStateChangedSetupListener);
        HostManagerInterface.getInstance().setConnectListener(mCMBondStateChangedSetupListener);
        HostManagerInterface.getInstance().setUPSHandlerListener(mUPSModeHandler);
        // Each action in this filter must also be matched in mReceiver; an action listed here but
        // not there is received and then dropped.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.app.watchmanager.widget.SAPCONNECT");
        filter.addAction("android.intent.watchmanager.action.RESET_GEAR_RECONNECT");
        filter.addAction("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED");
        filter.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        // Only broadcasters holding this permission can deliver these actions. The UPS receiver
        // below is registered with the same one.
        HostManagerApplication.getAppContext().registerReceiver(mReceiver,
                filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        IntentFilter upsModeFilter = new IntentFilter();
        upsModeFilter.addAction("com.samsung.android.gearoplugin.wearable.upsmode");
        upsModeFilter.addAction("com.samsung.android.gearoplugin.wearable.upsmode_off");
        HostManagerApplication.getAppContext().registerReceiver(mPowerSavingModeReceiver,
                upsModeFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    /**
     * Detaches the handlers from the host manager and unregisters the receivers.
     */
    public void destroy() {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM:: destroy()");
        HostManagerInterface.getInstance().HMlogging(TAG, "***** event listeners before destroy() ***** ");
        try {
            for (IEvents obj : mListeners.keySet()) {
                HostManagerInterface.getInstance().HMlogging(TAG, "item [" + obj + "]");
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }
        // Clearing the host manager's references stops new messages to these handlers. Messages
        // already queued on their Looper can still run.
        HostManagerInterface.getInstance().setCMBondStateChangedSetupListener(null);
        HostManagerInterface.getInstance().setConnectListener(null);
        HostManagerInterface.getInstance().setUPSHandlerListener(null);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when destroy runs twice or before init. Here it is only printed.
        try {
            HostManagerApplication.getAppContext().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            HostManagerApplication.getAppContext().unregisterReceiver(mPowerSavingModeReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * returns an object of ConnectionManager
     *
     * @return ConnectionManager
     */
    public static ConnectionManager getInstance() {
        // Holder idiom: class initialization by the JVM creates the instance lazily, exactly once,
        // and without explicit locking.
        return ConnectionManagerHolder.instance;
    }

    /**
     * Subscribe event listener connection
     *
     * @param listener IEvents
     */
    public synchronized void subscribe(IEvents listener) {
        HostManagerInterface.getInstance().HMlogging(TAG, "subscribe [" + listener + "]");
        if (listener != null) {
            // Adding the same listener twice keeps a single entry, so it is notified once per
            // event.
            mListeners.put(listener, true);
        }
        Log.i(TAG, "subscribe, size [" + mListeners.size() + "]");
        debug();
    }

    /**
     * UnSubscribe event listener connection
     *
     * @param listener IEvents
     */
    public synchronized void unsubscribe(IEvents listener) {
        HostManagerInterface.getInstance().HMlogging(TAG, "unsubscribe [" + listener + "]");
        if (listener != null) {
            try {
                // Removing a listener that was never subscribed leaves the table unchanged.
                mListeners.remove(listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "unsubscribe, size [" + mListeners.size() + "]");
        debug();
    }

    /**
     * Logs each subscribed listener. subscribe and unsubscribe call it while they still hold the
     * lock, so the printed set is the one they just produced.
     */
    private void debug() {
        Log.i(TAG, "***** debug start *****");
        try {
            for (IEvents obj : mListeners.keySet()) {
                Log.i(TAG, "item [" + obj + "]");
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }
        Log.i(TAG, "***** debug end *****");
    }

    /**
     * Sets the flag and calls onConnected on each listener while holding the lock, so subscribe
     * and unsubscribe on other threads wait for the round to end. The try wraps the whole loop: an
     * exception from one listener is logged, and the remaining listeners are skipped for that
     * event. The other notify and send loops work the same way.
     */
    private synchronized void notifyConnected() {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM:: notifyConnected()");
        isConnectedToGear = true;
        try {
            for (IEvents listener : mListeners.keySet()) {
                listener.onConnected();
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }
    }

    private synchronized void notifyDisconnected() {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM:: notifyDisconnected()");
        isConnectedToGear = false;
        try {
            for (IEvents listener : mListeners.keySet()) {
                listener.onDisconnected();
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }

    }

    /**
     * Used for the two reset broadcasts. The flag goes false before listeners see the intent,
     * which they receive with its action and extras.
     */
    private synchronized void notifyReceived(Intent intent) {
        HostManagerInterface.getInstance().HMlogging(TAG, "notifyReceived()");
        isConnectedToGear = false;
        try {
            for (IEvents listener : mListeners.keySet()) {
                listener.onReceived(intent);
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }
    }

    /**
     * Lets outside code set the flag directly; the next broadcast or host message overwrites it.
     */
    public void setConnectionStatus(boolean status) {
        Log.i(TAG, "CM::setConnectionStatus(), status [" + status + "]");
        isConnectedToGear = status;
    }

    public boolean getConnectionStatus() {
        return  isConnectedToGear;
    }

    /**
     * A handler added twice still gets only one message per event, because the table is keyed by
     * the handler.
     */
    public void addCMHandler(Handler handler) {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM:: addCMHandler() handler = " + handler);
        if (handler != null) {
            mCMHandler.put(handler, true);
        }
    }

    public void removeCMHandler(Handler handler) {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM:: removeCMHandler() handler = " + handler);
        if (handler != null) {
            try {
                mCMHandler.remove(handler);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Derives the flag from the message itself: 1 sets it true, and any other state sets it false.
     * For example, message 100 with state 3 posts 3 to every handler and leaves the flag false
     * before notifyDisconnected runs.
     */
    private void sendAllCMHandler(int msg) {
        isConnectedToGear = (msg == 1);
        try {
            for (Handler handler : mCMHandler.keySet()) {
                handler.sendEmptyMessage(msg);
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }
    }

    public int getLastChangedType() {
        return mLastChangedType;
    }

    public int getLastConnState() {
        return mLastConnState;
    }

    /**
     * onReceived gets the intent of either reset broadcast. onConnected follows a link broadcast
     * or message 4005 or 4006. onDisconnected follows message 100 with state 3, or the disconnect
     * broadcast while the flag is true.
     */
    public interface IEvents {
        void onConnected();

        void onDisconnected();

        void onReceived(Intent newIntent);
    }

    /**
     * Kept in a separate table from the link listeners, so an object that wants both kinds of
     * event must subscribe to each.
     */
    public synchronized void subscribeupslistener(IUPSEvents listener) {
        Log.i(TAG, "subscribeupslistener [" + listener + "]");
        if (listener != null) {
            mUPSListeners.put(listener, true);
        }
        Log.i(TAG, "subscribeupslistener, size [" + mUPSListeners.size() + "]");
        debugUPS();
    }

    public synchronized void unsubscribeupslistener(IUPSEvents listener) {
        Log.i(TAG, "unsubscribeupslistener [" + listener + "]");
        if (listener != null) {
            try {
                mUPSListeners.remove(listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "unsubscribeupslistener, size [" + mUPSListeners.size() + "]");
        debugUPS();
    }

    private void debugUPS() {
        Log.i(TAG, "debugUPS start");
        try {
            for (IUPSEvents obj : mUPSListeners.keySet()) {
                Log.i(TAG, "item [" + obj + "]");
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }
        Log.i(TAG, "debugUPS end");
    }

    /**
     * Reached by two paths with the same meaning: the on/off broadcasts and message 4025 from the
     * host manager.
     */
    private synchronized void notifyStateChanged(boolean bUPSMode) {
        HostManagerInterface.getInstance().HMlogging(TAG, "notifyStateChanged()");
        Log.i(TAG, "notifyStateChanged, size [" + mUPSListeners.size() + "]");
        try {
            for (IUPSEvents listener : mUPSListeners.keySet()) {
                listener.onStateCanged(bUPSMode);
                Log.i(TAG, "notifyStateChanged, inside listener");
            }
        } catch (NoSuchMethodError e) {
            Log.i(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception - " + e.toString());
        }
    }

    /**
     * Handles host-manager messages. Only 4005, 4006 and 100 are acted on; every other message is
     * ignored.
     */
    private final Handler mCMBondStateChangedSetupListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.w(TAG, "CM:: mCMBondStateChangedSetupListener = "+ msg.what);
            switch (msg.what) {
                case 4005:
                case 4006:
                    // Unlike message 100, messages 4005 and 4006 get no address check: handlers
                    // receive 1 and listeners receive onConnected whatever the device.
                    sendAllCMHandler(1);
                    notifyConnected();
                    break;

                case 100:
                    String btAddress = msg.getData().getString("BTAddress");
                    // Type and state are stored before the device check, so the getters report the
                    // last change of any device.
                    mLastChangedType = msg.getData().getInt("type");
                    mLastConnState = msg.getData().getInt("state");
                    Context context = HostManagerApplication.getAppContext();
                    // state -1: the device was unpaired
                    if (mLastConnState == -1) {
                        HostManagerInterface.getInstance().HMlogging(TAG, "CM:: BT is unpaired, remove data from uhmDB");
                        RegistryDbManagerWithProvider regMgrInstance =
                                new RegistryDbManagerWithProvider();
                        // Registry rows are deleted for whatever address was unpaired, even when
                        // it is not the current watch.
                        regMgrInstance.deleteDeviceRegistryDataDeviceID(btAddress, context);
                    }
                    // Only types 6 and 0 for the current watch reach the handlers. With type 0 and
                    // state 1, handlers get 1, the flag is set, and the app-rating count goes up
                    // by one, but onConnected is not called. With type 6 and state 3, handlers get
                    // 3, the flag is cleared, and onDisconnected is called.
                    if (TextUtils.equals(HostManagerUtils.getCurrentDeviceID(context), btAddress)
                            && (mLastChangedType == 6
                                || mLastChangedType == 0)) {
                        sendAllCMHandler(mLastConnState);
                        if (mLastChangedType == 0 &&
                                mLastConnState == 1) {
                            AppRatingSettings.addCount(HostManagerApplication.getAppContext(), 1, false);
                        }
                        if (mLastConnState == 3) {
                            notifyDisconnected();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Stores the reported power-saving state as a string in a shared preference, then tells the
     * UPS listeners true only for state 2. A missing state extra reads as 0, so it is stored as
     * "0" and reported as false.
     */
    private final Handler mUPSModeHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            HostManagerInterface.getInstance().HMlogging(TAG, "mUPSModeHandler ..");
            switch (msg.what) {
                case 4025:
                    HostManagerInterface.getInstance().HMlogging(TAG, "JSON_MESSAGE_CHANGE_UPS_STATE_FROM_WEARABLE");
                    int state = msg.getData().getInt("state");
                    Context context = HostManagerApplication.getAppContext();
                    SharedPreferences mergePrefs = context.getSharedPreferences(
                            "bnr_hm_shared_preference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mergePrefs.edit();
                    editor.putString("ups_mode_status_pref",
                            String.valueOf(state));
                    // apply writes to disk in the background, but readers of the same preferences
                    // see the new value at once.
                    editor.apply();
                    notifyStateChanged((state == 2));
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * One callback per power-saving change; the value is true after the on broadcast or for state
     * 2 in message 4025.
     */
    public interface IUPSEvents {
        void onStateCanged(boolean bUPSMode);

    }
}
