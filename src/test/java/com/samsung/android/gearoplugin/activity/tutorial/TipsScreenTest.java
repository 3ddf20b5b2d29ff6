package com.samsung.android.gearoplugin.activity.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.get_more_info.GetMoreInfoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tips screen's rows show their words, and "Get more info" opens its pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class TipsScreenTest {
    private final ConnectedWatch mWatch = new ConnectedWatch();

    @After
    public void tearDown() {
        mWatch.close();
    }

    @Test
    public void getMoreInfoRowOpensItsPages() {
        HMSecondFragmentActivity tips = ConnectedWatch.open(HMTipsFragment.class, null);
        TextView manual = tips.findViewById(R.id.settingsingletextitem_user_manual);
        TextView moreInfo = tips.findViewById(R.id.settingsingletextitem_get_more_info);
        assertTrue(manual.isShown() && manual.getHeight() > 0 && manual.length() > 0);
        assertEquals(tips.getString(R.string.popupmenu_get_more_info), moreInfo.getText().toString());

        moreInfo.performClick();
        assertEquals(GetMoreInfoFragment.class.getName(),
                shadowOf(tips).getNextStartedActivity().getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }
}
