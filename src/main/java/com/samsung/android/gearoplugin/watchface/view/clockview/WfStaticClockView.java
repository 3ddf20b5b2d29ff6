package com.samsung.android.gearoplugin.watchface.view.clockview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.Complication;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;

import java.util.ArrayList;

/**
 * Preview of a face whose preview type is "static": its selected background with the current
 * image of each selected complication stacked on it, from the bottom up in the face's order.
 */
public class WfStaticClockView extends FrameLayout {
    private static final String TAG = WfStaticClockView.class.getSimpleName();

    public WfStaticClockView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo info, String selectedClockType) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo() - clockType : " + selectedClockType);
        removeAllViews();
        setBackground(null);
        ArrayList<String> backgrounds = info.getBGInfo() == null ? null : info.getBGInfo().getSelectedBGList();
        if (backgrounds != null && !backgrounds.isEmpty()) {
            setBackground(WatchfaceUtils.getDrawableFromFile(getContext(), backgrounds.get(0)));
        }
        ArrayList<Complication> complications = info.getSelectedComplicationList();
        if (complications == null) {
            return;
        }
        for (Complication complication : complications) {
            String image = info.getCurrentComplicationImageFile(complication.getID());
            if (image == null) {
                continue;
            }
            ImageView layer = new ImageView(getContext());
            layer.setImageDrawable(WatchfaceUtils.getDrawableFromFile(getContext(),
                    WatchfaceUtils.getCountryImageFilepath(getContext(), image)));
            addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
