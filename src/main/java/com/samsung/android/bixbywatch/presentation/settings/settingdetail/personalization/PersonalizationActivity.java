/*
 * Shows one personalization switch whose checked state mirrors PersonalizationViewModel's status
 * LiveData, reloaded on every resume. A loading circle is shown in onCreate and hidden by the
 * observer on its first value. Tapping the detail row never sets the switch directly: it checks
 * the network, logs, and asks the view model for the opposite state. The switch changes only when
 * the observed status changes.
 */
package com.samsung.android.bixbywatch.presentation.settings.settingdetail.personalization;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.bixbywatch.BaseAppBarDefaultActivity;
import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy.PrivacyActivity;
import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.SaLogUtil;
import com.samsung.android.bixbywatch.util.SimpleUtil;

public class PersonalizationActivity extends BaseAppBarDefaultActivity {

    private static final String TAG = PrivacyActivity.class.getSimpleName();
    private Switch personalizationSwitch;
    private PersonalizationViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContents(R.layout.activity_setting_personalization);

        setTitle(getString(R.string.bixby_settings_personalization));
        setAppBarExpended(false);

        // Shown before the observer is registered. The observer hides it on each change, even when
        // the value is null.
        showLoadingCircle(true);

        initUi();
        registerObserver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-subscribes the view model to the repository, so the switch reflects the
        // latest stored value.
        getViewModel().loadPersonalization();
    }

    /**
     * Lazily fetches the activity-scoped view model, so onCreate and onResume share one instance.
     */
    private PersonalizationViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(PersonalizationViewModel.class);
        }
        return viewModel;
    }
    private void initUi() {
        personalizationSwitch = findViewById(R.id.item_switch);

        View detailPersonalizationView = findViewById(R.id.detail_personalization_view);
        detailPersonalizationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown and the state is left unchanged.
                if (!SimpleUtil.isNetworkAvailable(getApplicationContext())) {
                    showNetworkUnAvailable();
                } else {
                    // Requests the inverse of what is shown, e.g. checked true sends false.
                    setPersonalizationState(!personalizationSwitch.isChecked());
                }
            }
        });
    }

    private void registerObserver() {
        // A null status is logged and leaves the switch as it was, but still hides the loading
        // circle.
        getViewModel().getPersonalizationStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean status) {
                if (status != null) {
                    PLog.d(TAG, "getBlockUsingPersonalizationDataStatus::onChanged", "state: " + status);
                    personalizationSwitch.setChecked(status);
                } else {
                    PLog.e(TAG, "getPersonalizationData::onChanged", "status is null");
                }
                showLoadingCircle(false);
            }
        });
    }

    public void setPersonalizationState(boolean state) {
        PLog.d(TAG, "setPersonalizationState", "state: " + state);
        sendPersonalizationStateLogging(state);
        getViewModel().setPersonalizationStatus(state);
    }

    /**
     * Maps true to "1" and false to "0", sent both as an event and as a stored status.
     */
    private void sendPersonalizationStateLogging(boolean state) {
        String status = "0";
        if (state) {
            status = "1";
        }
        SaLogUtil.getInstance().insertSALog("544", "5445", status);
        SaLogUtil.getInstance().updateStatusPref(this, "5445", status);
    }

    public void showNetworkUnAvailable() {
        Toast.makeText(this, getString(R.string.bixby_common_popup_check_your_network_connection), Toast.LENGTH_SHORT).show();
    }
}
