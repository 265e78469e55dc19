package jp.lorlevik.mediation.gma;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "jp.lorlevik.mediation.gma";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 76;
  public static final String VERSION_NAME = "8.12.0";
  public static final String LIBRARY_PACKAGE_NAME = "jp.lorlevik.mediation.gma";
  public static final int LORLEVIK_SDK_VERSION_MAJOR = 8;
  public static final int LORLEVIK_SDK_VERSION_MINOR = 12;
  public static final int LORLEVIK_SDK_VERSION_PATCH = 0;
}
