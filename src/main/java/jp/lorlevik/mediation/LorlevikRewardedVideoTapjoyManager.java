package jp.lorlevik.mediation;

import android.content.Context;

public class LorlevikRewardedVideoTapjoyManager {
    interface IConnectionListener {
        void onConnectSuccess(boolean cached);

        void onConnectFailure();
    }

    // PLACEHOLDER (issue 4)
    static LorlevikRewardedVideoTapjoyManager getInstance() {
        return new LorlevikRewardedVideoTapjoyManager();
    }

    void connectIfNeeded(Context context, String sdkKey, Boolean debugMode, IConnectionListener listener) {
        listener.onConnectFailure();
    }
}
