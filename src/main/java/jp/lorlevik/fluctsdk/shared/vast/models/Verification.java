/*
 * Holds one verification's parsed values. LorlevikOpenMeasurement builds a script resource from
 * javaScriptResourceUrl, passing vendor and parameters only when both are non-null. When that URL
 * cannot be used, it sends the verificationNotExecuted URLs right away.
 */
package jp.lorlevik.fluctsdk.shared.vast.models;

import java.util.List;

/**
 * One AdVerifications/Verification of a VAST ad.
 */
public class Verification {
    public final String vendor;
    public final String javaScriptResourceUrl;
    public final String verificationParameters;
    /**
     * The URLs of its verificationNotExecuted tracking events.
     */
    public final List<String> verificationNotExecutedUrls;

    public Verification(String vendor, String javaScriptResourceUrl, String verificationParameters,
                        List<String> verificationNotExecutedUrls) {
        this.vendor = vendor;
        this.javaScriptResourceUrl = javaScriptResourceUrl;
        this.verificationParameters = verificationParameters;
        this.verificationNotExecutedUrls = verificationNotExecutedUrls;
    }
}
