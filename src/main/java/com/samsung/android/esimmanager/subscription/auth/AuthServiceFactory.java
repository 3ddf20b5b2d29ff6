/*
 * Builds the AuthService that matches the entitlement configuration in the FlowManager info
 * manager. The constructor registers reflective constructors, keyed by entitlement version, for
 * the versioned EAP-AKA and OpenID services. getInstance chooses between the TS.43/vendor-1,3,4,5
 * branch and the vendor-2 branch. createSamsungAuth picks, separately for each map, the highest
 * registered version not above the target, and builds that class. When a lookup or construction
 * fails, it falls back to fixed classes.
 */
package com.samsung.android.esimmanager.subscription.auth;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.cnb.service.SamsungCnbService;
import com.samsung.android.esimmanager.subscription.auth.eapaka.service.EapAkaService;
import com.samsung.android.esimmanager.subscription.auth.eapaka.service.ericsson.EricssonEapAkaService;
import com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v1_11.SamsungEapAkaService;
import com.samsung.android.esimmanager.subscription.auth.ipauth.service.EricssonIpAuthService;
import com.samsung.android.esimmanager.subscription.auth.oauth2.EricssonOAuth2Service;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdService;
import com.samsung.android.esimmanager.subscription.auth.openid.service.v1_12.SamsungOpenIdService;
import com.samsung.android.esimmanager.subscription.auth.openid.service.v6_00.TS43OpenIdService;
import com.samsung.android.esimmanager.subscription.auth.sharedtoken.service.SamsungSharedTokenService;
import com.samsung.android.esimmanager.subscription.auth.smsotp.service.SamsungSmsOtpService;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.samsung.v1_11.FlowSamsung;
import com.samsung.android.esimmanager.subscription.flow.samsung.v5_00.FlowTS43;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

