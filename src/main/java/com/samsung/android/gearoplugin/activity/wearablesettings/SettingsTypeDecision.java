/*
 * Reads an XML settings file from a filesystem path and turns it into a launch of some settings
 * screen. startSetting parses the file and picks one element: the first AppSetting when not opened
 * from clocks, the first ClockSetting when opened from clocks, or otherwise the document root.
 * verifySettingTag then chooses the route. If a MotherPackageName is present, goLinkActivity
 * starts another app's activity by component or intent action. If not, SettingsMain is opened with
 * every field passed as an extra. The full constructor must be used before startSetting, because
 * the one-argument constructor leaves the file name null.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.ClockListFragment;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.service.Util.GearPayStringProvider;
import com.samsung.android.hostmanager.utils.LoggerUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds one settings request. Each field is set once in the constructor and read back when the
 * intents are built.
 */
public class SettingsTypeDecision {
    private static final String TAG = SettingsTypeDecision.class.getSimpleName();

    private Context mContext;
    private String mAppName;
    private String mPackageName;
    private String mSettingFileName;
    private String mImageFileName;
    private boolean mShowStatus;
    private boolean mPreloadStatus;
    private boolean mIsFromClocks;
    /**
     * Values of the sendMethod argument of goLinkActivity. 0 targets an explicit component and 1
     * targets an intent action.
     */
    private final int LINK_SETTING_OF_COMPONENT_METHOD = 0;
    private final int LINK_SETTING_OF_INTENTACTION_METHOD = 1;

    /**
     * Sets only the context. startSetting on such an instance logs an error and returns at once,
     * because mSettingFileName stays null.
     */
    public SettingsTypeDecision(Context context) {
        mContext = context;
    }


    /**
     * SETTING_FAILE is the filesystem path of the XML file that startSetting opens.
     */
    public SettingsTypeDecision(String APP_NAME, String PACKAGE_NAME, String SETTING_FAILE, String IMAGE_FILE_NAME,
                                boolean SHOW_STATUS, boolean PRELOAD_STATUS, boolean IS_FROM_CLOCKS, Context context) {
        this.mAppName = APP_NAME;
        this.mPackageName = PACKAGE_NAME;
        this.mSettingFileName = SETTING_FAILE;
        this.mImageFileName = IMAGE_FILE_NAME;
        this.mShowStatus = SHOW_STATUS;
        this.mPreloadStatus = PRELOAD_STATUS;
        this.mIsFromClocks = IS_FROM_CLOCKS;
        this.mContext = context;
    }

