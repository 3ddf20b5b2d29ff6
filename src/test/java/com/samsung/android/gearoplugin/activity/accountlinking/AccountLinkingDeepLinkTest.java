package com.samsung.android.gearoplugin.activity.accountlinking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The browser's deep link back finishes the account linking with its result for the watch app. */
@RunWith(RobolectricTestRunner.class)
public class AccountLinkingDeepLinkTest {

    private static JSONObject finish(String deepLink) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        // the manifest's filter takes the browser's link
        assertEquals(AccountLinkingResultActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity result = Robolectric.buildActivity(AccountLinkingResultActivity.class, view).create().get();
        Intent handedOn = shadowOf(result).getNextStartedActivity();
        AccountLinkingActivity linking = Robolectric.buildActivity(AccountLinkingActivity.class, handedOn).create().get();
        ShadowActivity shadow = shadowOf(linking);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return new JSONObject(shadow.getResultIntent().getStringExtra("result"));
    }

    @Test
    public void deepLinkEndsTheLinking() throws Exception {
        JSONObject json = finish("gearplugin://accountlinking?state=s1");
        assertEquals("linking", json.getString("requestType"));
        assertEquals("success", json.getString("result"));

        JSONObject refused = finish("gearplugin://accountlinking?error_code=ALP_1001&state=s1");
        assertEquals("fail", refused.getString("result"));
        assertEquals(1, refused.getInt("reason"));
    }
}
