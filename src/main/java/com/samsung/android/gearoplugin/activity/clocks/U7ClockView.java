/*
 * Builds a still preview of a digital watch face in a FrameLayout by putting one bitmap per digit
 * into ImageViews inflated from a layout. A caller passes preview settings to
 * setSettingsClockPreviewInfo. That method sets the background, complication and weather images,
 * then loads and caches the digit, separator and AM/PM bitmaps, then fills in the time and date
 * digits and finally tints every image with the current color. The settings object is state that
 * all the draw methods share, and each of them leaves its images unchanged while it is null. Every
 * bitmap is read from a file through ClockUtils and scaled by getScaledBitmap.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class U7ClockView extends FrameLayout {

    private static final String TAG = U7ClockView.class.getSimpleName();
    private boolean mIscaptureReq = false;

    Context mContext;
    SettingsClockPreviewInfo mSettingsClockPreviewInfo;

    View mU7ClockView;

    ImageView mWeatehrCompliImg;
    ImageView mCompliImage;

    ImageView mHrDigit1;
    ImageView mHrDigit2;

    ImageView mMinDigit1;
    ImageView mMinDigit2;

    ImageView mSecDigit1;
    ImageView mSecDigit2;

    ImageView mColon1;
    ImageView mColon2;

    ImageView mAmPmEng;

    ImageView mYrDigit1;
    ImageView mYrDigit2;
    ImageView mYrDigit3;
    ImageView mYrDigit4;

    ImageView mMonDigit1;
    ImageView mMonDigit2;

    ImageView mDayDigit1;
    ImageView mDayDigit2;

    ImageView mHyphen1;
    ImageView mHyphen2;

    /**
     * Caches of ten bitmaps, indexed by digit value 0–9, one cache per digit style.
     * setNumberImageBitmap fills them and getNumberImageBitmap reads them.
     */
    Bitmap[] mHrMinImgBitmaps;
    Bitmap[] mSecImgBitmaps;
    Bitmap[] mDateImgBitmaps;
    Bitmap mHrMinColonBitmap;
    Bitmap mMinSecColonBitmap;
    Bitmap mDateHyphenBitmap;
    Bitmap mAmImgBitmap;
    Bitmap mPmImgBitmap;

    /**
     * Selectors passed to getNumberImageBitmap. Their values 1, 2 and 3 match the style keys "1",
     * "2" and "3" that setNumberImageBitmap uses for hour/minute, second and date digits.
     */
    private static final int HOUR_MIN_TYPE = 1;
    private static final int SEC_TYPE = 2;
    private static final int DATE_TYPE = 3;


    public U7ClockView(Context context) {
        super(context);
        WFLog.i(TAG, "U7ClockView constructor starts...");

        mContext = context;
        // -1 is LayoutParams.MATCH_PARENT, so the view fills its parent in both directions.
        setLayoutParams(new LayoutParams(-1, -1));
        // The complication image is added before the layout is inflated, so it is the first child
        // and is drawn beneath every view from the layout.
        mCompliImage = new ImageView(mContext);
        addView(mCompliImage);

        // When attachToRoot is true, inflate returns the root, so mU7ClockView is this view
        // itself, and the lookups below search the children that were just inflated.
        mU7ClockView = LayoutInflater.from(context).inflate(R.layout.activity_dynamic_u7_digital_clock, this, true);
        mWeatehrCompliImg = mU7ClockView.findViewById(R.id.weather_compli);
        mHrDigit1 = mU7ClockView.findViewById(R.id.hr_digit1);
        mHrDigit2 = mU7ClockView.findViewById(R.id.hr_digit2);
        mMinDigit1 = mU7ClockView.findViewById(R.id.min_digit1);
        mMinDigit2 = mU7ClockView.findViewById(R.id.min_digit2);
        mSecDigit1 = mU7ClockView.findViewById(R.id.sec_digit1);
        mSecDigit2 = mU7ClockView.findViewById(R.id.sec_digit2);
        mColon1 = mU7ClockView.findViewById(R.id.hr_min_colon);
        mColon2 = mU7ClockView.findViewById(R.id.min_sec_colon);
        mAmPmEng = mU7ClockView.findViewById(R.id.am_pm_eng);
        mYrDigit1 = mU7ClockView.findViewById(R.id.year_digit1);
        mYrDigit2 = mU7ClockView.findViewById(R.id.year_digit2);
        mYrDigit3 = mU7ClockView.findViewById(R.id.year_digit3);
        mYrDigit4 = mU7ClockView.findViewById(R.id.year_digit4);
        mMonDigit1 = mU7ClockView.findViewById(R.id.mon_digit1);
        mMonDigit2 = mU7ClockView.findViewById(R.id.mon_digit2);
        mDayDigit1 = mU7ClockView.findViewById(R.id.day_digit1);
        mDayDigit2 = mU7ClockView.findViewById(R.id.day_digit2);
        mHyphen1 = mU7ClockView.findViewById(R.id.yr_mon_hyphen);
        mHyphen2 = mU7ClockView.findViewById(R.id.mon_day_hyphen);

        // Each cache needs exactly ten slots, one per decimal digit. They must be allocated before
        // setNumberImageBitmap runs, because that method indexes them directly.
        mHrMinImgBitmaps = new Bitmap[10];
        mSecImgBitmaps = new Bitmap[10];
        mDateImgBitmaps = new Bitmap[10];
        setWillNotDraw(true);
    }

    /**
     * Applies a new preview configuration and redraws every image from it. A null argument is
     * stored, and all later draw calls then skip their images.
     */
    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        ArrayList<String> complicationImageList;
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        mSettingsClockPreviewInfo = settingsClockPreviewInfo;
        if(settingsClockPreviewInfo != null) {
            ArrayList<String> selectedBGList = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList();
            // When no background has been selected, the default U07 background asset is used.
            // Otherwise only the first selected background is shown.
            if (selectedBGList == null || selectedBGList.size() == 0) {
                setBackground(ClockUtils.getDrawableFromFile(mContext, "U07/u07_bg.png"));
            } else {
                String imageName = selectedBGList.get(0);
                WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imageName);
                setBackground(ClockUtils.getDrawableFromFile(mContext, imageName));
            }
            String compliName = "";
            // Only the first selected complication is read, and its ID is the key for looking up
            // its images.
            if(mSettingsClockPreviewInfo.getSelectedComplicationList() != null && mSettingsClockPreviewInfo.getSelectedComplicationList().size() != 0){
                compliName = ((Complication) mSettingsClockPreviewInfo.getSelectedComplicationList().get(0)).getID();
                WFLog.e(TAG, "complication id: "+compliName);
            }
            complicationImageList = mSettingsClockPreviewInfo.getComplicationImages().getAllComplicationImage(compliName);
            // If no images are found for that complication, a country-specific default
            // complication image is loaded instead.
            if(complicationImageList == null || complicationImageList.size() == 0) {
                mCompliImage.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext, "U07/u07_complication.png")));
            } else {
                mCompliImage.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, complicationImageList.get(0)));
            }
            // The weather slot always shows the same fixed rain icon, scaled like every other
            // bitmap.
            mWeatehrCompliImg.setImageBitmap(getScaledBitmap(ClockUtils.getDrawableFromFile(mContext, "U07/preview_weather_rain_icon.png")));
            setNumberImageBitmap();
            // The digit, AM/PM, colon and hyphen bitmaps are read only after setNumberImageBitmap
            // has loaded them. Moving these lines above that call would set null images.
            drawTime();
            mColon1.setImageBitmap(mHrMinColonBitmap);
            mColon2.setImageBitmap(mMinSecColonBitmap);
            mHyphen1.setImageBitmap(mDateHyphenBitmap);
            mHyphen2.setImageBitmap(mDateHyphenBitmap);
            // Tints every image view with the currently selected color.
            setColor();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            drawTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one ARGB color from the color table's current item and applies it as a color filter.
     * If the settings, the color table or the current item is null, nothing changes.
     */
    public void setColor() {
        WFLog.d(TAG, "setColor()");
        if (this.mSettingsClockPreviewInfo != null) {
            WFLog.d(TAG, "mSettingsClockPreviewInfo != null");
            if (this.mSettingsClockPreviewInfo.getColorTable() != null) {
                ColorItem settingsClockColorItem = this.mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if (settingsClockColorItem != null) {
                    WFLog.d(TAG, "getCurColor() != null");
                    String r = settingsClockColorItem.getR();
                    String g = settingsClockColorItem.getG();
                    String b = settingsClockColorItem.getB();
                    String a = settingsClockColorItem.getA();
                    // A null channel string counts as 0. A non-numeric string makes
                    // Integer.parseInt throw NumberFormatException, which this method does not
                    // catch.
                    int Red = r != null ? Integer.parseInt(r) : 0;
                    int Green = g != null ? Integer.parseInt(g) : 0;
                    int Blue = b != null ? Integer.parseInt(b) : 0;
                    // For example, r "255", g "0", b "0" and a "255" give 0xFFFF0000, which is
                    // opaque red. A null alpha gives 0, which is fully transparent.
                    int colorEffect = Color.argb(a != null ? Integer.parseInt(a) : 0, Red, Green, Blue);
                    // The same filter goes to all 21 image views, so digits, separators, AM/PM and
                    // both complication images share one color.
                    mCompliImage.setColorFilter(colorEffect);
                    mWeatehrCompliImg.setColorFilter(colorEffect);
                    mHrDigit1.setColorFilter(colorEffect);
                    mHrDigit2.setColorFilter(colorEffect);
                    mMinDigit1.setColorFilter(colorEffect);
                    mMinDigit2.setColorFilter(colorEffect);
                    mSecDigit1.setColorFilter(colorEffect);
                    mSecDigit2.setColorFilter(colorEffect);
                    mColon1.setColorFilter(colorEffect);
                    mColon2.setColorFilter(colorEffect);
                    mAmPmEng.setColorFilter(colorEffect);
                    mYrDigit1.setColorFilter(colorEffect);
                    mYrDigit2.setColorFilter(colorEffect);
                    mYrDigit3.setColorFilter(colorEffect);
                    mYrDigit4.setColorFilter(colorEffect);
                    mMonDigit1.setColorFilter(colorEffect);
                    mMonDigit2.setColorFilter(colorEffect);
                    mDayDigit1.setColorFilter(colorEffect);
                    mDayDigit2.setColorFilter(colorEffect);
                    mHyphen1.setColorFilter(colorEffect);
                    mHyphen2.setColorFilter(colorEffect);
                }
            }
        }
    }

    /**
     * Loads each bitmap only while its cache slot is null. Bitmaps already loaded stay as they are
     * even if the settings object changes later. A slot whose load produced null is tried again on
     * the next call. This needs mSettingsClockPreviewInfo to be non-null.
     */
    public void setNumberImageBitmap() {
        for (int index = 0; index < 10; index++) {
            if (mHrMinImgBitmaps[index] == null) {
                // The digit is passed as a string, for example "7" for index 7, together with the
                // style key for hour/minute digits.
                mHrMinImgBitmaps[index] = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(index + "", "1")));
            }
            if (mSecImgBitmaps[index] == null) {
                mSecImgBitmaps[index] = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(index + "", "2")));
            }
            if (mDateImgBitmaps[index] == null) {
                mDateImgBitmaps[index] = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(index + "", "3")));
            }
        }
        // Time-mark key "1" is the hour–minute colon, "2" is the minute–second colon and "3" is
        // the hyphen used between the date parts.
        if (mHrMinColonBitmap == null) {
            mHrMinColonBitmap = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("1")));
        }
        if (mMinSecColonBitmap == null) {
            mMinSecColonBitmap = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("2")));
        }
        if (mDateHyphenBitmap == null) {
            mDateHyphenBitmap = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("3")));
        }
        // The AM and PM image names depend on the context and are resolved through the country
        // image path before they are loaded.
        if (mAmImgBitmap == null) {
            mAmImgBitmap = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "AM"))));
        }
        if (mPmImgBitmap == null) {
            mPmImgBitmap = getScaledBitmap(ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "PM"))));
        }
    }

    /**
     * Returns the cached bitmap for a digit in the given style, or null for an unknown type. A
     * number outside 0–9 throws ArrayIndexOutOfBoundsException.
     */
    public Bitmap getNumberImageBitmap(int number, int type) {
        if (type == HOUR_MIN_TYPE) {
            return mHrMinImgBitmaps[number];
        } else if (type == SEC_TYPE) {
            return mSecImgBitmaps[number];
        } else if (type == DATE_TYPE) {
            return mDateImgBitmaps[number];
        }
        return null;
    }

    // The preview always shows the fixed sample time 10:08:32 with today's date.
    public void drawTime() {
        WFLog.i(TAG, "drawTime() - mIscaptureReq: " + mIscaptureReq);
        // AM/PM is hidden first, so it shows only in 12-hour mode with settings present.
        mAmPmEng.setVisibility(View.GONE);
        if(DateFormat.is24HourFormat(mContext)) {
            drawHr(10);
            mHrDigit1.setVisibility(View.VISIBLE);
        } else {
            if(mSettingsClockPreviewInfo != null) {
                // The AM/PM mark follows the real current time of day, even though the hour digits
                // show the fixed sample value.
                int amPmEng = Calendar.getInstance().get(Calendar.AM_PM);
                mAmPmEng.setVisibility(View.VISIBLE);

                if(amPmEng == Calendar.AM) {
                    mAmPmEng.setImageBitmap(mAmImgBitmap);
                } else {
                    mAmPmEng.setImageBitmap(mPmImgBitmap);
                }
            }
            mHrDigit1.setVisibility(View.VISIBLE);
            drawHr(10);
        }
        drawMin(8);
        drawSec(32);
        drawDate();
    }

    /**
     * Splits a two-digit hour into tens and ones. For example, 10 gives tenth 1 and one 0, and
     * both come from the hour/minute digit style.
     */
    void drawHr(int num) {
        WFLog.i(TAG, "drawHour");
        int tenth = num / 10;
        int one = num % 10;
        if (mSettingsClockPreviewInfo != null) {
            if(DateFormat.is24HourFormat(mContext)){
                mHrDigit1.setImageBitmap(getNumberImageBitmap(tenth, HOUR_MIN_TYPE));
            } else {
                // In 12-hour mode a tens digit of 0 sets no image, so the first hour slot keeps
                // whatever it showed before. The sample hour 10 never reaches this case.
                if (tenth != 0){
                    mHrDigit1.setImageBitmap(getNumberImageBitmap(tenth, HOUR_MIN_TYPE));
                }
            }
            mHrDigit2.setImageBitmap(getNumberImageBitmap(one, HOUR_MIN_TYPE));
        }
    }

    /**
     * The minute value 8 gives tenth 0 and one 8, so it is shown as "08" with a leading zero.
     */
    void drawMin(int num) {
        WFLog.i(TAG, "drawMin");
        int tenth = num / 10;
        int one = num % 10;
        if (mSettingsClockPreviewInfo != null) {
            mMinDigit1.setImageBitmap(getNumberImageBitmap(tenth, HOUR_MIN_TYPE));
            mMinDigit2.setImageBitmap(getNumberImageBitmap(one, HOUR_MIN_TYPE));
        }
    }

    /**
     * Seconds use their own digit style. The value 32 gives tenth 3 and one 2.
     */
    void drawSec(int num) {
        WFLog.i(TAG, "drawSec");
        int tenth = num / 10;
        int one = num % 10;
        if (mSettingsClockPreviewInfo != null) {
            mSecDigit1.setImageBitmap(getNumberImageBitmap(tenth, SEC_TYPE));
            mSecDigit2.setImageBitmap(getNumberImageBitmap(one, SEC_TYPE));
        }
    }

    void drawDate() {
        WFLog.i(TAG, "drawDate");
        String yr;
        String month;
        String day;
        Calendar cal = Calendar.getInstance();

        // The pattern yyyy-MM-dd always gives four year characters, two month characters and two
        // day characters. It uses the current date and the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = sdf.format(cal.getTime());
        WFLog.e(TAG,"formatted date string: "+formattedDate);
        // Splitting on the hyphen yields exactly three parts: year, month and day.
        String[] splited = formattedDate.split("\\-");

        yr = splited[0];
        month = splited[1];
        day = splited[2];

        // Character.getNumericValue turns each digit character into its value 0–9, including
        // decimal digits from other scripts. For example, a month part "07" gives mon1 0 and mon2
        // 7.
        int y1 = Character.getNumericValue(yr.charAt(0));
        int y2 = Character.getNumericValue(yr.charAt(1));
        int y3 = Character.getNumericValue(yr.charAt(2));
        int y4 = Character.getNumericValue(yr.charAt(3));
        int mon1 = Character.getNumericValue(month.charAt(0));
        int mon2 = Character.getNumericValue(month.charAt(1));
        int day1 = Character.getNumericValue(day.charAt(0));
        int day2 = Character.getNumericValue(day.charAt(1));

        // The digits are worked out even without settings, but images are set only when settings
        // exist.
        if (mSettingsClockPreviewInfo != null) {
            mYrDigit1.setImageBitmap(getNumberImageBitmap(y1, DATE_TYPE));
            mYrDigit2.setImageBitmap(getNumberImageBitmap(y2, DATE_TYPE));
            mYrDigit3.setImageBitmap(getNumberImageBitmap(y3, DATE_TYPE));
            mYrDigit4.setImageBitmap(getNumberImageBitmap(y4, DATE_TYPE));

            mMonDigit1.setImageBitmap(getNumberImageBitmap(mon1, DATE_TYPE));
            mMonDigit2.setImageBitmap(getNumberImageBitmap(mon2, DATE_TYPE));

            mDayDigit1.setImageBitmap(getNumberImageBitmap(day1, DATE_TYPE));
            mDayDigit2.setImageBitmap(getNumberImageBitmap(day2, DATE_TYPE));
        }
    }

    /**
     * Scales a bitmap to half its pixel size multiplied by display density. For example, a 200×120
     * bitmap at density 3.0 becomes 300×180. The casts drop any fraction.
     */
    Bitmap getScaledBitmap(BitmapDrawable drawableBitmap) {
        WFLog.d(TAG, "getScaledBitmap()");
        float dp = this.mContext.getResources().getDisplayMetrics().density;
        WFLog.d(TAG, "scaledWidth: " + dp);
        Bitmap bitmap = null;
        // A null drawable gives a null bitmap, so the matching cache slot stays null and is loaded
        // again on a later call.
        if (drawableBitmap != null) {
            float w = ((float) drawableBitmap.getBitmap().getWidth()) / 2.0f;
            float h = ((float) drawableBitmap.getBitmap().getHeight()) / 2.0f;
            bitmap = Bitmap.createScaledBitmap(drawableBitmap.getBitmap(), (int) (w * dp), (int) (h * dp), true);
        }
        return bitmap;
    }

}
