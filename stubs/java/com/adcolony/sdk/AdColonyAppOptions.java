// Stand-in for the AdColony SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    public AdColonyAppOptions setTestModeEnabled(boolean enabled) {
        return this;
    }

    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }
}
