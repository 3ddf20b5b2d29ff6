package com.samsung.accessory.saproviders.saemail;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;

import java.util.Arrays;

/**
 * Carrier flags of the e-mail provider, read once from the phone's CSC sales code.
 */
public class SAEmailConst {
    private static final String SALES_CODE = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");

    public static final boolean IS_CARRIER_ATT = "ATT".equals(SALES_CODE);

    public static final boolean IS_CARRIER_JPN = Arrays.asList("DCM", "KDI", "SBM", "XJP", "UQM", "JCO", "RKT").contains(SALES_CODE);
}
