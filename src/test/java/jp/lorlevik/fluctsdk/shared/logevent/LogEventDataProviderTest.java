/*
 * The test checks that the network_type common parameter follows the active network: wifi gives
 * WIFI, cellular gives CELLULAR, and no active network info gives OFFLINE. One provider is reused
 * across changes, so the parameter has to be read afresh on each call.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class LogEventDataProviderTest {
    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        Application context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        LogEventDataProvider provider = new LogEventDataProvider(context);
        for (int transport : new int[]{NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_WIFI}) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(transport);
            // The capabilities are attached to the current active network, which is where the
            // provider looks.
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
            assertEquals(transport == NetworkCapabilities.TRANSPORT_WIFI ? "WIFI" : "CELLULAR",
                    provider.getCommonParams().get("network_type"));
        }
        // Removing the active network info is what makes the provider report OFFLINE.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("OFFLINE", provider.getCommonParams().get("network_type"));
    }
}
