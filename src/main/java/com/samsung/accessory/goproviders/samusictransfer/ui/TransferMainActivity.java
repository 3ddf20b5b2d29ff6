package com.samsung.accessory.goproviders.samusictransfer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.fragment.SAGalleryTransferMainFragment;
import com.samsung.accessory.goproviders.samusictransfer.BaseActivity;
import com.samsung.accessory.goproviders.samusictransfer.NavigateUpObservable;
import com.samsung.accessory.goproviders.samusictransfer.OnNavigateUpListener;
import com.samsung.accessory.goproviders.samusictransfer.list.AlbumFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PlaylistAutoFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.ISelectAll;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The transfer content screen that settings, the gallery agent and the notifications open (extra
 * "click_id" tells which entry was tapped); the send screen opens over it. It shows the albums,
 * whose tracks are picked and sent to the watch; with EXTRA_AUTO_PLAYLISTS it shows the playlists
 * that auto transfer syncs instead. It keeps what is checked while the lists change.
 */
public class TransferMainActivity extends BaseActivity
        implements MultipleItemPickerManager, ISelectAll, NavigateUpObservable {
    public static final String EXTRA_CLICK_ID = "click_id";
    public static final String EXTRA_AUTO_PLAYLISTS = "auto_playlists";
    /** The click_id of the gallery agent's entry: the screen shows the image transfer settings. */
    public static final String CLICK_ID_GALLERY = "gallery";
    private static final String KEY_CHECKED_IDS = "checked_ids";

    private final Set<Long> mCheckedIds = new LinkedHashSet<>();
    private final List<OnNavigateUpListener> mNavigateUpListeners = new ArrayList<>();
    private OnUpdateCheckedItemsListener mOnUpdateCheckedItemsListener;
    private View mSelectAllView;
    private CheckBox mSelectAllCheckBox;
    private TextView mSelectAllText;
    private boolean mAutoPlaylists;
    private boolean mGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            long[] ids = savedInstanceState.getLongArray(KEY_CHECKED_IDS);
            if (ids != null) {
                for (long id : ids) {
                    mCheckedIds.add(id);
                }
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_transfer_activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        new AppBar(this).setTitle(getString(R.string.music_transfer_title));
        mSelectAllView = findViewById(R.id.select_all);
        mSelectAllCheckBox = mSelectAllView.findViewById(R.id.checkbox);
        mSelectAllText = mSelectAllView.findViewById(R.id.text1);
        mAutoPlaylists = getIntent().getBooleanExtra(EXTRA_AUTO_PLAYLISTS, false);
        mGallery = CLICK_ID_GALLERY.equals(getIntent().getStringExtra(EXTRA_CLICK_ID));
        mSelectAllView.setVisibility(mAutoPlaylists || mGallery ? View.GONE : View.VISIBLE);
        if (mGallery) {
            new AppBar(this).setTitle(getString(R.string.gallery));
        }
        if (savedInstanceState == null) {
            if (mGallery) {
                getFragmentManager().beginTransaction().add(android.R.id.tabcontent, new SAGalleryTransferMainFragment()).commit();
            } else if (mAutoPlaylists) {
                getSupportFragmentManager().beginTransaction().add(R.id.list_content, new PlaylistAutoFragment()).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, new AlbumFragment()).commit();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        long[] ids = new long[mCheckedIds.size()];
        int i = 0;
        for (long id : mCheckedIds) {
            ids[i++] = id;
        }
        outState.putLongArray(KEY_CHECKED_IDS, ids);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mAutoPlaylists && !mGallery) {
            menu.add(Menu.NONE, R.id.menu_auto_playlists, Menu.CATEGORY_SECONDARY, R.string.playlists_to_sync_body);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_auto_playlists) {
            startActivity(new Intent(this, TransferMainActivity.class).putExtra(EXTRA_AUTO_PLAYLISTS, true));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        for (OnNavigateUpListener listener : new ArrayList<>(mNavigateUpListeners)) {
            if (listener.onNavigateUp()) {
                return true;
            }
        }
        onBackPressed();
        return true;
    }

    @Override
    public void addOnNavigateUpListener(OnNavigateUpListener listener) {
        mNavigateUpListeners.add(listener);
    }

    @Override
    public void removeOnNavigateUpListener(OnNavigateUpListener listener) {
        mNavigateUpListeners.remove(listener);
    }

    @Override
    public void setOnUpdateCheckedItemsListener(OnUpdateCheckedItemsListener listener) {
        mOnUpdateCheckedItemsListener = listener;
    }

    @Override
    public void setItemChecked(long id, boolean checked) {
        boolean changed = checked ? mCheckedIds.add(id) : mCheckedIds.remove(id);
        if (changed && mOnUpdateCheckedItemsListener != null) {
            mOnUpdateCheckedItemsListener.onUpdateCheckedItems();
        }
    }

    @Override
    public boolean isItemChecked(long id) {
        return mCheckedIds.contains(id);
    }

    @Override
    public int getCount() {
        return mCheckedIds.size();
    }

    @Override
    public List<Long> getCheckedItemIds() {
        return new ArrayList<>(mCheckedIds);
    }

    @Override
    public void setSelectAllClickListener(View.OnClickListener listener) {
        mSelectAllView.setOnClickListener(listener);
    }

    @Override
    public void setSelectAllViewEnabled(boolean enabled) {
        mSelectAllView.setEnabled(enabled);
        mSelectAllCheckBox.setEnabled(enabled);
    }

    @Override
    public void updateSelectAllView(int checkedCount, boolean allChecked) {
        mSelectAllCheckBox.setChecked(allChecked);
        mSelectAllText.setText(checkedCount > 0 ? getString(R.string.n_selected, checkedCount) : getString(R.string.select_all));
    }
}
