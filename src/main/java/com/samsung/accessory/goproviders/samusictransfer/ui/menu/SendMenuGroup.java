package com.samsung.accessory.goproviders.samusictransfer.ui.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceCommand;

/**
 * The menu of the send screen: cancel the running send.
 */
public class SendMenuGroup implements MusicMenu {
    private final Fragment mFragment;
    private final int mMenuId;

    public SendMenuGroup(Fragment fragment, int menuId) {
        mFragment = fragment;
        mMenuId = menuId;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(mMenuId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_cancel) {
            ServiceCommand.getInstance(mFragment.requireContext()).cancel();
            return true;
        }
        return false;
    }
}
