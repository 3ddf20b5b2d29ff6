/*
 * Fills a rectangle with rounded corners in a background color chosen by drawable state,
 * optionally tinted, and reports a matching outline. The corner mode decides which corners are
 * rounded: 0 rounds only the top two, 1 rounds all four, and any other value rounds none. A bounds
 * change insets the rect by offset, stores it as float and int copies, and drops the cached path
 * so that draw rebuilds it. Background and tint colors are resolved against the drawable state,
 * both at creation and in onStateChange.
 */
package com.samsung.accessory.goproviders.samusictransfer.basics.widget.round

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.LazyThreadSafetyMode

class RoundRectDrawable(
    backgroundColor: ColorStateList? = null,
    private val radius: Float,
    private val corner: Int
) : Drawable() {

    private var background: ColorStateList? = null
    private val paint = Paint(5)

    private val leftTopRadius: Float by lazy(mode = LazyThreadSafetyMode.NONE) {
        if (corner == 0 || corner == 1) radius else 0.0f
    }
    private val rightTopRadius: Float by lazy(mode = LazyThreadSafetyMode.NONE) {
        if (corner == 0 || corner == 1) radius else 0.0f
    }
    private val leftBottomRadius: Float by lazy(mode = LazyThreadSafetyMode.NONE) {
        if (corner == 1) radius else 0.0f
    }
    private val rightBottomRadius: Float by lazy(mode = LazyThreadSafetyMode.NONE) {
        if (corner == 1) radius else 0.0f
    }
    /**
     * Holds eight values as x/y radius pairs, one pair per corner, in the form Path.addRoundRect
     * takes; each pair repeats one radius, so every corner is circular.
     */
    private val radiusArr: FloatArray by lazy(mode = LazyThreadSafetyMode.NONE) {
        floatArrayOf(leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, leftBottomRadius, leftBottomRadius, rightBottomRadius, rightBottomRadius)
    }

    private var _path: Path? = null
    private var tint: ColorStateList? = null
    private var tintMode: PorterDuff.Mode? = PorterDuff.Mode.SRC_IN

    private var tintFilter: PorterDuffColorFilter? = null

    private val boundsF = RectF()
    private val boundsI = Rect()

    /**
     * Inset in pixels applied to every side; it is read only when the bounds change, so a later
     * change takes effect on the next bounds change.
     */
    var offset: Int = 0

    init {
        setBackground(backgroundColor)
    }

    /**
     * Builds the path from boundsF once and reuses it until updateBounds clears it.
     */
    private fun getPath(): Path {
        if (_path == null) {
            _path = Path().apply {
                this.addRoundRect(boundsF, radiusArr, Path.Direction.CW)
            }
        }
        return _path!!
    }

    private fun setBackground(color: ColorStateList?) {
        // A null list falls back to fully transparent, so background is non-null after
        // construction, which onStateChange relies on.
        val nonNullList = color ?: ColorStateList.valueOf(Color.TRANSPARENT)
        background = nonNullList
        paint.color = nonNullList.getColorForState(state, nonNullList.defaultColor)
    }

    override fun draw(canvas: Canvas) {
        val tint = tintFilter
        // The tint is used only when no filter came through setColorFilter, so an explicit filter
        // wins; it is cleared after drawing so it is never taken for a caller-set filter.
        val needsTint = (tint != null && paint.colorFilter == null)

        if (needsTint) {
            paint.colorFilter = tintFilter
        }

        canvas.drawPath(getPath(), paint)

        if (needsTint) {
            paint.colorFilter = null
        }
    }

    /**
     * Shrinks the rect in place by offset on all sides, e.g. 0,0,100,50 with offset 4 becomes
     * 4,4,96,46, then copies it into boundsF and boundsI.
     */
    private fun updateBounds(bounds: Rect?) {
        (bounds ?: getBounds()).apply {
            left += offset
            top += offset
            right -= offset
            bottom -= offset

            boundsF.set(
                left.toFloat(), top.toFloat(),
                right.toFloat(), bottom.toFloat()
            )
            boundsI.set(this)
            _path = null
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateBounds(bounds)
    }

    override fun getOutline(outline: Outline) {
        // For mode 0 the outline bottom is pushed down by radius, e.g. bottom 46 with radius 12
        // gives 58, so its rounded bottom corners fall outside the drawn area.
        if (corner == 0) {
            // Ignore the bottom round corner
            outline.setRoundRect(boundsI.left, boundsI.top, boundsI.right, (boundsI.bottom + radius).toInt(), radius)
        } else {
            outline.setRoundRect(boundsI, radius)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setTintList(tint: ColorStateList?) {
        this.tint = tint
        // Rebuilding the filter resolves the tint against the current state; with a null tint or
        // mode the filter is null and draw skips tinting.
        tintFilter = createTintFilter(tint, tintMode)
        invalidateSelf()
    }

    override fun setTintMode(tintMode: PorterDuff.Mode?) {
        this.tintMode = tintMode
        tintFilter = createTintFilter(tint, tintMode)
        invalidateSelf()
    }

    override fun onStateChange(stateSet: IntArray): Boolean {
        val background = background!!
        val newBackground = background.getColorForState(stateSet, background.defaultColor)
        val changed = newBackground != paint.color

        if (changed) {
            paint.color = newBackground
        }

        // Both tint and tintMode must not be null to apply onStateChange
        val tint = tint
        val tintMode = tintMode
        if (tint != null && tintMode != null) {
            tintFilter = createTintFilter(tint, tintMode)
            // Returns true whenever tint and mode are both set, even if no color changed, so the
            // drawable is redrawn in that case.
            return true
        }

        return changed
    }

    override fun isStateful(): Boolean {
        val tint = tint
        if (tint != null && tint.isStateful) {
            return true
        }

        val background = background
        if (background != null && background.isStateful) {
            return true
        }

        return super.isStateful()
    }

    private fun createTintFilter(tint: ColorStateList?, tintMode: PorterDuff.Mode?): PorterDuffColorFilter? {
        if (tint == null || tintMode == null) return null
        val color = tint.getColorForState(state, Color.TRANSPARENT)
        return PorterDuffColorFilter(color, tintMode)
    }
}
