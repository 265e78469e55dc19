package jp.lorlevik.fluctsdk.shared.vast;

import java.util.List;

import jp.lorlevik.fluctsdk.shared.vast.models.Creative;
import jp.lorlevik.fluctsdk.shared.vast.models.Verification;

/**
 * A VAST ad: the ad systems and creative ids of its wrapper chain, its linear creative and its
 * verifications.
 */
public class VastAd {
    private final List<String> adSystems;
    private final List<String> creativeIds;
    public final Creative creative;
    public final List<Verification> verifications;

    public VastAd(List<String> adSystems, List<String> creativeIds, Creative creative, List<Verification> verifications) {
        this.adSystems = adSystems;
        this.creativeIds = creativeIds;
        this.creative = creative;
        this.verifications = verifications;
    }

    public List<String> getAdSystems() {
        return adSystems;
    }

    public List<String> getCreativeIds() {
        return creativeIds;
    }
}
