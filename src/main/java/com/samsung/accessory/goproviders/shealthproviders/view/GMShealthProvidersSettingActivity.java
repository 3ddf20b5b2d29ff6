package com.samsung.accessory.goproviders.shealthproviders.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

/**
 * The health providers' settings screen that IntroActivity opens: one row, the pedometer clock,
 * which opens its settings screen.
 */
public class GMShealthProvidersSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView clockRow = new TextView(this);
        clockRow.setText(R.string.pedoclock);
        clockRow.setOnClickListener(v -> startActivity(new Intent(this, GMShealthProvidersClockActivity.class)));
        setContentView(clockRow);
    }
}
