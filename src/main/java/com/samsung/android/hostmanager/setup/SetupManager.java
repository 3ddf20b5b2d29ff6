package com.samsung.android.hostmanager.setup;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.watchface.host.WatchFaceModelHostLinker;
import com.samsung.android.hostmanager.watchface.model.datafile.DataFileManager;

import android.os.RemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The setup data that one watch has sent: its settings snapshot, and the files of its data folder
 * (files/<device id>/<device type>/).
 */
public class SetupManager {
    private static final String TAG = "SetupManager";
    private final String mDeviceId;
    private SettingsSetup mSettingsSetup;
    private String mIdleClock;

    public SetupManager(String deviceId) {
        mDeviceId = deviceId;
    }

    /** The watch's settings, or null before the watch has sent them. */
    public SettingsSetup getSettingsSetup() {
        return mSettingsSetup;
    }

    /** The watch's data folder, with a trailing separator. */
    public String getDataFullPath() {
        return FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath()
                + File.separator + mDeviceId + File.separator + StatusUtils.getDeviceType(mDeviceId) + File.separator;
    }

    public void writeFileToDeviceDataFolder(String name, String data) {
        writeFileToDeviceDataFolder(name, data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
    }

    public void writeFileToDeviceDataFolder(String name, byte[] data) {
        File file = new File(getDataFullPath(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.e(TAG, "writeFileToDeviceDataFolder " + name + ": " + e);
        }
    }

    /**
     * Makes the watch's settings snapshot on its first sync: smart relay as the watch sent it ("1"
     * on), also kept in the data folder's settings_result.xml.
     */
    public void createInitialSyncSettings(String smartRelay) {
        mSettingsSetup = new SettingsSetup();
        mSettingsSetup.setSmart("1".equals(smartRelay));
        saveSetting("smartrelay", String.valueOf(mSettingsSetup.getSmart()));
    }

    /** Stores one setting in the data folder's settings_result.xml (a properties XML file). */
    public void saveSetting(String name, String value) {
        File file = new File(getDataFullPath(), "settings_result.xml");
        Properties settings = new Properties();
        try {
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    settings.loadFromXML(in);
                }
            }
            settings.setProperty(name, value);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                settings.storeToXML(out, null);
            }
        } catch (IOException e) {
            Log.e(TAG, "saveSetting " + name + ": " + e);
        }
    }

    public boolean isFileExists(String name) {
        return name != null && new File(getDataFullPath(), name).exists();
    }

    /**
     * Reloads one numbered part of the setup from the data folder. Only the settings snapshot is
     * kept in this build, and it is set as the watch sends it, so the steps have nothing to reload.
     */
    public void manageSetupInfo(int step) {
        Log.d(TAG, "manageSetupInfo(" + step + ") for " + mDeviceId);
    }

    /**
     * Takes the watch face that is now shown on the watch; fromPhone is false when the watch
     * itself reports the change, so there is nothing to send back.
     */
    public void changeIdleClock(String packageName, boolean fromPhone) {
        Log.d(TAG, "changeIdleClock " + packageName + " fromPhone " + fromPhone + " (was " + mIdleClock + ")");
        mIdleClock = packageName;
        // the watch's face list marks the face shown, and the face list and the hub read it from there
        try {
            if (packageName != null && new DataFileManager(HMApplication.getAppContext()).writeClockListXML(
                    new ArrayList<>(IUHostManager.getInstance().getClocksSetup(mDeviceId)), packageName, mDeviceId)
                    && mDeviceId.equals(IUHostManager.getInstance().getConnectedDeviceId())) {
                WatchFaceModelHostLinker.getInstance().setClockListDB();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "changeIdleClock: " + e);
        }
    }
}
