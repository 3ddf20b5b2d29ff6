/*
 * Info fragment that sets fixed watch-face title and description strings, inflates
 * get_more_info_watchfaces, and gives the base class a video URI in its own package.
 */
package com.samsung.android.gearoplugin.activity.get_more_info;

import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class GetMoreAboutWatchFaceFragment extends BaseGetMoreInfoFragment {
    private static final String TAG = GetMoreAboutWatchFaceFragment.class.getSimpleName();

    public static GetMoreAboutWatchFaceFragment getInstance() {
        return new GetMoreAboutWatchFaceFragment();
    }

    @Override
    void initViews(TextView title, TextView multiLineTextView) {
        if (getActivity() == null) {
            return;
        }

        title.setText(getResources().getString(R.string.get_more_info_title_watchface));
        multiLineTextView.setText(getResources().getString(R.string.get_more_info_dis_watchface));
    }

    @Override
    void setVideoUri() {
        if (getActivity() == null) {
            return;
        }

        // The URI is the package name plus a fixed numeric segment. It is assigned whenever an
        // activity is attached, without checking that a resource exists there.
        this.mUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131886084");
        Log.i(TAG, "URI: " + this.mUri);
    }

    @Override
    int setLayoutResource() {
        return R.layout.get_more_info_watchfaces;
    }
}
