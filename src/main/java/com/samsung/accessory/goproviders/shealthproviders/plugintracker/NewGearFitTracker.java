/*
 * Tracker event listener that keeps one tile posted through an InternalTrackerTileManager.
 * Subscription and tile requests read a login flag from private shared preferences and choose
 * between updateTile and postDefaultTile. Both build a tile with the same template, icon, colour
 * and title, and a content intent to WearableSummaryActivity carrying a validation string that is
 * persisted on first use. Unsubscribing clears the login flag. The manager is created by the
 * Context constructor or by onCreate; if creation throws IllegalArgumentException it stays null,
 * and posting and removing are then skipped silently.
 */
package com.samsung.accessory.goproviders.shealthproviders.plugintracker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Base64;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.sdk.shealth.tracker.InternalTrackerTile;
import com.samsung.android.sdk.shealth.tracker.InternalTrackerTileManager;
import com.samsung.android.sdk.shealth.tracker.TrackerEventListener;

import java.security.SecureRandom;

public class NewGearFitTracker implements TrackerEventListener {
	private static final String TAG = "SHealth_Provider - NewGearFitTracker";
	private static final String MY_TILE_ID = "new_gear_fit_tile";
	private InternalTrackerTileManager mTrackerTileManager;

	/**
	 * Fresh for each class load: 32 random bytes encode to 44 Base64 characters, and the DEFAULT
	 * flag also appends a newline. Once stored in preferences, the stored value takes precedence.
	 */
	private static String VALIDATION_VALUE = "";
	static {
		byte[] bytes = new byte[32];
		SecureRandom random = new SecureRandom();
		random.nextBytes(bytes);
		VALIDATION_VALUE = Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	private static final String VALIDATION_KEY = "validation_key";
	/**
	 * Template id passed to each InternalTrackerTile; both post methods reset it to the same value
	 * before building.
	 */
	private int mTemplate = 98;
	private int mTileContent;

	private static final String SHARED_PREFERENCE_NAME = "tile_content";
	private static final String SHARED_PREFERENCE_CONTENT_VALUE_KEY = "content_value";
	private static final String SHARED_PREFERENCE_LOGIN_KEY = "log_in";

	/**
	 * Leaves the manager null until onCreate creates it.
	 */
	public NewGearFitTracker() {
	}

	public NewGearFitTracker(Context context) {
		if(mTrackerTileManager == null) {
			try {
				// On failure the exception is only logged and the manager stays null.
				mTrackerTileManager = new InternalTrackerTileManager(context);
			} catch (IllegalArgumentException e) {
				WLOG.i(TAG, " NewGearFitTracker - IllegalArgumentException");
			}
		}
	}

	@Override
	public void onCreate(Context context, String trackerId) {
		WLOG.i(TAG, "onCreate(" + trackerId + ")");

		// Creates a manager only if none exists yet, so one made by the constructor is kept.
		if(mTrackerTileManager == null) {
			try {
				mTrackerTileManager = new InternalTrackerTileManager(context);
			} catch (IllegalArgumentException e) {
				WLOG.i(TAG, "MyTracker onCreate() - IllegalArgumentException");
			}
		}
	}

	@Override
	public void onSubscribed(Context context, String trackerId) {
		WLOG.i(TAG, "onSubscribed(" + trackerId + ")");

		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
		boolean logged_in = preferences.getBoolean(SHARED_PREFERENCE_LOGIN_KEY, false);
		// The flag defaults to false, so a fresh install gets the default tile. Both branches post
		// under MY_TILE_ID.
		if (logged_in) {
			updateTile(context, trackerId, MY_TILE_ID);
		} else {
			postDefaultTile(context, trackerId, MY_TILE_ID);
		}
	}

	@Override
	public void onUnsubscribed(Context context, String trackerId) {
		WLOG.i(TAG, "onUnsubscribed(" + trackerId + ")");

		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
		// commit writes synchronously, so a subscription right after this posts the default tile.
		preferences.edit().putBoolean(SHARED_PREFERENCE_LOGIN_KEY, false).commit();
	}

	@Override
	public void onPaused(Context context, String trackerId) {
		WLOG.i(TAG, "onPaused(" + trackerId + ")");
	}

	@Override
	public void onTileRequested(Context context, String trackerId, String tileId) {
		WLOG.i(TAG, "onTileRequested(" + trackerId + ", " + tileId + ")");

		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
		boolean logged_in = preferences.getBoolean(SHARED_PREFERENCE_LOGIN_KEY, false);
		// Same choice as in onSubscribed, but the tile id comes from the request and may be null,
		// in which case the post methods substitute MY_TILE_ID.
		if (logged_in) {
			updateTile(context, trackerId, tileId);
		} else {
			postDefaultTile(context, trackerId, tileId);
		}
	}

	@Override
	public void onTileRemoved(Context context, String trackerId, String tileId) {
		WLOG.i(TAG, "onTileRemoved(" + trackerId + ", " + tileId + ")");
	}

	private void postDefaultTile(Context context, String trackerId,	String tileId) {
		if (tileId == null) {
			tileId = MY_TILE_ID;
		}
		try {
			Intent intent = new Intent(context, WearableSummaryActivity.class);
			// Only the default tile's intent carries log_in=true; updateTile's intent leaves it
			// out.
			intent.putExtra(SHARED_PREFERENCE_LOGIN_KEY, true);
			SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
			// Only the first call stores the random value. Later calls, even after a restart,
			// reuse the stored string, so the intent extra stays the same even though
			// VALIDATION_VALUE changes with each class load.
			String storedValuidationKey = preferences.getString(VALIDATION_KEY, "");
			if (storedValuidationKey.isEmpty()) {
				storedValuidationKey = VALIDATION_VALUE;
				preferences.edit().putString(VALIDATION_KEY, storedValuidationKey).commit();
			}
			intent.putExtra(VALIDATION_KEY, storedValuidationKey);
			intent.setAction("com.samsung.accessory.goproviders.shealthproviders.plugintracker.GearFit2Viewer");

			mTemplate = 98;

			// If building the tile or looking up a resource throws one of the two caught
			// exceptions, it is logged and nothing is posted.
			InternalTrackerTile tile = new InternalTrackerTile(context, trackerId, tileId, mTemplate);
			tile.setIcon(R.drawable.wearable_tile_ic_volt)
			.setContentColor(Color.parseColor("#FAFAFA"))
			.setContentIntent(0, intent)
			.setTitle(R.string.wearable_viewer_new_gear_fit_display_name);

			if (mTrackerTileManager != null) {
				// With no manager the tile is silently not posted.
				mTrackerTileManager.post(tile);
			}
		} catch (IllegalArgumentException e) {
			WLOG.i(TAG, "MyTracker postDefaultTile(" + trackerId + ", " + tileId+ ") IllegalArgumentException : " + e.toString());
		} catch (Resources.NotFoundException e) {
			WLOG.i(TAG, "MyTracker postDefaultTile(" + trackerId + ", " + tileId+ ") NotFoundException: " + e.toString());
		}
	}

	public void updateTile(Context context, String trackerId, String tileId) {
		WLOG.i(TAG, "updateTile(" + trackerId + ", " + tileId + ")");

		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
		// Defaults to 0 when no content value has been stored.
		mTileContent = preferences.getInt(SHARED_PREFERENCE_CONTENT_VALUE_KEY, 0);

		if (tileId == null) {
			tileId = MY_TILE_ID;
		}

		try {
			Intent intent = new Intent(context, WearableSummaryActivity.class);
			String storedValuidationKey = preferences.getString(VALIDATION_KEY, "");
			if (storedValuidationKey.isEmpty()) {
				storedValuidationKey = VALIDATION_VALUE;
				preferences.edit().putString(VALIDATION_KEY, storedValuidationKey).commit();
			}
			intent.putExtra(VALIDATION_KEY, storedValuidationKey);
			intent.setAction("com.samsung.accessory.goproviders.shealthproviders.plugintracker.GearFit2Viewer");

			mTemplate = 98;

				InternalTrackerTile tile = new InternalTrackerTile(context, trackerId, tileId, mTemplate);
				tile.setIcon(R.drawable.wearable_tile_ic_volt)
				.setContentColor(Color.parseColor("#FAFAFA"))
				.setContentIntent(0, intent)
				.setTitle(R.string.wearable_viewer_new_gear_fit_display_name);

			if (mTrackerTileManager != null) {
				mTrackerTileManager.post(tile);
			}
		} catch (IllegalArgumentException e) {
			WLOG.i(TAG, "MyTracker updateTile(" + trackerId + ", " + tileId+ ") IllegalArgumentException");
		} catch (Resources.NotFoundException e) {
			WLOG.i(TAG, "MyTracker updateTile(" + trackerId + ", " + tileId+ ") NotFoundException");
		}
	}

	public void removeTile(Context context, String trackerId, String tileId) {
		WLOG.i(TAG, "removeTile(" + trackerId + ", " + tileId + ")");

		try {
			if (mTrackerTileManager != null) {
				// Unlike the post methods, a null tileId is passed through unchanged instead of
				// being replaced by MY_TILE_ID.
				mTrackerTileManager.remove(trackerId, tileId);
			}
		} catch (IllegalArgumentException e) {
			WLOG.i(TAG, "MyTracker removeTile(" + trackerId + ", " + tileId+ ") IllegalArgumentException");
		}
	}
}
