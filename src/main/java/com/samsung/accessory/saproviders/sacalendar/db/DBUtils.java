package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.util.SparseArray;

import com.samsung.accessory.saproviders.sacalendar.message.SendMessage;
import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;
import com.samsung.accessory.saproviders.sacalendar.utils.CommonUtils;
import com.samsung.accessory.saproviders.sacalendar.utils.DescriptionField;
import com.samsung.accessory.saproviders.sacalendar.utils.EventCountCalculator;
import com.samsung.accessory.saproviders.sacalendar.utils.GearInfo;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the event messages for the watch from the phone calendar, and keeps the watch's copy of
 * the events (SACalendarData) that the next update is compared with.
 */
public class DBUtils {
    private static final String TAG = "DBUtils";
    private static final String[] EAS_ACCOUNT_TYPES = {"com.android.exchange", "com.samsung.android.exchange"};

    private DBUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * The events of the window, which the watch now holds.
     */
    public static SendMessage getListWithOptionRspMessage(Context context, long startTime, long endTime, GearInfo gearInfo) {
        List<GearEventModel> events = getGearEvents(context, startTime, endTime, gearInfo);
        if (events == null) {
            events = new ArrayList<>();
        }
        SQLiteManager dbManager = SQLiteManager.getInstance();
        dbManager.connect(context);
        dbManager.insertData(events);
        if (gearInfo.isSupportSync()) {
            dbManager.insertModificationData(events);
        }
        return new EventListMessage("calendar-listwithoption-rsp", gearInfo, events, null);
    }

    /**
     * What changed in the watch's window since it was last sent: the events added or changed and
     * the instances gone. Null when nothing changed.
     */
    public static SendMessage getUpdateIndMessage(Context context, GearInfo gearInfo) {
        if (gearInfo.getEndTime() <= gearInfo.getStartTime()) {
            return null;
        }
        List<GearEventModel> events = getGearEvents(context, gearInfo.getStartTime(), gearInfo.getEndTime(), gearInfo);
        if (events == null) {
            return null;
        }
        SQLiteManager dbManager = SQLiteManager.getInstance();
        dbManager.connect(context);
        Map<String, GearEventModel> previous = new LinkedHashMap<>();
        for (GearEventModel event : dbManager.getData()) {
            previous.put(event.mId + "/" + event.mInstanceStart, event);
        }
        List<GearEventModel> changed = new ArrayList<>();
        for (GearEventModel event : events) {
            GearEventModel old = previous.remove(event.mId + "/" + event.mInstanceStart);
            if (old == null || !event.isSameEvent(old)) {
                event.mChanged = true;
                changed.add(event);
            }
        }
        if (changed.isEmpty() && previous.isEmpty()) {
            Log.i(TAG, "getUpdateIndMessage : no change");
            return null;
        }
        dbManager.deleteAllDataAndInsertNewData(events);
        if (gearInfo.isSupportSync()) {
            dbManager.insertModificationData(changed);
        }
        gearInfo.increaseSequence();
        return new EventListMessage("calendar-update-ind", gearInfo, changed, new ArrayList<>(previous.values()));
    }

