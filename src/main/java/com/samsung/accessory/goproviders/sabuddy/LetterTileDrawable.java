/*
 * Draws a contact placeholder tile: a filled square or rounded square with a stroked outline, and
 * on top either the upper-cased first character (or first two characters when the number flag is
 * set) of the display name, or a default avatar bitmap when no character qualifies.
 * Resource-derived colors, dimensions, paints and the avatar are static and loaded by the first
 * constructor call, so every instance shares them along with the shared text buffer and
 * rectangles. Callers configure an instance through the setters (name, contact id, scale, offset,
 * shape, letter size, number flag) before draw, which renders through drawLetterTile and, for the
 * fallback, drawBitmap.
 */
package com.samsung.accessory.goproviders.sabuddy;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.R;

public class LetterTileDrawable extends Drawable {

    public static final int TYPE_PERSON = 1;

    /** Reusable components to avoid new allocations */
    private static final Paint sPaint = new Paint();
    private static final Rect sRect = new Rect();
    private static final RectF sRectF = new RectF();
    private static final char[] sFirstChar = new char[2];
    /**
     * Doubles as the one-time initialisation guard: the constructor loads the static resources
     * only while this is still 0.
     */
    private static int sColors;
    private static final Paint sStrokePaint = new Paint();
    private static int sDefaultColor;
    private static int sTileFontColor;
    private static float sLetterToTileRatio;
    private static int sStrokeColor;
    private static int sStrokeWidth;
    private static int sTileFontPadding;
    private static Bitmap DEFAULT_AVATAR;

    private final Paint mPaint;
    /**
     * Explicit text size in pixels set by setLetterSize; 0 means the size is derived from the
     * tile's shorter edge.
     */
    private int sTileFontSize = 0;
    private Resources mResources;

    /** The scale of the small letter tile. */
    private float mScale = 1.0f;

    /** The vertical offset of the tile, as a fraction of its height. */
    private float mOffset = 0f;

    /** Name, nickname, email or phone number. Used for assigning the letters. */
    private String mDisplayName;

    /** Whether the tile is drawn with rounded corners */
    private boolean mIsCircle = false;

    /**
     * -1 means no contact id, which makes getColor fall back to sDefaultColor.
     */
    private long mContactId = -1;

    public static final int TYPE_DEFAULT = 1;
    /**
     * When true, names whose first character is not a letter still get text, and up to two
     * characters are drawn instead of one.
     */
    private boolean mAvailableNumber = false;

    public LetterTileDrawable(final Resources res) {

        mResources = res;
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);

        final Resources r = res;
        // Later constructions see a non-zero sColors and skip this reloading, including the avatar
        // decode.
        if (sColors == 0) {
            sColors = r.getColor(R.color.default_caller_id_bg_color);
            sDefaultColor = r.getColor(R.color.letter_tile_default_color);
            sTileFontColor = r.getColor(R.color.letter_tile_font_color);
            sLetterToTileRatio = r.getFraction(R.dimen.letter_to_tile_ratio, 1, 1);
            sTileFontPadding = r.getDimensionPixelSize(R.dimen.letter_image_bottom_padding);
            DEFAULT_AVATAR = BitmapFactory.decodeResource(res, R.drawable.contacts_default_caller_id_list);

            sPaint.setTextAlign(Paint.Align.CENTER);
            sPaint.setAntiAlias(true);
        }
        mPaint.setColor(sColors);
        // Unlike the guarded block, the stroke color, width and style are re-read and re-applied
        // to the shared stroke paint on every construction.
        sStrokeColor = r.getColor(R.color.caller_id_stroke_color);

