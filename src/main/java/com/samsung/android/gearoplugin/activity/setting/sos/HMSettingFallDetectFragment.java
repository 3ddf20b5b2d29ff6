/*
 * Runs the fall-detection settings screen. It has a main switch, two dependent switches for SOS
 * calls and sensitivity, and a two-page pager of explanatory layouts with a dot indicator. User
 * clicks, lifecycle callbacks and messages from the watch all lead into setFallDetectionData,
 * which shows a terms dialog, asks for an emergency contact, or pushes the new state through the
 * view model. The view model's LiveData fields drive the switch states, so the fragment writes
 * through the view model and lets its observers repaint. Within this screen, enabling writes true
 * only once at least one SOS contact exists; the missing-contact path sets a flag that onResume
 * uses to retry after the contact screen returns.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.samsung.android.gearoplugin.activity.pm.peppermint.fragment.CustomIndicator;
import com.samsung.android.gearoplugin.activity.setting.sos.repository.HMSettingSosRepository;
import com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingFallDetectViewModel;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils;
import com.samsung.android.gearoplugin.commonui.ChinaDeltaCommonDialogFragment;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.databinding.ActivitySettingFallDetectBinding;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMSettingFallDetectFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Page count shared by the adapter's getCount and the indicator. instantiateItem has layouts
     * for positions 0 and 1 only, so raising this without adding cases repeats page one.
     */
    private static final int NUM_PAGES = 2;
    private static String TAG = HMSettingFallDetectFragment.class.getSimpleName();
    private CommonDialog mContactDialog;
    private Context mContext;
    private ActivitySettingFallDetectBinding binding;
    private HMSettingFallDetectViewModel mSettingFallDetectViewModel;
    private CustomDialog mEmergencyContactDialog = null;
    private CustomIndicator mCustomIndicator;
    /**
     * Set when the user accepts the add-a-recipient dialog. onResume consumes it once contacts
     * exist and retries enabling fall detection, clearing it first so the retry happens once.
     */
    private boolean isSendFallDetectionMessageWhenContactEmpty = false;
    private HostManagerInterface mHostManagerInterface = null;
    /**
     * Read from the launching intent in onCreate. onResume clears it and schedules one delayed
     * enable, so a later resume does not repeat the watch-initiated request.
     */
    private boolean mIsInitFallFromWatch = false;
    private PagerAdapter mPagerAdapter = null;
    /**
     * Cached copy of the "pref_make_sos_calls_to" database value. 0 means no call recipient has
     * been chosen yet, and choosing one in the contact list writes 1.
     */
    private int makeSOSCallToStatus;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this fragment, while the observers that read it are added in
        // each onCreateView.
        mSettingFallDetectViewModel = ViewModelProviders.of(this).get(HMSettingFallDetectViewModel.class);
        Bundle bundle = getActivity().getIntent().getExtras();
        // Precondition: the launching intent must carry extras, because this lookup dereferences
        // the bundle directly. A missing key reads as false.
        mIsInitFallFromWatch = bundle.getBoolean("INITIALIZE_FALL_DETECTION_FROM_WATCH");
        Log.i(TAG, "onCreate mIsInitFallFromWatch :" + mIsInitFallFromWatch);
        mHostManagerInterface = HostManagerInterface.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        Log.i(TAG, "onCreateView");
        mContext = getActivity();
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_setting_fall_detect, container, false);
        binding.setModel(mSettingFallDetectViewModel);
        binding.setClickHandler(this);
        binding.setLifecycleOwner(getActivity());
        // Adapter creation is wrapped so that a failure is only logged; the pager is then left
        // without this adapter, but the indicator below is still built.
        try {
            mPagerAdapter = new HMSettingFallDetectMessageAdapter(getActivity());
            binding.pager.setAdapter(mPagerAdapter);
        }catch(Exception e){
            Log.e(TAG,"Exception e = "+e);
        }
        //Set Indicator
        binding.pager.setCurrentItem(0);
        setIndicator();
        binding.fallDetectOnoffBtn.getContainer().setOnClickListener(this);
        // The observers use the activity as lifecycle owner, so they stay attached for the
        // activity's lifetime rather than the view's, and each onCreateView adds another set. The
        // two sub-switches are enabled only while fall detection is on; for example, a false
        // status greys out both calls and sensitivity.
        mSettingFallDetectViewModel.mFallDetectStatus.observe(getActivity(), status -> {
            Log.i(TAG, "mFallDetectStatus.observe " + status);
            binding.fallDetectOnoffBtn.setChecked(status);
            if (status) {
                binding.makeSosCalls.setEnabled(true);
                binding.fallDetectSensitivity.setEnabled(true);
            } else {
                binding.makeSosCalls.setEnabled(false);
                binding.fallDetectSensitivity.setEnabled(false);
            }
        });

        // Mirrors the call setting into its sub-switch, independent of the enabled state set by
        // the main status observer.
        mSettingFallDetectViewModel.mMakeFallDetectCallStatus.observe(getActivity(), status -> {
            Log.i(TAG, "mMakeFallDetectCallStatus.observe " + status);
            binding.makeSosCalls.setChecked(status);
        });
        mSettingFallDetectViewModel.mFallDetectSensitivityStatus.observe(getActivity(), status -> {
            Log.i(TAG, "mFallDetectSensitivityStatus.observe " + status);
            binding.fallDetectSensitivity.setChecked(status);
        });
        initActionBar(getString(R.string.setting_fall_detection));
        return binding.getRoot();
    }

    /**
     * Builds the dot indicator over the pager with NUM_PAGES dots. In right-to-left layouts index
     * 1 is marked selected instead of 0, even though the pager was set to item 0.
     */
    private void setIndicator() {
        if (binding != null) {
            mCustomIndicator = new CustomIndicator(getContext(), binding.indicatorLayout, binding.pager, R.drawable.indicator_circle_blue);
            mCustomIndicator.setPageCount(NUM_PAGES);
            mCustomIndicator.setSize(R.dimen.ppmt_card_indicator_size);
            mCustomIndicator.setSpacingRes(R.dimen.ppmt_card_indicator_space);
            mCustomIndicator.show();
            mCustomIndicator.setIndicatorAsSelected(HostManagerUtils.isRTL(getActivity()) ? 1 : 0);
        }
    }

    /**
     * Handles clicks from the data-bound sub-switches and from the main switch container
     * registered in onCreateView. The checked state read here is treated as the current state, so
     * checked means the user is turning the feature off.
     */
    @Override
    public void onClick(View v)
    {
        Log.i(TAG, "onClick id" + v.getId());
        switch(v.getId()){
            case R.id.makeSosCalls:
                Log.i(TAG, "onClick makeSosCalls");
            	onClickMakeSosCalls(binding.makeSosCalls.isChecked());
                break;
            case R.id.fallDetectSensitivity:
                Log.i(TAG, "onClick fallDetectSensitivity");
                onClickFallDetectSensitivity(binding.fallDetectSensitivity.isChecked());
                break;
            case R.id.main_switch_container:
                Log.i(TAG, "onClick FallDetect OnOff");
                // Turning off goes straight to setFallDetectionData with false. Turning on goes
                // through checkChinaDelta, which may add a consent dialog before the same method
                // is called with true and the click flag.
                if (binding.fallDetectOnoffBtn.isChecked()) {
                    Log.i(TAG, "onClick fall_btn disable");
                    //SA Log for turning falldetection off
                    SALogUtil.insertSALog("311",3039, "Detect Falls Switch", "On-->Off");
                    setFallDetectionData(false, false,true);
                } else {
                    Log.i(TAG, "onClick fall_btn enable");
                    //SA Log for turning falldetection on
                    SALogUtil.insertSALog("311",3039, "Detect Falls Switch", "Off-->On");
                    checkChinaDelta();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Writes the opposite of the switch's current checked state as the new sensitivity, then
     * re-sends the unchanged main status with isFromWatch false.
     */
    public void onClickFallDetectSensitivity(boolean isChecked)
    {
        Log.i(TAG, "onClickFallDetectSensitivity isChecked:" + isChecked);
        if (isChecked) {
            mSettingFallDetectViewModel.updateFallDetectSensitivityStatus(mContext, false);
        } else {
            mSettingFallDetectViewModel.updateFallDetectSensitivityStatus(mContext, true);
        }
        mSettingFallDetectViewModel.setFallDetectStatus(mContext, mSettingFallDetectViewModel.mFallDetectStatus.getValue(), false);
    }

    /**
     * Same inversion as sensitivity: checked means calls are being turned off. Turning on first
     * checks whether a recipient was ever chosen. With none (pref 0), it opens the contact chooser
     * instead of enabling and leaves the status to that dialog's handlers.
     */
    public void onClickMakeSosCalls(boolean isChecked)
    {
        Log.i(TAG, "onClickMakeSosCalls isChecked:" + isChecked);
        if (isChecked) {
            SALogUtil.insertSALog("311",3041,  "Make SOS Calls", "On-->Off");
            SALogUtil.registerPrefDetailSALog(mContext, "3042", 0);
            mSettingFallDetectViewModel.updateMakeFallDetectCallStatus(mContext, false);
            mSettingFallDetectViewModel.setFallDetectStatus(mContext, mSettingFallDetectViewModel.mFallDetectStatus.getValue(), false);
        } else {
            Log.i(TAG, "mMakeSOSCalls Onclick: true");
            SALogUtil.insertSALog("311",3041, "Make SOS Calls", "Off-->On");
            // The preference is read again at click time instead of using the value cached in
            // onResume, so a recipient chosen since the last resume is seen.
            makeSOSCallToStatus = HostManagerUtils.getDBInt(mContext, "pref_make_sos_calls_to", 0);
            if (makeSOSCallToStatus == 0) {
                showMakeSOSCallToDialog();
            } else {
                mSettingFallDetectViewModel.updateMakeFallDetectCallStatus(mContext, true);
                mSettingFallDetectViewModel.setFallDetectStatus(mContext, mSettingFallDetectViewModel.mFallDetectStatus.getValue(), false);
            }
        }
    }

    /**
     * Listeners are registered here but removed only in onDestroy, so watch messages are still
     * handled while the fragment is stopped. Both handlers were created with the thread that
     * constructed the fragment.
     */
    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        HostManagerInterface.getInstance().setFallDetectionUpdatedListener(mFallDetectionUpdatedHandler);
        HostManagerInterface.getInstance().setSOSRquestUpdatedListener(mSOSRequestUpdatedHandler);
    }

    /**
     * Each resume asks the view model to refresh contacts, fall status and sensitivity, then
     * re-reads the call-recipient preference. The contact list size picks the branch. With no
     * contacts, fall detection is written off. With some, a pending retry from the contact dialog
     * is honoured, and the call sub-text shows the saved name only when the preference is 1.
     */
    @Override
    public void onResume()
    {
        Log.i(TAG, "onResume()");
        super.onResume();
        mSettingFallDetectViewModel.requestEmergencyContact(getActivity());
        mSettingFallDetectViewModel.requestFallDetectStatus(getActivity());
        mSettingFallDetectViewModel.requestFallDetectSensitivityStatus(getActivity());
        makeSOSCallToStatus = HostManagerUtils.getDBInt(mContext, "pref_make_sos_calls_to", 0);
        // The size is read right after the request calls, so this branch sees whatever
        // sContactName holds at this moment.
        if (mSettingFallDetectViewModel.sContactName.size() > 0) {
            Log.i(TAG," sContactName : " + mSettingFallDetectViewModel.sContactName.size()
                    + " makeSOSCallToStatus" + makeSOSCallToStatus);
            if (isSendFallDetectionMessageWhenContactEmpty) {
                isSendFallDetectionMessageWhenContactEmpty = false;
                // The retry runs without the click flag, so it goes to the contact check and
                // writes true unless the first-access preference still reads 1.
                setFallDetectionData(true, false,false);
            }

            if (makeSOSCallToStatus == 1 && mSettingFallDetectViewModel.SosCallName != null) {
                binding.makeSosCalls.setSubText(mSettingFallDetectViewModel.SosCallName);
                binding.makeSosCalls.getSubTextView().setVisibility(View.VISIBLE);
            } else {
                binding.makeSosCalls.setSubText(" ");
                binding.makeSosCalls.getSubTextView().setVisibility(View.GONE);
            }
        } else {
            Log.i(TAG, "onResume() sizeContact = 0");
            setFallDetectionData(false, false,false);
        }

        // The flag is cleared before posting, so the delayed enable runs once per fragment
        // instance. The 800 ms delay lets this resume finish before the enable flow starts.
        if (mIsInitFallFromWatch) {
            mIsInitFallFromWatch = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "onResume() mIsInitFallFromWatch");
                    setFallDetectionData(true, false,false);
                }
            }, 800);
        }
    }

    /**
     * Listeners are removed before the fields are nulled, because removal needs the same Handler
     * instances that were registered in onStart.
     */
    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy()");
        HostManagerInterface.getInstance().removeFallDetectionUpdatedListener(mFallDetectionUpdatedHandler);
        HostManagerInterface.getInstance().removeSOSRquestUpdatedListener(mSOSRequestUpdatedHandler);
        mFallDetectionUpdatedHandler = null;
        mSOSRequestUpdatedHandler = null;
        super.onDestroy();
    }

    /**
     * Receives fall-detection messages from the watch. The sync indication carries the new on/off
     * value under "value"; it is acknowledged and applied with isFromWatch true. The initialize
     * response is acknowledged and starts the same enable flow a user would, but without the click
     * flag.
     */
    private Handler mFallDetectionUpdatedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "HMSettingFallDetectFragment StartHandler");
            switch (msg.what) {
                case 5073:
                    Log.i(TAG, "HMSettingFallDetectFragment mSafetyHandler JSON_MESSAGE_FALL_DETECTION_SYNC_IND");
                    // getBoolean returns false when "value" is missing, so such a message runs the
                    // disable path.
                    Boolean flag = msg.getData().getBoolean("value");
                    HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 3, true);
                    setFallDetectionData(flag, true,false);
                    break;
                case 5072:
                    Log.i(TAG, "HMSettingFallDetectFragment mSafetyHandler JSON_MESSAGE_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES");
                    msg.getData();
                    HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), mHostManagerInterface, 2, true);
                    setFallDetectionData(true, false,false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Receives SOS messages from the watch on this screen too. The sync indication stores the
     * watch's SOS on/off and location-consent value locally and sends a safety request back. The
     * initialize response opens the send-SOS screen.
     */
    private Handler mSOSRequestUpdatedHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "HMSettingFallDetectFragment mSafetyHandler StartHandler");
            switch (msg.what) {
                case 5071:
                    Log.i(TAG, "HMSettingFallDetectFragment mSafetyHandler JSON_MESSAGE_SOS_REQUEST_SYNC_IND");
                    Boolean flag = msg.getData().getBoolean("value");
                    HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), HostManagerInterface.getInstance(), 1, true);
                    SOSUtil.setSOSOnOff(getActivity(), flag);
                    HMSettingSosRepository.saveUserAgreeLocationServiceDataBase(getActivity(), flag);
                    HMSettingSosRepository.synchronizedSafetyRequest(HostManagerApplication.getAppContext(), HostManagerInterface.getInstance(), 0, false, true);
                    break;
                case 5070:
                    Log.i(TAG, "HMSettingFallDetectFragment mSafetyHandler JSON_MESSAGE_INITIALIZE_SOS_FROM_WATCH_RES");
                    msg.getData();
                    // Without a context the screen cannot be opened, so the watch is answered with
                    // false instead of true and no navigation happens.
                    if (mContext == null) {
                        Log.i(TAG, "HMSettingFallDetectFragment mSafetyHandler mContext = null");
                        HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), HostManagerInterface.getInstance(), 0, false);
                    } else {
                        HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(), HostManagerInterface.getInstance(), 0, true);
                        // Opens the send-SOS screen with an extra marking that the request came
                        // from the watch.
                        Navigator.startSecondLvlFragment(mContext, HMSettingSendSOSesFragment.class, new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent intent) {
                                intent.putExtra("INITIALIZE_SOS_FROM_WATCH", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Central decision point for fall-detection state. When enabling, the terms dialog is shown
     * and nothing is written here if the first-access preference reads 1 (its default) or the call
     * came from a click. Otherwise an empty SOS contact list opens the add-recipient dialog, and
     * only with at least one contact is true written. Disabling always writes false directly, and
     * isFromWatch is passed to the view model unchanged. Example: a watch sync with true, after
     * first access and with one saved contact, writes true with isFromWatch true.
     */
    public void setFallDetectionData(boolean isCheck, boolean isFromWatch,boolean isClicked) {
        Log.i(TAG,"setFallDetectionData :" + isCheck + " isFromWatch : " + isFromWatch);

        // Watch handlers can call this before onCreateView has set mContext, so it is filled from
        // the activity here.
        if (mContext == null) {
            Log.i(TAG,"mContext == null");
            mContext = getActivity();
        }

        if (isCheck) {
            int showFirtFallDetectionAccessDialog = HostManagerUtils.getDBInt(mContext, "pref_show_firt_access_fall_detection_dialog_popup", 1);
            if (showFirtFallDetectionAccessDialog == 1) {
                Log.i(TAG, "Show Fall Detection Dialog in first time");
                showTermAndConditionDialog();
            } else {
                if(isClicked) {
                    Log.i(TAG, "Detect Fall isClicked = true");
                    showTermAndConditionDialog();
                }else {
                    // Contacts are counted through SOSUtil here, not from the view model's
                    // sContactName list that onResume checks.
                    if (SOSUtil.getSOSContactSize(getActivity()) == 0) {
                        onClickSendhelpMessageWhenContactEmpty();
                    } else {
                        mSettingFallDetectViewModel.setFallDetectStatus(mContext, true, isFromWatch);
                    }
                }
            }
        } else {
            Log.i(TAG,"setFallDetectionData user interact disable FD");
            mSettingFallDetectViewModel.setFallDetectStatus(mContext, false, isFromWatch);
        }
    }

    /**
     * China models first show a consent dialog for the SOS service. Only the positive button
     * continues into the enable flow with the click flag set. The negative button does nothing,
     * leaving fall detection as it was.
     */
    private void checkChinaDelta() {
        boolean isChinaDelta = HostManagerUtils.isChinaModel(getContext());
        if (isChinaDelta) {
            ChinaDeltaCommonDialogFragment.newInstance
                    (getActivity().getSupportFragmentManager(),
                            ChinaDeltaCommonDialogFragment.Type.SOS,
                            getString(R.string.sos_menu_title),
                            new ChinaDeltaCommonDialogFragment.IDialogButtonListener() {
                                @Override
                                public void onPositiveButtonPressed() {
                                    setFallDetectionData(true, false,true);
                                }

                                @Override
                                public void onNegativeButtonPressed() {
                                }
                            },
                            false,
                            true,
                            true,
                            true)
                    .show(getActivity().getSupportFragmentManager(), "");
        } else {
            setFallDetectionData(true, false,true);
        }
    }

    /**
     * Picks one of four terms dialogs, and the order of checks matters. A Chinese model wins over
     * a Korean sales code, and GDPR support only decides between the two global variants. Type 0
     * selects the China body in the first helper and the GDPR template in the second.
     */
    private void showTermAndConditionDialog() {
        if(HostManagerUtils.isChineseModel()) {
            showChinaKoreanTermAndConditionSOSDialog(0);
        } else if (HostManagerUtils.isKoreaGearSalesCode(mContext)) {
            showChinaKoreanTermAndConditionSOSDialog(1);
        } else if(SetupWizardUtils.INSTANCE.isSupportGDPR(mContext)){
            showGlobalTermAndConditionSOSDialog(0);
        }else{
            showGlobalTermAndConditionSOSDialog(1);
        }
    }

    /**
     * Two-page adapter where each position inflates a fixed layout and adds it to the pager. The
     * page view itself is the key object, which is why isViewFromObject compares by identity and
     * destroyItem removes that same view.
     */
    private class HMSettingFallDetectMessageAdapter extends PagerAdapter {
        private final LayoutInflater mInflater;
        public HMSettingFallDetectMessageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            Log.i(TAG, "instantiateItem()");
            View layout;
            int id = 0;
            Log.i(TAG,"position : " + position);
            switch (position) {
                case 0:
                    id = R.layout.setting_fall_detection_page1;
                    break;
                case 1:
                    id = R.layout.setting_fall_detection_page2;
                    break;
                default:
                    id = R.layout.setting_fall_detection_page1;
            }
            // Inflated with a null root and attached to the pager by hand, so destroyItem must
            // detach it explicitly.
            layout = mInflater.inflate(id, null);
            ((ViewPager) collection).addView(layout, 0);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            Log.i(TAG, "isViewFromObject()");
            return view == (object);
        }

        @Override
        public void startUpdate(View container) {
            Log.i(TAG, "startUpdate()");
        }

        @Override
        public void finishUpdate(View container) {
            Log.i(TAG, "finishUpdate()");
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means there is no adapter state to restore, which fits pages built only
         * from static layouts.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
    /**
     * Shown when enabling finds no SOS contact. The guard stops a second dialog from stacking on
     * one that is already showing. Accepting sets the retry flag and opens the contact screen so
     * the next onResume can finish enabling. Back and cancel drop the reference so the next
     * request builds a fresh dialog, and neither path changes fall-detection state.
     */
    private void onClickSendhelpMessageWhenContactEmpty() {
        Log.i(TAG, "onClickSendhelpMessageWhenContactEmpty()");

        if (mContactDialog == null || !mContactDialog.isShowing()) {
            mContactDialog = new CommonDialog(mContext, 1, 0, 5);
            mContactDialog.createDialog();
            mContactDialog.setFocusToButtons();
            mContactDialog.setCanceledOnTouchOutside(false);
            mContactDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mContactDialog.cancel();
                    mContactDialog = null;
                    return true;
                }
                return false;
            });
            mContactDialog.setTitle(getString(R.string.sos_add_a_recipient));
            mContactDialog.setMessage(getResources().getString(R.string.sos_to_use_this_feature_add_atleast));
            mContactDialog.setOkBtnListener(view -> {
                isSendFallDetectionMessageWhenContactEmpty = true;
                mContactDialog.dismiss();
                Navigator.startSecondLvlFragment(getContext(), HMSettingSafetyNSContact.class);
                mContactDialog = null;
            });
            mContactDialog.setCancelBtnListener(view -> {
                mContactDialog.cancel();
                mContactDialog = null;
            });
        }
    }
    /**
     * Opens a single-choice list of the view model's contacts for SOS calls. The name and number
     * lists are parallel, and msg.what from the select handler is the chosen index into both.
     * Choosing stores the pair, turns calls on, shows the name as sub-text and writes 1 to the
     * recipient preference. Cancelling turns calls off and opens a confirm dialog offering to pick
     * again.
     */
    public void showMakeSOSCallToDialog() {

        mEmergencyContactDialog = new CustomDialog(getActivity(), 7);
        mEmergencyContactDialog.setCanceledOnTouchOutside(false);
        mEmergencyContactDialog.setTitleText(R.string.make_sos_call_to);

        mEmergencyContactDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is only dismissed while it is showing and the activity is not
                // finishing, but the reference is cleared either way.
                if (mEmergencyContactDialog != null) {
                    if (mEmergencyContactDialog.isShowing() && !getActivity().isFinishing()) {
                        mEmergencyContactDialog.dismiss();
                    }
                }
                mEmergencyContactDialog = null;
                mSettingFallDetectViewModel.updateMakeFallDetectCallStatus(mContext, false);
                SALogUtil.registerPrefDetailSALog(mContext, "3042", 0);
                showMakeSOSCallToConfirmDialog();
            }
        });

        mEmergencyContactDialog.setSingleSelectHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mEmergencyContactDialog != null) {
                    if (mEmergencyContactDialog.isShowing() && !getActivity().isFinishing()) {
                        mEmergencyContactDialog.dismiss();
                    }
                }
                mSettingFallDetectViewModel.sContactNumber.get(msg.what);
                mSettingFallDetectViewModel.updateSosCallNumber(mContext, mSettingFallDetectViewModel.sContactName.get(msg.what), mSettingFallDetectViewModel.sContactNumber.get(msg.what));
                mSettingFallDetectViewModel.updateMakeFallDetectCallStatus(mContext, true);
                binding.makeSosCalls.setSubText(mSettingFallDetectViewModel.sContactName.get(msg.what));
                binding.makeSosCalls.getSubTextView().setVisibility(View.VISIBLE);
                SALogUtil.registerPrefDetailSALog(mContext, "3042", 1);
                // Writing 1 here lets onClickMakeSosCalls skip this chooser next time and lets
                // onResume show the saved name.
                HostManagerUtils.putDBInt(mContext, "pref_make_sos_calls_to", 1);
                // Re-applies the current main status. If that is true, this can pass through the
                // terms or contact dialogs again under setFallDetectionData's rules.
                setFallDetectionData(mSettingFallDetectViewModel.mFallDetectStatus.getValue(), false, false);
            }
        });

        mEmergencyContactDialog.show();
        mEmergencyContactDialog.setListAdapter_left(mSettingFallDetectViewModel.sContactName, mSettingFallDetectViewModel.sContactNumber, 0);
    }

    /**
     * Shows a consent dialog for China (type 0) or Korea (type 1). Type 0 builds a long body from
     * several resource strings, with the hard-fall title substituted twice and a final clickable
     * link line; type 1 uses a single message. OK records the agreement only while the
     * first-access preference is still 1, then re-enters setFallDetectionData without the click
     * flag. Cancel writes false.
     */
    private void showChinaKoreanTermAndConditionSOSDialog(int type) {
        Log.i(TAG, "showChinaKoreanTermAndConditionSOSDialog region:" + type);
        CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 8);

        commonDialog.createDialog();
        String sos = HostManagerApplication.getAppContext().getString(R.string.hard_fall_detection_title);
        commonDialog.setTitle(HostManagerApplication.getAppContext().getString(R.string.setting_fall_detection));
        if (type == 0) {
            // The link string serves both as the visible text at the end of the body and, in the
            // span's click, as the URI to open.
            String linkService =  String.format(HostManagerApplication.getAppContext()
                    .getString(R.string.link_service_and_term_condition));
            String string = String.format(HostManagerApplication.getAppContext().getString(R.string
                    .china_sos_message_term_and_conditions_body_dialog_1), sos, sos) + "\n\n\n"
                    + String.format(HostManagerApplication.getAppContext()
                    .getString(R.string.service_provide_body)) + "\n"
                    + String.format(HostManagerApplication.getAppContext()
                    .getString(R.string.name_service_provide_body)) + "\n\n"
                    + String.format(HostManagerApplication.getAppContext()
                    .getString(R.string.data_required_permission_body)) + "\n"
                    + String.format(HostManagerApplication.getAppContext()
                    .getString(R.string.location_body)) + "\n\n"
                    + String.format(HostManagerApplication.getAppContext()
                    .getString(R.string.purpose_body)) + "\n"
                    + String.format(HostManagerApplication.getAppContext()
                    .getString(R.string.to_find_location_on_map_body)) + "\n\n"
                    + String.format(HostManagerApplication.getAppContext()
                    .getString(R.string.service_provider_term_condition_body)) + "\n"
                    + linkService;

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(string);
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View tv) {
                    Log.i(TAG, "LinkServiceClick move to Webview ");
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkService));
                    try {
                        startActivity(mIntent);
                    } catch (Exception e) {
                        Log.i(TAG, "LinkService exception : " + e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(HostManagerApplication.getAppContext().getResources()
                            .getColor(R.color.learn_more_link_color));
                    ds.setUnderlineText(true);
                }
            };
            // indexOf returns the first match, so the span covers the appended link as long as its
            // text does not occur earlier in the body. The end offset is the start plus the link
            // length.
            spanBuilder.setSpan(clickableSpan1,
                    string.indexOf(linkService), string.indexOf(linkService) + linkService.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commonDialog.setMessage(spanBuilder);
        } else {
            commonDialog.setMessage(HostManagerApplication.getAppContext()
                    .getString(R.string.korean_sos_message_term_and_conditions_body_dialog_2));
        }

        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                Log.i(TAG, "showChinaKoreanTermAndConditionSOSDialog onKey");
                // Returning false leaves key handling, including back, to the dialog's default
                // behaviour.
                return false;
            }
        });
        commonDialog.setFocusToButtons();
        commonDialog.setCanceledOnTouchOutside(true);

        // Button labels are disagree/agree for China and cancel/continue for Korea; the OK and
        // cancel listeners below are the same for both.
        if (type == 0) {
            commonDialog.setTextToCancelBtn(HostManagerApplication.getAppContext()
                    .getString(R.string.disagree));
            commonDialog.setTextToOkBtn(HostManagerApplication.getAppContext()
                    .getString(R.string.privacypolicy_agree));
        } else {
            commonDialog.setTextToCancelBtn(HostManagerApplication.getAppContext()
                    .getString(R.string.cancel_dialog_button));
            commonDialog.setTextToOkBtn(HostManagerApplication.getAppContext()
                    .getString(R.string.common_continue));
        }
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG,"showChinaKoreanTermAndConditionSOSDialog onClick OkBtn");
                commonDialog.dismiss();
                int showFirtFallDetectionAccessDialog = HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(), "pref_show_firt_access_fall_detection_dialog_popup", 1);
                if(showFirtFallDetectionAccessDialog == 1) {
                    mSettingFallDetectViewModel.updateFallDetectAgreement(getActivity(), true);
                }
                // Without the click flag, this call goes on to the contact check unless the
                // first-access preference still reads 1, in which case the terms dialog opens
                // again.
                setFallDetectionData(true, false, false);
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG,"showChinaKoreanTermAndConditionSOSDialog onClick CancelBtn");
                setFallDetectionData(false, false, false);
                commonDialog.cancel();
            }
        });
    }

    /**
     * Global consent dialog with clickable terms and privacy links and a checkbox that gates OK.
     * Type 0 uses the GDPR template with seven placeholders and type 1 the non-GDPR one with six.
     * The provider name fills some placeholders and the rest are blanked; the blanked ones mark
     * where each link starts and ends.
     */
    private void showGlobalTermAndConditionSOSDialog(int type) {
        Log.i(TAG, "showGlobalTermAndConditionSOSDialog region:" + type);
        CommonDialog commonDialog = new CommonDialog(mContext, 1, 1, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(HostManagerApplication.getAppContext().getString(R.string.setting_fall_detection));

        String hereCompany = HostManagerApplication.getAppContext().getString(R.string.here_company_text);
        int TERM_CONDITION_START;
        int TERM_CONDITION_END;
        int PRIVACY_POLICY_START;
        int PRIVACY_POLICY_END;
        String string;
        // Span offsets are computed from the placeholder positions in the unformatted template
        if (type == 0) {
            String termAndCondition = HostManagerApplication.getAppContext().getResources()
                    .getString(R.string.gdpr_sos_message_term_and_conditions_body_dialog_3);
            string = String.format(termAndCondition, hereCompany, hereCompany, "",
                    "", hereCompany, "", "") + "\n\n" +
                    String.format(HostManagerApplication.getAppContext().
                            getString(R.string.sos_message_term_and_conditions_body_dialog_5)) + "\n\n" +
                    String.format(HostManagerApplication.getAppContext().
                            getString(R.string.sos_message_term_and_conditions_body_dialog_6));
            // Each earlier placeholder is four characters and is removed, and the provider name
            // adds its length back once per placeholder it fills. Example: template
            // "A%1$sB%2$sC%3$s" with name "XY" has %3$s at index 11 and formats to "AXYBXYC", and
            // 11 - 8 + 2*2 = 7, the index right after C. This holds only while placeholders appear
            // in numeric order.
            TERM_CONDITION_START = termAndCondition.indexOf("%3$s") - 4 - 4 + hereCompany.length() * 2;
            // The end subtracts three placeholders because the blanked %3$s also precedes %4$s,
            // while the name count stays at two.
            TERM_CONDITION_END = termAndCondition.indexOf("%4$s") - 4 - 4 - 4 + hereCompany.length() * 2;
            // In the GDPR template %5$s also holds the name, so the privacy start subtracts five
            // placeholders and adds three name lengths; the end subtracts six.
            PRIVACY_POLICY_START = termAndCondition.indexOf("%6$s") - 4 - 4 - 4 - 4 - 4 + hereCompany.length() * 3;
            PRIVACY_POLICY_END = termAndCondition.indexOf("%7$s") - 4 - 4 - 4 - 4 - 4 - 4 + hereCompany.length() * 3;

        } else {
            String termAndCondition = HostManagerApplication.getAppContext().getResources()
                    .getString(R.string.non_gdpr_sos_message_term_and_conditions_body_dialog_4);

            string = String.format(termAndCondition, hereCompany, hereCompany, "",
                    "", "", "") + "\n\n" +
                    String.format(HostManagerApplication.getAppContext().
                            getString(R.string.sos_message_term_and_conditions_body_dialog_5)) + "\n\n" +
                    String.format(HostManagerApplication.getAppContext().
                            getString(R.string.sos_message_term_and_conditions_body_dialog_6));
            TERM_CONDITION_START = termAndCondition.indexOf("%3$s") - 4 - 4 + hereCompany.length() * 2;
            TERM_CONDITION_END = termAndCondition.indexOf("%4$s") - 4 - 4 - 4 + hereCompany.length() * 2;
            // In the non-GDPR template only %1$s and %2$s hold the name, so both privacy offsets
            // add two name lengths while subtracting four and five placeholders.
            PRIVACY_POLICY_START = termAndCondition.indexOf("%5$s") - 4 - 4 - 4 - 4 + hereCompany.length() * 2;
            PRIVACY_POLICY_END = termAndCondition.indexOf("%6$s") - 4 - 4 - 4 - 4 - 4 + hereCompany.length() * 2;
        }
        // The two trailing paragraphs are appended after the formatted template, so they do not
        // shift the computed offsets.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(string);
        // Opens the terms page in a viewer. A failure to start the activity is caught and only
        // logged.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View tv)
            {
                Log.i(TAG,"TermConditionClick move to HERE_TERM_AND_CONDITION_URL ");
                Intent mIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://legal.here.com/terms"));
                try {
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.i(TAG, "LinkService exception : " + e);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(HostManagerApplication.getAppContext().getResources()
                        .getColor(R.color.eula_link_color));
                ds.setUnderlineText(true);
                Typeface font = Typeface.create("sec-roboto-medium", Typeface.BOLD);
                ds.setTypeface(font);
            }
        };
        // Opens the privacy page the same way, with the same error handling and link styling.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View tv) {
                Log.i(TAG,"PrivacyPolicyClick move to HERE_PRIVACY_POLICY_URL ");
                Intent mIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://here.com/privacy/privacy-policy"));
                try {
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.i(TAG, "LinkService exception : " + e);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(HostManagerApplication.getAppContext().getResources()
                        .getColor(R.color.eula_link_color));
                ds.setUnderlineText(true);
                Typeface font = Typeface.create("sec-roboto-medium", Typeface.BOLD);
                ds.setTypeface(font);
            }
        };

        spanBuilder.setSpan(clickableSpan1, TERM_CONDITION_START,
                TERM_CONDITION_END, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanBuilder.setSpan(clickableSpan2, PRIVACY_POLICY_START,
                PRIVACY_POLICY_END, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        commonDialog.setMessage(spanBuilder);
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }
        commonDialog.setTextToCheckBox(HostManagerApplication.getAppContext()
                .getString(R.string.sos_message_term_and_conditions_body_dialog_7));
        // OK starts disabled. The checkbox listener calls setCheckCB and then enables OK only
        // while isCheckedCB reports true, so continuing requires the box to be ticked.
        commonDialog.setOkBtnEnable(false);
        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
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
                Log.i(TAG,"showGlobalTermAndConditionSOSDialog onClick OkBtn");
                commonDialog.dismiss();
                int showFirtFallDetectionAccessDialog = HostManagerUtils.getDBInt(HostManagerApplication.getAppContext(), "pref_show_firt_access_fall_detection_dialog_popup", 1);
                if(showFirtFallDetectionAccessDialog == 1){
                    mSettingFallDetectViewModel.updateFallDetectAgreement(getActivity(), true);
                }
                // Same re-entry as in the China and Korea dialog: the contact check runs next
                // unless the first-access preference still reads 1.
                setFallDetectionData(true, false, false);
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG,"showGlobalTermAndConditionSOSDialog onClick CancelBtn");
                // Declining writes false, so it turns fall detection off even if it was already
                // on.
                setFallDetectionData(false, false, false);
                commonDialog.cancel();
            }
        });
    }

    /**
     * Shown when the call-recipient chooser is cancelled. OK reopens the chooser. The turn-off
     * button keeps calls off and re-applies the current main status.
     */
    private void showMakeSOSCallToConfirmDialog() {
        CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 5);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.settings_emergency_turn_off_SOS_title_popup));
        commonDialog.setMessage(getString(R.string.settings_emergency_turn_off_SOS_body_popup));
        commonDialog.setTextToCancelBtn(getString(R.string.settings_autoupdate_turn_off));
        commonDialog.setTextToOkBtn(getString(R.string.select_contact));
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // This listener runs for every key event the dialog receives, not only back. It
                // returns false, so default handling such as closing on back still happens.
                setFallDetectionData(mSettingFallDetectViewModel.mFallDetectStatus.getValue(), false, false);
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
                // Writes false again, although the chooser's cancel handler already did, then
                // re-applies the main status through setFallDetectionData's rules.
                mSettingFallDetectViewModel.updateMakeFallDetectCallStatus(mContext, false);
                setFallDetectionData(mSettingFallDetectViewModel.mFallDetectStatus.getValue(), false, false);
                commonDialog.cancel();
            }
        });
    }
}
