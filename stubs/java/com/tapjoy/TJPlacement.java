// Stand-in for the Tapjoy SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.tapjoy;

/**
 * Once connected, a named placement has content; on show it reports shown, video start, click,
 * video complete and dismiss, on the main looper.
 */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public boolean isContentAvailable() {
        return contentReady;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void requestContent() {
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected() || name == null || name.isEmpty()) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(-1, "not connected, or no placement name"));
                    return;
                }
                contentReady = true;
                listener.onRequestSuccess(TJPlacement.this);
                listener.onContentReady(TJPlacement.this);
            }
        });
    }

    public void showContent() {
        contentReady = false;
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                listener.onContentShow(TJPlacement.this);
                videoListener.onVideoStart(TJPlacement.this);
                listener.onClick(TJPlacement.this);
                videoListener.onVideoComplete(TJPlacement.this);
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
