package com.samsung.android.bixbywatch;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the Bixby screens: gives the repositories their context, sets the window title and shows
 * the layout's loading circle.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Injection.init(this);
        super.onCreate(savedInstanceState);
    }

    protected void setTitle(String title) {
        setActivityTitle(title);
    }

    protected void setActivityTitle(String title) {
        super.setTitle(title);
    }

    protected void showLoadingCircle(boolean show) {
        View loadingCircle = findViewById(R.id.loading_circle);
        if (loadingCircle != null) {
            loadingCircle.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
