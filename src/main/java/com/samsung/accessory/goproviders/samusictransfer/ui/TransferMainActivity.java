package com.samsung.accessory.goproviders.samusictransfer.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.BaseActivity;

/**
 * The transfer content screen that settings, the gallery agent and the notifications open (extra
 * "click_id" tells which entry was tapped); the send screen opens over it.
 */
public class TransferMainActivity extends BaseActivity {
    public static final String EXTRA_CLICK_ID = "click_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_transfer_activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        new AppBar(this).setTitle(getString(R.string.music_transfer_title));
    }
}
