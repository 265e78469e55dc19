package jp.lorlevik.fluctsdk.eventlogger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Collects events and hands them to the callback in payloads, one payload per interval: the timer
 * runs on the main looper, the callback on a worker thread.
 */
public class EventLogger<T> {
    public interface ICallback<T> {
        /**
         * @return the events that failed, kept for the next payload
         */
        List<T> debounced(List<T> events);
    }

    private final long intervalMsec;
    private final ICallback<T> callback;
    private final int maxEventsPerPayload;
    private final LinkedList<T> pending = new LinkedList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler timer = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            worker.execute(sendPayload);
            return true;
        }
    });

    private final Runnable sendPayload = new Runnable() {
        @Override
        public void run() {
            List<T> payload;
            synchronized (EventLogger.this) {
                List<T> head = pending.subList(0, Math.min(maxEventsPerPayload, pending.size()));
                payload = new ArrayList<>(head);
                head.clear();
            }
            List<T> failed = callback.debounced(payload);
            synchronized (EventLogger.this) {
                pending.addAll(0, failed);
                startTimer();
            }
        }
    };

    public EventLogger(long intervalMsec, ICallback<T> callback, int maxEventsPerPayload) {
        this.intervalMsec = intervalMsec;
        this.callback = callback;
        this.maxEventsPerPayload = maxEventsPerPayload;
    }

    public synchronized void schedule(T event) {
        pending.add(event);
        startTimer();
    }

    private void startTimer() {
        // The pending message is the timer's only state, so a cleared looper queue cannot stall it.
        if (!pending.isEmpty() && !timer.hasMessages(0)) {
            timer.sendEmptyMessageDelayed(0, intervalMsec);
        }
    }
}
