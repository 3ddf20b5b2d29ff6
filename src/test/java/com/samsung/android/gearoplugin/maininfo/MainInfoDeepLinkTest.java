package com.samsung.android.gearoplugin.maininfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, opened with a settings screen named in its intent, opens that screen on start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class MainInfoDeepLinkTest {
    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
        FakeWatch.reset();
    }

    @Test
    public void opensTheScreenNamedInTheIntent() {
        Application app = RuntimeEnvironment.getApplication();
        FakeWatch watch = FakeWatch.attach("Galaxy Watch", "peer-1");
        Intent launch = new Intent("com.samsung.uhm.action.STEALTH_MODE").setPackage(app.getPackageName());
        launch.putExtra("deviceid", watch.address);
        launch.putExtra("showFragmentInSetting", HMAboutSamsungGear.class.getName());
        launch.putExtra("isFromExternalApplication", true);
        assertEquals(MainInfoActivity.class.getName(),
                app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        ActivityController<MainInfoActivity> controller = Robolectric.buildActivity(MainInfoActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = null;
        for (Intent next; (next = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && HMSecondFragmentActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next;
            }
        }
        assertNotNull(opened);
        assertEquals(HMAboutSamsungGear.class.getName(), opened.getStringExtra("class"));
        assertTrue(opened.getBooleanExtra("isFromExternalApplication", false));
        controller.pause().stop().destroy();
    }

    /** The main screen opened with no watch known hands over to the new-watch set-up and closes without a crash. */
    @Test
    public void withoutAWatchHandsOverToSetupAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(app, MainInfoActivity.class);
        ActivityController<MainInfoActivity> controller = Robolectric.buildActivity(MainInfoActivity.class, launch).create();
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.destroy();
        assertTrue(controller.get().isDestroyed());
    }

    /**
     * In a GDPR country, with both the privacy notice and the EULA still to agree to, the main screen's agreement
     * popup links "Privacy Notice" to the privacy notice and the EULA's name to the EULA.
     */
    @Test
    public void agreementPopupLinksEachDocumentToItsText() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("de");
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        app.getSharedPreferences("legal_agreement_pref", 0).edit().putBoolean("is_should_check_legal_doc_version", true).commit();
        FakeWatch watch = FakeWatch.attach("Galaxy Watch", "peer-1");
        Intent launch = new Intent(app, MainInfoActivity.class).putExtra("deviceid", watch.address);
        ActivityController<MainInfoActivity> controller = Robolectric.buildActivity(MainInfoActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainInfoActivity main = controller.get();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textView_message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        ClickableSpan notice = links[0], eula = links[1];
        if (text.getSpanStart(eula) < text.getSpanStart(notice)) {
            notice = links[1];
            eula = links[0];
        }
        assertEquals("Privacy Notice", text.subSequence(text.getSpanStart(notice), text.getSpanEnd(notice)).toString());
        assertEquals(app.getString(R.string.privacypolicy_eula_title),
                text.subSequence(text.getSpanStart(eula), text.getSpanEnd(eula)).toString());

        notice.onClick(message);
        shadowOf(Looper.getMainLooper()).idle();
        TextView detail = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(SetupWizardUtils.INSTANCE.getPrivacyText(app, false), detail.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        eula.onClick(message);
        assertEquals(EulaDetailFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("class"));
        controller.pause().stop().destroy();
    }

    /**
     * A watch whose set-up is unfinished reconnects after a reset while the main screen is not on top: the main
     * screen opens again and that screen starts the watch's set-up.
     */
    @Test
    public void resetReconnectWhileNotOnTopStartsSetupOnTheRestartedScreen() {
        System.setProperty("robolectric.bindRealServices", "true"); // the host manager bound as on a phone
        Application app = RuntimeEnvironment.getApplication();
        FakeWatch watch = FakeWatch.attach("Galaxy Watch", "peer-1");
        Intent launch = new Intent(app, MainInfoActivity.class).putExtra("deviceid", watch.address);
        ActivityController<MainInfoActivity> first = Robolectric.buildActivity(MainInfoActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(first.get()).getNextStartedActivity() != null) {
        }
        // what the set-up's reset popup writes once the watch is reset
        HostManagerInterface.getInstance().updatePreference(watch.address, "isSetupWizardComplete", "false");

        app.sendBroadcast(new Intent("android.intent.watchmanager.action.RESET_GEAR_RECONNECT"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(MainInfoActivity.class.getName(), restart.getComponent().getClassName());
        ActivityController<MainInfoActivity> second = Robolectric.buildActivity(MainInfoActivity.class, restart).setup();
        shadowOf(Looper.getMainLooper()).idle();
        boolean setup = false;
        for (Intent next; (next = shadowOf(second.get()).getNextStartedActivity()) != null; ) {
            setup |= HMLaunchActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(setup);
        second.pause().stop().destroy();
        first.pause().stop().destroy();
    }
}
