/*
 * Shows the EULA detail screen. It inflates its layout, sets the action bar title and shows the
 * navigation button, then fills one text view with the text that the setup wizard utility returns
 * for the current context.
 */
package com.samsung.android.gearoplugin.maininfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class EulaDetailFragment extends com.samsung.android.uhm.framework.ui.base.BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.eula_detail_fragment, container, false);

        initActionBar(getString(R.string.privacypolicy_eula_title));
        setNavigationButtonVisibility(true);

        TextView textView = rootView.findViewById(com.samsung.android.gearnplugin.R.id.content_desc);
        String detailText = com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils.INSTANCE.getEulaDetailText(getContext());
        textView.setText(detailText);

        return rootView;
    }
}
