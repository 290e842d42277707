package com.ixlaren.officegrudge.an;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixlaren.officegrudge.an";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10703;
  public static final String VERSION_NAME = "1.7.3";
}
