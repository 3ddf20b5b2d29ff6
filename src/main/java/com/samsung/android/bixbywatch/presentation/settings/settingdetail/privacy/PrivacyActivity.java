/*
 * Privacy settings screen with a user-data access switch, an audio-review switch shown only when a
 * provisioning endpoint URL is set, and a list of per-capsule privacy items. onCreate builds the
 * UI, subscribes to PrivacyViewModel LiveData and starts a loading circle with a timeout, and
 * onResume asks the view model to load. Values coming from the view model update the switches with
 * interaction false, so nothing is written back. User taps pass true to send the change to the
 * server. Child screens started with request code 1 return either updated capsule permissions or
 * the audio review state through onActivityResult.
 */
package com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.bixbywatch.BaseAppBarDefaultActivity;
import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.entity.PermissionsDetail;
import com.samsung.android.bixbywatch.presentation.services.detail.manage.privacy.CapsuleDetailPrivacyActivity;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy.AudioData.AudioDataActivity;
import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.SaLogUtil;
import com.samsung.android.bixbywatch.util.SimpleUtil;
import com.samsung.android.bixbywatch.util.widget.DividerRecyclerViewItemDecorator;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends BaseAppBarDefaultActivity implements ServicePrivacyContract {

    private static final String TAG = PrivacyActivity.class.getSimpleName();
    /**
     * Ten seconds, used as both the total length and the tick interval of the loading timer.
     */
    private static final Long loadingTimerMilis = 10000L;
    private Switch accessUserDataSwitch;
    private Switch allowAudioDataReviewSwitch;
    /**
     * Holds the list last shown, edited in place by replacePermissionText. It is empty until the
     * view model delivers items.
     */
    private List<ServicePrivacyItem> servicePrivacyItems;
    private ServicePrivacyAdapter servicePrivacyAdapter;
    /**
     * Set in initUi and checked again in getPrivacyData, so initUi must run first.
     */
    private String endPointUrl;
    private PrivacyViewModel viewModel;
    private CountDownTimer loadingTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContents(R.layout.activity_setting_privacy);

        setTitle(getString(R.string.bixby_settings_privacy));
        setAppBarExpended(false);

        // initUi precedes getPrivacyData because the observers use endPointUrl and the switches it
        // creates.
        initUi();
        getPrivacyData();

        // The circle is hidden when the service list arrives, empty or not, or when the timer
        // finishes.
        showLoadingCircle(true);
        setLoadingCircle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getViewModel().loadPrivacy();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from touching the UI after the activity is destroyed.
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
        super.onDestroy();
    }

    private PrivacyViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(PrivacyViewModel.class);
        }
        return viewModel;
    }

    private void initUi() {
        LinearLayout allowUserDataView = findViewById(R.id.allow_user_data_view);
        accessUserDataSwitch = allowUserDataView.findViewById(R.id.item_switch);
        // A row tap requests the inverse of the shown state and sends it to the server. When
        // offline, only a toast is shown.
        allowUserDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SimpleUtil.isNetworkAvailable(getApplicationContext())) {
                    showNetworkUnAvailable();
                } else {
                    setBixbyAccessUserDataState(!accessUserDataSwitch.isChecked(), true);
                }
            }
        });
        endPointUrl = SimpleUtil.getProvisioningEndPointUrl(getApplicationContext());
        LinearLayout allowAudioReviewData = findViewById(R.id.allow_audio_review_data);
        TextView allowAudioReviewDataTitle = findViewById(R.id.allow_audio_review_data_title);
        // Without an endpoint URL the audio review row and title are hidden and
        // allowAudioDataReviewSwitch stays null, a case setBixbyAllowAudioReviewDataState handles.
        if (endPointUrl != null && !endPointUrl.isEmpty()) {
            allowAudioDataReviewSwitch = allowAudioReviewData.findViewById(R.id.item_switch);
            // A Switch toggles itself before onClick runs, so isChecked is already the new value.
            // When offline, toggle undoes the flip.
            allowAudioDataReviewSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SimpleUtil.isNetworkAvailable(getApplicationContext())) {
                        allowAudioDataReviewSwitch.toggle();
                        showNetworkUnAvailable();
                    } else {
                        setBixbyAllowAudioReviewDataState(allowAudioDataReviewSwitch.isChecked(), true);
                    }
                }
            });
            // Opens the audio data screen with the current state. The returned state is read in
            // onActivityResult.
            allowAudioReviewData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PrivacyActivity.this, AudioDataActivity.class);
                    intent.putExtra("AUDIO_DATA_STATUS", allowAudioDataReviewSwitch.isChecked());
                    startActivityForResult(intent, 1);
                }
            });
        } else {
            allowAudioReviewData.setVisibility(View.GONE);
            allowAudioReviewDataTitle.setVisibility(View.GONE);
        }
        servicePrivacyItems = new ArrayList<>();

        // List view
        RecyclerView recyclerView = findViewById(R.id.service_privacy_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(getDecorator());
        servicePrivacyAdapter = new ServicePrivacyAdapter(this);
        recyclerView.setAdapter(servicePrivacyAdapter);
    }

    private void getPrivacyData() {
        // Null values are ignored, so the switch keeps its state.
        getViewModel().getSystemPrivacy().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean value) {
                if (value != null) {
                    PLog.d(TAG, "getSystemPrivacy", "value: " + value);
                    setBixbyAccessUserDataState(value, false);
                }
            }
        });
        if (endPointUrl != null && !endPointUrl.isEmpty()) {
            getViewModel().getAudioDataState().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(final Boolean value) {
                    if (value != null) {
                        PLog.d(TAG, "getAudioDataState", "value: " + value);
                        setBixbyAllowAudioReviewDataState(value, false);
                    }
                }
            });
        }
        getViewModel().getServicePrivacyList().observe(this, new Observer<List<ServicePrivacyItem>>() {
            @Override
            public void onChanged(List<ServicePrivacyItem> items) {
                // A null or empty list hides the service section and the loading circle instead of
                // showing an empty card.
                if (items != null && !items.isEmpty()) {
                    setServicePrivacyItems(items);
                } else {
                    findViewById(R.id.setting_privacy_service_title).setVisibility(View.GONE);
                    findViewById(R.id.service_privacy_card_view).setVisibility(View.GONE);
                    showLoadingCircle(false);
                }
            }
        });
    }

    /**
     * interaction decides whether the value goes to the server. The switch and stored status
     * follow it either way, e.g. (true, false) checks the switch and stores "1" without a server
     * call.
     */
    private void setBixbyAccessUserDataState(boolean enabled, boolean interaction) {
        PLog.d(TAG, "setBixbyAccessUserDataState", "enabled: " + enabled + ", userInteraction: " + interaction);
        if (accessUserDataSwitch != null) {
            accessUserDataSwitch.setChecked(enabled);
            if (interaction) {
                getViewModel().setSystemPrivacyState(enabled);
            }
            sendSystemPermissionLogging(enabled, interaction);
        }
    }

    /**
     * The switch update is null-guarded, but with interaction true the server write happens even
     * if the switch was never created.
     */
    private void setBixbyAllowAudioReviewDataState(boolean enabled, boolean interaction) {
        PLog.d(TAG, "setBixbyAllowAudioReviewDataState", "enabled: " + enabled + ", userInteraction: " + interaction);
        if (allowAudioDataReviewSwitch != null) {
            allowAudioDataReviewSwitch.setChecked(enabled);
        }
        if (interaction) {
            getViewModel().setAudioDataStateToServer(enabled);
        }
    }

    /**
     * Shows the section, replaces the adapter items, keeps the list for later permission edits,
     * and hides the loading circle.
     */
    private void setServicePrivacyItems(List<ServicePrivacyItem> items) {
        findViewById(R.id.setting_privacy_service_title).setVisibility(View.VISIBLE);
        findViewById(R.id.service_privacy_card_view).setVisibility(View.VISIBLE);
        servicePrivacyAdapter.replaceItems(items);
        servicePrivacyItems = items;
        showLoadingCircle(false);
    }

    /**
     * Both child screens use request code 1, so the result is told apart by extras. Permission
     * details mean a capsule result; otherwise the audio status is applied without a server write,
     * defaulting to false when the extra is absent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            PermissionsDetail permissionsDetail = data.getParcelableExtra("CAPSULE_PERMISSION_DETAILS");
            if (permissionsDetail != null) {
                replacePermissionText(permissionsDetail);
            } else {
                setBixbyAllowAudioReviewDataState(data.getBooleanExtra("AUDIO_DATA_STATUS", false), false);
            }
        }
    }

    /**
     * Matches by display name, updates only the first matching item, then re-sends the whole list
     * to refresh the adapter. With no match, the list is re-sent unchanged.
     */
    private void replacePermissionText(PermissionsDetail permissionsDetail) {
        String permissionText = SimpleUtil.stringBuilder(permissionsDetail);
        String capsuleName = permissionsDetail.getDisplayName();
        for (ServicePrivacyItem item : servicePrivacyItems) {
            if (item.getCapsuleName().equals(capsuleName)) {
                item.setCapsulePermissions(permissionText);
                item.setPermissionsDetail(permissionsDetail);
                break;
            }
        }
        setServicePrivacyItems(servicePrivacyItems);
    }

    /**
     * Called through ServicePrivacyContract for a per-capsule toggle and forwarded to the view
     * model by capsule id.
     */
    @Override
    public void setServicePrivacyState(String capsuleId, boolean status) {
        PLog.d(TAG, "setServicePrivacyState", "capsuleId: " + capsuleId + ", state: " + status);
        getViewModel().setServicePrivacyState(capsuleId, status);
    }

    @Override
    public void showNetworkUnAvailable() {
        Toast.makeText(this, getString(R.string.bixby_common_popup_check_your_network_connection), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void launchNextActivity(PermissionsDetail capsulePermission) {
        Intent intent = new Intent(this, CapsuleDetailPrivacyActivity.class);
        intent.putExtra("CAPSULE_NAME", capsulePermission.getDisplayName());
        intent.putExtra("CAPSULE_ID", capsulePermission.getCapsuleId());
        intent.putExtra("CAPSULE_PERMISSION_DETAILS", capsulePermission);
        startActivityForResult(intent, 1);
    }

    private void setLoadingCircle() {
        // Because total and interval are equal, onFinish hides the circle after ten seconds
        // whether or not any data has arrived.
        loadingTimer = new CountDownTimer(loadingTimerMilis, loadingTimerMilis) {
            @Override
            public void onTick(long millisUntilFinished) {
                showLoadingCircle(true);
            }

            @Override
            public void onFinish() {
                PLog.d(TAG, "LoadingTimerOnFinish", "");
                showLoadingCircle(false);
            }
        }.start();
    }

    /**
     * Maps true to "1" and false to "0". The event is sent only for user actions, while the stored
     * status is updated every time, so it also follows values loaded from the view model.
     */
    private void sendSystemPermissionLogging(boolean state, boolean userInteraction) {
        String status = "0";
        if (state) {
            status = "1";
        }
        if (userInteraction) {
            SaLogUtil.getInstance().insertSALog("543", "5431", status);
        }
        SaLogUtil.getInstance().updateStatusPref(getApplicationContext(), "5431", status);
    }

    /**
     * Same divider inset as the language list: radio button size plus its end margin, with 0 for
     * the other side.
     */
    private DividerRecyclerViewItemDecorator getDecorator() {
        DividerRecyclerViewItemDecorator decorator = new DividerRecyclerViewItemDecorator(this);
        decorator.setLayoutMargin(getResources().getDimensionPixelSize(R.dimen.list_item_radio_button_size)
                + getResources().getDimensionPixelSize(R.dimen.list_item_radio_button_margin_end), 0);

        return decorator;
    }
}
