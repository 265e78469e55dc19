// Stand-in for the Open Measurement SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.iab.omid.library.fluctjp.adsession.media;

import java.util.Locale;

public final class VastProperties {
    private final boolean isSkippable;
    private final float skipOffset;
    private final boolean isAutoPlay;
    private final Position position;

    private VastProperties(boolean isSkippable, float skipOffset, boolean isAutoPlay, Position position) {
        this.isSkippable = isSkippable;
        this.skipOffset = skipOffset;
        this.isAutoPlay = isAutoPlay;
        this.position = position;
    }

    /**
     * Both factories here accept a null position, while OM SDK refuses it.
     */
    public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean isAutoPlay, Position position) {
        return new VastProperties(true, skipOffset, isAutoPlay, position);
    }

    public static VastProperties createVastPropertiesForNonSkippableMedia(boolean isAutoPlay, Position position) {
        return new VastProperties(false, 0, isAutoPlay, position);
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "skippable=%b skipOffset=%s autoPlay=%b position=%s", isSkippable, skipOffset, isAutoPlay, position);
    }
}
