/*
 * Collects image albums from the media store into AlbumData records for callers of findAlbums().
 * The constructor reads the media provider's package version once. That version and a device
 * feature check decide which content URI is queried and whether a favorite column is requested.
 * The private findAlbums reads every image row and groups the rows into one AlbumData per
 * constructed bucket id, with a count, a thumbnail from the first row and a date, plus an optional
 * synthetic favorites album. A fixed list of special buckets then goes to the front of the result
 * map, and the remaining buckets follow in query order.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SAGalleryLocalAlbum {
	
	Context mContext;
	protected ContentResolver mResolver;
	/**
	 * Holds the media provider package versionCode, or -1 when the package is not found; -1 is
	 * below 809, so in that case the favorite column is never requested.
	 */
	private int mediaDBVersion = -1;	
	
	public static final String TAG = "SAGalleryLocalAlbum";
	
	/**
	 * The first row seen for a bucket supplies thumbnailId (the image _ID) and thumbnailUrl (the
	 * file path), and count is the number of rows grouped into the bucket.
	 */
	public static class AlbumData {
		public long thumbnailId;
		public String thumbnailUrl;
		public String title;
		public String id;
		public long updated;
		public int count;
	}

	private final String mUnknownAlbumName = "Unknown";

	private static final Uri AUTHORITY_URI =
            Uri.parse("content://" + "secmedia" + "/images/media");
	
	/**
	 * Every album key built here and every special-bucket lookup below share this prefix, so keys
	 * match only when both use the same format.
	 */
	public static final String BUCKET_ID_PREFIX = "SAGalleryLocalAlbum";
	
	public SAGalleryLocalAlbum(Context context) {
		mContext = context;
		mResolver = mContext.getContentResolver();
		mediaDBVersion = getMediaDBVersionCode(mContext);
	}
	
	/**
	 * Reads versionCode through PackageManager; on NameNotFoundException it only logs and returns
	 * -1.
	 */
	private int getMediaDBVersionCode(Context context) {
		int version = -1;
		String appName = "com.android.providers.media";
		try {
			version =  context.getPackageManager().getPackageInfo(appName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException nnfe) {
			Log.i(TAG, "couldn't get the versionCode for " + appName);
		}

		return version;
	}

	/**
	 * Fills cameraAlbums in place, so its insertion order becomes the result order. internal
	 * selects internal or external storage unless the URI override below applies.
	 */
	private void findAlbums(boolean internal,
			LinkedHashMap<String, AlbumData> cameraAlbums) {
		LinkedHashMap<String, AlbumData> dirMap = new LinkedHashMap<String, AlbumData>();

		Uri allImagesuri = internal ? 
			MediaStore.Images.Media.INTERNAL_CONTENT_URI :
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// On flagged devices above API 28 the custom authority replaces both storage URIs, so
		// internal then no longer changes the query target.
		if (SAGalleryAppFeatures.isSamsungDevice() && Build.VERSION.SDK_INT > 28) {
			allImagesuri = AUTHORITY_URI;
		}

		String[] projection;
		// The favorite column is requested only when the device check passes and the version is
		// 809 or higher; the loop guards its read with the same condition.
		if (SAGalleryAppFeatures.isSamsungDevice() && mediaDBVersion >= 809) {
				projection = new String[] { MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.BUCKET_ID,
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					MediaStore.Images.ImageColumns.DATE_TAKEN,
					MediaStore.Images.ImageColumns._ID,
					MediaStore.Images.ImageColumns.IS_FAVORITE };
		} else {
			projection = new String[] { MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.BUCKET_ID,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Images.ImageColumns.DATE_TAKEN,
				MediaStore.Images.ImageColumns._ID, };
		}

		Cursor cursor = null;
		try {
			// Sorting by the upper-cased bucket name makes new buckets enter dirMap in
			// case-insensitive name order.
			cursor = mResolver.query(allImagesuri, projection, null, null, "UPPER(bucket_display_name)");

			if (cursor != null) {
				// Positions the cursor before the first row so that the loop's moveToNext visits
				// every row, including the first.
				cursor.moveToPosition(-1);

				final int pathColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				final int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
				final int bucketDisplayNameColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
				final int dateColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
				final int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				
				// Without the bucket id column no album can be keyed, so nothing is collected.
				if (idColumnIndex < 0) {
					Log.i(TAG, "can't find the ID column!");
				} else {
					// The first favorite row creates the favorites album and later favorite rows
					// only increment its count; a favorite image is also counted in its own bucket
					// below, so it appears in two albums.
					boolean favoriteItemFound = false;
					while (cursor.moveToNext()) {
						if (SAGalleryAppFeatures.isSamsungDevice() && mediaDBVersion >= 809) {
							int favoriteColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.IS_FAVORITE);
							if (favoriteColumnIndex >= 0 && cursor.getInt(favoriteColumnIndex) == 1) {
								String favoriteBucketId = constructId(internal, SAGalleryAppFeatures.FAVORITE_IMAGE_BUCKET_ID);
								if (favoriteItemFound == false) {
									AlbumData favoriteItem = new AlbumData();
									favoriteItem.id = favoriteBucketId;
									if (pathColumnIndex >= 0) {
										favoriteItem.thumbnailUrl = cursor.getString(pathColumnIndex);
									}
									favoriteItem.title = mContext.getString(R.string.favorite_album);
									if (idColumn >= 0) {
										favoriteItem.thumbnailId = cursor.getLong(idColumn);
									}

									favoriteItem.count++;
									dirMap.put(favoriteBucketId, favoriteItem);
									favoriteItemFound = true;
								} else {
									dirMap.get(favoriteBucketId).count++;
								}
							}
						}

						// For example, bucket id "123" with internal false gives the key
						// "SAGalleryLocalAlbum:123".
						String bucketId = constructId(internal, cursor.getString(idColumnIndex));

						AlbumData gi = dirMap.get(bucketId);
						if (gi == null) {
							gi = new AlbumData();

							gi.id = bucketId;
							// This path-derived title is used only when the display name column
							// exists but holds null; if the column is missing, the title is
							// "Unknown".
							String aPath = "";

							if (pathColumnIndex >= 0) {
								gi.thumbnailUrl = cursor.getString(pathColumnIndex);
								aPath = SAGalleryAppFeatures.getTitleAlbum(gi.thumbnailUrl);
							}
							if (bucketDisplayNameColumnIndex >= 0) {
								gi.title = cursor
										.getString(bucketDisplayNameColumnIndex);
								if (gi.title == null) {
									gi.title = aPath;
								}
							} else {
								gi.title = mUnknownAlbumName;
							}
							if (idColumn >= 0) {
								gi.thumbnailId = cursor.getLong(idColumn);
							}
							gi.count++;
							Log.i(TAG, gi.title + " found");
							dirMap.put(bucketId, gi);
						} else {
							// This is the same object as gi, so the date step below also updates
							// this bucket.
							dirMap.get(bucketId).count++;
						}

						// Keeps the smaller of the stored and current DATE_TAKEN and treats a
						// stored 0 as unset; for example, rows dated 500 and then 300 leave 300.
						// The favorites album never gets a date here.
						if (dateColumnIndex >= 0) {
							long currentDate = cursor.getLong(dateColumnIndex);
							long latestBucketDate = gi.updated;
							if (latestBucketDate != 0)
								currentDate = Math.min(latestBucketDate, currentDate);
							gi.updated = currentDate;
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures are only printed, and the buckets collected before the failure still reach
			// cameraAlbums.
			e.printStackTrace();
		} finally {
			// The close is wrapped separately so that a close error cannot escape the method.
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				Log.i(TAG, "Cursor close error!");
			}
		}

		// Special albums are moved to the front in a fixed order
		if (SAGalleryAppFeatures.isSamsungDevice()) {
			boolean exist;
			String bucketId;

			// These keys match constructId(false, ...) output only, so a bucket built with the
			// ":i" suffix is never moved here. A bucket that is absent is simply skipped.
			bucketId = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.FAVORITE_IMAGE_BUCKET_ID;
			exist = dirMap.get(bucketId) != null;
			if (exist) {
				cameraAlbums.put(bucketId, dirMap.get(bucketId));
				// Removing the bucket from dirMap leaves only ordinary buckets for the final copy
				// loop.
				dirMap.remove(bucketId);
			}

			bucketId = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.CAMERA_IMAGE_BUCKET_ID;
			exist = dirMap.get(bucketId) != null;
			if (exist) {
				cameraAlbums.put(bucketId, dirMap.get(bucketId));
				dirMap.remove(bucketId);
			}

			bucketId = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.getSdCardCameraBucketId(mContext);
			exist = dirMap.get(bucketId) != null;
			if (exist) {
				cameraAlbums.put(bucketId, dirMap.get(bucketId));
				dirMap.remove(bucketId);
			}

			bucketId = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.COVER_CAMERA_IMAGE_BUCKET_ID;
			exist = dirMap.get(bucketId) != null;
			if (exist) {
				cameraAlbums.put(bucketId, dirMap.get(bucketId));
				dirMap.remove(bucketId);
			}


			bucketId = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.getSdCardCoverCameraBucketId(mContext);
			exist = dirMap.get(bucketId) != null;
			if (exist) {
				cameraAlbums.put(bucketId, dirMap.get(bucketId));
				dirMap.remove(bucketId);
			}

			bucketId = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.GEAR_IMAGE_BUCKET_ID;
			exist = dirMap.get(bucketId) != null;
			if (exist) {
				cameraAlbums.put(bucketId, dirMap.get(bucketId));
				dirMap.remove(bucketId);
			}

			bucketId = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.GEAR_360_IMAGE_BUCKET_ID;
			exist = dirMap.get(bucketId) != null;
			if (exist) {
				cameraAlbums.put(bucketId, dirMap.get(bucketId));
				dirMap.remove(bucketId);
			}

			bucketId = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.SCREENSHOT_IMAGE_BUCKET_ID;
			exist = dirMap.get(bucketId) != null;
			if (exist) {
				cameraAlbums.put(bucketId, dirMap.get(bucketId));
				dirMap.remove(bucketId);
			}

			bucketId = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.DOWNLOAD_IMAGE_BUCKET_ID;
			exist = dirMap.get(bucketId) != null;
			if (exist) {
				cameraAlbums.put(bucketId, dirMap.get(bucketId));
				dirMap.remove(bucketId);
			}

			bucketId = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.ANIMATED_IMAGE_BUCKET_ID;
			exist = dirMap.get(bucketId) != null;
			if (exist) {
				cameraAlbums.put(bucketId, dirMap.get(bucketId));
				dirMap.remove(bucketId);
			}

			bucketId = BUCKET_ID_PREFIX + ":" + SAGalleryAppFeatures.COLLAGE_IMAGE_BUCKET_ID;
			exist = dirMap.get(bucketId) != null;
			if (exist) {
				cameraAlbums.put(bucketId, dirMap.get(bucketId));
				dirMap.remove(bucketId);
			}
		}

		// Appends the remaining buckets after the special ones, keeping the name-sorted order from
		// the query.
		Set<Map.Entry<String, AlbumData>> set = dirMap.entrySet();
		Iterator<Map.Entry<String, AlbumData>> iterator = set.iterator();

		while(iterator.hasNext()) {
			Map.Entry<String, AlbumData> nextEntry = iterator.next();
			cameraAlbums.put(nextEntry.getKey().toString(), nextEntry.getValue());
		}
	}

	/**
	 * For example, (true, "42") gives "SAGalleryLocalAlbum:42:i" and (false, "42") gives
	 * "SAGalleryLocalAlbum:42".
	 */
	public static String constructId(boolean internal, String bucketId) {
		return BUCKET_ID_PREFIX + ":" + bucketId + (internal ? ":i" : "");
	}

	/**
	 * Queries external storage only (internal false) and returns the map's values view with
	 * special albums first. An empty collection can mean either that no images exist or that the
	 * query failed.
	 */
	public Collection<AlbumData> findAlbums() {
		Log.i(TAG, "finding albums");

		LinkedHashMap<String, AlbumData> cameraAlbums = new LinkedHashMap<String, AlbumData>();
		findAlbums(false, cameraAlbums);

		Log.i(TAG, "found " + cameraAlbums.size() + " items.");
		return cameraAlbums.values();
	}
}
