package jp.lorlevik.fluctsdk.shared.logevent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import jp.lorlevik.fluctsdk.internal.device.network.NetworkTypeDetector;

/**
 * The device, app and network data that every log event carries.
 */
public class LogEventDataProvider {
    private static LogEventDataProvider instance;

    private final Context context;
    private final NetworkTypeDetector networkTypeDetector = new NetworkTypeDetector();

    LogEventDataProvider(Context context) {
        this.context = context;
    }

    public static synchronized LogEventDataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new LogEventDataProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A new map each call, so the network type is read at the time of the event.
     */
    public Map<String, Object> getCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        params.put("app_package", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("app_version", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app version is left out.
        }
        NetworkTypeDetector.NetworkType networkType = networkTypeDetector.getNetworkType(context);
        params.put("network_type", networkType != null ? networkType.name() : "OFFLINE");
        return params;
    }
}
