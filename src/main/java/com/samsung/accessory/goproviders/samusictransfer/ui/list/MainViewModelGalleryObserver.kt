/*
 * Adds ids 104 and 105 to the view model's shared id list when the toggle turns on, and removes
 * both when it turns off. It then stores the flag on the view model and republishes the list
 * through the mediator.
 */
package com.samsung.accessory.goproviders.samusictransfer.ui.list

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

internal class MainViewModelGalleryObserver<T>(
    private val liveData: MediatorLiveData<MutableList<Long>>,
    private val viewModel: MainViewModel
) : Observer<Boolean> {
    override fun onChanged(isChecked: Boolean) {
        val value = isChecked
        if (value) {
            // Checking only 104 keeps repeated true values from adding the pair twice.
            if (!viewModel.ids.contains(104L)) {
                viewModel.ids.add(104L)
                viewModel.ids.add(105L)
            }
        } else {
            viewModel.ids.remove(104L)
            viewModel.ids.remove(105L)
        }
        viewModel.imageLimitVisible = value
        viewModel.autoSyncCheckedGallery = isChecked
        liveData.value = viewModel.ids
    }
}
