/*
 * Drives the watch safety settings screen: the Send SOS and fall detection switches, the emergency
 * contact row and the choice of whom SOS calls go to. User taps and watch-side messages both end
 * in setSOSData or setFallDetectionData. These methods either show a consent dialog (a regional
 * variant chosen by showTermAndConditionDialog), send the user to the contact screen, or write the
 * new status through the view model. Observers on the view model's LiveData then push the stored
 * status back onto the switches. The fields mContext and the two pending flags are shared across
 * lifecycle callbacks, dialogs and watch handlers, so they are read and cleared in several places.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.sos.repository.HMSettingSosRepository;
import com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingSosViewModel;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils;
import com.samsung.android.gearoplugin.commonui.ChinaDeltaCommonDialogFragment;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.databinding.ActivitySettingSosBinding;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMSettingSosFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag used by every log call in this class.
     */
    private static String TAG = "HMSettingSosFragment";
    /**
     * Preference key for the SOS consent flag; 0, the default when unset, means consent was never
     * given and forces the consent dialog before SOS can be enabled.
     */
    private static final String SOS_DO_NOT_AGAIN = "PrefSafetyAgreementsDoNotAgain";
    /**
     * Preference key for the fall detection first-use flag; 1, the default when unset, means the
     * consent dialog must still be shown before fall detection can be enabled.
     */
    private static final String SHOW_FIRST_ACCESS_FALL_DETECTION = "pref_show_firt_access_fall_detection_dialog_popup";
    /**
     * Preference key set to 1 once a contact is picked in the make-SOS-call-to dialog and reset to
     * 0 on cancel or when no contacts exist; onResume shows the call target sub text only while it
     * is 1.
     */
    private static final String MAKE_SOS_CALL_TO = "pref_make_sos_calls_to";
    /**
     * Opened from the options menu item and from the privacy-policy link span in the global
     * consent dialog.
     */
    private static final String HERE_PRIVACY_POLICY_URL = "http://here.com/privacy/privacy-policy";
    /**
     * Opened from the terms link span in the global consent dialog.
     */
    private static final String HERE_TERM_AND_CONDITION_URL = "https://legal.here.com/terms";
    /**
     * Typeface family applied in bold to both link spans of the global consent dialog.
     */
    private static final String FONT_FAMILY_MEDIUM = "sec-roboto-medium";
    /**
     * Obtained in onCreate from ViewModelProviders; holds the LiveData for both switches and the
     * contact name and number lists.
     */
    private HMSettingSosViewModel mSettingSosViewModel;
    private ActivitySettingSosBinding binding;
    private HostManagerInterface mHostManagerInterface = null;
    /**
     * The dialog currently shown by showMakeSOSCallToDialog; its handlers dismiss it and set it
     * back to null.
     */
    private CustomDialog mEmergencyContactDialog = null;
    private String mDeviceId;
    /**
     * Set in onCreateView and cleared in onDestroy; the watch handlers test it to tell whether the
     * screen can still navigate.
     */
    private Activity mContext = null;
    /**
     * Set when enabling SOS had to send the user to the contact screen first; onResume finishes
     * the enable once a contact exists and then clears it.
     */
    private boolean isSendSOSMessageWhenContactEmpty = false;
    /**
     * Same pending-enable role as isSendSOSMessageWhenContactEmpty, but for fall detection.
     */
    private boolean isSendFallDetectionWhenContactEmpty = false;
    /**
     * Receives the SOS messages the watch forwards through HostManagerInterface once onStart
     * registers it; it is unregistered and set to null in onDestroy.
     */
    private Handler mSOSRequestUpdatedHandler = new Handler() {
        // Each case first answers the watch through HMSettingSosRepository with its own index, 0
        // or 1 here and 2 or 3 in the fall detection handler. The final flag is false when the
        // screen is gone, so the reply carries no navigation.
        public void handleMessage(android.os.Message msg) {
            Log.i(TAG, "HMSettingSosFragment mSafetyHandler StartHandler");
            switch (msg.what) {
                case 5070:
                    Log.i(TAG, "HMSettingSosFragment mSafetyHandler JSON_MESSAGE_INITIALIZE_SOS_FROM_WATCH_RES");
                    Bundle bundle = msg.getData();
                    // A null mContext means onDestroy has already run, so the handler only replies
                    // and does not try to open a screen.
                    if (mContext == null) {
                        Log.i(TAG, "HMSettingSosFragment mSafetyHandler mContext null");
                        HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 0,false);
                    } else {
                        HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 0,true);
                        // The extra tells the Send SOS screen that the watch started the flow.
                        Navigator.startSecondLvlFragment(mContext, HMSettingSendSOSesFragment.class, intent -> intent.putExtra("INITIALIZE_SOS_FROM_WATCH", true));
                    }
                    break;
                // Sync request carrying the watch's wanted on/off state in the "value" extra.
                case 5071:
                    Log.i(TAG, "HMSettingSosFragment mSafetyHandler JSON_MESSAGE_SOS_REQUEST_SYNC_IND");
                    Bundle bundle1 = msg.getData();
                    boolean enable = bundle1.getBoolean("value");
                    if (mContext == null) {
                        Log.i(TAG, "HMSettingSosFragment mSafetyHandler mContext null");
                        HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 1,false);
                    } else {
                        HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 1,true);
                        // Opens the Send SOS screen only when enabling and consent is still
                        // missing or no contact exists. Otherwise the state is applied directly.
                        // Example: consent flag 1, two contacts, value true: the condition is
                        // false, so setSOSData(true, true, false) runs and, finding consent and
                        // contacts, calls setSosStatus with fromWatch true.
                        if (((HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(), SOS_DO_NOT_AGAIN, 0) == 0) || SOSUtil.getSOSContactSize(getActivity()) == 0) && enable) {
                            Navigator.startSecondLvlFragment(mContext, HMSettingSendSOSesFragment.class, intent -> intent.putExtra("INITIALIZE_SOS_FROM_WATCH", true));
                        } else {
                            // Disabling, or enabling with consent and contacts present, goes
                            // straight through setSOSData with fromWatch true and isClicked false,
                            // so no consent dialog is shown.
                            setSOSData(enable, true,false);
                        }
                    }
            }
            // Runs for every message, including codes neither case matches.
            super.handleMessage(msg);
        }
    };
    /**
     * Fall detection counterpart of mSOSRequestUpdatedHandler, registered in onStart and released
     * in onDestroy.
     */
    private Handler mFallDetectionUpdatedHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.i(TAG, "HMSettingSosFragment mSafetyHandler StartHandler");
            switch (msg.what) {
                case 5072:
                    Log.i(TAG, "HMSettingSosFragment mSafetyHandler JSON_MESSAGE_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES");
                    Bundle bundle = msg.getData();
                    if (mContext == null) {
                        Log.i(TAG, "HMSettingSosFragment mSafetyHandler mContext null");
                        HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 2,false);
                    } else {
                        // The live activity is passed here as the context, while the other three
                        // replies pass the application context.
                        HMSettingSosRepository.synchronizedResponsetoWatch(mContext, mHostManagerInterface, 2,true);
                        Navigator.startSecondLvlFragment(mContext, HMSettingFallDetectFragment.class, intent -> intent.putExtra("INITIALIZE_FALL_DETECTION_FROM_WATCH", true));
                    }
                    break;
                // Sync request whose "value" extra is the watch's wanted fall detection state.
                case 5073:
                    Log.i(TAG, "HMSettingSosFragment mSafetyHandler JSON_MESSAGE_FALL_DETECTION_SYNC_IND");
                    Bundle bundle1 = msg.getData();
                    boolean enable = bundle1.getBoolean("value");
                    if (mContext == null) {
                        Log.i(TAG, "HMSettingSosFragment mSafetyHandler mContext null");
                        HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 3,false);
                    } else {
                        HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 3,true);
                        // The fall detection first-use flag defaults to 1, so a missing preference
                        // counts as not yet agreed and, when enabling, opens the fall detection
                        // screen.
                        if (((HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(), SHOW_FIRST_ACCESS_FALL_DETECTION, 1) == 1) || SOSUtil.getSOSContactSize(getActivity()) ==0) && enable) {
                            Navigator.startSecondLvlFragment(mContext, HMSettingFallDetectFragment.class, intent -> intent.putExtra("INITIALIZE_FALL_DETECTION_FROM_WATCH", true));
                        } else {
                            // The direct path: with fromWatch true and isClicked false,
                            // setFallDetectionData writes the status or, with no contacts, sends
                            // the user to the contact screen.
                            setFallDetectionData(enable, true,false);
                        }
                    }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Tells the watch side the SOS settings are open; onDestroy sends the matching false.
     */
    public void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the view model lives as long as the fragment and not the
        // activity.
        mSettingSosViewModel = ViewModelProviders.of(this).get(HMSettingSosViewModel.class);
        // Cached device id read from the view model; not used elsewhere in this class.
        mDeviceId = mSettingSosViewModel.getDeviceId();
        mHostManagerInterface = HostManagerInterface.getInstance();
        HMSettingSosRepository.sendRequestLaunchSOSApp(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_setting_sos, container, false);
        binding.setModel(mSettingSosViewModel);
        binding.setClickHandler(this);
        // The activity is used as lifecycle owner, so the bindings and the two observers below
        // follow the activity's lifecycle rather than the fragment view's.
        binding.setLifecycleOwner(getActivity());
        // Each status change calls setChecked on the switch. The checked-change listeners filter
        // out these programmatic changes with their isPressed test.
        mSettingSosViewModel.mSosStatus.observe(getActivity(), it -> {
            Log.i(TAG, "mSosStatus.observe " + it);
            binding.SendSOS.setChecked(it);
        });

        mSettingSosViewModel.mFallDetectStatus.observe(getActivity(), it -> {
            Log.i(TAG, "mFallDetectStatus.observe " + it);
            binding.FallDetection.setChecked(it);
        });

        // Stored for the handlers, dialogs and preference calls; the set-data methods fall back to
        // getActivity if it is null.
        mContext = getActivity();
        initActionBar(getString(R.string.setting_safety_requests));
        // The corner style of the Send SOS row depends on whether the fall detection row is
        // supported; the emergency contact row's style likewise depends on HFP support.
        if (mSettingSosViewModel.isSupportDetectFalls) {
            binding.SendSOS.setBackgroundWithRoundedCorner(1);
        } else {
            binding.SendSOS.setBackgroundWithRoundedCorner(3);
        }
        if (mSettingSosViewModel.mIsGearHFPSupported) {
            binding.EmergencyContact.setBackgroundWithRoundedCorner(1);
        } else {
            binding.EmergencyContact.setBackgroundWithRoundedCorner(3);
        }
        binding.SendSOS.setDividerVisibility(View.VISIBLE);
        binding.FallDetection.setDividerVisibility(View.VISIBLE);

        // Needed for onCreateOptionsMenu to be called and show the terms item.
        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    /**
     * Runs on every onResume, after the status requests and resume-time updates, so the listeners
     * are attached once those have run.
     */
    private void setSwitchOnClick() {
        binding.SendSOS.setOnClickListener(this);
        binding.SendSOS.setSwitchClickable(true);
        // Tapping the row body goes to onClick and the detail screen; only the switch itself
        // toggles the setting.
        binding.SendSOS.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                Log.i(TAG, "mSendSOS onCheckedChanged: isCheck:" + isChecked + " isPress:" + binding.SendSOS.getSwitch().isPressed());
                // isPressed is true only while the user is touching the switch. Changes made by
                // the status observers therefore do not start consent or disable flows.
                if (binding.SendSOS.getSwitch().isPressed()) {
                    if (isChecked) {
                        // Enabling passes through the China check, which may show an extra dialog
                        // before setSOSData is called with isClicked true.
                        checkChinaDelta(0);
                    } else {
                        // Disabling needs no consent, so it goes straight to setSOSData; with
                        // enabled false the isClicked value has no effect.
                        setSOSData(isChecked,false, true);
                    }
                }
            }
        });
        // Fall detection wiring mirrors the SOS switch, with type 1 passed to checkChinaDelta.
        binding.FallDetection.setOnClickListener(this);
        binding.FallDetection.setSwitchClickable(true);
        binding.FallDetection.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                Log.i(TAG, "mFallDetection onCheckedChanged: isCheck " + isChecked + " isPressed: " + binding.FallDetection.getSwitch().isPressed());
                if (binding.FallDetection.getSwitch().isPressed()) {
                    if (isChecked) {
                        checkChinaDelta(1);
                    } else {
                        setFallDetectionData(isChecked,false, true);
                    }
                }
            }
        });
    }

    /**
     * Inflates the terms menu and sets its item title from a format string filled with the
     * provider name resource.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sos_terms_and_condition, menu);
        String companyName = HostManagerApplication.getAppContext().getString(R.string.here_company_text);
        String richText = String.format(HostManagerApplication.getAppContext().getString(R.string.here_privacy_policy_title), companyName);
        MenuItem item = menu.findItem(R.id.terms_and_condition);
        item.setTitle(richText);

    }

    /**
     * The terms item opens the privacy-policy URL constant in whatever app handles ACTION_VIEW. A
     * failed start, such as no handler being installed, is only logged. The super result is
     * returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected() selected item");
        if (item.getItemId() == R.id.terms_and_condition) {
            final Intent mIntentWebView = new Intent(Intent.ACTION_VIEW, Uri.parse(HERE_PRIVACY_POLICY_URL));
            try {
                startActivity(mIntentWebView);
            } catch (Exception e) {
                Log.i(TAG, "LinkService exception : " + e);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registering here and unregistering in onDestroy means watch messages are still handled while
     * the fragment is stopped, with mContext still set.
     */
    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        HostManagerInterface.getInstance().setSOSRquestUpdatedListener(mSOSRequestUpdatedHandler);
        HostManagerInterface.getInstance().setFallDetectionUpdatedListener(mFallDetectionUpdatedHandler);
    }

    /**
     * Asks the view model to refresh contacts, both statuses and the call-to status, then uses the
     * contact list to finish pending enables and set the row sub texts.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        mSettingSosViewModel.requestEmergencyContact(getActivity());
        mSettingSosViewModel.requestSosStatus(getActivity());
        mSettingSosViewModel.requestFallDetectStatus(getActivity());
        mSettingSosViewModel.requestMakeAllSosCallStatus(getActivity());

        // The pending flags are finished only when the contact list is non-empty, meaning the user
        // came back from the contact screen with a contact added.
        if (mSettingSosViewModel.sContactName.size() > 0) {
            Log.i(TAG, " sContactName : size > 0 ");
            // Completes an SOS enable deferred by setSOSData. Clearing the flag first stops a
            // later resume from repeating it. The user is then asked whom SOS calls go to.
            if (isSendSOSMessageWhenContactEmpty) {
                setSOSData(true,false, false);
                isSendSOSMessageWhenContactEmpty = false;
                // Type 0 makes the call-to dialog's handlers re-apply only the SOS status
                // afterwards.
                showMakeSOSCallToDialog(0);
            }
            if (isSendFallDetectionWhenContactEmpty) {
                setFallDetectionData(true,false, false);
                isSendFallDetectionWhenContactEmpty = false;
                showMakeSOSCallToDialog(1);
            }
            // The call target sub text shows only if a contact was picked and the view model has a
            // name. In every other case the preference is reset to 0, so a stale choice does not
            // survive.
            if ((HostManagerUtils.getDBInt(mContext, MAKE_SOS_CALL_TO, 0) == 1) && mSettingSosViewModel.SosCallName != null) {
                binding.MakeSOSCallsTo.setSubText(mSettingSosViewModel.SosCallName);
                binding.MakeSOSCallsTo.getSubTextView().setVisibility(View.VISIBLE);
            } else {
                binding.MakeSOSCallsTo.setSubText("");
                binding.MakeSOSCallsTo.getSubTextView().setVisibility(View.GONE);
                HostManagerUtils.putDBInt(mContext, MAKE_SOS_CALL_TO, 0);
            }
            // Shows the joined emergency contact names under the contacts row when the view model
            // has them.
            if (mSettingSosViewModel.mSOSNameArray != null) {
                binding.EmergencyContact.setSubText(mSettingSosViewModel.mSOSNameArray);
                binding.EmergencyContact.getSubTextView().setVisibility(View.VISIBLE);
            }
            binding.MakeSOSCallsTo.setEnabled(true);
        } else {
            // With no contacts, SOS and fall detection cannot stay on. The call-to choice is
            // cleared, the row is disabled and both features are switched off through the normal
            // set-data path.
            Log.i(TAG, "onResume() sizeContact = 0");
            HostManagerUtils.putDBInt(mContext, MAKE_SOS_CALL_TO, 0);
            binding.MakeSOSCallsTo.setEnabled(false);
            mSettingSosViewModel.updateMakeSosCallStatus(mContext, false);
            mSettingSosViewModel.updateMakeFallDetectCallStatus(mContext, false);

            binding.EmergencyContact.setSubText("");
            binding.MakeSOSCallsTo.setSubText("");
            binding.MakeSOSCallsTo.getSubTextView().setVisibility(View.GONE);
            binding.EmergencyContact.getSubTextView().setVisibility(View.GONE);
            // enabled false skips every consent and contact check and writes the off status
            // directly.
            setSOSData(false,false, false);
            setFallDetectionData(false,false,false);
        }
        // Listeners are attached last, after the resume-time updates above.
        setSwitchOnClick();
    }

    /**
     * Clears mContext first so a handler message still delivered sees the screen as gone. It then
     * tells the watch side the screen closed and drops both watch listeners.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        mContext = null;
        HMSettingSosRepository.sendRequestLaunchSOSApp(false);
        // The listeners registered in onStart are released before the fields are cleared.
        HostManagerInterface.getInstance().removeSOSRquestUpdatedListener(mSOSRequestUpdatedHandler);
        HostManagerInterface.getInstance().removeFallDetectionUpdatedListener(mFallDetectionUpdatedHandler);
        // The handlers are nulled only after they are removed from HostManagerInterface.
        mFallDetectionUpdatedHandler = null;
        mSOSRequestUpdatedHandler = null;
        super.onDestroy();
    }
    /**
     * Row taps, as opposed to switch taps, are handled here and open the detail screens; the row
     * ids come from the data-binding click handler set in onCreateView.
     */
    @Override
    public void onClick(final View view) {
        Log.i(TAG, "onClick ");
        switch (view.getId()) {
            case R.id.SendSOS:
                Log.i(TAG, "onClick SendSOS");
                LoggerUtil.insertLog(getContext(), "G029", "Send SOS messages");
                SALogUtil.insertSALog("312", 3045L, "Send SOSes");
                Navigator.startSecondLvlFragment(getContext(), HMSettingSendSOSesFragment.class);
                break;
            case R.id.EmergencyContact:
                Log.i(TAG, "onClick EmergencyContact");
                SALogUtil.insertSALog("312", 3043L, "Emergency contacts");
                Navigator.startSecondLvlFragment(getContext(), HMSettingSafetyNSContact.class);
                break;
            case R.id.MakeSOSCallsTo:
                Log.i(TAG, "onClick MakeSOSCallsTo");
                SALogUtil.insertSALog("312", 3044L, "Make SOS calls to");
                // Type 3 is neither 0 nor 1, so the dialog's handlers update both the SOS and fall
                // detection call status.
                showMakeSOSCallToDialog(3);
                break;
            case R.id.FallDetection:
                Log.i(TAG, "onClick FallDetection");
                SALogUtil.insertSALog("312", 3046L, "Detect Falls");
                Navigator.startSecondLvlFragment(getContext(), HMSettingFallDetectFragment.class);
                break;
            default:
                break;
        }
    }

    /**
     * Central path for turning SOS on or off. Enabling checks consent first, then whether the user
     * tapped the switch, then whether any contact exists. Only when all pass does it call
     * setSosStatus. fromWatch is passed through to the view model unchanged.
     */
    private void setSOSData(boolean enabled, boolean fromWatch, boolean isClicked) {
        if (mContext == null) {
            Log.i(TAG, "mContext == null");
            mContext = getActivity();
        }

        // Records the new state through LoggerUtil before any checks run, so a log is written even
        // when the enable stops at a dialog.
        if (enabled) {
            LoggerUtil.insertLog(mContext, "G010", null, "1000");
        } else {
            LoggerUtil.insertLog(mContext, "G010", null, "0");
        }

        if (enabled) {
            // A missing preference reads as 0, so a first-time user always sees the consent
            // dialog.
            if (HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(), SOS_DO_NOT_AGAIN, 0) == 0) {
                Log.i(TAG, "User not agreed yet. Agreement Disclaimer Dialog is will show");
                showTermAndConditionDialog(0);
            } else if (isClicked) {
                Log.i(TAG,"SOS isClicked = true");
                showTermAndConditionDialog(0);
            } else {
                // With no contacts the status is not written yet. The pending flag makes onResume
                // enable SOS once the user returns with a contact added.
                if (SOSUtil.getSOSContactSize(getActivity()) == 0) {
                    Navigator.startSecondLvlFragment(getContext(), HMSettingSafetyNSContact.class);
                    isSendSOSMessageWhenContactEmpty = true;
                } else {
                    mSettingSosViewModel.setSosStatus(mContext, true, fromWatch);
                }
            }
        } else {
            // Turning off skips consent and contact checks entirely.
            mSettingSosViewModel.setSosStatus(mContext, false, fromWatch);
        }
    }

    /**
     * Fall detection twin of setSOSData with the same order of checks, using the first-use flag in
     * place of the consent flag and setFallDetectStatus for the write.
     */
    public void setFallDetectionData(boolean enabled, boolean fromWatch, boolean isClicked) {
        Log.i(TAG, "setFallDetectionData :" + enabled + " isFromWatch : " + fromWatch);
        if (mContext == null) {
            Log.i(TAG, "mContext == null");
            mContext = getActivity();
        }
        if (enabled) {
            // Defaults to 1 when unset, so first use always goes to the consent dialog.
            if (HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(), SHOW_FIRST_ACCESS_FALL_DETECTION, 1) == 1) {
                Log.i(TAG, "Show Fall Detection Dialog in first time");
                showTermAndConditionDialog(1);
            } else if (isClicked) {
                Log.i(TAG,"Detect Fall isClicked = true");
                showTermAndConditionDialog(1);
            } else {
                // Defers the enable to onResume when no emergency contact exists yet.
                if (SOSUtil.getSOSContactSize(getActivity()) == 0) {
                    Navigator.startSecondLvlFragment(getContext(), HMSettingSafetyNSContact.class);
                    isSendFallDetectionWhenContactEmpty = true;
                } else {
                    mSettingSosViewModel.setFallDetectStatus(mContext, true, fromWatch);
                }
            }
        } else {
            Log.i(TAG, "setFallDetectionData user interact disable FD");
            mSettingSosViewModel.setFallDetectStatus(mContext, false, fromWatch);
        }
    }

    /**
     * type 0 means SOS and any other value means fall detection. China models first get an extra
     * confirmation dialog; positive continues to the enable path with isClicked true, negative
     * applies the off state. Other models go straight to the enable path.
     */
    private void checkChinaDelta(int type) {
        // This check takes a context, whereas showTermAndConditionDialog uses the no-argument
        // isChineseModel check.
        if (HostManagerUtils.isChinaModel(getContext())) {
            ChinaDeltaCommonDialogFragment.newInstance(getActivity().getSupportFragmentManager(), ChinaDeltaCommonDialogFragment.Type.SOS, getString(R.string.sos_menu_title), new ChinaDeltaCommonDialogFragment.IDialogButtonListener() {
                @Override
                public void onPositiveButtonPressed() {
                    // isClicked true makes the set-data method show the consent dialog next.
                    if (type == 0) {
                        setSOSData(true,false, true);
                    } else {
                        setFallDetectionData(true,false, true);
                    }
                }

                @Override
                public void onNegativeButtonPressed() {
                    if (type == 0) {
                        setSOSData(false,false, false);
                    } else {
                        setFallDetectionData(false,false, false);
                    }
                }
            }, false, true, true, true).show(getActivity().getSupportFragmentManager(), "");
        } else {
            // Same enable calls as the positive button, without the extra confirmation dialog.
            if (type == 0) {
                setSOSData(true,false, true);
            } else {
                setFallDetectionData(true,false, true);
            }
        }
    }

    /**
     * Picks the consent dialog for the device's region. Chinese models use region 0 and Korea
     * sales codes use region 1 of the China/Korea dialog. Everywhere else the global dialog is
     * used, with region 0 for GDPR and 1 otherwise. type is passed through unchanged.
     */
    private void showTermAndConditionDialog(int type) {
        if (HostManagerUtils.isChineseModel()) {
            showChinaKoreanTermAndConditionSOSDialog(0, type);
        } else if (HostManagerUtils.isKoreaGearSalesCode(mContext)) {
            showChinaKoreanTermAndConditionSOSDialog(1, type);
        } else {
            if (SetupWizardUtils.INSTANCE.isSupportGDPR(mContext)) {
                showGlobalTermAndConditionSOSDialog(0, type);
            } else {
                showGlobalTermAndConditionSOSDialog(1, type);
            }
        }
    }

    /**
     * Builds the China or Korea consent dialog. region 0 uses the China text with one clickable
     * link and Disagree/Agree buttons; region 1 uses the Korean text with Cancel/Continue. Every
     * path through OK re-enters the set-data method with isClicked false, and every cancel or key
     * event turns the feature off.
     */
    private void showChinaKoreanTermAndConditionSOSDialog(int region, int type) {
        Log.i(TAG, "showChinaKoreanTermAndConditionSOSDialog region:" + region + " SOS type:" + type);
        // A new CommonDialog is built on every call; its arguments select a dialog layout defined
        // outside this class.
        CommonDialog mTermAndConditionDialog = new CommonDialog(mContext, 1, 0, 8);
        mTermAndConditionDialog.createDialog();
        String sosType;
        if (type == 0) {
            sosType = HostManagerApplication.getAppContext().getString(R.string.sos_with_home_key_title);
            mTermAndConditionDialog.setTitle(HostManagerApplication.getAppContext().getString(R.string.setting_safety_list));
        } else {
            sosType = HostManagerApplication.getAppContext().getString(R.string.hard_fall_detection_title);
            mTermAndConditionDialog.setTitle(HostManagerApplication.getAppContext().getString(R.string.setting_fall_detection));
        }
        // Only the China text has the provider details and a link; the Korean variant is a plain
        // string.
        if (region == 0) {
            // The same string is both the visible link text and the address handed to ACTION_VIEW
            // in the span below.
            String linkService = String.format(HostManagerApplication.getAppContext().getString(R.string.link_service_and_term_condition));

            String text = String.format(HostManagerApplication.getAppContext().getString(R.string.china_sos_message_term_and_conditions_body_dialog_1), sosType, sosType) + "\n\n\n"
                    + String.format(HostManagerApplication.getAppContext().getString(R.string.service_provide_body)) + "\n"
                    + String.format(HostManagerApplication.getAppContext().getString(R.string.name_service_provide_body)) + "\n\n"
                    + String.format(HostManagerApplication.getAppContext().getString(R.string.data_required_permission_body)) + "\n"
                    + String.format(HostManagerApplication.getAppContext().getString(R.string.location_body)) + "\n\n"
                    + String.format(HostManagerApplication.getAppContext().getString(R.string.purpose_body)) + "\n"
                    + String.format(HostManagerApplication.getAppContext().getString(R.string.to_find_location_on_map_body)) + "\n\n"
                    + String.format(HostManagerApplication.getAppContext().getString(R.string.service_provider_term_condition_body)) + "\n"
                    + linkService;

            // The span covers the first place in the text where linkService occurs. Because
            // linkService is appended last, an earlier identical substring in the body would
            // receive the link instead.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            stringBuilder.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Log.i(TAG, "LinkServiceClick move to Webview ");
                            // Parses the link text itself as a URI; a failed start is only logged.
                            final Intent mIntentWebView = new Intent(Intent.ACTION_VIEW, Uri.parse(linkService));
                            try {
                                startActivity(mIntentWebView);
                            } catch (Exception e) {
                                Log.i(TAG, "LinkService exception : " + e);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(HostManagerApplication.getAppContext().getResources().getColor(R.color.learn_more_link_color));
                            ds.setUnderlineText(true);
                        }
                    }
                    , text.indexOf(linkService), text.indexOf(linkService) + linkService.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setMessage receives the spanned builder so the link keeps its colour, underline and
            // click handling.
            mTermAndConditionDialog.setMessage(stringBuilder);
        } else {
            String body = HostManagerApplication.getAppContext().getString(R.string.korean_sos_message_term_and_conditions_body_dialog_2);
            mTermAndConditionDialog.setMessage(body);
        }


        // Runs on every key event, not just Back, and turns the feature off. Returning false lets
        // the dialog's default key handling go on.
        mTermAndConditionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.i(TAG, "showChinaKoreanTermAndConditionSOSDialog onKey");
                if (type == 0) {
                    setSOSData(false,false, false);
                } else {
                    setFallDetectionData(false,false,false);
                }
                return false;
            }
        });
        mTermAndConditionDialog.setFocusToButtons();
        mTermAndConditionDialog.setCanceledOnTouchOutside(false);
        // Region decides the button labels only; the listeners below are the same for both
        // regions.
        if (region == 0) {
            mTermAndConditionDialog.setTextToCancelBtn(HostManagerApplication.getAppContext().getString(R.string.disagree));
            mTermAndConditionDialog.setTextToOkBtn(HostManagerApplication.getAppContext().getString(R.string.privacypolicy_agree));
        } else {
            mTermAndConditionDialog.setTextToCancelBtn(HostManagerApplication.getAppContext().getString(R.string.cancel_dialog_button));
            mTermAndConditionDialog.setTextToOkBtn(HostManagerApplication.getAppContext().getString(R.string.common_continue));
        }
        // Stores consent only if it is still missing, then re-enters the set-data method with
        // isClicked false. That call skips the isClicked branch, so the dialog is not shown again
        // once consent is stored.
        mTermAndConditionDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "showChinaKoreanTermAndConditionSOSDialog onClick OkBtn");
                // Dismissed before the set-data call, which may open the contact screen or another
                // dialog.
                mTermAndConditionDialog.dismiss();
                if (type == 0) {
                    if (HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(), SOS_DO_NOT_AGAIN, 0) == 0) {
                        mSettingSosViewModel.updateSafetyAgreement(getActivity(), true);
                    }
                    setSOSData(true,false, false);
                } else {
                    if (HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(), SHOW_FIRST_ACCESS_FALL_DETECTION, 1) == 1) {
                        mSettingSosViewModel.updateFallDetectAgreement(getActivity(), true);
                    }
                    setFallDetectionData(true,false, false);
                }
            }
        });
        // Cancel turns the feature off before closing the dialog, so a switch the user flipped on
        // is reset through the view model.
        mTermAndConditionDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "showChinaKoreanTermAndConditionSOSDialog onClick CancelBtn");
                if (type == 0) {
                    setSOSData(false,false, false);
                } else {
                    setFallDetectionData(false,false, false);
                }
                mTermAndConditionDialog.cancel();
            }
        });
    }

    /**
     * Builds the global consent dialog. The message carries two clickable links, terms and privacy
     * policy, and the OK button stays disabled until the checkbox is ticked. region 0 uses the
     * GDPR body and 1 the non-GDPR body. Button outcomes match the China/Korea dialog.
     */
    private void showGlobalTermAndConditionSOSDialog(int region, int type) {
        Log.i(TAG, "showGlobalTermAndConditionSOSDialog region:" + region + " SOS type:" + type);
        CommonDialog mTermAndConditionDialog = new CommonDialog(mContext, 1, 1, 3);
        mTermAndConditionDialog.createDialog();
        if (type == 0) {
            mTermAndConditionDialog.setTitle(HostManagerApplication.getAppContext().getString(R.string.setting_safety_list));
        } else {
            mTermAndConditionDialog.setTitle(HostManagerApplication.getAppContext().getString(R.string.setting_fall_detection));
        }

        // Fills the %1$s and %2$s placeholders of both bodies, and %5$s of the GDPR body; the
        // other placeholders get empty strings so they only mark link boundaries.
        String hereCompanyName = HostManagerApplication.getAppContext().getString(R.string.here_company_text);

        int indexOfTermConditionStart;
        int indexOfTermConditionEnd;
        int indexOfPrivacyPolicyStart;
        int indexOfPrivacyPolicyEnd;
        String text;
        // Link positions are derived from the placeholder offsets in the unformatted string
        if (region == 0) {
            String gdprString = HostManagerApplication.getAppContext().getResources().getString(R.string.gdpr_sos_message_term_and_conditions_body_dialog_3);
            String body1 = String.format(gdprString, hereCompanyName, hereCompanyName, "", "", hereCompanyName, "", "");
            String bodyText1 = String.format(HostManagerApplication.getAppContext().getString(R.string.sos_message_term_and_conditions_body_dialog_5));
            String bodyText2 = String.format(HostManagerApplication.getAppContext().getString(R.string.sos_message_term_and_conditions_body_dialog_6));

            text = body1 + "\n\n" + bodyText1 + "\n\n" + bodyText2;

            // Each placeholder before a position is 4 characters that vanish when formatted with
            // "" or become the company name. %3$s follows two name placeholders, so it moves by -8
            // plus twice the name length. Example: name length 4 and %3$s at raw index 30 gives 30
            // - 8 + 8 = 30. This holds only while the placeholders stay in numeric order in the
            // translated string.
            indexOfTermConditionStart = gdprString.indexOf("%3$s") - 4 - 4 + (hereCompanyName.length() * 2);
            // %4$s is preceded by three placeholders (12 characters removed) of which two became
            // the name; the link text lies between the two offsets.
            indexOfTermConditionEnd = gdprString.indexOf("%4$s") - 4 - 4 - 4 + (hereCompanyName.length() * 2);

            // %6$s follows five placeholders (20 characters removed), and three of them (%1$s,
            // %2$s, %5$s) hold the name, hence the factor of 3.
            indexOfPrivacyPolicyStart = gdprString.indexOf("%6$s") - 4 - 4 - 4 - 4 - 4 + (hereCompanyName.length() * 3);
            // %7$s follows six placeholders, so 24 characters are removed and the three name
            // insertions are added back.
            indexOfPrivacyPolicyEnd = gdprString.indexOf("%7$s") - 4 - 4 - 4 - 4 - 4 - 4 + (hereCompanyName.length() * 3);

        } else {
            String nonGdprString = HostManagerApplication.getAppContext().getResources().getString(R.string.non_gdpr_sos_message_term_and_conditions_body_dialog_4);
            String body1 = String.format(nonGdprString, hereCompanyName, hereCompanyName, "", "", "", "");
            String bodyText1 = String.format(HostManagerApplication.getAppContext().getString(R.string.sos_message_term_and_conditions_body_dialog_5));
            String bodyText2 = String.format(HostManagerApplication.getAppContext().getString(R.string.sos_message_term_and_conditions_body_dialog_6));

            text = body1 + "\n\n" + bodyText1 + "\n\n" + bodyText2;

            // The non-GDPR body has only two name placeholders, so every offset adds the name
            // length twice.
            indexOfTermConditionStart = nonGdprString.indexOf("%3$s") - 4 - 4 + (hereCompanyName.length() * 2);
            indexOfTermConditionEnd = nonGdprString.indexOf("%4$s") - 4 - 4 - 4 + (hereCompanyName.length() * 2);
            // %5$s and %6$s here are empty, so the privacy link moves back by 16 and 20 characters
            // plus two name lengths.
            indexOfPrivacyPolicyStart = nonGdprString.indexOf("%5$s") - 4 - 4 - 4 - 4 + (hereCompanyName.length() * 2);
            indexOfPrivacyPolicyEnd = nonGdprString.indexOf("%6$s") - 4 - 4 - 4 - 4 - 4 + (hereCompanyName.length() * 2);
        }


        // The offsets were computed against body1, which begins the text, so they stay valid after
        // the two other paragraphs are appended.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        ClickableSpan termConditionclickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.i(TAG, "TermConditionClick move to HERE_TERM_AND_CONDITION_URL ");
                final Intent mIntentWebView = new Intent(Intent.ACTION_VIEW, Uri.parse(HERE_TERM_AND_CONDITION_URL));
                try {
                    startActivity(mIntentWebView);
                } catch (Exception e) {
                    Log.i(TAG, "LinkService exception : " + e);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(HostManagerApplication.getAppContext().getResources().getColor(R.color.eula_link_color));
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.create(FONT_FAMILY_MEDIUM, Typeface.BOLD));
            }
        };
        ClickableSpan privacyPolicyclickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.i(TAG, "PrivacyPolicyClick move to HERE_PRIVACY_POLICY_URL ");
                final Intent mIntentWebView = new Intent(Intent.ACTION_VIEW, Uri.parse(HERE_PRIVACY_POLICY_URL));
                try {
                    startActivity(mIntentWebView);
                } catch (Exception e) {
                    Log.i(TAG, "LinkService exception : " + e);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(HostManagerApplication.getAppContext().getResources().getColor(R.color.eula_link_color));
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.create(FONT_FAMILY_MEDIUM, Typeface.BOLD));
            }
        };
        // Both spans are exclusive at their ends, so text typed right at a boundary would not
        // extend the link.
        stringBuilder.setSpan(termConditionclickableSpan, indexOfTermConditionStart, indexOfTermConditionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(privacyPolicyclickableSpan, indexOfPrivacyPolicyStart, indexOfPrivacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTermAndConditionDialog.setMessage(stringBuilder);

        // setCheckCB is called on the fresh dialog only if isCheckedCB already reports true; the
        // label is set next.
        if (mTermAndConditionDialog.isCheckedCB()) {
            mTermAndConditionDialog.setCheckCB();
        }
        mTermAndConditionDialog.setTextToCheckBox(HostManagerApplication.getAppContext().getString(R.string.sos_message_term_and_conditions_body_dialog_7));

        // OK starts disabled and is enabled only when the checkbox listener below finds the box
        // checked after calling setCheckCB.
        mTermAndConditionDialog.setOkBtnEnable(false);
        // Each checkbox tap calls setCheckCB, then sets OK's enabled state from the resulting
        // isCheckedCB value.
        mTermAndConditionDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTermAndConditionDialog.setCheckCB();
                if (mTermAndConditionDialog.isCheckedCB()) {
                    mTermAndConditionDialog.setOkBtnEnable(true);
                } else {
                    mTermAndConditionDialog.setOkBtnEnable(false);
                }
            }
        });
        // Like the China/Korea dialog, any key event turns the feature off and leaves normal key
        // handling in place.
        mTermAndConditionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.i(TAG, "showGlobalTermAndConditionSOSDialog onKey");
                if (type == 0) {
                    setSOSData(false,false, false);
                } else {
                    setFallDetectionData(false,false, false);
                }
                return false;
            }
        });
        mTermAndConditionDialog.setFocusToButtons();
        mTermAndConditionDialog.setCanceledOnTouchOutside(false);
        mTermAndConditionDialog.setTextToOkBtn(HostManagerApplication.getAppContext().getString(R.string.common_continue));
        // Same as the China/Korea OK path: stores consent if still missing, then enables with
        // isClicked false so the contact check runs.
        mTermAndConditionDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "showGlobalTermAndConditionSOSDialog onClick OkBtn");
                mTermAndConditionDialog.dismiss();
                if (type == 0) {
                    // The view model call is made only while the stored flag is still 0, so an
                    // earlier consent is not written again.
                    if (HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(), SOS_DO_NOT_AGAIN, 0) == 0) {
                        mSettingSosViewModel.updateSafetyAgreement(getActivity(), true);
                    }
                    setSOSData(true,false, false);
                } else {
                    if (HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(), SHOW_FIRST_ACCESS_FALL_DETECTION, 1) == 1) {
                        mSettingSosViewModel.updateFallDetectAgreement(getActivity(), true);
                    }
                    setFallDetectionData(true,false, false);
                }
            }
        });
        // Cancel resets the feature to off before the dialog is cancelled.
        mTermAndConditionDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "showGlobalTermAndConditionSOSDialog onClick CancelBtn");
                if (type == 0) {
                    setSOSData(false,false, false);
                } else {
                    setFallDetectionData(false,false, false);
                }
                mTermAndConditionDialog.cancel();
            }
        });
    }

    /**
     * Lets the user pick, from the emergency contacts, whom SOS calls go to. typeSafty 0
     * re-applies the SOS status afterwards and 1 the fall detection status. Any other value (3
     * from the row tap) updates both call statuses and re-applies SOS.
     */
    public void showMakeSOSCallToDialog(int typeSafty) {
        mEmergencyContactDialog = new CustomDialog(getActivity(), 7);
        mEmergencyContactDialog.setCanceledOnTouchOutside(false);
        mEmergencyContactDialog.setTitleText(R.string.make_sos_call_to);

        // Cancelling clears the stored call target and marks the matching call status off. It then
        // re-applies the current switch value, which re-runs the consent and contact checks.
        mEmergencyContactDialog.setCancelHandler(new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing() && !getActivity().isFinishing()) {
                    mEmergencyContactDialog.dismiss();
                }
                mEmergencyContactDialog = null;
                // Written before the typeSafty branches, so every cancel path leaves the
                // preference at 0.
                HostManagerUtils.putDBInt(mContext, MAKE_SOS_CALL_TO, 0);
                // Type 0 comes from onResume after a deferred SOS enable; setSOSData receives the
                // switch's current LiveData value.
                if (typeSafty == 0) {
                    mSettingSosViewModel.updateMakeSosCallStatus(mContext, false);
                    setSOSData(mSettingSosViewModel.mSosStatus.getValue(),false, false);
                } else if (typeSafty == 1) {
                    mSettingSosViewModel.updateMakeFallDetectCallStatus(mContext, false);
                    setFallDetectionData(mSettingSosViewModel.mFallDetectStatus.getValue(),false, false);
                } else {
                    // The row-tap path clears the sub text as well as both call statuses, since no
                    // target remains.
                    mSettingSosViewModel.updateMakeSosCallStatus(mContext, false);
                    mSettingSosViewModel.updateMakeFallDetectCallStatus(mContext, false);
                    binding.MakeSOSCallsTo.setSubText("");
                    binding.MakeSOSCallsTo.getSubTextView().setVisibility(View.GONE);
                    setSOSData(mSettingSosViewModel.mSosStatus.getValue(),false, false);
                }
            }
        });
        // msg.what is the selected list position. It indexes both sContactName and sContactNumber,
        // which must therefore stay the same length and order.
        mEmergencyContactDialog.setSingleSelectHandler(new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing() && !getActivity().isFinishing()) {
                    mEmergencyContactDialog.dismiss();
                }
                // Saves the chosen contact's name and number through the view model before the UI
                // and preference updates.
                mSettingSosViewModel.updateSosCallNumber(mContext, mSettingSosViewModel.sContactName.get(msg.what),mSettingSosViewModel.sContactNumber.get(msg.what));
                binding.MakeSOSCallsTo.setSubText(mSettingSosViewModel.sContactName.get(msg.what));
                binding.MakeSOSCallsTo.getSubTextView().setVisibility(View.VISIBLE);
                // Marks a target as chosen, which lets onResume keep showing the sub text.
                HostManagerUtils.putDBInt(mContext, MAKE_SOS_CALL_TO, 1);

                // Each branch sets the matching call status on and re-applies the current switch
                // value through the set-data methods.
                if (typeSafty == 0) {
                    mSettingSosViewModel.updateMakeSosCallStatus(mContext,true);
                    mEmergencyContactDialog = null;
                    setSOSData(mSettingSosViewModel.mSosStatus.getValue(),false, false);
                } else if (typeSafty == 1) {
                    mSettingSosViewModel.updateMakeFallDetectCallStatus( mContext,true);
                    setFallDetectionData(mSettingSosViewModel.mFallDetectStatus.getValue(),false, false);
                } else {
                    mSettingSosViewModel.updateMakeSosCallStatus( mContext,true);
                    mSettingSosViewModel.updateMakeFallDetectCallStatus( mContext,true);
                    setSOSData(mSettingSosViewModel.mSosStatus.getValue(),false, false);
                }
            }
        });
        // The list is filled after show(), from the view model's parallel name and number lists.
        mEmergencyContactDialog.show();
        mEmergencyContactDialog.setListAdapter_left(mSettingSosViewModel.sContactName, mSettingSosViewModel.sContactNumber, 0);
    }
}
