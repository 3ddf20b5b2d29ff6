package com.samsung.android.fotaagent.polling;

/**
 * Where the server keeps the version files: a URL prefix ending in "/" and the file name.
 */
public class PollingInfo {
    private final String preUrl;
    private final String versionFileName;

    public PollingInfo(String preUrl, String versionFileName) {
        this.preUrl = preUrl;
        this.versionFileName = versionFileName;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public String getVersionFileName() {
        return versionFileName;
    }
}
