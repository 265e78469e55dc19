package jp.lorlevik.fluctsdk.shared.logevent;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is the same as {@link LogEvent} except that it is immutable.
 */
public class ImmutableLogEvent implements ILogEvent {
    /**
     * Params of the Log Event.
     */
    public final Map<String, Object> params;

    /**
     * Name of the Log Event.
     */
    public final String eventName;

    /**
     * Endpoint of the Log Event.
     */
    public final String endpoint;

    /**
     * Takes a snapshot of another event's params, name and endpoint. Later changes to the source's
     * map are not seen here.
     */
    public ImmutableLogEvent(ILogEvent event) {
        this(event.getParams(), event.getEventName(), event.getEndpoint());
    }

    public ImmutableLogEvent(Map<String, Object> params, String eventName,
                      String endpoint) {
        // This is a shallow copy: the map is separate from the caller's, but the values inside it
        // are shared. A null map throws NullPointerException.
        this.params = new HashMap<>(params);
        this.eventName = eventName;
        this.endpoint = endpoint;
    }

    @Override
    public String getEndpoint() {
        return endpoint;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public String getJsonString() {
        // Delegates to LogEvent's static helpers so that both event types format and classify the
        // same way.
        return LogEvent.getJsonString(this);
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public boolean isCrashEvent() {
        return LogEvent.isCrashEvent(this);
    }

    @Override
    public String logMessage() {
        return LogEvent.logMessage(this);
    }

    @Override
    public String toString() {
        return LogEvent.toString(this);
    }

}
