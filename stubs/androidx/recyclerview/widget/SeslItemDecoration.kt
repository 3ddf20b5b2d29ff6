// Stand-in for the item decoration of the vendor's One UI fork of androidx RecyclerView (not served by any
// registry): the fork calls seslOnDispatchDraw once the list has drawn its rows; on a stock RecyclerView that
// is onDrawOver, which this base class hands on to it.
package androidx.recyclerview.widget

import android.graphics.Canvas

abstract class SeslItemDecoration : RecyclerView.ItemDecoration() {
    open fun seslOnDispatchDraw(c: Canvas?, parent: RecyclerView, state: RecyclerView.State?) {
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        seslOnDispatchDraw(c, parent, state)
    }
}
