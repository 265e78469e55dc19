/*
 * Immutable pair of debug and test flags; the mediation passes both, boxed as Boolean, to every
 * custom event constructor it builds.
 */
package jp.lorlevik.fluctsdk;

/**
 * Modes handed to each ad network's custom event.
 */
public class LorlevikRewardedVideoSettings {
    private final boolean debugMode;
    private final boolean testMode;

    public LorlevikRewardedVideoSettings(boolean debugMode, boolean testMode) {
        this.debugMode = debugMode;
        this.testMode = testMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isTestMode() {
        return testMode;
    }
}
