package com.samsung.android.gearoplugin.util;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SecurityUtils {
    private static final String HTTPS_SUBSTRING = "https://";
    private static final String HTTP_SUBSTRING = "http://";
    public static final String TAG = "SecurityUtils";

    public static String urlReplaceToHTTPS(String url) {
        if (url.startsWith(HTTP_SUBSTRING)) {
            url = url.replaceFirst(HTTP_SUBSTRING, HTTPS_SUBSTRING);
        }
        Log.d(TAG, "urlReplaceToHTTPS() - " + url);
        return url;
    }

    /**
     * Returns null if any of the caught exceptions occurs, so callers must check before using the
     * result.
     */
    public static SSLContext createSystemCertificates() {
        SSLContext sslContext = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, which is then filled only with
            // the filtered system certificates.
            keyStore.load(null, null);
            KeyStore androidCaStore = KeyStore.getInstance("AndroidCAStore");
            androidCaStore.load(null, null);
            Enumeration<String> aliases = androidCaStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                X509Certificate cert = (X509Certificate) androidCaStore.getCertificate(alias);
                // Only aliases with the "system:" prefix are copied into the new store.
                if (alias.startsWith("system:")) {
                    keyStore.setCertificateEntry(alias, cert);
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source.
            sslContext.init(null, tmf.getTrustManagers(), null);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }
}
