/*
 * Implements IVideoOmsdkSession with empty bodies, so callers can drive a session the same way
 * whether Open Measurement is on or off. It keeps no state, so calls may come in any order or be
 * repeated without effect.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

import android.view.View;

import com.iab.omid.library.fluctjp.adsession.ErrorType;
import com.iab.omid.library.fluctjp.adsession.FriendlyObstructionPurpose;

import jp.lorlevik.fluctsdk.shared.vast.ErrorContainer;

/**
 * The session used while Open Measurement is off: it does nothing, by design.
 */
public class VideoOmsdkSession_NoOp implements IVideoOmsdkSession {
    @Override
    public void start() {
    }

    @Override
    public void notifyLoaded(boolean isSkippable) {
    }

    @Override
    public void notifyImpressionOccurred() {
    }

    @Override
    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose) {
    }

    /**
     * The view is not retained, so no reference to the ad view outlives the call.
     */
    @Override
    public void registerAdView(View adView) {
    }

    @Override
    public void notifyPlayerStarted(float initialVolume) {
    }

    @Override
    public void notifyPlayerFirstQuartile() {
    }

    @Override
    public void notifyPlayerMidpoint() {
    }

    @Override
    public void notifyPlayerThirdQuartile() {
    }

    @Override
    public void notifyPlayerComplete() {
    }

    @Override
    public void notifyPlayerPauseByUserInteraction() {
    }

    @Override
    public void notifyPlayerResumeByUserInteraction() {
    }

    @Override
    public void notifyPlayerMute() {
    }

    @Override
    public void notifyPlayerUnmute() {
    }

    @Override
    public void notifyPlayerSkipped() {
    }

    @Override
    public void notifyPlayerEnterFullscreen() {
    }

    @Override
    public void notifyPlayerExitFullscreen() {
    }

    @Override
    public void notifyClickthroughInteraction() {
    }

    /**
     * Nothing is stored, so a callback added here never receives onError.
     */
    @Override
    public void addErrorCallback(ErrorCallback errorCallback) {
    }

    @Override
    public void removeErrorCallback(ErrorCallback errorCallback) {
    }

    @Override
    public void finish() {
    }

    @Override
    public void finishWithLoadError() {
    }

    /**
     * Both overloads drop the error, and since no callback is stored, it reaches no one.
     */
    @Override
    public void raiseError(ErrorType errorType, String message) {
    }

    @Override
    public void raiseError(ErrorType errorType, ErrorContainer errorContainer) {
    }
}
