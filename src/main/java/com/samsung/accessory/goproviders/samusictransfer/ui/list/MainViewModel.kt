package com.samsung.accessory.goproviders.samusictransfer.ui.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager

/**
 * The transfer content screen's state: the ids of the rows that it shows (4 the playlists to sync,
 * 104 and 105 the gallery's rows) and the auto-sync switches that add or drop those rows.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    val ids: MutableList<Long> = mutableListOf()
    val hasSamsungMusic: Boolean = DeviceManager.getInstance(application).hasSamsungMusic()
    var playlistToSyncVisible = false
    var imageLimitVisible = false
    var autoSyncCheckedMusic = false
    var autoSyncCheckedGallery = false
}
