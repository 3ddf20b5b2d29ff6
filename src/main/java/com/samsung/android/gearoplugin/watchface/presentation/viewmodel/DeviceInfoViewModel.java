package com.samsung.android.gearoplugin.watchface.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The connected watch's part of the watch-face screens' state, shared by the fragments of one activity.
 * The fragments only obtain it; it holds nothing yet.
 */
public class DeviceInfoViewModel extends ViewModel {
}
