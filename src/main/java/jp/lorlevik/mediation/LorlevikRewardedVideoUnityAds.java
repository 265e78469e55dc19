/*
 * Bridges Unity Ads rewarded video into the fluct custom-event interface. The constructor reads
 * the game and placement ids from the custom event parameters, writes the GDPR consent metadata,
 * and registers an inner listener with the shared LorlevikRewardedVideoUnityAdsManager under the
 * placement id. load and show only forward to that manager, so results arrive later through the
 * listener, which updates mAdnetworkStatus and relays events to mListener. The flag
 * mIsInitialNotificationForAdapter starts true in the constructor and lets only the first ready or
 * load-failure notification become onLoaded or onFailedToLoad. The IDependency hook supplies the
 * MetaData object, so a caller in this package can substitute it.
 */
package jp.lorlevik.mediation;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * Unity Adsのfluct アダプタ。
 */
public class LorlevikRewardedVideoUnityAds extends LorlevikRewardedVideoCustomEvent {
    private final static String NAME = "Unity Ads";
    private final static String GAME_ID_KEY = "game_id";
    private final static String PLACEMENT_ID_KEY = "placement_id";
    /**
     * Taken from the "game_id" entry and passed unchanged to the manager's load; Map.get gives
     * null when the key is absent.
     */
    private final String mGameId;
    /**
     * Key under which the listener is registered with the manager, the value onUnityAdsReady
     * compares against, and the id passed to show.
     */
    private final String mPlacementId;
    /**
     * True until the first ready notification for this placement or the first non-playback error.
     * Only the constructor sets it to true, so each instance reports load success or load failure
     * at most once.
     */
    private Boolean mIsInitialNotificationForAdapter;

    @Override
    public String getName() {
        return NAME;
    }

    public LorlevikRewardedVideoUnityAds(Map<String, String> custom_event_params,
                                      Activity activity,
                                      Boolean debugMode,
                                      Boolean testMode,
                                      Listener listener,
                                      LorlevikAdRequestTargeting lorlevikAdRequestTargeting) {
        // Supplies the production dependency, which builds a plain Unity MetaData from the given
        // context.
        this(custom_event_params, activity, debugMode, testMode, listener, lorlevikAdRequestTargeting, new IDependency() {
            @Override
            public MetaData createMetadata(Context context) {
                return new MetaData(context);
            }
        });
    }

    /**
     * Package-private so that a caller in this package can pass its own IDependency; all setup
     * work happens here.
     */
    LorlevikRewardedVideoUnityAds(Map<String, String> custom_event_params,
                               Activity activity,
                               Boolean debugMode,
                               Boolean testMode,
                               Listener listener,
                               LorlevikAdRequestTargeting lorlevikAdRequestTargeting,
                               IDependency dependency) {
        super(custom_event_params, debugMode, testMode, listener, lorlevikAdRequestTargeting);
        mGameId = custom_event_params.get(GAME_ID_KEY);
        mPlacementId = custom_event_params.get(PLACEMENT_ID_KEY);
        mIsInitialNotificationForAdapter = true;

        // A null targeting object counts as not under the age of consent, so the consent key is
        // deleted rather than set to false.
        boolean isUnderAgeOfConsent = lorlevikAdRequestTargeting != null ? lorlevikAdRequestTargeting.isUnderAgeOfConsent() : false;

        // Uses the activity's application context, so activity must be non-null at construction.
        MetaData metaData = dependency.createMetadata(activity.getApplicationContext());
        if (isUnderAgeOfConsent) {
            // UADのGDPR同意をオプトアウトとする設定
            metaData.set("gdpr.consent", false);
        } else {
            // UADのGDPR同意のmetaData設定を削除
            metaData.delete("gdpr.consent");
        }
        // The set or delete above takes effect only once the metadata is committed.
        metaData.commit();

        // Adapter用リスナー
        UnityAdsListenerExtend unityAdsListener = new UnityAdsListenerExtend();
        // Registered at construction, before any load, so the listener is in place when the
        // manager reports events for mPlacementId; each adapter instance adds its own listener.
        LorlevikRewardedVideoUnityAdsManager.getInstance().addListener(mPlacementId, unityAdsListener);
    }