import java.lang.reflect.Constructor;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class AuthServiceFactory {
    /**
     * The reversed comparators make both maps iterate from the highest version down. Every value
     * is a constructor taking (Handler, ITelephonyManagerWrapper).
     */
    private Map<DefaultArtifactVersion, Constructor<?>> mSamsungAkaMap;
    private Map<DefaultArtifactVersion, Constructor<?>> mSamsungOpenIdMap;

    public AuthServiceFactory() {
        mSamsungAkaMap = new TreeMap<DefaultArtifactVersion, Constructor<?>>(
                new Comparator<DefaultArtifactVersion>() {

                    @Override
                    public int compare(DefaultArtifactVersion lhs, DefaultArtifactVersion rhs) {
                        return rhs.compareTo(lhs);
                    }

                });
        mSamsungOpenIdMap = new TreeMap<DefaultArtifactVersion, Constructor<?>>(
                new Comparator<DefaultArtifactVersion>() {

                    @Override
                    public int compare(DefaultArtifactVersion lhs, DefaultArtifactVersion rhs) {
                        return rhs.compareTo(lhs);
                    }

                });

        // All registrations share one try, so the first missing constructor stops every later put.
        // The keys that are then absent are covered by the fallbacks in createSamsungAuth.
        try {
            mSamsungAkaMap.put(FlowSamsung.VERSION, com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v1_11.SamsungEapAkaService.class.getConstructor(new Class[] {
                    Handler.class, ITelephonyManagerWrapper.class
            }));
            mSamsungAkaMap.put(com.samsung.android.esimmanager.subscription.flow.samsung.v1_12.FlowSamsung.VERSION, com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v1_12.SamsungEapAkaService.class.getConstructor(new Class[] {
                    Handler.class, ITelephonyManagerWrapper.class
            }));
            mSamsungAkaMap.put(FlowTS43.VERSION, com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v5_00.SamsungEapAkaService.class.getConstructor(new Class[] {
                    Handler.class, ITelephonyManagerWrapper.class
            }));

            mSamsungOpenIdMap
                    .put(new DefaultArtifactVersion("1.12"), com.samsung.android.esimmanager.subscription.auth.openid.service.v1_12.SamsungOpenIdService.class.getConstructor(new Class[] {
                            Handler.class, ITelephonyManagerWrapper.class
                    }));
            mSamsungOpenIdMap.put(new DefaultArtifactVersion("1.13"), com.samsung.android.esimmanager.subscription.auth.openid.service.v1_13.SamsungOpenIdService.class.getConstructor(new Class[] {
                    Handler.class, ITelephonyManagerWrapper.class
            }));
            mSamsungOpenIdMap.put(com.samsung.android.esimmanager.subscription.flow.samsung.v6_00.FlowTS43.VERSION, TS43OpenIdService.class.getConstructor(new Class[] {
                    Handler.class, ITelephonyManagerWrapper.class
            }));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public AuthService getInstance(Context context, Handler handler, ITelephonyManagerWrapper tm) {
        // The TS.43 flag is checked first and wins over any vendor value.
        if (FlowManager.getsInfoManager().isSupportTS43()) {
            SubsLog.d("ES_SAMSUNG - create auth module for TS.43");
            return createSamsungAuth(context, handler, tm);
        }

        // Vendor codes 1, 3, 4 and 5 share one builder and 2 uses the other. Any other code throws
        // IllegalArgumentException, so no AuthService is returned.
        switch (FlowManager.getsInfoManager().getEntitlementServerVendor()) {
            case 1:
            case 3:
            case 4:
            case 5:
                SubsLog.d("ES_SAMSUNG - create auth module");
                return createSamsungAuth(context, handler, tm);
            case 2:
                SubsLog.d("ES_VENDOR_ERICSSON - create auth module");
                return createEricssonAuth(context, handler, tm);
            default:
                SubsLog.e("Vendor[" + FlowManager.getsInfoManager().getEntitlementServerVendor()
                        + "] do not use auth module");
                throw new IllegalArgumentException("NOT Supported Vendor");
        }
    }

    private AuthService createSamsungAuth(Context context, Handler handler,
                                          ITelephonyManagerWrapper tm) {
        DefaultArtifactVersion target = FlowManager.getsInfoManager().getEntitlementVersion();
        // Keys are in descending order: pick the first version not above the target, else the lowest
        DefaultArtifactVersion akaversion = null;
        // TreeMap.contains matches through the comparator, so an equal version held in a separate
        // instance still counts as found. Taking the target directly gives the same key the loop
        // would reach. With no key at or below the target, such as 1.0 against the OpenID keys,
        // the loop ends on the lowest key.
        if (!mSamsungAkaMap.keySet().contains(target)) {
            for (DefaultArtifactVersion aka : mSamsungAkaMap.keySet()) {
                akaversion = aka;
                if (target.compareTo(aka) >= 0) {
                    break;
                }
            }
        } else {
            akaversion = target;
        }

        // This selection is independent of the AKA one, so the two chosen versions can differ for
        // the same target.
        DefaultArtifactVersion openidversion = null;
        if (!mSamsungOpenIdMap.keySet().contains(target)) {
            for (DefaultArtifactVersion openid : mSamsungOpenIdMap.keySet()) {
                openidversion = openid;
                if (target.compareTo(openid) >= 0) {
                    break;
                }
            }
        } else {
            openidversion = target;
        }

        SubsLog.s("create Samsung auth version : aka - " + akaversion + " openid - "
                +
                openidversion);

        AuthService as = new AuthService();

        // The shared-token, CnB and SMS-OTP services are not versioned and are always built
        // directly.
        as.setSharedTokenService(new SamsungSharedTokenService(context, handler));

        try {
            // An unregistered version makes get return null, and the resulting
            // NullPointerException is caught along with any reflective failure. Either way the
            // fallback is the imported v1_12 SamsungOpenIdService.
            OpenIdService open = (OpenIdService) mSamsungOpenIdMap.get(openidversion)
                    .newInstance(handler, tm);
            as.setOpenIdService(open);
        } catch (Exception e) {
            as.setOpenIdService(new SamsungOpenIdService(handler, tm));
        }

        as.setCnbService(new SamsungCnbService(context, handler, tm));
        as.setSmsOtpService(new SamsungSmsOtpService(context, handler, tm));
        try {
            // Failures are handled the same way here, and the fallback is the imported v1_11
            // SamsungEapAkaService.
            EapAkaService eap = (EapAkaService) mSamsungAkaMap.get(akaversion).newInstance(handler,
                    tm);
            as.setEapAkaService(eap);
        } catch (Exception e) {
            as.setEapAkaService(new SamsungEapAkaService(handler, tm));
        }

        return as;
    }

    private AuthService createEricssonAuth(Context context, Handler handler,
                                           ITelephonyManagerWrapper tm) {
        // Only the EAP-AKA, OAuth2 and IP-auth services are set, so the OpenID, CnB, SMS-OTP and
        // shared-token getters return null for this vendor.
        AuthService as = new AuthService();

        as.setEapAkaService(new EricssonEapAkaService(handler, tm));
        as.setOAuth2Service(new EricssonOAuth2Service(handler, tm));
        as.setIpAuthService(new EricssonIpAuthService(context, handler, tm));

        return as;
    }
}
