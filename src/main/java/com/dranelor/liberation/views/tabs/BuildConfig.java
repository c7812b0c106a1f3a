package com.dranelor.liberation.views.tabs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dranelor.liberation.views.tabs";
  public static final String BUILD_TYPE = "releaseProd";
  @Deprecated
  public static final String APPLICATION_ID = "com.dranelor.liberation.views.tabs";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String FLAVOR = "";
}
