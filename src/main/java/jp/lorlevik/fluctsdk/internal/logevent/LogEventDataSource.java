/*
 * Persists log events through LogEventStorage as rows of endpoint, event name and JSON params. It
 * rebuilds those rows as StoredLogEvent objects that keep their row id. delete works by that id
 * alone, so the events passed to it come from read.
 */
package jp.lorlevik.fluctsdk.internal.logevent;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.lorlevik.fluctsdk.internal.storage.LogEventStorage;
import jp.lorlevik.fluctsdk.shared.logevent.ImmutableLogEvent;
import jp.lorlevik.fluctsdk.shared.logevent.LogEvent;

/**
 * Log events to and from their stored rows.
 */
public class LogEventDataSource {
    /**
     * A stored event with its row id.
     */
    public static class StoredLogEvent extends ImmutableLogEvent {
        /**
         * Package-private; delete uses it to map events back to their rows.
         */
        final long id;

        StoredLogEvent(long id, Map<String, Object> params, String eventName, String endpoint) {
            super(params, eventName, endpoint);
            this.id = id;
        }
    }

    private final LogEventStorage storage;

    public LogEventDataSource(LogEventStorage storage) {
        this.storage = storage;
    }

    public void save(LogEvent event) {
        // The params are stored as one JSON string from getJsonString; no id is put, and read
        // takes it from the stored row.
        ContentValues row = new ContentValues();
        row.put(LogEventDatabase.ENDPOINT, event.getEndpoint());
        row.put(LogEventDatabase.EVENT_NAME, event.getEventName());
        row.put(LogEventDatabase.PARAMS, event.getJsonString());
        storage.insert(row);
    }

    /**
     * The oldest stored events, at most {@code limit}.
     */
    public List<StoredLogEvent> read(int limit) {
        List<StoredLogEvent> events = new ArrayList<>();
        for (ContentValues row : storage.read(limit)) {
            Map<String, Object> params = new HashMap<>();
            try {
                // Values come back as org.json parsed them (numbers, strings, booleans, JSONObject
                // or JSONArray), not necessarily as the types first stored.
                JSONObject json = new JSONObject(row.getAsString(LogEventDatabase.PARAMS));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.get(key));
                }
            } catch (JSONException e) {
                // Not reached: the row holds what getJsonString wrote.
            }
            // If parsing fails, the event is still returned, with params empty or holding only the
            // keys read before the error.
            events.add(new StoredLogEvent(row.getAsLong(LogEventDatabase.ID), params,
                    row.getAsString(LogEventDatabase.EVENT_NAME), row.getAsString(LogEventDatabase.ENDPOINT)));
        }
        return events;
    }

    public void delete(List<StoredLogEvent> events) {
        // Only the ids are passed on, so the events' other fields play no part in deletion.
        List<Long> ids = new ArrayList<>();
        for (StoredLogEvent event : events) {
            ids.add(event.id);
        }
        storage.delete(ids);
    }

    public int count() {
        return storage.count();
    }
}
