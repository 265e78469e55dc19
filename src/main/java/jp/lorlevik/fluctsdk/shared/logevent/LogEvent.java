package jp.lorlevik.fluctsdk.shared.logevent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A log event being built: params, event name and the endpoint it is sent to.
 * {@link ImmutableLogEvent} is its snapshot; both format through the static helpers here.
 */
public class LogEvent implements ILogEvent {
    /**
     * Events of this name are crash reports: the stored path saves them before addEvent returns.
     */
    public static final String EVENT_NAME_CRASH = "crash";

    public final Map<String, Object> params = new HashMap<>();
    public String eventName;
    public String endpoint;

    public LogEvent(String eventName, String endpoint) {
        this.eventName = eventName;
        this.endpoint = endpoint;
    }

    public LogEvent addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public ImmutableLogEvent copyAsImmutable() {
        return new ImmutableLogEvent(this);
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
        return getJsonString(this);
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public boolean isCrashEvent() {
        return isCrashEvent(this);
    }

    @Override
    public String logMessage() {
        return logMessage(this);
    }

    @Override
    public String toString() {
        return toString(this);
    }

    /**
     * The params as one JSON object.
     */
    public static String getJsonString(ILogEvent event) {
        return new JSONObject(event.getParams()).toString();
    }

    public static boolean isCrashEvent(ILogEvent event) {
        return EVENT_NAME_CRASH.equals(event.getEventName());
    }

    public static String logMessage(ILogEvent event) {
        return String.format(Locale.ROOT, "%s %s", event.getEventName(), getJsonString(event));
    }

    public static String toString(ILogEvent event) {
        return String.format(Locale.ROOT, "LogEvent{eventName=%s, endpoint=%s, params=%s}",
                event.getEventName(), event.getEndpoint(), getJsonString(event));
    }
}
