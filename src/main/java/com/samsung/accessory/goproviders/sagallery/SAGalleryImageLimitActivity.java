/*
 * Shows four choices for how many images are transferred (20, 50, 100 or 200), makes them act as a
 * single-choice group, and stores the pick in the album settings kept in a private
 * SharedPreferences file. onCreate loads the stored limit, checks the matching option and tints
 * each option's start icon. It then registers a receiver that closes the screen when the wearable
 * disconnects. Each click updates the marks and writes the new limit at once. onDestroy compares
 * the saved limit with the one read at start; if it changed, it stops and restarts auto sync, then
 * unregisters the receiver.
 */
package com.samsung.accessory.goproviders.sagallery;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

public class SAGalleryImageLimitActivity extends AppCompatActivity
        implements View.OnClickListener {
    private static final String TAG =
            "SAGalleryImageLimitActivity";

    /**
     * Allowed limits; any other stored value leaves all four options unchecked in
     * setLimitRadiaBtn.
     */
    private interface LimitNumber {
        int TWENTY = 20;
        int FIFTY = 50;
        int ONE_HUNDRED = 100;
        int TWO_HUNDRED = 200;
    }

    private CheckedTextView mRadioLimit20;
    private CheckedTextView mRadioLimit50;
    private CheckedTextView mRadioLimit100;
    private CheckedTextView mRadioLimit200;
    private Context mContext;
    protected SharedPreferences mSettings;
    /**
     * Limit read when the screen opened; onDestroy compares against it to decide whether auto sync
     * must restart.
     */
    private int mPhotosLimitNumber;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregisterReceiver throws for a receiver that is not registered.
     */
    private SAGalleryConnectionReceiver mSAGalleryConnectionReceiver =
            new SAGalleryConnectionReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        setContentView(R.layout.gallery_transfer_image_limit);

        mContext = getApplicationContext();
        // init reads the limit from these preferences, so they have to be loaded before init runs.
        mSettings = mContext.getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE);

        init();
        initActionBar();

        // On disconnect the screen closes itself; the finishing and destroyed checks stop finish
        // from being called on an activity already going away.
        mSAGalleryConnectionReceiver.setOnDeviceDisconnectListener(new SAGalleryConnectionReceiver.OnDeviceDisconnectListener() {
            @Override
            public void onDisconnected() {

                if (!SAGalleryImageLimitActivity.this.isFinishing()) {
                    if (!isDestroyed()) {
                        finish();
                    }
                }

            }
        });
        registerDisconnectReciver();

    }

    protected void init() {

        mRadioLimit20 = (CheckedTextView) findViewById(R.id.photos_limit_20);
        mRadioLimit50 = (CheckedTextView) findViewById(R.id.photos_limit_50);
        mRadioLimit100 = (CheckedTextView) findViewById(R.id.photos_limit_100);
        mRadioLimit200 = (CheckedTextView) findViewById(R.id.photos_limit_200);

        // getQuantityString takes the count twice: once to pick the plural form and once as the
        // value filled into the text.
        mRadioLimit20.setText(getResources().getQuantityString(R.plurals.sagallery_image_limit_count, LimitNumber.TWENTY, LimitNumber.TWENTY));
        mRadioLimit50.setText(getResources().getQuantityString(R.plurals.sagallery_image_limit_count, LimitNumber.FIFTY, LimitNumber.FIFTY));
        mRadioLimit100.setText(getResources().getQuantityString(R.plurals.sagallery_image_limit_count, LimitNumber.ONE_HUNDRED, LimitNumber.ONE_HUNDRED));
        mRadioLimit200.setText(getResources().getQuantityString(R.plurals.sagallery_image_limit_count, LimitNumber.TWO_HUNDRED, LimitNumber.TWO_HUNDRED));

        // All four options share this activity's onClick, which maps the view id to a limit.
        mRadioLimit20.setOnClickListener(this);
        mRadioLimit50.setOnClickListener(this);
        mRadioLimit100.setOnClickListener(this);
        mRadioLimit200.setOnClickListener(this);

        // The stored limit decides the initial mark and is kept for the change check in onDestroy.
        mPhotosLimitNumber = SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();
        setLimitRadiaBtn(mPhotosLimitNumber);
    }

    /**
     * Checks only the option equal to number and unchecks the rest, so the four views act as one
     * radio group; for example, 50 checks only the 50 option. Icons are tinted after the checks
     * because setColorCheckTextView reads each view's new checked state.
     */
    private void setLimitRadiaBtn(int number) {
        mRadioLimit20.setChecked(number == LimitNumber.TWENTY);
        mRadioLimit50.setChecked(number == LimitNumber.FIFTY);
        mRadioLimit100.setChecked(number == LimitNumber.ONE_HUNDRED);
        mRadioLimit200.setChecked(number == LimitNumber.TWO_HUNDRED);

        Drawable[] drawable20 = mRadioLimit20.getCompoundDrawablesRelative();
        Drawable[] drawable50 = mRadioLimit50.getCompoundDrawablesRelative();
        Drawable[] drawable100 = mRadioLimit100.getCompoundDrawablesRelative();
        Drawable[] drawable200 = mRadioLimit200.getCompoundDrawablesRelative();
        setColorCheckTextView(drawable20, mRadioLimit20);
        setColorCheckTextView(drawable50, mRadioLimit50);
        setColorCheckTextView(drawable100, mRadioLimit100);
        setColorCheckTextView(drawable200, mRadioLimit200);
    }

    /**
     * Only the start icon (index 0 of the relative compound drawables) is tinted: the on colour
     * when checked and the off colour otherwise. A view without a start icon is left alone.
     */
    private void setColorCheckTextView(Drawable[] dr, CheckedTextView ctv) {
        if (dr[0] == null) return;
        if (ctv.isChecked()) {
            setColorFilter(getResources().getColor(R.color.gallery_transfer_check_on), dr[0]);
        } else {
            setColorFilter(getResources().getColor(R.color.gallery_transfer_check_off), dr[0]);
        }
    }

    /**
     * Builds a 4x5 ColorMatrix that zeroes the source RGB and adds the colour's channels as
     * constant offsets, so every pixel takes the colour while its alpha passes through. A null
     * drawable is ignored.
     */
    private void setColorFilter(int color, final Drawable drawable) {

        if (drawable != null) {
            float r;
            float g;
            float b;

            // Masking and dividing brings each channel into the 0 to 255 range that ColorMatrix
            // offsets use; for 0xFF3366CC, r is 51, g is 102 and b is 204.
            r = ((color & 0x00FF0000) / 65535);
            g = ((color & 0x0000FF00) / 255);
            b = (color & 0x000000FF);

            // Replaces the RGB channels with the given color and keeps the alpha channel
            float[] matrix = {
                    0,
                    0,
                    0,
                    0,
                    r,
                    0,
                    0,
                    0,
                    0,
                    g,
                    0,
                    0,
                    0,
                    0,
                    b,
                    0,
                    0,
                    0,
                    1,
                    0
            };
            ColorMatrix cm = new ColorMatrix(matrix);

            ColorFilter filter = new ColorMatrixColorFilter(cm);
            drawable.setColorFilter(filter);
        }
    }

    /**
     * Installs the layout's Toolbar as the support action bar with an up arrow and no home icon,
     * then also titles the surrounding collapsing layout.
     */
    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        updateToolbar(toolbar);
    }

    private void updateToolbar(Toolbar toolbar) {
        // The toolbar's direct parent must be a CollapsingToolbarLayout, or this cast throws
        // ClassCastException.
        CollapsingToolbarLayout parent = (CollapsingToolbarLayout) toolbar.getParent();
        parent.setTitle(getActivityTitle());
        // The navigation arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private String getActivityTitle() {
        return getResources().getString(R.string.sagallery_image_limit_title);
    }

    /**
     * Either broadcast action is delivered to mSAGalleryConnectionReceiver.
     */
    private void registerDisconnectReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.uhm.db.CONNECTION_UPDATED");
        filter.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");

        registerReceiver(mSAGalleryConnectionReceiver, filter);
    }

    /**
     * Translates the clicked option into its limit, re-marks the options and saves the limit
     * immediately; nothing happens if the preferences were never loaded.
     */
    @Override
    public void onClick(View v) {
        if (mSettings != null) {
            // Views other than the four options fall back to the largest limit
            int limitNumber = LimitNumber.TWO_HUNDRED;
            if (v.getId() == R.id.photos_limit_20) {
                limitNumber = LimitNumber.TWENTY;
            }

            if (v.getId() == R.id.photos_limit_50) {
                limitNumber = LimitNumber.FIFTY;
            }

            if (v.getId() == R.id.photos_limit_100) {
                limitNumber = LimitNumber.ONE_HUNDRED;
            }

            if (v.getId() == R.id.photos_limit_200) {
                limitNumber = LimitNumber.TWO_HUNDRED;
            }

            setLimitRadiaBtn(limitNumber);

            SAGallerySettings.getAlbumSettings(mSettings).setImageLimitNumber(limitNumber);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");

        // Reads the saved value again, since onClick may have written a new one during this
        // session.
        int nowLimitNumber = SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();

        // Only a net change restarts auto sync; for example, opening at 50, trying 100 and going
        // back to 50 causes no restart.
        if (mPhotosLimitNumber != nowLimitNumber) {
            SAGalleryAppFeatures.stoptAutoSync(getApplicationContext(), true);
            SAGalleryAppFeatures.startAutoSync(getApplicationContext(), false);
        }

        // Unregistered before super.onDestroy, so the receiver can no longer call finish on this
        // activity.
        unregisterReceiver(mSAGalleryConnectionReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
