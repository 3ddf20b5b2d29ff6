// Stand-in for seslSetContentView of the vendor's fork of androidx DrawerLayout (SESL), which no registry
// serves. The fork moves the named content view along while the drawer slides; the public DrawerLayout
// already lays out its non-drawer child as the content, so the content stays in place here.
package com.samsung.android.gearoplugin.activity.drawer

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

fun DrawerLayout.seslSetContentView(contentView: View?) {
}