    /**
     * Parses the settings file and dispatches it to verifySettingTag. Parse errors, I/O errors and
     * missing-element NullPointerExceptions are logged rather than thrown. Once the file name is
     * non-null, the clock grid view is re-enabled whether or not the file exists or parses.
     */
    public void startSetting() {
        WFLog.i(TAG, "startSetting() - mAppName : " + mAppName + " / mSettingFileName : " + mSettingFileName +
                " / mImageFileName : " + mImageFileName + " / mShowStatus : " + mShowStatus +
                " / mPreloadStatus : " + mPreloadStatus + " / mIsFromClocks : " + mIsFromClocks);
        LoggerUtil.insertLog(mContext, "S006", "App Pkgname",mAppName);

        // This return happens before either grid re-enable branch, so a null file name leaves the
        // clock grid in whatever state it was in.
        if (mSettingFileName == null) {
            WFLog.e(TAG, "mSettingFileName is null!!!");
            return;
        }

        File settingsFile = new File(mSettingFileName);

        if (settingsFile.exists()) {
            InputStream fis = null;
            try {
                fis = new BufferedInputStream(new FileInputStream(settingsFile));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Do not expand entity references from the settings file
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(fis, null);
                Element setting = doc.getDocumentElement();

                // getElementsByTagName matches at any depth in the document, and only item(0) of
                // each list is used. Several AppSetting or ClockSetting blocks therefore reduce to
                // the first one found.
                NodeList mAppSetting = doc.getElementsByTagName("AppSetting");
                NodeList mClockSetting = doc.getElementsByTagName("ClockSetting");

                WFLog.d(TAG, "appSetting : " + mAppSetting.getLength() + ", clockSetting : " + mClockSetting.getLength());

                // The tag must match the caller. For example, with mIsFromClocks true and a file
                // that has only an AppSetting block, both conditions fail and the whole root
                // element is passed on instead.
                if (mAppSetting.getLength() > 0 && !mIsFromClocks) {
                    WFLog.d(TAG, "____ Enter AppSetting Tag ___");
                    verifySettingTag((Element)mAppSetting.item(0));
                } else if (mClockSetting.getLength() > 0 && mIsFromClocks) {
                    WFLog.d(TAG, "____ Enter ClockSetting Tag ___");
                    verifySettingTag((Element)mClockSetting.item(0));
                }
                else {
                    WFLog.d(TAG, "____ Enter Normal Tag - There's no <AppSetting> or <ClockSetting> Tag ___");
                    verifySettingTag(setting);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                WFLog.d(TAG, "Settings file is not valid \n" + e);
            } catch (NullPointerException e) {
                Log.wtf(TAG, "Required element(s) is missing in " + settingsFile.getName(), e);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }  finally {
                WFLog.e(TAG, "inside finally block enabling the gridview");
                if (ClockListFragment.mClockListFragment != null && ClockListFragment.mClockListFragment.mClockGridView != null) {
                    ClockListFragment.mClockListFragment.mClockGridView.setEnabled(true);
                }else {
                    WFLog.e(TAG, "ClockListFragment.mClockListFragment OR ClockListFragment.mClockListFragment is NULL in finally block");
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Log.wtf(TAG, "I/O exception while trying to close XML file", e);
                    }
                }
            }
        }else {
            // The file path does not exist, so nothing is launched. The clock grid is still
            // re-enabled so that the list does not stay disabled.
            WFLog.e(TAG, "Settings file does not exist..  mSettingFileName = " + mSettingFileName);
            if (ClockListFragment.mClockListFragment != null && ClockListFragment.mClockListFragment.mClockGridView != null) {
                ClockListFragment.mClockListFragment.mClockGridView.setEnabled(true);
            }else {
                WFLog.e(TAG, "ClockListFragment.mClockListFragment OR ClockListFragment.mClockListFragment is NULL in else block");
            }
        }
    }

