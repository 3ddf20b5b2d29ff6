/*
 * Hidden settings screen with one button that cycles the integer "web_preview_value" in the
 * "notification_service" preferences through three modes and shows a label for the current one.
 * onCreateView inflates the layout and finds the button. onActivityCreated then stores the
 * activity as the context and calls init. init reads the stored value, labels the button and
 * attaches the click listener, so it depends on both earlier steps having run.
 */
package com.samsung.android.gearoplugin.activity.setting.hidden;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class NotificationHiddenSettingFragment extends BaseFragment {

    public static final String TAG = NotificationHiddenSettingFragment.class.getSimpleName();

    /**
     * Mode shown on the button, loaded in init and advanced on each click; a stored value outside
     * 0..2 is kept until the first click, e.g. 5 becomes (5 + 1) % 3 = 0.
     */
    private int mWebVal;

    // UI components
    private View mRootView;
    private Button mButton;

    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRootView = inflater.inflate(R.layout.fragment_notification_hidden_setting, container, false);
        mButton = mRootView.findViewById(R.id.web_preview_button);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated()");
        // init reads preferences through mContext, so the context must be assigned before init is
        // called.
        mContext = getActivity();
        init();
    }

    private void init() {
        Log.d(TAG, "init()");
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("notification_service", Context.MODE_MULTI_PROCESS);
        mWebVal = sharedPreferences.getInt("web_preview_value", 0);
        mButton.setText(getWebPreviewText(mWebVal));

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onWebPreviewChange()");
                // cycles through the three preview modes
                mWebVal = (mWebVal + 1) % 3;
                // The preferences are looked up again on each click rather than cached, using the
                // same file name and mode as init.
                SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("notification_service", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("web_preview_value", mWebVal);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the label below already matches the stored value.
                editor.apply();
                mButton.setText(getWebPreviewText(mWebVal));
            }
        });
    }

    /**
     * Maps a mode to its label; any value other than 1 or 2 falls through to "NOT_SUPPORT", the
     * same as 0.
     */
    private String getWebPreviewText(int value) {
        switch (value) {
            case 0:
                return "NOT_SUPPORT";
            case 1:
                return "TITLE_ONLY";
            case 2:
                return "TITLE_AND_DESCRIPTION";
        }
        return "NOT_SUPPORT";
    }
}
