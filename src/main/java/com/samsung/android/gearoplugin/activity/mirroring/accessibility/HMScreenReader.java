package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.Accessibility;

/**
 * The watch's screen reader (voice assistant), each a switch sent to the watch.
 */
public class HMScreenReader extends HMAccessibilityFragment.CategoryFragment {

    @Override
    protected int getTitle() {
        return R.string.screen_reader_title;
    }

    @Override
    protected void addSwitches(Accessibility accessibility) {
        addSwitch(R.string.voice_assistant_title, "voiceAssistant", "accessibilitySetting", accessibility.getVoiceAssistant());
    }
}
