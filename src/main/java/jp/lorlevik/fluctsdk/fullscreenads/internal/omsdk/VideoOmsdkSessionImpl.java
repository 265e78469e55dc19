/*
 * Wraps one OMID video ad session for a VAST linear creative as a small state machine. It begins
 * in ReadyToStart. start() builds the configuration, the session, AdEvents and MediaEvents, then
 * moves to Started, and finish() moves to Destroyed. Every ad, session and media event method goes
 * through useStartedState, so it reaches the OMID objects only while Started. In any other state
 * the call instead logs a GENERIC error and passes the state text to each registered
 * ErrorCallback. The expected order is start, then notifyLoaded and the playback events, then
 * finish or finishWithLoadError.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

import android.view.View;

import com.iab.omid.library.fluctjp.adsession.AdEvents;
import com.iab.omid.library.fluctjp.adsession.AdSession;
import com.iab.omid.library.fluctjp.adsession.AdSessionConfiguration;
import com.iab.omid.library.fluctjp.adsession.AdSessionContext;
import com.iab.omid.library.fluctjp.adsession.CreativeType;
import com.iab.omid.library.fluctjp.adsession.ErrorType;
import com.iab.omid.library.fluctjp.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.fluctjp.adsession.ImpressionType;
import com.iab.omid.library.fluctjp.adsession.Owner;
import com.iab.omid.library.fluctjp.adsession.media.InteractionType;
import com.iab.omid.library.fluctjp.adsession.media.MediaEvents;
import com.iab.omid.library.fluctjp.adsession.media.PlayerState;
import com.iab.omid.library.fluctjp.adsession.media.Position;
import com.iab.omid.library.fluctjp.adsession.media.VastProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.lorlevik.fluctsdk.shared.LogWriter;
import jp.lorlevik.fluctsdk.shared.network.AdEventTracker;
import jp.lorlevik.fluctsdk.shared.omsdk.AdVerificationErrorReason;
import jp.lorlevik.fluctsdk.shared.omsdk.LorlevikOpenMeasurement;
import jp.lorlevik.fluctsdk.shared.vast.ErrorContainer;
import jp.lorlevik.fluctsdk.shared.vast.MacroKeyValue;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;

/**
 * Not thread-safe.
 * Methods should be called in order.
 */
public class VideoOmsdkSessionImpl implements IVideoOmsdkSession {
    /**
     * Creates OMSDK objects.
     */
    interface IDependencies {
        /**
         * Lets tests replace the OMSDK static factories; the shorter constructor
         * wires each method straight to the library's own static create call.
         */
        AdSessionConfiguration createAdConfig(CreativeType creativeType,
                                              ImpressionType impressionType,
                                              Owner mediaEventsOwner,
                                              Owner impressionOwner,
                                              boolean isolateVerificationScripts);

        /**
         * Builds the session from the configuration and the AdSessionContext that start() takes
         * from the lorlevik native session.
         */
        AdSession createAdSession(AdSessionConfiguration omAdConfig, AdSessionContext context);
        /**
         * start() creates both event objects from the new session before it calls
         * omAdSession.start().
         */
        AdEvents createAdEvents(AdSession omAdSession);
        MediaEvents createMediaEvents(AdSession omAdSession);

        /**
         * skipOffset comes from the Started state's videoSkippableOffset, which start() fills from
         * the VAST skipoffset.
         */
        VastProperties createVastPropsSkippable(float skipOffset, boolean autoPlay, Position position);
        VastProperties createVastPropsNonSkippable(boolean autoPlay, Position position);
    }

    private static final String TAG = "VideoOmsdkSession";

    /**
     * Source of the duration and skip offset read in start().
     */
    private final VastAd vastAd;
    /**
     * Supplies the AdSessionContext for start() and the verification-not-executed events captured
     * in the Started state.
     */
    private final LorlevikOpenMeasurement.NativeAdSession lorlevikSession;
    private final LogWriter log;
    /**
     * Used only by finishWithLoadError to send the captured verification-not-executed events with
     * the load-error macros.
     */
    private final AdEventTracker tracker;
    private final IDependencies deps;

    /**
     * Current lifecycle state. start() and finish() replace it with a new object rather than
     * changing it. It is package-private and non-final, so same-package code can read or replace
     * it.
     */
    State state;
    /**
     * raiseStateError runs these in insertion order. A callback added twice runs twice, and
     * removeErrorCallback drops only its first occurrence.
     */
    private final List<ErrorCallback> errorCallbacks = new ArrayList<ErrorCallback>();

