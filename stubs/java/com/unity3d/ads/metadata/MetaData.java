// Stand-in for the Unity Ads SDK (plain stand-in, not the real SDK): only the members this project calls.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes take effect on commit().
 */
public class MetaData {
    private static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void delete(String key) {
        values.put(key, null);
    }

    public void commit() {
        synchronized (committed) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (entry.getValue() == null) {
                    committed.remove(entry.getKey());
                } else {
                    committed.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
