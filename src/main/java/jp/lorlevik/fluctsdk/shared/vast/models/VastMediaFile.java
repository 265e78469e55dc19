/*
 * Holds the URI of one media file as a string.
 */
package jp.lorlevik.fluctsdk.shared.vast.models;

public class VastMediaFile {
    public final String uri;

    public VastMediaFile(String uri) {
        this.uri = uri;
    }
}
