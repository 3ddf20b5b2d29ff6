package com.sec.android.fotaprovider;

public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.sec.android.fotaprovider";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.sec.android.fotaprovider";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 191051;
  public static final String VERSION_NAME = "3.5.191051";
  public static final boolean FOTAPROVIDER_TEST_BUILD = false;
}
