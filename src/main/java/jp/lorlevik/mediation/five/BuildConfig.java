package jp.lorlevik.mediation.five;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "jp.lorlevik.mediation.five";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 76;
  public static final String VERSION_NAME = "8.12.0";
  public static final String LIBRARY_PACKAGE_NAME = "jp.lorlevik.mediation.five";
}
