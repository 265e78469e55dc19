// Stand-in for the Tapjoy SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/**
 * Connects with an SDK key, and refuses a connection without one, on the main looper.
 */
public class Tapjoy {
    private static boolean connected;

    public static boolean connect(Context context, final String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                connected = sdkKey != null && !sdkKey.isEmpty();
                if (connected) {
                    listener.onConnectSuccess();
                } else {
                    listener.onConnectFailure();
                }
            }
        });
        return true;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setActivity(Activity activity) {
    }

    public static TJPlacement getLimitedPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static String getVersion() {
        return "13.0.0-standin";
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
