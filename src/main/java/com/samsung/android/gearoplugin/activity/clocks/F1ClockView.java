/*
 * Builds a still preview of a digital watch face from a SettingsClockPreviewInfo. It stacks a
 * background, a battery image and a health complication image at full size, with a layout of image
 * views for the hour, minute, AM/PM and date digits. setSettingsClockPreviewInfo drives the whole
 * setup: it sets the background and complication images, caches the digit, hyphen and AM/PM images
 * for each digit set, tints the time views and fills in the time digits. The time shown is fixed
 * at 10:08, while drawDate reads the current date. setSettingsClockPreviewInfo has to run before
 * any draw call, because the digit arrays have only empty slots until setNumberImageBitmap fills
 * them.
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

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class F1ClockView extends FrameLayout {
    private static final String TAG = F1ClockView.class.getSimpleName();
    private static Locale mLocale;
    private BitmapDrawable mAmImgBitmap;
    private ImageView mAmPmEng;
    private Context mContext;
    private BitmapDrawable mDateHyphenBitmap;
    /**
     * Digit images indexed by digit value 0–9. Hours, minutes and the date each use their own
     * number image set.
     */
    private BitmapDrawable[] mDateImgBitmaps;
    private ImageView mDateDigit1;
    private ImageView mDateDigit2;

    private String[] mDays = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    private ImageView mHyphen1;
    private ImageView mHyphen2;
    private BitmapDrawable[] mHrImgBitmaps;
    private ImageView mHrDigit1;
    private ImageView mHrDigit2;
    private BitmapDrawable[] mMinImgBitmaps;
    private ImageView mMinDigit1;
    private ImageView mMinDigit2;
    private ImageView mMonDigit1;
    private ImageView mMonDigit2;
    private ImageView mYrDigit1;
    private ImageView mYrDigit2;
    private ImageView mYrDigit3;
    private ImageView mYrDigit4;
    private BitmapDrawable mPmImgBitmap;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    private ImageView mBatteryImage;
    private ImageView mHealthPreview;
    /**
     * Holds what inflate returns with attachToRoot true, which is this view itself, so the lookups
     * below search its children.
     */
    private View mTimeVIew;

    public F1ClockView(Context context) {
        super(context);
        WFLog.i(TAG, "F1ClockView constructor starts...");
        this.mContext = context;
        // -1 is MATCH_PARENT, so the view and both complication images fill the whole frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        setLayoutParams(lp);
        // The complication images are added before the layout is inflated, so the digits are drawn
        // on top of them.
        this.mBatteryImage = new ImageView(this.mContext);
        addView(this.mBatteryImage);
        this.mBatteryImage.setLayoutParams(lp);
        this.mHealthPreview = new ImageView(this.mContext);
        addView(this.mHealthPreview);
        this.mHealthPreview.setLayoutParams(lp);
        this.mTimeVIew = LayoutInflater.from(this.mContext).inflate(R.layout.activity_dynamic_f1_digital_clock, this, true);
        this.mHrDigit1 = (ImageView) this.mTimeVIew.findViewById(R.id.hr_digit1);
        this.mHrDigit2 = (ImageView) this.mTimeVIew.findViewById(R.id.hr_digit2);
        this.mMinDigit1 = (ImageView) this.mTimeVIew.findViewById(R.id.min_digit1);
        this.mMinDigit2 = (ImageView) this.mTimeVIew.findViewById(R.id.min_digit2);
        this.mAmPmEng = (ImageView) this.mTimeVIew.findViewById(R.id.am_pm_eng);
        this.mYrDigit1 = (ImageView) this.mTimeVIew.findViewById(R.id.year_digit1);
        this.mYrDigit2 = (ImageView) this.mTimeVIew.findViewById(R.id.year_digit2);
        this.mYrDigit3 = (ImageView) this.mTimeVIew.findViewById(R.id.year_digit3);
        this.mYrDigit4 = (ImageView) this.mTimeVIew.findViewById(R.id.year_digit4);
        this.mMonDigit1 = (ImageView) this.mTimeVIew.findViewById(R.id.mon_digit1);
        this.mMonDigit2 = (ImageView) this.mTimeVIew.findViewById(R.id.mon_digit2);
        this.mDateDigit1 = (ImageView) this.mTimeVIew.findViewById(R.id.date_digit1);
        this.mDateDigit2 = (ImageView) this.mTimeVIew.findViewById(R.id.date_digit2);
        this.mHyphen1 = (ImageView) this.mTimeVIew.findViewById(R.id.yr_mon_hyphen);
        this.mHyphen2 = (ImageView) this.mTimeVIew.findViewById(R.id.mon_day_hyphen);
        // Marks the frame as drawing nothing of its own; its child image views show the clock.
        setWillNotDraw(true);
        this.mHrImgBitmaps = new BitmapDrawable[10];
        this.mMinImgBitmaps = new BitmapDrawable[10];
        this.mDateImgBitmaps = new BitmapDrawable[10];
        mLocale = this.mContext.getResources().getConfiguration().locale;
    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo parser) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        this.mSettingsClockPreviewInfo = parser;
        SettingsClockPreviewInfo settingsClockPreviewInfo = this.mSettingsClockPreviewInfo;
        // Only the first selected background is used. A null entry falls back to the bundled
        // hourglass background.
        String backgroundImage = settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + backgroundImage);
        if (backgroundImage != null) {
            setBackground(ClockUtils.getDrawableFromFile(this.mContext, backgroundImage));
        } else {
            setBackground(ClockUtils.getDrawableFromFile(this.mContext, "F01/hourglass_bg.png"));
        }
        // Complication slot 1 under the noComplication key supplies the battery image and slot 2
        // the health image, and each has a bundled default.
        String batteryImageFileName = this.mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "1");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - batteryImageFileName: " + batteryImageFileName);
        if (batteryImageFileName == null) {
            batteryImageFileName = "F01/hourglass_preview_battery_hr.png";
        } else {
            // Lowercases only the part from the last slash on, so F01/Battery_HR.png becomes
            // F01/battery_hr.png. The name must contain a slash, because substring(0, -1) throws
            // otherwise.
            batteryImageFileName = batteryImageFileName.substring(0, batteryImageFileName.lastIndexOf("/")) + batteryImageFileName.substring(batteryImageFileName.lastIndexOf("/")).toLowerCase();
            WFLog.d(TAG, "Lower case converted batteryImageFileName:" + batteryImageFileName);
        }
        this.mBatteryImage.setImageDrawable(ClockUtils.getDrawableFromFile(this.mContext, ClockUtils.getCountryImageFilepath(this.mContext, batteryImageFileName)));
        String healthImageFileName = this.mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "2");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - healthImageFielName: " + healthImageFileName);
        // The health file name is used as given, without the lowercase step applied to the battery
        // name.
        if (healthImageFileName == null) {
            healthImageFileName = "F01/hourglass_preview_health.png";
        }
        this.mHealthPreview.setImageDrawable(ClockUtils.getDrawableFromFile(this.mContext, ClockUtils.getCountryImageFilepath(this.mContext, healthImageFileName)));
        // mDateHyphenBitmap is loaded in setNumberImageBitmap, before the hyphens are set. If it
        // could not be loaded, the default colon image is shown.
        setNumberImageBitmap();
        BitmapDrawable bitmapDrawable = this.mDateHyphenBitmap;
        if (bitmapDrawable != null) {
            this.mHyphen1.setImageDrawable(bitmapDrawable);
            this.mHyphen2.setImageDrawable(this.mDateHyphenBitmap);
        } else {
            this.mHyphen1.setImageDrawable(ClockUtils.getDrawableFromFile(this.mContext, "F01/hourglass_info_date_colon.png"));
            this.mHyphen2.setImageDrawable(ClockUtils.getDrawableFromFile(this.mContext, "F01/hourglass_info_date_colon.png"));
        }
        // Colour filters stay on the views, so the digit images that drawTime sets next are tinted
        // as well.
        setColor();
        drawTime();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sets the fixed time digits and the current date digits again from the cached images.
        drawTime();
        drawDate();
    }

    /**
     * Fills only empty slots, so a later call with other settings keeps the images already loaded.
     * For index i it asks for number image "i" of set 2 for hours, set 3 for minutes and set 4 for
     * the date.
     */
    public void setNumberImageBitmap() {
        int index = 0;
        while (true) {
            BitmapDrawable[] bitmapDrawableArr = this.mHrImgBitmaps;
            if (index >= bitmapDrawableArr.length) {
                break;
            }
            if (bitmapDrawableArr[index] == null) {
                bitmapDrawableArr[index] = ClockUtils.getDrawableFromFile(this.mContext, this.mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(index + "", "2"));
            }
            BitmapDrawable[] bitmapDrawableArr2 = this.mMinImgBitmaps;
            if (bitmapDrawableArr2[index] == null) {
                bitmapDrawableArr2[index] = ClockUtils.getDrawableFromFile(this.mContext, this.mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(index + "", "3"));
            }
            BitmapDrawable[] bitmapDrawableArr3 = this.mDateImgBitmaps;
            if (bitmapDrawableArr3[index] == null) {
                bitmapDrawableArr3[index] = ClockUtils.getDrawableFromFile(this.mContext, this.mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(index + "", "4"));
            }
            index++;
        }
        if (this.mDateHyphenBitmap == null) {
            // Time mark 1 serves as the date separator. If it stays null, the caller shows the
            // bundled colon image instead.
            this.mDateHyphenBitmap = ClockUtils.getDrawableFromFile(this.mContext, this.mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("1"));
        }
        if (this.mAmImgBitmap == null) {
            // The AM and PM names come from the time notation for this context and are then passed
            // through getCountryImageFilepath.
            this.mAmImgBitmap = ClockUtils.getDrawableFromFile(this.mContext, ClockUtils.getCountryImageFilepath(this.mContext, this.mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(this.mContext, "AM")));
        }
        if (this.mPmImgBitmap == null) {
            this.mPmImgBitmap = ClockUtils.getDrawableFromFile(this.mContext, ClockUtils.getCountryImageFilepath(this.mContext, this.mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(this.mContext, "PM")));
        }
    }

    private void drawTime() {
        Calendar.getInstance();
        // In 24-hour mode the AM/PM view is INVISIBLE, so it keeps its space in the layout;
        // otherwise it shows the AM image.
        if (DateFormat.is24HourFormat(this.mContext)) {
            this.mAmPmEng.setVisibility(View.INVISIBLE);
            drawHr();
        } else {
            this.mAmPmEng.setVisibility(View.VISIBLE);
            this.mAmPmEng.setImageDrawable(this.mAmImgBitmap);
            drawHr();
        }
        drawMin();
    }

    /**
     * Shows 1 and then 0 from the hour set on every call; with drawMin's 0 and 8, the preview
     * reads 10:08.
     */
    void drawHr() {
        this.mHrDigit1.setImageDrawable(this.mHrImgBitmaps[1]);
        this.mHrDigit2.setImageDrawable(this.mHrImgBitmaps[0]);
    }

    void drawMin() {
        this.mMinDigit1.setImageDrawable(this.mMinImgBitmaps[0]);
        this.mMinDigit2.setImageDrawable(this.mMinImgBitmaps[8]);
    }

    void drawDate() {
        // SimpleDateFormat uses the default locale. Splitting yyyy-MM-dd on the hyphen gives a
        // 4-character year and a 2-character month and day. Each character's numeric value picks
        // an image, so month 03 gives indices 0 and 3.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        WFLog.e(TAG, "formatted date string: " + currentDate);
        String[] parts = currentDate.split("\\-");
        String year = parts[0];
        String month = parts[1];
        String day = parts[2];
        int yr1 = Character.getNumericValue(year.charAt(0));
        int yr2 = Character.getNumericValue(year.charAt(1));
        int yr3 = Character.getNumericValue(year.charAt(2));
        int yr4 = Character.getNumericValue(year.charAt(3));
        int mon1 = Character.getNumericValue(month.charAt(0));
        int mon2 = Character.getNumericValue(month.charAt(1));
        int day1 = Character.getNumericValue(day.charAt(0));
        int day2 = Character.getNumericValue(day.charAt(1));
        this.mYrDigit1.setImageDrawable(this.mDateImgBitmaps[yr1]);
        this.mYrDigit2.setImageDrawable(this.mDateImgBitmaps[yr2]);
        this.mYrDigit3.setImageDrawable(this.mDateImgBitmaps[yr3]);
        this.mYrDigit4.setImageDrawable(this.mDateImgBitmaps[yr4]);
        this.mMonDigit1.setImageDrawable(this.mDateImgBitmaps[mon1]);
        this.mMonDigit2.setImageDrawable(this.mDateImgBitmaps[mon2]);
        this.mDateDigit1.setImageDrawable(this.mDateImgBitmaps[day1]);
        this.mDateDigit2.setImageDrawable(this.mDateImgBitmaps[day2]);
    }

    /**
     * Tints the hour, minute, AM/PM and battery views with the current colour-table entry. The
     * date digits, the hyphens and the health image keep their own colours.
     */
    private void setColor() {
        WFLog.d(TAG, "setColor()");
        if (this.mSettingsClockPreviewInfo != null) {
            WFLog.d(TAG, "mSettingsClockPreviewInfo != null");
            if (this.mSettingsClockPreviewInfo.getColorTable() != null) {
                ColorItem colorItem = this.mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if (colorItem != null) {
                    WFLog.d(TAG, "getCurColor() != null");
                    String strRed = colorItem.getR();
                    String strGreen = colorItem.getG();
                    String strBlue = colorItem.getB();
                    String strAlpha = colorItem.getA();
                    // A missing component counts as 0, so a colour with no alpha gives a fully
                    // transparent tint. A non-numeric string makes parseInt throw
                    // NumberFormatException, which is not caught here.
                    int red = 0;
                    int green = 0;
                    int blue = 0;
                    int alpha = 0;
                    if (strRed != null) {
                        red = Integer.parseInt(strRed);
                    }
                    if (strGreen != null) {
                        green = Integer.parseInt(strGreen);
                    }
                    if (strBlue != null) {
                        blue = Integer.parseInt(strBlue);
                    }
                    if (strAlpha != null) {
                        alpha = Integer.parseInt(strAlpha);
                    }
                    // For example, A 255, R 255, G 0, B 0 gives opaque red 0xFFFF0000.
                    // ImageView.setColorFilter(int) applies it in SRC_ATOP mode, which replaces
                    // the image's colour and keeps its shape.
                    int color = Color.argb(alpha, red, green, blue);
                    this.mHrDigit1.setColorFilter(color);
                    this.mHrDigit2.setColorFilter(color);
                    this.mMinDigit1.setColorFilter(color);
                    this.mMinDigit2.setColorFilter(color);
                    this.mAmPmEng.setColorFilter(color);
                    this.mBatteryImage.setColorFilter(color);
                }
            }
        }
    }
}
