/*
 * Drives each rewarded-video network adapter through the Lorlevik SDK under Robolectric, against a
 * local server started for each test on a temporary folder. Network lists are written as JSON
 * files into that folder and loaded through LorlevikRewardedVideo. A proxy recorder turns every
 * listener call into a string, so a test can compare the whole call sequence in one assertEquals.
 * The Tapjoy and Unity Ads tests skip the SDK front end and call the manager and the adapter
 * directly, using the same recorder as their listener.
 */
package jp.lorlevik.mediation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import host.MainLooper;
import jp.lorlevik.fluctsdk.Lorlevik;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideo;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LorlevikRewardedVideoNetworksTest {
    /**
     * The %s slot takes either a zone_id field with its leading comma or an empty string; the
     * empty string leaves a config with only app_id.
     */
    static final String ADCOLONY = "{\"class\": \"jp.lorlevik.mediation.LorlevikRewardedVideoAdColony\", \"params\": {\"app_id\": \"a1\"%s}}";
    static final String[] NETWORKS = {
            String.format(ADCOLONY, ", \"zone_id\": \"z1\""),
            "{\"class\": \"jp.lorlevik.mediation.LorlevikRewardedVideoPangle\", \"params\": {\"app_id\": \"a1\", \"ad_placement_id\": \"p1\"}}",
            "{\"class\": \"jp.lorlevik.mediation.LorlevikRewardedVideoTapjoy\", \"params\": {\"sdk_key\": \"k1\", \"placement_name\": \"p1\"}}",
            "{\"class\": \"jp.lorlevik.mediation.LorlevikRewardedVideoUnityAds\", \"params\": {\"game_id\": \"g1\", \"placement_id\": \"p1\"}}"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StandInServer server;
    Activity activity;
    /**
     * Shared by every recorder made in a test, so calls on listeners of different types land in
     * one ordered list; load clears it.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(folder.getRoot());
        Lorlevik.setServerUrl(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A listener that records each call's name with its enum and boolean arguments.
     */
    <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String event = method.getName();
            // args is null for calls without parameters. Only enum and Boolean arguments are
            // appended, so ids and messages stay out of the strings: a call onConnectSuccess(true)
            // becomes "onConnectSuccess true".
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof Enum || arg instanceof Boolean) {
                    event += " " + arg;
                }
            }
            events.add(event);
            return null;
        }));
    }

    LorlevikRewardedVideo load(String... networks) throws Exception {
        File file = new File(folder.getRoot(), "rewarded/g/u");
        file.getParentFile().mkdirs();
        // Writes the networks as one JSON array under rewarded/g/u in the folder the server was
        // started on, matching the group and unit ids passed to getInstance below.
        Files.writeString(file.toPath(), "[" + String.join(",", networks) + "]");
        // Cleared before getInstance, so the list holds only this load's events.
        events.clear();
        LorlevikRewardedVideo video = LorlevikRewardedVideo.getInstance("g", "u", activity, new LorlevikRewardedVideoSettings(false, true));
        video.setListener(recorder(LorlevikRewardedVideo.Listener.class));
        video.loadAd(null);
        // Returns after the first listener call, whether it is a load or a failure, and leaves the
        // assertion on which one it was to the caller.
        MainLooper.idleUntil(() -> !events.isEmpty());
        return video;
    }

    @Test
    public void eachNetworkLoadsShowsAndRewards() throws Exception {
        for (String network : NETWORKS) {
            LorlevikRewardedVideo video = load(network);
            video.show();
            MainLooper.idleUntil(() -> events.contains("onClosed"));
            // The network string is the assertion message, so a failure names the entry that
            // broke.
            assertEquals(network, Arrays.asList("onLoaded", "onOpened", "onStarted", "onShouldReward", "onClosed"), events);
        }
    }

    @Test
    public void adColonyRefusesAMissingZoneAndTheNextNetworkLoads() throws Exception {
        // The first AdColony entry lacks zone_id. The expected list holds only onLoaded, so
        // refusing it must not reach the listener as a failure, and the second entry, with zone
        // z2, fills.
        load(String.format(ADCOLONY, ""), String.format(ADCOLONY, ", \"zone_id\": \"z2\""));
        assertEquals(Collections.singletonList("onLoaded"), events);
    }

    @Test
    public void tapjoyFailsEveryWaiterOfAFailedConnectionAndConnectsOnALaterCall() {
        LorlevikRewardedVideoTapjoyManager manager = LorlevikRewardedVideoTapjoyManager.getInstance();
        // Forces a fresh connection even if an earlier test left the singleton connected.
        manager.connected = false;
        LorlevikRewardedVideoTapjoyManager.IConnectionListener listener = recorder(LorlevikRewardedVideoTapjoyManager.IConnectionListener.class);
        manager.connectIfNeeded(activity, null, false, listener);
        // Waits for the connection without a key under way.
        manager.connectIfNeeded(activity, "k1", false, listener);
        // Both waiters must get onConnectFailure once the keyless attempt fails.
        MainLooper.idleUntil(() -> events.size() == 2);
        // After the failure, a call with a key must start a new connection rather than repeat the
        // failure.
        manager.connectIfNeeded(activity, "k1", false, listener);
        MainLooper.idleUntil(() -> events.size() == 3);
        // Reached while connected, this call must report at once: the assertion follows without
        // idling the looper, and it expects onConnectSuccess true.
        manager.connectIfNeeded(activity, "k1", false, listener);
        assertEquals(Arrays.asList("onConnectFailure", "onConnectFailure", "onConnectSuccess false", "onConnectSuccess true"), events);
    }

    @Test
    public void unityAdsReportsALoadErrorOnceAShowErrorAsAPlayFailureAndNoRewardForASkip() {
        // Only game_id is given, with no placement_id.
        Map<String, String> params = Collections.singletonMap("game_id", "g1");
        LorlevikRewardedVideoUnityAds ad = new LorlevikRewardedVideoUnityAds(params, activity, false, true,
                recorder(LorlevikRewardedVideoCustomEvent.Listener.class), null);
        ad.load(params, activity);
        // The second load must add no event, since the expected list holds a single
        // onFailedToLoad.
        ad.load(params, activity);
        shadowOf(Looper.getMainLooper()).idle();
        ad.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Fires the finish callback by hand with SKIPPED. The expected onClosed without an
        // onShouldReward shows that a skip earns nothing.
        ad.new UnityAdsListenerExtend().onUnityAdsFinish("p1", UnityAds.FinishState.SKIPPED);
        assertEquals(Arrays.asList("onFailedToLoad LOAD_FAILED", "onFailedToPlay VIDEO_PLAY_FAILED", "onClosed"), events);
    }
}
