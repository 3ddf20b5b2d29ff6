/*
 * Holds a single DBProvider reference in one lazily created, process-wide instance so other
 * classes can share it. The reference stays null until setDbProvider is called.
 */
package com.samsung.accessory.goproviders.sanotificationservice.storage;

import com.samsung.accessory.goproviders.sanotificationservice.database.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;

public class DBProviderStorage{

    private static final String TAG = "DBProviderStorage";
    private static DBProviderStorage sInstance;
    private DBProvider mDbProvider = null;

    /**
     * Synchronization on the class makes sure concurrent first calls create only one instance.
     */
    public static synchronized DBProviderStorage getInstance(){
        if (null == sInstance) {
            NSLog.i(TAG, "getInstance", ">>> Create <<<");
            sInstance = new DBProviderStorage();
        }
        return sInstance;
    }

    public synchronized DBProvider getDbProvider() {
        return mDbProvider;
    }

    public synchronized void setDbProvider(DBProvider dbProvider) {
        this.mDbProvider = dbProvider;
    }
}
