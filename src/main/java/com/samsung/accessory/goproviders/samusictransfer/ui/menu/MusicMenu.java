package com.samsung.accessory.goproviders.samusictransfer.ui.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * The options menu of a music transfer list.
 */
public interface MusicMenu {
    void onCreateOptionsMenu(Menu menu, MenuInflater inflater);

    boolean onOptionsItemSelected(MenuItem item);
}
