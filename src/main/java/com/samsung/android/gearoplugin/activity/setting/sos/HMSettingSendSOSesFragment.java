/*
 * Fragment behind the SOS settings screen: a main on/off switch, a countdown-delay row, a
 * call-contact row, and a short swipeable intro pager. onCreate reads feature flags through the
 * view model and stored preferences. onCreateView binds the layout and ties LiveData observers to
 * the switches. onStart registers two handlers with the HostManagerInterface singleton so
 * watch-side SOS and fall-detection messages reach this screen, and onResume refreshes contacts
 * and status. Every request to enable SOS passes through setSOSData, which sends it to an
 * agreement dialog or an add-contact dialog before it calls setSosStatus. Those dialogs call
 * setSOSData again when the user confirms, and three fields carry pending decisions across the
 * trip to the contacts screen and back.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.activity.pm.peppermint.fragment.CustomIndicator;
import com.samsung.android.gearoplugin.activity.setting.sos.repository.HMSettingSosRepository;
import com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingSendSOSesViewModel;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.commonui.ChinaDeltaCommonDialogFragment;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.databinding.ActivitySettingSendSosesBinding;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Registered as the binding's click handler and as the listener of the main switch container, so
 * every row tap arrives in onClick and is dispatched by view id.
 */
public class HMSettingSendSOSesFragment extends BaseFragment implements View.OnClickListener {

    private static String TAG = "HMSettingSendSOSesFragment";

    /**
     * Page counts that the pager adapter's getCount returns: 2 pages without hands-free support, 3
     * with it.
     */
    private static final int GLYMPSE_WITHOUT_HFP = 2;
    private static final int GLYMPSE_WITH_HFP = 3;
    /**
     * Starts at 4 but is overwritten in onCreateView with the adapter's count, so the indicator
     * always uses 2 or 3.
     */
    private static int NUM_OF_PAGES = GLYMPSE_WITH_HFP + 1;

    /**
     * Static, so it is shared by every instance and reassigned from the view model in each
     * onCreate. It picks the analytics screen id ("310" or "300") and the event ids logged by the
     * click handlers.
     */
    private static boolean isSupportDetectFalls = false;

    private ActivitySettingSendSosesBinding binding;
    private HMSettingSendSOSesViewModel mSettingSosViewModel;

    private HostManagerInterface mHostManagerInterface = null;
    private CommonDialog mContactDialog;
    private boolean mIsGlympseSupported = true;
    /**
     * Controls three things: the adapter's page count, whether the call row and its divider are
     * shown, and whether the contact picker opens after returning from the contacts screen.
     */
    private boolean mIsGearHFPSupported;
    /**
     * Read once from the activity intent in onCreate. onStart consumes it and clears it, so a
     * later stop/start cycle does not start the enable flow again.
     */
    private boolean mIsInitSOSFromWatch = false;
    /**
     * Set when an enable request is diverted to the agreement or add-contact dialog. onResume,
     * once contacts exist, bumps the app-rating counter and logs the enabled state, then clears
     * it.
     */
    private boolean mSwitchOnFlag;
    private CustomDialog mEmergencyContactDialog = null;
    /**
     * Cached copy of the "pref_make_sos_calls_to" preference, re-read on every resume and set to 1
     * when a contact is picked. A value of 0 makes turning on calls open the picker instead of
     * enabling directly.
     */
    private int makeSOSCallToStatus;
    private Activity mContext = null;
    private String mDeviceId;
    /**
     * Set only when the user leaves the add-contact dialog for the contacts screen. When onResume
     * then finds at least one contact, it turns SOS on and clears this flag.
     */
    private boolean isSendhelpMessageWhenContactEmpty = false;

