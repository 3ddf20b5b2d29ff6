/*
 * Shows the phone's local image albums so the user can tick which ones to sync, then saves the
 * choice when Done is pressed. Album scans run on a background HandlerThread: FIND_ALBUMS builds
 * the adapter and UPDATE_ALUMS refreshes it, and each then posts the same code to the main-thread
 * mHandler, which attaches or refreshes the list and toggles the empty view. A ContentObserver on
 * the image store schedules a delayed UPDATE_ALUMS after media changes. Saving writes the
 * selection, drops settings for albums missing from the latest scan, restarts auto sync and closes
 * the screen. The screen also closes when the connection receiver reports a disconnect, and ticked
 * album ids survive recreation through the saved-state bundle.
 */
package com.samsung.accessory.goproviders.sagallery;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryAlbumDataAdapter;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalAlbum;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalAlbum.AlbumData;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryLoggerUtil;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferAlertDialog;

import java.util.HashSet;
import java.util.LinkedList;

public class SAGalleryAlbumListActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = SAGalleryAlbumListActivity.class.getName();
    /**
     * Message codes shared by both handlers; the background handler forwards the same what value
     * to mHandler after it finishes its work.
     */
    private static final int FIND_ALBUMS = 0;
    private static final int UPDATE_ALUMS = 1;
    public static final String MAX_IMAGE_LIMIT = "max_image_limit";
    /**
     * Once the selection is saved, a broadcast is sent only if the stored image limit equals this
     * value.
     */
    public static final int MAX_IMAGE_LIMIT_VALUE = 200;
    private ListView mList;
    public SAGalleryAlbumDataAdapter mAlbumDataAdapter;
    private SAGalleryLocalAlbum mLocalAlbum;
    private LinkedList<AlbumData> albums;
    private Button mButtonDone;
    private int mSelectedCount;

    private Context mContext;
    private HandlerThread mHandlerThread;
    private Handler mAdapterHandler;

    protected SharedPreferences mSettings;

    private ContentObserver mContentObserver;
    private static final Uri AUTHORITY_URI = Uri.parse("content://secmedia/images/media");

    private MenuItem menuItem;
    /**
     * Replaced as a whole by the background thread after each scan, and read on the main thread
     * when saving; volatile so the main thread sees the newest set. It is null until the first
     * scan finishes.
     */
    private volatile HashSet<String> mValidAlbumIds;

    private SAGalleryConnectionReceiver mSAGalleryConnectionReceiver = new SAGalleryConnectionReceiver();

    /**
     * Main-thread half of the loading pipeline; it only touches views, because the adapter has
     * already been built or updated on the background thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FIND_ALBUMS)
                mList.setAdapter(mAlbumDataAdapter);
            else if (msg.what == UPDATE_ALUMS)
                mAlbumDataAdapter.notifyDataSetChanged();

            // Runs for both codes, so an empty album list shows the no-images view and hides Done
            // after both the first load and later refreshes.
            SAGalleryAlbumListActivity.this.showNoImages((mAlbumDataAdapter.getCount() == 0));
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        setContentView(R.layout.gallery_transfer_album_list_activity);

        mContext = getApplicationContext();

        mSettings = mContext.getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE);

        mLocalAlbum = new SAGalleryLocalAlbum(mContext);

        mList = findViewById(R.id.list);
        mList.setNestedScrollingEnabled(true);
        // mAlbumDataAdapter is still null at this point; the list gets its real adapter when
        // FIND_ALBUMS reaches mHandler.
        mList.setAdapter(mAlbumDataAdapter);

        mButtonDone = findViewById(R.id.action_done);
        mButtonDone.setOnClickListener(this);

        // Album queries run on this thread so that media scans stay off the main thread.
        mHandlerThread = new HandlerThread("THR:SAGalleryAlbumListActivityHandlerThread");
        mHandlerThread.start();
        mAdapterHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every message rescans the albums first, whichever code it carries.
                albums = new LinkedList<>(mLocalAlbum.findAlbums());

                HashSet<String> validAlbumIds = new HashSet<>(albums.size());
                for (AlbumData album : albums)
                    validAlbumIds.add(album.id);
                // The field is assigned only after the set is fully built, so a reader never sees
                // a partly filled set.
                mValidAlbumIds = validAlbumIds;

                if (msg.what == FIND_ALBUMS) {
                    Log.i(TAG, "FIND_ALBUMS");
                    // The adapter must be assigned before the message is sent, because mHandler
                    // reads this field when it handles FIND_ALBUMS.
                    mAlbumDataAdapter = new SAGalleryAlbumDataAdapter(SAGalleryAlbumListActivity.this, mSettings,
                            R.layout.gallery_transfer_album_list_item, albums);
                    mHandler.sendEmptyMessage(FIND_ALBUMS);

                    // savedInstanceState is the bundle captured from onCreate; the ticks restored
                    // here are the ones onSaveInstanceState stored under checkAlbumIds.
                    if (savedInstanceState != null) {
                        String[] lastSelectedIds = savedInstanceState.getStringArray("checkAlbumIds");
                        if (lastSelectedIds != null)
                            mAlbumDataAdapter.setCheckedAlbumListIds(lastSelectedIds);
                    }
                } else if (msg.what == UPDATE_ALUMS) {
                    Log.i(TAG, "UPDATE_ALUMS");

                    // This looper runs messages in order, FIND_ALBUMS is queued before the
                    // observer is registered, and updates are delayed by 500 ms, so the adapter
                    // already exists when this runs.
                    mAlbumDataAdapter.updateAlbums(albums);
                    mHandler.sendEmptyMessage(UPDATE_ALUMS);
                }
            }
        };

        mSAGalleryConnectionReceiver.setOnDeviceDisconnectListener(new SAGalleryConnectionReceiver.OnDeviceDisconnectListener() {
            @Override
            public void onDisconnected() {
                // Both disconnect broadcasts can arrive; this check keeps finish from running
                // again once the activity is already closing or gone.
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            }
        });
        registerDisconnectReciver();

        // init posts to mAdapterHandler, so it has to run after that handler is created above.
        init();
        initActionBar();
    }


    private void registerDisconnectReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(com.samsung.accessory.goproviders.sagallery.SAGalleryConnectionReceiver.ACTION_CONNECTION_UPDATED);
        intentFilter.addAction(com.samsung.accessory.goproviders.sagallery.SAGalleryConnectionReceiver.ACTION_DISCONNECT_ACTION);
        registerReceiver(mSAGalleryConnectionReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        if (albums != null)
            if (menuItem != null)
                menuItem.setVisible(albums.size() > 0);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");

        // The observer is removed first so that no new UPDATE_ALUMS is posted while the handler
        // queues are being cleared below.
        if (mContentObserver != null) {
            ContentResolver resolver = mContext.getContentResolver();
            resolver.unregisterContentObserver(mContentObserver);
        }

        // Quitting stops the background looper, and clearing both queues keeps any pending scan or
        // view update from running against the destroyed activity.
        mHandlerThread.quit();
        mAdapterHandler.removeCallbacksAndMessages(null);

        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mSAGalleryConnectionReceiver);

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop()");

        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void initActionBar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        updateToolbar(toolbar);
    }

    private void updateToolbar(final Toolbar toolbar) {
        // The toolbar must sit directly inside a CollapsingToolbarLayout, or this cast throws; the
        // same title is then shown on both the action bar and the collapsing layout.
        CollapsingToolbarLayout parent = (CollapsingToolbarLayout) toolbar.getParent();
        parent.setTitle(getActivityTitle());

        // The navigation arrow behaves like Back and leaves without saving the selection.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private String getActivityTitle()
    {
        return getResources().getString(R.string.albums_to_sync);
    }

    private void startAdapter() {
        // Clears anything already queued so that only a single scan is pending.
        mAdapterHandler.removeCallbacksAndMessages(null);
        mAdapterHandler.sendEmptyMessage(FIND_ALBUMS);
    }

    protected void init() {
        // Drops any attach message still waiting on the main queue before a new scan starts.
        mHandler.removeMessages(FIND_ALBUMS);
        startAdapter();

        mContentObserver = new ContentObserver(new Handler(mContext.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                Log.i(TAG, "mContentObserver - onChange()");

                // Each change cancels pending updates on both handlers and reschedules one 500 ms
                // later. For example, changes at 0, 200 and 400 ms lead to a single rescan at
                // about 900 ms.
                mHandler.removeMessages(UPDATE_ALUMS);

                mAdapterHandler.removeMessages(UPDATE_ALUMS);
                mAdapterHandler.sendEmptyMessageDelayed(UPDATE_ALUMS, 500);
                super.onChange(selfChange);
            }
        };
        Uri observedUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // When the device check passes and the SDK is above 28, AUTHORITY_URI is observed;
        // otherwise the standard external images URI is used.
        if (SAGalleryAppFeatures.isSamsungDevice() && Build.VERSION.SDK_INT > 28) {
            observedUri = AUTHORITY_URI;
        }
        ContentResolver resolver = mContext.getContentResolver();
        // With notifyForDescendants false, only notifications for this exact URI (or its
        // ancestors) fire; item URIs below it do not.
        resolver.registerContentObserver(observedUri, false, mContentObserver);
    }

    private void showNoImages(boolean noImages) {
        View view = findViewById(R.id.no_images);
        if(view != null){
            // The empty view and the Done button are always shown in opposite states.
            view.setVisibility(noImages ? View.VISIBLE : View.GONE);
        }

        if (mButtonDone != null) {
            mButtonDone.setVisibility(noImages ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_done) {
            updateSelectedAlbums(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved before the adapter is built. Otherwise the checked ids are copied into
        // an array in the collection's iteration order.
        if (mAlbumDataAdapter != null && mAlbumDataAdapter.getCheckedAlbumListIds() != null) {
            int index = 0;
            String[] albumIds = new String[mAlbumDataAdapter.getCheckedAlbumListIds().size()];
            for(String albumId : mAlbumDataAdapter.getCheckedAlbumListIds()) {
                albumIds[index] = albumId;
                index++;
            }
            outState.putStringArray("checkAlbumIds", albumIds);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Steps run in order: save the ticks, prune settings for ids absent from the latest scan, stop
     * sync, optionally log, restart sync only if something is selected, then close. The dialog
     * path passes false to skip logging.
     */
    private void updateSelectedAlbums(boolean needLogging) {
        if (mAlbumDataAdapter == null)
            return;
        mAlbumDataAdapter.saveSelectedAlbums();
        // mValidAlbumIds is non-null here, because the adapter checked above is created only after
        // the scan has set the id set.
        SAGallerySettings.getAlbumSettings(mSettings).pruneObsoleteSettings(mValidAlbumIds);

        // Sync is stopped unconditionally; with zero albums selected it stays stopped after this
        // method.
        SAGalleryAppFeatures.stoptAutoSync(getApplicationContext(), true);

        if(needLogging)
            SAGalleryLoggerUtil.insertSALog("401", "4007",
                    SAGallerySettings.getAlbumSettings(mSettings).getSelectedAlbumsList(this));

        int slectedAlbumCount = mAlbumDataAdapter.getSlectedAlbumCount();
        Log.i(TAG,"slectedAlbumCount = "+slectedAlbumCount);
        if (slectedAlbumCount != 0) {
            SAGalleryAppFeatures.startAutoSync(getApplicationContext(), false);
            int imageLimit = SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();

            // Only an exact match triggers the broadcast: a limit of 200 sends it, while 150 does
            // not.
            if (imageLimit == MAX_IMAGE_LIMIT_VALUE) {
                showImageLimitSnackbar(imageLimit);
            }
        }

        // The screen closes whether or not any album is selected.
        finish();
    }

    private void showImageLimitSnackbar(int maxImageLimit) { //show snack bar denoting ImageLimitNumber is reached
        Intent intent = new Intent("image_limit");
        intent.putExtra(MAX_IMAGE_LIMIT, maxImageLimit);
        // LocalBroadcastManager delivers the intent only to receivers registered in this process.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Positive saves the selection without logging; negative closes the screen and discards the
     * ticks.
     */
    private SAGalleryTransferAlertDialog.OnDialogButtonClickListener mApplyDialogButtonClickListener = new SAGalleryTransferAlertDialog.OnDialogButtonClickListener() {
        public void onPositiveButtonClick() {
            updateSelectedAlbums(false);
        }

        public void onNegativeButtonClick() {
            finish();
        }

    };
}
