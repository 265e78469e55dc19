/*
 * Adapts AdColony rewarded interstitials to the LorlevikRewardedVideoCustomEvent contract. The
 * constructor reads the app ID, this instance's zone ID and a comma-separated list of all zone IDs
 * from the injected params. load reconfigures the shared manager, registers mInterstitialListener
 * for the zone and requests an ad; the manager later calls that listener, which stores the ad,
 * updates the status and forwards the outcome to mListener. show plays the stored ad only when it
 * is loaded. ILogger and IDependency let package code replace logging, the manager, the SDK
 * version and ad options.
 */
package jp.lorlevik.mediation;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;

import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikInternalLog;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * Drives AdColony through the shared LorlevikRewardedVideoAdColonyManager. Status moves NOT_LOADED,
 * then LOADING, then LOADED or NOT_DISPLAYABLE.
 */
public class LorlevikRewardedVideoAdColony extends LorlevikRewardedVideoCustomEvent {
    private static final String NAME = "AdColony";
    private static final String TAG = "LorlevikRewardedVideoAdColony";

    /*package*/ interface ILogger {
        void warn(String message);
    }

    /*package*/ interface IDependency {
        LorlevikRewardedVideoAdColonyManager mgr();

        String getSDKVersion();

        AdColonyAdOptions createEmptyAdOptions();
    }

    /**
     * An extended AdColony error definition when preload is failed.
     */
    /*package*/ enum AdColonyErrorExt {
        /**
         * Each constant holds the adnetworkError string passed with a failure callback; EXPIRING
         * uses "-2" while the others repeat their own names.
         */
        NOT_FILLED("NOT_FILLED"),
        EXPIRING("-2"),

        CONFIGURE_FAILED("CONFIGURE_FAILED"),
        REWARD_LISTENER_SET_FAILED("REWARD_LISTENER_SET_FAILED"),
        REQUEST_INTERSTITIAL_FAILED("REQUEST_INTERSTITIAL_FAILED"),
        PRELOAD_NOT_COMPLETED("PRELOAD_NOT_COMPLETED"),
        CANT_SHOW("CANT_SHOW");

        public final String adnetworkError;

        AdColonyErrorExt(String adnetworkError) {
            this.adnetworkError = adnetworkError;
        }
    }

    /**
     * The manager calls these for the zone registered in load; each one mirrors an AdColony event
     * into the status and the matching mListener call.
     */
    final LorlevikRewardedVideoAdColonyManager.IListener mInterstitialListener = new LorlevikRewardedVideoAdColonyManager.IListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            // The ad is stored before the status turns LOADED, since show requires both.
            mAd = ad;
            mAdnetworkStatus = AdnetworkStatus.LOADED;

