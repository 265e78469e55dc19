package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iab.omid.library.fluctjp.Omid;
import com.iab.omid.library.fluctjp.adsession.AdSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.MainLooper;
import jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk.VideoOmsdkSessionInitializer.Result;
import jp.lorlevik.fluctsdk.shared.LogWriterImpl;
import jp.lorlevik.fluctsdk.shared.network.AdEventTracker;
import jp.lorlevik.fluctsdk.shared.omsdk.LorlevikOpenMeasurement;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;
import jp.lorlevik.fluctsdk.shared.vast.models.Creative;
import jp.lorlevik.fluctsdk.shared.vast.models.Linear;
import jp.lorlevik.fluctsdk.shared.vast.models.Verification;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoOmsdkSessionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started fresh in each test's temporary folder and stopped after it, so request lists never
     * carry over between tests.
     */
    StandInServer server;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    Result initialize(Context context, boolean omsdkOff) {
        // The expected event list below shows this ad's creative appearing as skipOffset=5.0 and
        // duration=15.0. The [REASON] macro in the tracking URL is what finishWithLoadError
        // expands.
        VastAd ad = new VastAd(null, null, new Creative(new Linear(15.7, 5.0)), Collections.singletonList(new Verification(
                "vendor", "https://verify.test/v.js", "p", Collections.singletonList(server.baseUrl() + "/verification?reason=[REASON]"))));
        // A one-element array lets the callback lambda store the result it receives.
        Result[] result = new Result[1];
        VideoOmsdkSessionInitializer.Callback callback = r -> result[0] = r;
        (omsdkOff ? new VideoOmsdkSessionInitializer(context, ad, new AdEventTracker(), new LogWriterImpl(null, null), callback,
                new VideoOmsdkSessionInitializer.IDependencies() {
                    @Override
                    public boolean useOmsdk() {
                        return false;
                    }

                    @Override
                    public LorlevikOpenMeasurement createLorlevikOm(Context c, AdEventTracker t, LorlevikOpenMeasurement.Callback cb) {
                        return new LorlevikOpenMeasurement(c, t, cb);
                    }
                })
                : new VideoOmsdkSessionInitializer(context, ad, new AdEventTracker(), new LogWriterImpl(null, null), callback)).initialize();
        // The result arrives through the main looper, so the helper idles it until the callback
        // has fired.
        MainLooper.idleUntil(() -> result[0] != null);
        return result[0];
    }

    static AdSession start(IVideoOmsdkSession session) {
        session.start();
        // The cast only works after start has moved the implementation into State.Started.
        return ((State.Started) ((VideoOmsdkSessionImpl) session).state).omAdSession;
    }

    @Test
    public void startsSendsEventsInOrderAndFinishes() {
        IVideoOmsdkSession session = ((Result.Succeeded) initialize(app, false)).omSession;
        AdSession om = start(session);
        // The notifications are made in the order the expected event list requires, from loaded
        // through complete.
        session.notifyLoaded(true);
        session.notifyImpressionOccurred();
        session.notifyPlayerStarted(0.5f);
        session.notifyPlayerFirstQuartile();
        session.notifyPlayerMidpoint();
        session.notifyPlayerThirdQuartile();
        session.notifyPlayerComplete();
        session.finish();

        // The verification's vendor key reaches the AdSession context unchanged.
        assertEquals("vendor", om.adSessionContext.verificationScriptResources.get(0).vendorKey);
        assertEquals(Arrays.asList("start", "loaded skippable=true skipOffset=5.0 autoPlay=true position=STANDALONE",
                "impressionOccurred", "start duration=15.0 volume=0.5", "firstQuartile", "midpoint", "thirdQuartile",
                "complete", "finish"), om.events);
    }

    @Test
    public void stateErrorsReachTheErrorCallbacks() {
        IVideoOmsdkSession session = ((Result.Succeeded) initialize(app, false)).omSession;
        List<String> errors = new ArrayList<>();
        session.addErrorCallback(errors::add);
        // The first call comes before start, the second start comes after the session has started,
        // and the last call comes after finish. Each of the three produces one error string.
        session.notifyImpressionOccurred();
        AdSession om = start(session);
        session.start();
        session.finish();
        session.notifyPlayerComplete();

        assertEquals(Arrays.asList("The session is not started yet.", "The session is already started.",
                "The session is already finished."), errors);
        // Only the second start is also recorded as an OM error event; the first error came before
        // any AdSession existed.
        assertEquals(Arrays.asList("start", "error GENERIC The session is already started.", "finish"), om.events);
    }

    @Test
    public void finishWithLoadErrorSendsTheExpandedTrackingUrl() {
        IVideoOmsdkSession session = ((Result.Succeeded) initialize(app, false)).omSession;
        AdSession om = start(session);
        session.finishWithLoadError();
        // The tracking request is sent asynchronously, so the test idles until the server has
        // recorded it.
        MainLooper.idleUntil(() -> !server.requests.isEmpty());

        // The [REASON] macro in the verification URL was filled in with 3.
        assertEquals(Collections.singletonList("GET /verification?reason=3"), server.requests);
        assertEquals(Arrays.asList("start", "finish"), om.events);
    }

    @Test
    public void omsdkOffGivesNoOpAndActivationFailureGivesFailed() throws Exception {
        // With OM SDK off, initialization still succeeds but hands back the no-op session.
        assertTrue(((Result.Succeeded) initialize(app, true)).omSession instanceof VideoOmsdkSession_NoOp);

        // Reflection sets Omid's static active flag to false, so activation fails; with a null
        // context the result is then Failed.
        Field active = Omid.class.getDeclaredField("active");
        active.setAccessible(true);
        active.set(null, false);
        assertTrue(initialize(null, false) instanceof Result.Failed);
    }
}
