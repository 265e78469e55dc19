/*
 * Public entry point for a rewarded video. A registry keeps one object per group and unit. Each
 * loadAd builds a fresh FullscreenVideoMediation, and the private mediationListener turns that
 * mediation's custom-event callbacks into calls on the public Listener, tagged with the group and
 * unit. Callers get an instance, set the listener, call loadAd, and call show once isAdLoaded is
 * true. The activity and settings are shared state replaced on every getInstance call, so the next
 * load or show uses the activity passed last.
 */
package jp.lorlevik.fluctsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import jp.lorlevik.fluctsdk.internal.FullscreenVideoMediation;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * The SDK's rewarded video of one group and unit, loaded through its mediation.
 */
public class LorlevikRewardedVideo {
    /**
     * Callbacks the app receives; each names the group and unit of the video that raised it.
     */
    public interface Listener {
        void onLoaded(String groupId, String unitId);

        void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode errorCode);

        void onOpened(String groupId, String unitId);

        void onStarted(String groupId, String unitId);

        void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode errorCode);

        void onShouldReward(String groupId, String unitId);

        void onClosed(String groupId, String unitId);
    }

    /**
     * Guarded by the synchronized getInstance; keys are the group and unit joined by a comma.
     */
    private static final Map<String, LorlevikRewardedVideo> INSTANCES = new HashMap<>();

    private final String groupId;
    private final String unitId;
    private Activity activity;
    private LorlevikRewardedVideoSettings settings;
    private Listener listener;
    private FullscreenVideoMediation mediation;

    private LorlevikRewardedVideo(String groupId, String unitId) {
        this.groupId = groupId;
        this.unitId = unitId;
    }

    /**
     * One instance per group and unit; each call hands it the given activity and settings.
     */
    public static synchronized LorlevikRewardedVideo getInstance(String groupId, String unitId, Activity activity,
                                                                 LorlevikRewardedVideoSettings settings) {
        // Example: group "g1" and unit "u2" give the key "g1,u2".
        String key = groupId + "," + unitId;
        LorlevikRewardedVideo rewardedVideo = INSTANCES.get(key);
        if (rewardedVideo == null) {
            rewardedVideo = new LorlevikRewardedVideo(groupId, unitId);
            INSTANCES.put(key, rewardedVideo);
        }
        // Overwritten even on an existing instance, so a later caller's activity and settings
        // replace an earlier caller's.
        rewardedVideo.activity = activity;
        rewardedVideo.settings = settings;
        return rewardedVideo;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd(LorlevikAdRequestTargeting targeting) {
        // A new mediation per call replaces the previous one. Passing null as the ad unit id
        // leaves it out of the request URL.
        mediation = new FullscreenVideoMediation(groupId, unitId, null, settings, mediationListener);
        mediation.load(activity, targeting);
    }

    public boolean isAdLoaded() {
        // False before the first loadAd, and also while the mediation is still fetching its
        // network list.
        return mediation != null && mediation.isLoaded();
    }

    public void show() {
        // Without a load there is nothing to show, so the listener gets ILLEGAL_STATE and the
        // mediation is never reached.
        if (mediation == null) {
            listener.onFailedToPlay(groupId, unitId, LorlevikErrorCode.ILLEGAL_STATE);
            return;
        }
        mediation.show(activity);
    }

    /**
     * Keeps only the error code from failures; the network error text and creative info stop here.
     */
    private final LorlevikRewardedVideoCustomEvent.Listener mediationListener = new LorlevikRewardedVideoCustomEvent.Listener() {
        @Override
        public void onLoaded(LorlevikRewardedVideoCustomEvent customEvent) {
            listener.onLoaded(groupId, unitId);
        }

        @Override
        public void onFailedToLoad(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode code, String adnetworkError,
                                   FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo) {
            listener.onFailedToLoad(groupId, unitId, code);
        }

        @Override
        public void onFailedToPlay(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode code, String adnetworkError,
                                   FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo) {
            listener.onFailedToPlay(groupId, unitId, code);
        }

        @Override
        public void onOpened(LorlevikRewardedVideoCustomEvent customEvent) {
            listener.onOpened(groupId, unitId);
        }

        @Override
        public void onStarted(LorlevikRewardedVideoCustomEvent customEvent) {
            listener.onStarted(groupId, unitId);
        }

        @Override
        public void onClosed(LorlevikRewardedVideoCustomEvent customEvent) {
            listener.onClosed(groupId, unitId);
        }

        @Override
        public void onClicked(LorlevikRewardedVideoCustomEvent customEvent) {
            // The listener has no click event.
        }

        @Override
        public void onShouledReward(LorlevikRewardedVideoCustomEvent customEvent) {
            listener.onShouldReward(groupId, unitId);
        }
    };
}
