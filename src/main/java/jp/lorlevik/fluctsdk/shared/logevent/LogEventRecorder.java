package jp.lorlevik.fluctsdk.shared.logevent;

import android.content.Context;

import jp.lorlevik.fluctsdk.shared.LogWriterImpl;

/**
 * Takes log events and sends them to their endpoints.
 */
public abstract class LogEventRecorder {
    private static LogEventRecorder instance;

    /**
     * The application's one recorder: events are batched in memory.
     */
    public static synchronized LogEventRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new LogEventRecorder_InMemory(context.getApplicationContext(), new LogWriterImpl(null, null));
        }
        return instance;
    }

    public abstract void addEvent(LogEvent event);
}
