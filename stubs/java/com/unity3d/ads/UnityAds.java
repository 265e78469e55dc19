// Stand-in for the Unity Ads SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Initializes with a game id, loads any named placement once initialized, and shows a loaded one:
 * start, click, complete. Every callback comes on the main looper.
 */
public class UnityAds {
    public enum FinishState {
        SKIPPED, COMPLETED
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED, INVALID_ARGUMENT
    }

    public enum UnityAdsShowError {
        NOT_READY, VIDEO_PLAYER_ERROR
    }

    private static boolean initialized;
    private static final Set<String> loadedPlacements = new HashSet<>();

    /**
     * The context and test mode are ignored here; only a null or empty game id makes
     * initialization fail.
     */
    public static void initialize(Context context, final String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || gameId.isEmpty()) {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "game id is missing");
                } else {
                    initialized = true;
                    listener.onInitializationComplete();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The body is empty, so no debug logging is switched on, unlike Unity Ads.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    /**
     * A fixed string, not the version of a Unity Ads SDK.
     */
    public static String getVersion() {
        return "4.9.0-standin";
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
                } else if (placementId == null || placementId.isEmpty()) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "placement id is missing");
                } else {
                    loadedPlacements.add(placementId);
                    listener.onUnityAdsAdLoaded(placementId);
                }
            }
        });
    }

    /**
     * The activity is ignored and no ad is drawn. Unlike Unity Ads, every shown placement reports
     * a click and the COMPLETED state, never SKIPPED, with no user action.
     */
    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!loadedPlacements.remove(placementId)) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement is not loaded");
                    return;
                }
                listener.onUnityAdsShowStart(placementId);
                listener.onUnityAdsShowClick(placementId);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
