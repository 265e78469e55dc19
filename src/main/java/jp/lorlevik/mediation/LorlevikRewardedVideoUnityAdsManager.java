package jp.lorlevik.mediation;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

public class LorlevikRewardedVideoUnityAdsManager {
    interface UnityAdsManagerListener {
        void onUnityAdsReady(String placementId);

        void onUnityAdsStart(String placementId);

        void onUnityAdsFinish(String placementId, UnityAds.FinishState state);

        void onUnityAdsError(LorlevikRewardedVideoUnityAds.UnityAdsErrorExtend error, String message);

        void onUnityAdsClick(String placementId);
    }

    // PLACEHOLDER (issue 4)
    static LorlevikRewardedVideoUnityAdsManager getInstance() {
        return new LorlevikRewardedVideoUnityAdsManager();
    }

    void addListener(String placementId, UnityAdsManagerListener listener) {
    }

    void load(String gameId, String placementId, Boolean testMode, Boolean debugMode, Activity activity) {
    }

    void show(String placementId, Activity activity) {
    }

    String getSdkVersion() {
        return UnityAds.getVersion();
    }
}
