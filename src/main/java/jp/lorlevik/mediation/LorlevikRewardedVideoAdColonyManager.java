package jp.lorlevik.mediation;

import android.app.Activity;

import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;

public class LorlevikRewardedVideoAdColonyManager {
    interface IListener {
        void onRequestFilled(AdColonyInterstitial ad);

        void onRequestNotFilled();

        void onExpiring();

        void onOpened();

        void onClosed();

        void onClicked();

        void onReward();
    }

    // PLACEHOLDER (issue 4)
    static LorlevikRewardedVideoAdColonyManager getInstance() {
        return new LorlevikRewardedVideoAdColonyManager();
    }

    void reconfigureIfNeeded(String appId, String[] allZoneIds, Activity activity, Boolean debugMode, Boolean testMode,
                             LorlevikAdRequestTargeting targeting) {
    }

    boolean addListener(String zoneId, IListener listener) {
        return false;
    }

    boolean load(String zoneId, AdColonyAdOptions options) {
        return false;
    }
}
