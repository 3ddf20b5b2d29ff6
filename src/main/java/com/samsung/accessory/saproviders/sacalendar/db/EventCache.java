/*
 * Keeps two cursors over the calendar provider: one for events and one for their reminders, both
 * limited to one inclusive id range and sorted by ascending event id. Callers first widen the
 * range with setMinMaxUid, which may be called several times. They then call createCacheCursor
 * once, look rows up with getEventCursor and getReminders, and finish with close. Both lookups
 * binary-search the shared cursors and leave them repositioned. Because of this, each lookup
 * disturbs the position left by the one before it.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.samsung.accessory.saproviders.sacalendar.model.ReminderModel;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.util.ArrayList;
import java.util.List;

class EventCache {
	private static final String TAG = "EventCache";
	
	/**
	 * Marks a bound that has not been set yet; createCacheCursor queries nothing until both bounds
	 * differ from it.
	 */
	private final static long UNDEFINED = -1;

	private static final String[] REMINDERS_PROJECTION = new String[] {
		CalendarContract.Reminders.EVENT_ID,
		CalendarContract.Reminders.MINUTES,
		CalendarContract.Reminders.METHOD };

	/**
	 * Positions within REMINDERS_PROJECTION; they must follow its column order.
	 */
	private static final int REMINDERS_INDEX_EVENT_ID = 0;
	private static final int REMINDERS_INDEX_MINUTES = 1;
	private static final int REMINDERS_INDEX_METHOD = 2;

	/**
	 * Both selections take the same two arguments, so the event and reminder cursors cover the
	 * same inclusive id range.
	 */
	private static final String REMINDERS_SELECTION = CalendarContract.Reminders.EVENT_ID + " >= ? AND " + CalendarContract.Reminders.EVENT_ID + " <= ?";
	
	private static final String EVENT_SELECTION = CalendarContract.Events._ID + " >= ? AND " + CalendarContract.Events._ID + " <= ?";

	private Cursor mEventCacheCursor;
	/**
	 * Looked up after each query because the caller's projection decides where _ID sits; lookups
	 * need that projection to contain _ID.
	 */
	private int mUidColumnIndex;

	private Cursor mReminderCacheCursor;

	/**
	 * Both bounds only ever widen through setMinMaxUid.
	 */
	private long mMinUid = UNDEFINED;
	private long mMaxUid = UNDEFINED;

	/**
	 * Both queries sort ascending by event id, which the binary searches depend on. If cr is null
	 * or a bound is still unset, the existing cursors are left as they are.
	 */
	void createCacheCursor(ContentResolver cr, String[] projection) {
		if (cr == null) {
			return;
		}

		Log.i(TAG, "createCacheCursor ( mMinUid : " + mMinUid + " , mMaxUid : " + mMaxUid + " )");
		
		if ( mMinUid != UNDEFINED && mMaxUid != UNDEFINED) {
			String[] selectionArgs = { String.valueOf(mMinUid), String.valueOf(mMaxUid) };

			// Closes the previous cursors before the fields are overwritten, so re-creating the
			// cache does not leave them open.
			close();

			mEventCacheCursor = cr.query(CalendarContract.Events.CONTENT_URI,
					projection, EVENT_SELECTION, selectionArgs, CalendarContract.Events._ID + " ASC");
			if (mEventCacheCursor != null) {
				mUidColumnIndex = mEventCacheCursor.getColumnIndex(CalendarContract.Events._ID);
			}
			
			mReminderCacheCursor = cr.query(CalendarContract.Reminders.CONTENT_URI,
					REMINDERS_PROJECTION, REMINDERS_SELECTION, selectionArgs,
					CalendarContract.Reminders.EVENT_ID + " ASC");
		}
	}

	/**
	 * Binary search over the event cursor; on a match it returns the shared cursor positioned on
	 * that row, not a copy. The caller should read it before the next lookup and should not close
	 * it. For example, with ids [3,7,9] and uid 9: mid=1 gives 7, so low=2; then mid=2 matches.
	 * Returns null if there is no cursor or no match.
	 */
	Cursor getEventCursor(long uid) {

		if ( mEventCacheCursor != null && (mEventCacheCursor.getCount() > 0)) {
			int low = 0;
			int high = mEventCacheCursor.getCount() - 1;
			int mid;
			long _id;

			while (low <= high) {
				mid = (low + high) / 2;
				
				mEventCacheCursor.moveToPosition(mid);
				_id = mEventCacheCursor.getLong(mUidColumnIndex);
				
				if (_id == uid) {
					return mEventCacheCursor;
				} else if (uid < _id) {
					high = mid - 1;
				} else {
					low = mid + 1;;
				}
			}
		}

		Log.e(TAG, "Not found from getEventCursor(" + uid + ") / " + mEventCacheCursor + "!");
		return null;
	}

	/**
	 * One event can have several reminder rows, and the binary search can land on any of them. The
	 * method therefore walks back to the first row of the group and then collects forward.
	 */
	List<ReminderModel> getReminders(long eventId) {
		if ( mReminderCacheCursor != null && ( mReminderCacheCursor.getCount() > 0) ) {
			int low = 0;
			int high = mReminderCacheCursor.getCount() - 1;
			int mid;
			long curId;

			while (low <= high) {
				mid = (low + high) / 2;
				
				mReminderCacheCursor.moveToPosition(mid);
				curId = mReminderCacheCursor.getLong(REMINDERS_INDEX_EVENT_ID);
				
				if (curId == eventId) {
					List<ReminderModel> reminders = new ArrayList<ReminderModel>();
					
					// Steps back until the row holds a different id or moveToPrevious fails at
					// position 0, which leaves the cursor before the first row. In both cases
					// moveToNext lands on the first matching row. For example, with ids
					// [2,5,5,5,8] the search hits position 2 and stops on position 0 (id 2), then
					// returns to position 1.
					while (mReminderCacheCursor.moveToPrevious() && mReminderCacheCursor.getLong(REMINDERS_INDEX_EVENT_ID) == eventId) {
						// move to first
					}
					mReminderCacheCursor.moveToNext();
					
					while (mReminderCacheCursor.getLong(REMINDERS_INDEX_EVENT_ID) == eventId) {
						final int reminderMinutes = mReminderCacheCursor
								.getInt(REMINDERS_INDEX_MINUTES);
						final int reminderMethod = mReminderCacheCursor.getInt(REMINDERS_INDEX_METHOD);
						reminders.add(ReminderModel.valueOf(reminderMinutes, reminderMethod));
						// Ends collection at the last row; otherwise the loop ends at the first
						// row with a different event id.
						if ( !mReminderCacheCursor.moveToNext() ) {
							break;
						}
					}
					
					// A match always yields at least one reminder; null means the event has no
					// reminder rows in the cached range.
					return reminders;
					
				} else if (eventId < curId) {
					high = mid - 1;
				} else {
					low = mid + 1;;
				}
			}
		}
		
		Log.i(TAG, "Not found from getReminders. Event id : " + eventId );
		return null;
	}

	/**
	 * Each bound is widened independently and only outward. For example, (10,20) followed by
	 * (5,15) gives the range 5..20.
	 */
	void setMinMaxUid(long min, long max) {

		if (mMinUid == UNDEFINED) {
			mMinUid = min;
		} else if (min < mMinUid) {
			mMinUid = min;
		}

		if (mMaxUid == UNDEFINED) {
			mMaxUid = max;
		} else if (max > mMaxUid) {
			mMaxUid = max;
		}
	}

	/**
	 * Nulls both fields, so a repeated call does nothing and later lookups return null until the
	 * cursors are re-created.
	 */
	public void close() {
		if ( mEventCacheCursor != null ) {
			mEventCacheCursor.close();
			mEventCacheCursor = null;
		}
		if ( mReminderCacheCursor != null ) {
			mReminderCacheCursor.close();
			mReminderCacheCursor = null;
		}
	}
}
