package com.samsung.android.gearoplugin.activity.notification.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.notification.hidden.NotificationHistoryFragment;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationLaunchUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app notifications screen, opened from the notification settings, opens the hidden history on the tenth tap of its filter header; an app's own settings open as its row opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ManageNotificationsTest {
    private final ConnectedWatch mWatch = new ConnectedWatch();

    @After
    public void tearDown() {
        mWatch.close();
    }

    @Test
    public void tenthHeaderTapOpensHistory() {
        HMSecondFragmentActivity screen = ConnectedWatch.open(ManageNotificationsFragment.class, null);
        View header = screen.findViewById(R.id.pinned_header);
        for (int i = 0; i < 9; i++) {
            header.performClick();
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
        header.performClick();
        assertEquals(NotificationHistoryFragment.class.getName(),
                shadowOf(screen).getNextStartedActivity().getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));

        NotificationLaunchUtil.launchManageNotificationDetail(screen, "com.android.mms");
        HMSecondFragmentActivity detail = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ConnectedWatch.idle();
        assertTrue(detail.findViewById(R.id.manage_detail_main_switch).isShown());
    }
}
