/*
 * Builds a preview of a digital watch face from image files named in a SettingsClockPreviewInfo.
 * The constructor stacks three full-size ImageViews (mask, ring, BPM) under an inflated layout of
 * digit, AM/PM, day and date views. setSettingsClockPreviewInfo must be called before anything
 * useful shows: it sets the background, ring and BPM images, loads the digit drawables and places
 * the time. Placing the time also loads the rotated second-hand image and tints it and the ring
 * with the current color. onDraw places the time again and adds today's day and date.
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
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHand;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class B3ClockView extends FrameLayout {
    private static final String TAG = B3ClockView.class.getSimpleName();
    private Context mContext;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    private ImageView mMaskImage;
    private ImageView mRingImage;
    private ImageView mBPMImage;

    /**
     * Digit drawables indexed 0 to 9 for the time, and in mDateImgBitmap for the date; slots stay
     * null until setNumberImageBitmap loads them.
     */
    BitmapDrawable[] mTimeImgBitmaps;
    BitmapDrawable[] mDayImgBitmap;
    BitmapDrawable[] mDateImgBitmap;
    BitmapDrawable mAmImgBitmap;
    BitmapDrawable mPmImgBitmap;
    private View mTimeVIew;
    private ImageView hrDigit1, hrDigit2, minDigit1, minDigit2;
    private ImageView mAmPmKor;
    private ImageView mAmPmEng;
    private ImageView mDayText;
    private ImageView mDateDigit1, mDateDigit2;

    public B3ClockView(Context context) {
        super(context);
        this.mContext = context;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);


        // Views are added in drawing order: the mask, which holds the second-hand image, lowest,
        // then the ring, then BPM, with the inflated layout on top.
        this.mMaskImage = new ImageView(mContext);
        this.addView(mMaskImage);
        mMaskImage.setLayoutParams(params);

        this.mRingImage = new ImageView(mContext);
        this.addView(mRingImage);
        mRingImage.setLayoutParams(params);

        this.mBPMImage = new ImageView(mContext);
        this.addView(mBPMImage);
        mBPMImage.setLayoutParams(params);

        // attachToRoot is true, so mTimeVIew is this FrameLayout and the lookups search the views
        // just added to it.
        mTimeVIew = LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_b3_digital_clock, this, true);

        hrDigit1 = (ImageView)mTimeVIew.findViewById(R.id.hrdigit1);
        hrDigit2 = (ImageView)mTimeVIew.findViewById(R.id.hrdigit2);
        minDigit1 = (ImageView)mTimeVIew.findViewById(R.id.mindigit1);
        minDigit2 = (ImageView)mTimeVIew.findViewById(R.id.mindigit2);
        mAmPmKor = (ImageView)mTimeVIew.findViewById(R.id.am_pm_kor);
        mAmPmEng = (ImageView)mTimeVIew.findViewById(R.id.am_pm_eng);
        mDayText = (ImageView)mTimeVIew.findViewById(R.id.day_text);
        mDateDigit1 = (ImageView)mTimeVIew.findViewById(R.id.date_digit1);
        mDateDigit2 = (ImageView)mTimeVIew.findViewById(R.id.date_digit2);

        this.setWillNotDraw(true);

        // Both digit arrays need length 10, because setNumberImageBitmap indexes mDateImgBitmap
        // with the loop bound of mTimeImgBitmaps.
        mTimeImgBitmaps = new BitmapDrawable[10];
        mDayImgBitmap = new BitmapDrawable[7];
        mDateImgBitmap = new BitmapDrawable[10];

    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        mSettingsClockPreviewInfo = settingsClockPreviewInfo;

        // The first selected background entry is cast to a String file name; when it is null the
        // built-in preview background is used.
        String imageName = ( String ) mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get ( 0 );
        WFLog.d ( TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imageName );
        if (imageName != null) {
            setBackground(ClockUtils.getDrawableFromFile(mContext, imageName));
        } else {
            setBackground(ClockUtils.getDrawableFromFile(mContext, "B03/b03_preview_bg.png"));
        }

        // The ring uses complication image "1" of the noComplication entry and the BPM view uses
        // image "2"; only the BPM name is passed through getCountryImageFilepath.
        String ringColorImageFileName = mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "1");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - ringColorImageFileName: " + ringColorImageFileName);

        if (ringColorImageFileName == null) {
            ringColorImageFileName = "B03/b03_com_ring_color.png";
        }
        mRingImage.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, ringColorImageFileName));


        String bpmImageFileName = mSettingsClockPreviewInfo.getComplicationImages().getComplicationImage("noComplication", "2");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - bpmImageFileName: " + bpmImageFileName);

        if (bpmImageFileName == null) {
            bpmImageFileName = "B03/b03_preview_hr.png";
        }

        mBPMImage.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext, bpmImageFileName)));


        // Digit images must load before drawTime, which only places drawables already held in the
        // arrays.
        setNumberImageBitmap();
        drawTime();

    }

    /**
     * The hand's main texture, or a built-in fallback, becomes the mask image, turned 192 degrees
     * about the view's center and then tinted by setColor. The file is reloaded on every call, and
     * the mask is left as it was if loading fails.
     */
    private void drawSec() {
        if (mSettingsClockPreviewInfo == null) {
            return;
        }
        Object o = mSettingsClockPreviewInfo.getClockHandsInfo().getClockHandList().get(0);//first => sec
        String secFileName = ( ( ClockHand ) o ).getSecTexture().getMainTexture();
        WFLog.d(TAG, "secFileName: " + secFileName);

        if ( secFileName == null ) {
            secFileName = "B03/b03_preview_hands.png";
        }

        BitmapDrawable secBitmap = ClockUtils.getDrawableFromFile(mContext, secFileName);

        if(secBitmap != null) {
            mMaskImage.setImageDrawable(secBitmap);
            // getWidth and getHeight are 0 before layout, so an early call pivots about the
            // top-left corner; later calls from onDraw use the real center, e.g. a 361-pixel width
            // gives pivot 180 by integer division.
            mMaskImage.setPivotX(mMaskImage.getWidth() / 2);
            mMaskImage.setPivotY(mMaskImage.getHeight() / 2);
            mMaskImage.setRotation(192);

            setColor();
        }
    }

    /**
     * Day and date are set only here, so they appear once the view is drawn, while the time is
     * also placed by setSettingsClockPreviewInfo.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        WFLog.i ( TAG, "onDraw.." );
        drawTime();

        drawDate();
    }

    /**
     * Only null slots are loaded, so repeated calls reuse earlier drawables. Time digits come from
     * getDigitalClockPreviewInfo and date digits from getDateButtonImgInfo, each keyed by digit
     * string and style "1".
     */
    public void setNumberImageBitmap() {
        for(int j=0; j<mTimeImgBitmaps.length; j++) {
            if(mTimeImgBitmaps[j] == null) {
                mTimeImgBitmaps[j] = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage("" + j, "1"));
            }
            if(mDateImgBitmap[j] == null) {
                mDateImgBitmap[j] = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDateButtonImgInfo().getNumberImage(""+j, "1"));
            }
        }

        if(mAmImgBitmap == null) {
            mAmImgBitmap = ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext,
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "AM")));
        }
        if(mPmImgBitmap == null) {
            mPmImgBitmap = ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext,
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "PM")));
        }
    }

    /**
     * Hours are placed in both formats; the 12-hour branch also shows AM or PM for the current
     * Calendar time, in am_pm_kor for Korean and Chinese and in am_pm_eng otherwise. Seconds come
     * last, so each call also reloads and retints the second hand.
     */
    private void drawTime() {

        if (android.text.format.DateFormat.is24HourFormat(mContext)) {
            drawHr();
        } else {
            drawHr();

            if(mSettingsClockPreviewInfo != null && mSettingsClockPreviewInfo.getDigitalClockPreviewInfo() != null){

                Calendar c = Calendar.getInstance();
                int ampm = c.get(Calendar.AM_PM);
                Locale systemLocale = mContext.getResources().getConfiguration().locale;
                String strLanguage = systemLocale.getLanguage();
                if(strLanguage.equals("ko") ||  strLanguage.equals("zh")){
                    mAmPmKor.setVisibility(View.VISIBLE);
                    mAmPmEng.setVisibility(View.INVISIBLE);
                    if(ampm == Calendar.AM) {
                        mAmPmKor.setImageDrawable(mAmImgBitmap);
                    } else {
                        mAmPmKor.setImageDrawable(mPmImgBitmap);
                    }
                } else {
                    mAmPmKor.setVisibility(View.INVISIBLE);
                    mAmPmEng.setVisibility(View.VISIBLE);
                    if(ampm == Calendar.AM) {
                        mAmPmEng.setImageDrawable(mAmImgBitmap);
                    } else {
                        mAmPmEng.setImageDrawable(mPmImgBitmap);
                    }
                }
            }
        }
        drawMin();
        drawSec();
    }

    /**
     * Fixed digit images 1 and 0; with drawMin's 0 and 8 the preview always reads 10:08.
     */
    void drawHr() {
        if (mSettingsClockPreviewInfo != null) {
            hrDigit1.setImageDrawable(mTimeImgBitmaps[1]);
            hrDigit2.setImageDrawable(mTimeImgBitmaps[0]);
        }
    }

    void drawMin() {
        if (mSettingsClockPreviewInfo != null) {
            minDigit1.setImageDrawable(mTimeImgBitmaps[0]);
            minDigit2.setImageDrawable(mTimeImgBitmaps[8]);
        }
    }

    /**
     * Formats today as "EEE dd" in English, e.g. "Tue 05", then splits on the space: "Tue" keys
     * the day image, and "05" gives digits 0 and 5 as indexes into mDateImgBitmap. dd always
     * yields two characters, and a character with no numeric value gives -1, which leaves that
     * view unchanged.
     */
    public void drawDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new  SimpleDateFormat("EEE dd", Locale.ENGLISH);
        String formattedDateString = simpleDateFormat.format(calendar.getTime());
        WFLog.e ( TAG, "formatted date string: " + formattedDateString );
        String newDateString[] = formattedDateString.split(" ");
        String dayOfWeek = newDateString[0];
        String dateTxt = newDateString[1];
        int digit1 = Character.getNumericValue(dateTxt.charAt(0));
        int digit2 = Character.getNumericValue(dateTxt.charAt(1));

        // Needs mSettingsClockPreviewInfo to be set, since it is read here without a null check.
        mDayText.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDateButtonImgInfo().getDayImage(dayOfWeek, "1") ));
        if(mDateImgBitmap != null && mDateImgBitmap.length != 0) {
            if(digit1 != -1) {
                mDateDigit1.setImageDrawable(mDateImgBitmap[digit1]);
            }
            if(digit2 != -1) {
                mDateDigit2.setImageDrawable(mDateImgBitmap[digit2]);
            }
        }
    }

    /**
     * Builds the tint from the current ColorItem's decimal string channels, and a null channel
     * counts as 0, so a missing alpha gives a fully transparent tint. A non-numeric string makes
     * Integer.parseInt throw NumberFormatException. Example: R 255, G 0, B 128, A 255 gives
     * 0xFFFF0080.
     */
    private void setColor() {
        WFLog.d(TAG, "setColor()");

        if (mSettingsClockPreviewInfo != null) {
            WFLog.d(TAG, "mSettingsClockPreviewInfo != null");
            if (mSettingsClockPreviewInfo.getColorTable() != null) {
                ColorItem currentColor = mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if (currentColor != null) {
                    WFLog.d(TAG, "getCurColor() != null");
                    String r = currentColor.getR();
                    String g = currentColor.getG();
                    String b = currentColor.getB();
                    String a = currentColor.getA();
                    int red = 0;
                    int green = 0;
                    int blue = 0;
                    int alpha = 0;

                    if (r != null) {
                        red = Integer.parseInt(r);
                    }
                    if (g != null) {
                        green = Integer.parseInt(g);
                    }
                    if (b != null) {
                        blue = Integer.parseInt(b);
                    }
                    if (a != null) {
                        alpha = Integer.parseInt(a);
                    }

                    int color = Color.argb(alpha, red, green, blue);

                    // setColorFilter(int) tints with SRC_ATOP, so the ring and second-hand images
                    // keep their shapes but take this color.
                    mRingImage.setColorFilter (color );
                    mMaskImage.setColorFilter (color );
                }
            }
        }
    }
}
