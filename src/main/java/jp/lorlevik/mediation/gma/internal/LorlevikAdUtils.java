package jp.lorlevik.mediation.gma.internal;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.mediation.gma.BuildConfig;

/**
 * What the Google Mobile Ads adapters share.
 */
public class LorlevikAdUtils {
    /**
     * The mediation extras' key of the {@link LorlevikAdRequestTargeting}.
     */
    public static final String KEY_TARGETING = "lorlevik_targeting";

    /**
     * The SDK needs no set-up before an ad is created: its settings have their defaults.
     */
    public static void init() {
    }

    /**
     * Called before a BidLift load.
     */
    public static void prepare() {
        init();
    }

    /**
     * @return the group id and the unit id of "groupId,unitId"; an absent one is empty
     */
    public static String[] parseIds(String parameter) {
        String[] parts = parameter == null ? new String[0] : parameter.split(",");
        return new String[]{parts.length > 0 ? parts[0] : "", parts.length > 1 ? parts[1] : ""};
    }

    public static int toAdRequestError(LorlevikErrorCode errorCode) {
        switch (errorCode) {
            case NO_ADS:
                return AdRequest.ERROR_CODE_NO_FILL;
            case WRONG_CONFIGURATION:
                return AdRequest.ERROR_CODE_INVALID_REQUEST;
            case LOAD_FAILED:
                return AdRequest.ERROR_CODE_NETWORK_ERROR;
            default:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;
        }
    }

    /**
     * A test request turns on the networks' test mode.
     */
    public static LorlevikRewardedVideoSettings createSettings(MediationRewardedAdConfiguration config) {
        return new LorlevikRewardedVideoSettings(BuildConfig.DEBUG, config.isTestRequest());
    }

    /**
     * @return the targeting in the mediation extras, or null
     */
    public static LorlevikAdRequestTargeting createTargeting(MediationRewardedAdConfiguration config) {
        return config.getMediationExtras().getParcelable(KEY_TARGETING);
    }

    /**
     * @return the context when it is an Activity, else null
     */
    public static Activity toActivity(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }
}
