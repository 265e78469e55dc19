/*
 * Adapts Pangle's rewarded video SDK to the LorlevikRewardedVideoCustomEvent contract. The
 * constructor checks the config and the child-directed setting, and throws if either fails. load()
 * moves the status from NOT_LOADED to LOADING and initializes the SDK when needed.
 * onSdkInitialized then requests an ad, and onSdkLoaded stores it, attaches the interaction
 * listener and marks it LOADED. show() plays the ad only in that state, and the SDK's show, click,
 * close and reward callbacks are forwarded to mListener. Every listener notification is posted
 * through dispatchToMain, and both error helpers set the status to NOT_DISPLAYABLE first.
 */
package jp.lorlevik.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Locale;
import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkCreativeParseException;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.LogWriter;
import jp.lorlevik.fluctsdk.shared.LogWriterImpl;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * Pangle のリワード動画アダプタクラスです。
 */
public class LorlevikRewardedVideoPangle extends LorlevikRewardedVideoCustomEvent {

    /**
     * Config keys the constructor requires; a config lacking either one is rejected with
     * WRONG_CONFIGURATION before any field is set.
     */
    static final String KEY_APP_ID = "app_id";
    static final String KEY_AD_PLACEMENT_ID = "ad_placement_id";
    private static final String TAG = "LorlevikRewardedVideoPangle";
    private static final String NAME = "Pangle";

    /**
     * Routes the child-directed check, the logger, the static TTAdSdk calls and Handler creation
     * through one interface, so the package-private constructor can receive substitutes while the
     * public constructor supplies the real ones.
     */
    interface IDependencies {
        boolean isChildDirectedTreatmentRequired(ChildDirectedConfigs configs);
        LogWriter getLogWriter();

        boolean isSdkInitialized();
        void initSdk(Context context, TTAdConfig config, TTAdSdk.InitCallback callback);
        TTAdNative createAdNative(Activity activity);
        Handler createHandler(Activity activity);
    }

    private final IDependencies deps;
    private final String appId;
    private final String adPlacementId;
    private final LogWriter logcat;

    /**
     * adNative is held only while a load request is outstanding and is cleared once an ad arrives;
     * loadedAd is non-null only after a successful load and is the ad show() plays.
     */
    private TTAdNative adNative = null;
    private TTRewardVideoAd loadedAd = null;
    /**
     * Set in the constructor and replaced in load() and show() with a Handler on the given
     * activity's main looper; dispatchToMain posts every listener call through it.
     */
    private Handler handler;

    /**
     * Both load outcomes funnel into onSdkLoaded, which tells them apart by whether the code is
     * null: an error passes a code with a null ad, and success passes the ad with a null code. The
     * cached notification is ignored.
     */
    final private TTAdNative.RewardVideoAdListener sdkLoadListener = new TTAdNative.RewardVideoAdListener() {
        @Override public void onError(int code, String message) {
            onSdkLoaded(null, code, message);
        }

        @Override public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            onSdkLoaded(ad, null, null);
        }

