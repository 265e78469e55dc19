/*
 * Log sink taking a tag and message at three levels.
 */
package jp.lorlevik.fluctsdk.shared;

public interface LogWriter {
    void debug(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);
}
