/*
 * Builds a still, circle-cropped 360x360 fluid image tinted from three input colors. The
 * constructor decodes four displacement maps, a blend-weight map and a parallax-alpha map into
 * pixel arrays of one common size; if any resource is missing it clears hasValidResources and
 * stops early. drawFluidBitmapOnCanvas resets the animation phases, and updateFluidBitmap recolors
 * every pixel by shifting each input color's HSV by the chosen map's offset from its reference
 * HSV, then mixes the three results by the blend weights. It then advances the phases one step,
 * draws the tint bitmap through a scale, translate and rotate matrix, and lays a mask over it so
 * that only a centered circle shows. The pixel arrays and tint bitmaps are created once and
 * rewritten on each call.
 */
package com.samsung.android.gearoplugin.watchface.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.sec.iux.lib.color_system.watchface_logic.WatchfaceColor;
import com.sec.iux.lib.common.utils.color.IUXColorUtils;

public class WfColorCentricUtils {

    /**
     * Holds decoded map pixels and reusable tint bitmaps between calls, so one instance serves
     * repeated drawFluidBitmapOnCanvas calls with different colors.
     */
    public static class FluidPatternHelper {

        private static final String TAG = FluidPatternHelper.class
                .getSimpleName();
        /**
         * Drawable IDs in the order red, green, blue, gray; the order must match the rows of
         * mDisplacementMapStandHsvArray, because both are indexed by the same map index.
         */
        private int[] mFluidDisplacementMapBitmapIDArray;
        /**
         * Is 4 when all four maps exist and 0 otherwise; findClosestDisplacementMapIndex treats
         * the last index as the gray map.
         */
        private int mFluidDisplacementMapColorTypeNum;
        /**
         * One ARGB pixel array per displacement map, indexed by the same pixel index as the blend
         * and parallax arrays, so each map needs at least as many pixels as the first one.
         */
        private int[][] mFluidDisplacementMapDataArray;
        private int[][] mFluidTintPixelArray;
        private int[] mFluidBlendData;
        private int[] mFluidParallaxRegionData;
        /**
         * Cleared by any failed resource lookup or decode; once false, drawFluidBitmapOnCanvas
         * returns null instead of touching the half-built arrays.
         */
        private boolean hasValidResources = true;

        /**
         * Three inputs (main, contrast, sub), matching the three RGB channels of the blend map
         * that weight them.
         */
        private int mFluidInputColorNum = 3;

        private Paint mNormalPaint = new Paint();
        private Paint mCropPaint = new Paint();

        private Bitmap mMaskBitmap = null;
        private Canvas mMaskCanvas = null;

        private Bitmap[] mFluidTintBitmapArray;

        /**
         * Animation phases in [0, 1), each turned into a sine angle in drawFluidEffect and wrapped
         * by subtracting 1 in updateAnimationValue.
         */
        float mAnimationParallaxValue1 = 0f;
        float mAnimationParallaxValue2 = 0f;
        float mAnimationAfterEffectValue = 0f;
        float mAnimationValuePosSpeed = 0.0008f;
        float mAnimationValuePos = 0f;
        float mAnimationValuePosBoost = 0f;
        float mAnimationValueScale = 0f;
        float mAnimationValueRotation = 0f;

        /**
         * Number of tint layers; layer idx takes its alpha from byte idx of the parallax map
         * pixel, so it can be at most 4.
         */
        private int mFluidSeparatedBitmapNum = 3;

        private Context mContext;

        /**
         * Reference HSV (hue in degrees, saturation and value in 0..1) for each map in red, green,
         * blue, gray order; a map pixel's difference from its row is the offset added to an input
         * color.
         */
        private final float[][] mDisplacementMapStandHsvArray = {
                {0, (float) 0.95, (float) 0.9},
                {123, (float) 0.95, (float) 0.9},
                {247, (float) 0.95, (float) 0.9},
                {0, (float) 0.0, (float) 0.75}
        };

