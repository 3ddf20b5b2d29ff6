package com.samsung.accessory.goproviders.samusictransfer.ui.menu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceCommand;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;

/**
 * The menu of the track pickers: send the checked tracks to the watch, once some are checked.
 */
public class MultipleItemPickerMenuGroup implements MusicMenu {
    private final Fragment mFragment;
    private final int mMenuId;

    public MultipleItemPickerMenuGroup(Fragment fragment, int menuId) {
        mFragment = fragment;
        mMenuId = menuId;
    }

    private MultipleItemPickerManager getManager() {
        Activity activity = mFragment.getActivity();
        return activity instanceof MultipleItemPickerManager ? (MultipleItemPickerManager) activity : null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(mMenuId, menu);
        MultipleItemPickerManager manager = getManager();
        MenuItem send = menu.findItem(R.id.menu_send);
        if (send != null) {
            send.setEnabled(manager != null && manager.getCount() > 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MultipleItemPickerManager manager = getManager();
        if (item.getItemId() != R.id.menu_send || manager == null || manager.getCount() == 0) {
            return false;
        }
        ServiceCommand.getInstance(mFragment.requireContext())
                .sendFilesManual(UiUtils.toArray(manager.getCheckedItemIds()));
        return true;
    }
}
