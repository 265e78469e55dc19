/*
 * load runs the blocking list fetch on a shared cached thread pool, then moves to the main looper
 * through handler, where entries is set and loadNext first runs. From there, loadNext, failNetwork
 * and networkListener share entries, nextIndex, current and loaded. Each network failure is stored
 * in the failed* fields and leads straight back to loadNext, so the chain runs through the list
 * until a network constructs and reports onLoaded or the list is used up. Call load before show;
 * isLoaded stays false until some network reports onLoaded.
 */
package jp.lorlevik.fluctsdk.internal;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.lorlevik.fluctsdk.Lorlevik;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.fluctsdk.internal.http.HttpClient;
import jp.lorlevik.fluctsdk.shared.AdnetworkCreativeParseException;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * The SDK's fullscreen-video mediation. It fetches the ordered ad network list of a group and unit
 * from the SDK's server, creates and loads each network's custom event in turn until one loads,
 * forwards that one's events to the listener, and shows it.
 * <p>
 * The server answers {@code [{"class": "<custom event class>", "params": {"key": "value", ...}}, ...]}.
 * Only the last network's failure reaches the listener, once every network has failed.
 */
public class FullscreenVideoMediation {
    /**
     * Injected into each network's params: the zone ids of every entry of the same class, joined
     * with commas, so that a network can be configured for all of them at once.
     */
    static final String KEY_ALL_ZONE_IDS_PROCESSED = "all_zone_ids_processed";
    /**
     * The params key whose values parse collects per class into the joined zone-id list.
     */
    private static final String KEY_ZONE_ID = "zone_id";

    /**
     * Shared by every instance; in this class it runs only the blocking list fetch.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * One server list item: the custom event class to instantiate and the string params passed to
     * both its constructor and its load.
     */
    private static class Entry {
        final String className;
        final Map<String, String> params;

        Entry(String className, Map<String, String> params) {
            this.className = className;
            this.params = params;
        }
    }

    private final String groupId;
    private final String unitId;
    private final String adUnitId;
    private final LorlevikRewardedVideoSettings settings;
    private final LorlevikRewardedVideoCustomEvent.Listener listener;
    /**
     * Moves fetch results back to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Activity activity;
    private LorlevikAdRequestTargeting targeting;
    private List<Entry> entries;
    /**
     * Index of the next entry to try. It is advanced before instantiation, so a failing entry is
     * never retried.
     */
    private int nextIndex;
    /**
     * The network whose load results are being waited for; load results from any other instance
     * are ignored.
     */
    private LorlevikRewardedVideoCustomEvent current;
    /**
     * The first network to report onLoaded. Nothing in this class clears it, so once set it also
     * blocks every later load result.
     */
    private LorlevikRewardedVideoCustomEvent loaded;

    // The last network's failure, reported when no network is left.
    private LorlevikRewardedVideoCustomEvent failedCustomEvent;
    /**
     * Stays NO_ADS when the server returns an empty list, so that case reports NO_ADS with a null
     * custom event.
     */
    private LorlevikErrorCode failedCode = LorlevikErrorCode.NO_ADS;
    private String failedAdnetworkError;
    /**
     * Starts as an empty info object; the server-failure path in load also sends this field.
     */
    private FullscreenVideoLogEventBuilder.ExtraCreativeInfo failedExtraCreativeInfo = new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty();

    /**
     * @param adUnitId sent with the request as a query parameter; null for none
     */
    public FullscreenVideoMediation(String groupId, String unitId, String adUnitId,
                                    LorlevikRewardedVideoSettings settings,
                                    LorlevikRewardedVideoCustomEvent.Listener listener) {
        this.groupId = groupId;
        this.unitId = unitId;
        this.adUnitId = adUnitId;
        this.settings = settings;
        this.listener = listener;
    }

