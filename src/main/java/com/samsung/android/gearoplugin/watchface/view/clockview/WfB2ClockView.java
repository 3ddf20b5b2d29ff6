/*
 * Preview view for a digital watch face: a background image drawn rotated into a mask ImageView,
 * with a time made from digit images on top. setSettingsClockPreviewInfo must come first, because
 * setBgBitmap and setNumberImageBitmap read mSettingsClockPreviewInfo without a null check. It
 * loads the ten digit drawables and the AM/PM drawables, builds the background, then draws the
 * time. The background goes into an off-screen ARGB bitmap, rotated 192 degrees about its centre,
 * and that bitmap becomes the mask image's background. The digits are constants, so the preview
 * always reads 10:08, with an AM/PM marker added only in 12-hour format.
 */
package com.samsung.android.gearoplugin.watchface.view.clockview;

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
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.TimeZone;
import com.samsung.android.hostmanager.aidl.TimeZoneInfo;
import com.samsung.android.hostmanager.aidl.TimeZoneSet;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class WfB2ClockView extends FrameLayout {

	private static final String TAG = WfB2ClockView.class.getSimpleName();

	/**
	 * Added before the layout is inflated, so it sits beneath the time views and carries the
	 * rotated background.
	 */
	private ImageView mMaskImage;
	private Context mContext;
	private View mTimeVIew;
	private SettingsClockPreviewInfo mSettingsClockPreviewInfo;


	/**
	 * ampmKor shows the marker for ko and zh locales, ampmEng for every other language.
	 */
	private ImageView ampmKor;
	private ImageView hrDigit1;
	private ImageView hrDigit2;
	private ImageView minDigit1;
	private ImageView minDigit2;
	private ImageView ampmEng;

//	for background
	Bitmap mBGBitmap;
	/**
	 * mCanvasBitmap has the same size as mBGBitmap; mCanvas draws into it and
	 * mCanvasBitmapDrawable wraps it for the mask image.
	 */
	Bitmap mCanvasBitmap;
	Canvas mCanvas;
	Paint mPaint;
	BitmapDrawable mCanvasBitmapDrawable;


	/**
	 * Digit drawables indexed by digit value 0 to 9, filled by setNumberImageBitmap.
	 */
	BitmapDrawable[] mTimeImgBitmaps;
	BitmapDrawable mAmImgBitmap;
	BitmapDrawable mPmImgBitmap;
	

	
	/**
	 * One set of MATCH_PARENT params is shared by this view and the mask image. inflate with
	 * attachToRoot true adds the layout to this view and returns this view, so the findViewById
	 * calls search the whole hierarchy.
	 */
	public WfB2ClockView(Context context) {
		super(context);
		WFLog.i(TAG, "B2ClockView constructor starts...");
		mContext = context;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		mMaskImage = new ImageView(mContext);
		addView(mMaskImage);
		mMaskImage.setLayoutParams(lp);
		

		mTimeVIew= LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_b2_digital_clock, this, true);
		
		ampmKor = (ImageView)mTimeVIew.findViewById(R.id.am_pm_kor);
		hrDigit1 = (ImageView)mTimeVIew.findViewById(R.id.hrdigit1);
		hrDigit2 = (ImageView) mTimeVIew.findViewById(R.id.hrdigit2);
		minDigit1 = (ImageView) mTimeVIew.findViewById(R.id.mindigit1);
		minDigit2 = (ImageView)mTimeVIew.findViewById(R.id.mindigit2);
		ampmEng = (ImageView) mTimeVIew.findViewById(R.id.am_pm_eng);
		
		setWillNotDraw(true);
		mTimeImgBitmaps = new BitmapDrawable[10];
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	/**
	 * Order matters: drawTime uses the digit and AM/PM drawables that setNumberImageBitmap loads.
	 */
	public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo mSettingsClockPreviewInfo){
		WFLog.i(TAG, "setSettingsClockPreviewInfo");
		this.mSettingsClockPreviewInfo = mSettingsClockPreviewInfo;
		setNumberImageBitmap(); 
		setBgBitmap(true);
		drawTime();
	}


	/**
	 * isResumed true always uses time zone image 1; false picks 1 to 4, since nextInt(4) gives 0
	 * to 3. The number is the key passed to getTimeZoneInfo. A null at any step (time zone set,
	 * current id, zone or info) falls back to the fixed B02 file path.
	 */
	private void setBgBitmap(boolean isResumed) {
		WFLog.d(TAG, "setBgBitmap() - isResumed : " + isResumed);
		int randomId = 1;
		if (!isResumed) {
			Random r = new Random();
			randomId = 1 + r.nextInt(4);
		}
		WFLog.d(TAG, "randomId: " + randomId);
		
		String timezoneId = null;
		String imageFileName = null;
		TimeZone timeZone = null;
		TimeZoneSet tzs = mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeZoneSet();
		
		if (tzs != null) {
			timezoneId = tzs.getCurTimeZoneId();
			WFLog.d(TAG, "timezoneId: " + timezoneId);
			
			if (timezoneId != null) {
				timeZone = tzs.getTimeZone(timezoneId);
				TimeZoneInfo timeZoneInfo = null;
				if (timeZone != null) {
					timeZoneInfo = timeZone.getTimeZoneInfo(randomId + "");
				}
				if (timeZoneInfo != null) {
					imageFileName = timeZoneInfo.getImageFileName();
					WFLog.d(TAG, "imageFileName: " + imageFileName);
				}
			}
		}

		BitmapDrawable bgbd = null;
		if (imageFileName != null) {
			bgbd = WatchfaceUtils.getDrawableFromFile(mContext, imageFileName);
		} else {
			bgbd = WatchfaceUtils.getDrawableFromFile(mContext, "B02/b02_timezone1_01.png");
		}

		
		// If loading fails, the earlier mBGBitmap and canvas stay in place and are redrawn below.
		if (bgbd != null) {
			mBGBitmap = bgbd.getBitmap();
			
			mCanvasBitmap = Bitmap.createBitmap(mBGBitmap.getWidth(), mBGBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mCanvasBitmap);
			mCanvasBitmapDrawable = new BitmapDrawable(getResources(), mCanvasBitmap);
		}
		if (mBGBitmap != null) {
			if (mCanvas != null) {
				// Clearing first stops the rotated image from blending with the previous draw.
				// save and restore keep the 192-degree rotation from adding up across calls.
				mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				mCanvas.save();
				mCanvas.rotate(192, mBGBitmap.getWidth()/2.0f, mBGBitmap.getHeight()/2.0f);
				mCanvas.drawBitmap(mBGBitmap, 0, 0, mPaint);
				mCanvas.restore();
				mMaskImage.setBackground(mCanvasBitmapDrawable);
			}
		}
		
	}

	/**
	 * Repeats the background rendering from setBgBitmap, then redraws the time and calls
	 * invalidate() to schedule another draw.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		
		
		if (mBGBitmap != null) {
			if (mCanvas != null) {
				mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				mCanvas.save();
				mCanvas.rotate(192, mBGBitmap.getWidth()/2.0f, mBGBitmap.getHeight()/2.0f);
				mCanvas.drawBitmap(mBGBitmap, 0, 0, mPaint);
				mCanvas.restore();
				mMaskImage.setBackground(mCanvasBitmapDrawable);
			}
		}
		drawTime();
		
		invalidate();
	}
	
	/**
	 * Digit i uses getNumberImage(i, "1") for i from 0 to 9 and is reloaded on every call. The AM
	 * and PM drawables load only while still null, so they are kept across later calls.
	 */
	public void setNumberImageBitmap(){
		for (int index = 0; index < mTimeImgBitmaps.length; index++) {
			mTimeImgBitmaps[index] = WatchfaceUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(index + "", "1"));
		}
		
		if (mAmImgBitmap == null) {
			mAmImgBitmap = WatchfaceUtils.getDrawableFromFile(mContext, WatchfaceUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName("AM")));
		}
		

		if (mPmImgBitmap == null) {
			mPmImgBitmap = WatchfaceUtils.getDrawableFromFile(mContext, WatchfaceUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName("PM")));
		}
		
	}
	
	/**
	 * Hours are drawn in both formats; only 12-hour format adds the AM/PM marker. Calendar.AM_PM
	 * is 0 for AM, so 0 selects mAmImgBitmap.
	 */
	private void drawTime() {
		boolean is24Hr = DateFormat.is24HourFormat(mContext);
		if (is24Hr) {
			drawHr();
		} else {
			drawHr();
			if(mSettingsClockPreviewInfo != null && mSettingsClockPreviewInfo.getDigitalClockPreviewInfo() != null){
				int amPmValue = Calendar.getInstance().get(Calendar.AM_PM);
				Locale locale = mContext.getResources().getConfiguration().locale;
				// Only one marker slot is visible at a time: ko and zh use ampmKor and hide
				// ampmEng, and every other language does the reverse.
				if("ko".equals(locale.getLanguage()) || "zh".equals(locale.getLanguage())){
					ampmKor.setVisibility(VISIBLE);
					ampmEng.setVisibility(INVISIBLE);
					if (amPmValue == 0) {
						ampmKor.setImageDrawable(mAmImgBitmap);
					} else {
						ampmKor.setImageDrawable(mPmImgBitmap);
					}
				} else {
					ampmKor.setVisibility(INVISIBLE);
					ampmEng.setVisibility(VISIBLE);
					if (amPmValue == 0) {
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
	 * Fixed hour 10: the drawables for digits 1 and 0.
	 */
	void drawHr() {
		if (mSettingsClockPreviewInfo != null) {
			int hrDigit1Value = 1;
			int hrDigit2Value = 0;
			hrDigit1.setImageDrawable(mTimeImgBitmaps[hrDigit1Value]);
			hrDigit2.setImageDrawable(mTimeImgBitmaps[hrDigit2Value]);
		}
	}
	
	/**
	 * Fixed minutes 08: the drawables for digits 0 and 8.
	 */
	void drawMin() {
		
		if (mSettingsClockPreviewInfo != null) {
			int minDigit1Value = 0;
			int minDigit2Value = 8;
			minDigit1.setImageDrawable(mTimeImgBitmaps[minDigit1Value]);
			minDigit2.setImageDrawable(mTimeImgBitmaps[minDigit2Value]);
		}
	}
	
	
	

}
