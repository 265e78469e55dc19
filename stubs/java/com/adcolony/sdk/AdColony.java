// Stand-in for the AdColony SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

/**
 * Configured with an app id and its zones, it fills a request for a configured zone and reports
 * no fill for any other zone, on the main looper.
 */
public class AdColony {
    static AdColonyRewardListener rewardListener;
    private static List<String> configuredZoneIds;

    public static String getSDKVersion() {
        return "4.8.0-standin";
    }

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || appId == null || appId.isEmpty()) {
            return false;
        }
        configuredZoneIds = Arrays.asList(zoneIds);
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        if (configuredZoneIds == null || zoneId == null || zoneId.isEmpty() || listener == null) {
            return false;
        }
        final boolean filled = configuredZoneIds.contains(zoneId);
        post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
        return true;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
