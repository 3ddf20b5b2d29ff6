package com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils;

import android.net.Uri;

/**
 * Content URIs of the Bitmoji app's sticker provider.
 */
public class BitmojiQueryUris {
    private static final String AUTHORITY = "com.bitstrips.imoji.provider";
    private static final String OLD_AUTHORITY = "com.bitstrips.imoji.stickers";

    public static Uri status() {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("status").build();
    }

    public static Uri stickerPackUri(String packId, String locale, String query, boolean includeStickers) {
        return packUri(AUTHORITY, packId, locale, query, includeStickers);
    }

    public static Uri oldStickerPackUri(String packId, String locale, String query, boolean includeStickers) {
        return packUri(OLD_AUTHORITY, packId, locale, query, includeStickers);
    }

    private static Uri packUri(String authority, String packId, String locale, String query, boolean includeStickers) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(authority)
                .appendPath("packs").appendPath(packId);
        if (includeStickers) {
            builder.appendPath("stickers");
        }
        if (locale != null) {
            builder.appendQueryParameter("locale", locale);
        }
        if (query != null) {
            builder.appendQueryParameter("query", query);
        }
        return builder.build();
    }
}
