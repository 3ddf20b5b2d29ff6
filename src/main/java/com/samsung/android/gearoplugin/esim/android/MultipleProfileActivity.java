/*
 * Shows the device's eSIM profiles in a list and lets the user open one profile's settings or
 * reset all mobile networks. The list is loaded by the device id from the launching intent and
 * reordered so that an enabled second entry comes first. update() refreshes it on every start and
 * on several handler messages. MultiProfileHandler is registered as the eSIM activation setup
 * listener in onStart and cleared in onDestroy; it routes numbered messages to operator-info,
 * webview-info, refresh and finish handling. The manage-subscription flow spans calls: two flags
 * are set by handler messages and consumed by the next onStart.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.ESIMLoggingUtils;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.utils.EsimOperatorUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MultipleProfileActivity extends BaseFragment {
    private static final String TAG = MultipleProfileActivity.class.getSimpleName();
    /**
     * Created with the fragment and holding it only weakly, so a queued message does not keep a
     * destroyed fragment reachable.
     */
    private final MultiProfileHandler mMultiProfileHandler = new MultiProfileHandler(this);
    /**
     * Assigned only in onCreateView; update() hands later lists straight to the adapter, so this
     * keeps the first list, which showResetNetworksPopup reads carrier names from.
     */
    private ArrayList<ProfileInfo> mProfileInfoList;
    private ProfileListViewAdapter mProfileListViewAdapter;
    private String mDeviceId;
    private MobileNetworksInfo mMobileNetworksInfo;
    private MenuItem mAddNetworkMenu;
    private MenuItem mResetNetworkMenu;
    /**
     * Set from message 6109 and consumed by checkingSelectedSIMID, which sets it back to null.
     */
    private String mSelectedSimId;
    /**
     * Set when a webview result other than 1001 arrives; the next onStart clears it and requests
     * the one-number service status check.
     */
    private boolean mShowManageSubscriptionWebview = false;
    /**
     * Set by message 6139; the next onStart retries the manage-subscription request if mobile data
     * is connected, then clears it either way.
     */
    private boolean isIPAuthRequired = false;

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        EsimLog.dw(TAG, "onCreateOptionsMenu()");
        inflater.inflate(R.menu.menu_esim_profileinfo, menu);
        mAddNetworkMenu = menu.findItem(R.id.menu_add_network);
        mResetNetworkMenu = menu.findItem(R.id.menu_reset_network);
        initActionBar(getString(R.string.setting_mobile_network));
        // Reset is the only item given a listener here; the add-network item is only shown or
        // hidden by updateMenus.
        mResetNetworkMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ESIMLoggingUtils.sendSALogForResetNetworkFromMultipleProfile();
                showResetNetworksPopup();
                return true;
            }
        });
        // The menu items exist only from this point, so updateMenus calls made earlier through
        // update() return without effect; this call applies the visibility once the menu is built.
        updateMenus();
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_network_multi_profile, container, false);
        try {
            HostManagerUtils.adjustLogoMargin(view.findViewById(R.id.app_logo));
        } catch (Exception e) {
            EsimLog.d(TAG, "Exception: " + e.toString());
        }
        // If the intent is null, mDeviceId stays null and is passed on as null to every later
        // lookup.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mDeviceId = intent.getStringExtra("deviceid");
        }

        mMobileNetworksInfo = MobileNetworksInfo.getInstance();
        // The shared network info singleton is cleared each time the view is created, so operator
        // and webview data from an earlier screen is not reused.
        mMobileNetworksInfo.clear();
        // When the list is null all list setup is skipped, but the view is still returned and the
        // options menu still enabled.
        if ((mProfileInfoList = sortProfileListByEnabledStatus(eSIMUtil.getEsimProfileList(mDeviceId))) != null) {
            final ListView profileListView = (ListView) view.findViewById(R.id.profile_list);
            mProfileListViewAdapter = new ProfileListViewAdapter(mProfileInfoList, false, false);
            profileListView.setAdapter(mProfileListViewAdapter);
            View header = getActivity().getLayoutInflater().inflate(R.layout.mobile_plan_menu_header_footer_view, null);
            View footer = getActivity().getLayoutInflater().inflate(R.layout.mobile_plan_menu_header_footer_view, null);
            // The same layout is inflated twice because one view instance can be attached to only
            // one list slot, giving separate header and footer views.
            profileListView.addHeaderView(header);
            profileListView.addFooterView(footer);
            mProfileListViewAdapter.setOnProfileClickListener(new ProfileListViewAdapter.ProfileClickListener() {
                @Override
                public void onProfileClick(ProfileInfo selectedProfile, int position) {
                    // Stores the clicked position in a static field of eSIMTestUtil before opening
                    // that profile's settings.
                    eSIMTestUtil.position = position;
                    ESIMLoggingUtils.sendSALogForSelectSetting();
                    launchProfileInfo(selectedProfile);
                }
            });
        }
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Handles message 6101. A failure hides the waiting dialog, shows the no-connectivity dialog
     * and returns; only success reaches the ODA check: a manage-subscription request is
     * sent only when ODA is supported; otherwise the waiting dialog is hidden and the
     * no-connectivity dialog is shown.
     */
    private void handleOperatorInfo(Bundle bundle) {
        String result = bundle.getString("result");
        EsimLog.iw(TAG, "handleOperatorInfo() - result : " + result);
        if ("SUCCESS".equalsIgnoreCase(result)) {
            eSIMUtil.handleSuccessOpearatorInfo(getContext(), mDeviceId, bundle, mMobileNetworksInfo);
        } else {
            eSIMUtil.hideWaitingDialog();
            eSIMUtil.showNoConnectivityDialog(getActivity());
            return;
        }
        EsimLog.dw(TAG, "manage subscription case is triggered and going to check the ODA support.");
        if (mMobileNetworksInfo.getODASupport()) {
            eSIMUtil.requestManageSubscription(getContext(), mDeviceId, mMobileNetworksInfo, 0);
        } else {
            eSIMUtil.hideWaitingDialog();
            eSIMUtil.showNoConnectivityDialog(getActivity());
        }
    }

    /**
     * Re-reads the list rather than reusing mProfileInfoList, hands it to the existing adapter and
     * refreshes the menus; a null list finishes the host activity instead.
     */
    private void update() {
        ArrayList<ProfileInfo> profileList = sortProfileListByEnabledStatus(eSIMUtil.getEsimProfileList(mDeviceId));
        if (profileList == null) {
            EsimLog.dw(TAG, "update() - profileList is null - SETTING : finish activity");
            getActivity().finish();
            return;
        }
        mProfileListViewAdapter.updateProfileList(profileList);
        mProfileListViewAdapter.notifyDataSetChanged();
        updateMenus();
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored both items. Add-network is always hidden;
     * reset is shown unless shouldHideRemovingProfile is true for the enabled profile.
     */
    private void updateMenus() {
        if (mAddNetworkMenu == null || mResetNetworkMenu == null) {
            return;
        }
        mAddNetworkMenu.setVisible(false);
        mResetNetworkMenu.setVisible(true);
        if (eSIMUtil.shouldHideRemovingProfile(eSIMUtil.getEnabledProfileInfo(mDeviceId))) {
            EsimLog.dw(TAG, "updateMenus() - hide reset menu for operator custom");
            mResetNetworkMenu.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        EsimLog.dw(TAG, "onResume()");
        super.onResume();
    }

    private void launchProfileInfo(ProfileInfo profileInfo) {
        if (profileInfo != null) {
            // Opens the profile screen in SETTING mode with the source tag "setting", keyed by the
            // profile id.
            ActivityLauncher.launchProfileInfoActivity(getActivity(), mDeviceId, "setting", profileInfo.getProfileId(), ProfileInfoActivity.Mode.SETTING);
        } else {
            EsimLog.dw(TAG, "launchProfileInfo() - profileInfo is null!!");
        }
    }

    @Override
    public void onStart() {
        EsimLog.dw(TAG, "onStart() - mShowManageWebview : " + mShowManageSubscriptionWebview);
        super.onStart();
        // Registered on every start rather than once, so this handler becomes the receiver again
        // each time the fragment starts; it is cleared only in onDestroy or by the handler itself
        // when the fragment is detached.
        HostManagerInterface.getInstance().setESimActivationSetupListener(mMultiProfileHandler);

        // The webview branch wins; if both flags are set, isIPAuthRequired stays true until a
        // later start.
        if (mShowManageSubscriptionWebview) {
            EsimLog.dw(TAG, "manageSubscription is done.");
            mShowManageSubscriptionWebview = false;
            eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
            // Asks for the CHECK_ONE_NUMBER status of the profile recorded in mMobileNetworksInfo;
            // message 6134 hides the waiting dialog on failure.
            ICHostManager.getInstance().requestCheckServiceStatus(mDeviceId, "CHECK_ONE_NUMBER", mMobileNetworksInfo.getProfileId());
        } else if (isIPAuthRequired) {
            if (eSIMUtil.checkMobileDataConnection(getContext())) {
                eSIMUtil.requestManageSubscription(getContext(), mDeviceId, mMobileNetworksInfo, 0);
            }
            isIPAuthRequired = false;
        }
        // Runs on every start, so changes made on the profile screen are shown on return.
        update();
    }

    @Override
    public void onStop() {
        EsimLog.dw(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        EsimLog.dw(TAG, "onDestroy()");
        super.onDestroy();
        // Cleared after super.onDestroy so no further messages are delivered to this fragment's
        // handler.
        HostManagerInterface.getInstance().setESimActivationSetupListener(null);
    }

    /**
     * show a dialog to check if the user confirms to reset the mobile networks.
     */
    private void showResetNetworksPopup() {
        EsimLog.iw(TAG, "showResetNetworksPopup()");

        // Builds the carrier text from the first two profiles and joins them with a comma only
        // when the names differ ignoring case: "A" and "B" give "A, B", while "A" and "a" give
        // just "A".
        String phoneOperatorName, phoneOperatorName2 = "";
        if (mProfileInfoList != null) {
            phoneOperatorName = mProfileInfoList.get(0).getCarrierName();
            if (mProfileInfoList.size() > 1) {
                phoneOperatorName2 = mProfileInfoList.get(1).getCarrierName();
                if (!phoneOperatorName2.equalsIgnoreCase(phoneOperatorName)) {
                    phoneOperatorName += ", " + phoneOperatorName2;
                }
            }
        } else {
            phoneOperatorName = "";
        }

        final CommonDialog commonDialog = new CommonDialog(getActivity(), 1, 1, 7);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.reset_mobile_networks));
        String dialogMessage, dialogCheckBox;
        // The alternate wording is chosen only when isSamsungDevice is false and EsimOperatorUtil
        // matches the phone's operator. It takes no carrier names, while the default checkbox text
        // has phoneOperatorName inserted.
        if (!SharedCommonUtils.isSamsungDevice() && EsimOperatorUtil.getInstance().isSprintOperatorCarrier(eSIMUtil.getPhoneOperatorName())) {
            dialogMessage = getString(R.string.esim_reset_dialog_body_sprint);
            dialogCheckBox = getString(R.string.reset_dialog_check_box_text_sprint);

        } else {
            dialogMessage = getString(R.string.esim_reset_dialog_body);
            dialogCheckBox = getString(R.string.reset_dialog_check_box_text, phoneOperatorName);
        }
        commonDialog.setMessage(dialogMessage);
        commonDialog.setTextToCheckBox(dialogCheckBox);
        // OK starts disabled, so the reset can be confirmed only after the checkbox is ticked.
        commonDialog.setOkBtnEnable(false);
        // Brings a pre-checked box in line with the disabled OK button, using the same setCheckCB
        // call that the checkbox listener uses to change the state.
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }

        // Checkbox Listener
        View.OnClickListener checkBoxListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener changes the box state itself and then mirrors the new state on the
                // OK button.
                commonDialog.setCheckCB();
                if (commonDialog.isCheckedCB()) {
                    commonDialog.setOkBtnEnable(true);
                } else {
                    commonDialog.setOkBtnEnable(false);
                }
            }
        };
        commonDialog.setCheckBoxListener(checkBoxListener);

        // OK button Listener
        View.OnClickListener okButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                // The dialog is dismissed before the reset request is sent. The handler hides the
                // waiting dialog shown next on messages 6105, 6106, 6134 and 6139.
                eSIMUtil.sendResetProfileRequest(mDeviceId, false);
                eSIMUtil.showWaitingDialog(getContext(), getString(R.string.reseting_gear_networks_progress_text));
            }
        };
        commonDialog.setOkBtnListener(okButtonListener);

        // Cancel button Listener
        View.OnClickListener cancelButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        };
        commonDialog.setCancelBtnListener(cancelButtonListener);
    }

    /**
     * Compares the SIM id from message 6109 with the one stored in the device's esim_activation
     * preferences, ignoring case. On a change it resets the cached operator and one-number info
     * and stores the new id. A null or empty id does nothing, and the field is cleared after use.
     */
    private void checkingSelectedSIMID() {
        if (mSelectedSimId != null && !mSelectedSimId.isEmpty()) {
            String sharedPreferenceFileName = eSIMUtil.getSharedPreferenceFileName(mDeviceId, "esim_activation");
            String oldSimId = HostManagerInterface.getInstance().getPreferenceStringFromCe(sharedPreferenceFileName, "esim_selected_sim_slot");
            if (!oldSimId.equalsIgnoreCase(mSelectedSimId)) {
                EsimLog.dw(TAG, "checkingSelectedSIMID() - selected sim id is changed.");
                eSIMUtil.resetOperatorInfo();
                eSIMUtil.resetOneNumberInfo();
                HostManagerInterface.getInstance().setPreferenceStringToCe(sharedPreferenceFileName, "esim_selected_sim_slot", mSelectedSimId);
            }

            mSelectedSimId = null;
        }
    }

    /**
     * Result code 1001 sets webview info (2, 3) and leaves the onStart flag unset. Any other code
     * sets (3, 3) and marks that onStart should run the service-status check. In both cases the
     * waiting dialog is hidden before checkLaunchNetworkSubscriptionActivity is called.
     */
    private void handleWebviewInfo(final Bundle bundle) {
        EsimLog.iw(TAG, "handleWebviewInfo()");
        eSIMUtil.setWebviewData(bundle, mMobileNetworksInfo);
        if (bundle.getInt("result_code") == 1001) {
            mMobileNetworksInfo.setWebviewInfo(2, 3);
        } else {
            mShowManageSubscriptionWebview = true;
            mMobileNetworksInfo.setWebviewInfo(3, 3);
        }
        eSIMUtil.hideWaitingDialog();
        ActivityLauncher.checkLaunchNetworkSubscriptionActivity(getActivity(), mDeviceId, "setting", mMobileNetworksInfo);
    }

    /**
     * Moves the second profile to the front when it is enabled and the first one is not.
     *
     * @param profileList Profile List
     * @return the same list, possibly reordered
     */
    private ArrayList<ProfileInfo> sortProfileListByEnabledStatus(final ArrayList<ProfileInfo> profileList) {
        EsimLog.iw(TAG, "sortProfileListByEnabledStatus()");
        // Only the first two entries are compared: with three profiles where only the third is
        // enabled, the order stays unchanged. Null lists and lists of 0 or 1 entries pass through
        // as they are.
        if (profileList != null && profileList.size() > 1) {
            if (!profileList.get(0).isEnabled() && profileList.get(1).isEnabled()) {
                // swap the first two entries so the enabled profile comes first
                ProfileInfo info = profileList.get(0);
                profileList.set(0, profileList.get(1));
                profileList.set(1, info);
            }
            EsimLog.iw(TAG, "Sorted list- " + profileList);
        }
        return profileList;
    }

    /**
     * Created through the no-argument Handler constructor, so messages are handled on the looper
     * of the thread that constructed the fragment.
     */
    private static class MultiProfileHandler extends Handler {

        private final WeakReference<MultipleProfileActivity> mActivity;

        public MultiProfileHandler(final MultipleProfileActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            MultipleProfileActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "MultiProfileHandler() - activity is null.");
                return;
            } else if (!activity.isAdded()) {
                EsimLog.dw(TAG, "MultiProfileHandler::handleMessage() - Not attached to activity");
                HostManagerInterface.getInstance().setESimActivationSetupListener(null);
                return;
            }
            Bundle bundle = msg.getData();
            EsimLog.dw(TAG, "MultiProfileHandler: handleMessage() - message id : " + msg.what);
            switch (msg.what) {
                case 6101:
                    activity.handleOperatorInfo(bundle);
                    break;
                case 6103:
                    activity.handleWebviewInfo(bundle);
                    break;
                // 6105 and 6106 both hide the waiting dialog and reload, while 6125 reloads
                // without touching the dialog.
                case 6105:
                case 6106:
                    eSIMUtil.hideWaitingDialog();
                    activity.update();
                    break;
                case 6125:
                    activity.update();
                    break;
                // 6109 records the SIM id (its text, "result") and then falls through to finish,
                // like 6107 and 6108.
                case 6109:
                    activity.mSelectedSimId = bundle.getString("result");
                    activity.checkingSelectedSIMID();
                    // falls through to finish the activity
                case 6107:
                case 6108:
                    // The host activity may already be gone; in that case the message is only
                    // logged.
                    if (activity.getActivity() != null) {
                        activity.getActivity().finish();
                    } else {
                        EsimLog.dw(TAG, "getActivity is null during MESSAGE_JSON_PROFILE_DELETE_RES");
                    }
                    break;
                case 6134:
                    EsimLog.dw(TAG, "CheckServiceStatus failed");
                    eSIMUtil.hideWaitingDialog();
                    break;
                case 6139:
                    // The flag is set before the mobile-data prompt so that the next onStart
                    // retries the manage-subscription request once mobile data is connected.
                    activity.isIPAuthRequired = true;
                    eSIMUtil.showTurnOnMobileDataDialog(activity.getContext());
                    eSIMUtil.hideWaitingDialog();
                    break;
                default:
                    break;
            }
        }
    }
}
