/*
 * Records, in arrival order, each callback an adapter makes to one object that acts as the
 * initialization, rewarded load and show, and custom-event banner listener at once. Every callback
 * becomes a short label through add, which appends it to events and prints it tagged with the name
 * given at construction. onSuccess returns this, so the same object also receives the loaded ad's
 * show callbacks, and onAdLoaded keeps the banner view as well. Callers wait on events through
 * await or MainLooper.idleUntil, which run the main looper so that callbacks posted to it land in
 * the list.
 */
package host;

import android.view.View;

import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Mobile Ads' side of one ad: every callback an adapter calls is printed and kept in order.
 */
public class GmaCallbacks implements InitializationCompleteCallback,
        MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>,
        MediationRewardedAdCallback, CustomEventBannerListener {
    /**
     * Checked by exact text such as "loaded" and "closed" or by a prefix such as "failedToLoad",
     * so renaming a label here breaks the waits in GmaHostExample. Duplicates are kept, and
     * "clicked" comes from both reportAdClicked and onAdClicked.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Null until onAdLoaded runs; GmaHostExample reads it to tell a filled banner from a failed
     * one.
     */
    public View bannerView;
    private final String name;

    public GmaCallbacks(String name) {
        this.name = name;
    }

    /**
     * Runs the main looper until the event arrives.
     */
    public void await(final String event) {
        // If the event never arrives, MainLooper.idleUntil throws its "timed out" AssertionError
        // after 10 s.
        MainLooper.idleUntil(() -> events.contains(event));
    }

    private void add(String event) {
        events.add(event);
        System.out.println("[GMA " + name + "] " + event);
    }

    @Override
    public void onInitializationSucceeded() {
        add("initialized");
    }

    @Override
    public void onInitializationFailed(String error) {
        add("initializationFailed: " + error);
    }

    @Override
    public MediationRewardedAdCallback onSuccess(MediationRewardedAd ad) {
        // Returning this sends the later show callbacks (opened, reward, closed) to the same list,
        // so one events list tells the whole life of the ad.
        add("loaded");
        return this;
    }

    @Override
    public void onFailure(String error) {
        add("failedToLoad: " + error);
    }

    @Override
    public void onAdOpened() {
        add("opened");
    }

    @Override
    public void onAdClosed() {
        add("closed");
    }

    @Override
    public void reportAdImpression() {
        add("impression");
    }

    @Override
    public void reportAdClicked() {
        add("clicked");
    }

    @Override
    public void onVideoStart() {
        add("videoStart");
    }

    @Override
    public void onVideoComplete() {
        add("videoComplete");
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // Only the amount is logged, and rewardItem must not be null.
        add("reward " + rewardItem.getAmount());
    }

    @Override
    public void onAdFailedToShow(String error) {
        add("failedToShow: " + error);
    }

    @Override
    public void onAdLoaded(View view) {
        bannerView = view;
        // The size is read from the view's layout params, in pixels: LorlevikAdView sets them from
        // dp times density, so 320x50 dp at density 2 prints 640x100px.
        add("bannerLoaded " + view.getLayoutParams().width + "x" + view.getLayoutParams().height + "px");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        add("bannerFailedToLoad: error code " + errorCode);
    }

    @Override
    public void onAdClicked() {
        // Same label as reportAdClicked, so banner and rewarded clicks look alike in events.
        add("clicked");
    }

    @Override
    public void onAdLeftApplication() {
        add("leftApplication");
    }
}
