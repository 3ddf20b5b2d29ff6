package com.samsung.accessory.saproviders.sacalendar.vcalendar;

import com.samsung.accessory.saproviders.sacalendar.model.EventBaseModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReminderModel;

/**
 * vCalendar pieces for the watch.
 */
public class VCalComposer {
    private VCalComposer() {
        throw new UnsupportedOperationException();
    }

    /**
     * The event's reminders as vCalendar alarm triggers, one per line: "TRIGGER:-PT10M" is ten
     * minutes before the start. Null when the event has none.
     */
    public static String buildReminderString(EventBaseModel event) {
        if (event.mReminderList.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (ReminderModel reminder : event.mReminderList) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append("TRIGGER:-PT").append(reminder.getMinutes()).append('M');
        }
        return builder.toString();
    }
}
