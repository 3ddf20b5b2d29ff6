package com.samsung.android.esimmanager.util;

/**
 * Entitlement protocol version such as "1.12" or "6.0", ordered as Maven orders artifact versions.
 */
public class DefaultArtifactVersion extends org.apache.maven.artifact.versioning.DefaultArtifactVersion {
    public DefaultArtifactVersion(String version) {
        super(version);
    }
}
