// Stand-in for the Pangle SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * On show: shown, bar clicked, completed, reward verified, closed, on the main looper.
 */
public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdVideoBarClick();
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "reward", 0, null);
                listener.onAdClose();
            }
        });
    }
}
