package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** On a Samsung phone the account and backup screen opens the account app's sign-in, then shows the signed-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class HMAccountAndBackupFragmentTest {
    private final String manufacturer = Build.MANUFACTURER;
    private ConnectedWatch watch;

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        watch.close();
    }

    private static SettingDoubleTextItem accountRow() {
        HMSecondFragmentActivity screen = ConnectedWatch.open(HMAccountAndBackupFragment.class, null);
        return ConnectedWatch.content(screen).findViewById(R.id.SamsungAccount);
    }

    @Test
    public void signInOpensAndTheAccountIsShown() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        watch = new ConnectedWatch();
        SettingDoubleTextItem row = accountRow();
        row.performClick();
        assertEquals("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("anna@example.com", "com.osp.app.signin"));
        assertEquals("anna@example.com", accountRow().getSubText());
    }
}
