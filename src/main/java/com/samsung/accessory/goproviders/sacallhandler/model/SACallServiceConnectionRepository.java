/*
 * Holds one process-wide map from an integer key to SecCallHandlerProviderConnectionHandler,
 * created on the first getInstance. tearDown clears the existing map, which callers still holding
 * it also see, and then drops it so a later call builds a new one.
 */
package com.samsung.accessory.goproviders.sacallhandler.model;

import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerService.SecCallHandlerProviderConnectionHandler;

import java.util.HashMap;

public class SACallServiceConnectionRepository {

    private static HashMap<Integer, SecCallHandlerProviderConnectionHandler> sConnectionsMap = null;

    public static HashMap<Integer, SecCallHandlerProviderConnectionHandler> getInstance() {
        if (null == sConnectionsMap) {
            sConnectionsMap = new HashMap<Integer, SecCallHandlerProviderConnectionHandler>();
        }

        return sConnectionsMap;
    }

    public static void tearDown() {
        if (null != sConnectionsMap) {
            sConnectionsMap.clear();
        }
        sConnectionsMap = null;
    }

}
