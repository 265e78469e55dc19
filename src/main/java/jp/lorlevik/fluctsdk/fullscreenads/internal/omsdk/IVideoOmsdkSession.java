/*
 * Contract for reporting one video ad to Open Measurement. A session is started, told when the ad
 * loads and shows, fed player progress and user interactions, and then finished. Errors can be
 * raised with either a message or an ErrorContainer, and ErrorCallbacks can be added and removed.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

import android.view.View;

import com.iab.omid.library.fluctjp.adsession.ErrorType;
import com.iab.omid.library.fluctjp.adsession.FriendlyObstructionPurpose;

import jp.lorlevik.fluctsdk.shared.vast.ErrorContainer;

/**
 * The Open Measurement session of one video ad.
 */
public interface IVideoOmsdkSession {
    void start();

    void notifyLoaded(boolean isSkippable);

    void notifyImpressionOccurred();

    void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose);

    void registerAdView(View adView);

    void notifyPlayerStarted(float initialVolume);

    void notifyPlayerFirstQuartile();

    void notifyPlayerMidpoint();

    void notifyPlayerThirdQuartile();

    void notifyPlayerComplete();

    void notifyPlayerPauseByUserInteraction();

    void notifyPlayerResumeByUserInteraction();

    void notifyPlayerMute();

    void notifyPlayerUnmute();

    void notifyPlayerSkipped();

    void notifyPlayerEnterFullscreen();

    void notifyPlayerExitFullscreen();

    void notifyClickthroughInteraction();

    void addErrorCallback(ErrorCallback errorCallback);

    void removeErrorCallback(ErrorCallback errorCallback);

    void finish();

    void finishWithLoadError();

    /**
     * Two overloads: one takes free text, the other a VAST ErrorContainer.
     */
    void raiseError(ErrorType errorType, String message);

    void raiseError(ErrorType errorType, ErrorContainer errorContainer);
}
