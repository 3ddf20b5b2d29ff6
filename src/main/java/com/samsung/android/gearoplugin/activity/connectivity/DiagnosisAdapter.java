/*
 * Supplies the four pages of the connection-help ViewPager. Each page inflates the same detail
 * layout and fills it in by position: an animated image loaded with Glide, a title, a description,
 * and, only on the last page, a restart-Bluetooth button. Tapping that button shows a progress
 * circle and calls back into DiagnosisInterface to start the fail timer and reset Bluetooth.
 * Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged rebuilds every page.
 * The clicked flag is what lets page 3 come back in its busy state.
 */
package com.samsung.android.gearoplugin.activity.connectivity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonCircleProgress;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class DiagnosisAdapter extends PagerAdapter {
    private Context mContext;
    private Activity mParentActivity;
    private DiagnosisInterface mDiagnosisInterface;

    /**
     * These view fields are reassigned on each instantiateItem call, so they point at the most
     * recently built page. They are only relied on inside the initUi call that just assigned them.
     */
    private ImageView mFakeImage;
    private TextView mTitle;
    private TextView mDescription;
    private Button mRestartButton;
    private CommonCircleProgress mCircleProgress;

    /**
     * Lives on the adapter rather than on a page, so it outlasts page rebuilds and lets
     * setCircleProgress restore the busy look on a recreated page 3.
     */
    private boolean isConnectButtonClicked = false;

    /**
     * The context must be an Activity: it is cast here and used as the Glide lifecycle owner in
     * setUi.
     */
    DiagnosisAdapter(Context context, DiagnosisInterface diagnosisInterface) {
        mContext = context;
        mParentActivity = (Activity) context;
        mDiagnosisInterface = diagnosisInterface;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If inflation can't happen, a bare Object is returned in place of a page view.
        if (inflater == null) {
            return new Object();
        }
        View rootView = inflater.inflate(R.layout.activity_connectivity_diagnosis_detail, container, false);
        if (rootView == null) {
            return new Object();
        }

        initUi(rootView, position);
        container.addView(rootView);
        return rootView;
    }

    private void initUi(@NonNull View rootView, int position) {
        mFakeImage = rootView.findViewById(R.id.fake_image);
        mTitle = rootView.findViewById(R.id.diagnosis_title);
        mDescription = rootView.findViewById(R.id.diagnosis_description);
        mRestartButton = rootView.findViewById(R.id.restart_bluetooth_button);
        mCircleProgress = rootView.findViewById(R.id.circle_progress);

        setRestartButton();
        setPageUi(position);

        // Only the last page (index 3) has the restart action, so only it needs the progress
        // circle set up.
        if (position == 3) {
            setCircleProgress();
        }
    }

    private void setRestartButton() {
        // The lambda captures this page's own button and circle. Capturing the fields would make a
        // later click change whichever page was instantiated last.
        final Button restartButton = mRestartButton;
        final CommonCircleProgress circleProgress = mCircleProgress;
        // The timer is started before the reset, so the 60000 ms countdown covers the whole
        // Bluetooth off/on cycle.
        mRestartButton.setOnClickListener(view -> {
            restartButton.setText("");
            circleProgress.setVisibility(View.VISIBLE);
            isConnectButtonClicked = true;
            DiagnosisUtil.insertConnectButtonClickedSALog();
            mDiagnosisInterface.setConnectFailTimer();
            mDiagnosisInterface.resetBluetooth();
        });
    }

    private void setCircleProgress() {
        // 60000 is the same figure DiagnosisFragment uses for its connect-fail delay in
        // milliseconds.
        mCircleProgress.setProgress(60000);
        if (isConnectButtonClicked) {
            mRestartButton.setText("");
            mCircleProgress.setVisibility(View.VISIBLE);
        }
    }

    private void setPageUi(int position) {
        switch (position) {
            case 0 :
                setUi(View.GONE,
                      setFakeImage(0),
                      mContext.getString(R.string.diagnosis_title_get_closer),
                      mContext.getString(R.string.diagnosis_description_get_closer));
                break;

            case 1 :
                setUi(View.GONE,
                      setFakeImage(1),
                      mContext.getString(R.string.diagnosis_title_check_bluetooth_settings),
                      mContext.getString(R.string.diagnosis_description_check_bluetooth_settings));
                break;

            case 2 :
                String powerOffWatch = getPowerOffWatchString();
                setUi(View.GONE,
                      setFakeImage(2),
                      mContext.getString(R.string.diagnosis_title_restart_your_watch),
                      powerOffWatch);
                break;

            case 3 :
                setUi(View.VISIBLE,
                      setFakeImage(3),
                      mContext.getString(R.string.diagnosis_title_restart_bluetooth_on_mobile),
                      mContext.getString(R.string.diagnosis_description_restart_bluetooth_on_mobile));
                break;

            default:
                break;
        }
    }

    /**
     * Maps a page index to a drawable resource id. Page 2 picks a variant when
     * HostManagerUtils.isGearNPlugin is true. Any index outside 0..3 gives -1, but getCount limits
     * positions to those four.
     */
    private int setFakeImage(int position) {
        int gifImage = -1;
        switch (position) {
            case 0 :
                gifImage = R.drawable.connectivity_get_closer;
                break;

            case 1 :
                gifImage = R.drawable.connectivity_check_bluetooth_settings;
                break;

            case 2 :
                // For example, position 2 with isGearNPlugin true gives
                // connectivity_restart_your_watch_after_noblesse.
                gifImage = HostManagerUtils.isGearNPlugin(mContext)
                              ? R.drawable.connectivity_restart_your_watch_after_noblesse
                              : R.drawable.connectivity_restart_your_watch;
                break;

            case 3 :
                gifImage = R.drawable.connectivity_restart_bluetooth_on_your_phone;
                break;

            default:
                break;
        }
        return gifImage;
    }

    /**
     * Pages 0 to 2 pass View.GONE and page 3 passes View.VISIBLE, which is why the restart button
     * shows only on the last page.
     */
    private void setUi(int buttonVisibility, int fakeImage, String title, String description) {
        mRestartButton.setVisibility(buttonVisibility);
        Glide.with(mParentActivity).load(fakeImage).into(mFakeImage);
        mTitle.setText(title);
        mDescription.setText(description);
    }

    @NonNull
    private String getPowerOffWatchString() {
        if (HostManagerUtils.isGearNPlugin(mContext)) {
            return mContext.getString(R.string.diagnosis_description_restart_your_watch_after_noblesse);
        }
        return mContext.getString(R.string.diagnosis_description_restart_your_watch);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Tells ViewPager that every existing page is stale. A notifyDataSetChanged, such as the
        // one in DiagnosisFragment.onResume, then destroys and reinstantiates all pages.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Casts to LinearLayout, so the root of activity_connectivity_diagnosis_detail must be a
        // LinearLayout for this removal to work.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        // Fixed at four, matching the cases in setPageUi and the "/ 4" page counter in
        // DiagnosisFragment.
        return 4;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
