/*
 * Reads a "MotherCondition" element from an XML settings file and returns a yes/no result for a
 * setting. For a "RequiredMother" condition, it checks that a named package is installed with at
 * least a minimum version code. getResultParsingMotherConditionOfSetting is the only method and
 * keeps no state between calls beyond the Context used for package lookups.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SettingsPreCheckSettingCondition {
    private static final String TAG = "SettingsPreCheckSettingCondition";
    public static final String APP_SETTING = "AppSetting";
    private Context mContext;

    public SettingsPreCheckSettingCondition(Context context) {
        mContext = context;
    }

    /**
     * Returns false only when three things hold: the condition type is "RequiredMother", the
     * package is missing or older than minVersionCode, and the first Item under onFalse has
     * setting_type "noitem". Every other outcome, including any exception while reading or
     * parsing, returns true.
     */
    public boolean getResultParsingMotherConditionOfSetting(String settingFile, String fromSetting) {
        WFLog.d(TAG, "settingFile : " + settingFile + ", fromSetting : " + fromSetting);

        boolean motherCondition;
        boolean isInstalled = false;

        File file = new File(settingFile);

        InputStream in = null;
        // Default result; an exception at any later step leaves this value as it stands.
        motherCondition = true;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            Document doc;

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(in, null);

            Element motherConditionElement;
            // The MotherCondition inside the first element named fromSetting is used. If no such
            // element exists, the first MotherCondition anywhere in the document is used.
            NodeList items = doc.getElementsByTagName(fromSetting);

            Element SelectedNode;
            if (items.getLength() > 0) {
                SelectedNode = (Element) items.item(0);
                motherConditionElement = (Element) SelectedNode.getElementsByTagName("MotherCondition").item(0);
            } else {
                motherConditionElement = (Element) doc.getElementsByTagName("MotherCondition").item(0);
            }

            // DOM getAttribute returns an empty string for a missing attribute, so absent values
            // do not throw here.
            String condition_type = motherConditionElement.getAttribute("type");
            String condition_packageName = motherConditionElement.getAttribute("packageName");
            String condition_minVersionCode = motherConditionElement.getAttribute("minVersionCode");
            WFLog.d(TAG, "condition_type : " + condition_type + ", condition_packageName : " + condition_packageName + ", condition_minVersionCode : " + condition_minVersionCode);

            if (condition_type.equals("RequiredMother")) {
                // An empty or non-numeric minVersionCode throws NumberFormatException, which the
                // outer catch absorbs, giving true.
                double tempVersion = Double.valueOf(condition_minVersionCode);

                try {
                    // Both this lookup and the version lookup below use the package name as
                    // written.
                    mContext.getPackageManager().getApplicationInfo(condition_packageName, PackageManager.GET_META_DATA);
                    // The integer versionCode is widened to double so it can be compared with the
                    // parsed minimum.
                    double installedVersion = mContext.getPackageManager().getPackageInfo(condition_packageName, PackageManager.GET_META_DATA).versionCode;

                    isInstalled = true;

                    // Enters when the required minimum exceeds the installed version. For example,
                    // minVersionCode "300" with installed 250 enters, while installed 300 or 400
                    // skips and the result stays true.
                    if (!(isInstalled == true && !(tempVersion > installedVersion))) {
                        Element subItems = (Element) motherConditionElement.getElementsByTagName("onFalse").item(0);
                        Element subItem = (Element) subItems.getElementsByTagName("Item").item(0);
                        String setting_type = subItem.getAttribute("setting_type");

                        if (setting_type.equals("noitem")) {
                            motherCondition = false;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    WFLog.d(TAG, "RequiredMother >> NameNotFoundException not installed the " + "requiredPackage");

                    // A missing package is handled the same way as a version that is too old.
                    Element subItems = (Element) motherConditionElement.getElementsByTagName("onFalse").item(0);
                    Element subItem = (Element) subItems.getElementsByTagName("Item").item(0);
                    String setting_type = subItem.getAttribute("setting_type");

                    if (setting_type.equals("noitem")) {
                        motherCondition = false;
                    }
                }
            }
        }catch (RuntimeException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether parsing succeeded or not; a close failure is only
            // logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    WFLog.d(TAG, "XML file Close FAIL!!!");
                }
            }
        }

        WFLog.d(TAG, "==> returnValue:" + motherCondition);

        return motherCondition;
    }
}
