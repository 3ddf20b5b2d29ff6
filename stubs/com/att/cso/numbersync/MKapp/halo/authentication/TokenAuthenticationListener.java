// Stand-in for a class of the carrier's Halo sign-in SDK (no public registry serves it).
package com.att.cso.numbersync.MKapp.halo.authentication;

import com.att.cso.numbersync.MKapp.halo.pojo.ErrorResponse;

/**
 * Listener handed to the Halo sign-in SDK when it is set up; told how a sign-in ended.
 */
public interface TokenAuthenticationListener {
    void onSuccess(String accessToken, String refreshToken, String fqdnUrl, String tokenEndpoint);

    void onFailure(ErrorResponse error);
}
