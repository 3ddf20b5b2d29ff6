package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.IUHostManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    /** A closed screen is no longer told of the watch's link: an account added after it closed does not reach its rows as the watch drops. */
    @Test
    public void closedScreenIsNotRefreshedWhenTheWatchDrops() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        watch = new ConnectedWatch();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.samsung.android.hostmanager.service.IUHostManager")
                .setPackage(app.getPackageName()), new ComponentName(app, HostManager.class), IUHostManager.getInstance());
        ActivityController<MainInfoActivity> home = Robolectric.buildActivity(MainInfoActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("deviceid", watch.watch.address)).setup();
        ActivityController<HMSecondFragmentActivity> screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, HMAccountAndBackupFragment.class, null)).setup();
        ConnectedWatch.idle();
        SettingDoubleTextItem row = ConnectedWatch.content(screen.get()).findViewById(R.id.SamsungAccount);
        String shown = row.getSubText();
        screen.pause().stop().destroy();

        shadowOf(AccountManager.get(app)).addAccount(new Account("anna@example.com", "com.osp.app.signin"));
        watch.link.drop();
        ConnectedWatch.idle();
        home.pause().stop().destroy();
        assertEquals(shown, row.getSubText());
    }
}
