/*
 * Wraps FullscreenVideoMediation for a group, unit and ad unit id, and forwards its listener's
 * events to a simpler Listener. load remembers the Activity and starts mediation with the
 * targeting given there, and show falls back to that Activity. The inner mediationListener drops
 * the custom event and the extra creative info. Errors become a message built by
 * FullscreenVideoMediation.errorMessage, and the code is passed along with it. Unlike
 * BidLiftFullscreenVideoStarter, it records no log events.
 */
package jp.lorlevik.fluctsdk;

import android.app.Activity;
import android.content.Context;

import jp.lorlevik.fluctsdk.internal.FullscreenVideoMediation;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * A fullscreen video of the BidLift Optimizer plan: loaded through the SDK's mediation, with the
 * ad unit id sent along.
 */
public class BidLiftFullscreenVideoOptimizer {
    /**
     * Implemented by the app; both error callbacks get the formatted message and the raw code.
     */
    public interface Listener {
        void onLoaded();

        void onFailedToLoad(String message, LorlevikErrorCode code);

        void onOpened();

        void onStarted();

        void onFailedToPlay(String message, LorlevikErrorCode code);

        void onShouldReward();

        void onClicked();

        void onClosed();
    }

    private final Listener listener;
    private final FullscreenVideoMediation mediation;
    /**
     * Null until load is called, so show with a non-Activity context before load passes null to
     * mediation.show.
     */
    private Activity activity;

    BidLiftFullscreenVideoOptimizer(String groupId, String unitId, String adUnitId, Listener listener,
                                    LorlevikRewardedVideoSettings settings) {
        this.listener = listener;
        // mediationListener is already set at this point, because field initializers run before
        // the constructor body wherever they sit in the class.
        this.mediation = new FullscreenVideoMediation(groupId, unitId, adUnitId, settings, mediationListener);
    }

    public void load(Activity activity, LorlevikAdRequestTargeting targeting) {
        this.activity = activity;
        mediation.load(activity, targeting);
    }

    /**
     * Shows in the given context when it is an Activity, else in the one given to load.
     */
    public void show(Context context) {
        // For example, an application context is not an Activity, so the Activity given to load is
        // used.
        mediation.show(context instanceof Activity ? (Activity) context : activity);
    }

    private final LorlevikRewardedVideoCustomEvent.Listener mediationListener = new LorlevikRewardedVideoCustomEvent.Listener() {
        @Override
        public void onLoaded(LorlevikRewardedVideoCustomEvent customEvent) {
            listener.onLoaded();
        }

        @Override
        public void onFailedToLoad(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode code, String adnetworkError,
                                   FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo) {
            // The message combines the error code with the ad network's own error text.
            listener.onFailedToLoad(FullscreenVideoMediation.errorMessage(code, adnetworkError), code);
        }

        @Override
        public void onFailedToPlay(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode code, String adnetworkError,
                                   FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraCreativeInfo) {
            listener.onFailedToPlay(FullscreenVideoMediation.errorMessage(code, adnetworkError), code);
        }

        @Override
        public void onOpened(LorlevikRewardedVideoCustomEvent customEvent) {
            listener.onOpened();
        }

        @Override
        public void onStarted(LorlevikRewardedVideoCustomEvent customEvent) {
            listener.onStarted();
        }

        @Override
        public void onClosed(LorlevikRewardedVideoCustomEvent customEvent) {
            listener.onClosed();
        }

        @Override
        public void onClicked(LorlevikRewardedVideoCustomEvent customEvent) {
            listener.onClicked();
        }

        @Override
        public void onShouledReward(LorlevikRewardedVideoCustomEvent customEvent) {
            // The mediation's onShouledReward is reported to the app as onShouldReward.
            listener.onShouldReward();
        }
    };
}