    // region Constructors

    VideoOmsdkSessionImpl(VastAd vastAd,
                          LorlevikOpenMeasurement.NativeAdSession lorlevikSession,
                          LogWriter log,
                          AdEventTracker tracker,
                          IDependencies deps)
    {
        super();

        // Every instance begins here, and nothing sets this state again, so start() can take
        // effect once per instance.
        this.state = new State.ReadyToStart();
        this.vastAd = vastAd;
        this.lorlevikSession = lorlevikSession;
        this.log = log;
        this.tracker = tracker;
        this.deps = deps;
    }

    VideoOmsdkSessionImpl(VastAd vastAd,
                          LorlevikOpenMeasurement.NativeAdSession lorlevikSession,
                          LogWriter log,
                          AdEventTracker tracker)
    {
        this(vastAd, lorlevikSession, log, tracker, new IDependencies() {
            @Override
            public AdSessionConfiguration createAdConfig(CreativeType creativeType,
                                                         ImpressionType impressionType,
                                                         Owner mediaEventsOwner,
                                                         Owner impressionOwner,
                                                         boolean isolateVerificationScripts)
            {
                return AdSessionConfiguration.createAdSessionConfiguration(
                        creativeType,
                        impressionType,
                        mediaEventsOwner,
                        impressionOwner,
                        isolateVerificationScripts);
            }

            @Override
            public AdSession createAdSession(AdSessionConfiguration omAdConfig,
                                             AdSessionContext context)
            {
                return AdSession.createAdSession(omAdConfig, context);
            }

            @Override
            public AdEvents createAdEvents(AdSession omAdSession) {
                return AdEvents.createAdEvents(omAdSession);
            }

            @Override
            public MediaEvents createMediaEvents(AdSession omAdSession) {
                return MediaEvents.createMediaEvents(omAdSession);
            }

            @Override
            public VastProperties createVastPropsSkippable(float skipOffset,
                                                           boolean autoPlay,
                                                           Position position)
            {
                return VastProperties.createVastPropertiesForSkippableMedia(
                        skipOffset,
                        autoPlay,
                        position);
            }

            @Override
            public VastProperties createVastPropsNonSkippable(boolean autoPlay,
                                                              Position position)
            {
                return VastProperties.createVastPropertiesForNonSkippableMedia(
                        autoPlay,
                        position);
            }
        });
    }

    // endregion
    // region Start

    public void start() {
        // A second start(), or a start() after finish(), leaves the state untouched and only
        // reports the state error.
        if (!(state instanceof State.ReadyToStart)) {
            raiseStateError();
            return;
        }

        // Video creative, with the impression counted when rendering begins. Both media events and
        // impressions are owned by the native layer, and verification scripts are not isolated.
        AdSessionConfiguration omAdConfig = deps.createAdConfig(
                CreativeType.VIDEO,
                ImpressionType.BEGIN_TO_RENDER,
                Owner.NATIVE,
                Owner.NATIVE,
                false);

        AdSession omAdSession = deps.createAdSession(
                omAdConfig,
                lorlevikSession.getAdSessionContext());

        // AdEvents and MediaEvents are created, and the state set to Started, before
        // omAdSession.start(), because OMID expects the event objects to exist before the session
        // starts. If any factory throws, state stays ReadyToStart. creative, linear, duration and
        // skipoffset must all be non-null here. Each value is taken with intValue() and widened to
        // float, e.g. an intValue() of 30 becomes 30.0f.
        this.state = newStarted(
                omAdSession,
                lorlevikSession,
                deps.createAdEvents(omAdSession),
                deps.createMediaEvents(omAdSession),
                vastAd.creative.linear.duration.intValue(),
                vastAd.creative.linear.skipoffset.intValue());

        omAdSession.start();
    }

    /**
     * Overload for same-package code that builds both event objects from the given deps, then
     * delegates to the private overload.
     */
    static State.Started newStarted(
            AdSession adSession,
            LorlevikOpenMeasurement.NativeAdSession lorlevikSession,
            VideoOmsdkSessionImpl.IDependencies deps,
            float videoDuration,
            float skipOffset)
    {
        return newStarted(
                adSession,
                lorlevikSession,
                deps.createAdEvents(adSession),
                deps.createMediaEvents(adSession),
                videoDuration,
                skipOffset);
     }

