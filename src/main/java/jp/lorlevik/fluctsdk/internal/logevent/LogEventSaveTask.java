package jp.lorlevik.fluctsdk.internal.logevent;

import android.os.AsyncTask;

import jp.lorlevik.fluctsdk.shared.logevent.LogEvent;

/**
 * Saves events off the caller's thread, in order with the send tasks (AsyncTask's serial executor).
 */
public class LogEventSaveTask extends AsyncTask<LogEvent, Void, Void> {
    private final LogEventDataSource dataSource;

    public LogEventSaveTask(LogEventDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Void doInBackground(LogEvent... events) {
        for (LogEvent event : events) {
            dataSource.save(event);
        }
        return null;
    }
}