    /**
     * Fetches the list off the main thread; the networks load on the main thread.
     */
    public void load(Activity activity, LorlevikAdRequestTargeting targeting) {
        // Kept for loadNext, which builds every network with this activity and targeting.
        this.activity = activity;
        this.targeting = targeting;
        final String url = buildUrl();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LorlevikErrorCode code;
                String error;
                try {
                    HttpClient.Response response = HttpClient.get(url);
                    if (response.isSuccess()) {
                        // A body that isn't a JSON array of objects, or an item without "class",
                        // throws JSONException and ends up as LOAD_FAILED below.
                        final List<Entry> list = parse(response.body);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // entries is assigned on the main thread, the thread loadNext
                                // starts on.
                                entries = list;
                                loadNext();
                            }
                        });
                        // Returns so that the failure post below is skipped.
                        return;
                    }
                    // No list for this group and unit means no ads.
                    code = response.statusCode == 404 ? LorlevikErrorCode.NO_ADS : LorlevikErrorCode.LOAD_FAILED;
                    // Example: status 500 yields LOAD_FAILED with the text "HTTP 500", and 404
                    // yields NO_ADS with "HTTP 404".
                    error = "HTTP " + response.statusCode;
                } catch (IOException | JSONException e) {
                    code = LorlevikErrorCode.LOAD_FAILED;
                    error = e.toString();
                }
                // Copied into final locals so that the posted Runnable can capture them.
                final LorlevikErrorCode serverCode = code;
                final String serverError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The custom event is null because no network was created.
                        listener.onFailedToLoad(null, serverCode, serverError, failedExtraCreativeInfo);
                    }
                });
            }
        });
    }

    public boolean isLoaded() {
        // Asks the network itself, so a loaded network whose own status later moves away from
        // LOADED reads as not loaded.
        return loaded != null && loaded.loadStatus() == AdnetworkStatus.LOADED;
    }

    public void show(Activity activity) {
        // loaded may be null here; the listener receives it unchanged along with ILLEGAL_STATE.
        if (!isLoaded()) {
            listener.onFailedToPlay(loaded, LorlevikErrorCode.ILLEGAL_STATE, null,
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            return;
        }
        loaded.show(activity);
    }

    /**
     * A one-line description of a failure, for listeners that take a message.
     */
    public static String errorMessage(LorlevikErrorCode code, String adnetworkError) {
        // Example: (NO_ADS, null) gives "NO_ADS", and (LOAD_FAILED, "HTTP 500") gives
        // "LOAD_FAILED: HTTP 500".
        return adnetworkError == null ? code.name() : code.name() + ": " + adnetworkError;
    }

    private String buildUrl() {
        // Each id is URI-encoded; for example, group "a b" and unit "u1" give the path
        // /rewarded/a%20b/u1, and ad unit id "x" adds ?ad_unit_id=x.
        String url = Lorlevik.getServerUrl() + "/rewarded/" + Uri.encode(groupId) + "/" + Uri.encode(unitId);
        return adUnitId == null ? url : url + "?ad_unit_id=" + Uri.encode(adUnitId);
    }

    static List<Entry> parse(String body) throws JSONException {
        JSONArray array = new JSONArray(body);
        List<Entry> list = new ArrayList<>();
        // Joins the zone ids of each class in list order.
        Map<String, String> zoneIdsByClass = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Map<String, String> params = new HashMap<>();
            JSONObject json = item.optJSONObject("params");
            if (json != null) {
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.getString(key));
                }
            }
            // A missing "class" throws JSONException, which aborts the whole list rather than
            // skipping the one item.
            String className = item.getString("class");
            list.add(new Entry(className, params));
            String zoneId = params.get(KEY_ZONE_ID);
            if (zoneId != null) {
                String zoneIds = zoneIdsByClass.get(className);
                // Example: the entries A{zone_id:1}, B{zone_id:2}, A{zone_id:3} map A to "1,3" and
                // B to "2".
                zoneIdsByClass.put(className, zoneIds == null ? zoneId : zoneIds + "," + zoneId);
            }
        }
        // A second pass is needed because an entry also needs the ids of later entries of its
        // class. A class with no zone id gets an empty value.
        for (Entry entry : list) {
            String zoneIds = zoneIdsByClass.get(entry.className);
            entry.params.put(KEY_ALL_ZONE_IDS_PROCESSED, zoneIds == null ? "" : zoneIds);
        }
        return list;
    }

    private void loadNext() {
        // Once every entry has been tried, the last recorded failure goes to the listener. current
        // is cleared so that late load results from the last network are ignored.
        if (nextIndex >= entries.size()) {
            current = null;
            listener.onFailedToLoad(failedCustomEvent, failedCode, failedAdnetworkError, failedExtraCreativeInfo);
            return;
        }
        // Post-increment moves the index past this entry before it is tried.
        Entry entry = entries.get(nextIndex++);
        try {
            // Needs the exact public six-argument constructor. A class without it throws
            // NoSuchMethodException, which is caught below as WRONG_CONFIGURATION.
            current = (LorlevikRewardedVideoCustomEvent) Class.forName(entry.className)
                    .getConstructor(Map.class, Activity.class, Boolean.class, Boolean.class,
                            LorlevikRewardedVideoCustomEvent.Listener.class, LorlevikAdRequestTargeting.class)
                    .newInstance(entry.params, activity, settings.isDebugMode(), settings.isTestMode(), networkListener, targeting);
        } catch (InvocationTargetException e) {
            // A constructor that refuses its configuration counts as this network's load failure.
            Throwable cause = e.getCause();
            // An AdnetworkCreativeParseException carries its own error code; any other cause
            // thrown by the constructor becomes WRONG_CONFIGURATION.
            LorlevikErrorCode code = cause instanceof AdnetworkCreativeParseException
                    ? ((AdnetworkCreativeParseException) cause).errorCode
                    : LorlevikErrorCode.WRONG_CONFIGURATION;
            // The custom event is null because construction never finished, and the next entry is
            // tried at once.
            failNetwork(null, code, String.valueOf(cause), new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            return;
        } catch (ReflectiveOperationException | ClassCastException e) {
            failNetwork(null, LorlevikErrorCode.WRONG_CONFIGURATION, e.toString(), new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            return;
        }
        // The result arrives through networkListener, which matches it against current.
        current.load(entry.params, activity);
    }

    /**
     * Records this failure as the latest and moves on; the record matters only if no later network
     * loads.
     */
    private void failNetwork(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode code, String adnetworkError,
                             FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo) {
        failedCustomEvent = customEvent;
        failedCode = code;
        failedAdnetworkError = adnetworkError;
        failedExtraCreativeInfo = extraCreativeInfo;
        loadNext();
    }

    /**
     * Load results count only from the network being loaded; other events only from the loaded one.
     */
    private final LorlevikRewardedVideoCustomEvent.Listener networkListener = new LorlevikRewardedVideoCustomEvent.Listener() {
        @Override
        public void onLoaded(LorlevikRewardedVideoCustomEvent customEvent) {
            // The loaded == null check keeps the first success, so a second onLoaded, even from
            // the same network, is ignored.
            if (customEvent == current && loaded == null) {
                loaded = customEvent;
                listener.onLoaded(customEvent);
            }
        }

        @Override
        public void onFailedToLoad(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode code, String adnetworkError,
                                   FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo) {
            // A failure from a network that is no longer current, or one arriving after any
            // network loaded, is dropped so that it cannot advance the chain.
            if (customEvent == current && loaded == null) {
                failNetwork(customEvent, code, adnetworkError, extraCreativeInfo);
            }
        }

        @Override
        public void onFailedToPlay(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode code, String adnetworkError,
                                   FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo) {
            if (customEvent == loaded) {
                listener.onFailedToPlay(customEvent, code, adnetworkError, extraCreativeInfo);
            }
        }

        @Override
        public void onOpened(LorlevikRewardedVideoCustomEvent customEvent) {
            if (customEvent == loaded) {
                listener.onOpened(customEvent);
            }
        }

        @Override
        public void onStarted(LorlevikRewardedVideoCustomEvent customEvent) {
            if (customEvent == loaded) {
                listener.onStarted(customEvent);
            }
        }

        @Override
        public void onClosed(LorlevikRewardedVideoCustomEvent customEvent) {
            if (customEvent == loaded) {
                listener.onClosed(customEvent);
            }
        }

        @Override
        public void onClicked(LorlevikRewardedVideoCustomEvent customEvent) {
            if (customEvent == loaded) {
                listener.onClicked(customEvent);
            }
        }

        @Override
        public void onShouledReward(LorlevikRewardedVideoCustomEvent customEvent) {
            if (customEvent == loaded) {
                listener.onShouledReward(customEvent);
            }
        }
    };
}
