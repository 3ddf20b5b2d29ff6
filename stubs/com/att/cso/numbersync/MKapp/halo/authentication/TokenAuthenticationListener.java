// Stand-in for a class of the carrier's Halo sign-in SDK (no public registry serves it).
package com.att.cso.numbersync.MKapp.halo.authentication;

/**
 * Listener handed to the Halo sign-in SDK when it is set up.
 */
public interface TokenAuthenticationListener {
}
