// Stand-in for the Open Measurement SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.iab.omid.library.fluctjp.adsession;

public enum ErrorType {
    GENERIC
}
