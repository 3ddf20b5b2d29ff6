package com.samsung.android.gearoplugin.activity.setupwizard;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.gearoplugin.activity.tutorial.TutorialFragment;

/**
 * The set-up wizard's "how to use" pages (TutorialFragment) for the watch being set up
 * ("device_address", "is_oobe"); going back returns to the wizard's connect page.
 */
public class SetupWizardTutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), new TutorialFragment()).commit();
        }
    }
}
