package com.samsung.android.gearoplugin.activity.get_more_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetMoreInfoPagesTest {

    /** An explainer page shows its title, hides "try it", and plays its own raw video. */
    @Test
    public void sleepPageShowsItsTextAndVideo() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GetMoreAboutSleepFragment page = GetMoreAboutSleepFragment.getInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        TextView title = page.getView().findViewById(R.id.largesizetextview_get_more_info_popup_title);
        assertEquals(activity.getString(R.string.get_more_info_title_sleep), title.getText().toString());
        assertEquals(View.GONE, page.getView().findViewById(R.id.button_get_more_info_btnTryit).getVisibility());
        assertTrue(page.mUri.toString().endsWith(activity.getPackageName() + "/2131886100"));

        page.setVideoView();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.mutedvideoview_get_more_info_tutorial_video).getVisibility());
    }
}
