package jp.lorlevik.fluctsdk.internal;

public class SdkStatusChecker {
    /**
     * Always true: nothing in the SDK disables it.
     */
    public static boolean isEnabled() {
        return true;
    }
}
