/*
 * The waiting list doubles as the in-flight flag. The first caller of a round adds itself to an
 * empty list and starts the connect. Later callers only add themselves. When Tapjoy reports back,
 * finish swaps out the whole list under the lock, and each taken listener then hears the result.
 */
package jp.lorlevik.mediation;

import android.content.Context;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Connects Tapjoy once. Callers that arrive while the connection is under way wait for its result;
 * after a failure the next caller connects again.
 */
public class LorlevikRewardedVideoTapjoyManager {
    /**
     * cached is true when the connection already existed before the call, and false when this
     * round's connect just succeeded.
     */
    interface IConnectionListener {
        void onConnectSuccess(boolean cached);

        void onConnectFailure();
    }

    private static final LorlevikRewardedVideoTapjoyManager INSTANCE = new LorlevikRewardedVideoTapjoyManager();

    /**
     * Non-empty only while a connect is under way; finish replaces it rather than clearing it, so
     * the list being notified cannot grow during the loop.
     */
    private List<IConnectionListener> waiting = new ArrayList<>();
    boolean connected;

    static LorlevikRewardedVideoTapjoyManager getInstance() {
        return INSTANCE;
    }

    synchronized void connectIfNeeded(Context context, String sdkKey, Boolean debugMode, IConnectionListener listener) {
        if (connected) {
            listener.onConnectSuccess(true);
            return;
        }
        waiting.add(listener);
        // For example, A calls, the list becomes [A] and A connects; B calls before the result,
        // the list becomes [A, B] and B returns here to wait.
        if (waiting.size() > 1) {
            return;
        }
        // Only the first caller of a round sets debug mode and supplies the context and key; later
        // waiters' arguments are not used.
        Tapjoy.setDebugEnabled(debugMode);
        Tapjoy.connect(context, sdkKey, new Hashtable<String, Object>(), new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                for (IConnectionListener waiter : finish(true)) {
                    waiter.onConnectSuccess(false);
                }
            }

            @Override
            public void onConnectFailure() {
                for (IConnectionListener waiter : finish(false)) {
                    waiter.onConnectFailure();
                }
            }
        });
    }

    /**
     * Taking the list and setting connected together under the lock means a caller arriving
     * afterwards either sees connected or starts a fresh round with an empty list.
     */
    private synchronized List<IConnectionListener> finish(boolean success) {
        List<IConnectionListener> finished = waiting;
        waiting = new ArrayList<>();
        // A failure leaves connected false, so the next connectIfNeeded finds an empty list and
        // connects again.
        connected = success;
        return finished;
    }
}
