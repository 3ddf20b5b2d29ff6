/*
 * Holds client credentials and preference file names per service, plus a scheme that packs a
 * request mode and a service into one integer code. The code is mode value times 100 plus service
 * value. For example, GET_WMS_TOKEN (8) with WMS (2) gives 802. Decoding 802 gives 802 / 100 = 8,
 * which is GET_WMS_TOKEN, and 802 % 100 = 2, which is WMS. Even mode values are token requests and
 * odd ones are auth requests.
 */
package com.samsung.android.hostmanager.sharedlib.samsungaccount;

public final class SARequestAppInfo {

    public static final String SCS_CLIENT_ID_OF_HM = "YOUR_HM_CLIENT_ID";
    public static final String SCS_CLIENT_KEY_OF_HM = "YOUR_HM_CLIENT_SECRET";
    public static final String SCS_PREF_NAME_HM = "scs_pref_HM";

    public static final String SCS_CLIENT_ID_OF_WMS = "YOUR_WMS_CLIENT_ID";
    public static final String SCS_CLIENT_KEY_OF_WMS = "YOUR_WMS_CLIENT_SECRET";
    public static final String SCS_PREF_NAME_WMS = "scs_pref_WMS";

    public static final String SCS_CLIENT_ID_OF_WMS_FROM_TIZEN_3_0 = "YOUR_WMS_TIZEN_3_0_CLIENT_ID";

    /**
     * These two constants equal the 0/1 result of getTypeFromReqMode.
     */
    public static final int REQUEST_TOKEN_MODE = 0;
    public static final int REQUEST_AUTH_MODE = 1;

    public static final String GEAR_SA_CLIENT_ID = "YOUR_GEAR_SA_CLIENT_ID";

    /**
     * Values must stay unique, and their parity decides token versus auth, so a new mode needs a
     * number of the right parity.
     */
    public enum REQUEST_MODE {
        NOTHING(0),
        GET_TOKEN_ALL(2),
        GET_TOKEN_ALL_FOR_SCS(4),
        GET_HM_TOKEN_FOR_BNR(6),
        GET_WMS_TOKEN(8),
        GET_WMS_TOKEN_FOR_GEAR_STORE(10),
        GET_JUST_SEND_WMS_TOKEN(12),
        GET_AUTH_FOR_RL_LOCK(1),
        GET_AUTH_FOR_RL_UNLOCK(3),
        GET_AUTH_FOR_RL_UNLOCK_KEEP_SETTING(5),
        GET_AUTH_FOR_GEAR_SA_LOGIN(7),
        GET_AUTH_FOR_ACCOUNT_LINKING(9);
        private int value;

        private REQUEST_MODE(final int value) {
            this.value = value;
        }

        public int toValue() {
            return value;
        }
    }

    public enum SERVICE_ID {
        NOTHING(null, null,  null ,0),
        HM(SCS_CLIENT_ID_OF_HM, SCS_CLIENT_KEY_OF_HM, SCS_PREF_NAME_HM, 1),
        WMS(SCS_CLIENT_ID_OF_WMS, SCS_CLIENT_KEY_OF_WMS, SCS_PREF_NAME_WMS, 2),
        /**
         * AUTH reuses the WMS credentials and preference file, so both read and write the same
         * stored account data.
         */
        AUTH(SCS_CLIENT_ID_OF_WMS, SCS_CLIENT_KEY_OF_WMS, SCS_PREF_NAME_WMS, 3);


        private String clientId;
        private String clientSecret;
        private String prefName;
        private int value;

        private SERVICE_ID(String cid, String csecret,  String pref, final int value) {
            this.clientId = cid;
            this.clientSecret = csecret;
            this.prefName = pref;
            this.value = value;
        }

        public String getClientId() {
            return clientId;
        }

        public String getClientSecret() {
            return clientSecret;
        }

        public String getPrefName() { return prefName; }

        public int toValue() {
            return value;
        }
    }

    /**
     * The service part is left as 0, which serviceIdFromCode decodes to NOTHING.
     */
    public static int requestModeToCode(REQUEST_MODE req) {
        int result;

        result = req.toValue() * 100;

        return result;
    }

    public static int requestInfoToCode(REQUEST_MODE req, SERVICE_ID svc) {
        int result;

        result = req.toValue() * 100 + svc.toValue();

        return result;
    }

    public static REQUEST_MODE requestModeFromCode (int req_svc) {
        REQUEST_MODE result_mode = REQUEST_MODE.NOTHING;
        // Any value with no matching mode, including a negative code, falls through to NOTHING.
        int tempint = req_svc / 100;

        for (REQUEST_MODE rm : REQUEST_MODE.values()) {
            if (tempint == rm.toValue()) {
                result_mode = rm;
                break;
            }
        }

        return result_mode;
    }

    public static SERVICE_ID serviceIdFromCode (int req_svc) {
        SERVICE_ID result_svc = SERVICE_ID.NOTHING;

        // A negative code yields a negative remainder, which matches no service and gives NOTHING.
        int tempint = req_svc % 100;
        for (SERVICE_ID id : SERVICE_ID.values()) {
            if (tempint == id.toValue()) {
                result_svc = id;
                break;
            }
        }

        return result_svc;
    }

    /**
     * 0 means token request, 1 means auth request
     * @return 0 or 1
     */
    public static int getTypeFromReqMode(REQUEST_MODE req) {
        // NOTHING has value 0, so it counts as a token request.
        return req.toValue() % 2;
    }

}
