/*
 * One object serves as both the mediation Adapter, which handles initialization and versions, and
 * the MediationRewardedAd for show calls. Every call is delegated to a single loader built with
 * this instance. The SDK version comes from build constants, while the adapter version comes from
 * the loader.
 */
package jp.lorlevik.mediation.gma;

import android.content.Context;

import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.List;

import jp.lorlevik.mediation.gma.internal.LorlevikRewardedAdLoader;

/**
 * Google Mobile Ads mediation adapter for LorlevikSDK's rewarded ads.
 */
public class LorlevikMediationRewardedVideoAdAdapter extends Adapter implements MediationRewardedAd {
    /**
     * Built in the field initializer with this adapter, so there is exactly one loader per adapter
     * instance, shared by initialize, load and show.
     */
    public final LorlevikRewardedAdLoader loader = new LorlevikRewardedAdLoader(this);

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
        loader.initialize(context, initializationCompleteCallback, list);
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        // The three build-config numbers form the SDK version; getVersionInfo below reports the
        // loader's version instead.
        return new VersionInfo(BuildConfig.LORLEVIK_SDK_VERSION_MAJOR, BuildConfig.LORLEVIK_SDK_VERSION_MINOR,
                BuildConfig.LORLEVIK_SDK_VERSION_PATCH);
    }

    @Override
    public VersionInfo getVersionInfo() {
        return loader.getVersionInfo();
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        loader.loadAd(mediationRewardedAdConfiguration, mediationAdLoadCallback);
    }

    @Override
    public void showAd(Context context) {
        // The context passed in is not forwarded; the loader shows the ad without it.
        loader.showAd();
    }
}
