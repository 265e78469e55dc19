// Stand-in for the Open Measurement SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.iab.omid.library.fluctjp.adsession;

import java.util.List;

public final class AdSessionContext {
    public final Partner partner;
    public final List<VerificationScriptResource> verificationScriptResources;

    private AdSessionContext(Partner partner, List<VerificationScriptResource> verificationScriptResources) {
        this.partner = partner;
        this.verificationScriptResources = verificationScriptResources;
    }

    /**
     * The content URL and custom reference data are dropped here, while OM SDK keeps them in the
     * context.
     */
    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
                                                                List<VerificationScriptResource> verificationScriptResources,
                                                                String contentUrl, String customReferenceData) {
        if (partner == null || omidJsScriptContent == null || verificationScriptResources == null) {
            throw new IllegalArgumentException("Partner, OM SDK script and verification resources are required");
        }
        return new AdSessionContext(partner, verificationScriptResources);
    }
}
