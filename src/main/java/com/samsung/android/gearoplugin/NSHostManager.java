/*
 * Exposes a second bound Android service, reached through its own AIDL interface, as a
 * process-wide singleton for reading and changing per-device notification settings, app lists,
 * notification histories and per-app alert options. It follows the same pattern as the wrapper
 * above: init starts and binds the service, the connection callback stores or clears the
 * interface, and each method fetches the interface through a getter that re-runs init when it is
 * missing. Methods catch every Exception, so a missing binder, a remote failure or a failed cast
 * each end in a stack trace and a null, false or no-op result.
 */
package com.samsung.android.gearoplugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MostFrequentApp;
import com.samsung.android.hostmanager.aidl.NSHostManagerInterface;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.service.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

public class NSHostManager {
    /**
     * Eagerly created single instance; its context and interface fields are shared by every caller
     * of getInstance.
     */
    private static final NSHostManager mNSHostManager = new NSHostManager();
    protected static final String TAG = "NSHostManager";
    /**
     * Null before the first connection and after a disconnect; the wrappers dereference it through
     * the getter, so null surfaces as a caught NullPointerException.
     */
    private NSHostManagerInterface mNSHostManagerInterface = null;
    /**
     * Must be set by init before the getter can rebind on its own.
     */
    public Context mContext = null;

    public static NSHostManager getInstance() {
        return mNSHostManager;
    }

    private NSHostManager() {
    }

    /**
     * If the interface is gone and a context is stored, calls init to rebind; the connection
     * arrives asynchronously, so this call usually still returns null and the caller falls back to
     * its default.
     */
    private NSHostManagerInterface getNSHostManagerInterface() {
        if (this.mNSHostManagerInterface == null && this.mContext != null) {
            init(this.mContext);
        }
        return this.mNSHostManagerInterface;
    }

    /**
     * Repeated calls start and bind again with the same connection object; the context passed here
     * is kept for later rebinds.
     */
    public void init(Context context) {
        Intent service;
        Log.i(TAG, "init()");
        this.mContext = context;
        // The intent is limited to this app's package so it resolves to the app's own service
        // component, because binding requires an explicit target on current Android.
        service = new Intent("com.samsung.android.hostmanager.service.NSHostManager");
        service.setPackage(context.getPackageName());
        ServiceHelper.startService(context, service);
        service = new Intent("com.samsung.android.hostmanager.service.NSHostManager");
        service.setPackage(context.getPackageName());
        // Flag 1 is Context.BIND_AUTO_CREATE; the binder is delivered later to mHMServiceConn, not
        // returned here.
        context.bindService(service, this.mHMServiceConn, 1);
    }

