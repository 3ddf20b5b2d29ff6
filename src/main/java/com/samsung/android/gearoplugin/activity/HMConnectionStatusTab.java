/*
 * Shows the paired watch's connection state: a status icon and text, a connect button that swaps
 * its label for a progress spinner, and a swipeable pager of cards for active watch modes (DND,
 * theater, goodnight and power-saving info fragments). The presenter drives the screen by calling
 * back into the View methods such as showConnectedStatus and showDisconnectedStatus. The
 * fragment's lifecycle drives the presenter in a fixed order: prepare in onStart, start in
 * onResume (queued if the backend is not yet available), cleanup in onStop and destroy in
 * onDestroyView. The card list additionalInfoFragments is shared by the pager adapter, the page
 * indicator and the card callback, and pagerCurrentPosition links page selection to card removal.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.connectivity.DiagnosisFragment;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.activity.pm.peppermint.fragment.CustomIndicator;
import com.samsung.android.gearoplugin.activity.setting.HMAboutDeviceActivity;
import com.samsung.android.gearoplugin.cards.home.additionalInfo.AdditionalInfoAdapter;
import com.samsung.android.gearoplugin.cards.home.additionalInfo.AdditionalInfoFragment;
import com.samsung.android.gearoplugin.cards.home.additionalInfo.DNDInfoFragment;
import com.samsung.android.gearoplugin.cards.home.additionalInfo.GoodnightModeInfoFragment;
import com.samsung.android.gearoplugin.cards.home.additionalInfo.PowerSavingInfoFragment;
import com.samsung.android.gearoplugin.cards.home.additionalInfo.TheaterModeInfoFragment;
import com.samsung.android.gearoplugin.cards.home.additionalInfo.WrappingViewPager;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

import java.util.ArrayList;

/**
 * Serves both as the presenter's view and as the page-change listener of its own mode pager;
 * setPresenter must be called before onStart, because the lifecycle methods dereference mPresenter
 * without a null check.
 */
public class HMConnectionStatusTab extends RetainBaseFragment implements CommonConnectionStatus.View, ViewPager.OnPageChangeListener {

    private static final String TAG = "GearOPlugin::" + HMConnectionStatusTab.class.getSimpleName();

    /**
     * Scroll direction values written by onPageScrolled and read by onPageSelected to choose which
     * analytics event to log.
     */
    private static final int ADDITIONAL_INFO_SCROLL_PREVIOUS = 0;
    private static final int ADDITIONAL_INFO_SCROLL_NEXT     = 1;

    /**
     * Many methods cast this to ConnectionPresenter, so any presenter passed in must be of that
     * type or those casts throw ClassCastException.
     */
    private CommonConnectionStatus.Presenter mPresenter;

    private ImageView deviceStatusIcon;
    private TextView deviceStatusText;
    private ProgressBar connectButtonProgressBar;
    private TextView connectButtonText;
    private RelativeLayout connectLayout;
    /**
     * Debounce flag for the battery info area: true for two seconds after an accepted click.
     */
    private boolean clickFlag;
    /**
     * Held so that repeated showGearResetPopup calls reuse one dialog; both button listeners clear
     * it so the next call builds a fresh one.
     */
    private CommonDialog resetDialog = null;
    /**
     * Main-looper handler that clears clickFlag after the debounce delay.
     */
    private Handler mClickHandler = new Handler(Looper.getMainLooper());
    /**
     * Last disconnected or failure text shown; showConnectedStatus compares the current status
     * text with it to decide whether to replace it.
     */
    private String disconnectedText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_connection_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        super.onDestroyView();
        // The presenter is torn down together with the views it updates.
        mPresenter.destroy();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        // Paired with cleanup in onStop.
        mPresenter.prepare();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // The pager stays hidden until a connected-state update runs updateModesToDisplay, which
        // reveals it only when there are mode cards.
        viewPager.setVisibility(View.GONE);

