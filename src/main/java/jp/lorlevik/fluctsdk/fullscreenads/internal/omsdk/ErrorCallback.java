/*
 * Receives the text of an error reported by an Open Measurement session.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

public interface ErrorCallback {
    void onError(String message);
}
