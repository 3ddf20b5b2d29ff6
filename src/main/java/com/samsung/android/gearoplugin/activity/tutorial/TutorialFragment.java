/*
 * TipsBaseFragment subclass whose only addition is a TAG constant.
 */
package com.samsung.android.gearoplugin.activity.tutorial;

public class TutorialFragment extends TipsBaseFragment {
    private static final String TAG = "TutorialFragment";

}
