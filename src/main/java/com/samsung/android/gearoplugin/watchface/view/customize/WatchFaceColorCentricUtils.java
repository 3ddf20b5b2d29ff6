/*
 * Renders a still, circular preview of a flowing color pattern tinted from three input colors.
 * FluidPatternHelper's constructor loads the displacement maps, blend map and parallax region map
 * from drawables into pixel arrays of one shared size, or marks itself invalid if any drawable is
 * missing. Each drawFluidBitmapOnCanvas call resets the animation values, recolors the tint
 * bitmaps from the given colors, steps the animation once, draws a tint bitmap twice side by side
 * with zoom, rotation and offset, covers it with a mask whose circle is cut out, and returns a
 * copy. The tint arrays and bitmaps are fields overwritten on each call.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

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

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.sec.iux.lib.color_system.watchface_logic.WatchfaceColor;
import com.sec.iux.lib.common.utils.color.IUXColorUtils;

public class WatchFaceColorCentricUtils {

	public static class FluidPatternHelper {
		private static final String TAG = "FluidPatternHelper";

		private Context mContext;
		/**
		 * Four when every map drawable resolves, zero otherwise; it bounds each loop over
		 * displacement maps.
		 */
		private int mFluidDisplacementMapColorTypeNum;
		/**
		 * One input color per red, green and blue channel of the blend map.
		 */
		private int mFluidInputColorNum = 3;
		private int[] mFluidDisplacementMapBitmapIDArray;
		private boolean hasValidResources = true;


		private Paint mNormalPaint = new Paint();
		private Paint mCropPaint = new Paint();

		/**
		 * Row-major ARGB pixels of each displacement map, indexed by map and then by pixel.
		 */
		private int[][] mFluidDisplacementMapDataArray;
		/**
		 * One pixel array and one bitmap per region channel, rewritten by each updateFluidBitmap
		 * call.
		 */
		private int[][] mFluidTintPixelArray;
		private Bitmap mMaskBitmap = null;
		private Canvas mMaskCanvas = null;
		private Bitmap[] mFluidTintBitmapArray;
		/**
		 * Animation
		 */
		float mAnimationParallaxValue1 = 0;
		float mAnimationParallaxValue2 = 0;
		float mAnimationAfterEffectValue = 0;

		float mAnimationValuePosSpeed = 0.0008f;
		/**
		 * Animation phases are kept in [0,1) by updateAnimationValue and multiplied by 2π
		 * (6.2831855) in drawFluidEffect to feed sine waves.
		 */
		float mAnimationValuePos = 0;
		float mAnimationValuePosBoost = 0;
		float mAnimationValueScale = 0;
		float mAnimationValueRotation = 0;

		/**
		 * Blend map pixels whose red, green and blue give the weights of the three input colors.
		 */
		private int[] mFluidBlendData;
		/**
		 * Region map pixels; each color byte becomes the alpha of one separated tint bitmap.
		 */
		private int[] mFluidParallaxRegionData;

		private int mFluidSeparatedBitmapNum = 3;

		/**
		 * Reference HSV of each displacement map, in map order. updateFluidBitmap shifts inputs by
		 * how far a map pixel differs from its map's reference, and
		 * findClosestDisplacementMapIndex compares colors against every row but the last.
		 */
		private final float[][] mDisplacementMapStandHsvArray = new float[][]{{0.0f, 0.95f, 0.90f}, {123.0f, 0.95f, 0.90f}, {247.0f, 0.95f, 0.90f}, {0.0f, 0.0f, 0.75f}};

		public FluidPatternHelper(Context context) {

			this.mContext = context;

			Resources res = context.getResources();

			initFluidDisplacementMapBitmapIDArray(res);

			// Stops before decoding when any map id is missing; drawFluidBitmapOnCanvas then
			// returns null.
			if (!hasValidResources) {
				return;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at native pixel size, without density scaling.
			options.inScaled = false;

			Bitmap[] fluidBitmapArray = new Bitmap[mFluidDisplacementMapColorTypeNum];
			mFluidDisplacementMapDataArray = new int[mFluidDisplacementMapColorTypeNum][];

			for (int i = 0; i < mFluidDisplacementMapColorTypeNum; i++) {
				Bitmap bitmap = BitmapFactory.decodeResource(res, mFluidDisplacementMapBitmapIDArray[i], options);

				mFluidDisplacementMapDataArray[i] = new int[bitmap.getWidth() * bitmap.getHeight()];

				bitmap.getPixels(mFluidDisplacementMapDataArray[i], 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

				fluidBitmapArray[i] = bitmap;
			}
			// The first map's size sets the size of every tint array and bitmap, and the blend and
			// region maps are scaled to it. updateFluidBitmap reads each displacement map at these
			// pixel indices, so every map must share this size.
			int width = fluidBitmapArray[0].getWidth();
			int height = fluidBitmapArray[0].getHeight();

			mFluidTintPixelArray = new int[mFluidSeparatedBitmapNum][];
			mFluidTintBitmapArray = new Bitmap[mFluidSeparatedBitmapNum];

			for (int i = 0; i < mFluidSeparatedBitmapNum; i++) {
				mFluidTintPixelArray[i] = new int[(width * height)];

				mFluidTintBitmapArray[i] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}

			int fluidBlendSrcBitmapID = res.getIdentifier("fluid_blend", "drawable", mContext.getPackageName());
			int fluidParallaxRegionSrcBitmapID = res.getIdentifier("parallax_blend", "drawable", mContext.getPackageName());
			if (fluidBlendSrcBitmapID == 0 || fluidParallaxRegionSrcBitmapID == 0) {
				hasValidResources = false;
				WFLog.e(TAG, "Resources are not present");
				return;
			}

			Bitmap fluidBlendSrcBitmap = BitmapFactory.decodeResource(res, fluidBlendSrcBitmapID,
					options);

			Bitmap fluidParallaxRegionSrcBitmap = BitmapFactory.decodeResource(res, fluidParallaxRegionSrcBitmapID,
					options);
			// Without filtering, scaled pixels keep exact source values instead of blended ones.
			Bitmap fluidBlendBitmap = Bitmap.createScaledBitmap(fluidBlendSrcBitmap, width, height, false);

			Bitmap fluidParallaxRegionBitmap = Bitmap.createScaledBitmap(fluidParallaxRegionSrcBitmap, width, height, false);

			mFluidBlendData = new int[(width * height)];
			fluidBlendBitmap.getPixels(mFluidBlendData, 0, width, 0, 0, width, height);

			mFluidParallaxRegionData = new int[(width * height)];
			fluidParallaxRegionBitmap.getPixels(mFluidParallaxRegionData, 0, width, 0, 0, width, height);

			// Only the pixel arrays are kept, so the decoded and scaled bitmaps are freed.
			for (int i = 0; i < mFluidDisplacementMapColorTypeNum; i++) {
				fluidBitmapArray[i].recycle();
			}

			fluidParallaxRegionBitmap.recycle();

			fluidBlendBitmap.recycle();

			fluidBlendSrcBitmap.recycle();

			fluidParallaxRegionSrcBitmap.recycle();
		}

		/**
		 * Advances each phase by its fixed step and wraps it back into [0,1). The position step is
		 * five times its speed until the boost, growing by 0.006 per call, reaches 1 after about
		 * 167 calls; after a reset, the first call gives a position of 0.0008 × 5 = 0.004.
		 */
		void updateAnimationValue() {
			float animationValuePosAddValue = mAnimationValuePosSpeed;

			mAnimationValuePosBoost += 0.006f;

			if (mAnimationValuePosBoost >= 1) {
				mAnimationValuePosBoost = 1;
			} else {
				animationValuePosAddValue *= 5;
			}

			mAnimationValuePos += animationValuePosAddValue;

			if (mAnimationValuePos >= 1) {
				mAnimationValuePos -= 1;
			}

			mAnimationValueScale += 0.0015;

			if (mAnimationValueScale >= 1) {
				mAnimationValueScale -= 1;
			}

			mAnimationValueRotation += 0.0011f;

			if (mAnimationValueRotation >= 1) {
				mAnimationValueRotation -= 1;
			}

			mAnimationAfterEffectValue += 0.0005f;
			if (mAnimationAfterEffectValue >= 1) {
				mAnimationAfterEffectValue -= 1;
			}

			mAnimationParallaxValue1 += 0.0003f;
			if (mAnimationParallaxValue1 >= 1) {
				mAnimationParallaxValue1 -= 1;
			}

			mAnimationParallaxValue2 += 0.00025f;
			if (mAnimationParallaxValue2 >= 1) {
				mAnimationParallaxValue2 -= 1;
			}
		}

		/**
		 * getIdentifier returns 0 for a name that is absent from the app package, and any absent
		 * name leaves the helper invalid with zero maps.
		 */
		private void initFluidDisplacementMapBitmapIDArray(Resources res) {
			int fluidDisplacementMapBitmapID00 = res.getIdentifier("fluid_red", "drawable", mContext.getPackageName());
			int fluidDisplacementMapBitmapID01 = res.getIdentifier("fluid_green", "drawable", mContext.getPackageName());
			int fluidDisplacementMapBitmapID02 = res.getIdentifier("fluid_blue", "drawable", mContext.getPackageName());
			int fluidDisplacementMapBitmapID03 = res.getIdentifier("fluid_gray", "drawable", mContext.getPackageName());

			if (fluidDisplacementMapBitmapID00 == 0
					|| fluidDisplacementMapBitmapID01 == 0
					|| fluidDisplacementMapBitmapID02 == 0
					|| fluidDisplacementMapBitmapID03 == 0) {
				hasValidResources = false;
				mFluidDisplacementMapColorTypeNum = 0;
				WFLog.e(TAG, "Resources are not present");
			} else {
				mFluidDisplacementMapBitmapIDArray = new int[]{fluidDisplacementMapBitmapID00, fluidDisplacementMapBitmapID01, fluidDisplacementMapBitmapID02, fluidDisplacementMapBitmapID03};
				mFluidDisplacementMapColorTypeNum = mFluidDisplacementMapBitmapIDArray.length;
			}
		}

		private void initAnimationValues() {
			mAnimationParallaxValue1 = 0;
			mAnimationParallaxValue2 = 0;
			mAnimationAfterEffectValue = 0;

			mAnimationValuePosSpeed = 0.0008f;
			mAnimationValuePos = 0;
			mAnimationValuePosBoost = 0;
			mAnimationValueScale = 0;
			mAnimationValueRotation = 0;
		}

		/**
		 * Requires at least three colors: index 1 becomes the background color, and indices 0 and
		 * 2 become the point start and end. initAnimationValues runs first and
		 * updateAnimationValue runs once, so equal colors always give the same frame. Returns null
		 * when resources are missing, otherwise an immutable copy of a 360×360 frame.
		 */
		public Bitmap drawFluidBitmapOnCanvas(int[] watchfaceFluidAnimationColor) {

			if (!hasValidResources) {
				WFLog.e(TAG, "Resources are not present");
				return null;
			}
			initAnimationValues();

			updateFluidBitmap(watchfaceFluidAnimationColor[1], watchfaceFluidAnimationColor[0], watchfaceFluidAnimationColor[2]);

			mNormalPaint.setAntiAlias(true);
			mNormalPaint.setAlpha(255);

			mCropPaint.setAntiAlias(true);
			// With DST_OUT, drawing the circle clears the mask wherever the circle covers it.
			mCropPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

			Bitmap bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			int w = canvas.getWidth();
			int h = canvas.getHeight();

			// The mask is rebuilt at canvas size on every call.
			mMaskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mMaskCanvas = new Canvas(mMaskBitmap);
			drawMaskObject(w, h);

			updateAnimationValue();

			drawFluidEffect(canvas, w, h);

			mNormalPaint.setAlpha(255);
			// The mask is drawn last, on top, so the fluid shows only inside its cut-out circle.
			canvas.drawBitmap(mMaskBitmap, 0.0F, 0.0F, mNormalPaint);

			return bitmap.copy(bitmap.getConfig(), false);
		}

		/**
		 * Recolors every tint pixel. For each pixel, the blend map's red, green and blue give
		 * weights in [0,1] for the three inputs. Each input with a nonzero weight is shifted by
		 * the offset between its chosen map's pixel and that map's reference HSV. The weighted
		 * tints are summed into one color, which is written into each separated array with alpha
		 * from one byte of the region map. The arrays are then copied into the tint bitmaps.
		 */
		private void updateFluidBitmap(int watchfaceBackgroundColor, int pointColorStart, int pointColorEnd) {
			int[] measuredPointCoordinateArray = {watchfaceBackgroundColor, pointColorStart, pointColorEnd};

			int colorNum = mFluidInputColorNum;

			float[][] tempInputHSVArray = new float[colorNum][];
			int[] tempTintColorArray = new int[colorNum];

			float[] tempSaturatedRatioArray = new float[colorNum];
			int[] tempClosestDisplacementMapIndexArray = new int[colorNum];

			for (int i = 0; i < mFluidInputColorNum; i++) {

				tempInputHSVArray[i] = IUXColorUtils.getHSVFromColor(measuredPointCoordinateArray[i]);

				boolean isGray = WatchfaceColor.checkGrayscale(tempInputHSVArray[i]);
				// A grayscale input gets ratio 0, so the hue and saturation shifts drop out and
				// only value follows the map.
				tempSaturatedRatioArray[i] = isGray ? 0.0f : 1.0f;

				tempClosestDisplacementMapIndexArray[i] = findClosestDisplacementMapIndex(measuredPointCoordinateArray[i]);
			}

			float[] tempHSV = new float[3];
			float[] fluidTempHSV = new float[3];

			float[] fluidBRGB = new float[colorNum];

			int fluidArrayLength = mFluidTintPixelArray[0].length;
			for (int i = 0; i < fluidArrayLength; i++) {
				int blendColor = mFluidBlendData[i];
				int regionColor = mFluidParallaxRegionData[i];

				// 0.003921569 is 1/255, so a channel of 255 gives weight 1.0 and a channel of 0
				// gives 0.
				fluidBRGB[0] = Color.red(blendColor) * 0.003921569f;
				fluidBRGB[1] = Color.green(blendColor) * 0.003921569f;
				fluidBRGB[2] = Color.blue(blendColor) * 0.003921569f;

				for (int j = 0; j < mFluidInputColorNum; j++) {
					// A zero weight skips the HSV work, since that tint would add nothing to the
					// sum.
					if (!(fluidBRGB[j] > 0.0f)) {
						tempTintColorArray[j] = 0;
					} else {
						IUXColorUtils.colorToHSV(mFluidDisplacementMapDataArray[tempClosestDisplacementMapIndexArray[j]][i], tempHSV);

						float[] tempStandHSV = mDisplacementMapStandHsvArray[tempClosestDisplacementMapIndexArray[j]];

						// Example: input hue 200 with reference hue 0 and a map pixel hue of 5
						// gives 200 − (0 − 5) = 205. A map pixel hue of 355 gives 555, which is
						// pulled back by one 360 step to 195.
						fluidTempHSV[0] = tempInputHSVArray[j][0] - (tempStandHSV[0] - tempHSV[0]) * tempSaturatedRatioArray[j];
						fluidTempHSV[1] = Math.max(tempInputHSVArray[j][1], 0.0f) - (tempStandHSV[1] - tempHSV[1]) * tempSaturatedRatioArray[j];
						fluidTempHSV[2] = Math.max(tempInputHSVArray[j][2], 0.0f) - (tempStandHSV[2] - tempHSV[2]);

						if (fluidTempHSV[0] < 0.0f) {
							fluidTempHSV[0] = fluidTempHSV[0] + 360.0f;
						}

						if (fluidTempHSV[0] >= 360.0f) {
							fluidTempHSV[0] = fluidTempHSV[0] - 360.0f;
						}

						// Saturation and value are clamped to [0,1] before conversion.
						fluidTempHSV[1] = Math.min(Math.max(fluidTempHSV[1], 0.0f), 1.0f);
						fluidTempHSV[2] = Math.min(Math.max(fluidTempHSV[2], 0.0f), 1.0f);

						tempTintColorArray[j] = IUXColorUtils.HSVToColor(fluidTempHSV);
					}
				}
				int fluidColor = IUXColorUtils.addColorColor(IUXColorUtils.addColorColor(IUXColorUtils.multipleColorValue(tempTintColorArray[0], fluidBRGB[0]), IUXColorUtils.multipleColorValue(tempTintColorArray[1], fluidBRGB[1])), IUXColorUtils.multipleColorValue(tempTintColorArray[2], fluidBRGB[2]));

				for (int j = 0; j < mFluidSeparatedBitmapNum; j++) {
					// A shift of j × 8 picks the blue, green, then red byte of the region pixel as
					// the alpha for bitmap j; multiplying by 1/255 and then by 255 keeps the 0–255
					// range.
					mFluidTintPixelArray[j][i] = IUXColorUtils.combinAlphaIntoIntColor((int) (((regionColor >> (j * 8)) & 255) * 0.003921569f * 255), fluidColor);
				}
			}
			for (int i = 0; i < mFluidSeparatedBitmapNum; i++) {
				mFluidTintBitmapArray[i].setPixels(mFluidTintPixelArray[i], 0, mFluidTintBitmapArray[i].getWidth(), 0, 0, mFluidTintBitmapArray[i].getWidth(), mFluidTintBitmapArray[i].getHeight());

			}
		}

		/**
		 * Maps the first tint bitmap onto the canvas twice. A bitmap point is first offset
		 * vertically by translateYArray[0] in bitmap units, then scaled to the canvas, shifted
		 * right by width × position, zoomed about the center and rotated about the center. The
		 * second copy sits one bitmap width further left, so together they cover the canvas as the
		 * position slides from 0 to 1.
		 */
		private void drawFluidEffect(Canvas canvas, int w, int h) {
			int halfWidth = w / 2;
			int halfHeight = h / 2;
			float scaleX = 0.0f;

			float fluidBitmapWidth = (float) mFluidTintBitmapArray[0].getWidth();
			scaleX = w / fluidBitmapWidth;
			float fluidBitmapShift = fluidBitmapWidth;
			float fluidBitmapHeight = (float) mFluidTintBitmapArray[0].getHeight();
			float scaleY = h / fluidBitmapHeight;


			Matrix translateMatrix = new Matrix();
			Matrix mixMatrix = new Matrix();
			Matrix matrix = new Matrix();

			canvas.save();
			float scaleValue = mAnimationValueScale * 6.2831855f;

			// Since sin stays in [-1,1], the zoom stays between 1.875 and 1.925.
			scaleValue = (float) Math.sin(scaleValue) * 0.025f + 1.9f;

			float rotateValue = mAnimationValueRotation * 6.2831855f;

			// The rotation stays between -50 and -45 degrees.
			rotateValue = ((float) Math.sin(rotateValue) + 1) * 2.5f + -50.0f;

			float afterEffectValue = mAnimationAfterEffectValue * 6.2831855f;
			afterEffectValue = (float) Math.sin(afterEffectValue);

			float[] translateYArray = {0.0f, 0.0f, 0.0f};

			float parallaxValue1 = mAnimationParallaxValue1 * 6.2831855f;
			// The vertical offset stays within ±2% of the canvas height.
			translateYArray[0] = (float) -Math.sin(parallaxValue1) * h * 0.02f + 0;
			float parallaxValue2 = mAnimationParallaxValue2 * 6.2831855f;
			translateYArray[1] = (float) Math.sin(parallaxValue2) * h * 0.03f + 0;
			translateYArray[2] = 0;

			for (int i = 0; i < 2; i++) {
				translateMatrix.reset();

				mixMatrix.reset();

				mixMatrix.setScale(scaleX, scaleY);

				// setConcat(a, b) yields a·b, so b applies to points first; translateMatrix is
				// identity here, so this copies mixMatrix.
				matrix.setConcat(translateMatrix, mixMatrix);

				float curValue = mAnimationValuePos;

				float finalBitmapShift = i * -fluidBitmapShift;

				finalBitmapShift += fluidBitmapShift * curValue;

				translateMatrix.setTranslate(finalBitmapShift * scaleX, fluidBitmapHeight * scaleY * 0.0f);
				mixMatrix.setConcat(translateMatrix, matrix);

				translateMatrix.setScale(scaleValue, scaleValue, halfWidth, halfHeight);
				matrix.setConcat(translateMatrix, mixMatrix);

				translateMatrix.setRotate(rotateValue, halfWidth, halfHeight);
				mixMatrix.setConcat(translateMatrix, matrix);

				translateMatrix.setTranslate(0.0f, translateYArray[0] + 0);
				matrix.setConcat(mixMatrix, translateMatrix);
				// setMatrix replaces the canvas matrix instead of adding to it; save and restore
				// bring back the earlier one.
				canvas.setMatrix(matrix);

				mNormalPaint.setAlpha(255);
				canvas.drawBitmap(mFluidTintBitmapArray[0], 0.0F, 0.0F, mNormalPaint);
			}

			canvas.restore();
		}


		/**
		 * A gray color goes straight to the last map. Otherwise the color is compared, by squared
		 * RGB distance, with the reference color of every map except the last, and the nearest one
		 * wins. The strict comparison keeps the earlier index on a tie.
		 */
		private int findClosestDisplacementMapIndex(final int fluidColor) {
			double tempMinValue = Double.MAX_VALUE;
			double tempColorDistance = 0.0f;

			int tempIndex = 0;

			boolean isGray = WatchfaceColor.checkGrayscale(IUXColorUtils.getHSVFromColor(fluidColor));

			if (isGray) {
				tempIndex = mFluidDisplacementMapColorTypeNum - 1;

				return tempIndex;
			}
			for (int i = 0; i < mFluidDisplacementMapColorTypeNum - 1; i++) {
				float[] tempStandHSV = mDisplacementMapStandHsvArray[i];

				int dataColor = IUXColorUtils.HSVToColor(tempStandHSV);

				tempColorDistance = IUXColorUtils.colorDistance_rgb_sqaure2(fluidColor, dataColor);

				if (tempMinValue > tempColorDistance) {
					tempIndex = i;
					tempMinValue = tempColorDistance;
				}
			}

			return tempIndex;
		}


		private void drawMaskObject(int w, int h) {
			int halfWidth = w / 2;
			int halfHeight = h / 2;
			// The radius is half the shorter side, 180 for the 360×360 canvas.
			int radius = h < w ? halfHeight : halfWidth;

			mMaskCanvas.drawColor(0xff282828);
			// Fills the whole mask, then clears a circle so the fluid below shows through it.
			mMaskCanvas.drawCircle(halfWidth, halfHeight, radius, mCropPaint);
		}
	}
}
