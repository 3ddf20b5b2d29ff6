/*
 * Holds one lazily created, process-wide instance that wraps an UpgradeManager built from the
 * application context. State reads and writes are passed straight to that manager. A registered
 * update listener calls the manager's doAction whenever a check reports the app as installed.
 */
package com.samsung.accessory.goproviders.shealthproviders.upgrade;

import android.content.Context;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

public class AppStateManager {
    private static final String TAG = "SHealth_Provider - " + AppStateManager.class.getSimpleName();
    /**
     * Volatile so the unsynchronized read in getInstance sees an instance only after
     * createInstance has fully initialized it.
     */
    private static volatile AppStateManager sInstance = null;
    Context mContext;

    public enum StateType {
        Upgrade, Install
    };

    public interface StateManager {
        boolean getState(StateType type);

        void setState(StateType type, boolean state);

        void doAction(Context context, int requestCode);
    }

    private UpgradeManager mUpgradeManager;

    /**
     * A false result is only logged; a true one hands the request code to doAction with the
     * application context.
     */
    private UpgradeManager.OnAppUpdateListener mUpdateListener = new UpgradeManager.OnAppUpdateListener() {

        @Override
        public void onResult(boolean isInstalled, int requestCode) {
            WLOG.i(TAG, "check install: " + isInstalled);

            if (isInstalled) {
                mUpgradeManager.doAction(mContext, requestCode);
            }
        }
    };

    public static AppStateManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        } else {
            return createInstance();
        }
    }

    /**
     * Checks again under the class lock, so two threads racing past the fast path create only one
     * instance.
     */
    private static synchronized AppStateManager createInstance() {
        if (sInstance == null) {
            AppStateManager instance = new AppStateManager();
            instance.initialize();
            sInstance = instance;
        }
        return sInstance;
    }

    private void initialize() {
        mContext = ShealthProvidersApplication.getAppContext();

        mUpgradeManager = new UpgradeManager(mContext);
        mUpgradeManager.registerAppUpdateListener(mUpdateListener);
    }

    @Override
    protected void finalize() throws Throwable {
        mUpgradeManager.unregisterAppUpdateListener();
        super.finalize();
    }

    public void setState(StateType type, Boolean state) {
        WLOG.i(TAG, "setState() state = " + state);
        WLOG.i(TAG, "StateType  = " + type);

        mUpgradeManager.setState(type, state);
    }

    public boolean getState(StateType type) {
        WLOG.i(TAG, "getState()");
        return mUpgradeManager.getState(type);
    }

    /**
     * Only logs an error; no action is taken.
     */
    public void doActionByState() {
        WLOG.e(TAG, "doActionByState(). Removed. Do noting. User's GearS2 should be upgrade");
    }

}
