package jp.lorlevik.fluctsdk.eventlogger;

import java.util.List;

public class EventLogger<T> {
    public interface ICallback<T> {
        /**
         * @return the events that failed, kept for the next payload
         */
        List<T> debounced(List<T> events);
    }

    // PLACEHOLDER (issue 7)
    public EventLogger(long intervalMsec, ICallback<T> callback, int maxEventsPerPayload) {
    }

    public void schedule(T event) {
    }
}
