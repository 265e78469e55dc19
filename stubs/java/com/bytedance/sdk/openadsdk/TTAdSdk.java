// Stand-in for the Pangle SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Initializes with an app id, and refuses one without, on the main looper.
 */
public class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    private static boolean initSuccess;
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (config.appId == null || config.appId.isEmpty()) {
                    callback.fail(4000, "app id is missing");
                } else {
                    initSuccess = true;
                    callback.success();
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
