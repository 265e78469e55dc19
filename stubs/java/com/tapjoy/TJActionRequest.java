// Stand-in for the Tapjoy SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.tapjoy;

public interface TJActionRequest {
    String getRequestId();
}
