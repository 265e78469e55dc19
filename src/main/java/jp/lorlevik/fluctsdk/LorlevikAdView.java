package jp.lorlevik.fluctsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.lorlevik.fluctsdk.internal.http.HttpClient;

/**
 * A banner: its HTML creative from the SDK's server, shown in a WebView of the given size.
 */
public class LorlevikAdView extends FrameLayout {
    public interface Listener {
        void onLoaded();

        void onFailedToLoad(LorlevikErrorCode errorCode);

        /**
         * A tap on the creative opened a link outside the app.
         */
        void onLeftApplication();

        void onUnloaded();
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String groupId;
    private final String unitId;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;

    /**
     * @param width     in dp
     * @param height    in dp
     * @param targeting optional; the banner request carries none of it
     */
    public LorlevikAdView(Context context, String groupId, String unitId, int width, int height,
                          LorlevikAdRequestTargeting targeting, Listener listener) {
        super(context);
        this.groupId = groupId;
        this.unitId = unitId;
        this.listener = listener;
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * density), Math.round(height * density)));
    }

    /**
     * Fetches the creative off the main thread; the result is reported on the main thread.
     */
    public void loadAd() {
        final String url = Lorlevik.getServerUrl() + "/banner/" + Uri.encode(groupId) + "/" + Uri.encode(unitId);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LorlevikErrorCode errorCode;
                try {
                    final HttpClient.Response response = HttpClient.get(url);
                    if (response.isSuccess() && !response.body.trim().isEmpty()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                show(response.body);
                            }
                        });
                        return;
                    }
                    // An empty creative, or none for this group and unit, means no ads.
                    errorCode = response.isSuccess() || response.statusCode == 404
                            ? LorlevikErrorCode.NO_ADS : LorlevikErrorCode.LOAD_FAILED;
                } catch (IOException e) {
                    errorCode = LorlevikErrorCode.LOAD_FAILED;
                }
                final LorlevikErrorCode failure = errorCode;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailedToLoad(failure);
                    }
                });
            }
        });
    }

    private void show(String html) {
        webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open outside the app.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                listener.onLeftApplication();
                return true;
            }
        });
        webView.loadDataWithBaseURL(Lorlevik.getServerUrl(), html, "text/html", "utf-8", null);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listener.onLoaded();
    }

    public void unloadAd() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
        listener.onUnloaded();
    }
}
