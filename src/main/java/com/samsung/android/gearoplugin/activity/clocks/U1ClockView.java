/*
 * Builds a round watch-face preview whose look depends on a settings object, in one of two modes
 * chosen by a type string: "static" stacks tinted, locale-specific mask and shadow images over a
 * background, and any other type composes a masked copy of the background offscreen and shows
 * digit images of a fixed time over it. The constructor builds the view tree for the chosen mode,
 * and setSettingsClockPreviewInfo must then be called before the first draw, since it loads every
 * image and onDraw reads its settings. The settings' preview type must match the constructor's
 * type, because each mode leaves the other mode's views and arrays null. In the dynamic mode
 * onDraw refills the offscreen canvas on every pass and then sets the digit images.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class U1ClockView extends FrameLayout {
    private static final String TAG = U1ClockView.class.getSimpleName();

    /**
     * Set from the complication id; while true, and no capture is requested, onDraw requests
     * another draw each time it finishes.
     */
    boolean isShape3;

    /**
     * Second mask layer, loaded only for the "u1_shape4" complication and drawn rotated opposite
     * to the first mask.
     */
    Bitmap mMask2Bitmap;
    /**
     * Ten digit drawables each for hours and minutes, indexed by digit value and filled lazily by
     * setNumberImageBitmap.
     */
    BitmapDrawable[] mHrImgBitmaps;
    BitmapDrawable[] mMinImgBitmaps;
    /**
     * Offscreen bitmap sized to the mask bitmap; onDraw composes into it through mCanvas, and
     * mCanvasBitmapDrawable wraps it as mMaskImage's background.
     */
    Bitmap mCanvasBitmap;
    BitmapDrawable mCanvasBitmapDrawable;
    BitmapDrawable mOverlayDrawable;
    PorterDuffXfermode mSrcIn;

    private Context mContext;

    private View mTimeVIew;

    private ImageView hrDigit1;
    private ImageView hrDigit2;
    private ImageView minDigit1;
    private ImageView minDigit2;
    private ImageView ampmEng;
    private ImageView ampmKor;

    PorterDuffXfermode mSrcAtop;

    Paint mPaint;

    private ImageView mMaskImage;
    private ImageView mMaskImage2;
    private ImageView mShadowImage;
    private ImageView mShadowImage2;
    private ImageView mBottomShade;

    /**
     * True when the complication's type string is present and is not "image"; it swaps which of
     * the mask and the background is turned upside down in onDraw.
     */
    boolean isMaskRoatation;
    Bitmap mMaskBitmap;
    Bitmap mBGBitmap;
    Canvas mCanvas;

    BitmapDrawable mPmImgBitmap;
    BitmapDrawable mAmImgBitmap;

    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    private boolean mIscaptureReq = false;


    public U1ClockView(Context context, String type) {
        super(context);
        WFLog.i(TAG, "U1ClockView constructor starts...");
        mContext = context;

        // One MATCH_PARENT parameter object is shared by this view and every child, so all layers
        // fill the same area and stack in z-order.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);

        mMaskImage = new ImageView(mContext);
        this.addView(mMaskImage);
        mMaskImage.setLayoutParams(params);

        // With a root and attachToRoot set to true, inflate returns the root, so mTimeVIew is this
        // view and the lookups below search all of its children.
        mTimeVIew = LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_digital_clock, this, true);

        setWillNotDraw(true);

        // Static mode adds its extra layers and returns early, so the digit views, digit arrays,
        // paint and transfer modes stay null here. The shadows are inserted at index 0, leaving
        // mShadowImage2 lowest, then mShadowImage, the mask, the inflated layout, mMaskImage2 and
        // the bottom shade on top.
        if(type.equals("static")){
            mMaskImage2 = new ImageView(mContext);

            mShadowImage = new ImageView(mContext);
            mShadowImage2 = new ImageView(mContext);
            mBottomShade = new ImageView(mContext);

            this.addView(mShadowImage, 0);
            this.addView(mShadowImage2, 0);
            this.addView(mMaskImage2);
            this.addView(mBottomShade);

            mShadowImage.setLayoutParams(params);
            mShadowImage2.setLayoutParams(params);
            mMaskImage2.setLayoutParams(params);
            mBottomShade.setLayoutParams(params);
            mShadowImage.setVisibility(View.GONE);
            mShadowImage2.setVisibility(View.GONE);
            return;
        }

        ampmKor = mTimeVIew.findViewById(R.id.am_pm_kor);
        hrDigit1 = mTimeVIew.findViewById(R.id.hrdigit1);
        hrDigit2 = mTimeVIew.findViewById(R.id.hrdigit2);
        minDigit1 = mTimeVIew.findViewById(R.id.mindigit1);
        minDigit2 = mTimeVIew.findViewById(R.id.mindigit2);
        ampmEng = mTimeVIew.findViewById(R.id.am_pm_eng);

        mHrImgBitmaps = new BitmapDrawable[10];
        mMinImgBitmaps = new BitmapDrawable[10];
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSrcAtop = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        mSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Loads the background and the selected complication's images, then configures the views for
     * the current mode. Any exception is caught and printed, and the finally block then falls back
     * to the default background drawable and bitmap, so the view always has a background and
     * onDraw still has a background bitmap when the default file decodes.
     */
    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo mSettingsClockPreviewInfo) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");
        this.mSettingsClockPreviewInfo = mSettingsClockPreviewInfo;
        try {
            ArrayList<String> bGPath = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList();
            WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + bGPath.get(0));
            // History gallery files go through setGalleryImageToBackground, which can leave the
            // background unset; the finally block covers that case.
            if (ClockUtils.isHistoryBGFile(bGPath.get(0))) {
                setGalleryImageToBackground(bGPath.get(0));
            } else {
                setBackground(ClockUtils.getDrawableFromFile(mContext, bGPath.get(0)));
                mBGBitmap = BitmapFactory.decodeFile(ClockUtils.getClockRscFolderFullPath(mContext) + bGPath.get(0));
            }
            // Only the first selected complication is used; its id selects the image list and
            // picks the "large", "u1_shape3" and "u1_shape4" cases below.
            String kindOfComplication = ((Complication) this.mSettingsClockPreviewInfo.getSelectedComplicationList().get(0)).getID();
            WFLog.d(TAG, "complication id: " + kindOfComplication);
            ArrayList<String> ciImages = this.mSettingsClockPreviewInfo.getComplicationImages().getAllComplicationImage(kindOfComplication);

            String shadowImage = null;
            if(mSettingsClockPreviewInfo.getClockPreviewType().equals("static")){
                String maskSrc = null;
                // "large" uses image 0 as the mask and an optional image 1 as shadow;
                // mShadowImage2 gets the shadow file as named, while mShadowImage gets the
                // locale-specific variant further down.
                if(kindOfComplication.equals("large")){
                    maskSrc = ciImages.get(0);
                    mMaskImage2.setVisibility(View.VISIBLE);
                    if(ciImages.size() > 1){
                        shadowImage = ciImages.get(1);
                        mShadowImage2.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, shadowImage));
                        mShadowImage2.setVisibility(View.VISIBLE);
                        mShadowImage.setVisibility(View.VISIBLE);
                    }
                    mMaskImage2.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, maskSrc));
                    setColor();
                }else{
                    // Other complications pick the mask by colour table id, counted from 1: id 3
                    // selects ciImages.get(2). These masks are shown untinted.
                    maskSrc = ciImages.get(this.mSettingsClockPreviewInfo.getColorTable().getSelectedColorTableId()-1);
                    mMaskImage2.setVisibility(View.GONE);
                    mShadowImage.setVisibility(View.GONE);
                    mShadowImage2.setVisibility(View.GONE);
                    mMaskImage.clearColorFilter();
                }
                // Mask and shadow file names gain a language suffix before loading, so each
                // language needs its own image files.
                if(maskSrc!=null){
                    maskSrc = getCountryImageName(maskSrc);
                    mMaskImage.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, maskSrc));
                    if(shadowImage!=null){
                        shadowImage = getCountryImageName(shadowImage);
                        mShadowImage.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, shadowImage));
                    }
                }
                mBottomShade.setVisibility(View.VISIBLE);
                mBottomShade.setImageDrawable(mContext.getDrawable(R.drawable.image_manager_myphoto_bg_shadow));
            }else{
                setNumberImageBitmap();
                setColor();
                // Dynamic images come in a fixed order: 0 is the overlay shown as mMaskImage's
                // image, 1 is the mask bitmap, and 2 is the second mask used only by "u1_shape4".
                isShape3 = "u1_shape3".equals(kindOfComplication);
                isMaskRoatation = false;
                mMask2Bitmap = null;
                String compType = this.mSettingsClockPreviewInfo.getComplicationImages().getType(kindOfComplication);
                if (compType != null)
                    isMaskRoatation = compType.compareTo("image") != 0;
                WFLog.d(TAG, "isMaskRotation: " + isMaskRoatation);
                if (ciImages != null && ciImages.size() != 0) {
                    mOverlayDrawable = ClockUtils.getDrawableFromFile(mContext, ciImages.get(0));
                    mMaskImage.setImageDrawable(mOverlayDrawable);
                    mMaskBitmap = BitmapFactory.decodeFile(ClockUtils.getClockRscFolderFullPath(mContext) + ciImages.get(1));
                    if ("u1_shape4".equals(kindOfComplication)) {
                        mMask2Bitmap = BitmapFactory.decodeFile(ClockUtils.getClockRscFolderFullPath(mContext) + ciImages.get(2));
                    }
                    // The offscreen canvas takes the mask's size, so all compositing in onDraw is
                    // in mask pixels, not view pixels.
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
            if (getBackground() == null)
                setBackground(ClockUtils.getDrawableFromFile(mContext, "U01/u01_default_bg.png"));
            if (mBGBitmap == null)
                mBGBitmap = BitmapFactory.decodeFile(ClockUtils.getClockRscFolderFullPath(mContext) + "U01/u01_default_bg.png");
        }
    }

    /**
     * Drops the last four characters, taken as the ".png" extension, and adds a language suffix
     * plus ".png": with Korean, "U01/mask.png" becomes "U01/mask_kr.png", and languages other than
     * Chinese, Japanese and Korean get "_en". A name shorter than four characters makes substring
     * throw.
     */
    private String getCountryImageName(String fileName){
        String text = fileName;
        Locale locale = mContext.getResources().getConfiguration().locale;
        String mCurrentLanguage = locale.getLanguage();
        text = text.substring(0, text.length() - 4);
        if (mCurrentLanguage.equals(Locale.CHINESE.getLanguage())) {
            text = text + "_ch_hk_tw";
        } else if (mCurrentLanguage.equals(Locale.JAPANESE.getLanguage())) {
            text = text + "_jp";
        } else if (mCurrentLanguage.equals(Locale.KOREAN.getLanguage())) {
            text = text + "_kr";
        } else {
            text = text + "_en";
        }
        text = text + ".png";
        return text;
    }

    /**
     * Maps a gallery file name to a local path, decodes it into mBGBitmap, and sets a background
     * only for wallpaper files; other files update mBGBitmap but leave the current background as
     * it is.
     */
    public void setGalleryImageToBackground(String fileName) {
        String clockType = mSettingsClockPreviewInfo.getSelectedClockType();
        WFLog.d(TAG, "setGalleryImageToBackground() - fileName : " + fileName + ", clockType : " + clockType);
        String localFilePath = ClockUtils.convertGalleryPath(fileName, clockType, false);
        WFLog.d(TAG, "localFilePath : " + localFilePath);

        if (localFilePath == null)
            return;

        String thumbnailPath = "";
        if (!localFilePath.isEmpty()) {
            // Extended wallpapers are read from the device folder, everything else from the clock
            // resource folder.
            if (localFilePath.contains("extended_wallpaper_")) {
                thumbnailPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + localFilePath;
            } else {
                thumbnailPath = ClockUtils.getClockRscFolderFullPath(mContext) + localFilePath;
            }
        }
        WFLog.w(TAG, "setGalleryImageToBackground() - imagePath : " + thumbnailPath);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        mBGBitmap = BitmapFactory.decodeFile(thumbnailPath, opts);
        if (mBGBitmap != null) {

            if(localFilePath.contains("wallpaper")){
                // Wallpapers become a 360 by 360 circular crop: smaller images are stretched to
                // 360 by 360 first, larger ones are drawn from the top-left corner, and the clip
                // circle has centre (180, 180) and radius min(360, 180) = 180.
                Bitmap bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
                if(mBGBitmap != null) {
                    if(mBGBitmap.getWidth() < 360 || mBGBitmap.getHeight() < 360) {
                        mBGBitmap = Bitmap.createScaledBitmap(mBGBitmap, 360, 360, false);
                    }
                    Path path = new Path();
                    path.addCircle(180, 180, Math.min(360, 180), Path.Direction.CCW);

                    Canvas c = new Canvas(bitmap);
                    c.clipPath(path);
                    c.drawBitmap(mBGBitmap, 0, 0, null);
                } else {
                    WFLog.e(TAG, "setGalleryImageToBackground() - bitmap is null");
                }
                BitmapDrawable resultBitmap = new BitmapDrawable(bitmap);
                setBackground(resultBitmap);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WFLog.i(TAG, "onDraw..");

        // Static previews are plain stacked image views, so only the dynamic mode composes here.
        if(mSettingsClockPreviewInfo.getClockPreviewType().equals("static"))
            return;

        if (mBGBitmap != null && mMaskBitmap != null && mCanvas != null) {
            // The offscreen bitmap is cleared first because it is reused; without this each pass
            // would draw over the last one.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            mCanvas.save();
            // The mask sets the alpha that SRC_IN uses below; when isMaskRoatation is true it is
            // turned 180 degrees about its centre.
            if(isMaskRoatation) mCanvas.rotate(180, (float) mMaskBitmap.getWidth() / 2, (float) mMaskBitmap.getHeight() / 2);
            mCanvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
            mCanvas.restore();

            if (mMask2Bitmap != null) {
                mCanvas.save();
                if(isMaskRoatation) mCanvas.rotate(-180, (float) mMask2Bitmap.getWidth() / 2, (float) mMask2Bitmap.getHeight() / 2);
                mCanvas.drawBitmap(mMask2Bitmap, 0, 0, mPaint);
                mCanvas.restore();
            }

            mCanvas.save();
            // The background is rotated only when the mask is not, so the two always end up turned
            // relative to each other. It is enlarged by 10 percent and shifted before scaling by 5
            // percent of the mask's size: for a 360-pixel mask the 18-pixel shift becomes 19.8
            // pixels, which centres the enlarged copy.
            if(!isMaskRoatation) mCanvas.rotate(180, (float) mMaskBitmap.getWidth() / 2, (float) mMaskBitmap.getHeight() / 2);
            mCanvas.scale(1.1f, 1.1f);
            mCanvas.translate(-1 * (int) (mMaskBitmap.getWidth() * 0.05f),
                    -1 * (int) (mMaskBitmap.getHeight() * 0.05f));
            // SRC_IN keeps background pixels only where the mask layers left alpha, giving a
            // background-coloured cutout of the mask shape.
            mPaint.setXfermode(mSrcIn);
            mCanvas.drawBitmap(mBGBitmap, 0, 0, mPaint);
            mCanvas.restore();

            // SRC_ATOP with a very faint dark colour, alpha 15, tints only pixels already drawn
            // inside a circle 2 pixels smaller than half the width.
            mPaint.setXfermode(mSrcAtop);
            mPaint.setARGB(15, 15, 15, 15);
            mCanvas.drawCircle(mMaskBitmap.getWidth() / 2.0f, mMaskBitmap.getWidth() / 2.0f, mMaskBitmap.getWidth() / 2.0f - 2.0f, mPaint);

            // The composed bitmap becomes mMaskImage's background, so the overlay drawable set as
            // its image shows on top of it.
            mMaskImage.setBackground(mCanvasBitmapDrawable);
        }

        // Digits are set on every pass; for "u1_shape3" the invalidate below keeps the compositing
        // running continuously.
        drawTime();
        if (isShape3 && !mIscaptureReq) {
            invalidate();
        }

        // Clears the transfer mode and colour set above, so the next pass draws the mask with a
        // plain paint rather than SRC_ATOP.
        mPaint.reset();
    }

    /**
     * Loads digit images 0 to 9, using variant "1" for hours and "2" for minutes, and the AM and
     * PM images. Only null entries are loaded, so images already held stay unchanged when called
     * again with other settings. Requires the arrays allocated by the dynamic constructor path.
     */
    public void setNumberImageBitmap() {
        for (int i = 0; i < mHrImgBitmaps.length; i++) {
            if (mHrImgBitmaps[i] == null) {
                mHrImgBitmaps[i] = ClockUtils.getDrawableFromFile(mContext,
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(i + "", "1"));
            }
            if (mMinImgBitmaps[i] == null) {
                mMinImgBitmaps[i] = ClockUtils.getDrawableFromFile(mContext,
                        mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getNumberImage(i + "", "2"));
            }
        }
        if (mAmImgBitmap == null)
            mAmImgBitmap = ClockUtils.getDrawableFromFile(mContext,
                    ClockUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "AM")));
        if (mPmImgBitmap == null)
            mPmImgBitmap = ClockUtils.getDrawableFromFile(mContext,
                    ClockUtils.getCountryImageFilepath(mContext, mSettingsClockPreviewInfo.getDigitalClockPreviewInfo().getTimeNotation().getFileImageName(mContext, "PM")));
    }

    /**
     * The preview always shows 10:08. In 24-hour mode the AM/PM views are left as they are;
     * otherwise the marker follows the real current time, shown in the Korean-position view for
     * Korean or Chinese and in the English-position view for other languages, with the other view
     * hidden.
     */
    void drawTime() {
        if (DateFormat.is24HourFormat(mContext)) {
            int hours = 10;
            drawHr(hours);
        } else {
            int hours = 10;
            drawHr(hours);
            if (mSettingsClockPreviewInfo != null) {
                if (mSettingsClockPreviewInfo.getDigitalClockPreviewInfo() != null) {
                    Calendar c = Calendar.getInstance();
                    int amPm = c.get(Calendar.AM_PM);
                    Locale locale = mContext.getResources().getConfiguration().locale;
                    if (locale.getLanguage().equals("ko") || locale.getLanguage().equals("zh")) {
                        ampmKor.setVisibility(View.VISIBLE);
                        ampmEng.setVisibility(View.INVISIBLE);
                        if (amPm == Calendar.AM) {
                            ampmKor.setImageDrawable(mAmImgBitmap);
                        } else {
                            ampmKor.setImageDrawable(mPmImgBitmap);
                        }
                    } else {
                        ampmKor.setVisibility(View.INVISIBLE);
                        ampmEng.setVisibility(View.VISIBLE);
                        if (amPm == Calendar.AM) {
                            ampmEng.setImageDrawable(mAmImgBitmap);
                        } else {
                            ampmEng.setImageDrawable(mPmImgBitmap);
                        }
                    }
                }
            }
        }
        int minutes = 8;
        drawMin(minutes);
    }

    /**
     * Splits the value into tens and units to index the digit arrays: 10 gives images 1 and 0.
     * Values outside 0 to 99 would index past the ten entries.
     */
    void drawHr(int h) {
        int drawable1 = h / 10;
        int drawable2 = h % 10;

        if (mSettingsClockPreviewInfo != null) {
            hrDigit1.setImageDrawable(mHrImgBitmaps[drawable1]);
            hrDigit2.setImageDrawable(mHrImgBitmaps[drawable2]);
        }
    }

    /**
     * Same split for minutes: 8 gives images 0 and 8.
     */
    void drawMin(int min) {
        int drawable1 = min / 10;
        int drawable2 = min % 10;

        if (mSettingsClockPreviewInfo != null) {
            minDigit1.setImageDrawable(mMinImgBitmaps[drawable1]);
            minDigit2.setImageDrawable(mMinImgBitmaps[drawable2]);
        }
    }

    private int getColor() {
        String colorType;
        int r = 0, g = 0, b = 0, a = 0;
        String R, G, B, A;
        int colorArgb = Color.WHITE;

        if (mSettingsClockPreviewInfo != null &&
                mSettingsClockPreviewInfo.getColorTable() != null) {
            colorType = mSettingsClockPreviewInfo.getColorTable().getType();
            WFLog.d(TAG, "setColor() - colorType: " + colorType);
            ColorItem colorItem = mSettingsClockPreviewInfo.getColorTable().getCurColor();
            if (colorItem != null) {
                R = colorItem.getR();
                G = colorItem.getG();
                B = colorItem.getB();
                A = colorItem.getA();
                r = R != null ? Integer.parseInt(R) : 0;
                g = G != null ? Integer.parseInt(G) : 0;
                b = B != null ? Integer.parseInt(B) : 0;
                a = A != null ? Integer.parseInt(A) : 0;
                colorArgb = Color.argb(a, r, g, b);
            }
        }
        return Color.WHITE;
    }

    /**
     * Builds an ARGB colour from the current colour item's decimal strings; a missing component
     * counts as 0, so a missing alpha yields a fully transparent colour, and a non-numeric string
     * throws NumberFormatException. ImageView.setColorFilter with a plain colour uses SRC_ATOP, so
     * the views keep their shapes and take the colour.
     */
    private void setColor() {
        String colorType;
        int r = 0, g = 0, b = 0, a = 0;
        String R, G, B, A;
        int colorArgb = Color.WHITE;

        if (mSettingsClockPreviewInfo != null) {
            if (mSettingsClockPreviewInfo.getColorTable() != null) {
                colorType = mSettingsClockPreviewInfo.getColorTable().getType();
                WFLog.d(TAG, "setColor() - colorType: " + colorType);
                ColorItem colorItem = mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if (colorItem != null) {
                    R = colorItem.getR();
                    G = colorItem.getG();
                    B = colorItem.getB();
                    A = colorItem.getA();
                    r = R != null ? Integer.parseInt(R) : 0;
                    g = G != null ? Integer.parseInt(G) : 0;
                    b = B != null ? Integer.parseInt(B) : 0;
                    a = A != null ? Integer.parseInt(A) : 0;
                    colorArgb = Color.argb(a, r, g, b);

                    // Static mode tints only the two mask layers; the dynamic mode tints the four
                    // digits and both AM/PM views, which exist only in that mode.
                    if (mSettingsClockPreviewInfo.getClockPreviewType().equals("static")) {
                        mMaskImage.setColorFilter(colorArgb);
                        mMaskImage2.setColorFilter(colorArgb);
                    } else {
                        hrDigit1.setColorFilter(colorArgb);
                        hrDigit2.setColorFilter(colorArgb);
                        minDigit1.setColorFilter(colorArgb);
                        minDigit2.setColorFilter(colorArgb);
                        ampmEng.setColorFilter(colorArgb);
                        ampmKor.setColorFilter(colorArgb);
                    }
                } else {
                    WFLog.e(TAG, "setColor() - getCurColor() is null!");
                }
            } else {
                WFLog.e(TAG, "setColor() - no color table!");
            }
        } else {
            WFLog.e(TAG, "setColor() - mSettingsClockPreviewInfo is null!");
        }
    }
}
