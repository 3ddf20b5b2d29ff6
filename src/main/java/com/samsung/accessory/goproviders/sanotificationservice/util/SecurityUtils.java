package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.content.Context;

import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

import java.io.IOException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SecurityUtils {

    public static final String TAG = "SecurityUtils";
    private static final String HTTP_SUBSTRING = "http://";
    private static final String HTTPS_SUBSTRING = "https://";

    public static HttpsURLConnection createConnection(String url) throws IOException {

        NSLog.i(TAG, "createConnection", "url: " + url);

        url = urlReplaceToHTTPS(url);
        URL urlObject = new URL(url);
        HttpsURLConnection urlConnection = (HttpsURLConnection) urlObject.openConnection();
        urlConnection.setSSLSocketFactory(createSystemCertificates().getSocketFactory());

        // Sets timeout in milliseconds
        urlConnection.setConnectTimeout(5000);
        urlConnection.setReadTimeout(10000);

        return urlConnection;
    }

    private static String urlReplaceToHTTPS(String originUrl) {
        String result = originUrl;

        result = (!originUrl.startsWith(HTTP_SUBSTRING))
                ? originUrl
                : originUrl.replaceFirst(HTTP_SUBSTRING, HTTPS_SUBSTRING);

        NSLog.d(TAG, "urlReplaceToHTTPS", "result: " + result);
        return result;
    }

    /**
     * Copies each AndroidCAStore entry whose alias starts with "system:" into an empty keystore of
     * the default type, which leaves out user-added authorities. It then builds a TLS context
     * whose trust managers use only that keystore. Any exception is logged and null is returned.
     */
    public static SSLContext createSystemCertificates() {
        SSLContext ctx = null;
        try {
            KeyStore trustedCAs = KeyStore.getInstance(KeyStore.getDefaultType());
            trustedCAs.load(null, null);
            KeyStore androidCaStore = KeyStore.getInstance("AndroidCAStore");
            androidCaStore.load(null, null);

            Enumeration<String> aliases = androidCaStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                X509Certificate cert = (X509Certificate) androidCaStore.getCertificate(alias);
                if (alias.startsWith("system:")) {
                    trustedCAs.setCertificateEntry(alias, cert);
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustedCAs);
            ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);

        } catch (Exception e) {
            NSLog.e(TAG, "createSystemCertificates", e.getMessage());
        }

        return ctx;
    }

    public static Context getEncryptionContext(Context context) {

        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        if (encryptionContext != null) {
            return encryptionContext;
        }
        return context;
    }

}
