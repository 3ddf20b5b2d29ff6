/*
 * Holds one set of authentication services, each reached through a getter and setter pair.
 * AuthServiceFactory fills the set, and any service it does not set stays null, so callers must
 * expect null from the getters. setRestBase spreads one RestBase to the services already present.
 * It therefore has to run after the setters, because a service set later keeps whatever RestBase
 * it had.
 */
package com.samsung.android.esimmanager.subscription.auth;

import com.samsung.android.esimmanager.subscription.auth.cnb.service.CnbService;
import com.samsung.android.esimmanager.subscription.auth.eapaka.service.EapAkaService;
import com.samsung.android.esimmanager.subscription.auth.ipauth.service.IpAuthService;
import com.samsung.android.esimmanager.subscription.auth.oauth2.OAuth2Service;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdService;
import com.samsung.android.esimmanager.subscription.auth.sharedtoken.service.SharedTokenService;
import com.samsung.android.esimmanager.subscription.auth.smsotp.service.SmsOtpService;
import com.samsung.android.esimmanager.subscription.rest.RestBase;

public class AuthService {

    private EapAkaService mEapAkaService;
    private OpenIdService mOpenIdService;
    private OAuth2Service mOAuth2Service;
    private CnbService mCnbService;
    private SmsOtpService mSmsOtpService;
    private IpAuthService mIpAuthService;
    private SharedTokenService mSharedTokenService;

    public EapAkaService getEapAkaService() {
        return mEapAkaService;
    }

    public void setEapAkaService(final EapAkaService eapAkaService) {
        mEapAkaService = eapAkaService;
    }

    public OpenIdService getOpenIdService() {
        return mOpenIdService;
    }

    public void setOpenIdService(final OpenIdService openIdService) {
        mOpenIdService = openIdService;
    }

    public OAuth2Service getOAuth2Service() {
        return mOAuth2Service;
    }

    public void setOAuth2Service(final OAuth2Service oAuth2Service) {
        mOAuth2Service = oAuth2Service;
    }

    public CnbService getCnbService() {
        return mCnbService;
    }

    public void setCnbService(final CnbService cnbService) {
        mCnbService = cnbService;
    }

    public SmsOtpService getSmsOtpService() {
        return mSmsOtpService;
    }

    public void setSmsOtpService(final SmsOtpService smsOtpService) {
        mSmsOtpService = smsOtpService;
    }

    public IpAuthService getIpAuthService() {
        return mIpAuthService;
    }

    public void setIpAuthService(final IpAuthService ipAuthService) {
        mIpAuthService = ipAuthService;
    }

    public SharedTokenService getSharedTokenService() {
        return mSharedTokenService;
    }

    public void setSharedTokenService(final SharedTokenService sharedTokenService) {
        mSharedTokenService = sharedTokenService;
    }

    /**
     * Null services are skipped rather than failing. The shared-token service is not among those
     * this method updates.
     */
    public void setRestBase(RestBase restBase) {
        if(mEapAkaService != null) {
            mEapAkaService.setRestBase(restBase);
        }

        if(mOpenIdService != null) {
            mOpenIdService.setRestBase(restBase);
        }

        if(mOAuth2Service != null) {
            mOAuth2Service.setRestBase(restBase);
        }

        if(mCnbService != null) {
            mCnbService.setRestBase(restBase);
        }

        if(mSmsOtpService != null) {
            mSmsOtpService.setRestBase(restBase);
        }

        if(mIpAuthService != null) {
            mIpAuthService.setRestBase(restBase);
        }
    }
}
