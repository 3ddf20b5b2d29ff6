package com.samsung.android.gearoplugin.activity.numbersync;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/** The REST client's platform as on a device: answers reach the screens on the main thread (off a device they come on the HTTP thread). */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
