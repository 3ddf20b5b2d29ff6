/*
 * Builds a static preview of a digital watch face from a SettingsClockPreviewInfo, stacking a
 * background, a mask image, a ring image, a heart-rate image and an inflated layout of digit,
 * AM/PM, day and date images. setSettingsClockPreviewInfo must be called first. It loads every
 * image, caches the digit and AM/PM drawables, tints the ring and mask, draws the time and tilts
 * the mask. The hour and minute digits always show 10:08, while the AM/PM mark, weekday and day of
 * month come from the device clock and are refreshed in onDraw.
 */
package com.samsung.android.gearoplugin.watchface.view.clockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClockHand;
import com.samsung.android.hostmanager.aidl.ColorItem;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WfB3ClockView extends FrameLayout {

    private static final String TAG = "WfB3ClockView";
    private Context mContext;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    /**
     * Holds the return value of inflate with attachToRoot true, which is this view itself, so the
     * findViewById calls below search the inflated children.
     */
    private View mTimeVIew;
    private ImageView mMaskImage;
    private ImageView mRingImage;
    private ImageView mBPMImage;
    private ImageView hrDigit1, hrDigit2;
    private ImageView minDigit1, minDigit2;
    private ImageView mAmPmKor, mAmPmEng;
    private ImageView mDayText;
    private ImageView mDateDigit1, mDateDigit2;
    /**
     * Indexed by digit value 0 to 9 and filled lazily by setNumberImageBitmap; drawHr and drawMin
     * read fixed slots from it.
     */
    BitmapDrawable[] mTimeImgBitmaps;
    BitmapDrawable[] mDayImgBitmap;
    /**
     * Date digit images indexed 0 to 9, filled in the same loop as mTimeImgBitmaps because both
     * arrays have length 10.
     */
    BitmapDrawable[] mDateImgBitmap;
    BitmapDrawable mAmImgBitmap, mPmImgBitmap;

    public WfB3ClockView(Context context) {
        super(context);
        mContext = context;

        // One params object is shared by this frame and the three image layers, so every layer
        // fills the whole view. Children added later draw on top, giving mask, then ring, then
        // heart-rate image, then the inflated digits.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(fl);

        mMaskImage = new ImageView(mContext);
        addView(mMaskImage);
        mMaskImage.setLayoutParams(fl);

        mRingImage = new ImageView(mContext);
        addView(mRingImage);
        mRingImage.setLayoutParams(fl);

        mBPMImage = new ImageView(mContext);
        addView(mBPMImage);
        mBPMImage.setLayoutParams(fl);

        // load Time digits
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mTimeVIew = inflater.inflate(R.layout.activity_dynamic_b3_digital_clock, this, true);

        hrDigit1 = (ImageView) mTimeVIew.findViewById(R.id.hrdigit1);
        hrDigit2 = (ImageView) mTimeVIew.findViewById(R.id.hrdigit2);
        minDigit1 = (ImageView) mTimeVIew.findViewById(R.id.mindigit1);
        minDigit2 = (ImageView) mTimeVIew.findViewById(R.id.mindigit2);
        mAmPmKor = (ImageView) mTimeVIew.findViewById(R.id.am_pm_kor);
        mAmPmEng = (ImageView) mTimeVIew.findViewById(R.id.am_pm_eng);
        mDayText = (ImageView) mTimeVIew.findViewById(R.id.day_text);
        mDateDigit1 = (ImageView) mTimeVIew.findViewById(R.id.date_digit1);
        mDateDigit2 = (ImageView) mTimeVIew.findViewById(R.id.date_digit2);

        setWillNotDraw(true);

        mTimeImgBitmaps = new BitmapDrawable[10];
        mDayImgBitmap = new BitmapDrawable[7];
        mDateImgBitmap = new BitmapDrawable[10];

    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        mSettingsClockPreviewInfo = settingsClockPreviewInfo;

        // Only the first selected background is used, and a null entry falls back to the bundled
        // preview background.
        String bgFileName = this.mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + bgFileName);
        if (bgFileName != null) {
            setBackground(WatchfaceUtils.getDrawableFromFile(mContext, bgFileName));
        } else {
            setBackground(WatchfaceUtils.getDrawableFromFile(mContext, "B03/b03_preview_bg.png"));
        }

        // Complication image "1" for the no-complication case is the ring layer, and "2" is the
        // heart-rate layer. Each falls back to a bundled default when absent.
        String ringFileName = this.mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "1");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - ringColorImageFileName: " + ringFileName);
        if (ringFileName == null) {
            ringFileName = "B03/b03_com_ring_color.png";
        }

        mRingImage.setImageDrawable(WatchfaceUtils.getDrawableFromFile(mContext, ringFileName));

        String bpmFileName = this.mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "2");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - bpmImageFileName: " + bpmFileName);
        if (bpmFileName == null) {
            bpmFileName = "B03/b03_preview_hr.png";
        }

        // The heart-rate path goes through getCountryImageFilepath before loading, the same step
        // the AM/PM images take.
        mBPMImage.setImageDrawable(WatchfaceUtils.getDrawableFromFile(mContext, WatchfaceUtils.getCountryImageFilepath(mContext,
                bpmFileName)));

        // Must run before drawTime, because drawHr, drawMin and the AM/PM branch read the cached
        // drawables. Otherwise they would show null images.
        setNumberImageBitmap();

        // The mask image comes from the main second-hand texture of the first clock hand, with a
        // bundled default when that texture name is null.
        String secFileName = ((ClockHand) mSettingsClockPreviewInfo.getClockHandsInfo().getClockHandList().get(0))
                .getSecTexture().getMainTexture();
        WFLog.d(TAG, "secFileName: " + secFileName);
        if (secFileName == null) {
            secFileName = "B03/b03_preview_hands.png";
        }

        mMaskImage.setImageDrawable(WatchfaceUtils.getDrawableFromFile(mContext, secFileName));

        // Placed after the ring and mask drawables are set, since the colour filter tints whatever
        // drawable each view holds.
        setColor();
        drawTime();
        rotateSeconds();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WFLog.i(TAG, "onDraw..");
        // The time is redrawn here as well as in setSettingsClockPreviewInfo. drawDate is reached
        // only through this method.
        drawTime();
        drawDate();
    }

    /**
     * Loads only slots that are still null, so a later call with a different preview info keeps
     * the images cached from the first call. Time digits come from the digital clock info and date
     * digits from the date button info, each looked up by digit string and key "1".
     */
    public void setNumberImageBitmap() {
        for (int countImage = 0; countImage < mTimeImgBitmaps.length; countImage++) {
            if (mTimeImgBitmaps[countImage] == null) {
                String numberImageName = mSettingsClockPreviewInfo.getDigitalClockPreviewInfo()
                        .getNumberImage("" + countImage, "1");
                mTimeImgBitmaps[countImage] = WatchfaceUtils.getDrawableFromFile(mContext, numberImageName);
            }
            if (mDateImgBitmap[countImage] == null) {
                String numberImageName = mSettingsClockPreviewInfo.getDateButtonImgInfo()
                        .getNumberImage("" + countImage, "1");
                mDateImgBitmap[countImage] = WatchfaceUtils.getDrawableFromFile(mContext, numberImageName);
            }
        }
        if (mAmImgBitmap == null) {
            mAmImgBitmap = WatchfaceUtils.getDrawableFromFile(mContext,
                    WatchfaceUtils.getCountryImageFilepath(mContext,
                            mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName("AM")));
        }
        if (mPmImgBitmap == null) {
            mPmImgBitmap = WatchfaceUtils.getDrawableFromFile(mContext,
                    WatchfaceUtils.getCountryImageFilepath(mContext,
                            mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName("PM")));
        }
    }

    /**
     * Animates the mask from 192 to 193 degrees about its own centre. setFillAfter keeps the final
     * 193 degree angle, which holds the second-hand mask at a fixed position in the preview.
     */
    public void rotateSeconds() {
        WFLog.d(TAG, "rotateSeconds!!!");
        RotateAnimation rotate = new RotateAnimation(
                192, 193, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        mMaskImage.startAnimation(rotate);
    }

    /**
     * The 24-hour branch draws only hour digits and leaves both AM/PM views as they were. The
     * 12-hour branch picks the mark from the real current AM_PM field, even though the digits are
     * fixed.
     */
    private void drawTime() {
        int amPmIcon = 0;
        if (DateFormat.is24HourFormat(mContext)) {
            drawHr();
        } else {
            drawHr();
            if (mSettingsClockPreviewInfo != null && mSettingsClockPreviewInfo.getDigitalClockPreviewInfo() != null) {
                Calendar calendar = Calendar.getInstance();
                amPmIcon = calendar.get(Calendar.AM_PM);

                Locale locale = mContext.getResources().getConfiguration().locale;
                // Korean and Chinese locales show the mark in the am_pm_kor view and hide
                // am_pm_eng. Every other language does the reverse, so only one of the two views
                // is ever visible.
                if (locale.getLanguage().equals("ko") || locale.getLanguage().equals("zh")) {
                    mAmPmKor.setVisibility(View.VISIBLE);
                    mAmPmEng.setVisibility(View.INVISIBLE);
                    if (amPmIcon == Calendar.AM) {
                        mAmPmKor.setImageDrawable(mAmImgBitmap);
                    } else {
                        mAmPmKor.setImageDrawable(mPmImgBitmap);
                    }
                } else {
                    mAmPmKor.setVisibility(View.INVISIBLE);
                    mAmPmEng.setVisibility(View.VISIBLE);
                    if (amPmIcon == Calendar.AM) {
                        mAmPmEng.setImageDrawable(mAmImgBitmap);
                    } else {
                        mAmPmEng.setImageDrawable(mPmImgBitmap);
                    }
                }
            }

        }

        drawMin();

    }

    /*
     * draw hour
     */
    void drawHr() {
        // Shows digit images 1 and 0, so the hour always reads 10. The null check guards calls
        // made before any preview info is set.
        if (mSettingsClockPreviewInfo != null) {
            hrDigit1.setImageDrawable(mTimeImgBitmaps[1]);
            hrDigit2.setImageDrawable(mTimeImgBitmaps[0]);
        }
    }

    void drawMin() {
        if (mSettingsClockPreviewInfo != null) {
            // Minute digits are images 0 and 8, giving the fixed preview time 10:08.
            minDigit1.setImageDrawable(mTimeImgBitmaps[0]);
            minDigit2.setImageDrawable(mTimeImgBitmaps[8]);
        }
    }

    public void drawDate() {
        Calendar c = Calendar.getInstance();
        // English formatting keeps weekday abbreviations such as "Tue" stable for the day-image
        // lookup. "dd" always yields two characters, so charAt(1) exists; for example "Tue 05"
        // splits into "Tue", digit 0 and digit 5.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd", Locale.ENGLISH);
        String formattedDate = sdf.format(c.getTime());
        WFLog.e(TAG, "formatted date string: " + formattedDate);
        String[] a = formattedDate.split(" ");
        String dayString = a[0];
        String date = a[1];
        // getNumericValue returns -1 for a non-digit character, and selectDateImage skips that
        // position.
        int digit1 = Character.getNumericValue(date.charAt(0));
        int digit2 = Character.getNumericValue(date.charAt(1));

        seldayImage(dayString);
        selectDateImage(digit1, digit2);
    }

    private void seldayImage(String day) {

        // Unlike the digits, the weekday image is loaded from file on every call rather than
        // cached.
        String dayImageName = mSettingsClockPreviewInfo.getDateButtonImgInfo().getDayImage(day, "1");
        mDayText.setImageDrawable(WatchfaceUtils.getDrawableFromFile(mContext, dayImageName));

    }

    private void selectDateImage(int digit1, int digit2) {
        // Each digit from 0 to 9 indexes straight into the ten-entry date array; a -1 leaves that
        // view unchanged.
        if (mDateImgBitmap != null && mDateImgBitmap.length != 0) {
            if (digit1 != -1) {
                mDateDigit1.setImageDrawable(mDateImgBitmap[digit1]);
            }
            if (digit2 != -1) {
                mDateDigit2.setImageDrawable(mDateImgBitmap[digit2]);
            }
        }

    }

    /**
     * Builds one ARGB colour from the current ColorItem's decimal strings and applies it as a
     * colour filter to both the ring and the mask. A null component counts as 0. For example, R
     * "255", G "128", B "0", A "255" gives 0xFFFF8000. A missing alpha gives alpha 0.
     */
    private void setColor() {
        WFLog.d(TAG, "setColor()");
        if (mSettingsClockPreviewInfo != null) {
            WFLog.d(TAG, "mSettingsClockPreviewInfo != null");
            if (mSettingsClockPreviewInfo.getColorTable() != null) {
                ColorItem item = mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if (item != null) {
                    WFLog.d(TAG, "getCurColor() != null");
                    String imageColorR = item.getR();
                    String imageColorG = item.getG();
                    String imageColorB = item.getB();
                    String imageColorA = item.getA();

                    int red = 0;
                    int green = 0;
                    int blue = 0;
                    int alpha = 0;

                    if (imageColorR != null) {
                        // A non-numeric string makes Integer.parseInt throw NumberFormatException,
                        // which this method does not catch.
                        red = Integer.parseInt(imageColorR);
                    }
                    if (imageColorG != null) {
                        green = Integer.parseInt(imageColorG);
                    }
                    if (imageColorB != null) {
                        blue = Integer.parseInt(imageColorB);
                    }
                    if (imageColorA != null) {
                        alpha = Integer.parseInt(imageColorA);
                    }

                    int imageColor = Color.argb(alpha, red, green, blue);

                    mRingImage.setColorFilter(imageColor);
                    mMaskImage.setColorFilter(imageColor);
                }
            }
        }
    }

}
