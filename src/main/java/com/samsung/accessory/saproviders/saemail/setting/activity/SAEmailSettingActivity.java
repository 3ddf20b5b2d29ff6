/*
 * Hosts the email settings screen. On creation it picks one of three layouts from the device type
 * and screen size, locks phones to portrait, and sets up the toolbar with an up arrow that acts as
 * back. On first creation only, it places a SAEmailSettingFragment in the setting_view_fragment
 * container. The projection constants name three account columns, and their index constants give
 * each column's position in that array.
 */
package com.samsung.accessory.saproviders.saemail.setting.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailUtils;

public class SAEmailSettingActivity extends AppCompatActivity {
    private static final String CONTENT_EMAIL_ID = "_id";
    private static final String CONTENT_EMAIL_DISPLAYNAME = "displayName";
    private static final String CONTENT_EMAIL_ADDRESS = "emailAddress";

    /**
     * These indices equal the positions in EMAIL_ACCOUNT_CONTENT_PROJECTION, so reordering that
     * array requires changing them too.
     */
    public static final int CONTENT_ID_COLUMN = 0;
    public static final int CONTENT_DISPLAY_NAME_COLUMN = 1;
    public static final int CONTENT_EMAIL_ADDRESS_COLUMN = 2;

    public static final String[] EMAIL_ACCOUNT_CONTENT_PROJECTION = new String[] {
            CONTENT_EMAIL_ID,
            CONTENT_EMAIL_DISPLAYNAME,
            CONTENT_EMAIL_ADDRESS
    };

    private static final String TAG = "SAEmailSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Replaces the default window transition with a fade for entering this screen.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        // Phones always get the portrait-locked layout. Tablets choose between the large-landscape
        // and regular tablet layouts via isOver10Tablet.
        if (!SAEmailUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.saemail_activity_email_setting);
        } else {
            if (isOver10Tablet()) {
                setContentView(R.layout.saemail_activity_email_setting_10tablet);
            } else {
                setContentView(R.layout.saemail_activity_email_setting_tablet);
            }
        }
        // All three layouts must contain R.id.toolbar; a null result here would throw on setTitle.
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(R.string.device_admin_label);
        toolbar.setBackgroundColor(getResources().getColor(R.color.daynight_dark_theme_background));
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_app_bar);
        // Only some layouts may include the collapsing bar, so its title and background are set
        // only when it is present.
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getTitle());
            collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.daynight_dark_theme_background));
        }
        // On recreation the fragment manager restores the existing fragment itself. Replacing it
        // again would discard that restored instance and its state.
        if (savedInstanceState != null) {
            return;
        } else {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.setting_view_fragment, new SAEmailSettingFragment()).commit();
        }
    }

    public void onAttach(Fragment target) {
        if (target instanceof SAEmailSettingFragment) {
            SAEmailSettingFragment fragment = (SAEmailSettingFragment) target;
        }
    }

    /**
     * Example: smallestScreenWidthDp 800 in landscape gives true. A value of 799, or any width in
     * portrait, gives false. Since smallest width does not change with rotation, rotating a large
     * tablet switches layouts only through the orientation test.
     */
    private boolean isOver10Tablet() {
        return getApplicationContext().getResources().getConfiguration().smallestScreenWidthDp > 799
                && getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
