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
 * The menu of the auto transfer choice: save the checked playlists and leave the screen.
 */
public class SaveMenuGroup implements MusicMenu {
    private final Fragment mFragment;
    private final int mMenuId;

    public SaveMenuGroup(Fragment fragment, int menuId) {
        mFragment = fragment;
        mMenuId = menuId;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(mMenuId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Activity activity = mFragment.getActivity();
        if (item.getItemId() != R.id.menu_save || !(activity instanceof MultipleItemPickerManager)) {
            return false;
        }
        MultipleItemPickerManager manager = (MultipleItemPickerManager) activity;
        ServiceCommand.getInstance(activity).saveAuto(UiUtils.toArray(manager.getCheckedItemIds()));
        activity.finish();
        return true;
    }
}