    /**
     * Opens SettingsMain for a result, copying every field into extras under fixed keys. If the
     * clock list holds a photoList, it is passed along once and then set to null in the fragment,
     * so a later launch will not resend it.
     */
    private void startSettingsMainFragment() {
        WFLog.i(TAG, "startSettingsMainFragment()");
        Navigator.startActivityFromResult(mContext, SettingsMain.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("AppName", mAppName);
                intent.putExtra("PackageName", mPackageName);
                intent.putExtra("SettingFile", mSettingFileName);
                intent.putExtra("ImageFileName", mImageFileName);
                intent.putExtra("ShowStatus", mShowStatus);
                intent.putExtra("PreloadStatus", mPreloadStatus);
                intent.putExtra("IsFromClocks", mIsFromClocks);
                if (ClockListFragment.mClockListFragment != null && ClockListFragment.mClockListFragment.photoList != null) {
                    intent.putExtra("photoList", ClockListFragment.mClockListFragment.photoList);
                    ClockListFragment.mClockListFragment.photoList = null;
                }
            }
        }, 2911);
    }

    /**
     * Routing inside the chosen element depends on which tags it has. With MotherPackageName
     * present, MotherPackageIntentAction takes priority over MotherActivity when both exist. If
     * neither of those two exists, nothing is launched. Without MotherPackageName, the XML route
     * through SettingsMain is taken.
     */
    private void verifySettingTag(Element element) {
        WFLog.i(TAG, "verifySettingTag()");

        NodeList distributor = element.getElementsByTagName("MotherPackageName");

        if (distributor.getLength() > 0) {
            WFLog.d(TAG, "____ LINK Method  ___");
            String motherPackageName = distributor.item(0).getTextContent();

            NodeList motherActivityNodeList = element.getElementsByTagName("MotherActivity");
            NodeList intentActionList = element.getElementsByTagName("MotherPackageIntentAction");
            if (intentActionList.getLength() > 0) {
                WFLog.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                String motherPackageIntentAction = intentActionList.item(0).getTextContent();
                // MotherExtra with Key and Value children is required on both link routes. If any
                // of them is absent, a NullPointerException is raised and caught by startSetting.
                Element extraElement = (Element)element.getElementsByTagName("MotherExtra").item(0);
                String key = extraElement.getElementsByTagName("Key").item(0).getTextContent();
                String value = extraElement.getElementsByTagName("Value").item(0).getTextContent();
                goLinkActivity(LINK_SETTING_OF_INTENTACTION_METHOD, motherPackageName, motherPackageIntentAction, key ,value);
            }else if (motherActivityNodeList.getLength() > 0) {
                WFLog.d(TAG, "____ LINK Method: MotherActivity Method ___");
                String motherActivity = motherActivityNodeList.item(0).getTextContent();
                Element extraElement = (Element)element.getElementsByTagName("MotherExtra").item(0);
                String key = extraElement.getElementsByTagName("Key").item(0).getTextContent();
                String value = extraElement.getElementsByTagName("Value").item(0).getTextContent();
                goLinkActivity(LINK_SETTING_OF_COMPONENT_METHOD, motherPackageName, motherActivity, key ,value);
            }

        } else {
            WFLog.d(TAG, "____ XML Method  ___");
            startSettingsMainFragment();
        }
    }

    /**
     * Starts the linked app. typeOfLink is an activity class name when sendMethod is 0 and an
     * intent action when it is 1. For a few recognised link strings, a pre-check first confirms
     * that a handler exists. A popup is shown and nothing is launched when that check fails.
     */
    private void goLinkActivity(int sendMethod, String motherPackageName, String typeOfLink, String key, String value) {
        WFLog.i(TAG, "goLinkActivity >> sendMethod : " + sendMethod + ", motherPackageName : " + motherPackageName + ", actionOrActivity : " + typeOfLink + ", key : " + key + " value : " + value);
        PackageManager packageManager = mContext.getPackageManager();
        // Applies when the link text contains "saemail". The popup is shown only when neither of
        // the two package lookups succeeds. When getPackageManager returns null, the check is
        // skipped and the launch is attempted anyway.
        if (typeOfLink != null && typeOfLink.contains("saemail")) {
            if (packageManager != null) {
                try {
                    packageManager.getPackageInfo("com.android.email", PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    try {
                        packageManager.getPackageInfo("com.samsung.android.email.provider", PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e2) {
                        showPackageNotInstalledPopUp(mContext.getString(R.string.sa_email));
                        return;
                    }
                }
            }
        } else if (typeOfLink != null && typeOfLink.contains("spay") && packageManager != null) {
            Intent intentSpay = null;
            List<ResolveInfo> resolveInfos = new ArrayList<>();
            intentSpay = new Intent(typeOfLink);
            resolveInfos = packageManager.queryIntentActivities(intentSpay, PackageManager.GET_META_DATA);
            List<ResolveInfo> scanServiceInfos = packageManager.queryIntentServices(new Intent(typeOfLink), PackageManager.GET_META_DATA);
            resolveInfos.addAll(scanServiceInfos);
            WFLog.d(TAG, "resolveInfos size   :" + resolveInfos.size());
            if (resolveInfos.isEmpty()) {
                showPackageNotInstalledPopUp(GearPayStringProvider.getAppNameString(mContext));
                return;
            }
        }
        // Explicit launch: motherPackageName and the class name from MotherActivity form the
        // ComponentName. The single XML key/value pair is passed along with FROM_CLOCKS.
        if (sendMethod == LINK_SETTING_OF_COMPONENT_METHOD) {
            WFLog.d(TAG, "LINK_SETTING_OF_COMPONENT_METHOD");
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(motherPackageName, typeOfLink));
            intent.putExtra(key, value);
            intent.putExtra("FROM_CLOCKS", mIsFromClocks);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                WFLog.e(TAG, e.getMessage());
            }

        } else if (sendMethod == LINK_SETTING_OF_INTENTACTION_METHOD) {
            WFLog.d(TAG, "LINK_SETTING_OF_INTENTACTION_METHOD");
            Intent intent = new Intent(typeOfLink);
            intent.putExtra(key, value);
            intent.putExtra("FROM_CLOCKS", mIsFromClocks);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                WFLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Shows a cancelable notice that the named app is not installed. appName is supplied twice to
     * the format string, and the OK button has an empty listener, so it only dismisses the dialog.
     */
    private void showPackageNotInstalledPopUp(String appName) {
        WFLog.d(TAG, "showPackageNotInstalledPopUp");
        AlertDialog.Builder emailDialogPackageNotInstalled = new AlertDialog.Builder(mContext);
        emailDialogPackageNotInstalled.setTitle(R.string.attention_popup_title)
                .setMessage(mContext.getString(R.string.attention_popup_body_app_is_not_installed, appName, appName))
                .setPositiveButton(R.string.disable_email_account_sync_off_dlg_button_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setCancelable(true).create().show();
    }
}
