// Stand-in for the Open Measurement SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.iab.omid.library.fluctjp.adsession;

public final class AdSessionConfiguration {
    private AdSessionConfiguration() {
    }

    public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType,
                                                                      Owner mediaEventsOwner, Owner impressionOwner,
                                                                      boolean isolateVerificationScripts) {
        return new AdSessionConfiguration();
    }
}
