package com.samsung.android.hostmanager.watchface.model.parcer;

/**
 * The watch-face data parsers' shared log tag.
 */
public class DataParser {
    public static final String TAG = "DataParser";
}
