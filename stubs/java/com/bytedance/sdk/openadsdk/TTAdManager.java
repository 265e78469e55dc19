// Stand-in for the Pangle SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    public String getSDKVersion() {
        return "5.0.0.0-standin";
    }
}
