/*
 * Runs every GMA adapter against a StandInServer on examples/input under Robolectric and prints
 * each callback. run starts the server, points Lorlevik at it and builds an Activity. It then
 * drives rewarded loads for several parameters, waits until a "closed" log event is POSTed, and
 * ends with banners. rewarded and banner each use a fresh GmaCallbacks and spin the main looper
 * through MainLooper until a result shows, so each case finishes before the next starts. The
 * server URL is set before any load, because LorlevikAdView builds its request URL from Lorlevik
 * at load time.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import jp.lorlevik.fluctsdk.Lorlevik;
import jp.lorlevik.mediation.gma.LorlevikMediationBannerAdAdapter;
import jp.lorlevik.mediation.gma.LorlevikMediationRewardedVideoAdAdapter;
import jp.lorlevik.mediation.gma.LorlevikMediationRewardedVideoAdAdapterOptimizer;
import jp.lorlevik.mediation.gma.LorlevikMediationRewardedVideoAdAdapterStarter;
import standin.StandInServer;

/**
 * Plays Google Mobile Ads' part for every adapter, against the stand-in server on the files in
 * examples/input, and prints each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GmaHostExample {
    /**
     * Set once in run and shared by rewarded and banner for initializing, loading and showing.
     */
    Activity activity;

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(new File("examples/input"));
        Lorlevik.setServerUrl(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        // One rewarded case per unit id, each passed as is under the "parameter" key and run to
        // its end before the next.
        for (String unitId : new String[]{"adcolony", "pangle", "tapjoy", "unityads"}) {
            rewarded(new LorlevikMediationRewardedVideoAdAdapter(), "demo," + unitId);
        }
        System.out.println("-- a mistake: the first network, AdColony, has no zone id; it is refused and Pangle fills");
        rewarded(new LorlevikMediationRewardedVideoAdAdapter(), "demo,waterfall");
        System.out.println("-- no ad list for this unit");
        rewarded(new LorlevikMediationRewardedVideoAdAdapter(), "demo,nothing");
        rewarded(new LorlevikMediationRewardedVideoAdAdapterStarter(), "demo,tapjoy,starter-unit");
        rewarded(new LorlevikMediationRewardedVideoAdAdapterOptimizer(), "demo,pangle,optimizer-unit");
        System.out.println("-- a mistake: a BidLift parameter without its ad unit id");
        rewarded(new LorlevikMediationRewardedVideoAdAdapterOptimizer(), "demo,pangle");
        System.out.println("-- the Starter's log events are sent 20 s later");
        // Each round that finds no match moves the clock on 20 s through tickUntil, until a
        // recorded POST contains "event":"closed". Plain idling would never reach the delayed
        // send, and the wait would time out after 10 s.
        MainLooper.tickUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith("POST") && r.contains("\"event\":\"closed\"")));

        banner("demo,top");
        banner("demo,nothing");
        server.stop();
    }

    /**
     * Initializes the adapter with one REWARDED configuration, loads, then waits for "loaded" or
     * any "failedToLoad..." event. Only a loaded ad is shown, after which the method waits for
     * "closed". An adapter that is not a MediationRewardedAd would fail the cast at show time.
     */
    void rewarded(Adapter adapter, String parameter) {
        System.out.println("-- " + adapter.getClass().getSimpleName() + " " + parameter);
        Bundle parameters = new Bundle();
        parameters.putString("parameter", parameter);
        GmaCallbacks gma = new GmaCallbacks(parameter);
        adapter.initialize(activity, gma, Collections.singletonList(new MediationConfiguration(AdFormat.REWARDED, parameters)));
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, parameters, new Bundle(), false), gma);
        // Either outcome ends the wait; if neither comes within 10 s, MainLooper throws.
        MainLooper.idleUntil(() -> gma.events.contains("loaded") || gma.events.stream().anyMatch(e -> e.startsWith("failedToLoad")));
        if (gma.events.contains("loaded")) {
            ((MediationRewardedAd) adapter).showAd(activity);
            gma.await("closed");
        }
    }

    /**
     * Requests a 320x50 banner and waits for its first callback of any kind. A filled banner is
     * then tapped and destroyed, and the number of child views left is printed.
     */
    void banner(String parameter) {
        System.out.println("-- LorlevikMediationBannerAdAdapter " + parameter);
        LorlevikMediationBannerAdAdapter adapter = new LorlevikMediationBannerAdAdapter();
        GmaCallbacks gma = new GmaCallbacks(parameter);
        adapter.requestBannerAd(activity, gma, parameter, new AdSize(320, 50), null, null);
        MainLooper.idleUntil(() -> gma.events.size() > 0);
        if (gma.bannerView != null) {
            System.out.println("-- a tap on the banner's link");
            WebView webView = (WebView) ((ViewGroup) gma.bannerView).getChildAt(0);
            // Calls the installed WebViewClient's link handler directly, as a tap on a link would.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/");
            adapter.onDestroy();
            System.out.println("-- destroyed: the banner view holds " + ((ViewGroup) gma.bannerView).getChildCount() + " views");
        }
    }
}
