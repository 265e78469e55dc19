// Stand-in for the Open Measurement SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.iab.omid.library.fluctjp.adsession.media;

import com.iab.omid.library.fluctjp.adsession.AdSession;

/**
 * Each event is recorded on its session, which refuses it before start() or after finish().
 */
public final class MediaEvents {
    private final AdSession adSession;

    private MediaEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    /**
     * As in OM SDK, must be created before the session starts.
     */
    public static MediaEvents createMediaEvents(AdSession adSession) {
        if (adSession.isStarted()) {
            throw new IllegalStateException("MediaEvents must be created before the AdSession starts");
        }
        return new MediaEvents(adSession);
    }

    public void start(float duration, float mediaPlayerVolume) {
        adSession.record("start duration=" + duration + " volume=" + mediaPlayerVolume);
    }

    public void firstQuartile() {
        adSession.record("firstQuartile");
    }

    public void midpoint() {
        adSession.record("midpoint");
    }

    public void thirdQuartile() {
        adSession.record("thirdQuartile");
    }

    public void complete() {
        adSession.record("complete");
    }

    public void pause() {
        adSession.record("pause");
    }

    public void resume() {
        adSession.record("resume");
    }

    public void skipped() {
        adSession.record("skipped");
    }

    public void volumeChange(float mediaPlayerVolume) {
        adSession.record("volumeChange " + mediaPlayerVolume);
    }

    public void playerStateChange(PlayerState playerState) {
        adSession.record("playerStateChange " + playerState);
    }

    public void adUserInteraction(InteractionType interactionType) {
        adSession.record("adUserInteraction " + interactionType);
    }
}
