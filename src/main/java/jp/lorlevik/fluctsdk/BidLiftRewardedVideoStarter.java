/*
 * Public subclass that opens the package-private BidLiftFullscreenVideoStarter constructor to
 * callers and inherits all of its behavior.
 */
package jp.lorlevik.fluctsdk;

import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;

/**
 * A rewarded video of the BidLift Starter plan.
 */
public class BidLiftRewardedVideoStarter extends BidLiftFullscreenVideoStarter {
    /**
     * Passes every argument to the superclass in the same order, with nothing added.
     */
    public BidLiftRewardedVideoStarter(String groupId, String unitId, String adUnitId, Listener listener,
                                       LorlevikRewardedVideoSettings settings, LorlevikAdRequestTargeting targeting,
                                       LogEventDataProvider dataProvider, LogEventRecorder recorder) {
        super(groupId, unitId, adUnitId, listener, settings, targeting, dataProvider, recorder);
    }
}
