package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The host's request for a Samsung-account authorisation opens sign-in on a non-Samsung phone; its outcome is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SALoginTest {
    /** The reactivation lock's request opens the web sign-in; the broadcast that reports how it ended. */
    private static Intent signInFor(Application app) {
        int lock = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_LOCK);
        IUHostManager.getInstance().procHandleReactivationLock(lock, "00:00:00:00:00:06");
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(HMSALoginActivity.class.getName(), login.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(HMSALoginActivity.class, login).setup().get();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(SAWebViewActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_LOCK, signIn.getSerializableExtra("requestMode"));
        ConnectedWatch.signIn(activity, signIn);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent res = sent.get(sent.size() - 1);
        assertEquals("com.samsung.android.hostmanager.action.ACTION_MOBILE_SA_LOGIN_RES", res.getAction());
        return res;
    }

    @Test
    public void signInWithTheAccountOnThePhoneIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));

        assertEquals("success", signInFor(app).getStringExtra("result"));
    }

    @Test
    public void signInWithNoAccountIsReportedCancelled() {
        Intent res = signInFor(RuntimeEnvironment.getApplication());

        assertEquals("fail", res.getStringExtra("result"));
        assertEquals(Activity.RESULT_CANCELED, res.getIntExtra("errorcode", 1));
    }
}
