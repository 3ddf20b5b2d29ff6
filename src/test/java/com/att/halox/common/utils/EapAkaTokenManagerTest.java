package com.att.halox.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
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

/** halox-2: an EAP-AKA token got for the SIM. */
@RunWith(RobolectricTestRunner.class)
public class EapAkaTokenManagerTest {
    @Test
    public void reportsFailureWithoutPluginThenTokenFromOtherSdkApp() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> results = new ArrayList<>();
        EapAkaTokenListener listener = new EapAkaTokenListener() {
            @Override
            public void onSuccess(EapAkaToken token) {
                results.add("token " + token.getToken());
            }

            @Override
            public void onFailed(EapAkaError error) {
                results.add("failed " + error.getReason());
            }
        };
        EapAkaTokenManager.LaunchEapAkaTokenLogic(context, listener, EapAkaSIM.SIM_LAB, "imsi", "device",
                new String[]{"com.example.other.sdk"}, 0);
        Bundle answer = new Bundle();
        answer.putString("status", "SUCCESS");
        answer.putString("token", "aka-token");
        EapAkaTokenManager.processSdkEapResponse(answer);
        assertEquals("failed No options available for performing EAP", results.get(0));
        assertEquals("token aka-token", results.get(1));
    }
}
