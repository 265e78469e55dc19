package jp.lorlevik.fluctsdk.shared.logevent;

import org.json.JSONObject;

import jp.lorlevik.fluctsdk.Lorlevik;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;

/**
 * Builds the log event of one fullscreen-video event: the provider's common params, the ad's ids,
 * the ad network and the error where there is one.
 */
public class FullscreenVideoLogEventBuilder {
    /**
     * The creative's own data, sent with the event as one JSON object.
     */
    public static abstract class ExtraCreativeInfo {
        public abstract JSONObject toJsonObject();
    }

    /**
     * For ad networks that tell nothing of their creative: nothing is sent.
     */
    public static class ExtraCreativeInfoEmpty extends ExtraCreativeInfo {
        @Override
        public JSONObject toJsonObject() {
            return null;
        }
    }

    public static final String ENDPOINT_PATH = "/log/fullscreen-video";

    private final LogEvent event;

    public FullscreenVideoLogEventBuilder(String eventName, LogEventDataProvider dataProvider) {
        event = new LogEvent(eventName, Lorlevik.getServerUrl() + ENDPOINT_PATH);
        event.params.putAll(dataProvider.getCommonParams());
        event.params.put("event", eventName);
    }

    public FullscreenVideoLogEventBuilder setMediaId(String groupId, String unitId, String adUnitId) {
        event.params.put("group_id", groupId);
        event.params.put("unit_id", unitId);
        event.params.put("ad_unit_id", adUnitId);
        return this;
    }

    public FullscreenVideoLogEventBuilder setAdnetwork(LorlevikRewardedVideoCustomEvent customEvent) {
        if (customEvent != null) {
            event.params.put("adnetwork", customEvent.getName());
            event.params.put("adnetwork_sdk_version", customEvent.getSdkVersion());
        }
        return this;
    }

    public FullscreenVideoLogEventBuilder setError(LorlevikErrorCode errorCode, String adnetworkError) {
        event.params.put("error_code", errorCode != null ? errorCode.name() : null);
        event.params.put("adnetwork_error", adnetworkError);
        return this;
    }

    public FullscreenVideoLogEventBuilder setExtraCreativeInfo(ExtraCreativeInfo extraCreativeInfo) {
        JSONObject json = extraCreativeInfo != null ? extraCreativeInfo.toJsonObject() : null;
        if (json != null) {
            event.params.put("extra_creative_info", json);
        }
        return this;
    }

    public LogEvent build() {
        return event;
    }
}
