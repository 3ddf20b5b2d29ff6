package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.Activity;
import android.os.Bundle;

/**
 * The auto-transfer choice (off, always, while charging), opened from the voice memo settings.
 */
public class SAVoiceRecorderSubSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SAVoiceRecorderSettingAutoTransferFragment())
                    .commit();
        }
    }
}
