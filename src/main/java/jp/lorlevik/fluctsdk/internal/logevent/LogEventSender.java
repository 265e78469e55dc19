/*
 * Groups events by endpoint in first-seen order and POSTs each group as one JSON array, blocking
 * on each request in turn. Each result pairs a SendResult with the exact events it carried, so the
 * caller can delete just the delivered ones. isSuccess judges a result by its 2xx status.
 */
package jp.lorlevik.fluctsdk.internal.logevent;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.lorlevik.fluctsdk.internal.http.HttpClient;
import jp.lorlevik.fluctsdk.internal.http.SendResult;
import jp.lorlevik.fluctsdk.shared.LogWriter;
import jp.lorlevik.fluctsdk.shared.logevent.ILogEvent;

/**
 * POSTs events to their endpoints, one request per endpoint with the events as a JSON array.
 */
public class LogEventSender<T extends ILogEvent> {
    private static final String TAG = "LogEventSender";

    private final LogWriter logcat;

    public LogEventSender(Context context, LogWriter logcat) {
        this.logcat = logcat;
    }

    /**
     * Blocking.
     *
     * @return each request's result with the events it carried
     */
    public List<Pair<SendResult, List<T>>> send(List<T> events) {
        // A LinkedHashMap keeps first-seen order: events to A, B, A make the groups A=[1,3] and
        // B=[2], and A is posted first.
        Map<String, List<T>> byEndpoint = new LinkedHashMap<>();
        for (T event : events) {
            List<T> group = byEndpoint.get(event.getEndpoint());
            if (group == null) {
                group = new ArrayList<>();
                byEndpoint.put(event.getEndpoint(), group);
            }
            group.add(event);
        }
        List<Pair<SendResult, List<T>>> results = new ArrayList<>();
        for (Map.Entry<String, List<T>> entry : byEndpoint.entrySet()) {
            results.add(new Pair<>(post(entry.getKey(), entry.getValue()), entry.getValue()));
        }
        return results;
    }

    private SendResult post(String endpoint, List<T> events) {
        List<String> jsons = new ArrayList<>();
        for (T event : events) {
            jsons.add(event.getJsonString());
        }
        // Each event's string is already a JSON object, so joining them with commas inside
        // brackets yields a JSON array such as [{...},{...}].
        String body = "[" + TextUtils.join(",", jsons) + "]";
        // request stays null when the endpoint is not a valid URL, since MalformedURLException is
        // an IOException, so a failed result may carry no request.
        SendResult.Request request = null;
        try {
            request = new SendResult.Request(new URL(endpoint));
            return new SendResult(request, HttpClient.post(endpoint, body).statusCode, null);
        } catch (IOException e) {
            logcat.warn(TAG, "POST " + endpoint + ": " + e);
            return new SendResult(request, null, e);
        }
    }

    public static boolean isSuccess(SendResult result) {
        // Integer division keeps the first digit: 204 gives 2 and passes, 302 gives 3 and fails; a
        // null status, from an exception, fails.
        return result.getStatusCode() != null && result.getStatusCode() / 100 == 2;
    }

    public static String buildSentLogMessage(int count, String endpoint) {
        return "sent " + count + " log events to " + endpoint;
    }

    public static String buildScheduledLogMessage(ILogEvent event) {
        return "scheduled " + event.logMessage();
    }
}
