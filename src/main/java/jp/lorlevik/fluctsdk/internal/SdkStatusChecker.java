package jp.lorlevik.fluctsdk.internal;

public class SdkStatusChecker {
    // PLACEHOLDER (issue 7)
    public static boolean isEnabled() {
        return true;
    }
}
