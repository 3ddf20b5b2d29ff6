/*
 * Writes events received from another device into the Android calendar provider, one event per
 * batch. For each event it takes these steps in order. It skips the event if the local SQLite
 * store reports a local modification. It loads the provider's current copy when the id is
 * positive. It builds delete or insert/update operations into a container that is reused for every
 * event and applies them with applyBatch. After a successful batch, it records in SQLiteManager
 * the pairing of the new provider id with the received watch uid. The ids of skipped events are
 * returned to the caller.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.sacalendar.model.EventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReceivedEventModel;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class EventContentProviderRepository {
	private static final String TAG = "EventContentProviderRepository";

	private final CalendarProviderOperationHelper mOperationHelper;
	private final Context mContext;

	public EventContentProviderRepository(Context context) {
		mContext = context;

		mOperationHelper = new CalendarProviderOperationHelper();
	}

	/**
	 * Apply the received events to the calendar provider. Events with a valid event id
	 * are updated or deleted, others are inserted into the default calendar. Events that
	 * have been modified in the calendar provider are skipped.
	 *
	 * @param receivedEventList Events to add, update or delete.
	 * @return ids of the events skipped because they were modified in the calendar provider
	 */
	public List<Long> applyToCalendarDB(List<ReceivedEventModel> receivedEventList) {
		// Collects skipped event ids; returned empty for null or empty input.
		List<Long> modifiedEventList = new ArrayList<>();

		if (receivedEventList == null || receivedEventList.isEmpty() ) {
			Log.i(TAG, "Received receivedEventList is empty");
			return modifiedEventList;
		}
		
		DefaultAccountHelper accountHelper = new DefaultAccountHelper(mContext);
		// Fetched once per call; it serves as the calendar for new events and is the calendar made
		// visible before each batch.
		long targetCalendarId = accountHelper.getDefaultCalendarId();
		Log.i(TAG, "Default Calendar Id : " + targetCalendarId);
		
		// One container is shared by all events and cleared at the top of each iteration, so each
		// batch holds only the current event's operations.
		CalendarOperationContainer operationContainer = new CalendarOperationContainer();

		for (ReceivedEventModel receivedEvent : receivedEventList) {
			operationContainer.clear();

			if (checkTheEventModifiedInCalendarDb(modifiedEventList, receivedEvent)) {
				Log.i(TAG, "The Event has been modified in calendar provider, so need to skip saving this event");
				continue;
			}
			
			// Loaded before branching because deleting a repeating event and updating both use it;
			// null when the id is not positive or the row is not found.
			EventModel originalEventModel = getOriginalEventFromCalendarDb(receivedEvent);
			
			if (receivedEvent.mDeletedFromGear) {
				// A delete needs an existing provider id, so a negative id is logged and the event
				// is skipped.
				if (receivedEvent.mId < 0) {
					Log.e(TAG, "Deleted event has invalid event id");
					continue;
				}
				Log.i(TAG, "Delete event : " + receivedEvent.mId);
				deleteEvent(operationContainer, receivedEvent, originalEventModel);
			} else {
					// A negative id marks a new event; setting calendar_id in its values makes the
					// insert target the default calendar.
					if (receivedEvent.mId < 0) {
							// new receivedEvent
						receivedEvent.mContentValues.put("calendar_id", targetCalendarId);
					}
					createOrUpdateEvent(operationContainer, receivedEvent, originalEventModel);
			}

			// Null when there were no operations or the batch threw; the uid mapping is then
			// skipped.
			ContentProviderResult[] resultList = applyOperations(targetCalendarId, operationContainer.getOperations());
			if ( resultList != null ) {
				updateUid(resultList, operationContainer.getEventOperationIndex(), receivedEvent.mWatchId);
			}
		}
		return modifiedEventList;
	}

	private void createOrUpdateEvent(
			CalendarOperationContainer operationContainer, ReceivedEventModel receivedEvent, EventModel originalEventModel) {
		mOperationHelper.buildEventOperation(operationContainer, receivedEvent, originalEventModel);
	}

	private void deleteEvent(
			CalendarOperationContainer operationContainer, ReceivedEventModel receivedEvent, EventModel originalEventModel) {
		// A non-repeating event needs only its id. A repeating one is deleted only when its
		// original model was found; otherwise no operation is added and the later batch is skipped
		// as empty.
		if( !receivedEvent.mIsRepeatEvent ) {
			operationContainer.add(mOperationHelper.buildDeleteEventOperation(receivedEvent));
			Log.i(TAG, "Delete none-repeat event.");
		} else {
			if ( originalEventModel != null ) {
				operationContainer.add(mOperationHelper.buildDeleteRepeatedEventOperation(receivedEvent, originalEventModel));
				Log.i(TAG, "Delete repeat event.");
			}
		}
	}

	private EventModel getOriginalEventFromCalendarDb(ReceivedEventModel receivedEvent) {

		// need to query original event model only when it is modified event
		if (receivedEvent.mId > 0) {
			return getOriginalModel(receivedEvent.mId);
		} else {
			return null;
		}
	}

	/**
	 * Only positive ids are checked against the local store; a modified event's id is added to the
	 * caller's list.
	 */
	private boolean checkTheEventModifiedInCalendarDb(List<Long> modifiedEventList, ReceivedEventModel receivedEvent) {
		if (receivedEvent.mId > 0) {
			final SQLiteManager dbManager = SQLiteManager.getInstance();

			dbManager.connect(mContext);
			if (dbManager.isModified(receivedEvent)) {
				modifiedEventList.add(receivedEvent.mId);
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Pairs the provider id found in the URI of the result at index with the watch uid. It returns
	 * early when no event operation was recorded (index -1) or the watch uid is empty.
	 */
	private void updateUid(ContentProviderResult[] resultList, int index, String watchUid) {
		
		if ( index == -1 ) {
			Log.i(TAG, "updateUid failed : index is -1");
			return;
		}
		
		if ( resultList.length < index ) {
			Log.i(TAG, "updateUid failed : resultList.length < index");
			return;
		}
	
		if ( TextUtils.isEmpty(watchUid) ) {
			Log.i(TAG, "updateUid failed : watchUid is empty");
			return;
		}
		
		// The provider id is the URI's last path segment; for example, .../events/42 gives 42.
		long androidUid = Long.parseLong(resultList[index].uri.getLastPathSegment());
		
		SQLiteManager dbManager = SQLiteManager.getInstance();

		dbManager.connect(mContext);
		dbManager.insertOrUpdateUid(androidUid, watchUid);
		
		
		Log.i(TAG, "updateUid success : " + androidUid + "/" + watchUid);

	}

	/**
	 * Maps only the first row through EventModelMapper. Any exception is logged and yields null,
	 * and the cursor is closed in every case.
	 */
	private EventModel getOriginalModel(long id) {
		
		EventModel retModel = null;
		Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);

		Cursor cursor = null;

		try {
			cursor = mContext.getContentResolver().query(uri, EventModelMapper.getProjection(), null, null, null);
			
			if ( cursor != null && cursor.getCount() > 0 ) {
				if ( cursor.moveToFirst() ) {
					retModel = EventModelMapper.getEventModel(mContext, cursor);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}  finally {
			if ( cursor != null ) {
				cursor.close();
			}
		}

		return retModel;
	}

	/**
	 * Returns null both for an empty operation list and for any exception, so the caller treats a
	 * failed batch like an empty one.
	 */
	private ContentProviderResult[] applyOperations(final long calendarId,
			ArrayList<ContentProviderOperation> operations) {

		if (operations.isEmpty()) {
			Log.i(TAG, "operation is empty");
			return null;
		}

		ContentProviderResult[] resultList = null;
		try {
			// Runs inside the try, so if the visibility check or update throws, the batch is not
			// applied.
			turnOnDefaultCalendarVisibility(calendarId);
			
			resultList = mContext.getContentResolver().applyBatch(CalendarContract.AUTHORITY, operations);
		} catch (Exception e) {
			Log.i(TAG, "Exception on : " + e.getMessage());
		}

		return resultList;
	}

	/**
	 * Sets VISIBLE to 1 only when it is 0; an unknown calendar id changes nothing. The cursor is
	 * closed by try-with-resources.
	 */
	private void turnOnDefaultCalendarVisibility(long calendarId) {
		String[] projection = new String[] { CalendarContract.Calendars.VISIBLE	};
		
		Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId);
		
		try (Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null)) {
			
			if( cursor == null || cursor.getCount() == 0 ) {
				Log.i(TAG, "cursor is null or empty for id : " + calendarId);
				return;
			}
			
			cursor.moveToFirst();
			// Column 0 is VISIBLE because the projection holds only that column.
			int visibility = cursor.getInt(0);

			if (visibility == 0) {
				ContentValues updateValues = new ContentValues();
				updateValues.put(CalendarContract.Calendars.VISIBLE, 1);
				mContext.getContentResolver().update(uri, updateValues, null, null);
				Log.i(TAG, "Turn on default calendar visibility : " + calendarId);
			} else {
				Log.i(TAG, "Already turned on : " + calendarId);
			}
		}
	}

}
