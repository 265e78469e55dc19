/*
 * Builds a LorlevikAdView from the two IDs in the server parameter and the requested ad size, then
 * forwards its load, failure and leave-application events to the Google banner listener. When
 * adView is cleared, whether by unloadAd or by the view's own onUnloaded, later load events are no
 * longer forwarded.
 */
package jp.lorlevik.mediation.gma.internal;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import jp.lorlevik.fluctsdk.LorlevikAdView;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;

/**
 * Relays lorlevik banner events to the Google mediation listener and owns the LorlevikAdView until it is
 * unloaded.
 */
public class LorlevikBannerForwarder implements LorlevikAdView.Listener {
    /**
     * Null once unloadAd or onUnloaded has run; loadAd, unloadAd and onLoaded all check for that
     * first.
     */
    public LorlevikAdView adView;
    public final CustomEventBannerListener listener;

    public LorlevikBannerForwarder(Context context, final CustomEventBannerListener listener, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        LorlevikAdUtils.init();

        this.listener = listener;

        // The server parameter carries the group ID and the unit ID.
        String[] ids = LorlevikAdUtils.parseIds(serverParameter);
        String groupId = ids[0];
        String unitId = ids[1];

        // Passes this object as the view's listener, so the view's events come back to the
        // overrides below.
        adView = new LorlevikAdView(context, groupId, unitId, adSize.getWidth(), adSize.getHeight(), null, this);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void loadAd() {
        if (this.adView != null) {
            adView.loadAd();
        }
    }

    public void unloadAd() {
        if (this.adView != null) {
            this.adView.unloadAd();
            this.adView = null;
        }
    }

    @Override
    public void onFailedToLoad(LorlevikErrorCode errorCode) {
        this.listener.onAdFailedToLoad(LorlevikAdUtils.toAdRequestError(errorCode));
    }

    @Override
    public void onLeftApplication() {
        // A leave-application event is reported as a click first, then as leaving the app.
        this.listener.onAdClicked();
        this.listener.onAdLeftApplication();
    }

    @Override
    public void onLoaded() {
        if (this.adView != null) {
            this.listener.onAdLoaded(this.adView);
        }
    }

    @Override
    public void onUnloaded() {
        // Only drops the reference; the Google listener is not told.
        this.adView = null;
    }
}
