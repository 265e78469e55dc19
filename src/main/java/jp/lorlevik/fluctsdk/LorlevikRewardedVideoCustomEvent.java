/*
 * Base class that each ad network extends to take part in mediation. The mediation builds a
 * subclass by reflection, calls load with the network's params and later calls show, and checks
 * loadStatus to decide whether the ad is ready. The subclass reports back through the Listener
 * passed to its constructor. The constructor keeps the modes, listener and targeting in protected
 * final fields for subclasses, while mAdnetworkStatus starts at NOT_LOADED and stays writable.
 */
package jp.lorlevik.fluctsdk;

import android.app.Activity;

import java.util.Map;

import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * One ad network's rewarded video inside the SDK's mediation. The mediation creates each subclass
 * through its public constructor
 * {@code (Map<String, String>, Activity, Boolean debugMode, Boolean testMode, Listener, LorlevikAdRequestTargeting)}.
 */
public abstract class LorlevikRewardedVideoCustomEvent {
    /**
     * Each callback passes the custom event itself, so the mediation can tell the network being
     * loaded apart from the network that already loaded.
     */
    public interface Listener {
        void onLoaded(LorlevikRewardedVideoCustomEvent customEvent);

        void onFailedToLoad(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode code, String adnetworkError,
                            FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo);

        void onFailedToPlay(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode code, String adnetworkError,
                            FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo);

        void onOpened(LorlevikRewardedVideoCustomEvent customEvent);

        void onStarted(LorlevikRewardedVideoCustomEvent customEvent);

        void onClosed(LorlevikRewardedVideoCustomEvent customEvent);

        void onClicked(LorlevikRewardedVideoCustomEvent customEvent);

        void onShouledReward(LorlevikRewardedVideoCustomEvent customEvent);
    }

    /**
     * Not final, so subclasses can change it; FullscreenVideoMediation.isLoaded treats only LOADED
     * as ready.
     */
    protected AdnetworkStatus mAdnetworkStatus = AdnetworkStatus.NOT_LOADED;
    protected final Listener mListener;
    protected final Boolean mDebugMode;
    protected final Boolean mTestMode;
    protected final LorlevikAdRequestTargeting mTargeting;

    /**
     * The params map is taken but not kept here; load receives the same map again.
     */
    protected LorlevikRewardedVideoCustomEvent(Map<String, String> params, Boolean debugMode, Boolean testMode,
                                               Listener listener, LorlevikAdRequestTargeting targeting) {
        this.mDebugMode = debugMode;
        this.mTestMode = testMode;
        this.mListener = listener;
        this.mTargeting = targeting;
    }

    public abstract void load(Map<String, String> params, Activity activity);

    public abstract void show(Activity activity);

    public abstract AdnetworkStatus loadStatus();

    public abstract String getSdkVersion();

    public abstract String getName();
}
