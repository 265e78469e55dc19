package jp.lorlevik.fluctsdk.shared.omsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iab.omid.library.fluctjp.Omid;
import com.iab.omid.library.fluctjp.adsession.AdSessionContext;
import com.iab.omid.library.fluctjp.adsession.Partner;
import com.iab.omid.library.fluctjp.adsession.VerificationScriptResource;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.lorlevik.fluctsdk.internal.http.HttpClient;
import jp.lorlevik.fluctsdk.shared.network.AdEventTracker;
import jp.lorlevik.fluctsdk.shared.vast.MacroKeyValue;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;
import jp.lorlevik.fluctsdk.shared.vast.models.Verification;

/**
 * Activates the OM SDK and builds the native ad session context of a VAST ad.
 */
public class LorlevikOpenMeasurement {
    public interface Callback {
        /**
         * @param throwable null when the OM SDK is active
         */
        void onInitializeResult(Throwable throwable);
    }

    /**
     * A session context and the verificationNotExecuted tracking URLs of its verifications.
     */
    public static class NativeAdSession {
        private final AdSessionContext adSessionContext;
        private final List<String> verificationNotExecutedEvents;

        NativeAdSession(AdSessionContext adSessionContext, List<String> verificationNotExecutedEvents) {
            this.adSessionContext = adSessionContext;
            this.verificationNotExecutedEvents = verificationNotExecutedEvents;
        }

        public AdSessionContext getAdSessionContext() {
            return adSessionContext;
        }

        public List<String> getVerificationNotExecutedEvents() {
            return verificationNotExecutedEvents;
        }
    }

    static final String PARTNER_NAME = "Lorlevik";
    static final String PARTNER_VERSION = "8.12.0";
    /**
     * The OM SDK service script, which ships beside the OM SDK as a class path resource.
     */
    static final String OMID_SCRIPT_RESOURCE = "/omsdk-v1.js";

    private final Context context;
    private final AdEventTracker tracker;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LorlevikOpenMeasurement(Context context, AdEventTracker tracker, Callback callback) {
        this.context = context;
        this.tracker = tracker;
        this.callback = callback;
    }

    /**
     * Activates the OM SDK unless it is active; the outcome reaches the callback later, on the main
     * looper.
     */
    public void initializeIfNeeded() {
        Throwable failure = null;
        try {
            if (!Omid.isActive()) {
                Omid.activate(context.getApplicationContext());
            }
        } catch (RuntimeException e) {
            failure = e;
        }
        final Throwable result = failure;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onInitializeResult(result);
            }
        });
    }

    /**
     * One verification script resource per verification of the ad. A verification whose script URL
     * is unusable is rejected: its verificationNotExecuted URLs are sent at once.
     *
     * @return null when there is nothing to verify or the OM SDK refuses the context
     */
    public NativeAdSession createNativeAdSessionContext(VastAd vastAd) {
        if (vastAd.verifications == null) {
            return null;
        }
        List<VerificationScriptResource> resources = new ArrayList<>();
        List<String> notExecutedEvents = new ArrayList<>();
        List<String> rejectedEvents = new ArrayList<>();
        for (Verification verification : vastAd.verifications) {
            try {
                URL url = new URL(verification.javaScriptResourceUrl);
                resources.add(verification.vendor != null && verification.verificationParameters != null
                        ? VerificationScriptResource.createVerificationScriptResourceWithParameters(
                                verification.vendor, url, verification.verificationParameters)
                        : VerificationScriptResource.createVerificationScriptResourceWithoutParameters(url));
                notExecutedEvents.addAll(verification.verificationNotExecutedUrls);
            } catch (MalformedURLException | IllegalArgumentException e) {
                rejectedEvents.addAll(verification.verificationNotExecutedUrls);
            }
        }
        if (!rejectedEvents.isEmpty()) {
            MacroKeyValue macroKv = new MacroKeyValue();
            MacroKeyValue.mergeBasic(macroKv);
            MacroKeyValue.mergeAdVerification(macroKv, AdVerificationErrorReason.VERIFICATION_RESOURCE_REJECTED);
            tracker.sendTrackingEvents(rejectedEvents, macroKv);
        }
        if (resources.isEmpty()) {
            return null;
        }
        try {
            AdSessionContext adSessionContext = AdSessionContext.createNativeAdSessionContext(
                    Partner.createPartner(PARTNER_NAME, PARTNER_VERSION), readOmidScript(), resources, null, null);
            return new NativeAdSession(adSessionContext, notExecutedEvents);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * @return null when the script is missing
     */
    private static String readOmidScript() {
        InputStream in = LorlevikOpenMeasurement.class.getResourceAsStream(OMID_SCRIPT_RESOURCE);
        try {
            return in == null ? null : HttpClient.read(in);
        } catch (IOException e) {
            return null;
        }
    }
}
