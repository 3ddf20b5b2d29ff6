package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The account and backup screen on a phone without the Samsung account app: the web sign-in cannot be reached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class AccountAndBackupScreenTest {
    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        FakeWatch.reset();
    }

    private static Activity open() {
        HostManagerUtils.setCurrentDeviceID(FakeWatch.attach("Galaxy Watch", "peer-1").address);
        Activity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), HMAccountAndBackupFragment.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent signIn(ShadowActivity shadow, Object mode) {
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        shadow.getNextStartedActivity();
        assertEquals(SAWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getSerializableExtra("requestMode"));
        return intent;
    }

    /** Turning remote connection on signs in the account on the phone for SCS, and the remote connection turns on. */
    @Test
    public void remoteConnectionTurnsOnThroughSignIn() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        ConnectedWatch watch = new ConnectedWatch();
        Activity activity = ConnectedWatch.open(HMAccountAndBackupFragment.class, null);
        ShadowActivity shadow = shadowOf(activity);
        SettingDoubleTextWithSwitchItem remote = activity.findViewById(R.id.RemoteConnSettingLinear);
        remote.getSwitch().performClick();

        ConnectedWatch.signIn(activity, signIn(shadow, SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS));

        assertTrue(remote.isChecked());
        assertTrue(HostManagerInterface.getInstance().getThreeGSettingValue(watch.watch.address));
    }

    /** A network failure of the sign-in leaves remote connection off and says so. */
    @Test
    public void remoteConnectionStaysOffWhenSignInCannotBeReached() {
        Activity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        SettingDoubleTextWithSwitchItem remote = activity.findViewById(R.id.RemoteConnSettingLinear);
        remote.getSwitch().performClick();
        shadow.receiveResult(signIn(shadow, SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS), -3, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(remote.isChecked());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.popup_message_textview);
        assertEquals(activity.getString(R.string.sa_network_error_text), message.getText().toString());
    }
}
