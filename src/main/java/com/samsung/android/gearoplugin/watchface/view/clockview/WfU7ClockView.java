/*
 * Builds a static preview of a digital watch face inside a FrameLayout. A complication image sits
 * beneath an inflated layout of per-digit ImageViews, and each digit, colon, hyphen and AM/PM mark
 * is a bitmap chosen from image names supplied by a SettingsClockPreviewInfo. Passing non-null
 * info to setSettingsClockPreviewInfo sets the background and complication images, fills the
 * bitmap caches through setNumberImageBitmap, writes the digits through drawTime and then tints
 * every part with setColor. The caches must be filled before drawTime runs, because the draw
 * methods read them through getNumberImageBitmap. Hours, minutes and seconds are fixed at
 * 10:08:32, while the date digits come from the current calendar.
 */
package com.samsung.android.gearoplugin.watchface.view.clockview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ColorItem;
import com.samsung.android.hostmanager.aidl.Complication;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WfU7ClockView extends FrameLayout
{
    private static final String TAG = WfU7ClockView.class.getSimpleName();
    /**
     * Selectors for getNumberImageBitmap. Each one picks one of the three digit caches and matches
     * the style key ("1", "2" or "3") used when that cache is loaded.
     */
    private static final int HOUR_MIN_TYPE = 1;
    private static final int SEC_TYPE = 2;
    private static final int DATE_TYPE = 3;
    Context mContext;
    SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    ImageView mWeatehrCompliImg;
    ImageView mCompliImage;
    /**
     * Caches indexed by digit value 0 to 9, one for each digit style. setNumberImageBitmap fills
     * only empty entries, and no code here clears them.
     */
    Bitmap[] mHrMinImgBitmaps;
    Bitmap[] mSecImgBitmaps;
    Bitmap[] mDateImgBitmaps;
    /**
     * Separator and AM/PM bitmaps, each loaded at most once by setNumberImageBitmap. The one
     * hyphen bitmap is shared by both date separators.
     */
    Bitmap mHrMinColonBitmap;
    Bitmap mMinSecColonBitmap;
    Bitmap mDateHyphenBitmap;
    Bitmap mAmImgBitmap;
    Bitmap mPmImgBitmap;
    ImageView mHrDigit1, mHrDigit2, mMinDigit1, mMinDigit2, mSecDigit1, mSecDigit2, mAmPmEng,
            mYrDigit1, mYrDigit2, mYrDigit3, mYrDigit4, mMonDigit1, mMonDigit2, mDayDigit1, mDayDigit2, mHyphen1, mHyphen2;
    ImageView mColon1, mColon2;
    View mU7ClockView;
    private boolean mIscaptureReq = false;

    public WfU7ClockView(Context context) {
        super(context);
        WFLog.i(TAG, "U7ClockView constructor starts...");
        this.mContext = context;
        // Fills the parent so the background and the inflated layout cover the whole preview area.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);

        // This view is added before the layout is inflated, so the FrameLayout draws it underneath
        // every child of the inflated layout.
        mCompliImage = new ImageView(mContext);
        addView(mCompliImage);

        // With attachToRoot true, inflate returns the root, so mU7ClockView is this view itself
        // and the findViewById calls below search the attached layout.
        mU7ClockView = LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_u7_digital_clock, this, true);
        mWeatehrCompliImg = (ImageView) mU7ClockView.findViewById(R.id.weather_compli);


        mHrDigit1 = (ImageView) mU7ClockView.findViewById(R.id.hr_digit1);
        mHrDigit2 = (ImageView) mU7ClockView.findViewById(R.id.hr_digit2);
        mMinDigit1 = (ImageView) mU7ClockView.findViewById(R.id.min_digit1);
        mMinDigit2 = (ImageView) mU7ClockView.findViewById(R.id.min_digit2);
        mSecDigit1 = (ImageView) mU7ClockView.findViewById(R.id.sec_digit1);
        mSecDigit2 = (ImageView) mU7ClockView.findViewById(R.id.sec_digit2);
        mColon1 = (ImageView) mU7ClockView.findViewById(R.id.hr_min_colon);
        mColon2 = (ImageView) mU7ClockView.findViewById(R.id.min_sec_colon);
        mAmPmEng = (ImageView) mU7ClockView.findViewById(R.id.am_pm_eng);
        mYrDigit1 = (ImageView) mU7ClockView.findViewById(R.id.year_digit1);
        mYrDigit2 = (ImageView) mU7ClockView.findViewById(R.id.year_digit2);
        mYrDigit3 = (ImageView) mU7ClockView.findViewById(R.id.year_digit3);
        mYrDigit4 = (ImageView) mU7ClockView.findViewById(R.id.year_digit4);

        mMonDigit1 = (ImageView) mU7ClockView.findViewById(R.id.mon_digit1);
        mMonDigit2 = (ImageView) mU7ClockView.findViewById(R.id.mon_digit2);
        mDayDigit1 = (ImageView) mU7ClockView.findViewById(R.id.day_digit1);
        mDayDigit2 = (ImageView) mU7ClockView.findViewById(R.id.day_digit2);
        mHyphen1 = (ImageView) mU7ClockView.findViewById(R.id.yr_mon_hyphen);
        mHyphen2 = (ImageView) mU7ClockView.findViewById(R.id.mon_day_hyphen);

        // Ten slots, one for each decimal digit, so a digit value is used directly as the index.
        mHrMinImgBitmaps = new Bitmap[10];
        mSecImgBitmaps = new Bitmap[10];
        mDateImgBitmaps = new Bitmap[10];

        setWillNotDraw(true);
    }

    /**
     * Stores the info and, only when it is non-null, loads every image and draws the preview. A
     * null info changes no views, but it makes the draw methods and setColor skip their work
     * afterwards.
     */
    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo info) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        mSettingsClockPreviewInfo = info;

        if (info != null) {
            ArrayList<String> imgList = null;
            String baseImage = "", id = "";

            //set background image
            imgList = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList();
            // Only the first selected background is used. A missing or empty list falls back to
            // the bundled default background.
            if (null != imgList && imgList.size() != 0) {
                baseImage = imgList.get(0);
                WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + baseImage);
                setBackground(WatchfaceUtils.getDrawableFromFile(mContext, baseImage));
            } else {
                setBackground(WatchfaceUtils.getDrawableFromFile(mContext, "U07/u07_bg.png"));
            }

            //set complication image.
            if (mSettingsClockPreviewInfo.getSelectedComplicationList() != null && mSettingsClockPreviewInfo.getSelectedComplicationList().size() != 0) {
                id = ((Complication) mSettingsClockPreviewInfo.getSelectedComplicationList().get(0)).getID();
                WFLog.e(TAG, "complication id: " + id);
            }
            imgList = mSettingsClockPreviewInfo.getComplicationImages().getAllComplicationImage(id);
            // If the lookup gives no images, the bundled default complication image is used
            // instead.
            if (null != imgList && imgList.size() != 0) {
                baseImage = imgList.get(0);
                mCompliImage.setImageDrawable(WatchfaceUtils.getDrawableFromFile(mContext, baseImage));
            } else {
                mCompliImage.setImageDrawable(WatchfaceUtils.getDrawableFromFile(mContext, "U07/u07_complication.png"));
            }

            //Set Weather Compli image.
            mWeatehrCompliImg.setImageBitmap(getScaledBitmap(WatchfaceUtils.getDrawableFromFile(mContext, "U07/preview_weather_rain_icon.png")));

            // Digits and marks must be loaded before the time is drawn and the colons and hyphens
            // are assigned, since those use the cached bitmaps. The same hyphen bitmap serves both
            // date separators.
            setNumberImageBitmap();
            drawTime();
            mColon1.setImageBitmap(mHrMinColonBitmap);
            mColon2.setImageBitmap(mMinSecColonBitmap);
            mHyphen1.setImageBitmap(mDateHyphenBitmap);
            mHyphen2.setImageBitmap(mDateHyphenBitmap);

            setColor();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any exception from drawTime is printed rather than thrown out of the draw pass.
        try {
            drawTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current colour item, whose channels are decimal strings, and applies one colour
     * filter to every image view, including both complications. Nothing happens when the info, the
     * colour table or the current item is null.
     */
    public void setColor() {
        WFLog.d(TAG, "setColor()");

        if (mSettingsClockPreviewInfo != null) {
            WFLog.d(TAG, "mSettingsClockPreviewInfo != null");

            if (mSettingsClockPreviewInfo.getColorTable() != null) {
                ColorItem item = mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if (item != null) {
                    WFLog.d(TAG, "getCurColor() != null");
                    String str_red = item.getR();
                    String str_green = item.getG();
                    String str_blue = item.getB();
                    String str_alpha = item.getA();

                    // A null channel string counts as 0. A missing alpha therefore gives a fully
                    // transparent colour. A string that is not a decimal integer makes
                    // Integer.parseInt throw.
                    int intRed = 0, intGreen = 0, intBlue = 0, intAlpha = 0;
                    if (str_red != null) {
                        intRed = Integer.parseInt(str_red);
                    }
                    if (str_green != null) {
                        intGreen = Integer.parseInt(str_green);
                    }
                    if (str_blue != null) {
                        intBlue = Integer.parseInt(str_blue);
                    }
                    if (str_alpha != null) {
                        intAlpha = Integer.parseInt(str_alpha);
                    }

                    // Example: R "255", G "128", B "0", A "255" gives opaque orange 0xFFFF8000.
                    int color = Color.argb(intAlpha, intRed, intGreen, intBlue);
                    mCompliImage.setColorFilter(color);
                    mWeatehrCompliImg.setColorFilter(color);
                    mHrDigit1.setColorFilter(color);
                    mHrDigit2.setColorFilter(color);
                    mMinDigit1.setColorFilter(color);
                    mMinDigit2.setColorFilter(color);
                    mSecDigit1.setColorFilter(color);
                    mSecDigit2.setColorFilter(color);
                    mColon1.setColorFilter(color);
                    mColon2.setColorFilter(color);
                    mAmPmEng.setColorFilter(color);
                    mYrDigit1.setColorFilter(color);
                    mYrDigit2.setColorFilter(color);
                    mYrDigit3.setColorFilter(color);
                    mYrDigit4.setColorFilter(color);
                    mMonDigit1.setColorFilter(color);
                    mMonDigit2.setColorFilter(color);
                    mDayDigit1.setColorFilter(color);
                    mDayDigit2.setColorFilter(color);
                    mHyphen1.setColorFilter(color);
                    mHyphen2.setColorFilter(color);
                }
            }
        }
    }

    /**
     * Loads and scales every digit, separator and AM/PM image that is still empty. It requires
     * mSettingsClockPreviewInfo to be non-null, which its caller ensures. Entries that are already
     * filled stay as they are, even if different info is set later.
     */
    public void setNumberImageBitmap() {

        for (int i = 0; i < 10; i++) {
            if (mHrMinImgBitmaps[i] == null) {
                // i + "" turns the index into the digit name, and the second argument names the
                // digit style: "1" for hours and minutes, "2" for seconds, "3" for the date.
                mHrMinImgBitmaps[i] = getScaledBitmap(WatchfaceUtils.getDrawableFromFile(mContext,
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(i + "", "1")));
            }

            if (mSecImgBitmaps[i] == null) {
                mSecImgBitmaps[i] = getScaledBitmap(WatchfaceUtils.getDrawableFromFile(mContext,
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(i + "", "2")));
            }

            if (mDateImgBitmaps[i] == null) {
                mDateImgBitmaps[i] = getScaledBitmap(WatchfaceUtils.getDrawableFromFile(mContext,
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(i + "", "3")));
            }
        }

        if (mHrMinColonBitmap == null) {
            mHrMinColonBitmap = getScaledBitmap(WatchfaceUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("1")));
        }

        if (mMinSecColonBitmap == null) {
            mMinSecColonBitmap = getScaledBitmap(WatchfaceUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("2")));
        }

        if (mDateHyphenBitmap == null) {
            mDateHyphenBitmap = getScaledBitmap(WatchfaceUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeMark().getImageFile("3")));
        }

        if (mAmImgBitmap == null) {
            // AM/PM image names also pass through getCountryImageFilepath, unlike the digit and
            // separator names.
            mAmImgBitmap = getScaledBitmap(WatchfaceUtils.getDrawableFromFile(mContext, WatchfaceUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName("AM"))));
        }

        if (mPmImgBitmap == null) {
            mPmImgBitmap = getScaledBitmap(WatchfaceUtils.getDrawableFromFile(mContext, WatchfaceUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName("PM"))));
        }
    }

    /**
     * Returns the cached bitmap for digit num in the given style. A num outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException. An unknown type returns null, and so does an entry that was
     * never loaded.
     */
    public Bitmap getNumberImageBitmap(int num, int type) {
        if (type == HOUR_MIN_TYPE) {
            return mHrMinImgBitmaps[num];
        } else if (type == SEC_TYPE) {
            return mSecImgBitmaps[num];
        }else if (type == DATE_TYPE) {
            return mDateImgBitmaps[num];
        }

        return null;
    }

    /**
     * Draws the fixed time 10:08:32 and the current date. In 24-hour mode the AM/PM mark stays
     * hidden, and in 12-hour mode it shows the current half of the day.
     */
    public void drawTime() {
        WFLog.i(TAG, "drawTime() - mIscaptureReq: " + mIscaptureReq);
        // The mark is hidden first and shown again only in the 12-hour branch when info is
        // present.
        mAmPmEng.setVisibility(GONE);
        if (DateFormat.is24HourFormat(mContext)) {
            drawHr(10);
            mHrDigit1.setVisibility(VISIBLE);
        } else {
            if (mSettingsClockPreviewInfo != null) {
                // The variable named hour holds the Calendar.AM_PM field, not the hour, so it is
                // compared with Calendar.AM.
                int hour = Calendar.getInstance().get(Calendar.AM_PM);
                mAmPmEng.setVisibility(VISIBLE);
                if (hour == Calendar.AM) {
                    mAmPmEng.setImageBitmap(mAmImgBitmap);
                } else {
                    mAmPmEng.setImageBitmap(mPmImgBitmap);
                }
            }
            mHrDigit1.setVisibility(VISIBLE);
            drawHr(10);
        }
        // Minutes 8 are drawn as digits 0 and 8, and seconds 32 as 3 and 2.
        drawMin(8);
        drawSec(32);
        drawDate();
    }

    /**
     * Splits a two-digit value into tens and ones, for example 10 into 1 and 0.
     */
    void drawHr(int time) {
        WFLog.i(TAG, "drawHour");
        int time1, time2;
        time1 = time / 10;
        time2 = time % 10;

        if (mSettingsClockPreviewInfo != null) {
            // In 12-hour mode a tens digit of 0 is not written, so hr_digit1 keeps its previous
            // image. With the fixed hour 10 the tens digit is always 1.
            if (DateFormat.is24HourFormat(mContext) || (time1 != 0)) {
                mHrDigit1.setImageBitmap(getNumberImageBitmap(time1, HOUR_MIN_TYPE));
            }

            mHrDigit2.setImageBitmap(getNumberImageBitmap(time2, HOUR_MIN_TYPE));
        }
    }

    void drawMin(int time) {
        WFLog.i(TAG, "drawMin");
        int time1, time2;
        time1 = time / 10;
        time2 = time % 10;

        if (mSettingsClockPreviewInfo != null) {
            mMinDigit1.setImageBitmap(getNumberImageBitmap(time1, HOUR_MIN_TYPE));
            mMinDigit2.setImageBitmap(getNumberImageBitmap( time2, HOUR_MIN_TYPE));
        }
    }

    void drawSec(int time) {
        WFLog.i(TAG, "drawSec");
        int time1, time2;
        time1 = time / 10;
        time2 = time % 10;
        if (mSettingsClockPreviewInfo != null) {
            mSecDigit1.setImageBitmap(getNumberImageBitmap(time1, SEC_TYPE));
            mSecDigit2.setImageBitmap(getNumberImageBitmap(time2, SEC_TYPE));
        }
    }

    void drawDate() {
        WFLog.i(TAG, "drawDate");
        Calendar c = Calendar.getInstance();
        // The fixed pattern gives a four-digit year and a zero-padded two-digit month and day.
        // Every charAt index below therefore exists; for example, month 3 becomes "03", giving
        // digits 0 and 3.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        WFLog.e(TAG, "formatted date string: " + formattedDate);

        String[] dateBits = formattedDate.split("\\-");

        String year = dateBits[0];
        String month = dateBits[1];
        String day = dateBits[2];

        int year1, year2, year3, year4, mon1, mon2, date1, date2;
        // getNumericValue turns each digit character '0' to '9' into 0 to 9, which is used
        // directly as a cache index.
        year1 = Character.getNumericValue(year.charAt(0));
        year2 = Character.getNumericValue(year.charAt(1));
        year3 = Character.getNumericValue(year.charAt(2));
        year4 = Character.getNumericValue(year.charAt(3));
        mon1 = Character.getNumericValue(month.charAt(0));
        mon2 = Character.getNumericValue(month.charAt(1));
        date1 = Character.getNumericValue(day.charAt(0));
        date2 = Character.getNumericValue(day.charAt(1));

        // The date string is always built, but the images are set only when info is present.
        if (mSettingsClockPreviewInfo != null) {
            mYrDigit1.setImageBitmap(getNumberImageBitmap(year1, DATE_TYPE));
            mYrDigit2.setImageBitmap(getNumberImageBitmap(year2, DATE_TYPE));
            mYrDigit3.setImageBitmap(getNumberImageBitmap(year3, DATE_TYPE));
            mYrDigit4.setImageBitmap(getNumberImageBitmap(year4, DATE_TYPE));
            mMonDigit1.setImageBitmap(getNumberImageBitmap(mon1, DATE_TYPE));
            mMonDigit2.setImageBitmap(getNumberImageBitmap(mon2, DATE_TYPE));
            mDayDigit1.setImageBitmap(getNumberImageBitmap(date1, DATE_TYPE));
            mDayDigit2.setImageBitmap(getNumberImageBitmap(date2, DATE_TYPE));
        }
    }

    /**
     * Halves the source bitmap's size and then multiplies by the display density. For example, at
     * density 3.0 a 40 by 60 image becomes 60 by 90, and at density 1.5 a width of 41 gives 30.75,
     * truncated to 30.
     */
    Bitmap getScaledBitmap(BitmapDrawable drawable) {
        WFLog.d(TAG, "getScaledBitmap()");
        float density = mContext.getResources().getDisplayMetrics().density;
        float scaledWidth = density;
        WFLog.d(TAG, "scaledWidth: " + scaledWidth);
        // A null drawable gives null. Stored in a cache, that null leaves the entry empty, so
        // setNumberImageBitmap tries to load it again on its next call.
        if (drawable != null) {
            float scaledPosX = (float) (((drawable.getBitmap().getWidth()) /2.0f) * scaledWidth);
            float scaledPosY = (float) (((drawable.getBitmap().getHeight()) /2.0f) * scaledWidth);
            return Bitmap.createScaledBitmap(drawable.getBitmap(), (int) (scaledPosX), (int) (scaledPosY), true);
        }

        return null;
    }
}
