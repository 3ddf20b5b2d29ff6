package com.samsung.android.gearoplugin;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.samsung.android.gearnplugin";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "gearn";

  public static final int VERSION_CODE = 123021451;

  public static final String VERSION_NAME = "2.2.09.23021451";

  public static final String SA_TRACKING_ID = "YOUR_SA_TRACKING_ID";

  public static final String GEAR_MODEL_NAME = "GearN";

  public static final String GEAR_PACKAGE_NAME = "com.samsung.android.gearnplugin";

  public static final String SA_DIAGMON_PLUGIN_ID = "YOUR_SA_DIAGMON_PLUGIN_ID";

  public static final String WATCH_SETTING_VERSION = "1.1";

  public static final int POWER_OFF_KEY_TYPE = 2;
}
