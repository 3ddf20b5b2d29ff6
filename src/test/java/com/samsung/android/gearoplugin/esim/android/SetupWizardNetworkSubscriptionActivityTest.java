package com.samsung.android.gearoplugin.esim.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The carrier's subscription page, opened as the set-up screen opens it; the plan chosen on it goes to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SetupWizardNetworkSubscriptionActivityTest {
    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        FakeWatch.reset();
    }

    @Test
    public void chosenPlanIsDownloadedOnTheWatch() throws Exception {
        ConnectedWatch watch = new ConnectedWatch();
        MobileNetworksInfo info = MobileNetworksInfo.getInstance();
        info.setWebviewURLData("GET", "https://carrier.example/plans", null, null, null);
        info.setWebviewInfo(1, 1);
        Activity setUp = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.checkLaunchNetworkSubscriptionActivity(setUp, watch.watch.address, "setting", info);
        Activity page = Robolectric.buildActivity(SetupWizardNetworkSubscriptionActivity.class,
                shadowOf(setUp).getNextStartedActivityForResult().intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://carrier.example/plans", shadowOf(web).getLastLoadedUrl());

        ((AndroidSubscriptionManager) shadowOf(web).getJavascriptInterface("AndroidSubscriptionManager"))
                .onPlanSelectionCompleted(1, 0, null, "https://smdp.example.com", null);
        ConnectedWatch.idle();

        JSONObject download = new JSONObject(watch.last("6110").getString("data"));
        assertEquals("smdp_address", download.getString("type"));
        assertEquals("smdp.example.com", download.getString("data"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(UIStep.UI_PREPARE_DOWNLOAD_PROFILE, shadowOf(page).getResultIntent().getSerializableExtra("next_UI_step"));
    }

    /** The carrier's sign-in page names the redirect first in its address: the sign-in code that comes back ends the page for the set-up. */
    @Test
    public void signInCodeComesBackToTheSetUp() {
        ConnectedWatch watch = new ConnectedWatch();
        MobileNetworksInfo info = MobileNetworksInfo.getInstance();
        info.setMobileNetworksInfo(false, true, false, false, true, false, 0);
        info.setWebviewURLData("GET", "https://carrier.example/auth?redirect_uri=https%3A%2F%2Fapp.example%2Fcb&client_id=watch",
                null, null, null);
        info.setWebviewInfo(2, 1);
        Activity setUp = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.checkLaunchNetworkSubscriptionActivity(setUp, watch.watch.address, "setting", info);
        Activity page = Robolectric.buildActivity(SetupWizardNetworkSubscriptionActivity.class,
                shadowOf(setUp).getNextStartedActivityForResult().intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.example/cb?code=c-1&state=s-1");

        assertTrue(page.isFinishing());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("openID_auth", false));
    }
}
