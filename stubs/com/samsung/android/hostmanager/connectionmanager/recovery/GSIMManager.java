/*
 * Stand-in for the connection manager's recovery bookkeeping (part of the connection manager
 * engine, which is not rebuilt): the watches whose connection finally succeeded.
 */
package com.samsung.android.hostmanager.connectionmanager.recovery;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GSIMManager {
    private static final GSIMManager sInstance = new GSIMManager();
    private final Set<String> mConnected = ConcurrentHashMap.newKeySet();

    public static GSIMManager getInstance(Context context) {
        return sInstance;
    }

    public void addConnectedFinally(String address) {
        mConnected.add(address);
    }
}
