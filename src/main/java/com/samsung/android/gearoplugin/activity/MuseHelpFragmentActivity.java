/*
 * Shows a help screen whose menu rows open support web pages and an online user manual. A click on
 * a row logs an event and calls makeUri. makeUri has makeMUSEUri build an HTTPS address from the
 * account name, country, language, phone model, app version and OS version, then starts an
 * ACTION_VIEW activity. The static helpers share the static mContext, which getInstance, onCreate,
 * makeUri and getSamsungAccountName fill with the application context when it is null. onStart
 * hides the my-questions row when no matching account is on the phone.
 */
package com.samsung.android.gearoplugin.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.Locale;

public class MuseHelpFragmentActivity  extends BaseFragment {

    private static String TAG = "MuseHelpFragmentActivity";

    /**
     * Shared instance handed out by getInstance. It is created on the first call and never cleared
     * here.
     */
    public static MuseHelpFragmentActivity _instance = null;

    /**
     * Holds the application context rather than an activity, so the static helpers start
     * activities with FLAG_ACTIVITY_NEW_TASK. Each entry point that needs it fills it when it is
     * null.
     */
    private static Context mContext = null;

    /**
     * Paths passed as the targetUrl query parameter of the support address.
     */
    public static final String FEEDBACK_FAQ = "/faq/searchFaq.do";
    public static final String FEEDBACK_MY_QUESTION = "/ticket/searchTicketList.do";
    public static final String FEEDBACK_CONTACT_US = "/ticket/createQuestionTicket.do";

    private RelativeLayout menu_question = null;
    private View v_menu_question = null;

    /**
     * Row ids wired by setMenuClickListener in onStart. Each must exist in the activity's view
     * tree, or findViewById returns null and setting the listener throws.
     */
    private final int[] mMenu = {R.id.menu_myquestions, R.id.menu_faq, R.id.menu_contact_us};

    private String mDeviceId;
    private DeviceInfo mDeviceInfo = null;
    private HostManagerInterface mHostManagerInterface = null;

    public static MuseHelpFragmentActivity getInstance() {
        Log.i(TAG, "getInstance");

        if (_instance == null) {
            _instance = new MuseHelpFragmentActivity();
        }

        if (mContext == null) {
            mContext = HostManagerApplication.getAppContext();
        }

        return _instance;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_muse_help, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.i(TAG, "onStart");
        // These lookups go through getActivity().findViewById, so they need the inflated layout
        // attached. Running them on every start also re-checks the account each time the screen
        // returns.
        setMenuClickListener(mMenu);
        decidedHelpVisibility();
        initActionBar(getString(R.string.menu_help));
    }

    public void decidedHelpVisibility() {
        menu_question = (RelativeLayout) getActivity().findViewById(R.id.menu_myquestions);
        v_menu_question = getActivity().findViewById(R.id.MuseScreenDivider_menu_myquestions);

        // The row and its divider are hidden together so no stray divider remains. Nothing here
        // makes them visible again, so they stay hidden for this view even if an account appears
        // later.
        if(getSamsungAccountName() == null) {
            menu_question.setVisibility(View.GONE);
            v_menu_question.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }

        if (mContext == null) {
            mContext = HostManagerApplication.getAppContext();
        }
    }

