package com.samsung.accessory.goproviders.samusictransfer;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The music transfer screens' base: helpers that follow the screen's resume and pause, and what the
 * phone offers.
 */
public class BaseActivity extends AppCompatActivity {
    /** A helper that acts only while its screen is in front. */
    public interface ActivityLifeCycleCallbacks {
        void onResume();

        void onPause();
    }

    private final List<ActivityLifeCycleCallbacks> mLifeCycleCallbacks = new ArrayList<>();

    public void addActivityLifeCycleCallbacks(ActivityLifeCycleCallbacks callbacks) {
        mLifeCycleCallbacks.add(callbacks);
    }

    public void removeActivityLifeCycleCallbacks(ActivityLifeCycleCallbacks callbacks) {
        mLifeCycleCallbacks.remove(callbacks);
    }

    public boolean isSamsungDevice() {
        return DeviceManager.getInstance(this).isSamsungDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityLifeCycleCallbacks callbacks : mLifeCycleCallbacks) {
            callbacks.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (ActivityLifeCycleCallbacks callbacks : mLifeCycleCallbacks) {
            callbacks.onPause();
        }
        super.onPause();
    }
}
