/*
 * Holds process-wide static configuration for the message accessory provider: carrier feature
 * flags read from the CSC and floating-feature stores, the SIM slot layout, the transport type and
 * preference-backed user toggles. init must run first. It stores the context, loads the feature
 * interfaces, probes multi-SIM state, and reads CSC flags by literal tag names on Android P and
 * later or by reflected tag constants before that. Preference toggles load only when the
 * manufacturer and brand checks pass. Getters return whatever the last init or setter stored, and
 * the SMS manager helpers resolve platform classes by reflection on every call.
 */
package com.samsung.accessory.saproviders.samessage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.common.SalesCode;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.utils.SAAccessoryPreference;
import com.samsung.accessory.saproviders.samessage.utils.SAAmMessagePreference;
import com.samsung.accessory.saproviders.samessage.utils.SABotUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAEasySignUpManager;
import com.samsung.accessory.saproviders.samessage.utils.SAMessagePermissionCheck;
import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.CscFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.sim.MultiSimManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.telephony.PhoneNumberUtilsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.CscFeatureInterface;
import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.FloatingFeatureInterface;
import com.samsung.android.app.watchmanager.plugin.libinterface.sim.MultiSimManagerInterface;
import com.samsung.android.coreapps.sdk.easysignup.EasySignUpManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class SAAccessoryConfig {
    private static final String TAG   = "GM/AccessoryConfig";

    public static final int TRANSPORT_TYPE_BT = 0;
    public static final int TRANSPORT_TYPE_SCS = 1;

    // CSC Feature
    public static final int CMAS_PROVIDER_GENERAL = 0;
    public static final int CMAS_PROVIDER_TMO = 1;
    public static final int CMAS_PROVIDER_ATT = 2;
    public static final int CMAS_PROVIDER_VZW = 3;
    public static final int CMAS_PROVIDER_SPR = 4;

    public static final int CMAS_PROVIDER_USC = 5;
    public static final int CMAS_PROVIDER_CHO = 6;
    public static final int CMAS_PROVIDER_TFG = 7;

    public static final int CMAS_PROVIDER_SKT = 8;     // Korea <SKT>
    public static final int CMAS_PROVIDER_KT = 9;     // Korea <KT>
    public static final int CMAS_PROVIDER_LGU = 10;    // Korea <LG U+>

    private static final String CSCFEATURE_CONSTANT_JANSKY = "jansky";
    public static final String TAG_FLOATING_FEATURE_COMMON_SUPPORTED_ESIM = "SEC_FLOATING_FEATURE_COMMON_SUPPORT_EMBEDDED_SIM";
    public static final String FLOATING_FEATURE_COMMON_CONFIG_EMBEDDED_SIM_SLOTSWITCH = "SEC_FLOATING_FEATURE_COMMON_CONFIG_EMBEDDED_SIM_SLOTSWITCH";

    public static final int SIMSLOT1 = 0;
    public static final int SIMSLOT2 = 1;
    public static final String HIDDEN = "hidden";
    public static final String SIM_SLOT = "sim_slot";
    public static final String SIM_IMSI = "sim_imsi";
    public static final String GROUP_ID = "group_id";

    public static final String NOTSET = "notSet";

    private static final String PHASE_AMBS_SERVICE = "3";
    /**
     * Headroom subtracted from the peer-reported limit in setMaxAllowedDataSize, 5 * 1024 = 5120
     * bytes.
     */
    private static final int SIZE_GAP = 1024 * 5;               //5 KB
    private static boolean sSecDevice = true;
    /**
     * Stays 0 (CMAS_PROVIDER_GENERAL) until setCmasProvider receives a non-null provider string.
     */
    private static int sCmasProvider;
    private static Boolean sEnableUnknownAddressToNullInDB = false;
    /**
     * Left at 0 when the CSC matching digit is -1 and dynamic matching is disabled, because
     * neither branch in the init methods assigns it then.
     */
    private static int sContactMatchCliDigit;
    private static String sCountryIso;
    private static String sBuildcarrier;
    private static boolean sEnableDualNumber4Korea = false;
    private static String sEnableRTSReject = "";
    private static boolean sEnableDocomoAccountAsDefault = false;
    private static boolean sEnableAttachmentFilenameEncoding = false;
    private static boolean sEnableOMA13NameEncoding = false;
    private static boolean sEnableSupportCallLogs = true;
    private static boolean sDiableMms = false;
    private static boolean sEnablePhoneNumberFormattingInMsg;
    private static String sConfigOpBackupSyncVersion;
    /**
     * The init methods only ever set this to true, so a later init that reads a different
     * backup-sync value does not clear it; getEnableCloudService returns false whenever it is
     * true.
     */
    private static boolean sConfigOpBackupSync = false;
    private static boolean sEngineerBinary;
    private static boolean sEnableJansky = false;
    private static boolean sEnableSingleChatSend = true;
    private static boolean sEnableVipMode = false;
    private static boolean sConfigOpGroupMsg = false;
    private static boolean sEnableSupportGroupMMS = false;
    private static boolean sEnableSupportDeleteSync = false;
    private static boolean sEnableResetMsg = false;
    private static boolean sSupportReadDeleteAck = false;
    private static boolean sSupportRcsImage = false;
    private static String sConnectedDevice = "";
    private static boolean sSupportFreeMessage = false;
    private static boolean sSupportRcsBotMessage;
    /**
     * Default equals 2 MiB minus SIZE_GAP: 2097152 - 5120 = 2092032, the same value
     * setMaxAllowedDataSize stores when given 2097152.
     */
    private static int sMaxAllowedDataSize = 2092032;      //2043 KB
    private static int sTranportType = TRANSPORT_TYPE_BT;
    private static Context sContext = null;
    private static SmsManager smsManager = null;
    private static boolean sMultiSimDevice = false;
    private static int sSimSlotCount = 0;
    private static int sInsertedSimNum = 0;
    /**
     * One entry per SIM slot, appended in slot order by loadMultiSimManager or
     * setSimSlotInsertedListFromProperties; it can be set to null when no detection path is
     * available, so readers must check for null.
     */
    private static ArrayList<Boolean> sSimSlotInserted = new ArrayList<Boolean>();
    private static ArrayList<String> sSimSlotImsi = new ArrayList<String>();
    /**
     * Set only when the system-property path has filled sSimSlotInserted; it keeps
     * loadMultiSimManager from replacing that list with null.
     */
    private static boolean sHasListSimSlotInserted = false;

    /**
     * Thirteen flags indexed by message type 0 to 12; they only change from false to true, after a
     * database check finds the sim_slot or sim_imsi column in that type's table.
     */
    private static boolean[] sExistSimSlotColumn = {false,false,false,false,false,false,false,
        false,false,false,false,false,false};   //Index : MessageType (0~12)
    private static boolean[] sExistSimImsiColumn = {false,false,false,false,false,false,false,
        false,false,false,false,false,false};   //Index : MessageType (0~12)

    private static CscFeatureInterface sCscFeatureInterface;
    private static FloatingFeatureInterface sFloatingFeatureInterface;
    private static MultiSimManagerInterface sMultiSimManagerInterface;

    //Reflection
    private static Class<?> sCscFeatureTagContactsClass;
    private static Class<?> sCscFeatureTagMmsClass;
    private static Class<?> sCscFeatureTagRilClass;
    private static Class<?> sMultiSimManagerClass;
    private static Class<?> sMultiSimSmsManagerClass;
    private static Class<?> sSmsManagerClass;
    private static Class<?> sSubscriptionManagerClass;
    /**
     * These reflected handles are used only to test whether the platform class offers the method;
     * the actual slot queries go through sMultiSimManagerInterface.
     */
    private static Method sIsInsertedSimSlot;
    private static Method sHasIccCard;
    private static Method sMultiSimSmsGetDefault;
    private static Method sGetSubId;
    private static Method sGetDefaultSubId;
    private static Method sSmsManagerGetDefault;
    private static Method sSetDefaultSmsSubId;
    
    
    public static void setTransportType(int type) {
        sTranportType = type;
    }

    public static int getTransportType() {
        return sTranportType;
    }
    
    /**
     * Anything other than TRANSPORT_TYPE_SCS, including an unexpected value passed to
     * setTransportType, is treated as a Bluetooth connection.
     */
    public static boolean isScsConnected() {
        Log.d(TAG, "check Connection(SCS/BT)");
        if (sTranportType == TRANSPORT_TYPE_SCS) {
            Log.d(TAG, "SCS connected");
            return true;
        }
        Log.d(TAG, "BT connected");
        return false;
    }
    
    public static int getMaxAllowedDataSize() {
        return sMaxAllowedDataSize;
    }
    
    public static void setMaxAllowedDataSize(int allowedSize) {
        Log.d(TAG, "setMaxAllowedDataSize : " + allowedSize);
        // Stores the peer limit minus the 5120-byte gap, so 2097152 becomes 2092032; no lower
        // bound is applied, so a limit below 5120 yields a negative size.
        sMaxAllowedDataSize = allowedSize - SIZE_GAP;
    }

    /**
     * Probes which CSC feature class exists, choosing the class name by whether the newer system
     * API is supported, and creates the factory interface only when that class resolves. If
     * neither resolves, sCscFeatureInterface stays null and init later marks the device as not
     * supported.
     */
    public static void loadCscFeature() {
        Class<?> CscFeatureClass;
        boolean isSystemClassLoaded = FeatureUtil.supportSem();
        if(isSystemClassLoaded) {
            CscFeatureClass = SAMethodReflector.getClass("com.samsung.android.feature.SemCscFeature");
        } else {
            CscFeatureClass = SAMethodReflector.getClass("com.sec.android.app.CscFeature");
        }

        if (CscFeatureClass != null) {
            sCscFeatureInterface = CscFeatureFactory.get();
        }

        // Before API 21 the tag constants live in differently named classes; the RIL tag class
        // below has a single name for every version. These classes are read only by the reflective
        // field lookups used below Android P.
        if (Build.VERSION.SDK_INT < 21) {
            sCscFeatureTagContactsClass = SAMethodReflector.getClass("com.sec.android.app.CscFeatureTagContacts");
            sCscFeatureTagMmsClass = SAMethodReflector.getClass("com.sec.android.app.CscFeatureTagMms");
        } else {
            sCscFeatureTagMmsClass = SAMethodReflector.getClass("com.sec.android.app.CscFeatureTagMessage");
            sCscFeatureTagContactsClass = SAMethodReflector.getClass("com.sec.android.app.CscFeatureTagContact"); 
        }
        sCscFeatureTagRilClass = SAMethodReflector.getClass("com.sec.android.app.CscFeatureTagRIL");
    }

    /**
     * Same probe as loadCscFeature for the floating-feature store; sFloatingFeatureInterface stays
     * null when neither class name resolves.
     */
    public static void loadSecFloatingFeature() {
        Class<?> FloatingFeatureClass;
        boolean isSystemClassLoaded = FeatureUtil.supportSem();
        if(isSystemClassLoaded) {
            FloatingFeatureClass = SAMethodReflector.getClass("com.samsung.android.feature.SemFloatingFeature");
        } else {
            FloatingFeatureClass = SAMethodReflector.getClass("com.samsung.android.feature.FloatingFeature");
        }
        if(FloatingFeatureClass != null) {
            sFloatingFeatureInterface = FloatingFeatureFactory.get();
        }
    }

    /**
     * Detects slot count, multi-SIM support, inserted SIM count, per-slot inserted flags and
     * per-slot subscriber IDs, storing all of them in static fields. Entries are appended to the
     * per-slot lists without clearing them, so each call adds sSimSlotCount more.
     */
    public static void loadMultiSimManager(Context context) {
        Log.d(TAG, "loadMultiSimManager()");
        
        // The internal class name is tried only before Lollipop; on later versions, or when it is
        // absent, the public class name below is tried instead.
        if(isOverLollipopDevice() == false) {
            //Reflection
            sMultiSimManagerClass = SAMethodReflector.getClass("com.android.internal.telephony.MultiSimManager");
        }
        
        if(sMultiSimManagerClass == null) {
            sMultiSimManagerClass = SAMethodReflector.getClass("com.samsung.android.telephony.MultiSimManager");
        }
        
        boolean isSystemClassLoaded = FeatureUtil.supportSem();
        // The interface is also created on devices with the newer system API even if no reflected
        // class was found, so sMultiSimManagerClass can be null while the interface is usable.
        if(sMultiSimManagerClass != null || isSystemClassLoaded) {
            sMultiSimManagerInterface = MultiSimManagerFactory.get();
        }

        if (sMultiSimManagerInterface != null) {
            TelephonyManager telephonyManager = sMultiSimManagerInterface.getTelephonyManager(context);
            SubscriptionManager subscriptionmanager = sMultiSimManagerInterface.getSubscriptionManager(context);

            sSimSlotCount = sMultiSimManagerInterface.getSimSlotCount(telephonyManager);
            // From Android P the decision depends on the phone count and the eSIM checks in
            // isSupportedMultiSim; earlier versions trust the platform flag but force true when
            // more than one slot is reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                sMultiSimDevice = isSupportedMultiSim(sMultiSimManagerInterface.getTelephonyManager(context).getPhoneCount());
            } else {
                sMultiSimDevice = sMultiSimManagerInterface.isMultiSimSlot(telephonyManager);
                if(sSimSlotCount > 1)
                    sMultiSimDevice = true;
            }
            
            // Without the phone permission sInsertedSimNum keeps its previous value, 0 on first
            // run, and the IMSI list below stays empty.
            if(SAMessagePermissionCheck.hasPhonePermission()) {
                sInsertedSimNum = sMultiSimManagerInterface.getInsertedSimNum(subscriptionmanager);
            }

            if(sMultiSimManagerClass != null) {
                sIsInsertedSimSlot = SAMethodReflector.getMethod(sMultiSimManagerClass, "isInsertedSimSlot", new Class[] {int.class});
            }
            // hasIccCard is looked up only when isInsertedSimSlot is missing, so at most one of
            // the two handles is set on a given device.
            if(sIsInsertedSimSlot == null && sMultiSimManagerClass != null ) {
                sHasIccCard = SAMethodReflector.getMethod(sMultiSimManagerClass, "hasIccCard", new Class[] {int.class});
            }

            // With neither reflected method available, the list is filled from telephony
            // properties instead; that path may leave it empty if the properties are unset.
            if (sIsInsertedSimSlot == null && sHasIccCard == null) {
                setSimSlotInsertedListFromProperties();
            }

            // Per slot, the first available source wins: isInsertedSimSlot, then hasIccCard, then
            // the property-built list; if none applies the list is nulled.
            for (int slot = 0; slot < sSimSlotCount; slot++) {
                if (sIsInsertedSimSlot != null) {
                    sSimSlotInserted.add(
                        sMultiSimManagerInterface.isInsertedSimSlot(slot));
                } else if (sHasIccCard != null) {
                    sSimSlotInserted.add(
                        sMultiSimManagerInterface.hasIccCard(telephonyManager, slot));
                } else if (sHasListSimSlotInserted == false) {
                    sSimSlotInserted = null;
                }

                if(SAMessagePermissionCheck.hasPhonePermission()) {
                    sSimSlotImsi.add(
                        sMultiSimManagerInterface.getSubscriberId(telephonyManager, slot));
                }
            }
        }
    }

    /**
     * Decides multi-SIM support from the phone count and eSIM features, loading the feature
     * interfaces first because the checks dereference them. Example: phoneCount 2, no slot switch,
     * eSIM on the floating store but not in CSC gives (2 - 1) > 1, which is false; with phoneCount
     * 3 the same path gives true.
     */
    private static boolean isSupportedMultiSim(int phoneCount) {
        Log.d(TAG, "isSupportedDualSim - phoneCount : " + phoneCount);
        if(phoneCount < 2) return false;
        if (sCscFeatureInterface == null) {
            Log.e(TAG,"sCscFeatureInterface is NULL!");
            loadCscFeature();
        }
        if (sFloatingFeatureInterface == null) {
            Log.e(TAG,"sFloatingFeatureInterface is NULL!");
            loadSecFloatingFeature();
        }

        boolean supportSwitch = isSupportEsimSwitch();
        if(supportSwitch) return true;

        boolean supportedEsimOnFloating = isSupportedEsimOnFloating();
        // A device without eSIM on the floating store is counted as multi-SIM as soon as it
        // reports two or more phones.
        if(!supportedEsimOnFloating) return true;

        boolean supportedEsimOnCsc = isSupportedEsimOnCsc();
        if(supportedEsimOnCsc) return true;

        return (phoneCount - 1) > 1;
    }

    /**
     * Expects sCscFeatureInterface to be non-null; isSupportedMultiSim loads it before calling
     * here.
     */
    public static boolean isSupportedEsimOnCsc() {
        boolean supportEsim = sCscFeatureInterface.getEnableStatus("CscFeature_RIL_SupportEsim");
        Log.d(TAG, "isSupportedEsimOnCsc() supportEsim : " + supportEsim);
        return supportEsim;
    }

    public static boolean isSupportEsimSwitch() {
            String supportSwitch = sFloatingFeatureInterface.getString(FLOATING_FEATURE_COMMON_CONFIG_EMBEDDED_SIM_SLOTSWITCH);
            Log.d(TAG, "isSupportEsimSwitch supportSwitch : " + supportSwitch);
            // equalsIgnoreCase returns false for a null value, so a missing floating-feature entry
            // means no slot switch.
            return "tsds2".equalsIgnoreCase(supportSwitch);
    }

    /**
     * Expects sFloatingFeatureInterface to be non-null; isSupportedMultiSim loads it before
     * calling here.
     */
    public static boolean isSupportedEsimOnFloating() {
        boolean supportedEsimOnFloating = sFloatingFeatureInterface.getBoolean(TAG_FLOATING_FEATURE_COMMON_SUPPORTED_ESIM);
        Log.d(TAG, "isSupportedEsimOnFloating : " + supportedEsimOnFloating);
        return supportedEsimOnFloating;
    }

    /**
     * Uses hasIccCard through the multi-SIM interface when it exists, with the context stored by
     * init; otherwise falls back to reading telephony system properties, where any exception
     * counts as not inserted.
     */
    public static boolean isSimSlotInserted(int simSlot) {
        boolean isInserted = false;

        if (sMultiSimManagerInterface != null) {
            TelephonyManager telephonyManager = sMultiSimManagerInterface.getTelephonyManager(sContext);
            isInserted = sMultiSimManagerInterface.hasIccCard(telephonyManager, simSlot);
            Log.d(TAG, "getSimSlotInserted simSlot = " + simSlot + " isInserted = " + isInserted);
        } else {

            try {
                String state = NOTSET;
                if (simSlot == 0) {
                    state = SystemPropertyFactory.getAndroidSystemProperty().get("ril.ICC_TYPE", NOTSET);
                } else {

                    // Slots other than 0 read the second-slot key, then the alternative key name
                    // if the first is unset, so any index above 0 is treated as the second slot.
                    state = SystemPropertyFactory.getAndroidSystemProperty().get("ril.ICC_TYPE2", NOTSET);
                    if (NOTSET.equals(state)) {
                        state = SystemPropertyFactory.getAndroidSystemProperty().get("ril.ICC2_TYPE", NOTSET);
                    }
                }

                // An unset property or the value "0" means absent; every other value, including an
                // empty string, counts as inserted.
                if (NOTSET.equals(state) || "0".equals(state)) { // Absent
                    isInserted = false;
                } else {
                    isInserted = true;
                }
            } catch (Exception ex) {
                Log.d(TAG, "getSimSlotInserted Exception = " + ex.getMessage());
                isInserted = false;
            }
        }

        return isInserted;
    }
    
    /**
     * Maps the CSC provider string to a CMAS constant by exact, case-sensitive match; unknown
     * strings fall to CMAS_PROVIDER_GENERAL, and null leaves the previous value untouched. Several
     * strings share one constant, e.g. the three variants beginning with the same operator prefix.
     */
    private static void setCmasProvider(String cmasProviderString) {
        if (cmasProviderString != null) {
            if (cmasProviderString.equals("us-vzw")) {
                sCmasProvider = CMAS_PROVIDER_VZW;
            } else if (cmasProviderString.equals("us-usc")) {
                sCmasProvider = CMAS_PROVIDER_USC;
            } else if (cmasProviderString.equals("us-spr")) {
                sCmasProvider = CMAS_PROVIDER_SPR;
            } else if (cmasProviderString.equals("us-att-lte")) {
                sCmasProvider = CMAS_PROVIDER_ATT;
            } else if (cmasProviderString.equals("us-att-3g")) {
                sCmasProvider = CMAS_PROVIDER_ATT;
            } else if (cmasProviderString.equals("us-att")) {
                sCmasProvider = CMAS_PROVIDER_ATT;
            } else if (cmasProviderString.equals("us-tmo")) {
                sCmasProvider = CMAS_PROVIDER_TMO;
            } else if (cmasProviderString.equals("la-cho")) {
                sCmasProvider = CMAS_PROVIDER_CHO;
            } else if (cmasProviderString.equals("la-tfg")) {
                sCmasProvider = CMAS_PROVIDER_TFG;
            } else if ("skt".equals(cmasProviderString)) {
                sCmasProvider = CMAS_PROVIDER_SKT;
            } else if ("kt".equals(cmasProviderString)) {
                sCmasProvider = CMAS_PROVIDER_KT;
            } else if ("lgu".equals(cmasProviderString)) {
                sCmasProvider = CMAS_PROVIDER_LGU;
            } else if ("kor_open".equals(cmasProviderString)) {
                // The open Korean setting maps to the same constant as "skt", so
                // isKORCMASFeatureEnabled reports true for it as well.
                sCmasProvider = CMAS_PROVIDER_SKT;
            } else {
                sCmasProvider = CMAS_PROVIDER_GENERAL;
            }
        }
    }

    /**
     * Pre-P path: each CSC tag name is read from a static field of a reflected tag class, and that
     * name is then looked up through sCscFeatureInterface. The order matters only for the
     * caller-ID digits, whose two inputs are read first and applied at the end after the call-log
     * flag is set.
     */
    private static void initCSCByGetFieldValue(Context context) {
        if (sCscFeatureInterface != null && sCscFeatureTagMmsClass != null) {
            String cmasOperator = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_CMASOPERATOR");
            String cmasProvider = sCscFeatureInterface.getString(cmasOperator);
            Log.d(TAG, "operator = "+ cmasOperator + " cmasProvider " + cmasProvider);
            setCmasProvider(cmasProvider);

            // Only this lookup is guarded, so a failure here keeps the previous value and the
            // remaining flags are still read.
            try {
                String uaddress = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_CREATENULLDB4EMPTYORIGINATOR");
                sEnableUnknownAddressToNullInDB = sCscFeatureInterface.getEnableStatus(uaddress);
            } catch(Exception e) {
                Log.d(TAG, "TAG_CSCFEATURE_MESSAGE_CREATENULLDB4EMPTYORIGINATOR e = " + e.getMessage());
            }

            String dualNumber4KRA = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_ENABLEDUALNUMBER4KOREA");
            sEnableDualNumber4Korea = sCscFeatureInterface.getEnableStatus(dualNumber4KRA);

            String rtsReject = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_ENABLEDETAILERRORPOPUPWHENSENDING");
            sEnableRTSReject = sCscFeatureInterface.getString(rtsReject);

            String cliDigit = (String) SAMethodReflector.getFieldValue(sCscFeatureTagRilClass, null, "TAG_CSCFEATURE_RIL_CALLERIDMATCHINGDIGIT");
            Integer matchingDigits = sCscFeatureInterface.getInt(cliDigit);

            String DynamicCLIDigitEnabled = (String) SAMethodReflector.getFieldValue(sCscFeatureTagContactsClass, null, "TAG_CSCFEATURE_CONTACT_ENABLEDYNCALLERIDMATCHINGDIGITWITHAUTOSIM");
            Boolean dynamicCLIDigitEnabled = sCscFeatureInterface.getEnableStatus(DynamicCLIDigitEnabled);

            String docomoAccount = (String) SAMethodReflector.getFieldValue(sCscFeatureTagContactsClass, null, "TAG_CSCFEATURE_CONTACT_ENABLEDOCOMOACCOUNTASDEFAULT");
            sEnableDocomoAccountAsDefault = sCscFeatureInterface.getEnableStatus(docomoAccount);

            String attachmentEncoding = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_ENABLEMMSUNICODEFILENAMEENCODING");
            sEnableAttachmentFilenameEncoding = sCscFeatureInterface.getEnableStatus(attachmentEncoding);

            String oma13NameEncoding = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_ENABLEOMA13NAMEENCODING");
            sEnableOMA13NameEncoding = sCscFeatureInterface.getEnableStatus(oma13NameEncoding);

            String disableMms = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_DISABLEMMS");
            sDiableMms = sCscFeatureInterface.getEnableStatus(disableMms);

            String phoneNumberFormatting = (String) SAMethodReflector.getFieldValue(
                                sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_ENABLEPHONENUMBERFORMATTINGINMSG");
            sEnablePhoneNumberFormattingInMsg = sCscFeatureInterface.getEnableStatus(phoneNumberFormatting);
        
            String opBackupSync = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_CONFIGOPBACKUPSYNC");
            sConfigOpBackupSyncVersion = sCscFeatureInterface.getString(opBackupSync);
            Log.v(TAG, "sConfigOpBackupSyncVersion = " + sConfigOpBackupSyncVersion );
            // Only the literal TRUE, in any case, switches on the backup-sync flag; other values
            // such as a phase number stay in sConfigOpBackupSyncVersion for getEnableCloudService.
            if ("TRUE".equalsIgnoreCase(sConfigOpBackupSyncVersion)) {
                sConfigOpBackupSync = true;
            }

            sEnableVipMode = sCscFeatureInterface.getEnableStatus("CscFeature_Common_EnableVIPMode");

            String mdmType = sCscFeatureInterface.getString("CscFeature_IMS_ConfigMdmnType");
            boolean isMdmJansky = false;
            if (!TextUtils.isEmpty(mdmType)) {
                // Lowercasing first makes the substring test case-insensitive, so a type
                // containing the word in any capitalisation sets the flag.
                isMdmJansky = mdmType.toLowerCase().contains(CSCFEATURE_CONSTANT_JANSKY);
            }

            boolean supportJansky = sCscFeatureInterface
                    .getEnableStatus("CscFeature_IMS_SupportJansky");
            // Either the explicit support flag or the matching MDM type turns the feature on.
            sEnableJansky = supportJansky || isMdmJansky ? true : false;

            String configMsgOpGroupMsg = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_CONFIGOPGROUPMSG");
            // Exact, case-sensitive comparison of the configured group-message value against one
            // fixed code.
            sConfigOpGroupMsg = "VZW".equals(sCscFeatureInterface.getString(configMsgOpGroupMsg));
            
            initEnableSupportCallLogs();

            // A CSC value other than -1 selects the platform minimum match length; with -1 and
            // dynamic matching on, the region-based contact match length is used; otherwise the
            // digit count keeps its previous value.
            if (Integer.valueOf(matchingDigits) != -1) {    //Respect CSC value
                sContactMatchCliDigit = PhoneNumberUtilsFactory.get().getMinMatch();
            } else if(dynamicCLIDigitEnabled) {
                sContactMatchCliDigit = PhoneNumberUtilsFactory.get().getLTNContactsMatchLength(context);   //Respect dynamic digit (based on region code)
            }
        } else {
            Log.d(TAG, "Cannot load CscFeature");
            // Without the CSC interface or the message tag class no flag is read and the device is
            // reported as unsupported by isSecDevice.
            sSecDevice = false;
        }
    }
    
    /**
     * Android P and later path: the same flags as initCSCByGetFieldValue, read with literal tag
     * names so no tag class is needed. A missing CSC interface marks the device unsupported and
     * skips every flag.
     */
    private static void initCSCByDefinedString(Context context)	{
	if(sCscFeatureInterface == null) {
            Log.d(TAG, "Cannot load CscFeature");
            sSecDevice = false;
            return;
        }

        String cmasProvider = sCscFeatureInterface.getString("CscFeature_Message_CMASOperator");
        Log.d(TAG, " cmasProvider " + cmasProvider);
        setCmasProvider(cmasProvider);
        
        try {
            sEnableUnknownAddressToNullInDB = sCscFeatureInterface.getEnableStatus("CscFeature_Message_CreateNullDB4EmptyOriginator");
        } catch(Exception e) {
            Log.d(TAG, "TAG_CSCFEATURE_MESSAGE_CREATENULLDB4EMPTYORIGINATOR e = " + e.getMessage());
        }

        boolean dualNumber4KRA = sCscFeatureInterface.getEnableStatus("CscFeature_Message_EnableDualNumber4Korea");    
        sEnableDualNumber4Korea = dualNumber4KRA;  

        String rtsReject = sCscFeatureInterface.getString("CscFeature_Message_ConfigDetailErrorPopupWhenSending");
        sEnableRTSReject = rtsReject;
        
        Integer matchingDigits = sCscFeatureInterface.getInt("CscFeature_RIL_CallerIdMatchingDigit");

        boolean dynamicCLIDigitEnabled = sCscFeatureInterface.getEnableStatus("CscFeature_Contact_EnableDynCallerIdMatchingDigitWithAutoSim");

        boolean docomoAccount = sCscFeatureInterface.getEnableStatus("CscFeature_Contact_EnableDocomoAccountAsDefault");
        sEnableDocomoAccountAsDefault = docomoAccount;

        boolean attachmentEncoding = sCscFeatureInterface.getEnableStatus("CscFeature_Message_EnableMmsUnicodeFilenameEncoding");
        sEnableAttachmentFilenameEncoding = attachmentEncoding;
        
        boolean oma13NameEncoding = sCscFeatureInterface.getEnableStatus("CscFeature_Message_EnableOMA13NameEncoding");
        sEnableOMA13NameEncoding = oma13NameEncoding;

        boolean disableMms = sCscFeatureInterface.getEnableStatus("CscFeature_Message_DisableMMS");
        sDiableMms = disableMms;

        boolean phoneNumberFormatting = sCscFeatureInterface.getEnableStatus("CscFeature_Message_EnablePhoneNumberFormattingInMsg");
        sEnablePhoneNumberFormattingInMsg = phoneNumberFormatting;
        
        sConfigOpBackupSyncVersion = sCscFeatureInterface.getString("CscFeature_Message_ConfigOpBackupSync");
        Log.v(TAG, "sConfigOpBackupSyncVersion = " + sConfigOpBackupSyncVersion );
        if ("TRUE".equalsIgnoreCase(sConfigOpBackupSyncVersion)) {
            sConfigOpBackupSync = true;
        }

        sEnableVipMode = sCscFeatureInterface.getEnableStatus("CscFeature_Common_EnableVIPMode");

        String mdmType = sCscFeatureInterface.getString("CscFeature_IMS_ConfigMdmnType");
        boolean isMdmJansky = false;
        if (!TextUtils.isEmpty(mdmType)) {
            isMdmJansky = mdmType.toLowerCase().contains(CSCFEATURE_CONSTANT_JANSKY);
        }

        boolean supportJansky = sCscFeatureInterface
                .getEnableStatus("CscFeature_IMS_SupportJansky");
        sEnableJansky = supportJansky || isMdmJansky ? true : false;
        // Exact, case-sensitive comparison of the configured group-message value against one fixed
        // code.
        sConfigOpGroupMsg = "VZW".equals(sCscFeatureInterface.getString("CscFeature_Message_ConfigOpGroupMsg"));

        initEnableSupportCallLogs();

        // Same digit rule as the pre-P path: the CSC value wins unless it is -1, then the dynamic
        // region-based length if enabled.
        if (Integer.valueOf(matchingDigits) != -1) {    //Respect CSC value
            sContactMatchCliDigit = PhoneNumberUtilsFactory.get().getMinMatch();
        } else if(dynamicCLIDigitEnabled) {
            sContactMatchCliDigit = PhoneNumberUtilsFactory.get().getLTNContactsMatchLength(context);   //Respect dynamic digit (based on region code)
        }
    }

    /**
     * Entry point that must run before the getters return meaningful values. The feature
     * interfaces are loaded before the SIM probe because isSupportedMultiSim depends on them, and
     * the CSC flags are read before the device check, so they are populated even on devices that
     * fail it.
     */
    public static void init(Context context, boolean isSupportSCover) {
	// Stored first because isSimSlotInserted, getCallDefaultSimSlot and
	// isPhoneSupportRcsBotMessage later use this context.
	sContext = context;
	if(sCscFeatureInterface == null) {
            loadCscFeature();
        }
     
        if(sFloatingFeatureInterface == null) {
            loadSecFloatingFeature();
        }

	loadMultiSimManager(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            initCSCByDefinedString(context);
        } else {
            initCSCByGetFieldValue(context);
        }
        
        String manufacturer = SystemPropertyFactory.getAndroidSystemProperty().get("ro.product.manufacturer");
        String brand        = SystemPropertyFactory.getAndroidSystemProperty().get("ro.product.brand");
        Log.d(TAG, "manufacturer : " + manufacturer + " , brand : " + brand);
        // Compares case-insensitively: a device fails when the manufacturer differs from the
        // expected name or the brand equals the excluded one. Failing sets sSecDevice false and
        // returns early, so the sales code, free-message support, preference toggles and column
        // scan are skipped while the CSC flags and SIM state above remain loaded.
        if ( "samsung".equalsIgnoreCase(manufacturer) == false || "google".equalsIgnoreCase(brand)) {
            Log.d(TAG, "product is not samsung");
            sSecDevice = false;
            return;
        } else {
            // Only assigned on devices that pass the check; elsewhere it stays null and isUSA and
            // isCTCDevice return false.
            sBuildcarrier = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
            
            SASyncStateManager.setEnableSCoverView(isSupportSCover);
            SASyncStateManager.getAttachedState();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A non-negative result marks support; below Android N the flag keeps its default
                // of false.
                int ret = SAEasySignUpManager.getSupportedFeatures(context, 1);
                if(ret >= 0) {
                    sSupportFreeMessage = true;
                } else {
                    sSupportFreeMessage = false;
                }
            }
            // Preferences and the message database are read only after the user has unlocked the
            // device; while locked, the toggles keep their field defaults and the column flags
            // stay false.
            if (FileEncryptionUtils.isUserUnlocked(sContext)) {
                // Scans all 13 message types, the array length, on a background task, so the
                // column flags may still be false right after init returns.
                fillExistSimSlotColumn(context, sExistSimSlotColumn.length);
                int eNewNotiSyncConcpet = SAAccessoryPreference.initNewNotiSyncConcept(context);
                SASapNotificationCheckManager.getInstance().setNewNotiSyncConcept(eNewNotiSyncConcpet);
                sEnableSingleChatSend = SAAccessoryPreference.initEnableSingleChatSend(context);
                sEnableSupportGroupMMS = SAAccessoryPreference.initSupportGroupMMS(context);
                sEnableSupportDeleteSync = SAAccessoryPreference.initSupportDeleteSync(context);
                sEnableResetMsg = SAAccessoryPreference.initSupportResetMsg(context);
                sSupportReadDeleteAck = SAAccessoryPreference.initSupportReadDeleteACK(context);
                sSupportRcsImage = SAAccessoryPreference.initSupportRcsImage(context);
                sSupportRcsBotMessage = SAAccessoryPreference.initSupportRcsBotMessage(context);
                SAAccessoryPreference.deleteAllSkippedMmsIds(context);
                SAAmMessagePreference.loadSentMessageIds(context);
            } else {
                Log.e(TAG, "FBE locked, isUserUnlocked false" );
            }
            // Cleared on every init; setCurrentConnectedDevice supplies the value later.
            sConnectedDevice = "";
            try {
                // Only the exact build type string "eng" marks an engineering build; on failure
                // the flag keeps its previous value.
                sEngineerBinary = Build.TYPE.equals("eng");
            } catch (Exception e) {
                Log.v(TAG, "get Build.Type fail e :  " + e.getMessage() );
            }
        }
    }

    /**
     * Synchronous single-type version of the background scan. Each column is queried only while
     * its flag is false, so after a column is found once the database is not checked again.
     * messageType must be a valid index into both the flag arrays and SAEventType.URI.
     */
    public static void fillExistSimSlotByMessageType(final Context context, int messageType) {
        if (getExistSimSlotColumn(messageType)==false) {
            if(SAMsgDbHelper.findExistColumnInTable(context, SAEventType.URI[messageType], SIM_SLOT)) {
                Log.d(TAG, "fillExistSimSlotByMessageType(): setExistSimSlotColumn");
                setExistSimSlotColumn(true, messageType);
            }
        }
        if (getExistSimImsiColumn(messageType)==false) {
            if(SAMsgDbHelper.findExistColumnInTable(context, SAEventType.URI[messageType], SIM_IMSI)) {
                Log.d(TAG, "fillExistSimSlotByMessageType(): setExistSimImsiColumn");
                setExistSimImsiColumn(true, messageType);
            }
        }
    }

    /**
     * Runs the column probe for message types 0 to messageTypes - 1 on an AsyncTask so the
     * database queries stay off the calling thread. SAEventType.URI must have at least
     * messageTypes entries.
     */
    private static void fillExistSimSlotColumn(final Context context, final int messageTypes) {
        Log.d(TAG, "fillExistSimSlotColumn");
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The worker thread is renamed for the duration of the scan and given a generic
                // name again at the end.
                Thread.currentThread().setName("AST:MSG:fillExistSimSlotColumn");

                for(int i = 0; i< messageTypes; i++) {
                    if(getExistSimSlotColumn(i)==false) {
                        //Checking DB
                        if(SAMsgDbHelper.findExistColumnInTable(context, SAEventType.URI[i], SIM_SLOT)) {
                            Log.d(TAG, "setExistSimSlotColumn, messageType=" + i);
                            setExistSimSlotColumn(true, i);
                        }
                    }
                    
                    if(getExistSimImsiColumn(i)==false) {
                        if(SAMsgDbHelper.findExistColumnInTable(context, SAEventType.URI[i], SIM_IMSI)) {
                            Log.d(TAG, "setExistSimImsiColumn, messageType=" + i);
                            setExistSimImsiColumn(true, i);
                        }
                    }
                }
                Thread.currentThread().setName("AST:MSG");
                return null;
            }
        };
        task.execute();
    }

    /**
     * Defaults to true, so it reads true before init; set false when the CSC interface is missing
     * or the manufacturer and brand check fails.
     */
    public static boolean isSecDevice() {
        return sSecDevice;
    }

    public static boolean isEngBuild() {
        return sEngineerBinary;
    }
    
    public static boolean isOverLollipopDevice() {
        boolean isOverLollipopDevice = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? true : false;
        Log.d(TAG, "isOverLollipopDevice: " + isOverLollipopDevice);
        return isOverLollipopDevice;
    }
    
    /**
     * Logs with the same label as isOverLollipopDevice, so the two results are told apart only by
     * the call site.
     */
    public static boolean isOverLollipopMR1Device() {
        boolean isOverLollipopMR1Device = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) ? true : false;
        Log.d(TAG, "isOverLollipopDevice: " + isOverLollipopMR1Device);
        return isOverLollipopMR1Device;
    }
    
    public static boolean isOverPeaceDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * True when the CMAS provider is any of the three Korean constants, including the open Korean
     * setting that maps to the first of them.
     */
    public static boolean isKORCMASFeatureEnabled() {
        return (getCMASProvider() == CMAS_PROVIDER_SKT) ||
               (getCMASProvider() == CMAS_PROVIDER_KT) ||
               (getCMASProvider() == CMAS_PROVIDER_LGU);
    }

    /**
     * True only when the sales code read in init exactly equals one of the listed codes; before
     * init or on unsupported devices the code is null and the result is false.
     */
    public static boolean isUSA() {
        return is("VZW", "ATT", "APP", "TMB", "SPR", "BST", "VMU", "XAS", "USC", "ACG", "AIO", "LRA", "TFN", "TMK", "XAR", "GUM", "XAA", "XAG", "CCT", "TFO", "TFA", "TFV", "TFC", "CHA", "ATC", "VPP", "DSH");
    }

    /**
     * carrier.equals(sBuildcarrier) puts the non-null literal first, so a null sales code simply
     * never matches.
     */
    private static boolean is(String... carriers) {
        if (carriers != null && carriers.length > 0) {
            for (String carrier : carriers) {
                if( carrier.equals(sBuildcarrier)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * messageType must lie in 0 to 12; other values throw ArrayIndexOutOfBoundsException. The same
     * range applies to the three accessors below.
     */
    public static void setExistSimSlotColumn(boolean exist, int messageType) {
        sExistSimSlotColumn[messageType] = exist;
    }

    public static boolean getExistSimSlotColumn(int messageType) {
        return sExistSimSlotColumn[messageType];
    }
    
    public static void setExistSimImsiColumn(boolean exist, int messageType) {
        sExistSimImsiColumn[messageType] = exist;
    }

    public static boolean getExistSimImsiColumn(int messageType) {
        return sExistSimImsiColumn[messageType];
    }

    public static int getCMASProvider() {
        return sCmasProvider;
    }

    public static boolean getEnableUnknownAddressToNullInDB() {
        return sEnableUnknownAddressToNullInDB;
    }

    /**
     * Cached on the first call from the default locale; later locale changes are not picked up.
     */
    public static String getCurrentCountryIso() {
        if(sCountryIso == null) {
            sCountryIso = Locale.getDefault().getCountry();
        }
        return sCountryIso;
    }

    public static int getContactMatchCliDigit() {
        return sContactMatchCliDigit;
    }

    public static boolean getEnableDualNumber4Korea() {
        return sEnableDualNumber4Korea;
    }
    
    public static String getEnableRTSReject() {
        return sEnableRTSReject;
    }
    
    public static boolean getEnableDocomoAccountAsDefault() {
        return sEnableDocomoAccountAsDefault;
    }

    public static boolean getEnableAttachmentFilenameEncoding() {
        return sEnableAttachmentFilenameEncoding;
    }
    
    public static boolean getEnableOma13NameEncoding() {
        return sEnableOMA13NameEncoding;
    }

    public static boolean getDisableMms() {
        return sDiableMms;
    }

    public static boolean getEnablePhoneNumberFormattingInMsg() {
        return sEnablePhoneNumberFormattingInMsg;
    }

    /**
     * Returns the backup-sync flag that was set only when the CSC value was TRUE.
     */
    public static boolean getEnableAttAcms() {
        return sConfigOpBackupSync;
    }

    /**
     * True when either the Jansky flag or the cloud service check is on.
     */
    public static boolean getmStoreEnabled() {
        return getEnableJansky() || getEnableCloudService();
    }

    public static boolean getEnableVipMode() {
        Log.d(TAG, "getEnableVipMode : " + sEnableVipMode);
        return sEnableVipMode;
    }


    public static boolean getEnableJansky() {
        return sEnableJansky;
    }

    /**
     * The backup-sync flag takes priority: if it is set the result is false. Otherwise the raw CSC
     * value is compared with the phase constant ignoring case, so a value of "3" gives true and
     * null gives false.
     */
    public static boolean getEnableCloudService() {
        if (getEnableAttAcms()) return false;
        return PHASE_AMBS_SERVICE.equalsIgnoreCase(sConfigOpBackupSyncVersion);
    }

    /**
     * Fixed result, independent of any loaded configuration; the same holds for the three
     * constant-returning methods below.
     */
    public static boolean getEnableMDC() {
        return true;
    }

    public static boolean getEnableSendImsiInfo() {
        return false;
    }
    
    public static boolean getEnableSendMultiSimInfo() {
        return false;
    }

    public static boolean isSupportDeleteSync() {
        return true;
    }

    /**
     * Resolves the multi-SIM SMS manager class and its getDefault(int) on every call, caching them
     * in static fields. The shared smsManager field is reset to null first, so the method returns
     * null when the class is absent.
     */
    public static SmsManager getMultiSimSmsGetDefault(int mSimId){
        smsManager = null;
        sMultiSimSmsManagerClass =
        SAMethodReflector.getClass("android.telephony.MultiSimSmsManager");
        if (sMultiSimSmsManagerClass != null) {
            sMultiSimSmsGetDefault = SAMethodReflector.getMethod(sMultiSimSmsManagerClass, "getDefault",
                                                                        new Class[] { int.class });
            smsManager = (SmsManager) SAMethodReflector.invoke(null, sMultiSimSmsGetDefault, mSimId);
        } else {
            Log.d(TAG, "sMultiSimSmsManagerClass is null!!");
        }
        return smsManager;
    }

    /**
     * Returns 0 when the subscription class cannot be resolved. Otherwise it uses the first ID
     * returned for the slot, or the default subscription ID when the returned array is null or
     * empty.
     */
    public static long getSubId(int simSlot) {
        long result = 0;
        sSubscriptionManagerClass =
        SAMethodReflector.getClass("android.telephony.SubscriptionManager");
        if (sSubscriptionManagerClass != null) {
            sGetSubId = SAMethodReflector.getMethod(sSubscriptionManagerClass, "getSubId",
                                            new Class[] {int.class});
            sGetDefaultSubId = SAMethodReflector.getMethod(sSubscriptionManagerClass, "getDefaultSubId");
            long[] subID = (long[]) SAMethodReflector.invoke(null, sGetSubId, simSlot);

            if (subID != null && subID.length > 0) {
                result = subID[0];
            } else {
                result = (Long)SAMethodReflector.invoke(null, sGetDefaultSubId);
                Log.e(TAG, "subID is null or 0 length, so get DefaultSubId!!!, result = " +result);
            }
        }
        Log.d(TAG, "getSubId from simSlot " +simSlot + ", return Value = " + result);
        return result;
    }

    /**
     * Sets the platform default SMS subscription through a reflected method taking a long; nothing
     * is invoked if that method is absent, but the log line still runs.
     */
    public static void setDefaultSmsSubId(long subID) {
        sSubscriptionManagerClass = SAMethodReflector.getClass("android.telephony.SubscriptionManager");
        if (sSubscriptionManagerClass != null) {
            sSetDefaultSmsSubId = SAMethodReflector.getMethod(sSubscriptionManagerClass, "setDefaultSmsSubId",
                                            new Class[] {long.class});
            if (sSetDefaultSmsSubId != null) {
                SAMethodReflector.invoke(null, sSetDefaultSmsSubId, subID);
            }
            Log.d(TAG, "setDefaultSmsSubId set as subID = "+subID);
        }
    }

    /**
     * Gets the default SmsManager and then switches the default SMS subscription to the one for
     * mSimId, so this call changes global SMS routing as a side effect. The manager is fetched
     * before the subscription is changed.
     */
    public static SmsManager getSmsManagerGetDefault(int mSimId){
        smsManager = null;
        sSmsManagerClass =
        SAMethodReflector.getClass("android.telephony.SmsManager");
        if (sSmsManagerClass != null) {
            sSmsManagerGetDefault = SAMethodReflector.getMethod(sSmsManagerClass, "getDefault",
                                                                        new Class[] {});
            smsManager = (SmsManager) SAMethodReflector.invoke(null, sSmsManagerGetDefault);
            setDefaultSmsSubId(getSubId(mSimId));
        } else {
            Log.d(TAG, "sMultiSimSmsManagerClass is null!!");
        }
        return smsManager;
    }

    /**
     * Looks up getSmsManagerForSubscriptionId(int) by reflection and stores the handle in the same
     * static field that getSmsManagerGetDefault uses for getDefault.
     */
    public static SmsManager getSmsManagerForSubscriptionId(int subId) {
        smsManager = null;
        sSmsManagerClass = SAMethodReflector.getClass("android.telephony.SmsManager");
        if (sSmsManagerClass != null) {
            sSmsManagerGetDefault = SAMethodReflector
                    .getMethod(sSmsManagerClass, "getSmsManagerForSubscriptionId",
                            new Class[] { int.class });
            smsManager = (SmsManager) SAMethodReflector.invoke(null, sSmsManagerGetDefault, subId);
        } else {
            Log.d(TAG, "sMultiSimSmsManagerClass is null!!");
        }
        return smsManager;
    }

    public static boolean isInitMultiSimManagerInterface() {
        boolean init = (sMultiSimManagerInterface != null) ? true: false;
        Log.d(TAG, "isInitMultiSimManagerInterface : " + init);
        return init;
    }

    public static boolean isMultiSimDevice() {
        Log.d(TAG, "isMultiSimDevice: " + sMultiSimDevice);
        return sMultiSimDevice;
    }
    
    public static int getSimSlotCount(){
        Log.d(TAG, "getSimSlotCount: " + sSimSlotCount);
        return sSimSlotCount;
    }
    
    public static int getInsertedSimNum(){
        Log.d(TAG, "getInsertedSimNum: " + sInsertedSimNum);
        return sInsertedSimNum;
    }
    
    public static boolean isOneSIMcardsInsertedInSlot2() {
        boolean isOneSIMcardsInsertedInSlot2 = false;
        // Expects a non-null list with at least two entries; the result is true only when slot 0
        // is empty and slot 1 holds a SIM.
        if(getSimSlotInserted() != null && getSimSlotInserted().get(0) == false && getSimSlotInserted().get(1) == true) {
            isOneSIMcardsInsertedInSlot2 = true;
        }
        Log.d(TAG, "isOneSIMcardsInsertedInSlot2: " + isOneSIMcardsInsertedInSlot2);
        return isOneSIMcardsInsertedInSlot2;
    }

    /**
     * Builds the per-slot inserted list from telephony properties, using the per-phone property on
     * Lollipop MR1 and later and the separate slot keys before that. Nothing is added unless the
     * device is multi-SIM and both slot states were read.
     */
    public static void setSimSlotInsertedListFromProperties() {
        Log.d(TAG, "setSimSlotInsertedListFromProperties()");
        // Sized by the current slot count, so this must run after loadMultiSimManager has set
        // sSimSlotCount; the two reads below index slots 0 and 1.
        String[] state = new String[sSimSlotCount];

        if (isMultiSimDevice()) {
            if (isOverLollipopMR1Device()) {
                if (sMultiSimManagerInterface != null) {
                    state[0] = sMultiSimManagerInterface.getTelephonyProperty("ril.ICC_TYPE", 0, NOTSET);
                    state[1] = sMultiSimManagerInterface.getTelephonyProperty("ril.ICC_TYPE", 1, NOTSET);
                }
            } else {
                state[0] = SystemPropertyFactory.getAndroidSystemProperty().get("ril.ICC_TYPE", NOTSET);
                state[1] = SystemPropertyFactory.getAndroidSystemProperty().get("ril.ICC_TYPE2", NOTSET);
                if (NOTSET.equals(state[1])) {
                    state[1] = SystemPropertyFactory.getAndroidSystemProperty().get("ril.ICC2_TYPE", NOTSET);
                }
            }
            // An unset value for either slot leaves the list untouched and sHasListSimSlotInserted
            // false.
            if (!NOTSET.equals(state[0]) && !NOTSET.equals(state[1])) {
                for (int slot = 0; slot < sSimSlotCount; slot++) {
                    // Example: states {"1", "0"} give [true, false]; only "0" means absent here,
                    // since unset values were already rejected above.
                    if (!"0".equals(state[slot])) { // if present, state is updated to sate number rather than "0".
                        sSimSlotInserted.add(true);
                    } else {
                        sSimSlotInserted.add(false);
                    }
                }
                sHasListSimSlotInserted = true;
            }
        }
    }

    public static ArrayList<Boolean> getSimSlotInserted(){
        return sSimSlotInserted;
    }

    public static ArrayList<String> getSimSlotImsi(){
        return sSimSlotImsi;
    }

    public static boolean isCTCDevice() {
        boolean isCTCdevice = ("CTC".equals(sBuildcarrier))?true:false;
        Log.d(TAG, "isCTCDevice : " + isCTCdevice);
        return isCTCdevice;
    }

    /**
     * Returns the subscription object from the multi-SIM interface, or a boxed -1 when the
     * interface was never created.
     */
    public static Object getDefaultSmsSubId() {
        if(sMultiSimManagerInterface !=null) {
            return sMultiSimManagerInterface.getDefaultSmsSubId();
        }
        Log.e(TAG, "getDefaultSmsSubId()  failed. sMultiSimManagerInterface is null");
        return -1;
    }

    /**
     * Reports a slot index, 0 on single-SIM devices. From Lollipop it starts from the default SMS
     * subscription ID: on Android O and later that ID is cast to Integer and mapped to a slot with
     * the stored context, and before O the interface maps it. Before Lollipop a persisted radio
     * property is read with 0 as the default.
     */
    public static int getCallDefaultSimSlot() {
        int callDefaultSimSlot = 0;
        if(isMultiSimDevice()) {
            if(isOverLollipopDevice()) {
                Object callDefaultSubId = -1;
                if(sMultiSimManagerInterface !=null) {
                    callDefaultSubId = sMultiSimManagerInterface.getDefaultSmsSubId();
                    
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        callDefaultSimSlot = SATelephonyUtils.getSlotId(sContext, ((Integer)callDefaultSubId).intValue());
                    } else {
                        callDefaultSimSlot = sMultiSimManagerInterface.getPhoneId(callDefaultSubId);
                    }
                } else {
                    // Without the interface the slot stays 0.
                    Log.e(TAG, "getSmsDefaultSimSlot() failed. sMultiSimManagerInterface is null");
                }
                
                Log.d(TAG, "getCallDefaultSimSlot : "+ callDefaultSimSlot);
            } else {
                callDefaultSimSlot = SystemPropertyFactory.getAndroidSystemProperty().getInt("persist.radio.calldefault.simid", 0);
            }
        }
        Log.d(TAG, "getCallDefaultSimSlot, callDefaultSimSlot = " + callDefaultSimSlot);
        return callDefaultSimSlot;
    }

    public static boolean getSupportFreeMessage() {
        return sSupportFreeMessage;
    }

    /**
     * Returns false on unsupported devices and, from Android N, when init found no support.
     * Otherwise it queries the supported service manager when support was found, or the SDK
     * manager directly; only a status of 1 means enabled.
     */
    public static boolean getEnableFreeMessage(Context context) {
        if (isSecDevice() == false) return false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && sSupportFreeMessage == false) {
            return false;
        }
        try {
            int status;
            if(sSupportFreeMessage) {
                status = SAEasySignUpManager.getServiceStatus(context, 1);
            } else {
                status = EasySignUpManager.getServiceStatus(context, 1);
            }
            
            return (status == 1) ? true : false;
        } catch (NoClassDefFoundError nde) {
            Log.e(TAG, "getEnableFreeMessage NoClassDefFoundError = " + nde);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "getEnableFreeMessage Exception = " + e);
            return false;
        }
    }

    /**
     * Derives the call-log flag after loading any missing feature interfaces; without the floating
     * interface the flag keeps its previous value, true by default.
     */
    private static void initEnableSupportCallLogs() {
        Log.d(TAG, "initEnableSupportCallLogs");
        if (sCscFeatureInterface == null) {
            loadCscFeature();
        }
        if (sFloatingFeatureInterface == null) {
            loadSecFloatingFeature();
        }

        if (sFloatingFeatureInterface != null) {
            sEnableSupportCallLogs =
                sFloatingFeatureInterface.getEnableStatus("SEC_FLOATING_FEATURE_MESSAGE_SUPPORT_CLOGS", true);
            // From Android P the CSC disable flag alone decides, replacing the floating-feature
            // value just read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                sEnableSupportCallLogs = !sCscFeatureInterface.getEnableStatus("CscFeature_Message_DisableLogs", false);
            } else if (sEnableSupportCallLogs || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String disableLogs = 
                        (String)SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_DISABLELOGS");
                sEnableSupportCallLogs = !sCscFeatureInterface.getEnableStatus(disableLogs, false);
            }
        }
    }

    /**
     * Runs the derivation lazily when either feature interface is still missing, for example when
     * called before init.
     */
    public static boolean getEnableSupportCallLogs() {
        if (sCscFeatureInterface == null || sFloatingFeatureInterface == null) {
            initEnableSupportCallLogs();
        }
        return sEnableSupportCallLogs;
    }
    
    public static boolean getEnableSingleChatSend() {
        return sEnableSingleChatSend;
    }

    /**
     * Each setter in this group updates the cached field and persists the value, so the next init
     * reloads it from preferences.
     */
    public static void setEnableSingleChatSend(Context context, boolean enable) {
        sEnableSingleChatSend = enable;
        SAAccessoryPreference.setEnableSingleChatSend(context, enable);
    }

    public static boolean getEnableNewNotiSyncConcpet() {
        // Asks the notification check manager whether the connected peer supports message sync
        // without notifications; it is not cached here.
        boolean enable = SASapNotificationCheckManager.getInstance().isSupportNewSyncConcept("Messaging/Support/MessageSyncWONotification", 0);
        Log.d(TAG, "getEnableNewNotiSyncConcpet = " + enable);
        return enable;
    }

    /**
     * Retry over the SCS transport is reported for protocol version 2 or 3 as reported by the
     * notification check manager.
     */
    public static boolean isScsRetrySupported() {
        return SASapNotificationCheckManager.getInstance().isSupport("Messaging/ProtocolVer", 2)
                || SASapNotificationCheckManager.getInstance().isSupport("Messaging/ProtocolVer", 3);
    }

    public static boolean getEnableNGMGroupMessage() {
        return sConfigOpGroupMsg;
    }

    public static boolean getEnableSupportGroupMMS() {
        Log.d(TAG, "getEnableSupportGroupMMS : " + sEnableSupportGroupMMS);
        return sEnableSupportGroupMMS;
    }

    public static void setEnableSupportGroupMMS(Context context, boolean enable) {
        Log.d(TAG, "setEnableSupportGroupMMS : " + enable);
        sEnableSupportGroupMMS = enable;
        SAAccessoryPreference.setEnableSupportGroupMMS(context, enable);
    }
    
    public static void setEnableDeletedMsgSync(Context context, boolean enable) {
        sEnableSupportDeleteSync = enable;
        SAAccessoryPreference.setSupportDeleteSync(context, enable);
    }
    
    public static boolean getEnableDeletedMsgSync() {
        return sEnableSupportDeleteSync;
    }
    
    public static void setEnableResetMsg(Context context, boolean enable) {
        sEnableResetMsg = enable;
        SAAccessoryPreference.setSupportResetMsg(context, enable);
    }
    
    public static boolean getEnableResetMsg() {
        return sEnableResetMsg;
    }

    /**
     * The argument must not be null because its hash code is logged before it is stored; only the
     * hash, not the value, reaches the log.
     */
    public static void setCurrentConnectedDevice(String currentConnectedDevice) {
        Log.d(TAG, "setCurrentConnectedDevice : " + currentConnectedDevice.hashCode());
        sConnectedDevice = currentConnectedDevice;
    }

    public static String getCurrentConnectedDevice() {
        Log.d(TAG, "getCurrentConnectedDevice " + sConnectedDevice.hashCode());
        return sConnectedDevice;
    }

    public static boolean getSupportReadDeleteACK() {
        return sSupportReadDeleteAck;
    }

    public static void setSupportReadDeleteACK(Context context, boolean set) {
        sSupportReadDeleteAck = set;
        SAAccessoryPreference.setSupportReadDeleteACK(context, set);
    }

    public static boolean getSupportRcsImage() {
        return sSupportRcsImage;
    }

    public static void setSupportRcsImage(Context context, boolean set) {
        sSupportRcsImage = set;
        SAAccessoryPreference.setSupportRcsImage(context, set);
    }

    public static void setSupportRcsBotMessage(Context context, boolean set) {
        sSupportRcsBotMessage = set;
        SAAccessoryPreference.setSupportRcsBotMessage(context, set);
    }

    public static boolean getSupportRcsBotMessage() {
        return sSupportRcsBotMessage;
    }

    /**
     * All four conditions are required: a supported device, Android P or later, a Korean model,
     * and the A2P feature check against the context stored by init.
     */
    public static boolean isPhoneSupportRcsBotMessage() {
        boolean result = false;
        if (isSecDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            && SalesCode.isKorModel() && SABotUtils.isSupportA2PKorNewFeature(sContext)) {
            result = true;
        }
        Log.d(TAG, "isPhoneSupportRcsBotMessage: " + result);
        return result;
    }
}
