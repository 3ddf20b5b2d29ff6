package com.samsung.android.gearoplugin.activity.setupwizard.tnc;

import androidx.fragment.app.Fragment;

/**
 * The set-up wizard's terms step screens: SetupWizardUtils.showExitPopup asks, on this fragment,
 * whether the user stops the set-up, and finishes its activity when they do.
 */
public abstract class SetupWizardTncBaseFragment extends Fragment {
}
