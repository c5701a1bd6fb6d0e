package com.altetra.insight;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.altetra.insight";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "2.0.0";
  public static final String GIT_SHA = "b28839d";
  public static final String BUILD_TIME = "2015-08-20T11:22Z";
}