    /**
     * The verification-not-executed events are read from lorlevikSession once, here.
     * finishWithLoadError later sends this captured list.
     */
    private static State.Started newStarted(
            AdSession adSession,
            LorlevikOpenMeasurement.NativeAdSession lorlevikSession,
            AdEvents adEvents,
            MediaEvents mediaEvents,
            float videoDuration,
            float skipOffset)
    {

        return new State.Started(
                adSession,
                lorlevikSession.getVerificationNotExecutedEvents(),
                adEvents,
                mediaEvents,
                videoDuration,
                skipOffset);
    }

    // endregion
    // region AdEvents

    public void notifyLoaded(final boolean isSkippable) {
        // The outer check lets the skip offset be read from the Started state. The inner overload
        // checks again, and that check passes here because nothing in between changes the state.
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                VastProperties vastProps;
                // Skippable ads pass the stored offset, e.g. a skipoffset of 5 gives
                // VastProperties with skipOffset 5.0f. Both branches report a standalone position.
                if (isSkippable) {
                    // autoPlay is always true.
                    vastProps = deps.createVastPropsSkippable(session.videoSkippableOffset, true, Position.STANDALONE);
                } else {
                    vastProps = deps.createVastPropsNonSkippable(true, Position.STANDALONE);
                }

                notifyLoaded(vastProps);
            }
        });
    }

    /**
     * Reached only from the public overload while Started, so its debug line marks a load that
     * OMID actually receives.
     */
    private void notifyLoaded(final VastProperties vastProps) {
        log.debug(TAG, "notifyLoaded");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                session.omAdEvents.loaded(vastProps);
            }
        });
    }

    public void notifyImpressionOccurred() {
        log.debug(TAG, "notifyImpressionOccurred");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                // Reported under the BEGIN_TO_RENDER impression type chosen in start(), so the
                // caller decides when rendering began.
                session.omAdEvents.impressionOccurred();
            }
        });
    }

    // endregion
    // region AdSession

    /**
     * Adds a friendly obstruction view to the session.
     */
    public void addFriendlyObstruction(final View view, final FriendlyObstructionPurpose purpose) {
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                // Only the purpose is passed. The detailed reason is left null.
                session.omAdSession.addFriendlyObstruction(view, purpose, null);
            }
        });
    }

    public void registerAdView(final View adView) {
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                // Before start() or after finish() the view is not registered, and the state error
                // path runs instead.
                session.omAdSession.registerAdView(adView);
            }
        });
    }

    // endregion
    // region MediaEvents

    public void notifyPlayerStarted(final float initialVolume) {
        log.debug(TAG, "notifyPlayerStarted");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                // Combines the duration captured at start() with the caller's initial volume.
                session.omMediaEvents.start(session.videoDuration, initialVolume);
            }
        });
    }

    public void notifyPlayerFirstQuartile() {
        log.debug(TAG, "notifyPlayerFirstQuartile");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                session.omMediaEvents.firstQuartile();
            }
        });
    }

    public void notifyPlayerMidpoint() {
        log.debug(TAG, "notifyPlayerMidpoint");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                session.omMediaEvents.midpoint();
            }
        });
    }

    public void notifyPlayerThirdQuartile() {
        log.debug(TAG, "notifyPlayerThirdQuartile");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                session.omMediaEvents.thirdQuartile();
            }
        });
    }

    public void notifyPlayerComplete() {
        log.debug(TAG, "notifyPlayerComplete");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                session.omMediaEvents.complete();
            }
        });
    }

    public void notifyPlayerPauseByUserInteraction() {
        log.debug(TAG, "notifyPlayerPauseByUserInteraction");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                session.omMediaEvents.pause();
            }
        });
    }

    public void notifyPlayerResumeByUserInteraction() {
        log.debug(TAG, "notifyPlayerResumeByUserInteraction");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                session.omMediaEvents.resume();
            }
        });
    }

    public void notifyPlayerMute() {
        log.debug(TAG, "notifyPlayerMute");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                // Mute is reported as volume 0 and unmute as volume 1, so volume changes from this
                // class are only ever 0 or 1.
                session.omMediaEvents.volumeChange(0);
            }
        });
    }

    public void notifyPlayerUnmute() {
        log.debug(TAG, "notifyPlayerUnmute");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                session.omMediaEvents.volumeChange(1);
            }
        });
    }

    public void notifyPlayerSkipped() {
        log.debug(TAG, "notifyPlayerSkipped");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                session.omMediaEvents.skipped();
            }
        });
    }

    public void notifyPlayerEnterFullscreen() {
        log.debug(TAG, "notifyPlayerEnterFullscreen");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                // Entering fullscreen sends two transitions in this order, EXPANDED then
                // FULLSCREEN. Exiting mirrors it with NORMAL then COLLAPSED.
                session.omMediaEvents.playerStateChange(PlayerState.EXPANDED);
                session.omMediaEvents.playerStateChange(PlayerState.FULLSCREEN);
            }
        });
    }

    public void notifyPlayerExitFullscreen() {
        log.debug(TAG, "notifyPlayerExitFullscreen");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                session.omMediaEvents.playerStateChange(PlayerState.NORMAL);
                session.omMediaEvents.playerStateChange(PlayerState.COLLAPSED);
            }
        });
    }

    public void notifyClickthroughInteraction() {
        log.debug(TAG, "notifyClickthroughInteraction");

        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                session.omMediaEvents.adUserInteraction(InteractionType.CLICK);
            }
        });
    }

    // endregion
    // region Error

    /**
     * Add ErrorCallback which will be called when raise errors.
     * Note: A ErrorCallback will be invoked only if session is failed as State.
     */
    public void addErrorCallback(ErrorCallback errorCallback) {
        // Callbacks fire only from raiseStateError, that is when a method is called in the wrong
        // state, and never from the public raiseError overloads.
        this.errorCallbacks.add(errorCallback);
    }

    public void removeErrorCallback(ErrorCallback errorCallback) {
        this.errorCallbacks.remove(errorCallback);
    }

    // endregion
    // region Finish & Error Tracking

    public void finish() {
        // The finally block sets Destroyed even if omAdSession.finish() throws. After that, every
        // event method is rejected and a repeat finish() only logs. A finish() before start() also
        // leads to Destroyed, so a later start() is rejected.
        try {
            if (this.state instanceof State.Started) {
                log.debug(TAG, "Finishing session...");
                ((State.Started) this.state).omAdSession.finish();
            } else {
                log.debug(TAG, "Session already finished.");
            }
        } finally {
            this.state = new State.Destroyed();
        }
    }

    public void finishWithLoadError() {
        log.debug(TAG, "Finish w/ ERROR_DURING_RESOURCE_LOAD.");
        // The macros are built before the state check, from the basic values plus
        // ERROR_DURING_RESOURCE_LOAD as the verification reason.
        final MacroKeyValue macroKv = new MacroKeyValue();
        MacroKeyValue.mergeBasic(macroKv);
        MacroKeyValue.mergeAdVerification(macroKv, AdVerificationErrorReason.ERROR_DURING_RESOURCE_LOAD);
        // While Started, the captured events are sent and then finish() destroys the session. In
        // any other state nothing is sent and the state stays as it was, e.g. before start() it
        // remains ReadyToStart.
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started session) {
                tracker.sendTrackingEvents(session.verificationNotExecutedEvents, macroKv);
                finish();
            }
        });
    }

    public void raiseError(ErrorType errorType, String message) {
        log.debug(TAG, "Error raised.");
        // Reports to OMID only while Started. In ReadyToStart or Destroyed the message is just
        // logged as an error, and no callback runs.
        AdSession adSession = this.state instanceof State.Started
                ? ((State.Started) state).omAdSession
                : null;

        if (adSession != null) {
            adSession.error(errorType, message);
            log.warn(TAG, String.format(Locale.ROOT, "%s: %s", errorType.toString(), message));
        } else {
            log.error(TAG, String.format(Locale.ROOT, "[AdSession not defined] %s: %s", errorType.toString(), message));
        }
    }

    public void raiseError(ErrorType errorType, ErrorContainer errorContainer) {
        // Formats the code before the message, e.g. errorCode.value 3 with message "timeout" gives
        // "3: timeout". The %d conversion requires value to be of an integral type.
        raiseError(errorType, String.format(Locale.ROOT, "%d: %s", errorContainer.errorCode.value, errorContainer.message));
    }

    private void raiseStateError() {
        // The state is never Started when this runs, so OMID is not told. Only an error log line
        // results, and then each callback gets the same state text.
        raiseError(ErrorType.GENERIC, state.toString());
        for (int i = 0; i < errorCallbacks.size(); i++) {
            errorCallbacks.get(i).onError(state.toString());
        }
    }

    // endregion
    // region Utilities

    private interface StateCallback {
        void sessionStarted(State.Started session);
    }

    /**
     * Shared guard for all event methods. The callback runs synchronously with the current Started
     * state, or the state error path runs instead.
     */
    private void useStartedState(StateCallback callback) {
        if (this.state instanceof State.Started) {
            callback.sessionStarted((State.Started) this.state);
        } else {
            this.raiseStateError();
        }
    }

    // endregion
}
