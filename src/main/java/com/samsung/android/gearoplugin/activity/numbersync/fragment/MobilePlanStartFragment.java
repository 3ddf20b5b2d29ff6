/*
 * Empty fragment type that takes all of its behavior from BaseFragment.
 */
package com.samsung.android.gearoplugin.activity.numbersync.fragment;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class MobilePlanStartFragment extends BaseFragment {
}
