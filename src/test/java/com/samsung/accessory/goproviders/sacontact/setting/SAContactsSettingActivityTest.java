package com.samsung.accessory.goproviders.sacontact.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.hostmanager.HMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAContactsSettingActivityTest {
    /** The user chooses the default account for contacts saved from the watch. */
    @Test
    public void userChoosesTheAccountForContactsFromTheWatch() {
        Context app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        shadowOf(AccountManager.get(app)).addAuthenticator(
                new android.accounts.AuthenticatorDescription("com.google", app.getPackageName(), R.string.account_phone, 0, 0, 0));
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
        SAContactsSettingActivity activity = Robolectric.buildActivity(SAContactsSettingActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getAdapter().getCount() > 1);

        // The last account row (before the "add account" footer) is chosen.
        int last = list.getAdapter().getCount() - 2;
        list.getChildAt(last).findViewById(R.id.default_storage_list_container).performClick();
        String chosen = app.getSharedPreferences("contacts_shared_preference", Context.MODE_PRIVATE)
                .getString("contacts_default_account_preference", null);
        assertNotNull(chosen);
        assertTrue(chosen, chosen.contains("ann@example.com"));
    }

    /** In a list scrolled down, the row the user picks is the one shown as chosen. */
    @Test
    public void inAScrolledListThePickedAccountIsShownChosen() {
        Context app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        shadowOf(AccountManager.get(app)).addAuthenticator(
                new android.accounts.AuthenticatorDescription("com.google", app.getPackageName(), R.string.account_phone, 0, 0, 0));
        for (int i = 0; i < 8; i++) {
            shadowOf(AccountManager.get(app)).addAccount(new Account("user" + i + "@example.com", "com.google"));
        }
        SAContactsSettingActivity activity = Robolectric.buildActivity(SAContactsSettingActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        list.setSelection(5);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 400);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);

        android.view.View row = list.getChildAt(0).findViewById(R.id.default_storage_list_container);
        row.performClick();
        assertTrue(((android.widget.RadioButton) row.findViewById(R.id.radioButton)).isChecked());
    }
}
