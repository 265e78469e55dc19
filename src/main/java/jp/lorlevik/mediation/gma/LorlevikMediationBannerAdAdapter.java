/*
 * Each banner request builds a new forwarder from the request's arguments and starts its load.
 * Destroy, pause and resume go to the forwarder of the latest request.
 */
package jp.lorlevik.mediation.gma;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import jp.lorlevik.mediation.gma.internal.LorlevikBannerForwarder;

/**
 * Google Mobile Ads custom-event adapter for LorlevikSDK's banner ads.
 */
public class LorlevikMediationBannerAdAdapter implements CustomEventBanner {
    /**
     * Holds only the most recent request's forwarder; a new request overwrites it.
     */
    public LorlevikBannerForwarder forwarder;

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter, AdSize adSize,
                                MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        forwarder = new LorlevikBannerForwarder(context, listener, serverParameter, adSize, mediationAdRequest, customEventExtras);
        forwarder.loadAd();
    }

    @Override
    public void onDestroy() {
        // Lifecycle calls that come before any request find no forwarder and do nothing.
        if (forwarder != null) {
            forwarder.unloadAd();
        }
    }

    @Override
    public void onPause() {
        if (forwarder != null) {
            forwarder.pause();
        }
    }

    @Override
    public void onResume() {
        if (forwarder != null) {
            forwarder.resume();
        }
    }
}
