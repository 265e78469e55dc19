/*
 * Reasons a rewarded video can fail to load or play.
 */
package jp.lorlevik.fluctsdk;

public enum LorlevikErrorCode {
    NO_ADS,
    EXPIRED,
    LOAD_FAILED,
    WRONG_CONFIGURATION,
    VIDEO_PLAY_FAILED,
    ILLEGAL_STATE,
    NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY,
}
