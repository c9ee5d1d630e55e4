package com.tortafen.naviking3d;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tortafen.samsung";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavorSamsungStd";
  public static final int VERSION_CODE = 5540;
  public static final String VERSION_NAME = "2.125.2.540";
}
