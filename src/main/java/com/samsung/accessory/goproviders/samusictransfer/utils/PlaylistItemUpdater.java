/*
 * Fills playlist rows with a track count and an album thumbnail. update() first draws cached or
 * default data, then queues a query on a background HandlerThread that it starts on demand. The
 * worker counts the playlist's tracks, caches that count with the first row's album id under the
 * playlist id, and posts the result to a main-thread handler. That handler applies it only if the
 * row is still bound to that playlist. Each load schedules a quit 500 ms later, so an idle thread
 * ends and the next update() starts a new one.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore.Audio.AudioColumns;
import android.util.LruCache;
import android.view.View;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.PlaylistAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackQueryArgs;

import java.util.WeakHashMap;

public class PlaylistItemUpdater {
	private class WorkerHandler extends Handler {
		private static final int MSG_DATA_LOAD = 1;
		private static final int MSG_QUIT = 2;

		private HandlerThread mWorkerThread;

		public WorkerHandler(HandlerThread workerThread) {
			super(workerThread.getLooper());
			mWorkerThread = workerThread;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_LOAD:
				PlaylistItemInfo info = (PlaylistItemInfo) msg.obj;
				long id = info.id;
				PlaylistTrackQueryArgs args = new PlaylistTrackQueryArgs(mContext, id, mIsSamsungDevice);
				Cursor cursor = null;
				try {
					cursor = mContext.getContentResolver().query(args.uri, new String[]{AudioColumns.ALBUM_ID}, 
							args.selection, args.selectionArgs, args.orderBy);
					// When the cursor is null or empty, the cache entry is dropped and nothing is
					// posted, so the row keeps what update() already drew.
					if (cursor != null && cursor.moveToFirst()) {
						PlaylistItemInfo songInfo = new PlaylistItemInfo();
						songInfo.id = id;
						songInfo.viewHolder = info.viewHolder;
						// The count is the number of rows returned and the album id comes from the
						// first row; for example, a 12-song playlist gets the plural string for 12
						// and its first track's album art.
						songInfo.trackCount = cursor.getCount();
						songInfo.thumbnailId = cursor.getLong(cursor.getColumnIndex(AudioColumns.ALBUM_ID));
						mCache.put(id, songInfo);
						// The new object replaces the cache entry, and update() later reuses it,
						// overwriting its viewHolder with whichever row asks next.
						info = songInfo;
					} else {
						mCache.remove(id);
						info = null;
					}
					if (info != null) {
						mUiHandler.sendMessage(mUiHandler.obtainMessage(0, info));
					}
					// Each finished load pushes the pending quit back, so the thread lives until
					// 500 ms pass with no load handled.
					removeMessages(MSG_QUIT);
					sendEmptyMessageDelayed(MSG_QUIT, 500);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				break;
			case MSG_QUIT:
				// Quits only if no newer quit or load is queued. Clearing mWorkerHandler makes update()
				// start a new thread next time.
				synchronized (PlaylistItemUpdater.this) {
					if (!hasMessages(msg.what) && !hasMessages(MSG_DATA_LOAD)) {
						mWorkerThread.quitSafely();
						mWorkerHandler = null;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A thumbnailId of -1 means no album is known yet, and updateUi() then shows the default art.
	 */
	private static class PlaylistItemInfo {
		private long id;
		private PlaylistAdapter.ViewHolder viewHolder;
		private long thumbnailId;
		private int trackCount;

		private PlaylistItemInfo() {
			id = -1;
			thumbnailId = -1;
			trackCount = 0;
		}
	}

	private final LruCache<Long, PlaylistItemInfo>
			mCache;
	private final Context mContext;
	private final Bitmap mDefaultAlbumArt;
	private WorkerHandler mWorkerHandler;
	/**
	 * Holds the last playlist id each row asked for. Weak keys let discarded view holders drop out
	 * of the map.
	 */
	private final WeakHashMap<PlaylistAdapter.ViewHolder, Long> mBoundIds = new WeakHashMap<PlaylistAdapter.ViewHolder, Long>();
	private Handler mUiHandler;
	private final boolean mIsSamsungDevice;

	public PlaylistItemUpdater(Context context, boolean isSamsungDevice) {
		// With LruCache's default sizing each entry counts as one, so up to 1000 playlists stay
		// cached.
		mCache = new LruCache<Long, PlaylistItemInfo>(1000);
		mUiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
            	updateUi((PlaylistItemInfo) msg.obj);
            }
        };

		mContext = context;
		mIsSamsungDevice = isSamsungDevice;
		mDefaultAlbumArt = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.music_transfer_default_album_image);
	}

	private void updateUi(PlaylistItemInfo info) {
		if (info.viewHolder == null) {
			return;
		}
		Long boundId = mBoundIds.get(info.viewHolder);
		// A row recycled for another playlist while its load ran has a different bound id, so the
		// late result is ignored.
		if (boundId == null || boundId.longValue() != info.id) {
			return;
		}
		if (info.viewHolder.textView2 != null) {
			info.viewHolder.textView2.setVisibility(View.VISIBLE);
			String str = String.valueOf(mContext.getResources().getQuantityString(R.plurals.NNNtrack, info.trackCount, 
					Integer.valueOf(info.trackCount)));
			info.viewHolder.textView2.setText(str);
		}
		if (info.viewHolder.thumbnailView != null) {
			Bitmap bitmap;
			if (info.thumbnailId == -1) {
				bitmap = mDefaultAlbumArt;
			} else {
				bitmap = ArtWorkTask.getAlbumArtBitmap(mContext, info.viewHolder.thumbnailView, info.thumbnailId, mDefaultAlbumArt);
			}
			if (bitmap != null) {
				info.viewHolder.thumbnailView.setImageBitmap(bitmap);
			}
		}
	}

	public void update(PlaylistAdapter.ViewHolder viewHolder, long playlistId) {
		PlaylistItemInfo info = mCache.get(playlistId);
		if (info == null) {
			info = new PlaylistItemInfo();
		}
		info.id = playlistId;
		info.viewHolder = viewHolder;
		// The binding is recorded before the immediate paint so that paint passes the check in
		// updateUi().
		mBoundIds.put(viewHolder, playlistId);
		updateUi(info);
		// Shares the lock with the quit path, so a quit cannot clear the handler between the null
		// check and the send.
		synchronized (this) {
			if (mWorkerHandler == null) {
				HandlerThread workerThread = new HandlerThread("PlaylistItemThread");
				workerThread.start();
				mWorkerHandler = new WorkerHandler(workerThread);
			}
			Message msg = mWorkerHandler.obtainMessage();
			msg.what = WorkerHandler.MSG_DATA_LOAD;
			msg.obj = info;
			// Sending to the front makes the most recently bound row load first, ahead of rows
			// already scrolled past.
			mWorkerHandler.sendMessageAtFrontOfQueue(msg);
		}
	}
}
