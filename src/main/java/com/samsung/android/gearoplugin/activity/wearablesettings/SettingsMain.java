/*
 * Hosts the clock settings screen and forwards its shared bottom Save and Cancel buttons, and
 * device disconnection, to whichever child fragment currently sits in
 * R.id.clock_detail_setting_fragment. ClockUtils.isNewView picks the expected child type,
 * CustomizeMenuSettingsFragment or ClockDetailSettingFragment, and a child of the other type is
 * ignored. It also handles camera permission for callers. runAfterCheckPermission stores the
 * caller's PermissionInterface, then does one of three things: calls it at once, shows an
 * explanation dialog, or asks the system. The answer returns through onRequestPermissionsResult,
 * or through a re-check in onResume after a request was made.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.clocks.ClockBaseFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockDetailSettingFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.CustomizeMenuSettingsFragment;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.util.PermissionHelper;
import com.samsung.android.gearoplugin.util.PermissionInterface;

import java.util.ArrayList;

public class SettingsMain extends ClockBaseFragment implements IBackPressListener {

    /**
     * Tag passed to every WFLog call in this class.
     */
    private static String TAG = "SettingsMain";
    /**
     * Callback from the latest runAfterCheckPermission call. onRequestPermissionsResult and
     * onResume report the grant or denial to it.
     */
    public PermissionInterface mPermissionInterface = null;
    /**
     * True from the moment runAfterCheckPermission has to ask for the camera permission until the
     * next onResume consumes it.
     */
    private boolean bCameraPermissionRequested = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        setBottomButton(0);
        setExtendedAppBarEnabled(false);

        View view = inflater.inflate(R.layout.fragment_settings_main_clock, container, false);

        ActionBar mActionbar = getSupportActionBar();
        if(mActionbar != null){
                mActionbar.setHomeButtonEnabled(false);
                mActionbar.setDisplayHomeAsUpEnabled(false);
                mActionbar.setDisplayShowHomeEnabled(false);
        }else{
            WFLog.d(TAG, "action bar null ..........");
        }

        // Save and Cancel are supplied by the base class; this fragment only styles them and
        // attaches handlers.
        TextView btnSave = getSaveButton();
        btnSave.setTextColor(getResources().getColor(R.color.popup_btn_text));
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child is looked up at click time, so the handler always targets the fragment
                // currently in the container; if its type does not match the isNewView choice, the
                // click does nothing.
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.clock_detail_setting_fragment);
                if(ClockUtils.isNewView){
                    if (fragment instanceof CustomizeMenuSettingsFragment) {
                        ((CustomizeMenuSettingsFragment) fragment).onSaveButtonClick(v);
                    }
                }
                else {
                    if (fragment instanceof ClockDetailSettingFragment) {
                        ((ClockDetailSettingFragment) fragment).onSaveButtonClick(v);
                    }
                }
            }
        });
        // Save starts disabled and dimmed to half opacity; nothing in this class enables it.
        btnSave.setEnabled(false);
        btnSave.setAlpha(.5f);

        TextView btnCancel = getCancelButton();
        btnCancel.setTextColor(getResources().getColor(R.color.popup_btn_text));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stays enabled and uses the same isNewView dispatch as Save.
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.clock_detail_setting_fragment);
                if(ClockUtils.isNewView){
                    if (fragment instanceof CustomizeMenuSettingsFragment) {
                        ((CustomizeMenuSettingsFragment) fragment).onCancelButtonClick(v);
                    }
                }
                else {
                    if (fragment instanceof ClockDetailSettingFragment) {
                        ((ClockDetailSettingFragment) fragment).onCancelButtonClick(v);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        // setSecondDepth(true) is applied only on non-tablet devices, and before super.onStart
        // runs.
        if (!Utilities.isTablet()) {
            setSecondDepth(true);
        }
        super.onStart();
    }

    public void onDeviceDisconnected() {
        // Cancels the child's pending edits and then clears its class-level edit history. If no
        // child of the expected type is present, neither step happens and the history is kept.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.clock_detail_setting_fragment);
        if(ClockUtils.isNewView){
            if (fragment instanceof CustomizeMenuSettingsFragment) {
                ((CustomizeMenuSettingsFragment) fragment).doCancel();
                CustomizeMenuSettingsFragment.clearEditHistory();
            }
        }else {
            if (fragment instanceof ClockDetailSettingFragment) {
                ((ClockDetailSettingFragment) fragment).doCancel();
                ClockDetailSettingFragment.clearEditHistory();
            }
        }
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");

        // After a request, returning to this fragment re-checks the camera permission directly and
        // reports only a grant; a denial is not reported here.
        if(bCameraPermissionRequested == true) {
            if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                mPermissionInterface.permissionGranted();
            }
        }
        // Reset on every resume, so the re-check above happens at most once per request.
        bCameraPermissionRequested = false;

        super.onResume();
    }

    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause()");

        super.onPause();
    }

    @Override
    public void onStop() {
        WFLog.i(TAG, "onStop()");

        super.onStop();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 131 is the request code used for the camera permission request
        if(requestCode == 131) {
            // An empty grantResults array is treated the same as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                WFLog.d(TAG, "Camera permission is granted.");

                if(mPermissionInterface != null){
                    mPermissionInterface.permissionGranted();
                }else {
                    WFLog.e(TAG, "mPermissionInterface is null");
                }
            } else {
                WFLog.d(TAG, "Camera permission is denied.");

                if(mPermissionInterface != null){
                    mPermissionInterface.permissionDenied();
                }else {
                    WFLog.e(TAG, "mPermissionInterface is null");
                }
            }
        }
    }

    /**
     * Stores permissionInterface before checking, so later results reach this caller. If the
     * camera permission is already held, the callback fires synchronously and no request is made.
     */
    public void runAfterCheckPermission(PermissionInterface permissionInterface){
        WFLog.d(TAG, "runAfterCheckPermission()");

        mPermissionInterface = permissionInterface;

        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            WFLog.d(TAG, "runAfterCheckPermission() - permission is already granted");
            permissionInterface.permissionGranted();
        } else {
            WFLog.d(TAG, "runAfterCheckPermission() - need to request permission");
            // Set on both the rationale-dialog path and the direct-request path, so onResume
            // re-checks in either case.
            bCameraPermissionRequested = true;

            // True when the system suggests explaining the permission first; the explanation
            // dialog is then given the same callback instead of a system request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(), Manifest.permission.CAMERA)) {
                showCameraPermissionPopup(permissionInterface);
            } else {
                WFLog.d(TAG, "runAfterCheckPermission() - request permission first");
                // The request code 131 here is the one onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        131);
            }
        }
    }

    private void showCameraPermissionPopup(final PermissionInterface permissionInterface){
        WFLog.d(TAG, "showCameraPermissionPopup()");

        // The dialog takes a list of permissions; only CAMERA is passed.
        ArrayList<String> permissionNoti = new ArrayList<>();
        permissionNoti.add(Manifest.permission.CAMERA);
        new PermissionHelper(permissionInterface, getContext()).showPermissionDialogBox(permissionNoti);
    }
}