        sStrokePaint.setColor(sStrokeColor);
        sStrokePaint.setStyle(Paint.Style.STROKE);
        sStrokeWidth = r.getInteger(R.integer.caller_id_stroke_width);
        sStrokePaint.setStrokeWidth(sStrokeWidth);
        sStrokePaint.setAntiAlias(true);
    }

    @Override
    public void draw(final Canvas canvas) {
        final Rect bounds = getBounds();
        // Nothing is drawn into an empty bounds rectangle.
        if (bounds.isEmpty()) {
            return;
        }

        drawLetterTile(canvas);
    }

    /**
     * Draw the whole bitmap into a square centered in the bounds, scaled and offset vertically.
     */
    private void drawBitmap(final Bitmap bitmap, final int width, final int height,
            final Canvas canvas) {
        final Rect destRect = copyBounds();

        // First, find the center point, and set a width and height for the
        // destination rectangle
        final int halfLength = (int) (mScale * Math.min(destRect.width(), destRect.height()) / 2);

        // The square is shifted down by mOffset times the bounds height; with a height of 80 and
        // an offset of 0.1 both edges move 8 pixels.
        destRect.set(destRect.centerX() - halfLength,
                (int) (destRect.centerY() - halfLength + mOffset * destRect.height()),
                destRect.centerX() + halfLength,
                (int) (destRect.centerY() + halfLength + mOffset * destRect.height()));

        // The source rectangle covers the whole bitmap
        sRect.set(0, 0, width, height);
        canvas.drawBitmap(bitmap, sRect, destRect, mPaint);
    }

    private void drawLetterTile(final Canvas canvas) {
        // Draw background color for tile.
        sPaint.setColor(getColor());
        // The background takes the alpha set through setAlpha, since sPaint is shared and only
        // mPaint stores it.
        sPaint.setAlpha(mPaint.getAlpha());
        final Rect bounds = getBounds();

        // Inset by the stroke width on every side so that the stroked outline of the rounded shape
        // stays within the bounds.
        final RectF innerRect = new RectF(bounds.left + sStrokeWidth,
                bounds.top + sStrokeWidth, bounds.right - sStrokeWidth,
                bounds.bottom - sStrokeWidth);

        int minEdgeLength = Math.min(bounds.width(), bounds.height());
         if (mIsCircle) {
             final float cx = getCornerRadius(mResources, bounds.height());
             sRectF.set(bounds);
             canvas.drawRoundRect(innerRect, cx, cx, sPaint);
             canvas.drawRoundRect(innerRect, cx, cx, sStrokePaint);
         } else {
             canvas.drawRect(bounds, sPaint);
             canvas.drawRect(bounds, sStrokePaint);
         }
        // If no valid letter was found, draw the default image.
        if (mDisplayName == null || TextUtils.isEmpty(mDisplayName) ||
                (!isLetters(mDisplayName.charAt(0)) && !mAvailableNumber)) {
            drawBitmap(DEFAULT_AVATAR, DEFAULT_AVATAR.getWidth(), DEFAULT_AVATAR.getHeight(), canvas);
        } else {
            int idx = 0;
            sFirstChar[idx++] = Character.toUpperCase(mDisplayName.charAt(0));
            // Only in number mode is a second character added, so "12" draws as "12" while "Anna"
            // draws only "A".
            if (mAvailableNumber && mDisplayName.length() > 1) {
                sFirstChar[idx++] = Character.toUpperCase(mDisplayName.charAt(1));
            }
            final int length = idx;

            if (sTileFontSize != 0) {
                sPaint.setTextSize(sTileFontSize);
            } else {
                // With a letter-to-tile ratio of 0.5, a scale of 1 and a 100 pixel shorter edge,
                // the text is 50 pixels.
                sPaint.setTextSize(mScale * sLetterToTileRatio * minEdgeLength);
            }

            sPaint.getTextBounds(sFirstChar, 0, length, sRect);
            sPaint.setColor(sTileFontColor);

            // Subtracting the mean of ascent and descent places the baseline so the glyphs are
            // vertically centered around half the bounds height; sTileFontPadding then moves the
            // text down.
            final float y = bounds.height() / 2f - (sPaint.descent() + sPaint.ascent()) / 2f;
            canvas.drawText(sFirstChar, 0, length, bounds.centerX(), (int) y+ sTileFontPadding, sPaint);
        }
    }

    /**
     * A set contact id picks one of the per-id background colors; otherwise, or without resources,
     * the shared default color is used.
     */
    public int getColor() {
        if (mContactId != -1 && mResources != null)
            return mResources.getColor(getDefaultPhotoBackgroundColor(mContactId));
        else
            return sDefaultColor;
    }

    /**
     * The masking integer resource selects the corner radius: 2 gives square corners, 3 gives one
     * eighth of the height, and 0, 1 or any other value gives half the height; for a height of 80
     * that is 0, 10 or 40.
     */
    public static float getCornerRadius(Resources resources, int bottomBoundHeight) {
        int nRoundPortion = resources.getInteger(R.integer.photo_id_masking_value);
        float ret;

        switch (nRoundPortion) {
            case 0:
            case 1:
                ret = (float)bottomBoundHeight/2;
                break;
            case 2:
                ret = 0f;
                break;
            case 3:
                ret = (float)bottomBoundHeight/8;
                break;
            default:
                ret = (float)bottomBoundHeight/2;
                break;
        }
        return ret;
    }

    public static int getDefaultPhotoBackgroundColor(long contactId) {

        int color = R.color.default_caller_id_bg_color;
        // Ids below 1 always get the base background color.
        if (contactId < 1) return color;

        // The id modulo 4 spreads contacts over four colors: id 7 gives 3 and color 3, id 8 gives
        // 0 and the base color.
        int index = (int) (contactId % 4);
        switch (index) {
            case 3:
                color = R.color.default_caller_id_bg_color_3;
                break;
            case 2:
                color = R.color.default_caller_id_bg_color_2;
                break;
            case 1:
                color = R.color.default_caller_id_bg_color_1;
                break;
            default:
                color = R.color.default_caller_id_bg_color;
        }

        return color;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(final int alpha) {
        // Alpha is held only by mPaint; drawLetterTile copies it into the shared paint for the
        // background.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    /** Scale the drawn letter tile to a fraction of its default size */
    public void setScale(final float scale) {
        mScale = scale;
    }

    public void setOffset(final float offset) {
        mOffset = offset;
    }

    /** Sets the name used for the tile letters. */
    public void setContactDetails(final String displayName) {
        mDisplayName = displayName;
    }

    /** Sets whether the tile is drawn with rounded corners. */
    public void setIsCircular(final boolean flag) {
        mIsCircle = flag;
    }

    public void setContactId(long contactID) {
        mContactId = contactID;
    }

    public static boolean isLetters(final char firstChar) {

        return Character.isLetter(firstChar);
    }

    public void setLetterSize(int letterSize) {

        // Stored per instance; a non-zero value overrides the edge-based size in drawLetterTile.
        sTileFontSize = letterSize;
    }

    public void setAvailableNumber(boolean avableNumber) {

        mAvailableNumber = avableNumber;
    }
}
