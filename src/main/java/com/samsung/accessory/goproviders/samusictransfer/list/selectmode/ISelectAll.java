package com.samsung.accessory.goproviders.samusictransfer.list.selectmode;

import android.view.View;

/**
 * The "select all" row of the screen that hosts the pickers.
 */
public interface ISelectAll {
    void setSelectAllClickListener(View.OnClickListener listener);

    void setSelectAllViewEnabled(boolean enabled);

    /** Shows how many items are checked and whether all of the list is. */
    void updateSelectAllView(int checkedCount, boolean allChecked);
}
