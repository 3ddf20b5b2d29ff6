package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.Accessibility;

/**
 * The watch's visibility enhancements: zoom, greyscale and negative colours, each a switch sent
 * to the watch.
 */
public class HMVisibilityEnhancement extends HMAccessibilityFragment.CategoryFragment {

    @Override
    protected int getTitle() {
        return R.string.visibility_enhancements_title;
    }

    @Override
    protected void addSwitches(Accessibility accessibility) {
        addSwitch(R.string.zoom_title, "zoom", "accessibilitySetting", accessibility.getZoom());
        addSwitch(R.string.grayscale_title, "greyscale", "accessibilitySetting", accessibility.getGreyscale());
        addSwitch(R.string.negative_color_title, "negativeColors", "accessibilitySetting", accessibility.getNegativeColors());
    }
}
