/*
 * Connects the Google Mobile Ads rewarded mediation flow to BidLiftRewardedVideoStarter. It parses
 * the server parameter and checks for an Activity, then hands every SDK event to a
 * LorlevikRewardedEventReporter bound to this adapter. The reporter receives either the load
 * callback or the stored MediationRewardedAdCallback and makes the GMA calls. reportLoaded returns
 * the callback that is stored in rewardedAdCallback and passed to every later report. The starter
 * is built with log event provider and recorder singletons from the application context, and
 * showAd relies on the starter created by the most recent load.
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

import java.util.List;

import jp.lorlevik.fluctsdk.BidLiftFullscreenVideoStarter;
import jp.lorlevik.fluctsdk.BidLiftRewardedVideoStarter;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;
import jp.lorlevik.mediation.gma.internal.LorlevikAdUtils;
import jp.lorlevik.mediation.gma.internal.LorlevikRewardedEventReporter;

/**
 * Google Mobile Ads mediation adapter for LorlevikSDK Starter's rewarded ads.
 */
public class LorlevikMediationRewardedVideoAdAdapterStarter extends Adapter implements MediationRewardedAd, OnImmersiveModeUpdatedListener {
    public static final String TAG = "LorlevikMediationRewardedVideoAdAdapterStarter";

    /**
     * Created along with this adapter, so one reporter serves every load on this instance.
     */
    public final LorlevikRewardedEventReporter eventReporter = new LorlevikRewardedEventReporter(this);

    /**
     * Null until reportLoaded returns; events that arrive earlier pass null to the reporter.
     */
    public MediationRewardedAdCallback rewardedAdCallback;
    /**
     * Replaced by each load that passes validation.
     */
    public BidLiftRewardedVideoStarter starter;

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
        // Returns the same triple as getSDKVersionInfo.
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
        // A missing "parameter" entry fails at once, before the listener or starter exists.
        if (parameter == null) {
            Log.w(TAG, "No server parameter");
            mediationAdLoadCallback.onFailure("No server parameter");
            return;
        }
        // For example, "g,u,a" gives three ids, while "g,u" or "g,u,a,x" is rejected by the length
        // check below; trailing empty parts are dropped by split.
        String[] splitAdGroupIdList = parameter.split(",");
        if (splitAdGroupIdList.length != 3) {
            Log.w(TAG, "Invalid server parameter");
            mediationAdLoadCallback.onFailure("Invalid server parameter");
            return;
        }
        // The order in the parameter is group id, unit id, then ad unit id.
        String groupId = splitAdGroupIdList[0];
        String unitId = splitAdGroupIdList[1];
        String adUnitId = splitAdGroupIdList[2];

        // SDK イベントリスナーです
        final BidLiftFullscreenVideoStarter.Listener listener = new BidLiftFullscreenVideoStarter.Listener() {

            @Override
            public void onLoad() {
                // The reporter makes the GMA success call and returns the show-time callback that
                // later events depend on.
                rewardedAdCallback = eventReporter.reportLoaded(mediationAdLoadCallback);
            }

            @Override
            public void onFailedToLoad(String message, LorlevikErrorCode code) {
                // Only the message reaches the reporter.
                eventReporter.reportFailedToLoad(mediationAdLoadCallback, message);
            }

            @Override
            public void onOpened() {
                // rewardedAdCallback is read when the event fires, so events that come before a
                // successful load hand null to the reporter.
                eventReporter.reportOpened(rewardedAdCallback);
            }

            @Override
            public void onStarted() {
                eventReporter.reportStarted(rewardedAdCallback);
            }

            @Override
            public void onFailedToPlay(String message, LorlevikErrorCode code) {
                eventReporter.reportFailedToPlay(rewardedAdCallback, message);
            }

            @Override
            public void onShouldReward() {
                eventReporter.reportReward(rewardedAdCallback);
            }

            @Override
            public void onClicked() {
                eventReporter.reportClicked(rewardedAdCallback);
            }

            @Override
            public void onClosed() {
                eventReporter.reportClosed(rewardedAdCallback);
            }
        };

        // Context は Activity を前提とします
        if (!(mediationRewardedAdConfiguration.getContext() instanceof Activity)) {
            // A non-Activity or null context fails the load before settings, targeting or the
            // starter are built.
            Log.w(TAG, "Passed context is not activity.");
            mediationAdLoadCallback.onFailure("Passed context is not Activity.");
            return;
        }

        Activity activity = (Activity) mediationRewardedAdConfiguration.getContext();
        LorlevikRewardedVideoSettings settings = LorlevikAdUtils.createSettings(mediationRewardedAdConfiguration);
        LorlevikAdRequestTargeting adRequestTargeting = LorlevikAdUtils.createTargeting(mediationRewardedAdConfiguration);
        // Targeting goes into the constructor here and load takes only the activity; the logging
        // singletons come from the application context.
        starter = new BidLiftRewardedVideoStarter(groupId, unitId, adUnitId, listener, settings, adRequestTargeting,
                LogEventDataProvider.getInstance(activity.getApplicationContext()),
                LogEventRecorder.getInstance(activity.getApplicationContext()));
        starter.load(activity);
    }

    @Override
    public void showAd(Context context) {
        // Acts on the starter from the most recent load, passing the context through unchanged.
        starter.show(context);
    }

    @Override
    public void onImmersiveModeUpdated(boolean b) {

    }
}
