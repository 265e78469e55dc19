/*
 * Collects VAST-derived creative details, namely ad systems, creative IDs, the chosen media file
 * URL and optional OMSDK info, and writes them into a JSONObject for full-screen video log events.
 * The public constructor accepts a null VastAd or media file and substitutes empty lists or a null
 * URL, so toJsonObject writes both arrays and adds the URL and OMSDK entries only when they are
 * set.
 */
package jp.lorlevik.mediation;

import java.util.ArrayList;
import java.util.List;

import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;
import jp.lorlevik.fluctsdk.shared.vast.models.VastMediaFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used in [FullscreenVideoLogEventBuilder].
 */
public class ExtraCreativeInfoLorlevik extends FullscreenVideoLogEventBuilder.ExtraCreativeInfo {
    /**
     * System names used to determine which ad to serve.
     * It is the information which the VAST tag have.
     */
    public final List<String> adSystems;

    /**
     * Ad IDs used to identify the creative.
     * It is the information which the VAST tag have.
     */
    public final List<String> creativeIds;

    /**
     * The URL of the selected MediaFile.
     */
    public final String selectedVastMediaFileUrl;

    /**
     * OMSDK information.
     */
    private final OmsdkInfo omsdkInfo;

    public static class OmsdkInfo {
        private final String msg;

        public OmsdkInfo(String msg) {
            this.msg = msg;
        }

        /**
         * On a JSONException the stack trace is printed and the object is returned without msg.
         */
        public JSONObject toJsonObject() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }
    }

    private ExtraCreativeInfoLorlevik(List<String> adSystems, List<String> creativeIds, String selectedVastMediaFileUrl, OmsdkInfo omsdkInfo) {
        this.adSystems = adSystems;
        this.creativeIds = creativeIds;
        this.selectedVastMediaFileUrl = selectedVastMediaFileUrl;
        this.omsdkInfo = omsdkInfo;
    }

    public ExtraCreativeInfoLorlevik(VastAd vastAd, VastMediaFile selectedVastMediaFile, OmsdkInfo omsdkInfo) {
        // The two nulls are handled independently: an ad with no selected media file still reports
        // its systems and IDs, with no URL.
        this(vastAd != null ? vastAd.getAdSystems() : new ArrayList<String>(),
                vastAd != null ? vastAd.getCreativeIds() : new ArrayList<String>(),
                selectedVastMediaFile != null ? selectedVastMediaFile.uri : null,
                omsdkInfo);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        // A JSONException part way through is only printed, so the returned object holds just the
        // keys written before it.
        try {
            obj.put("adSystems", new JSONArray(adSystems));
            obj.put("creativeIds", new JSONArray(creativeIds));
            // Absent values are omitted rather than written as JSON null.
            if (this.selectedVastMediaFileUrl != null) {
                obj.put("selectedVastMediaFileUrl", this.selectedVastMediaFileUrl);
            }
            if (this.omsdkInfo != null) {
                obj.put("omsdkInfo", this.omsdkInfo.toJsonObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
