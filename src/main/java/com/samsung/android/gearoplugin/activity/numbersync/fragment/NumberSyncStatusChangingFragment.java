/*
 * Empty subclass of the AndroidX Fragment that adds no members of its own.
 */
package com.samsung.android.gearoplugin.activity.numbersync.fragment;

import androidx.fragment.app.Fragment;

public class NumberSyncStatusChangingFragment extends Fragment {
}
