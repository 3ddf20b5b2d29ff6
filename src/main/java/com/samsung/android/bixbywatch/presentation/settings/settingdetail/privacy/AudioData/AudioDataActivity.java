/*
 * Shows the audio data review setting as an on/off switch with a privacy notice link, and sends
 * the user's changes to the server through AudioDataViewModel. The starting switch state comes
 * from the launching intent's AUDIO_DATA_STATUS extra. The view model's status LiveData only ends
 * the loading indicator and never changes the switch. A tap made without network is undone and a
 * toast is shown. Back returns the current switch state to the caller under the same extra key.
 */
package com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy.AudioData;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.bixbywatch.BaseAppBarDefaultActivity;
import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.entity.PrivacyPolicy;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy.PrivacyActivity;
import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.SimpleUtil;

public class AudioDataActivity extends BaseAppBarDefaultActivity {

    private static final String TAG = AudioDataActivity.class.getSimpleName();

    private AudioDataViewModel viewModel;
    private PrivacyPolicy privacyPolicy;
    private TextView switchOnOffText;
    private Switch switchOnOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContents(R.layout.activity_audio_data_review);
        setTitle(getString(R.string.bixby_settings_bixby_allow_audio_data_review));
        setAppBarExpended(false);
        // initUI must run first because it creates the view model and finds the views that the
        // observer and click handler use.
        initUI();
        registerObserver();
        // A lifecycle-bound LiveData delivers only once the activity is started, so a value the
        // view model already holds still arrives after this call and hides the circle.
        showLoadingCircle(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initUI() {
        Intent intent = getIntent();
        // Defaults to off when the caller passed no extra.
        boolean swicthStatus = intent.getBooleanExtra("AUDIO_DATA_STATUS", false);
        PLog.d(TAG, "onCreate AudioDataAcitivty :", "Switch Status : " + swicthStatus);

        switchOnOffText = findViewById(R.id.allow_audio_review_data_on_off_text);
        switchOnOff = findViewById(R.id.allow_audio_review_data_on_off_switch);
        // update is false, so showing the state passed in by the caller sends nothing to the
        // server.
        setSwitchStatus(swicthStatus, false);
        switchOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Switch has already flipped its checked state by the time onClick runs, so
                // toggle() puts it back to what it was before the tap.
                if (!SimpleUtil.isNetworkAvailable(getApplicationContext())) {
                    switchOnOff.toggle();
                    showNetworkUnAvailable();
                    return;
                }
                // isChecked() already holds the new state, so setChecked leaves the switch as it
                // is and only updates the label before the state is sent.
                setSwitchStatus(switchOnOff.isChecked(), true);
            }
        });

        setFooterText();
    }

    private void setFooterText() {
        TextView textView = findViewById(R.id.allow_audio_review_link_text);
        // This getViewModel call also fills the viewModel field, which setSwitchStatus reads
        // directly when update is true; clicks can only come after initUI, so the field is set by
        // then.
        privacyPolicy = getViewModel().getPrivacyPolicy();
        String ppLink = makePPUrl(privacyPolicy.getUrl(), getString(R.string.bixby_settings_audio_data_privacy_notice));
        // The string resource takes the anchor built by makePPUrl as its format argument, and
        // Html.fromHtml turns that anchor into a link span.
        textView.setText(Html.fromHtml(String.format("%s", getString(R.string.bixby_settings_audio_data_to_learn_more_text, ppLink))));
        // Without LinkMovementMethod the link span is drawn but taps on it do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The url and name are inserted unescaped; for example url "u" and name "n" give <a
     * href="u">n</a>.
     */
    private String makePPUrl(String url, String linkName) {
        return "<a href=\"" + url + "\">" + linkName + "</a>";
    }

    private void registerObserver() {
        getViewModel().getAudioDataStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Null values are skipped, so the circle stays up until the first real status
                // arrives; the value itself is only logged.
                if(value != null) {
                    PLog.d(TAG, "getAudioDataStatus", "value: "+ value);
                    showLoadingCircle(false);
                }
            }
        });
    }

    /**
     * Get current status and set the audioReview on/off status
     * @param flag boolean
     * @param update whether to send the new state to the server
     */
    private void setSwitchStatus(boolean flag, boolean update) {
        switchOnOff.setChecked(flag);
        if (flag) {
            switchOnOffText.setText(R.string.bixby_common_on);
        } else
            switchOnOffText.setText(R.string.bixby_common_off);
        // Only user taps pass true here, so the server request is sent once per change the user
        // makes.
        if(update)
            viewModel.setAudioDataStateToServer(flag);
    }


    /**
     * Get current AudioDataViewModel
     * @return AudioDataViewModel instance
     */
    private AudioDataViewModel getViewModel() {
        // ViewModelProviders returns the same instance for this activity across configuration
        // changes, so the view model keeps its state when the activity is recreated.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(AudioDataViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onBackPressed() {
        PLog.i(TAG, "onBackPressed", ">> Enter");
        Intent intent = new Intent(this, PrivacyActivity.class);
        // Sends back what the switch shows, including a state the server may not have confirmed
        // yet.
        intent.putExtra("AUDIO_DATA_STATUS", switchOnOff.isChecked());
        // Result code 1 is the only code this activity sets.
        setResult(1, intent);
        finish();
    }

    /**
     * Shows a toast asking to check the network connection
     */
    public void showNetworkUnAvailable(){
        Toast.makeText(AudioDataActivity.this, getString(R.string.bixby_common_popup_check_your_network_connection), Toast.LENGTH_SHORT).show();
    }


}
