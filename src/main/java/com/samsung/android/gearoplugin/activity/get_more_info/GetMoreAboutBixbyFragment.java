/*
 * Info fragment whose description and try-it button depend on HostManagerUtils.isGearNPlugin. When
 * that returns true, it shows the noblesse description and the button; otherwise it shows the
 * other description and hides the button. On every resume the button is enabled or disabled by
 * Bluetooth state, and it is wired to log an event and open the main screen through
 * WatchBixbyUtils. setVideoUri resolves a raw resource by name for the base class to play.
 */
package com.samsung.android.gearoplugin.activity.get_more_info;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.WatchBixbyUtils;

public class GetMoreAboutBixbyFragment extends BaseGetMoreInfoFragment {
    private static final String TAG = GetMoreAboutBixbyFragment.class.getSimpleName();

    private boolean mIsSupportNoblesse;

    public static GetMoreAboutBixbyFragment getInstance() {
        return new GetMoreAboutBixbyFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTryItButtonListener();
    }

    private void setTryItButtonListener() {
        // Enabled only while Bluetooth is connected, and re-checked on every resume. A disabled
        // button is drawn at 40% opacity.
        mTryIt.setEnabled(HostManagerUtils.isBTConnected(getActivity()));
        mTryIt.setAlpha(mTryIt.isEnabled() ? 1 : 0.4f);
        mTryIt.setOnClickListener((view) -> {
            SALogUtil.insertSALog("901", 9011L, "Try it");
            Log.i(TAG, "actionBixbyMenuClick()");
            WatchBixbyUtils.startActivityWatchBixbyMain(getActivity());
        });
    }

    @Override
    void initViews(TextView title, TextView multiLineTextView) {
        if (getActivity() == null) {
            return;
        }

        title.setText(R.string.get_more_info_title_bixby);

        // Stored so that one check decides both the description text and the button's visibility.
        mIsSupportNoblesse = HostManagerUtils.isGearNPlugin(getActivity());
        Log.i(TAG, " isSupportNoblesse : " + mIsSupportNoblesse);
        multiLineTextView
                .setText(getResources().getString(mIsSupportNoblesse ? R.string.get_more_info_dis_bixby_noblesse : R.string.get_more_info_dis_bixby_new));
        mTryIt.setVisibility(mIsSupportNoblesse ? View.VISIBLE : View.GONE);
    }

    @Override
    void setVideoUri() {
        if (getActivity() == null) {
            return;
        }

        // getIdentifier returns 0 when no raw resource has that name. In that case mUri stays null
        // and no video plays.
        int resource = getResources().getIdentifier("get_things_done_with_bixby", "raw",
                getActivity().getPackageName());

        if (resource != 0) {

            this.mUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + resource);
            Log.i(TAG, "URI: " + this.mUri);
        }
    }

    @Override
    int setLayoutResource() {
        return R.layout.get_more_info_bixby;
    }

}
