package com.samsung.android.gearoplugin.watchface.view.customize;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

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

    /**
     * Scrolls the page to its current selection again, as when it was first shown: its lists lay
     * out once more, and their layout managers scroll while the flag is set.
     */
    public void scrollToSelectedItemInFragment() {
        isScrollToselectedPositionNeeded = true;
        relayoutLists(getView());
    }

    private static void relayoutLists(View view) {
        if (view instanceof RecyclerView) {
            view.requestLayout();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                relayoutLists(group.getChildAt(i));
            }
        }
    }
}
