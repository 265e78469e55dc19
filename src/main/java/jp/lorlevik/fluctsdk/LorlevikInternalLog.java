/*
 * Passes SDK warnings unchanged to the Android log under the given tag.
 */
package jp.lorlevik.fluctsdk;

import android.util.Log;

public class LorlevikInternalLog {
    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
