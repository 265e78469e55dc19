/*
 * Pairs an ErrorCode with a message; each ErrorCode carries its number in value, which is 405 for
 * MEDIA_FILE_DISPLAY_ERROR.
 */
package jp.lorlevik.fluctsdk.shared.vast;

/**
 * A VAST error: its code and a message.
 */
public class ErrorContainer {
    public enum ErrorCode {
        MEDIA_FILE_DISPLAY_ERROR(405);

        public final int value;

        ErrorCode(int value) {
            this.value = value;
        }
    }

    public final ErrorCode errorCode;
    public final String message;

    public ErrorContainer(ErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
