package com.samsung.accessory.saproviders.samessage.utils;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MIME types and file extensions of message attachments, with every extension that a type may be
 * stored under; types not listed here are looked up in the platform's map.
 */
public class SAMessageMimeTypeMap {
    private static final SAMessageMimeTypeMap sInstance = new SAMessageMimeTypeMap();
    private final Map<String, List<String>> mExtensions = new LinkedHashMap<>();

    private SAMessageMimeTypeMap() {
        mExtensions.put("image/jpeg", Arrays.asList("jpg", "jpeg", "jpe"));
        mExtensions.put("image/png", Arrays.asList("png"));
        mExtensions.put("image/gif", Arrays.asList("gif"));
        mExtensions.put("image/bmp", Arrays.asList("bmp"));
        mExtensions.put("audio/amr", Arrays.asList("amr"));
        mExtensions.put("audio/mpeg", Arrays.asList("mp3", "mpga"));
        mExtensions.put("audio/mp4", Arrays.asList("m4a"));
        mExtensions.put("video/3gpp", Arrays.asList("3gp", "3gpp"));
        mExtensions.put("video/mp4", Arrays.asList("mp4"));
        mExtensions.put("text/x-vcard", Arrays.asList("vcf"));
        mExtensions.put("text/x-vcalendar", Arrays.asList("vcs"));
        mExtensions.put("text/x-vnote", Arrays.asList("vnt"));
        mExtensions.put("text/x-vtodo", Arrays.asList("vts"));
    }

    public static SAMessageMimeTypeMap getSingleton() {
        return sInstance;
    }

    public String getMimeTypeFromExtension(String extension) {
        if (extension == null) {
            return null;
        }
        String ext = extension.toLowerCase();
        for (Map.Entry<String, List<String>> entry : mExtensions.entrySet()) {
            if (entry.getValue().contains(ext)) {
                return entry.getKey();
            }
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    public String getExtensionFromMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        List<String> list = mExtensions.get(mimeType.toLowerCase());
        if (list != null) {
            return list.get(0);
        }
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    public ArrayList<String> getExtensionListFromMimeType(String mimeType) {
        ArrayList<String> result = new ArrayList<>();
        List<String> list = mimeType == null ? null : mExtensions.get(mimeType.toLowerCase());
        if (list != null) {
            result.addAll(list);
        } else {
            String ext = getExtensionFromMimeType(mimeType);
            if (ext != null) {
                result.add(ext);
            }
        }
        return result;
    }
}
