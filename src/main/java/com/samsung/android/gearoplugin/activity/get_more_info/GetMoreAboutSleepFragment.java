/*
 * Info fragment that sets fixed sleep title and description strings, inflates
 * get_more_info_track_sleep, and hands the base class a video URI in its own package.
 */
package com.samsung.android.gearoplugin.activity.get_more_info;

import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class GetMoreAboutSleepFragment extends BaseGetMoreInfoFragment {

    private static final String TAG = GetMoreAboutSleepFragment.class.getSimpleName();

    public static GetMoreAboutSleepFragment getInstance() {
        return new GetMoreAboutSleepFragment();
    }

    @Override
    void initViews(TextView title, TextView multiLineTextView) {
        if (getActivity() == null) {
            return;
        }

        title.setText(getResources().getString(R.string.get_more_info_title_sleep));
        multiLineTextView.setText(getResources().getString(R.string.get_more_info_dis_sleep));
    }

    @Override
    void setVideoUri() {
        if (getActivity() == null) {
            return;
        }

        // The numeric segment is fixed in code, so this URI is assigned whenever an activity is
        // attached, with no lookup or existence check.
        this.mUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131886100");
        Log.i(TAG, "URI: " + this.mUri);
    }

    @Override
    int setLayoutResource() {
        return R.layout.get_more_info_track_sleep;
    }
}
