/*
 * Draws a horizontal row of round dots along the bottom edge of the view, centred within the width
 * left after padding. The constructor fixes the dot size and spacing and prepares the paint and
 * oval bounds once. onDraw then works out how many whole dots fit and moves the canvas along for
 * each one.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.samsung.android.gearoplugin.R

class TncDottedDivider(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private val mRectF: RectF
    private val mPaint: Paint = Paint()
    private val mPointSize: Int
    private val mPointSpacing: Int

    init {
        // Dot diameter in raw pixels; it is not scaled by screen density, unlike the spacing.
        mPointSize = 6
        mPointSpacing = resources.getDimensionPixelSize(R.dimen.grouping_sub_header_point_spacing)
        mPaint.isAntiAlias = true
        mPaint.isDither = true
        mPaint.color = getContext().resources.getColor(R.color.list_item_divider_color)
        val rect = Rect(0, 0, mPointSize, mPointSize)
        mRectF = RectF(rect)
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val effectiveWidth = canvas.width - paddingLeft - paddingRight
        val effectiveSpace = mPointSize + mPointSpacing
        val count = effectiveWidth / effectiveSpace
        // Example: with a padded width of 105 and a spacing of 4, each step is 10, so 10 dots fit,
        // 5 pixels are left over, and 2 of them go before the first dot. Each step also counts the
        // gap after the last dot.
        val spaceInline = (effectiveWidth - effectiveSpace * count) / 2
        canvas.translate((paddingLeft + spaceInline).toFloat(), (canvas.height - mPointSize).toFloat())
        for (i in 0 until count) {
            canvas.drawOval(mRectF, mPaint)
            canvas.translate(effectiveSpace.toFloat(), 0f)
        }
    }
}
