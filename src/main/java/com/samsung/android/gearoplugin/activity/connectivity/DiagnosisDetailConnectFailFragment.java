/*
 * Shows the final connection-help screen once the diagnosis flow has timed out. It reuses the
 * diagnosis detail layout with a fixed title, description and image. The layout's restart button
 * is repurposed as a Contact Us button, which logs the click and opens support through
 * DiagnosisUtil for the current device. Setup runs in order: onCreate caches the context, parent
 * Activity and device id, onCreateView fills the views and action bar title, and onActivityCreated
 * wires the action bar button.
 */
package com.samsung.android.gearoplugin.activity.connectivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

public class DiagnosisDetailConnectFailFragment extends BaseFragment {
    private Context mContext;
    private String mDeviceId;
    private Activity mParentActivity;

    private ImageView mFakeImage;
    private TextView mTitle;
    private TextView mDescription;
    private TextView mContactUsTextView;
    private Button mContactUs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device id is read once here and passed to DiagnosisUtil.startContactUs when the
        // button is tapped.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        mContext = getContext();
        mParentActivity = (Activity) mContext;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_connectivity_diagnosis_detail, container, false);
        initUi(root);
        // initTitle relies on mParentActivity and mContext, both set in onCreate, which runs
        // before onCreateView.
        initTitle();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setUpButtonListener("831");
    }

    /**
     * The host Activity must be a GeneralActivity, because of the casts below. The same title is
     * set on the window, the extended action bar and the support action bar.
     */
    private void initTitle() {
        mParentActivity.setTitle(mContext.getString(R.string.menu_connection_help));
        ((GeneralActivity) mParentActivity).getExtendedActionBar().setTitle(mContext.getString(R.string.menu_connection_help));
        ((GeneralActivity) mParentActivity).getSupportActionBar().setTitle(mContext.getString(R.string.menu_connection_help));
    }

    private void initUi(@NonNull View root) {
        mFakeImage = root.findViewById(R.id.fake_image);
        mTitle = root.findViewById(R.id.diagnosis_title);
        mDescription = root.findViewById(R.id.diagnosis_description);
        mContactUsTextView = root.findViewById(R.id.textview_contact_us);
        mContactUs = root.findViewById(R.id.restart_bluetooth_button);
        // The layout's separate contact-us text view is hidden, so the only contact entry is the
        // repurposed button below.
        mContactUsTextView.setVisibility(View.GONE);

        setContactUs();
        mTitle.setText(mContext.getString(R.string.diagnosis_title_still_have_trouble_connecting));
        mDescription.setText(mContext.getString(R.string.diagnosis_description_still_have_trouble_connecting));
        mFakeImage.setImageResource(R.drawable.connectivity_still_having_trouble_connecting);
    }

    private void setContactUs() {
        // The click is logged before the support screen opens. The fragment fields captured here
        // are read at click time.
        mContactUs.setOnClickListener(view -> {
            DiagnosisUtil.insertContactUsClickedSALog();
            DiagnosisUtil.startContactUs(mParentActivity, mDeviceId, mContext);
        });
        mContactUs.setVisibility(View.VISIBLE);
        mContactUs.setText(mContext.getString(R.string.diagnosis_button_contact_us));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