    /**
     * The alert of an event, with the instance whose reminder fired. Null when the event is gone.
     */
    public static SendMessage getActionIndMessage(Context context, long eventId, int notificationId, GearInfo gearInfo) {
        ContentResolver resolver = context.getContentResolver();
        GearEventModel event = null;
        try (Cursor cursor = resolver.query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
                EventModelMapper.getProjection(), null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                event = EventModelMapper.getGearEventModel(cursor, null, null, getEasAccounts(resolver),
                        gearInfo.isSupportReminder());
            }
        } catch (Exception e) {
            Log.e(TAG, "getActionIndMessage : " + e.getMessage());
        }
        if (event == null) {
            return null;
        }
        event.mInstanceStart = event.mStart;
        event.mInstanceEnd = event.mEnd;
        AlertModelMapper.setBeginAndEndTimeIfRecurrenceEvent(eventId, resolver, event);
        List<GearEventModel> events = new ArrayList<>();
        events.add(event);
        return new EventListMessage("calendar-action-ind", gearInfo, events, null).setNotificationId(notificationId);
    }

    /**
     * Calendar ids of Exchange accounts, whose event descriptions are not sent.
     */
    static SparseArray<String> getEasAccounts(ContentResolver resolver) {
        SparseArray<String> accounts = new SparseArray<>();
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[] {CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME},
                CalendarContract.Calendars.ACCOUNT_TYPE + " IN (?, ?)", EAS_ACCOUNT_TYPES, null)) {
            while (cursor != null && cursor.moveToNext()) {
                accounts.put(cursor.getInt(0), cursor.getString(1));
            }
        } catch (Exception e) {
            Log.e(TAG, "getEasAccounts : " + e.getMessage());
        }
        return accounts;
    }

    /**
     * The instances of the window, all-day ones first, as many as the watch takes of each kind.
     * Null when the calendar could not be read.
     */
    private static List<GearEventModel> getGearEvents(Context context, long startTime, long endTime, GearInfo gearInfo) {
        ContentResolver resolver = context.getContentResolver();
        List<GearEventModel> events = new ArrayList<>();
        EventCache cache = new EventCache();
        try (Cursor allDay = InstanceDBUtils.getAllDayInstanceCursor(resolver, cache, startTime, endTime, false, false);
             Cursor timed = InstanceDBUtils.getInstanceCursor(resolver, cache, startTime, endTime, false)) {
            EventCountCalculator counts = new EventCountCalculator(gearInfo, allDay, timed).calculate();
            cache.createCacheCursor(resolver, EventModelMapper.getProjection());
            SparseArray<String> easAccounts = getEasAccounts(resolver);
            addEvents(events, allDay, counts.getMaxAllDayEventCount(), cache, easAccounts, gearInfo);
            addEvents(events, timed, counts.getMaxEventCount(), cache, easAccounts, gearInfo);
        } catch (Exception e) {
            Log.e(TAG, "getGearEvents : " + e.getMessage());
            return null;
        } finally {
            cache.close();
        }
        return events;
    }

    private static void addEvents(List<GearEventModel> events, Cursor instances, int maxCount, EventCache cache,
            SparseArray<String> easAccounts, GearInfo gearInfo) {
        int count = 0;
        while (instances != null && count < maxCount && instances.moveToNext()) {
            Cursor eventCursor = cache.getEventCursor(InstanceDBUtils.getEventId(instances));
            if (eventCursor != null) {
                events.add(EventModelMapper.getGearEventModel(eventCursor, cache, instances, easAccounts,
                        gearInfo.isSupportReminder()));
                count++;
            }
        }
    }

    /**
     * Events for the watch; titles and descriptions are cut to the watch's text size, and the
     * data that the calendar app appends to a description is left out.
     */
    private static class EventListMessage extends SendMessage {
        private final long mSequence;
        private final int mMaxTextSize;
        private final List<GearEventModel> mEvents;
        private final List<GearEventModel> mDeleted;
        private int mNotificationId = -1;

        EventListMessage(String msgId, GearInfo gearInfo, List<GearEventModel> events, List<GearEventModel> deleted) {
            super(msgId);
            mSequence = gearInfo.getSequence();
            mMaxTextSize = gearInfo.getMaxTextSize();
            mEvents = events;
            mDeleted = deleted;
        }

        EventListMessage setNotificationId(int notificationId) {
            mNotificationId = notificationId;
            return this;
        }

        @Override
        protected void fill(JSONObject json) throws JSONException {
            json.put("result", "success");
            json.put("sequence", mSequence);
            if (mNotificationId != -1) {
                json.put("notificationId", mNotificationId);
            }
            JSONArray events = new JSONArray();
            for (GearEventModel event : mEvents) {
                JSONObject item = event.toJSON();
                item.put("title", CommonUtils.setTextMaxLength(event.mTitle, mMaxTextSize));
                item.put("description", CommonUtils.setTextMaxLength(DescriptionField.decodeNote(event.mDescription), mMaxTextSize));
                events.put(item);
            }
            json.put("events", events);
            if (mDeleted != null) {
                JSONArray deleted = new JSONArray();
                for (GearEventModel event : mDeleted) {
                    deleted.put(new JSONObject().put("id", event.mId).put("instanceStart", event.mInstanceStart));
                }
                json.put("deleted", deleted);
            }
        }
    }
}
