/*
 * Keeps one preview fragment per preview UI type. create must run first, because it builds the map
 * that the other methods use.
 */
package com.samsung.android.gearoplugin.watchface.view;

import java.util.HashMap;

public class WfClockPreviewer {
    private static final String TAG = "WfClockPreviewer";
    private HashMap<Integer, WfPreviewFragment> mPreviewMap;

    public void create() {
        mPreviewMap = new HashMap<>();
    }

    public void destroy() {
        mPreviewMap.clear();
    }

    public WfPreviewFragment getPreviewFragment(int wfPreviewUiType) {
        return mPreviewMap.get(wfPreviewUiType);
    }

    public void addPreviewFragment(WfPreviewFragment previewFragment) {
        // A fragment with an already stored type replaces the earlier one.
        mPreviewMap.put(previewFragment.getPreviewUiType(), previewFragment);
    }
}
