/*
 * Loads and shows a fullscreen video through FullscreenVideoMediation, like the Optimizer, but
 * records a log event at each step. load records "load" before asking mediation, and every
 * mediation callback records its own event before it tells the app's Listener. Events come from
 * newEvent, which stamps the group, unit and ad unit ids and the reporting custom event. Errors
 * add the code, the ad network's error and the extra creative info. Targeting is fixed at
 * construction here, unlike the Optimizer, which takes it in load.
 */
package jp.lorlevik.fluctsdk;

import android.app.Activity;
import android.content.Context;

import jp.lorlevik.fluctsdk.internal.FullscreenVideoMediation;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;

/**
 * A fullscreen video of the BidLift Starter plan: loaded through the SDK's mediation, with the ad
 * unit id sent along, and a log event recorded for each event it reports.
 */
public class BidLiftFullscreenVideoStarter {
    /**
     * onLoad here, where the Optimizer's listener has onLoaded; error callbacks get the formatted
     * message and the raw code.
     */
    public interface Listener {
        void onLoad();

        void onFailedToLoad(String message, LorlevikErrorCode code);

        void onOpened();

        void onStarted();

        void onFailedToPlay(String message, LorlevikErrorCode code);

        void onShouldReward();

        void onClicked();

        void onClosed();
    }

    /**
     * Names written into each stored log event; "closed" is the event GmaHostExample waits to see
     * POSTed.
     */
    static final String EVENT_LOAD = "load";
    static final String EVENT_LOADED = "loaded";
    static final String EVENT_FAILED_TO_LOAD = "failed_to_load";
    static final String EVENT_OPENED = "opened";
    static final String EVENT_STARTED = "started";
    static final String EVENT_FAILED_TO_PLAY = "failed_to_play";
    static final String EVENT_SHOULD_REWARD = "should_reward";
    static final String EVENT_CLICKED = "clicked";
    static final String EVENT_CLOSED = "closed";

    private final String groupId;
    private final String unitId;
    private final String adUnitId;
    private final Listener listener;
    /**
     * Used for every load of this object.
     */
    private final LorlevikAdRequestTargeting targeting;
    private final LogEventDataProvider dataProvider;
    private final LogEventRecorder recorder;
    private final FullscreenVideoMediation mediation;
    /**
     * Null until load, so show with a non-Activity context before load passes null to
     * mediation.show.
     */
    private Activity activity;

    BidLiftFullscreenVideoStarter(String groupId, String unitId, String adUnitId, Listener listener,
                                  LorlevikRewardedVideoSettings settings, LorlevikAdRequestTargeting targeting,
                                  LogEventDataProvider dataProvider, LogEventRecorder recorder) {
        this.groupId = groupId;
        this.unitId = unitId;
        this.adUnitId = adUnitId;
        this.listener = listener;
        this.targeting = targeting;
        this.dataProvider = dataProvider;
        this.recorder = recorder;
        // mediationListener is already set here, because field initializers run before the
        // constructor body.
        this.mediation = new FullscreenVideoMediation(groupId, unitId, adUnitId, settings, mediationListener);
    }

    public void load(Activity activity) {
        this.activity = activity;
        // Recorded with a null custom event, before mediation starts, so every load leaves a
        // "load" event even if no callback follows.
        record(EVENT_LOAD, null);
        mediation.load(activity, targeting);
    }

    /**
     * Shows in the given context when it is an Activity, else in the one given to load.
     */
    public void show(Context context) {
        mediation.show(context instanceof Activity ? (Activity) context : activity);
    }

    /**
     * Common base for every event: the same three ids each time, so all events of one ad share
     * group, unit and ad unit id.
     */
    private FullscreenVideoLogEventBuilder newEvent(String eventName, LorlevikRewardedVideoCustomEvent customEvent) {
        return new FullscreenVideoLogEventBuilder(eventName, dataProvider)
                .setMediaId(groupId, unitId, adUnitId)
                .setAdnetwork(customEvent);
    }

    private void record(String eventName, LorlevikRewardedVideoCustomEvent customEvent) {
        // The recorder decides when stored events are sent.
        recorder.addEvent(newEvent(eventName, customEvent).build());
    }

    private void recordError(String eventName, LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode code,
                             String adnetworkError, FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo) {
        // The error fields go on top of the common base, so error events also carry the ids and
        // the custom event.
        recorder.addEvent(newEvent(eventName, customEvent)
                .setError(code, adnetworkError)
                .setExtraCreativeInfo(extraCreativeInfo)
                .build());
    }

    private final LorlevikRewardedVideoCustomEvent.Listener mediationListener = new LorlevikRewardedVideoCustomEvent.Listener() {
        @Override
        public void onLoaded(LorlevikRewardedVideoCustomEvent customEvent) {
            // Recording before notifying keeps the event stored even if the app's listener throws.
            record(EVENT_LOADED, customEvent);
            listener.onLoad();
        }

        @Override
        public void onFailedToLoad(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode code, String adnetworkError,
                                   FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo) {
            // The same order as the other callbacks: log first, then the app; the message comes
            // from errorMessage.
            recordError(EVENT_FAILED_TO_LOAD, customEvent, code, adnetworkError, extraCreativeInfo);
            listener.onFailedToLoad(FullscreenVideoMediation.errorMessage(code, adnetworkError), code);
        }

        @Override
        public void onFailedToPlay(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode code, String adnetworkError,
                                   FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo) {
            recordError(EVENT_FAILED_TO_PLAY, customEvent, code, adnetworkError, extraCreativeInfo);
            // A play failure keeps its own event name, so it can be told apart from a load failure
            // in the log.
            listener.onFailedToPlay(FullscreenVideoMediation.errorMessage(code, adnetworkError), code);
        }

        @Override
        public void onOpened(LorlevikRewardedVideoCustomEvent customEvent) {
            record(EVENT_OPENED, customEvent);
            listener.onOpened();
        }

        @Override
        public void onStarted(LorlevikRewardedVideoCustomEvent customEvent) {
            record(EVENT_STARTED, customEvent);
            listener.onStarted();
        }

        @Override
        public void onClosed(LorlevikRewardedVideoCustomEvent customEvent) {
            record(EVENT_CLOSED, customEvent);
            listener.onClosed();
        }

        @Override
        public void onClicked(LorlevikRewardedVideoCustomEvent customEvent) {
            record(EVENT_CLICKED, customEvent);
            listener.onClicked();
        }

        @Override
        public void onShouledReward(LorlevikRewardedVideoCustomEvent customEvent) {
            // The mediation's onShouledReward is logged as "should_reward" and reported as
            // onShouldReward.
            record(EVENT_SHOULD_REWARD, customEvent);
            listener.onShouldReward();
        }
    };
}
