package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The help page, opened as the drawer opens it, sends FAQ and contact-us to the support site; without an account My questions is hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class HelpPagesTest {
    @Test
    public void menusOpenTheSupportSite() {
        HMSecondFragmentActivity help = ConnectedWatch.open(MuseHelpFragmentActivity.class, null);
        assertEquals(View.GONE, help.findViewById(R.id.menu_myquestions).getVisibility());
        help.findViewById(R.id.menu_faq).performClick();
        Uri faq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("help.content.samsung.com", faq.getHost());
        assertEquals("sgear", faq.getQueryParameter("serviceCd"));
        assertEquals(MuseHelpFragmentActivity.FEEDBACK_FAQ, faq.getQueryParameter("targetUrl"));
        help.findViewById(R.id.menu_contact_us).performClick();
        Intent contact = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals(MuseHelpFragmentActivity.FEEDBACK_CONTACT_US, contact.getData().getQueryParameter("targetUrl"));
    }
}
