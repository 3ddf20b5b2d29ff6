/*
 * Looks up carrier call-forwarding settings for a SIM by MCC and MNC. Each lookup copies the
 * bundled callfwdlist.xml asset into the files directory of the FileEncryptionUtils context under
 * CommonUtils.getAddressPath, opens that copy and parses it as DOM, taking the first matching
 * item. SIM 1 and SIM 2 results are cached in the singleton once non-null, while
 * getCallForwardSetupSIM always reparses. An unreadable file, a malformed entry before the match,
 * or no match yields null.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CallForwardParser {
    private static CallForwardParser instance;
    private static final String TAG = CallForwardParser.class.getSimpleName();
    private static final int BUFFER = 1024;

    /**
     * Filled lazily; a null result is not stored, so a failed lookup is tried again on the next
     * call.
     */
    private CallForwardSetup setupSim1;
    private CallForwardSetup setupSim2;

    private CallForwardParser() {
    }

    public static CallForwardParser getInstance() {
        if (instance == null) {
            instance = new CallForwardParser();
        }
        return instance;
    }

    /**
     * Uses SIM 1's MCC and MNC from CallforwardingUtil; the asset is copied and parsed only while
     * nothing is cached.
     */
    public CallForwardSetup getCallForwardSetupSim1() {
        Log.d(TAG, "getCallForwardSetupSim1 starts");
        if (setupSim1 == null) {
            setupSim1 = parseCallForwardSetupInfo(getInputStreamCF(),
                    CallforwardingUtil.getMCCSim1(), CallforwardingUtil.getMNCSim1());
        }
        Log.d(TAG, "getCallForwardSetupSim1 ends");
        return setupSim1;
    }

    public CallForwardSetup getCallForwardSetupSim2() {
        Log.d(TAG, "getCallForwardSetupSim2 starts");
        if (setupSim2 == null) {
            setupSim2 = parseCallForwardSetupInfo(getInputStreamCF(),
                    CallforwardingUtil.getMCCSim2(), CallforwardingUtil.getMNCSim2());
        }
        Log.d(TAG, "getCallForwardSetupSim2 ends");
        return setupSim2;
    }

    /**
     * Uncached lookup for any codes; every call copies and parses the list again.
     */
    public CallForwardSetup getCallForwardSetupSIM(String mcc, String mnc) {
        Log.d(TAG, "getCallForwardSetupSIM() - mcc : " + mcc
                + ", mnc : " + mnc);
        return parseCallForwardSetupInfo(getInputStreamCF(), mcc, mnc);
    }

    public InputStream getInputStreamCF() {
        InputStream isCf = null;
        Log.d(TAG, "before callforwarding list copied from Asset, try to parse");

        // Copy callfwdlist.xml file from asset to internal directory
        copyFileFromAsset(
                FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()),
                "callfwdlist.xml",
                "callfwdlist.xml");

        Log.d(TAG, "callforwarding list copied from Asset, try to parse");

        FileInputStream fis;
        File file = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                                .getFilesDir() + File.separator
                + CommonUtils.getAddressPath(HMApplication.getAppContext(), true)
                + "callfwdlist.xml"
        );

        // The path matches the one copyFileFromAsset writes, so this opens the copy just made. If
        // opening fails, the returned stream wraps null; reading it throws, which
        // parseCallForwardSetupInfo catches and turns into a null result.
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fis = null;
        }
        BufferedInputStream bis = new BufferedInputStream(fis);
        isCf = bis;

        return isCf;
    }

    /**
     * Walks the item elements in document order and stops at the first whose mcc text equals the
     * host MCC exactly and whose mnc matches as a number. Host "05" becomes 5 and matches an item
     * with mnc "5". The given stream is always closed, and null is returned when nothing matches
     * or an exception is thrown before a match.
     */
    public CallForwardSetup parseCallForwardSetupInfo(InputStream fis, String xhost_MCC,
                                                      String host_MNC) {

        Log.d(TAG, "inside parseCallForwardSetupInfo");
        int host_MNC_int = 0;

        CallForwardSetup cfs = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(fis, null);
            NodeList nodeList = document.getElementsByTagName("item");
            // A null or empty host MNC stays 0, so it matches only items whose mnc parses to 0; a
            // non-numeric host MNC throws and the result is null.
            if (host_MNC != null && !TextUtils.isEmpty(host_MNC))
                host_MNC_int = Integer.parseInt(host_MNC);
            Log.d(TAG, "host_MCC = " + xhost_MCC + ", host_MNC = " + host_MNC);
            Log.d(TAG, "type change to int host_MNC_int = " + host_MNC_int);
            Log.d(TAG, "nodeList size = " + nodeList.getLength());
            for (int i = 0, size = nodeList.getLength(); i < size; i++) {
                Element element = (Element) nodeList.item(i);
                // Every item scanned needs mcc and mnc children with a numeric mnc; otherwise
                // item(0) is null or parseInt fails, and the exception ends the loop before later
                // items are reached.
                String xMlMcc = element.getElementsByTagName("mcc")
                        .item(0)
                        .getTextContent();
                String xMlMnc = element.getElementsByTagName("mnc")
                        .item(0)
                        .getTextContent();
                int xMlMnc_int = Integer.parseInt(xMlMnc);

                if (xMlMcc.equals(xhost_MCC) && host_MNC_int == xMlMnc_int) {
                    Log.d(TAG, "mcc, mnc is Same");
                    Log.d(TAG, "xMlMcc = " + xMlMcc + ", type change to int xMlMnc_int = "
                            + xMlMnc_int);

                    String supportVal = element.getElementsByTagName("cf_support")
                            .item(0).getTextContent();
                    // Non-Samsung devices always get "ARS"; only Samsung devices read cf_type from
                    // the entry.
                    String supportAllVal = "ARS";
                    if (SharedCommonUtils.isSamsungDevice())
                        supportAllVal = element.getElementsByTagName("cf_type")
                                .item(0).getTextContent();
                    // These tags are required on a matching item: a missing one makes item(0)
                    // null, the lookup fails and null is returned.
                    String callFwdNumberVal = element.getElementsByTagName("carrier").item(0)
                            .getTextContent();
                    String xMlMccVal = xMlMcc;
                    String xMlMncVal = xMlMnc;
                    String apnPolicyVal = element.getElementsByTagName("simpolicy").item(0)
                            .getTextContent();

                    String freeSrvVal = element.getElementsByTagName("freesrv").item(0)
                            .getTextContent();
                    String fwdNumVal = element.getElementsByTagName("fwdnum").item(0)
                            .getTextContent();
                    String disableNumVal = element.getElementsByTagName("disable_num").item(0)
                            .getTextContent();
                    String carrierReqVal = element.getElementsByTagName("carrier_req").item(0)
                            .getTextContent();
                    String smsFwdVal = element.getElementsByTagName("sms_fwd").item(0)
                            .getTextContent();
                    String primaryVal = element.getElementsByTagName("support_primary").item(0)
                            .getTextContent();
                    String primaryNumVal = element.getElementsByTagName("primary_num").item(0)
                            .getTextContent();
                    String multiSimVal = element.getElementsByTagName("multi_sim").item(0)
                            .getTextContent();
                    // multi_sim_category is optional; when absent, the exception is swallowed and
                    // null is passed on.
                    String multiSimCateVal = null;

                    try {
                        multiSimCateVal = element.getElementsByTagName("multi_sim_category").item(0)
                                .getTextContent();
                    } catch (Exception e) {
                    }

                    // Only the exact lowercase text "true" gives true; "TRUE", "1", an empty tag
                    // or null give false.
                    boolean supportBol = getBooleanValFromString(supportVal);
                    boolean freeSrvBol = getBooleanValFromString(freeSrvVal);
                    boolean smsFwdBol = getBooleanValFromString(smsFwdVal);

                    boolean primaryBol = getBooleanValFromString(primaryVal);
                    boolean multiSimBol = getBooleanValFromString(multiSimVal);

                    Log.d(TAG, "smsFwdVal : " + smsFwdBol);

                    // The MNC is passed as its original text, not the parsed integer, so leading
                    // zeros from the file are kept.
                    cfs = new CallForwardSetup(supportBol, supportAllVal,
                            callFwdNumberVal, xMlMccVal, xMlMncVal, apnPolicyVal, freeSrvBol,
                            fwdNumVal, disableNumVal, carrierReqVal, smsFwdBol, primaryBol,
                            primaryNumVal, multiSimBol, multiSimCateVal);
                    Log.d(TAG, "parseCallForwardSetupInfo() : " + cfs);
                    // Later entries with the same codes are ignored.
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether parsing matched, found nothing or
            // failed.
            try {
                if (fis != null) {
                    fis.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cfs;
    }

    private boolean getBooleanValFromString(String supportVal) {
        if (supportVal != null && supportVal.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the named asset from this package's resources to the target path, overwriting any
     * earlier copy. A null context or an empty target name returns without copying.
     */
    private void copyFileFromAsset(Context context, String assetName, String filename) {
        if (context == null) {
            Log.e(TAG, "copyFileFromAsset :: context is null");
            return;
        }

        if (TextUtils.isEmpty(filename)) {
            Log.e(TAG, "copyFileFromAsset :: context is null");
            return;
        }

        String fullFileName = FileEncryptionUtils.getEncryptionContext(context).getFilesDir()
                + File.separator
                + CommonUtils.getAddressPath(context, true) + filename;
        Log.d(TAG, "copyFileFromAsset filename = " + fullFileName);

        PackageManager pm = context.getPackageManager();
        Resources apkResources = null;
        try {
            // Resources are looked up by the encryption context's package name; if that lookup
            // fails, nothing is copied and any earlier copy stays.
            apkResources = pm.getResourcesForApplication(
                    FileEncryptionUtils.getEncryptionContext(context).getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "PackageManager.NameNotFoundException e");
        }
        if (apkResources != null) {
            AssetManager assetManager = apkResources.getAssets();

            try {
                AssetManager.AssetInputStream inputStream =
                        (AssetManager.AssetInputStream) assetManager.open(assetName);
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(fullFileName);
                    // Copies in 1024-byte chunks until end of stream; a read of 0 bytes also ends
                    // the copy.
                    byte[] data = new byte[BUFFER];
                    int read = 0;
                    while ((read = inputStream.read(data, 0, BUFFER)) != -1) {
                        if (read == 0) {
                            break;
                        }
                        outputStream.write(data, 0, read);
                    }
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "copyFileFromAsset Error = " + assetName);
                e.printStackTrace();
                // On any error the partial file is deleted, so a later open finds no file rather
                // than a truncated list.
                new File(fullFileName).delete();
            }

        }
    }
}
