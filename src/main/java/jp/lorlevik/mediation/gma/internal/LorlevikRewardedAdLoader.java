/*
 * Parses a group ID and unit ID from the "parameter" server value, either in initialize or on
 * demand in loadAd, and uses them to get a LorlevikRewardedVideo and load it. The anonymous
 * listener turns video events into Google callbacks. onLoaded stores the callback that
 * loadCallback.onSuccess returns, and the start, reward, open, play-failure and close events are
 * passed through the event reporter together with that stored callback. A load must therefore
 * succeed before showAd's failure branch or any playback event has a callback to use.
 */
package jp.lorlevik.mediation.gma.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.List;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideo;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.mediation.gma.BuildConfig;
import jp.lorlevik.mediation.gma.LorlevikMediationRewardedVideoAdAdapter;

/**
 * Loads and shows one lorlevik rewarded video and maps its events onto the Google mediation
 * callbacks.
 */
public class LorlevikRewardedAdLoader {
    /**
     * Replaced on each loadAd call; the listener reads it when the video reports that it loaded or
     * failed.
     */
    public MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback;
    /**
     * Null until the first onLoaded that finds a non-null loadCallback.
     */
    public MediationRewardedAdCallback rewardedAdCallback;

    public final LorlevikRewardedEventReporter eventReporter;
    public LorlevikRewardedVideo rewardedVideo;
    public final LorlevikMediationRewardedVideoAdAdapter adapter;
    public LorlevikRewardedVideo.Listener listener = new LorlevikRewardedVideo.Listener() {
        @Override
        public void onLoaded(String groupId, String unitId) {
            if (loadCallback != null) {
                // The adapter itself is handed over as the MediationRewardedAd, and the callback
                // returned for it is kept for playback events.
                rewardedAdCallback = loadCallback.onSuccess(adapter);
            }
        }

        @Override
        public void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode errorCode) {
            // The error code is not forwarded; the reporter gets a fixed message together with the
            // current loadCallback.
            eventReporter.reportFailedToLoad(loadCallback, "Failed to load.");
        }

        @Override
        public void onStarted(String groupId, String unitId) {
            eventReporter.reportStarted(rewardedAdCallback);
        }

        @Override
        public void onShouldReward(String groupId, String unitId) {
            eventReporter.reportReward(rewardedAdCallback);
        }

        @Override
        public void onOpened(String groupId, String unitId) {
            eventReporter.reportOpened(rewardedAdCallback);
        }

        @Override
        public void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode errorCode) {
            // As with load failures, the play error code is dropped in favour of a fixed message.
            eventReporter.reportFailedToShow(rewardedAdCallback, "Faild to show.");
        }

        @Override
        public void onClosed(String groupId, String unitId) {
            eventReporter.reportClosed(rewardedAdCallback);
        }
    };

    public String groupId;

    public String unitId;

    public LorlevikRewardedAdLoader(LorlevikMediationRewardedVideoAdAdapter adapter) {
        LorlevikAdUtils.init();
        this.adapter = adapter;
        this.eventReporter = new LorlevikRewardedEventReporter(adapter);
    }

    /**
     * Reports the lorlevik SDK version from build constants as major, minor and patch.
     */
    public VersionInfo getVersionInfo() {
        return new VersionInfo(BuildConfig.LORLEVIK_SDK_VERSION_MAJOR, BuildConfig.LORLEVIK_SDK_VERSION_MINOR,
                BuildConfig.LORLEVIK_SDK_VERSION_PATCH);
    }

    /**
     * Fails unless the context is an Activity. Each REWARDED configuration overwrites the IDs, so
     * with several the last one wins. With none, or with either ID empty, it fails with "Invalid
     * parameters". For example, configurations [BANNER, REWARDED] parse only the second.
     */
    public void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> list) {
        String errorMessage;
        if (!(context instanceof Activity)) {
            errorMessage = "Requires an Activity context to initialize";
        } else {
            for (MediationConfiguration configuration : list) {
                if (configuration.getFormat() == AdFormat.REWARDED) {
                    parseServerParameters(configuration.getServerParameters());
                }
            }
            if (TextUtils.isEmpty(this.groupId) || TextUtils.isEmpty(this.unitId)) {
                errorMessage = "Invalid parameters";
            } else {
                callback.onInitializationSucceeded();
                return;
            }
        }
        callback.onInitializationFailed(errorMessage);
    }

    public void loadAd(MediationRewardedAdConfiguration config, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback) {
        this.loadCallback = loadCallback;
        Activity activity = LorlevikAdUtils.toActivity(config.getContext());
        // Lets the extras bundle unmarshal Parcelable targeting values with the class loader that
        // defines LorlevikAdRequestTargeting.
        config.getMediationExtras().setClassLoader(LorlevikAdRequestTargeting.class.getClassLoader());
        LorlevikRewardedVideoSettings settings = LorlevikAdUtils.createSettings(config);
        // IDs set earlier take priority, and this request's server parameters are parsed only when
        // either ID is still null. An empty ID is not null, so it is not parsed again.
        if (this.groupId == null || this.unitId == null) {
            parseServerParameters(config.getServerParameters());
        }
        this.rewardedVideo = LorlevikRewardedVideo.getInstance(this.groupId, this.unitId, activity, settings);
        // The listener is attached before loadAd so the load result has a listener to reach.
        this.rewardedVideo.setListener(this.listener);
        this.rewardedVideo.loadAd(LorlevikAdUtils.createTargeting(config));
    }

    public void showAd() {
        // Showing is attempted only when a video exists and reports a loaded ad; otherwise the
        // failure goes straight to the rewarded callback.
        if (this.rewardedVideo == null || !this.rewardedVideo.isAdLoaded()) {
            this.rewardedAdCallback.onAdFailedToShow("Faild to show.");
        } else {
            this.rewardedVideo.show();
        }
    }

    // The "parameter" value carries the group ID and the unit ID.
    private void parseServerParameters(Bundle serverParameters) {
        String[] ids = LorlevikAdUtils.parseIds(serverParameters.getString("parameter"));
        this.groupId = ids[0];
        this.unitId = ids[1];
    }
}