        // If the backend is ready, start runs now; otherwise a callback is queued, and when it
        // runs it checks that the fragment is still attached and has a context and presenter,
        // because it may have been detached meanwhile.
        if (HostManagerInterface.getInstance().IsAvailable()) {
            Log.i(TAG, "onResume: calling start");
            mPresenter.start();
        } else {
            HostManagerInterface.getInstance().addConnCallbackToQ(() -> {
                if (isAdded() && (getContext() != null) && (mPresenter != null)) {
                    Log.i(TAG, "onResume: not calling start now. will be called automatically when backend is available!");
                    mPresenter.start();
                } else {
                    Log.i(TAG, "onResume: not calling start. view not available!");
                }
            }, 0);
        }
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
        // Balances prepare from onStart.
        mPresenter.cleanup();
    }

    @Override
    public Context getViewContext() {
        return super.getContext();
    }

    @Override
    public Window getViewWindow() {
        // Returns null while the fragment is not attached to an activity.
        if (getActivity() != null)
            return getActivity().getWindow();

        return null;
    }

    @Override
    public void showConnectedStatus() {
        Log.i(TAG, "showConnectedStatus");
        Activity activity = getActivity();
        if (activity == null) {
            Log.i(TAG, "showConnectedStatus(): getActivity() found null!");
            return;
        }

        // Turns off link handling so the failure help link no longer captures touches.
        enableDeviceStatusLinkMode(false);
        setConnectLayoutVisibility(View.GONE, false);
        // Only the disconnected text or the connecting message is replaced by the battery
        // placeholder; for example, after a failure the help text equals disconnectedText and gets
        // replaced, while any other text is left for setBatteryData to overwrite.
        String currentText = deviceStatusText.getText().toString();
        if (currentText.equals(disconnectedText) || currentText.equals(getResources().getString(R.string.connecting_popup_message))) {
            deviceStatusText.setText(getResources().getString(R.string.tv_battery_text));
        }
        // Refreshes battery data and rebuilds the mode cards now that the watch is connected.
        mPresenter.getBatteryUsageData();
        updateModesToDisplay();
        // Rebuilds the options menu set up by setHasOptionsMenu for the connected state.
        activity.invalidateOptionsMenu();

        // App-rating housekeeping runs on each connected update.
        AppRatingSettings.deleteAppRatingCountIfOver30Days(activity);
        AppRatingSettings.showDialogPopup(activity, AppRatingSettings.getLastImpactValue(activity));
    }

    @Override
    public void showDisconnectedStatus() {
        Log.i(TAG, "showDisconnectedStatus");
        // Three disconnected states: connecting shows the spinner and connecting text; a plain
        // disconnect shows the Connect label; a failed connection shows the clickable help text
        // and the Try again label.
        if (((ConnectionPresenter)mPresenter).isConnecting()) {
            enableDeviceStatusLinkMode(false);
            setConnectLayoutVisibility(View.VISIBLE, false);
            deviceStatusText.setText(getResources().getString(R.string.connecting_popup_message));
        } else {
            setConnectLayoutVisibility(View.VISIBLE, true);
            if (!((ConnectionPresenter)mPresenter).getConnectionFailed()) {
                disconnectedText = getResources().getString(R.string.information_disconnected);
                deviceStatusText.setText(disconnectedText);
                connectButtonText.setText(getResources().getString(R.string.popupmenu_connect));
                enableDeviceStatusLinkMode(false);
            } else {
                enableDeviceStatusLinkMode(true);
                setHelpTextInDeviceStatus();
                connectButtonText.setText(getResources().getString(R.string.restore_try_again));
            }
        }

        // Mode cards, divider and indicator are hidden in every disconnected state.
        dividerView.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.GONE);
        indicatorFrame.setVisibility(View.GONE);
    }

    @Override
    public void setBatteryData(String batteryData) {
        Log.i(TAG, "setBatteryData: display: " + batteryData);
        deviceStatusText.setText(batteryData);
    }

    @Override
    public void setDeviceStatusIcon(Bitmap icon) {
        Log.i(TAG, "setDeviceStatusIcon: ");
        deviceStatusIcon.setImageBitmap(icon);
    }

    @Override
    public void showFullSyncStatus() {
        Log.i(TAG, "showFullSyncStatus");
        // Two-line message: finishing update, then please wait.
        String fullSyncInProgressMsg = getResources().getString(R.string.finishing_software_update)
                + "\n"
                + getResources().getString(R.string.please_wait_until_done);
        ((ConnectionPresenter)mPresenter).setConnectionFailed();
        deviceStatusText.setText(fullSyncInProgressMsg);
        // Shows the spinner instead of the button label while the update finishes.
        setConnectLayoutVisibility(View.VISIBLE, false);
    }

    @Override
    public void setPresenter(CommonConnectionStatus.Presenter presenter) {
        // A null presenter is ignored and the previous one stays in place.
        if (presenter == null){
            Log.e(TAG, "presenter is null");
            return;
        }
        mPresenter = presenter;
    }

    @Override
    public void showGearResetPopup() {
        // The popup is only built when MainInfoActivity is the top activity; otherwise the request
        // is logged and dropped.
        if (!HostManagerUtils.isTopActivity(getContext(), MainInfoActivity.class.getName())) {
            HostManagerInterface.getInstance().HMlogging(TAG, "showGearResetPopup() HMRootActivity is not a top, can't show popup");
            return;
        }

        HostManagerInterface.getInstance().HMlogging(TAG, "showGearResetPopup() starts...");
        // When a dialog already exists, nothing is rebuilt or rewired.
        if (resetDialog == null) {
            resetDialog = new CommonDialog(getContext(), 1, 0, 3);
            resetDialog.createDialog();
            resetDialog.setCancelable(false);
            resetDialog.setTitle(getString(R.string.bnr_reset_initialization));
            resetDialog.setMessage(getString(R.string.bnr_reset_your_watch));
            // OK asks the presenter to reset the watch, while Cancel calls cancelResetGear; both
            // then drop the dialog reference.
            resetDialog.setOkBtnListener(view -> {
                mPresenter.resetGear();
                resetDialog.dismiss();
                resetDialog = null;
            });
            resetDialog.setCancelBtnListener(view -> {
                mPresenter.cancelResetGear();
                resetDialog.cancel();
                resetDialog = null;
            });
        }
    }

    @Override
    public void showFirstConnectionPopup() {
        HostManagerInterface.getInstance().HMlogging(TAG, "showFirstConnectionPopup() starts");
        // Launches the setup wizard for the current device id, then asks the presenter to
        // reconnect after the reset.
        HostManagerUtils.startSetupwizardWithAddress(getContext(), HostManagerUtils.getCurrentDeviceID(getContext()));
        mPresenter.connectAfterGearReset();
        InlineCueUtils.setFlag(getActivity(), false, 3);
    }

    @Override
    public void showFotaProgressDialog() {
        // One-off dialog that is not stored in a field; its OK button only dismisses it.
        final CommonDialog dialog = new CommonDialog(getContext(), 1, 0, 1);
        dialog.createDialog();
        dialog.setTitle(getString(R.string.tips_title_fota_update));
        dialog.setCancelable(false);
        dialog.setTextToOkBtn(getString(R.string.bnr_ok));
        dialog.setMessage(getString(R.string.fota_update_popup_message));
        dialog.setOkBtnListener(view -> dialog.dismiss());
    }

    @Override
    public void restartActivity(String deviceid) {
        // Relaunches MainInfoActivity for the given device id, passed in the "deviceid" extra, in
        // a new task.
        Intent intent = new Intent(getActivity(), MainInfoActivity.class);
        intent.putExtra("deviceid", deviceid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        // Launch failures are logged instead of thrown; restartActivity also goes through this
        // override.
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Unable to start Activity using Intent : " + intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int reqId) {
        // Delegates to the host activity, so the result arrives in the activity's onActivityResult
        // rather than this fragment's; nothing happens while detached.
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, reqId);
        }
    }

    public boolean isFullSyncProgressbarVisible() {
        // True whenever the spinner is showing, which happens during full sync and also while
        // connecting.
        return (connectButtonProgressBar.getVisibility() == View.VISIBLE);
    }

    public CommonConnectionStatus.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Snapshot of three mode flags, written by createAdditionalInfoFragmentList and cleared one by
     * one by updateModesValues when a card reports its mode turned off; power saving is not
     * recorded here.
     */
    public static class ModesValues {
        private boolean dndMode;
        private boolean gnMode;
        private boolean theaterMode;

        public boolean isDndMode() {
            return dndMode;
        }

        public void setDndMode(boolean dndMode) {
            this.dndMode = dndMode;
        }

        public boolean isGnMode() {
            return gnMode;
        }

        public void setGnMode(boolean gnMode) {
            this.gnMode = gnMode;
        }

        public boolean isTheaterMode() {
            return theaterMode;
        }

        public void setTheaterMode(boolean theaterMode) {
            this.theaterMode = theaterMode;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Direction comes from comparing position plus offset with the previous sum: swiping from
        // page 0 to 1 gives 0.2 then 0.5 (rising, NEXT), swiping back gives 0.8 then 0.5 (falling,
        // PREVIOUS); an equal sum counts as PREVIOUS.
        final double sum = position + positionOffset;
        if (sum > mSumPositionAndPositionOffset) {
            mScrollDirection = ADDITIONAL_INFO_SCROLL_NEXT;
        } else {
            mScrollDirection = ADDITIONAL_INFO_SCROLL_PREVIOUS;
        }

        mSumPositionAndPositionOffset = sum;
    }

    @Override
    public void onPageSelected(int position) {
        Log.i(TAG, "onPageSelected: page pos: " + position);
        // Saved so the card callback knows which card to remove.
        pagerCurrentPosition = position;
        // Re-attaches the callback to the newly selected card.
        additionalInfoFragments.get(position).setFragmentCallback(fragmentCallback);
        // The analytics event depends on the last direction recorded by onPageScrolled.
        if (mScrollDirection == ADDITIONAL_INFO_SCROLL_NEXT) {
            Log.v(TAG,"Additional info scroll to next");
            SALogUtil.insertSALog("102", 1901L, "AdditionalInfo_Next");
        } else {
            Log.v(TAG,"Additional info scroll to previous");
            SALogUtil.insertSALog("102", 1900L, "AdditionalInfo_Previous");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public ModesValues getModesValues() {
        return modesValues;
    }

    /**
     * The argument is only logged; the whole card list is rebuilt from the backend's current
     * values.
     */
    public void settingValueChanged(String modeChanged) {
        Log.i(TAG, "settingValueChanged: modeChanged: " + modeChanged);
        updateModesToDisplay();
    }

    public void startConnection(int request_type) {
        // Type 0 leaves the connect layout as it is; any other type switches it to the spinner.
        if(request_type != 0) {
            setConnectLayoutVisibility(View.VISIBLE, false);
        }
        // Shows the connecting text before the presenter starts connecting.
        deviceStatusText.setText(getResources().getString(R.string.connecting_popup_message));
        ((ConnectionPresenter)mPresenter).setConnectionFailed();

        mPresenter.connect(request_type);
    }

    public void startConnectionUI(int timeout) {
        Log.i(TAG, "startConnectionUI()::timeout = "+timeout);

        setConnectLayoutVisibility(View.VISIBLE, false);
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread;
        // after timeout ms, if the fragment is still attached and not connected, the disconnected
        // state is shown.
        new Handler().postDelayed(() -> {
            if (isAdded() && !((ConnectionPresenter)mPresenter).isConnected())
                showDisconnectedStatus();
        }, timeout);
    }

    private void initView(View view) {
        clickFlag = false;
        // Clicks on the battery area open the about-device screen, debounced by
        // batteryInfoClickConsumed.
        RelativeLayout relativeLayout = view.findViewById(R.id.battery_info);
        relativeLayout.setOnClickListener(setOnClickListenerForBatteryInfoLayout());
        deviceStatusIcon = (ImageView) view.findViewById(R.id.device_status_icon);
        deviceStatusText = (TextView) view.findViewById(R.id.device_status_text);

        // Following for connection button :
        connectButtonText = view.findViewById(R.id.button_connect);
        connectButtonProgressBar = view.findViewById(R.id.connect_progressbar);
        // Tints the spinner with the white text color.
        UIUtils.setColorFilter(getResources().getColor(R.color.normal_text_color_white), connectButtonProgressBar.getIndeterminateDrawable());
        connectLayout = view.findViewById(R.id.connect_layout);
        // Logs which label was showing, then connects with request type 2, which switches the
        // button to the spinner.
        connectLayout.setOnClickListener(v -> {
            if (connectButtonText.getText().equals(getResources().getString(R.string.popupmenu_connect))) {
                SALogUtil.insertSALog("102", 1906L, "Disconnected_Connect");
            } else if (connectButtonText.getText().equals(getResources().getString(R.string.restore_try_again))) {
                SALogUtil.insertSALog("102", 1907L, "Disconnected_TryAgain");
            }
            startConnection(2);
        });

        dividerView = view.findViewById(R.id.additional_info_divider);
        viewPager = view.findViewById(R.id.additional_info_pager);

        // The adapter starts out with the same list instance that the rebuilds and the card
        // callback later change.
        additionalInfoAdapter = new AdditionalInfoAdapter(getChildFragmentManager(), additionalInfoFragments);
        // Registered so this fragment can track scroll direction and the selected page.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(additionalInfoAdapter);

        indicatorFrame = view.findViewById(R.id.indicator_frame);
        // The indicator needs both the pager and its frame, so it is set up after both are found.
        initIndicator();

        fragmentCallback = createFragmentCallback();
    }

    /**
     * Returns true when a click should be ignored: the first click sets the flag, schedules its
     * reset after 2000 ms and returns false; any further click within those two seconds returns
     * true.
     */
    private boolean batteryInfoClickConsumed(){
        boolean toReturn = true;

        if (!clickFlag) {
            toReturn = false;
            clickFlag = true;
            if (mClickHandler == null)
                return true;

            mClickHandler.postDelayed(() -> clickFlag = false, 2000);
        }

        return toReturn;
    }

    private View.OnClickListener setOnClickListenerForBatteryInfoLayout() {
        return v -> {
            if (batteryInfoClickConsumed()) {
                Log.i(TAG, "setOnClickListenerForBatteryInfoLayout: onClick: consumed!");
                return;
            }

            Navigator.startSecondLvlFragment(getContext(), HMAboutDeviceActivity.class);
        };
    }

    /**
     * When shown, fromDisconnectedStatus picks the button label (true) or the spinner (false);
     * when hidden, the children are left untouched.
     */
    private void setConnectLayoutVisibility(int visibility, boolean fromDisconnectedStatus) {
        connectLayout.setVisibility(visibility);
        if(visibility == View.VISIBLE) {
            if(fromDisconnectedStatus) {
                connectButtonText.setVisibility(View.VISIBLE);
                connectButtonProgressBar.setVisibility(View.GONE);
            } else {
                connectButtonText.setVisibility(View.GONE);
                connectButtonProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the text "couldn't connect" plus a new line plus the help text, and makes only the
     * help part a link to DiagnosisFragment.
     */
    private void setHelpTextInDeviceStatus() {
        // Stored in disconnectedText so showConnectedStatus recognizes this text later and
        // replaces it.
        disconnectedText = getString(R.string.device_status_couldnt_connect);
        String helpText = getString(R.string.device_status_help);
        disconnectedText += "\n" + helpText;

        // The link runs from the first occurrence of the help text to its end; for a first line of
        // 20 characters the link starts at index 21, after the newline.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(disconnectedText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.i(TAG, "setHelpTextInDeviceStatus: onClick");
                SALogUtil.insertSALog("102", 1908L, "Disconnected_Help");
                Navigator.startSecondLvlFragment(getContext(), DiagnosisFragment.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link style: link color, underline and a bold medium typeface.
                ds.setColor(getResources().getColor(R.color.eula_link_color));
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.create("sec-roboto-medium", Typeface.BOLD));
            }
        }, disconnectedText.indexOf(helpText), disconnectedText.indexOf(helpText) + helpText.length(), 33);

        deviceStatusText.setText(spannableString);
    }

    /**
     * Focus, clickability, touch listener and movement method are switched together, so the help
     * link works only while link mode is on.
     */
    private void enableDeviceStatusLinkMode(boolean enable) {
        deviceStatusText.setFocusable(enable);
        deviceStatusText.setClickable(enable);
        if (enable) {
            // Stops parent views from intercepting the touch so a tap reaches the link; returning
            // false lets the TextView still handle the event.
            deviceStatusText.setOnTouchListener((v, event) -> {
                deviceStatusText.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            });
        } else {
            deviceStatusText.setOnTouchListener(null);
        }
        deviceStatusText.setLinksClickable(enable);
        if (enable) {
            deviceStatusText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            deviceStatusText.setMovementMethod(null);
        }
    }

    /**
     * Rebuilds the card list from the backend, then shows or hides the pager section depending on
     * whether any card remains.
     */
    private void updateModesToDisplay() {
        Log.i(TAG, "updateModesToDisplay: ");

        createAdditionalInfoFragmentList();

        if (additionalInfoFragments.isEmpty()) {
            dividerView.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.GONE);
            indicatorFrame.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            // The adapter receives the new list before notifyDataSetChanged, then the indicator
            // follows the pager's current item.
            additionalInfoAdapter.updateFragments(additionalInfoFragments);
            viewPager.setVisibility(View.VISIBLE);
            additionalInfoAdapter.notifyDataSetChanged();
            updateIndicator(viewPager.getCurrentItem());
        }
    }

    /**
     * The list is cleared first, so when advancedFeatures is null the list stays empty and the
     * caller hides the pager, while modesValues keeps its old flags.
     */
    private void createAdditionalInfoFragmentList() {
        additionalInfoFragments.clear();

        if (modesValues == null) {
            modesValues = new ModesValues();
        }

        final AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (advancedFeatures == null) {
            Log.i(TAG, "createAdditionalInfoFragmentList: advancedFeatures null!");
            return;
        }

        boolean dndMode = ((ConnectionPresenter)mPresenter).getmDeviceStatusHelperOld().isDNDEnabled(advancedFeatures);

        // Boolean.parseBoolean yields true only for "true" in any letter case and false for null
        // or any other text.
        boolean isTheaterMode = Boolean.parseBoolean(advancedFeatures.getIsTheaterMode());
        String theaterModeEndTime = advancedFeatures.getTheaterModeEndTime();
        // Theater mode counts only when its flag is true and an end time is present.
        boolean theaterMode = isTheaterMode && !TextUtils.isEmpty(theaterModeEndTime);

        boolean isGnMode = Boolean.parseBoolean(advancedFeatures.getIsGoodNightMode());

        // Cards are added in a fixed order: DND, theater, goodnight, then power saving; cached
        // instances are reused and get the current callback on every rebuild.
        if (dndMode) {
            if (dndInfoFragment == null) {
                dndInfoFragment = new DNDInfoFragment();
            }

            dndInfoFragment.setFragmentCallback(fragmentCallback);

            additionalInfoFragments.add(dndInfoFragment);
        }
        modesValues.setDndMode(dndMode);

        if (theaterMode) {
            if (theaterModeInfoFragment == null) {
                theaterModeInfoFragment = new TheaterModeInfoFragment();
            }

            theaterModeInfoFragment.setFragmentCallback(fragmentCallback);

            additionalInfoFragments.add(theaterModeInfoFragment);
        }
        modesValues.setTheaterMode(theaterMode);

        if(isGnMode) {
            if (gnInfoFragment == null) {
                gnInfoFragment = new GoodnightModeInfoFragment();
            }

            gnInfoFragment.setFragmentCallback(fragmentCallback);

            additionalInfoFragments.add(gnInfoFragment);
        }
        modesValues.setGnMode(isGnMode);

        // Power saving comes from the presenter rather than from advancedFeatures and is not
        // stored in modesValues.
        if (mPresenter.getUPSMode()) {
            if (upsInfoFragment == null) {
                upsInfoFragment = new PowerSavingInfoFragment();
            }

            upsInfoFragment.setFragmentCallback(fragmentCallback);

            additionalInfoFragments.add(upsInfoFragment);
        }

        Log.i(TAG, "createAdditionalInfoFragmentList: dnd: " + modesValues.isDndMode() + ", gn: " + modesValues.isGnMode() + ", theater: " + modesValues.isTheaterMode());
    }

    /**
     * Clears the flag matching a mode name; any other name leaves modesValues unchanged.
     */
    private void updateModesValues(String mode) {
        switch (mode) {
            case "dnd_mode":
                modesValues.setDndMode(false);
                break;
            case "theater_mode":
                modesValues.setTheaterMode(false);
                break;
            case "gn_mode":
                modesValues.setGnMode(false);
                break;
        }
    }

    private void initIndicator() {
        if (viewPager != null) {
            // Binds the dot indicator to the frame and the pager using the white circle drawable.
            customIndicator = new CustomIndicator(getContext(), indicatorFrame, viewPager, R.drawable.indicator_circle_white);
            customIndicator.setSize(R.dimen.ppmt_card_indicator_size);
            customIndicator.setSpacingRes(R.dimen.ppmt_card_indicator_space);
        }
    }

    /**
     * Dots appear only with more than one card; for example, 3 cards at position 2 give a page
     * count of 3 with page 2 marked, while a single card hides the frame.
     */
    private void updateIndicator(int pagerPosition) {
        if (viewPager != null && (additionalInfoFragments.size() > 1)) {
            customIndicator.setPageCount(additionalInfoFragments.size());
            customIndicator.setInitialPage(pagerPosition);
            customIndicator.show();
            indicatorFrame.setVisibility(View.VISIBLE);
        } else {
            indicatorFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when a card reports that its mode was turned off: it clears that mode's flag and
     * removes the card at the last selected position.
     */
    private AdditionalInfoFragment.FragmentCallback createFragmentCallback() {
        return mode -> {
            Log.i(TAG, "modeTurnedOff: mode: " + mode);
            int currentItem = pagerCurrentPosition;

            updateModesValues(mode);
            // Removes by index, using the position last set by onPageSelected.
            additionalInfoFragments.remove(pagerCurrentPosition);

            if (additionalInfoFragments.isEmpty()) {
                dividerView.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.GONE);
                indicatorFrame.setVisibility(View.GONE);
            } else {
                additionalInfoAdapter.updateFragments(additionalInfoFragments);
                additionalInfoAdapter.notifyDataSetChanged();

                // This local shadows the field, so the field keeps its old value until
                // onPageSelected runs again.
                int pagerCurrentPosition = 0;
                int adapterSize = additionalInfoFragments.size();
                if(adapterSize > 1) {
                    // Wraps the old index into the shorter list: removing index 2 of 3 leaves 2
                    // cards and 2 % 2 = 0 moves to the first card; removing index 1 of 3 gives 1 %
                    // 2 = 1; with one card left, the position stays 0.
                    int currentPosition = currentItem % adapterSize;
                    viewPager.setCurrentItem(currentPosition, true);

                    pagerCurrentPosition = currentPosition;
                }

                updateIndicator(pagerCurrentPosition);
            }
        };
    }

    /**
     * Cached card fragments, created lazily and reused by every rebuild.
     */
    private DNDInfoFragment dndInfoFragment;
    private GoodnightModeInfoFragment gnInfoFragment;
    private TheaterModeInfoFragment theaterModeInfoFragment;
    private PowerSavingInfoFragment upsInfoFragment;

    private RelativeLayout dividerView;

    private WrappingViewPager viewPager;
    /**
     * Shared by the adapter, the indicator page count and the card callback;
     * createAdditionalInfoFragmentList rebuilds it in place.
     */
    private ArrayList<AdditionalInfoFragment> additionalInfoFragments = new ArrayList<>();
    private AdditionalInfoAdapter additionalInfoAdapter;

    private LinearLayout indicatorFrame;
    private CustomIndicator customIndicator;

    private AdditionalInfoFragment.FragmentCallback fragmentCallback;

    /**
     * Index of the last selected page, set in onPageSelected.
     */
    private int pagerCurrentPosition;
    private int mScrollDirection;
    /**
     * Previous position plus offset sum, used to tell scroll direction.
     */
    private double mSumPositionAndPositionOffset;

    /**
     * Created lazily on the first card rebuild, so getModesValues returns null until a connected
     * state has been shown.
     */
    private ModesValues modesValues;
}
