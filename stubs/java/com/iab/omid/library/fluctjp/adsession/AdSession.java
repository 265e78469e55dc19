// Stand-in for the Open Measurement SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.iab.omid.library.fluctjp.adsession;

import android.view.View;

import com.iab.omid.library.fluctjp.Omid;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its events in order, as "start", then each event, then "finish"; like OM SDK, it refuses
 * an event before start() or after finish() with an IllegalStateException.
 */
public final class AdSession {
    public final AdSessionContext adSessionContext;
    public final List<String> events = new ArrayList<>();
    private boolean started;
    private boolean finished;

    private AdSession(AdSessionContext adSessionContext) {
        this.adSessionContext = adSessionContext;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        return new AdSession(context);
    }

    public boolean isStarted() {
        return started;
    }

    public void record(String event) {
        if (!started || finished) {
            throw new IllegalStateException("AdSession is not started, or is finished: " + event);
        }
        events.add(event);
    }

    public void start() {
        if (!started) {
            started = true;
            events.add("start");
        }
    }

    public void finish() {
        if (started && !finished) {
            events.add("finish");
        }
        finished = true;
    }

    public void error(ErrorType errorType, String message) {
        record("error " + errorType + " " + message);
    }

    public void registerAdView(View adView) {
        record("registerAdView");
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String detailedReason) {
        record("addFriendlyObstruction " + purpose);
    }
}
