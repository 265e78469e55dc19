// Stand-in for Google Mobile Ads (plain stand-in, not the real SDK): only the members this project calls.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
