/*
 * Info fragment that sets fixed earset title and description strings, inflates
 * get_more_info_earset, and gives the base class a video URI in its own package.
 */
package com.samsung.android.gearoplugin.activity.get_more_info;

import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class GetMoreAboutEarsetFragment extends BaseGetMoreInfoFragment {
    private static final String TAG = GetMoreAboutEarsetFragment.class.getSimpleName();

    public static GetMoreAboutEarsetFragment getInstance() {
        return new GetMoreAboutEarsetFragment();
    }

    @Override
    void initViews(TextView title, TextView multiLineTextView) {
        if (getActivity() == null) {
            return;
        }

        title.setText(getResources().getString(R.string.get_more_info_title_earset));
        multiLineTextView.setText(getResources().getString(R.string.get_more_info_dis_earset));
    }

    @Override
    void setVideoUri() {
        if (getActivity() == null) {
            return;
        }

        // The URI combines the package name with a fixed numeric segment. No lookup happens, so
        // mUri is non-null whenever an activity is attached.
        this.mUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131886080");
        Log.i(TAG, "URI: " + this.mUri);
    }

    @Override
    int setLayoutResource() {
        return R.layout.get_more_info_earset;
    }
}
