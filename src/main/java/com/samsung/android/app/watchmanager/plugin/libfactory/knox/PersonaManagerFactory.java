package com.samsung.android.app.watchmanager.plugin.libfactory.knox;

import com.samsung.android.app.watchmanager.plugin.libinterface.knox.PersonalManagerInterface;

/**
 * Only sdllibrary implements the Knox user checks, which hold on every platform.
 */
public class PersonaManagerFactory {
    public static PersonalManagerInterface get() {
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.knox.PersonalManager();
    }
}
