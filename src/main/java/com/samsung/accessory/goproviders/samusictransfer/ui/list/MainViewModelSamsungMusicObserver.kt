/*
 * Keeps id 4 in the view model's shared id list only while the toggle is on and the view model
 * reports Samsung Music, placing it just after id 3. It then stores the flags and republishes the
 * list.
 */
package com.samsung.accessory.goproviders.samusictransfer.ui.list

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

internal class MainViewModelSamsungMusicObserver<T>(
    private val liveData: MediatorLiveData<MutableList<Long>>,
    private val viewModel: MainViewModel
) : Observer<Boolean> {
    override fun onChanged(isChecked: Boolean) {
        val value = isChecked && viewModel.hasSamsungMusic
        if (viewModel.hasSamsungMusic) {
            val ID = 4L
            if (value) {
                // Place the playlist entry right after entry 3
                viewModel.ids.remove(ID)
                // Removing first avoids a duplicate. If 3 is absent, indexOf returns -1, so 4 goes
                // to index 0.
                viewModel.ids.add(
                    viewModel.ids.indexOf(3L) + 1, ID
                )
            } else {
                viewModel.ids.remove(ID)
            }
        } else {
            viewModel.ids.remove(4L)
        }
        viewModel.playlistToSyncVisible = value
        viewModel.autoSyncCheckedMusic = isChecked
        liveData.value = viewModel.ids
    }
}
