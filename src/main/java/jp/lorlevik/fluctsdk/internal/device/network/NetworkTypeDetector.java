/*
 * Reports which transport the device's active network uses, or null when it is offline or the
 * transport is unrecognized. getNetworkType picks a path by API level: from API 23 it maps the
 * active Network's capabilities with fromCapabilities, and below that it maps the legacy
 * NetworkInfo type with fromConnectionType.
 */
package jp.lorlevik.fluctsdk.internal.device.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkTypeDetector {

    public NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetwork and getNetworkCapabilities exist only from API 23, so older devices
        // fall through to the NetworkInfo path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network == null) {
                // offline
                return null;
            }
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
            if (networkCapabilities == null) {
                return null;
            }
            return fromCapabilities(networkCapabilities);
        }

        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A NetworkInfo that exists but is not connected also counts as offline.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return null;
        }

        return fromConnectionType(networkInfo.getType());
    }

    /**
     * Transports are tested in the fixed order Ethernet, Wi-Fi, cellular, Bluetooth, so a network
     * reporting several gets the first match.
     */
    public NetworkType fromCapabilities(NetworkCapabilities networkCapabilities) {
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkType.ETHERNET;
        }

        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkType.WIFI;
        }

        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkType.CELLULAR;
        }

        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return NetworkType.BLUETOOTH;
        }

        return null;
    }

    @SuppressWarnings("deprecation")
    public NetworkType fromConnectionType(int connectionType) {
        // Maps a legacy ConnectivityManager.TYPE_* value from NetworkInfo.getType()
        switch(connectionType) {
            // Putting default first does not change matching, because a switch jumps to the
            // matching case wherever it sits; unmapped types return null.
            default: return null;

            // MOBILE
            case ConnectivityManager.TYPE_MOBILE: return NetworkType.CELLULAR;
            // WIFI
            case ConnectivityManager.TYPE_WIFI: return NetworkType.WIFI;
            // ETHERNET
            case ConnectivityManager.TYPE_ETHERNET: return NetworkType.ETHERNET;
            case ConnectivityManager.TYPE_BLUETOOTH: return NetworkType.BLUETOOTH;
        }
    }

    public enum NetworkType {
        WIFI, CELLULAR, ETHERNET, BLUETOOTH,
    }
}
