/*
 * Base class for fragments that run inside the app's host activities. It logs lifecycle events,
 * installs an up button that finishes the host activity on every start, and gives subclasses
 * helpers that forward title, app bar, scroll, background and bottom button changes to the host
 * activity. On resume, if the host activity's intent comes from search, it schedules a single
 * delayed step. That step resolves the intent's click id by reflection and simulates a press on
 * the matching view. Callers can also store a device id and an extra string on the fragment.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.gearnplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {
    private static String TAG = "BaseFragment";
    public static final int CANCEL_SAVE_BUTTON = 0;
    public static final int SAVE_BUTTON_ONLY = 1;
    private String mDeviceId = "";

    private boolean isSecondDepth = false;
    private String mExtra = null;

    /**
     * Makes sure the delayed search click is scheduled at most once per fragment instance, even
     * though onResume runs every time the fragment returns to the foreground.
     */
    private boolean isSearchActionPerformed = false;

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG,"onStart");
        // This runs on every start and replaces any navigation listener set earlier. A subclass
        // that wants the logging variant must call setUpButtonListener(screenId) after
        // super.onStart().
        setUpButtonListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG,"onDestroy");
        // Calls SearchUtil to remove its button handler when the fragment is destroyed; onResume
        // may have scheduled a simulated search click through SearchUtil.
        SearchUtil.removeButtonHandler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG,"onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG,"onDetach");
    }

    protected void initActionBar(@NonNull String title) {
        // A detached fragment returns at once. A host that is not a GeneralActivity is ignored, so
        // no title is set. Otherwise the same title goes to the extended bar, the support action
        // bar and the activity, with both title colors taken from main_info_text_color.
        if (getActivity() == null) return;
        if (getActivity() instanceof GeneralActivity) {
            ((GeneralActivity)getActivity()).getExtendedActionBar().setTitle(title);
            ((GeneralActivity)getActivity()).getExtendedActionBar().setExpandedTitleColor(getResources().getColor(R.color.main_info_text_color));
            ((GeneralActivity)getActivity()).getExtendedActionBar().setCollapsedTitleTextColor(getResources().getColor(R.color.main_info_text_color));
            ((GeneralActivity)getActivity()).getSupportActionBar().setTitle(title);
            getActivity().setTitle(title);
            getActivity().setTitleColor(getResources().getColor(R.color.main_info_text_color));
        }
    }

    protected void initActionBar(@NonNull String title, Boolean supportExpandedActionBar) {
        if (getActivity() == null) return;
        // This overload acts only for an HMSecondFragmentActivity host and does nothing for any
        // other host. The flag both enables the extended app bar and expands it; false disables
        // and collapses it.
        if (getActivity() instanceof HMSecondFragmentActivity) {
            ((HMSecondFragmentActivity)getActivity()).getSupportActionBar().setTitle(title);
            ((HMSecondFragmentActivity)getActivity()).getExtendedActionBar().setTitle(title);
            ((HMSecondFragmentActivity)getActivity()).setExtendedAppBarEnabled(supportExpandedActionBar);
            ((HMSecondFragmentActivity)getActivity()).getAppBar().setExpanded(supportExpandedActionBar);
            getActivity().setTitle(title);
        }
    }

    /**
     * Like most helpers below, this casts getActivity() without a check, so it needs an attached
     * GeneralActivity host; otherwise the cast or the null activity throws.
     */
    protected void showSnackbarAndToast(String msg){
        ((GeneralActivity)getActivity()).showSnackbarAndToast(msg);
    }

    protected ActionBar getSupportActionBar(){
        return ((GeneralActivity)getActivity()).getSupportActionBar();
    }

    /**
     * The flag only switches the extended app bar on or off; the app bar is collapsed in both
     * cases.
     */
    protected void setExtendedAppBarEnabled(final boolean flag) {
        ((GeneralActivity)getActivity()).setExtendedAppBarEnabled(flag);
        ((GeneralActivity)getActivity()).getAppBar().setExpanded(false);
    }

    protected AppBarLayout getAppBarLayout(){
        return ((GeneralActivity)getActivity()).getAppBar();
    }

    protected void setBottomButton(int type){
        ((GeneralActivity)getActivity()).getBottomBtnLayout().setVisibility(View.VISIBLE);
        // Only SAVE_BUTTON_ONLY hides cancel. Any other value, CANCEL_SAVE_BUTTON included, leaves
        // cancel's visibility unchanged, so a cancel button hidden earlier is not shown again.
        if(type == SAVE_BUTTON_ONLY){
            ((GeneralActivity)getActivity()).getBottomBtnLayout().findViewById(R.id.cancel_btn).setVisibility(View.GONE);
        }
    }

    protected void removeBottomButton(){
        ((GeneralActivity)getActivity()).getBottomBtnLayout().setVisibility(View.GONE);
    }

    protected LargeSizeTextView getCancelButton(){
        return ((GeneralActivity)getActivity()).getBottomBtnLayout().findViewById(R.id.cancel_btn);
    }

    protected LargeSizeTextView getSaveButton(){
        return ((GeneralActivity)getActivity()).getBottomBtnLayout().findViewById(R.id.save_btn);
    }

    protected void disableScroll(){
        ((GeneralActivity)getActivity()).disableScroll();
    }

    protected LargeSizeTextView getBnRSingleBottomButton(){
        //find the cancel button, save button and single button.
        LargeSizeTextView cancelBtn = ((GeneralActivity)getActivity()).getBottomBtnLayout().findViewById(R.id.cancel_btn);
        LargeSizeTextView saveBtn = ((GeneralActivity)getActivity()).getBottomBtnLayout().findViewById(R.id.save_btn);
        // Only the three buttons change here. The bottom layout itself is not made visible, so it
        // stays hidden unless setBottomButton was called.
        LargeSizeTextView singleBtn = ((GeneralActivity)getActivity()).getBottomBtnLayout().findViewById(R.id.single_btn);
        //Hide the cancel and save button
        cancelBtn.setVisibility(View.GONE);
        saveBtn.setVisibility(View.GONE);
        singleBtn.setVisibility(View.VISIBLE);
        return singleBtn;
    }

    public void setCustomActionBar(String title, int layoutRes, ActionBar.LayoutParams layoutParams, boolean displayShowCustomEnabled,
                                   boolean displayShowTitleEnabled, boolean displayHomeAsUpEnabled, boolean displayShowHomeEnabled) {
        // Sets the title through initActionBar first, which does nothing for a host that is not a
        // GeneralActivity, and then hands the custom view flags to the host.
        this.initActionBar(title);
        ((GeneralActivity)getActivity()).setCustomActionBar(layoutRes, layoutParams, displayShowCustomEnabled,
                displayShowTitleEnabled, displayHomeAsUpEnabled, displayShowHomeEnabled);
    }

    public void setNavigationButtonVisibility(boolean isVisible) {
        ((GeneralActivity)getActivity()).setNavigationButtonVisibility(isVisible);
    }

    public void setBaseParentLayoutBackgroundColor(int colorResourceId) {
        ((GeneralActivity)getActivity()).setBackgroundColor(colorResourceId);
    }

    /**
     * This method should be called with the screenId of the activity it is used in. If unique screenId is not
     * available simply call setUpButtonListener().
     */
    public void setUpButtonListener(final String screenIdFrom) {
        // A press logs the event under screenIdFrom and then finishes the host activity instead of
        // popping the fragment.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "setUpButtonListener - " + screenIdFrom);
                SALogUtil.insertSALog(screenIdFrom, 1000L,
                        "Up button");
                getActivity().finish();
            }
        });
    }

    public void setUpButtonListener() {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "setUpButtonListener()");
                getActivity().finish();
            }
        });
    }

    protected void setNavigationListener(View.OnClickListener onClickListener) {
        // Hosts that are not a GeneralActivity have no toolbar here, so the listener is dropped
        // without error.
        if (getActivity() instanceof GeneralActivity) {
            ((GeneralActivity)getActivity()).getToolbar().setNavigationOnClickListener(onClickListener);
        }
    }

    public BaseFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"onResume");
        // Three things must all hold: the fragment is attached, the search step has not run for
        // this instance, and the intent is marked for search. In every other case the step is
        // skipped and only a log line is written.
        if(getActivity() != null && !isSearchActionPerformed && SearchUtil.isIntentDataForSearch(getActivity().getIntent())) {
            // The flag is set before posting. A second onResume inside the one second wait, such
            // as after a quick pause and resume, therefore cannot schedule a second click.
            isSearchActionPerformed = true;
            // The Handler is created on the calling thread's looper, and the click runs there 1000
            // ms later.
            new Handler().postDelayed(() -> checkAndPerformClickForSearchImplementation(), 1000L);
        } else {
            android.util.Log.d(TAG, "onResumeBaseFragment: Intent is not from the search Activity");
        }
    }

    /**
     * Reads the click id string from the search intent, resolves it to the matching R.id integer value
     * and simulates a click on the view with that id.
     */
    private void checkAndPerformClickForSearchImplementation() {
        android.util.Log.d(TAG, "checkAndPerformClickForSearchImplementation");
        // The fragment may have been detached during the delay, so this is checked again before
        // the intent is read.
        if(getActivity() == null) return;
        String clickIdFromSearch = SearchUtil.getClickIdFromIntent(getActivity().getIntent());
        android.util.Log.d(TAG, "checkAndPerformClickForSearchImplementation clickIdFromSearch " + clickIdFromSearch);
        if(!TextUtils.isEmpty(clickIdFromSearch)) {
            try {
                // The click id string must exactly match a field name in that R.id class. If the
                // name does not match, NoSuchFieldException is thrown and nothing is pressed.
                Field idField = com.samsung.android.gearoplugin.R.id.class.getDeclaredField(clickIdFromSearch);
                // R.id fields are static, so getInt ignores the object passed in and returns the
                // generated id value.
                int id = idField.getInt(idField);
                // The view is looked up in the whole activity hierarchy, not only in this
                // fragment's own view.
                SearchUtil.simulateButtonPress(getActivity().findViewById(id));
            } catch (NoSuchFieldException e) {
                // A failed lookup is only logged and printed; the fragment keeps running and the
                // search click is dropped.
                android.util.Log.d(TAG, "onActivityResult Exception " + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                android.util.Log.d(TAG, "onActivityResult Exception " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            android.util.Log.d(TAG, "onActivityResult: SEARCH_RESULT_ACTIVITY_REQUEST_CODE clickId is not present");
        }
    }

    public void setSecondDepth(boolean isSecondDepth){
        this.isSecondDepth = isSecondDepth;
    }

    public void setExtra(String extra){
        mExtra = extra;
    }

    public String getExtra(){
        return mExtra;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }
}
