package com.samsung.android.weather.ui.common.content.precondition;

import android.content.Intent;

/**
 * The screen's events that a precondition check follows.
 */
public interface WXPreconditionLifeCycle {
    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void destroy();
}
