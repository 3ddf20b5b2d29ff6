/*
 * Shows the information-provision agreement for speech to text and stores the answer in
 * SAVoiceRecorderSettings. The caller learns the answer from the boolean "RESULT_OK" extra, since
 * the result code is RESULT_OK on every path. Agree sets the policy to true; decline and Back set
 * it to false and the network type to "2". Message text is turned into HTML links by string
 * replacement in onResume. onDestroy broadcasts the kill-process action, which
 * SAVoiceRecorderSAPServiceDataBroadcastReceiver forwards to the provider agent.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.Locale;

public class SAVoiceRecorderPolicyActivity extends Activity implements View.OnClickListener {
    private final String TAG = SAVoiceRecorderPolicyActivity.class.getSimpleName();

    private TextView mTitle;
    private TextView mWarningText;
    private Button mAgreeButton;
    private Button mDeclineButton;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");

        // The fields start as null so the null checks in onResume hold when onCreate returns
        // early.
        mTitle = null;
        mWarningText = null;
        mAgreeButton = null;
        mDeclineButton = null;

        // The activity is registered only when speech to text is valid, the same check onDestroy
        // uses before it removes the activity.
        if (SAVoiceRecorderVRUtils.isValidSpeechToText()) {
            GoProviderApplication.addActivity(this);
        }

        super.onCreate(savedInstanceState);

        // Finishes at once with an OK result and no extra when speech to text is not valid.
        if (!SAVoiceRecorderVRUtils.isValidSpeechToText()) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }

        if (SAVoiceRecorderVRUtils.isWearableGear1(this)) {
            // requestFeature must run before setContentView, or Android throws.
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            setContentView(R.layout.voicememo_b1_activity_voice_note_policy);
        } else {
            setTheme(R.style.Theme_VoiceMemo_Default_NoIndicatorAndActionBar);
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            setContentView(R.layout.activity_voice_note_policy);
            SAVoiceRecorderVRUtils.brandGlowEffect(this, Color.argb(0xFF, 0xFF, 0xEE, 0xC2));
        }

        initViews();

        // A default result with no extra, used if the activity closes without a button press or
        // Back.
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title goes in the action bar when there is one, and otherwise in the layout's title
        // view.
        ActionBar aBar = getActionBar();
        if (aBar != null) {
            aBar.setTitle(getString(R.string.information_provision_agreement));
            if (mTitle != null) {
                mTitle.setVisibility(View.GONE);
            }
        } else {
            if (mTitle != null) {
                mTitle.setText(getString(R.string.information_provision_agreement));
                mTitle.setVisibility(View.VISIBLE);
            }
        }

        String fullStringMsg = getString(R.string.information_provision_agreement_mgs);
        String tmpStringMsg = "";

        String linkPrivacyDisc = null;
        String linkPrivacyPolicy = null;
        String linkPrivacyNuancePolicy = null;

        linkPrivacyDisc = getString(R.string.voicememo_link1);
        linkPrivacyPolicy = getString(R.string.voicememo_link2);
        linkPrivacyNuancePolicy = getString(R.string.voicememo_link3);
        // Links are placed by replacing each link's text inside the message; if that text is
        // absent, the message stays unchanged for that link.
        tmpStringMsg = fullStringMsg.replace(linkPrivacyDisc, "<a href=\"sherif-activity://voicememo_nuanceinfo\">" + linkPrivacyDisc + "</a>");

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = tm.getSimCountryIso();
        String countryIso = Locale.getDefault().toString();
        String fullStringMsg2 = null;

        // The in-app link is used only when the SIM country is "kr" and the default locale is
        // "ko_KR"; in every other case an external web page is linked.
        if (simCountryIso.equals("kr") && countryIso.equals("ko_KR")) {
            fullStringMsg2 = tmpStringMsg.replace(linkPrivacyPolicy, "<a href=\"sherif-activity://voicememo_samsunginfo\">" + linkPrivacyPolicy + "</a>");
        } else {
            fullStringMsg2 = tmpStringMsg.replace(linkPrivacyPolicy, "<a href= http://account.vendor.example/legal/pp>" + linkPrivacyPolicy + "</a>");
        }

        String linkUrlNuanceinfo = getString(R.string.nuance_privacy_policy_url);
        String fullStringMsg3 = fullStringMsg2.replace(linkPrivacyNuancePolicy, "<a href=" + linkUrlNuanceinfo + ">" + linkPrivacyNuancePolicy + "</a>");
        if (mWarningText != null) {
            mWarningText.setText(Html.fromHtml(fullStringMsg3));
            // LinkMovementMethod makes the anchors tappable.
            mWarningText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back counts as a decline and stores the same values as the decline button.
        SAVoiceRecorderSettings.setSettings("voicerecorder_stt_policy", false);
        SAVoiceRecorderSettings.setSettings("voicerecorder_stt_network_type", "2");

        Intent intent = new Intent();
        intent.putExtra("RESULT_OK", false);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.title);

        mWarningText = (TextView) findViewById(R.id.content);

        mAgreeButton = (Button) findViewById(R.id.button_agree);
        mAgreeButton.setOnClickListener(this);

        mDeclineButton = (Button) findViewById(R.id.button_decline);
        mDeclineButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.button_agree) {
            SAVoiceRecorderSettings.setSettings("voicerecorder_stt_policy", true);
            // Network type "1" is stored only when checkSupportDataNetWork returns false;
            // otherwise the stored value is left as it is.
            if (!SAVoiceRecorderVRUtils.checkSupportDataNetWork(this)) {
                SAVoiceRecorderSettings.setSettings("voicerecorder_stt_network_type", "1");
            }

            Intent intent = new Intent();
            intent.putExtra("RESULT_OK", true);
            setResult(Activity.RESULT_OK, intent);

            finish();
        } else if (resId == R.id.button_decline) {
            SAVoiceRecorderSettings.setSettings("voicerecorder_stt_policy", false);
            SAVoiceRecorderSettings.setSettings("voicerecorder_stt_network_type", "2");

            Intent intent = new Intent();
            intent.putExtra("RESULT_OK", false);
            setResult(Activity.RESULT_OK, intent);

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (SAVoiceRecorderVRUtils.isValidSpeechToText()) {
            GoProviderApplication.removeActivity(this);
        }

        // Sent on every destroy, even after the early finish in onCreate.
        Intent appIsTerminatedIntent = new Intent("android.intent.action.KILL_PROCCESS_ACTION");
        BroadcastHelper.sendBroadcast(SAVoiceRecorderPolicyActivity.this, appIsTerminatedIntent);
        super.onDestroy();
    }

}
