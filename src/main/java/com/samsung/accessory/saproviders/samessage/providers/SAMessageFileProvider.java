/*
 * Builds content URIs for local files through the FileProvider support class, using the app-wide
 * context and a fixed authority.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.samsung.accessory.saproviders.SAProvidersApp;

import java.io.File;

public class SAMessageFileProvider extends FileProvider {

    public static final String AUTHORITIES = "com.samsung.accessory.saproviders.samessage.file";

    public static Uri getContentFileUri(File file) {
        return getUriForFile(SAProvidersApp.getContext(), getAuthority(), file);
    }

    /**
     * getUriForFile needs this exact string to be a registered FileProvider authority.
     */
    private static String getAuthority() {
        return AUTHORITIES + ".GearN";
    }
}
