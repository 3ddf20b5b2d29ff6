/*
 * Implements the connection controller by delegating each operation to the shared
 * FotaSAAgentController singleton: connecting initializes the agent, releasing releases it, and
 * the connection counts as up whenever the backend agent is available.
 */
package com.samsung.accessory.fotaprovider.controller.sap;

import com.samsung.accessory.fotaprovider.controller.ConnectionController;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;

public final class SapConnectionController extends ConnectionController {

    @Override
    public void makeConnection() {
        // Initializes the agent with no callback, so the caller gets no report of the result.
        FotaSAAgentController.getInstance().initializeFotaSAAgent(null);
    }

    @Override
    public void makeConnection(ConnectionResultCallback callback) {
        FotaSAAgentController.getInstance().initializeFotaSAAgent(callback);
    }

    @Override
    public void releaseConnection() {
        FotaSAAgentController.getInstance().releaseFotaSAAgent();
    }

    @Override
    public boolean isConnected() {
        return FotaSAAgentController.getInstance().isBackendAgentAvailable();
    }
}
