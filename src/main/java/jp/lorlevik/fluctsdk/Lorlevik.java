package jp.lorlevik.fluctsdk;

/**
 * SDK-wide settings.
 */
public class Lorlevik {
    private static volatile String serverUrl = "https://sdk.lorlevik.jp";

    /**
     * Open Measurement is on for every video session.
     */
    public static boolean useOmsdk() {
        return true;
    }

    /**
     * Base URL of the SDK's server: ad lists, banner creatives and log events live under it.
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String serverUrl) {
        Lorlevik.serverUrl = serverUrl;
    }
}
