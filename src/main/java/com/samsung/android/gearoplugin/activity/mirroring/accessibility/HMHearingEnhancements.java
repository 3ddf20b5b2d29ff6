package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.Accessibility;

/**
 * The watch's hearing enhancements: mute all sounds and mono audio, each a switch sent to the watch.
 */
public class HMHearingEnhancements extends HMAccessibilityFragment.CategoryFragment {

    @Override
    protected int getTitle() {
        return R.string.hearing_enhancements_title;
    }

    @Override
    protected void addSwitches(Accessibility accessibility) {
        addSwitch(R.string.mute_all_sounds_title, "muteAllSounds", "accessibilitySetting", accessibility.getMuteAllSounds());
        addSwitch(R.string.mono_audio_title, "monoAudio", "accessibilitySetting", accessibility.getMonoAudio());
    }
}
