package com.solvevio.definiaalterna;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvevio.definiaalterna";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.1";
  public static final int VERSION_CODE = 5000;
  public static final int LG_NET_MODE = 1;
}
