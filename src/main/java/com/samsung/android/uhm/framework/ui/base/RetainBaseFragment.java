package com.samsung.android.uhm.framework.ui.base;

import android.os.Bundle;

/**
 * Base fragment that retains its instance across configuration changes.
 */
public abstract class RetainBaseFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained fragments skip onCreate and onDestroy when the activity is recreated.
        setRetainInstance(true);
    }
}
