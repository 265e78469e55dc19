// Stand-in for the Tapjoy SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
