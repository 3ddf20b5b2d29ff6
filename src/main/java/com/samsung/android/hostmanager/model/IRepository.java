/*
 * Supplies default bodies for backup, history and restore requests keyed by a MAC address. Every
 * method except removeBackupData returns null or false, or only logs. removeBackupData deletes the
 * file at the backup entry's path.
 */
package com.samsung.android.hostmanager.model;

import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.utils.Log;

import java.io.File;
import java.util.List;

public class IRepository  {
    
    private static final String TAG = "HostManager/IRepository";
            
    public List<HistoryInfo> requestDBQuery(String macAddress, int tabId) {
        return null;
    }
    
    /**
     * Deletes the backup file of the given entry.
     * */
    public boolean removeBackupData(String macAddress, BackupInfo info) {
        boolean isDeleted = false;
        try {
            File file = new File(info.getFilePath());
            // File.delete returns false rather than throwing when the file is missing or cannot be
            // removed, so its result decides the return value.
            boolean deleted = file.delete();
            isDeleted = true;
            if (!deleted) {
                isDeleted = false;
                Log.d(TAG, "File NOT Deleted - Some Problem");
            }
        } catch (Exception e) {
            // A null info, or a null path, throws a NullPointerException from the File
            // constructor, which lands here and also yields false.
            isDeleted = false;
            e.printStackTrace();
        }
        return isDeleted;
    }

    public List<BackupInfo> getBackupList(String macAddress) throws RemoteException {        
        return null;
    }
    
    public String restoreAppData(String macAddress, String pkgName) {
        return null;
    }

    public boolean validateMacAddress(String macAddress) {
        return false;
    }
    
    public void removeBackupAppListData(String macAddress, String pkgName) {

        Log.i(TAG, "removeBackupAppListData");
                
    }
    
    public String getIntentFilter(String macAddress, String pkgName) {
        return null;
    }
}
