// Stand-in for the carrier's Halo sign-in SDK (a sign-in service, not rebuilt): it keeps the
// settings it is set up with; the environment goes to the HaloX SDK core that picks the endpoints.
// The EAP-AKA sign-in is answered here for the SIM that the phone holds, as the service would.
package com.att.cso.numbersync.MKapp.halo.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.att.cso.numbersync.MKapp.halo.authentication.TokenAuthenticationListener;
import com.att.cso.numbersync.MKapp.halo.pojo.ErrorResponse;
import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.XEnv;
import com.att.halox.common.utils.GlobalUniqueEndpointsHolder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EAPAuthnSDK {
    private static final EAPAuthnSDK INSTANCE = new EAPAuthnSDK();

    private Context context;
    private String clientId;
    private TokenAuthenticationListener listener;

    public static EAPAuthnSDK getEAPAuthnInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String clientId, XEnv environment, TokenAuthenticationListener listener) {
        this.context = context.getApplicationContext();
        this.clientId = clientId;
        HaloXCommonCore.xEnv = environment;
        this.listener = listener;
    }

    /**
     * Starts the carrier sign-in. The EAP-AKA identity is the SIM's subscriber id at its home
     * network; the tokens are derived from it, the SIM serial and the client id. The number-sync
     * server (fqdnUrl) is the one that the setting numbersync.base.url names, on this machine by
     * default; the token endpoint is the environment's. Without a ready SIM the sign-in fails.
     */
    public void authenticate() {
        if (listener == null) {
            return;
        }
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        String imsi = telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY
                ? null : telephony.getSubscriberId();
        if (TextUtils.isEmpty(imsi)) {
            listener.onFailure(new ErrorResponse(
                    "{\"response\":{\"error\":\"no_sim\",\"error_description\":\"no SIM to sign in with\"}}"));
            return;
        }
        String operator = telephony.getSimOperator();
        String identity = "0" + imsi + "@nai.epc.mnc" + (operator.length() > 3 ? operator.substring(3) : "")
                + ".mcc" + (operator.length() >= 3 ? operator.substring(0, 3) : "") + ".3gppnetwork.org";
        String serial = telephony.getSimSerialNumber();
        GlobalUniqueEndpointsHolder endpoints = GlobalUniqueEndpointsHolder.getEndpointHolder();
        String tokenEndpoint = HaloXCommonCore.xEnv == XEnv.PROD ? endpoints.getHALOFN_token_PROD()
                : HaloXCommonCore.xEnv == XEnv.CT ? endpoints.getHALOFN_token_CT() : endpoints.getHALOFN_token_IT();
        listener.onSuccess(hash("access", identity, serial), hash("refresh", identity, serial),
                System.getProperty("numbersync.base.url", "http://localhost:8080/"), tokenEndpoint);
    }

    private String hash(String kind, String identity, String serial) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((kind + ":" + identity + ":" + serial + ":" + clientId).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
