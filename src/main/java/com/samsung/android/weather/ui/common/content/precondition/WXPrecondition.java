package com.samsung.android.weather.ui.common.content.precondition;

import android.content.Intent;

import javax.security.auth.Destroyable;

/**
 * One condition that a weather screen needs before it goes on, such as a permission.
 */
public interface WXPrecondition extends Destroyable {
    /** 0 when the condition holds, else the reason (its type) why not. */
    int check();

    void grant();

    void deny();

    int getType();

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
