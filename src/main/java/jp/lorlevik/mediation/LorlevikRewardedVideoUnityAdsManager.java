/*
 * Per-placement loads queue up while Unity Ads initializes for a game id. On completion each
 * queued placement is loaded. On failure each queued placement's listener gets INITIALIZE_FAILED,
 * and the game id is cleared. One shared load listener and one shared show listener serve every
 * placement. They route each SDK callback through the listeners map by placement id, so
 * addListener has to precede load and show for that placement.
 */
package jp.lorlevik.mediation;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.lorlevik.mediation.LorlevikRewardedVideoUnityAds.UnityAdsErrorExtend;

/**
 * Initializes Unity Ads once per game id, loads placements once initialized, and routes the SDK's
 * callbacks to the adapter listener of each placement.
 */
public class LorlevikRewardedVideoUnityAdsManager {
    interface UnityAdsManagerListener {
        void onUnityAdsReady(String placementId);

        void onUnityAdsStart(String placementId);

        void onUnityAdsFinish(String placementId, UnityAds.FinishState state);

        void onUnityAdsError(LorlevikRewardedVideoUnityAds.UnityAdsErrorExtend error, String message);

        void onUnityAdsClick(String placementId);
    }

    private static final LorlevikRewardedVideoUnityAdsManager INSTANCE = new LorlevikRewardedVideoUnityAdsManager();

    /**
     * One listener per placement id; adding again for the same id replaces the earlier listener.
     */
    private final Map<String, UnityAdsManagerListener> listeners = new HashMap<>();
    // Placements to load once the initialization under way completes.
    private final List<String> waiting = new ArrayList<>();
    // The game id initialized, or being initialized.
    private String gameId;
    /**
     * True only once initialization of the current gameId has completed; reset whenever a
     * different game id starts initializing.
     */
    private boolean initialized;

    static LorlevikRewardedVideoUnityAdsManager getInstance() {
        return INSTANCE;
    }

    void addListener(String placementId, UnityAdsManagerListener listener) {
        listeners.put(placementId, listener);
    }

    void load(String gameId, String placementId, Boolean testMode, Boolean debugMode, Activity activity) {
        // A null game id never counts as the same game, so it goes on to start an initialization.
        boolean sameGame = gameId != null && gameId.equals(this.gameId);
        if (sameGame && initialized) {
            UnityAds.load(placementId, loadListener);
            return;
        }
        waiting.add(placementId);
        // Same game but not yet initialized means an initialization is under way, so the placement
        // just waits in the queue for its completion.
        if (sameGame) {
            return;
        }
        // A new or different game id: record it and mark it uninitialized before starting, so
        // loads arriving meanwhile queue rather than load.
        this.gameId = gameId;
        initialized = false;
        UnityAds.setDebugMode(debugMode);
        // The application context is handed to the SDK, not the activity itself.
        UnityAds.initialize(activity.getApplicationContext(), gameId, testMode, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                initialized = true;
                for (String waitingId : takeWaiting()) {
                    UnityAds.load(waitingId, loadListener);
                }
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // Clearing the game id makes the next load, even with the same id, start a new
                // initialization instead of queueing forever.
                LorlevikRewardedVideoUnityAdsManager.this.gameId = null;
                for (String waitingId : takeWaiting()) {
                    listeners.get(waitingId).onUnityAdsError(UnityAdsErrorExtend.INITIALIZE_FAILED, message);
                }
            }
        });
    }

    /**
     * Show events come back through showListener and reach the listener registered for this
     * placement id.
     */
    void show(String placementId, Activity activity) {
        UnityAds.show(activity, placementId, showListener);
    }

    String getSdkVersion() {
        return UnityAds.getVersion();
    }

    /**
     * The queue is copied and then emptied, so the callers loop over a snapshot.
     */
    private List<String> takeWaiting() {
        List<String> placementIds = new ArrayList<>(waiting);
        waiting.clear();
        return placementIds;
    }

    private final IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            listeners.get(placementId).onUnityAdsReady(placementId);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // The extended error is chosen by matching enum names: a load error whose name equals
            // an extended constant's name maps to that constant; a name with no counterpart stays
            // INTERNAL_ERROR.
            UnityAdsErrorExtend extended = UnityAdsErrorExtend.INTERNAL_ERROR;
            for (UnityAdsErrorExtend candidate : UnityAdsErrorExtend.values()) {
                if (candidate.name().equals(error.name())) {
                    extended = candidate;
                }
            }
            listeners.get(placementId).onUnityAdsError(extended, message);
        }
    };

    private final IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            // Only VIDEO_PLAYER_ERROR keeps its own kind; every other show error is reported as
            // SHOW_ERROR.
            listeners.get(placementId).onUnityAdsError(error == UnityAds.UnityAdsShowError.VIDEO_PLAYER_ERROR
                    ? UnityAdsErrorExtend.VIDEO_PLAYER_ERROR : UnityAdsErrorExtend.SHOW_ERROR, message);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            listeners.get(placementId).onUnityAdsStart(placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            listeners.get(placementId).onUnityAdsClick(placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            // Only COMPLETED is reported as COMPLETED; any other completion state is reported as
            // SKIPPED.
            listeners.get(placementId).onUnityAdsFinish(placementId,
                    state == UnityAds.UnityAdsShowCompletionState.COMPLETED ? UnityAds.FinishState.COMPLETED : UnityAds.FinishState.SKIPPED);
        }
    };
}
