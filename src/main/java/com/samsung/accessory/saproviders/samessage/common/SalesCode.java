/*
 * Reads the device's sales and country codes from system properties and sorts the device into
 * groups by matching the sales code against fixed lists. The flags are computed once, when the
 * class loads.
 */
package com.samsung.accessory.saproviders.samessage.common;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;

public class SalesCode
{
    /**
     * Static initializers run in text order, so this field is set before the static block calls
     * is(); if it were moved below that block, is() would compare against null.
     */
    private static final String sCurrentSalesCode = getSalesCode();
    public static boolean isKor;
    private static boolean isTmoGroup;

    public static boolean is(String... salesCodeList) {
        if (salesCodeList != null && salesCodeList.length > 0) {
            for (String s : salesCodeList) {
                if (s.equals(SalesCode.sCurrentSalesCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getSalesCode() {
        return SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
    }

    public static String getCurrentCountryCode() {
        return SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.country_code");
    }

    /**
     * Returns true when the flag set at class load matched, or when the country code property
     * equals KOREA ignoring case; a null property gives false.
     */
    public static boolean isKorModel() {
        if (SalesCode.isKor) {
            return true;
        }
        return "KOREA".equalsIgnoreCase(getCurrentCountryCode());
    }

    public static boolean isTmoGroup() {
        return SalesCode.isTmoGroup;
    }

    static {
        SalesCode.isKor = is("SKC", "KTC", "LUC", "KOO", "SKT", "SKO", "KTT", "KTO", "LGT", "LUO", "K06", "K01");
        SalesCode.isTmoGroup = is("TMB", "TMK", "DSH", "ASR");
    }
}
