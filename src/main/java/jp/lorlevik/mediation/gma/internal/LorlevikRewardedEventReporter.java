package jp.lorlevik.mediation.gma.internal;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Maps the SDK's rewarded events onto Google Mobile Ads' callbacks. A callback that is still null
 * (no successful load yet) drops the event.
 */
public class LorlevikRewardedEventReporter {
    private final MediationRewardedAd adapter;

    public LorlevikRewardedEventReporter(MediationRewardedAd adapter) {
        this.adapter = adapter;
    }

    /**
     * @return the callback for the show-time events
     */
    public MediationRewardedAdCallback reportLoaded(MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback) {
        return loadCallback == null ? null : loadCallback.onSuccess(adapter);
    }

    public void reportFailedToLoad(MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback, String message) {
        if (loadCallback != null) {
            loadCallback.onFailure(message);
        }
    }

    public void reportOpened(MediationRewardedAdCallback callback) {
        if (callback != null) {
            callback.onAdOpened();
        }
    }

    /**
     * The start is taken as the impression, reported first.
     */
    public void reportStarted(MediationRewardedAdCallback callback) {
        if (callback != null) {
            callback.reportAdImpression();
            callback.onVideoStart();
        }
    }

    public void reportFailedToPlay(MediationRewardedAdCallback callback, String message) {
        reportFailedToShow(callback, message);
    }

    public void reportFailedToShow(MediationRewardedAdCallback callback, String message) {
        if (callback != null) {
            callback.onAdFailedToShow(message);
        }
    }

    /**
     * Completion comes before the reward, which is always the default item.
     */
    public void reportReward(MediationRewardedAdCallback callback) {
        if (callback != null) {
            callback.onVideoComplete();
            callback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
        }
    }

    public void reportClicked(MediationRewardedAdCallback callback) {
        if (callback != null) {
            callback.reportAdClicked();
        }
    }

    public void reportClosed(MediationRewardedAdCallback callback) {
        if (callback != null) {
            callback.onAdClosed();
        }
    }
}
