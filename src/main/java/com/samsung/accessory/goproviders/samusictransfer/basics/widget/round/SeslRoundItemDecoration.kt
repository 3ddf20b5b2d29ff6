/*
 * Rounds a RecyclerView through the item-decoration draw hook, in two passes. It first applies an
 * outer rounding with the given corners value over the whole list, then rounds every visible item
 * whose adapter view type is one of the subheader types. Both helpers are created lazily on the
 * first draw because they need the list's context. The subheader helper is created only when
 * subheader types exist.
 */
package com.samsung.accessory.goproviders.samusictransfer.basics.widget.round

import android.graphics.Canvas
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SeslItemDecoration
import com.samsung.accessory.goproviders.samusictransfer.basics.sesl.RoundCornersWrapper
import com.samsung.accessory.goproviders.samusictransfer.basics.sesl.SubHeaderRoundHelper

open class SeslRoundItemDecoration(
    private val corners: Int,
    vararg subHeaderViewTypes: Int,
) : SeslItemDecoration() {

    /**
     * Duplicate view types collapse in the set, and an empty set skips all per-item work.
     */
    private var subHeaderViewTypes: HashSet<Int> = subHeaderViewTypes.toHashSet()

    lateinit var recyclerView: RecyclerView
    lateinit var outerRoundHelper: RoundCornersWrapper
    lateinit var subHeaderRoundHelper: SubHeaderRoundHelper

    override fun seslOnDispatchDraw(c: Canvas?, parent: RecyclerView, state: RecyclerView.State?) {
        ensureInit(parent)
        outerRoundHelper.draw(c)

        if (c != null && subHeaderViewTypes.isNotEmpty()) {
            ensureSubHeaderRoundHelper(parent)
            val adapter = parent.adapter ?: return
            (parent as ViewGroup).let { v ->
                for (i in 0 until v.childCount) {
                    val child = v.getChildAt(i)
                    val childPosition = parent.getChildAdapterPosition(child)

                    // Children that have no adapter position, such as items being removed, are not
                    // rounded.
                    if (childPosition < 0) {
                        continue
                    }

                    val childViewType = adapter.getItemViewType(childPosition)
                    if (subHeaderViewTypes.contains(childViewType)) {
                        // 15: round all four corners
                        subHeaderRoundHelper.apply { setRoundCorners(15) }
                            .draw(c, child)
                    }
                }
            }
        }
    }

    private fun ensureInit(recyclerView: RecyclerView) {
        val context = recyclerView.context

        // Only the first parent seen is stored; a later call with another list keeps it.
        if (!this@SeslRoundItemDecoration::recyclerView.isInitialized) {
            this.recyclerView = recyclerView
        }

        if (!this::outerRoundHelper.isInitialized) {
            outerRoundHelper = RoundCornersWrapper(context).apply {
                setRoundCorners(corners)
            }
        }
    }

    private fun ensureSubHeaderRoundHelper(parent: RecyclerView) {
        val context = parent.context

        if (!this::subHeaderRoundHelper.isInitialized) {
            subHeaderRoundHelper = SubHeaderRoundHelper(context)
        }
    }

}
