/*
 * Adapts Tapjoy placements to the rewarded video contract. load() rejects child-directed
 * targeting, runs only once per instance, sets LOADING and asks LorlevikRewardedVideoTapjoyManager
 * to connect with the SDK key. The connection result hops to the main thread through IMainRunner,
 * and onConnectSuccess then creates the placement, attaches both listeners and requests content.
 * placementListener turns request results into load outcomes: onContentReady gives LOADED, while
 * no content or a failure gives NOT_DISPLAYABLE. Video and content events become listener calls,
 * and show() plays only when the status is LOADED and the placement reports content ready. ILogger
 * and IMainRunner let the package-private constructor receive substitutes.
 */
package jp.lorlevik.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Locale;
import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikInternalLog;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * Rewarded video adapter for Tapjoy.
 */
public class LorlevikRewardedVideoTapjoy extends LorlevikRewardedVideoCustomEvent {

    /**
     * Passed to setMediationName on the placement created in onConnectSuccess.
     */
    private final static String TAPJOY_MEDIATION_NAME = "lorlevik";
    private final static String TAG = "LorlevikRewardedVideoTapjoy";
    private static final String NAME = "Tapjoy";

    /**
     * Fixed error texts used as adnetworkError for failures that carry no Tapjoy error code: a
     * failed connection, a request with no content, and a show whose preconditions fail.
     */
    enum TapjoyErrorExt {
        CONNECTION_FAILED("CONNECTION_FAILED"),
        NO_ADS("NO_ADS"),
        CANT_SHOW("CANT_SHOW");

        public final String adnetworkError;
        TapjoyErrorExt(String adnetworkError) {
            this.adnetworkError = adnetworkError;
        }
    }

    /**
     * mSdkKey and mPlacementName are read from the config without validation, so a missing key
     * leaves the field null.
     */
    private final String mSdkKey;
    private final String mPlacementName;
    private final ILogger mLogger;
    private final IMainRunner mRunner;
    /**
     * Null until onConnectSuccess. A non-null value also makes load() return early, and show()
     * requires it.
     */
    TJPlacement mPlacement = null;

    /**
     * This constructor takes the logger and the main-thread runner as parameters, so substitutes
     * can be passed in. The public constructor wires LorlevikInternalLog and a main-looper Handler.
     */
    LorlevikRewardedVideoTapjoy(
        Map<String, String> config,
        final Activity activity,
        Boolean isDebugMode,
        Boolean isTestMode,
        LorlevikRewardedVideoCustomEvent.Listener listener,
        LorlevikAdRequestTargeting targeting,
        ILogger logger,
        IMainRunner mainRunner
    ) {
        super(config, isDebugMode, isTestMode, listener, targeting);
        // The status is set explicitly to NOT_LOADED so that load()'s guard accepts the first
        // call.
        mAdnetworkStatus = AdnetworkStatus.NOT_LOADED;
        mSdkKey = config.get("sdk_key");
        mPlacementName = config.get("placement_name");
        mLogger = logger;
        mRunner = mainRunner;
    }

