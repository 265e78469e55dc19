/*
 * Batches log events in memory and uploads them through an EventLogger. addEvent passes each
 * mutable LogEvent to a cached thread pool, which copies it to an ImmutableLogEvent and schedules
 * it on the logger. The logger hands batches to the debounced callback, which sends them with
 * tryRequest and returns the unsent events to the logger. IDependencies supplies the sender, the
 * logger and the endpoint trimming used in log messages.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pair;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.lorlevik.fluctsdk.eventlogger.EventLogger;
import jp.lorlevik.fluctsdk.internal.http.SendResult;
import jp.lorlevik.fluctsdk.internal.logevent.LogEventSender;
import jp.lorlevik.fluctsdk.shared.LogWriter;

public class LogEventRecorder_InMemory extends LogEventRecorder {
    public static final String TAG = "LogEventRecorder_InMemory";

    public final Context applicationContext;

    public final LogWriter logcat;

    public final EventLogger<ImmutableLogEvent> logger;

    /**
     * As a field initializer it is already non-null when the constructor passes it to
     * deps.newLogger.
     */
    public final EventLogger.ICallback<ImmutableLogEvent> callback = new EventLogger.ICallback<ImmutableLogEvent>() {
        @Override
        public List<ImmutableLogEvent> debounced(List<ImmutableLogEvent> events) {
            return tryRequest(events);
        }
    };

    public LogEventRecorder_InMemory(Context context, LogWriter logcat) {
        this(context, logcat, new IDependencies() {
            @Override
            public LogEventSender<ImmutableLogEvent> newLogEventSender(Context context, LogWriter logcat) {
                return new LogEventSender<>(context, logcat);
            }

            @Override
            public EventLogger<ImmutableLogEvent> newLogger(long intervalMsec, EventLogger.ICallback<ImmutableLogEvent> callback, int maxEventsPerPayload) {
                return new EventLogger<>(intervalMsec, callback, maxEventsPerPayload);
            }

            @Override
            public String retrieveEndpoint(URL url) {
                // Keeps scheme, host and path but clears the query, so the sent-log message names
                // the endpoint without its parameters.
                return Uri.parse(url.toString())
                        .buildUpon()
                        .clearQuery()
                        .build()
                        .toString();
            }
        });
    }

    /**
     * Construct with {@link IDependencies} for testing.
     */
    @VisibleForTesting
    public LogEventRecorder_InMemory(Context context, LogWriter logcat, IDependencies deps) {
        // Keeps the application context rather than the caller's, which may be an Activity, since
        // senders are built from it for every later batch.
        applicationContext = context.getApplicationContext();
        this.logcat = logcat;
        // The logger waits 20,000 ms between payloads and puts at most 10 events in each.
        logger = deps.newLogger(20_000, callback, 10);
        this.deps = deps;
    }

    /**
     * Sends the events and collects those that could not be sent.
     *
     * @param events events in a payload
     * @return the events that failed to be sent; empty if all {@code events} are sent.
     */
    private List<ImmutableLogEvent> tryRequest(List<ImmutableLogEvent> events) {
        List<ImmutableLogEvent> failedToSendEvents = new LinkedList<>();

        // A new sender is made per batch; its result pairs a SendResult with the events it covers,
        // and one batch can yield several pairs, each judged on its own.
        List<Pair<SendResult, List<ImmutableLogEvent>>> result = deps.newLogEventSender(applicationContext, logcat).send(events);
        for (Pair<SendResult, List<ImmutableLogEvent>> pair : result) {
            // 2xx series
            if (LogEventSender.isSuccess(pair.first)) {
                String endpoint = deps.retrieveEndpoint(pair.first.getRequest().getUrl());
                logcat.debug(TAG, LogEventSender.buildSentLogMessage(pair.second.size(), endpoint));
                continue;
            }

            // failed
            logcat.warn(TAG, "failed to send LogEvents");
            // Only the failed pair's events are collected; events from successful pairs of the
            // same batch are not returned.
            failedToSendEvents.addAll(pair.second);
        }
        return failedToSendEvents;
    }

    @Override
    public void addEvent(final LogEvent mutable) {
        // Copying and scheduling run on the pool, so addEvent returns at once; each call may run
        // on a different thread, so events can reach logger.schedule out of call order.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // convert to immutable
                ImmutableLogEvent immutable = mutable.copyAsImmutable();
                logger.schedule(immutable);
                logcat.debug(TAG, LogEventSender.buildScheduledLogMessage(immutable));
            }
        });
    }

    @VisibleForTesting
    public interface IDependencies {
        LogEventSender<ImmutableLogEvent> newLogEventSender(Context context, LogWriter logcat);

        EventLogger<ImmutableLogEvent> newLogger(long intervalMsec, EventLogger.ICallback<ImmutableLogEvent> callback, int maxEventsPerPayload);

        // extract endpoint from url
        String retrieveEndpoint(URL url);
    }

    /**
     * Converts and schedules each LogEvent off the caller's thread.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Dependencies for testing.
     */
    public final IDependencies deps;
}
