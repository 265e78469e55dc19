/*
 * Keeps one process-wide AdColony setup and routes its callbacks to the adapter listener of each
 * zone. reconfigureIfNeeded calls AdColony.configure only when the app id or zone list changed,
 * and records them only after configure succeeds, so a failed configure is tried again on the next
 * call. The shared interstitial and reward listeners look up the zone's listener on each callback,
 * so each zone must be added with addListener before it is loaded.
 */
package jp.lorlevik.mediation;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;

/**
 * Configures AdColony for every zone at once and routes its callbacks to the adapter listener of
 * each zone.
 */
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

    private static final LorlevikRewardedVideoAdColonyManager INSTANCE = new LorlevikRewardedVideoAdColonyManager();

    /**
     * Maps each zone id to its listener; adding a zone again replaces the earlier listener.
     */
    private final Map<String, IListener> listeners = new HashMap<>();
    private String appId;
    private String[] zoneIds;

    static LorlevikRewardedVideoAdColonyManager getInstance() {
        return INSTANCE;
    }

    void reconfigureIfNeeded(String appId, String[] allZoneIds, Activity activity, Boolean debugMode, Boolean testMode,
                             LorlevikAdRequestTargeting targeting) {
        // Arrays.equals compares the ids in order, so the same zones in a new order count as a
        // change; a null appId always reconfigures.
        if (appId != null && appId.equals(this.appId) && Arrays.equals(allZoneIds, zoneIds)) {
            return;
        }
        AdColonyAppOptions options = new AdColonyAppOptions().setTestModeEnabled(testMode);
        // The user id is set only when targeting supplies a hashed one.
        if (targeting != null && targeting.getHashedUserId() != null) {
            options.setUserID(targeting.getHashedUserId());
        }
        // Every zone is configured in one call, and state is saved only when configure returns
        // true.
        if (AdColony.configure(activity, options, appId, allZoneIds)) {
            this.appId = appId;
            this.zoneIds = allZoneIds;
            // One reward listener serves every zone and is set again after each successful
            // configure.
            AdColony.setRewardListener(rewardListener);
        }
    }

    boolean addListener(String zoneId, IListener listener) {
        // A null or empty zone id is refused with false and leaves the map unchanged.
        if (zoneId == null || zoneId.isEmpty()) {
            return false;
        }
        listeners.put(zoneId, listener);
        return true;
    }

    boolean load(String zoneId, AdColonyAdOptions options) {
        // Every request shares interstitialListener, which finds the adapter by the ad's or zone's
        // id.
        return AdColony.requestInterstitial(zoneId, interstitialListener, options);
    }

    private final AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(AdColonyReward reward) {
            // Only successful rewards reach the zone's listener; a failed reward is dropped.
            if (reward.success()) {
                listeners.get(reward.getZoneID()).onReward();
            }
        }
    };

    private final AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            listeners.get(ad.getZoneID()).onRequestFilled(ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            listeners.get(zone.getZoneID()).onRequestNotFilled();
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            listeners.get(ad.getZoneID()).onExpiring();
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            listeners.get(ad.getZoneID()).onOpened();
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            listeners.get(ad.getZoneID()).onClosed();
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            listeners.get(ad.getZoneID()).onClicked();
        }
    };
}
