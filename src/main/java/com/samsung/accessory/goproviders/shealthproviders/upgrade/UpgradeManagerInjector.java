/*
 * Hands out a single eagerly created injector that maps a schema string to an IUpgradeManager.
 */
package com.samsung.accessory.goproviders.shealthproviders.upgrade;

public class UpgradeManagerInjector {

    private final static String TAG = "SHealth_Provider - " + UpgradeManagerInjector.class.toString();

    private static UpgradeManagerInjector instance = new UpgradeManagerInjector();
    private static IUpgradeManager manager;

    /*
     * singleton 으로 만들어주는 생성자 부분 입니다.
     */
    private UpgradeManagerInjector() {
    }

    public synchronized static UpgradeManagerInjector getInstance() {
        return instance;
    }

    /**
     * Only "4500000" creates a new CheckUpgrade. Any other schema returns the static manager left
     * by an earlier call, or null, and a null schema throws NullPointerException.
     */
    public IUpgradeManager getUpdateCheck(String schema) {
        // Create Update Manager Interface
        switch (schema) {
        case "4500000":
            manager = new CheckUpgrade();
        default:
            break;
        }

        return manager;
    }
}
