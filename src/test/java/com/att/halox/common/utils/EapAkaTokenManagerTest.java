package com.att.halox.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.att.halox.common.beans.EapAkaError;
import com.att.halox.common.beans.EapAkaToken;
import com.att.halox.common.conf.EapAkaSIM;
import com.att.halox.common.core.EapAkaTokenListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** An EAP-AKA token got for the SIM. */
@RunWith(RobolectricTestRunner.class)
public class EapAkaTokenManagerTest {
    private static EapAkaTokenListener recorder(final List<String> results) {
        return new EapAkaTokenListener() {
            @Override
            public void onSuccess(EapAkaToken token) {
                results.add("token " + token.getToken());
            }

            @Override
            public void onFailed(EapAkaError error) {
                results.add("failed " + error.getReason());
            }
        };
    }

    @Test
    public void reportsFailureWithoutPluginThenTokenFromOtherSdkApp() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> results = new ArrayList<>();
        EapAkaTokenListener listener = recorder(results);
        EapAkaTokenManager.LaunchEapAkaTokenLogic(context, listener, EapAkaSIM.SIM_LAB, "imsi", "device",
                new String[]{"com.example.other.sdk"}, 0);
        Bundle answer = new Bundle();
        answer.putString("status", "SUCCESS");
        answer.putString("token", "aka-token");
        EapAkaTokenManager.processSdkEapResponse(answer);
        assertEquals("failed No options available for performing EAP", results.get(0));
        assertEquals("token aka-token", results.get(1));
    }

    @Test
    public void failureOfALaterCallReachesThatCallersListener() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        EapAkaTokenManager.LaunchEapAkaTokenLogic(context, recorder(first), EapAkaSIM.SIM_LAB, "imsi", "device",
                new String[]{"com.example.other.sdk"}, 0);
        EapAkaTokenManager.LaunchEapAkaTokenLogic(context, recorder(second), null, "imsi", "device",
                new String[]{"com.example.other.sdk"}, 0);
        assertEquals("[failed No options available for performing EAP]", first.toString());
        assertEquals("[failed null arguments passed]", second.toString());
    }

    @Test
    public void asksAnOtherSdkAppWhoseNameStartsWithThisAppsName() {
        Context context = RuntimeEnvironment.getApplication();
        String helper = context.getPackageName() + ".helper";
        PackageInfo info = new PackageInfo();
        info.packageName = helper;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = helper;
        shadowOf(context.getPackageManager()).installPackage(info);
        List<String> results = new ArrayList<>();
        EapAkaTokenManager.LaunchEapAkaTokenLogic(context, recorder(results), EapAkaSIM.SIM_LAB, "imsi", "device",
                new String[]{helper}, 0);
        assertEquals("[]", results.toString());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(helper, sent.get(sent.size() - 1).getPackage());
    }
}
