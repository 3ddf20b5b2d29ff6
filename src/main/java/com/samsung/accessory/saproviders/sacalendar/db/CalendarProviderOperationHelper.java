/*
 * Turns events received from the watch into ContentProviderOperations for the Android calendar
 * provider and gathers them in a CalendarOperationContainer. New events are inserted, and their
 * reminders are rebuilt through back-references to the insert's result. Existing single events are
 * updated in place. An edited occurrence of a recurring event becomes a new exception row linked
 * to its series. Delete builders return one operation for the caller instead of adding it to a
 * container.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;

import com.samsung.accessory.saproviders.sacalendar.model.EventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReceivedEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReminderModel;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.util.List;

public class CalendarProviderOperationHelper {

    private static final String TAG = "CalendarProviderOperationHelper";

    void buildEventOperation(final CalendarOperationContainer operationContainer,
                             final ReceivedEventModel receivedEvent,
                             final EventModel originalEvent) {
        // Any negative id counts as an event the phone doesn't store yet. Zero and positive ids
        // take the update path.
        if (receivedEvent.mId < 0) {
            insertEventOperation(operationContainer, receivedEvent);
            Log.i(TAG, "Insert new event from Watch. " + receivedEvent.mWatchId);
        } else  {
            updateEventOperation(operationContainer, receivedEvent, originalEvent);
            Log.i(TAG, "Update event from Watch. " + receivedEvent.mId + "/" + receivedEvent.mWatchId);
        }
    }

    private void updateEventOperation(final CalendarOperationContainer operationContainer,
                                      final ReceivedEventModel event,
                                      final EventModel originalEvent) {
        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.mId);
        // The organizer is copied into the received values only on the update path. The received
        // model's map itself is changed.
        event.mContentValues.put(CalendarContract.Events.ORGANIZER, event.mOrganizer);

        if (!event.mIsRepeatEvent) { // Not repeat event.
            operationContainer.add(ContentProviderOperation.newUpdate(eventUri)
                    .withValues(event.mContentValues)
                    .build());
            // Reminders are rewritten only when a stored event is known and the lists differ. List
            // equality compares element by element in order. With no original event, the reminders
            // are not touched.
            if (originalEvent != null && !event.mReminders.equals(originalEvent.mReminders)) {
                buildSaveReminderOperations(operationContainer, event);
            }
        } else if (originalEvent != null){
            // Series values go in first, then the exception link columns. The received values are
            // merged last, so fields sent by the watch override anything copied from the series.
            ContentValues values = originalEvent.makeContentValuesFromModel();
            values.put(CalendarContract.Events.ORIGINAL_ID, event.mId);
            values.put(CalendarContract.Events.ORIGINAL_SYNC_ID, originalEvent.mSyncId);
            values.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, event.mOriginalStart);
            values.put(CalendarContract.Events.ORIGINAL_ALL_DAY, originalEvent.mAllDay ? 1 : 0);
            values.put(CalendarContract.Events.STATUS, 0);

            values.putAll(event.mContentValues);
            operationContainer.add(ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI)
                    .withValues(values)
                    .build());

            // The index is recorded before any reminder operation is added, so the back-references
            // point at this insert. For example, if the container already holds 2 operations, the
            // insert is index 2.
            operationContainer.setEventOperationIndex(operationContainer.getOperations().size() - 1);
            buildSaveReminderOperationsWithBackRef(operationContainer, event.mReminders);
        }
    }
    /**
     * Used only for a non-recurring event whose id is already known, so literal event ids are
     * enough and no back-reference is needed.
     */
    private void buildSaveReminderOperations(
            final CalendarOperationContainer container,
            final ReceivedEventModel event) {
        long eventId = event.mId;
        List<ReminderModel> reminders = event.mReminders;
        // Delete all existing reminders.
        String[] args = new String[]{Long.toString(eventId)};
        // The delete comes before the inserts, so the stored reminders end up exactly matching the
        // received list. An empty list leaves the event with no reminders.
        container.add(
                ContentProviderOperation.newDelete(CalendarContract.Reminders.CONTENT_URI)
                        .withSelection("event_id=?", args)
                        .build());

        ContentValues values = new ContentValues();
        for (ReminderModel reminder : reminders) {
            values.clear();
            values.put(CalendarContract.Reminders.MINUTES, reminder.getMinutes());
            values.put(CalendarContract.Reminders.METHOD, reminder.getMethod());
            values.put(CalendarContract.Reminders.EVENT_ID, eventId);

            container.add(
                    ContentProviderOperation.newInsert(CalendarContract.Reminders.CONTENT_URI)
                            .withValues(values)
                            .build());
        }
    }

    private void insertEventOperation(final CalendarOperationContainer operationContainer, final ReceivedEventModel receivedEvent) {
        // Attendee and status columns are written straight into the received model's values map
        // before it is inserted.
        receivedEvent.mContentValues.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
        receivedEvent.mContentValues.put(CalendarContract.Events.STATUS, 0);

        operationContainer.add(ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI)
                .withValues(receivedEvent.mContentValues)
                .build());
        operationContainer.setEventOperationIndex(operationContainer.getOperations().size() - 1);

        buildSaveReminderOperationsWithBackRef(operationContainer, receivedEvent.mReminders);
    }

    /**
     * The event operation index must already be set, because both the selection argument and each
     * reminder's EVENT_ID are resolved from that operation's result when the batch is applied.
     */
    private void buildSaveReminderOperationsWithBackRef(final CalendarOperationContainer operationContainer, final List<ReminderModel> reminders) {
        // The one-slot selection array is a placeholder. Back-reference 0 fills it with the id
        // produced by the referenced insert.
        operationContainer.add(ContentProviderOperation.newDelete(CalendarContract.Reminders.CONTENT_URI)
                .withSelection("event_id=?", new String[1])
                .withSelectionBackReference(0, operationContainer.getEventOperationIndex())
                .build());
        ContentValues values = new ContentValues();
        for (ReminderModel reminder : reminders) {
            values.clear();
            values.put(CalendarContract.Reminders.MINUTES, reminder.getMinutes());
            values.put(CalendarContract.Reminders.METHOD, reminder.getMethod());
            operationContainer.add(ContentProviderOperation.newInsert(CalendarContract.Reminders.CONTENT_URI)
                    .withValues(values)
                    .withValueBackReference(CalendarContract.Reminders.EVENT_ID, operationContainer.getEventOperationIndex())
                    .build());
        }
    }

    /**
     * Removes the whole event row by its id. The operation is returned to the caller and not added
     * to a container.
     */
    ContentProviderOperation buildDeleteEventOperation(final ReceivedEventModel event) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.mId);
        return ContentProviderOperation.newDelete(uri).build();
    }

    /**
     * Cancels one occurrence of a recurring event by inserting an exception row tied to the series
     * through ORIGINAL_ID and ORIGINAL_INSTANCE_TIME. originalEvent must not be null, because its
     * fields are read directly.
     */
    ContentProviderOperation buildDeleteRepeatedEventOperation(final ReceivedEventModel event,
                                                               final EventModel originalEvent) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, originalEvent.mTitle);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, originalEvent.mTimezone);
        values.put(CalendarContract.Events.ALL_DAY, originalEvent.mAllDay ? 1 : 0);
        values.put(CalendarContract.Events.CALENDAR_ID, originalEvent.mCalendarId);
        values.put(CalendarContract.Events.DTSTART, event.mOriginalStart);
        // Start and end are both set to the occurrence's original start, so the exception row has
        // zero length.
        values.put(CalendarContract.Events.DTEND, event.mOriginalStart);

        values.put(CalendarContract.Events.ORIGINAL_ID, event.mId);
        values.put(CalendarContract.Events.ORIGINAL_SYNC_ID, originalEvent.mSyncId);
        values.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, event.mOriginalStart);
        values.put(CalendarContract.Events.ORIGINAL_ALL_DAY, originalEvent.mAllDay ? 1 : 0);
        // STATUS 2 is CalendarContract's STATUS_CANCELED, so the occurrence is hidden from the
        // series.
        values.put(CalendarContract.Events.STATUS, 2);

        return ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI)
                .withValues(values)
                .build();
    }
}
