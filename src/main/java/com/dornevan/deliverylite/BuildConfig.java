package com.dornevan.deliverylite;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dornevan.deliverylite";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1127;
  public static final String VERSION_NAME = "1.127";
}
