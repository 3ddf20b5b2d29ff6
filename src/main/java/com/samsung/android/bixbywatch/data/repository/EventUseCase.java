package com.samsung.android.bixbywatch.data.repository;

import java.util.ArrayList;
import java.util.List;

/**
 * A use case that answers its listeners with a response or an error. A one-shot use case (the
 * default) forgets its listeners after the first answer; the others keep them for later answers.
 */
public abstract class EventUseCase<Q extends EventUseCase.RequestValues, P extends EventUseCase.ResponseValue> {
    private final boolean oneShot;
    private final List<Listener<P>> listeners = new ArrayList<>();

    public EventUseCase() {
        this(true);
    }

    public EventUseCase(boolean oneShot) {
        this.oneShot = oneShot;
    }

    public void addListener(Listener<P> listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void execute(Q requestValues) {
        executeUseCase(requestValues);
    }

    protected abstract void executeUseCase(Q requestValues);

    protected void notifyResponse(P response) {
        for (Listener<P> listener : take()) {
            listener.onResponse(response);
        }
    }

    protected void notifyError(Exception e) {
        for (Listener<P> listener : take()) {
            listener.onError(e);
        }
    }

    private List<Listener<P>> take() {
        synchronized (listeners) {
            List<Listener<P>> copy = new ArrayList<>(listeners);
            if (oneShot) {
                listeners.clear();
            }
            return copy;
        }
    }

    public interface RequestValues {
    }

    public interface ResponseValue {
    }

    public interface Listener<P> {
        void onResponse(P response);

        void onError(Exception e);
    }
}
