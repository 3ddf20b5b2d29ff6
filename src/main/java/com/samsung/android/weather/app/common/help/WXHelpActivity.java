/*
 * Shows the help screen. onCreate inflates wx_help_activity through data binding into mBinder,
 * adds a toolbar with an up button, and picks the favorite-location description from device
 * capabilities. mBinder is set in onCreate and used by the later layout and configuration
 * callbacks to reapply flexible padding and side widths.
 */
package com.samsung.android.weather.app.common.help;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.databinding.WxHelpActivityBinding;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.WeatherContext;

public class WXHelpActivity extends WXCompatActivity {

    WxHelpActivityBinding mBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mBinder = DataBindingUtil.setContentView(this, R.layout.wx_help_activity);

        initActionBar(mBinder);
        initView(mBinder);
    }

    private void initActionBar(final WxHelpActivityBinding binder)
    {
        setSupportActionBar(binder.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView(final WxHelpActivityBinding binder)
    {
        // The lite-device check comes first and picks the text without AOD and calendar; otherwise
        // AOD support chooses between the full text and the text without AOD.
        binder.helpFavoriteLocationDescription.setText(
                WXSystemFeature.isSepLiteDevice(binder.getRoot().getContext())?
                    R.string.help_favorite_location_without_aod_and_calendar_msg
                : WeatherContext.getConfiguration().isSupportAOD() ?
                    R.string.help_favorite_location_msg
                    : R.string.help_favorite_location_without_aod_msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button finishes the activity, and the item is still passed on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onGlobalLayoutChanged(int measuredWidth, int measuredHeight)
    {
        // The same spacing value is used for the container padding and for both side spacers.
        int padding = getFlexibleSpacing();
        setFlexiblePadding(mBinder.helpContainer, padding);

        setFlexibleWidth(mBinder.helpFlexibleLeft, padding);
        setFlexibleWidth(mBinder.helpFlexibleRight, padding);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        SLog.d("", "onConfigurationChanged");

        super.onConfigurationChanged(newConfig);

        int padding = getFlexibleSpacing();
        setFlexiblePadding(mBinder.helpContainer, padding);

        setFlexibleWidth(mBinder.helpFlexibleLeft, padding);
        setFlexibleWidth(mBinder.helpFlexibleRight, padding);

        // A configuration change repeats the layout update and also refreshes the status bar
        // state.
        setStatusBarState();
    }
}
