package com.samsung.android.gearoplugin.activity.drawer

import android.widget.AdapterView
import android.widget.ListView

/**
 * The drawer's view (MainMenuDrawerView) and the presenters of its two lists (devices, options).
 */
interface IMainMenuDrawerContract {
    interface View {
        fun openDrawer()

        fun closeDrawer(delayed: Boolean)

        fun refreshListView(listView: ListView?)
    }

    interface Presenter {
        fun setView(view: View, listView: ListView?)

        fun handleOnItemClick(parent: AdapterView<*>, view: android.view.View, position: Int, id: Long)
    }
}
