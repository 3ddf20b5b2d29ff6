/*
 * Subclass of WfCustomizeFragment that swaps in the N_ menu and preview fragments and adds a
 * one-time customize tip. In onCreateView it reads the "PackageName" extra from the host
 * activity's intent. It then uses that name to ask WatchfaceUtils for tip text, and hides the
 * action bar's home and up items. Tapping the tip's "got it" text stores a false flag for that
 * package and hides the tip. onResume and setUIControl pass fragments to the MainUiControl
 * singleton with ids 21 and 24.
 */
package com.samsung.android.gearoplugin.watchface.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.control.ui.MainUiControl;
import com.samsung.android.gearoplugin.watchface.view.N_WfPreviewFragment;
import com.samsung.android.gearoplugin.watchface.view.WfPreviewFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.N_WfCustomizeMenuFragment;

public class N_WfCustomizeFragment extends WfCustomizeFragment implements IBackPressListener {
    static private String TAG = "N_WfCustomizeFragment";
    private View mCustomizeTipview = null;
    private String mPackageName = null;

    /**
     * Supplies an N_WfCustomizeMenuFragment wherever the superclass asks for its setting fragment.
     */
    @Override
    protected Fragment createSettingFragment() {
        return new N_WfCustomizeMenuFragment();
    }

    @Override
    protected WfPreviewFragment createPreviewFragment() {
        return new N_WfPreviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The tip view has to be found before setCustomizeTip runs, because that method uses it
        // without a null check.
        mCustomizeTipview = view.findViewById(R.id.customize_tip);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // If the extra is absent, mPackageName stays null and is passed on unchanged to both
            // WatchfaceUtils calls.
            mPackageName = intent.getStringExtra("PackageName");
        }
        WFLog.dw(TAG, "oncreateView mPackageName:" + mPackageName);
        // Runs only after mPackageName has been read, since both the tip text and the stored flag
        // are keyed by it.
        setCustomizeTip();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        } else {
            WFLog.d(TAG, "action bar null ..........");
        }
        return view;
    }

    /**
     * Shows the tip only when WatchfaceUtils returns non-null text for this package. A null result
     * hides the tip, and the click listener is then never attached.
     */
    private void setCustomizeTip() {
        String customTip = WatchfaceUtils.getCustomizeTipStr(getContext(), mPackageName);
        if (customTip == null) {
            mCustomizeTipview.setVisibility(View.GONE);
            return;
        }
        mCustomizeTipview.setVisibility(View.VISIBLE);

        TextView textView = (TextView) mCustomizeTipview.findViewById(R.id.tip_textview);
        textView.setText(customTip);

        TextView gotIt = (TextView) mCustomizeTipview.findViewById(R.id.got_it_text);
        gotIt.setOnClickListener(view -> {
            WFLog.d(TAG, "setCustomizeTip:got it onclick");
            // The flag is written first, then the tip is hidden right away on this screen.
            WatchfaceUtils.updateShowCustomizeTipPref(false, getContext(), mPackageName);
            mCustomizeTipview.setVisibility(View.GONE);
        });
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        // Registers the inherited preview fragment with id 21 before the superclass's onResume
        // runs.
        MainUiControl.getInstance().setUI(21, mPreviewFragment);
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3001 reaches the inherited mCustomiseFragment. Other codes are
        // dropped, and super.onActivityResult is not called.
        if (requestCode == 3001) {
            mCustomiseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void setUIControl(Fragment fragment) {
        // Hands the fragment to MainUiControl with id 24, together with the superclass's save and
        // cancel buttons.
        MainUiControl.getInstance().setUI(24, fragment, getSaveButton(), getCancelButton());
    }
}
