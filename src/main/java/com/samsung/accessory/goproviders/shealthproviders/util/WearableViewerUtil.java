/*
 * Turns workout timestamps, durations and measured values into display strings for the wearable
 * screens. A timestamp plus an offset becomes a Calendar in a zone matching that offset. Type
 * skeletons get optional year and 24-hour suffixes, getBestDateTimePattern turns each skeleton
 * into a locale pattern, and UK English output is then rebuilt by hand. Values in meters, meters
 * per second, calories or heart rate are converted to mile or kilometer units and printed,
 * optionally followed by a unit string from resources. The Type constants hold a mutable skeleton
 * shared by all callers, which is set just before each use.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.plugintracker.WearableSummaryActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UnknownFormatConversionException;

public class WearableViewerUtil {

    /**
     * Each constant carries a skeleton for getBestDateTimePattern. The _TTS variants use full
     * month and weekday names (MMMM, EEEE) instead of abbreviations.
     */
    public enum Type {

        PROFILE("MMMd"),
        TRACK("MMMdEEEhmm"),
        TRACK_TTS("MMMMdEEEEhmm"),
        RECORD("MMMdEEEhmm"),
        RECORD_TTS("MMMMdEEEEhmm"),
        TREND_INFORMATION_DAY("MMMMdEEE"),
        TREND_INFORMATION_DAY_TTS("MMMMdEEEE"),
        TREND_INFORMATION_MONTH("MMMM"),
        TREND_LIST_DAILY("hmm"),
        TREND_LIST("MMMdhmm"),
        TREND_LIST_TTS("MMMMdhmm"),
        TREND_CHART_X_AXIS_MONTH("MMM"),
        TILE_TIME("hmm"),
        TILE_DATE("MMMdEEE"),
        TILE_DATE_TTS("MMMMdEEEE"),
        HOUR_CHART_AXIS("h"),
        TIME("hmm"),
        REPORT("EEE"),
        WEARABLE_EXERCISE_TIME("hmma"),
        WEARABLE_UPDATE_TIME("MMddhmma"),;

        private String mFormat;
        /**
         * The skeleton actually used: the base skeleton plus the suffix from the last
         * setCustomFormat call. Because it lives on a shared enum constant, it persists between
         * calls and across callers.
         */
        private String mCustomFormat;

        public String getCustomFormat() {
            return mCustomFormat;
        }

        public void setCustomFormat(String custClockTypeFormat) {
            // Always rebuilds from the base, so suffixes never pile up. TRACK with "yyyyH" gives
            // "MMMdEEEhmmyyyyH", and a later call with "" restores "MMMdEEEhmm".
            this.mCustomFormat = mFormat + custClockTypeFormat;
        }

        private Type(String format) {
            this.mFormat = format;
            this.mCustomFormat = format;
        }
    }

    private static final String TAG = WLOG.prefix + WearableViewerUtil.class.getSimpleName();

    public static final float MILE_IN_METER = (float) 1609.344;
    public static final float METER_TO_FT = 3.28084f;

    /**
     * Seconds per hour and per minute, used by getDurationString to split a duration.
     */
    private static final int HOUR = 3600;
    private static final int MINUTE = 60;

    private static boolean mUnitMile = false;

    private static TimeZone getTimeZone(final long timestamp, int offset) {
        // getAvailableIDs(offset) matches raw offsets, while the loop compares the full offset at
        // the timestamp, daylight saving included. During summer time a listed zone can therefore
        // fail the test. If no zone matches, the device's default zone is returned.
        String[] ids = TimeZone.getAvailableIDs(offset);
        if (ids.length == 0) {
            // With no zone at that raw offset, every known zone is searched, so a zone whose
            // daylight-saving offset equals the given offset can still match.
            ids = TimeZone.getAvailableIDs();
        }
        TimeZone ret = TimeZone.getDefault();
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        for (int i = 0; i < ids.length; i++) {
            final TimeZone tz = TimeZone.getTimeZone(ids[i]);
            // The first match in ID order wins. For +9 h (32400000 ms), any zone at +9 h at that
            // instant serves, since the shown patterns print no zone name.
            if (tz.getOffset(timestamp) == offset) {
                ret = tz;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns a Calendar whose fields read as the wall-clock time at the given offset in
     * milliseconds, using the zone found by getTimeZone.
     */
    private static Calendar getCalendar(long timestamp, int offset) {
        final Calendar c = Calendar.getInstance();
        final TimeZone timeZone = getTimeZone(timestamp, offset);
        c.setTimeZone(timeZone);
        c.setTimeInMillis(timestamp);

        return c;
    }

    /* Uses the default time zone; use an overload taking a time offset to specify one. */
    public static String getDateTime(Context context, final long localTimeStamp, final Type format) {
        return getDateTime(context, localTimeStamp, format, false);
    }

    public static String getDateTime(Context context, final long localTimeStamp, final Type format, boolean yearShown) {
        // The offset is taken at that very instant, so a timestamp inside daylight saving time is
        // shown with the summer offset.
        final int localTimeOffset = TimeZone.getDefault().getOffset(localTimeStamp);
        return getDateTime(context, localTimeStamp, localTimeOffset, format, yearShown);
    }

    public static String getDateTime(Context context, final long timeStamp, int timeOffset, final Type format) {
        return getDateTime(context, timeStamp, timeOffset, format, false);
    }

    public static String getDateTime(Context context, final long timeStamp, int timeOffset, final Type format, boolean yearShown) {
        final Calendar c = getCalendar(timeStamp, timeOffset);

        return getDateTime(context, c, format, yearShown);
    }

    public static String get12Hrformat(Context mContext, String time) {
        // Only hours and minutes are parsed; parse stops after "H:mm" and ignores the rest. So
        // "13:05:00:000" from getUpdateTimeFormat reads as 13:05 and becomes "1:05 PM" in an
        // English default locale. On a parse error the input string is returned unchanged.
        SimpleDateFormat inSDF = new SimpleDateFormat("H:mm");
        SimpleDateFormat outSDF = null;

        final Configuration configuration = mContext.getResources().getConfiguration();
        // The configuration locale only decides where the AM/PM marker goes: first with a space
        // for Korea, first with no space for Japan, last otherwise. The marker text itself comes
        // from the default locale.
        final Locale currentLocale = configuration.locale;
        try {
            Date date = inSDF.parse(time);
            if (currentLocale.equals(Locale.KOREA)) {
                outSDF = new SimpleDateFormat("a h:mm", Locale.getDefault());
            } else if (currentLocale.equals(Locale.JAPAN)) {
                outSDF = new SimpleDateFormat("ah:mm", Locale.getDefault());
            } else {
                outSDF = new SimpleDateFormat("h:mm a", Locale.getDefault());
            }

            time = outSDF.format(date);
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public static String get24Hrformat(String time) {

        // Cuts a longer time string down to hours and minutes, e.g. "13:05:00:000" to "13:05". On
        // a parse error the input comes back as given.
        SimpleDateFormat inSDF = new SimpleDateFormat("HH:mm");
        SimpleDateFormat outSDF = new SimpleDateFormat("HH:mm");


        try {
            Date date = inSDF.parse(time);
            time = outSDF.format(date);
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public static String getUpdateTimeFormat(Context mContext, long time) {

        Date date = new Date(time);
        String custClockTypeFormat = "MM/dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), custClockTypeFormat));
        String format = dateFormat.toPattern();
        // Keep "MM/dd" unless the locale puts the day first
        if (format.startsWith("dd")) {
            custClockTypeFormat = "dd/MM";
        }

        // Only two orders can result, e.g. March 7 as "03/07" or "07/03". Separators and other
        // details of the locale's own pattern are not kept.
        SimpleDateFormat sdfDate = new SimpleDateFormat(custClockTypeFormat);
        String strDate = sdfDate.format(date);


        // The time is first printed in full 24-hour form and then cut down by get12Hrformat or
        // get24Hrformat. So 13:05:42.123 becomes "1:05 PM" or "13:05", and the whole result reads
        // like "03/07 13:05".
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss:SSS");

        String strTime;
        if (!DateFormat.is24HourFormat(mContext)) {
            strTime = get12Hrformat(mContext, sdfTime.format(date));
        } else {
            strTime = get24Hrformat(sdfTime.format(date));
        }

        return strDate + " " + strTime;
    }

    private static String getDateTime(Context context, final Calendar cal, final Type format, boolean yearShown) {
        String formattedString;
        // yyyy, and for types that show a time also H, are appended to the skeleton.
        // getBestDateTimePattern places them as the locale requires, and the H makes it choose a
        // 0-23 hour field.
        String yearFormat = yearShown ? "yyyy" : "";

        switch (format) {
            case TREND_LIST_DAILY:
            case TILE_TIME:
            case TRACK:
            case TRACK_TTS:
            case RECORD:
            case RECORD_TTS:
            case TREND_LIST:
            case TREND_LIST_TTS:
            case HOUR_CHART_AXIS:
                // These types show a time, so on a 24-hour device the skeleton gets H, e.g. TRACK
                // becomes "MMMdEEEhmmH". Date-only types are left alone.
                if (DateFormat.is24HourFormat(context.getApplicationContext())) {
                    yearFormat += "H";
                }
                break;
            default:
        }

        // The suffix is stored on the shared enum constant and read back by getLocalizeFormat on
        // the next line. These two calls must stay together and in this order.
        format.setCustomFormat(yearFormat);
        String dateFormat = getLocalizeFormat(format);
        formattedString = getFormattedString(cal, dateFormat, Locale.getDefault());
        // The locale pass runs after the generic formatting and may replace its result for UK
        // English.
        formattedString = formatDateTimeByLocale(context, cal, format, formattedString, yearShown);

        return formattedString;
    }

    private static String formatDateTimeByLocale(Context context, final Calendar cal, final Type format, String dateTime, boolean yearShown) {
        Locale locale = Locale.getDefault();
        // Only exactly en-GB is rewritten; other English locales keep the generated text. Rebuilt
        // strings put the day before the month with fixed commas. Types that show a time append
        // getTimeFormat, so TRACK without a year reads like "Tue, 7 Mar, 13:05".
        if (locale.equals(Locale.UK)) {
            String engDateTime = dateTime;
            String monthPattern = "d MMM";
            String fullMonthPattern = "d MMMM";

            switch (format) {
                case TRACK:
                case RECORD:
                    engDateTime = getFormattedString(cal, (yearShown ? "EEE, " + monthPattern + " yyyy" : "EEE, " + monthPattern) + ", ", locale);
                    engDateTime += getTimeFormat(context, cal);
                    break;
                case TRACK_TTS:
                case RECORD_TTS:
                    engDateTime = getFormattedString(cal, (yearShown ? "EEEE, " + fullMonthPattern + " yyyy" : "EEEE, " + fullMonthPattern) + ", ", locale);
                    engDateTime += getTimeFormat(context, cal);
                    break;
                case TREND_LIST:
                    engDateTime = getFormattedString(cal, (yearShown ? monthPattern + " yyyy" : monthPattern) + ", ", locale);
                    engDateTime += getTimeFormat(context, cal);
                    break;
                case TREND_LIST_TTS:
                    engDateTime = getFormattedString(cal, (yearShown ? fullMonthPattern + " yyyy" : fullMonthPattern) + ", ", locale);
                    engDateTime += getTimeFormat(context, cal);
                    break;
                case TREND_INFORMATION_DAY_TTS:
                    // With yearShown this pattern and PROFILE's both end in a trailing space after
                    // the year.
                    engDateTime = getFormattedString(cal, yearShown ? "EEEE, " + fullMonthPattern + " " + "yyyy " : "EEEE, " + fullMonthPattern + " ", locale);
                    break;
                case TREND_INFORMATION_DAY:
                case TILE_DATE:
                    // Assumes the text begins with a three-letter weekday, so "Tue 7 Mar" becomes
                    // "Tue, 7 Mar". Text that already has a comma, or that shows a year, is kept
                    // as it is.
                    if (!yearShown && !dateTime.contains(",")) {
                        engDateTime = dateTime.substring(0, 3) + "," + dateTime.substring(3);
                    }
                    break;
                case PROFILE:
                    engDateTime = getFormattedString(cal, yearShown ? monthPattern + ", yyyy " : monthPattern, locale);
                    break;
                default:
                    break;
            }
            // Every UK call is logged, including types the switch leaves unchanged.
            WLOG.i(TAG, "UK date time format adjusted from " + dateTime + " to " + engDateTime);
            return engDateTime;
        }

        return dateTime;
    }

    private static String getTimeFormat(Context context, Calendar cal) {

        Type timeFormat = Type.TIME;

        String custClockTypeFormat = "";
        // Makes the same 24-hour choice as getDateTime, so the time reads "13:05" or "1:05 PM"
        // depending on the device setting.
        if (DateFormat.is24HourFormat(context)) {
            custClockTypeFormat = "H";
        }

        // This overwrites the shared Type.TIME skeleton, which stays set for any later
        // getLocalizeFormat(Type.TIME) call.
        timeFormat.setCustomFormat(custClockTypeFormat);
        SimpleDateFormat sdf = new SimpleDateFormat(getLocalizeFormat(timeFormat), Locale.getDefault());
        // Setting the calendar makes formatting use cal's time zone, the one chosen from the
        // offset, rather than the default zone. getFormattedString relies on the same step.
        sdf.setCalendar(cal);

        return sdf.format(cal.getTimeInMillis());
    }

    public static String getLocalizeFormat(Type format) {
        return DateFormat.getBestDateTimePattern(Locale.getDefault(), format.getCustomFormat());
    }

    private static String getFormattedString(Calendar cal, String format, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        sdf.setCalendar(cal);

        return sdf.format(cal.getTimeInMillis());
    }

    public static long convertToLocalTime(final long timestamp, int offset) {
        // An offset of -1 leaves the timestamp exactly as given.
        if (offset == -1) {
            return timestamp;
        } else {

            // Carries the wall-clock time at the offset over to the device's default zone. The
            // shifted instant is read as UTC fields, and those fields are set again in the default
            // zone. For example, timestamp 0 with offset 3600000 reads 01:00; on a device at
            // UTC+9, 01:00 local is -28800000.
            final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(timestamp + offset);
            final Calendar result = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            result.set(Calendar.YEAR, c.get(Calendar.YEAR));
            result.set(Calendar.MONTH, c.get(Calendar.MONTH));
            result.set(Calendar.DATE, c.get(Calendar.DATE));
            result.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
            result.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
            result.set(Calendar.SECOND, c.get(Calendar.SECOND));
            result.set(Calendar.MILLISECOND, c.get(Calendar.MILLISECOND));

            final long localTimestamp = result.getTimeInMillis();

            return localTimestamp;
        }
    }

    private static String getDurationString(long second) {
        // Negative durations show as zero. Hours are not capped, so 360000 s shows "100:00:00".
        if (second < 0) {
            return "00:00:00";
        }

        long hourUnit = 0;
        long minuteUnit = 0;
        long secondUnit = 0;

        // Example: 3725 s gives 1 hour with 125 s left, then 2 minutes and 5 seconds, so
        // "01:02:05".
        hourUnit = second / HOUR;
        secondUnit = second % HOUR;
        minuteUnit = secondUnit / MINUTE;
        secondUnit = secondUnit % MINUTE;

        return String.format("%02d", hourUnit) + ":" + String.format("%02d", minuteUnit) + ":"
                        + String.format("%02d", secondUnit);
    }

    /**
     * Distance is taken in meters and floored, not rounded, to two decimals, e.g. 1239 m gives
     * "1.23" km and 1000 m gives "1.0". The decimal separator follows the default locale. Calories
     * are truncated to an int. Heart rate shows "--" only once the floored value is -1 or lower,
     * so -0.5 still shows "0". Speed is taken in meters per second and shown per hour with one
     * decimal. Any other type leaves the value empty.
     */
    public static String getDataValueString(final Context context, final int dataType, final float data, final boolean showUnit, boolean unitMile) {
        // "0.0#" prints at least one and at most two decimals. DecimalFormat rounds half-even by
        // default, which after flooring only matters for speed.
        DecimalFormat decFormat1 = new DecimalFormat("0.0#");
        DecimalFormat decFormat2 = new DecimalFormat("0.0");
        final NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        mUnitMile = unitMile;
        String dataValue = "";

        switch (dataType) {
            // Example in miles: 5000 m is 3.1068... mi, floored to 3.10 and printed as "3.1".
            case 2: // distance
                double convertedValue = unitMile ?
                        convertTo((double) data, "mi") :
                        convertTo((double) data, "km");
                float doubleValue = (float) (Math.floor(convertedValue * 100) / 100);
                dataValue = decFormat1.format(doubleValue);
                break;
            case 3: // speed, given in meters per second, shown per hour
                // Example: 2.5 m/s is 9000 m per hour, shown as "9.0" km/h or 5.59... rounded to
                // "5.6" mi/h.
                dataValue = decFormat2.format(unitMile ? convertTo(data * 3600.0, "mi") : convertTo(data * 3600.0, "km"));
                break;
            case 4: // calorie
                dataValue = String.format("%d", (int) (data));
                break;
            case 5: // heart rate
                float flooredValue = (float) (Math.floor(data * 100) / 100);
                if ((long) flooredValue >= 0) {
                    dataValue = String.format("%d", (int) (flooredValue));
                } else {
                    dataValue = "--";
                }
                break;
            default:

                break;
        }

        if (showUnit) {
            // A data type with no unit gets "", which leaves a trailing space after the value.
            String unitString = getUnitString(context, dataType, unitMile);

            return dataValue + " " + unitString;
        }
        return dataValue;
    }

    private static double convertTo(double input, String toUnit) {
        double toValue = 0.0;

        // Unit names match ignoring case; any other name throws UnknownFormatConversionException.
        // The shown callers pass only "mi" and "km".
        if (toUnit.equalsIgnoreCase("cm")) {
            toValue = input * 100;
        } else if (toUnit.equalsIgnoreCase("ft")) {
            toValue = input * 3.280839895013;
        } else if (toUnit.equalsIgnoreCase("in")) {
            toValue = input * 39.37007874016;
        } else if (toUnit.equalsIgnoreCase("m")) {
            toValue = input;
        } else if (toUnit.equalsIgnoreCase("mm")) {
            toValue = input * 1000;
        } else if (toUnit.equalsIgnoreCase("mi")) {
            toValue = input * 0.000621371192;
        } else if (toUnit.equalsIgnoreCase("km")) {
            toValue = input / 1000;
        } else if (toUnit.equalsIgnoreCase("yd")) {
            toValue = input * 1.09361329338;
        } else {
            throw new UnknownFormatConversionException("No conversion is defined");
        }
        return toValue;
    }

    public static String getDataValueStringByType(Context context, int type, WearableSummaryActivity.WorkoutSummaryViewItem workoutQueryResult, boolean showUnit, boolean isUnitMile) {
        String value = "";
        switch (type) {
            case 1: // duration
                // A null result yields zero values, e.g. "00:00:00" for duration. With showUnit,
                // the zero still gets its unit.
                if (workoutQueryResult == null) {
                    value = getDurationString(0);
                } else {
                    long startTime = workoutQueryResult.getStartTime();
                    long endTime = workoutQueryResult.getEndTime();

                    // Milliseconds become whole seconds: 5400500 ms gives 5400.5, cut to 5400,
                    // shown as "01:30:00".
                    value = getDurationString((long) (Math.round(endTime - startTime) / 1000f));
                }
                break;
            case 2: // distance
                if (workoutQueryResult == null) {
                    value = getDataValueString(context, type, 0, showUnit, isUnitMile);
                } else {
                    WLOG.i(TAG, "exercise distance : " + workoutQueryResult.getDistance());
                    value = getDataValueString(context, type, workoutQueryResult.getDistance(), showUnit, isUnitMile);
                }
                break;
            case 3: // speed: the distance over the duration, in meters per second
                if (workoutQueryResult == null) {
                    value = getDataValueString(context, type, 0, showUnit, isUnitMile);
                } else {
                    // Seconds come from integer division, and a zero or negative span gives speed
                    // 0 instead of dividing. Example: 5000 m in 1800 s is about 2.78 m/s, shown as
                    // "10.0" km/h.
                    long seconds = (workoutQueryResult.getEndTime() - workoutQueryResult.getStartTime()) / 1000;
                    value = getDataValueString(context, type, seconds > 0 ? workoutQueryResult.getDistance() / seconds : 0, showUnit, isUnitMile);
                }
                break;
            case 4: // calorie
                if (workoutQueryResult == null) {
                    value = getDataValueString(context, type, 0, showUnit, isUnitMile);
                } else {
                    value = getDataValueString(context, type, workoutQueryResult.getCalorie(), showUnit, isUnitMile);
                }
                break;
            default:
                // Types other than 1 to 4 are logged as errors and return an empty string.
                WLOG.e(TAG, "Not supported data type");
                break;
        }

        return value;
    }

    public static String getUnitString(Context context, int dataType, boolean isunit) {
        mUnitMile = isunit;

        // Types 9 and 16 share the distance units and 10 shares kcal. Any other type, including 1
        // for duration, gets "".
        switch (dataType) {
            case 2:
            case 9:
            case 16:
                return isunit ?
                        context.getResources().getString(R.string.common_mi) :
                        context.getResources().getString(R.string.home_util_km);

            case 3:
                return isunit ?
                          context.getResources().getString(R.string.common_mi_h) :
                          context.getResources().getString(R.string.common_km_h);

            case 4:
            case 10:
                return context.getResources().getString(R.string.common_kcal);

            case 5:
                return context.getResources().getString(R.string.common_bpm);

            default:
                break;
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    public static final Drawable getDrawable(Context context, int resId) {
        // From Lollipop on, ContextCompat resolves the drawable through the context, so it is
        // themed. Older versions use the deprecated Resources call, which takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ContextCompat.getDrawable(context, resId);
        } else {
            return context.getResources().getDrawable(resId);
        }
    }
}