    @Override
    public void load(Map<String, String> custom_event_params, Activity activity) {
        // Status stays LOADING until the listener sets LOADED on ready or NOT_DISPLAYABLE on an
        // error.
        mAdnetworkStatus = AdnetworkStatus.LOADING;

        LorlevikRewardedVideoUnityAdsManager.getInstance().load(mGameId, mPlacementId, mTestMode, mDebugMode, activity);
    }

    @Override
    public AdnetworkStatus loadStatus() {
        return mAdnetworkStatus;
    }

    @Override
    public void show(Activity activity) {
        LorlevikRewardedVideoUnityAdsManager.getInstance().show(mPlacementId, activity);
    }

    @Override
    public String getSdkVersion() {
        return LorlevikRewardedVideoUnityAdsManager.getInstance().getSdkVersion();
    }

    /**
     * Package-private view of the first-notification flag.
     */
    Boolean getIsInitialNotificationForAdapter() {
        return mIsInitialNotificationForAdapter;
    }

    /**
     * Receives Unity Ads events from the manager and turns them into fluct listener calls on the
     * enclosing adapter.
     */
    class UnityAdsListenerExtend implements LorlevikRewardedVideoUnityAdsManager.UnityAdsManagerListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            // Ignores readiness for other placements and any repeat for this one. For example, a
            // first ready(mPlacementId) gives onLoaded, and a second ready(mPlacementId) does
            // nothing.
            if (mIsInitialNotificationForAdapter && placementId.equals(mPlacementId)) {
                // Cleared before notifying, so a later error is no longer treated as a load
                // failure.
                mIsInitialNotificationForAdapter = false;

                mAdnetworkStatus = AdnetworkStatus.LOADED;
                mListener.onLoaded(LorlevikRewardedVideoUnityAds.this);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            // A start is reported to the fluct listener as both opened and started, in that order.
            mListener.onOpened(LorlevikRewardedVideoUnityAds.this);
            mListener.onStarted(LorlevikRewardedVideoUnityAds.this);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
            // Only a completed video is rewarded, and the reward is reported before close.
            if (state == UnityAds.FinishState.COMPLETED) {
                mListener.onShouledReward(LorlevikRewardedVideoUnityAds.this);
            }
            // Close is sent for every finish state, so a skipped or errored finish gives onClosed
            // with no reward call.
            mListener.onClosed(LorlevikRewardedVideoUnityAds.this);
        }

        @Override
        public void onUnityAdsError(UnityAdsErrorExtend error, String message) {
            // Any error, whether during load or playback, marks the ad as not displayable before
            // the listener is told.
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;

            // Only these two codes count as playback failures, and they are reported whatever the
            // flag holds; every other code is handled as a load failure.
            if (error == UnityAdsErrorExtend.VIDEO_PLAYER_ERROR ||
                    error == UnityAdsErrorExtend.SHOW_ERROR) {
                mListener.onFailedToPlay(LorlevikRewardedVideoUnityAds.this, LorlevikErrorCode.VIDEO_PLAY_FAILED,
                        error.toString(), new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            } else {
                // only onLoad
                if (mIsInitialNotificationForAdapter) {
                    // Cleared so that a later ready for this placement does not become onLoaded
                    // after a failure has been reported.
                    mIsInitialNotificationForAdapter = false;
                    mListener.onFailedToLoad(LorlevikRewardedVideoUnityAds.this, LorlevikErrorCode.LOAD_FAILED,
                            error.toString(), new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
                }
            }
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            mListener.onClicked(LorlevikRewardedVideoUnityAds.this);
        }
    }

    interface IDependency {
        MetaData createMetadata(Context context);
    }

    /**
     * Error codes the manager passes to onUnityAdsError. Only VIDEO_PLAYER_ERROR and SHOW_ERROR
     * are handled as playback failures, and each constant's name becomes the error message through
     * toString.
     */
    enum UnityAdsErrorExtend {

        NOT_INITIALIZED,

        INITIALIZE_FAILED,

        INVALID_ARGUMENT,

        VIDEO_PLAYER_ERROR,

        INIT_SANITY_CHECK_FAIL,

        AD_BLOCKER_DETECTED,

        FILE_IO_ERROR,

        DEVICE_ID_ERROR,

        SHOW_ERROR,

        INTERNAL_ERROR,

        NOT_LOADED,

        NO_ACTIVITY,

        NO_FILL,
    }
}
