package jp.lorlevik.fluctsdk.shared;

import android.util.Log;

/**
 * Writes to logcat.
 */
public class LogWriterImpl implements LogWriter {
    private final String tagPrefix;
    private final int minPriority;

    /**
     * @param tagPrefix   put before each tag; null for none
     * @param minPriority the lowest {@link Log} priority written; null for {@link Log#DEBUG}
     */
    public LogWriterImpl(String tagPrefix, Integer minPriority) {
        this.tagPrefix = tagPrefix == null ? "" : tagPrefix;
        this.minPriority = minPriority == null ? Log.DEBUG : minPriority;
    }

    @Override
    public void debug(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        write(Log.WARN, tag, message);
    }

    @Override
    public void error(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    private void write(int priority, String tag, String message) {
        if (priority >= minPriority) {
            Log.println(priority, tagPrefix + tag, message);
        }
    }
}
