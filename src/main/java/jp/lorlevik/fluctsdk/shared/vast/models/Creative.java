/*
 * Wraps the single Linear part of a creative, exposed as a field.
 */
package jp.lorlevik.fluctsdk.shared.vast.models;

public class Creative {
    public final Linear linear;

    public Creative(Linear linear) {
        this.linear = linear;
    }
}