    /**
     * Start maps to onStarted, and completion maps to onShouledReward, the only place this adapter
     * calls it. An error marks the adapter NOT_DISPLAYABLE and reports VIDEO_PLAY_FAILED with
     * Tapjoy's message.
     */
    final TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {
        @Override
        public void onVideoStart(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onStarted(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }

        @Override
        public void onVideoComplete(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onShouledReward(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }

        @Override
        public void onVideoError(TJPlacement tjPlacement, final String message) {
            // The status is set on the callback thread before posting, so a show() call made
            // afterwards already sees NOT_DISPLAYABLE.
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailedToPlay(
                        LorlevikRewardedVideoTapjoy.this,
                        LorlevikErrorCode.VIDEO_PLAY_FAILED,
                        message,
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
                    );
                }
            });
        }
    };

    final TJPlacementListener placementListener = new TJPlacementListener() {
        /**
         * The callback fired when request processing succeeded.
         * If no content is available, the load is reported as failed (no ads).
         */
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            // With content available, the outcome waits for onContentReady. Without content, the
            // load fails as NO_ADS with the "NO_ADS" text.
            if (tjPlacement.isContentAvailable()) {
                // Load completion is reported by onContentReady
                return;
            }
            // Notify load failed(no ad)
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailedToLoad(
                        LorlevikRewardedVideoTapjoy.this,
                        LorlevikErrorCode.NO_ADS,
                        TapjoyErrorExt.NO_ADS.adnetworkError,
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
                    );
                }
            });
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, final TJError tjError) {
            // Reports LOAD_FAILED with tjError.code as a decimal string; for example, code 3
            // becomes "3".
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailedToLoad(
                        LorlevikRewardedVideoTapjoy.this,
                        LorlevikErrorCode.LOAD_FAILED,
                        String.valueOf(tjError.code),
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
                    );
                }
            });
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            // The only place the status becomes LOADED, which is what show() requires.
            mAdnetworkStatus = AdnetworkStatus.LOADED;
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onLoaded(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onOpened(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onClosed(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }

        // Purchase requests are only logged on the main thread with the request id and product id;
        // nothing is granted or forwarded.
        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, final TJActionRequest tjActionRequest, final String productId) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mLogger.warn(String.format(
                            Locale.ROOT,
                            "`onPurchaseRequest` was fired. Do nothing. reqId: `%s`, productId: `%s`.",
                            tjActionRequest.getRequestId(),
                            productId
                    ));
                }
            });
        }

        // Reward requests are also only logged, with the item id and quantity. The reward reaches
        // the listener through onVideoComplete instead.
        @Override
        public void onRewardRequest(TJPlacement tjPlacement, final TJActionRequest tjActionRequest, final String itemId, final int quantity) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mLogger.warn(String.format(
                            Locale.ROOT,
                            "`onRewardRequest` was fired. Do nothing. reqId: `%s`, itemId: `%s`, quantity: `%d`.",
                            tjActionRequest.getRequestId(),
                            itemId,
                            quantity
                    ));
                }
            });
        }

        @Override
        public void onClick(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onClicked(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }
    };

    /**
     * An instance constructor.
     *
     * @param config               A parsed configuration for adnetwork
     * @param activity          An activity that will show the fullscreen ad
     * @param isDebugMode   Whether debug mode is enabled
     * @param isTestMode        Whether test mode is enabled
     * @param listener             A callback listener for ad events
     * @param targeting           The optional data for ad optimization
     */
    public LorlevikRewardedVideoTapjoy(
        Map<String, String> config,
        final Activity activity,
        Boolean isDebugMode,
        Boolean isTestMode,
        LorlevikRewardedVideoCustomEvent.Listener listener,
        LorlevikAdRequestTargeting targeting
    ) {
        // Wires real implementations: warnings go to LorlevikInternalLog.w under TAG, and each run
        // call creates a new main-looper Handler.
        this(
            config,
            activity,
            isDebugMode,
            isTestMode,
            listener,
            targeting,
            new ILogger() {
                @Override
                public void warn(String message) {
                    LorlevikInternalLog.w(TAG, message);
                }
            },
            new IMainRunner() {
                @Override
                public void run(Runnable runnable) {
                    // post always enqueues, even when already on the main thread, so the runnable
                    // runs on a later looper turn.
                    new Handler(Looper.getMainLooper()).post(runnable);
                }
            }
        );

    }

    /**
     * Load the fullscreen ad from AdNetwork
     */
    @Override
    public void load(Map<String, String> modeConfig, Activity activity) {

        // The child-directed check happens at load time rather than construction. The failure is
        // reported synchronously on the calling thread, and setting NOT_DISPLAYABLE makes any
        // later load return early.
        if (mTargeting != null &&
            ChildDirectedConfigs.isChildDirectedTreatmentRequired(mTargeting.getChildDirectedConfigs())) {
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mListener.onFailedToLoad(
                this,
                LorlevikErrorCode.NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY,
                null,
                new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
            );
            return;
        }

        // Both the status and the placement are checked. A repeated call only refreshes Tapjoy's
        // activity.
        if (this.loadStatus() != AdnetworkStatus.NOT_LOADED || mPlacement != null) {
            // `load` runs only once per instance
            mLogger.warn("`LorlevikRewardedVideoTapjoy#load` was already fired. Do nothing.");
            Tapjoy.setActivity(activity);
            return;
        }

        // LOADING is set before connecting, so a second load during connection is ignored.
        mAdnetworkStatus = AdnetworkStatus.LOADING;

        // connect
        LorlevikRewardedVideoTapjoyManager.getInstance().connectIfNeeded(
            activity.getApplicationContext(),
            mSdkKey,
            mDebugMode,
            new LorlevikRewardedVideoTapjoyManager.IConnectionListener() {
                // The cached flag is ignored. Both outcomes hop to the main thread before touching
                // the placement or the status.
                @Override
                public void onConnectSuccess(boolean cached) {
                    mRunner.run(new Runnable() {
                        @Override
                        public void run() {
                            LorlevikRewardedVideoTapjoy.this.onConnectSuccess();
                        }
                    });
                }

                @Override
                public void onConnectFailure() {
                    mRunner.run(new Runnable() {
                        @Override
                        public void run() {
                            LorlevikRewardedVideoTapjoy.this.onConnectFailure();
                        }
                    });
                }
            });

        // Runs after the connect request is issued, on every path except the child-directed
        // rejection.
        Tapjoy.setActivity(activity);
    }

    /**
     * Reached through mRunner. It reports LOAD_FAILED with the CONNECTION_FAILED text and leaves
     * the adapter NOT_DISPLAYABLE.
     */
    void onConnectFailure() {
        mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
        mListener.onFailedToLoad(
            this,
            LorlevikErrorCode.LOAD_FAILED,
            TapjoyErrorExt.CONNECTION_FAILED.adnetworkError,
            new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
        );
    }

    /**
     * Requests content for the placement once connected.
     */
    void onConnectSuccess() {
        // ad requesting
        mPlacement = Tapjoy.getLimitedPlacement(mPlacementName, placementListener);
        // The mediation metadata and videoListener are attached before requestContent, so every
        // event from this request reaches the adapter. placementListener was already bound when
        // the placement was created.
        mPlacement.setMediationName(TAPJOY_MEDIATION_NAME);
        mPlacement.setAdapterVersion("8.12.0");
        mPlacement.setVideoListener(videoListener);
        // The outcome arrives at placementListener: onContentReady, onRequestSuccess without
        // content, or onRequestFailure.
        mPlacement.requestContent();
    }

    /**
     * Returns the current status of the fullscreen ad.
     */
    @Override
    public AdnetworkStatus loadStatus() {
        return mAdnetworkStatus;
    }

    @Override
    public void show(Activity activity) {
        // Readiness is asked from the placement at call time, in addition to checking the LOADED
        // status; a null placement counts as not ready.
        boolean isContentReady = mPlacement != null && mPlacement.isContentReady();

        // If either check fails, onFailedToPlay is called synchronously with CANT_SHOW, and the
        // adapter becomes NOT_DISPLAYABLE.
        if (mAdnetworkStatus != AdnetworkStatus.LOADED || !isContentReady) {
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mListener.onFailedToPlay(
                this,
                LorlevikErrorCode.VIDEO_PLAY_FAILED,
                TapjoyErrorExt.CANT_SHOW.adnetworkError,
                new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
            );
        } else {
            // Later show, click, close and video events come back through placementListener and
            // videoListener.
            mPlacement.showContent();
        }
    }

    /**
     * Return the current AdNetwork SDK version
     */
    @Override
    public String getSdkVersion() {
        // A static lookup; it does not depend on the connection or the load state.
        return Tapjoy.getVersion();
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Wraps the logger
     */
    interface ILogger {
        /**
         * Single-method warning sink used for the purchase-request, reward-request and
         * repeated-load messages.
         */
        void warn(String message);
    }

    /**
     * Wraps dispatching to the main thread
     */
    interface IMainRunner {
        /**
         * Moves work onto the main thread. Every SDK callback and connection result goes through
         * it, but the child-directed rejection and a failed show call the listener directly.
         */
        void run(Runnable runnable);
    }
}
