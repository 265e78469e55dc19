package jp.lorlevik.fluctsdk.shared.vast;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import jp.lorlevik.fluctsdk.shared.omsdk.AdVerificationErrorReason;

/**
 * VAST macro values, keyed by macro name without brackets; {@link #expand} fills a URL's
 * [NAME] macros.
 */
public class MacroKeyValue {
    private final Map<String, String> values = new HashMap<>();

    public static void mergeBasic(MacroKeyValue kv) {
        kv.values.put("TIMESTAMP", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT).format(new Date()));
        kv.values.put("CACHEBUSTING", String.format(Locale.ROOT, "%08d", new Random().nextInt(100_000_000)));
    }

    public static void mergeAdVerification(MacroKeyValue kv, AdVerificationErrorReason reason) {
        kv.values.put("REASON", String.valueOf(reason.code));
    }

    /**
     * Replaces each known [NAME] with its URL-encoded value; unknown macros stay as they are.
     */
    public String expand(String url) {
        String expanded = url;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            expanded = expanded.replace("[" + entry.getKey() + "]", Uri.encode(entry.getValue()));
        }
        return expanded;
    }
}
