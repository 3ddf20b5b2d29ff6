// Stand-in for the vendor cover SDK's manager (com.samsung.android.sdk.cover), which no registry serves. The
// phone has no cover attached: the state is "open", so no listener is ever told of a change.
package com.samsung.android.sdk.cover;

import android.content.Context;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public class ScoverManager {
    public interface ScoverStateListener {
        void onCoverStateChanged(ScoverState state);
    }

    public abstract static class StateListener {
        public abstract void onCoverStateChanged(ScoverState state);
    }

    private final List<Object> mListeners = new ArrayList<>();

    public ScoverManager(Context context) {
    }

    public ScoverState getCoverState() {
        return new ScoverState(true, 0, 0, 0);
    }

    public void registerListener(ScoverStateListener listener) {
        mListeners.add(listener);
    }

    public void registerListener(StateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(ScoverStateListener listener) {
        mListeners.remove(listener);
    }

    public void unregisterListener(StateListener listener) {
        mListeners.remove(listener);
    }

    public void setCoverModeToWindow(Window window, int coverMode) {
    }
}
