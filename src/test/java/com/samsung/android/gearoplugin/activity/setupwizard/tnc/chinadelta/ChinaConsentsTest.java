package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta;

import static com.samsung.android.gearoplugin.activity.ConnectedWatch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingFallDetectFragment;
import com.samsung.android.gearoplugin.commonui.ChinaDeltaCommonDialogFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.HostManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** China's extra consents, asked before a feature that sends personal data starts on a China watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ChinaConsentsTest {
    private static final String WATCH = "00:00:00:00:00:86";

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    /** Turning fall detection on for a China watch asks the extra consents; a details link shows what one covers; once agreed, the map service's terms follow. */
    /** Fall detection of a watch sold in China (sales code CHC), as Navigator opens it. */
    private static ActivityController<HMSecondFragmentActivity> openFallDetection() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(HostManager.class).create();
        idle();
        HostManagerUtils.setCurrentDeviceID(WATCH);
        HostManagerInterface.getInstance().setPreferenceWithFilename(WATCH, "bnr_deviceinfo", "SALES_CODE", "CHC");
        ActivityController<HMSecondFragmentActivity> controller = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, HMSettingFallDetectFragment.class, null)).setup();
        idle();
        return controller;
    }

    /** The consents dialog that the fall detection switch opens. */
    private static AlertDialog consentsOf(FragmentActivity screen) {
        screen.findViewById(R.id.main_switch_container).performClick();
        idle();
        ChinaDeltaCommonDialogFragment consents = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            consents = f instanceof ChinaDeltaCommonDialogFragment ? (ChinaDeltaCommonDialogFragment) f : consents;
        }
        return (AlertDialog) consents.getDialog();
    }

    @Test
    public void chinaWatchAsksTheExtraConsents() {
        FragmentActivity screen = openFallDetection().get();
        AlertDialog dialog = consentsOf(screen);
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // fall detection asks all items but collection: that box is not shown
        assertFalse(dialog.findViewById(R.id.collection_checkbox).isShown());
        assertTrue(dialog.findViewById(R.id.collection_sensitive_checkbox).isShown());
        dialog.findViewById(R.id.agree_to_all_checkbox).performClick();
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        TextView crossBorder = dialog.findViewById(R.id.cross_border_details);
        ((Spanned) crossBorder.getText()).getSpans(0, crossBorder.length(), ClickableSpan.class)[0].onClick(crossBorder);
        idle();
        boolean details = false;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            details |= f instanceof ChinaTncDetailsDialogFragment && ((ChinaTncDetailsDialogFragment) f).getDialog().isShowing();
        }
        assertTrue(details);

        // once agreed, fall detection asks to agree to the map service's terms, with their two links
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        TextView terms = ShadowDialog.getLatestDialog().findViewById(R.id.popup_message_textview);
        assertEquals(2, ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class).length);
    }
    /** A details link open while the screen turns (the activity is made again) shows again, over the consents. */
    @Test
    public void detailsShowAgainWhenTheScreenTurns() {
        ActivityController<HMSecondFragmentActivity> controller = openFallDetection();
        AlertDialog dialog = consentsOf(controller.get());
        TextView crossBorder = dialog.findViewById(R.id.cross_border_details);
        ((Spanned) crossBorder.getText()).getSpans(0, crossBorder.length(), ClickableSpan.class)[0].onClick(crossBorder);
        idle();

        controller.recreate();
        idle();
        ChinaTncDetailsDialogFragment details = null;
        boolean consents = false;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            details = f instanceof ChinaTncDetailsDialogFragment ? (ChinaTncDetailsDialogFragment) f : details;
            consents |= f instanceof ChinaDeltaCommonDialogFragment && ((ChinaDeltaCommonDialogFragment) f).getDialog().isShowing();
        }
        assertTrue(consents);
        assertTrue(details.getDialog().isShowing());
        assertEquals(controller.get().getString(R.string.setupwizard_china_tnc_cross_border_transfer),
                Shadows.shadowOf((android.app.AlertDialog) details.getDialog()).getTitle().toString());
    }
    /** Agreeing to all, leaving the app and coming back (the dialog starts again) keeps Agree enabled. */
    @Test
    public void agreeStaysEnabledWhenTheScreenComesBack() {
        ActivityController<HMSecondFragmentActivity> controller = openFallDetection();
        FragmentActivity screen = controller.get();
        AlertDialog dialog = consentsOf(screen);
        dialog.findViewById(R.id.agree_to_all_checkbox).performClick();

        controller.pause().stop();
        controller.restart().start().resume();
        idle();

        assertTrue(((android.widget.CheckBox) dialog.findViewById(R.id.agree_to_all_checkbox)).isChecked());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }
}
