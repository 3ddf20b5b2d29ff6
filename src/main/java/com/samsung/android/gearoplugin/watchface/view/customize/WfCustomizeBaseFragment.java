package com.samsung.android.gearoplugin.watchface.view.customize;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public abstract class WfCustomizeBaseFragment extends BaseFragment {
    /**
     * Key strings shared by the customize fragments; renaming one breaks any code that still reads
     * the old key.
     */
    protected static final String EXTRA_CONTROL_INTERFACE = "extra_control_interface";
    protected static final String EXTRA_PARAM0 = "extra_param0";
    protected static final String EXTRA_PARAM1 = "extra_param1";
    protected static final String EXTRA_PARAM2 = "extra_param2";

    /**
     * Set until the page's grid has scrolled once to the selected entry.
     */
    protected boolean isScrollToselectedPositionNeeded = true;

    /**
     * Left empty so subclasses without buttons to wire need not override it.
     */
    @Override
    public void setUpButtonListener() {
    }
}