    private void setMenuClickListener(final int[] menu) {
        Log.i(TAG, "setMenuClickListener::menu");

        if (null == menu || 0 == menu.length) {
            Log.i(TAG, "setMenuClickListener::menu is null. return.");
            return;
        }
        // Each listener captures its own item id. onClick compares that id with the three row ids
        // to choose the log event code and target path; an id matching none of them does nothing.
        for (final int item : menu) {
            getActivity().findViewById(item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "setMenuClickListener::" + item);
                    if (item == R.id.menu_myquestions) {
                        Log.i(TAG, "onClicked menu_my_questions");
                        new LoggerUtil.Builder(getActivity().getApplicationContext(), "M406").buildAndSend();
                        makeUri(FEEDBACK_MY_QUESTION);
                    } else if (item == R.id.menu_faq) {
                        Log.i(TAG, "onClicked menu_faq");
                        new LoggerUtil.Builder(getActivity().getApplicationContext(), "M405").buildAndSend();
                        makeUri(FEEDBACK_FAQ);
                    } else if (item == R.id.menu_contact_us) {
                        Log.i(TAG, "onClicked menu_contact_us");
                        new LoggerUtil.Builder(getActivity().getApplicationContext(), "M407").buildAndSend();
                        makeUri(FEEDBACK_CONTACT_US);
                    }
                }
            });
        }
    }

    public void startUserManual() {
        Log.i(TAG,"startUserManual");

        // The current device id and its status are read again on every call rather than cached.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mDeviceInfo = mHostManagerInterface.getWearableStatus(mDeviceId);
        String strModelNumber = null;

        // Nothing happens when no device status is available, since the model number is part of
        // the manual address.
        if (mDeviceInfo != null) {
            strModelNumber = mDeviceInfo.getModelNumber();
            Log.i(TAG, "device model number :: " + strModelNumber);

            // When online, the manual page for the model opens in a new task, and a failure to
            // start it is only logged. When offline, a dialog reports no network, with its message
            // chosen by Utilities.isChinaModel.
            if (HostManagerUtils.getConnectivityStatus(mContext)){
                Log.i(TAG,"Online Manual Access Success");

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.samsung.com/m-manual/mod/" + strModelNumber));
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Log.i(TAG,"user manual exception : " + e);
                }
            } else {
                // The dialog is built on the fragment's activity, since a dialog needs an activity
                // window.
                final CommonDialog noNetworkDialog = new CommonDialog(this.getActivity(), 1, 7, 1);
                noNetworkDialog.createDialog();
                noNetworkDialog.setTitle(mContext.getString(R.string.ss_no_network_connection));
                String message = Utilities.isChinaModel()?
                        mContext.getString(R.string.ss_mobile_data_is_disabled) : mContext.getString(R.string.ss_mobile_data_is_disabled2);

                noNetworkDialog.setMessage(message);
                noNetworkDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noNetworkDialog.dismiss();
                        noNetworkDialog.cancel();
                    }
                });
                noNetworkDialog.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home becomes a back press. The item is still passed on to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ActivityNotFoundException, raised when no app handles the view intent, is caught and only
     * logged.
     */
    public static void makeUri(String endPoint) {
        if (mContext == null) {
            mContext = HostManagerApplication.getAppContext();
        }

        try {
            String makeUri = makeMUSEUri(endPoint);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(makeUri));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.i(TAG, "e");
        }
    }

    public static String makeMUSEUri(String endPoint) {
        Uri.Builder uri = new Uri.Builder();
        // getSamsungAccountName runs first and fills mContext when it is null, so the later
        // lookups that read mContext have a context. With no matching account, saccountID is sent
        // as an empty string.
        Account mSamsungAccount = getSamsungAccountName();

        String saccountID = "";
        if(mSamsungAccount != null) {
            saccountID = mSamsungAccount.name;
        }

        String serviceCD = "sgear";
        String countryISO = getCountryISO();
        String language = getLanguage();
        String chnlCD = "ODC";
        String dvcModelCD = getModelName();
        String odcVersion = getVersionNameForPackage(mContext.getPackageName());
        String dvcOSVersion = getOsVersion();

        // appendQueryParameter percent-encodes each value, so the slashes in endPoint arrive
        // encoded inside targetUrl, while the authority is passed already encoded.
        uri.scheme("https").encodedAuthority("help.content.samsung.com")
                .appendPath("csweb")
                .appendPath("auth")
                .appendPath("gosupport.do")
                .appendQueryParameter("serviceCd", serviceCD)
                .appendQueryParameter("_common_country", countryISO)
                .appendQueryParameter("_common_lang", language)
                .appendQueryParameter("targetUrl", endPoint)
                .appendQueryParameter("chnlCd", chnlCD)
                .appendQueryParameter("saccountID", saccountID)
                .appendQueryParameter("dvcModelCd", dvcModelCD)
                .appendQueryParameter("odcVersion", odcVersion)
                .appendQueryParameter("dvcOSVersion", dvcOSVersion);

        Log.i(TAG, uri.build().toString());

        // The address is built a second time for the return value; both builds produce the same
        // string.
        return uri.build().toString();
    }

    private static String getLanguage() {
        String language = "";
        Locale locale = mContext.getResources().getConfiguration().locale;
        String localeString = locale.toString();

        // Chinese locales pass through SharedCommonUtils first and keep their region, lower-cased.
        // English, French, Portuguese, Spanish and Arabic keep language and region lower-cased, so
        // en_US becomes "en_us". Any other locale sends only its language, so de_DE becomes "de".
        if (localeString.startsWith("zh")) {
            locale = SharedCommonUtils.handleUnsupportableLocaleUpdate(locale);
            language = locale.toString().toLowerCase();
        } else if (localeString.startsWith("en")
                || localeString.startsWith("fr")
                || localeString.startsWith("pt")
                || localeString.startsWith("es")
                || localeString.startsWith("ar")) {
            language = localeString.toLowerCase();
        } else {
            language = locale.getLanguage();
        }
        return language;
    }

    /**
     * A network counts as available only when its NetworkInfo is present and connected.
     */
    public boolean checkNetWorkState() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Wi-Fi is checked before mobile data, and either one being connected is enough.
        if (wifi != null && wifi.isConnected()) {
            return true;
        }
        if (mobile != null && mobile.isConnected()) {
            return true;
        }

        return false;
    }

    public static String getVersionNameForPackage(String strPackageName) {
        PackageInfo packageInfo = null;
        try {
            // On NameNotFoundException the stack trace is printed, packageInfo stays null, and
            // "NA" is returned.
            packageInfo = mContext.getPackageManager().getPackageInfo(strPackageName,0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            return packageInfo.versionName;
        } else
            return "NA";
    }

    /**
     * Returns the first Account whose type equals the sign-in type string, not just its name. It
     * returns null when no account of that type exists.
     */
    public static Account getSamsungAccountName(){
        if (mContext == null) {
            mContext = HostManagerApplication.getAppContext();
        }

        AccountManager accountManager = AccountManager.get(mContext);
        if(accountManager == null)
            return null;
        Account[] accounts = accountManager.getAccounts();
        for(Account ac: accounts) {
            if("com.osp.app.signin".equals(ac.type)) {
                return ac;
            }
        }
        return null;
    }

    public static String getCountryISO() {
        String iso = "";
        try{
            iso = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.countryiso_code");

            // Only a two-letter value is accepted: "KR" is returned, while null, empty or
            // three-letter values give "". An exception from the lookup returns iso, which is
            // still the initial empty string.
            if(iso != null && iso.length() == 2) {
                return iso;
            } else {
                return "";
            }
        } catch (Exception e){
            return iso;
        }
    }

    public static String getOsVersion() {
        // For example, release "13" gives "Android 13".
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getModelName() {
        String modelName = Build.MODEL;
        //remove SAMSUNG from Model name : SAMSUNG(SM-G9287)
        if (modelName.contains("SAMSUNG")) {
            // Drops the first eight characters and the last one, so a name shaped like the one
            // above loses its prefix with the opening parenthesis, and also the closing
            // parenthesis.
            modelName = modelName.substring(8,modelName.length()-1);
            //SM-G9287
        }
        return modelName;
    }
}
