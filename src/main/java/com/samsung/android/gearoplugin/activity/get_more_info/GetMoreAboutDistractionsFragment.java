/*
 * Info fragment that fills its title and description from fixed string resources and inflates
 * get_more_info_distractions. It points the base class's video URI at a fixed android.resource
 * path inside its own package.
 */
package com.samsung.android.gearoplugin.activity.get_more_info;

import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class GetMoreAboutDistractionsFragment extends BaseGetMoreInfoFragment {
    private static final String TAG = GetMoreAboutDistractionsFragment.class.getSimpleName();

    public static GetMoreAboutDistractionsFragment getInstance() {
        return new GetMoreAboutDistractionsFragment();
    }

    @Override
    void initViews(TextView title, TextView multiLineTextView) {
        if (getActivity() == null) {
            return;
        }

        title.setText(getResources().getString(R.string.get_more_info_title_theater_mode));
        multiLineTextView.setText(getResources().getString(R.string.get_more_info_dis_theater_mode));
    }

    @Override
    void setVideoUri() {
        if (getActivity() == null) {
            return;
        }

        // Unlike a getIdentifier lookup, the path segment here is a fixed number. The URI is
        // therefore built whether or not a resource matches it.
        this.mUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131886097");
        Log.i(TAG, "URI: " + this.mUri);
    }

    @Override
    int setLayoutResource() {
        return R.layout.get_more_info_distractions;
    }
}
