/*
 * Read-only event view that LogEventSender groups and posts, for built or stored events.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import java.util.Map;

public interface ILogEvent {
    String getEndpoint();

    String getEventName();

    String getJsonString();

    Map<String, Object> getParams();

    boolean isCrashEvent();

    String logMessage();
}
