/*
 * Presents a tips screen with two entries, a user manual link and a get-more-info screen, above an
 * embedded tutorial fragment. onCreateView inflates the layout, locks the activity to portrait,
 * pins the window to the top and sizes the container. onResume re-enables the get-more-info entry
 * and adds the tutorial fragment once. The user manual entry opens a model-specific web manual in
 * a browser when the phone is online, and a no-network dialog otherwise.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.get_more_info.GetMoreInfoFragment;
import com.samsung.android.gearoplugin.activity.tutorial.SettingSingleTextItemWithImage;
import com.samsung.android.gearoplugin.activity.tutorial.TutorialFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.reflect.Field;

public class HMTipsFragmentOld extends BaseFragment {
    private static final String TAG = "HMTipsFragmentOld";
    private Context mContext = null;
    private SettingSingleTextItemWithImage mUserManual;
    private SettingSingleTextItemWithImage mGetMoreInfo;
    private Fragment mFragment;
    private RelativeLayout mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");

        mContext = getActivity();
        initActionBar(getActivity().getApplicationContext().getString(R.string.tips_title));
        // 1 is the portrait orientation constant, so the screen does not rotate.
        getActivity().setRequestedOrientation(1);
        View view = inflater.inflate(R.layout.fragment_hm_settings_tips, container, false);
        getActivity().getWindow().setGravity(Gravity.TOP);
        mContainer = view.findViewById(R.id.container);
        mUserManual = view.findViewById(R.id.settingsingletextitem_user_manual);
        mGetMoreInfo = view.findViewById(R.id.settingsingletextitem_get_more_info);
        mUserManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("250", 1027L, "User manual");
                startUserManual();
            }
        });

        mGetMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before navigating so repeated taps cannot open the screen twice or
                // request more syncs; onResume enables it again. A full setting sync of type 25 is
                // requested before GetMoreInfoFragment opens.
                mGetMoreInfo.setEnabled(false);
                mGetMoreInfo.setClickable(false);
                SALogUtil.insertSALog("900", 9005L, "Get more from your watch");
                HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
                Navigator.startSecondLvlFragment(getActivity(),  GetMoreInfoFragment.class);
                // The transition override needs an Activity, so it is skipped if the stored
                // context is anything else.
                if (mContext instanceof Activity) {
                    ((Activity)mContext).overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_in);
                }
            }
        });

        ViewGroup.LayoutParams viewParams = mContainer.getLayoutParams();
        // The container height is fixed at 438 dp, converted to pixels for this display.
        viewParams.height = UIUtils.convertDpToPx(mContext,438);
        mContainer.setLayoutParams(viewParams);
        mContainer.setBackgroundResource(R.drawable.tutorial_dialog_background);

        return view;
    }

    private void init() {
        // mFragment keeps a second TutorialFragment from being added, since init runs on every
        // onResume; the fragment gets fromAboutBand set to true.
        if (mFragment == null) {
            FragmentManager fragmentManager = getFragmentManager();
            mFragment = new TutorialFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromAboutBand", true);
            mFragment.setArguments(bundle);
            FragmentTransaction fragmentTransation = fragmentManager.beginTransaction();
            fragmentTransation.add(R.id.container, mFragment);
            fragmentTransation.commit();
        } else {
            Log.i(TAG, "init()::mFragment is not null");
        }
    }

    @Override
    public void setUpButtonListener() {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this activity, then passes the root activity's simple name to the stack
                // manager's finishAllActivity.
                getActivity().finish();
                ActivityStackManager.getInstance().finishAllActivity(HMRootActivity.class.getSimpleName());
            }
        });
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        mGetMoreInfo.setEnabled(true);
        mGetMoreInfo.setClickable(true);
        // setStatusBarColor exists only from API 21, hence the check.
        if (Build.VERSION.SDK_INT >= 21) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(),R.color.daynight_dark_theme_background));
        }
        // Adds the tutorial fragment on the first resume of this instance only.
        init();
    }

    private void checkAndPerformClickForSearchImplementation() {
        Log.i(TAG, "checkAndPerformClickForSearchImplementation");
        // The search click id is the name of an R.id field; reflection turns it into the view id,
        // and the view found in the activity is pressed. The field is static, so the argument
        // passed to getInt is ignored. A name with no such field is logged and nothing is pressed.
        String clickIdFromSearch = SearchUtil.getClickIdFromIntent(getActivity().getIntent());
        Log.i(TAG, "checkAndPerformClickForSearchImplementation clickIdFromSearch " + clickIdFromSearch);
        if (!TextUtils.isEmpty(clickIdFromSearch)) {
            try {
                // Resolve the view id by its resource name
                Field idField = R.id.class.getDeclaredField(clickIdFromSearch);
                int resID = idField.getInt(idField);
                SearchUtil.simulateButtonPress(getActivity().findViewById(resID));
            } catch (NoSuchFieldException e) {
                Log.i(TAG, "onActivityResult Exception "+ e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.i(TAG, "onActivityResult Exception "+ e.getMessage());
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "onActivityResult: SEARCH_RESULT_ACTIVITY_REQUEST_CODE clickId is not present");
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG,"onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG,"HMAboutDeviceActivity onDestory");
        super.onDestroy();
    }


    public void startUserManual() {
        com.samsung.android.gearoplugin.util.Log.i( TAG, "startUserManual" );
        String deviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceID);
        // Without device info for the current watch the method returns with no feedback to the
        // user.
        if (deviceInfo==null) {
            return;
        }
        String model = deviceInfo.getModelNumber();
        String platformVersion = deviceInfo.getDevicePlatformVersion();
        com.samsung.android.gearoplugin.util.Log.i(TAG, "device model number :: " + model + " platform :: " + platformVersion);
        if(HostManagerUtils.getConnectivityStatus( mContext )) {
            // The model number is appended to the manual address; US and Canada models use their
            // own regional path, all others the default one.
            String loadingURL = "http://manuals.example/m-manual/mod/" + model;
            if (Utilities.isUSModel()) {
                loadingURL = "http://manuals.example/m-manual/modus/" + model;
            } else if (Utilities.isCanadaModel()) {
                loadingURL = "http://manuals.example/m-manual/modca/" + model;
            }
            if (platformVersion != null) {
                String[] split = platformVersion.split("\\.");
                loadingURL = loadingURL + "/tizen" + split[0] + "." + split[1];
            }
            com.samsung.android.gearoplugin.util.Log.i(TAG, "Online Manual Access Success");

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loadingURL));
            // If no app handles the view intent, a short toast says no browser is available and
            // the exception goes no further.
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_browser_apps), Toast.LENGTH_SHORT).show();
            }

        } else {
            showNoNetworkDialog();
        }
    }

    private void showNoNetworkDialog() {

        // The message text depends on isChinaModel; the OK button both dismisses and cancels the
        // dialog.
        final CommonDialog no_network_connect = new CommonDialog( mContext, 1, 7, 1);
        no_network_connect.createDialog();
        no_network_connect.setTitle(mContext
                .getString(R.string.ss_no_network_connection));
        no_network_connect.setMessage( Utilities.isChinaModel() ?
                        mContext.getString(R.string.ss_mobile_data_is_disabled)
                        : mContext.getString(R.string.ss_mobile_data_is_disabled2) );

        no_network_connect.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                no_network_connect.dismiss();
                no_network_connect.cancel();
            }
        });
        no_network_connect.show();
    }


}
