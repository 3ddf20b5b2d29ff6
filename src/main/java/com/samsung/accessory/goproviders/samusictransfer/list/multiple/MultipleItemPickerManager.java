package com.samsung.accessory.goproviders.samusictransfer.list.multiple;

import java.util.List;

/**
 * Kept by the screen that hosts the pickers: the ids checked so far, across the lists it shows.
 */
public interface MultipleItemPickerManager {
    interface OnUpdateCheckedItemsListener {
        void onUpdateCheckedItems();
    }

    void setOnUpdateCheckedItemsListener(OnUpdateCheckedItemsListener listener);

    void setItemChecked(long id, boolean checked);

    boolean isItemChecked(long id);

    int getCount();

    /** In the order they were checked. */
    List<Long> getCheckedItemIds();
}
