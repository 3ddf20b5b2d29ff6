/*
 * Renders a watch-face preview as a FrameLayout whose look comes from a SettingsClockPreviewInfo.
 * The constructor builds one of two layer sets from the preview type: "static" stacks plain image
 * layers (shadows, a second mask, a bottom shade), while any other type binds the digit and AM/PM
 * views of the inflated layout and prepares a paint with two transfer modes.
 * setSettingsClockPreviewInfo must be called before the first draw, because onDraw reads that
 * object without a null check; it loads the background, complication images and tint. In the
 * dynamic mode onDraw masks the background into an offscreen bitmap and shows a fixed 10:08.
 */
package com.samsung.android.gearoplugin.watchface.view.clockview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WfU1ClockView extends FrameLayout {

    private static final String TAG = WfU1ClockView.class.getSimpleName();

    private Context mContext;
    /**
     * Set only by setSettingsClockPreviewInfo; onDraw, setGalleryImageToBackground and the digit
     * loaders all read it.
     */
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;

    /**
     * inflate with attachToRoot true returns the root, so this holds this view itself and
     * findViewById searches the inflated children.
     */
    private View mTimeVIew;

    private ImageView mMaskImage, ampmKor, hrDigit1, hrDigit2, minDigit1, minDigit2, ampmEng,
            mMaskImage2, mShadowImage, mShadowImage2, mBottomShade;

    /**
     * mMaskBitmap and mMask2Bitmap are the shape masks, mBGBitmap is the background that shows
     * through them, and mCanvasBitmap (drawn through mCanvas, same size as mMaskBitmap) holds the
     * composed result.
     */
    Bitmap mMaskBitmap, mCanvasBitmap, mBGBitmap, mMask2Bitmap;

    BitmapDrawable mAmImgBitmap, mPmImgBitmap, mOverlayDrawable, mCanvasBitmapDrawable;
    /**
     * Ten entries each, indexed by digit value 0 to 9, created only in the non-static mode and
     * filled lazily by setNumberImageBitmap.
     */
    BitmapDrawable[] mHrImgBitmaps, mMinImgBitmaps;
    Canvas mCanvas;

    PorterDuffXfermode mSrcAtop, mSrcIn;
    Paint mPaint;

    private boolean mIscaptureReq = false;

    /**
     * isMaskRoatation decides which of mask and background is turned 180 degrees in onDraw;
     * isShape3 makes onDraw request another frame after each draw.
     */
    boolean isMaskRoatation, isShape3;

    public WfU1ClockView(Context context, String previewType) {
        super(context);
        WFLog.i(TAG, "U1ClockView constructor starts...");

        mContext = context;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);

        // Added before the layout is inflated, so it sits beneath the digit views.
        mMaskImage = new ImageView(mContext);
        addView(mMaskImage);
        mMaskImage.setLayoutParams(params);

        mTimeVIew = LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_digital_clock, this, true);


        setWillNotDraw(true);

        // Static previews get only layer images; the digit fields, arrays and mPaint stay null, so
        // the dynamic paths must not run for them.
        if("static".equals(previewType)) {
            mMaskImage2 = new ImageView(mContext);
            mShadowImage = new ImageView(mContext);
            mShadowImage2 = new ImageView(mContext);
            mBottomShade = new ImageView(mContext);//for shade
            // Inserting both at index 0 puts mShadowImage2 lowest, then mShadowImage, then
            // mMaskImage, the inflated layout, mMaskImage2 and mBottomShade on top.
            addView(mShadowImage, 0);
            addView(mShadowImage2, 0);
            addView(mMaskImage2);
            addView(mBottomShade);

            mShadowImage.setLayoutParams(params);
            mShadowImage2.setLayoutParams(params);
            mMaskImage2.setLayoutParams(params);
            mBottomShade.setLayoutParams(params); //for shade

            mShadowImage.setVisibility(GONE);
            mShadowImage2.setVisibility(GONE);
        } else {
            ampmKor = (ImageView) mTimeVIew.findViewById(R.id.am_pm_kor);
            hrDigit1 = (ImageView) mTimeVIew.findViewById(R.id.hrdigit1);
            hrDigit2 = (ImageView) mTimeVIew.findViewById(R.id.hrdigit2);
            minDigit1 = (ImageView) mTimeVIew.findViewById(R.id.mindigit1);
            minDigit2 = (ImageView) mTimeVIew.findViewById(R.id.mindigit2);
            ampmEng = (ImageView) mTimeVIew.findViewById(R.id.am_pm_eng);

            mHrImgBitmaps = new BitmapDrawable[10];
            mMinImgBitmaps = new BitmapDrawable[10];

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mSrcAtop = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
            mSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }
    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        mSettingsClockPreviewInfo = settingsClockPreviewInfo;

        try {
            // Only the first selected background is used; an empty list throws and lands in the
            // catch, leaving the defaults applied in finally.
            ArrayList<String> bgMaskList = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList();
            String imageName = bgMaskList.get(0);
            WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imageName);
            if (WatchfaceUtils.isHistoryBGFile(imageName)) {
                setGalleryImageToBackground(imageName);
            } else {
                setBackground(WatchfaceUtils.getDrawableFromFile(mContext, imageName));
                // Decoded separately from the drawable because onDraw needs a raw Bitmap to paint
                // through the mask.
                mBGBitmap = BitmapFactory.decodeFile(WatchfaceUtils.getClockRscFolderFullPath(mContext) + bgMaskList.get(0));
            }

            // The ID of the first selected complication picks both the image set and, below, the
            // mask shape and rotation.
            String complicationColorID = ((Complication) mSettingsClockPreviewInfo.getSelectedComplicationList().get(0)).getID();
            WFLog.d(TAG, "complication id: " + complicationColorID);
            ArrayList<String> complicationColorList = mSettingsClockPreviewInfo.getComplicationImages().getAllComplicationImage(complicationColorID);
            if ("static".equals(settingsClockPreviewInfo.getClockPreviewType())) {
                String imageName1 = null;
                String imageName2 = null;
                // "large" shows its first image tinted on mMaskImage2 and, when a second image
                // exists, uses it as a shadow; the locale-suffixed versions of the same names go
                // to mMaskImage and mShadowImage at the end of this branch.
                if("large".equals(complicationColorID)) {
                    imageName1 = complicationColorList.get(0);
                    mMaskImage2.setVisibility(VISIBLE);
                    if(complicationColorList.size()>1) {
                        imageName2 = complicationColorList.get(1);
                        mShadowImage2.setImageDrawable(WatchfaceUtils.getDrawableFromFile(mContext, imageName2));
                        mShadowImage2.setVisibility(VISIBLE);
                        mShadowImage.setVisibility(VISIBLE);
                    }
                    mMaskImage2.setImageDrawable(WatchfaceUtils.getDrawableFromFile(mContext, imageName1));
                    setColor();
                } else {
                    // The color table id is 1-based, so id 3 selects list index 2.
                    imageName1 = complicationColorList.get(mSettingsClockPreviewInfo.getColorTable().getSelectedColorTableId() - 1);
                    mMaskImage2.setVisibility(GONE);
                    mShadowImage.setVisibility(GONE);
                    mShadowImage2.setVisibility(GONE);
                    // Removes any tint a previous "large" setup left through setColor, since these
                    // images carry their own color.
                    mMaskImage.clearColorFilter();
                }

                if (imageName1 != null) {
                    imageName1 = getCountryImageName(imageName1);
                    mMaskImage.setImageDrawable(WatchfaceUtils.getDrawableFromFile(mContext, imageName1));
                    if(imageName2 != null) {
                        imageName2 = getCountryImageName(imageName2);
                        mShadowImage.setImageDrawable(WatchfaceUtils.getDrawableFromFile(mContext, imageName2));
                    }
                }

                mBottomShade.setVisibility(VISIBLE);
                mBottomShade.setImageDrawable(mContext.getDrawable(R.drawable.image_manager_myphoto_bg_shadow));
            } else {
                setNumberImageBitmap();
                setColor();

                // Reset on every call so settings from a previous complication do not carry over.
                isShape3 = "u1_shape3".equals(complicationColorID);
                isMaskRoatation = false;
                mMask2Bitmap = null;
                String maskType = mSettingsClockPreviewInfo.getComplicationImages().getType(complicationColorID);
                if (maskType != null) {
                    // A null type keeps the false set above; any type other than "image" turns
                    // rotation on.
                    isMaskRoatation = (maskType.compareTo("image") == 0) ? false : true;
                }
                WFLog.d(TAG, "isMaskRotation: " + isMaskRoatation);

                if (complicationColorList != null && complicationColorList.size() != 0) {
                    // Index 0 is the visible overlay, index 1 the mask and, for "u1_shape4", index
                    // 2 a second mask; a list too short for this throws and is caught below.
                    mOverlayDrawable = WatchfaceUtils.getDrawableFromFile(mContext, complicationColorList.get(0));
                    mMaskImage.setImageDrawable(mOverlayDrawable);
                    mMaskBitmap = BitmapFactory.decodeFile(WatchfaceUtils.getClockRscFolderFullPath(mContext) + complicationColorList.get(1));
                    if ("u1_shape4".equals(complicationColorID)) {
                        mMask2Bitmap = BitmapFactory.decodeFile(WatchfaceUtils.getClockRscFolderFullPath(mContext) + complicationColorList.get(2));
                    }

                    // The offscreen canvas matches the mask size, so onDraw composes in mask pixel
                    // coordinates.
                    mCanvasBitmap = Bitmap.createBitmap(mMaskBitmap.getWidth(), mMaskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    mCanvas = new Canvas(mCanvasBitmap);
                    mCanvasBitmapDrawable = new BitmapDrawable(getResources(), mCanvasBitmap);
                } else {
                    mMaskBitmap = null;
                    mMaskImage.setBackground(null);
                    mMaskImage.setImageDrawable(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success or failure so a background drawable and a bitmap for onDraw
            // always get a value when the default file decodes; neither is cleared first, so one
            // left by an earlier call is kept.
            if (getBackground() == null) setBackground(WatchfaceUtils.getDrawableFromFile(mContext, "U01/u01_default_bg.png"));
            if (mBGBitmap == null) mBGBitmap = BitmapFactory.decodeFile(WatchfaceUtils.getClockRscFolderFullPath(mContext) + "U01/u01_default_bg.png");
        }
    }

    /**
     * Drops the last four characters as the extension and adds a language suffix and ".png"; with
     * Korean, "dir/face.png" becomes "dir/face_kr.png". Names shorter than four characters throw.
     */
    private String getCountryImageName(String imageName) {
        String imageFullName;
        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        String fileName = imageName.substring(0, imageName.length() - 4);

        if (language.equals(Locale.CHINESE.getLanguage())) {//"ch_hk_tw"
            fileName = fileName + "_ch_hk_tw";
        } else if (language.equals(Locale.JAPANESE.getLanguage())) {//"jp"
            fileName = fileName + "_jp";
        } else if (language.equals(Locale.KOREAN.getLanguage())) {//"kr"
            fileName = fileName + "_kr";
        } else {//"en"
            fileName = fileName + "_en";
        }
        imageFullName = fileName + ".png";
        return imageFullName;
    }

    /**
     * Needs mSettingsClockPreviewInfo set first, since it reads the clock type from it.
     */
    public void setGalleryImageToBackground(String imageName) {
        String imageAndRscPath;
        String clockType = mSettingsClockPreviewInfo.getSelectedClockType();
        String imagePath = "";
        WFLog.d(TAG, "setGalleryImageToBackground() - fileName : " + imageName + ", clockType : " + clockType);

        imageAndRscPath = WatchfaceUtils.convertGalleryPath(imageName, clockType, false, mSettingsClockPreviewInfo);
        WFLog.d(TAG, "localFilePath : " + imageAndRscPath);
        // A null converted path leaves mBGBitmap and the background unchanged; an empty one leaves
        // imagePath empty, so decoding gives null and nothing is drawn.
        if(imageAndRscPath != null) {
            if(!imageAndRscPath.isEmpty()) {
                // Paths containing "extended_wallpaper_" are resolved against the device folder,
                // all others against the clock resource folder.
                if(imageAndRscPath.contains("extended_wallpaper_")) {
                    imagePath = WatchfaceUtils.getGMDeviceFolderFullPath(mContext) + imageAndRscPath;
                } else {
                    imagePath = WatchfaceUtils.getClockRscFolderFullPath(mContext) + imageAndRscPath;
                }
            }

            WFLog.w(TAG, "setGalleryImageToBackground() - imagePath : " + imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            mBGBitmap = BitmapFactory.decodeFile(imagePath, options);

            // Only wallpaper images are clipped and set here; other decoded images serve only as
            // mBGBitmap, and the caller's finally supplies a background drawable.
            if (mBGBitmap != null && imageAndRscPath.contains("wallpaper")) {
                Bitmap dstBmp = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
                if (mBGBitmap != null) {
                    // Images smaller than 360 in either side are stretched to 360 by 360 without
                    // keeping aspect; larger ones are drawn unscaled from the top-left, so only
                    // their top-left 360 by 360 square shows.
                    if ((mBGBitmap.getWidth() < 360) || (mBGBitmap.getHeight() < 360)) {
                        mBGBitmap = Bitmap.createScaledBitmap(mBGBitmap, 360, 360, false);
                    }

                    // clip the background to a circle
                    Path path = new Path();
                    // Center (180, 180), radius min(360, 180) = 180, so the circle fills the 360
                    // by 360 bitmap.
                    path.addCircle(360/2, 360/2, Math.min(360, 360/2), Path.Direction.CCW);
                    Canvas canvas = new Canvas(dstBmp);
                    canvas.clipPath(path);
                    canvas.drawBitmap(mBGBitmap, 0, 0, null);
                } else {
                    WFLog.e(TAG, "setGalleryImageToBackground() - bitmap is null");
                }
                // The circle-clipped copy becomes the view background, while mBGBitmap keeps the
                // unclipped image used by onDraw.
                setBackground(new BitmapDrawable(dstBmp));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WFLog.i(TAG, "onDraw..");
        String clockType = mSettingsClockPreviewInfo.getClockPreviewType();
        if (("static").equals(clockType)) {
            return;
        }

        if (mBGBitmap != null && mMaskBitmap != null && mCanvas != null) {
            // Clears the previous frame, since the same offscreen bitmap is reused on every draw.
            mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

            mCanvas.save();
            // Exactly one of mask and background is turned 180 degrees: the mask here when the
            // flag is set, the background below when it is not.
            if (isMaskRoatation) {
                mCanvas.rotate(180, (mMaskBitmap.getWidth())/2.0f, (mMaskBitmap.getHeight())/2.0f);
            }
            mCanvas.drawBitmap(mMaskBitmap, 0,0, mPaint);
            mCanvas.restore();

            //overlay bitmap
            if (mMask2Bitmap != null) {
                mCanvas.save();
                if (isMaskRoatation) {
                    // Minus 180 about the center lands at the same orientation as plus 180, so
                    // both masks line up.
                    mCanvas.rotate(-180, (mMask2Bitmap.getWidth())/2.0f, (mMask2Bitmap.getHeight())/2.0f);
                }
                mCanvas.drawBitmap(mMask2Bitmap, 0,0, mPaint);
                mCanvas.restore();
            }

            mCanvas.save();
            if (!isMaskRoatation) {
                mCanvas.rotate(180, (mMaskBitmap.getWidth())/2.0f, (mMaskBitmap.getHeight())/2.0f);
            }
            mCanvas.scale(1.1f, 1.1f);
            int dx = (int)(mMaskBitmap.getWidth()*0.05f);
            int dy = (int)(mMaskBitmap.getHeight()*0.05f);
            // Translation follows the scale, so a pixel x maps to 1.1x minus 1.1dx; for a 360-wide
            // mask dx is 18 and the background spans about -19.8 to 376.2.
            mCanvas.translate(-dx, -dy);
            // SRC_IN keeps background pixels only where the masks already drew, so the background
            // takes the mask's shape.
            mPaint.setXfermode(mSrcIn);
            mCanvas.drawBitmap(mBGBitmap, 0, 0, mPaint);
            mCanvas.restore();

            mPaint.setXfermode(mSrcAtop);
            // A faint dark fill drawn with SRC_ATOP only darkens pixels already present, so
            // transparent areas stay clear.
            mPaint.setARGB(15,15,15,15);
            // The center uses the width for both axes, so the circle assumes a square mask; width
            // 360 gives center (180, 180) and radius 178.
            mCanvas.drawCircle(mMaskBitmap.getWidth()/2.0f, mMaskBitmap.getWidth()/2.0f, mMaskBitmap.getWidth()/2.0f - 2.0f, mPaint);

            // The composed bitmap becomes mMaskImage's background, behind the overlay set as its
            // image.
            mMaskImage.setBackground(mCanvasBitmapDrawable);

        }

        drawTime();

        // For "u1_shape3" each draw requests the next one, so onDraw keeps running while
        // mIscaptureReq is false.
        if(isShape3 && !mIscaptureReq) {
            invalidate();
        }

        // Clears the transfer mode and color so the next frame's plain mask draws are not
        // affected; it also returns the paint to default flags.
        mPaint.reset();
    }

    /**
     * Fills only empty slots, so images loaded once stay after later settings changes; "1"
     * requests the hour digit set and "2" the minute set.
     */
    public void setNumberImageBitmap() {
        for (int i = 0; i < mHrImgBitmaps.length; i++) {
            if (mHrImgBitmaps[i] == null){
                mHrImgBitmaps[i] = WatchfaceUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage("" + i, "1"));
            }
            if (mMinImgBitmaps[i] == null) {
                mMinImgBitmaps[i] = WatchfaceUtils.getDrawableFromFile(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage("" + i, "2"));
            }
        }

        // AM and PM images are resolved through a country-specific path and likewise loaded only
        // once.
        if(mAmImgBitmap == null) {
            mAmImgBitmap = WatchfaceUtils.getDrawableFromFile(mContext, WatchfaceUtils.getCountryImageFilepath(mContext,
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName("AM")));
        }
        if(mPmImgBitmap == null) {
            mPmImgBitmap = WatchfaceUtils.getDrawableFromFile(mContext, WatchfaceUtils.getCountryImageFilepath(mContext,
                    mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName("PM")));
        }
    }


    /**
     * Always shows 10:08; only the AM/PM marker reflects the real current time.
     */
    void drawTime() {
        if (DateFormat.is24HourFormat(mContext)) {
            drawHr(10);//default 10:08
        } else {
            int hour = 10;//xx:08
            drawHr(hour);
            if (mSettingsClockPreviewInfo != null
                    && mSettingsClockPreviewInfo.getDigitalClockPreviewInfo() != null) {
                // Calendar.AM_PM is 0 before noon, which selects the AM image below.
                int ampmIndex = Calendar.getInstance().get(Calendar.AM_PM);
                Locale default_locale = mContext.getResources().getConfiguration().locale;
                // Korean and Chinese place the marker in the ampmKor slot, all other languages in
                // ampmEng; the unused slot is set INVISIBLE, so it still takes layout space.
                if ("ko".equals(default_locale.getLanguage()) || "zh".equals(default_locale.getLanguage())) {
                    ampmKor.setVisibility(View.VISIBLE);
                    ampmEng.setVisibility(View.INVISIBLE);
                    if (ampmIndex == 0) {
                        ampmKor.setImageDrawable(mAmImgBitmap);
                    } else {
                        ampmKor.setImageDrawable(mPmImgBitmap);
                    }
                } else {
                    ampmKor.setVisibility(View.INVISIBLE);
                    ampmEng.setVisibility(View.VISIBLE);
                    if (ampmIndex == 0) {
                        ampmEng.setImageDrawable(mAmImgBitmap);
                    } else {
                        ampmEng.setImageDrawable(mPmImgBitmap);
                    }
                }
            }
        }

        drawMin(8);//default xx:08
    }

    /**
     * Splits the hour into two array indexes, so 10 shows digits 1 and 0; values above 99 or below
     * 0 would index outside the ten-entry array.
     */
    void drawHr(int hour) {

        int hrDig1 = hour / 10;
        int hrDig2 = hour % 10;
        if (mSettingsClockPreviewInfo != null) {
            hrDigit1.setImageDrawable(mHrImgBitmaps[hrDig1]);
            hrDigit2.setImageDrawable(mHrImgBitmaps[hrDig2]);
        }
    }

    /**
     * Minute 8 gives indexes 0 and 8 into the minute digit set.
     */
    void drawMin(int min) {
        int minDig1 = min / 10;
        int minDig2 = min % 10;
        if (mSettingsClockPreviewInfo != null) {
            minDigit1.setImageDrawable(mMinImgBitmaps[minDig1]);
            minDigit2.setImageDrawable(mMinImgBitmaps[minDig2]);
        }
    }

    private int getColor() {
        if(mSettingsClockPreviewInfo != null && mSettingsClockPreviewInfo.getColorTable()!= null) {
            String objtype = mSettingsClockPreviewInfo.getColorTable().getType();
            WFLog.d(TAG, "setColor() - colorType: " + objtype);

            ColorItem colorItem = (ColorItem) mSettingsClockPreviewInfo.getColorTable().getCurColor();
            if (colorItem != null) {
                String colorR = colorItem.getR();
                String colorG = colorItem.getG();
                String colorB = colorItem.getB();
                String colorA = colorItem.getA();
                int r = (colorR != null) ? Integer.parseInt(colorR) : 0;
                int g = (colorG != null) ? Integer.parseInt(colorG) : 0;
                int b = (colorB != null) ? Integer.parseInt(colorB) : 0;
                int a = (colorA != null) ? Integer.parseInt(colorA) : 0;

                Color.argb(a, r, g, b);
            }
        }
        return -1;
    }

    /**
     * Builds the tint from the current color item's string components, each expected as 0 to 255;
     * a null component counts as 0, so a null alpha yields a fully transparent tint, and a
     * non-numeric one throws NumberFormatException.
     */
    private void setColor() {
        if(mSettingsClockPreviewInfo != null) {
            if(mSettingsClockPreviewInfo.getColorTable()!= null) {
                String objtype = mSettingsClockPreviewInfo.getColorTable().getType();
                WFLog.d(TAG,"setColor() - colorType: " + objtype);

                ColorItem colorItem = (ColorItem) mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if (colorItem != null) {
                    String colorR = colorItem.getR();
                    String colorG = colorItem.getG();
                    String colorB = colorItem.getB();
                    String colorA = colorItem.getA();
                    int r = (colorR != null) ? Integer.parseInt(colorR) : 0;
                    int g = (colorG != null) ? Integer.parseInt(colorG) : 0;
                    int b = (colorB != null) ? Integer.parseInt(colorB) : 0;
                    int a = (colorA != null) ? Integer.parseInt(colorA) : 0;

                    // Components 255, 255, 0, 0 for a, r, g, b give 0xFFFF0000, opaque red.
                    int settedColor = Color.argb(a, r, g, b);
                    if ("static".equals(mSettingsClockPreviewInfo.getClockPreviewType())) {
                        // Static mode tints the two mask layers; ImageView.setColorFilter with an
                        // int uses SRC_ATOP, so the images keep their alpha.
                        mMaskImage.setColorFilter(settedColor);
                        mMaskImage2.setColorFilter(settedColor);
                    } else {
                        // The dynamic mode tints every digit and both AM/PM slots alike, whichever
                        // marker slot is visible.
                        hrDigit1.setColorFilter(settedColor);
                        hrDigit2.setColorFilter(settedColor);
                        minDigit1.setColorFilter(settedColor);
                        minDigit2.setColorFilter(settedColor);
                        ampmEng.setColorFilter(settedColor);
                        ampmKor.setColorFilter(settedColor);
                    }
                } else {
                    WFLog.e(TAG,"setColor() - getCurColor() is null!");
                }
            } else {
                WFLog.e(TAG,"setColor() - no color table!");
            }
        } else {
            WFLog.e(TAG,"setColor() - mSettingsClockPreviewInfo is null!");
        }
    }
}
