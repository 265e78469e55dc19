package jp.lorlevik.fluctsdk.shared.omsdk;

/**
 * The [REASON] of a verificationNotExecuted tracking event, as VAST 4.1 numbers it.
 */
public enum AdVerificationErrorReason {
    VERIFICATION_RESOURCE_REJECTED(1),
    ERROR_DURING_RESOURCE_LOAD(3);

    public final int code;

    AdVerificationErrorReason(int code) {
        this.code = code;
    }
}
