package com.samsung.android.bixbywatch;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.bixbywatch.util.widget.ExtendedAppBar.AppBarAssistant;

/**
 * 툴바 및 수평 레이아웃 영역이 있고, 수평 레이아웃 영역에 스와이프 갱신 동작이 추가된 기본 액티비티 구현
 */
public class BaseAppBarSwipeRefreshActivity extends BaseActivity {

    private AppBarAssistant appBarAssistant;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar lookup below. Subclasses call setContents only
        // after super.onCreate.
        setContentView(R.layout.base_activity_app_bar_swipe_refresh);

        Toolbar toolbar = findViewById(R.id.app_bar_tool_bar);
        appBarAssistant = new AppBarAssistant(this, toolbar);
    }

    /**
     * 기본 레이아웃에서 하단 컨텐츠 영역을 설정하는 함수
     *
     * @param layoutId 설정할 레이아웃
     */
    protected void setContents(int layoutId) {
        // With a null parent, the root's layout_ attributes from the XML are ignored. addView then
        // gives the view the container's default params.
        View inflate = getLayoutInflater().inflate(layoutId, null);
        ViewGroup invisibleMotion = findViewById(R.id.app_bar_contents_area);
        invisibleMotion.addView(inflate);
    }

    /**
     * 기본 액션 바 중앙에 제목을 설정하는 함수이다.
     * 특별히 변경할 필요가 없는 경우, 본 함수를 오버라이드하여 기본 액션 바에 제목만 설정하도록 한다.
     *
     * @param title 설정할 제목
     */
    @Override
    protected void setTitle(String title) {
        setActivityTitle(title);
        TextView titleTextView = findViewById(R.id.title_area_title);
        // The title area may be absent from the layout, so a missing view is skipped.
        if (titleTextView != null) {
            titleTextView.setText(title);
        }

        setAppBarTitle(title);
    }

    /**
     * 앱 바 제목 설정 함수
     *
     * @param title 설정할 제목
     */
    protected void setAppBarTitle(String title) {
        // Each call replaces the custom view and looks up appBarLayout again. setAppBarExpended
        // does nothing until this has run once.
        appBarAssistant.setCustomView(R.layout.layout_common_app_bar_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        appBarAssistant.setTitle(title);
        appBarLayout = findViewById(R.id.app_bar);
        View customView = findViewById(R.id.app_bar_title_area);
        appBarAssistant.setAnimation(appBarLayout, customView);
    }

    /**
     * 기본 액션 바 중앙에 보조 설명을 설정하는 함수.
     *
     * @param description 설정할 보조 설명
     */
    protected void setTitleDescription(String description) {
        TextView titleTextView = findViewById(R.id.title_area_description);
        if (titleTextView != null) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(description);
        }
    }

    /**
     * This does nothing before setAppBarTitle or setTitle has assigned appBarLayout.
     */
    protected void setAppBarExpended(boolean isExpended) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(isExpended);
        }
    }

    protected AppBarAssistant getAppBarAssistant() {
        return appBarAssistant;
    }

    /**
     * Call this only after onCreate has set the layout. The swipe_down view must exist, or the
     * calls below throw NullPointerException.
     */
    protected void setSwipeRefresh(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        swipeRefreshLayout = findViewById(R.id.swipe_down);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources()
                .getColor(R.color.bixby_swipe_down_background));
        swipeRefreshLayout.setColorSchemeColors(getResources()
                .getColor(R.color.bixby_swipe_down_foreground));

        int appBarHeight = getResources()
                .getDimensionPixelSize(R.dimen.common_swipe_refresh_progress_offset);

        // The indicator starts one pixel above the offset and ends at it, so it scales in just
        // below the app bar. For example, an offset of 100 px gives start 99, end 100.
        swipeRefreshLayout.setProgressViewOffset(true, appBarHeight - 1, appBarHeight);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Calls made before setSwipeRefresh are ignored.
     */
    protected void setRefreshing(boolean isRefreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

}
