/*
 * Models the phases of a video OM session as subclasses of one abstract class. Only Started
 * carries data: the OM ad session, its ad and media event objects, the video duration and
 * skippable offset, and a list of verification events not yet executed. ReadyToStart and Destroyed
 * are markers with no fields, and their only behaviour is their message.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

import com.iab.omid.library.fluctjp.adsession.AdEvents;
import com.iab.omid.library.fluctjp.adsession.AdSession;
import com.iab.omid.library.fluctjp.adsession.media.MediaEvents;

import java.util.List;

/**
 * The states of a video OM session. Each toString() is the error text of a call that the state
 * does not allow.
 */
abstract class State {
    static class ReadyToStart extends State {
        @Override
        public String toString() {
            return "The session is not started yet.";
        }
    }

    /**
     * All fields are final, so new session data means a new Started object rather than a change to
     * this one.
     */
    static class Started extends State {
        final AdSession omAdSession;
        /**
         * The list reference is final, but the list itself is whatever object the caller passed
         * in.
         */
        final List<String> verificationNotExecutedEvents;
        final AdEvents omAdEvents;
        final MediaEvents omMediaEvents;
        final float videoDuration;
        final float videoSkippableOffset;

        Started(AdSession omAdSession, List<String> verificationNotExecutedEvents, AdEvents omAdEvents,
                MediaEvents omMediaEvents, float videoDuration, float videoSkippableOffset) {
            this.omAdSession = omAdSession;
            this.verificationNotExecutedEvents = verificationNotExecutedEvents;
            this.omAdEvents = omAdEvents;
            this.omMediaEvents = omMediaEvents;
            this.videoDuration = videoDuration;
            this.videoSkippableOffset = videoSkippableOffset;
        }

        @Override
        public String toString() {
            return "The session is already started.";
        }
    }

    static class Destroyed extends State {
        @Override
        public String toString() {
            return "The session is already finished.";
        }
    }
}
