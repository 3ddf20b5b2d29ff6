package com.samsung.android.bixbywatch;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.bixbywatch.util.widget.ExtendedAppBar.AppBarAssistant;

/**
 * A screen with the app bar (title and back button) above its contents, without swipe refresh.
 */
public class BaseAppBarDefaultActivity extends BaseActivity {

    private AppBarAssistant appBarAssistant;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_app_bar_default);
        Toolbar toolbar = findViewById(R.id.app_bar_tool_bar);
        appBarAssistant = new AppBarAssistant(this, toolbar);
    }

    protected void setContents(int layoutId) {
        ViewGroup contentsArea = findViewById(R.id.app_bar_contents_area);
        contentsArea.addView(getLayoutInflater().inflate(layoutId, contentsArea, false));
    }

    @Override
    protected void setTitle(String title) {
        setActivityTitle(title);
        appBarAssistant.setCustomView(R.layout.layout_common_app_bar_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        appBarAssistant.setTitle(title);
        appBarLayout = findViewById(R.id.app_bar);
    }

    protected void setAppBarExpended(boolean isExpended) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(isExpended);
        }
    }
}
