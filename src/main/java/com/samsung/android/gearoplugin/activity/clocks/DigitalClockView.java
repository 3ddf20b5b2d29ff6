/*
 * Builds an offscreen preview of a digital watch face from an inflated layout and can render that
 * preview to a PNG file. The constructor looks up every view, loads all typefaces and draws a
 * first frame. Callers then choose the normal, large or photo layout, color, font, background and
 * complication, call resumeView to redraw, captureDigitalClockToFile to save an image, and destroy
 * at the end. The digits always show a fixed preview time, while the date and AM/PM text come from
 * DigitalDateStrPreference. A refresh during 23:59 arms a timer that asks the host manager for the
 * next day's date string. The locale captured at construction decides which AM/PM views are used
 * and whether hour and minute digits trade places.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.util.DigitalDateStrPreference;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class DigitalClockView {

    private static final String TAG = DigitalClockView.class.getSimpleName();
    /**
     * Static, so every instance shares one action. The capture runnable reads it only after
     * writing to a path that contains the package name.
     */
    private static Runnable mScreenCapturedAction;
    private static final String FONT_SAMSUNG_SANS = "SamsungSans";
    private static final String FONT_SAMSUNG_ONE = "SamsungOne";
    private static final String FONT_SAMSUNG_FLUID = "SamsungFluid";
    /**
     * Relative asset path that ClockUtils.getDrawableFromFile loads when the default time zone is
     * in daylight time.
     */
    private static final String IMAGE_DIGITAL_DST_DAY_ICON = "Digital/digital_summer_foot_day.png";
    private LinearLayout mDigital_normal;
    private Context mContext;
    private ImageView mDigitalClock_BG;
    private ImageView mDST_icon;
    /**
     * Created only by reqNextDayDateString during 23:59, and cancelled there or in destroy.
     */
    private Timer mTimer;
    /**
     * Replaced on every onTimeChanged call, whether or not it then gets scheduled.
     */
    private TimerTask mTask;
    /**
     * Singleton used for the date-string request and for the app list that the shortcut
     * complication searches.
     */
    private HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId = null;
    /**
     * Read once from ClockUtils.isWC1. It decides whether hour and minute get different typefaces
     * and whether the preview shows 10:10 or 10:08.
     */
    private boolean mIsWC1 = false;
    /**
     * Snapshot of the language taken in the constructor. The AM/PM view choice, the right-to-left
     * digit swap and the typeface swap all compare against it, so a locale change after
     * construction is not picked up.
     */
    private String mCurrentLocaleLanguage = null;
    private String mCurrentLocaleCountry = null;
    private LinearLayout mDigital_sec_layout = null;
    private TextView mTextHour = null;
    private TextView mTextMin = null;
    private TextView mTextAT015 = null;
    private TextView mTextAmPm_kor = null;
    private TextView mTextAmPm_eng = null;
    /**
     * The large layout has its own copies of the time views. Every time, color and font update
     * writes both sets, so switching layouts needs no extra refresh.
     */
    private TextView mLargeHour = null;
    private TextView mLargeMin = null;
    private TextView mLargeAmPm_kor = null;
    private TextView mLargeAmPm_eng = null;
    private DynamicSecImage mIV = null;
    /**
     * Reused object. onTimeChanged overwrites its hour and minute with preview values, and
     * reqNextDayDateString later resets it to the real time.
     */
    private Time mTime;
    private Typeface mTF_SamsungOne_Hour = null;
    private Typeface mTF_SamsungOne_Min = null;
    private Typeface mTF_SamsungFluid_Hour = null;
    private Typeface mTF_SamsungFluid_Min = null;
    private Typeface mTF_SamsungSans_Hour = null;
    private Typeface mTF_SamsungSans_Min = null;
    /**
     * Condensed face shared by the date, every AM/PM label and the complication captions.
     */
    private Typeface mTF_SamsungCondense = null;
    private Typeface mTF_SamsungSNum_3R = null;
    private LinearLayout mDigital_large;
    private boolean mIsRegisteredListener = false;

    /**
     * Root of the inflated layout. getView returns it and the capture draws it.
     */
    private View mDigitalInflateView;

    private LinearLayout mUpperComplicationInfo;
    private LinearLayout mLowerComplicationInfo;
    private ImageView mTimeColonImage;
    private ImageView mLargeColonImage;
    private ImageView mComplicationImage;
    private TextView mComplicationTxt;
    private TextView mComplicationTxtAM;
    private ImageView mComplicationUpperImage;
    private TextView mComplicationUpperTxt;
    private TextView mComplicationUpperTxtAM;


    /**
     * The digital3 container holds sRL1, and both small clocks' views sit inside sRL1.
     * setDigitalComplication chooses which of the two is visible.
     */
    private RelativeLayout mMyphoto;
    private SmallDigitalClock mMyPhotoDigital;
    private SmallAnalogClock mMyPhotoAnalog;
    private RelativeLayout myPhotoRL;
    /**
     * Complication ids compared by setDigitalComplication to show the photo layout with the
     * digital or the analog small clock.
     */
    private static final String MYPHOTO_COMP_DIGITAL = "digital_my_photo_digital";
    private static final String MYPHOTO_COMP_ANALOG = "digital_my_photo_analog";



    /**
     * Inflated without a parent, so the caller must attach getView() to its own container. The
     * view lookups must come before anything that sets visibility or text, because those calls
     * read the fields directly.
     */
    public DigitalClockView(Context context) {
        WFLog.i(TAG, "DigitalClockView constructor starts");

        mContext = context;

        // The singleton and the device id are kept for the later date-string request and the
        // shortcut lookup.
        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId = (mDeviceId != null) ? mDeviceId : HostManagerUtils.getCurrentDeviceID(mContext);
        mIsWC1 = ClockUtils.isWC1(mContext);

        LayoutInflater inflater = LayoutInflater.from(mContext);

        mDigitalInflateView = inflater.inflate(R.layout.activity_digital_clock, null, false);

        // Language and country are read from the configuration's primary locale. Later code
        // compares two-letter codes such as iw, ar, fa and ky against this value.
        mCurrentLocaleLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
        mCurrentLocaleCountry = mContext.getResources().getConfiguration().locale.getCountry();

        WFLog.d(TAG, "mCurrentLocaleLanguage : " + mCurrentLocaleLanguage + " / mCurrentLocaleCountry : " + mCurrentLocaleCountry);

        mDigital_normal = (LinearLayout) mDigitalInflateView.findViewById(R.id.digital1);
        mDST_icon = (ImageView) mDigitalInflateView.findViewById(R.id.dst_icon);
        mDigitalClock_BG = (ImageView) mDigitalInflateView.findViewById(R.id.digital_imageview_bg);
        mTextHour = (TextView) mDigitalInflateView.findViewById(R.id.editHour);
        mTextMin = (TextView) mDigitalInflateView.findViewById(R.id.editMin);
        mTextAT015 = (TextView) mDigitalInflateView.findViewById(R.id.textAT015);
        mTextAmPm_kor = (TextView) mDigitalInflateView.findViewById(R.id.ampm_kor);
        mTextAmPm_eng = (TextView) mDigitalInflateView.findViewById(R.id.ampm_eng);
        mUpperComplicationInfo = (LinearLayout) mDigitalInflateView.findViewById(R.id.upper_complication);
        mLowerComplicationInfo = (LinearLayout) mDigitalInflateView.findViewById(R.id.lower_complication);
        mComplicationImage = (ImageView) mDigitalInflateView.findViewById(R.id.compli_image);
        mComplicationTxt = (TextView) mDigitalInflateView.findViewById(R.id.compli_txt);
        mComplicationTxtAM = (TextView) mDigitalInflateView.findViewById(R.id.compli_lower_txt_am);
        mComplicationUpperImage = (ImageView) mDigitalInflateView.findViewById(R.id.compli_upper_image);
        mComplicationUpperTxt = (TextView) mDigitalInflateView.findViewById(R.id.compli_upper_txt);
        mComplicationUpperTxtAM = (TextView) mDigitalInflateView.findViewById(R.id.compli_upper_txt_am);

        mIV = (DynamicSecImage) mDigitalInflateView.findViewById(R.id.dynamic_sec_bg);
        mDigital_sec_layout = (LinearLayout) mDigitalInflateView.findViewById(R.id.digital_sec);

        mTimeColonImage = (ImageView) mDigitalInflateView.findViewById(R.id.dt_time_colon);

        mDigital_large = (LinearLayout) mDigitalInflateView.findViewById(R.id.digital2);
        mLargeHour = (TextView) mDigitalInflateView.findViewById(R.id.largeHour);
        mLargeColonImage = (ImageView) mDigitalInflateView.findViewById(R.id.large_dt_time_colon);
        mLargeMin = (TextView) mDigitalInflateView.findViewById(R.id.largeMin);
        mLargeAmPm_kor = (TextView) mDigitalInflateView.findViewById(R.id.large_korampm);
        mLargeAmPm_eng = (TextView) mDigitalInflateView.findViewById(R.id.large_engampm);

        mMyphoto = (RelativeLayout) mDigitalInflateView.findViewById(R.id.digital3);
        // Both small clocks are built up front and added under sRL1, so a photo complication only
        // has to toggle visibility.
        mMyPhotoDigital = new SmallDigitalClock(mContext);
        mMyPhotoAnalog = new SmallAnalogClock(mContext);
        myPhotoRL = (RelativeLayout) mDigitalInflateView.findViewById(R.id.sRL1);
        myPhotoRL.addView(mMyPhotoDigital.getView());
        myPhotoRL.addView(mMyPhotoAnalog.getView());

        // Starting state: the large layout and every complication part except the main image are
        // hidden until setNormalLargeDigital or setDigitalComplication reveals them.
        mDigital_large.setVisibility(View.GONE);
        mLowerComplicationInfo.setVisibility(View.GONE);
        mUpperComplicationInfo.setVisibility(View.GONE);
        mComplicationTxt.setVisibility(View.GONE);
        mComplicationTxtAM.setVisibility(View.GONE);
        mComplicationUpperTxt.setVisibility(View.GONE);
        mComplicationUpperTxtAM.setVisibility(View.GONE);
        mComplicationUpperImage.setVisibility(View.GONE);

        // Must run before any setFontType or setDigitalComplication call, because those read these
        // typeface fields without null checks.
        loadTypeFace();

        // mTime must exist before onTimeChanged, which calls setToNow on it straight away.
        mTime = new Time();

        // First frame. The DST icon is not set here and keeps its layout state until resumeView
        // runs.
        onTimeChanged(false);
        WFLog.i(TAG, "DigitalClockView constructor ends");
    }

    /**
     * Creates each typeface once from the app's assets. setFontType and setDigitalComplication
     * then only choose among these fields and never load fonts themselves.
     */
    private void loadTypeFace() {
        WFLog.i(TAG, "loadTypeFace()");

        mTF_SamsungOne_Hour = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/SamsungOneNum-R_20150313.ttf");
        mTF_SamsungOne_Min = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/SamsungOneNum-XL_20150316.ttf");

        mTF_SamsungFluid_Hour = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/SamsungOneFluid-R_20150313.ttf");
        mTF_SamsungFluid_Min = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/SamsungOneFluid-XL_20150316.ttf");

        mTF_SamsungSans_Hour = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/SamsungSansNum-4L_20150313.ttf");
        mTF_SamsungSans_Min = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/SamsungSansNum-3T_20150313.ttf");

        mTF_SamsungCondense = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/SAMSUNGCONDENSED_LT_0.TTF");

        mTF_SamsungSNum_3R = Typeface.createFromAsset(mContext.getAssets(), "fonts/SNum-3R.ttf");

    }

    /**
     * Returns the same root view on every call. It holds every layout variant, with visibility
     * toggled between them.
     */
    public View getView() {
        return mDigitalInflateView;
    }

    /**
     * Redraws the digits, AM/PM label and date, and rearms the 23:59 request. It then rechecks
     * daylight time, which is the only place the DST icon is updated.
     */
    public void resumeView(Activity parent) {
        WFLog.i(TAG, "resumeView()");
        onTimeChanged(false);

        setDSTIcon();
    }

    /**
     * Only logs. A pending 23:59 timer keeps running until destroy.
     */
    public void pauseView() {
        WFLog.i(TAG, "pauseView()");
    }

    /**
     * The small digital clock and any pending date-string timer are released here.
     */
    public void destroy() {
        WFLog.i(TAG, "destroy() starts");
        mMyPhotoDigital.destroy();
        // The timer exists only if a refresh happened during 23:59. A cancelled Timer cannot
        // accept new tasks, so the field is nulled and a later schedule builds a fresh one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        WFLog.i(TAG, "destroy() ends");

    }

    /**
     * normal_large must not be null. "Normal" and "Large" are exact, case-sensitive matches, and
     * any other value shows the photo layout. All three branches hide the seconds layout. Only
     * "Large" also resets the dial background, which replaces anything set earlier through
     * setBackground.
     */
    public void setNormalLargeDigital(final String normal_large) {
        if (normal_large.equals("Normal")) {
            WFLog.d(TAG, "normal setting");
            mDigital_normal.setVisibility(View.VISIBLE);
            mDigital_large.setVisibility(View.GONE);
            mDigital_sec_layout.setVisibility(View.GONE);
            mMyphoto.setVisibility(View.GONE);
        } else if (normal_large.equals("Large")) {
            WFLog.d(TAG, "large setting");
            mDigital_normal.setVisibility(View.GONE);
            mDigital_large.setVisibility(View.VISIBLE);
            mDigitalClock_BG.setBackgroundResource(R.drawable.gearmanager_clock_dial_bg);
            mDigital_sec_layout.setVisibility(View.GONE);
            mMyphoto.setVisibility(View.GONE);
        } else {
            WFLog.d(TAG, "Myphoto setting");
            mDigital_normal.setVisibility(View.GONE);
            mDigital_large.setVisibility(View.GONE);
            mDigital_sec_layout.setVisibility(View.GONE);
            mMyphoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies one ARGB color to the digits, colons and AM/PM views of both layouts. The date and
     * complication views keep their colors. ImageView.setColorFilter(int) tints with SRC_ATOP, so
     * the colon's alpha shape is kept.
     */
    public void setColor(int color) {
        WFLog.i(TAG, "setColor, color [" + color + "]");
        mTextHour.setTextColor(color);
        mTextMin.setTextColor(color);
        mTimeColonImage.setColorFilter(color);
        mTextAmPm_kor.setTextColor(color);
        mTextAmPm_eng.setTextColor(color);
        mLargeHour.setTextColor(color);
        mLargeMin.setTextColor(color);
        mLargeColonImage.setColorFilter(color);
        mLargeAmPm_kor.setTextColor(color);
        mLargeAmPm_eng.setTextColor(color);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the date line's space collapses when it is hidden.
     */
    public void changeDateVisibility(boolean visible) {
        WFLog.i(TAG, "changeDateVisibility() -  visible : " + visible);
        mTextAT015.setVisibility((visible ? View.VISIBLE : View.GONE));
    }

    /**
     * Picks an hour face and a minute face from the preloaded set and a matching large-layout
     * colon. It then applies the condensed face to the date and every AM/PM label.
     */
    public void setFontType(String fontTypeAssetName) {
        WFLog.i(TAG, "setFontType() - typeName : " + fontTypeAssetName);
        Typeface tf_hour = null;
        Typeface tf_min = null;

        // Matching is by substring and in this order, so a name that contains several family names
        // takes the first branch that matches. If no branch matches, both faces stay null and
        // setTypeface(null) falls back to the default typeface.
        if (fontTypeAssetName.contains(FONT_SAMSUNG_ONE)) {
            // On WC1 the hour and minute use different weights. Elsewhere one face serves both,
            // and for the third family that face is the SNum one.
            if (mIsWC1) {
                tf_hour = mTF_SamsungOne_Hour;
                tf_min = mTF_SamsungOne_Min;
            } else {
                tf_hour = tf_min = mTF_SamsungOne_Min;
            }
            mLargeColonImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.u06_colon_01));
        } else if (fontTypeAssetName.contains(FONT_SAMSUNG_FLUID)) {
            if (mIsWC1) {
                tf_hour = mTF_SamsungFluid_Hour;
                tf_min = mTF_SamsungFluid_Min;
            } else {
                tf_hour = tf_min = mTF_SamsungFluid_Hour;
            }
            mLargeColonImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.u06_colon_02));
        } else if (fontTypeAssetName.contains(FONT_SAMSUNG_SANS)) {
            if (mIsWC1) {
                tf_hour = mTF_SamsungSans_Hour;
                tf_min = mTF_SamsungSans_Min;
            } else {
                tf_hour = tf_min = mTF_SamsungSNum_3R;
            }
            mLargeColonImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.u06_colon_02));
        }

        // Swapped for Hebrew, Arabic and Persian because onTimeChanged writes minutes into the
        // hour views and hours into the minute views for those languages. The swap keeps each
        // typeface on the same time unit.
        if (mCurrentLocaleLanguage.equals("iw") || mCurrentLocaleLanguage.equals("ar") || mCurrentLocaleLanguage.equals("fa")) {
            mTextHour.setTypeface(tf_min);
            mTextMin.setTypeface(tf_hour);

            mLargeHour.setTypeface(tf_min);
            mLargeMin.setTypeface(tf_hour);
        } else {
            mTextHour.setTypeface(tf_hour);
            mTextMin.setTypeface(tf_min);

            mLargeHour.setTypeface(tf_hour);
            mLargeMin.setTypeface(tf_min);
        }

        // The labels keep the condensed face whichever digit family was chosen.
        mTextAT015.setTypeface(mTF_SamsungCondense);
        mTextAmPm_kor.setTypeface(mTF_SamsungCondense);
        mTextAmPm_eng.setTypeface(mTF_SamsungCondense);

        mLargeAmPm_kor.setTypeface(mTF_SamsungCondense);
        mLargeAmPm_eng.setTypeface(mTF_SamsungCondense);
    }

    /**
     * Replaces the dial background. A later "Large" selection in setNormalLargeDigital overwrites
     * it.
     */
    public void setBackground(Drawable selectBackground) {
        WFLog.i(TAG, "setBackground() - drawable : " + selectBackground);
        mDigitalClock_BG.setBackground(selectBackground);
    }


    /**
     * Tints the mask drawable with MULTIPLY, so white areas take the given color and transparent
     * areas stay transparent. Example: 0xFF808080 multiplied with white gives 128 in each channel.
     */
    private void setBackground(int cBgColor) {
        WFLog.i(TAG, "setBackground() - color : " + cBgColor);
        Drawable d = ContextCompat.getDrawable(mContext, R.drawable.gearmanager_watch_bg_mask);
        d.setColorFilter(cBgColor, PorterDuff.Mode.MULTIPLY);
        mDigitalClock_BG.setBackground(d);
    }


    /**
     * Turns the three string components into one int with ClockUtils.rgbtoint, then hands it to
     * the private tinting overload.
     */
    public void setBackground(String r, String g, String b) {
        WFLog.i(TAG, "setBackground() - r : " + r + ", g : " + g + ", b : " + b);
        int tempColor = ClockUtils.rgbtoint(r, g, b);
        setBackground(tempColor);
    }

    /**
     * @param isCaptureReq - true : for capture method,   false : for normal onResume()
     */
    private void onTimeChanged(boolean isCaptureReq) {
        // Refresh path shared by the constructor, resumeView and capture. It writes the digits and
        // their sizes, the AM/PM label and the date, then arms the 23:59 request.
        WFLog.i(TAG, "onTimeChanged() starts");
        // setToNow fills every field from the clock. Only hour and minute are replaced next, so
        // the digits always show a fixed preview time.
        mTime.setToNow();

        // Example: WC1 devices show 10:10 and other devices show 10:08.
        if (mIsWC1) {
            mTime.hour = 10;
            mTime.minute = 10;
        } else {
            mTime.hour = 10;
            mTime.minute = 8;
        }

        // 0 -> AM
        // 1 -> PM
        int ampm = Calendar.getInstance().get(Calendar.AM_PM);

        // The device's 12/24-hour setting decides the digit format, text size, colon geometry and
        // whether any AM/PM view is shown.
        boolean is24HourDevice = DateFormat.is24HourFormat(mContext);

        if (is24HourDevice == false) {
            int savedHour = mTime.hour;
            // The hour is taken mod 12 and written without padding, while the minute goes through
            // pad. For 10:08 this gives "10" and "08".
            int hour12 = mTime.hour % 12;

            mTextHour.setText(String.valueOf(hour12));
            mLargeHour.setText(String.valueOf(hour12));
            mTextMin.setText(pad(mTime.minute));
            mLargeMin.setText(pad(mTime.minute));

            // In 12-hour mode the digits are 50 dp tall with a 6 dp wide colon and a 2 dp gap. The
            // 24-hour branch uses 53 dp, 9 dp and 1 dp instead.
            setParamsTimeText(50);
            setParamsColonImage(6, 2, 50);


            // Korean, Japanese and Chinese (ko, ja, zh) use the kor label views. The large block
            // gets no top margin and its label sits 25 dp down.
            if (mCurrentLocaleLanguage.equals(Locale.KOREA.getLanguage()) || mCurrentLocaleLanguage.equals(Locale.JAPAN.getLanguage()) || mCurrentLocaleLanguage.equals(Locale.CHINESE.getLanguage())) {
                mTextAmPm_kor.setVisibility(View.VISIBLE);
                mTextAmPm_eng.setVisibility(View.GONE);
                mLargeAmPm_kor.setVisibility(View.VISIBLE);
                mLargeAmPm_eng.setVisibility(View.GONE);

                MarginLayoutParams largeLP = (MarginLayoutParams) mDigital_large.getLayoutParams();
                largeLP.topMargin = dpToPixel(0);
                mDigital_large.setLayoutParams(largeLP);

                MarginLayoutParams amLP = (MarginLayoutParams) mLargeAmPm_kor.getLayoutParams();
                amLP.topMargin = dpToPixel(25);
                mLargeAmPm_kor.setLayoutParams(amLP);

                // Korean and Japanese labels come from bundled string resources. Chinese text
                // comes from preferences.
                if (mCurrentLocaleLanguage.equals(Locale.KOREA.getLanguage())) {
                    mTextAmPm_kor.setText(R.string.am_kor);
                    mLargeAmPm_kor.setText(R.string.am_kor);
                } else if (mCurrentLocaleLanguage.equals(Locale.JAPAN.getLanguage())) {
                    mTextAmPm_kor.setText(R.string.am);
                    mLargeAmPm_kor.setText(R.string.am);
                } else if (mCurrentLocaleLanguage.equals(Locale.CHINESE.getLanguage())) {
                    // Reads digital_time_str. If nothing has been stored, the label shows the
                    // empty default.
                    DigitalDateStrPreference digitalAmPmSharedPref = new DigitalDateStrPreference(mContext);
                    String str_amPm = digitalAmPmSharedPref.getValue("digital_time_str", "");
                    WFLog.d(TAG, "digital_time_str : " + str_amPm);
                    mTextAmPm_kor.setText(str_amPm);
                    mLargeAmPm_kor.setText(str_amPm);
                }
            } else {
                // Every other language uses the eng label views, with the large block pushed 54 dp
                // down.
                mTextAmPm_kor.setVisibility(View.GONE);
                mTextAmPm_eng.setVisibility(View.VISIBLE);
                mLargeAmPm_kor.setVisibility(View.GONE);
                mLargeAmPm_eng.setVisibility(View.VISIBLE);

                MarginLayoutParams largeLP = (MarginLayoutParams) mDigital_large.getLayoutParams();
                largeLP.topMargin = dpToPixel(54);
                mDigital_large.setLayoutParams(largeLP);

                // Arabic, Urdu and Persian use the bundled am string. All other languages read
                // digital_time_str, just like Chinese.
                if (mCurrentLocaleLanguage.equals("ar") || mCurrentLocaleLanguage.equals("ur") || mCurrentLocaleLanguage.equals("fa")) {
                    mTextAmPm_eng.setText(R.string.am);
                    mLargeAmPm_eng.setText(R.string.am);
                } else {
                    DigitalDateStrPreference digitalAmPmSharedPref = new DigitalDateStrPreference(mContext);
                    String str_amPm = digitalAmPmSharedPref.getValue("digital_time_str", "");
                    WFLog.d(TAG, "digital_time_str : " + str_amPm);
                    mTextAmPm_eng.setText(str_amPm);
                    mLargeAmPm_eng.setText(str_amPm);
                }
            }

        } else {
            // 24-hour mode hides every AM/PM view and zero-pads both parts. Hour 10 gives "10" and
            // minute 8 gives "08".
            mTextAmPm_kor.setVisibility(View.GONE);
            mTextAmPm_eng.setVisibility(View.GONE);
            mLargeAmPm_kor.setVisibility(View.GONE);
            mLargeAmPm_eng.setVisibility(View.GONE);

            mTextHour.setText(pad(mTime.hour));
            mLargeHour.setText(pad(mTime.hour));
            mTextMin.setText(pad(mTime.minute));
            mLargeMin.setText(pad(mTime.minute));

            setParamsTimeText(53);
            setParamsColonImage(9, 1, 53);

            MarginLayoutParams largeLP = (MarginLayoutParams) mDigital_large.getLayoutParams();
            largeLP.topMargin = dpToPixel(54);
            mDigital_large.setLayoutParams(largeLP);

        }

        // Runs after both branches, so Kyrgyz always ends with a 35 dp top margin and overrides
        // the 54 dp set above.
        if (mCurrentLocaleLanguage.equals("ky")) {
            MarginLayoutParams largeLP = (MarginLayoutParams) mDigital_large.getLayoutParams();
            largeLP.topMargin = dpToPixel(35);
            mDigital_large.setLayoutParams(largeLP);
        }

        // For Hebrew, Arabic and Persian the hour views show minutes and the minute views show the
        // hour, which matches the typeface swap in setFontType. Example for 10:08 in 12-hour mode:
        // hour view "08", minute view "10". An hour of 0 or 12 would show "12".
        if (mCurrentLocaleLanguage.equals("iw") || mCurrentLocaleLanguage.equals("ar") || mCurrentLocaleLanguage.equals("fa")) {
            mTextHour.setText(pad(mTime.minute));
            mLargeHour.setText(pad(mTime.minute));
            // Reads the setting again instead of reusing is24HourDevice. Both values come from the
            // same DateFormat call.
            if (DateFormat.is24HourFormat(mContext)) {
                mTextMin.setText(pad(mTime.hour));
                mLargeMin.setText(pad(mTime.hour));
            } else {
                int comp_hour = mTime.hour % 12;
                if (comp_hour == 0) {
                    mTextMin.setText(String.valueOf(12));
                    mLargeMin.setText(String.valueOf(12));
                } else {
                    mTextMin.setText(String.valueOf(comp_hour));
                    mLargeMin.setText(String.valueOf(comp_hour));
                }
            }
        }

        // Fallback date text: the best localized pattern for weekday, full month and day in the
        // default locale, formatted for the current instant.
        SimpleDateFormat date = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(),
                "EEE, MMMM d"));
        Date d = new Date(System.currentTimeMillis());
        String defaultDate = date.format(d);
        DigitalDateStrPreference digitalDateStrPref = new DigitalDateStrPreference(mContext);
        // The stored digital_date_str wins. The locally formatted date is used only when that key
        // is absent.
        String str = digitalDateStrPref.getValue("digital_date_str", defaultDate);
        WFLog.d(TAG, "digital_date_str : " + str);

        mTextAT015.setText(str);

        // Called at the end of every refresh, so any refresh during 23:59 arms the next-day
        // request.
        reqNextDayDateString();

        WFLog.d(TAG, "inDaylightTime : " + TimeZone.getDefault().inDaylightTime(new Date()));

        WFLog.i(TAG, "onTimeChanged() ends");
    }


    /**
     * Checks the default zone at this instant. When daylight time is active it loads the icon file
     * through ClockUtils on each call, and otherwise it hides the icon.
     */
    private void setDSTIcon() {
        boolean isDST = TimeZone.getDefault().inDaylightTime(new Date());
        WFLog.i(TAG, "setDSTIcon() - isDST : " + isDST);
        if (isDST) {
            mDST_icon.setVisibility(View.VISIBLE);
            mDST_icon.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, IMAGE_DIGITAL_DST_DAY_ICON));
        } else {
            mDST_icon.setVisibility(View.GONE);
        }
    }

    private void reqNextDayDateString() {
        // A TimerTask can be scheduled only once, so a fresh one is built on every call.
        mTask = new TimerTask() {
            public void run() {
                WFLog.w(TAG, "actually request date string");
                // ask for new date string
                if (mHostManagerInterface != null) {
                    // Asks the host for this device's clock date string. Nothing in this class
                    // handles the reply.
                    mHostManagerInterface.getClockDateString(mDeviceId);
                } else {
                    WFLog.e(TAG, "mHostManagerInterface is null!");
                }
            }
        };

        // Replaces the preview hour and minute in mTime with the real time. This runs after the
        // digits are written, so the display is unaffected, and the next onTimeChanged overwrites
        // them again.
        mTime.setToNow();
        WFLog.d(TAG, "mTime.hour : " + mTime.hour + " / mTime.minute : " + mTime.minute);

        // at 23:59, request the next day's date string after 55 seconds
        if ((mTime.hour == 23) && (mTime.minute == 59)) {
            // Cancelling drops any earlier pending request, so at most one request is ever queued.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer("T:DigitalClockView");
            mTimer.schedule(mTask, 55000);
            WFLog.i(TAG, "reqNextDayDateString");
        }
    }

    /**
     * Scales by display density and truncates toward zero. Example: 25 dp at density 1.5 is 37.5,
     * which becomes 37. Negative inputs give negative pixels, which the complication margins use.
     */
    private int dpToPixel(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, mContext
                .getResources().getDisplayMetrics());
    }

    /**
     * Pads 0–9 to two digits and leaves 10 and above as they are. Example: 8 gives "08" and 59
     * gives "59".
     */
    private String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }


    /**
     * Redraws the preview, then on the main thread draws the root view, scales it to 360×360 and
     * writes it as a PNG.
     */
    public void captureDigitalClockToFile(final String fileName) {
        WFLog.i(TAG, "captureDigitalClockToFile()");
        WFLog.d(TAG, "captureDigitalClockToFile: fileName:" + fileName);

        // Compulsory to get the updated time for capture.
        onTimeChanged(true);

        // Posting to the main looper keeps view access on the UI thread whatever thread the caller
        // uses. The 50 ms delay lets the changes from onTimeChanged be applied before the drawing
        // cache is read.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // mContext is set in the constructor and never cleared, so this check can only
                // stop the capture if that context was null to begin with.
                if (mContext == null) {
                    return;
                }

                mDigitalInflateView.setDrawingCacheEnabled(true);
                // getDrawingCache returns null when the view cannot be drawn, for example at zero
                // size. The capture then ends with no file and no callback.
                Bitmap bm = mDigitalInflateView.getDrawingCache();
                if (bm == null) {
                    return;
                }
                // The output is always 360×360 px whatever the view's size, with bilinear
                // filtering.
                bm = Bitmap.createScaledBitmap(bm, 360, 360, true);

                WFLog.d(TAG, "captureClockPreview packageName :" + mContext.getPackageName());
                // A fileName that contains the package name is treated as a full path. Any other
                // name is resolved against the device folder from ClockUtils.
                if (!fileName.contains(mContext.getPackageName())) {

                    File targetDir = new File(ClockUtils.getGMDeviceFolderFullPath(mContext) + fileName);
                    try {
                        // createNewFile returns false when the file already exists. The stream
                        // below overwrites it either way.
                        boolean result = targetDir.createNewFile();
                        if (result) {
                            WFLog.d(TAG, "candidate file created successfully");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Limits read and write to the owner. A failure is only logged, and the write
                    // still goes ahead.
                    boolean setReadable = targetDir.setReadable(true, true);
                    boolean setWritable = targetDir.setWritable(true, true);

                    if (!setReadable || !setWritable) {
                        WFLog.e(TAG, "permission denied - setReadable : " + setReadable + " / setWritable : " + setWritable);
                    }

                    FileOutputStream out = null;

                    try {
                        WFLog.d(TAG, "saving bitmap to file " + targetDir);
                        out = new FileOutputStream(targetDir);
                        // PNG is lossless, so the quality value of 100 is ignored.
                        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        WFLog.d(TAG, "saving image " + "return " + true);
                        // bm is the scaled bitmap. It is recycled once the write attempt ends,
                        // whether or not it succeeded.
                        if (bm != null) {
                            bm.recycle();
                        }

                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } else {

                    // Writes directly to the given path. Only this branch goes on to post the
                    // captured action.
                    FileOutputStream out = null;

                    try {
                        out = new FileOutputStream(fileName);
                        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        WFLog.d(TAG, "saving image " + "return " + true);
                        if (bm != null) {
                            bm.recycle();
                        }

                        try {
                            if (out != null) out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    // This runs inside a main-looper runnable, so new Handler() binds to the main
                    // looper and the callback runs there after this capture returns.
                    // mScreenCapturedAction is static, so the last setCapturedAction from any
                    // instance wins. It is posted even when the write failed, because the action
                    // saves and sends the settings; only the thumbnail is missing then.
                    if (mScreenCapturedAction != null) {
                        WFLog.d(TAG, "Sending the Screen capture Callback");
                        (new Handler()).post(mScreenCapturedAction);
                    } else {
                        WFLog.d(TAG, "handler is null");
                    }


                }

            }
        }, 50);

    }

    /**
     * compID must not be null. Each call first resets every complication view to a baseline: only
     * the main image visible, 92×42 dp with a 24 dp top margin. Each known id then adjusts sizes,
     * visibility and content. An unknown id keeps the baseline along with whatever background the
     * image had last.
     */
    public void setDigitalComplication(String compID) {
        WFLog.i(TAG, "setDigitalComplication : " + compID);
        mLowerComplicationInfo.setVisibility(View.GONE);
        mUpperComplicationInfo.setVisibility(View.GONE);
        mComplicationImage.setVisibility(View.VISIBLE);
        mComplicationTxt.setVisibility(View.GONE);
        mComplicationTxtAM.setVisibility(View.GONE);
        mComplicationUpperTxt.setVisibility(View.GONE);
        mComplicationUpperTxtAM.setVisibility(View.GONE);
        mComplicationUpperImage.setVisibility(View.GONE);

        setParamsComplication(92, 24, 42);

        if (compID.equals("none")) {
            mComplicationImage.setBackgroundResource(R.drawable.zzz_null);
        } else if (compID.equals("modern_digital_battery")) {
            mComplicationImage.setBackgroundResource(R.drawable.gm_watch_cp_digital_battery);
        } else if (compID.equals("modern_digital_pedometer")) {
            mComplicationImage.setBackgroundResource(R.drawable.gm_watch_cp_digital_pedometer);
        } else if (compID.equals("modern_digital_alarm")) {
            // Alarm: a 21×22×21 icon, plus an upper row with a clock-face image and, in 12-hour
            // mode, an AM label for most languages.
            mComplicationImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.digital_icon_alarm));
            setParamsComplication(21, 22, 21);
            mLowerComplicationInfo.setVisibility(View.GONE);
            mUpperComplicationInfo.setVisibility(View.VISIBLE);
            mComplicationUpperTxt.setVisibility(View.GONE);
            mComplicationUpperImage.setVisibility(View.VISIBLE);

            mComplicationUpperTxtAM.setTypeface(mTF_SamsungCondense);

            MarginLayoutParams upperLP = (MarginLayoutParams) mUpperComplicationInfo.getLayoutParams();
            // The upper row is 92 dp wide and pulled up 8 dp by a negative margin, which dpToPixel
            // passes through with its sign.
            upperLP.width = dpToPixel(92);
            upperLP.topMargin = dpToPixel(-8);
            upperLP.height = dpToPixel(25);
            upperLP.bottomMargin = dpToPixel(0);
            mUpperComplicationInfo.setLayoutParams(upperLP);

            int upperImg_W = 0;

            // The 24-hour icon is 52 dp wide. The 12-hour icon is 40 dp, which leaves room for an
            // AM label. These widths are already pixels when they reach
            // setParamsComplicationUpper.
            if (DateFormat.is24HourFormat(mContext)) {
                mComplicationUpperImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.digital_icon_alarm_630_24hr));
                upperImg_W = dpToPixel(52);
            } else {
                mComplicationUpperImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.digital_icon_alarm_630_12hr));
                upperImg_W = dpToPixel(40);

                // Korean shows only the icon. Japanese puts the label in mComplicationUpperTxt
                // with a 2 px bottom pad, since setPadding takes pixels. Other languages use
                // mComplicationUpperTxtAM 4 dp down.
                if (mCurrentLocaleLanguage.equals("ko")) {
                    // Korean shows no AM/PM label here
                } else if (mCurrentLocaleLanguage.equals("ja")) {
                    mComplicationUpperTxt.setVisibility(View.VISIBLE);
                    mComplicationUpperTxtAM.setVisibility(View.GONE);
                    mComplicationUpperTxt.setText(mContext.getResources().getString(R.string.am));
                    mComplicationUpperTxt.setPadding(0, 0, 0, 2);
                    mComplicationUpperTxt.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    mComplicationUpperTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                } else {
                    setParamsComplicationUpperTxtAM(4);
                    mComplicationUpperTxtAM.setVisibility(View.VISIBLE);
                    mComplicationUpperTxtAM.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    mComplicationUpperTxtAM.setText(mContext.getResources().getString(R.string.am));
                    mComplicationUpperTxtAM.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                }
            }
            // The height of 25 dp is converted inside the helper. The width was converted above.
            setParamsComplicationUpper(upperImg_W, 25);

        } else if (compID.equals("modern_digital_notification")) {
            // Notification: a 21×21 dp icon 23 dp down, with a 92 dp caption line below it in 11
            // dp condensed text.
            mLowerComplicationInfo.setVisibility(View.VISIBLE);
            mComplicationTxt.setVisibility(View.VISIBLE);
            mComplicationImage.setBackground(new BitmapDrawable(ClockUtils.getBitmapFromFile(mContext, this,
                    "Digital/digital_icon_noti.png")));
            mComplicationTxt.setGravity(Gravity.CENTER);

            setParamsComplication(21, 23, 21);
            setComplicationTxtParams(92, 0, 16);

            mComplicationTxt.setTypeface(mTF_SamsungCondense);
            mComplicationTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            mComplicationTxt.setText(R.string.compli_noti);
        } else if (compID.equals("modern_digital_water")) {
            // Water, caffeine and heart rate share the same 90×36 dp image slot with a 20 dp top
            // margin.
            setParamsComplication(90, 20, 36);
            mComplicationImage.setBackgroundResource(R.drawable.gm_watch_cp_digital_water);
        } else if (compID.equals("modern_digital_caffeine")) {
            setParamsComplication(90, 20, 36);
            mComplicationImage.setBackgroundResource(R.drawable.gm_watch_cp_digital_caffeine);
        } else if (compID.equals("modern_digital_dual")) {
            // Dual clock: the main image is hidden, the upper row shows a clock icon with an AM
            // label, and the lower row shows a city caption.
            mComplicationUpperTxt.setTypeface(mTF_SamsungSans_Min);
            mComplicationUpperTxtAM.setTypeface(mTF_SamsungCondense);
            mComplicationTxt.setTypeface(mTF_SamsungCondense);

            mComplicationImage.setVisibility(View.GONE);
            mUpperComplicationInfo.setVisibility(View.VISIBLE);
            mComplicationUpperTxt.setVisibility(View.GONE);
            mComplicationUpperTxtAM.setVisibility(View.VISIBLE);
            mComplicationUpperImage.setVisibility(View.VISIBLE);
            mComplicationTxt.setVisibility(View.VISIBLE);
            mLowerComplicationInfo.setVisibility(View.VISIBLE);
            mComplicationTxt.setGravity(Gravity.CENTER);
            mComplicationUpperTxtAM.setGravity(Gravity.BOTTOM);

            MarginLayoutParams upperLP = (MarginLayoutParams) mUpperComplicationInfo.getLayoutParams();
            upperLP.width = dpToPixel(92);
            // The 23 dp top margin and -2 dp bottom margin pull the caption row up against the
            // icon row.
            upperLP.topMargin = dpToPixel(23);
            upperLP.height = dpToPixel(20);
            upperLP.bottomMargin = dpToPixel(-2);
            mUpperComplicationInfo.setLayoutParams(upperLP);

            setComplicationTxtParams(92, 0, 16);

            int upperImg_W = 0;
            // In 24-hour mode the AM label is hidden and the icon is 52 dp wide. In 12-hour mode
            // Korean hides the label, Japanese uses mComplicationUpperTxt with a 6 px bottom pad,
            // and the rest use mComplicationUpperTxtAM with no top margin.
            if (DateFormat.is24HourFormat(mContext)) {
                mComplicationUpperImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.digital_icon_dualclock_1645_24hr));
                upperImg_W = dpToPixel(52);
                mComplicationUpperTxtAM.setVisibility(View.GONE);
            } else {
                if (mCurrentLocaleLanguage.equals("ko")) {
                    mComplicationUpperTxtAM.setVisibility(View.GONE);
                    mComplicationUpperImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.digital_icon_dualclock_1645_12hr_1digit));
                    upperImg_W = dpToPixel(40);
                } else {
                    mComplicationUpperImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.digital_icon_dualclock_1645_12hr_1digit));
                    upperImg_W = dpToPixel(40);

                    if (mCurrentLocaleLanguage.equals("ja")) {
                        mComplicationUpperTxtAM.setVisibility(View.GONE);
                        mComplicationUpperTxt.setVisibility(View.VISIBLE);
                        mComplicationUpperTxt.setGravity(Gravity.BOTTOM);
                        mComplicationUpperTxt.setPadding(0, 0, 0, 6);
                        mComplicationUpperTxt.setText(mContext.getResources().getString(R.string.am));
                        mComplicationUpperTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    } else {
                        setParamsComplicationUpperTxtAM(0);
                        mComplicationUpperTxtAM.setText(mContext.getResources().getString(R.string.am));
                        mComplicationUpperTxtAM.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    }
                }
            }
            setParamsComplicationUpper(upperImg_W, 20);

            mComplicationTxt.setText("London");
            mComplicationTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        } else if (compID.equals("modern_digital_heartrate")) {
            setParamsComplication(90, 20, 36);
            mComplicationImage.setBackgroundResource(R.drawable.gm_watch_cp_digital_heart_rate);
        } else if (compID.equals("modern_digital_shortcut")) {
            // Decodes the configured shortcut app's image in ARGB_8888. When decoding yields no
            // bitmap, the slot keeps the baseline size and its previous background.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap image = BitmapFactory.decodeFile(getShortcutImageFullPath(), opt);
            if (image != null) {
                BitmapDrawable shortcutImage = new BitmapDrawable(image);
                mComplicationImage.setBackground(shortcutImage);
                // A successfully decoded shortcut image is shown at 33×33 dp with a 33 dp top
                // margin.
                setParamsComplication(33, 33, 33);
            }
        } else if (compID.equals("modern_digital_weather")) {
            // Weather: the upper icon is fixed at 28×21 dp, 22 dp down, the upper row is narrowed
            // to 45 dp, and the caption row sits below.
            mComplicationUpperTxt.setTypeface(mTF_SamsungSans_Min);
            mComplicationTxt.setTypeface(mTF_SamsungCondense);

            mComplicationImage.setVisibility(View.GONE);
            mUpperComplicationInfo.setVisibility(View.VISIBLE);
            mComplicationUpperImage.setVisibility(View.VISIBLE);
            mComplicationTxt.setVisibility(View.VISIBLE);
            mLowerComplicationInfo.setVisibility(View.VISIBLE);

            mComplicationUpperImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.digital_icon_weather));
            MarginLayoutParams upperImgLP = (MarginLayoutParams) mComplicationUpperImage.getLayoutParams();
            upperImgLP.width = dpToPixel(28);
            upperImgLP.height = dpToPixel(21);
            upperImgLP.topMargin = dpToPixel(22);
            mComplicationUpperImage.setLayoutParams(upperImgLP);

            mComplicationTxt.setText("London");

            mComplicationTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

            mComplicationTxt.setGravity(Gravity.CENTER);

            MarginLayoutParams upperLP = (MarginLayoutParams) mUpperComplicationInfo.getLayoutParams();
            upperLP.width = dpToPixel(45);
            upperLP.topMargin = dpToPixel(22);
            upperLP.height = dpToPixel(21);
            upperLP.bottomMargin = dpToPixel(-2);
            mUpperComplicationInfo.setLayoutParams(upperLP);

            setComplicationTxtParams(92, 0, 16);

        } else if (compID.equals("modern_digital_event")) {
            // Event: the same arrangement as dual clock, but with a 19 dp top margin, a -1 dp
            // bottom margin and a fixed 15 dp caption line. The 12-hour label reads PM instead of
            // AM.
            mComplicationUpperTxt.setTypeface(mTF_SamsungSans_Min);
            mComplicationUpperTxtAM.setTypeface(mTF_SamsungCondense);
            mComplicationTxt.setTypeface(mTF_SamsungCondense);

            mComplicationImage.setVisibility(View.GONE);
            mUpperComplicationInfo.setVisibility(View.VISIBLE);
            mComplicationUpperTxt.setVisibility(View.GONE);
            mComplicationUpperTxtAM.setVisibility(View.VISIBLE);
            mComplicationUpperImage.setVisibility(View.VISIBLE);
            mComplicationTxt.setVisibility(View.VISIBLE);
            mLowerComplicationInfo.setVisibility(View.VISIBLE);
            mComplicationTxt.setGravity(Gravity.CENTER);
            mComplicationUpperTxtAM.setGravity(Gravity.BOTTOM);


            MarginLayoutParams upperLP = (MarginLayoutParams) mUpperComplicationInfo.getLayoutParams();
            upperLP.width = dpToPixel(92);
            upperLP.topMargin = dpToPixel(19);
            upperLP.height = dpToPixel(20);
            upperLP.bottomMargin = dpToPixel(-1);
            mUpperComplicationInfo.setLayoutParams(upperLP);

            // Sets the caption box directly instead of using setComplicationTxtParams, so it skips
            // that helper's 3 px reduction.
            MarginLayoutParams txtLp = (MarginLayoutParams) mComplicationTxt.getLayoutParams();
            txtLp.width = dpToPixel(92);
            txtLp.topMargin = dpToPixel(0);
            txtLp.bottomMargin = dpToPixel(0);
            txtLp.height = dpToPixel(15);
            mComplicationTxt.setLayoutParams(txtLp);


            int upperImg_W = 0;

            if (DateFormat.is24HourFormat(mContext)) {
                mComplicationUpperTxtAM.setVisibility(View.GONE);
                mComplicationUpperImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.digital_icon_schedule_1300_24hr));
                upperImg_W = dpToPixel(52);
            } else {
                if (mCurrentLocaleLanguage.equals("ko")) {
                    mComplicationUpperTxtAM.setVisibility(View.GONE);
                    mComplicationUpperImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.digital_icon_schedule_1300_12hr_1digit));
                    upperImg_W = dpToPixel(40);
                } else {
                    mComplicationUpperImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.digital_icon_schedule_1300_12hr_1digit));
                    upperImg_W = dpToPixel(40);

                    if (mCurrentLocaleLanguage.equals("ja")) {
                        mComplicationUpperTxtAM.setVisibility(View.GONE);
                        mComplicationUpperTxt.setVisibility(View.VISIBLE);
                        mComplicationUpperTxt.setPadding(0, 0, 0, 6);
                        mComplicationUpperTxt.setGravity(Gravity.BOTTOM);
                        mComplicationUpperTxt.setText(mContext.getResources().getString(R.string.pm));
                        mComplicationUpperTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    } else {
                        setParamsComplicationUpperTxtAM(0);
                        mComplicationUpperTxtAM.setText(mContext.getResources().getString(R.string.pm));
                        mComplicationUpperTxtAM.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    }
                }
            }
            setParamsComplicationUpper(upperImg_W, 20);

            mComplicationTxt.setText(R.string.compli_project_meeting);
            mComplicationTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        } else if (compID.equals("modern_digital_speed")) {
            // Speed: a 25×25 dp icon with a text-only upper row 160 dp wide and 30 dp tall, pulled
            // up 14 dp. The lower row is hidden.
            mComplicationImage.setBackground(new BitmapDrawable(ClockUtils.getBitmapFromFile(mContext, this,
                    "Digital/digital_icon_speed_comp.png")));
            setParamsComplication(25, 25, 25);

            mUpperComplicationInfo.setVisibility(View.VISIBLE);
            mComplicationUpperTxt.setVisibility(View.VISIBLE);
            mComplicationUpperImage.setVisibility(View.GONE);
            mLowerComplicationInfo.setVisibility(View.GONE);
            mComplicationUpperTxtAM.setVisibility(View.GONE);

            mComplicationUpperTxt.setTypeface(mTF_SamsungCondense);
            mComplicationUpperTxt.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            MarginLayoutParams upperLP = (MarginLayoutParams) mUpperComplicationInfo.getLayoutParams();
            upperLP.width = dpToPixel(160);
            upperLP.topMargin = dpToPixel(-14);
            upperLP.height = dpToPixel(30);
            upperLP.bottomMargin = dpToPixel(0);
            mUpperComplicationInfo.setLayoutParams(upperLP);

            mComplicationUpperTxt.setText("80 steps per min");
            mComplicationUpperTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        } else if (compID.equals(MYPHOTO_COMP_DIGITAL)) {
            // Photo ids only show the photo container and choose which small clock is visible. The
            // other complication views stay as the reset left them.
            mMyphoto.setVisibility(View.VISIBLE);
            mMyPhotoDigital.getView().setVisibility(View.VISIBLE);
            mMyPhotoAnalog.getView().setVisibility(View.GONE);

        } else if (compID.equals(MYPHOTO_COMP_ANALOG)) {
            mMyphoto.setVisibility(View.VISIBLE);
            mMyPhotoAnalog.getView().setVisibility(View.VISIBLE);
            mMyPhotoDigital.getView().setVisibility(View.GONE);

        }
    }

    /**
     * All three arguments are in dp. The value named padding_top is applied as a top margin, not
     * as padding.
     */
    private void setParamsComplication(int width, int padding_top, int height) {
        MarginLayoutParams compliLP = (MarginLayoutParams) mComplicationImage.getLayoutParams();
        compliLP.width = dpToPixel(width);
        compliLP.topMargin = dpToPixel(padding_top);
        compliLP.height = dpToPixel(height);
        mComplicationImage.setLayoutParams(compliLP);
    }

    /**
     * width must already be in pixels while height is in dp. Callers pass dpToPixel results for
     * the width.
     */
    private void setParamsComplicationUpper(int width, int height) {
        MarginLayoutParams upperImgLP = (MarginLayoutParams) mComplicationUpperImage.getLayoutParams();
        upperImgLP.width = width;
        upperImgLP.height = dpToPixel(height);
        mComplicationUpperImage.setLayoutParams(upperImgLP);
    }

    /**
     * Sets only the AM label's top margin, in dp. Its other margins stay as they were.
     */
    private void setParamsComplicationUpperTxtAM(int padding_top) {
        MarginLayoutParams upperTxtAMLP = (MarginLayoutParams) mComplicationUpperTxtAM.getLayoutParams();
        upperTxtAMLP.topMargin = dpToPixel(padding_top);
        mComplicationUpperTxtAM.setLayoutParams(upperTxtAMLP);
    }

    /**
     * Hour and minute share one LayoutParams object, so both always get the same height. The text
     * size in dp equals the box height, 50 or 53.
     */
    private void setParamsTimeText(int textSize) {
        MarginLayoutParams hourLP = (MarginLayoutParams) mTextHour.getLayoutParams();

        hourLP.height = dpToPixel(textSize);

        mTextHour.setLayoutParams(hourLP);
        mTextMin.setLayoutParams(hourLP);

        mTextHour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        mTextMin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * Sizes only the normal layout's colon. The large colon keeps its layout size and only has its
     * drawable swapped by setFontType.
     */
    private void setParamsColonImage(int width, int padding_right, int height) {
        MarginLayoutParams colonLP = (MarginLayoutParams) mTimeColonImage.getLayoutParams();
        colonLP.width = dpToPixel(width);
        colonLP.rightMargin = dpToPixel(padding_right);
        colonLP.height = dpToPixel(height);
        mTimeColonImage.setLayoutParams(colonLP);
    }

    /**
     * All arguments are in dp. The height ends up 3 px shorter than requested: 16 dp at density 2
     * gives 32 − 3 = 29 px. The bottom margin is always reset to zero.
     */
    private void setComplicationTxtParams(int width, int padding_top, int height) {
        MarginLayoutParams txtLP = (MarginLayoutParams) mComplicationTxt.getLayoutParams();
        txtLP.width = dpToPixel(width);
        txtLP.topMargin = dpToPixel(padding_top);
        txtLP.height = dpToPixel(height);
        txtLP.height = txtLP.height - 3;
        txtLP.bottomMargin = dpToPixel(0);
        mComplicationTxt.setLayoutParams(txtLP);
    }

    /**
     * Resolves the image file for the shortcut complication by matching the configured app's class
     * name against the host's app list.
     */
    private String getShortcutImageFullPath() {
        WFLog.i(TAG, "getShortcutImageFullPath()");

        String ret_str = null;
        // Reads the shortcut app class name configured for the top complication slot of the
        // current preview settings.
        String targetAppClassName = SettingsParser.getInstance().getSettingsClockPreviewInfo()
                .getCurrentComplication("top").getShortcutAppClassName();

        ArrayList<MyAppsSetup> myAppsSetupList = mHostManagerInterface.getMyAppsSetup(mDeviceId);

        if (myAppsSetupList != null) {
            int listLength = myAppsSetupList.size();
            // The first matching class name wins and stops the loop. An entry with a null class
            // name, or a null target, sets a fallback image name, but the loop continues, so a
            // later match replaces it.
            for (int count = 0; count < listLength; count++) {
                String className = myAppsSetupList.get(count).getClassName();
                if (className != null && targetAppClassName != null) {
                    if (targetAppClassName.equals(className)) {
                        ret_str = myAppsSetupList.get(count).getImageName();
                        break;
                    }
                } else {
                    WFLog.e(TAG, "myAppsSetupList.get(" + count + ").getClassName() is null");
                    ret_str = "com.samsung.w-music-player.png";
                }
            }

        } else {
            WFLog.e(TAG, "myAppsSetupList is null");
            // Without a list it returns null straight away, which skips the default-icon fallback
            // below.
            return null;
        }

        WFLog.d(TAG, "shortcut image name is " + ret_str);

        // When nothing matched and no fallback was set, it uses the generic shortcut icon under
        // clock_preview.
        if (ret_str == null) {
            WFLog.e(TAG, "ret_str is null!!!");
            ret_str = "clock_preview" + File.separator + "GM_complication_select"
                    + File.separator + "gearmanager_watch_complication_ic_shortcut.png";
        }

        // The result is the device folder path joined to the relative image name by plain
        // concatenation, with no separator added.
        return ClockUtils.getGMDeviceFolderFullPath(mContext) + ret_str;
    }


    /**
     * Stores the action in the static field. A later capture to a path containing the package name
     * posts it on the main looper.
     */
    public void setCapturedAction(Runnable action) {
        WFLog.d(TAG, "setCapturedAction");
        mScreenCapturedAction = action;

    }
}
