// Stand-in for the Open Measurement SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.iab.omid.library.fluctjp;

import android.content.Context;

public final class Omid {
    private static boolean active;

    private Omid() {
    }

    /**
     * Activates once; a null context is refused, as OM SDK does.
     */
    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
