/*
 * Shows a preview of a digital watch face as a stack of images. Two full-size image layers come
 * first, then an inflated layout of digit, separator and day images. setSettingsClockPreviewInfo
 * drives the whole build: it loads the background and complication layers, fills the drawable
 * caches through setNumberImageBitmap, tints the views with setColor and shows a fixed time.
 * onDraw redraws the time and fills the year, month, day and weekday images from the current date.
 * The caches are filled only where an entry is still null, so the first preview info to fill an
 * entry decides its image.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class F2ClockView extends FrameLayout {
    private static final String TAG = F2ClockView.class.getSimpleName();
    private Context mContext;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    private ImageView mHrDigit1, mHrDigit2, mMinDigit1, mMinDigit2, mAmPmEng;
    private ImageView mSecDigit1, mSecDigit2;
    private ImageView mColon1, mColon2;
    private BitmapDrawable mAmImgBitmap, mPmImgBitmap, mHrMinColonBitmap, mMinSecColonBitmap;
    private ImageView mYrDigit1, mYrDigit2, mYrDigit3, mYrDigit4;
    private ImageView mHyphen1, mHyphen2;
    private ImageView mMonDigit1, mMonDigit2;
    private ImageView mDateDigit1, mDateDigit2;
    private ImageView mDayText;
    private View mTimeVIew;
    private BitmapDrawable mDateHyphenBitmap;

    /**
     * Digit caches are indexed by the digit 0-9 they show, and the weekday cache by mDays
     * position.
     */
    private BitmapDrawable[] mHrMinImgBitmaps, mSecImgBitmaps, mMonthBitmaps, mDayOfWeekBitmaps, mDateMonthYearImgBitmaps;
    private Calendar calendar;
    private ImageView mStepsCaloriesImage, mBatteryColorProgress;
    /**
     * Sunday-first order, so index i matches Calendar.DAY_OF_WEEK minus 1, where SUNDAY is 1.
     */
    private String [] mDays ={"SUN","MON","TUE","WED","THU","FRI","SAT"};
    private boolean mIscaptureReq = false;
    String mCurrentLocaleLanguane;

    public F2ClockView(Context context) {
        super(context);
        WFLog.i(TAG,"U1ClockView constructor starts...");
        mContext = context;
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(viewParams);

        // The two layers are added before the layout is inflated, so FrameLayout draws them
        // beneath the digits.
        mStepsCaloriesImage = new ImageView(mContext);
        addView(mStepsCaloriesImage);
        mStepsCaloriesImage.setLayoutParams(viewParams);

        mBatteryColorProgress = new ImageView(mContext);
        addView(mBatteryColorProgress);
        mBatteryColorProgress.setLayoutParams(viewParams);

        // With attachToRoot true, inflate returns the root, so mTimeVIew is this view, and the
        // lookups below search its inflated children.
        mTimeVIew = LayoutInflater.from(context).inflate(R.layout.activity_dynamic_activity_racer_digital_clock, this, true);
        mHrDigit1 = (ImageView) mTimeVIew.findViewById(R.id.hr_digit1);
        mHrDigit2 = (ImageView) mTimeVIew.findViewById(R.id.hr_digit2);
        mMinDigit1 = (ImageView) mTimeVIew.findViewById(R.id.min_digit1);
        mMinDigit2 = (ImageView) mTimeVIew.findViewById(R.id.min_digit2);
        mAmPmEng = (ImageView) mTimeVIew.findViewById(R.id.am_pm_eng);

        mSecDigit1 = (ImageView) mTimeVIew.findViewById(R.id.sec_digit1);
        mSecDigit2 = (ImageView) mTimeVIew.findViewById(R.id.sec_digit2);

        mColon1 = (ImageView) mTimeVIew.findViewById(R.id.hr_min_colon);
        mColon2 = (ImageView) mTimeVIew.findViewById(R.id.min_sec_colon);

        mYrDigit1 = (ImageView) mTimeVIew.findViewById(R.id.year_digit1);
        mYrDigit2 = (ImageView) mTimeVIew.findViewById(R.id.year_digit2);
        mYrDigit3 = (ImageView) mTimeVIew.findViewById(R.id.year_digit3);
        mYrDigit4 = (ImageView) mTimeVIew.findViewById(R.id.year_digit4);

        mMonDigit1 = (ImageView) mTimeVIew.findViewById(R.id.mon_digit1);
        mMonDigit2 = (ImageView) mTimeVIew.findViewById(R.id.mon_digit2);

        mDateDigit1 = (ImageView) mTimeVIew.findViewById(R.id.date_digit1);
        mDateDigit2 = (ImageView) mTimeVIew.findViewById(R.id.date_digit2);

        mHyphen1 = (ImageView) mTimeVIew.findViewById(R.id.yr_mon_hyphen);
        mHyphen2 = (ImageView) mTimeVIew.findViewById(R.id.mon_day_hyphen);
        mDayText = (ImageView) mTimeVIew.findViewById(R.id.day_of_week);

        // Marks the layout as drawing nothing of its own; the child ImageViews render every image.
        setWillNotDraw(true);
        
        // The arrays start out all null and are filled later by setNumberImageBitmap, which needs
        // the preview info.
        mHrMinImgBitmaps = new BitmapDrawable[10];
        mSecImgBitmaps = new BitmapDrawable[10];
        mMonthBitmaps = new BitmapDrawable[12];
        mDayOfWeekBitmaps = new BitmapDrawable[7];
        mDateMonthYearImgBitmaps = new BitmapDrawable[10];
    }

    /**
     * This must run before the view shows anything. It stores the info and sizes the weekday slot
     * by locale. It then sets the background and layers, fills the caches, tints the views and
     * shows the time, in that order.
     */
    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        WFLog.i(TAG,"setSettingsClockPreviewInfo");
        mSettingsClockPreviewInfo = settingsClockPreviewInfo;

        mCurrentLocaleLanguane = mContext.getResources().getConfiguration().locale.getLanguage();
        // Korean and Japanese weekday images get a 10.5 x 10 dp slot; every other language gets 21
        // x 9 dp.
        if(mCurrentLocaleLanguane.equals("ko")|| mCurrentLocaleLanguane.equals("ja")) {
            mDayText.setLayoutParams(new LinearLayout.LayoutParams(dpToPixel(10.5d), dpToPixel(10)));
        } else {
            mDayText.setLayoutParams(new LinearLayout.LayoutParams(dpToPixel(21), dpToPixel(9)));
        }

        // Only the first selected background is used; get(0) throws on an empty list, and a null
        // entry falls back to the bundled image.
        String bgPath = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + bgPath);
        if(bgPath != null) {
            setBackground(ClockUtils.getDrawableFromFile(mContext, bgPath));
        } else {
            setBackground(ClockUtils.getDrawableFromFile(mContext, "F02/rising_hours_bg.png"));
        }

        // Complication image "1" feeds the battery progress layer and "2" the steps layer, each
        // with a bundled default when null.
        String batteryColorImageFileName = mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "1");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - batteryColorImageFileName: " + batteryColorImageFileName);
        if (batteryColorImageFileName == null) {
            batteryColorImageFileName = "F02/stepwatch_color_progress.png";
        }
        mBatteryColorProgress.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, batteryColorImageFileName));

        String stepsCalorieImageFileName = mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "2");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - stepsCalorieImageFileName: " + stepsCalorieImageFileName);
        if (stepsCalorieImageFileName == null) {
            stepsCalorieImageFileName = "F02/stepwatch_steps.png";
        }
        // Unlike the battery image, the steps image path goes through
        // ClockUtils.getCountryImageFilepath before loading.
        mStepsCaloriesImage.setImageDrawable(ClockUtils.getDrawableFromFile(mContext,
                ClockUtils.getCountryImageFilepath(mContext, stepsCalorieImageFileName)));

        // This must come before the separators are set, because it fills mHrMinColonBitmap,
        // mMinSecColonBitmap and mDateHyphenBitmap.
        setNumberImageBitmap();
        if(mHrMinColonBitmap != null)
            mColon1.setImageDrawable(mHrMinColonBitmap);
        else {
            mColon1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, "F02/stepwatch_time_colon.png"));
        }

        if(mMinSecColonBitmap != null)
            mColon2.setImageDrawable(mMinSecColonBitmap);
        else
            mColon2.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, "F02/stepwatch_sec_colon.png"));

        // One hyphen drawable is shared by both the year-month and month-day separators.
        if(mDateHyphenBitmap != null) {
            mHyphen1.setImageDrawable(mDateHyphenBitmap);
            mHyphen2.setImageDrawable(mDateHyphenBitmap);
        } else {
            mHyphen1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, "F02/stepwatch_number_hyphen.png"));
            mHyphen2.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, "F02/stepwatch_number_hyphen.png"));
        }

        // Tinting is applied to the ImageViews themselves, so it holds for whatever drawable they
        // show.
        setColor();
        drawTime();

    }

    /**
     * Rounds half up by adding 0.5 before truncating; for example 10.5 dp at density 1.5 gives
     * 15.75 + 0.5 = 16.25, which becomes 16 px.
     */
    private int dpToPixel(double dpValue){
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (dpValue*scale + 0.5f);
        return dpAsPixels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTime();
        drawDate();
    }

    /**
     * Needs mSettingsClockPreviewInfo to be set. Only null entries are loaded, so repeated calls
     * skip work, but entries from an earlier call stay even if the info changes. Number style "1"
     * gives hour and minute digits, "2" seconds and "3" date digits.
     */
    public void setNumberImageBitmap() {
        // A single bound serves both the hour/minute and second arrays, which are both sized 10.
        for (int i = 0; i < mHrMinImgBitmaps.length; i++) {
            if(null == mHrMinImgBitmaps[i]) {
                String imgName = mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(i+"","1");
                mHrMinImgBitmaps[i] = ClockUtils.getDrawableFromFile(mContext, imgName);
            }
            if(null== mSecImgBitmaps[i]){
                String imgName1 = mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(i+"","2");
                mSecImgBitmaps[i] = ClockUtils.getDrawableFromFile(mContext, imgName1);
            }
        }
        for(int i=0;i<mDateMonthYearImgBitmaps.length;i++) {
            if (null == mDateMonthYearImgBitmaps[i]) {
                String yearImgName = mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(i + "", "3");
                mDateMonthYearImgBitmaps[i] = ClockUtils.getDrawableFromFile(mContext, yearImgName);
            }
        }
        for(int i=0;i<mDayOfWeekBitmaps.length;i++) {
            if(null == mDayOfWeekBitmaps[i]) {
                // Weekday images are looked up by the three-letter keys in mDays, then mapped
                // through the country image path.
                String dayImageName = ClockUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getDayImage(mDays[i],"1"));
                mDayOfWeekBitmaps[i] = ClockUtils.getDrawableFromFile(mContext, dayImageName);
            }
        }

        // The AM and PM images are resolved by name from the time notation and then mapped through
        // the country path.
        if(null == mAmImgBitmap) {
            String amFileName = ClockUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "AM"));
            mAmImgBitmap = ClockUtils.getDrawableFromFile(mContext, amFileName);
        }

        if(null== mPmImgBitmap) {
            String pmFileName = ClockUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "PM"));
            mPmImgBitmap = ClockUtils.getDrawableFromFile(mContext, pmFileName);
        }

        // Time mark "1" is the hour-minute colon, "2" the minute-second colon and "3" the date
        // hyphen; a null result is replaced with a default in setSettingsClockPreviewInfo.
        if(null== mHrMinColonBitmap) {
            mHrMinColonBitmap = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("1"));
        }

        if(null== mMinSecColonBitmap) {
            mMinSecColonBitmap = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("2"));
        }
        if(null== mDateHyphenBitmap) {
            mDateHyphenBitmap = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("3"));
        }
    }

    private void drawTime() {
        Calendar.getInstance();
        // In 24-hour mode the AM/PM image is INVISIBLE, so it keeps its layout space; otherwise it
        // always shows the AM image.
        if (DateFormat.is24HourFormat(mContext)) {
            mAmPmEng.setVisibility(View.INVISIBLE);
            drawHr();
        } else {
            mAmPmEng.setVisibility(View.VISIBLE);
            mAmPmEng.setImageDrawable(mAmImgBitmap);
            drawHr();
        }
        drawMin();
        drawSec();
    }

    /**
     * Hour, minute and second digits are fixed, so the preview always reads 10:08:32.
     */
    void drawHr() {
        mHrDigit1.setImageDrawable(mHrMinImgBitmaps[1]);
        mHrDigit2.setImageDrawable(mHrMinImgBitmaps[0]);
    }

    void drawMin() {
        mMinDigit1.setImageDrawable(mHrMinImgBitmaps[0]);
        mMinDigit2.setImageDrawable(mHrMinImgBitmaps[8]);
    }

    void drawSec() {
        mSecDigit1.setImageDrawable(mSecImgBitmaps[3]);
        mSecDigit2.setImageDrawable(mSecImgBitmaps[2]);
    }

    /**
     * Each date field is turned into per-digit image indexes. yyyy gives four digits, and MM and
     * dd are zero-padded, so month 3 becomes "03" and shows digit images 0 and 3.
     */
    void drawDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-EEE");
        String formattedDate = df.format(c.getTime());
        WFLog.e(TAG,"formatted date string: " + formattedDate);

        // The hyphen is escaped because split takes a regular expression; the tokens are year,
        // month, day and weekday text.
        String[] dateTokens = formattedDate.split("\\-");
        String formattedYear = dateTokens[0];
        String formattedMon = dateTokens[1];
        String formattedDate1 = dateTokens[2];
        String formattedDay = dateTokens[3];

        // Character.getNumericValue maps a decimal digit character to 0-9, which indexes the
        // 10-entry digit cache.
        int yr_digit1 = Character.getNumericValue(formattedYear.charAt(0));
        int yr_digit2 = Character.getNumericValue(formattedYear.charAt(1));
        int yr_digit3 = Character.getNumericValue(formattedYear.charAt(2));
        int yr_digit4 = Character.getNumericValue(formattedYear.charAt(3));
        int mon_digit1 =Character.getNumericValue(formattedMon.charAt(0));
        int mon_digit2 =Character.getNumericValue(formattedMon.charAt(1));
        int date_digit1 =Character.getNumericValue(formattedDate1.charAt(0));
        int date_digit2 =Character.getNumericValue(formattedDate1.charAt(1));

        mYrDigit1.setImageDrawable(mDateMonthYearImgBitmaps[yr_digit1]);
        mYrDigit2.setImageDrawable(mDateMonthYearImgBitmaps[yr_digit2]);
        mYrDigit3.setImageDrawable(mDateMonthYearImgBitmaps[yr_digit3]);
        mYrDigit4.setImageDrawable(mDateMonthYearImgBitmaps[yr_digit4]);
        mMonDigit1.setImageDrawable(mDateMonthYearImgBitmaps[mon_digit1]);
        mMonDigit2.setImageDrawable(mDateMonthYearImgBitmaps[mon_digit2]);
        mDateDigit1.setImageDrawable(mDateMonthYearImgBitmaps[date_digit1]);
        mDateDigit2.setImageDrawable(mDateMonthYearImgBitmaps[date_digit2]);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives indexes 0-6
        // into mDays order.
        int dName = c.get(Calendar.DAY_OF_WEEK);
        mDayText.setImageDrawable(mDayOfWeekBitmaps[dName - 1]);
    }

    /**
     * Each channel is parsed as a decimal string, and a missing one stays 0; a missing alpha
     * therefore gives a fully transparent tint. A non-numeric string makes Integer.parseInt throw
     * NumberFormatException. For example R "255", G "128", B null and A "255" give Color.argb(255,
     * 255, 128, 0).
     */
    public void setColor() {
        WFLog.d(TAG, "setColor()");

        if (mSettingsClockPreviewInfo != null) {
            WFLog.d(TAG, "mSettingsClockPreviewInfo != null");
            if(mSettingsClockPreviewInfo.getColorTable() != null) {
                ColorItem curColor = mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if (curColor != null) {
                    WFLog.d(TAG, "getCurColor() != null");
                    String ColorRString = curColor.getR();
                    String ColorGString = curColor.getG();
                    String ColorBString = curColor.getB();
                    String ColorAString = curColor.getA();
                    int ColorR = 0;
                    int ColorG = 0;
                    int ColorB = 0;
                    int ColorA = 0;

                    if (ColorRString != null) {
                        ColorR = Integer.parseInt(ColorRString);
                    }

                    if (ColorGString != null) {
                        ColorG = Integer.parseInt(ColorGString);
                    }

                    if (ColorBString != null) {
                        ColorB = Integer.parseInt(ColorBString);
                    }

                    if (ColorAString != null) {
                        ColorA = Integer.parseInt(ColorAString);
                    }

                    int tintColor = Color.argb(ColorA, ColorR, ColorG, ColorB);
                    // setColorFilter(int) uses SRC_ATOP, so drawn pixels take the tint color.
                    // Every time and date view and the battery layer are tinted; the steps layer
                    // and the background are not.
                    mAmPmEng.setColorFilter(tintColor);
                    mHrDigit1.setColorFilter(tintColor);
                    mHrDigit2.setColorFilter(tintColor);
                    mColon1.setColorFilter(tintColor);
                    mMinDigit1.setColorFilter(tintColor);
                    mMinDigit2.setColorFilter(tintColor);
                    mColon2.setColorFilter(tintColor);
                    mSecDigit1.setColorFilter(tintColor);
                    mSecDigit2.setColorFilter(tintColor);
                    mYrDigit1.setColorFilter(tintColor);
                    mYrDigit2.setColorFilter(tintColor);
                    mYrDigit3.setColorFilter(tintColor);
                    mYrDigit4.setColorFilter(tintColor);
                    mHyphen1.setColorFilter(tintColor);
                    mMonDigit1.setColorFilter(tintColor);
                    mMonDigit2.setColorFilter(tintColor);
                    mHyphen2.setColorFilter(tintColor);
                    mDateDigit1.setColorFilter(tintColor);
                    mDateDigit2.setColorFilter(tintColor);
                    mDayText.setColorFilter(tintColor);
                    mBatteryColorProgress.setColorFilter(tintColor);
                }
            }
        }
    }

}
