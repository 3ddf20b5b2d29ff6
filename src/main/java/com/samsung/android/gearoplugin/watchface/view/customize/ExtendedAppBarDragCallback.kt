/*
 * Fixes the app bar's drag behavior on or off with the flag given at construction.
 */
package com.samsung.android.gearoplugin.watchface.view.customize

import com.google.android.material.appbar.AppBarLayout

class ExtendedAppBarDragCallback(private val flag: Boolean) : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return flag
    }
}
