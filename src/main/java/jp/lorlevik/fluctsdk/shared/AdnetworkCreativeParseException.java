package jp.lorlevik.fluctsdk.shared;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;

/**
 * Thrown by a custom event's constructor when its configuration can't be used; the mediation
 * counts it as that network's load failure.
 */
public class AdnetworkCreativeParseException extends RuntimeException {
    public final LorlevikErrorCode errorCode;

    public AdnetworkCreativeParseException(LorlevikErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }
}
