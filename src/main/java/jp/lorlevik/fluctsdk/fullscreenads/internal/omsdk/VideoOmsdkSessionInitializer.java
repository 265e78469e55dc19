/*
 * Prepares a video OMID session for a VAST ad in two steps. The constructor creates the
 * LorlevikOpenMeasurement wrapper, and initialize() asks it to initialize. The result returns
 * through initCallback into onInitializeResult. That method reports Failed with the throwable, or
 * Succeeded with either a VideoOmsdkSessionImpl or a VideoOmsdkSession_NoOp. The real session is
 * chosen only when OMSDK use is enabled and a native ad session context can be created for the ad.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

import android.content.Context;

import jp.lorlevik.fluctsdk.Lorlevik;
import jp.lorlevik.fluctsdk.shared.LogWriter;
import jp.lorlevik.fluctsdk.shared.network.AdEventTracker;
import jp.lorlevik.fluctsdk.shared.omsdk.LorlevikOpenMeasurement;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;

public class VideoOmsdkSessionInitializer {

    /**
     * Lets the OMSDK switch and the wrapper creation be replaced. The shorter constructor forwards
     * them to Lorlevik.useOmsdk() and the LorlevikOpenMeasurement constructor.
     */
    interface IDependencies {
        boolean useOmsdk();

        LorlevikOpenMeasurement createLorlevikOm(Context context,
                                           AdEventTracker adEventTracker,
                                           LorlevikOpenMeasurement.Callback callback);
    }

    public interface Callback {
        void onInitializeResult(Result result);
    }

    public static abstract class Result {
        /**
         * The private constructor limits subclasses to the two nested results.
         */
        private Result() {}

        public static class Succeeded extends Result {
            public final IVideoOmsdkSession omSession;

            public Succeeded(IVideoOmsdkSession omSession) {
                this.omSession = omSession;
            }
        }

        public static class Failed extends Result {
            public final Throwable throwable;

            /**
             * Package-private, so only same-package code creates failures, while Succeeded can be
             * built anywhere.
             */
            Failed(Throwable throwable) {
                this.throwable = throwable;
            }
        }
    }

    private static final String TAG = "VideoOmsdkSessionInitializer";

    private final VastAd vastAd;
    private final AdEventTracker tracker;
    private final LogWriter log;

    private final Callback callback;
    private final IDependencies deps;

    /**
     * Field initializers run before the constructor body, so this is non-null when passed to
     * createLorlevikOm.
     */
    private final LorlevikOpenMeasurement.Callback initCallback = new LorlevikOpenMeasurement.Callback() {
        @Override
        public void onInitializeResult(Throwable throwable) {
            VideoOmsdkSessionInitializer.this.onInitializeResult(throwable);
        }
    };

    private final LorlevikOpenMeasurement measurement;

    public VideoOmsdkSessionInitializer(Context context,
                                        VastAd vastAd,
                                        AdEventTracker tracker,
                                        LogWriter log,
                                        Callback callback,
                                        IDependencies deps)
    {
        this.vastAd = vastAd;
        this.tracker = tracker;
        this.log = log;
        this.callback = callback;
        this.deps = deps;

        // Only creates the wrapper; initialization does not begin until initialize() is called.
        measurement = deps.createLorlevikOm(context, tracker, initCallback);
    }

    public VideoOmsdkSessionInitializer(Context context,
                                        VastAd vastAd,
                                        AdEventTracker tracker,
                                        LogWriter log,
                                        Callback callback)
    {
        this(context, vastAd, tracker, log, callback, new IDependencies() {
            @Override
            public boolean useOmsdk() {
                return Lorlevik.useOmsdk();
            }

            @Override
            public LorlevikOpenMeasurement createLorlevikOm(Context context,
                                                      AdEventTracker adEventTracker,
                                                      LorlevikOpenMeasurement.Callback callback)
            {
                return new LorlevikOpenMeasurement(context, adEventTracker, callback);
            }
        });
    }

    public void initialize() {
        log.debug(TAG, "Start OMSDK initialize...");
        // The outcome arrives through initCallback, which forwards to onInitializeResult.
        measurement.initializeIfNeeded();
    }

    void onInitializeResult(Throwable throwable) {
        // A non-null throwable means initialization failed, and then no session object is built.
        if (throwable != null) {
            log.debug(TAG, "OMSDK initialize failed.");
            callback.onInitializeResult(new Result.Failed(throwable));

        } else {
            log.debug(TAG, "OMSDK initialized.");
            IVideoOmsdkSession omSession;
            LorlevikOpenMeasurement.NativeAdSession lorlevikOmSession;

            // The && short-circuits, so createNativeAdSessionContext runs only when OMSDK use is
            // enabled. A null context also falls back to the no-op session, and both fallbacks
            // still report Succeeded.
            if (deps.useOmsdk()
                    && (lorlevikOmSession = measurement.createNativeAdSessionContext(vastAd)) != null)
            {
                // Uses the four-argument constructor, so the real OMID static factories are wired
                // in.
                omSession = new VideoOmsdkSessionImpl(vastAd, lorlevikOmSession, log, tracker);

            } else {
                omSession = new VideoOmsdkSession_NoOp();
            }

            callback.onInitializeResult(new Result.Succeeded(omSession));
        }
    }
}
