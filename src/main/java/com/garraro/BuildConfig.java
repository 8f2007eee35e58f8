package com.garraro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ro.appy.grandepizza";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "grandepizza";
  public static final int VERSION_CODE = 230;
  public static final String VERSION_NAME = "1.5.81";
}