        @Override public void onRewardVideoCached() {}
    };

    final private TTRewardVideoAd.RewardAdInteractionListener sdkInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        // One posted task reports both opened and started, in that order, so the listener never
        // sees started without opened.
        @Override public void onAdShow() {
            dispatchToMain(new Runnable() {
                @Override public void run() {
                    mListener.onOpened(LorlevikRewardedVideoPangle.this);
                    mListener.onStarted(LorlevikRewardedVideoPangle.this);
                }
            });
        }
        @Override public void onAdVideoBarClick() {
            dispatchToMain(new Runnable() {
                @Override public void run() {
                    mListener.onClicked(LorlevikRewardedVideoPangle.this);
                }
            });
        }
        @Override public void onAdClose() {
            dispatchToMain(new Runnable() {
                @Override public void run() {
                    mListener.onClosed(LorlevikRewardedVideoPangle.this);
                }
            });
        }
        @Override public void onVideoComplete() {}

        // A playback error carries no network error text and, through notifyPlayError, also marks
        // the adapter NOT_DISPLAYABLE.
        @Override public void onVideoError() {
            notifyPlayError(LorlevikErrorCode.VIDEO_PLAY_FAILED, null);
        }

        // A failed verification counts as a play failure whose text is "code: message", e.g. code
        // 5 and message "x" give "5: x". Only a verified reward calls onShouledReward, and
        // rewardAmount and rewardName are not forwarded.
        @Override public void onRewardVerify(boolean rewardVerify, final int rewardAmount, final String rewardName, int errorCode, String errorMsg) {
            if (!rewardVerify) {
                notifyPlayError(LorlevikErrorCode.VIDEO_PLAY_FAILED, errorCode, errorMsg);
            } else {
                dispatchToMain(new Runnable() {
                    @Override public void run() {
                        mListener.onShouledReward(LorlevikRewardedVideoPangle.this);
                    }
                });
            }
        }

        @Override public void onSkippedVideo() {}
    };

    /**
     * コンストラクタ。
     *
     * @param config               設定値
     * @param activity             広告を表示するアクティビティ
     * @param isDebugMode          デバッグモードが有効か否か
     * @param isTestMode           テストモードが有効か否か
     * @param listener             広告に関するイベントのコールバックを受け取るためのリスナ
     * @param targeting            ユーザの情報を指定するためのオプションパラメタ
     */
    public LorlevikRewardedVideoPangle(
        Map<String, String> config,
        final Activity activity,
        Boolean isDebugMode,
        Boolean isTestMode,
        LorlevikRewardedVideoCustomEvent.Listener listener,
        LorlevikAdRequestTargeting targeting
    ) {
        // The real dependencies call ChildDirectedConfigs' static check, create a LogWriterImpl
        // with two null arguments, use TTAdSdk's static init and state, and build a Handler on the
        // activity's main looper.
        this(config, activity, isDebugMode, isTestMode, listener, targeting, new IDependencies() {
            @Override public boolean isChildDirectedTreatmentRequired(ChildDirectedConfigs configs) {
                return ChildDirectedConfigs.isChildDirectedTreatmentRequired(configs);
            }

            @Override public LogWriter getLogWriter() {
                return new LogWriterImpl(null, null);
            }

            @Override public boolean isSdkInitialized() {
                return TTAdSdk.isInitSuccess();
            }

            @Override public void initSdk(Context context, TTAdConfig config, TTAdSdk.InitCallback callback) {
                TTAdSdk.init(context, config, callback);
            }

            @Override public TTAdNative createAdNative(Activity activity) {
                return TTAdSdk.getAdManager().createAdNative(activity);
            }

            @Override public Handler createHandler(Activity activity) {
                return new Handler(activity.getMainLooper());
            }
        });
    }

    LorlevikRewardedVideoPangle(
        Map<String, String> config,
        final Activity activity,
        Boolean isDebugMode,
        Boolean isTestMode,
        LorlevikRewardedVideoCustomEvent.Listener listener,
        LorlevikAdRequestTargeting targeting,
        IDependencies deps
    ) {
        super(config, isDebugMode, isTestMode, listener, targeting);
        // Only key presence is checked, so a key mapped to a null value passes. Throwing here
        // means no instance exists for an invalid config.
        if (!config.containsKey(KEY_APP_ID) || !config.containsKey(KEY_AD_PLACEMENT_ID)) {
            throw new AdnetworkCreativeParseException(
                LorlevikErrorCode.WRONG_CONFIGURATION
            );
        }
        // Child-directed targeting is refused at construction, before load can be called. A null
        // targeting skips the check.
        if (targeting != null && deps.isChildDirectedTreatmentRequired(targeting.getChildDirectedConfigs())) {
            throw new AdnetworkCreativeParseException(LorlevikErrorCode.NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY);
        }
        this.appId = config.get(KEY_APP_ID);
        this.adPlacementId = config.get(KEY_AD_PLACEMENT_ID);

        this.deps = deps;
        this.logcat = deps.getLogWriter();
        // Gives dispatchToMain a Handler from construction on; load() and show() later rebind it
        // to their own activity.
        this.handler = deps.createHandler(activity);
    }

    /**
     * 動画の読み込みをします。
     * 読み込みはインスタンスごとに一度だけ行います。
     */
    @Override
    public void load(Map<String, String> serverExtras, final Activity activity) {
        // Rebinding happens before the status check, so even a repeated load that is ignored still
        // updates the Handler.
        this.handler = deps.createHandler(activity);

        // Only NOT_LOADED proceeds. LOADING, LOADED and NOT_DISPLAYABLE just log and return, so
        // each instance loads at most once and a failed instance cannot retry.
        AdnetworkStatus status = loadStatus();
        if (status != AdnetworkStatus.NOT_LOADED) {
            logcat.warn(TAG, "LorlevikRewardedVideoPangle#load already kicked.");
            return;
        }

        // LOADING is set before the SDK work starts. This lets onSdkLoaded's LOADING check pass
        // and makes a second load call during the request return early.
        mAdnetworkStatus = AdnetworkStatus.LOADING;
        if (isSdkInitialized()) {
            logcat.warn(TAG, "Pangle SDK is already initialized.");
            // The null code tells onSdkInitialized that initialization succeeded, so it goes
            // straight to the ad request.
            onSdkInitialized(activity, null, null);
        } else {
            TTAdConfig config = buildConfig(mDebugMode);
            // The init result goes to onSdkInitialized. fail() passes a non-null code, which that
            // method treats as an error.
            deps.initSdk(activity, config, new TTAdSdk.InitCallback() {
                @Override public void success() {
                    onSdkInitialized(activity, null, null);
                }

                @Override public void fail(int code, String message) {
                    onSdkInitialized(activity, code, message);
                }
            });
        }
    }

    /**
     * 動画の準備状態を返します。
     */
    @Override
    public AdnetworkStatus loadStatus() {
        return mAdnetworkStatus;
    }

    /**
     * 動画の再生をします。
     * 再生できない場合は`onFailedToPlay`で通知します。
     */
    @Override
    public void show(final Activity activity) {
        this.handler = deps.createHandler(activity);

        // Both checks are needed, because status alone does not prove an ad is held. A premature
        // call reports ILLEGAL_STATE, and notifyPlayError then leaves the adapter NOT_DISPLAYABLE.
        if (loadedAd == null || loadStatus() != AdnetworkStatus.LOADED) {
            notifyPlayError(LorlevikErrorCode.ILLEGAL_STATE, null);
        } else {
            dispatchToMain(new Runnable() {
                @Override public void run() {
                    // Playback is started from a task posted on the Handler bound to the showing
                    // activity.
                    loadedAd.showRewardVideoAd(activity);
                }
            });
        }
    }

    /**
     * 動画のアダプタ名を返します。
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * AdNetworkアダプタが依存しているAdNetwork SDKのバージョンを返します。
     */
    @Override
    public String getSdkVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    /**
     * A null code means success. A non-null code is reported as WRONG_CONFIGURATION with the
     * "code: message" text, and no ad is requested.
     */
    private void onSdkInitialized(final Activity activity, Integer sdkInitCode, String sdkInitMessage) {
        if (sdkInitCode != null) {
            notifyLoadError(LorlevikErrorCode.WRONG_CONFIGURATION, sdkInitCode, sdkInitMessage);
            return;
        }

        AdSlot.Builder slotBuilder = new AdSlot.Builder()
                .setCodeId(adPlacementId);
        // The hashed user id is set only when targeting exists and the id is non-null; otherwise
        // the slot carries only the placement id.
        if (mTargeting != null) {
            if (mTargeting.getHashedUserId() != null)
                slotBuilder.setUserID(mTargeting.getHashedUserId());
        }
        AdSlot adSlot = slotBuilder.build();
        // Stored in a field so the ad loader stays referenced while its request is outstanding.
        adNative = deps.createAdNative(activity);
        adNative.loadRewardVideoAd(adSlot, sdkLoadListener);
    }

    private void onSdkLoaded(TTRewardVideoAd ad, Integer sdkErrCode, String sdkErrMessage) {
        if (sdkErrCode != null) {
            notifyLoadError(LorlevikErrorCode.LOAD_FAILED, sdkErrCode, sdkErrMessage);
            return;
        }
        // This rejects a null ad, or a result that arrives when the status is no longer LOADING,
        // for example after an error already set NOT_DISPLAYABLE. Such a result is reported as
        // ILLEGAL_STATE.
        if (ad == null || loadStatus() != AdnetworkStatus.LOADING) {
            notifyLoadError(LorlevikErrorCode.ILLEGAL_STATE, null);
            return;
        }

        // The loader is released. The interaction listener is attached before the status becomes
        // LOADED, so any show afterwards reports back to this adapter.
        adNative = null;
        loadedAd = ad;
        loadedAd.setRewardAdInteractionListener(sdkInteractionListener);

        // The status is set synchronously, before onLoaded is posted, so the listener already sees
        // LOADED when it is called.
        mAdnetworkStatus = AdnetworkStatus.LOADED;
        dispatchToMain(new Runnable() {
            @Override public void run() {
                mListener.onLoaded(LorlevikRewardedVideoPangle.this);
            }
        });
    }

    /**
     * Formats the SDK code and message as "code: message" with Locale.ROOT, then delegates to the
     * String overload.
     */
    private void notifyLoadError(LorlevikErrorCode lorlevikErrorCode, int sdkErrCode, String sdkErrMessage) {
        String adnwMessage = String.format(Locale.ROOT, "%d: %s", sdkErrCode, sdkErrMessage);
        notifyLoadError(lorlevikErrorCode, adnwMessage);
    }

    private void notifyLoadError(final LorlevikErrorCode lorlevikErrorCode, final String adnwError) {
        // The status changes at once on the calling thread, while the listener call is deferred to
        // the Handler.
        mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
        dispatchToMain(new Runnable() {
            @Override public void run() {
                mListener.onFailedToLoad(
                    LorlevikRewardedVideoPangle.this,
                    lorlevikErrorCode,
                    adnwError,
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
                );
            }
        });
    }

    /**
     * Same formatting as the load variant, used for play failures.
     */
    private void notifyPlayError(LorlevikErrorCode lorlevikErrorCode, int sdkErrCode, String sdkErrMessage) {
        String adnwMessage = String.format(Locale.ROOT, "%d: %s", sdkErrCode, sdkErrMessage);
        notifyPlayError(lorlevikErrorCode, adnwMessage);
    }

    private void notifyPlayError(final LorlevikErrorCode lorlevikErrorCode, final String adnwError) {
        mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
        dispatchToMain(new Runnable() {
            @Override public void run() {
                mListener.onFailedToPlay(
                        LorlevikRewardedVideoPangle.this,
                        lorlevikErrorCode,
                        adnwError,
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
                );
            }
        });
    }

    private boolean isSdkInitialized() {
        return deps.isSdkInitialized();
    }

    /**
     * Builds the init config from the configured app id, with the debug flag and async init
     * enabled. debugLog(1) is added only when debugMode is true.
     */
    private TTAdConfig buildConfig(boolean debugMode) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
            .appId(appId)
            .debug(debugMode)
            .asyncInit(true);
        if (debugMode) {
            builder.debugLog(1);
        }
        return builder.build();
    }

    /**
     * post always enqueues, even on the main thread, so listener calls run on a later turn of the
     * looper.
     */
    private void dispatchToMain(Runnable r) {
        // `handler` is replaced in load() and show(), so always post through the current one.
        handler.post(r);
    }
}
