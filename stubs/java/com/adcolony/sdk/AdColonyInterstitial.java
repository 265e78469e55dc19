// Stand-in for the AdColony SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.adcolony.sdk;

/**
 * Shows once: opened, clicked, rewarded, closed, each on the main looper.
 */
public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
                listener.onClicked(AdColonyInterstitial.this);
                if (AdColony.rewardListener != null) {
                    AdColony.rewardListener.onReward(new AdColonyReward(zoneId, true));
                }
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
