/*
 * Base activity that registers each instance with ActivityStackManager on create and deregisters
 * it on destroy, so subclasses take part in its group finishing.
 */
package com.samsung.android.gearoplugin.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public static final String TAG = BaseActivity.class.getSimpleName();
    private String mClassName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "class" extra picks the registration key, defaulting to the simple class name. Two
        // launches with the same key make the later one finish the earlier.
        mClassName = getIntent().getStringExtra("class");
        if (mClassName == null) {
            mClassName = getClass().getSimpleName();
        }
        ActivityStackManager.getInstance().pushActivityStack(this, mClassName);
        Log.d(TAG, "mClassName : " + mClassName);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().popActivityStack(this);
    }
}