        public FluidPatternHelper(Context context) {
            mContext = context;

            Resources r = mContext.getResources();
            // Must run first: it sets mFluidDisplacementMapColorTypeNum, which sizes the decode
            // loop below.
            initFluidDisplacementMapBitmapIDArray(r);

            if (!hasValidResources) {
                return;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Turns off density scaling, so maps decode at their stored pixel size and the pixel
            // arrays line up index for index.
            opts.inScaled = false;

            Bitmap[] mFluidDisplacementMapBitmapArray = new Bitmap[mFluidDisplacementMapColorTypeNum];
            mFluidDisplacementMapDataArray = new int[mFluidDisplacementMapColorTypeNum][];
            for (int colorIdx = 0; colorIdx < mFluidDisplacementMapColorTypeNum; colorIdx++) {
                Bitmap bitmap = BitmapFactory.decodeResource(r,
                        mFluidDisplacementMapBitmapIDArray[colorIdx], opts);
                mFluidDisplacementMapDataArray[colorIdx] = new int[bitmap.getWidth()
                        * bitmap.getHeight()];
                bitmap.getPixels(mFluidDisplacementMapDataArray[colorIdx], 0,
                        bitmap.getWidth(), 0, 0, bitmap.getWidth(),
                        bitmap.getHeight());

                mFluidDisplacementMapBitmapArray[colorIdx] = bitmap;
            }

            // The first displacement map sets the working size; tint arrays, tint bitmaps and the
            // scaled blend and parallax maps all use it.
            int mWidth = mFluidDisplacementMapBitmapArray[0].getWidth();
            int mHeight = mFluidDisplacementMapBitmapArray[0].getHeight();

            mFluidTintPixelArray = new int[mFluidSeparatedBitmapNum][];
            mFluidTintBitmapArray = new Bitmap[mFluidSeparatedBitmapNum];
            for (int idx = 0; idx < mFluidSeparatedBitmapNum; idx++) {
                mFluidTintPixelArray[idx] = new int[mWidth * mHeight];
                mFluidTintBitmapArray[idx] = Bitmap.createBitmap(mWidth,
                        mHeight, Bitmap.Config.ARGB_8888);
            }

            int fluidBlendBitmapResID = r.getIdentifier("fluid_blend",
                    "drawable", mContext.getPackageName());
            int fluidParallaxRegionBitmapResID = r.getIdentifier(
                    "parallax_blend", "drawable", mContext.getPackageName());

            // getIdentifier returns 0 for an unknown name, so either missing drawable aborts setup
            // with the flag cleared.
            if (fluidBlendBitmapResID == 0
                    || fluidParallaxRegionBitmapResID == 0) {
                hasValidResources = false;
                WFLog.e(TAG, "FluidPatternHelper - Resources are not present");
                return;
            }

            Bitmap fluidBlendBitmap = BitmapFactory.decodeResource(r,
                    fluidBlendBitmapResID, opts);
            Bitmap fluidParallaxRegionBitmap = BitmapFactory.decodeResource(r,
                    fluidParallaxRegionBitmapResID, opts);
            if (fluidBlendBitmap == null || fluidParallaxRegionBitmap == null) {
                hasValidResources = false;
                WFLog.e(TAG,
                        "FluidPatternHelper - fluidBlendBitmap or fluidParallaxRegionBitmap is null");
                return;
            }

            // Scaled to the map size without filtering, so pixel i in the blend and parallax
            // arrays matches pixel i in every displacement map.
            Bitmap fluidBlendBitmapScaled = Bitmap.createScaledBitmap(
                    fluidBlendBitmap, mWidth, mHeight, false);
            Bitmap fluidParallaxRegionBitmapScaled = Bitmap
                    .createScaledBitmap(fluidParallaxRegionBitmap, mWidth,
                            mHeight, false);

            if (fluidBlendBitmapScaled == null || fluidParallaxRegionBitmapScaled == null) {
                hasValidResources = false;
                WFLog.e(TAG, "FluidPatternHelper - fluidBlendBitmapScaled or fluidParallaxRegionBitmapScaled is null");
                return;
            }

            mFluidBlendData = new int[mWidth * mHeight];
            fluidBlendBitmapScaled.getPixels(mFluidBlendData, 0, mWidth, 0, 0, mWidth, mHeight);
            mFluidParallaxRegionData = new int[mWidth * mHeight];
            fluidParallaxRegionBitmapScaled.getPixels(mFluidParallaxRegionData, 0, mWidth, 0, 0, mWidth, mHeight);

            // Only the pixel arrays are kept; the source bitmaps are recycled to free their
            // memory.
            for (int i = 0; i < mFluidDisplacementMapColorTypeNum; i++) {
                mFluidDisplacementMapBitmapArray[i].recycle();
            }
            fluidParallaxRegionBitmapScaled.recycle();
            fluidBlendBitmapScaled.recycle();
            fluidBlendBitmap.recycle();
            fluidParallaxRegionBitmap.recycle();
        }

        /**
         * Advances every phase by a fixed step per call. Position moves at five times its base
         * speed (0.004) until the boost, growing 0.006 per call, reaches 1 after about 167 calls.
         * After the reset in drawFluidBitmapOnCanvas, one call leaves the position at 0.004.
         */
        void updateAnimationValue() {
            float mAnimationValuePosSpeedB = mAnimationValuePosSpeed;
            mAnimationValuePosBoost += 0.006f;
            if (mAnimationValuePosBoost >= 1f) {
                mAnimationValuePosBoost = 1f;
            } else {
                mAnimationValuePosSpeedB *= 5f;
            }

            mAnimationValuePos += mAnimationValuePosSpeedB;
            if (mAnimationValuePos >= 1f) {
                mAnimationValuePos -= 1f;
            }

            mAnimationValueScale += 0.0015;
            if (mAnimationValueScale >= 1f) {
                mAnimationValueScale -= 1f;
            }

            mAnimationValueRotation += 0.0011f;
            if (mAnimationValueRotation >= 1f) {
                mAnimationValueRotation -= 1f;
            }

            mAnimationAfterEffectValue += 0.0005f;
            if (mAnimationAfterEffectValue >= 1f) {
                mAnimationAfterEffectValue -= 1f;
            }

            mAnimationParallaxValue1 += 0.0003f;
            if (mAnimationParallaxValue1 >= 1f) {
                mAnimationParallaxValue1 -= 1f;
            }
            mAnimationParallaxValue2 += 0.00025f;
            if (mAnimationParallaxValue2 >= 1f) {
                mAnimationParallaxValue2 -= 1f;
            }
        }

        /**
         * Looks up the four displacement drawables by name and sets the map count to 4 only when
         * all are found.
         */
        private void initFluidDisplacementMapBitmapIDArray(Resources r) {
            int checkResID_fluid_red = r.getIdentifier("fluid_red", "drawable",
                    mContext.getPackageName());
            int checkResID_fluid_green = r.getIdentifier("fluid_green",
                    "drawable", mContext.getPackageName());
            int checkResID_fluid_blue = r.getIdentifier("fluid_blue",
                    "drawable", mContext.getPackageName());
            int checkResID_fluid_gray = r.getIdentifier("fluid_gray",
                    "drawable", mContext.getPackageName());

            if (checkResID_fluid_red != 0 && checkResID_fluid_green != 0 &&
                    checkResID_fluid_blue != 0 && checkResID_fluid_gray != 0) {
                mFluidDisplacementMapBitmapIDArray = new int[] {
                        checkResID_fluid_red, checkResID_fluid_green,
                        checkResID_fluid_blue, checkResID_fluid_gray
                };

                mFluidDisplacementMapColorTypeNum = mFluidDisplacementMapBitmapIDArray.length;
            } else {
                hasValidResources = false;
                mFluidDisplacementMapColorTypeNum = 0;
                WFLog.e(TAG, "Resources are not present");
            }
        }

        /**
         * Restores every phase to its starting value, so each drawn image uses the same frame
         * whatever was drawn before.
         */
        private void initAnimationValues() {
            mAnimationParallaxValue1 = 0f;
            mAnimationParallaxValue2 = 0f;
            mAnimationAfterEffectValue = 0f;
            mAnimationValuePosSpeed = 0.0008f;
            mAnimationValuePos = 0f;
            mAnimationValuePosBoost = 0f;
            mAnimationValueScale = 0f;
            mAnimationValueRotation = 0f;
        }

        /**
         * Needs colorArrays with at least three entries: index 1 becomes the main color, index 0
         * the contrast color and index 2 the sub color. Returns a new immutable 360x360 bitmap, or
         * null when resources failed to load.
         */
        public Bitmap drawFluidBitmapOnCanvas(int[] colorArrays) {
            if (!hasValidResources) {
                WFLog.e(TAG, "Resources are not present");
                return null;
            }
            initAnimationValues();

            updateFluidBitmap(colorArrays[1], colorArrays[0], colorArrays[2]);
            mNormalPaint.setAntiAlias(true);
            mNormalPaint.setAlpha(255);

            mCropPaint.setAntiAlias(true);
            // DST_OUT removes the mask pixels under whatever this paint draws, which
            // drawMaskObject uses to cut a transparent circle.
            mCropPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            Bitmap mResultBitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
            Canvas mResultCanvas = new Canvas(mResultBitmap);

            final int viewWidth = mResultCanvas.getWidth();
            final int viewHeight = mResultCanvas.getHeight();
            mMaskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            mMaskCanvas = new Canvas(mMaskBitmap);

            // The mask must be built before it is drawn over the fluid layer at the end.
            drawMaskObject(viewWidth, viewHeight);

            // Runs once after the reset, so the drawn frame is the first step of the animation.
            updateAnimationValue();
            drawFluidEffect(mResultCanvas, viewWidth, viewHeight);

            mNormalPaint.setAlpha(255);
            // Drawn last, so the dark border hides the fluid outside the circle.
            mResultCanvas.drawBitmap(mMaskBitmap, 0f, 0f, mNormalPaint);

            // Returns an immutable copy rather than the working bitmap.
            return mResultBitmap.copy(mResultBitmap.getConfig(), false);
        }

        /**
         * Rewrites every tint pixel array and bitmap from the three input colors; call it after
         * the constructor has filled the map, blend and parallax arrays.
         */
        private void updateFluidBitmap(final int mainColor,
                final int mainContrastColor,
                final int subColor) {
            int tmpColor = 0;

            int[] inputColor = {
                    mainColor, mainContrastColor,
                    subColor
            };

            float[][] inputColorHSVArray = new float[mFluidInputColorNum][];
            int[] colorIndex = new int[mFluidInputColorNum];
            int[] tintColorArray = new int[mFluidInputColorNum];
            float[] colorWeight = new float[mFluidInputColorNum];
            float isColorGrayScale[] = new float[mFluidInputColorNum];

            for (int inputColorIdx = 0; inputColorIdx < mFluidInputColorNum; inputColorIdx++) {
                inputColorHSVArray[inputColorIdx] = IUXColorUtils
                        .getHSVFromColor(inputColor[inputColorIdx]);
                // Holds 0 for a grayscale input and 1 otherwise; multiplied in below, it drops the
                // hue and saturation offsets for grays and keeps only the value offset.
                isColorGrayScale[inputColorIdx] = (WatchfaceColor
                        .checkGrayscale(inputColorHSVArray[inputColorIdx])) ? 0.0f : 1.0f;

                // A grayscale input always gets the gray map (index 3); other inputs get the
                // nearest of the three colored maps.
                colorIndex[inputColorIdx] = findClosestDisplacementMapIndex(inputColor[inputColorIdx]);
            }

            float[] tmpRGBFloats = new float[3];
            float[] resultHSVFloats = new float[3];

            final float uint8_to_float = 1.0f / 255.0f;
            final int tintPixelLength = mFluidTintPixelArray[0].length;

            // Runs once per pixel of the working size, and the same index is read from the blend,
            // parallax and displacement arrays.
            for (int colorIdx = 0; colorIdx < tintPixelLength; colorIdx++) {

                int mFluidTintPixelIdxColor = 0;

                int tmpBlendData = mFluidBlendData[colorIdx];
                int tmpParallaxRegionData = mFluidParallaxRegionData[colorIdx];

                // The blend pixel's red, green and blue bytes, scaled to 0..1, weight the main,
                // contrast and sub colors at this pixel.
                colorWeight[0] = Color.red(tmpBlendData)
                        * uint8_to_float;
                colorWeight[1] = Color.green(tmpBlendData)
                        * uint8_to_float;
                colorWeight[2] = Color.blue(tmpBlendData)
                        * uint8_to_float;

                for (int inputColorIdx = 0; inputColorIdx < mFluidInputColorNum; inputColorIdx++) {
                    // A zero weight skips the HSV work and leaves that input's tint at 0.
                    if (colorWeight[inputColorIdx] > 0.f) {

                        int index = colorIndex[inputColorIdx];
                        IUXColorUtils.colorToHSV(
                                mFluidDisplacementMapDataArray[index][colorIdx], tmpRGBFloats);

                        // New hue = input hue minus (reference hue minus map pixel hue). Example:
                        // input hue 10, reference 0, map pixel 350 gives 10 - (0 - 350) = 360,
                        // which the wrap below turns into 0.
                        resultHSVFloats[0] = inputColorHSVArray[inputColorIdx][0]
                                - (mDisplacementMapStandHsvArray[index][0] - tmpRGBFloats[0])
                                * isColorGrayScale[inputColorIdx];
                        resultHSVFloats[1] = Math.max(inputColorHSVArray[inputColorIdx][1], 0)
                                - (mDisplacementMapStandHsvArray[index][1] - tmpRGBFloats[1])
                                * isColorGrayScale[inputColorIdx];
                        // The value offset is applied even to grayscale inputs, so gray colors
                        // still pick up the map's light and dark shading.
                        resultHSVFloats[2] = Math.max(inputColorHSVArray[inputColorIdx][2], 0)
                                - (mDisplacementMapStandHsvArray[index][2] - tmpRGBFloats[2]);
                        if (resultHSVFloats[0] < 0.f)
                            resultHSVFloats[0] += 360.f;
                        if (resultHSVFloats[0] >= 360.f)
                            resultHSVFloats[0] -= 360.f;
                        // Saturation and value are clamped to 0..1 before conversion back to a
                        // color int.
                        resultHSVFloats[1] = Math.min(Math.max(resultHSVFloats[1], 0), 1);
                        resultHSVFloats[2] = Math.min(Math.max(resultHSVFloats[2], 0), 1);

                        tintColorArray[inputColorIdx] = IUXColorUtils
                                .HSVToColor(resultHSVFloats);
                    } else {
                        tintColorArray[inputColorIdx] = 0;
                    }
                }

                // Passes each tint with its weight to IUXColorUtils.multipleColorValue and sums
                // the three results with addColorColor to get this pixel's color.
                tmpColor = IUXColorUtils.addColorColor(
                        IUXColorUtils.multipleColorValue(tintColorArray[0], colorWeight[0]),
                        IUXColorUtils.multipleColorValue(tintColorArray[1], colorWeight[1]));

                mFluidTintPixelIdxColor = IUXColorUtils.addColorColor(tmpColor,
                        IUXColorUtils.multipleColorValue(tintColorArray[2], colorWeight[2]));

                // Layer idx gets the same color with alpha taken from byte idx of the parallax
                // pixel: the blue byte for layer 0, green for 1, red for 2.
                for (int idx = 0; idx < mFluidSeparatedBitmapNum; idx++) {
                    mFluidTintPixelArray[idx][colorIdx] = IUXColorUtils
                            .combinAlphaIntoIntColor((int) (((tmpParallaxRegionData >> idx * 8) & 0xff) * uint8_to_float * 255), mFluidTintPixelIdxColor);
                }
            }

            // Copies the finished arrays into the bitmaps that drawFluidEffect draws.
            for (int pixelIdx = 0; pixelIdx < mFluidSeparatedBitmapNum; pixelIdx++) {
                mFluidTintBitmapArray[pixelIdx].setPixels(
                        mFluidTintPixelArray[pixelIdx], 0,
                        mFluidTintBitmapArray[pixelIdx].getWidth(),
                        0, 0, mFluidTintBitmapArray[pixelIdx].getWidth(),
                        mFluidTintBitmapArray[pixelIdx].getHeight());
            }

        }

        /**
         * Draws a tint layer twice through a matrix built from the current animation phases; the
         * canvas matrix is saved first and restored at the end.
         */
        private void drawFluidEffect(Canvas canvas, int viewWidth,
                int viewHeight) {
            final float kFPS = 60;

            final int mCenterX = viewWidth / 2;
            final int mCenterY = viewHeight / 2;
            final float kParallaxRate1 = 0.02f;
            final float kParallaxRate2 = 0.03f;

            final float frameWidth = mFluidTintBitmapArray[0].getWidth();
            final float frameHeight = mFluidTintBitmapArray[0].getHeight();

            float scale = 1.f;
            final float scaleX = viewWidth / frameWidth;
            final float scaleY = viewHeight / frameHeight;

            Matrix matrix = new Matrix();
            Matrix parentMatrix = new Matrix();
            Matrix concatMatrix = new Matrix();

            canvas.save();

            float calcAnimationValuePos = 0.f;
            float rotationRate = 0.f;
            float scaleRate = 0.f;

            float[] parallaxRate = new float[] {
                    0.0f, 0.0f, 0.0f
            };

            final float mParallaxAfterEffectStrength = 0.0f;
            final float mRotationStrength = 2.5f;
            final float mRotateBias = -50f;
            final float mScalingStrength = 0.025f;
            final float mScaleBias = 1.9f;

            // Zoom oscillates between 1.875 and 1.925 around the view center.
            scaleRate = (float) (Math.sin(mAnimationValueScale * 2 * (float) Math.PI)) * mScalingStrength
                    + mScaleBias;

            // Rotation oscillates between -50 and -45 degrees around the view center.
            rotationRate = ((float) Math.sin(mAnimationValueRotation * 2 * (float) Math.PI) + 1f) * mRotationStrength
                    + mRotateBias;

            final float distanceFromCenter = 0f;

            double after_val = Math.sin(mAnimationAfterEffectValue * 2 * (float) Math.PI) * 10f
                    * (float) Math.PI
                    * distanceFromCenter / kFPS;

            // Vertical sway of up to 2% of the view height (7.2 px at 360), negated below.
            parallaxRate[0] = (float) Math.sin(mAnimationParallaxValue1 * 2
                    * (float) Math.PI)
                    * viewHeight * kParallaxRate1;
            parallaxRate[1] = (float) Math.sin(mAnimationParallaxValue2 * 2
                    * (float) Math.PI)
                    * viewHeight * kParallaxRate2;

            parallaxRate[0] = -parallaxRate[0];
            parallaxRate[2] = mParallaxAfterEffectStrength
                    * (float) after_val / viewHeight *
                    frameHeight;

            // Pass 0 is shifted right by pos view widths and pass 1 sits one view width further
            // left, so together they cover the view as the position slides and wraps.
            for (int idx = 0; idx < 2; idx++) {
                calcAnimationValuePos = -1f * idx + mAnimationValuePos;

                matrix.reset();
                parentMatrix.reset();

                // Each setConcat(matrix, parentMatrix) applies the new step after those already
                // collected: fit to view, horizontal slide, zoom, then rotation.
                matrix.setScale(scaleX, scaleY);
                parentMatrix.setConcat(matrix, parentMatrix);

                matrix.setTranslate(scaleX * frameWidth
                        * (float) calcAnimationValuePos
                        + 0 * scaleX * frameWidth, 0 * frameHeight * scaleY);
                parentMatrix.setConcat(matrix, parentMatrix);

                matrix.setScale(scale * scaleRate, scale * scaleRate,
                        mCenterX,
                        mCenterY);
                parentMatrix.setConcat(matrix, parentMatrix);

                matrix.setRotate(rotationRate, mCenterX, mCenterY);
                parentMatrix.setConcat(matrix, parentMatrix);

                // Multiplied on the right, so the vertical sway is applied first, in bitmap space,
                // before the other steps.
                matrix.setTranslate(0f, parallaxRate[0]);
                concatMatrix.setConcat(parentMatrix, matrix);

                canvas.setMatrix(concatMatrix);

                mNormalPaint.setAlpha(255);
                canvas.drawBitmap(mFluidTintBitmapArray[(idx) % 1], 0f, 0f,
                        mNormalPaint);
            }

            canvas.restore();
        }

        /**
         * Returns the last map index for grayscale colors; otherwise returns the index among the
         * first three reference colors with the smallest colorDistance_rgb_sqaure2 value. The
         * strict comparison keeps the earlier index on a tie.
         */
        private int findClosestDisplacementMapIndex(int color) {
            int result = 0;

            float hsvFromColor[] = IUXColorUtils.getHSVFromColor(color);

            if (WatchfaceColor.checkGrayscale(hsvFromColor)) {
                result = mFluidDisplacementMapColorTypeNum - 1;
                return result;
            }

            double min = Double.MAX_VALUE;
            // Stops one short so the gray reference is never picked for a colored input.
            for (int idx = 0; idx < mFluidDisplacementMapColorTypeNum - 1; idx++) {
                double distance = IUXColorUtils.colorDistance_rgb_sqaure2(
                        color,
                        IUXColorUtils
                                .HSVToColor(mDisplacementMapStandHsvArray[idx]));

                if (min > distance) {
                    min = distance;
                    result = idx;
                }
            }

            return result;
        }

        /**
         * Fills the mask with opaque dark gray and cuts a transparent circle of radius
         * min(centerX, centerY), 180 for the 360x360 result, so only the circle of fluid shows.
         */
        private void drawMaskObject(int viewWidth, int viewHeight) {
            final int mCenterX = viewWidth / 2;
            final int mCenterY = viewHeight / 2;

            int radius = mCenterX;
            if (viewHeight < viewWidth)
                radius = mCenterY;

            mMaskCanvas.drawColor(0xff282828);
            mMaskCanvas.drawCircle(mCenterX, mCenterY, radius, mCropPaint);
        }

    }
}
