/*
 * Builds a static preview of a digital watch face from image files named in a
 * SettingsClockPreviewInfo. The constructor puts a full-size mask ImageView under an inflated
 * layout of digit and AM/PM views. setSettingsClockPreviewInfo must then be called: it loads the
 * digit and AM/PM drawables, draws a rotated background into an offscreen bitmap shown on the mask
 * view, and places the time. Hour and minute digits are fixed images, while AM/PM follows the
 * current clock and system language, and onDraw repeats the background and time steps.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeZone;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeZoneInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeZoneSet;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class B2ClockView extends FrameLayout {
    private static final String TAG = B2ClockView.class.getSimpleName();
    private Context mContext;
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    private ImageView mMaskImage;
    Paint mPaint;
    Bitmap mBGBitmap;
    /**
     * Indexed by digit value 0 to 9; the slots stay null until setNumberImageBitmap fills them.
     */
    BitmapDrawable[] mTimeImgBitmaps;
    BitmapDrawable mAmImgBitmap;
    BitmapDrawable mPmImgBitmap;
    private View mTimeVIew;
    private ImageView ampmKor;
    private ImageView hrDigit1, hrDigit2, minDigit1, minDigit2;
    private ImageView ampmEng;
    /**
     * Offscreen bitmap sized like the loaded background; mCanvas draws into it and
     * mCanvasBitmapDrawable wraps it as the mask view's background, so setBgBitmap replaces all
     * three together.
     */
    Bitmap mCanvasBitmap;
    Canvas mCanvas;
    BitmapDrawable mCanvasBitmapDrawable;

    public B2ClockView(Context context) {
        super(context);
        WFLog.i(TAG, "B2ClockView constructor starts...");
        this.mContext = context;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);


        // Added before the layout is inflated, so it sits beneath the digit views as the
        // background layer.
        this.mMaskImage = new ImageView(mContext);
        this.addView(mMaskImage);
        mMaskImage.setLayoutParams(params);

        // With attachToRoot true, inflate returns this FrameLayout itself, so the lookups below
        // search the children it just added.
        mTimeVIew = LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_b2_digital_clock, this, true);

        ampmKor = mTimeVIew.findViewById(R.id.am_pm_kor);
        hrDigit1 = (ImageView) mTimeVIew.findViewById(R.id.hrdigit1);
        hrDigit2 = (ImageView) mTimeVIew.findViewById(R.id.hrdigit2);
        minDigit1 = (ImageView) mTimeVIew.findViewById(R.id.mindigit1);
        minDigit2 = (ImageView) mTimeVIew.findViewById(R.id.mindigit2);
        ampmEng = (ImageView) mTimeVIew.findViewById(R.id.am_pm_eng);

        // Marks the view as drawing no content of its own, which lets the framework skip onDraw;
        // the preview is set up by setSettingsClockPreviewInfo instead.
        this.setWillNotDraw(true);

        mTimeImgBitmaps = new BitmapDrawable[10];

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        // Must be stored first: setNumberImageBitmap and setBgBitmap read it without a null check,
        // and drawHr and drawMin draw nothing while it is null.
        mSettingsClockPreviewInfo = settingsClockPreviewInfo;

        setNumberImageBitmap();

        setBgBitmap(true);
        drawTime();

    }

    /**
     * With resume true the key is always 1; otherwise it is 1 plus nextInt(4), giving 1 to 4
     * (nextInt returning 3 gives key 4). The key, as a string such as "2", picks a TimeZoneInfo of
     * the current time zone, and a null at any step falls back to the built-in first timezone
     * image.
     */
    private void setBgBitmap(boolean resume) {
        WFLog.d(TAG, "setBgBitmap() - isResumed : " + resume);
        int randomId = 1;
        if (!resume) {
            Random rand = new Random();
            randomId = 1 + rand.nextInt(4);
        }

        WFLog.d(TAG, "randomId: " + randomId);

        String imageFileName = null;

        TimeZoneSet timeZoneSet = mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeZoneSet();
        if (timeZoneSet != null) {
            String timezoneId = timeZoneSet.getCurTimeZoneId();

            WFLog.d(TAG, "timezoneId: " + timezoneId);

            if (timezoneId != null) {
                TimeZone timeZone = timeZoneSet.getTimeZone(timezoneId);

                TimeZoneInfo timeZoneInfo = null;

                if (timeZone != null) {
                    timeZoneInfo = timeZone.getTimeZoneInfo("" + randomId);
                }

                if (timeZoneInfo != null) {
                    imageFileName = timeZoneInfo.getImageFileName();

                    WFLog.d(TAG, "imageFileName: " + imageFileName);
                }
            }
        }

        BitmapDrawable bitmap;
        if (imageFileName != null) {
            bitmap = ClockUtils.getDrawableFromFile(mContext, imageFileName);
        } else {

            bitmap = ClockUtils.getDrawableFromFile(mContext, "B02/b02_timezone1_01.png");
        }
        // If loading fails, the previous offscreen bitmap, canvas and background stay and are
        // redrawn below; on a first call with a failed load nothing is drawn.
        if (bitmap != null) {
            mCanvasBitmap = Bitmap.createBitmap(bitmap.getBitmap().getWidth(), bitmap.getBitmap().getHeight(),
                    Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mCanvasBitmap);
            mBGBitmap = bitmap.getBitmap();
            mCanvasBitmapDrawable = new BitmapDrawable(getResources(),  mCanvasBitmap);
        }

        if (mBGBitmap != null && mCanvas != null) {
            // The offscreen bitmap is reused, so it is cleared before each render; save and
            // restore keep the 192-degree rotation about the center from piling up on the next
            // render.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mCanvas.save();
            mCanvas.rotate(192, mBGBitmap.getWidth() / 2f, mBGBitmap.getHeight() / 2f);
            mCanvas.drawBitmap(mBGBitmap, 0, 0, mPaint);
            mCanvas.restore();
            mMaskImage.setBackground(mCanvasBitmapDrawable);
        }
    }

    /**
     * Repeats setBgBitmap's render of the stored background and then places the time; the trailing
     * invalidate schedules another draw, so each onDraw pass leads to the next.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBGBitmap != null && mCanvas != null) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mCanvas.save();
            mCanvas.rotate(192, mBGBitmap.getWidth() / 2f, mBGBitmap.getHeight() / 2f);
            mCanvas.drawBitmap(mBGBitmap, 0, 0, mPaint);
            mCanvas.restore();
            mMaskImage.setBackground(mCanvasBitmapDrawable);
        }
        drawTime();
        invalidate();
    }

    /**
     * All ten digit images are reloaded on every call, keyed by digit string and style "1", e.g.
     * slot 7 comes from getNumberImage("7", "1"). The AM and PM images load only while still null,
     * so later calls keep the first ones.
     */
    public void setNumberImageBitmap() {
        for(int j=0; j<mTimeImgBitmaps.length; j++){
            mTimeImgBitmaps[j] = ClockUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(""+j, "1"));
        }

        if (mAmImgBitmap == null) {
            mAmImgBitmap = ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext,
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "AM")));
        }
        if (mPmImgBitmap == null) {
            mPmImgBitmap = ClockUtils.getDrawableFromFile(mContext, ClockUtils.getCountryImageFilepath(mContext,
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "PM")));
        }
    }

    /**
     * Both formats place the hour digits; only the 12-hour branch shows an AM/PM image, chosen
     * from the current Calendar so it matches the real time.
     */
    private void drawTime() {

        if (android.text.format.DateFormat.is24HourFormat(mContext)) {
            drawHr();
        } else {
            drawHr();

            if (mSettingsClockPreviewInfo != null && mSettingsClockPreviewInfo.getDigitalClockPreviewInfo() != null) {
                Calendar c = Calendar.getInstance();
                int ampm = c.get(Calendar.AM_PM);
                Locale systemLocale = mContext.getResources().getConfiguration().locale;
                String strLanguage = systemLocale.getLanguage();
                // Korean and Chinese use the am_pm_kor view and all other languages am_pm_eng; the
                // view not in use is INVISIBLE, so it keeps its layout space.
                if (strLanguage.equals("ko") || strLanguage.equals("zh")) {
                    ampmKor.setVisibility(View.VISIBLE);
                    ampmEng.setVisibility(View.INVISIBLE);
                    if (ampm == Calendar.AM) {
                        ampmKor.setImageDrawable(mAmImgBitmap);
                    } else {
                        ampmKor.setImageDrawable(mPmImgBitmap);
                    }
                } else {
                    ampmKor.setVisibility(View.INVISIBLE);
                    ampmEng.setVisibility(View.VISIBLE);
                    if (ampm == Calendar.AM) {
                        ampmEng.setImageDrawable(mAmImgBitmap);
                    } else {
                        ampmEng.setImageDrawable(mPmImgBitmap);
                    }
                }
            }
        }
        drawMin();
    }

    /**
     * Places the fixed digit images 1 and 0, so together with drawMin's 0 and 8 the preview reads
     * 10:08 whatever the current time.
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
}
