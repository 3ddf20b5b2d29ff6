package com.samsung.android.weather.infrastructure.debug;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Observers made of plain callbacks.
 */
public class WXRxObservers {
    private WXRxObservers() {
    }

    /** Calls onSuccess with the value, onError with a failure; an empty Maybe calls neither. */
    public static <T> MaybeObserver<T> toMaybe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return new MaybeObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(T t) {
                try {
                    onSuccess.accept(t);
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    onError.accept(e);
                } catch (Exception inner) {
                    SLog.e("", "error callback failed : " + inner, inner);
                }
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
