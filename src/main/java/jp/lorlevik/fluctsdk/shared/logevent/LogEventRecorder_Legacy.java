/*
 * Stores log events and sends them in delayed rounds, doing nothing while SdkStatusChecker reports
 * the SDK disabled. After saving, addEvent calls sendEvents, which posts one LogEventSendRunnable
 * to the main looper 20 seconds ahead. The runnable starts a LogEventSendTask whose listener
 * clears the pending runnable and schedules another round if the data source still holds events. A
 * non-null eventSendRunnable marks a round as pending or running, so sendEvents never queues a
 * second one.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import jp.lorlevik.fluctsdk.internal.SdkStatusChecker;
import jp.lorlevik.fluctsdk.internal.logevent.LogEventDataSource;
import jp.lorlevik.fluctsdk.internal.logevent.LogEventDatabase;
import jp.lorlevik.fluctsdk.internal.logevent.LogEventSaveTask;
import jp.lorlevik.fluctsdk.internal.logevent.LogEventSendTask;
import jp.lorlevik.fluctsdk.internal.storage.LogEventStorage;

public class LogEventRecorder_Legacy extends LogEventRecorder {
    @Override
    public void addEvent(LogEvent event) {
        if (!SdkStatusChecker.isEnabled()) {
            return;
        }

        // A crash event is saved before addEvent returns; any other event is saved by an
        // asynchronous task.
        if (event.isCrashEvent()) {
            mLogEventDataSource.save(event);
        } else {
            new LogEventSaveTask(mLogEventDataSource).execute(event);
        }
        // Called for every event, but ignored while a round is pending, so a burst of events
        // yields one send 20 seconds after the first.
        sendEvents();
    }

    /**
     * A default constructor for Normal use.
     *
     * @param context Android Context or ApplicationContext.
     *                It is held by a weak reference.
     */
    public LogEventRecorder_Legacy(Context context) {
        this(context, new LogEventDataSource(new LogEventStorage(new LogEventDatabase(context))));
    }

    public LogEventRecorder_Legacy(Context context, LogEventDataSource logEventDataSource) {
        // Held weakly, so the send task receives null once the context has been garbage-collected.
        this.mWeakContext = new WeakReference<>(context);
        this.mLogEventDataSource = logEventDataSource;
        // Uses the main looper, so each send task is started on the main thread.
        eventSendHandler = new Handler(Looper.getMainLooper());
    }

    // Observer

    public class LogEventSendListener implements LogEventSendTask.LogEventSendCallback {
        private LogEventSendListener() {
        }

        @Override
        public void onFinished() {
            // Queued posts are dropped before the flag clears, so the next sendEvents starts a
            // fresh 20-second delay.
            eventSendHandler.removeCallbacksAndMessages(null);
            eventSendRunnable = null;
            // There may be new "logs stored on DB".
            if (mLogEventDataSource.count() > 0) {
                sendEvents();
            }
        }
    }

    // Send Events

    public class LogEventSendRunnable implements Runnable {
        private LogEventSendRunnable() {
        }

        @Override
        public void run() {
            debug_assertValidState();

            LogEventSendTask task = new LogEventSendTask(mLogEventDataSource, mWeakContext.get());
            task.setListener(new LogEventSendListener());
            task.execute();
        }

        private void debug_assertValidState() {
        }
    }

    private void sendEvents() {
        if (eventSendRunnable != null) {
            return;
        }

        eventSendRunnable = new LogEventSendRunnable();
        // 20 * 1000 = 20,000 ms before the send task starts.
        eventSendHandler.postDelayed(eventSendRunnable, 20 * 1000);
    }

    public final WeakReference<Context> mWeakContext;

    public final LogEventDataSource mLogEventDataSource;

    public Runnable eventSendRunnable = null;

    public final Handler eventSendHandler;

}
