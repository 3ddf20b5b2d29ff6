/*
 * Installs an AppCompatActivity's Toolbar as its support action bar and fills it with an inflated
 * custom bar whose title, back, link, more, my-page and save views are found by fixed ids. The
 * constructor installs the toolbar, and setCustomView must run before any button setter, since
 * those setters look their buttons up in the custom view. setTitle and setAnimation share
 * titleTextView, so the scroll listener fades in whichever title view setTitle last found while it
 * fades out the given title layout.
 */
package com.samsung.android.bixbywatch.util.widget.ExtendedAppBar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.bixbywatch.R;

public class AppBarAssistant {

    private AppCompatActivity parentActivity;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView titleTextView;
    private View titleLayout;

    /**
     * Base title size, in the TextView default unit of scaled pixels, used only when the font
     * scale exceeds MAX_FONT_SCALE.
     */
    private static final float APP_BAR_TITLE_FONT_SIZE = 19;
    private static final float MAX_FONT_SCALE = 1.2f;


    public AppBarAssistant(Activity activity, Toolbar toolbar) {
        // The cast requires an AppCompatActivity; any other Activity throws ClassCastException
        // here.
        parentActivity = (AppCompatActivity)activity;
        this.toolbar = toolbar;
        init();
    }

    private void init() {
        // With a null toolbar, actionBar stays null, so getCustomView returns null and
        // setCustomView inflates the layout but installs nothing.
        if(parentActivity != null && toolbar != null) {
            parentActivity.setSupportActionBar(toolbar);
            actionBar = parentActivity.getSupportActionBar();
        }
    }

    /**
     * 커스텀 앱바 view를 가져옴
     */
    public View getCustomView(){
        return actionBar != null? actionBar.getCustomView() : null;
    }

    /**
     * 커스텀 앱바 view로 설정
     * @param resource 설정할 커스텀 앱바 view의 id
     */
    public void setCustomView(int resource, View.OnClickListener listener) {
        // Inflated with no parent, because the action bar attaches it below; the listener goes
        // only to the back button.
        View customBar = parentActivity.getLayoutInflater().inflate(resource, null);

        if(actionBar != null && customBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false); // the custom bar shows the title
            // The support action bar places the custom view inside the toolbar installed in init,
            // which is what lets its parent be cast to Toolbar on the next step.
            actionBar.setCustomView(customBar);

            ((Toolbar)customBar.getParent()).setContentInsetsAbsolute(0,0); // Toolbar 여백 0으로 설정

            setBackButtonListener(listener);
        }
    }

    public void setTitle(CharSequence title) {
        // The title view is looked up on every call and kept in titleTextView, so the scroll
        // listener from setAnimation fades this same view.
        titleTextView = toolbar.findViewById(R.id.app_bar_title);

        if(titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setTitle(CharSequence title, float fontScale) {
        titleTextView = toolbar.findViewById(R.id.app_bar_title);

        if(titleTextView != null) {
            // The title shrinks only above a 1.2 scale: for fontScale 1.5, 19 / 1.5 = 12.67,
            // truncated to 12, plus 2 gives 14; at 1.2 or below, the layout's own size is kept.
            if(fontScale > MAX_FONT_SCALE) titleTextView.setTextSize(((int)(APP_BAR_TITLE_FONT_SIZE/fontScale))+2);
            titleTextView.setText(title);
        }

    }

    /**
     * 커스텀 앱바의 스크롤 Animation을 적용
     * @param appBarLayout 앱바 레이아웃
     * @param titleLayout 앱바 레이아웃에 보여지고 있는 레이아웃
     */
    public void setAnimation(AppBarLayout appBarLayout, View titleLayout) {
        this.titleLayout = titleLayout;

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int range = appBarLayout.getTotalScrollRange();
                // The offset is normalized from 0 when expanded to 1 when fully collapsed, and a
                // zero scroll range gives 0 instead of dividing by zero; the title layout's alpha
                // 1 - 2 × offset reaches 0 at half collapse.
                float scrollOffset = range == 0 ? 0 : (float)Math.abs(verticalOffset) / range;

                // Alpha down
                if(AppBarAssistant.this.titleLayout != null)
                    AppBarAssistant.this.titleLayout.setAlpha(1 - 2*scrollOffset);

                // Alpha again up
                if(titleTextView != null) {
                    // The title text starts to appear at offset 0.4 (2.5 × 0.4 - 1 = 0) and
                    // reaches 1 at 0.8; values past these ends are passed to setAlpha unchanged.
                    titleTextView.setAlpha(2.5f * scrollOffset - 1);
                }

                // The swipe-refresh view is looked up on each offset change and enabled only while
                // the bar is fully expanded, so a refresh swipe cannot start mid-collapse.
                SwipeRefreshLayout swipeRefreshLayout = parentActivity.findViewById(R.id.swipe_down);

                if(swipeRefreshLayout != null)
                    swipeRefreshLayout.setEnabled(scrollOffset <= 0);
            }
        });

    }

    private void setBackButtonListener(View.OnClickListener listener) {
        // Relies on setCustomView having installed a custom view, since every button lookup calls
        // findViewById on getCustomView's result.
        ImageButton btn = getCustomView().findViewById(R.id.app_bar_back_button);

        if(btn != null)
            btn.setOnClickListener(listener);
    }

    public void setLinkButton(View.OnClickListener listener) {
        // The button is made visible and given the listener; an id absent from the inflated layout
        // is skipped.
        ImageButton btn = getCustomView().findViewById(R.id.app_bar_link_button);

        if(btn != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(listener);
        }
    }

    public void setMoreButton(View.OnClickListener listener) {
        ImageButton btn = getCustomView().findViewById(R.id.app_bar_more_button);

        if(btn != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(listener);
        }
    }

    public void setMyPageButton(View.OnClickListener listener) {
        ImageButton btn = getCustomView().findViewById(R.id.app_bar_my_page_button);

        if(btn != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(listener);
        }
    }

    public void setSaveButton(View.OnClickListener listener){
        // The save control is looked up as a TextView, unlike the ImageButton controls above.
        TextView btn = getCustomView().findViewById(R.id.app_bar_save_button);

        if(btn != null){
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(listener);
        }
    }
}
