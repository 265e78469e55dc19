/*
 * Load states of an ad network's ad, from NOT_LOADED to LOADED or NOT_DISPLAYABLE.
 */
package jp.lorlevik.fluctsdk.shared;

public enum AdnetworkStatus {
    NOT_LOADED,
    LOADING,
    LOADED,
    NOT_DISPLAYABLE,
}
