package com.fensatec.cpsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String FN_API_CGI = "https://mprogram.gamesdk.example/box";
  public static final boolean FN_SDK_DEBUG = false;
  public static final String FN_SDK_VERSION = "1.0.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.fensatec.cpsdk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.0";
  public static final int VERSION_CODE = 10000;
}
