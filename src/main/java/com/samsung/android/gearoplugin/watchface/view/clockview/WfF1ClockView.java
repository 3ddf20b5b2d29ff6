/*
 * Builds a static preview of a digital watch face, with background, battery and health
 * complication images, hour and minute digits, an AM/PM mark and a year-month-day date, all drawn
 * from image files. A caller creates the view, should call setDeviceId first because that id is
 * passed to the country-specific file lookups, then calls setSettingsClockPreviewInfo, which loads
 * the images, applies the tint and sets the time digits. Digit images are cached in three ten-slot
 * arrays indexed by digit value, and drawTime and drawDate look them up by digit. The time shown
 * is fixed, while the date comes from the current calendar.
 */
package com.samsung.android.gearoplugin.watchface.view.clockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ColorItem;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WfF1ClockView extends FrameLayout {

    private static final String TAG = WfF1ClockView.class.getSimpleName();
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    private static Locale mLocale;
    private Context mContext;


    private View mTimeVIew;
    private ImageView mHrDigit1;
    private ImageView mHrDigit2;
    private ImageView mMinDigit1;
    private ImageView mMinDigit2;
    private ImageView mAmPmEng;
    private ImageView mHealthPreview;
    private ImageView mBatteryImage;
    private ImageView mYrDigit1;
    private ImageView mYrDigit2;
    private ImageView mYrDigit3;
    private ImageView mYrDigit4;
    private ImageView mMonDigit1;
    private ImageView mMonDigit2;
    private ImageView mDateDigit1;
    private ImageView mDateDigit2;
    private ImageView mHyphen1;
    private ImageView mHyphen2;
    private BitmapDrawable[] mHrImgBitmaps;
    private BitmapDrawable[] mMinImgBitmaps;
    private BitmapDrawable[] mDateImgBitmaps;
    private BitmapDrawable mAmImgBitmap;
    private BitmapDrawable mPmImgBitmap;
    private BitmapDrawable mDateHyphenBitmap;
    private String mDeivceId = null;

    private String[] mDays = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    public WfF1ClockView(Context context) {
        super(context);
        WFLog.i(TAG, "F1ClockView constructor starts...");
        mContext = context;

        // The same MATCH_PARENT params object is shared by this view and by both overlay image
        // views.
        FrameLayout.LayoutParams wrapForm = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(wrapForm);

        // The battery and health views are added before the layout is inflated, and FrameLayout
        // draws later children on top, so the digits appear above these two images.
        mBatteryImage   = new ImageView(mContext);
        this.addView(mBatteryImage);
        mBatteryImage.setLayoutParams(wrapForm);

        mHealthPreview  = new ImageView(mContext);
        this.addView(mHealthPreview);
        mHealthPreview.setLayoutParams(wrapForm);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With attachToRoot set to true, inflate returns the root, so mTimeVIew is this view
        // itself and the lookups below search its whole tree.
        mTimeVIew = inflater.inflate(R.layout.activity_dynamic_f1_digital_clock, this, true);

        mHrDigit1 = (ImageView) mTimeVIew.findViewById(R.id.hr_digit1);

        mHrDigit2 = (ImageView) mTimeVIew.findViewById(R.id.hr_digit2);

        mMinDigit1 = (ImageView) mTimeVIew.findViewById(R.id.min_digit1);

        mMinDigit2 = (ImageView) mTimeVIew.findViewById(R.id.min_digit2);

        mAmPmEng = (ImageView) mTimeVIew.findViewById(R.id.am_pm_eng);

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

        this.setWillNotDraw(true);

        // Each array has one slot per decimal digit, so slot i holds the image for digit i.
        mHrImgBitmaps   = new BitmapDrawable[10];
        mMinImgBitmaps  = new BitmapDrawable[10];
        mDateImgBitmaps = new BitmapDrawable[10];

        // The locale is read from the current resource configuration into a field shared by every
        // instance of this class.
        mLocale = mContext.getResources().getConfiguration().locale;
    }

    public void setDeviceId(String deviceId) {
        this.mDeivceId = deviceId;
    }
    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");

        this.mSettingsClockPreviewInfo = settingsClockPreviewInfo;

        String imageName = null;
        // Takes the first selected background, so the selected list must not be empty; get(0)
        // throws otherwise.
        imageName = settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
        WFLog.d(TAG,"setSettingsClockPreviewInfo() - Background imageName: "+imageName);

        if(imageName != null) {
            this.setBackground(WatchfaceUtils.getDrawableFromFile(mContext, imageName));
        } else {
            this.setBackground(WatchfaceUtils.getDrawableFromFile(mContext, "F01/hourglass_bg.png"));
        }

        String batteryImageFileName = mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "1");
        WFLog.d(TAG,"setSettingsClockPreviewInfo() - batteryImageFileName: "+batteryImageFileName);

        if(batteryImageFileName == null) {
            batteryImageFileName = "F01/hourglass_preview_battery_hr.png";
        } else {
            // Lowercases only the file name and keeps the directory as it is; for example
            // "F01/Battery.PNG" splits into "F01" and "/Battery.PNG" and becomes
            // "F01/battery.png". The name must contain a slash, since lastIndexOf returning -1
            // makes substring throw.
            String destPath = batteryImageFileName.substring(0, batteryImageFileName.lastIndexOf("/"));
            String destName = batteryImageFileName.substring(batteryImageFileName.lastIndexOf("/"));
            String destPathLowerCase = destName.toLowerCase();
            batteryImageFileName = destPath+destPathLowerCase;
            WFLog.d(TAG,"Lower case converted batteryImageFileName:"+batteryImageFileName);
        }
        // The resolved name goes through the country-specific path lookup for this device before
        // it is loaded.
        mBatteryImage.setImageDrawable(WatchfaceUtils.getDrawableFromFile(mContext,
                WatchFaceUtil.getCountryImageFilepath(mContext, batteryImageFileName, mDeivceId)));


        // Complication slot "2" supplies the health image and slot "1" the battery image, both
        // from the "noComplication" group.
        String healthImageFielName = mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "2");
        WFLog.d(TAG,"setSettingsClockPreviewInfo() - healthImageFielName: "+healthImageFielName);

        if(healthImageFielName == null) {
            healthImageFielName = "F01/hourglass_preview_health.png";
        }

        mHealthPreview.setImageDrawable(WatchfaceUtils.getDrawableFromFile(mContext,
                WatchFaceUtil.getCountryImageFilepath(mContext, healthImageFielName, mDeivceId)));

        //Set the image for colon into ImageView for date
        if(mDateHyphenBitmap != null) {
            mHyphen1.setImageDrawable(mDateHyphenBitmap);
            mHyphen2.setImageDrawable(mDateHyphenBitmap);
        } else {
            mHyphen1.setImageDrawable(WatchFaceUtil.getDrawableFromFile(mContext, "F01/hourglass_info_date_colon.png", mDeivceId));
            mHyphen2.setImageDrawable(WatchFaceUtil.getDrawableFromFile(mContext, "F01/hourglass_info_date_colon.png", mDeivceId));
        }

        // The digit images must be loaded before drawTime, which reads them from the arrays.
        setNumberImageBitmap();

        // The tint is applied before the time is drawn; the color filter stays on each ImageView
        // when its drawable changes.
        setColor();
        drawTime();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both the time and the date are refreshed on each draw pass; the date uses the clock at
        // that moment.
        drawTime();
        drawDate();
    }

    /**
     * Fills only empty cache slots, so after the first load a later call with different preview
     * info keeps the earlier images. Image key "" + i selects digit i, and set "2" is used for
     * hours, "3" for minutes and "4" for the date.
     */
    public void setNumberImageBitmap() {
        for (int i = 0 ; i < mHrImgBitmaps.length ; i++) {
            if (mHrImgBitmaps[i] == null) {
                mHrImgBitmaps[i] = WatchfaceUtils.getDrawableFromFile(mContext,
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage("" + i, "2"));
            }
            if (mMinImgBitmaps[i] == null) {
                mMinImgBitmaps[i] = WatchfaceUtils.getDrawableFromFile(mContext,
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage("" + i, "3"));
            }
            if (mDateImgBitmaps[i] == null) {
                mDateImgBitmaps[i] = WatchfaceUtils.getDrawableFromFile(mContext,
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage("" + i, "4"));
            }
        }

        // Time-mark image "1" is used as the separator between year, month and day.
        if (mDateHyphenBitmap == null) {
            mDateHyphenBitmap = WatchfaceUtils.getDrawableFromFile(mContext,
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("1"));
        }

        // The AM and PM marks come from the time-notation entries, resolved through the
        // country-specific path without a device id.
        if(mAmImgBitmap == null) {
            mAmImgBitmap = WatchfaceUtils.getDrawableFromFile(mContext, WatchfaceUtils.getCountryImageFilepath(mContext,
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName("AM")));
        }

        if(mPmImgBitmap == null) {
            mPmImgBitmap = WatchfaceUtils.getDrawableFromFile(mContext, WatchfaceUtils.getCountryImageFilepath(mContext,
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName("PM")));
        }

    }

    private void drawTime() {
        Calendar rightNow = Calendar.getInstance();
        
        // In 24-hour mode the AM/PM view is hidden but still keeps its space in the layout; in
        // 12-hour mode it always shows the AM image.
        if (DateFormat.is24HourFormat(mContext)) {
            mAmPmEng.setVisibility(INVISIBLE);
            drawHr();
        } else {
            mAmPmEng.setImageDrawable(mAmImgBitmap);
            mAmPmEng.setVisibility(VISIBLE);
            drawHr();
        }

        drawMin();
    }

    /**
     * Always shows hour 10, using digit 1 then digit 0.
     */
    void drawHr() {
        mHrDigit1.setImageDrawable(mHrImgBitmaps[1]);
        mHrDigit2.setImageDrawable(mHrImgBitmaps[0]);
    }

    /**
     * Always shows minute 08, so together with drawHr the preview reads 10:08.
     */
    void drawMin() {
        mMinDigit1.setImageDrawable(mMinImgBitmaps[0]);
        mMinDigit2.setImageDrawable(mMinImgBitmaps[8]);
    }

    void drawDate() {
        Date now = Calendar.getInstance().getTime();

        // Formatting with zero padding gives a fixed shape of four year digits, then two month
        // digits, then two day digits, which the character indexing below relies on.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateString = simpleDateformat.format(now);

        WFLog.e(TAG,"formatted date string: "+currentDateString);
        // The hyphen is escaped because split takes a regular expression; the result has three
        // parts: year, month and day.
        String[] parts = currentDateString.split("\\-");
        String yearToShow = parts[0];
        String monthToShow = parts[1];
        String dateToShow = parts[2];
        
        // Each character becomes its numeric value from 0 to 9, which is used directly as an index
        // into mDateImgBitmaps; for example a month of "03" gives indices 0 and 3.
        int yearDigit1 = Character.getNumericValue(yearToShow.charAt(0));
        int yearDigit2 = Character.getNumericValue(yearToShow.charAt(1));
        int yearDigit3 = Character.getNumericValue(yearToShow.charAt(2));
        int yearDigit4 = Character.getNumericValue(yearToShow.charAt(3));
        int monDigit1 = Character.getNumericValue(monthToShow.charAt(0));
        int monDigit2 = Character.getNumericValue(monthToShow.charAt(1));
        int dateDigit1 = Character.getNumericValue(dateToShow.charAt(0));
        int dateDigit2 = Character.getNumericValue(dateToShow.charAt(1));
        
        // The date digits are not tinted by setColor, so they keep the colors of their source
        // images.
        mYrDigit1.setImageDrawable(mDateImgBitmaps[yearDigit1]);
        mYrDigit2.setImageDrawable(mDateImgBitmaps[yearDigit2]);
        mYrDigit3.setImageDrawable(mDateImgBitmaps[yearDigit3]);
        mYrDigit4.setImageDrawable(mDateImgBitmaps[yearDigit4]);
        mMonDigit1.setImageDrawable(mDateImgBitmaps[monDigit1]);
        mMonDigit2.setImageDrawable(mDateImgBitmaps[monDigit2]);
        mDateDigit1.setImageDrawable(mDateImgBitmaps[dateDigit1]);
        mDateDigit2.setImageDrawable(mDateImgBitmaps[dateDigit2]);
    }

    /**
     * Tints the time digits, the AM/PM mark and the battery image with the current color from the
     * preview's color table. If the info, the table or the current color is missing, it does
     * nothing.
     */
    private void setColor(){
        WFLog.d(TAG,"setColor()");
        if(mSettingsClockPreviewInfo != null){
            WFLog.d(TAG,"mSettingsClockPreviewInfo != null");
            if(mSettingsClockPreviewInfo.getColorTable() != null){
                // Get color item
                ColorItem colorItem = mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if( colorItem != null){
                    WFLog.d(TAG,"getCurColor() != null");
                    // Get colors value
                    String rColor = colorItem.getR();
                    String gColor = colorItem.getG();
                    String bColor = colorItem.getB();
                    String aValue = colorItem.getA();
                    // Default 0
                    int a,r,g,b;
                    // Any missing component stays 0, so a missing alpha gives a fully transparent
                    // tint.
                    a = r = g = b = 0;
                    // Parse value
                    if(rColor != null)
                        r = Integer.parseInt(rColor);
                    if(gColor != null)
                        g = Integer.parseInt(gColor);
                    if(bColor != null)
                        b = Integer.parseInt(bColor);
                    if(aValue != null)
                        a = Integer.parseInt(aValue);

                    // Packs the components as alpha, red, green, blue; for example a=255, r=255,
                    // g=0, b=0 gives 0xFFFF0000, an opaque red.
                    int applyingColor = Color.argb(a,r,g,b);

                    // setColorFilter with a plain color uses SRC_ATOP mode, which keeps each
                    // image's shape and alpha and replaces its color with the tint.
                    mHrDigit1.setColorFilter(applyingColor);
                    mHrDigit2.setColorFilter(applyingColor);
                    mMinDigit1.setColorFilter(applyingColor);
                    mMinDigit2.setColorFilter(applyingColor);
                    mAmPmEng.setColorFilter(applyingColor);
                    mBatteryImage.setColorFilter(applyingColor);
                }
            }
        }
    }
}
