/*
 * Fragment base that holds a settable column count, starting at 1, and answers back presses with
 * false so it never consumes them. Subclasses can read the count or override getWidthMaxItemCount.
 */
package com.samsung.android.gearoplugin.watchface.view.mywflist;

import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class WfSubFragment extends BaseFragment implements IBackPressListener {
    private static final String TAG = WfSubFragment.class.getSimpleName();
    private int mWidthMaxItemCount = 1;

    public void setWidthMaxItemCount(int count) {
        this.mWidthMaxItemCount = count;
    }

    protected int getWidthMaxItemCount() {
        WFLog.i(TAG, "getWidthMaxItemCount " + this.mWidthMaxItemCount);
        return this.mWidthMaxItemCount;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
