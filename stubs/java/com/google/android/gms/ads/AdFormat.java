// Stand-in for Google Mobile Ads (plain stand-in, not the real SDK): only the members this project calls.
package com.google.android.gms.ads;

public enum AdFormat {
    REWARDED
}
