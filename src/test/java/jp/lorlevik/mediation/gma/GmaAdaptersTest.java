/*
 * Runs the Google Mobile Ads mediation adapters end to end: the plain rewarded adapter, the
 * Optimizer and Starter variants, and the banner adapter. Each test writes ad configurations into
 * a temporary folder served by a local server. It then passes the adapter a comma-separated server
 * parameter of group and unit ids and reads the resulting callback strings from GmaCallbacks. load
 * always calls initialize before loadRewardedAd, so a callback list's first entry comes from
 * initialize and its second from the load. assertShown then calls showAd and compares every entry
 * after the first, up to closed.
 */
package jp.lorlevik.mediation.gma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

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

import host.GmaCallbacks;
import host.MainLooper;
import jp.lorlevik.fluctsdk.Lorlevik;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideo;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GmaAdaptersTest {
    /**
     * %s becomes ad_placement_id; an empty value makes that network fail to load, which the
     * waterfall test uses as its failing first entry.
     */
    static final String PANGLE = "{\"class\": \"jp.lorlevik.mediation.LorlevikRewardedVideoPangle\", \"params\": {\"app_id\": \"a1\", \"ad_placement_id\": \"%s\"}}";
    /**
     * The Pangle SDK's show fires a video-bar click between onAdShow and onVideoComplete, yet the
     * plain adapter must report no clicked entry for it.
     */
    static final List<String> SHOWN = Arrays.asList("loaded", "opened", "impression", "videoStart", "videoComplete", "reward 1", "closed");
    // BidLift forwards clicks too.
    static final List<String> SHOWN_WITH_CLICK = Arrays.asList("loaded", "opened", "impression", "videoStart", "clicked", "videoComplete", "reward 1", "closed");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StandInServer server;
    Activity activity;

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
     * Creates the parent folders first, so a path such as rewarded/g1/u1 can be written into a
     * fresh folder.
     */
    void write(String path, String content) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
    }

    /**
     * parameter is the raw server parameter, for example "g1,u1" or "g4,u4,starter-unit"; the same
     * Bundle goes to initialize and to the load configuration.
     */
    GmaCallbacks load(Adapter adapter, String parameter) {
        Bundle parameters = new Bundle();
        parameters.putString("parameter", parameter);
        GmaCallbacks gma = new GmaCallbacks(parameter);
        adapter.initialize(activity, gma, Collections.singletonList(new MediationConfiguration(AdFormat.REWARDED, parameters)));
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, parameters, new Bundle(), true), gma);
        // Waits for a second entry, the load outcome, after the one initialize leaves.
        MainLooper.idleUntil(() -> gma.events.size() > 1);
        return gma;
    }

    void assertShown(List<String> expected, Adapter adapter, GmaCallbacks gma) {
        ((MediationRewardedAd) adapter).showAd(activity);
        gma.await("closed");
        // subList(1, …) drops the initialize entry, so "loaded" is the first element compared.
        assertEquals(expected, gma.events.subList(1, gma.events.size()));
    }

    @Test
    public void rewardedVideoLoadsAndShowsThroughGma() throws Exception {
        write("rewarded/g1/u1", "[" + String.format(PANGLE, "p1") + "]");
        LorlevikMediationRewardedVideoAdAdapter adapter = new LorlevikMediationRewardedVideoAdAdapter();
        assertShown(SHOWN, adapter, load(adapter, "g1,u1"));

        GmaCallbacks gma = new GmaCallbacks("no rewarded configuration");
        // An empty configuration list gives initialize no parameters to read, so it must fail with
        // Invalid parameters and report nothing else.
        new LorlevikMediationRewardedVideoAdAdapter().initialize(activity, gma, Collections.emptyList());
        assertEquals(Collections.singletonList("initializationFailed: Invalid parameters"), gma.events);
    }

    @Test
    public void waterfallMovesOnAfterAFailureAndFailsWhenNothingFills() throws Exception {
        // The first network fails to load (no placement), the second fills.
        write("rewarded/g2/u2", "[" + String.format(PANGLE, "") + "," + String.format(PANGLE, "p2") + "]");
        // Index 1 is the load outcome; "loaded" means the entry with the empty placement was
        // passed over.
        assertEquals("loaded", load(new LorlevikMediationRewardedVideoAdAdapter(), "g2,u2").events.get(1));

        write("rewarded/g3/empty", "[]");
        write("rewarded/g3/unknown", "[{\"class\": \"jp.lorlevik.mediation.NoSuchNetwork\"}]");
        List<String> failures = new ArrayList<>();
        // "none" has no file written, "empty" an empty list, and "unknown" a class that does not
        // exist.
        for (String unitId : new String[]{"none", "empty", "unknown"}) {
            LorlevikRewardedVideo video = LorlevikRewardedVideo.getInstance("g3", unitId, activity, new LorlevikRewardedVideoSettings(false, true));
            video.setListener((LorlevikRewardedVideo.Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{LorlevikRewardedVideo.Listener.class}, (proxy, method, args) -> failures.add(method.getName() + " " + args[2])));
            video.loadAd(null);
        }
        MainLooper.idleUntil(() -> failures.size() == 3);
        // All three loads start before the looper is idled, so the order of the failures is not
        // asserted; containsAll with two strings lets two cases share one error.
        assertTrue(failures.containsAll(Arrays.asList("onFailedToLoad NO_ADS", "onFailedToLoad WRONG_CONFIGURATION")));
        // Through the adapter, a unit with no file reaches GMA as the generic Failed to load
        // message.
        assertEquals("failedToLoad: Failed to load.", load(new LorlevikMediationRewardedVideoAdAdapter(), "g3,none").events.get(1));
    }

    @Test
    public void bidLiftPlansLoadAndShowThroughGma() throws Exception {
        write("rewarded/g4/u4", "[" + String.format(PANGLE, "p4") + "]");
        LorlevikMediationRewardedVideoAdAdapterOptimizer optimizer = new LorlevikMediationRewardedVideoAdAdapterOptimizer();
        assertShown(SHOWN_WITH_CLICK, optimizer, load(optimizer, "g4,u4,optimizer-unit"));
        LorlevikMediationRewardedVideoAdAdapterStarter starter = new LorlevikMediationRewardedVideoAdAdapterStarter();
        assertShown(SHOWN_WITH_CLICK, starter, load(starter, "g4,u4,starter-unit"));
        // The GET path is rewarded/group/unit, matching the written file, and carries the third id
        // as the ad_unit_id query parameter.
        assertTrue(server.requests.contains("GET /rewarded/g4/u4?ad_unit_id=starter-unit"));

        // The Starter's log events reach the server with the next payload.
        MainLooper.tickUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith("POST") && r.contains("\"event\":\"closed\"")));
        // Each earlier log event name must also appear in some request the server received.
        for (String event : new String[]{"load", "loaded", "opened", "started", "should_reward", "clicked"}) {
            assertTrue(event, server.requests.stream().anyMatch(r -> r.contains("\"event\":\"" + event + "\"")));
        }
    }

    @Test
    public void bidLiftAdaptersRejectAServerParameterWithoutThreeIds() {
        for (Adapter adapter : new Adapter[]{new LorlevikMediationRewardedVideoAdAdapterStarter(), new LorlevikMediationRewardedVideoAdAdapterOptimizer()}) {
            // Two ids are one fewer than the three both variants need; index 1 is the load
            // failure.
            assertEquals("failedToLoad: Invalid server parameter", load(adapter, "g5,u5").events.get(1));
        }
    }

    @Test
    public void bannerLoadsReportsATapAndUnloads() throws Exception {
        write("banner/g6/u6", "<a href=\"https://example.com/\">ad</a>");
        LorlevikMediationBannerAdAdapter adapter = new LorlevikMediationBannerAdAdapter();
        GmaCallbacks gma = new GmaCallbacks("banner");
        // The 320 by 50 size must come back in the loaded event as 320x50px.
        adapter.requestBannerAd(activity, gma, "g6,u6", new AdSize(320, 50), null, null);
        gma.await("bannerLoaded 320x50px");

        WebView webView = (WebView) ((ViewGroup) gma.bannerView).getChildAt(0);
        // Calls the WebView's client directly with the link's URL, acting as a tap on the ad.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/");
        // Index 0 is bannerLoaded; the tap must yield clicked and then leftApplication.
        assertEquals(Arrays.asList("clicked", "leftApplication"), gma.events.subList(1, 3));
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/", opened.getDataString());

        adapter.onDestroy();
        // onDestroy must drop the adapter's ad view and remove it from the container GMA holds.
        assertNull(adapter.forwarder.adView);
        assertEquals(0, ((ViewGroup) gma.bannerView).getChildCount());

        GmaCallbacks failed = new GmaCallbacks("no banner");
        new LorlevikMediationBannerAdAdapter().requestBannerAd(activity, failed, "g6,none", new AdSize(320, 50), null, null);
        // No file exists for unit none, so the failure carries ERROR_CODE_NO_FILL, which is 3 in
        // AdRequest.
        failed.await("bannerFailedToLoad: error code " + AdRequest.ERROR_CODE_NO_FILL);
    }
}