    public DeviceInfo getWearableStatus(String deviceID) {
        try {
            return getNSHostManagerInterface().getWearableStatus(deviceID);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Setters are fire-and-forget: an unbound service or a remote error drops the change with only
     * a stack trace, and the caller cannot detect it.
     */
    public void setMarkedApp(String deviceId, int type, int appId, boolean marked, int fromWhere) {
        try {
            getNSHostManagerInterface().setMarkedApp(deviceId, type, appId, marked, fromWhere);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTurnOnScreen(String deviceID, boolean value) {
        try {
            getNSHostManagerInterface().setTurnOnScreen(deviceID, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNotificationIndicator(String deviceId, boolean value) {
        try {
            getNSHostManagerInterface().setNotificationIndicator(deviceId, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowWithDetails(String deviceID, boolean value) {
        try {
            getNSHostManagerInterface().setShowWithDetails(deviceID, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNotificationMarkAll(String deviceId, boolean marked) {
        try {
            getNSHostManagerInterface().setNotificationMarkAll(deviceId, marked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NotificationSettings getNotificationSettings(String deviceId) {
        try {
            return getNSHostManagerInterface().getNotificationSettings(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setNotificationOnOff(String deviceId, boolean bOnOff) {
        try {
            getNSHostManagerInterface().setNotificationOnOff(deviceId, bOnOff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the call fails, so callers must check for null.
     */
    public List<NotificationApp> getNotificationList(String deviceId, int flag, boolean isNeedSorting) {
        try {
            return getNSHostManagerInterface().getNotificationList(deviceId, flag, isNeedSorting);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isListCreated(String deviceId) {
        try {
            // A null or empty device ID returns false without contacting the service;
            // isNumbersyncOn below uses the same guard.
            if (deviceId != null && !deviceId.isEmpty()) {
                return getNSHostManagerInterface().isListCreated(deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isNumbersyncOn(String deviceId) {
        try {
            if (deviceId != null && !deviceId.isEmpty()) {
                return getNSHostManagerInterface().isNumbersyncOn(deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setAutoOpenAppsOnPhone(String deviceId, boolean value) {
        try {
            getNSHostManagerInterface().setAutoOpenAppsOnPhone(deviceId, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowOnlyWhileWearing(String deviceId, boolean value) {
        try {
            getNSHostManagerInterface().setShowOnlyWhileWearing(deviceId, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowWhileUsingPhone(String deviceId, boolean value) {
        try {
            getNSHostManagerInterface().setShowWhileUsingPhone(deviceId, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMuteConnectedPhone(String deviceId, boolean value) {
        try {
            getNSHostManagerInterface().setMuteConnectedPhone(deviceId, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTurnOnForNewApps(String deviceId, boolean value) {
        try {
            getNSHostManagerInterface().setTurnOnForNewApps(deviceId, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<NotificationHistory> getAllNotificationHistories(String deviceId) {
        try {
            // The raw cast assumes the service hands back an ArrayList; any other List type throws
            // ClassCastException, which the catch turns into a null result, and the same holds for
            // the list getters below.
            return (ArrayList) getNSHostManagerInterface().getAllNotificationHistories(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<NotificationHistory> getAllHistoriesByPackage(String deviceId, int userId, String packageName) {
        try {
            return (ArrayList) getNSHostManagerInterface().getAllHistoriesByPackage(deviceId, userId, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<MostFrequentApp> getMostFrequentApps(String deviceId) {
        try {
            return (ArrayList) getNSHostManagerInterface().getMostFrequentApps(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<NotificationHistory> getRecentlyInstalledHistories(String deviceId) {
        try {
            return (ArrayList) getNSHostManagerInterface().getRecentlyInstalledHistories(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<AlertSettings> getAllAppsAlertSettings(String deviceId) {
        try {
            return (ArrayList) getNSHostManagerInterface().getAllAppsAlertSettings(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setNotificationStyleOnWatch(String deviceId, String packageName, boolean value) {
        try {
            getNSHostManagerInterface().setNotificationStyleOnWatch(deviceId, packageName, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppAlertStyle(String deviceId, String packageName, int style) {
        try {
            getNSHostManagerInterface().setAppAlertStyle(deviceId, packageName, style);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppAlertOnOff(String deviceId, String packageName, boolean value) {
        try {
            getNSHostManagerInterface().setAppAlertOnOff(deviceId, packageName, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppAlertSound(String deviceId, String packageName, int index) {
        try {
            getNSHostManagerInterface().setAppAlertSound(deviceId, packageName, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppAlertVibration(String deviceId, String packageName, int index) {
        try {
            getNSHostManagerInterface().setAppAlertVibration(deviceId, packageName, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False means either that no manager exists for the device or that the service could not be
     * asked, and callers cannot tell these apart.
     */
    public boolean isExistNotificationManager(String deviceId) {
        try {
            return getNSHostManagerInterface().isExistNotificationManager(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void createNotificationManager(String deviceId, String deviceType) {
        try {
            getNSHostManagerInterface().createNotificationManager(deviceId, deviceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One connection object serves every init call; it only swaps the interface field and logs.
     */
    private ServiceConnection mHMServiceConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            Log.i(NSHostManager.TAG, "IC::onServiceDisconnected()");
            // Clearing the field lets the next wrapper call rebind through the getter.
            NSHostManager.this.mNSHostManagerInterface = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(NSHostManager.TAG, "IC::onServiceConnected()");
            // Stub.asInterface yields the local object in-process and a proxy across processes.
            NSHostManager.this.mNSHostManagerInterface = NSHostManagerInterface.Stub.asInterface(service);
        }
    };
}
