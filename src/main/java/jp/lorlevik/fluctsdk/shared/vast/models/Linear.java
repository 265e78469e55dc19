package jp.lorlevik.fluctsdk.shared.vast.models;

public class Linear {
    /**
     * Seconds.
     */
    public final Double duration;
    /**
     * Seconds after which the video may be skipped.
     */
    public final Double skipoffset;

    public Linear(Double duration, Double skipoffset) {
        this.duration = duration;
        this.skipoffset = skipoffset;
    }
}
