package com.samsung.accessory.goproviders.sabuddy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sabuddy.permission.PermissionsUtil;
import com.samsung.accessory.goproviders.sabuddy.permission.RequestPermissionsActivity;
import com.samsung.accessory.goproviders.sabuddy.permission.RequestPermissionsActivityBase;
import com.samsung.accessory.goproviders.sacontact.SAContactB2DataChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The buddy list that the watch opens: the phone's contacts. A long press starts selection (with
 * select all in the action bar); leaving the screen hands the selected contact ids to the contacts
 * provider as its buddy list ("buddy_data"), which sends them to the watch, with the watch's last
 * buddy request (BR_SHARE_BUDDY's "Message_type": request id and raw-contacts flag).
 */
public class BuddyListActivity extends Activity implements BuddyListAdapter.Listener {
    public static HashMap<String, String> sCurrentSelectedMap = new HashMap<>();
    public static HashMap<String, Drawable> sImageCache = new HashMap<>();
    public static HashMap<String, String> sNameCache = new HashMap<>();

    private final ArrayList<BuddyInfo> mBuddies = new ArrayList<>();
    private BuddyListAdapter mAdapter;
    private SelectAllView mSelectAllView;
    private String mRequest;
    private final BroadcastReceiver mRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mRequest = intent.getStringExtra("Message_type");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RequestPermissionsActivityBase.startPermissionActivity(this, new String[] {PermissionsUtil.CONTACTS},
                RequestPermissionsActivity.class, PermissionsUtil.REQUEST_FOR_APP, getString(R.string.appmanager_plugin_name))) {
            finish();
            return;
        }
        try (Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI,
                new String[] {Contacts._ID, Contacts.NAME_RAW_CONTACT_ID}, null, null, Contacts.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                mBuddies.add(new BuddyInfo(cursor.getString(0), cursor.getString(1), mBuddies.size()));
            }
        }
        ListView list = new ListView(this);
        mAdapter = new BuddyListAdapter(this, R.layout.buddy_item, mBuddies, this);
        list.setAdapter(mAdapter);
        setContentView(list);
        registerReceiver(mRequestReceiver, new IntentFilter("com.samsung.android.goprovider.BR_SHARE_BUDDY"), RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onLongItemClicked() {
        mAdapter.setEditMode(true);
        mSelectAllView = new SelectAllView(this, getActionBar(), null, R.layout.buddy_select_all);
        if (getActionBar() != null) {
            getActionBar().setDisplayShowCustomEnabled(true);
            mSelectAllView.configureSelectAllView();
            mSelectAllView.setupSelectAllClickListener(v -> {
                boolean all = !mSelectAllView.isChecked();
                sCurrentSelectedMap.clear();
                if (all) {
                    for (BuddyInfo buddy : mBuddies) {
                        sCurrentSelectedMap.put(buddy.id, buddy.id);
                    }
                }
                mAdapter.notifyDataSetChanged();
                onItemClicked();
            });
        }
        onItemClicked();
    }

    @Override
    public void onItemClicked() {
        if (mSelectAllView != null && getActionBar() != null) {
            mSelectAllView.setChecked(!mBuddies.isEmpty() && sCurrentSelectedMap.size() == mBuddies.size());
            mSelectAllView.setTitleTextView(sCurrentSelectedMap.isEmpty() ? null : String.valueOf(sCurrentSelectedMap.size()));
        }
    }

    @Override
    public void onDeleted(int result) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdapter != null && !isChangingConfigurations() && !sCurrentSelectedMap.isEmpty()) {
            Intent intent = new Intent(this, SAContactB2DataChangeReceiver.class);
            intent.putExtra("buddy_data", String.join(",", sCurrentSelectedMap.keySet()));
            intent.putExtra("Message_type", mRequest);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            unregisterReceiver(mRequestReceiver);
        }
    }
}
