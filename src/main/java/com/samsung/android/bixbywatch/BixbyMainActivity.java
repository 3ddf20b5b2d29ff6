package com.samsung.android.bixbywatch;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.OnBoarding;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.languagevoicestyle.languagelist.LanguageListActivity;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.personalization.PersonalizationActivity;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy.PrivacyActivity;
import com.samsung.android.bixbywatch.sap.SAPConnectionManager;
import com.samsung.android.bixbywatch.util.PLog;

import java.util.Locale;

/**
 * Bixby settings for the watch: connects to Bixby on the watch, loads its onboarding answer
 * (languages, privacy notice) and setting values, and leads to the privacy, personalization and
 * language screens.
 */
public class BixbyMainActivity extends BaseAppBarDefaultActivity {
    private static final String TAG = BixbyMainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContents(R.layout.activity_bixby_main);
        setTitle(getString(R.string.bixby_settings_title));
        opens(R.id.main_privacy, PrivacyActivity.class);
        opens(R.id.main_personalization, PersonalizationActivity.class);
        opens(R.id.main_language, LanguageListActivity.class);
        connectWatch();
    }

    private void opens(int viewId, Class<?> screen) {
        findViewById(viewId).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    private void connectWatch() {
        BixbyConfigLocalContract repository = Injection.provideBixbyConfigRepository();
        SAPConnectionManager.getInstance().requestAgent(this, new SAPConnectionManager.SAPConnectionListener() {
            @Override
            public void onSuccess() {
                repository.getProvisioningOnBoarding(Locale.getDefault().toLanguageTag(), new BaseCallback.Callback<OnBoarding>() {
                    @Override
                    public void onSuccess(OnBoarding onBoarding) {
                        PLog.d(TAG, "getProvisioningOnBoarding", "loaded");
                    }

                    @Override
                    public void onError(Exception e) {
                        PLog.e(TAG, "getProvisioningOnBoarding", e.toString());
                    }
                });
                repository.getSettingValue(true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                PLog.e(TAG, "connectWatch", errorCode + " " + errorMsg);
            }
        });
    }
}
