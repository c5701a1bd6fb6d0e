package com.altetra.content;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.altetra.content";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String GIT_SHA = "4284267";
  public static final String BUILD_TIME = "2015-06-03T15:24Z";
}
