package jp.lorlevik.fluctsdk;

import android.content.Context;

/**
 * A rewarded video of the BidLift Optimizer plan.
 */
public class BidLiftRewardedVideoOptimizer extends BidLiftFullscreenVideoOptimizer {
    /**
     * @param context the application context
     */
    public BidLiftRewardedVideoOptimizer(String groupId, String unitId, String adUnitId, Listener listener,
                                         LorlevikRewardedVideoSettings settings, Context context) {
        super(groupId, unitId, adUnitId, listener, settings);
    }
}
