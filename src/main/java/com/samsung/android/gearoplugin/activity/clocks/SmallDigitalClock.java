/*
 * Builds a small digital clock preview that shows a fixed sample time rather than the current one.
 * Its AM/PM, Arabic and Hebrew layout variants are chosen from the device locale and the
 * 12/24-hour setting. The constructor inflates the layout, looks up its views, applies asset
 * typefaces and calls onTimeChanged once. resumeView restarts the animated mIV image and calls
 * onTimeChanged again, and pauseView stops that image. onTimeChanged also calls
 * reqNextDayDateString, which schedules a one-off date string request only when the real clock
 * reads 23:59; destroy cancels that pending timer.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.DigitalDateStrPreference;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class SmallDigitalClock {
    private static String TAG = "SmallDigitalClock";
    private Calendar mCalendar;
    private Context mContext;
    private View digitalInflateView;
    private ImageView digitalclock_bg_rotation;
    private DynamicSecImage mIV = null;
    private String mDeviceId = null;
    private TextView largeHour = null;
    private TextView largeMin = null;
    private ImageView largeColonImage = null;
    private TextView largeampm_kor = null;
    private TextView largeampm_eng = null;
    private volatile Calendar dt = null;
    private FrameLayout mFrameLayoutAMPM = null;
    private Object mLock = new Object();
    private TimerTask mTask;
    private Timer mTimer;
    private boolean mIsRegisteredListener = false;
    private Time mTime;
    private HostManagerInterface mHostManagerInterface = null;

    public SmallDigitalClock(Context mContext) {
        WFLog.i(TAG, "SmallDigitalClock constructor starts");
        this.mContext = mContext;
        // Used by the timer task in reqNextDayDateString, which logs and skips the request if this
        // is null.
        mHostManagerInterface = HostManagerInterface.getInstance();

        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        }

        digitalInflateView
                = LayoutInflater.from(mContext).inflate(R.layout.activity_small_digital_clock, null, false);

        digitalclock_bg_rotation = (ImageView) digitalInflateView.findViewById(R.id.digital_imageview_bg_rotation);
        mIV = (DynamicSecImage) digitalInflateView.findViewById(R.id.dynamic_sec_bg);

        mFrameLayoutAMPM = (FrameLayout) digitalInflateView.findViewById(R.id.frame_am_pm);

        largeampm_kor = (TextView) digitalInflateView.findViewById(R.id.large_korampm);
        largeHour = (TextView) digitalInflateView.findViewById(R.id.largeHour);
        largeColonImage = (ImageView) digitalInflateView.findViewById(R.id.large_dt_time_colon);
        largeMin = (TextView) digitalInflateView.findViewById(R.id.largeMin);
        largeampm_eng = (TextView) digitalInflateView.findViewById(R.id.large_engampm);

        largeHour.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/SamsungOneNum-R_20150313.ttf"));
        largeMin.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/SamsungOneNum-R_20150313.ttf"));
        largeampm_kor.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/SAMSUNGCONDENSED_LT_0.TTF"));
        largeampm_eng.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/SAMSUNGCONDENSED_LT_0.TTF"));

        mTime = new Time();
        onTimeChanged();

        WFLog.i(TAG, "SmallDigitalClock constructor ends");
    }

    /**
     * Timer.cancel also discards a scheduled task, so a date string request still pending from
     * 23:59 does not run after destroy.
     */
    public void destroy() {
        WFLog.d(TAG, "destroy starts");
        if (mTimer != null) {
            mTimer.cancel();
        }
        WFLog.d(TAG, "destroy ends");
    }

    public View getView() {
        return digitalInflateView;
    }

    public void pauseView() {
        WFLog.d(TAG, "pauseView");
        if (mIV != null) {
            mIV.stop();
        }
    }

    public void resumeView(Activity activity) {
        WFLog.d(TAG, "resumeView, activity [" + activity + "]");

        if (mIV != null) {
            mIV.start(activity);
        }
        onTimeChanged();
    }

    private void onTimeChanged() {
        WFLog.d(TAG, "onTimeChanged starts");
        // Only the date parts of the current time are kept. Hour and minute are replaced with a
        // fixed sample: 10:10 when ClockUtils.isWC1 is true and 10:08 otherwise.
        mTime.setToNow();
        if (ClockUtils.isWC1(mContext)) {
            mTime.hour = 10;
            mTime.minute = 10;
        } else {
            mTime.hour = 10;
            mTime.minute = 8;
        }
        mCalendar = Calendar.getInstance();
        mCalendar.get(Calendar.AM_PM);
        Locale local = mContext.getResources().getConfiguration().locale;
        WFLog.d(TAG, "Language : " + local.getLanguage());

        // In 12-hour format the label always shows the AM string, matching the fixed morning hour.
        // A ko locale uses the Korean view and any other locale the English view, and the AM/PM
        // frame gets a 25 dp top margin.
        if (!DateFormat.is24HourFormat(mContext)) {
            if (local.getLanguage().equals("ko")) {
                largeampm_kor.setVisibility(View.VISIBLE);
                largeampm_eng.setVisibility(View.GONE);
                largeampm_kor.setText(R.string.am_kor);
            } else {
                largeampm_kor.setVisibility(View.GONE);
                largeampm_eng.setVisibility(View.VISIBLE);
                largeampm_eng.setText(R.string.am);
            }
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mFrameLayoutAMPM.getLayoutParams();
            margin.topMargin = dpToPixel(25);
            mFrameLayoutAMPM.setLayoutParams(margin);
        } else {
            largeampm_kor.setVisibility(View.GONE);
            largeampm_eng.setVisibility(View.GONE);
        }

        if (DateFormat.is24HourFormat(mContext)) {
            largeHour.setText(pad(mTime.hour));
        } else {
            // 12-hour needs the leading zero to suppress.
            int hour12 = mTime.hour % 12;
            // hour % 12 maps both 0 and 12 to 0, which is shown as 12. The sample hour 10 shows as
            // 10 with no padding, while the 24-hour branch pads, so 8 would show as 08.
            if (hour12 == 0) {
                largeHour.setText(String.valueOf(12));
            } else {
                largeHour.setText(String.valueOf(hour12));
            }
        }
        largeMin.setText(pad(mTime.minute));

        // Arabic shows the real formatted time, not the fixed hour. In 12-hour format the whole
        // string minus its last character goes in the hour field, and the last character goes in
        // the English AM/PM field; in 24-hour format the whole string goes in the hour field.
        // The formatted string must not be empty.
        if (local.getLanguage().equals("ar")) {
            String tf = DateFormat.getTimeFormat(mContext).format(mCalendar.getTime());
            // Example: a 12-hour string of 7 characters gives cut 6, so the hour field gets the
            // first six characters and the AM/PM field the last one. In 24-hour format cut equals
            // the length, so the AM/PM field gets an empty string.
            int cut = DateFormat.is24HourFormat(mContext) ? tf.length() : tf.length() - 1;
            String nt = tf.substring(0, cut);
            String pt = tf.substring(cut);
            largeHour.setText(nt);
            // The whole time now sits in the hour field, so the minute field and the colon are
            // hidden.
            largeMin.setVisibility(View.GONE);
            largeColonImage.setVisibility(View.GONE);
            largeampm_kor.setVisibility(View.GONE);
            largeampm_eng.setText(pt);
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mFrameLayoutAMPM.getLayoutParams();
            margin.topMargin = dpToPixel(25);
            mFrameLayoutAMPM.setLayoutParams(margin);

        }
        if (local.getLanguage().equals("iw")) {
            // Swaps the two fields for an iw locale: with the 10:08 sample, the hour field shows
            // 08 and the minute field shows 10.
            largeHour.setText(pad(mTime.minute));
            largeMin.setText(pad(mTime.hour));
        }

        // Formats today's date with the locale's best pattern for weekday, month name and day; the
        // result is only logged.
        String str = new SimpleDateFormat(
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEE, MMMM d")).format(new Date(System
                .currentTimeMillis()));
        WFLog.w(TAG, "digital_date_str " + str);

        new DigitalDateStrPreference(mContext);
        boolean IsDst = false;

        reqNextDayDateString();

        TimeZone timeZone = TimeZone.getDefault();
        // The daylight-saving state of the default time zone is computed here only for the log.
        IsDst = timeZone.inDaylightTime(new Date());
        WFLog.w(TAG, "inDaylightTime " + IsDst);

        WFLog.d(TAG, "onTimeChanged ends");


        doRotate();
    }

    /**
     * A new task is built on every call, but it is scheduled only when the current time, read
     * fresh, is 23:59; it then fires once, 55 seconds later. Any earlier timer is cancelled first,
     * so this class keeps at most one request pending. setToNow overwrites the fixed sample time,
     * but this does not change the labels, because onTimeChanged has already set them.
     */
    public void reqNextDayDateString() {
        mTask = new TimerTask() {
            @Override
            public void run() {
                WFLog.w(TAG, "actually request date string");
                if (mHostManagerInterface != null) {
                    mHostManagerInterface.getClockDateString(mDeviceId);
                } else {
                    WFLog.e(TAG, "mHostManagerInterface is null!");
                }
            }
        };

        mTime.setToNow();
        WFLog.w(TAG, "mTime. " + mTime.hour + ":" + mTime.minute);
        if (mTime.hour == 23 && mTime.minute == 59) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer("T:SmallDigitalClock");
            mTimer.schedule(mTask, 55 * 1000);
            WFLog.w(TAG, "reqNextDayDateString::");
        }
    }

    /**
     * Converts dp to pixels using the display density and truncates the result, e.g. 25 dp is 50
     * px at density 2.0 and 37 px at density 1.5.
     */
    private int dpToPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources()
                .getDisplayMetrics());
    }

    /**
     * Zero-pads single digits to two characters, e.g. 8 gives 08 and 10 stays 10.
     */
    private String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * The background turns by a constant 192 degrees, not by the current seconds.
     */
    private void doRotate() {
        float degree = 192;
        WFLog.d(TAG, "second degree in doRotate: " + degree);
        digitalclock_bg_rotation.setRotation(degree);
    }
}
