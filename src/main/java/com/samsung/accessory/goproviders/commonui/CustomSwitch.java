package com.samsung.accessory.goproviders.commonui;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.accessory.goproviders.sagallery.ui.SAGalleryCustomSwitch;

/**
 * The providers' switch as layouts name it: the gallery's custom switch.
 */
public class CustomSwitch extends SAGalleryCustomSwitch {

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