            mListener.onLoaded(LorlevikRewardedVideoAdColony.this);
        }

        @Override
        public void onRequestNotFilled() {
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;

            mListener.onFailedToLoad(
                    LorlevikRewardedVideoAdColony.this,
                    LorlevikErrorCode.NO_ADS,
                    AdColonyErrorExt.NOT_FILLED.adnetworkError,
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
            );
        }

        @Override
        public void onExpiring() {
            // Expiry is reported through onFailedToPlay with EXPIRED rather than as a load
            // failure, and makes the instance NOT_DISPLAYABLE.
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;

            mListener.onFailedToPlay(
                    LorlevikRewardedVideoAdColony.this,
                    LorlevikErrorCode.EXPIRED,
                    AdColonyErrorExt.EXPIRING.adnetworkError,
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
            );
        }

        @Override
        public void onOpened() {
            // AdColony's single open event is reported both as opened and as started, in that
            // order.
            mListener.onOpened(LorlevikRewardedVideoAdColony.this);
            mListener.onStarted(LorlevikRewardedVideoAdColony.this);
        }

        @Override
        public void onClosed() {
            mListener.onClosed(LorlevikRewardedVideoAdColony.this);
        }

        @Override
        public void onClicked() {
            mListener.onClicked(LorlevikRewardedVideoAdColony.this);
        }

        @Override
        public void onReward() {
            mListener.onShouledReward(LorlevikRewardedVideoAdColony.this);
        }
    };

    /**
     * Set by onRequestFilled; show uses it only together with LOADED status.
     */
    public AdColonyInterstitial mAd = null;

    /**
     * The value under this key is split on commas into mAllZoneIds.
     */
    private static final String KEY_ALL_ZONE_IDS_PROCESSED = "all_zone_ids_processed";
    private static final String DELIMITER_ALL_ZONE_IDS_PROCESSED = ",";

    private final IDependency deps;

    public LorlevikRewardedVideoAdColony(
            Map<String, String> injectedParams,
            Activity activity,
            Boolean debugMode,
            Boolean testMode,
            Listener listener,
            LorlevikAdRequestTargeting targeting
    ) {
        this(injectedParams, activity, debugMode, testMode, listener, targeting, new ILogger() {
            @Override
            public void warn(String message) {
                LorlevikInternalLog.w(TAG, message);
            }
        },
            new IDependency() {
                @Override
                public LorlevikRewardedVideoAdColonyManager mgr() {
                    // Default instances all share this singleton manager, and load passes it every
                    // zone ID in mAllZoneIds, not only mZoneId.
                    return LorlevikRewardedVideoAdColonyManager.getInstance();
                }

                @Override
                public String getSDKVersion() {
                    return AdColony.getSDKVersion();
                }

                @Override
                public AdColonyAdOptions createEmptyAdOptions() {
                    return new AdColonyAdOptions();
                }
            }
        );
    }

    /*package*/ LorlevikRewardedVideoAdColony(
            Map<String, String> injectedParams,
            Activity activity,
            Boolean debugMode,
            Boolean testMode,
            Listener listener,
            LorlevikAdRequestTargeting targeting,
            ILogger logger,
            IDependency deps
    ) {
        super(injectedParams, debugMode, testMode, listener, targeting);
        this.mLogger = logger;
        this.deps = deps;

        mAdnetworkStatus = AdnetworkStatus.NOT_LOADED;
        mAppId = injectedParams.get("app_id");
        mZoneId = injectedParams.get("zone_id");
        // A missing all_zone_ids_processed key makes get return null and split throw
        // NullPointerException, so the key is required; for example "z1,z2" gives {"z1", "z2"}.
        mAllZoneIds = injectedParams.get(KEY_ALL_ZONE_IDS_PROCESSED).split(DELIMITER_ALL_ZONE_IDS_PROCESSED);
    }

    private final ILogger mLogger;
    private final String mAppId;
    private final String mZoneId;
    private final String[] mAllZoneIds;

    private static String getAdColonyGenderFromLorlevikGender(LorlevikAdRequestTargeting.LorlevikGender gender) {
        if (gender == null) return null;
        switch (gender) {
            case MALE:
                return "male";
            case FEMALE:
                return "female";
        }
        return null;
    }

    @Override
    public void load(Map<String, String> injectedParams, Activity activity) {
        // An earlier failure leaves NOT_DISPLAYABLE, so a reused instance fails at once with
        // CONFIGURE_FAILED instead of retrying.
        if (loadStatus() == AdnetworkStatus.NOT_DISPLAYABLE) {
            mListener.onFailedToLoad(
                    this,
                    LorlevikErrorCode.LOAD_FAILED,
                    AdColonyErrorExt.CONFIGURE_FAILED.adnetworkError,
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
            );
            return;
        }

        // Only NOT_LOADED proceeds; LOADING or LOADED means load already ran, so the call warns
        // and returns without notifying mListener.
        if (loadStatus() == AdnetworkStatus.NOT_LOADED) {
            mAdnetworkStatus = AdnetworkStatus.LOADING;
        } else {
            mLogger.warn("`LorlevikRewardedVideoAdColony#load` was already fired. Do nothing.");
            return;
        }
        // Reconfiguration runs before the listener is registered and the ad requested, so both
        // later calls use the configuration for this app and zone list.
        deps.mgr().reconfigureIfNeeded(
                mAppId,
                mAllZoneIds,
                activity,
                mDebugMode,
                mTestMode,
                mTargeting
        );

        // A false return means no listener is attached for mZoneId; the instance becomes
        // NOT_DISPLAYABLE and no ad is requested.
        if (!deps.mgr().addListener(mZoneId, mInterstitialListener)) {
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;

            mListener.onFailedToLoad(
                    this,
                    LorlevikErrorCode.WRONG_CONFIGURATION,
                    AdColonyErrorExt.REWARD_LISTENER_SET_FAILED.adnetworkError,
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
            );
            return;
        }

        final AdColonyAdOptions options = createConfiguredAdOptions();
        // A successful request reports nothing here; the status stays LOADING until
        // mInterstitialListener receives fill or no-fill.
        if (!deps.mgr().load(mZoneId, options)) {
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;

            mListener.onFailedToLoad(
                    this,
                    LorlevikErrorCode.WRONG_CONFIGURATION,
                    AdColonyErrorExt.REQUEST_INTERSTITIAL_FAILED.adnetworkError,
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
            );
        }
    }

    /**
     * Starts from empty options and turns off AdColony's confirmation dialog and results dialog.
     */
    AdColonyAdOptions createConfiguredAdOptions() {
        return deps.createEmptyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false);
    }

    @Override
    public void show(Activity activity) {
        // Requires both LOADED and a stored ad; any other state reports PRELOAD_NOT_COMPLETED and
        // leaves the status unchanged.
        if (loadStatus() == AdnetworkStatus.LOADED && mAd != null) {
            // A false return marks the instance NOT_DISPLAYABLE; on true, open, click, reward and
            // close arrive later through mInterstitialListener.
            if (!mAd.show()) {
                    mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;

                    mListener.onFailedToPlay(
                            this,
                            LorlevikErrorCode.VIDEO_PLAY_FAILED,
                            AdColonyErrorExt.CANT_SHOW.adnetworkError,
                            new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
                    );
            }

            // Returns whether or not show succeeded, so the PRELOAD_NOT_COMPLETED report below
            // covers only the not-loaded case.
            return;
        }

        mListener.onFailedToPlay(
            this,
            LorlevikErrorCode.VIDEO_PLAY_FAILED,
            AdColonyErrorExt.PRELOAD_NOT_COMPLETED.adnetworkError,
            new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
        );
    }

    @Override
    public AdnetworkStatus loadStatus() {
        return mAdnetworkStatus;
    }


    // region Info

    @Override
    public String getSdkVersion() {
        // Read through deps, so a test double can report a version without calling the AdColony
        // SDK.
        return deps.getSDKVersion();
    }

    @Override
    public String getName() {
        return NAME;
    }

    // endregion Info
}
