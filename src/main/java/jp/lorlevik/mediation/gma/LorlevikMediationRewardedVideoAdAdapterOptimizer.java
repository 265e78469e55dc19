/*
 * Connects the Google Mobile Ads rewarded mediation flow to BidLiftRewardedVideoOptimizer.
 * loadRewardedAd reads a server parameter holding three comma-separated ids and checks that the
 * context is an Activity. It then builds settings and targeting through LorlevikAdUtils and starts
 * an optimizer load, whose listener relays SDK events to the GMA callbacks. onSuccess on the load
 * callback returns the MediationRewardedAdCallback kept in rewardedAdCallback, and each later
 * event is forwarded to it only when it is non-null. showAd calls the optimizer created by a load,
 * so a load must come first.
 */
package jp.lorlevik.mediation.gma;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.OnImmersiveModeUpdatedListener;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.List;

import jp.lorlevik.fluctsdk.BidLiftFullscreenVideoOptimizer;
import jp.lorlevik.fluctsdk.BidLiftRewardedVideoOptimizer;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.mediation.gma.internal.LorlevikAdUtils;

/**
 * GoogleMobileAds mediation adapter for LorlevikSDK Optimizer's rewarded ads.
 *
 */
public class LorlevikMediationRewardedVideoAdAdapterOptimizer extends Adapter implements MediationRewardedAd, OnImmersiveModeUpdatedListener {
    public static final String TAG = "LorlevikMediationRewardedVideoAdAdapterOptimizer";
    /**
     * Null until onLoaded, so events that arrive before a successful load are dropped.
     */
    public MediationRewardedAdCallback rewardedAdCallback;

    /**
     * Created anew by each loadRewardedAd call that passes validation; showAd acts on the most
     * recent one.
     */
    public BidLiftRewardedVideoOptimizer optimizer;

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
        // Reports success at once; the SDK work is done per load instead.
        initializationCompleteCallback.onInitializationSucceeded();
    }

    /**
     * Gets mediation adapter sdk version.
     */
    @Override
    public VersionInfo getSDKVersionInfo() {
        // Built from the build-time constants; for example, major 8, minor 12 and patch 0 give
        // 8.12.0.
        return new VersionInfo(BuildConfig.LORLEVIK_SDK_VERSION_MAJOR, BuildConfig.LORLEVIK_SDK_VERSION_MINOR,
                BuildConfig.LORLEVIK_SDK_VERSION_PATCH);
    }

    /**
     * Gets sdk version.
     */
    @Override
    public VersionInfo getVersionInfo() {
        // Returns the same triple as getSDKVersionInfo, so the adapter and SDK versions are
        // reported as equal.
        return new VersionInfo(BuildConfig.LORLEVIK_SDK_VERSION_MAJOR, BuildConfig.LORLEVIK_SDK_VERSION_MINOR,
                BuildConfig.LORLEVIK_SDK_VERSION_PATCH);
    }

    @Override
    public void loadRewardedAd(
            final MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
            final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback
    ) {
        LorlevikAdUtils.prepare();

        // server parameter を解析します
        String parameter = mediationRewardedAdConfiguration.getServerParameters().getString("parameter");
        // A missing "parameter" entry fails the load at once, before any listener or optimizer is
        // created.
        if (parameter == null) {
            Log.w(TAG, "No server parameter");
            mediationAdLoadCallback.onFailure("No server parameter");
            return;
        }
        // split drops trailing empty strings. So "g,u," yields two parts and is rejected, while
        // "g,,a" yields three parts with an empty unit id and passes.
        String[] splitAdGroupIdList = parameter.split(",");
        if (splitAdGroupIdList.length != 3) {
            Log.w(TAG, "Invalid server parameter");
            mediationAdLoadCallback.onFailure("Invalid server parameter");
            return;
        }
        // The order in the parameter is group id, unit id, then ad unit id; for example, "a,b,c"
        // gives groupId a, unitId b and adUnitId c.
        String groupId = splitAdGroupIdList[0];
        String unitId = splitAdGroupIdList[1];
        String adUnitId = splitAdGroupIdList[2];

        // SDK イベントリスナーです
        final BidLiftFullscreenVideoOptimizer.Listener listener = new BidLiftFullscreenVideoOptimizer.Listener() {

            @Override
            public void onLoaded() {
                // Keeps the callback returned by onSuccess so that show-time events can be
                // forwarded to GMA.
                rewardedAdCallback = mediationAdLoadCallback.onSuccess(LorlevikMediationRewardedVideoAdAdapterOptimizer.this);
            }

            @Override
            public void onFailedToLoad(String message, LorlevikErrorCode code) {
                // Load failures go straight to the load callback, and only the message is passed
                // on.
                mediationAdLoadCallback.onFailure(message);
            }

            @Override
            public void onOpened() {
                if (rewardedAdCallback != null) {
                    rewardedAdCallback.onAdOpened();
                }
            }

            @Override
            public void onStarted() {
                // このタイミングで実表示したと決め打ちにします
                if (rewardedAdCallback != null) {
                    rewardedAdCallback.reportAdImpression();
                    rewardedAdCallback.onVideoStart();
                }
            }

            @Override
            public void onFailedToPlay(String message, LorlevikErrorCode code) {
                if (rewardedAdCallback != null) {
                    // A play failure is reported as a failure to show, carrying the SDK message.
                    rewardedAdCallback.onAdFailedToShow(message);
                }
            }

            @Override
            public void onShouldReward() {
                if (rewardedAdCallback != null) {
                    // A reward first reports video completion, then grants
                    // RewardItem.DEFAULT_REWARD instead of an amount from the SDK.
                    rewardedAdCallback.onVideoComplete();
                    rewardedAdCallback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
                }
            }

            @Override
            public void onClicked() {
                if (rewardedAdCallback != null) {
                    rewardedAdCallback.reportAdClicked();
                }
            }

            @Override
            public void onClosed() {
                if (rewardedAdCallback != null) {
                    // Forwards the close without clearing rewardedAdCallback or the optimizer.
                    rewardedAdCallback.onAdClosed();
                }
            }
        };

        // Context は Activity を前提とします
        if (!(mediationRewardedAdConfiguration.getContext() instanceof Activity)) {
            // The check runs after the listener is built but before anything loads. A non-Activity
            // context, including null, fails the load because instanceof is false for null.
            Log.w(TAG, "Passed context is not activity.");
            mediationAdLoadCallback.onFailure("Passed context is not activity.");
            return;
        }

        Activity activity = (Activity)mediationRewardedAdConfiguration.getContext();
        LorlevikRewardedVideoSettings settings = LorlevikAdUtils.createSettings(mediationRewardedAdConfiguration);
        LorlevikAdRequestTargeting adRequestTargeting = LorlevikAdUtils.createTargeting(mediationRewardedAdConfiguration);
        // The optimizer gets the application context, while load receives the activity itself
        // together with the targeting.
        optimizer = new BidLiftRewardedVideoOptimizer(groupId, unitId, adUnitId, listener, settings, activity.getApplicationContext());
        optimizer.load(activity, adRequestTargeting);
    }

    @Override
    public void showAd(Context context) {
        // Shows through the optimizer from the last load, passing the context on without an
        // Activity check.
        optimizer.show(context);
    }

    @Override
    public void onImmersiveModeUpdated(boolean b) {

    }
}
