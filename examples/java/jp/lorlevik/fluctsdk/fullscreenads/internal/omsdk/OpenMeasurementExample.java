/*
 * Runs two OM sessions for one VastAd whose single verification has a tracking URL on a
 * StandInServer. The first session is initialized and started, taken through load, impression,
 * player start, the quartiles and complete, and finished; then the events its AdSession recorded
 * are printed. After that an error callback is added and a skip is reported. The second session is
 * started and finished with a load error, and the test waits until the server has received a
 * request. The class sits in the omsdk package so it can read VideoOmsdkSessionImpl.state and
 * State.Started.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

import com.iab.omid.library.fluctjp.adsession.AdSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.Collections;

import host.MainLooper;
import jp.lorlevik.fluctsdk.shared.LogWriterImpl;
import jp.lorlevik.fluctsdk.shared.network.AdEventTracker;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;
import jp.lorlevik.fluctsdk.shared.vast.models.Creative;
import jp.lorlevik.fluctsdk.shared.vast.models.Linear;
import jp.lorlevik.fluctsdk.shared.vast.models.Verification;
import standin.StandInServer;

/**
 * Two OM sessions of a video ad. In this package to reach the OM stand-in's AdSession.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenMeasurementExample {
    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(Files.createTempDirectory("om").toFile());
        // The tracking URL points at the server's /verification path, with its bracketed macros
        // left in the string.
        VastAd ad = new VastAd(null, null, new Creative(new Linear(30.0, 5.0)), Collections.singletonList(
                new Verification("vendor.test", "https://vendor.test/verify.js", "{\"id\":1}", Collections.singletonList(
                        server.baseUrl() + "/verification?reason=[REASON]&t=[TIMESTAMP]&cb=[CACHEBUSTING]"))));

        IVideoOmsdkSession session = initialize(ad);
        session.start();
        // Reached through casts to the package's classes; if start had not left the state as
        // Started, this cast throws.
        AdSession om = ((State.Started) ((VideoOmsdkSessionImpl) session).state).omAdSession;
        session.notifyLoaded(true);
        session.notifyImpressionOccurred();
        session.notifyPlayerStarted(1);
        session.notifyPlayerFirstQuartile();
        session.notifyPlayerMidpoint();
        session.notifyPlayerThirdQuartile();
        session.notifyPlayerComplete();
        session.finish();
        // Printed after finish, so the list holds every event that the steps above produced.
        for (String event : om.events) {
            System.out.println("[OM] " + event);
        }
        session.addErrorCallback(message -> System.out.println("[error callback] " + message));
        session.notifyPlayerSkipped();

        IVideoOmsdkSession failed = initialize(ad);
        failed.start();
        failed.finishWithLoadError();
        // Returns at the server's first recorded request, or throws after 10 s.
        MainLooper.idleUntil(() -> !server.requests.isEmpty());
        server.stop();
    }

    static IVideoOmsdkSession initialize(VastAd ad) {
        // A one-element array lets the lambda store the result. The cast to Result.Succeeded
        // throws ClassCastException if initialization reports any other result.
        IVideoOmsdkSession[] session = new IVideoOmsdkSession[1];
        new VideoOmsdkSessionInitializer(RuntimeEnvironment.getApplication(), ad, new AdEventTracker(), new LogWriterImpl(null, null),
                result -> session[0] = ((VideoOmsdkSessionInitializer.Result.Succeeded) result).omSession).initialize();
        // The result may come later through the looper, so the looper runs until the slot is
        // filled.
        MainLooper.idleUntil(() -> session[0] != null);
        System.out.println("initialized: " + session[0].getClass().getSimpleName());
        return session[0];
    }
}
