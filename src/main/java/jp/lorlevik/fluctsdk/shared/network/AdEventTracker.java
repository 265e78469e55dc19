package jp.lorlevik.fluctsdk.shared.network;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.lorlevik.fluctsdk.internal.http.HttpClient;
import jp.lorlevik.fluctsdk.shared.vast.MacroKeyValue;

/**
 * Sends tracking events: a GET of each URL, its macros filled, off the main thread.
 */
public class AdEventTracker {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void sendTrackingEvents(List<String> urls, final MacroKeyValue macroKeyValue) {
        for (final String url : urls) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    send(macroKeyValue.expand(url));
                }
            });
        }
    }

    private static void send(String url) {
        try {
            HttpClient.get(url);
        } catch (IOException e) {
            // A tracking event is sent once; a failure is not retried.
        }
    }
}
