/*
 * Info fragment that sets fixed scroll-capture texts and inflates get_more_info_scroll_capture. It
 * resolves its tutorial video by resource name, so a missing video leaves mUri null and the base
 * class plays nothing.
 */
package com.samsung.android.gearoplugin.activity.get_more_info;

import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class GetMoreAboutScrollCaptureFragment extends BaseGetMoreInfoFragment {
    private static final String TAG = GetMoreAboutScrollCaptureFragment.class.getSimpleName();

    public static GetMoreAboutScrollCaptureFragment getInstance() {
        return new GetMoreAboutScrollCaptureFragment();
    }

    @Override
    void initViews(TextView title, TextView multiLineTextView) {
        if (getActivity() == null) {
            return;
        }

        title.setText(getResources().getString(R.string.get_more_info_title_scroll_capture));
        multiLineTextView.setText(getResources().getString(R.string.get_more_info_scroll_capture));
    }

    @Override
    void setVideoUri() {
        if (getActivity() == null) {
            return;
        }
        // getIdentifier yields 0 when no raw resource is named tips_screen_capture.
        int resource = getResources().getIdentifier("tips_screen_capture", "raw",
                getActivity().getPackageName());

        // The path is built before the check but used only when resource is non-zero. Otherwise
        // mUri keeps its previous value, null on a fresh fragment.
        String uriPath = "android.resource://" + getActivity().getPackageName() + "/" +
                resource;

        if (resource != 0) {
            this.mUri = Uri.parse(uriPath);
            Log.i(TAG, "URI: " + this.mUri);
        }
    }

    @Override
    int setLayoutResource() {
        return R.layout.get_more_info_scroll_capture;
    }
}