    private CustomIndicator mCustomIndicator;
    private PagerAdapter mPagerAdapter = null;

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the fragment. onStart hands it to HostManagerInterface and onDestroy removes it.
     */
    private Handler mSOSRquestUpdatedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "HMSettingSendSOSesFragment  StartHandler");

            switch (msg.what) {
                // Case logged as the watch's initialize-SOS request: acknowledges with type 0 and
                // true, then runs the normal enable path, so the agreement and contact checks
                // still apply.
                case 5070:
                    Log.i(TAG, " HMSettingSendSOSesFragment mSafetyHandler JSON_MESSAGE_INITIALIZE_SOS_FROM_WATCH_RES");
                    msg.getData();
                    HMSettingSosRepository.synchronizedResponsetoWatch(
                            HostManagerApplication.getAppContext(),
                            mHostManagerInterface,
                            0,
                            true);
                    setSOSData(true, false, false);
                    break;
                case 5071:
                    Log.i(TAG, "HMSettingSendSOSesFragment mSafetyHandler JSON_MESSAGE_SOS_REQUEST_SYNC_IND");
                    // Missing "value" reads as false through Bundle.getBoolean. The answer is
                    // acknowledged with type 1 before the state is applied.
                    Boolean isSosOn = msg.getData().getBoolean("value");

                    HMSettingSosRepository.synchronizedResponsetoWatch(
                            HostManagerApplication.getAppContext(),
                            mHostManagerInterface,
                            1,
                            true);

                    // isFromWatch is true so the view model can tell the change came from the
                    // watch. A true value still passes through the agreement and contact checks in
                    // setSOSData.
                    setSOSData(isSosOn, true, false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handles fall-detection messages from the watch. It is registered and removed alongside the
     * SOS handler, in onStart and onDestroy.
     */
    private Handler mFallDetectionUpdatedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "HMSettingSendSOSesFragment mFallDetectionUpdatedHandler");

            switch (msg.what) {
                case 5072:
                    Log.i(TAG, "HMSettingSendSOSesFragment mSafetyHandler JSON_MESSAGE_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES");
                    msg.getData();
                    // With no attached activity the fall-detection screen cannot be opened, so the
                    // watch is told false instead of true.
                    if (getActivity() == null) {
                        Log.i(TAG, "HMSettingSendSOSesFragment mSafetyHandler getActivity() = null");
                        HMSettingSosRepository.synchronizedResponsetoWatch(
                                HostManagerApplication.getAppContext(),
                                mHostManagerInterface,
                                2,
                                false);
                    } else {
                        HMSettingSosRepository.synchronizedResponsetoWatch(
                                HostManagerApplication.getAppContext(),
                                mHostManagerInterface,
                                2,
                                true);
                        // Opens the fall-detection screen with
                        // INITIALIZE_FALL_DETECTION_FROM_WATCH set, so that screen knows the watch
                        // started the flow.
                        Navigator.startSecondLvlFragment(getActivity(),
                                HMSettingFallDetectFragment.class, new Navigator.IntentHandler() {
                                    @Override
                                    public void addDataToIntent(Intent intent) {
                                        intent.putExtra("INITIALIZE_FALL_DETECTION_FROM_WATCH", true);
                                    }
                                });
                    }
                    break;

                case 5073:
                    Log.i(TAG, "HMSettingSendSOSesFragment mSafetyHandler JSON_MESSAGE_FALL_DETECTION_SYNC_IND");
                    Boolean isFallOn = msg.getData().getBoolean("value");

                    // Sync case: acknowledges with type 3, stores the received on/off through
                    // SOSUtil, then sends a follow-up safety request through the repository.
                    HMSettingSosRepository.synchronizedResponsetoWatch(
                            HostManagerApplication.getAppContext(),
                            mHostManagerInterface,
                            3,
                            true);

                    SOSUtil.setFallDetectOnOff(getActivity(), isFallOn);

                    HMSettingSosRepository.synchronizedSafetyRequest(
                            HostManagerApplication.getAppContext(),
                            mHostManagerInterface,
                            1,
                            false,
                            true);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The view model must be obtained first, because the device id and the fall-detection and
     * hands-free flags below are all read from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        mSettingSosViewModel = ViewModelProviders.of(this).get(HMSettingSendSOSesViewModel.class);
        mIsInitSOSFromWatch = getActivity().getIntent().getExtras().getBoolean("INITIALIZE_SOS_FROM_WATCH");
        mDeviceId = mSettingSosViewModel.getDeviceId();

        isSupportDetectFalls = mSettingSosViewModel.isSupportDetectFalls;

        // The support flag comes from the device's wearable feature list. It is then forced off
        // for devices matched by CardUtils.isGalileo whose stored ANDROID_VERSION passes
        // isOverTizen5point5.
        mIsGlympseSupported = Utilities.isSupportFeatureWearableGlympse(mDeviceId,
                "support.glympse");
        mIsGearHFPSupported = mSettingSosViewModel.mIsGearHFPSupported;

        mHostManagerInterface = HostManagerInterface.getInstance();
        // The version string is read from the per-device "bnr_deviceinfo" preference file through
        // the host manager.
        String androidVersion = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "ANDROID_VERSION");
        if (CardUtils.isGalileo() && CardUtils.isOverTizen5point5(androidVersion)) {
            mIsGlympseSupported = false;
            Log.i(TAG, "Galieo 5.5 not support Glympse " + mIsGlympseSupported);
        }
        Log.i(TAG, "onCreate mIsInitSOSFromWatch :" + mIsInitSOSFromWatch + " isSupportDetectFalls:" + isSupportDetectFalls +
                " mIsGlympseSupported" + mIsGearHFPSupported);
    }

    /**
     * Builds the view in this order: binding, pager and indicator, page listener, LiveData
     * observers, row visibility, action bar, and the screen id for the up button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView");

        binding = DataBindingUtil.inflate(inflater, R.layout.activity_setting_send_soses, container, false);
        binding.setModel(mSettingSosViewModel);
        // Passing this as click handler lets layout-declared clicks on the delay and call rows
        // land in onClick.
        binding.setClickHandler(this);
        // Observers in this method are tied to the activity's lifecycle, not to the fragment's
        // view lifecycle.
        binding.setLifecycleOwner(getActivity());

        try {
            mPagerAdapter = new HMSettingSendSosAdapter(getActivity());
            binding.pager.setAdapter(mPagerAdapter);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }
        // The adapter returns 3 with hands-free support and 2 without. This must run before
        // setIndicator, which sizes the dots from NUM_OF_PAGES.
        NUM_OF_PAGES = mPagerAdapter.getCount();
        setIndicator();
        Log.i(TAG, "onCreateView  NUM_OF_PAGES: " + NUM_OF_PAGES);

        binding.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "selected_page : " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        binding.pager.setCurrentItem(0);

        // The main switch's container carries the id main_switch_container, which onClick handles
        // as the SOS toggle.
        binding.sosBtn.getContainer().setOnClickListener(this);
        // The SOS status drives the main switch and the enabled state of the two dependent rows:
        // when SOS is off, the delay and call rows cannot be tapped.
        mSettingSosViewModel.mSosStatus.observe(getActivity(), isSosOn -> {
            Log.i(TAG, "mSosStatus.observe "+ isSosOn);
            binding.sosBtn.setChecked(isSosOn);
            if (isSosOn) {
                binding.SettingDelayTimer.setEnabled(true);
                binding.SettingSilentCall.setEnabled(true);
            } else {
                binding.SettingDelayTimer.setEnabled(false);
                binding.SettingSilentCall.setEnabled(false);
            }
        });

        mSettingSosViewModel.mMakeSosCallStatus.observe(getActivity(), isCallOn -> {
            Log.i(TAG, "mMakeSosCallStatus.observe "+ isCallOn);
            binding.SettingSilentCall.setChecked(isCallOn);
        });

        mSettingSosViewModel.mDelayTimeStatus.observe(getActivity(), isDelayOn -> {
            Log.i(TAG, "mDelayTimeStatus.observe "+ isDelayOn);
            binding.SettingDelayTimer.setChecked(isDelayOn);
        });
        // Without hands-free support there is no call option, so its row and divider are removed
        // from layout.
        if (!mSettingSosViewModel.mIsGearHFPSupported) {
            binding.SettingSilentCall.setVisibility(View.GONE);
            binding.SettingSilentCallDivider.setVisibility(View.GONE);
        }

        // Captured here for dialogs and preferences. setSOSData falls back to getActivity if a
        // watch message arrives before this runs.
        mContext = getActivity();
        initActionBar(getString(R.string.setting_safety_list));

        // The screen id used for the action-bar button depends on the fall-detection variant, the
        // same split as the analytics ids.
        if (isSupportDetectFalls) {
            setUpButtonListener("310");
        } else {
            setUpButtonListener("300");
        }

        return binding.getRoot();
    }

    /**
     * Does nothing before onCreateView, since binding is still null. In right-to-left layouts the
     * first visible dot is the last index, so with 3 pages it selects index 2, otherwise 0.
     */
    private void setIndicator() {
        if (binding != null) {
            mCustomIndicator = new CustomIndicator(getContext(), binding.indicatorLayout, binding.pager, R.drawable.indicator_circle_blue);
            mCustomIndicator.setPageCount(NUM_OF_PAGES);
            mCustomIndicator.setSize(R.dimen.ppmt_card_indicator_size);
            mCustomIndicator.setSpacingRes(R.dimen.ppmt_card_indicator_space);
            mCustomIndicator.show();
            int firstPage = HostManagerUtils.isRTL(getActivity()) ? NUM_OF_PAGES - 1 : 0;
            mCustomIndicator.setIndicatorAsSelected(firstPage);
        }
    }

    /**
     * Handlers are registered on every start but removed only in onDestroy, so repeated starts
     * register the same two handler objects again.
     */
    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();

        HostManagerInterface.getInstance().setSOSRquestUpdatedListener(mSOSRquestUpdatedHandler);
        HostManagerInterface.getInstance().setFallDetectionUpdatedListener(mFallDetectionUpdatedHandler);

        // A one-shot enable request from the watch is applied here. Clearing the flag first keeps
        // it from repeating on the next start.
        if (mIsInitSOSFromWatch) {
            mIsInitSOSFromWatch = false;
            setSOSData(true, false,false);
        }
    }

    /**
     * Refreshes contacts and SOS status, then decides what to show from the contact list held in
     * the view model at that moment.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();

        mSettingSosViewModel.requestEmergencyContact(getActivity());
        mSettingSosViewModel.requestSosStatus(getActivity());

        // Re-read on every resume so a contact choice made elsewhere is reflected in
        // makeSOSCallToStatus.
        makeSOSCallToStatus = HostManagerUtils.getDBInt(mContext, "pref_make_sos_calls_to", 0);

        if (mSettingSosViewModel.sContactName.size() > 0) {
            Log.i(TAG, " sContactSize : " + mSettingSosViewModel.sContactName.size() + " makeSOSCallToStatus" + makeSOSCallToStatus + "SosCallName " + mSettingSosViewModel.SosCallName);
            // Coming back from the contacts screen with at least one contact: the SOS enable
            // deferred by the add-contact dialog is finished here.
            if (isSendhelpMessageWhenContactEmpty) {
                setSOSData(true, false, false);
                isSendhelpMessageWhenContactEmpty = false;

                // On hands-free devices the user is then asked which contact to call.
                if (mIsGearHFPSupported) {
                    showMakeSOSCallToDialog();
                }
            }
            // The chosen contact's name is shown under the call row only when a contact was picked
            // and a name is known. Otherwise the sub text is blanked and hidden.
            if (makeSOSCallToStatus == 1 && mSettingSosViewModel.SosCallName != null) {
                binding.SettingSilentCall.setSubText(mSettingSosViewModel.SosCallName);
                binding.SettingSilentCall.getSubTextView().setVisibility(View.VISIBLE);
            } else {
                binding.SettingSilentCall.setSubText(" ");
                binding.SettingSilentCall.getSubTextView().setVisibility(View.GONE);
            }
            // Completes the enable that was diverted to a dialog, counting it once for app rating
            // and clearing the flag.
            if (mSwitchOnFlag) {
                Log.i(TAG, "AppRatingSettings1");
                AppRatingSettings.addCount(mContext, 2, true);
                LoggerUtil.insertLog(mContext, "G010", null, "1000");
                mSwitchOnFlag = false;
            }
        } else {
            // With no contacts, SOS cannot stay on: calls are turned off, the sub text is hidden,
            // and the false branch of setSOSData writes SOS off directly.
            Log.i(TAG, "onResume() sizeContact = 0");
            mSettingSosViewModel.updateMakeSosCallStatus(mContext,false);
            binding.SettingSilentCall.setSubText(" ");
            binding.SettingSilentCall.getSubTextView().setVisibility(View.GONE);

            setSOSData(false, false, false);
        }

        // The recipient count is reported only in the variant without fall detection.
        if (!isSupportDetectFalls) {
            Log.i(TAG + "TEST", "  SA_LOG_EVENT_ID_SOS_RECIPIENT_STATUS  ");
            SALogUtil.registerPrefDetailSALog(mContext, "3004", Integer.toString(mSettingSosViewModel.sContactName.size()));
        }
    }

    /**
     * Removes both handlers before nulling the fields, so HostManagerInterface keeps no reference
     * to this fragment's handlers after destruction.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        HostManagerInterface.getInstance().removeSOSRquestUpdatedListener(mSOSRquestUpdatedHandler);
        HostManagerInterface.getInstance().removeFallDetectionUpdatedListener(mFallDetectionUpdatedHandler);
        mSOSRquestUpdatedHandler = null;
        mFallDetectionUpdatedHandler = null;

        super.onDestroy();
    }

    /**
     * isChecked is read before the new state is applied, so true means the user is turning that
     * option off. Each branch below relies on this.
     */
    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick id" + v.getId());

        switch (v.getId()) {
            case R.id.SettingDelayTimer:
                Log.i(TAG, "onClick SettingDelayTimer");
                onClickDelayTimerLayout(binding.SettingDelayTimer.isChecked());
                break;

            case R.id.SettingSilentCall:
                Log.i(TAG, "onClick SettingSilentCall");
                onClickMakeSosCalls(binding.SettingSilentCall.isChecked());
                break;

            case R.id.main_switch_container:
                Log.i(TAG, "onClick sos_btn");
                // The switch shows on, so this tap turns SOS off. isClicked is true, but the false
                // branch of setSOSData ignores it.
                if (binding.sosBtn.isChecked()) {
                    Log.i(TAG, "onClick sos_btn disable");
                    if (isSupportDetectFalls) {
                        SALogUtil.insertSALog("310", 3049L, "Send SOSes Switch", "On-->Off");
                    } else {
                        SALogUtil.insertSALog("300", 3000L, "Send SOSes Switch", "On-->Off");
                    }

                    setSOSData(false, false, true);
                } else {
                    Log.i(TAG, "onClick sos_btn enable");
                    if (isSupportDetectFalls) {
                        SALogUtil.insertSALog("310", 3049L, "Send SOSes Switch", "Off-->On");
                    } else {
                        SALogUtil.insertSALog("300", 3000L, "Send SOSes Switch", "Off-->On");
                    }
                    // The switch shows off, so this tap starts enabling, which may first require a
                    // region-specific consent dialog.
                    checkChinaDelta();
                }
                break;

            default:
                break;
        }
    }

    /**
     * isCheck is the requested state, isFromWatch is forwarded to the view model, and isClicked
     * marks a user tap on the main switch. Enable requests are checked in order: no stored
     * agreement shows the terms dialog; a user tap shows the terms dialog anyway; zero contacts
     * shows the add-contact dialog; otherwise the state is written. A disable request is always
     * written directly.
     */
    private void setSOSData(boolean isCheck, boolean isFromWatch, boolean isClicked) {
        if (mContext == null) {
            Log.i(TAG, "mContext == null");
            mContext = getActivity();
        }

        // Logs the requested state, "1000" for on and "0" for off, before any dialog can still
        // change the outcome.
        if (isCheck) {
            LoggerUtil.insertLog(mContext, "G010", null, "1000");
        } else {
            LoggerUtil.insertLog(mContext, "G010", null, "0");
        }

        if (isCheck) {
            if (HostManagerUtils.getDBInt(mContext, "PrefSafetyAgreementsDoNotAgain", 0) == 0) {
                Log.i(TAG, "User not agreed yet. Agreement Disclaimer Dialog is will show");
                mSwitchOnFlag = true;
                showTermAndConditionDialog();
            } else if (isClicked) {
                Log.i(TAG, "isClicked = true");
                showTermAndConditionDialog();
            } else if (SOSUtil.getSOSContactSize(getActivity()) == 0) {
                mSwitchOnFlag = true;
                onClickSendhelpMessageWhenContactEmpty();
            } else {
                mSettingSosViewModel.setSosStatus(mContext,isCheck,isFromWatch);
            }
        } else {
            mSettingSosViewModel.setSosStatus(mContext,false, isFromWatch);
        }
    }

    /**
     * On China models an extra consent dialog must be confirmed first. Its negative button does
     * nothing, so SOS stays off.
     */
    private void checkChinaDelta() {
        if (HostManagerUtils.isChinaModel(getContext())) {
            ChinaDeltaCommonDialogFragment.newInstance(getActivity().getSupportFragmentManager(), ChinaDeltaCommonDialogFragment.Type.SOS, getString(R.string.sos_menu_title), new ChinaDeltaCommonDialogFragment.IDialogButtonListener() {
                @Override
                public void onPositiveButtonPressed() {
                    setSOSData(true, false, true);
                }

                @Override
                public void onNegativeButtonPressed() {
                }
            }, false, true, true, true).show(getActivity().getSupportFragmentManager(), "");
        } else {
            setSOSData(true, false, true);
        }
    }

    /**
     * Order matters: a Chinese model is checked before the Korean sales code, and GDPR support
     * decides between the two global dialog forms.
     */
    private void showTermAndConditionDialog() {
        if (HostManagerUtils.isChineseModel()) {
            showChinaKoreanTermAndConditionSOSDialog(0);
        } else if (HostManagerUtils.isKoreaGearSalesCode(mContext)) {
            showChinaKoreanTermAndConditionSOSDialog(1);
        } else if (SetupWizardUtils.INSTANCE.isSupportGDPR(mContext)) {
            showGlobalTermAndConditionSOSDialog(0);
        } else {
            showGlobalTermAndConditionSOSDialog(1);
        }
    }

    /**
     * A new dialog is built only if none is currently showing, which keeps repeated triggers from
     * stacking dialogs.
     */
    private void onClickSendhelpMessageWhenContactEmpty() {
        Log.i(TAG, "onClickSendhelpMessageWhenContactEmpty()");
        if (mContactDialog == null || !mContactDialog.isShowing()) {
            mContactDialog = new CommonDialog(mContext, 1, 0, 5);
            mContactDialog.createDialog();
            mContactDialog.setFocusToButtons();
            mContactDialog.setCanceledOnTouchOutside(false);
            // Back and Cancel disable the dependent rows and drop the reference, so the next
            // trigger builds a fresh dialog.
            mContactDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    setVisibilityMenu(false);

                    mContactDialog.cancel();
                    mContactDialog = null;
                    return true;
                }

                return false;
            });
            mContactDialog.setTitle(getString(R.string.sos_add_a_recipient));
            mContactDialog.setMessage(getResources().getString(R.string.sos_to_use_this_feature_add_atleast));
            // OK marks the pending enable for onResume and opens the contacts screen. The SOS
            // change itself happens when this screen resumes with a contact.
            mContactDialog.setOkBtnListener(view -> {
                isSendhelpMessageWhenContactEmpty = true;
                mContactDialog.dismiss();
                Navigator.startSecondLvlFragment(mContext, HMSettingSafetyNSContact.class);
                mContactDialog = null;
            });
            mContactDialog.setCancelBtnListener(view -> {
                setVisibilityMenu(false);
                mContactDialog.cancel();
                mContactDialog = null;
            });
        }
    }

    /**
     * Toggles the enabled state, not the visibility, of the delay and call rows. The null check
     * covers calls made before the view exists.
     */
    private void setVisibilityMenu(boolean visibility) {
        if (binding != null) {
            binding.SettingDelayTimer.setEnabled(visibility);
            binding.SettingSilentCall.setEnabled(visibility);
        }
    }

    /**
     * region 0 builds a multi-section consent text with a tappable service link and Disagree/Agree
     * buttons. Any other value shows a single message with Cancel/Continue. Cancel only closes the
     * dialog, so SOS is left unchanged.
     */
    private void showChinaKoreanTermAndConditionSOSDialog(final int region) {
        Log.i(TAG, "showChinaKoreanTermAndConditionSOSDialog region:" + region);
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 8);
        commonDialog.createDialog();

        String sosHomeKeyTitle = HostManagerApplication.getAppContext().getString(R.string.sos_with_home_key_title);
        commonDialog.setTitle(HostManagerApplication.getAppContext().getString(R.string.setting_safety_list));

        if (region == 0) {
            final String linkService = String.format(HostManagerApplication.getAppContext().getString(R.string.link_service_and_term_condition));
            // The home-key title fills both placeholders of the opening paragraph.
            String title = String.format(HostManagerApplication.getAppContext().getString(R.string.china_sos_message_term_and_conditions_body_dialog_1), sosHomeKeyTitle, sosHomeKeyTitle);
            String mainBody = title + "\n\n\n" + String.format(HostManagerApplication.getAppContext().getString(R.string.service_provide_body)) + "\n"
                    + String.format(HostManagerApplication.getAppContext().getString(R.string.name_service_provide_body)) + "\n\n"
                    + String.format(HostManagerApplication.getAppContext().getString(R.string.data_required_permission_body)) + "\n"
                    + String.format(HostManagerApplication.getAppContext().getString(R.string.location_body)) + "\n\n"
                    + String.format(HostManagerApplication.getAppContext().getString(R.string.purpose_body)) + "\n"
                    + String.format(HostManagerApplication.getAppContext().getString(R.string.to_find_location_on_map_body)) + "\n\n"
                    + String.format(HostManagerApplication.getAppContext().getString(R.string.service_provider_term_condition_body)) + "\n" + linkService;

            // The link text is appended last, so its first indexOf in mainBody marks the span,
            // which runs from that index for linkService.length() characters.
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(mainBody);
            spanBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.i(TAG, "LinkServiceClick move to Webview ");
                    // The link text itself is parsed as the URI. A failure to start a viewer, such
                    // as no activity for ACTION_VIEW, is caught and logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(linkService));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.i(TAG, "LinkService exception : " + e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(HostManagerApplication.getAppContext().getResources().getColor(R.color.learn_more_link_color));
                    ds.setUnderlineText(true);
                }
            }, mainBody.indexOf(linkService), mainBody.indexOf(linkService) + linkService.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            commonDialog.setMessage(spanBuilder);
        } else {
            String message = HostManagerApplication.getAppContext().getString(R.string.korean_sos_message_term_and_conditions_body_dialog_2);
            commonDialog.setMessage(message);
        }
        // Returning false leaves key handling, including Back, to the dialog's default behavior.
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.i(TAG, "showChinaKoreanTermAndConditionSOSDialog onKey");
                return false;
            }
        });

        commonDialog.setFocusToButtons();
        commonDialog.setCanceledOnTouchOutside(true);

        if (region == 0) {
            commonDialog.setTextToCancelBtn(HostManagerApplication.getAppContext().getString(R.string.disagree));
            commonDialog.setTextToOkBtn(HostManagerApplication.getAppContext().getString(R.string.privacypolicy_agree));
        } else {
            commonDialog.setTextToCancelBtn(HostManagerApplication.getAppContext().getString(R.string.cancel_dialog_button));
            commonDialog.setTextToOkBtn(HostManagerApplication.getAppContext().getString(R.string.common_continue));
        }

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "showChinaKoreanTermAndConditionSOSDialog onClick OkBtn");
                commonDialog.dismiss();
                // The agreement is stored only once. setSOSData is then re-entered with isClicked
                // false, so the flow moves on to the contact check or the status write.
                if (HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(), "PrefSafetyAgreementsDoNotAgain", 0) == 0) {
                    mSettingSosViewModel.updateSafetyAgreement(getActivity(), true);
                }

                setSOSData(true, false, false);
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "showChinaKoreanTermAndConditionSOSDialog onClick CancelBtn");
                commonDialog.cancel();
            }
        });
    }

    /**
     * Shared global terms dialog. region 0 uses the GDPR template and anything else uses the
     * non-GDPR one. Both forms put two tappable links in the formatted text and require the
     * checkbox before Continue is enabled.
     */
    private void showGlobalTermAndConditionSOSDialog(final int region) {
        Log.i(TAG, "showGlobalTermAndConditionSOSDialog region:" + region);
        final CommonDialog commonDialog = new CommonDialog(mContext, 1,
                1, 3);
        commonDialog.createDialog();

        commonDialog.setTitle(HostManagerApplication.getAppContext().getString(R.string.setting_safety_list));

        int eulaLinkStart1 = 0, eulaLinkEnd1 = 0, eulaLinkStart2 = 0, eulaLinkEnd2 = 0;

        String herCompanyName = HostManagerApplication.getAppContext().getString(R.string.here_company_text);

        String copyRight, agreementNPrivacy;

        if (region == 0) { // gdpr
            String gdprAgreement = HostManagerApplication.getAppContext().getResources().getString(R.string.gdpr_sos_message_term_and_conditions_body_dialog_3);
            // Placeholders 1, 2 and 5 receive the company name and the rest receive empty strings,
            // so only the text between 3 and 4 and between 6 and 7 remains as the link text.
            String agreementContent = String.format(gdprAgreement, herCompanyName, herCompanyName, "", "", herCompanyName, "", "");

            copyRight = String.format(HostManagerApplication.getAppContext().getString(R.string.sos_message_term_and_conditions_body_dialog_5));

            agreementNPrivacy = String.format(HostManagerApplication.getAppContext().getString(R.string.sos_message_term_and_conditions_body_dialog_6));

            // The agreement is at the start of mainBody, so offsets computed in it stay valid
            // after the other sections are appended.
            String mainBody = agreementContent + "\n\n" + copyRight + "\n\n" + agreementNPrivacy;

            // Each preceding "%n$s" placeholder is 4 chars, replaced by the company name or by ""
            eulaLinkStart1 = gdprAgreement.indexOf("%3$s") - 4 - 4;
            eulaLinkEnd1 = gdprAgreement.indexOf("%4$s") - 4 - 4 - 4;
            eulaLinkStart2 = gdprAgreement.indexOf("%6$s") - 4 - 4 - 4 - 4 - 4;
            eulaLinkEnd2 = gdprAgreement.indexOf("%7$s") - 4 - 4 - 4 - 4 - 4 - 4;

            // Worked example with template "%1$s and %2$s: %3$sTerms%4$s" and a 4-character name:
            // %3$s sits at 15, so 15-8+2*4 gives 15; %4$s sits at 24, so 24-12+8 gives 20. In the
            // formatted text "Terms" spans 15 to 20. This assumes the placeholders appear in
            // numeric order.
            eulaLinkStart1 = eulaLinkStart1 + (2 * herCompanyName.length());
            eulaLinkEnd1 = eulaLinkEnd1 + (2 * herCompanyName.length());
            // The second link follows three company-name placeholders (1, 2 and 5), so three name
            // lengths are added.
            eulaLinkStart2 = eulaLinkStart2 + (3 * herCompanyName.length());
            eulaLinkEnd2 = eulaLinkEnd2 + (3 * herCompanyName.length());
            SpannableStringBuilder eulaStr = new SpannableStringBuilder(mainBody);

            // Opens the terms page through ACTION_VIEW. A failure to start a viewer is caught and
            // logged.
            ClickableSpan linkClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.i(TAG, "TermConditionClick move to HERE_TERM_AND_CONDITION_URL ");
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://legal.here.com/terms"));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.i(TAG, "LinkService exception : " + e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(HostManagerApplication.getAppContext().getResources().getColor(R.color.eula_link_color));
                    ds.setUnderlineText(true);
                    ds.setTypeface(Typeface.create("sec-roboto-medium",
                            Typeface.BOLD));
                }
            };

            // Opens the privacy-policy page the same way as the terms link.
            ClickableSpan linkClick1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.i(TAG, "PrivacyPolicyClick move to HERE_PRIVACY_POLICY_URL ");
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://here.com/privacy/privacy-policy"));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.i(TAG, "LinkService exception : " + e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(HostManagerApplication.getAppContext().getResources().getColor(R.color.eula_link_color));
                    ds.setUnderlineText(true);
                    ds.setTypeface(Typeface.create("sec-roboto-medium",
                            Typeface.BOLD));
                }
            };

            eulaStr.setSpan(linkClick, eulaLinkStart1, eulaLinkEnd1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            eulaStr.setSpan(linkClick1, eulaLinkStart2, eulaLinkEnd2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            commonDialog.setMessage(eulaStr);
        } else { // non-gdpr
            String nonGdprAgreement =
                    HostManagerApplication.getAppContext().getResources().getString(R.string.non_gdpr_sos_message_term_and_conditions_body_dialog_4);
            // Only placeholders 1 and 2 receive the company name, so both links shift by two name
            // lengths.
            String agreementContent = String.format(nonGdprAgreement, herCompanyName, herCompanyName, "", "", "", "");

            copyRight = String.format(HostManagerApplication.getAppContext().getString(R.string.sos_message_term_and_conditions_body_dialog_5));

            agreementNPrivacy = String.format(HostManagerApplication.getAppContext().getString(R.string.sos_message_term_and_conditions_body_dialog_6));

            String mainBody = agreementContent + "\n\n" + copyRight + "\n\n" + agreementNPrivacy;

            eulaLinkStart1 = nonGdprAgreement.indexOf("%3$s") - 4 - 4;
            eulaLinkEnd1 = nonGdprAgreement.indexOf("%4$s") - 4 - 4 - 4;
            // %5$s is preceded by four 4-character placeholders, hence four subtractions, and only
            // two of them are filled with the name.
            eulaLinkStart2 = nonGdprAgreement.indexOf("%5$s") - 4 - 4 - 4 - 4;
            eulaLinkEnd2 = nonGdprAgreement.indexOf("%6$s") - 4 - 4 - 4 - 4 - 4;

            eulaLinkStart1 = (eulaLinkStart1) + (2 * herCompanyName.length());
            eulaLinkEnd1 = (eulaLinkEnd1) + (2 * herCompanyName.length());
            eulaLinkStart2 = (eulaLinkStart2) + (2 * herCompanyName.length());
            eulaLinkEnd2 = (eulaLinkEnd2) + (2 * herCompanyName.length());

            SpannableStringBuilder eulaStr = new SpannableStringBuilder(mainBody);

            ClickableSpan linkClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.i(TAG, "TermConditionClick move to HERE_TERM_AND_CONDITION_URL ");
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://legal.here.com/terms"));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.i(TAG, "LinkService exception : " + e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(HostManagerApplication.getAppContext().getResources().getColor(R.color.eula_link_color));
                    ds.setUnderlineText(true);
                    ds.setTypeface(Typeface.create("sec-roboto-medium",
                            Typeface.BOLD));
                }
            };

            ClickableSpan linkClick1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.i(TAG, "PrivacyPolicyClick move to HERE_PRIVACY_POLICY_URL ");
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://here.com/privacy/privacy-policy"));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.i(TAG, "LinkService exception : " + e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(HostManagerApplication.getAppContext().getResources().getColor(R.color.eula_link_color));
                    ds.setUnderlineText(true);
                    ds.setTypeface(Typeface.create("sec-roboto-medium",
                            Typeface.BOLD));
                }
            };

            eulaStr.setSpan(linkClick, eulaLinkStart1, eulaLinkEnd1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            eulaStr.setSpan(linkClick1, eulaLinkStart2, eulaLinkEnd2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            commonDialog.setMessage(eulaStr);
        }

        // setCheckCB toggles the checkbox, so this clears a checked box. The dialog always opens
        // unchecked with Continue disabled.
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        } // to check by default NO
        commonDialog.setTextToCheckBox(HostManagerApplication.getAppContext().getString(R.string.sos_message_term_and_conditions_body_dialog_7));
        commonDialog.setOkBtnEnable(false);
        // Each tap toggles the box and then mirrors its new state onto the Continue button.
        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.setCheckCB();

                if (commonDialog.isCheckedCB()) {
                    commonDialog.setOkBtnEnable(true);
                } else {
                    commonDialog.setOkBtnEnable(false);
                }
            }
        });

        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.i(TAG, "showGlobalTermAndConditionSOSDialog onKey");
                return false;
            }
        });

        commonDialog.setFocusToButtons();
        commonDialog.setCanceledOnTouchOutside(true);

        commonDialog.setTextToOkBtn(HostManagerApplication.getAppContext().getString(R.string.common_continue));

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "showGlobalTermAndConditionSOSDialog onClick OkBtn");
                commonDialog.dismiss();
                // Stores the agreement if it is not yet stored, then re-enters setSOSData without
                // isClicked so the enable can finish.
                if (HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(), "PrefSafetyAgreementsDoNotAgain", 0) == 0) {
                    mSettingSosViewModel.updateSafetyAgreement(getActivity(), true);
                }

                setSOSData(true, false, false);
            }
        });

        // Unlike the China/Korea dialog, declining here explicitly writes SOS off.
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "showGlobalTermAndConditionSOSDialog onClick CancelBtn");
                setSOSData(false, false, false);
                commonDialog.cancel();
            }
        });
    }

    /**
     * isChecked is the state before the tap. The analytics events and the stored delay flag are
     * flipped, then the current SOS status is re-applied so the change goes out through
     * setSosStatus.
     */
    private void onClickDelayTimerLayout(boolean isChecked) {
        Log.i(TAG, "onClickDelayTimerLayout:isChecked=" + isChecked);

        if (isChecked) {
            if (isSupportDetectFalls) {
                SALogUtil.insertSALog("310", 3037L, "Count down before sending", "On-->Off");
                SALogUtil.registerPrefDetailSALog(mContext, "3038", 0L);
            } else {
                SALogUtil.insertSALog("300", 3002L, "Count down before sending", "On-->Off");
                SALogUtil.registerPrefDetailSALog(mContext, "3006", 0L);
            }

            mSettingSosViewModel.updateDelayTimeStatus(mContext,false);
        } else {
            if (isSupportDetectFalls) {
                SALogUtil.insertSALog("310", 3037L, "Count down before sending", "Off-->On");
                SALogUtil.registerPrefDetailSALog(mContext, "3038", 1L);
            } else {
                SALogUtil.insertSALog("300", 3002L, "Count down before sending", "Off-->On");
                SALogUtil.registerPrefDetailSALog(mContext, "3006", 1L);
            }

            mSettingSosViewModel.updateDelayTimeStatus(mContext, true);
        }

        mSettingSosViewModel.setSosStatus(mContext, mSettingSosViewModel.mSosStatus.getValue(), false);
    }

    private void onClickSilentCallLayout(boolean isChecked) {
        Log.i(TAG, "onClickSilentCallLayout:isChecked=" + isChecked);

        if (isChecked) {
            SALogUtil.insertSALog("300", 3001L, "Make SOS calls", "On-->Off");
            SALogUtil.registerPrefDetailSALog(mContext, "3005", 0L);
            mSettingSosViewModel.updateMakeSosCallStatus(mContext, false);

            mSettingSosViewModel.setSosStatus(mContext, mSettingSosViewModel.mSosStatus.getValue(), false);
        } else {
            SALogUtil.insertSALog("300", 3001L, "Make SOS calls", "Off-->On");
            showMakeSOSCallToDialog();
        }
    }

    /**
     * isChecked is the state before the tap. Turning on opens the contact picker only when no
     * contact has been picked (status 0). Otherwise it re-enables calls to the stored contact and
     * re-applies the SOS status.
     */
    private void onClickMakeSosCalls(boolean isChecked) {
        Log.i(TAG, "onClickMakeSosCalls isChecked:" + isChecked);

        if (isChecked) {
            SALogUtil.insertSALog("310", 3035L, "Make SOS Calls", "On-->Off");
            SALogUtil.registerPrefDetailSALog(mContext, "3036", 0L);
            mSettingSosViewModel.updateMakeSosCallStatus(mContext, false);

            mSettingSosViewModel.setSosStatus(mContext, mSettingSosViewModel.mSosStatus.getValue(), false);
        } else {
            Log.i(TAG, "mMakeSOSCalls Onclick: true");
            SALogUtil.insertSALog("310", 3035L, "Make SOS Calls", "Off-->On");
            if (makeSOSCallToStatus == 0) {
                showMakeSOSCallToDialog();
            } else {
                mSettingSosViewModel.updateMakeSosCallStatus(mContext, true);

                mSettingSosViewModel.setSosStatus(mContext, mSettingSosViewModel.mSosStatus.getValue(), false);
            }
        }
    }

    /**
     * Contact-list dialog. Cancelling turns calls off and shows a confirm dialog; choosing a
     * contact stores it and turns calls on.
     */
    public void showMakeSOSCallToDialog() {
        mEmergencyContactDialog = new CustomDialog(getActivity(), 7);
        mEmergencyContactDialog.setCanceledOnTouchOutside(false);
        mEmergencyContactDialog.setTitleText(R.string.make_sos_call_to);

        mEmergencyContactDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dismissed only while still showing and while the activity is not finishing. The
                // reference is cleared in both cases.
                if (mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing() && !getActivity().isFinishing()) {
                    mEmergencyContactDialog.dismiss();
                }
                mEmergencyContactDialog = null;
                mSettingSosViewModel.updateMakeSosCallStatus(mContext, false);

                if (isSupportDetectFalls) {
                    SALogUtil.registerPrefDetailSALog(mContext, "3036", 0L);
                } else {
                    SALogUtil.registerPrefDetailSALog(mContext, "3005", 0L);
                }

                // After a cancel the user is asked whether to choose a contact again or leave
                // calls off.
                showMakeSOSCallToConfirmDialog();
            }
        });

        mEmergencyContactDialog.setSingleSelectHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing() && !getActivity().isFinishing()) {
                    mEmergencyContactDialog.dismiss();
                }

                // msg.what is the index of the selected contact
                if (SOSUtil.getSOSContactSize(getActivity()) > msg.what) {
                    Log.i(TAG, "SOSUtil.getSOSContactSize(getActivity()) > msg.what: ");
                    // Name and number are taken from the same index, so sContactName and
                    // sContactNumber must stay parallel lists.
                    mSettingSosViewModel.updateSosCallNumber(mContext, mSettingSosViewModel.sContactName.get(msg.what), mSettingSosViewModel.sContactNumber.get(msg.what));
                    mSettingSosViewModel.updateMakeSosCallStatus(mContext, true);

                    binding.SettingSilentCall.setSubText(mSettingSosViewModel.sContactName.get(msg.what));
                    binding.SettingSilentCall.getSubTextView().setVisibility(View.VISIBLE);

                    // The preference and the cached field are both set to 1, so later taps on the
                    // call row enable directly without the picker.
                    HostManagerUtils.putDBInt(mContext, "pref_make_sos_calls_to", 1);

                    makeSOSCallToStatus = 1;
                    if (isSupportDetectFalls) {
                        SALogUtil.registerPrefDetailSALog(mContext, "3036", 1L);
                    } else {
                        SALogUtil.registerPrefDetailSALog(mContext, "3005", 1L);
                    }
                    mEmergencyContactDialog = null;

                    // Re-applies the current SOS status through setSOSData with isClicked false.
                    // When it is on, the agreement and contact checks run again before it is
                    // written.
                    setSOSData(mSettingSosViewModel.mSosStatus.getValue(), false, false);
                } else {
                    mSettingSosViewModel.requestEmergencyContact(getActivity());
                }
            }
        });
        mEmergencyContactDialog.show();
        // The list is filled after show(), using the contact names and numbers held in the view
        // model at that moment.
        mEmergencyContactDialog.setListAdapter_left(mSettingSosViewModel.sContactName, mSettingSosViewModel.sContactNumber, 0);
    }

    /**
     * Shown after the picker is cancelled. Select contact loops back to the picker, and Turn off
     * clears the call choice and re-applies the SOS status.
     */
    private void showMakeSOSCallToConfirmDialog() {
        CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 5);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.settings_emergency_turn_off_SOS_title_popup));
        commonDialog.setMessage(getString(R.string.settings_emergency_turn_off_SOS_body_popup));
        commonDialog.setTextToCancelBtn(getString(R.string.settings_autoupdate_turn_off));
        commonDialog.setTextToOkBtn(getString(R.string.select_contact));

        // Runs for any key event on the dialog: it hides the contact name and re-applies the SOS
        // status, then returns false so default key handling still happens.
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                binding.SettingSilentCall.setSubText(" ");
                binding.SettingSilentCall.getSubTextView().setVisibility(View.GONE);

                setSOSData(mSettingSosViewModel.mSosStatus.getValue(), false, false);
                return false;
            }
        });

        commonDialog.setFocusToButtons();
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                showMakeSOSCallToDialog();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingSosViewModel.updateMakeSosCallStatus(mContext,false);
                binding.SettingSilentCall.setSubText(" ");
                binding.SettingSilentCall.getSubTextView().setVisibility(View.GONE);

                setSOSData(mSettingSosViewModel.mSosStatus.getValue(), false, false);
                commonDialog.cancel();
            }
        });
    }

    /**
     * Pager pages are plain inflated layouts. Each page view is its own key, which is why
     * isViewFromObject compares by identity.
     */
    private class HMSettingSendSosAdapter extends PagerAdapter {
        private final LayoutInflater mInflater;

        public HMSettingSendSosAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Three pages with hands-free support and two without, so the third page only appears
            // on hands-free devices.
            int count = mIsGearHFPSupported ? GLYMPSE_WITH_HFP : GLYMPSE_WITHOUT_HFP;
            return count;
        }

        @Override
        public Object instantiateItem(View pager, int position) {
            Log.i(TAG, "instantiateItem() position : " + position);
            // The default layout is replaced for positions 0 through 2, which covers every
            // position getCount allows.
            View v = mInflater.inflate(R.layout.activity_settings_send_help_message_viewpager_gear3, null);
            switch (position) {
                case 0:
                    v = mInflater.inflate(R.layout.setting_sos_gearo_page1_solis, null);
                    break;

                case 1:
                    v = mInflater.inflate(R.layout.setting_sos_gearo_page2_solis, null);
                    break;

                case 2:
                    v = mInflater.inflate(R.layout.setting_sos_gearo_page3_solis, null);
                    break;

                default:
                    break;
            }

            ((ViewPager) pager).addView(v, 0);
            // The inflated view is returned as the page key and later removed by destroyItem.
            return v;
        }

        @Override
        public void startUpdate(View pager) {
            Log.i(TAG, "startUpdate()");
        }

        @Override
        public void finishUpdate(View pager) {
            Log.i(TAG, "finishUpdate()");
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Nothing is saved for this pager, so restoreState has nothing to read.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
