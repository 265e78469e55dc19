/*
 * Runs one background send round: reads up to BATCH_SIZE stored events, lets LogEventSender post
 * them as one request per endpoint, then deletes only the events of groups that got a 2xx status.
 * Groups that failed stay stored for a later round. onPostExecute then reports to the listener on
 * the main thread, so setListener has to be called before the task finishes.
 */
package jp.lorlevik.fluctsdk.internal.logevent;

import android.content.Context;
import android.os.AsyncTask;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import jp.lorlevik.fluctsdk.internal.http.SendResult;
import jp.lorlevik.fluctsdk.shared.LogWriterImpl;

/**
 * Sends the oldest stored events and deletes those sent, then calls back on the main thread.
 */
public class LogEventSendTask extends AsyncTask<Void, Void, Void> {
    public interface LogEventSendCallback {
        void onFinished();
    }

    /**
     * Each run takes at most this many of the oldest rows; with 250 stored, 100 go now and 150
     * wait.
     */
    static final int BATCH_SIZE = 100;

    private final LogEventDataSource dataSource;
    private final Context context;
    private LogEventSendCallback listener;

    /**
     * @param context may be null
     */
    public LogEventSendTask(LogEventDataSource dataSource, Context context) {
        this.dataSource = dataSource;
        this.context = context;
    }

    public void setListener(LogEventSendCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        LogEventSender<LogEventDataSource.StoredLogEvent> sender = new LogEventSender<>(context, new LogWriterImpl(null, null));
        List<LogEventDataSource.StoredLogEvent> sent = new ArrayList<>();
        // A group counts as sent only when its status is 2xx; a thrown POST or any other status
        // keeps its events stored.
        for (Pair<SendResult, List<LogEventDataSource.StoredLogEvent>> result : sender.send(dataSource.read(BATCH_SIZE))) {
            if (LogEventSender.isSuccess(result.first)) {
                sent.addAll(result.second);
            }
        }
        // Deletion runs once after every POST; if nothing was sent, the list is empty and nothing
        // is deleted.
        dataSource.delete(sent);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onFinished();
    }
}
